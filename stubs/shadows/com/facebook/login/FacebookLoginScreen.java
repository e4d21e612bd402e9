/*
 * Stand-in for Facebook's login screen (FacebookActivity and its servers): it answers the login
 * request that LoginManager started with the result Intent that screen returns.
 */
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookGraph;

import java.util.Set;

public final class FacebookLoginScreen {
    private FacebookLoginScreen() {
    }

    private static LoginClient.Request requestOf(Intent started) {
        return started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
    }

    /** The permissions the login screen was asked for. */
    public static Set<String> permissionsAsked(Intent started) {
        return requestOf(started).getPermissions();
    }

    private static Intent resultOf(LoginClient.Result result) {
        return new Intent().putExtra("com.facebook.LoginFragment:Result", result);
    }

    /** The user logged in and granted what was asked for. */
    public static Intent loggedIn(Intent started, String userId) {
        LoginClient.Request request = requestOf(started);
        AccessToken token = new AccessToken(FacebookGraph.issueToken(userId), request.getApplicationId(), userId,
                request.getPermissions(), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        return resultOf(LoginClient.Result.createTokenResult(request, token));
    }

    public static Intent canceled(Intent started) {
        return resultOf(LoginClient.Result.createCancelResult(requestOf(started), "User canceled log in."));
    }

    public static Intent failed(Intent started, String message) {
        return resultOf(LoginClient.Result.createErrorResult(requestOf(started), message, null));
    }
}
