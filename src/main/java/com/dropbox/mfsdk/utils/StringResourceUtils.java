/*
 * Resolves a string resource by name and trims surrounding whitespace from the value. An unknown
 * name logs a warning and returns null instead of throwing.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.util.Log;

public class StringResourceUtils {

	public static String TAG = StringResourceUtils.class.getSimpleName();

	public static String getStringResource(Context context, String string) {

		String ret = null;

		int stringResourcesId = context.getResources().getIdentifier(string, "string", context.getPackageName());

		// getIdentifier returns 0 for an unknown name, and this branch leaves ret as null.
		if (stringResourcesId == 0) {
			Log.w(TAG, " Not found string resource " + string);

		} else {

			ret = context.getResources().getString(stringResourcesId);

			if (ret != null) {

				ret = ret.trim();
			}
		}

		return ret;
	}
}
