/*
 * Reset-password screen shown inside FloatDialog. The back button swaps in a new LoginView. The
 * send button posts the typed email through ServerApi.forgotPassword, and the
 * ForgotPasswordCallback it creates reads this view's fields.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.ServerApi;

public class ForgotPasswordView extends LinearLayout implements View.OnClickListener {

	private int backButtonId;

	private View contentView;

	private int findPasswordButtonId;
	private Context context;
	/**
	 * dialog, resources and packageName are package-private because ForgotPasswordCallback reads
	 * them directly.
	 */
	FloatDialog dialog;
	private EditText emailInput;
	Resources resources;
	String packageName;

	public ForgotPasswordView(Context context, FloatDialog dialog) {
		super(context);
		this.context = context;
		this.dialog = dialog;
		init();
	}

	public void init() {
		resources = context.getResources();
		packageName = context.getPackageName();
		// IDs are resolved by name at run time, so mf_forgot_password_layout must define views
		// named find_psw, back and email.
		findPasswordButtonId = resources.getIdentifier("find_psw", "id",
				packageName);
		backButtonId = resources.getIdentifier("back", "id",
				packageName);
		// Passing this as the root attaches the layout to this view and returns this view, so
		// contentView is this.
		contentView = LayoutInflater.from(context).inflate(
				resources.getIdentifier("mf_forgot_password_layout", "layout",
						packageName), this);
		emailInput =(EditText) contentView
				.findViewById(resources.getIdentifier("email", "id",
						packageName));
		contentView.findViewById(backButtonId)
				.setOnClickListener(this);
		contentView.findViewById(findPasswordButtonId)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == backButtonId) {
			dialog.showView(new LoginView(getContext(), dialog,MFSdk.getInstance().getVisiterIconResId(),MFSdk.getInstance().getFbIconResId()));
		} else if (v.getId() == findPasswordButtonId) {
			// The email is sent as typed, with no check here, so an empty field still goes to the
			// server.
			ServerApi.forgotPassword(emailInput.getText().toString(),
					new ForgotPasswordCallback(this));
		}
	}
}
