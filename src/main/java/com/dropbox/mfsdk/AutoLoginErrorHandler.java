/*
 * Picks the fallback UI after a failed auto-login, based on the login type captured at
 * construction: the center login dialog, a permission check followed by login, or the full-screen
 * dialog.
 */
package com.dropbox.mfsdk;

import android.content.Context;

import com.dropbox.mfsdk.utils.ResourceLookup;

class AutoLoginErrorHandler implements IAutoLoginListener {
    final MFSdk mfSdk;
    final int loginType;
    final Context context;

    AutoLoginErrorHandler(MFSdk mfSdk, int loginType, Context context) {
        this.mfSdk = mfSdk;
        this.loginType = loginType;
        this.context = context;
    }

    @Override
    public void onError() {
        switch (loginType) {
            case MFSdk.MF_LOGIN:
                // Custom icons are used only when both ids are non-zero. Otherwise both default
                // drawables are looked up by name, so a single custom id is ignored.
                if (mfSdk.visiterIconResId!= 0 && mfSdk.fbIconResId != 0) {
                    mfSdk.showCenterDialog(context, mfSdk.visiterIconResId, mfSdk.fbIconResId);
                }else{
                mfSdk.showCenterDialog(context, ResourceLookup.getDrawableId(context, "mf_visitor_login"), ResourceLookup.getDrawableId(context, "mf_facebook_login"));
                }
                break;
            case MFSdk.MF_TRY_LOGIN:
                mfSdk.checkPermissionAndLogin(context);
                break;
            case MFSdk.MF_FACEBOOK_LOGIN:
                mfSdk.showFullScreenDialog(context);
                break;
        }
    }
}
