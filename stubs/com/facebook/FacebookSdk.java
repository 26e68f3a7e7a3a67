/** Stand-in for the Facebook SDK entry point: only logs initialization. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.i("Facebook", "sdkInitialize: " + context);
    }
}
