/*
 * Dialog button handler that finishes the MPermissionsActivity it was built with, whichever button
 * index is passed in.
 */
package com.dropbox.mfsdk.view;

import android.content.DialogInterface;

class FinishClickListener implements android.content.DialogInterface.OnClickListener {

    final MPermissionsActivity activity;

    FinishClickListener(MPermissionsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
