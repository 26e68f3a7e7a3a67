/*
 * Purchase answers reach handleReceipt or handlePurchaseFailure through SamplePurchasingListener.
 * Both are dropped until activate is called. The order id is read from AmazonProducts when the
 * answer arrives, so at that point it must still name the order that AmazonPurchaser started.
 */
package com.dropbox.mfsdk.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.dropbox.mfsdk.GlobalConfig;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.ServerApi;
import com.dropbox.mfsdk.http.Callback;
import com.dropbox.mfsdk.tracking.EventTracker;

/**
 * Completes Amazon purchases: the server verifies the receipt for the current order, then the
 * purchase is fulfilled and the game is told (code 3).
 */
public class SampleIapManager {
    /**
     * While false, receipts are logged and dropped, and the game is never told.
     */
    private boolean active = false;

    /**
     * The activity hosts the store's purchase screens on a device; answers come to the listener.
     */
    public SampleIapManager(Activity activity) {
        Log.d("Amazon", "IAP manager for " + activity);
    }

    public void activate() {
        active = true;
    }

    void handleReceipt(final Receipt receipt, UserData userData) {
        if (!active) {
            Log.w("Amazon", "purchase answered while inactive: " + receipt.getReceiptId());
            return;
        }
        // Read once, so the server call, the tracking event and the game callback all use the same
        // order.
        final String orderId = AmazonProducts.currentOrderId;
        ServerApi.amazonNotify(userData.getUserId(), receipt.getReceiptId(), orderId, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // Fulfillment is reported only after the server accepts the receipt.
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                EventTracker.getInstance().trackPurchase(orderId, Double.valueOf(GlobalConfig.amount));
                MFSdk.mfContext.listener.onSuccess(3, "success");
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure with no message, as a network failure gives, becomes 206 and leaves
                // the receipt unfulfilled. A message means the server refused it, so Amazon gets
                // UNAVAILABLE and the game gets 205.
                if (msg == null) {
                    MFSdk.mfContext.listener.onFaild(3, 206, "server err");
                } else {
                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
                    MFSdk.mfContext.listener.onFaild(3, 205, "server validate fail");
                }
            }
        });
    }

    void handlePurchaseFailure(String requestId) {
        Log.d("Amazon", "purchase not paid: " + requestId);
        MFSdk.mfContext.listener.onFaild(3, 207, "pay fail");
    }
}
