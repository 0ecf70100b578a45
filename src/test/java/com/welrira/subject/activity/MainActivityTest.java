package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.VipCenter;
import com.welrira.subject.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		assertTrue(banner(gallery, 0).getTag().toString().endsWith("/files/article/1.html"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.reminder_info).getVisibility());
	}

	@Test
	public void loggedInShowsTheVipCentreDataOfTheServer() throws Exception {
		TestServer.register("13907000001", "123456");
		TestServer.login(RuntimeEnvironment.getApplication(), "13907000001", "123456");
		SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "is_course_choice", "1");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestServer.waitUntil(() -> {
			main.findViewById(R.id.main_people_img).performClick();
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(VipCenterActivity.class.getName(), started.getComponent().getClassName());
		VipCenter center = (VipCenter) started.getSerializableExtra("vipCenter");
		assertEquals("13907000001", center.getName());
		assertEquals("0", center.getIs_vip());
	}

	private static ImageView banner(Gallery gallery, int position) {
		return (ImageView) gallery.getAdapter().getView(position, null, gallery).findViewById(R.id.ad_image);
	}
}
