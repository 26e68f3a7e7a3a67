/*
 * Robolectric test of the SDK's floating button, which it finds as the first ImageView among the
 * views added to the shadow window manager. After a guest login it waits for the server-derived
 * links in RemoteRequestUrl and checks that they carry the logged-in uid. It then checks how a pay
 * dialog, an activity pause and a tap act on that same button view.
 */
package com.dropbox.mfsdk;

import static com.go.SLGSanGuo.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.go.SLGSanGuo.Host;
import com.go.SLGSanGuo.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private View floatButton() {
        // Shadow.extract returns Robolectric's shadow of the window manager, whose getViews lists
        // each view currently added to the window.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Null when no ImageView is attached, which the test reads as the float being hidden.
        return views.stream().filter(v -> v instanceof ImageView).findFirst().orElse(null);
    }

    /** Job 16: shown after login with the server's links, hidden behind dialogs and on pause; a tap opens the user centre. */
    @Test
    public void floatFollowsLoginDialogsAndLifecycle() throws Exception {
        Host.launch();
        assertEquals(null, floatButton());
        Host.guestLogin();
        // The links are filled in asynchronously after login, so the test waits on User_Center
        // before comparing any of them.
        idleUntil(() -> RemoteRequestUrl.User_Center != null);
        String uid = Host.logins().get(0).getString("uid");
        assertEquals(Host.server.baseUrl() + "/mobile/v1/user?uuid=" + uid, RemoteRequestUrl.User_Center);
        assertEquals(Host.server.baseUrl() + "/mobile/v1/customer?uuid=" + uid, RemoteRequestUrl.Customer);
        assertEquals(Host.server.baseUrl() + "/mobile/v1/fanpage", RemoteRequestUrl.FB_Page);
        View button = floatButton();
        assertTrue(button != null);

        MFSdk.getInstance().MOLPay(UnityPlayerNativeActivity.activityInstance, "ext");
        assertEquals(null, floatButton());
        Host.click("back");
        // assertEquals on the earlier view means the same instance is attached again after the
        // dialog closes, not a new one.
        assertEquals(button, floatButton());

        Host.controller.pause();
        assertEquals(null, floatButton());
        Host.controller.resume();
        assertEquals(button, floatButton());

        button.performClick();
        // The tap starts an activity whose data string is the user-centre link.
        assertEquals(RemoteRequestUrl.User_Center, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
