package com.zenlavex.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A banner over the game at the given gravity. Until an ad has loaded, the fallback image shows
 * in its place, and a tap on it opens the store page of the fallback package.
 */
public class AdMobBannerWrapper {

    private static AdView adView;
    private static ImageView fallbackView;

    /**
     * screenTypeResId names the screen_type string: "phone" gets a 50 dp banner, any other a
     * 90 dp one. visible is whether the banner shows from the start.
     */
    public static void init(final Activity activity, int screenTypeResId, String adUnitId, int fallbackImageResId,
                            final String fallbackPackage, int gravity, boolean visible, boolean debug) {
        boolean phone = activity.getResources().getString(screenTypeResId).equals("phone");
        int height = (int) ((phone ? 50 : 90) * activity.getResources().getDisplayMetrics().density);

        FrameLayout container = new FrameLayout(activity);
        container.setVisibility(visible ? View.VISIBLE : View.GONE);

        fallbackView = new ImageView(activity);
        fallbackView.setImageResource(fallbackImageResId);
        fallbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdMobWrapper.openStorePage(activity, fallbackPackage);
            }
        });
        container.addView(fallbackView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        adView = new AdView(activity);
        adView.setAdSize(phone ? AdSize.BANNER : AdSize.LEADERBOARD);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                fallbackView.setVisibility(View.GONE);
            }
        });
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, android.view.Gravity.CENTER));

        activity.addContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        adView.loadAd(new AdRequest.Builder().build());
        if (debug) {
            AdMobWrapper.log("banner: " + adUnitId + (phone ? " 50 dp" : " 90 dp"));
        }
    }

    static void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    static void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    static void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
