/** Stand-in for Facebook's AppEventsLogger: logs app activation and events instead of sending them. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Only writes each call to the log, unlike Facebook's logger, which records and uploads app
 * events.
 */
public class AppEventsLogger {

    private static final String TAG = "Facebook";

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp: " + context);
    }

    public static void deactivateApp(Context context, String applicationId) {
        Log.i(TAG, "deactivateApp: " + applicationId);
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        Log.i(TAG, "newLogger: " + applicationId);
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent: " + eventName + " (app " + applicationId + ")");
    }
}
