/*
 * Writes debug messages to logcat under the tag MFSDK.
 */
package com.dropbox.mfsdk.log;

import android.util.Log;

public class DebugLog {
    public static void log(String msg) {
        Log.d("MFSDK", msg);
    }
}
