/*
 * Stores whether Google Play billing setup succeeded in the service's setupDone flag; each setup
 * result overwrites it.
 */
package com.dropbox.mfsdk;

import com.google.billing.v3.IabHelper;
import com.google.billing.v3.IabResult;

class IabSetupListener implements IabHelper.OnIabSetupFinishedListener {
    final PollingService2 service;

    IabSetupListener(PollingService2 service) {
        this.service = service;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            service.setupDone = false;
        } else {
            service.setupDone = true;
        }
    }
}
