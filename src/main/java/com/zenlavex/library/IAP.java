/*
 * init keeps the activity and builds a BillingClient whose update listener passes successful
 * purchase lists to handlePurchases, then connects and only logs the outcome. onResume asks for
 * the owned in-app purchases once the client is ready and feeds them to the same handler. The game
 * can therefore be told of the same product on every resume. Only purchases in the purchased state
 * whose signature verifies reach onPurchaseOwned.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Google Play Billing: connects on init, asks for the owned purchases on resume and hands each
 * purchase whose signature checks out against pub_key to the game.
 */
public class IAP {

    private static Activity activity;
    private static BillingClient billingClient;

    public static void init(Activity act) {
        activity = act;
        billingClient = BillingClient.newBuilder(act).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                // Any other response code, or a null list, delivers nothing.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    handlePurchases(purchases);
                }
            }
        }).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Log.d("EDUCALOG", "IAP | billing set-up: " + result.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("EDUCALOG", "IAP | billing service disconnected");
            }
        });
    }

    public static void onResume() {
        // Until the connection has finished setting up, the client is not ready and this resume
        // queries nothing.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> handlePurchases(purchases));
    }

    public static void onDestroy() {
        if (billingClient != null) {
            // After the connection ends the client is not rebuilt; only another init would make
            // one.
            billingClient.endConnection();
        }
    }

    static void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Pending purchases are skipped here and count only when reported again as purchased.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
                // A purchase may carry several products, and each gets its own call.
                for (String productId : purchase.getProducts()) {
                    onPurchaseOwned(productId);
                }
            }
        }
    }

    /**
     * Checks the purchase data's SHA1withRSA signature against the app's public key, pub_key.
     */
    private static boolean isSignatureValid(String signedData, String signature) {
        try {
            // The key is decoded and parsed on each check and needs the activity stored by init.
            byte[] key = Base64.decode(activity.getString(com.zenlavex.library.libiapbillingv3.R.string.pub_key), Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The JSON must be the exact string that was signed; any change to it fails
            // verification.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.d("EDUCALOG", "IAP | signature refused: " + e);
            return false;
        }
    }

    /**
     * Implemented in native code; it receives one product id per call.
     */
    public static native void onPurchaseOwned(String productId);
}
