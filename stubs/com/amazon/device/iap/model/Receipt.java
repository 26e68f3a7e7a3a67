// Stand-in for the Amazon in-app purchasing receipt (the real store can't run here).
package com.amazon.device.iap.model;

public class Receipt {
    private final String receiptId;
    private final String sku;

    public Receipt(String receiptId, String sku) {
        this.receiptId = receiptId;
        this.sku = sku;
    }

    public String getReceiptId() { return receiptId; }

    public String getSku() { return sku; }
}
