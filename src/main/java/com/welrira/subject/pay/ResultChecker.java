/*
 * Checks the signature inside a pay result's result field. It re-signs the text before &sign_type=
 * with the configured private key, compares the two strings, and returns one of three codes.
 */
package com.welrira.subject.pay;

import android.content.Context;

public class ResultChecker {

	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	public int checkSign(Context context) {
		String result = new PayResult(mContent).getResult();
		int iSignContentEnd = result == null ? -1 : result.indexOf("&sign_type=");
		int iSign = iSignContentEnd < 0 ? -1 : result.indexOf("&sign=\"", iSignContentEnd);
		if (iSign < 0) {
			return RESULT_INVALID_PARAM;
		}
		// Skips the 7 characters of &sign=" and drops the final character: for
		// a=1&sign_type="RSA"&sign="XYZ" the value taken is XYZ and the signed content is a=1.
		String signValue = result.substring(iSign + 7, result.length() - 1);
		String mySign = Rsa.sign(result.substring(0, iSignContentEnd), new PartnerConfig(context).RSA_PRIVATE);
		return signValue.equals(mySign) ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}
}
