/*
 * Stand-in for the manifest's opt-in to the back callback on AppActivity's own <activity> element
 * (android:enableOnBackInvokedCallback, API 34), which Android 10's aapt cannot write. It sets on
 * Robolectric's host what Android reads from that attribute, before AppActivity is built:
 * AppActivity registers its back callback, the app's other screens keep onBackPressed.
 */
package com.zenlavex.marbelpelajarantkpaud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public final class BackCallbackOptIn {
    private BackCallbackOptIn() {
    }

    public static void apply() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication.setEnableOnBackInvokedCallback(true); // also switches predictive back on
        app.getApplicationInfo().setEnableOnBackInvokedCallback(false);
        for (ActivityInfo info : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).activities) {
            if (info.name.equals(AppActivity.class.getName())) {
                info.privateFlags |= ActivityInfo.PRIVATE_FLAG_ENABLE_ON_BACK_INVOKED_CALLBACK;
            }
        }
    }
}
