/*
 * Sends form-encoded POST requests to the server through one Volley queue that every caller
 * shares, and turns each JSON answer into an HttpResponseVO. The caller's code is carried with the
 * request and handed back in whichever callback fires, so one listener can tell several requests
 * apart. A body that is not JSON reaches onErrorResponse as a ParseError, the same way a network
 * failure does.
 */
package com.welrira.subject.volley;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.Configs;
import com.welrira.subject.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTools {
	/**
	 * Created on the first addRequest and then reused; it is built from the application context,
	 * so the queue keeps no activity alive.
	 */
	private static RequestQueue mQueue;

	public interface ResponseListener {
		void onResponse(HttpResponseVO response, int code);

		void onErrorResponse(VolleyError error, int code);
	}

	public static void addRequest(Context context, final RequestParameters params, String url, final int code,
			final ResponseListener listener) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// url is appended to Configs.SERVER_URL exactly as given, with no separator added; caching
		// is turned off, so each call goes to the server.
		mQueue.add(new StringRequest(Request.Method.POST, Configs.SERVER_URL + url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				HttpResponseVO resVO = new HttpResponseVO();
				try {
					JSONObject json = new JSONObject(response);
					resVO.setStatus(json.optString("status"));
					resVO.setMsg(json.optString("msg"));
					// optString returns "" for a missing key, so data is set only when that value
					// passes the StringUtils.isEmpty check.
					if (!StringUtils.isEmpty(json.optString("data"))) {
						resVO.setData(json.optString("data"));
					}
				} catch (JSONException e) {
					// The return stops onResponse from also firing, so each answer ends in one
					// callback only.
					listener.onErrorResponse(new ParseError(e), code);
					return;
				}
				listener.onResponse(resVO, code);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onErrorResponse(error, code);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Parameters are copied by index into a HashMap, so their order is not kept and a
				// repeated key ends up as one entry.
				for (int i = 0; i < params.size(); i++) {
					map.put(params.getKey(i), params.getValue(params.getKey(i)));
				}
				return map;
			}
		}.setShouldCache(false));
	}
}
