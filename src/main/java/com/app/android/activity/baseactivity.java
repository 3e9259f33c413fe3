/*
 * Every screen extends this class, and onCreate stores the new screen both as the static instance
 * and as the application's current activity. Purchasing runs in three asynchronous stages.
 * inapppurchaseproduct builds a client and connects. The connection callback queries the product
 * and launches the store's flow. The store then calls onPurchasesUpdated, which relies on the
 * billingclient and purchaseproductid fields set in the first stage. A completed purchase is
 * recorded only as the xdata setting isuserpremium with the value "1".
 */
package com.app.android.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.app.android.applicationdualcamera;
import com.app.android.utils.config;
import com.app.android.utils.xdata;

import java.util.Collections;
import java.util.List;

/**
 * Base of the app's screens. The screen created last is getInstance() and applicationdualcamera's
 * current activity. It also buys the premium product through Google Play Billing.
 */
public class baseactivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private static final String TAG = "baseactivity";
    /**
     * Static, so it outlives the screen and is replaced by each later onCreate; nothing in this
     * class ever sets it back to null.
     */
    private static baseactivity instance;

    private BillingClient billingclient;
    /**
     * Set before connecting so the later, asynchronous onPurchasesUpdated can tell the requested
     * product apart from others; a second purchase call overwrites it, so only the latest product
     * is matched.
     */
    private String purchaseproductid = "";

    public static baseactivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        applicationdualcamera.setActivity(this);
    }

    /**
     * Connects to the store, looks productid up as an in-app product and launches its billing
     * flow. The answer arrives in onPurchasesUpdated. developerpayload is not sent: the billing
     * library has no such field.
     */
    public void inapppurchaseproduct(final String productid, String developerpayload) {
        purchaseproductid = productid;
        // Each call builds a fresh client. setListener(this) is what routes every purchase result
        // to onPurchasesUpdated below.
        billingclient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingclient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any setup result other than OK ends the attempt here; it is only logged, and the
                // user is shown nothing.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "Billing setup failed: " + billingResult.getDebugMessage());
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(productid))
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                // The reply comes back on another callback; only the first detail is used, since
                // exactly one SKU was asked for.
                billingclient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(0)).build();
                        // baseactivity.this is needed because inside the listener `this` refers to
                        // the anonymous class, not the activity.
                        billingclient.launchBillingFlow(baseactivity.this, flowParams);
                    } else {
                        Log.e(TAG, "Product not found: " + productid);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged, with no reconnect; a later inapppurchaseproduct call builds and
                // connects a new client.
                Log.e(TAG, "Billing service disconnected");
            }
        });
    }

    /**
     * Only a purchased (not pending) copy of the product asked for in inapppurchaseproduct makes
     * the user premium; it is then acknowledged so the store keeps it.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled or failed flows arrive with a non-OK code and stop here, leaving the premium
        // setting untouched.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.e(TAG, "Purchase not completed: " + billingResult.getResponseCode());
            return;
        }
        for (Purchase purchase : purchases) {
            // Both checks are needed: getSkus skips other products in the same update, and a
            // PENDING purchase waits until a later update reports it as PURCHASED.
            if (purchase.getSkus().contains(purchaseproductid)
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Saved before acknowledging, so premium is granted even if the acknowledge call
                // later fails.
                xdata.getinstance().saveSetting(config.isuserpremium, "1");
                // An update can repeat a purchase that is already acknowledged; only new ones are
                // acknowledged, and the outcome is only logged.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingclient.acknowledgePurchase(params, result ->
                            Log.i(TAG, "Acknowledged: " + result.getResponseCode()));
                }
            }
        }
    }
}
