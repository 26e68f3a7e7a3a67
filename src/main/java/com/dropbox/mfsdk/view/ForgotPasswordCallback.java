/*
 * Handles the password-reset reply. On success it shows the mf_send_email_success string and
 * returns the dialog to a new LoginView; on failure it shows the server's message.
 */
package com.dropbox.mfsdk.view;

import android.widget.Toast;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.http.Callback;

class ForgotPasswordCallback extends Callback<String> {
	final ForgotPasswordView parent;

	ForgotPasswordCallback(ForgotPasswordView forgotPasswordView) {
		this.parent = forgotPasswordView;
	}

	@Override
	public void onSuccess(String result) {
		Toast.makeText(
				parent.getContext(),
				parent.resources.getIdentifier("mf_send_email_success",
						"string", parent.packageName), Toast.LENGTH_LONG)
				.show();
		parent.dialog.showView(new LoginView(parent.getContext(),
				parent.dialog,MFSdk.getInstance().getVisiterIconResId(),MFSdk.getInstance().getFbIconResId()));
	}

	@Override
	public void onFailure(int code, String message) {
		// Concatenating with "" turns a null message into the text "null" rather than passing
		// null.
		Toast.makeText(parent.getContext(), "" + message, Toast.LENGTH_LONG)
				.show();
	}
}
