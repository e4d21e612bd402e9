/*
 * Stand-in for Google's sign-in screen (SignInHubActivity and Google Play services): it keeps the
 * account signed in under the options of the sign-in Intent that the app started, as that screen
 * does, and returns its result Intent, or that of a cancel.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;

public final class GoogleSignInScreen {
    private GoogleSignInScreen() {
    }

    public static Intent signedIn(Context context, Intent request, String id, String name, String email) {
        SignInConfiguration config = request.getBundleExtra("config").getParcelable("config");
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, null, email, name, null, null, null,
                System.currentTimeMillis() / 1000 + 3600, id, new HashSet<>());
        zbn.zbc(context).zbe(config.zba(), account); // the sign-in store
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    public static Intent canceled() {
        return new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
    }
}
