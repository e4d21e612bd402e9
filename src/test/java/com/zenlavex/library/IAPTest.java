/*
 * Checks IAP's billing lifecycle against the test billing classes, and FirebaseWrapper's setup,
 * with NativeGame.CALLS showing what reaches the game. The billing test clears IAP's static
 * client, then calls onResume before init, after init and with an owned purchase; none of these
 * may call the game, and the refused signature must show in the EDUCALOG log. The Firebase test
 * inits twice and expects a single app.
 */
package com.zenlavex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayBillingService;
import com.android.billingclient.api.Purchase;
import com.google.firebase.FirebaseApp;

import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {
    private Activity activity;

    @Before
    public void setUp() {
        NativeGame.CALLS.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void resumeAsksForTheOwnedPurchasesAndPubKeyRefusesAForeignOne() throws Exception {
        // The client is static, so it is cleared to keep an earlier test's client out and to call
        // onResume while no client exists.
        ReflectionHelpers.setStaticField(IAP.class, "billingClient", null);
        IAP.onResume();
        IAP.init(activity);
        IAP.onResume();
        assertTrue(NativeGame.CALLS.isEmpty());
        // An owned purchase whose signature fails the app's key check must be logged and not
        // reported to the game.
        PlayBillingService.owned.add(new Purchase("{\"productId\":\"vip\",\"purchaseState\":0}", "c2lnbmF0dXJl"));
        IAP.onResume();
        assertTrue(NativeGame.CALLS.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("EDUCALOG").toString().contains("IAP | signature refused"));
        BillingClient client = ReflectionHelpers.getStaticField(IAP.class, "billingClient");
        IAP.onDestroy();
        // onDestroy must leave the client no longer ready.
        assertFalse(client.isReady());
    }

    @Test
    public void firebaseIsInitialisedOnceWithTheAppsIds() {
        FirebaseWrapper.init(activity);
        FirebaseWrapper.init(activity);
        assertEquals(1, FirebaseApp.getApps(activity).size());
        assertEquals("1:000000000000:android:0000000000000000", FirebaseApp.getInstance().getOptions().getApplicationId());
        assertEquals("placeholder-project", FirebaseApp.getInstance().getOptions().getProjectId());
    }
}
