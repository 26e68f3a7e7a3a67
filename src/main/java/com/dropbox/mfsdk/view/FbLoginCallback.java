/*
 * Completes an FB login. On success it saves the returned token and the account, using the fixed
 * FB_LOGIN_PASSWORD marker as its password, tracks a registration for new accounts and starts
 * AutoLogin. On failure it reports to MFSdk.LoginFail.
 */
package com.dropbox.mfsdk.view;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.bean.LoginResult;
import com.dropbox.mfsdk.http.Callback;
import com.dropbox.mfsdk.tracking.EventTracker;
import com.dropbox.mfsdk.utils.LoginStore;
import com.dropbox.mfsdk.utils.PreferenceStore;

class FbLoginCallback extends Callback<LoginResult> {
	final String username;
	final FacebookWebView.JsBridge bridge;

	FbLoginCallback(FacebookWebView.JsBridge bridge, String username) {
		this.bridge = bridge;
		this.username = username;
	}

	@Override
	public void onSuccess(LoginResult result) {
		 				
		  PreferenceStore.getInstance(bridge.outer.getContext()).put("token",
                  result.token + "");
		  // LoginView recognises this marker password and sends such an account to the FB flow
		  // instead of a password login.
		  LoginStore.saveAccount(bridge.outer.context,username, "FB_LOGIN_PASSWORD");
		  // An isNew value of 1 marks an account the server has just created.
		  if(result.isNew==1){
			  EventTracker.getInstance().trackRegistration(bridge.outer.context);
		  }
		MFSdk.getInstance().AutoLogin(bridge.outer.getContext(),null);
	}

	@Override
	public void onFailure(int code, String message) {
		MFSdk.getInstance().LoginFail(code, message);
	}
}
