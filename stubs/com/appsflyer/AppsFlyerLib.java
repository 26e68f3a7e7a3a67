/** Stand-in for the AppsFlyer tracking SDK: logs tracking calls instead of sending them. */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each call only logs under the AppsFlyer tag, while the real SDK sends events to its servers.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Application application, String devKey) {
        Log.i(TAG, "startTracking: " + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        Log.i(TAG, "trackEvent: " + eventName + " " + values);
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId: " + id);
    }
}
