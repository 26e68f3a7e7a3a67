package com.go.SLGSanGuo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dropbox.mfsdk.IMFListenter;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.floatwindow.FloatViewService;
import com.dropbox.mfsdk.network.NetworkChecker;
import com.yolanda.nohttp.rest.RequestQueue;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * The host's part that Robolectric lacks: a fresh process, the bound float service, started
 * services and activities. Used by the start and by the tests.
 */
public final class Host {
    public static SdkServer server;
    public static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** What the SDK reported to the game's listener: "action message" or "action/code message". */
    public static final List<String> results = new ArrayList<>();

    /** Static state back to what a new process has (Robolectric keeps statics between tests),
     *  and the old process's requests answer no more. */
    public static void freshProcess() throws Exception {
        Field queue = NetworkChecker.class.getDeclaredField("queue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(NetworkChecker.getInstance())).cancelAll();
        String[][] statics = {
                {"com.dropbox.mfsdk.MFSdk", "instance", "mContext", "dialog", "mProgressDialog"},
                {"com.dropbox.mfsdk.view.FloatDialog", "instance"},
                {"com.dropbox.mfsdk.utils.PreferenceStore", "instance"},
                {"com.dropbox.mfsdk.data.DataManager", "instance"},
                {"com.dropbox.mfsdk.tracking.EventTracker", "instance"},
                {"com.dropbox.mfsdk.GlobalConfig", "cache"},
                {"com.dropbox.mfsdk.request.RemoteRequestUrl", "User_Center", "FB_Page", "Customer"},
                {"com.dropbox.mfsdk.amazon.AmazonProducts", "productId", "currentOrderId"},
                {"com.go.SLGSanGuo.GoConfig", "instance"}};
        for (String[] row : statics) {
            for (int i = 1; i < row.length; i++) {
                set(row[0], row[i], null);
            }
        }
        set("com.dropbox.mfsdk.GlobalConfig", "uuid", "");
        set("com.dropbox.mfsdk.GlobalConfig", "floatShowing", false);
        for (String name : new String[] {"forceUpdateInfo", "notice", "url"}) {
            set("com.dropbox.mfsdk.config.GameConfig", name, "");
        }
        set("com.go.SLGSanGuo.UnityPlayerNativeActivity", "mIsSoundSystemInited", false);
        set("com.go.SLGSanGuo.UnityPlayerNativeActivity", "hasShared", false);
        set("com.dropbox.mfsdk.view.MPermissionsActivity", "isHavePerm", false);
        Thread.setDefaultUncaughtExceptionHandler(null);
        services.clear();
        results.clear();
    }

    private static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static ActivityController<UnityPlayerNativeActivity> controller;

    /** Runs in the new process before the activity starts: server settings, a crash handler. */
    public interface Before {
        void run(SdkServer server);
    }

    /** Starts the server stand-in and the launcher activity, and idles until the SDK's init reports. */
    public static UnityPlayerNativeActivity launch() throws Exception {
        return launch(server -> { });
    }

    public static UnityPlayerNativeActivity launch(Before before) throws Exception {
        freshProcess();
        server = SdkServer.start(RuntimeEnvironment.getApplication());
        before.run(server);
        UnityPlayerNativeActivity activity = start();
        idleUntil(() -> results.contains("1 success"));
        runStartedServices();
        return activity;
    }

    /** The launcher activity starts with its float service bound. */
    public static UnityPlayerNativeActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<FloatViewService> floatService = Robolectric.buildService(FloatViewService.class).create();
        services.put(FloatViewService.class.getName(), floatService);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatViewService.class), floatService.get().onBind(null));
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).create();
        recordResults();
        return controller.start().postCreate(null).resume().visible().get();
    }

    private static void recordResults() throws Exception {
        Field field = MFSdk.class.getDeclaredField("listener");
        field.setAccessible(true);
        final IMFListenter game = (IMFListenter) field.get(null);
        field.set(null, new IMFListenter() {
            @Override
            public void onSuccess(int action, String msg) {
                results.add(action + " " + msg);
                game.onSuccess(action, msg);
            }

            @Override
            public void onFaild(int action, int code, String msg) {
                results.add(action + "/" + code + " " + msg);
                game.onFaild(action, code, msg);
            }
        });
    }

    /** Creates and starts each service that the app asked for, as the system would. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, controller);
            }
            controller.startCommand(0, 1);
        }
    }

    /** Opens the next activity that the app started, as the system would. */
    public static Activity startNextActivity() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void idleUntil(Condition done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.holds()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Idles the main looper for a second, so that what should not come has had its time. */
    public static void settle() throws Exception {
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** A view of the SDK's dialog, by id name. */
    public static View dialogView(String idName) {
        return MFSdk.dialog.findViewById(id(idName));
    }

    public static void click(String idName) {
        dialogView(idName).performClick();
    }

    public static void type(String idName, String text) {
        ((EditText) dialogView(idName)).setText(text);
    }

    /** The game's login messages: InitialUI.MoreFunLoginSuccess arguments. */
    public static List<JSONObject> logins() throws Exception {
        List<JSONObject> logins = new ArrayList<>();
        for (String message : logs("Unity")) {
            if (message.startsWith("InitialUI.MoreFunLoginSuccess: ")) {
                logins.add(new JSONObject(message.substring(message.indexOf('{'))));
            }
        }
        return logins;
    }

    /** Logs in as a guest and waits for the game's login message. */
    public static void guestLogin() throws Exception {
        int before = logins().size();
        MFSdk.getInstance().tryLogin(UnityPlayerNativeActivity.activityInstance);
        idleUntil(() -> logins().size() > before);
    }

    /** The messages logged under a tag, e.g. "Unity" for what the game receives. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
