package com.dropbox.mfsdk.http;

import com.yolanda.nohttp.rest.Response;

/**
 * Hands the server's raw answer to the callback.
 */
public class StringResponseListener extends ProgressResponseListener {
    public StringResponseListener(Callback callback) {
        super(callback);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        callback.onSuccess(response.get());
    }
}
