package com.dropbox.mfsdk.http;

import com.alibaba.fastjson.JSON;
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
        JSONObject data = JSON.parseObject(response.get()).getJSONObject("data");
        if (data == null) {
            callback.onFailure(-2, response.get());
            return;
        }
        GameConfig.forceUpdateInfo = data.getString("forceUpdateInfo") == null ? "" : data.getString("forceUpdateInfo");
        GameConfig.notice = data.getString("notice") == null ? "" : data.getString("notice");
        GameConfig.url = data.getString("url") == null ? "" : data.getString("url");
        callback.onSuccess(response.get());
    }
}
