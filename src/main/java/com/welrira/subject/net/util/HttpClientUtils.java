/*
 * Posts form-encoded pairs to a full URL and returns the body as text. Each call uses a fresh
 * HttpClient that retries some failed attempts. A single lazily created instance serves callers.
 * Each call builds a client, sends the request, reads the response through a string handler, then
 * aborts the request and shuts the client down. A URL that cannot form a request, or a protocol
 * error, returns an empty string; other I/O errors are logged and rethrown.
 */
package com.welrira.subject.net.util;

import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils implements HttpApi {
	private static final String CHARSET_UTF8 = "UTF-8";
	private static String TAG = "HttpClientUtils";
	private static HttpClientUtils httpClientUtils = null;

	private HttpClientUtils() {
	}

	/**
	 * Created on the first call and returned on every later call.
	 */
	public static HttpClientUtils get() {
		if (httpClientUtils == null) {
			httpClientUtils = new HttpClientUtils();
		}
		return httpClientUtils;
	}

	@Override
	public String getStringFromServer(String url, List<NameValuePair> param) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("?");
		if (param != null) {
			for (NameValuePair nvp : param) {
				sb.append(nvp + "&");
			}
		}
		// Drops the trailing character: BasicNameValuePair entries a=1 and b=2 give "?a=1&b=2&"
		// and then "?a=1&b=2", while no pairs reduce "?" to an empty string. The string is only
		// logged; the pairs travel in the body.
		sb.deleteCharAt(sb.length() - 1);// 转成拼好的参数的对应的字符串String
		Log.d("URL", "当前请求URL：" + url + sb.toString());
		HttpPost httpPost = null;
		DefaultHttpClient httpclient = null;
		try {
			// A malformed URL makes HttpPost throw, and the call then returns an empty string
			// without any network traffic.
			httpPost = new HttpPost(url);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			return "";
		}
		if (null != param && param.size() > 0) {
			try {
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(param, CHARSET_UTF8);
				httpPost.setEntity(urlEncodedFormEntity);
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
		}
		httpclient = getDefaultHttpClient(null);
		try {
			return httpclient.execute(httpPost, strResponseHandler);
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			throw e;
		} finally {
			// Runs on every exit path, including after the handler has already read the body.
			abortConnection(httpPost, httpclient);
		}
		return "";
	}

	/**
	 * @param charset
	 *            http.protocol.content-charset
	 */
	private DefaultHttpClient getDefaultHttpClient(String charset) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		ConnManagerParams.setMaxTotalConnections(httpParams, 100);
		HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
		client.getParams()
				.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, charset == null ? CHARSET_UTF8 : charset);
		client.setHttpRequestRetryHandler(requestRetryHandler);
		return client;
	}

	private void abortConnection(HttpRequestBase httpRequestBase,
			HttpClient httpclient) {
		if (null != httpRequestBase && !httpRequestBase.isAborted()) {
			httpRequestBase.abort();
		}
		if (null != httpclient) {
			httpclient.getConnectionManager().shutdown();
		}
	}

	private HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		@Override
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {

			boolean retry = false;
			Log.d(TAG, "尝试连接次数：----1---：" + executionCount);
			// executionCount starts at 1, so this check stops after the third attempt, even for
			// errors the later branches would retry.
			if (executionCount >= 3) {
				Log.d(TAG, "尝试连接次数：----2---：" + executionCount);
			} else if (exception instanceof NoHttpResponseException) {
				retry = true;
			} else if (exception instanceof SSLHandshakeException
					|| exception instanceof InterruptedIOException
					|| exception instanceof UnknownHostException
					|| exception instanceof ConnectException
					|| exception instanceof SSLException) {
				retry = false;
			} else {
				// Other errors retry only for requests without a body; HttpPost carries one, so
				// the posts made here are never retried on this branch.
				HttpRequest request = (HttpRequest) context
						.getAttribute(ExecutionContext.HTTP_REQUEST);
				boolean enclosesEntity = (request instanceof HttpEntityEnclosingRequest);
				if (!enclosesEntity) {
					retry = true;
				}
			}
			return retry;
		}
	};

	private ResponseHandler<String> strResponseHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			HttpEntity entity = response.getEntity();
			String result = "";
			// The status code is not examined, so any response body is returned; the charset comes
			// from the entity's Content-Type, defaulting to UTF-8.
			if (entity != null) {
				String charset = EntityUtils.getContentCharSet(entity) == null ? CHARSET_UTF8
						: EntityUtils.getContentCharSet(entity);
				result = new String(EntityUtils.toByteArray(entity), charset);
			}
			return result;
		}
	};
}
