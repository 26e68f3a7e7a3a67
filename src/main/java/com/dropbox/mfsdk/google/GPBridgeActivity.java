/*
 * The intent supplies "sku" and "extraData", the order id. A successful setup launches the
 * purchase flow with request code 10001; a failed setup goes straight to onIabPurchaseFinished as
 * a failed purchase. Either way the activity finishes once the result is handled, and onDestroy
 * disposes the helper.
 */
package com.dropbox.mfsdk.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dropbox.mfsdk.GlobalConfig;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.PollingService;
import com.dropbox.mfsdk.cache.PurchaseCache;
import com.google.billing.v3.IabHelper;
import com.google.billing.v3.IabResult;
import com.google.billing.v3.Purchase;

/**
 * Buys the sku through Google Play with the order id as developer payload. A bought purchase is
 * cached as "GP_Purchases" for PollingService to verify with the server.
 */
public class GPBridgeActivity extends Activity implements IabHelper.OnIabSetupFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener {
    private IabHelper iabHelper;
    private String sku;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sku = getIntent().getStringExtra("sku");
        orderId = getIntent().getStringExtra("extraData");
        iabHelper = new IabHelper(this, "");
        iabHelper.startSetup(this);
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            iabHelper.launchPurchaseFlow(this, sku, 10001, this, orderId);
        } else {
            onIabPurchaseFinished(result, null);
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (result.isSuccess()) {
            // Records when the purchase was bought; the time is kept with it in the cache.
            purchase.occured_time = System.currentTimeMillis();
            PurchaseCache cache = (PurchaseCache) GlobalConfig.cache.get("GP_Purchases");
            // The first purchase finds no cache entry and starts a new list.
            if (cache == null) {
                cache = new PurchaseCache();
            }
            cache.purchases.add(purchase);
            // Put back after adding, so the cache holds the list with the new purchase.
            GlobalConfig.cache.put("GP_Purchases", cache);
            startService(new Intent(this, PollingService.class));
        } else {
            // Setup and purchase failures both reach the game as 207 with Google's message, and
            // nothing is cached.
            MFSdk.mfContext.listener.onFaild(3, 207, result.getMessage());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iabHelper.dispose();
    }
}
