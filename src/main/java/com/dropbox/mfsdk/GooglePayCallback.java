/*
 * Once the server creates a Google Play order, launches GPBridgeActivity with the sku and the
 * order id as extras "sku" and "extraData".
 */
package com.dropbox.mfsdk;

import android.content.Context;
import android.content.Intent;

import com.dropbox.mfsdk.bean.GpOrder;
import com.dropbox.mfsdk.google.GPBridgeActivity;
import com.dropbox.mfsdk.http.Callback;

class GooglePayCallback extends Callback<GpOrder> {
    final MFSdk mfSdk;
    final Context context;
    final String sku;

    GooglePayCallback(MFSdk mfSdk, Context context, String sku) {
        this.mfSdk = mfSdk;
        this.context = context;
        this.sku = sku;
    }

    @Override
    public void onSuccess(GpOrder data) {
        Intent intent = new Intent(context, GPBridgeActivity.class);
        // NEW_TASK is required when starting an activity from a context that is not an Activity,
        // and the stored context may be one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sku", sku);
        intent.putExtra("extraData", data.order_id);
        context.startActivity(intent);
    }

    @Override
    public void onFailure(int code, String message) {

    }
}
