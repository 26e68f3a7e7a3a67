/*
 * Holds SDK-wide settings: per-instance app and device identity plus the callback listener, and
 * static values such as the logged-in uuid, the last purchase amount, the shared cache and UI
 * flags.
 */
package com.dropbox.mfsdk;

import com.dropbox.mfsdk.utils.PreferenceStore;

public class GlobalConfig {
    public String deviceId;
    public String appId;
    public String appKey;
    public static String deviceType = "0";
    public IMFListenter listener;
    public static String facebookAppId="";
    public static String amount="0";
    public static String uuid = "";

    public static PreferenceStore cache;
    public static boolean floatShowing = false;
    public static boolean statisticsEnabled = true;
    public static boolean hideUiAfterCallback = true;

}
