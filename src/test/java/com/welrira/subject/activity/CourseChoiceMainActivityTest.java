/*
 * Reaches the subject list the way a user does: log in, store course "1" as chosen, tap home tile
 * 2, build the activity it starts, and wait for the list adapter. One test checks the second
 * subject and that tapping it opens question types with tk "1" and cid "12". The other test shows
 * that the true-bank tab sends the second account through a dialog to VipRechargeActivity with
 * type 2. The first account stays on the screen, and its first row then opens with tk "2".
 */
package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.CourseChoice;
import com.welrira.subject.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CourseChoiceMainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@Test
	public void listsTheSubjectsOfTheCourse() throws Exception {
		CourseChoiceMainActivity subjects = open("13800000002");
		ListView list = (ListView) subjects.findViewById(R.id.course_lst);
		assertEquals("公共基础知识", ((CourseChoice) list.getAdapter().getItem(1)).getName());
		list.performItemClick(null, 1, 1);
		Intent types = shadowOf(subjects).getNextStartedActivity();
		assertEquals(ChoiceQuestionTypesActivity.class.getName(), types.getComponent().getClassName());
		assertEquals("1", types.getStringExtra("tk"));
		assertEquals("12", types.getStringExtra("cid"));
	}

	@Test
	public void trueBankIsForVipOnly() throws Exception {
		CourseChoiceMainActivity subjects = open("13800000002");
		subjects.findViewById(R.id.module_true_course_recommend_text).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.alert_dialog_right_btn).performClick();
		Intent recharge = shadowOf(subjects).getNextStartedActivity();
		assertEquals(VipRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		// getIntExtra defaults to 0 here, so a missing type extra fails the assertion.
		assertEquals(2, recharge.getIntExtra("type", 0));

		subjects = open("13800000001");
		subjects.findViewById(R.id.module_true_course_recommend_text).performClick();
		((ListView) subjects.findViewById(R.id.course_lst)).performItemClick(null, 0, 0);
		// With the true-bank tab active, a row opens with tk "2" instead of "1", so the same list
		// points at the other bank.
		assertEquals("2", shadowOf(subjects).getNextStartedActivity().getStringExtra("tk"));
	}

	private static CourseChoiceMainActivity open(String phone) throws Exception {
		// Login and the course choice are stored before MainActivity is built, so the home screen
		// sees both without a pause and resume.
		TestServer.login(RuntimeEnvironment.getApplication(), phone, "123456");
		SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "is_course_choice", "1");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) home.findViewById(R.id.grid_view)).performItemClick(null, 2, 2);
		Intent started = shadowOf(home).getNextStartedActivity();
		// The activity is built from whatever intent tile 2 started, so the test depends on that
		// intent's extras.
		final CourseChoiceMainActivity subjects = Robolectric.buildActivity(CourseChoiceMainActivity.class, started).setup().get();
		TestServer.waitUntil(() -> ((ListView) subjects.findViewById(R.id.course_lst)).getAdapter() != null);
		return subjects;
	}
}
