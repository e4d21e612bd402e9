/*
 * Wraps Google Sign-In for a native layer through static state and native callbacks. init builds a
 * client that requests the email. signInGoogle either signs out first and then opens the sign-in
 * screen, or opens it directly. The host Activity must forward onActivityResult, where RC_SIGN_IN
 * results reach handleSignInResult, which reports to native and caches the account. signInSilently
 * and checkLoginGoogleStatus report through their own native callbacks. The profile getters read
 * the account Google Sign-In stored last, not the cached signedInAccount.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class AccountKitWrapper {

    private static boolean DEBUG_LOG_ENABLED = false;

    private static Activity activity;

    /**
     * Set by a successful silent or interactive sign-in, and cleared when a sign-out completes.
     * Only getSignedInAccount reads it.
     */
    private static GoogleSignInAccount signedInAccount;
    private static GoogleSignInClient mGoogleSignInClient;
    /**
     * Public and mutable. onActivityResult compares against its current value, so changing it
     * changes which results are handled.
     */
    public static int RC_SIGN_IN = 400453;
    public static int APP_REQUEST_CODE = 98765;

    private static void debugLog(String message) {
        if(!DEBUG_LOG_ENABLED) {
            return;
        }
        Log.d("EDUCALOG", "AccountKitWrapper | " + message);
    }

    public static void enableDebugLog() {
        DEBUG_LOG_ENABLED = true;
    }

    /**
     * startSignInIntent and isGoogleSignedIn do not check for null, so init must run before them.
     */
    public static void init(Activity currAct) {
        debugLog("init dari account wrapper");
        activity = currAct;

        GoogleSignInOptions gso = new GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build();
        // The client keeps the options built above, so every sign-in through it asks for the
        // email.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

    }

    /**
     * Signs out and then, once the sign-out finishes, clears the cache and opens the sign-in
     * screen. The completion handler runs whether or not the sign-out succeeded. Before init it
     * does nothing.
     */
    public static void changeAccount() {
        debugLog("changeAccount");
        if (activity != null && mGoogleSignInClient != null) {
            debugLog("changeAccount | .signOut");
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            debugLog("changeAccount | signOut | COMPLETED");
                            signedInAccount = null;

                            // Lanjut ke login
                            startSignInIntent();
                        }
                    });
        }
    }

    /**
     * The chosen account arrives later in the host Activity's onActivityResult with RC_SIGN_IN,
     * which must be forwarded here.
     */
    public static void startSignInIntent() {
        debugLog("startSignInIntent");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public static void loginGoogle() {
        debugLog("loginGoogle");
        signInGoogle();
    }

    /**
     * If a last account is stored, it goes through changeAccount, then signOut, then
     * startSignInIntent. With none stored, it calls startSignInIntent directly. Both paths end on
     * the sign-in screen, so the user picks an account each time.
     */
    public static void signInGoogle() {
        debugLog("signInGoogle");
        if (isGoogleSignedIn()) {
            // Sudah login → ganti akun
            debugLog("signInGoogle | isGoogleSignedIn");
            changeAccount();
        } else {
            // Belum login → langsung start intent login
            debugLog("signInGoogle | NOTE - isGoogleSignedIn");
            startSignInIntent();
        }
    }

    /**
     * Succeeds without any UI only when Google Sign-In can reuse an earlier account. On failure it
     * reports false with three empty strings through the same callback used for success.
     */
    public static void signInSilently() {
        debugLog("signInSilently");
        if (activity == null || mGoogleSignInClient == null) return;
        debugLog("signInSilently | .silentSignIn");

        mGoogleSignInClient.silentSignIn()
                .addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {

                            debugLog("signInSilently | .silentSignIn | COMPLETED | SUCCESS");
                            // Cached so getSignedInAccount can return it, in addition to the
                            // stored account the getters read.
                            signedInAccount = task.getResult();

                            onVerificationGoogleResult(
                                true,
                                signedInAccount.getId(),
                                signedInAccount.getDisplayName(),
                                signedInAccount.getEmail()
                            );

                        }
                        else {
                            debugLog("signInSilently | .silentSignIn | COMPLETED | FAILED");

                            onVerificationGoogleResult(
                                false,
                                "",
                                "",
                                ""
                            );
                        }
                    }
                });
    }

    /**
     * Reports nothing to native. Only the cache is cleared, and only after the sign-out task
     * completes.
     */
    public static void signOut() {
        debugLog("signOut");
        if (activity == null || mGoogleSignInClient == null) return;

        debugLog("signOut | .signOut");
        mGoogleSignInClient.signOut()
            .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    debugLog("signOut | .signOut | COMPLETED");
                    signedInAccount = null;
                }
            });
    }

    /**
     * Reads the account stored on the device, without a network call, and needs activity to be
     * set.
     */
    public static boolean isGoogleSignedIn() {

        boolean signedIn = GoogleSignIn.getLastSignedInAccount(activity) != null;
        debugLog("isGoogleSignedIn | " + signedIn);
        return signedIn;
    }

    // Getter kalau butuh data akun
    public static GoogleSignInAccount getSignedInAccount() {
        debugLog("getSignedInAccount | " + signedInAccount);
        return signedInAccount;
    }

    /**
     * Posts the check to the UI thread, so the native callback runs there. Before init, no
     * callback fires at all.
     */
    public static void checkLoginGoogleStatus() {
        debugLog("checkLoginGoogleStatus");
        if (activity == null) return;
        debugLog("checkLoginGoogleStatus | runOnUiThread");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (isGoogleSignedIn()) {
                    // User sudah login
                    debugLog("checkLoginGoogleStatus | runOnUiThread | isGoogleSignedIn");
                    onCheckLoginGoogleResult(true);
                } else {
                    // User belum login

                    debugLog("checkLoginGoogleStatus | runOnUiThread | NOT - isGoogleSignedIn");
                    onCheckLoginGoogleResult(false);
                }
            }
        });
    }

    public static void signInFacebook() {
        debugLog("signInFacebook");
        if (isGoogleSignedIn()) {
            debugLog("signInGoogle | isGoogleSignedIn");
        } else {
            debugLog("signInGoogle | NOTE - isGoogleSignedIn");

        }
    }

    /**
     * Success reports through onVerificationGoogleResult, but failure reports through
     * onCheckLoginGoogleResult(false), which is a different callback. Only the failure path is
     * posted to the UI thread. A success also caches the account in signedInAccount.
     */
    private static void handleSignInResult(Task<GoogleSignInAccount> task) {
        debugLog("handleSignInResult");
        try {
            // Throws ApiException when sign-in failed or the user backed out of the account
            // picker.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // Login sukses
            signedInAccount = account;

            onVerificationGoogleResult(
                true,
                account.getId(),
                account.getDisplayName(),
                account.getEmail()
            );

        } catch (ApiException e) {
            debugLog("handleSignInResult | TRY-CATCH | FAILED | " + e.getMessage());

            // Only the failure path is posted to the UI thread, and it runs directly when no
            // Activity is stored.
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    onCheckLoginGoogleResult(false); // cancel/fail
                });
            } else {
                debugLog("handleSignInResult | Activity NULL, call onCheckLoginGoogleResult directly");
                onCheckLoginGoogleResult(false); // fallback langsung
            }
        }
    }

    /**
     * Ignores resultCode, because success or failure is read from the data intent. Results with
     * any other request code are dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        debugLog("onActivityResult");
        if (requestCode == RC_SIGN_IN) {
            debugLog("onActivityResult | RC_SIGN_IN");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Returns "-" before init or when no account is stored, and otherwise the stored account's id.
     */
    public static String getProfileID() {
        debugLog("getProfileID");
        String ret = "-";

        if (activity != null) {
            GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
            if (lastSignedInAccount != null) {
                ret = lastSignedInAccount.getId();
            }
        }
        debugLog("getProfileID | ret | " + ret);
        return ret;
    }

    /**
     * Returns "-" before init or when no account is stored, and otherwise the stored account's
     * email.
     */
    public static String getProfileEmail() {
        debugLog("getProfileEmail");
        String ret = "-";

        if (activity != null) {
            GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
            if (lastSignedInAccount != null) {
                ret = lastSignedInAccount.getEmail();
            }
        }
        debugLog("getProfileEmail | ret | " + ret);
        return ret;
    }

    /**
     * Returns "-" before init or when no account is stored, and otherwise the stored account's
     * display name.
     */
    public static String getProfileNickname() {
        debugLog("getProfileNickname");
        String ret = "-";

        if (activity != null) {
            GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
            if (lastSignedInAccount != null) {
                ret = lastSignedInAccount.getDisplayName();
            }
        }
        debugLog("getProfileNickname | ret | " + ret);
        return ret;
    }

    /**
     * True only when the Play Services check on activity returns ConnectionResult.SUCCESS.
     */
    private static boolean isGooglePlayServicesAvailable(){
        debugLog("isGooglePlayServicesAvailable");
        boolean suc = false;

        int googlePlayServicesCheck = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if(googlePlayServicesCheck == ConnectionResult.SUCCESS){
            suc = true;
        }

        debugLog("isGooglePlayServicesAvailable | " + suc);
        return suc;
    }

    /**
     * Performs the same Play Services availability check as the method above, and reads no SMS
     * data.
     */
    private static boolean canReadSmsWithoutPermission(){
        return
            GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(
                    activity
                ) == ConnectionResult.SUCCESS;
    }

    //
    // Native Handlers
    //

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static native void onVerificationResult(
        boolean isSuccess,
        String message,
        String email,
        String phoneNumber
    );

    /**
     * Called with true from both the silent and the interactive success paths, and with false and
     * empty strings only from a failed silent sign-in.
     */
    public static native void onVerificationGoogleResult(
        boolean isSuccess,
        String id,
        String displayName,
        String email
    );

    public static native void onCheckLoginResult(boolean isSuccess);
    /**
     * Receives the stored-account check from checkLoginGoogleStatus, and also false when an
     * interactive sign-in fails.
     */
    public static native void onCheckLoginGoogleResult(boolean isSuccess);
}
