/*
 * Posts form pairs to a URL and returns the response body as text.
 */
package com.welrira.subject.net.util;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public interface HttpApi {
	public String getStringFromServer(String url, List<NameValuePair> param) throws IOException;
}
