/*
 * Static getters that read configuration strings from the app's string resources through the given
 * Context, so the values change with the resources rather than the code.
 */
package com.welrira.subject.configs;

import android.content.Context;

import com.welrira.subject.R;

public class Manager {

	public static String getAlipayParterId(Context context) {
		return context.getString(R.string.alipay_parter_id);
	}

	public static String getAlipaySellerId(Context context) {
		return context.getString(R.string.alipay_seller_id);
	}

	public static String getAlipayCallback(Context context) {
		return context.getString(R.string.alipay_callback);
	}

	/**
	 * Returns the resource text unchanged; nothing here checks that it is present or well formed.
	 */
	public static String getRsaPrivate(Context context) {
		return context.getString(R.string.rsa_private);
	}
}
