/*
 * Bundles a URL, listener, parameters and flags as public mutable fields; the constructor sets
 * code 0, enCrypt true and isRetry false.
 */
package com.welrira.subject.net.util;

import com.welrira.subject.net.tools.RequestParameters;

public class HttpRequestData {
	public String url;
	public int code;
	public CommunRequestListener listener;
	public RequestParameters params;
	public boolean enCrypt;
	public boolean isRetry;

	public HttpRequestData() {
		this.code = 0;
		this.enCrypt = true;
		this.isRetry = false;
	}

}
