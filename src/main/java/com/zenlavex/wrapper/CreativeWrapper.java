package com.zenlavex.wrapper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's own wrapper: network state, push message extras and saving files to shared storage
 * for the game. initWrapper must run first.
 */
public class CreativeWrapper {
    private static final int RC_WRITE_EXTERNAL = 1899;

    private static Activity activity;
    private static String developerName;
    private static boolean debugMode;
    private static int appIcon;

    /**
     * Path and name of the copy that waits for the write permission; AppActivity retries it with
     * them once the permission is granted.
     */
    public static String cpPath;
    public static String cpName;

    /**
     * Data extras of the push messages received, by key; a later value replaces an earlier one.
     */
    public static final Map<String, String> notificationExtras = new HashMap<>();

    public static void initWrapper(Activity act, String developer, boolean debug) {
        activity = act;
        developerName = developer;
        debugMode = debug;
    }

    public static void setAppIcon(int iconResId) {
        appIcon = iconResId;
    }

    /**
     * True only when the device has a connected network. Without initWrapper there is no context
     * to ask, so it is false.
     */
    public static boolean hasInternetAccess() {
        if (activity == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void addNotificationExtra(String key, String value) {
        notificationExtras.put(key, value);
    }

    /**
     * Copies the file at once when the write permission is granted. Otherwise path and name are
     * kept and the permission is asked for; the answer comes to AppActivity with code 1899.
     */
    public static void copyFileToSD(String path, String name) throws IOException {
        if (activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            copyFileToSDGranted(path, name);
            return;
        }
        cpPath = path;
        cpName = name;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_WRITE_EXTERNAL);
    }

    /**
     * Copies the file under the given name into the public pictures folder, then tells the game
     * the saved file's path, or "FAILED" when the copy fails.
     */
    public static void copyFileToSDGranted(String path, String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File out = new File(dir, name);
        try (InputStream in = new FileInputStream(path)) {
            dir.mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.d("EDUCALOG", "CreativeWrapper | copyFileToSDGranted failed: " + e.getMessage());
            onCopyFileToSDSuccess("FAILED");
            return;
        }
        onCopyFileToSDSuccess(out.getAbsolutePath());
    }

    //
    // Native Handlers
    //

    public static native void onAppPaused();

    public static native void onCopyFileToSDSuccess(String path);
}
