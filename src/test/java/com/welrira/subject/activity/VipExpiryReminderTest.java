/*
 * Checks three things about a member whose membership ends in three days: the main screen warns
 * them, confirming the warning starts the recharge screen with type 2, and pausing then resuming
 * the main screen does not show the warning again.
 */
package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VipExpiryReminderTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@Test
	public void memberExpiringInThreeDaysIsWarnedOnceAndSentToRecharge() throws Exception {
		TestServer.login(RuntimeEnvironment.getApplication(), "13913000000", "123456");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// The warning is raised while the main screen is set up, so the latest dialog right after
		// setup is the warning.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您的会员日期还有3天就要到期了？", ((TextView) d.findViewById(R.id.alert_dialog_content_tv)).getText().toString());
		d.findViewById(R.id.alert_dialog_right_btn).performClick();
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(VipRechargeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("type", 0));
		// Pause and resume run the screen's resume path again; a count of one shown dialog proves
		// the warning was not repeated.
		c.pause().resume();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
