/*
 * Returns 1 when an active network exists and is connected, and 0 otherwise, including when there
 * is no active network.
 */
package com.welrira.subject.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GetSystemInfo {

	public static int getNetWorkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected() ? 1 : 0;
	}
}
