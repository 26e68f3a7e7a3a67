/*
 * A lazily created singleton, so every request shares one NoHttp queue. isConnected also decides
 * whether ProgressResponseListener dismisses the progress dialog.
 */
package com.dropbox.mfsdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dropbox.mfsdk.MFSdk;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * Runs the SDK's server calls through one request queue.
 */
public class NetworkChecker {
    private static NetworkChecker instance;
    /**
     * A NoHttp queue that runs up to three requests at once; later ones wait.
     */
    private final RequestQueue queue = NoHttp.newRequestQueue(3);

    public static synchronized NetworkChecker getInstance() {
        if (instance == null) {
            instance = new NetworkChecker();
        }
        return instance;
    }

    /**
     * what is passed back to the listener's callbacks, so one listener can tell requests apart.
     */
    public <T> void execute(int what, Request<T> request, OnResponseListener<T> listener) {
        queue.add(what, request, listener);
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MFSdk.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null answer means no network is active, which counts as disconnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
