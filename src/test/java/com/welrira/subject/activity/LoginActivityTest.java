/*
 * Covers the log-in, register and password-reset screens against TestServer. The helpers fill each
 * form, taking the verification code from the activity's code field once the server has sent it.
 * The tests chain screens by hand: a finished RegisterActivity's result intent is handed back to
 * LoginActivity with receiveResult. The last two tests check refusal paths, from local input
 * checks to requests failing after the server is stopped.
 */
package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@Test
	public void logsInStoresTheUserAndTellsTheCaller() {
		LoginActivity login = login("13800000002", "123456");
		TestServer.waitUntil(login::isFinishing);
		// A successful log-in stores the user locally, sets is_login, and returns flags true to
		// the caller.
		assertEquals("0", DbHelper.queryUserInfoData(login).getIs_vip());
		assertTrue(SharedPreferencesUtil.getBoolean(login, "is_login", false));
		assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("flags", false));
	}

	@Test
	public void registersAndTheNewAccountLogsInByItself() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.user_register).performClick();
		// Register is started for a result, which is fed back below once registration finishes.
		Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity reg = register(started, "13908000001", "secret1");
		reg.findViewById(R.id.query_register).performClick();
		TestServer.waitUntil(reg::isFinishing);
		shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
		TestServer.waitUntil(login::isFinishing);
		// The returned result fills in the new phone number and logs in without further input.
		assertEquals("13908000001", text(login, R.id.login_user_name));
		assertTrue(SharedPreferencesUtil.getBoolean(login, "is_login", false));
	}

	@Test
	public void findsThePasswordAndTheNewOneLogsIn() throws Exception {
		TestServer.register("13908000002", "old123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.find_psd).performClick();
		FindPsdActivity find = Robolectric.buildActivity(FindPsdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// Resets the password to new123; the log-in below shows that the new password works.
		askCodeAndType(find, "13908000002", "new123");
		find.findViewById(R.id.commit_btn).performClick();
		TestServer.waitUntil(find::isFinishing);
		LoginActivity again = login("13908000002", "new123");
		TestServer.waitUntil(again::isFinishing);
	}

	@Test
	public void refusesAWrongPasswordCodeOrConfirmation() {
		LoginActivity login = login("13800000002", "wrong1");
		TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误!", toast());
		assertFalse(login.isFinishing());
		RegisterActivity reg = register(new Intent(), "13908000003", "secret1");
		// A mismatched confirmation is caught first.
		type(reg, R.id.register_again_pwd, "secret2");
		reg.findViewById(R.id.query_register).performClick();
		assertEquals("两次输入的密码不相等！", toast());
		type(reg, R.id.register_again_pwd, "secret1");
		// Prefixing x makes the code wrong whatever the server sent; mBlockDialog stays null, so
		// no blocking dialog is created for this refusal.
		type(reg, R.id.auth_txt, "x" + reg.code);
		reg.findViewById(R.id.query_register).performClick();
		assertEquals("请输入正确的验证码！", ShadowToast.getTextOfLatestToast());
		assertNull(reg.mBlockDialog);
	}

	@Test
	public void saysARegisterResetOrLoginFailedWhenTheServerIsDown() throws Exception {
		TestServer.register("13925000001", "old123");
		// Both forms are filled, codes included, while the server runs; only the final submits
		// happen after it stops.
		RegisterActivity reg = register(new Intent(), "13925000002", "secret1");
		FindPsdActivity find = Robolectric.buildActivity(FindPsdActivity.class).setup().get();
		askCodeAndType(find, "13925000001", "new123");
		TestServer.stop();
		reg.findViewById(R.id.query_register).performClick();
		// The register and reset screens clear mBlockDialog when the request fails, while the
		// log-in screen keeps its dialog and hides it.
		TestServer.waitUntil(() -> reg.mBlockDialog == null);
		assertEquals("请求失败，请稍后重试", toast());
		find.findViewById(R.id.commit_btn).performClick();
		TestServer.waitUntil(() -> find.mBlockDialog == null);
		assertEquals("请求失败，请稍后重试", toast());
		LoginActivity login = login("13925000001", "old123");
		TestServer.waitUntil(() -> !login.mBlockDialog.isShowing());
		assertEquals("请求失败，请稍后重试", toast());
		// No screen closes on a failed request.
		assertFalse(reg.isFinishing() || find.isFinishing() || login.isFinishing());
	}

	/** Asks for the reset code of the phone and fills in the code it brought and the new password twice. */
	private static void askCodeAndType(FindPsdActivity find, String phone, String pwd) {
		type(find, R.id.findback_phone, phone);
		find.findViewById(R.id.auth_btn).performClick();
		// The code field is set only once the server's code arrives, so it is polled.
		TestServer.waitUntil(() -> find.code != null);
		type(find, R.id.auth_txt, find.code);
		type(find, R.id.pwd, pwd);
		type(find, R.id.newpwd, pwd);
	}

	private static LoginActivity login(String name, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user_name, name);
		type(login, R.id.login_user_pwd, pwd);
		login.findViewById(R.id.user_login).performClick();
		return login;
	}

	private static RegisterActivity register(Intent intent, String phone, String pwd) {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		type(reg, R.id.register_name, phone);
		reg.findViewById(R.id.auth_btn).performClick();
		TestServer.waitUntil(() -> reg.code != null);
		type(reg, R.id.auth_txt, reg.code);
		type(reg, R.id.register_pwd, pwd);
		type(reg, R.id.register_again_pwd, pwd);
		return reg;
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		// Reads the text of the app's custom toast layout.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_prompt_msg)).getText().toString();
	}
}
