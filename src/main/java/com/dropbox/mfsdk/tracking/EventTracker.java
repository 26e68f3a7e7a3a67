/*
 * A login session runs through startSession, optionally reset, and then trackLogin; registration,
 * purchase and named events go out at once. AppsFlyer gets every event. Firebase gets them only
 * once firebaseAnalytics is set, and Facebook gets only registrations.
 */
package com.dropbox.mfsdk.tracking;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AFInAppParameterType;
import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.GlobalConfig;
import com.dropbox.mfsdk.MFSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the SDK's events to the analytics services. A login session starts when the game asks
 * for a login and restarts when the player picks another way in; the login event carries its
 * length.
 */
public class EventTracker {
    /**
     * Set from outside. While it is null, logFirebase skips Firebase and the other services still
     * get the event.
     */
    public static FirebaseAnalytics firebaseAnalytics;
    private static EventTracker instance;
    /**
     * Zero means no session is running.
     */
    private long sessionStart = 0;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /**
     * Keeps the start of a session already running, so a second login request doesn't shorten the
     * measured time.
     */
    public void startSession() {
        if (sessionStart == 0) {
            sessionStart = System.currentTimeMillis();
        }
    }

    /**
     * Unlike startSession, this always restarts the clock.
     */
    public void reset() {
        sessionStart = System.currentTimeMillis();
    }

    public void track(Context context, String eventName) {
        AppsFlyerLib.getInstance().trackEvent(context, eventName, null);
        logFirebase(eventName, null);
    }

    public void trackLogin() {
        Bundle params = new Bundle();
        // Whole seconds by integer division: a session started at 10,000 ms and ended at 73,500 ms
        // gives 63. With no session, the value is 0.
        params.putLong("session_seconds", sessionStart == 0 ? 0 : (System.currentTimeMillis() - sessionStart) / 1000);
        // Cleared so the next startSession begins a fresh session.
        sessionStart = 0;
        AppsFlyerLib.getInstance().trackEvent(MFSdk.mContext, AFInAppEventType.LOGIN, null);
        logFirebase(FirebaseAnalytics.Event.LOGIN, params);
    }

    public void trackRegistration(Context context) {
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, null);
        AppEventsLogger.newLogger(context, GlobalConfig.facebookAppId).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
        logFirebase(FirebaseAnalytics.Event.SIGN_UP, null);
    }

    /**
     * The amount goes to AppsFlyer as revenue and to Firebase as value, each with the order id; no
     * currency is sent.
     */
    public void trackPurchase(String orderId, double amount) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put(AFInAppParameterType.REVENUE, amount);
        values.put(AFInAppParameterType.ORDER_ID, orderId);
        AppsFlyerLib.getInstance().trackEvent(MFSdk.mContext, AFInAppEventType.PURCHASE, values);
        Bundle params = new Bundle();
        params.putDouble(FirebaseAnalytics.Param.VALUE, amount);
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
        logFirebase(FirebaseAnalytics.Event.PURCHASE, params);
    }

    private void logFirebase(String name, Bundle params) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(name, params);
        }
    }
}
