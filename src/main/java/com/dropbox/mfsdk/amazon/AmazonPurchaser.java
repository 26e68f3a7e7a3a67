package com.dropbox.mfsdk.amazon;

import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;

public class AmazonPurchaser {
    /**
     * Asks the Amazon store to buy the current product; its answer reaches the
     * SamplePurchasingListener.
     */
    public void purchase(Context context, String orderId) {
        String requestId = PurchasingService.purchase(AmazonProducts.productId);
        Log.d("Amazon", "purchase " + AmazonProducts.productId + " for order " + orderId + ": requestId (" + requestId + ")");
    }
}
