/*
 * Hosts the Unity game inside a NativeActivity and connects it to platform services and several
 * SDKs. onCreate builds the UnityPlayer view, stores the instance in the static activityInstance,
 * installs a crash handler and initialises MFSdk. The MFSdk callback turns a login result into a
 * JSON message sent back to Unity. The static bridge methods mostly rely on activityInstance, so
 * they need onCreate to have run first. Lifecycle, input and configuration events go to the
 * UnityPlayer, and static flags for sound readiness, splash pausing and sharing decide which Unity
 * messages onPause and onResume send.
 */
package com.go.SLGSanGuo;

import android.app.AlarmManager;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.dataeye.DCAgent;
import com.dropbox.mfsdk.IMFListenter;
import com.dropbox.mfsdk.MFSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerNativeActivity extends NativeActivity
{
    /**
     * Set in onCreate and dereferenced by most static methods below, which therefore throw a
     * NullPointerException if called before it is set.
     */
    public static UnityPlayerNativeActivity activityInstance;

    /**
     * Until SoundSystemInitFinish sets this, onPause pauses the UnityPlayer outright and onResume
     * sends no Unity messages.
     */
    private static boolean mIsSoundSystemInited= false;
    /**
     * True only while _startSplashActivity runs its manual onPause call, forcing the direct
     * UnityPlayer pause instead of the sound and game messages.
     */
    private boolean mSplashRequestPause = false;

    /**
     * Set by the WX share methods and cleared by onResume once it reports ShareWXSuccess; it stays
     * set across resumes that happen before the sound system is ready.
     */
    private static boolean hasShared = false;

    private WXShareHelper mShareHelper = null;
    private static final String APP_ID="YOUR_WECHAT_APP_ID";
    private static final String FB_ID="YOUR_FACEBOOK_APP_ID";

    // unity player
    protected UnityPlayer mUnityPlayer;

    public static void SdkLogin(){
        //登录
        activityInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MFSdk.getInstance().Login(activityInstance.getApplicationContext());
            }
        });
    }
    /**
     * The values are captured as finals for the UI-thread runnable; note that OpenPayCenter takes
     * level before exInfo, unlike this method's parameters.
     */
    public static void SdkPay(final String productId,final String price, final String exInfo,final int level){
        Log.i("aaaaaaa","SdkPay");
        //支付
        activityInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MFSdk.getInstance().OpenPayCenter(activityInstance.getApplicationContext(),productId,price,level,exInfo);
            }
        });
    }

    public static void SdkLogout(){
        activityInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MFSdk.getInstance().Logout(activityInstance.getApplicationContext());
            }
        });
    }
    public static void SetIsEnterGame(){
        //这个方法不做任何事情
    }

    /**
     * Runs on the calling thread, unlike login, pay and logout, and records tutorial completion
     * with both Facebook App Events and AppsFlyer, passing no extra parameters.
     */
    public static void SdkCompleteTutorial(){
        //FB事件
        AppEventsLogger logger = AppEventsLogger.newLogger(activityInstance.getApplicationContext(),FB_ID);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);

        //af事件
        AppsFlyerLib.getInstance().trackEvent(activityInstance.getApplicationContext(), AFInAppEventType.TUTORIAL_COMPLETION,null);

    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

	    // Stops NativeActivity from taking the window surface, so the UnityPlayer view set below
	    // can render into the window instead.
	    getWindow().takeSurface(null);
        this.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        // Reads the hide_status_bar player setting, defaulting to true when it is absent.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
	    setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        activityInstance = this;
        // MyCrashHandler's constructor captures the current default handler before this call
        // replaces it. A handler from an earlier onCreate is replaced, not wrapped.
        Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler());

        mShareHelper = new WXShareHelper(APP_ID, this);

            Log.i("aaaaa","onCreate: "+GoConfig.getInstance().getValue("IG_APPID"));
//          SDK初始化
            MFSdk.getInstance().MFInit(this, GoConfig.getInstance().getValue("IG_APPID"), GoConfig.getInstance().getValue("IG_APPKEY"), new IMFListenter() {
                @Override
                public void onSuccess(int i, String s) {
                    Log.i("aaaaaa", "onSuccess" + i);
                    if (i == 1) {
                        if (s.equals("success"))
                            Log.i("init", "初始化成功");
                    } else if (i == 2) {
//                      该方法在成功登录的时候执行，参数代表返回信息
//                      把数据返回给unity
                        Log.i("aaaaaa","login back");
                        JSONObject json = null;
                        try {
                            // A payload such as {"uuid":"u1","token":"t1"} is re-sent to Unity as
                            // {"code":"0","uid":"u1","token":"t1"}; optString gives an empty
                            // string for a missing key, and malformed JSON only logs, so Unity
                            // gets no message.
                            json = new JSONObject(s);
                            String uuid = json.optString("uuid");
                            String token=json.optString("token");
                            Log.i("Login","登录成功");
                            JSONObject reJ = new JSONObject();
                            reJ.put("code","0");
                            reJ.put("uid",uuid);
                            reJ.put("token",token);
                            UnityPlayer.UnitySendMessage("InitialUI","MoreFunLoginSuccess", reJ.toString());
                        } catch (JSONException e) {
                            Log.i("aaaaa","login back failed");
                            e.printStackTrace();
                        }
                    } else if (i == 3) {
                        if (s.equals("success"))
                            Log.i("pay", "支付成功");
                    } else if (i == 4) {
                        if (s.equals("success")) {
                            Log.i("change---->", s + "切换账号成功");
                            // A successful account switch relaunches the whole process instead of
                            // resetting game state in place.
                            UnityPlayerNativeActivity.restartGame();
                        }
                    }
                }

                @Override
                public void onFaild(int i, int messageCode, String errstring) {
                    Log.i("aaaaaa","onFaild: "+errstring);
                }
            });





    }

    // override onDestroy for cleaning up on application quit
    @Override protected void onDestroy ()
    {
        // Unity is shut down before the activity's own teardown, and MFSdk is notified last.
        mUnityPlayer.quit();
        super.onDestroy();
        MFSdk.getInstance().onDestory(UnityPlayerNativeActivity.this);

    }
    public static void ShareTextToWX(String shareText)
    {
        // Setting the flag first lets a later onResume report ShareWXSuccess to Unity.
        hasShared = true;
        activityInstance.mShareHelper.ShareTextToWX(shareText);
    }
    public static boolean IsWXInstalled()
    {
        return activityInstance.mShareHelper.IsWXInstalled();
    }
    public static void ShareWebpageToWX(String shareUrl, String shareTitle, String shareMessage)
    {
        hasShared = true;
        activityInstance.mShareHelper.ShareWebpageToWX(shareUrl, shareTitle, shareMessage);
    }

    public static void SoundSystemInitFinish()
    {
        mIsSoundSystemInited = true;
    }

    @Override protected void onPause()
    {
        super.onPause();
        // On a normal pause with sound ready, Unity is told to pause audio and game logic itself
        // while the player keeps running; otherwise the player is paused directly.
        if(mIsSoundSystemInited && !mSplashRequestPause)
        {
            UnityPlayer.UnitySendMessage("SoundSystem", "OnSoundPause", "");
            UnityPlayer.UnitySendMessage("GameSystem", "OnCustomApplicationPause", "pause");
        }
        else
            mUnityPlayer.pause();
        mSplashRequestPause = false;
        MFSdk.getInstance().onPause(UnityPlayerNativeActivity.this);

    }
    @Override protected void onResume()
    {
        super.onResume();
        // The player is resumed every time, including when the matching onPause only sent
        // messages.
        mUnityPlayer.resume();
        if(mIsSoundSystemInited)
        {
            UnityPlayer.UnitySendMessage("SoundSystem", "OnSoundResume", "");
            UnityPlayer.UnitySendMessage("GameSystem", "OnCustomApplicationPause", "resume");
            if(hasShared)
            {
                UnityPlayer.UnitySendMessage("UISystem", "ShareWXSuccess", "");
                hasShared = false;
            }
        }
        MFSdk.getInstance().onResume(UnityPlayerNativeActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events, which carry repeated keys or character strings, never reach
        // onKeyDown or onKeyUp, so they are injected here; other key events reach Unity through
        // those overrides.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    public static void startCopyAssetBundles(boolean includeDataClass)
    {
        // Starts CopyAssetBundleTask asynchronously, with the flag as its single execute argument.
        new CopyAssetBundleTask().execute(includeDataClass);
    }

    public static void startSplashActivity()
    {
        activityInstance._startSplashActivity();
    }

    public void _startSplashActivity()
    {
        int extraSplashNumber = getExtraSplash();
        // A missing or zero Extra_Splash value skips the splash; a positive value pauses the
        // activity with the splash flag set, then opens SplashActivity with a fade transition.
        if(extraSplashNumber >0)
        {
            mSplashRequestPause = true;
            onPause();
            Intent splashIntent = new Intent(UnityPlayerNativeActivity.this, SplashActivity.class);
            startActivity(splashIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
    public static void restartGame(){
        Intent mStartActivity = new Intent(activityInstance, activityInstance.getClass());
        int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 123456, so
        // repeated calls leave a single relaunch scheduled.
        PendingIntent mPendingIntent = PendingIntent.getActivity(activityInstance, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) activityInstance.getSystemService(Context.ALARM_SERVICE);
        // The relaunch fires 100 ms after the current wall-clock time, and the process is killed
        // immediately after scheduling it.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    public static String getChannel()
    {
        String key = "";
        PackageManager pm = activityInstance.getPackageManager();
        ApplicationInfo appInfo;
        try
        {
            appInfo = pm.getApplicationInfo( activityInstance.getPackageName(), PackageManager.GET_META_DATA);
            // Returns the DC_CHANNEL metadata string; the empty default is used only when the
            // package lookup throws.
            return appInfo.metaData.getString("DC_CHANNEL");
        } catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return key;
    }

    public static int getExtraSplash()
    {
        int key = 0;
        PackageManager pm = activityInstance.getPackageManager();
        ApplicationInfo appInfo;
        try
        {
            appInfo = pm.getApplicationInfo( activityInstance.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 when Extra_Splash is absent, matching the default returned
            // when the lookup fails.
            return appInfo.metaData.getInt("Extra_Splash");
        } catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return key;
    }

    public static String getAppVersion()
    {
        String versionName = "";
        try
        {
            PackageManager pm = activityInstance.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activityInstance.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName becomes "0.0.0"; if the lookup throws, the empty string
            // is returned instead.
            if (versionName == null || versionName.length() <= 0) {
                return "0.0.0";
            }
        } catch (Exception e) {
            Log.e("getAppVersion", "getAppVersion Exception", e);
        }
        return versionName;
    }

    public static void StartDownload(final String url){
        // Uses UnityPlayer.currentActivity rather than activityInstance, and starts the
        // ACTION_VIEW intent for the URL on the UI thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){

            public void run() {
                //使用浏览器打开
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                UnityPlayer.currentActivity.startActivity(intent);
            }
        });
    }
    /**
     * Logs and reports an uncaught exception, then passes it to the handler that was the default
     * when this one was built.
     */
    static class MyCrashHandler implements Thread.UncaughtExceptionHandler {
        private static final String TAG ="XXSG";
        //系统默认的UncaughtException处理类
        private Thread.UncaughtExceptionHandler defaultUEH;
        //构造方法
        public MyCrashHandler() {
            this.defaultUEH =Thread.getDefaultUncaughtExceptionHandler();
            // Taking the saved handler from an existing MyCrashHandler keeps delegation one level
            // deep, so each crash is logged and reported once.
            if (defaultUEH instanceof MyCrashHandler) {
                defaultUEH = ((MyCrashHandler) defaultUEH).defaultUEH;
            }
        }
        @Override
        public void uncaughtException(Thread thread,Throwable ex) {
            Writer result =new StringWriter();
            PrintWriter printWriter =new PrintWriter(result);
            StackTraceElement[] trace = ex.getStackTrace();
            // Three device frames go after the real trace. With 5 original frames, the array holds
            // 8, with model at index 5, release at 6 and fingerprint at 7, each with line number
            // -1.
            StackTraceElement[] trace2 = new StackTraceElement[trace.length + 3];
            System.arraycopy(trace, 0, trace2, 0, trace.length);
            trace2[trace.length + 0] = new StackTraceElement("Android", "MODEL", Build.MODEL, -1);
            trace2[trace.length + 1] = new StackTraceElement("Android", "VERSION", Build.VERSION.RELEASE, -1);
            trace2[trace.length + 2] = new StackTraceElement("Android", "FINGERPRINT", Build.FINGERPRINT, -1);
            // The trace is replaced on the exception itself, so the default handler called below
            // also sees the added frames.
            ex.setStackTrace(trace2);
            ex.printStackTrace(printWriter);
            String stacktrace = result.toString();
            printWriter.close();
            Log.e(TAG, stacktrace);
            // The report goes to DCAgent only while external storage is mounted; logcat receives
            // it in every case.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String tag = "unKnowError";
                DCAgent.reportError(tag,stacktrace);
            }
            //系统默认的异常处理(默认情况下，系统会终止当前的异常程序)
            defaultUEH.uncaughtException(thread, ex);
        }
    }
}
