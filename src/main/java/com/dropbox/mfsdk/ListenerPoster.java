/*
 * Turns listener calls into Messages on the SDK's handler, with the action id in arg1, the status
 * in arg2 and the text in obj. MessageHandler then delivers them on the handler's thread.
 */
package com.dropbox.mfsdk;

import android.os.Message;

class ListenerPoster implements IMFListenter{
    final MFSdk mfSdk;
    ListenerPoster(MFSdk mfSdk) {
        this.mfSdk = mfSdk;
    }

    @Override
    public void onSuccess(int actionId, String msg) {
        Message message = new Message();
        message.arg1 = actionId;
        //0 - success
        message.arg2 = 0;
        message.obj = msg;
        mfSdk.handler.sendMessage(message);
    }

    @Override
    public void onFaild(int actionId, int msgId, String msg) {
        Message message = new Message();
        message.arg1 = actionId;
        //error code of the failure
        message.arg2 = msgId;
        message.obj = msg;
        mfSdk.handler.sendMessage(message);
    }
}
