package com.zenlavex.library;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads an interstitial, shown by the offline-ads timer when it is ready. Its fallback image and
 * package are those of the offline ad, shown while no interstitial is ready.
 */
public class AdMobInterstitialAdsWrapper {

    private static InterstitialAd interstitialAd;

    public static void init(Activity activity, String adUnitId, int fallbackImageResId, String fallbackPackage, boolean debug) {
        OfflineAdsActivity.setFallback(fallbackImageResId, fallbackPackage);
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (debug) {
            AdMobWrapper.log("interstitial: " + adUnitId);
        }
    }

    static boolean isReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    static void show() {
        interstitialAd.show();
    }
}
