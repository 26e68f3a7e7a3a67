/*
 * Handles the server reply to a registration request sent by RegisterView. On success it stores
 * the token, tracks the registration, saves the account and password, and starts auto-login. On
 * failure it reports to the SDK and shows the message in a toast.
 */
package com.dropbox.mfsdk.view;

import android.widget.Toast;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.bean.LoginResult;
import com.dropbox.mfsdk.tracking.EventTracker;
import com.dropbox.mfsdk.http.Callback;
import com.dropbox.mfsdk.utils.LoginStore;
import com.dropbox.mfsdk.utils.PreferenceStore;

class RegisterCallback extends Callback<LoginResult> {
    
    final RegisterView registerView;
    
    RegisterCallback(RegisterView registerView) {
        this.registerView = registerView;
    }
    
    @Override
    public void onSuccess(LoginResult t) {
        // Concatenating with "" stores the text "null" when the token is null, instead of failing.
        PreferenceStore.getInstance(registerView.getContext()).put("token", "" + t.token);
        EventTracker.getInstance().trackRegistration(registerView.context);
        // Uses the values RegisterView captured when sign-up was clicked, not the current text of
        // the fields.
        LoginStore.saveAccount(registerView.context, registerView.account, registerView.password);
        MFSdk.getInstance().AutoLogin(registerView.getContext(), null);
    }
    
    @Override
    public void onFailure(int code, String msg) {
        MFSdk.getInstance().LoginFail(code, msg);
        Toast.makeText(registerView.getContext(), "" + msg, Toast.LENGTH_LONG).show();
    }
}
