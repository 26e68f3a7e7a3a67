package com.go.SLGSanGuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dropbox.mfsdk.bean.PayRuleConfig;
import com.dropbox.mfsdk.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** With no host answering, the probe starts again after every host failed; no success. */
    @Test
    public void noServerRetriesWithoutSuccess() throws Exception {
        SdkServer.stop();
        try {
            Host.freshProcess();
            Host.start();
            Host.idleUntil(() -> Host.logs("MFSDK").stream().filter(m -> m.startsWith("-http")).count() >= 3);
            assertFalse(Host.results.contains("1 success"));
        } finally {
            SdkServer.start(app);
        }
    }
}
