package com.welrira.subject;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import stub.server.AppServer;

/** Starts the server replacement once per JVM on the port of -Dserver.url, and waits for the app's requests. */
public final class TestServer {

	private static AppServer server;

	public static synchronized void start() throws IOException {
		if (server == null) {
			try {
				server = AppServer.start(URI.create(System.getProperty("server.url")).getPort());
			} catch (BindException alreadyUp) {
				// another test sandbox of this JVM started it
			}
		}
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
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
