/*
 * Robolectric tests for the Google sign-in wrapper. signInGoogle starts SignInHubActivity with
 * RC_SIGN_IN, GoogleSignInScreen builds the answer intent, and onActivityResult passes it on; the
 * game hears onVerificationGoogleResult and onCheckLoginGoogleResult through NativeGame.CALLS. The
 * profile getters return "-" while no account is signed in. Silent sign-in, sign-out and the
 * sign-out done by loginGoogle finish off the main thread, so those steps are awaited with
 * idleUntil rather than a single idle.
 */
package com.zenlavex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInScreen;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.Arrays;

import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountKitWrapperTest {
    private Activity activity;

    @Before
    public void setUp() {
        NativeGame.CALLS.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init runs before each test so every request is started from the same base activity.
        AccountKitWrapper.init(activity);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Google Play services is missing here: its calls fail on their own thread. */
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of idling plus a 50 ms sleep, about 5 s; it does not assert, so the
        // caller's own assertions report a timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
    }

    private Intent assertSignInScreenAsked() {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The request code must equal RC_SIGN_IN, or onActivityResult would not take the answer as
        // a sign-in.
        assertEquals(AccountKitWrapper.RC_SIGN_IN, asked.requestCode);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", asked.intent.getComponent().getClassName());
        return asked.intent;
    }

    @Test
    public void signInGivesTheAccountToTheGameAndTheGetters() throws InterruptedException {
        // "-" is what the getters give before any account is signed in.
        assertEquals("-", AccountKitWrapper.getProfileID());
        AccountKitWrapper.signInGoogle();
        // The account given here is the one the later silent sign-in in this test returns, so
        // silent sign-in finds the same id, name and email.
        Intent result = GoogleSignInScreen.signedIn(activity, assertSignInScreenAsked(), "g-42", "Ani", "ani@example.com");
        AccountKitWrapper.onActivityResult(AccountKitWrapper.RC_SIGN_IN, Activity.RESULT_OK, result);
        // The expected order is the verification from onActivityResult, then true from the status
        // check.
        AccountKitWrapper.checkLoginGoogleStatus();
        idle();
        assertEquals(Arrays.asList("onVerificationGoogleResult(true, g-42, Ani, ani@example.com)",
                "onCheckLoginGoogleResult(true)"), NativeGame.CALLS);
        assertEquals("g-42", AccountKitWrapper.getProfileID());
        assertEquals("Ani", AccountKitWrapper.getProfileNickname());
        assertEquals("ani@example.com", AccountKitWrapper.getProfileEmail());
        NativeGame.CALLS.clear();
        // Silent sign-in answers asynchronously, so the test waits for any call before comparing.
        AccountKitWrapper.signInSilently();
        idleUntil(() -> !NativeGame.CALLS.isEmpty());
        assertEquals(Arrays.asList("onVerificationGoogleResult(true, g-42, Ani, ani@example.com)"), NativeGame.CALLS);

        // signed in: the account is signed out before the screen is asked for again
        AccountKitWrapper.loginGoogle();
        // loginGoogle first signs out asynchronously, so the test waits until the sign-in screen
        // request appears.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertSignInScreenAsked();
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        // After that sign-out the getters fall back to "-".
        assertEquals("-", AccountKitWrapper.getProfileEmail());
    }

    @Test
    public void cancelAndFailedSilentSignInReportFalse() throws InterruptedException {
        // A cancelled result alone produces onCheckLoginGoogleResult(false), the first expected
        // call.
        AccountKitWrapper.onActivityResult(AccountKitWrapper.RC_SIGN_IN, Activity.RESULT_CANCELED, GoogleSignInScreen.canceled());
        AccountKitWrapper.signInSilently();
        // The wait is for two calls: the cancel's report and the failed silent sign-in, which
        // reports false with three empty fields.
        idleUntil(() -> NativeGame.CALLS.size() == 2);
        AccountKitWrapper.checkLoginGoogleStatus();
        idle();
        assertEquals(Arrays.asList("onCheckLoginGoogleResult(false)", "onVerificationGoogleResult(false, , , )",
                "onCheckLoginGoogleResult(false)"), NativeGame.CALLS);
    }

    @Test
    public void signOutForgetsTheAccount() throws InterruptedException {
        AccountKitWrapper.signInGoogle();
        // The answer is not passed to onActivityResult here; only sign-out's effect on the stored
        // account and the getters is checked.
        GoogleSignInScreen.signedIn(activity, assertSignInScreenAsked(), "g-7", "Budi", "budi@example.com");
        AccountKitWrapper.signOut();
        idleUntil(() -> GoogleSignIn.getLastSignedInAccount(activity) == null);
        assertEquals("-", AccountKitWrapper.getProfileID());
        assertEquals("-", AccountKitWrapper.getProfileNickname());
    }
}
