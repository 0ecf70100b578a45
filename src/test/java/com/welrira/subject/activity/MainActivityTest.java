package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

	private static ImageView banner(Gallery gallery, int position) {
		return (ImageView) gallery.getAdapter().getView(position, null, gallery).findViewById(R.id.ad_image);
	}
}
