/** Stand-in for DataEye's DCAgent crash reporting: logs the error instead of uploading it. */
package com.dataeye;

import android.util.Log;

public final class DCAgent {

    private DCAgent() {
    }

    public static void reportError(String tag, String error) {
        Log.e("DataEye", "reportError: " + tag + ": " + error);
    }
}
