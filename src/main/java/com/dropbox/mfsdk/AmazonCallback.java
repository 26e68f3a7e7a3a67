/*
 * Receives the server-created order for an Amazon purchase, starts the Amazon purchase flow with
 * its order id, and records that id as the current Amazon order.
 */
package com.dropbox.mfsdk;

import com.dropbox.mfsdk.amazon.AmazonProducts;
import com.dropbox.mfsdk.amazon.AmazonPurchaser;
import com.dropbox.mfsdk.bean.GpOrder;
import com.dropbox.mfsdk.http.Callback;

class AmazonCallback extends Callback<GpOrder> {
    final MFSdk mfSdk;

    AmazonCallback(MFSdk mfSdk) {
        this.mfSdk = mfSdk;
    }

    @Override
    public void onSuccess(GpOrder data) {
        new AmazonPurchaser().purchase(MFSdk.mContext, data.order_id);
        AmazonProducts.currentOrderId = data.order_id;
    }

    @Override
    public void onFailure(int code, String message) {

    }
}
