package com.welrira.subject;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.UserInfo;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import stub.server.AppServer;

/** Starts the server replacement once per JVM on the port of -Dserver.url, and waits for the app's requests. */
public final class TestServer {

	/**
	 * Null after stop(), and also when start() lost the bind to another sandbox.
	 */
	private static AppServer server;

	public static synchronized void start() throws IOException {
		if (server == null) {
			// If the port is taken, server stays null and the next start() tries to bind again.
			try {
				server = AppServer.start(URI.create(System.getProperty("server.url")).getPort());
			} catch (BindException alreadyUp) {
				// another test sandbox of this JVM started it
			}
		}
	}

	/** Stops the server, so the app's requests fail as with a network down; start() brings up a new one, with only the data file's users. */
	public static synchronized void stop() {
		// Needs a server that start() bound in this class, since server is used without a check.
		server.stop();
		server = null;
	}

	/** Registers a new phone number (SMS code, then account) as RegisterActivity's calls do. */
	public static void register(String phone, String pwd) throws Exception {
		HttpConnectedTools.getYanZhengMa(phone);
		// Registration counts as done only when status is "1". The SMS code is requested first.
		if (!"1".equals(HttpConnectedTools.setRegister(phone, pwd).getStatus())) {
			throw new AssertionError("register " + phone);
		}
	}

	/** Logs in and keeps the user as LoginActivity does (DbHelper, MainApp, is_login). */
	public static UserInfo login(Context ctx, String phone, String pwd) throws Exception {
		// The login answer's data is the user as JSON. It is kept the same three ways
		// LoginActivity keeps it, so the screens see a logged-in user.
		UserInfo user = new Gson().fromJson(HttpConnectedTools.setLogin(phone, pwd).getData(), UserInfo.class);
		DbHelper.addUserInfo(ctx, user);
		MainApp.setLoginUser(user);
		SharedPreferencesUtil.putBoolean(ctx, "is_login", true);
		return user;
	}

	/** A finger dragging a pull-to-refresh list down and letting go (its setRefreshing() calls no listener). */
	public static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		// Sends 21 events: a DOWN at y 0, then MOVEs every 20 px up to 400. x stays at 100 and all
		// share time t, followed by an UP at 400.
		for (int y = 0; y <= 400; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads). */
	public static void waitUntil(BooleanSupplier condition) {
		// Gives up 15 s after the call. The 20 ms sleeps let worker threads post in between.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// The looper idles before each check, so the condition sees answers already posted to
			// the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

}
