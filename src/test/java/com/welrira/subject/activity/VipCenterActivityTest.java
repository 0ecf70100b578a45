/*
 * Drives the member centre screen under Robolectric against the local TestServer. setUp logs a
 * user in and stores the course choice flag. It then opens the main screen and taps its people
 * icon until that tap starts an activity, and builds the centre from the captured intent. Each
 * test therefore sees the centre as the main screen launches it, with its server data. The tests
 * check the shown name, level and expiry, that each row starts its own screen, that a confirmed
 * logout clears the stored user and login flag and goes to login, and that leaving after a centred
 * toast leaves no new timer thread.
 */
package com.welrira.subject.activity;

import static com.welrira.subject.activity.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.utils.SharedPreferencesUtil;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {

	private VipCenterActivity vip;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.login(RuntimeEnvironment.getApplication(), "13800000001", "123456");
		// Stored before MainActivity is built, so the main screen can read it during its own
		// setup.
		SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "is_course_choice", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A one-slot array lets the lambda below hand the started intent out, since a lambda can
		// only capture effectively final locals.
		Intent[] started = new Intent[1];
		// The tap is retried inside waitUntil because it may start nothing at first; the loop ends
		// at the first tap that yields a started intent.
		TestServer.waitUntil(() -> {
			main.findViewById(R.id.main_people_img).performClick();
			return (started[0] = shadowOf(main).getNextStartedActivity()) != null;
		});
		vip = Robolectric.buildActivity(VipCenterActivity.class, started[0]).setup().get();
	}

	@Test
	public void showsTheCentreAndItsRowsOpenTheirScreens() {
		assertEquals("13800000001", text(vip, R.id.vip_center_usrname));
		assertEquals("VIP贵宾会员", text(vip, R.id.vip_center_number));
		assertEquals("到期时间：2030-12-31【续期】 ", text(vip, R.id.vip_center_renewal));
		// rows and screens are parallel arrays: the i-th row must start the i-th activity class,
		// so both must keep the same order and length.
		int[] rows = { R.id.vip_center_manage, R.id.vip_center_message_info, R.id.vip_center_collect, R.id.vip_ranking_list,
				R.id.vip_center_error, R.id.vip_center_comment, R.id.vip_center_recharge, R.id.vip_center_set };
		Class<?>[] screens = { MyManageActivity.class, MessagePushActivity.class, MyCollectActivity.class, RankingListActivity.class,
				WrongQuestionActivity.class, MyCommentActivity.class, VipRechargeActivity.class, SetActivity.class };
		for (int i = 0; i < rows.length; i++) {
			vip.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked only
			// against the activity that click started.
			assertEquals(screens[i].getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void logsOutAfterTheConfirmation() {
		vip.findViewById(R.id.vip_center_exit_login).performClick();
		// The latest dialog is the confirmation raised by the exit click, and its right button
		// confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
		// The checks below read the stored user and flags only after the activity has begun
		// finishing.
		TestServer.waitUntil(vip::isFinishing);
		assertNull(DbHelper.queryUserInfoData(vip));
		assertFalse(SharedPreferencesUtil.getBoolean(vip, "is_login", true));
		assertEquals(LoginActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAfterTheCentredToastEndsItsTimer() {
		// Snapshot of the live threads before the toast, so only timer threads started afterwards
		// count.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		vip.showToast(vip);
		vip.findViewById(R.id.activity_back_left_btn).performClick();
		// Passes once no thread with the java.util.Timer default name prefix "Timer-" that was
		// absent before is still alive; a timer left running after back keeps the wait going.
		TestServer.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
	}
}
