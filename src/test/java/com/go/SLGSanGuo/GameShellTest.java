/*
 * Robolectric tests of the game shell around UnityPlayerNativeActivity and MFSdk. Side effects are
 * observed through Host.logs(tag), the messages logged under tags such as "Unity", "Facebook" and
 * "AppsFlyer". Intents started on the shadow application and the test server's recorded events are
 * checked too. Several tests rely on SoundSystemInitFinish being called before lifecycle messages
 * reach the game.
 */
package com.go.SLGSanGuo;

import static com.go.SLGSanGuo.Host.idleUntil;
import static com.go.SLGSanGuo.Host.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.request.RemoteRequestUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        // Pops the next started intent, or gives null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a package with the shadow package manager so lookups by that package name
        // succeed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Job 15: tutorial, custom and activation events reach the analytics services. */
    @Test
    public void events() throws Exception {
        Host.launch();
        Host.guestLogin();
        String uid = Host.logins().get(0).getString("uid");
        UnityPlayerNativeActivity.SdkCompleteTutorial();
        MFSdk.getInstance().LogEvent(app, "boss_defeated");
        // Each server event is matched on space-separated fields, so the event name and the
        // logged-in uid must both appear.
        idleUntil(() -> Host.server.events.stream()
                .anyMatch(e -> e.contains(" event_name=boss_defeated user_id=" + uid + " ")));
        MFSdk.getInstance().ActiveApp(app, "app_open");
        assertTrue(logs("Facebook").stream().anyMatch(m -> m.startsWith("logEvent: boss_defeated")));
        List<String> appsFlyer = logs("AppsFlyer");
        assertTrue(appsFlyer.stream().anyMatch(m -> m.startsWith("trackEvent: boss_defeated")));
        assertTrue(appsFlyer.stream().anyMatch(m -> m.startsWith("trackEvent: app_open")));
        assertTrue(logs("Firebase").stream().anyMatch(m -> m.contains("app_open")));
    }

    /** Job 17: the Facebook app when installed, else the browser. */
    @Test
    public void openFacebook() throws Exception {
        UnityPlayerNativeActivity activity = Host.launch();
        MFSdk.getInstance().RequestOpenFaceBook(activity, "https://fb.example/page");
        // Without the Facebook app the page url is started unchanged.
        assertEquals("https://fb.example/page", nextStarted().getDataString());
        install("com.facebook.katana");
        MFSdk.getInstance().RequestOpenFaceBook(activity, "https://fb.example/page");
        assertEquals("fb://facewebmodal/f?href=https://fb.example/page", nextStarted().getDataString());
    }

    /** Job 18: shares go to WeChat when it is there; the next resume with sound ready tells the game. */
    @Test
    public void weChatShare() throws Exception {
        Host.launch();
        assertFalse(UnityPlayerNativeActivity.IsWXInstalled());
        UnityPlayerNativeActivity.ShareTextToWX("hello");
        // While WeChat is absent no intent starts, and only the toast appears.
        assertNull(nextStarted());
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        assertTrue(UnityPlayerNativeActivity.IsWXInstalled());
        UnityPlayerNativeActivity.ShareWebpageToWX("https://game.example", "Title", "Come");
        Intent share = nextStarted();
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("Come\nhttps://game.example", share.getStringExtra(Intent.EXTRA_TEXT));
        UnityPlayerNativeActivity.ShareTextToWX("hello");
        assertEquals("hello", nextStarted().getStringExtra(Intent.EXTRA_TEXT));
        Host.controller.pause().resume();
        // A resume before SoundSystemInitFinish sends no ShareWXSuccess. After it, the next pause
        // and resume does.
        assertFalse(logs("Unity").contains("UISystem.ShareWXSuccess: "));
        UnityPlayerNativeActivity.SoundSystemInitFinish();
        Host.controller.pause().resume();
        assertTrue(logs("Unity").contains("UISystem.ShareWXSuccess: "));
    }

    /** Job 19: the extra splash pauses the player, shows its screen and returns. */
    @Test
    public void extraSplash() throws Exception {
        Host.launch();
        UnityPlayerNativeActivity.SoundSystemInitFinish();
        UnityPlayerNativeActivity.startSplashActivity();
        // Starting the splash pauses the player without sending OnSoundPause.
        assertTrue(logs("Unity").contains("pause"));
        assertFalse(logs("Unity").contains("SoundSystem.OnSoundPause: "));
        Activity splash = Host.startNextActivity();
        assertTrue(splash instanceof SplashActivity);
        assertFalse(splash.isFinishing());
        // Three seconds of idle time passes the 2-second tick, so a splash count of 1 has
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
    }

    /** Job 20: the bundles are copied, the data-class one only when asked, and the game is told. */
    @Test
    public void copyAssetBundles() throws Exception {
        Host.launch();
        File dir = new File(app.getFilesDir(), "AssetBundles");
        UnityPlayerNativeActivity.startCopyAssetBundles(false);
        // Without the data class only ui.unity3d is copied, so the count is 1. With it both files
        // are copied, so the count is 2.
        idleUntil(() -> logs("Unity").contains("GameSystem.OnCopyAssetBundlesFinish: 1"));
        assertTrue(new File(dir, "ui.unity3d").exists());
        assertFalse(new File(dir, "dataclass.unity3d").exists());
        UnityPlayerNativeActivity.startCopyAssetBundles(true);
        idleUntil(() -> logs("Unity").contains("GameSystem.OnCopyAssetBundlesFinish: 2"));
        assertTrue(new File(dir, "dataclass.unity3d").exists());
    }

    /** Job 21: pause and resume reach the game once sound is ready; input, focus and config reach the player. */
    @Test
    public void lifecycleAndInput() throws Exception {
        UnityPlayerNativeActivity activity = Host.launch();
        UnityPlayerNativeActivity.SoundSystemInitFinish();
        Host.controller.pause().resume();
        List<String> unity = logs("Unity");
        assertTrue(unity.contains("GameSystem.OnCustomApplicationPause: pause"));
        // Pause and resume reach the game as GameSystem and SoundSystem messages.
        assertTrue(unity.contains("SoundSystem.OnSoundResume: "));
        assertTrue(unity.contains("GameSystem.OnCustomApplicationPause: resume"));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // Three injected events are expected: key down, key up and the touch.
        assertEquals(3, logs("Unity").stream().filter(m -> m.startsWith("injectEvent: ")).count());
        activity.onWindowFocusChanged(false);
        assertTrue(logs("Unity").contains("windowFocusChanged: false"));
        Host.controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertTrue(logs("Unity").stream().anyMatch(m -> m.startsWith("configurationChanged: ")));
        Host.controller.pause().stop().destroy();
        // Driving the lifecycle through to destroy must make the player quit.
        assertTrue(logs("Unity").contains("quit"));
    }

    /** Job 22: channel, extra splash count and version from the manifest; downloads open the browser. */
    @Test
    public void appInfo() throws Exception {
        Host.launch();
        assertEquals("GooglePlay", UnityPlayerNativeActivity.getChannel());
        // Read from the manifest: channel GooglePlay, one extra splash and version 1.1.1.
        assertEquals(1, UnityPlayerNativeActivity.getExtraSplash());
        assertEquals("1.1.1", UnityPlayerNativeActivity.getAppVersion());
        UnityPlayerNativeActivity.StartDownload("https://game.example/app.apk");
        assertEquals("https://game.example/app.apk", nextStarted().getDataString());
    }

    /** Job 23: a crash gets the device frames, is logged, reported when storage is mounted, and handed on. */
    @Test
    public void crashHandler() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // The launch hook installs a collecting default handler, and the handler read after launch
        // must hand each crash on to it.
        Host.launch(server -> Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e)));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // With storage removed, the first crash must not be reported under DataEye.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        handler.uncaughtException(Thread.currentThread(), new RuntimeException("first"));
        assertTrue(logs("DataEye").isEmpty());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeException crash = new RuntimeException("boom");
        // The original frame count is taken before handling, so frames the handler appends can be
        // found past it.
        int frames = crash.getStackTrace().length;
        handler.uncaughtException(Thread.currentThread(), crash);
        // Index 1 because the first crash was handed on as well.
        assertSame(crash, handedOn.get(1));
        // The handler appends frames, and the one two past the original end must be named
        // FINGERPRINT.
        assertEquals("FINGERPRINT", crash.getStackTrace()[frames + 2].getMethodName());
        // Entry 1 under XXSG is the log of the second crash.
        assertTrue(logs("XXSG").get(1).contains("boom"));
        assertTrue(logs("DataEye").get(0).contains("boom"));
    }

    /** Job 24: the SDK switches: hidden navigation after callbacks, login icons, debug and chess hosts. */
    @Test
    public void sdkSwitches() throws Exception {
        UnityPlayerNativeActivity activity = Host.launch();
        MFSdk sdk = MFSdk.getInstance();
        sdk.setIsNeedHideNav(true);
        Host.guestLogin();
        // After a login callback with hide-nav on, the decor view's visibility flags must equal
        // 2054.
        assertEquals(2054, activity.getWindow().getDecorView().getSystemUiVisibility());
        int icon = app.getResources().getIdentifier("mf_float", "drawable", app.getPackageName());
        sdk.setResId(icon, icon);
        com.dropbox.mfsdk.utils.PreferenceStore.getInstance(app).remove("token");
        UnityPlayerNativeActivity.SdkLogin();
        TextView visitor = (TextView) Host.dialogView("account_login_visitor");
        // The visitor button's top drawable must come from the resource passed to setResId.
        assertEquals(icon, shadowOf(visitor.getCompoundDrawables()[1]).getCreatedFromResId());
        sdk.setDebug(true);
        // setDebug and then setChessClass each switch the host that GetSVM starts with.
        assertTrue(RemoteRequestUrl.GetSVM().startsWith("https://staging.example/"));
        sdk.setChessClass(true);
        assertTrue(RemoteRequestUrl.GetSVM().startsWith("https://board.example/"));
        // Both switches are reset so this static state doesn't carry into later tests.
        sdk.setDebug(false);
        sdk.setChessClass(false);
        ShadowLog.clear();
        sdk.setStatistics(false);
        sdk.onResume(activity);
        // With statistics off, onResume logs nothing under Facebook; the log was cleared just
        // before.
        assertTrue(logs("Facebook").isEmpty());
    }
}
