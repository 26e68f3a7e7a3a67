package com.dropbox.mfsdk;

/**
 * When the auto login that follows a guest login fails, the login dialog opens again.
 */
class TryLoginListener implements IAutoLoginListener {
    final TryLoginCallback callback;

    TryLoginListener(TryLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError() {
        new AutoLoginErrorHandler(callback.mfSdk, MFSdk.MF_LOGIN, callback.context).onError();
    }
}
