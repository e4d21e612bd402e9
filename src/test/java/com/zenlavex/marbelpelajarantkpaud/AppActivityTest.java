/*
 * Runs AppActivity through Robolectric's lifecycle with test classes for Play updates, sign-in and
 * Facebook, and checks its setup and what it forwards to the game through NativeGame.CALLS.
 * start() clears shared static state, makes every MediaPlayer report 1000 ms and emulate
 * invalid-state errors, applies BackCallbackOptIn, starts the Facebook init provider and runs the
 * activity to resumed. prepare() runs prepareAndroidLibrary and drains the main looper. Tests that
 * need the libraries call it first; those that check behaviour before the libraries call it later.
 * resetLocale undoes the Indonesian default that one test sets.
 */
package com.zenlavex.marbelpelajarantkpaud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;
import android.window.WindowOnBackInvokedDispatcher;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInScreen;
import com.google.android.play.core.appupdate.PlayUpdateService;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.firebase.messaging.RemoteMessage;
import com.zenlavex.exoplayer.PlayerActivity;
import com.zenlavex.library.AccountKitWrapper;
import com.zenlavex.library.NativeAudioWrapper;
import com.zenlavex.wrapper.CreativeWrapper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.cocos2dx.cpp.NativeGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ActivityController<AppActivity> controller;
    private AppActivity app;

    @Before
    public void start() {
        NativeGame.CALLS.clear();
        // Static, so cleared here; only the update test installs a fake.
        PlayUpdateService.fake = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Applied before the activity is built; the back test reads callbacks from the window's
        // back dispatcher.
        BackCallbackOptIn.apply();
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        app = controller.get();
    }

    @After
    public void resetLocale() {
        // Locale.setDefault is JVM-wide, so without this reset the Indonesian locale would carry
        // into later tests.
        Locale.setDefault(Locale.US);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void prepare() {
        AppActivity.prepareAndroidLibrary();
        idle();
    }

    @Test
    public void startSetsUpTheAppAndASecondNonRootInstanceStopsEarly() {
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(3, app.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals("Game Shell", ReflectionHelpers.getField(app, "appName"));
        assertTrue(CreativeWrapper.hasInternetAccess());

        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        // A second instance that is not the task root must stop in create before appName is set
        // and must leave the static activity pointing at the first instance.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertNull(ReflectionHelpers.getField(second.get(), "appName"));
        assertEquals(app, ReflectionHelpers.getStaticField(AppActivity.class, "activity"));
    }

    @Test
    public void librariesFollowTheLifecycle() {
        prepare();
        assertTrue(app.libsInitialized);
        int sound = NativeAudioWrapper.playSound("sfx/tap.wav", true);
        // Pausing and stopping the activity must silence the looping sound, and starting and
        // resuming must bring it back; destroy must clear PlayerActivity's static player.
        controller.pause().stop();
        assertFalse(NativeAudioWrapper.isSoundPlaying(sound));
        controller.start().resume();
        assertTrue(NativeAudioWrapper.isSoundPlaying(sound));
        controller.pause().stop().destroy();
        assertNull(ReflectionHelpers.getStaticField(PlayerActivity.class, "player"));
    }

    @Test
    public void backIsSwallowedUntilTheLibrariesAreReadyAndTheGestureReachesTheGame() throws Exception {
        // Before prepare, back neither finishes the activity nor, through the dispatcher callback,
        // reaches the game.
        app.onBackPressed();
        assertFalse(app.isFinishing());
        WindowOnBackInvokedDispatcher dispatcher = app.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher();
        dispatcher.getTopCallback().onBackInvoked();
        prepare();
        dispatcher.getTopCallback().onBackInvoked();
        // Polls at most 100 × 20 ms, about 2 s, because the key event reaches NativeGame off the
        // test thread.
        for (int i = 0; i < 100 && NativeGame.CALLS.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("nativeKeyEvent(4, false)"), NativeGame.CALLS);
        app.onBackPressed();
        // Once the libraries are ready, back finishes the activity.
        assertTrue(app.isFinishing());
    }

    @Test
    public void flexibleUpdateIsOfferedAndInstalledFromTheInfoDialog() {
        FakeAppUpdateManager fake = PlayUpdateService.fake = new FakeAppUpdateManager(app);
        fake.setUpdateAvailable(2);
        AppActivity.showAndroidAppUpdate();
        idle();
        assertTrue(fake.isConfirmationDialogVisible());
        // Showing the update prompt tells the game that the app is paused.
        assertEquals(Arrays.asList("onAppPaused()"), NativeGame.CALLS);
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Info Update", shadowOf(dialog).getTitle().toString());
        // The positive button must start the install while the dialog stays showing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(fake.isInstallSplashScreenVisible());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void resultsGoToTheUpdateGoogleOrFacebook() {
        // Request code 100 is handled even before the libraries are prepared: a cancel shows a
        // toast.
        app.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals("dibatalkan", ShadowToast.getTextOfLatestToast());
        prepare();
        // A cancelled Google sign-in reaches the game as a false result.
        app.onActivityResult(AccountKitWrapper.RC_SIGN_IN, Activity.RESULT_CANCELED, GoogleSignInScreen.canceled());
        idle();
        assertEquals(Arrays.asList("onCheckLoginGoogleResult(false)"), NativeGame.CALLS);
        com.zenlavex.library.AccountFacebookWrapper.login();
        // Facebook login starts an activity; feeding back its cancelled result must produce the
        // second recorded call.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("onLoginCanceled()", NativeGame.CALLS.get(1));
    }

    @Test
    public void theWritePermissionRefusedOrGranted() throws Exception {
        File shot = new File(app.getFilesDir(), "shot.png");
        Files.write(shot.toPath(), new byte[]{7});
        // No write permission is granted, so this stores the path and name for the 1899 result
        // that follows.
        CreativeWrapper.copyFileToSD(shot.getPath(), "shot.png");
        app.onRequestPermissionsResult(1899, WRITE, new int[]{-1});
        assertEquals("The application requires permission to save the image", ShadowToast.getTextOfLatestToast());
        Locale.setDefault(new Locale("in", "ID"));
        // An empty result array counts as a refusal too; the toast now follows the Indonesian
        // locale.
        app.onRequestPermissionsResult(1899, WRITE, new int[0]);
        assertEquals("Aplikasi memerlukan izin untuk menyimpan gambar", ShadowToast.getTextOfLatestToast());
        app.onRequestPermissionsResult(1899, WRITE, new int[]{0});
        // After the grant, the test expects the second recorded call to report FAILED and the
        // third to name the copy under Pictures.
        assertEquals("onCopyFileToSDSuccess(FAILED)", NativeGame.CALLS.get(1));
        assertTrue(NativeGame.CALLS.get(2).endsWith("Pictures/shot.png)"));
    }

    @Test
    public void pushDataReachesTheWrapperOnlyWithANotification() {
        AppActivity.FirebaseNotificationReceiver receiver =
                Robolectric.buildService(AppActivity.FirebaseNotificationReceiver.class).create().get();
        Bundle data = new Bundle();
        data.putString("level", "3");
        receiver.onMessageReceived(new RemoteMessage(data));
        // Without notification keys the data must not reach the wrapper's extras.
        assertNull(CreativeWrapper.notificationExtras.get("level"));
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Hello");
        // With the gcm.n keys added, the same data must now store level.
        receiver.onMessageReceived(new RemoteMessage(data));
        assertEquals("3", CreativeWrapper.notificationExtras.get("level"));
    }
}
