/*
 * Both share methods build an ACTION_SEND text intent and pass it to share. share checks for the
 * WeChat package through the PackageManager. If the package is absent, it shows a toast and
 * returns. Otherwise it pins the intent to that package and starts it from the held activity.
 */
package com.go.SLGSanGuo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

/**
 * Shares text or a link to the WeChat app through Android's share intent.
 */
public class WXShareHelper {
    private static final String WX_PACKAGE = "com.tencent.mm";
    /**
     * Only written to the log; it is never put on the intent.
     */
    private final String appId;
    private final Activity activity;

    public WXShareHelper(String appId, Activity activity) {
        this.appId = appId;
        this.activity = activity;
    }

    public void ShareTextToWX(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        share(intent);
    }

    public void ShareWebpageToWX(String url, String title, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
        share(intent);
    }

    public boolean IsWXInstalled() {
        try {
            // Throws NameNotFoundException when the package isn't installed, which the catch turns
            // into false.
            activity.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void share(Intent intent) {
        if (!IsWXInstalled()) {
            Toast.makeText(activity, "WeChat is not installed", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("WXShare", "share for app " + appId);
        // Pinning the package means no other app is offered to handle the share.
        intent.setPackage(WX_PACKAGE);
        activity.startActivity(intent);
    }
}
