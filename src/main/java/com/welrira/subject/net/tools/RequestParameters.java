/*
 * Ordered string key-value store for request parameters, read back by index through getKey and
 * then by key through getValue.
 */
package com.welrira.subject.net.tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RequestParameters {
	private LinkedHashMap<String, String> mParameters = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		mParameters.put(key, value);
	}

	public int size() {
		return mParameters.size();
	}

	public String getKey(int location) {
		// Copies the keys into a new list on every call; an index outside 0 to size() - 1 throws
		// IndexOutOfBoundsException.
		return new ArrayList<String>(mParameters.keySet()).get(location);
	}

	public String getValue(String key) {
		return mParameters.get(key);
	}

	@Override
	public String toString() {
		return mParameters.toString();
	}
}
