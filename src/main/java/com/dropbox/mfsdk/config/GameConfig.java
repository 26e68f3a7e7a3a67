package com.dropbox.mfsdk.config;

/**
 * The game's channel and the server's update notice; never null.
 */
public class GameConfig {
    public static String channel = "";
    public static String forceUpdateInfo = "";
    public static String notice = "";
    public static String url = "";
}
