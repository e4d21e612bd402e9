/*
 * Robolectric tests for the Facebook login wrapper. setUp registers two users in FacebookGraph,
 * one without an email, and sets up the SDK's init provider; login starts
 * com.facebook.FacebookActivity for a result, and answerLogin feeds a prepared answer back through
 * onActivityResult with the same request code. The tests check the game callbacks recorded in
 * NativeGame.CALLS, the revocation recorded in FacebookGraph.REVOKED, the cleared access token and
 * the profile getters, including the failure reported when a profile has no email.
 */
package com.zenlavex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookGraph;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.FacebookLoginScreen;

import java.util.Arrays;
import java.util.HashSet;

import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountFacebookWrapperTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // CALLS is static and shared between tests, so it is emptied before each one.
        NativeGame.CALLS.clear();
        FacebookGraph.addUser("fb-1", "Citra", "citra@example.com");
        FacebookGraph.addUser("fb-2", "Dodi", null);
        // Android creates the SDK's init provider, declared in the manifest, at the app's start
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Logs in through the login screen stand-in, which answers with the given result. */
    private void answerLogin(int resultCode, java.util.function.Function<Intent, Intent> screen) {
        // answerLogin starts its own login, so each call to it answers exactly one login attempt.
        AccountFacebookWrapper.login();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", asked.intent.getComponent().getClassName());
        // The request code from the started intent is passed back so the wrapper sees the answer
        // as its own login result.
        AccountFacebookWrapper.onActivityResult(asked.requestCode, resultCode, screen.apply(asked.intent));
        // Profile fetching and game callbacks may be posted to the main looper; idling lets them
        // finish before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginFetchesTheProfileTellsTheGameThenRevokesAndLogsOut() {
        // currAct is set to null by reflection so the getter is checked with no activity set; an
        // earlier test's init would otherwise leave it set. Without one, getProfileID returns an
        // empty string.
        ReflectionHelpers.setStaticField(AccountFacebookWrapper.class, "currAct", null);
        assertEquals("", AccountFacebookWrapper.getProfileID());
        AccountFacebookWrapper.init(activity);

        // peek leaves this login's intent queued, so it is only read for the asked permissions;
        // answerLogin's own login then adds a second one and answers the first.
        AccountFacebookWrapper.login();
        Intent asked = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(new HashSet<>(Arrays.asList("email", "public_profile")), FacebookLoginScreen.permissionsAsked(asked));
        answerLogin(Activity.RESULT_OK, started -> FacebookLoginScreen.loggedIn(started, "fb-1"));

        // After success the token is revoked and cleared, yet the getters still return the fetched
        // profile.
        assertEquals(Arrays.asList("onLoginSuccess(fb-1, Citra, citra@example.com)"), NativeGame.CALLS);
        assertEquals(Arrays.asList("fb-1"), FacebookGraph.REVOKED);
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("fb-1", AccountFacebookWrapper.getProfileID());
        assertEquals("Citra", AccountFacebookWrapper.getProfileNickname());
        assertEquals("citra@example.com", AccountFacebookWrapper.getProfileEmail());
    }

    @Test
    public void cancelErrorAndAProfileWithoutEmailReachTheGame() {
        AccountFacebookWrapper.init(activity);
        // Three attempts in order: a cancel gives onLoginCanceled, an error gives onLoginFailed
        // with its message, and a profile without email gives onLoginFailed instead of a success
        // with an empty email.
        answerLogin(Activity.RESULT_CANCELED, FacebookLoginScreen::canceled);
        answerLogin(Activity.RESULT_OK, started -> FacebookLoginScreen.failed(started, "network down"));
        answerLogin(Activity.RESULT_OK, started -> FacebookLoginScreen.loggedIn(started, "fb-2"));
        assertEquals(Arrays.asList("onLoginCanceled()", "onLoginFailed(network down)", "onLoginFailed(No value for email)"),
                NativeGame.CALLS);
    }
}
