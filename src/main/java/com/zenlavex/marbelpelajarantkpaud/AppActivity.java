/*
 * Hosts the Cocos2d-x game and connects it to the Android-side libraries for ads, billing,
 * sign-in, audio, Firebase and Play in-app updates. onCreate sets the static activity reference,
 * then starts the creative wrapper and billing. The public static prepareAndroidLibrary later runs
 * the rest of the setup on the UI thread and sets libsInitialized, and the lifecycle callbacks
 * reach the ad, audio and billing wrappers only once that flag is true. showAndroidAppUpdate
 * creates the update manager and a listener that, once a flexible update has downloaded, shows a
 * dialog asking the user to install it. A nested messaging service copies push notification data
 * into the creative wrapper.
 */
package com.zenlavex.marbelpelajarantkpaud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.zenlavex.digitalink.DigitalInk;
import com.zenlavex.exoplayer.AlbumScene;
import com.zenlavex.exoplayer.PlayerActivity;
import com.zenlavex.library.AccountFacebookWrapper;
import com.zenlavex.library.AccountKitWrapper;
import com.zenlavex.library.AdMobBannerWrapper;
import com.zenlavex.library.AdMobInterstitialAdsWrapper;
import com.zenlavex.library.AdMobOpenAdWrapper;
import com.zenlavex.library.AdMobWrapper;
import com.zenlavex.library.AudioRecorderWrapper;
import com.zenlavex.library.FirebaseWrapper;
import com.zenlavex.library.IAP;
import com.zenlavex.library.NativeAudioWrapper;
import com.zenlavex.library.OfflineAdsActivity;
import com.zenlavex.wrapper.CreativeWrapper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The static field activity tracks a single instance, and most entry points return early while it
 * is null.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Request code handed to startUpdateFlowForResult; onActivityResult uses it to pick out an
     * update flow that did not end with RESULT_OK.
     */
    private static final int RC_APP_UPDATE = 100;
    /**
     * Request code for the storage write permission; onRequestPermissionsResult ignores results
     * under any other code.
     */
    private static final int RC_WRITE_EXTERNAL = 1899;
    private static final String TAG = "EDUCALOG | AppActivity";
    /**
     * Set only by an onCreate that runs as task root; the static entry points and most callbacks
     * do nothing while it is null.
     */
    private static AppActivity activity;
    private String appName;
    /**
     * Null until showUpdateAppChecker runs, so onResume and onStop skip the update calls before
     * then; each call to that method replaces it.
     */
    private AppUpdateManager mAppUpdateManager;
    private OnBackInvokedCallback mBackCallback;
    /**
     * Becomes true only at the end of initLibsOnUiThread; until then resume, pause, stop, destroy
     * and back handling leave the wrappers untouched.
     */
    boolean libsInitialized = false;
    private Resources res;

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load;
        // a failure is only printed.
        super.attachBaseContext(base);
        try {
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("EDUCALOG", "AppActivity | onCreate, A");
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Forward the system back gesture to the game as a BACK key release.
            this.mBackCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    if (AppActivity.activity == null) {
                        return;
                    }
                    // When the libraries are not ready the gesture is dropped, and a true result
                    // from AdMobWrapper.onBackPressed means the ad layer consumed it.
                    if (AppActivity.this.libsInitialized && !AdMobWrapper.onBackPressed()) {
                        final Cocos2dxGLSurfaceView glSurfview = Cocos2dxGLSurfaceView.getInstance();
                        glSurfview.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // The game sees a Back release on its GL thread.
                                KeyEvent releaseEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                                glSurfview.onKeyUp(KeyEvent.KEYCODE_BACK, releaseEvent);
                            }
                        });
                    }
                }
            };
            // The callback is unregistered in onDestroy.
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this.mBackCallback);
        }
        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // An instance started into an existing task keeps the window flags but stops here, before
        // setting activity or starting any wrapper.
        if (!isTaskRoot()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attrib = getWindow().getAttributes();
            // ALWAYS needs API 30; older releases get SHORT_EDGES, so content draws into the
            // cutout area.
            attrib.layoutInDisplayCutoutMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attrib);
        }
        // Set before the wrapper and IAP calls below, which receive it.
        activity = this;
        this.res = getResources();
        this.appName = this.res.getString(R.string.app_name);
        CreativeWrapper.initWrapper(activity, "Educa+Studio", true);
        CreativeWrapper.setAppIcon(R.mipmap.ic_launcher);
        IAP.init(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity == null) {
            return;
        }
        // Sign-in results go to AccountKitWrapper, and RC_APP_UPDATE with anything but RESULT_OK
        // shows a short toast. Every other result, including a successful update flow, goes to
        // AccountFacebookWrapper. For example, requestCode 100 with RESULT_CANCELED takes the
        // toast branch.
        if (requestCode == AccountKitWrapper.RC_SIGN_IN) {
            AccountKitWrapper.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode != RC_APP_UPDATE || resultCode == RESULT_OK) {
            AccountFacebookWrapper.onActivityResult(requestCode, resultCode, data);
        } else {
            Toast.makeText(this, "dibatalkan", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_WRITE_EXTERNAL) {
            // An empty array means the request was interrupted; both that and a denied result
            // report FAILED to the wrapper.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // getDisplayCountry names the country in the default locale's language, so the
                // Indonesian text is chosen only when that name is exactly Indonesia.
                String country = Locale.getDefault().getDisplayCountry();
                String msg = country.equals("Indonesia") ? "Aplikasi memerlukan izin untuk menyimpan gambar" : "The application requires permission to save the image";
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                CreativeWrapper.onCopyFileToSDSuccess("FAILED");
                return;
            }
            try {
                // Once permission is granted, the copy runs with the path and name held in
                // CreativeWrapper's static fields; an IOException is only printed.
                CreativeWrapper.copyFileToSDGranted(CreativeWrapper.cpPath, CreativeWrapper.cpName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.libsInitialized && activity != null) {
            AdMobWrapper.onStart(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity == null) {
            return;
        }
        // Gives focus back to the GL view so key events reach the game after another window was in
        // front.
        if (activity.getCurrentFocus() != Cocos2dxGLSurfaceView.getInstance()) {
            Cocos2dxGLSurfaceView.getInstance().requestFocus();
        }
        if (!this.libsInitialized) {
            return;
        }
        // Ad audio returns to full volume here; onPause and onStop set it to 0.
        MobileAds.setAppVolume(1.0f);
        AdMobWrapper.onResume(activity);
        NativeAudioWrapper.resumed();
        IAP.onResume();
        if (this.mAppUpdateManager != null) {
            // onStop unregistered the listener; a download going on must still prompt its install.
            this.mAppUpdateManager.registerListener(this.installStateUpdatedListener);
            // The info request answers asynchronously, and resumeStalledUpdate acts only on a flow
            // already in progress.
            this.mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::resumeStalledUpdate);
        }
    }

    // Resumes an immediate update that was already in progress.
    private void resumeStalledUpdate(AppUpdateInfo appUpdateInfo) {
        // An update flow started by the app is still in progress; restarting it with
        // RC_APP_UPDATE sends a cancel back to onActivityResult.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                this.mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, RC_APP_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                if (e.getMessage() != null) {
                    Log.d(TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!this.libsInitialized || activity == null) {
            return;
        }
        MobileAds.setAppVolume(0.0f);
        AdMobWrapper.onPause(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!this.libsInitialized) {
            return;
        }
        if (activity != null) {
            MobileAds.setAppVolume(0.0f);
            AdMobWrapper.onStop(activity);
            NativeAudioWrapper.paused();
            if (this.mAppUpdateManager != null) {
                // Stops install callbacks while the activity is not visible; onResume registers
                // the same listener again.
                this.mAppUpdateManager.unregisterListener(this.installStateUpdatedListener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity != null && this.libsInitialized) {
            AdMobWrapper.onDestroy(activity);
            IAP.onDestroy();
            // Releases the shared player that initLibsOnUiThread set up through
            // PlayerActivity.init.
            PlayerActivity.releasePlayer();
        }
        // Checked against null because onCreate creates the callback only on API 33 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && this.mBackCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(this.mBackCallback);
        }
    }

    @Override
    public void onBackPressed() {
        if (activity == null) {
            return;
        }
        // Back reaches the default handling only when the libraries are ready and the ad layer did
        // not consume it; before initialization a press does nothing.
        if (this.libsInitialized && !AdMobWrapper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Public static entry point with no caller in this class; it does nothing until onCreate has
     * set activity.
     */
    public static void prepareAndroidLibrary() {
        if (activity == null) {
            return;
        }
        activity.initLibs();
    }

    /**
     * Public static entry point with no caller in this class; it starts the update check only once
     * activity is set.
     */
    public static void showAndroidAppUpdate() {
        if (activity == null) {
            return;
        }
        activity.showUpdateAppChecker();
    }

    private void initLibs() {
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the block at once on the UI thread and posts it from any other
        // thread, so setup can be requested from anywhere.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.this.initLibsOnUiThread();
            }
        });
    }

    private void initLibsOnUiThread() {
        // If any call below throws, libsInitialized stays false and the lifecycle callbacks keep
        // skipping the wrappers.
        FirebaseWrapper.init(activity);
        AccountFacebookWrapper.init(activity);
        AccountKitWrapper.init(activity);
        AudioRecorderWrapper.init(activity);
        OfflineAdsActivity.initTimer(activity, 180);
        String screenType = getResources().getString(R.string.screen_type);
        // Example: a screen_type of phone selects banner50, and any other value selects banner90.
        int bannerBackgroundImageResourceId = screenType.equals("phone") ? R.drawable.banner50 : R.drawable.banner90;
        int interstitialImageResourceId = R.drawable.android_free_download595;
        AdMobWrapper.initWithAppID(activity, "YOUR_ADMOB_APP_ID", true, "");
        // The banner wrapper receives the resource id of screen_type, not its string value.
        AdMobBannerWrapper.init(activity, R.string.screen_type, "YOUR_BANNER_AD_UNIT_ID", bannerBackgroundImageResourceId, "com.zenlavex.marbeldongeng", 80, true, false);
        AdMobOpenAdWrapper.init(activity, "YOUR_APP_OPEN_AD_UNIT_ID", false);
        AdMobInterstitialAdsWrapper.init(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", interstitialImageResourceId, "com.zenlavex.marbeldongeng", true);
        PlayerActivity.init(activity, false);
        AlbumScene.init(activity);
        NativeAudioWrapper.init(activity);
        DigitalInk.init(activity);
        this.libsInitialized = true;
    }

    private boolean shouldRequestPermission() {
        if (activity == null) {
            return false;
        }
        int result = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        // True only when the write permission is not granted.
        return result == PackageManager.PERMISSION_DENIED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, RC_WRITE_EXTERNAL);
    }

    private void showUpdateAppChecker() {
        if (activity == null) {
            return;
        }
        // A new manager replaces any earlier one and gets the listener. The availability check
        // answers later through startFlexibleUpdate.
        this.mAppUpdateManager = AppUpdateManagerFactory.create(activity);
        this.mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::startFlexibleUpdate);
        this.mAppUpdateManager.registerListener(this.installStateUpdatedListener);
    }

    // Starts a flexible update when one is available and allowed.
    private void startFlexibleUpdate(AppUpdateInfo appUpdateInfo) {
        // Nothing happens for any other state.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                // The options ask for a flexible flow that keeps asset packs; the outcome returns
                // to onActivityResult under RC_APP_UPDATE.
                this.mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity, new AppUpdateOptions() {
                    @Override
                    public int appUpdateType() {
                        return AppUpdateType.FLEXIBLE;
                    }

                    @Override
                    public boolean allowAssetPackDeletion() {
                        return false;
                    }
                }, RC_APP_UPDATE);
                // Tells the creative wrapper the game is paused while the Play update screen is
                // shown.
                CreativeWrapper.onAppPaused();
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    private void showCompletedUpdate() {
        if (activity == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The game is paused before the install prompt appears.
                CreativeWrapper.onAppPaused();
                String appName = AppActivity.this.getResources().getString(R.string.app_name);
                String msg = appName + " versi terbaru sudah siap digunakan. Ayo segera install untuk menikmati update fitur dan konten terbaru!";
                // setCancelable(false) keeps Back and outside taps from dismissing the prompt.
                AlertDialog dialog = new AlertDialog.Builder(AppActivity.activity).setMessage(msg).setTitle("Info Update").setPositiveButton("Install", null).setCancelable(false).create();
                // The click handler is attached after show instead of through setPositiveButton,
                // so tapping Install does not dismiss the dialog; completeUpdate then installs the
                // update and restarts the app.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface shownDialog) {
                        ((AlertDialog) shownDialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppActivity.this.mAppUpdateManager.completeUpdate();
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Created with the instance, so it exists before showUpdateAppChecker or onResume registers
     * it, and onStop can unregister this same object.
     */
    private InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            // The update is on the device and waits for completeUpdate.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                AppActivity.this.showCompletedUpdate();
            }
        }
    };

    /**
     * Runs as a service, whether or not the activity exists.
     */
    public static class FirebaseNotificationReceiver extends FirebaseMessagingService {
        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
            // Only messages with a notification payload are handled, and data-only messages are
            // ignored. Each data key and value is forwarded as a notification extra.
            if (remoteMessage.getNotification() != null) {
                Map<String, String> data = remoteMessage.getData();
                for (String key : data.keySet()) {
                    CreativeWrapper.addNotificationExtra(key, data.get(key));
                }
                // Then looks up the launch intent for this package and reads its activity class
                // name.
                String packageName = getPackageName();
                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                String activityName = intent.getComponent().getClassName();
            }
        }
    }
}
