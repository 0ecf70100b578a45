// Stand-in for the Alipay SDK's PayTask (billing service, not rebuilt here): it answers unpaid unless a test says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/**
	 * Returns a fixed string at once and shows no payment page, unlike the Alipay SDK.
	 */
	public String pay(String payInfo) {
		return paid ? "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
	}

	public static void answerPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}
}
