package com.zenlavex.marbelpelajarantkpaud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;

import org.cocos2dx.cpp.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android and the game do, then prints what it did. Run by README's start
 * command: Robolectric is the host, the game's C++ part is the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Android reads the manifest (AppActivity's opt-in to the back gesture callback is an
        // attribute that Android 10's aapt cannot write), creates the providers it declares, then
        // launches the launcher activity.
        BackCallbackOptIn.apply();
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("app started: " + app.getString(R.string.app_name));

        // The game's first call once its engine runs.
        AppActivity.prepareAndroidLibrary();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("libraries ready: " + app.libsInitialized);
        ShadowLog.getLogsForTag("EDUCALOG").forEach(log -> System.out.println("app log: " + log.msg));
        System.out.println("reached the game: " + NativeGame.CALLS);
    }
}
