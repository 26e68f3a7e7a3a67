/*
 * Handles the auto-login response. On success it closes the shared dialog, re-signs the result
 * with the token added, starts a float-info fetch and reports action 2. Any failure reports a
 * login failure and lets the optional listener recover.
 */
package com.dropbox.mfsdk;

import com.alibaba.fastjson.JSON;
import com.dropbox.mfsdk.bean.AutoLoginResult;
import com.dropbox.mfsdk.http.Callback;
import com.dropbox.mfsdk.utils.BeanUtils;
import com.dropbox.mfsdk.utils.Crypto;

import java.util.Map;

class AutoLoginCallback extends Callback<AutoLoginResult> {
    final MFSdk mfSdk;
    final String token;
    final IAutoLoginListener listener;

    AutoLoginCallback(MFSdk mfSdk, String token, IAutoLoginListener listener) {
        this.mfSdk = mfSdk;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public void onSuccess(AutoLoginResult data) {
        try{
            if(MFSdk.dialog.isShowing()){
                MFSdk.dialog.dismiss();
            }
            // The server's signature is dropped and a new one is computed over the result fields
            // plus the token. Any exception in these steps becomes code -12 through onFailure.
            Map<String, Object> ret = BeanUtils.toMap(data);
            ret.remove("signature");
            ret.put("token",token);
            String sign = Crypto.signObjects(ret);
            ret.put("signature",sign);
            ServerApi.getFloatInfo(token,new Callback<String>());
            MFSdk.mfContext.listener.onSuccess(2,  JSON.toJSONString(ret));
        }catch (Exception e){
            onFailure(-12,"signature fail"+e);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        mfSdk.LoginFail(code, msg);
        if (listener != null){
            listener.onError();
        }
    }
}
