package com.dropbox.mfsdk.http;

import com.yolanda.nohttp.rest.Response;

/**
 * A payment notify: the server answers a plain "ok" when it accepts the order; anything else is a
 * refusal.
 */
public class NotifyResponseListener extends ProgressResponseListener {
    public NotifyResponseListener(Callback callback) {
        super(callback);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        String result = response.get() == null ? "" : response.get().trim();
        if (result.equals("ok")) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(0, result);
        }
    }
}
