package com.dropbox.mfsdk.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's progress dialog, shown while a server call runs.
 */
public class LoadingDialog extends ProgressDialog {
    private LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog create(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        return dialog;
    }
}
