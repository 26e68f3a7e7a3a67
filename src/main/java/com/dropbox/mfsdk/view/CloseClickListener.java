/*
 * Handles the back button of the payment web view: it dismisses the payment dialog, hides the
 * shared progress dialog if it is showing, and reports a failure to the SDK listener.
 */
package com.dropbox.mfsdk.view;

import android.view.View;

import com.dropbox.mfsdk.MFSdk;

class CloseClickListener implements View.OnClickListener {

        final PaymentWebView payView;

        CloseClickListener(PaymentWebView payView) {
            this.payView = payView;
        }

        @Override
        public void onClick(View v) {
            payView.dialog.dismiss();
            if (MFSdk.mProgressDialog.isShowing()) {
                MFSdk.mProgressDialog.dismiss();
            }
            MFSdk.mfContext.listener.onFaild(3, 208, "fail");
        }
    }
