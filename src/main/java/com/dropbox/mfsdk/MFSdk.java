/*
 * Exposes the SDK's entry points to a host game as one process-wide instance, with most of its
 * state in static fields and GlobalConfig. A host calls setStatistics and then AppInit with a
 * context, and then MFInit with an Activity. MFInit stores that context, builds the dialogs,
 * activates Amazon purchasing, starts and binds FloatViewService, starts PollingService and loads
 * the server list. Login, Logout, OpenPayCenter and MOLPay first check that MFInit has set
 * mContext. Network work goes to ServerApi with callback objects that receive this instance, and
 * Logout and LoginFail report through mfContext.listener. onResume and onPause show and hide the
 * floating view.
 */
package com.dropbox.mfsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.amazon.AmazonProducts;
import com.dropbox.mfsdk.amazon.SampleIapManager;
import com.dropbox.mfsdk.amazon.SamplePurchasingListener;
import com.dropbox.mfsdk.tracking.EventTracker;
import com.dropbox.mfsdk.config.GameConfig;
import com.dropbox.mfsdk.bean.PayRuleConfig;
import com.dropbox.mfsdk.fcm.FcmPush;
import com.dropbox.mfsdk.file.AssetFileReader;
import com.dropbox.mfsdk.floatwindow.FloatViewService;
import com.dropbox.mfsdk.log.DebugLog;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.request.ServerHostLoader;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.DeviceTokenUtils;
import com.dropbox.mfsdk.utils.DeviceUtils;
import com.dropbox.mfsdk.utils.MetaDataUtils;
import com.dropbox.mfsdk.utils.PreferenceStore;
import com.dropbox.mfsdk.view.FacebookWebView;
import com.dropbox.mfsdk.view.FloatDialog;
import com.dropbox.mfsdk.view.LoadingDialog;
import com.dropbox.mfsdk.view.LoginView;
import com.dropbox.mfsdk.view.MPermissionsActivity;
import com.dropbox.mfsdk.view.NoticeDialogView;
import com.dropbox.mfsdk.view.PaymentWebView;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;

import java.util.HashMap;
import java.util.Map;

public class MFSdk {
	/**
	 * Shared with the rest of the SDK; its listener is replaced by a ListenerPoster when the
	 * single instance is first built.
	 */
	public static GlobalConfig mfContext = new GlobalConfig();
	private static MFSdk instance;
	/**
	 * Null until MFInit runs; the public login, logout and payment methods treat null as not
	 * initialised and only show a toast.
	 */
	public static Context mContext;
	/**
	 * Static, so each MFInit call replaces the listener for every caller, even though it is
	 * assigned through this.
	 */
	static IMFListenter listener;
	/**
	 * Login, OpenPayCenter and MOLPay rebuild both dialogs from the caller's context, so they
	 * track the most recent caller rather than the MFInit context.
	 */
	public static FloatDialog dialog;
	public static LoadingDialog mProgressDialog;
	/**
	 * Login type codes passed to Login(Context, int); the one-argument Login uses MF_LOGIN.
	 */
	public static final int MF_LOGIN = 112;
	public static final int MF_TRY_LOGIN = 113;
	public static final int MF_FACEBOOK_LOGIN = 114;

	private SampleIapManager iapManager;
	/**
	 * Stays null unless something assigns it; while it is null, showFloat and hideFloat do
	 * nothing.
	 */
	FloatViewService floatView;
	private final ServiceConnection serviceConnection = new FloatServiceConnection(this);
	/**
	 * Both icon ids stay 0 until setResId is called.
	 */
	int fbIconResId = 0;
	int visiterIconResId = 0;

	Handler handler = new MessageHandler(this);
	
	private MFSdk() {
		// Installing the poster here means mfContext.listener is already set before MFInit stores
		// the host's listener.
		mfContext.listener = new ListenerPoster(this);
	}
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized MFSdk getInstance() {
		if (instance == null) {
			instance = new MFSdk();
		}
		return instance;
	}
	/**
	 * Analytics SDKs start only if statisticsEnabled is already true, so setStatistics must be
	 * called before AppInit. NoHttp connect and read timeouts are 30 000 ms each.
	 */
	public void AppInit(Context context, String paychannel) {
		FcmPush.init(context);
		if (GlobalConfig.statisticsEnabled) {
			FacebookSdk.sdkInitialize(context);
			AppEventsLogger.activateApp(context);
			AppsFlyerLib.getInstance().startTracking((Application) context.getApplicationContext(), "YOUR_APPSFLYER_DEV_KEY");

			EventTracker.firebaseAnalytics = FirebaseAnalytics.getInstance(context);

		}
		// Read from the manifest meta-data; onResume, onPause and LogEvent pass this id to their
		// Facebook loggers.
		GlobalConfig.facebookAppId = MetaDataUtils.getMetaData(context, "com.facebook.sdk.ApplicationId");
		DebugLog.log("fb_id:" + GlobalConfig.facebookAppId);
		GameConfig.channel = paychannel;

		NoHttp.initialize(context, new NoHttp.Config()
				.setConnectTimeout(30 * 1000) // 设置连接超时时间
				.setReadTimeout(30 * 1000) // 设置服务器读取超时时间
		);
		Logger.setDebug(false); // 关闭NoHttp调试模式。
		Logger.setTag("MFSDK"); // 设置NoHttp打印Log的TAG。

	}
	/**
	 * The context must be an Activity: it is cast to Activity for the Amazon IAP manager and later
	 * for hideUI. The device id becomes mfContext.deviceId, and deviceType is read from the
	 * payway.txt asset.
	 */
	public void MFInit(Context context, String appId, String appKey, IMFListenter listener) {
		mContext = context;
		mfContext.appId = appId;
		mfContext.appKey = appKey;
		mfContext.deviceId = DeviceUtils.getDeviceId(context);
		this.listener = listener;
		mProgressDialog = LoadingDialog.create(context);
		// OpenPayCenter reads the "svm" rule from this cache and PollingService reads pending
		// purchases from it, so neither works before MFInit.
		GlobalConfig.cache = PreferenceStore.getInstance(context);
		dialog = FloatDialog.getInstance(context);
		iapManager = new SampleIapManager((Activity) MFSdk.mContext);
		iapManager.activate();
		final SamplePurchasingListener mSampleIapListener = new SamplePurchasingListener(iapManager);
		Log.d("Amazon", "onCreate: registering PurchasingListener");
		PurchasingService.registerListener(MFSdk.mContext.getApplicationContext(), mSampleIapListener);
		Log.d("Amazon", "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
		// A value of "2" makes OpenPayCenter use Amazon instead of Google Play.
		GlobalConfig.deviceType = AssetFileReader.readAsset(MFSdk.mContext, "payway.txt");

		Intent intent = new Intent(context, FloatViewService.class);
		context.startService(intent);
		// Started as well as bound, so the service keeps running after unbinding until onDestory
		// stops it.
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		Intent pollingIntent = new Intent(context, PollingService.class);
		context.startService(pollingIntent);

		ServerHostLoader.fetchServerList();
	}
	public void setDebug(boolean debug) {
		RemoteRequestUrl.setDebug(debug);
		Logger.setDebug(debug); // 开启NoHttp调试模式。
		Logger.setTag("MFSDK"); // 设置NoHttp打印Log的TAG。
	}
	/**
	 * Read by AppInit, onResume and onPause, so it has to be set before AppInit to have any effect
	 * there.
	 */
	public void setStatistics(boolean statistics) {
		GlobalConfig.statisticsEnabled = statistics;
	}
	public void setIsNeedHideNav(boolean flag) {
		GlobalConfig.hideUiAfterCallback = flag;
	}
	public void onResume(Context context) {
		if (GlobalConfig.statisticsEnabled) {
			AppEventsLogger.newLogger(context, GlobalConfig.facebookAppId).logEvent("fb_mobile_activate_app");
		}
		showFloat();

	}
	public void onPause(Context context) {
		if (GlobalConfig.statisticsEnabled) {
			AppEventsLogger.deactivateApp(context, GlobalConfig.facebookAppId);
		}

		hideFloat();
	}
	public void onDestory(Context context) {
		// Stops the service before unbinding; an exception from either call, such as unbinding
		// when nothing is bound, is swallowed.
		mProgressDialog = null;
		try {
			context.stopService(new Intent(context, FloatViewService.class));
			context.unbindService(serviceConnection);
		} catch (Exception ex) {
			// ignored when the service is not bound
		}
	}
	
	public void AutoLogin(Context context, IAutoLoginListener callback) {
		// Only a missing token counts as logged out; any stored value, even an empty one, is sent
		// to the server.
		String tk = PreferenceStore.getInstance(context).getString("token");
		if (tk != null) {
			ServerApi.autoLogin(tk, new AutoLoginCallback(this, tk, callback));
		} else {
			if (callback != null) callback.onError();
		}
	}

	public void Login(Context context) {
		Login(context, MF_LOGIN);
	}

	public void Login(Context context, int loginType) {
		// The tracking session starts even when the init check below rejects the call.
		EventTracker.getInstance().startSession();
		if (mContext == null) {
			Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
			return;
		}
		//检测是否需要强制更新
		if(!GameConfig.forceUpdateInfo.equals("")){
			ForceUpdate();
		}else{
			mProgressDialog = LoadingDialog.create(context);
			dialog = FloatDialog.getInstance(context);
			AutoLogin(context, new AutoLoginErrorHandler(this, loginType, context));
		}
	}
	//ActiveApp
	public void ActiveApp(Context context,String id){
		EventTracker.getInstance().track(context, id);
	}
	public void LogEvent(Context context, String id) {
		// Unlike onResume and onPause, this sends to all three sinks whether or not statistics are
		// enabled.
		AppEventsLogger.newLogger(context, GlobalConfig.facebookAppId).logEvent(id);
		AppsFlyerLib.getInstance().trackEvent(context, id, null);
		ServerApi.logEvent(null, id, GlobalConfig.uuid, null, null);
	}
	//显示中间菜单
	final void showCenterDialog(Context context, int visitorIconResId, int fbIconResId) {

		// Does nothing while the dialog is already visible, so a repeated call cannot stack a
		// second login view.
		if (!dialog.isShowing()) {
			LoginView loginView = new LoginView(context, dialog, visitorIconResId, fbIconResId);
			dialog.showView(loginView);
			Window window = dialog.getWindow();
			// FLAG_FULLSCREEN hides the status bar while the dialog is shown.
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.getDecorView().setPadding(10, 0, 10, 0);
			WindowManager.LayoutParams attr = window.getAttributes();
			attr.gravity = Gravity.CENTER;
			window.setAttributes(attr);
		}

	}
	final void checkPermissionAndLogin(Context context) {
		// Build.VERSION.SDK_INT适配android6.0权限问题
		Log.i("系统版本:", "" + Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
			SharedPreferences pref = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
			// The "isHave" flag in the "info" preferences chooses the path: "false" or a missing
			// value opens the permission screen, and "true" logs in. Any other stored value does
			// nothing unless MPermissionsActivity.isHavePerm is set.
			if (pref.getString("isHave", "").equals("false") || pref.getString("isHave", "").equals("")) {// 第一次进入先申请权限
				Intent intent_permission = new Intent(mContext, MPermissionsActivity.class);
				mContext.startActivity(intent_permission);
			} else if (MPermissionsActivity.isHavePerm || pref.getString("isHave", "").equals("true")){// 已经申请权限了，肯定拥有所有的权限，之前已经同意了所有权限第二次登录直接登录即可，不需要跳转申请权限页面
				tryLogin(context);
			}
		} else {
			tryLogin(context);
		}

	}
	/**
	 * Any exception from reading the device token or sending the request is swallowed, so no
	 * callback fires in that case.
	 */
	public void tryLogin(Context context) {
		try{
			ServerApi.tryLogin(DeviceTokenUtils.getDeviceToken(context), new TryLoginCallback(this, context));
		}catch(Exception e){
		}
	}
	public void Logout(Context context) {
		if (mContext == null) {
			Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
			return;
		}
		// With the token gone, the next AutoLogin reports onError instead of contacting the
		// server.
		PreferenceStore.getInstance(context).remove("token");
		hideFloat();
		Log.e("TAG", "remove cookie");
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		// Code 4 is the value reported to the listener for a finished logout.
		mfContext.listener.onSuccess(4, "success");
	}
	/**
	 * Unlike showCenterDialog, this has no isShowing check, and the window fills the screen with
	 * no padding.
	 */
	final void showFullScreenDialog(Context context) {
		FacebookWebView loginView = new FacebookWebView(context, dialog);
		dialog.showView(loginView);
		Window window = dialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams attr = window.getAttributes();
		attr.width = WindowManager.LayoutParams.MATCH_PARENT;
		attr.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(attr);
	}
	public void OpenPayCenter(Context context, String pid , String price, int lv, String extInfo) {
		if (mContext == null) {
			Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(GlobalConfig.uuid)) {
			Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The price is stored before the dialog check, so it is updated even when no payment page
		// opens.
		GlobalConfig.amount = price;
		mProgressDialog = LoadingDialog.create(context);
		dialog = FloatDialog.getInstance(context);
		if (!dialog.isShowing()) {
			AmazonProducts.productId = pid;
			PayRuleConfig cfg = (PayRuleConfig) GlobalConfig.cache.get("svm");
			// Uses the server page when a rule is cached and either the switch is not "on" and the
			// channel differs from this device's id, or the rule's non-zero level is at most lv.
			// For example, level 10 with lv 12 goes to the server page, while level 0 turns off
			// the level test. Otherwise, device type "2" goes to Amazon and anything else goes to
			// Google Play.
			if (cfg != null && ((!cfg.vmSwitch.equals("on") && !cfg.vmChannel.equals(DeviceUtils.getDeviceId(context))) || (cfg.level <= lv && cfg.level != 0))) {
				ServerApi.getOrder(new PayPageCallback(this, context, pid, extInfo));
			} else if(GlobalConfig.deviceType.equals("2")){
				this.AmazonPay(context, GlobalConfig.uuid, pid, extInfo);
			}else{
				this.GooglePay(context, GlobalConfig.uuid, pid, extInfo);
			}
		}
	}
	public void MOLPay(Context context, String extInfo) {
		if (mContext == null) {
			Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(GlobalConfig.uuid)) {
			Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
			return;
		}
		mProgressDialog = LoadingDialog.create(context);
		dialog = FloatDialog.getInstance(context);
		if (!dialog.isShowing()) {
			String token = PreferenceStore.getInstance(context).getString("token");
			Map<String, String> p = new HashMap<String, String>();
			p.put("app_id", mfContext.appId);
			p.put("uuid", GlobalConfig.uuid);
			p.put("tag", "1");
			p.put("token", token);
			p.put("extInfo", extInfo);
			p.put("device_type", GlobalConfig.deviceType);
			// The signature covers the six request values, and the URL below repeats those same
			// values in the query next to it.
			String sig = Crypto.sign(p);
			String url = RemoteRequestUrl.Mol() + "?app_id=" + mfContext.appId + "&uuid=" + GlobalConfig.uuid + "&tag=1&token=" + token + "&extInfo=" + extInfo + "&device_type=" + GlobalConfig.deviceType + "&signature=" + sig;
			DebugLog.log(RemoteRequestUrl.Mol());
			PaymentWebView loginView = new PaymentWebView(context, dialog, url, "");
			Window window = dialog.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams attr = window.getAttributes();
			attr.width = WindowManager.LayoutParams.MATCH_PARENT;
			attr.height = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(attr);
			dialog.showView(loginView);
		}
	}

	/**
	 * Unlike OpenPayCenter, this does no init or login check and trusts the uuid it is given.
	 */
	public void GooglePay(Context context, String uuid, String pid, String extInfo){
		String token = PreferenceStore.getInstance(context).getString("token");
		ServerApi.getGpOrder(uuid, pid, token, extInfo, new GooglePayCallback(this, context, pid));
	}

	public void AmazonPay(Context context, String uuid, String pid, String extInfo){
		String token = PreferenceStore.getInstance(context).getString("token");
		// Uses the same order request as GooglePay; only the callback that handles the result
		// differs.
		ServerApi.getGpOrder(uuid, pid, token, extInfo, new AmazonCallback(this));
	}

	public void LoginFail(int code, String msg){
		// The given code is ignored; the listener always receives type 2 with code 204.
		mfContext.listener.onFaild(2, 204, msg);
	}

	public void ForceUpdate(){
		// Builds the notice on mContext rather than on the caller's context, so it depends on
		// MFInit having run.
		NoticeDialogView noticeDialogView = new NoticeDialogView(mContext,dialog);
		dialog.showView(noticeDialogView);
		Window window = dialog.getWindow();
		// This assert only runs when assertions are enabled; otherwise a null window fails at
		// setFlags.
		assert (window != null);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.getDecorView().setPadding(10, 0, 10, 0);
		WindowManager.LayoutParams attr = window.getAttributes();
		attr.gravity = Gravity.CENTER;
		window.setAttributes(attr);
	}

	public void RequestOpenFaceBook (Context context,String url) {
		String facebookUrl = url;
		PackageManager pm = context.getPackageManager();
		Uri uri = Uri.parse(facebookUrl);
		Intent intent=null;
		try {
			intent = new Intent(Intent.ACTION_VIEW);
			ApplicationInfo ai = pm.getApplicationInfo("com.facebook.katana", 0);

			// If the Facebook app is installed and enabled, the link opens inside it, and if it is
			// installed but disabled, nothing is started.
			if (ai.enabled) {
				facebookUrl = "fb://facewebmodal/f?href=" +url;
				uri = Uri.parse(facebookUrl);
				intent.setData(uri);
				context.startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException e) {

			// When the Facebook app is absent, the original URL opens with whatever handles it.
			intent.setData(uri);
			context.startActivity(intent);
		}
	}
	public void setResId(int fbIconResID,int visiterICONResID) {
		fbIconResId = fbIconResID;
		visiterIconResId = visiterICONResID;
	}
	public void setChessClass(boolean isNewChess){
		RemoteRequestUrl.setChessClass(isNewChess);
	}
	public int getFbIconResId() {return fbIconResId;}
	public int getVisiterIconResId() {return visiterIconResId;}
	public void showFloat(){
		// The float also has to be marked showing in GlobalConfig, so onResume does not bring it
		// back after it has been switched off.
		if (floatView != null && GlobalConfig.floatShowing) {
			DebugLog.log("show");
            floatView.showFloat();
		}
	}
	public void hideFloat(){
		if (floatView != null) {
            floatView.hideFloat();
		}
	}
	/**
	 * The context must be an Activity, because the cast below fails for any other context.
	 */
	public void hideUI(Context context) {
		int uiOptions;
		// Immersive needs API 19, so older devices only hide the navigation bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		} else {
			uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		((Activity) context).getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}
}
