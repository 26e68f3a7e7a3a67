/*
 * Consumes the purchase only when the server's reply is exactly "ok". Other replies report code
 * 205, and transport errors report 206, both under action 3.
 */
package com.dropbox.mfsdk;

import com.dropbox.mfsdk.http.Callback;
import com.google.billing.v3.Purchase;

class ConsumeNotifyCallback extends Callback<String> {
    final PollingService2 service;
    final Purchase purchase;

    ConsumeNotifyCallback(PollingService2 service, Purchase purchase) {
        this.service = service;
        this.purchase = purchase;
    }

    @Override
    public void onSuccess(String result) {

        if (result.equals("ok")) {
            try {
                // The consume result arrives later through the service's ConsumeListener.
                service.iabHelper.consumeAsync(purchase, service.consumeListener);
            } catch (Exception e) {
            }
        } else {
            MFSdk.mfContext.listener.onFaild(3, 205, "server validate fail");
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        MFSdk.mfContext.listener.onFaild(3, 206, "server err");
    }
}
