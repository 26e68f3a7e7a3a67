package com.dropbox.mfsdk.fcm;

import android.content.Context;

import com.dropbox.mfsdk.log.DebugLog;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * The device's push token, sent with the auto login; null while the push service has none.
 */
public class FcmPush {
    private static String token;

    public static void init(Context context) {
        token = FirebaseInstanceId.getInstance().getToken();
        DebugLog.log("fcm token for " + context.getPackageName() + ": " + token);
    }

    public static String getToken() {
        if (token == null) {
            token = FirebaseInstanceId.getInstance().getToken();
        }
        return token;
    }
}
