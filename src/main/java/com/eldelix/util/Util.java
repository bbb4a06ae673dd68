/*
 * Reads the app's own version name from the package manager. Any failure gives an empty string
 * instead of an exception.
 */
package com.eldelix.util;

import android.content.Context;

public class Util {

	/** The versionName of the installed app, or "" when it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
