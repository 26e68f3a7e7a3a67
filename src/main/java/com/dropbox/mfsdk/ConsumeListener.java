/*
 * Reports the end of a Google Play consume as action 3. Both outcomes go through onSuccess, and
 * only the message text, "success" or "consume fail", tells them apart.
 */
package com.dropbox.mfsdk;

import com.google.billing.v3.IabHelper;
import com.google.billing.v3.IabResult;
import com.google.billing.v3.Purchase;

class ConsumeListener implements IabHelper.OnConsumeFinishedListener {
    final PollingService2 service;

    ConsumeListener(PollingService2 service) {
        this.service = service;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        if (result.isSuccess()) {
            MFSdk.mfContext.listener.onSuccess(3,"success");
        } else {
            MFSdk.mfContext.listener.onSuccess(3,"consume fail");
        }
    }
}
