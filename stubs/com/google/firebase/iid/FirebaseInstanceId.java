/** Stand-in for Firebase's FirebaseInstanceId: there is no push service here, so no token. */
package com.google.firebase.iid;

import android.util.Log;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        Log.i("Firebase", "getToken: no push service, no token");
        return null;
    }
}
