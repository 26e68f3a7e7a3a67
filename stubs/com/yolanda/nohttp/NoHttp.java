/** Stand-in for NoHttp's entry point: global timeouts, string requests and request queues. */
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.nio.charset.StandardCharsets;

public final class NoHttp {

    private static volatile int connectTimeout = 10000;
    private static volatile int readTimeout = 10000;

    private NoHttp() {
    }

    public static void initialize(Context context, Config config) {
        connectTimeout = config.connectTimeout;
        readTimeout = config.readTimeout;
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method, connectTimeout, readTimeout) {
            @Override
            protected String parse(byte[] body) {
                return new String(body, StandardCharsets.UTF_8);
            }
        };
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    public static class Config {
        private int connectTimeout = 10000;
        private int readTimeout = 10000;

        public Config setConnectTimeout(int ms) {
            connectTimeout = ms;
            return this;
        }

        public Config setReadTimeout(int ms) {
            readTimeout = ms;
            return this;
        }
    }
}
