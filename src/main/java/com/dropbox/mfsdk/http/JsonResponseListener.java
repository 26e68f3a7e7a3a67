/*
 * Parse errors, including a missing or malformed body, reach onFailure with code -2, unlike the -1
 * that a network failure gives. The data's target type is found at runtime from the callback's
 * class.
 */
package com.dropbox.mfsdk.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the answer's data into the callback's own type argument (e.g. PayRuleConfig for a
 * Callback&lt;PayRuleConfig&gt;); a refusal goes to onFailure with the server's code and message.
 */
public class JsonResponseListener extends ProgressResponseListener {
    public JsonResponseListener(Callback callback) {
        super(callback);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        JSONObject json;
        BaseResponse base;
        Object data;
        try {
            json = JSON.parseObject(response.get());
            base = json.toJavaObject(BaseResponse.class);
            data = json.getObject("data", dataType());
        } catch (Exception e) {
            callback.onFailure(-2, "bad response: " + e.getMessage());
            return;
        }
        if (base.messageCode == BaseResponse.SUCCESS) {
            callback.onSuccess(data);
        } else {
            callback.onFailure(base.messageCode, base.message);
        }
    }

    private Type dataType() {
        // Walks up from the callback's class to its first parameterized superclass. For example,
        // new Callback<PayRuleConfig>() {} yields PayRuleConfig, and new DataCallback<GpOrder>()
        // {} yields GpOrder.
        for (Class<?> c = callback.getClass(); c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        // A plain new Callback() has no type argument to find, so the data stays as fastjson
        // parses it.
        return Object.class;
    }
}
