package com.go.SLGSanGuo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: `mvn test-compile exec:java`. Robolectric is the Android host: it creates App and the
 * launcher activity from the manifest; the server stand-in answers the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("App: " + RuntimeEnvironment.getApplication().getClass().getName() + " created");
        UnityPlayerNativeActivity activity = Host.launch();
        System.out.println("Activity: " + activity.getClass().getName() + " started, server " + Host.server.baseUrl());
        for (String tag : new String[] {"aaaaaa", "init", "Unity"}) {
            for (String message : Host.logs(tag)) {
                System.out.println(tag + ": " + message);
            }
        }
    }
}
