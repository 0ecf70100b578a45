/*
 * Checks that HttpTools passes a server answer to onResponse and a failed request to
 * onErrorResponse, each tagged with the request code the caller gave, against a local test server.
 */
package com.welrira.subject.volley;

import static org.junit.Assert.assertEquals;

import com.android.volley.VolleyError;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.tools.RequestParameters;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpToolsTest {

	@Test
	public void answersGoToOnResponseAndFailuresToOnErrorResponse() throws Exception {
		TestServer.start();
		// Each callback adds one entry that starts with the request code, so the list records
		// which callback ran for which request, and in what order.
		final List<String> calls = new ArrayList<String>();
		HttpTools.ResponseListener listener = new HttpTools.ResponseListener() {
			public void onResponse(HttpResponseVO response, int code) {
				calls.add(code + ":" + response.getStatus() + ":" + response.getMsg());
			}

			public void onErrorResponse(VolleyError error, int code) {
				calls.add(code + ":error");
			}
		};
		RequestParameters params = new RequestParameters();
		params.add("name", "13800000001");
		HttpTools.addRequest(RuntimeEnvironment.getApplication(), params, "/Index/register12", 3, listener);
		// The second request is sent only after the first callback has run, which fixes the order
		// of the entries that the assertion expects.
		TestServer.waitUntil(() -> calls.size() == 1);
		HttpTools.addRequest(RuntimeEnvironment.getApplication(), params, "", 4, listener);
		TestServer.waitUntil(() -> calls.size() == 2);
		// Request 3 must come back with status 2 and its message; request 4, which has an empty
		// path, must end in an error.
		assertEquals("[3:2:该手机号已注册, 4:error]", calls.toString());
	}
}
