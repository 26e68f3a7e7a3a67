/** Stand-in for NoHttp's Logger: switches request logging on or off and sets its tag. */
package com.yolanda.nohttp;

import android.util.Log;

public final class Logger {

    private static volatile boolean debug;
    private static volatile String tag = "NoHttp";

    private Logger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    /** Logs the message under the current tag when debug is on. */
    public static void d(String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
