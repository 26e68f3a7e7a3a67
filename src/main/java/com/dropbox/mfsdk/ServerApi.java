/*
 * Builds and sends the SDK's backend requests through NoHttp, passing each to
 * NetworkChecker.execute with a numeric request id and a response listener that wraps the caller's
 * callback. Most requests put their fields in a map, sign it with Crypto.sign, then add the result
 * as "signature", so the signature covers only the fields added before it. Initialization chains
 * requestSvm, whose callback calls requestConfig, and both read the app id from MFSdk.mfContext,
 * which must already be set. The GET requests build their query strings by hand and carry no
 * signature.
 */
package com.dropbox.mfsdk;

import com.dropbox.mfsdk.fcm.FcmPush;
import com.dropbox.mfsdk.http.Callback;
import com.dropbox.mfsdk.http.FloatInfoResponseListener;
import com.dropbox.mfsdk.http.JsonResponseListener;
import com.dropbox.mfsdk.http.NotifyResponseListener;
import com.dropbox.mfsdk.http.StringResponseListener;
import com.dropbox.mfsdk.http.UpdateResponseListener;
import com.dropbox.mfsdk.log.DebugLog;
import com.dropbox.mfsdk.network.NetworkChecker;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.DeviceUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ServerApi{
    /**
     * Fetches the pay-rule data (request id 1), signed over app_id alone; SvmCallback caches it
     * and then calls requestConfig.
     */
    public static void requestSvm(){
        Map<String,String > params = new HashMap<>();
        params.put("app_id",MFSdk.mfContext.appId);
        String sign = Crypto.sign(params);
        params.put("signature",sign);
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.GetSVM(), RequestMethod.POST);
        request.add(params);
        NetworkChecker.getInstance().execute(1,request,new JsonResponseListener(new SvmCallback()));
    }

    /**
     * Fetches the SDK config (request id 2); ConfigCallback caches the result or retries after 5
     * seconds.
     */
    public static void requestConfig(){
        Map<String,String > params = new HashMap<>();
        params.put("app_id",MFSdk.mfContext.appId);
        String sign = Crypto.sign(params);
        params.put("signature",sign);
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.GetConfig(), RequestMethod.POST);
        request.add(params);
        NetworkChecker.getInstance().execute(2,request,new JsonResponseListener(new ConfigCallback()));
    }

    /**
     * Registers an account with the app and device ids. The password and its confirmation are both
     * sent as given, and request id 3 is shared with forgotPassword.
     */
    public static void register(String account, String password, String confirmPassword, String email, String deviceId, final Callback callback){
        Map<String,String > params = new HashMap<>();
        params.put("app_id",MFSdk.mfContext.appId);
        params.put("account",account);
        params.put("password",password);
        params.put("confirm_password",confirmPassword);
        params.put("email",email);
        params.put("device_id",deviceId);
        String sign = Crypto.sign(params);
        params.put("signature",sign);
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.Register(), RequestMethod.POST);
        request.add(params);
        NetworkChecker.getInstance().execute(3,request,new JsonResponseListener(callback));
    }

    /**
     * Signs only the email; unlike most requests here, it sends no app_id.
     */
    public static void forgotPassword(String email, final Callback callback){
        Map<String,String > params = new HashMap<>();
        params.put("email",email);
        String sign = Crypto.sign(params);
        params.put("signature",sign);
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.ForgotPassword(), RequestMethod.POST);
        request.add(params);
        NetworkChecker.getInstance().execute(3,request,new JsonResponseListener(callback));
    }

    /**
     * Password login, request id 5, with the callback wrapped in JsonResponseListener.
     */
    public static void login(String account, String password, final Callback callback){
        Map<String,String > params = new HashMap<>();
        params.put("app_id",MFSdk.mfContext.appId);
        params.put("account",account);
        params.put("password",password);
        String sign = Crypto.sign(params);
        params.put("signature",sign);
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.Login(), RequestMethod.POST);
        request.add(params);
        NetworkChecker.getInstance().execute(5,request,new JsonResponseListener(callback));
    }

    /**
     * Auto-login with the saved token alone, request id 6. The FCM token is read before signing
     * but added only when it is neither null nor empty.
     */
    public static void autoLogin(String token, final Callback callback){
        Map<String,String> params = new HashMap<>();
        params.put("token",token);
        String fcmToken = FcmPush.getToken();
        String sign = Crypto.sign(params);
        params.put("signature",sign);
        // fcm_token is sent outside of the signed parameters
        if(fcmToken !=null && !fcmToken.equals("")){
            params.put("fcm_token",fcmToken);
        }
        DebugLog.log("fcm=====|"+fcmToken);
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.AutoLogin(), RequestMethod.POST);
        request.add(params);
        NetworkChecker.getInstance().execute(6,request,new JsonResponseListener(callback));
    }
    /**
     * Guest login keyed by device id, request id 7.
     */
    public static void tryLogin(String device_id, final Callback callback){
        Map<String,String> params = new HashMap<>();
        params.put("app_id",MFSdk.mfContext.appId);
        params.put("device_id",device_id);
        String sign = Crypto.sign(params);
        params.put("signature",sign);

        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.TryLogin(), RequestMethod.POST);
        request.add(params);
        NetworkChecker.getInstance().execute(7,request,new JsonResponseListener(callback));
    }

    /**
     * Plain GET with no parameters or signature, request id 8.
     */
    public static void getOrder(final Callback callback){
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.GetOrder(), RequestMethod.GET);
        NetworkChecker.getInstance().execute(8,request,new JsonResponseListener(callback));
    }

    /**
     * Facebook login: the access token is sent in the account field together with app_id, request
     * id 70.
     */
    public static void fbLogin(String access_token, final Callback callback){
        Map<String,String> params = new HashMap<>();
        params.put("account",access_token);
        params.put("app_id",MFSdk.mfContext.appId);

        String sign = Crypto.sign(params);
        params.put("signature",sign);

        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.FBLogin(), RequestMethod.POST);
        request.add(params);
        NetworkChecker.getInstance().execute(70,request,new JsonResponseListener(callback));
    }

    /**
     * Reports a Google Play purchase for server validation. The purchase JSON, its signature and
     * the SDK order id are signed together with app_id, and the reply goes through
     * NotifyResponseListener; the notify callbacks in this package compare it with "ok".
     */
    public static void gpNotify(String originalJson, String signatures, String order_id, final Callback callback){
        Map<String,String> params = new HashMap<>();
        params.put("originalJson",originalJson);
        params.put("signatures",signatures);
        params.put("order_id",order_id);
        params.put("app_id",MFSdk.mfContext.appId);

        String sign = Crypto.sign(params);
        params.put("signature",sign);

        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.GPGPNotify(), RequestMethod.POST);
        request.add(params);
        NetworkChecker.getInstance().execute(9,request,new NotifyResponseListener(callback));
    }

    /**
     * Amazon receipt notification: signs user, receiptId and orderId without app_id, and shares
     * request id 9 and the notify listener with gpNotify.
     */
    public static void amazonNotify(String user, String receiptId, String order_id, final Callback callback){
        Map<String,String> params = new HashMap<>();
        params.put("user",user);
        params.put("receiptId",receiptId);
        params.put("orderId",order_id);

        String sign = Crypto.sign(params);
        params.put("signature",sign);

        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.AmazonNotify(), RequestMethod.POST);
        request.add(params);
        NetworkChecker.getInstance().execute(9,request,new NotifyResponseListener(callback));
    }


    /**
     * Same endpoint and fields as gpNotify, but the reply goes through StringResponseListener
     * instead of NotifyResponseListener.
     */
    public static void gpNotifyHandled(String originalJson, String signatures, String order_id, final Callback callback){
        Map<String,String> params = new HashMap<>();
        params.put("originalJson",originalJson);
        params.put("signatures",signatures);
        params.put("order_id",order_id);
        params.put("app_id",MFSdk.mfContext.appId);

        String sign = Crypto.sign(params);
        params.put("signature",sign);

        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.GPGPNotify(), RequestMethod.POST);
        request.add(params);
        NetworkChecker.getInstance().execute(9,request,new StringResponseListener(callback));
    }

    /**
     * Requests a store order for a product with the caller's token and extInfo, signed over all
     * six fields, request id 10.
     */
    public static void getGpOrder(String uuid, String product_id, String token, String extInfo, final Callback callback){
        Map<String,String> params = new HashMap<>();
        params.put("uuid",uuid);
        params.put("product_id",product_id);
        params.put("device_type",GlobalConfig.deviceType);
        params.put("app_id",MFSdk.mfContext.appId);
        params.put("token",token);
        params.put("extInfo",extInfo);

        String sign = Crypto.sign(params);
        params.put("signature",sign);

        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.GetGPOrder(), RequestMethod.POST);
        request.add(params);
        NetworkChecker.getInstance().execute(10,request,new JsonResponseListener(callback));
    }

    /**
     * Uploads a purchase error. occurredTime is in epoch milliseconds and is sent under the key
     * occured_time as yyyy-MM-dd HH:mm:ss text in the device's default time zone.
     */
    public static void logPayError(String originalJson, String signatures, String order_id, long occurredTime, String errorDetail, final Callback callback){
        Map<String,String> params = new HashMap<>();
        params.put("originalJson",originalJson);
        params.put("signatures",signatures);
        params.put("order_id",order_id);
        params.put("error_detail",errorDetail);
        String timstr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(occurredTime));
        params.put("occured_time",timstr);
        params.put("app_id",MFSdk.mfContext.appId);

        String sign = Crypto.sign(params);
        params.put("signature",sign);

        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.Log(), RequestMethod.POST);
        request.add(params);
        NetworkChecker.getInstance().execute(11,request,new StringResponseListener(callback));
    }
    /**
     * Float-window info GET, request id 12, shared with getUpdate. The query is concatenated by
     * hand and nothing is signed.
     */
    public static void getFloatInfo(String token, final Callback callback){
        // For example, token abc, app id 7 and version 1.0 give the query
        // ?device_type=0&token=abc&app_id=7&version=1.0.
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.FloatInfo()
                +"?device_type=0&token="+ token +"&app_id="+ MFSdk.mfContext.appId+"&version="+
                DeviceUtils.getVersionName(MFSdk.mContext), RequestMethod.GET);
        NetworkChecker.getInstance().execute(12,request,new FloatInfoResponseListener(callback));
    }

    /**
     * Update-check GET with the same fixed device_type 0 and version name as getFloatInfo, but no
     * token.
     */
    public static void getUpdate(final Callback callback){
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.UpdataUrl()
                +"?device_type=0&app_id="+MFSdk.mfContext.appId+"&version="+
                DeviceUtils.getVersionName(MFSdk.mContext), RequestMethod.GET);
        NetworkChecker.getInstance().execute(12,request,new UpdateResponseListener(callback));
    }

    /**
     * Logs an analytics event. user_id, amount and ext are sent only when non-null, so the
     * signature covers exactly the fields present.
     */
    public static void logEvent(String appId, String event_name, String user_id, String amount, String ext){
        Map<String,String> params = new HashMap<>();
        params.put("app_id",appId);
        // The first put may store null; this check then replaces it with the configured app id.
        if(appId == null){
            params.put("app_id",MFSdk.mfContext.appId);
        }
        params.put("event_name",event_name);

        if(user_id != null){
            params.put("user_id",user_id);
        }

        if(amount != null){
            params.put("amount",amount);
        }

        if(ext != null){
            params.put("ext",ext);
        }
        String sign = Crypto.sign(params);
        params.put("signature",sign);

        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.EventLog(), RequestMethod.POST);
        request.add(params);
        // EventLogCallback only logs the reply, so callers receive no result.
        NetworkChecker.getInstance().execute(13,request,new StringResponseListener(new EventLogCallback()));
    }
}
