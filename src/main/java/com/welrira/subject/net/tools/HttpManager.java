/*
 * Turns a RequestParameters set into a list of form name/value pairs and hands it, with the URL
 * and retry flag, to HttpUtil, which performs the POST and returns the response text. With DEBUG
 * on, the call and a query-string rendering of the pairs are both logged.
 */
package com.welrira.subject.net.tools;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Http基本请求类 METHOD:POST<br>
 * Content-Type:application/x-www-form-urlencoded<br>
 */
public class HttpManager {
	private static final boolean DEBUG = true;
	private static final String TAG = HttpManager.class.getName();

	/**
	 * 获取服务器返回字符串
	 * 
	 * @param url
	 *            连接URL地址
	 * @param param
	 *            请求参数
	 */
	public static String getStringFromServer(String url, RequestParameters param, boolean enCrypt, boolean isRetry)
			throws IOException {
		if (DEBUG)
			Log.d(TAG, "url:" + url + "\n	RequestParameters:" + String.valueOf(param));
		// A null param yields a null list, which the non-retry HttpUtil path sends as a POST with
		// no body.
		List<NameValuePair> value = toNameValuePairs(url, param, enCrypt);
		return HttpUtil.getStringFromServer(url, value, isRetry);
	}

	private static List<NameValuePair> toNameValuePairs(String url, RequestParameters param, boolean enCrypt) {
		List<NameValuePair> valuePairs = null;
		if (param != null) {
			String key = "";
			String value = "";
			String par = "";
			valuePairs = new ArrayList<NameValuePair>();
			// Keys are read by index and values are looked up by key; par only feeds the log, e.g.
			// a=1 then b=2 gives "a=1&b=2&".
			for (int i = 0; i < param.size(); i++) {
				key = param.getKey(i);
				value = param.getValue(key);
				valuePairs.add(new BasicNameValuePair(key, value));
				par += key + "=" + value + "&";
			}
			if (DEBUG) {
				Log.d(TAG, "URL=" + url + "?" + par);
			}
		}
		return valuePairs;
	}
}
