/*
 * Pulls the resultStatus and result fields out of a raw pay result string made of key={value}
 * pairs joined by semicolons.
 */
package com.welrira.subject.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	private static String getValue(String content, String key) {
		// The key must start the string or follow ';', and the lazy group stops at the first '}':
		// "resultStatus={42};result={ok}" gives "42" for resultStatus. A missing key gives null.
		Matcher m = Pattern.compile("(^|;)" + key + "=\\{(.*?)\\}(;|$)").matcher(content);
		return m.find() ? m.group(2) : null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
