/*
 * Formats a string resource by filling its format placeholders with the application's name, read
 * from resources on every call.
 */
package com.welrira.subject.utils;

import android.content.res.Resources;

import com.welrira.subject.R;

public final class AppStringUtils {
	
	public static String formatAppName(Resources res, int strId) {
		return formatAppName(res, strId, 1);
	}

	public static String formatAppName(Resources res, int strId, int count) {
		String appName = res.getString(R.string.app_name);
		// For count 3 the array holds three copies of the name, so a template with three %s slots
		// gets the name in each; count 1 passes the name alone.
		if (count != 1) {
			Object[] temp = new Object[count];
			for (int i = 0; i < count; i++) {
				temp[i] = appName;
			}
			return String.format(res.getString(strId), temp);
		}
		else {
			return String.format(res.getString(strId), appName);
		}
	}
}
