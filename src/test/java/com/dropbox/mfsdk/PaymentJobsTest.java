/*
 * Robolectric tests of the pay paths. Google Play runs through GPBridgeActivity and a
 * PurchaseCache stored under GP_Purchases, and Amazon through the PurchasingService test hook. The
 * web and MOL pages run in a WebView with a Morefun bridge, and the polling services verify cached
 * purchases. The store outcome is set before a pay with approveNextPurchase. Results are read as
 * strings from Host.results, by exact text or by prefix.
 */
package com.dropbox.mfsdk;

import static com.go.SLGSanGuo.Host.idleUntil;
import static com.go.SLGSanGuo.Host.results;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amazon.device.iap.PurchasingService;
import com.dropbox.mfsdk.amazon.AmazonProducts;
import com.dropbox.mfsdk.amazon.AmazonPurchaser;
import com.dropbox.mfsdk.cache.PurchaseCache;
import com.dropbox.mfsdk.google.GPBridgeActivity;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.go.SLGSanGuo.Host;
import com.go.SLGSanGuo.UnityPlayerNativeActivity;
import com.google.billing.v3.IabHelper;
import com.google.billing.v3.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static boolean reported(String prefix) {
        // Matches by prefix because the tests fix only the code part of results such as 3/207.
        return results.stream().anyMatch(r -> r.startsWith(prefix));
    }

    private static List<Purchase> cached() {
        // Throws NullPointerException when nothing is cached under the key, so the waits check for
        // the key first.
        PurchaseCache cache = (PurchaseCache) GlobalConfig.cache.get("GP_Purchases");
        return cache.purchases;
    }

    /** SdkPay, then the store activity that the order opened. */
    private static Activity payThroughStore(int level) throws Exception {
        UnityPlayerNativeActivity.SdkPay("gem_1", "0.99", "ext", level);
        // The store activity is started asynchronously. The wait ends once an intent is queued,
        // and startNextActivity then creates that activity.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.startNextActivity();
    }

    private static WebView payPage() {
        return (WebView) ((ViewGroup) Host.dialogView("back").getParent()).getChildAt(0);
    }

    private static void callBridge(String method, String argument) throws Exception {
        Object bridge = shadowOf(payPage()).getJavascriptInterface("Morefun");
        // Looks up a one-String method by name, and setAccessible lets the call go through
        // whatever its visibility.
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, argument);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Job 10: unpaid reports 3/207; paid is cached, verified by PollingService, then 3 success. */
    @Test
    public void googlePlay() throws Exception {
        Host.launch();
        Host.guestLogin();
        Activity bridge = payThroughStore(1);
        assertTrue(bridge instanceof GPBridgeActivity);
        // Without approveNextPurchase the purchase is unpaid, which reports 3/207 and finishes the
        // bridge activity.
        idleUntil(() -> reported("3/207"));
        assertTrue(bridge.isFinishing());

        IabHelper.approveNextPurchase();
        payThroughStore(1);
        // A paid purchase stays in the cache until it is verified.
        idleUntil(() -> GlobalConfig.cache.get("GP_Purchases") != null && !cached().isEmpty());
        // PollingService does the verification once runStartedServices runs the services started
        // so far.
        Host.runStartedServices();
        idleUntil(() -> results.contains("3 success"));
        // A verified purchase is removed from the cache.
        assertTrue(cached().isEmpty());
    }

    /** Job 10: a cached purchase older than 60 minutes is logged to the server as a timeout and dropped. */
    @Test
    public void oldPurchaseLoggedAsTimeout() throws Exception {
        Host.launch();
        Purchase old = new Purchase("inapp", "{\"orderId\":\"GPA.1\",\"productId\":\"gem_1\",\"purchaseState\":0,"
                + "\"developerPayload\":\"old-order\",\"purchaseToken\":\"t1\"}", "sig");
        // Set 61 minutes back, one minute past the 60-minute limit.
        old.occured_time = System.currentTimeMillis() - 61 * 60 * 1000L;
        PurchaseCache cache = new PurchaseCache();
        cache.purchases.add(old);
        GlobalConfig.cache.put("GP_Purchases", cache);
        app.startService(new Intent(app, PollingService.class));
        Host.runStartedServices();
        idleUntil(() -> cached().isEmpty());
        // The server's first log entry must name the order payload and the timeout.
        assertTrue(Host.server.logs.get(0).contains("old-order"));
        assertTrue(Host.server.logs.get(0).contains("GPNotify Time out"));
    }

    /** The server refuses an unknown order: Google's stays cached, Amazon's is not fulfilled; both report 3/205. */
    @Test
    public void refusedVerifications() throws Exception {
        Host.launch();
        Host.guestLogin();
        PurchaseCache cache = new PurchaseCache();
        cache.purchases.add(new Purchase("inapp", "{\"productId\":\"gem_1\",\"purchaseState\":0,"
                + "\"developerPayload\":\"no-such-order\",\"purchaseToken\":\"t2\"}", "sig"));
        // A current occured_time keeps this purchase under the age limit, so it is sent for
        // verification, which the server refuses.
        cache.purchases.get(0).occured_time = System.currentTimeMillis();
        GlobalConfig.cache.put("GP_Purchases", cache);
        app.startService(new Intent(app, PollingService.class));
        Host.runStartedServices();
        idleUntil(() -> results.contains("3/205 server validate fail"));
        // The refused purchase must still be cached.
        assertEquals(1, cached().size());
        // Removed so the Amazon half runs without a Google purchase in the cache.
        GlobalConfig.cache.remove("GP_Purchases");

        // Cleared so the earlier 3/205 can't satisfy the next wait.
        results.clear();
        PurchasingService.approveNextPurchase();
        AmazonProducts.productId = "gem_1";
        AmazonProducts.currentOrderId = "no-such-order";
        new AmazonPurchaser().purchase(app, "no-such-order");
        idleUntil(() -> results.contains("3/205 server validate fail"));
    }

    /** Job 11: payway "2": Amazon; unpaid reports 3/207, paid is verified by the server: 3 success. */
    @Test
    public void amazon() throws Exception {
        Host.launch();
        Host.guestLogin();
        // deviceType "2" routes SdkPay to Amazon.
        GlobalConfig.deviceType = "2";
        UnityPlayerNativeActivity.SdkPay("gem_1", "0.99", "ext", 1);
        idleUntil(() -> reported("3/207"));
        PurchasingService.approveNextPurchase();
        UnityPlayerNativeActivity.SdkPay("gem_1", "0.99", "ext", 1);
        idleUntil(() -> results.contains("3 success"));
    }

    /** Job 12: the web rule opens the signed pay page; its bridge and close button report to the game. */
    @Test
    public void webPayPage() throws Exception {
        // vmSwitch "off" selects the web pay page.
        Host.launch(server -> server.vmSwitch = "off");
        Host.guestLogin();
        UnityPlayerNativeActivity.SdkPay("gem_1", "0.99", "ext", 1);
        idleUntil(() -> MFSdk.dialog.isShowing());
        String url = shadowOf(payPage()).getLastLoadedUrl();
        assertTrue(url.startsWith(RemoteRequestUrl.PayCenter() + "?"));
        // The server accepts the signed url's parameters, shown by a body without "Refused".
        assertFalse(fetch(url).contains("Refused"));
        callBridge("onClose", "{}");
        idleUntil(() -> results.contains("3 success"));
        assertFalse(MFSdk.dialog.isShowing());

        UnityPlayerNativeActivity.SdkPay("gem_1", "0.99", "ext", 1);
        idleUntil(() -> MFSdk.dialog.isShowing());
        // The page's back button reports 3/208 fail.
        Host.click("back");
        idleUntil(() -> results.contains("3/208 fail"));

        UnityPlayerNativeActivity.SdkPay("gem_1", "0.99", "ext", 1);
        idleUntil(() -> MFSdk.dialog.isShowing());
        // Amazon pay from the page without an approved purchase reports 3/207.
        callBridge("onCallAmazonPay", "{}");
        idleUntil(() -> reported("3/207"));
        callBridge("onCallGooglePay", "web-order");
        // Google pay from the page starts GPBridgeActivity with the order passed as extraData.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GPBridgeActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("web-order", store.getStringExtra("extraData"));
    }

    /** The pay rule's level: a nonzero level at most the player's opens the web page, else the store. */
    @Test
    public void payRuleLevel() throws Exception {
        Host.launch(server -> server.level = 10);
        Host.guestLogin();
        // With the server level at 10, a pay at level 9 still goes to the store, while a pay at
        // level 10 opens the web page.
        assertTrue(payThroughStore(9) instanceof GPBridgeActivity);
        UnityPlayerNativeActivity.SdkPay("gem_1", "0.99", "ext", 10);
        idleUntil(() -> MFSdk.dialog.isShowing());
        assertTrue(shadowOf(payPage()).getLastLoadedUrl().startsWith(RemoteRequestUrl.PayCenter()));
    }

    /** Job 13: MOL pay opens the signed MOL page. */
    @Test
    public void molPay() throws Exception {
        Host.launch();
        Host.guestLogin();
        MFSdk.getInstance().MOLPay(UnityPlayerNativeActivity.activityInstance, "ext");
        String url = shadowOf(payPage()).getLastLoadedUrl();
        assertTrue(url.startsWith(RemoteRequestUrl.Mol() + "?"));
        // The MOL page body must contain a call to Morefun.onClose.
        assertTrue(fetch(url).contains("Morefun.onClose"));
    }

    /** Job 14: the deprecated PollingService2 consumes an owned purchase once the server says "ok". */
    @Test
    public void pollingService2Consumes() throws Exception {
        Host.launch();
        Host.guestLogin();
        IabHelper.approveNextPurchase();
        payThroughStore(1);
        idleUntil(() -> GlobalConfig.cache.get("GP_Purchases") != null && !cached().isEmpty());
        Purchase owned = cached().get(0);
        // Builds and creates the service directly so consumePurchase can be called on it.
        PollingService2 service = Robolectric.buildService(PollingService2.class).create().get();
        service.consumePurchase(owned);
        idleUntil(() -> results.contains("3 success"));
        // After consuming, the inventory must no longer hold a purchase with the owned token.
        assertTrue(new IabHelper(app, "").queryInventory().getAllPurchases().stream()
                .noneMatch(p -> p.getToken().equals(owned.getToken())));
    }
}
