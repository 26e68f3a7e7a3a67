/*
 * Dialog button handler that asks its MPermissionsActivity to open the app settings screen,
 * ignoring which button was pressed.
 */
package com.dropbox.mfsdk.view;

import android.content.DialogInterface;

class RetryClickListener implements android.content.DialogInterface.OnClickListener {

    final MPermissionsActivity activity;

    RetryClickListener(MPermissionsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.openAppSettings();
    }
}
