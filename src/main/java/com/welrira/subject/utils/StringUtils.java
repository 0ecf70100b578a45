/*
 * Small string helpers for emptiness checks, current time and number formatting, date-part padding
 * and an 11-digit mobile number pattern.
 */
package com.welrira.subject.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True for null, an empty String or an empty Collection; any other object, such as an empty
	 * array, gives false.
	 */
	public static boolean isNullOrEmpty(Object obj) {
		return obj == null || obj instanceof String && ((String) obj).length() == 0
				|| obj instanceof Collection && ((Collection<?>) obj).isEmpty();
	}

	public static String getSysDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String formatNumber(double number) {
		// Always two decimals: 3.14159 gives "3.14" and 0.5 gives "0.50".
		return new DecimalFormat("#0.00").format(number);
	}

	public static String userBirthdayFormat(int year, int month, int day) {
		return String.format("%d-%02d-%02d", year, month, day);
	}

	public static boolean checkMobile(String mobile) {
		// Needs 11 digits, a leading 1 and a second digit from 3 to 8; a null argument throws.
		return mobile.matches("^1[3-8]\\d{9}$");
	}
}
