// Stand-in for the Amazon in-app purchasing purchase response (the real store can't run here).
package com.amazon.device.iap.model;

/**
 * RequestStatus has only two values here; Amazon's also has INVALID_SKU, ALREADY_PURCHASED and
 * NOT_SUPPORTED.
 */
public class PurchaseResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final String requestId;
    private final RequestStatus requestStatus;
    private final Receipt receipt;
    private final UserData userData;

    public PurchaseResponse(String requestId, RequestStatus requestStatus, Receipt receipt, UserData userData) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.receipt = receipt;
        this.userData = userData;
    }

    public String getRequestId() { return requestId; }

    public RequestStatus getRequestStatus() { return requestStatus; }

    public Receipt getReceipt() { return receipt; }

    public UserData getUserData() { return userData; }
}
