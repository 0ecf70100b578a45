/*
 * Returns the HttpApi implementation chosen by the fixed HTTP_CONFIG switch, currently
 * HttpClientUtils.get().
 */
package com.welrira.subject.net.util;

public class HttpFactory {

	private static final int HTTP_CONFIG = 1;

	public static HttpApi getHttp() {
		switch (HTTP_CONFIG) {
		case 1:
			return HttpClientUtils.get();
		}
		return null;
	}

}
