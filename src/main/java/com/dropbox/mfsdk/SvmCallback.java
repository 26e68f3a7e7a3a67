/*
 * First step of initialization: caches the pay-rule data under "svm" and starts the config
 * request. On failure it reports code 202 and retries requestSvm on the main looper after 5
 * seconds.
 */
package com.dropbox.mfsdk;

import android.os.Handler;
import android.os.Looper;

import com.dropbox.mfsdk.bean.PayRuleConfig;
import com.dropbox.mfsdk.http.DataCallback;

final class SvmCallback extends DataCallback<PayRuleConfig> {
    @Override
    public void onData(Object data) {
        GlobalConfig.cache.put("svm", data);
        ServerApi.requestConfig();
    }
    @Override
    public void onFailure(int code, String msg) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ServerApi.requestSvm();
            }
        }, 5000);
        MFSdk.mfContext.listener.onFaild(1, 202 , "fail svm");
    }
}
