/*
 * Starts the server replacement on the port of the server.url property, then launches the app's
 * launcher activity under Robolectric and prints what the home screen shows. It prints the title,
 * the top-left text, each grid tile with its text and drawable name, the first three banner tags,
 * and whether the new-message reminder is visible. Printing waits until the first banner carries a
 * tag. The finally block stops the server even when a view lookup fails.
 */
package com.welrira.subject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.AppServer;

/** The run command (README): the server replacement, then the app from its launcher; prints the home screen. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		AppServer server = AppServer.start(java.net.URI.create(System.getProperty("server.url")).getPort());
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			Activity home = Robolectric.buildActivity(main, launch).setup().get();
			final Gallery gallery = (Gallery) home.findViewById(R.id.main_viewPager);
			// waitUntil idles the main looper between checks, so answers that Volley delivers from
			// worker threads are handled here; it gives up after 15 seconds.
			TestServer.waitUntil(() -> banner(gallery, 0).getTag() != null);
			System.out.println("== " + home.getClass().getSimpleName() + " (server " + server.baseUrl() + ")");
			System.out.println("标题: " + ((TextView) home.findViewById(R.id.activity_header_title)).getText()
					+ "  左上: " + ((TextView) home.findViewById(R.id.activity_back_left_text)).getText());
			GridView grid = (GridView) home.findViewById(R.id.grid_view);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View item = (View) grid.getAdapter().getItem(i);
				ImageView tile = (ImageView) item.findViewById(R.id.pk_image);
				System.out.println("方块 " + (i + 1) + ": " + ((TextView) item.findViewById(R.id.pk_text)).getText() + " ("
						+ home.getResources().getResourceEntryName(shadowOf(tile.getDrawable()).getCreatedFromResId()) + ")");
			}
			for (int i = 0; i < 3; i++) {
				System.out.println("广告 " + (i + 1) + ": " + banner(gallery, i).getTag());
			}
			System.out.println("新消息提醒: " + (home.findViewById(R.id.reminder_info).getVisibility() == View.VISIBLE ? "显示" : "不显示"));
		} finally {
			server.stop();
		}
	}

	/**
	 * A new view is built for the position with no convertView, so the tag read is the one the
	 * adapter sets now, not one left on a recycled view.
	 */
	private static ImageView banner(Gallery gallery, int position) {
		return (ImageView) gallery.getAdapter().getView(position, null, gallery).findViewById(R.id.ad_image);
	}
}
