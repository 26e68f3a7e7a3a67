/*
 * Completes a guest login. It saves the returned account with a fixed password string, stores the
 * token, tracks registration for new accounts, then starts auto-login and closes the shared
 * dialog.
 */
package com.dropbox.mfsdk;

import android.content.Context;

import com.dropbox.mfsdk.bean.LoginResult;
import com.dropbox.mfsdk.http.Callback;
import com.dropbox.mfsdk.tracking.EventTracker;
import com.dropbox.mfsdk.utils.LoginStore;
import com.dropbox.mfsdk.utils.PreferenceStore;

class TryLoginCallback extends Callback<LoginResult> {
    final MFSdk mfSdk;
    final Context context;

    TryLoginCallback(MFSdk mfSdk, Context context) {
        this.mfSdk = mfSdk;
        this.context = context;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        LoginStore.saveAccount(context, loginResult.username, "TRY_LOGIN_PASSWORD");
        // The token is saved before AutoLogin runs; appending "" turns a null token into the text
        // "null".
        PreferenceStore.getInstance(context).put("token", loginResult.token+"");
        if (loginResult.isNew == 1) {
            EventTracker.getInstance().trackRegistration(context);
        }
        mfSdk.AutoLogin(context, new TryLoginListener(this));
        if (MFSdk.dialog.isShowing()) {
            MFSdk.dialog.dismiss();
        }
    }

    @Override
    public void onFailure(int code, String message) {
        mfSdk.LoginFail(code, message);
    }
}
