/*
 * Runs as an AsyncTask. doInBackground lists the asset folder through the AssetManager of
 * UnityPlayerNativeActivity.activityInstance and streams each file out in 8 KB chunks. Its count,
 * or -1 after any exception, reaches onPostExecute on the UI thread, and the message to the game
 * is sent from there.
 */
package com.go.SLGSanGuo;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the asset bundles shipped under assets/AssetBundles to the app's files dir
 * (files/AssetBundles), the data-class bundle only when asked, then sends the game
 * GameSystem.OnCopyAssetBundlesFinish with the number of files copied, or "fail".
 */
public class CopyAssetBundleTask extends AsyncTask<Boolean, Void, Integer> {
    static final String DIR = "AssetBundles";
    static final String DATA_CLASS = "dataclass";

    @Override
    protected Integer doInBackground(Boolean... includeDataClass) {
        Context context = UnityPlayerNativeActivity.activityInstance;
        AssetManager assets = context.getAssets();
        File target = new File(context.getFilesDir(), DIR);
        int copied = 0;
        try {
            target.mkdirs();
            for (String name : assets.list(DIR)) {
                // Because of short-circuiting, includeDataClass[0] is read only for data-class
                // names, so execute must be given one Boolean. Example: with ui.unity3d and
                // dataclass.unity3d listed, false copies 1 file and true copies 2.
                if (name.startsWith(DATA_CLASS) && !includeDataClass[0]) {
                    continue;
                }
                InputStream in = assets.open(DIR + "/" + name);
                // FileOutputStream truncates, so a copy from an earlier run is overwritten.
                OutputStream out = new FileOutputStream(new File(target, name));
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
                copied++;
            }
        } catch (Exception e) {
            Log.e("CopyAssetBundle", "copy failed", e);
            // Files copied before the failure stay in place, and the game receives only "fail".
            return -1;
        }
        return copied;
    }

    @Override
    protected void onPostExecute(Integer copied) {
        UnityPlayer.UnitySendMessage("GameSystem", "OnCopyAssetBundlesFinish", copied < 0 ? "fail" : String.valueOf(copied));
    }
}
