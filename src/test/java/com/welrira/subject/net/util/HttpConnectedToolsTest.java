/*
 * Runs the HTTP helpers against the local TestServer. The first test takes a new phone number
 * through code request, registration and login. It then uses the uid and key from the login data
 * on two Demand calls, a form post and a multipart upload. Finally it shows that a wrong key in
 * MainApp's login user makes a Demand call answer with status 0. The second test sends a login
 * through AsyncHttpRunner and waits for the listener to receive the answer.
 */
package com.welrira.subject.net.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrira.subject.MainApp;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.db.bean.UserInfo;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.Configs;
import com.welrira.subject.utils.uploadImage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectedToolsTest {

	@Before
	public void startServer() throws IOException {
		TestServer.start();
	}

	@Test
	public void registeredUserLogsInAndDemandCallsCheckTheKey() throws Exception {
		assertEquals("1", HttpConnectedTools.getYanZhengMa("13918801001").getStatus());
		assertEquals("1", HttpConnectedTools.setRegister("13918801001", "pw1").getStatus());
		HttpResponseVO login = HttpConnectedTools.setLogin("13918801001", "pw1");
		assertEquals("1", login.getStatus());
		// The login reply's data field is itself JSON text holding the uid and key that the two
		// Demand calls below send as their session.
		JSONObject data = new JSONObject(login.getData());
		Map<String, String> session = new HashMap<String, String>();
		session.put("uid", data.getString("uid"));
		session.put("key", data.getString("key"));

		assertEquals("1", new JSONObject(uploadImage.uploadData(Configs.SERVER_URL + "/Demand/Top", session)).getString("status"));
		File img = File.createTempFile("avatar", ".jpg");
		// Three arbitrary bytes are enough for the image file, since only the upload's status is
		// checked.
		Files.write(img.toPath(), new byte[] { 1, 2, 3 });
		assertEquals("1", new JSONObject(uploadImage.uploadSubmit(Configs.SERVER_URL + "/Demand/uploadImg", session, "img", img)).getString("status"));

		UserInfo user = new UserInfo();
		user.setUid(data.getString("uid"));
		user.setKey("wrong");
		// getExamRanking sends no session of its own here; with a wrong key in MainApp's login
		// user the server must refuse it with status 0.
		MainApp.setLoginUser(user);
		assertEquals("0", HttpConnectedTools.getExamRanking("1").getStatus());
	}

	@Test
	public void asyncHttpRunnerPostsItsParameters() throws Exception {
		HttpConnectedTools.setRegister("13918801002", "pw2");
		RequestParameters params = new RequestParameters();
		params.add("name", "13918801002");
		params.add("pwd", "pw2");
		// AtomicReference makes the value set by the listener visible to the test thread that
		// waits on it.
		final AtomicReference<HttpResponseVO> answer = new AtomicReference<HttpResponseVO>();
		AsyncHttpRunner.request("/Index/login", params, new CommunRequestListener() {
			public void onComplete(int completeCode, HttpResponseVO response) {
				answer.set(response);
			}

			// The error callbacks leave the reference empty, so a failed request shows up as the
			// wait below never passing.
			public void onIOException(int errorCode, IOException e) {
			}

			public void onError(int errorCode, Exception e) {
			}
		}, 1);
		TestServer.waitUntil(() -> answer.get() != null);
		assertEquals("1", answer.get().getStatus());
		// A successful login answer's data carries a key field.
		assertTrue(new JSONObject(answer.get().getData()).has("key"));
	}
}
