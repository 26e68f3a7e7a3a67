/*
 * Routes Amazon's purchase answers to the SampleIapManager it is built with.
 */
package com.dropbox.mfsdk.amazon;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.PurchaseResponse;

public class SamplePurchasingListener implements PurchasingListener {
    private final SampleIapManager iapManager;

    public SamplePurchasingListener(SampleIapManager iapManager) {
        this.iapManager = iapManager;
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        // Only SUCCESSFUL carries a receipt to verify; every other status, such as FAILED or
        // ALREADY_PURCHASED, is reported as a failed payment.
        if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            iapManager.handleReceipt(response.getReceipt(), response.getUserData());
        } else {
            iapManager.handlePurchaseFailure(response.getRequestId());
        }
    }
}
