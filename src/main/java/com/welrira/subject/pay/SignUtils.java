/*
 * Forwards to Rsa.sign with the same content and key.
 */
package com.welrira.subject.pay;

public class SignUtils {

	public static String sign(String content, String privateKey) {
		return Rsa.sign(content, privateKey);
	}
}
