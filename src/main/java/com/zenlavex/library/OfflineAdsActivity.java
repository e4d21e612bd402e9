package com.zenlavex.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The offline ad: the fallback image full screen, whose tap opens the store page, with a close
 * button. A timer shows it every few seconds while no online interstitial is ready.
 */
public class OfflineAdsActivity extends Activity {

    private static int imageResId;
    private static String storePackage;
    private static Handler timer;
    private static Runnable tick;
    private static long period;
    private static OfflineAdsActivity current;

    static void setFallback(int fallbackImageResId, String fallbackPackage) {
        imageResId = fallbackImageResId;
        storePackage = fallbackPackage;
    }

    /**
     * Every seconds seconds: the interstitial if one is ready, else this offline ad.
     */
    public static void initTimer(final Activity activity, final int seconds) {
        stopTimer(true);
        timer = new Handler(Looper.getMainLooper());
        period = seconds * 1000L;
        tick = new Runnable() {
            @Override
            public void run() {
                if (AdMobInterstitialAdsWrapper.isReady()) {
                    AdMobInterstitialAdsWrapper.show();
                } else if (current == null && imageResId != 0) {
                    activity.startActivity(new Intent(activity, OfflineAdsActivity.class));
                }
                timer.postDelayed(this, period);
            }
        };
        timer.postDelayed(tick, period);
    }

    /**
     * Stops the timer while the app is stopped; once the app has ended (ended) it stays stopped.
     */
    static void stopTimer(boolean ended) {
        if (timer != null) {
            timer.removeCallbacksAndMessages(null);
        }
        if (ended) {
            tick = null;
        }
    }

    /**
     * Goes on after the app's start, a whole period from now.
     */
    static void startTimer() {
        if (tick != null) {
            stopTimer(false);
            timer.postDelayed(tick, period);
        }
    }

    /**
     * Closes the offline ad if it shows; true if it did.
     */
    static boolean close() {
        if (current == null || current.isFinishing()) {
            return false;
        }
        current.finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zenlavex.library.libadmob2.R.layout.custom_dialog_ads);
        current = this;

        View root = findViewById(com.zenlavex.library.libadmob2.R.id.layout_root);
        root.setBackgroundResource(imageResId);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdMobWrapper.openStorePage(OfflineAdsActivity.this, storePackage);
            }
        });
        findViewById(com.zenlavex.library.libadmob2.R.id.btnCloseAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }
}
