/*
 * Builds each REST endpoint URL by appending a fixed path to one shared static base URL. The base
 * starts as the production host. setDebug(true) and setChessClass(true) replace it with fixed
 * hosts, and HostResponseListener replaces it with whichever discovered host answered first. Each
 * getter reads baseUrl at call time, so whichever setter ran last decides the host of every later
 * URL.
 */
package com.dropbox.mfsdk.request;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.file.AssetFileReader;

public class RemoteRequestUrl {

    /**
     * ServerHostLoader reads this flag; when it is true, host probing is skipped and
     * ServerApi.requestSvm runs against the current base URL.
     */
    public static boolean IsDebug = false; // 开发环境

    public static boolean IsChessClass = false;
    public static String FB_Page;
    public static String User_Center;
    public static String Customer;

    public static void setDebug(boolean debug) {
        IsDebug = debug;
        // Passing false only clears the flag; baseUrl keeps whatever host it held before.
        if (IsDebug) {
            baseUrl = "https://staging.example";
        }
    }

    public static void setChessClass(boolean isChessClass) {
        IsChessClass = isChessClass;
        if (IsChessClass) {
            baseUrl = "https://board.example";

        }

    }

    // 正式环境
    private static String baseUrl = "https://prod.example";


    /**
     * Package-private, so only code in the request package, HostResponseListener here, can install
     * a discovered host.
     */
    static void setBaseUrl(String baseUrl) {
        RemoteRequestUrl.baseUrl = baseUrl;
    }

    /**
     * 获取服务器地址
     */
    public static final String GetSVM() {
        return baseUrl + "/rest/v2/svm/nosign";
    }

    /**
     * 获取配置信息
     */
    public static final String GetConfig() {
        return baseUrl + "/rest/v2/config";
    }

    /**
     * 注册
     */
    public static final String Register() {
        return baseUrl + "/rest/v2/passport/signup";
    }

    /**
     * 登录地址
     */
    public static final String Login() {
        return baseUrl + "/rest/v2/passport/signin";
    }

    /**
     * 忘记密码地址
     */
    public static final String ForgotPassword() {
        return baseUrl + "/rest/v2/passport/reset";
    }

    /**
     * 自动登录
     */
    public static final String AutoLogin() {
        // Returns the bare API root with its trailing slash; no further path is appended.
        return baseUrl + "/rest/v2/";
    }

    /**
     * 试玩登录
     */
    public static final String TryLogin() {
        return baseUrl + "/rest/v2/passport/try";
    }

    /**
     * FB登录
     */
    public static final String FBLogin() {
        return baseUrl + "/rest/v2/passport/facebook";
    }

    /**
     * 创建订单接口
     */
    public static final String GetOrder() {
        return baseUrl + "/rest/v2/order/id";
    }

    /**
     * 支付方式
     */
    public static final String PayCenter() {
        return baseUrl + "/rest/v2/pay";
    }

    public static final String Mol() {
        return baseUrl + "/rest/v2/pay/mol";
    }

    /**
     * 谷歌支付通知
     */
    public static final String GPGPNotify() {
        return baseUrl + "/rest/v2/pay/notify/GooglePlay";
    }

    /**
     * 亚马逊支付通知
     */
    public static final String AmazonNotify() {
        return baseUrl + "/rest/v2/pay/notify/Amazon";
    }

    /**
     * 获取谷歌订单号
     */
    public static final String GetGPOrder() {
        return baseUrl + "/rest/v2/order/create";
    }

    /**
     * 上传日志接口
     */
    public static final String Log() {
        return baseUrl + "/rest/v2/log/android";
    }

    /**
     * FB登录页地址
     */
    public static final String JSFB() {
        return baseUrl + "/mobile/v1/passport/facebook";
    }

    /**
     * 登录页面icon接口
     */
    public static final String FloatInfo() {
        return baseUrl + "/mobile/v1/icon";
    }

    public static final String UpdataUrl() {
        return baseUrl + "/mobile/v1/notice";
    }

    public static final String EventLog() {
        // Unlike the other endpoints, this one ignores baseUrl. It takes its host from the
        // stats.txt asset, which is read again on each call through MFSdk.mContext.
        return AssetFileReader.readAsset(MFSdk.mContext, "stats.txt") + "/api/platform/event";
    }

}
