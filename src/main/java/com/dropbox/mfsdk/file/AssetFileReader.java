/*
 * Reads a whole asset into memory in 1024-byte chunks and decodes it as UTF-8; DefaultHostList
 * uses it for servers.txt.
 */
package com.dropbox.mfsdk.file;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetFileReader {
    /**
     * The asset's text, trimmed; "" when it can't be read.
     */
    public static String readAsset(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }
}
