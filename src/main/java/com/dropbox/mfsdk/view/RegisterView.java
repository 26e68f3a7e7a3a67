/*
 * Shows the registration form inside a FloatDialog, finding its layout and view IDs by name at
 * runtime in the host app's resources. The back button swaps the dialog back to a LoginView.
 * Sign-up reads the four fields and a device token, then calls ServerApi.register with a
 * RegisterCallback. The account and password are kept in fields because that callback reads them
 * after the server answers.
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
import com.dropbox.mfsdk.utils.DeviceTokenUtils;

public class RegisterView extends LinearLayout implements android.view.View.OnClickListener {
    
    private EditText accountInput, passwordInput, rePasswordInput, emailInput;
    private String packageName;
    private Resources resources;
    /**
     * Resolved once in init and compared in onClick to tell the two buttons apart. getIdentifier
     * returns 0 for an unknown name.
     */
    private int backId, signUpId;
    private FloatDialog dialog;
    private View view;
    Context context;
    /**
     * Package-visible for RegisterCallback, and set only when sign-up is clicked.
     */
    String account, password;
    
    public RegisterView(Context context, FloatDialog dialog) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        init();
    }
    
    public void init() {
        resources = context.getResources();
        packageName = context.getPackageName();
        backId = resources.getIdentifier("back", "id", packageName);
        signUpId = resources.getIdentifier("sign_up", "id", packageName);
        // With this view as root, the layout is attached in place and the returned view is this
        // RegisterView.
        view = LayoutInflater.from(context).inflate(
                resources.getIdentifier("mf_register_layout", "layout", packageName),
                this);
        
        accountInput = (EditText) view.findViewById(resources.getIdentifier("account", "id",
                packageName));
        passwordInput = (EditText) view.findViewById(resources.getIdentifier("password", "id",
                packageName));
        rePasswordInput = (EditText) view.findViewById(resources.getIdentifier("re_password", "id",
                packageName));
        emailInput = (EditText) view.findViewById(resources.getIdentifier("email", "id",
                packageName));
        
        // Both buttons share this instance as their listener, so onClick dispatches on the clicked
        // view's id.
        view.findViewById(backId).setOnClickListener(this);
        view.findViewById(signUpId).setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View clicked) {
        
        if (clicked.getId() == backId) {
            
            dialog.showView(new LoginView(getContext(), dialog, MFSdk.getInstance()
                    .getVisiterIconResId(), MFSdk.getInstance().getFbIconResId()));
            
        } else if (clicked.getId() == signUpId) {
            account = accountInput.getText().toString();
            password = passwordInput.getText().toString();
            // The repeated password and the email are passed to ServerApi.register exactly as
            // entered.
            String rePassword = rePasswordInput.getText().toString();
            String email = emailInput.getText().toString();
            String deviceToken = null;
            // Any exception while reading the device token falls back to an empty string, so
            // registration still goes ahead.
            try {
                deviceToken = DeviceTokenUtils.getDeviceToken(clicked.getContext());
            } catch (Exception e) {
                deviceToken = "";
            }
            ServerApi.register(account, password, rePassword, email, deviceToken,
                    new RegisterCallback(this));
        }
        
    }
    
}
