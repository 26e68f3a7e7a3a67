/*
 * On an accepted answer, stores the three links in RemoteRequestUrl, where FloatViewService reads
 * them, then gives the callback the raw answer text. A refusal, handled by dataOf, leaves the
 * links unchanged and skips onSuccess.
 */
package com.dropbox.mfsdk.http;

import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.yolanda.nohttp.rest.Response;

/**
 * The float window's links: user centre, Facebook page and customer service.
 */
public class FloatInfoResponseListener extends ProgressResponseListener {
    public FloatInfoResponseListener(Callback callback) {
        super(callback);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        JSONObject data = dataOf(response);
        if (data == null) {
            return;
        }
        RemoteRequestUrl.User_Center = data.getString("userCenter");
        RemoteRequestUrl.FB_Page = data.getString("fbPage");
        RemoteRequestUrl.Customer = data.getString("customer");
        callback.onSuccess(response.get());
    }
}
