/*
 * Wraps Facebook Login for a native layer through static state and native callbacks. init stores
 * the Activity, creates a CallbackManager and registers a login callback on the shared
 * LoginManager. The host Activity must then forward onActivityResult so that results reach that
 * callback. On success, a Graph "me" request fetches the id, name and email and caches them in
 * static fields. It then revokes the app's permissions, logs out, and reports the data to
 * onLoginSuccess. Cancel and error go to onLoginCanceled and onLoginFailed, and the getters return
 * the cached values.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFacebookWrapper {

    /**
     * Off by default. Once enableDebugLog is called, logging stays on, since nothing turns it off.
     */
    private static boolean DEBUG_LOG_ENABLED = false;

    /**
     * Shared by every static method and set only by init, so init must run before login, logout or
     * the getters take effect.
     */
    private static Activity currAct;
    private static CallbackManager callbackManager;
    private static LoginManager loginManager;

    /**
     * Filled only by a successful Graph response. Neither logout nor disconnectFromFacebook clears
     * these values.
     */
    private static String ACC_EMAIL = "";
    private static String ACC_NAME = "";
    private static String ACC_ID = "";

    private static void debugLog(String message) {
        if (!DEBUG_LOG_ENABLED) {
            return;
        }
        Log.d("EDUCALOG", "AccountFacebookWrapper | " + message);
    }

    public static void enableDebugLog() {
        DEBUG_LOG_ENABLED = true;
    }

    /**
     * Does nothing when there is no current token. Otherwise it sends a DELETE to /me/permissions/
     * and logs out locally once that request completes, without inspecting the response.
     */
    private static void disconnectFromFacebook() {
        debugLog("disconnectFromFacebook CALLED!");

        if (AccessToken.getCurrentAccessToken() == null) {
            debugLog("Already logged out!");
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE,
                 new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                loginManager.logOut();
            }
        }).executeAsync();
    }

    /**
     * Checks only currAct, which init sets before it creates callbackManager and loginManager.
     */
    private static boolean isWrapperReady() {
        if (currAct == null) {
            debugLog("showLoginFb: Please inititalize wrapper first!");
            return false;
        }
        return true;
    }

    /**
     * Logs the Base64 SHA digest of each signing certificate of the fixed package name given, not
     * currAct's own package. It uses Log.d directly, so it prints even with debug logging off. A
     * missing package or algorithm is caught and only printed.
     */
    private static void printHashKey() {
        debugLog("printHashKey CALLED!");

        try {
            PackageInfo info = currAct.getPackageManager().getPackageInfo(
                    "com.android.facebookloginsample",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Java security providers map the name "SHA" to SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("EDUCALOG", "KeyHash: " +
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    public static void init(Activity activity) {
        debugLog("init CALLED!");
        currAct = activity;

        // Runs on every init call.
        printHashKey();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // This result is only logged. Registration below happens whether or not a valid token
        // exists.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn == true) {
            debugLog("init CALLED!: Already Logged In!");
        }

        // onActivityResult later reads this same static field, so results reach the
        // callbackManager registered here.
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();

        loginManager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        debugLog("LoginScreen --- onSuccess");

                        // The callback runs asynchronously after executeAsync below, using the
                        // fields requested in the parameters.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // When the Graph response carries no object, neither
                                // onLoginSuccess nor onLoginFailed is invoked.
                                if (object != null) {
                                    try {
                                        String name = object.getString("name");
                                        // getString throws JSONException if the field is absent,
                                        // for example when no email is returned. The catch below
                                        // then reports onLoginFailed.
                                        String email = object.getString("email");
                                        String fbUserID = object.getString("id");
                                        debugLog("Name: " + name);
                                        debugLog("email: " + email);
                                        debugLog("fbUserID: " + fbUserID);

                                        // Cached before the disconnect, so the getters still
                                        // return these values after the local logout.
                                        ACC_EMAIL = email;
                                        ACC_NAME = name;
                                        ACC_ID = fbUserID;

                                        // Disconnect from facebook
                                        disconnectFromFacebook();

                                        // Send Result to Native
                                        onLoginSuccess(
                                                ACC_ID,
                                                ACC_NAME,
                                                ACC_EMAIL
                                        );
                                    } catch (JSONException | NullPointerException e) {
                                        onLoginFailed(e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                        Bundle parameters = new Bundle();
                        // "email" must be requested here for getString("email") above to find it.
                        parameters.putString("fields", "id, name, email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        debugLog("LoginScreen --- onCancel");

                        onLoginCanceled();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        debugLog("LoginScreen --- onError: " + exception.getMessage());

                        // send back to native (error)
                        onLoginFailed(exception.getMessage());
                    }
        });

    }

    /**
     * Returns without forwarding anything if init has not run. Otherwise it passes every result to
     * callbackManager, which picks out the Facebook login results.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isWrapperReady() == false) {
            return;
        }

        debugLog("onActivityResult - recCode: " + requestCode + " , resultCode: " + resultCode);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the email and public_profile read permissions, and the outcome arrives through the
     * callback registered in init.
     */
    public static void login() {
        if (isWrapperReady() == false) {
            return;
        }

        debugLog("login CALLED!");
        loginManager.logInWithReadPermissions(currAct, Arrays.asList(
                "email",
                "public_profile"
        ));
    }

    /**
     * Calls login directly, so it opens the same interactive login.
     */
    public static void loginSilently() {
        login();
    }

    /**
     * Logs out locally only, and the cached profile fields keep their values.
     */
    public static void logout() {
        if (isWrapperReady() == false) {
            return;
        }

        debugLog("logout CALLED!");
        loginManager.logOut();
    }

    /**
     * Returns "" before init, and otherwise the last cached id, which is "" if no login has
     * succeeded.
     */
    public static String getProfileID() {
        if (isWrapperReady() == false) {
            return "";
        }

        debugLog("getProfileID | ret | " + ACC_ID);
        return ACC_ID;
    }

    public static String getProfileEmail() {
        if (isWrapperReady() == false) {
            return "";
        }
        debugLog("getProfileEmail | ret | " + ACC_EMAIL);
        return ACC_EMAIL;
    }

    public static String getProfileNickname() {
        if (isWrapperReady() == false) {
            return "";
        }
        debugLog("getProfileNickname | ret | " + ACC_NAME);
        return ACC_NAME;
    }

    //
    // Native Handlers
    //

    public static native void onLoginSuccess(
            String id,
            String nickname,
            String email
    );

    /**
     * Receives the exception message from either a Graph parsing failure or a login error.
     */
    public static native void onLoginFailed(String reason);
    public static native void onLoginCanceled();

}
