package com.welrira.subject;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.welrira.subject.volley.HttpTools;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * MainApp as Robolectric starts it for every test ("Test" + the manifest's application class). When a test ends it
 * stops what the test's screens repeat by themselves and runs the main looper until nothing the test started can
 * still post to it: the next test's setup lays out no old screen.
 */
public class TestMainApp extends MainApp implements TestLifecycleApplication {

	/**
	 * There is one app per test, so this holds only the screens the current test created, in
	 * creation order.
	 */
	private final List<Activity> screens = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				screens.add(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public void beforeTest(Method method) {
	}

	public void prepareTest(Object test) {
	}

	/**
	 * Timers are stopped before the requests are cancelled and awaited, so no tick can add a
	 * request after cancelAll. The wait gives up after waitUntil's 15 s.
	 */
	public void afterTest(Method method) {
		try {
			for (Activity screen : screens) {
				stopRepeating(screen);
			}
			// This is the queue's own set, not a copy, so isEmpty sees requests as they finish.
			final Set<?> requests = volleyRequests();
			TestServer.waitUntil(() -> requests.isEmpty() && !runningAppCode());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Cancels the screen's timers (the home banner) and ends its SMS countdown (isRun), which post every second. */
	private static void stopRepeating(Activity screen) throws IllegalAccessException {
		// Walks from the screen's class up to, but not including, Activity. Fields from the app's
		// base classes count, and framework fields do not.
		for (Class<?> c = screen.getClass(); c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				field.setAccessible(true);
				// A null field fails instanceof and is skipped.
				if (field.get(screen) instanceof Timer) {
					((Timer) field.get(screen)).cancel();
				} else if (field.getName().equals("isRun")) {
					// Matched by name only, so any field called isRun must be a boolean.
					field.setBoolean(screen, false);
				}
			}
		}
	}

	/** Cancels every request left on HttpTools' Volley queue (Volley drops a cancelled request's answer) and returns those not yet finished. */
	private static Set<?> volleyRequests() throws ReflectiveOperationException {
		Field field = HttpTools.class.getDeclaredField("mQueue");
		field.setAccessible(true);
		RequestQueue queue = (RequestQueue) field.get(null);
		// Null when no HttpTools.addRequest has run yet.
		if (queue == null) {
			return Collections.emptySet();
		}
		queue.cancelAll(request -> true);
		// mCurrentRequests is Volley's private set of requests added but not yet finished. This
		// depends on that field name.
		Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
		current.setAccessible(true);
		return (Set<?>) current.get(queue);
	}

	/** Whether another thread runs the app's code (its request threads, tasks and timers) or an image load. */
	private static boolean runningAppCode() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// The current thread runs this class, which sits in the app's package, so it would
			// always match.
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				// && binds tighter than ||. Any frame in the app's package counts, but a
				// com.nostra13 frame counts only in a run method, that is, a load in progress.
				if (frame.getClassName().startsWith("com.welrira.subject.")
						|| frame.getClassName().startsWith("com.nostra13.") && frame.getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}
}
