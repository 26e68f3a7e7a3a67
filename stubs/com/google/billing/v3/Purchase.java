// Stand-in for a Google Play billing purchase record (the real store can't run here).
package com.google.billing.v3;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;

    public long occured_time;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.orderId = o.optString("orderId");
        this.packageName = o.optString("packageName");
        this.sku = o.optString("productId");
        this.purchaseTime = o.optLong("purchaseTime");
        this.purchaseState = o.optInt("purchaseState");
        this.developerPayload = o.optString("developerPayload");
        this.token = o.optString("purchaseToken");
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    public String getDeveloperPayload() { return developerPayload; }

    public int getPurchaseState() { return purchaseState; }

    public String getSku() { return sku; }

    public String getOrderId() { return orderId; }

    public String getToken() { return token; }

    public long getPurchaseTime() { return purchaseTime; }

    @Override
    public String toString() { return "Purchase(type:" + itemType + "): " + originalJson; }
}
