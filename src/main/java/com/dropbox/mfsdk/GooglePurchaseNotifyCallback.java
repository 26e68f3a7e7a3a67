/*
 * Handles the server's verdict on a Google Play purchase. On "ok" it removes the purchase from the
 * pending cache, persists the cache, tracks revenue and reports action 3 success. Any other reply
 * reports code 205, and a transport failure reports 206.
 */
package com.dropbox.mfsdk;

import android.util.Log;

import com.dropbox.mfsdk.http.Callback;
import com.dropbox.mfsdk.log.DebugLog;
import com.dropbox.mfsdk.tracking.EventTracker;
import com.google.billing.v3.Purchase;

class GooglePurchaseNotifyCallback extends Callback<String> {
    final PollingService service;
    final Purchase purchase;

    GooglePurchaseNotifyCallback(PollingService service, Purchase purchase) {
        this.service = service;
        this.purchase = purchase;
    }

    @Override
    public void onSuccess(String result) {

        if (result.equals("ok")) {
            service.purchaseCache.purchases.remove(purchase);
            GlobalConfig.cache.put("GP_Purchases", service.purchaseCache);
            // GlobalConfig.amount is a string that defaults to "0", so the tracked value is 0.0
            // unless a caller has set it.
            double amount = Double.valueOf(GlobalConfig.amount);
            EventTracker.getInstance().trackPurchase(purchase.getDeveloperPayload(),amount);
            MFSdk.mfContext.listener.onSuccess(3, "success");
        } else {
            MFSdk.mfContext.listener.onFaild(3,205,"server validate fail");
            Log.e("pay", "pay error");
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        DebugLog.log("gp notify server err");
        Log.e("pay", "pay fail");
        MFSdk.mfContext.listener.onFaild(3,206,"pay fail");
    }
}
