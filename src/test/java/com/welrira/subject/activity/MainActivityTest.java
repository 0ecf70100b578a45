/*
 * Tests the home screen's banner gallery and its header icons. Most tests use TestServer. One
 * swaps HttpTools' static Volley queue for a queue whose network returns a fixed body, so the
 * banner response can vary without the server. banner builds the gallery item at a position and
 * returns its ad image, whose tag holds the link and whose drawable shows the picture.
 */
package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.VipCenter;
import com.welrira.subject.utils.SharedPreferencesUtil;
import com.welrira.subject.volley.HttpTools;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@Test
	public void startsAndShowsTheServersBanners() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Gallery gallery = (Gallery) main.findViewById(R.id.main_viewPager);
		TestServer.waitUntil(() -> banner(gallery, 0).getTag() != null);
		// The first banner's tag is the link of the first article served.
		assertTrue(banner(gallery, 0).getTag().toString().endsWith("/files/article/1.html"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.reminder_info).getVisibility());
	}

	@Test
	public void loggedInShowsTheVipCentreDataOfTheServer() throws Exception {
		TestServer.register("13907000001", "123456");
		TestServer.login(RuntimeEnvironment.getApplication(), "13907000001", "123456");
		SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "is_course_choice", "1");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click sits inside the wait and is retried until one of them starts an activity.
		TestServer.waitUntil(() -> {
			main.findViewById(R.id.main_people_img).performClick();
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(VipCenterActivity.class.getName(), started.getComponent().getClassName());
		// The centre data travels as a serializable extra and carries the new user's name and
		// non-VIP flag.
		VipCenter center = (VipCenter) started.getSerializableExtra("vipCenter");
		assertEquals("13907000001", center.getName());
		assertEquals("0", center.getIs_vip());
	}

	@Test
	public void bannerShowsTheDefaultPicturesWithoutAdsAndOtherwiseTheAds() throws Exception {
		Field field = HttpTools.class.getDeclaredField("mQueue");
		field.setAccessible(true);
		Object served = field.get(null);
		// A one-element array lets the queue's lambda read the body set on each loop pass.
		String[] answer = new String[1];
		// Every request, whatever its URL, gets the current body as its response; NoCache keeps
		// earlier bodies from being reused.
		RequestQueue queue = new RequestQueue(new NoCache(), request -> new NetworkResponse(answer[0].getBytes()));
		queue.start();
		field.set(null, queue);
		try {
			// Three cases: no list key, an empty list, and two ads with empty picture paths.
			for (String list : new String[] { "", ",list:[]", ",list:[{path:'',url:'u1'},{path:'',url:'u2'}]" }) {
				answer[0] = "{status:'1',msg:'',data:{push:'1'" + list + "}}";
				MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
				Gallery gallery = (Gallery) main.findViewById(R.id.main_viewPager);
				// reminder_info turning visible marks that the response was handled.
				TestServer.waitUntil(() -> main.findViewById(R.id.reminder_info).getVisibility() == View.VISIBLE);
				if (list.contains("u1")) {
					assertEquals("u2", banner(gallery, 1).getTag());
					// With two ads, the second banner links to u2 and the third dot is hidden.
					assertEquals(View.GONE, main.findViewById(R.id.dot_3).getVisibility());
				} else {
					// Without ads, the first banner shows the built-in main_top1 picture.
					assertEquals(R.drawable.main_top1, shadowOf(banner(gallery, 0).getDrawable()).getCreatedFromResId());
				}
			}
		} finally {
			// Restores the served queue even when an assertion fails, so later tests reach
			// TestServer again.
			field.set(null, served);
			queue.stop();
		}
	}

	@Test
	public void leftHomeScreenNoLongerTurnsItsBanner() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		Gallery gallery = (Gallery) home.get().findViewById(R.id.main_viewPager);
		TestServer.waitUntil(() -> banner(gallery, 0).getTag() != null);
		// Destroys the screen, waits 3.5 s and runs due main-looper tasks; the selected banner
		// must not have moved.
		home.pause().stop().destroy();
		int shown = gallery.getSelectedItemPosition();
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, gallery.getSelectedItemPosition());
	}

	private static ImageView banner(Gallery gallery, int position) {
		return (ImageView) gallery.getAdapter().getView(position, null, gallery).findViewById(R.id.ad_image);
	}
}
