/*
 * Reads manifest meta-data, which only GET_META_DATA loads, and returns it as text.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtils {
    /**
     * The application's meta-data value as text; "" when it is missing.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Any value type goes through String.valueOf, so integer meta-data of 123 comes back
            // as "123".
            return metaData == null || metaData.get(key) == null ? "" : String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
