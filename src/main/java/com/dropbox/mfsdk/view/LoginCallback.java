/*
 * Handles a password-login reply. On success it saves the token, closes the dialog, stores the
 * account and password through LoginStore, and hands off to AutoLogin. On failure it reports to
 * MFSdk.LoginFail and shows either the server's message or the mf_net_exception string.
 */
package com.dropbox.mfsdk.view;

import android.widget.Toast;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.bean.LoginResult;
import com.dropbox.mfsdk.http.Callback;
import com.dropbox.mfsdk.utils.LoginStore;
import com.dropbox.mfsdk.utils.PreferenceStore;
import com.dropbox.mfsdk.utils.ResourceLookup;

class LoginCallback extends Callback<LoginResult> {
	final LoginView parent;

	LoginCallback(LoginView loginView) {
		this.parent = loginView;
	}

	@Override
	public void onSuccess(LoginResult result) {

		PreferenceStore.getInstance(parent.getContext()).put("token",result.token + "");
		 parent.dialog.dismiss();
		 // Uses the account and password that LoginView captured when login was clicked, not the
		 // current field text.
		 LoginStore.saveAccount(parent.context,parent.account, parent.password);
		
		 MFSdk.getInstance().AutoLogin(parent.getContext(),null);
	}

	@Override
	public void onFailure(int code, String message) {

		MFSdk.getInstance().LoginFail(code, message);
		
		// A null message means there is no server text, so the localized network-error string is
		// shown instead.
		if(message == null) {
			String errorMessage = ResourceLookup.getStringByName(parent.context, "mf_net_exception");
			Toast.makeText(parent.getContext(), errorMessage, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(parent.getContext(), "" + message, Toast.LENGTH_LONG)
			.show();
		}
	}
}
