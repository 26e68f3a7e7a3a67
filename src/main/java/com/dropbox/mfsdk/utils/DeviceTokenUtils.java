package com.dropbox.mfsdk.utils;

import android.content.Context;

import java.security.MessageDigest;

/**
 * The guest login's device token: a digest of the device id and the app's package.
 */
public class DeviceTokenUtils {
    public static String getDeviceToken(Context context) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] digest = md.digest((DeviceUtils.getDeviceId(context) + context.getPackageName()).getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
