/*
 * Delivers queued SDK results to the game's listener on the handler's thread. It closes the
 * progress dialog, applies side effects for some actions, forwards the result and, if configured,
 * hides the SDK UI.
 */
package com.dropbox.mfsdk;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.tracking.EventTracker;

class MessageHandler extends Handler {
    final MFSdk mfSdk;

    MessageHandler(MFSdk mfSdk) {
        this.mfSdk = mfSdk;
    }

    @Override
    public void handleMessage(Message msg) {
        // arg2 == 0 means success, otherwise it carries the error code
        if (msg.arg2 == 0) {
            int action = msg.arg1;
            String msg_success = (String) msg.obj;

            if (MFSdk.mProgressDialog != null && MFSdk.mProgressDialog.isShowing()) {
                MFSdk.mProgressDialog.dismiss();
            }

            // Action 2 is login success: the float view is shown, and the uuid read from the JSON
            // result is stored globally and set as the attribution user id before the login is
            // tracked.
            if (action == 2) {
                GlobalConfig.floatShowing = true;
                mfSdk.floatView.showFloat();

                JSONObject jsonObject= JSONObject.parseObject(msg_success);
                GlobalConfig.uuid = (String) jsonObject.get("uuid");
                AppsFlyerLib.getInstance().setCustomerUserId(GlobalConfig.uuid);
                EventTracker.getInstance().trackLogin();
            }
            // Action 4 hides the float view and clears the floatShowing flag.
            if (action ==4){
                GlobalConfig.floatShowing = false;
                mfSdk.floatView.hideFloat();
            }
            MFSdk.listener.onSuccess(action, msg_success);

            // The UI is hidden only after the listener has run, and only while hideUiAfterCallback
            // is true.
            if (GlobalConfig.hideUiAfterCallback) {
                mfSdk.hideUI(MFSdk.mContext);
            }
        } else {
            int action = msg.arg1;
            int msg_faild = msg.arg2;
            String msg_faild_info = (String) msg.obj;

            if (MFSdk.mProgressDialog != null && MFSdk.mProgressDialog.isShowing()) {
                MFSdk.mProgressDialog.dismiss();
            }
            MFSdk.listener.onFaild(action, msg_faild,  msg_faild_info);
            if (GlobalConfig.hideUiAfterCallback) {
                mfSdk.hideUI(MFSdk.mContext);
            }
        }
    }
}
