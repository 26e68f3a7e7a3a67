package com.dropbox.mfsdk.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.network.NetworkChecker;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

/**
 * Shows the SDK's progress dialog while a request runs; a network failure reaches the callback
 * with a null message.
 */
abstract class ProgressResponseListener implements OnResponseListener<String> {
    final Callback callback;

    ProgressResponseListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart(int what) {
        if (MFSdk.mProgressDialog != null && !MFSdk.mProgressDialog.isShowing()) {
            MFSdk.mProgressDialog.show();
        }
    }

    /**
     * The answer's data object; a refusal goes to the callback with the server's code and message,
     * and gives null.
     */
    JSONObject dataOf(Response<String> response) {
        JSONObject json = JSON.parseObject(response.get());
        BaseResponse base = json.toJavaObject(BaseResponse.class);
        if (base.messageCode != BaseResponse.SUCCESS) {
            callback.onFailure(base.messageCode, base.message);
            return null;
        }
        return json.getJSONObject("data");
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        callback.onFailure(-1, null);
    }

    @Override
    public void onFinish(int what) {
        if (MFSdk.mProgressDialog != null && NetworkChecker.getInstance().isConnected()) {
            MFSdk.mProgressDialog.dismiss();
        }
    }
}
