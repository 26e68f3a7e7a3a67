/*
 * Resolves string and drawable resources by name within the app's own package, using
 * Resources.getIdentifier.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;

public class ResourceLookup {
	public static String getStringByName(Context context, String strName) {
		int stringId = context.getResources().getIdentifier(strName, "string",
				context.getPackageName());
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		return context.getResources().getString(stringId);
	}

	public static int getDrawableId(Context context, String strName) {
		int id = context.getResources().getIdentifier(strName, "drawable",
				context.getPackageName());// 获取资源
		// 0 means no drawable has that name.
		return id;
	}
}
