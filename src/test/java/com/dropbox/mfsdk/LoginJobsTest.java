/*
 * Robolectric tests that drive the login dialog through Host helpers: click and type address views
 * by resource name, and dialogView finds one. Outcomes are read from Host.logins, the JSON
 * payloads of successful logins, and Host.results, the collected result strings. The token is read
 * back through PreferenceStore under the key "token". Removing that key makes the next SdkLogin
 * show the dialog instead of logging in directly.
 */
package com.dropbox.mfsdk;

import static com.go.SLGSanGuo.Host.click;
import static com.go.SLGSanGuo.Host.dialogView;
import static com.go.SLGSanGuo.Host.idleUntil;
import static com.go.SLGSanGuo.Host.logins;
import static com.go.SLGSanGuo.Host.results;
import static com.go.SLGSanGuo.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dropbox.mfsdk.config.GameConfig;
import com.dropbox.mfsdk.utils.PreferenceStore;
import com.dropbox.mfsdk.view.MPermissionsActivity;
import com.go.SLGSanGuo.Host;
import com.go.SLGSanGuo.UnityPlayerNativeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private String token() {
        // Null when no token is stored, because getString returns null for a missing key.
        return PreferenceStore.getInstance(app).getString("token");
    }

    /** Jobs 3 and 4, then 2: sign up, sign in (wrong password first), prefill, stored token. */
    @Test
    public void signUpSignInAndAutoLogin() throws Exception {
        Host.launch();
        UnityPlayerNativeActivity.SdkLogin();
        assertTrue(MFSdk.dialog.isShowing());
        click("sign_up");
        click("back");
        // Going to sign-up and pressing back returns to the login view, which is the one holding
        // forgot_psw.
        assertNotNull(dialogView("forgot_psw"));
        click("sign_up");
        // nanoTime makes the account name different on each run.
        String account = "user" + System.nanoTime();
        type("account", account);
        type("password", "secret1");
        type("re_password", "secret1");
        type("email", account + "@mail.test");
        click("sign_up");
        idleUntil(() -> logins().size() == 1);
        JSONObject login = logins().get(0);
        assertEquals("0", login.getString("code"));
        // The token in the login payload must equal the one kept in the store.
        assertEquals(token(), login.getString("token"));
        assertFalse(login.getString("uid").isEmpty());

        // With the token gone, the dialog appears again, prefilled with the last account and
        // password.
        PreferenceStore.getInstance(app).remove("token");
        UnityPlayerNativeActivity.SdkLogin();
        assertEquals(account, ((EditText) dialogView("account")).getText().toString());
        assertEquals("secret1", ((EditText) dialogView("password")).getText().toString());
        type("password", "wrong");
        click("login");
        // A wrong password yields a result string and a toast carrying the same message.
        idleUntil(() -> results.contains("2/204 wrong account or password"));
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        type("password", "secret1");
        click("login");
        idleUntil(() -> logins().size() == 2);
        // Signing in again must return the uid created at sign-up.
        assertEquals(login.getString("uid"), logins().get(1).getString("uid"));

        // The token is stored again at this point, so SdkLogin logs in without showing the dialog
        // and reports that token.
        UnityPlayerNativeActivity.SdkLogin();
        idleUntil(() -> logins().size() == 3);
        assertFalse(MFSdk.dialog.isShowing());
        assertEquals(token(), logins().get(2).getString("token"));
    }

    /** A sign-in that can't reach the server shows the network message and reports 2/204. */
    @Test
    public void signInWithoutNetwork() throws Exception {
        Host.launch();
        UnityPlayerNativeActivity.SdkLogin();
        // Stopping the test server makes the sign-in request fail. The finally block restarts it
        // so later tests still have a server.
        sdkserver.SdkServer.stop();
        try {
            type("account", "someone");
            type("password", "pw");
            click("login");
            // The failure result carries "null" in place of a server message.
            idleUntil(() -> results.contains("2/204 null"));
            assertEquals("Network error, please try again.", ShadowToast.getTextOfLatestToast());
        } finally {
            sdkserver.SdkServer.start(app);
        }
    }

    /** Job 5: a known email gets the reset mail and goes back to login; an unknown one is refused. */
    @Test
    public void forgotPassword() throws Exception {
        Host.launch();
        String account = "forgot" + System.nanoTime();
        // Registers the account directly through ServerApi. Waiting for the progress dialog to
        // close lets the registration finish before the dialog is used.
        ServerApi.register(account, "pw1", "pw1", account + "@mail.test", "device", new com.dropbox.mfsdk.http.Callback());
        idleUntil(() -> !MFSdk.mProgressDialog.isShowing());
        UnityPlayerNativeActivity.SdkLogin();
        click("forgot_psw");
        type("email", "nobody@mail.test");
        click("find_psw");
        idleUntil(() -> "email not registered".equals(ShadowToast.getTextOfLatestToast()));
        type("email", account + "@mail.test");
        click("find_psw");
        // A successful request returns to the login view, detected by the login button being
        // present again.
        idleUntil(() -> dialogView("login") != null);
        // The expected toast is looked up by resource name, so it follows the app's string
        // resource.
        assertEquals(app.getString(app.getResources().getIdentifier("mf_send_email_success", "string", app.getPackageName())),
                ShadowToast.getTextOfLatestToast());
    }

    /** Job 6: the visitor button asks for the permission; refused shows the dialog, granted (also from settings) logs in once. */
    @Test
    public void guestLoginThroughPermission() throws Exception {
        Host.launch();
        UnityPlayerNativeActivity.SdkLogin();
        click("account_login_visitor");
        // The visitor button opens MPermissionsActivity, and startNextActivity actually creates
        // it.
        MPermissionsActivity refused = (MPermissionsActivity) Host.startNextActivity();
        // Feeds a denied result for request code 321 straight into the activity.
        refused.onRequestPermissionsResult(321, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission needed", shadowOf(dialog).getTitle().toString());
        // The negative button finishes the activity, and no login takes place.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(refused::isFinishing);
        assertTrue(logins().isEmpty());

        UnityPlayerNativeActivity.SdkLogin();
        click("account_login_visitor");
        MPermissionsActivity granted = (MPermissionsActivity) Host.startNextActivity();
        // The permission is granted in the shadow application as well as in the result array
        // passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        granted.onRequestPermissionsResult(321, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        idleUntil(() -> !logins().isEmpty());
        assertTrue(granted.isFinishing());
        assertFalse(logins().get(0).getString("uid").isEmpty());
        // settle lets pending work run, so a duplicate login would show up here; the count must
        // stay at 1.
        Host.settle();
        assertEquals(1, logins().size());

        // Denied again so that the settings route starts from a refused state.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MPermissionsActivity settings = Robolectric.buildActivity(MPermissionsActivity.class).setup().get();
        settings.onRequestPermissionsResult(321, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The positive button leads to the system's app-details settings screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent appSettings;
        // Earlier started intents are skipped until the app-details settings intent comes up.
        do {
            appSettings = shadowOf(settings).getNextStartedActivity();
        } while (!"android.settings.APPLICATION_DETAILS_SETTINGS".equals(appSettings.getAction()));
        // Returning RESULT_OK with the permission now granted must produce exactly one more guest
        // login.
        shadowOf(settings).receiveResult(appSettings, Activity.RESULT_OK, null);
        idleUntil(() -> logins().size() >= 2);
        Host.settle();
        assertEquals(2, logins().size());
    }

    /** Job 7: the Facebook page's bridge logs in with its token; its back button reports 2/106. */
    @Test
    public void facebookWebLogin() throws Exception {
        Host.launch();
        UnityPlayerNativeActivity.SdkLogin();
        click("account_login_fb");
        // The web page is the first child of the container that also holds the back button.
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) dialogView("back").getParent()).getChildAt(0);
        // Signals the page as finished loading, as a real WebView would, before the bridge is
        // used.
        shadowOf(page).getWebViewClient().onPageFinished(page, Host.server.baseUrl() + "/mobile/v1/notice/detail");
        Object bridge = shadowOf(page).getJavascriptInterface("Morefun");
        // The bridge method is found by reflection with three String parameters, and setAccessible
        // lets it be invoked whatever its visibility.
        Method fbLogin = bridge.getClass().getMethod("FB_Login", String.class, String.class, String.class);
        fbLogin.setAccessible(true);
        // Passes an account name, an empty middle argument and a token issued by the test server
        // for that name.
        fbLogin.invoke(bridge, "fbfriend", "", Host.server.facebookToken("fbfriend"));
        idleUntil(() -> logins().size() == 1);

        // Without a stored token, the Facebook login shows its page instead of logging in.
        PreferenceStore.getInstance(app).remove("token");
        MFSdk.getInstance().Login(app, MFSdk.MF_FACEBOOK_LOGIN);
        click("back");
        idleUntil(() -> results.contains("2/106 {\"status\":\"fail\"}"));
    }

    /** Job 8: a force-update notice replaces the login; confirm opens the url, or closes without one. */
    @Test
    public void forceUpdateNotice() throws Exception {
        // Configures the test server with a forced update, a notice text and a notice link.
        Host.launch(server -> {
            server.forceUpdateInfo = "1.2.0";
            server.notice = "Please update";
            server.noticeUrl = server.baseUrl() + "/mobile/v1/fanpage";
        });
        // Waits until GameConfig holds the update info fetched from the server.
        idleUntil(() -> !GameConfig.forceUpdateInfo.isEmpty());
        UnityPlayerNativeActivity.SdkLogin();
        assertEquals("Please update", ((TextView) dialogView("modle_notice")).getText().toString());
        // With a url set, confirming starts a browser intent on the notice link.
        click("notice_suer");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Host.server.baseUrl() + "/mobile/v1/fanpage", browser.getDataString());
        // Once the url is cleared, confirming only closes the dialog, and no login follows.
        GameConfig.url = "";
        click("notice_suer");
        assertFalse(MFSdk.dialog.isShowing());
        assertTrue(logins().isEmpty());
    }

    /** Job 9: logout removes the token, hides the float, reports code 4 and restarts the game. */
    @Test
    public void logoutRestartsGame() throws Exception {
        Host.launch();
        Host.guestLogin();
        // The SecurityManager allows every permission check but turns System.exit into a
        // SecurityException that carries the status, so the test keeps running through the
        // restart.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            UnityPlayerNativeActivity.SdkLogout();
            // The condition never holds, so idling continues until the exit call throws out of it.
            idleUntil(() -> false);
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Removing the SecurityManager keeps the exit trap from affecting later tests.
            System.setSecurityManager(null);
        }
        assertTrue(results.contains("4 success"));
        assertNull(token());
        assertFalse(GlobalConfig.floatShowing);
        // The game's restart is checked as an alarm scheduled with AlarmManager.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
