/*
 * Checks CreativeWrapper's copy into the public Pictures folder, its write-permission request, its
 * network check and its notification extras, with NativeGame.CALLS showing what the game is told.
 * setUp inits the wrapper on a fresh activity and writes a four-byte source file to app storage.
 * With permission the copy runs at once and reports the absolute target path. Without it the
 * wrapper asks with request code 1899, keeps the path and name in cpPath and cpName, and tells the
 * game nothing yet.
 */
package com.zenlavex.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CreativeWrapperTest {
    private Activity activity;
    private File source;

    @Before
    public void setUp() throws Exception {
        NativeGame.CALLS.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CreativeWrapper.initWrapper(activity, "Studio", true);
        source = new File(activity.getFilesDir(), "shot.png");
        // Known bytes, so the copy can be compared byte for byte.
        Files.write(source.toPath(), new byte[]{1, 2, 3, 4});
    }

    @Test
    public void copyWithPermissionLandsAndTellsTheGame() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreativeWrapper.copyFileToSD(source.getPath(), "saved.png");
        // The target is the given name in the public Pictures directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "saved.png");
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(saved.toPath()));
        assertEquals("onCopyFileToSDSuccess(" + saved.getAbsolutePath() + ")", NativeGame.CALLS.get(0));
    }

    @Test
    public void copyWithoutPermissionAsksWith1899AndKeepsPathAndName() throws Exception {
        CreativeWrapper.copyFileToSD(source.getPath(), "later.png");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1899, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // These statics are kept so that a later grant for 1899 can finish the copy, as
        // AppActivityTest exercises.
        assertEquals(source.getPath(), CreativeWrapper.cpPath);
        assertEquals("later.png", CreativeWrapper.cpName);
        assertTrue(NativeGame.CALLS.isEmpty());
    }

    @Test
    public void missingSourceReportsFailed() throws Exception {
        // Calls the granted path directly with a missing source, which must report FAILED instead
        // of throwing.
        CreativeWrapper.copyFileToSDGranted(new File(activity.getFilesDir(), "none.png").getPath(), "x.png");
        assertEquals("onCopyFileToSDSuccess(FAILED)", NativeGame.CALLS.get(0));
    }

    @Test
    public void internetAccessFollowsTheActiveNetwork() {
        // Robolectric starts with an active network; clearing it must make the check false.
        assertTrue(CreativeWrapper.hasInternetAccess());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(CreativeWrapper.hasInternetAccess());
    }

    @Test
    public void notificationExtrasAreKeptByKeyLastWins() {
        CreativeWrapper.addNotificationExtra("page", "1");
        CreativeWrapper.addNotificationExtra("promo", "x");
        // The same key again replaces its value, while other keys stay.
        CreativeWrapper.addNotificationExtra("page", "2");
        assertEquals("2", CreativeWrapper.notificationExtras.get("page"));
        assertEquals("x", CreativeWrapper.notificationExtras.get("promo"));
    }
}
