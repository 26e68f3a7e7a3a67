/*
 * Races a GET to every candidate host and adopts the first one that answers. ServerHostLoader
 * passes each request's list index as what, so onSucceed maps the reply back to hostList. It then
 * points RemoteRequestUrl at that host, caches the returned JSON list under HOST_CACHE, stops the
 * shared queue and moves on to ServerApi.requestSvm. Each failure raises the shared failCount, and
 * once every host has failed the whole fetch is retried after five seconds.
 */
package com.dropbox.mfsdk.request;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dropbox.mfsdk.GlobalConfig;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.ServerApi;
import com.dropbox.mfsdk.log.DebugLog;
import com.dropbox.mfsdk.network.NetworkChecker;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

final class HostResponseListener implements OnResponseListener<String> {
    final RequestQueue queue;

    HostResponseListener(RequestQueue requestQueue) {
        this.queue = requestQueue;
    }

    @Override
    public void onStart(int what) {
       if (MFSdk.mProgressDialog != null&&!MFSdk.mProgressDialog.isShowing()) {

    	   MFSdk.mProgressDialog.show();
        }
    }
    @Override
    public void onSucceed(int what, Response<String> response) {
        try {
            // what is the index given to requestQueue.add, so what 2 selects hostList.get(2), the
            // host that sent this reply.
            String host = ServerHostLoader.hostList.get(what);
            RemoteRequestUrl.setBaseUrl(host);
            JSONArray array = JSON.parseArray(response.get());
            GlobalConfig.cache.put("HOST_CACHE", array);
            DebugLog.log("U:" + host);
        } catch (Exception e) {
        }
        // Cancelling the remaining requests keeps slower hosts from replacing the base URL just
        // set. This runs even when the parsing above threw.
        queue.cancelAll();
        queue.stop();
        ServerApi.requestSvm();
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (MFSdk.mProgressDialog != null&&NetworkChecker.getInstance().isConnected()) {

         	   MFSdk.mProgressDialog.dismiss();
        }
        ServerHostLoader.failCount++;
        // Equality means each listed host has failed once; with three hosts, the third failure
        // triggers the delayed retry.
        if (ServerHostLoader.failCount == ServerHostLoader.hostList.size()) {
            queue.stop();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ServerHostLoader.fetchServerList();
                }
            }, 5000);
        }
    }

    @Override
    public void onFinish(int what) {
        if (MFSdk.mProgressDialog != null&&NetworkChecker.getInstance().isConnected()) {
      	   MFSdk.mProgressDialog.dismiss();
        }
    }
}
