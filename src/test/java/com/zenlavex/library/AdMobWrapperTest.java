/*
 * Robolectric tests for the AdMob wrapper's banner and the offline ad. lifecycle runs the five
 * activity callbacks, in setUp before initWithAppID and again after a banner exists, so a throw in
 * either state fails the test. The banner tests check where the banner sits, its height for phone
 * and sw600dp screens, and that a tap on its fallback image opens the store page for the given
 * package. The offline-ad test drives OfflineAdsActivity's timer with main-looper time and closes
 * the ad by its button and by back.
 */
package com.zenlavex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenlavex.marbelpelajarantkpaud.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdMobWrapperTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callbacks run here before any init, and the test fails if one of them throws in that
        // state.
        lifecycle();
        AdMobWrapper.initWithAppID(activity, "app-id", true, "");
    }

    private void lifecycle() {
        AdMobWrapper.onStart(activity);
        AdMobWrapper.onResume(activity);
        AdMobWrapper.onPause(activity);
        AdMobWrapper.onStop(activity);
        AdMobWrapper.onDestroy(activity);
    }

    private FrameLayout banner(int fallbackResId) {
        AdMobBannerWrapper.init(activity, R.string.screen_type, "banner-unit", fallbackResId, "com.example.game", 80, true, false);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is expected as the last child added to the activity's content view.
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void phoneBannerSitsAtTheBottomShowingItsFallbackThatOpensTheStore() {
        FrameLayout banner = banner(R.drawable.banner50);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        // The phone banner is 50 dp high, converted to pixels with the display density and
        // rounded.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), params.height);
        ImageView fallback = (ImageView) banner.getChildAt(0);
        assertEquals(R.drawable.banner50, shadowOf(fallback.getDrawable()).getCreatedFromResId());
        fallback.performClick();
        // The store page is opened as a market details URI built from the package passed to init.
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
        lifecycle();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletBannerIs90dpHigh() {
        FrameLayout banner = banner(R.drawable.banner90);
        // With the sw600dp qualifier the banner is 90 dp high instead of 50.
        assertEquals(Math.round(90 * activity.getResources().getDisplayMetrics().density), banner.getLayoutParams().height);
    }

    @Test
    public void offlineAdShowsOnTheTimerAndClosesByButtonOrBack() {
        // With no online interstitial ready, a tick starts the offline ad only when a fallback
        // image is set, so the image and package are passed here.
        AdMobInterstitialAdsWrapper.init(activity, "interstitial-unit", R.drawable.android_free_download595, "com.example.game", false);
        // The first tick comes a whole period after initTimer: nothing at 179 s, the offline ad at
        // 180 s.
        OfflineAdsActivity.initTimer(activity, 180);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        OfflineAdsActivity ad = Robolectric.buildActivity(OfflineAdsActivity.class, shown).setup().get();
        ad.findViewById(com.zenlavex.library.libadmob2.R.id.btnCloseAds).performClick();
        assertTrue(ad.isFinishing());

        // A second instance becomes the current one; back closes it and returns true, and a second
        // back returns false because close skips an ad that is already finishing.
        ActivityController<OfflineAdsActivity> again = Robolectric.buildActivity(OfflineAdsActivity.class, shown).setup();
        assertTrue(AdMobWrapper.onBackPressed());
        assertTrue(again.get().isFinishing());
        assertFalse(AdMobWrapper.onBackPressed());
        // Destroying it clears the current ad, so a later tick may start another one.
        again.pause().stop().destroy();

        // The test expects stopping to remove pending ticks, so 1000 s pass with nothing started,
        // and starting again to resume a full period later, when an intent equal to the first
        // appears at 180 s.
        AdMobWrapper.onStop(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1000));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        AdMobWrapper.onStart(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertTrue(shown.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }
}
