/*
 * Runs a PayTask payment on a new thread and posts the returned string to the caller's Handler as
 * a message with what set to myWhat.
 */
package com.welrira.subject.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

public class MobileSecurePayer {

	/**
	 * Returns true at once, before the payment ends. The context must be an Activity, or the cast
	 * fails on the worker thread.
	 */
	public boolean pay(final String strOrderInfo, final Handler callback, final int myWhat, final Context context) {
		new Thread() {
			@Override
			public void run() {
				String strRet = new PayTask((Activity) context).pay(strOrderInfo);
				callback.obtainMessage(myWhat, strRet).sendToTarget();
			}
		}.start();
		return true;
	}
}
