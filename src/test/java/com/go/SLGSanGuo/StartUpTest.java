package com.go.SLGSanGuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.ServerApi;
import com.dropbox.mfsdk.bean.PayRuleConfig;
import com.dropbox.mfsdk.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Job 1: init probes the host, fetches the pay rule and config, and reports 1 "success". */
    @Test
    public void initReachesGameAndCacheSurvivesRestart() throws Exception {
        Host.launch();
        assertTrue(Host.logs("init").contains("初始化成功"));
        Host.freshProcess();
        PayRuleConfig svm = (PayRuleConfig) PreferenceStore.getInstance(app).get("svm");
        assertEquals("on", svm.vmSwitch);
        assertEquals(Host.server.baseUrl(), ((List<?>) PreferenceStore.getInstance(app).get("HOST_CACHE")).get(0));
    }

    /** A host that answers no valid host list is still used; the list is not cached. */
    @Test
    public void badHostListStillInits() throws Exception {
        Host.launch(server -> server.hostListAnswer = "<html>busy</html>");
        assertNull(PreferenceStore.getInstance(app).get("HOST_CACHE"));
    }

    /** A failing pay rule request is reported and asked again 5 s later, not at once. */
    @Test
    public void svmFailureRetriesLater() throws Exception {
        Host.launch();
        MFSdk.mfContext.appId = "unknown";
        ServerApi.requestSvm();
        Host.idleUntil(() -> Host.results.contains("1/202 fail svm"));
        Host.settle();
        assertEquals(1, Host.results.stream().filter(r -> r.startsWith("1/202")).count());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Host.idleUntil(() -> Host.results.stream().filter(r -> r.startsWith("1/202")).count() == 2);
    }

    /** With no host answering, the probe starts again 5 s after every host failed, and ends its threads; no success. */
    @Test
    public void noServerRetriesWithoutSuccess() throws Exception {
        SdkServer.stop();
        try {
            Host.freshProcess();
            long threads = probeThreads();
            Host.start();
            Host.settle();
            assertEquals(1, probes());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Host.idleUntil(() -> probes() == 2);
            Host.idleUntil(() -> probeThreads() <= threads);
            assertFalse(Host.results.contains("1 success"));
        } finally {
            SdkServer.start(app);
        }
    }

    private static long probes() {
        return Host.logs("MFSDK").stream().filter(m -> m.startsWith("-http")).count();
    }

    private static long probeThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("NoHttp")).count();
    }
}
