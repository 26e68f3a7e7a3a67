package com.dropbox.mfsdk;

import com.dropbox.mfsdk.bean.PayRuleConfig;
import com.dropbox.mfsdk.http.DataCallback;

final class SvmCallback extends DataCallback<PayRuleConfig> {
    @Override
    public void onData(Object data) {
        GlobalConfig.cache.put("svm", (PayRuleConfig) data);
        ServerApi.requestConfig();
    }
    @Override
    public void onFailure(int code, String msg) {
        ServerApi.requestSvm();
        MFSdk.mfContext.listener.onFaild(1, 202 , "fail svm");
    }
}
