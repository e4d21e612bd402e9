/*
 * Stand-in for Google Play's billing service, which these machines lack: a Robolectric shadow of
 * the billing library's client. Set-up finishes OK and the client is ready until endConnection;
 * the owned-purchases query answers OK with the purchases in owned, which only a test fills, so
 * the app is unpaid.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.android.billingclient.api.BillingClientImpl")
public class PlayBillingService {
    public static final List<Purchase> owned = new ArrayList<>();
    private boolean ready;

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    @Implementation
    protected void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(ok());
    }

    @Implementation
    protected boolean isReady() {
        return ready;
    }

    @Implementation
    protected void endConnection() {
        ready = false;
    }

    @Implementation
    protected void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(ok(), new ArrayList<>(owned));
    }

    @Resetter
    public static void reset() {
        owned.clear();
    }
}
