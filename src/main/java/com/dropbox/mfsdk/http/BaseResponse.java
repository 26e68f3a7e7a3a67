package com.dropbox.mfsdk.http;

/**
 * The server's answer envelope: {"messageCode":..,"message":..,"data":..}.
 */
public class BaseResponse {
    public static final int SUCCESS = 10000;

    public int messageCode;
    public String message;
}
