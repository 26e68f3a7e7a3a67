/*
 * Main login screen inside FloatDialog. It prefills the fields from a saved encrypted account and
 * applies the optional visitor and FB icons. Sign-up and forgot-password swap in their own
 * screens, and the visitor and FB buttons start those logins through MFSdk. The login button
 * either recognises a marker password or sends a password login whose LoginCallback reads the
 * account, password and dialog fields set here.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.ServerApi;
import com.dropbox.mfsdk.tracking.EventTracker;
import com.dropbox.mfsdk.utils.PreferenceStore;
import com.dropbox.mfsdk.utils.CryptoUtils;

public class LoginView extends LinearLayout implements View.OnClickListener {
	/**
	 * Opens the "info" preferences file, which MPermissionsActivity and WebBackListener also
	 * write. Here sharep holds the saved account and sharep1 the password.
	 */
	SharedPreferences prefs;
	private EditText accountInput;
	private int closeButtonId;
	private View contentView;
	Context context;
	FloatDialog dialog;
	private int fbButtonId;
	private int forgotPasswordButtonId = 0;
	private int loginButtonId;

	private EditText passwordInput;

	private int signUpButtonId = 0;
	private Resources resources;
	private String packageName;
	private int visitorButtonId;
	private TextView visitorButton;
	private int visitorIconResId;
	private int fbIconResId;
	private TextView fbButton;

	private TextView versionText;

	/**
	 * An icon ID of 0 keeps the layout's own icon; any other value must be a drawable ID.
	 */
	public LoginView(Context context, FloatDialog dialog, int visitorIconResId, int fbIconResId) {
		super(context);
		this.context = context;
		this.dialog = dialog;
		this.visitorIconResId = visitorIconResId;
		this.fbIconResId = fbIconResId;

		init();
	}

	/**
	 * 登录窗口初始化
	 */
	public void init() {
		resources = context.getResources();
		packageName = context.getPackageName();
		prefs = context.getSharedPreferences("info", Context.MODE_PRIVATE);

		accountManager = PreferenceStore.getInstance(MFSdk.mContext);

		
		signUpButtonId = resources.getIdentifier("sign_up", "id", packageName);
		forgotPasswordButtonId = resources.getIdentifier("forgot_psw", "id",
				packageName);
		loginButtonId = resources.getIdentifier("login", "id", packageName);
		contentView = LayoutInflater.from(context).inflate(
				resources.getIdentifier("mf_user_login_layout", "layout",
						packageName), this);

		accountInput = (EditText) contentView.findViewById(resources
				.getIdentifier("account", "id", packageName));
		passwordInput = (EditText) contentView.findViewById(resources
				.getIdentifier("password", "id", packageName));

    // Prefilling runs only when sharep holds a non-empty value.
    if (prefs.getString("sharep", "") != null && !prefs.getString("sharep", "").equals("")) {
			 
			String accountStr = prefs.getString("sharep","");
			String passwordStr = prefs.getString("sharep1","");
			String account = "";
			String apassword = "";
			 
			// Each value is stored as Base64 of encrypted UTF-8 bytes, so it is Base64-decoded,
			// decrypted with CryptoUtils and read back as UTF-8. setText runs only after both
			// values decode, so any failure leaves both fields empty.
			try {
				byte[] accountV = CryptoUtils.decrypt(Base64.decode(accountStr.getBytes("UTF-8"), Base64.DEFAULT));
				account = new String(accountV, "UTF-8");
				 
				byte[] passwordV = CryptoUtils.decrypt(Base64.decode(passwordStr.getBytes("UTF-8"), Base64.DEFAULT));
				apassword = new String(passwordV, "UTF-8");
				 
				accountInput .setText(account);
				passwordInput .setText(apassword);
		  
			} catch (Exception e) { 
			}
		 
		}
		
		visitorButtonId = resources.getIdentifier("account_login_visitor", "id",
				packageName);
		visitorButton = (TextView) this.findViewById(visitorButtonId);
		// 0 means no custom icon was given. The drawable goes in the top slot, above the label, at
		// its intrinsic size.
		if(visitorIconResId != 0) {
			Drawable drawable = getResources().getDrawable(visitorIconResId);
			visitorButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}
		

		fbButtonId = resources.getIdentifier("account_login_fb", "id",
				packageName);
		fbButton = (TextView) this.findViewById(fbButtonId);
		if(fbIconResId != 0) {
			Drawable drawable = getResources().getDrawable(fbIconResId);
			fbButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}
		
		versionText = (TextView) this.findViewById(resources.getIdentifier("version", "id",
				packageName));
		versionText.setText("3.0.5");
		// All five buttons share this onClick, which tells them apart by id.
		contentView.findViewById(signUpButtonId).setOnClickListener(this);
		contentView.findViewById(forgotPasswordButtonId)
				.setOnClickListener(this);
		contentView.findViewById(loginButtonId).setOnClickListener(this);
		contentView.findViewById(visitorButtonId).setOnClickListener(this);
		contentView.findViewById(fbButtonId).setOnClickListener(this);

	}

	/**
	 * Filled on the login click and read by LoginCallback, which saves the account once login
	 * succeeds.
	 */
	String account = "";
	String password = "";
	String cryptoKey = "CRYPTO_KEY_PLACEHOLDER";
	PreferenceStore accountManager;

	@Override
	public void onClick(View v) {
		if (v.getId() == signUpButtonId) {
			// Tracking state is reset before the sign-up, FB and visitor flows, but not before a
			// password login.
			EventTracker.getInstance().reset();
			dialog.showView(new RegisterView(getContext(), dialog));
		} else if (v.getId() == forgotPasswordButtonId) {
			dialog.showView(new ForgotPasswordView(getContext(), dialog));
		} else if (v.getId() == closeButtonId) {
			if (dialog != null) {
				dialog.dismiss();
			}
		} else if (v.getId() == loginButtonId) {
			account = accountInput.getText().toString();
			password = passwordInput.getText().toString();
			// FbLoginCallback saves FB_LOGIN_PASSWORD as the password, so a prefilled FB account
			// restarts the FB login instead of sending the marker to the server.
			// TRY_LOGIN_PASSWORD likewise routes to the trial login.
			if ("FB_LOGIN_PASSWORD".equals(password)) {
				MFSdk.getInstance().Login(context, MFSdk.MF_FACEBOOK_LOGIN);
			} else if ("TRY_LOGIN_PASSWORD".equals(password)) {
				dialog.dismiss();
				MFSdk.getInstance().Login(context,
						MFSdk.MF_TRY_LOGIN);
			} else {
				ServerApi.login(account, password,
						new LoginCallback(this));
			}
		} else if (v.getId() == fbButtonId) {
			EventTracker.getInstance().reset();
			MFSdk.getInstance().Login(context, MFSdk.MF_FACEBOOK_LOGIN);
		} else if (v.getId() == visitorButtonId) {
			dialog.dismiss();
			EventTracker.getInstance().reset();
			MFSdk.getInstance().Login(context, MFSdk.MF_TRY_LOGIN);
		}
	}
}
