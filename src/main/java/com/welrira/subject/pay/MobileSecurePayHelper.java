/*
 * Takes a Context it does not keep, and detectMobile_sp always reports true.
 */
package com.welrira.subject.pay;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
