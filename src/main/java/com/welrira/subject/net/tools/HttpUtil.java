/*
 * Sends form-encoded POST requests and returns the response body as a string. Without retry it
 * builds a one-off DefaultHttpClient against Configs.SERVER_URL plus the given path. With retry it
 * delegates to the object HttpFactory.getHttp() returns, passing the path unchanged. The one-off
 * client is shut down after each call, so no connections are kept between requests.
 */
package com.welrira.subject.net.tools;

import android.util.Log;

import com.welrira.subject.net.util.HttpFactory;
import com.welrira.subject.utils.Configs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Http基本请求类 METHOD:POST<br>
 * Content-Type:application/x-www-form-urlencoded<br>
 */
public class HttpUtil {
	private static final String CHARSET_UTF8 = "UTF-8";

	private static String TAG = "HttpUtil";

	/**
	 * 获取服务器返回字符串
	 * 
	 * @param url
	 *            连接URL地址
	 * @param param
	 *            请求参数
	 */
	private static String getStringFromServer(String url,
			List<NameValuePair> param) throws IOException {
		String result = "";
		DefaultHttpClient httpclient = null;
		HttpResponse httpResponse = null;
		// The server base and url are joined with nothing in between, so url must carry any
		// separator it needs.
		HttpPost httpPost = new HttpPost(Configs.SERVER_URL + url);
		if (null != param && param.size() > 0) {
			try {
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
						param, CHARSET_UTF8);
				httpPost.setEntity(urlEncodedFormEntity);
			} catch (UnsupportedEncodingException e) {
				// If UTF-8 encoding is rejected, the error is only logged and the POST goes out
				// without a body.
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
		}
		httpclient = new DefaultHttpClient();
		HttpParams httpParams = httpclient.getParams();
		ConnManagerParams.setMaxTotalConnections(httpParams, 100);
		// A stalled connect or read fails after 30 seconds with an IOException that propagates to
		// the caller.
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		try {
			httpResponse = httpclient.execute(httpPost);
			int resultCode = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200 leaves result as the empty string; the body must be read
			// here, before the finally block shuts the connection manager down.
			if (resultCode == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	public static String getStringFromServer(String url,
			List<NameValuePair> param, boolean isRetry) throws IOException {
		if (!isRetry) {
			return getStringFromServer(url, param);
		} else {
			return HttpFactory.getHttp().getStringFromServer(url, param);
		}
	}
}
