/*
 * True when a collection is null or holds no elements.
 */
package com.welrira.subject.utils;

import java.util.Collection;

public class ValidationUtil {

	public static boolean isNullOrEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}
}
