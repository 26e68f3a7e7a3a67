/*
 * Copies forceUpdateInfo, notice and url into GameConfig, then hands the raw answer to the
 * callback. A refusal, reported by dataOf, leaves GameConfig as it was.
 */
package com.dropbox.mfsdk.http;

import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.config.GameConfig;
import com.yolanda.nohttp.rest.Response;

/**
 * The update notice: a non-empty forceUpdateInfo makes the next login show the notice dialog.
 */
public class UpdateResponseListener extends ProgressResponseListener {
    public UpdateResponseListener(Callback callback) {
        super(callback);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        JSONObject data = dataOf(response);
        if (data == null) {
            return;
        }
        // A field missing from the data is stored as "", so GameConfig's fields stay non-null.
        GameConfig.forceUpdateInfo = data.getString("forceUpdateInfo") == null ? "" : data.getString("forceUpdateInfo");
        GameConfig.notice = data.getString("notice") == null ? "" : data.getString("notice");
        GameConfig.url = data.getString("url") == null ? "" : data.getString("url");
        callback.onSuccess(response.get());
    }
}
