/*
 * Keeps at most one loaded app-open ad and one shown ad view. init stores the unit id and starts a
 * load, so it must come before any other call. showIfAvailable moves the loaded ad into a
 * full-screen view over the activity's content. When the ad's own close callback fires, the view
 * is removed and the next ad is loaded. close is also the back-press path and reports whether a
 * view was removed.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.google.android.gms.ads.appopen.AppOpenAdView;

/**
 * Loads an app-open ad; AdMobWrapper shows it when the app comes back to the foreground, over the
 * game, until it is closed.
 */
public class AdMobOpenAdWrapper {

    private static String adUnitId;
    private static AppOpenAd appOpenAd;
    private static AppOpenAdView showing;

    public static void init(Activity activity, String unitId, boolean debug) {
        adUnitId = unitId;
        if (debug) {
            AdMobWrapper.log("open ad: " + unitId);
        }
        load(activity);
    }

    private static void load(Activity activity) {
        AppOpenAd.load(activity, adUnitId, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // A later successful load replaces any ad not yet shown.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(int errorCode) {
                        // A failed load leaves appOpenAd as it was.
                        AdMobWrapper.debugLog("open ad failed to load: " + errorCode);
                    }
                });
    }

    static void showIfAvailable(final Activity activity) {
        // Nothing to show, or a view already on screen, so ads never stack.
        if (appOpenAd == null || showing != null) {
            return;
        }
        showing = new AppOpenAdView(activity);
        showing.setAppOpenAdPresentationCallback(new AppOpenAdPresentationCallback() {
            @Override
            public void onAppOpenAdClosed() {
                close();
                load(activity);
            }
        });
        showing.setAppOpenAd(appOpenAd);
        // Cleared so the same ad is shown only once; the next one comes from the load in the close
        // callback.
        appOpenAd = null;
        activity.addContentView(showing, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Closes the app-open ad if it shows; true if it did.
     */
    static boolean close() {
        if (showing == null) {
            return false;
        }
        ((ViewGroup) showing.getParent()).removeView(showing);
        // Clearing the view lets showIfAvailable show the next ad.
        showing = null;
        return true;
    }
}
