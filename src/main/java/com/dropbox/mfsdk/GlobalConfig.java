package com.dropbox.mfsdk;

import com.dropbox.mfsdk.utils.PreferenceStore;

public class GlobalConfig {
    public String secret;
    public String appId;
    public String serverUrl;
    public static String deviceType = "0";
    public IMFListenter listener;
    public static String extraInfo="";
    public static String amount="0";
    public static String uuid = "";

    public static PreferenceStore cache;
    public static boolean floatShowing = false;
    public static boolean autoLoginEnabled = true;
    public static boolean hideUiAfterCallback = true;

}
