/*
 * The device identity used for DeviceTokenUtils' guest token, and the app's version name.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    /**
     * ANDROID_ID, or, where the device has none, an id made once and kept.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A fallback UUID is saved in preferences "mf_device" under "device_id" and reused later,
        // so the guest token stays the same across launches.
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("mf_device", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
