/*
 * Runs form POSTs through HttpManager on background executors. Each reply is parsed as JSON with
 * status, msg and data fields into an HttpResponseVO and reported to a CommunRequestListener,
 * tagged with the caller's code. Two static pools shared by every caller run queued requests
 * oldest-first and newest-first respectively. Overloads taking an executor turn encryption off.
 * The URL-only overloads pack an HttpRequestData with encryption on and queue it
 * first-in-first-out. Callbacks run on the worker thread, not the caller's.
 */
package com.welrira.subject.net.util;

import android.util.Log;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.tools.HttpManager;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.StringUtils;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class AsyncHttpRunner {

	static int cpuNums = Runtime.getRuntime().availableProcessors();
	/**
	 * The executor factory comes from Universal Image Loader; its arguments are pool size, thread
	 * priority and queue order, so with 4 cores each pool has 8 threads at priority 5.
	 */
	static Executor lifoExecutor = DefaultConfigurationFactory.createExecutor(cpuNums * 2, 5, QueueProcessingType.LIFO);
	static Executor fifoExecutor = DefaultConfigurationFactory.createExecutor(cpuNums * 2, 5, QueueProcessingType.FIFO);

	public static void request(Executor executorService, final String url, final RequestParameters params,
			final CommunRequestListener listener, final int code, final boolean enCrypt, final boolean isRetry) {
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				try {
					String response = HttpManager.getStringFromServer(url, params, enCrypt, isRetry);
					Log.d("backResult", response.toString());
					HttpResponseVO resVO = new HttpResponseVO(); // 创建一个HttpResponseVO对象
					// A non-200 reply on the HttpUtil path comes back as an empty string, which
					// JSONObject rejects, so that case reaches onError rather than onComplete.
					JSONObject json = new JSONObject(response); // 新建一个JSONObject对象把字符串类型的数据传递给JSONObject
					
					resVO.setStatus(json.optString("status"));
					resVO.setMsg(json.optString("msg"));
					// optString gives an empty string when data is absent, e.g. for
					// {"status":"1","msg":"ok"}, and then setData is skipped.
					if (!StringUtils.isEmpty(json.optString("data"))) {
						resVO.setData(json.optString("data"));
					}
					listener.onComplete(code, resVO);
				} catch (IOException e) {
					listener.onIOException(code, e);
				} catch (Exception e) {
					listener.onError(code, e);
				}
			}
		};
		executorService.execute(runable);

	}

	public static void request(ExecutorService executorService, final String url, final RequestParameters params,
			final CommunRequestListener listener, final int code) {
		request(executorService, url, params, listener, code, false, false);
	}

	public static void request(ExecutorService executorService, final String url, final RequestParameters params,
			final CommunRequestListener listener, final int code, final boolean isRetry) {
		request(executorService, url, params, listener, code, false, isRetry);
	}

	public static void request(final String url, final RequestParameters params, final CommunRequestListener listener,
			final int code) {

		HttpRequestData data = new HttpRequestData();
		data.url = url;
		data.params = params;
		data.listener = listener;
		data.code = code;
		data.enCrypt = true;
		firstInFirstOutRequest(data, null);
	}

	public static void request(final String url, final RequestParameters params, final CommunRequestListener listener,
			final int code, final HttpRequestSwitcher switcher) {

		HttpRequestData data = new HttpRequestData();
		data.url = url;
		data.params = params;
		data.listener = listener;
		data.code = code;
		data.enCrypt = true;
		firstInFirstOutRequest(data, switcher);
	}

	public static void firstInFirstOutRequest(HttpRequestData data, HttpRequestSwitcher switcher) {
		request(fifoExecutor, switcher, data);

	}

	public static void lastInFirstOutRequest(HttpRequestData data, HttpRequestSwitcher switcher) {
		request(lifoExecutor, switcher, data);

	}

	public static void request(Executor executor, final HttpRequestSwitcher switcher, final HttpRequestData data) {
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				// The switcher is checked when a worker picks the task up, not when it is queued;
				// if it is closed by then, the request is dropped and the listener gets no
				// callback.
				if (null == switcher || switcher.isOpen()) {
					try {
						String response = HttpManager.getStringFromServer(data.url, data.params, data.enCrypt,
								data.isRetry);
						HttpResponseVO resVO = new HttpResponseVO(); // 创建一个HttpResponseVO对象
						JSONObject json = new JSONObject(response); // 新建一个JSONObject对象把字符串类型的数据传递给JSONObject
						resVO.setStatus(json.optString("status"));
						resVO.setMsg(json.optString("msg"));
						if (!StringUtils.isEmpty(json.optString("data"))) {
							resVO.setData(json.optString("data"));
						}
						data.listener.onComplete(data.code, resVO);
					} catch (IOException e) {
						data.listener.onIOException(data.code, e);
					} catch (Exception e) {
						data.listener.onError(data.code, e);
					}
				}
			}
		};
		executor.execute(runable);
	}
}
