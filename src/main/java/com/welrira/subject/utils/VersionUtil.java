/*
 * Reads the Android release as a major.minor float, and the app's version name, which falls back
 * to an empty string if the package is not found.
 */
package com.welrira.subject.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

public class VersionUtil {

	public static float telVersion() {
		String[] v = Build.VERSION.RELEASE.split("\\.");
		// "4.1.2" becomes 4.1 and "5" becomes 5.0; a non-numeric first part throws
		// NumberFormatException.
		return Float.parseFloat(v[0] + "." + (v.length > 1 ? v[1] : "0"));
	}

	public static String versionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
