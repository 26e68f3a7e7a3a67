/** Stand-in for NoHttp's Request: url, method, form parameters and timeouts of one HTTP call. */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {

    final String url;
    final RequestMethod method;
    final int connectTimeout;
    final int readTimeout;
    final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url, RequestMethod method, int connectTimeout, int readTimeout) {
        this.url = url;
        this.method = method;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public void add(Map<String, String> params) {
        this.params.putAll(params);
    }

    /** Turns the response body into the request's result. */
    protected abstract T parse(byte[] body);
}
