/*
 * Stand-in for the game's C++ part, which is not in this project. Its Robolectric shadows
 * implement the static native callbacks of the project's classes: each call is printed on one
 * line with its arguments and kept, in order, in CALLS for tests and runs to read. The shadows of
 * activities extend ShadowActivity, so Robolectric's own activity shadow still serves them.
 */
package org.cocos2dx.cpp;

import com.zenlavex.digitalink.DigitalInk;
import com.zenlavex.exoplayer.AlbumScene;
import com.zenlavex.exoplayer.PlayerActivity;
import com.zenlavex.library.AccountFacebookWrapper;
import com.zenlavex.library.AccountKitWrapper;
import com.zenlavex.library.AudioRecorderWrapper;
import com.zenlavex.library.IAP;
import com.zenlavex.wrapper.CreativeWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each nested class is a Robolectric shadow that swaps the static native callbacks of one project
 * class for a call to call, so a test learns what the game would have been told by reading CALLS.
 * The shadows keep no state of their own. CALLS is the one shared record: it is filled in call
 * order and never cleared here, so a test that wants only its own entries must clear it or note
 * its size first. Every shadowed callback returns nothing, except nativeKeyEvent, which answers
 * true.
 */
public final class NativeGame {
    /**
     * Synchronized so that adds from different threads each land whole. Entries hold the bare call
     * line, without the "game <- " prefix that only the printed copy carries.
     */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    private NativeGame() {
    }

    /**
     * Builds name(arg, arg, ...) and turns each argument into text through
     * StringBuilder.append(Object), so a null prints as null and strings get no quotes. For
     * example, call("onVerificationResult", true, "ok", null, "555") gives
     * onVerificationResult(true, ok, null, 555), and a call with no arguments, such as
     * onLoginCanceled, gives onLoginCanceled().
     */
    static void call(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            // The separator is skipped only before the first argument, so commas fall strictly
            // between arguments and a single argument yields name(arg).
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        line.append(')');
        // The console copy lets a run be followed by eye; the stored copy on the next line is what
        // tests compare against.
        System.out.println("game <- " + line);
        CALLS.add(line.toString());
    }

    @Implements(AccountKitWrapper.class)
    public static class AccountKit {
        @Implementation
        protected static void onVerificationResult(boolean isSuccess, String message, String email, String phoneNumber) {
            call("onVerificationResult", isSuccess, message, email, phoneNumber);
        }

        @Implementation
        protected static void onVerificationGoogleResult(boolean isSuccess, String id, String displayName, String email) {
            call("onVerificationGoogleResult", isSuccess, id, displayName, email);
        }

        @Implementation
        protected static void onCheckLoginResult(boolean isSuccess) {
            call("onCheckLoginResult", isSuccess);
        }

        @Implementation
        protected static void onCheckLoginGoogleResult(boolean isSuccess) {
            call("onCheckLoginGoogleResult", isSuccess);
        }
    }

    @Implements(AccountFacebookWrapper.class)
    public static class AccountFacebook {
        @Implementation
        protected static void onLoginSuccess(String id, String nickname, String email) {
            call("onLoginSuccess", id, nickname, email);
        }

        @Implementation
        protected static void onLoginFailed(String reason) {
            call("onLoginFailed", reason);
        }

        @Implementation
        protected static void onLoginCanceled() {
            call("onLoginCanceled");
        }
    }

    @Implements(CreativeWrapper.class)
    public static class Creative {
        /**
         * No arguments, so each pause is recorded as onAppPaused(), and a test can count these
         * lines to see how many pauses reached the game.
         */
        @Implementation
        protected static void onAppPaused() {
            call("onAppPaused");
        }

        @Implementation
        protected static void onCopyFileToSDSuccess(String path) {
            call("onCopyFileToSDSuccess", path);
        }
    }

    @Implements(PlayerActivity.class)
    public static class Player extends ShadowActivity {
        @Implementation
        protected static void onVideoStateChanged(int playbackState) {
            call("onVideoStateChanged", playbackState);
        }
    }

    @Implements(AlbumScene.class)
    public static class Album extends ShadowActivity {
        @Implementation
        protected static void onPlayWithCodeName(String codeName) {
            call("onPlayWithCodeName", codeName);
        }
    }

    @Implements(AudioRecorderWrapper.class)
    public static class AudioRecorder {
        @Implementation
        protected static void onStartRecording() {
            call("onStartRecording");
        }

        @Implementation
        protected static void onFinishRecording() {
            call("onFinishRecording");
        }

        @Implementation
        protected static void onStartPlaying() {
            call("onStartPlaying");
        }

        @Implementation
        protected static void onFinishPlaying() {
            call("onFinishPlaying");
        }
    }

    @Implements(DigitalInk.class)
    public static class Ink extends ShadowActivity {
        @Implementation
        protected static void onDigitalInkComplete(int code, String text) {
            call("onDigitalInkComplete", code, text);
        }
    }

    @Implements(IAP.class)
    public static class Billing {
        @Implementation
        protected static void onPurchaseOwned(String productId) {
            call("onPurchaseOwned", productId);
        }
    }

    @Implements(Cocos2dxRenderer.class)
    public static class Renderer {
        /**
         * Cocos2dxGLSurfaceView.onKeyUp calls this with isPressed false, so a released back key is
         * recorded as nativeKeyEvent(4, false).
         */
        @Implementation
        protected static boolean nativeKeyEvent(int keyCode, boolean isPressed) {
            call("nativeKeyEvent", keyCode, isPressed);
            // The result is true for every key, whatever its code or state.
            return true;
        }
    }
}
