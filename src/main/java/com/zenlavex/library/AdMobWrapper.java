package com.zenlavex.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Collections;

/**
 * Google Mobile Ads set-up and the activity lifecycle of the ads: the banner follows resume, pause
 * and destroy; the app-open ad shows when the app comes back to the foreground.
 */
public class AdMobWrapper {

    private static boolean DEBUG_LOG_ENABLED = false;
    private static boolean initialized = false;

    static void debugLog(String message) {
        if (!DEBUG_LOG_ENABLED) {
            return;
        }
        log(message);
    }

    /**
     * Logs whatever AdMobWrapper's own debug flag says; the ad wrappers log by theirs.
     */
    static void log(String message) {
        Log.d("EDUCALOG", "AdMob | " + message);
    }

    /**
     * The application id is read by the SDK from the manifest; this one is only logged. A test
     * device id, when given, makes that device receive test ads.
     */
    public static void initWithAppID(Activity activity, String appId, boolean debug, String testDeviceId) {
        DEBUG_LOG_ENABLED = debug;
        debugLog("initWithAppID: " + appId);
        if (!testDeviceId.isEmpty()) {
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                    .setTestDeviceIds(Collections.singletonList(testDeviceId)).build());
        }
        MobileAds.initialize(activity);
        initialized = true;
    }

    public static void onStart(Activity activity) {
        if (initialized) {
            AdMobOpenAdWrapper.showIfAvailable(activity);
        }
        OfflineAdsActivity.startTimer();
    }

    public static void onResume(Activity activity) {
        AdMobBannerWrapper.resume();
    }

    public static void onPause(Activity activity) {
        AdMobBannerWrapper.pause();
    }

    public static void onStop(Activity activity) {
        debugLog("onStop");
        OfflineAdsActivity.stopTimer(false);
    }

    public static void onDestroy(Activity activity) {
        AdMobBannerWrapper.destroy();
        OfflineAdsActivity.stopTimer(true);
    }

    /**
     * True, and the ad screen closed, while one is showing; false otherwise.
     */
    public static boolean onBackPressed() {
        return AdMobOpenAdWrapper.close() || OfflineAdsActivity.close();
    }

    /**
     * Opens the store page of a package: the store app, or its web page where there is none.
     */
    static void openStorePage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
