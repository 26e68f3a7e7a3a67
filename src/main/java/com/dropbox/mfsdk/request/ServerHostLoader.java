/*
 * Starts host discovery. In production mode it probes /api/servers on every known host at once and
 * lets HostResponseListener adopt the first one to answer. Debug and chess modes skip probing and
 * go straight to ServerApi.requestSvm.
 */
package com.dropbox.mfsdk.request;

import com.dropbox.mfsdk.GlobalConfig;
import com.dropbox.mfsdk.ServerApi;
import com.dropbox.mfsdk.log.DebugLog;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.util.List;

public class ServerHostLoader {

    static List<String> hostList = new DefaultHostList();
    static int failCount = 0;

    public static void fetchServerList() {
        // Reset on each round, so a retry scheduled by HostResponseListener counts failures from
        // zero again.
        failCount = 0;
        if (!RemoteRequestUrl.IsDebug) {
            if (!RemoteRequestUrl.IsChessClass) {
                // A list cached by an earlier successful probe replaces the current one; with no
                // cache, the default or previously used list stays.
                List<String> cachedHosts = (List<String>) GlobalConfig.cache.get("HOST_CACHE");
                if (cachedHosts != null) {
                    hostList = cachedHosts;
                }
            } else {
                ServerApi.requestSvm();
                return;
            }

        } else {
            ServerApi.requestSvm();
            return;
        }
        // One worker per host lets all probes run in parallel, and index i becomes the request's
        // what.
        RequestQueue requestQueue = NoHttp.newRequestQueue(hostList.size());
        for (int i = 0; i < hostList.size(); i++) {
            String host = hostList.get(i);
            DebugLog.log("-" + host);
            Request<String> request = NoHttp.createStringRequest(host + "/api/servers", RequestMethod.GET);
            requestQueue.add(i, request, new HostResponseListener(requestQueue));
        }
    }

}
