/*
 * Checks the scanning dialog's view binding. Inflating with attach must add the root to the parent
 * and fill every field with the view of its id. Binding a tree that lacks one id must throw a
 * NullPointerException whose message ends with that id's resource name.
 */
package zenlavex.com.libwrapper.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenlavex.com.libwrapper.R;

@RunWith(RobolectricTestRunner.class)
public class DialogScanningBindingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inflateBindsEveryView() {
        FrameLayout parent = new FrameLayout(context);
        DialogScanningBinding binding = DialogScanningBinding.inflate(LayoutInflater.from(context), parent, true);
        // With attach true the root becomes the parent's first child, and the scanRoot field is
        // that same root view.
        assertSame(binding.getRoot(), parent.getChildAt(0));
        assertSame(binding.getRoot(), binding.scanRoot);
        assertEquals(R.id.glowLeft, binding.glowLeft.getId());
        assertEquals(R.id.glowRight, binding.glowRight.getId());
        assertEquals(R.id.scanLine, binding.scanLine.getId());
        assertEquals(R.id.scanText, binding.scanText.getId());
    }

    @Test
    public void missingViewThrowsNamingItsId() {
        FrameLayout root = new FrameLayout(context);
        // Three of the four ids are present; glowRight is left out.
        for (int id : new int[]{R.id.glowLeft, R.id.scanLine, R.id.scanText}) {
            View child = new View(context);
            child.setId(id);
            root.addView(child);
        }
        try {
            DialogScanningBinding.bind(root);
            fail("bound without glowRight");
        } catch (NullPointerException e) {
            // The message ends with the resource name in its ":id/glowRight" form, so the missing
            // view is named.
            assertTrue(e.getMessage(), e.getMessage().endsWith(":id/glowRight"));
        }
    }
}
