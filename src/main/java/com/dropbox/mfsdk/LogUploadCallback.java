/*
 * Handles the reply to a purchase error upload. The purchase is removed from the pending cache,
 * and the cache is persisted, only when the parsed response has message code 10770.
 */
package com.dropbox.mfsdk;

import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.http.BaseResponse;
import com.dropbox.mfsdk.http.Callback;
import com.dropbox.mfsdk.log.DebugLog;
import com.google.billing.v3.Purchase;

class LogUploadCallback extends Callback<String> {
    final PollingService service;
    final Purchase purchase;

    LogUploadCallback(PollingService service, Purchase purchase) {
        this.service = service;
        this.purchase = purchase;
    }

    @Override
    public void onSuccess(String result) {
        DebugLog.log(result);
        try {
            // Parse errors are caught and only logged. In that case, and on transport failure, the
            // purchase stays cached.
            if (JSONObject.parseObject(result, BaseResponse.class).messageCode == 10770) {
                DebugLog.log("log upload success");
                service.purchaseCache.purchases.remove(purchase);
                GlobalConfig.cache.put("GP_Purchases", service.purchaseCache);
            }
        } catch (Exception ex) {
            DebugLog.log("log upload server response exception!");
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        DebugLog.log("log upload server err");
    }
}
