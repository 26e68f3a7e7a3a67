/*
 * Second step of initialization: stores the fetched SDK config in the shared cache, requests
 * update info and reports action 1 success.
 */
package com.dropbox.mfsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dropbox.mfsdk.bean.SdkConfig;
import com.dropbox.mfsdk.http.Callback;

final class ConfigCallback extends Callback<SdkConfig> {
    @Override
    public void onSuccess(SdkConfig data) {
        GlobalConfig.cache.put("config", data);
        ServerApi.getUpdate(new Callback());
        MFSdk.mfContext.listener.onSuccess(1 , "success");
    }
    @Override
    public void onFailure(int code, String msg) {
        // Retries the config request on the main looper 5 seconds after each failure, and reports
        // code 203 every time.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ServerApi.requestConfig();
            }
        }, 5000);
        MFSdk.mfContext.listener.onFaild(1, 203 , "fail config");
        Log.e("init----->","fail config");
    }
}
