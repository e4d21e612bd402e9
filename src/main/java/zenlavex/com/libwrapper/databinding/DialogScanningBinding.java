/*
 * Wraps the scanning dialog layout in typed view fields. inflate loads the layout without
 * attaching it, adds it to the parent only when asked, and then passes the root to bind. bind
 * looks up each required child by ID and builds the binding, or throws an exception naming the
 * first ID it could not find. The layout's root view is also used as scanRoot, so that root must
 * be a FrameLayout.
 */
package zenlavex.com.libwrapper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zenlavex.com.libwrapper.R;

public final class DialogScanningBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View glowLeft;

    @NonNull
    public final View glowRight;

    @NonNull
    public final View scanLine;

    @NonNull
    public final FrameLayout scanRoot;

    @NonNull
    public final TextView scanText;

    private DialogScanningBinding(
                @NonNull FrameLayout rootView,
                @NonNull View glowLeft,
                @NonNull View glowRight,
                @NonNull View scanLine,
                @NonNull FrameLayout scanRoot,
                @NonNull TextView scanText) {
        this.rootView = rootView;
        this.glowLeft = glowLeft;
        this.glowRight = glowRight;
        this.scanLine = scanLine;
        this.scanRoot = scanRoot;
        this.scanText = scanText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogScanningBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated with no parent, so the layout root gets no layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogScanningBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflating with attachToParent set to false and adding the view afterwards lets this
        // method keep the layout root rather than the parent. When attachToParent is true, parent
        // must not be null, or addView fails.
        View root = inflater.inflate(R.layout.dialog_scanning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogScanningBinding bind(@NonNull View rootView) {
        int id;
        // Each ID is stored in id before its lookup, so breaking out of this block leaves id
        // naming the view that is missing.
        missingId: {
            id = R.id.glowLeft;
            View glowLeft = ViewBindings.findChildViewById(rootView, id);
            if (glowLeft == null) {
                break missingId;
            }

            id = R.id.glowRight;
            View glowRight = ViewBindings.findChildViewById(rootView, id);
            if (glowRight == null) {
                break missingId;
            }

            id = R.id.scanLine;
            View scanLine = ViewBindings.findChildViewById(rootView, id);
            if (scanLine == null) {
                break missingId;
            }

            // scanRoot is not looked up; the root itself is cast, so scanRoot and getRoot() refer
            // to the same view.
            FrameLayout scanRoot = (FrameLayout) rootView;

            id = R.id.scanText;
            TextView scanText = ViewBindings.findChildViewById(rootView, id);
            if (scanText == null) {
                break missingId;
            }

            return new DialogScanningBinding((FrameLayout) rootView, glowLeft, glowRight, scanLine,
                    scanRoot, scanText);
        }
        // Turns the failed ID into its resource name so the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
