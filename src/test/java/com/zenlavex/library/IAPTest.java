package com.zenlavex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.google.firebase.FirebaseApp;

import java.util.Collections;

import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    public void withoutTheBillingServiceNothingIsReportedAndNothingCrashes() {
        ReflectionHelpers.setStaticField(IAP.class, "billingClient", null);
        IAP.onResume();
        IAP.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        IAP.onResume();
        IAP.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeGame.CALLS.isEmpty());
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotMatchPubKeyIsRefused() throws Exception {
        IAP.init(activity);
        Purchase purchase = new Purchase("{\"productId\":\"vip\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "c2lnbmF0dXJl");
        IAP.handlePurchases(Collections.singletonList(purchase));
        assertTrue(NativeGame.CALLS.isEmpty());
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
