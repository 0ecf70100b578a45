/*
 * Tests the paper chooser RollTestActivity and the paper summary ExaminationTestActivity against
 * the test server. setUp logs in 13800000002 and stores is_course_choice as "1" before any screen
 * is built. pick clicks an entry in the course list and returns the intent that click started.
 * open builds the summary screen and waits until its content is visible. paper joins the four
 * summary texts with "|", so one assertion compares a whole summary.
 */
package com.welrira.subject.activity;

import static com.welrira.subject.activity.SimulationExamActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RollTestActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.login(RuntimeEnvironment.getApplication(), "13800000002", "123456");
		SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "is_course_choice", "1");
	}

	@Test
	public void picksAMockPaperAndShowsItsCountMarksAndTime() {
		// Position 0 of the course list gives the mock paper, whose summary must show 7 questions,
		// 100 marks and 30 minutes.
		ExaminationTestActivity test = open(pick(Robolectric.buildActivity(RollTestActivity.class).setup().get(), 0));
		assertEquals("模拟考卷测试|考卷题数：共7题|考卷满分：100分|参考时间：30分钟", paper(test));
		test.findViewById(R.id.start_test).performClick();
		Intent exam = shadowOf(test).getNextStartedActivity();
		// Class name, tCount and mid are joined into one string, so a single assertion checks the
		// target and both extras of the exam intent.
		assertEquals(SimulationExamActivity.class.getName() + " 7 1", exam.getComponent().getClassName() + " " + exam.getStringExtra("tCount") + " " + exam.getStringExtra("mid"));
	}

	@Test
	public void realPapersNeedVipThenADistrict() throws Exception {
		RollTestActivity roll = Robolectric.buildActivity(RollTestActivity.class).setup().get();
		// Logged in as 13800000002, the real-paper entry brings up a dialog whose right button
		// must lead to VipRechargeActivity.
		roll.findViewById(R.id.module_true_course_recommend_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
		assertEquals(VipRechargeActivity.class.getName(), shadowOf(roll).getNextStartedActivity().getComponent().getClassName());

		// After logging in as 13800000001, the same click goes on to the course list, where
		// position 1 opens the district chooser.
		TestServer.login(RuntimeEnvironment.getApplication(), "13800000001", "123456");
		roll = Robolectric.buildActivity(RollTestActivity.class).setup().get();
		roll.findViewById(R.id.module_true_course_recommend_text).performClick();
		ChoiceDistrictActivity choice = Robolectric.buildActivity(ChoiceDistrictActivity.class, pick(roll, 1)).setup().get();
		AdapterView<?> grid = (AdapterView<?>) choice.findViewById(R.id.choice_district_view);
		TestServer.waitUntil(() -> grid.getAdapter() != null);
		// Grid position 2 chooses the district whose paper summary is asserted next.
		grid.performItemClick(null, 2, 2);
		assertEquals("重庆市沙坪坝区|考卷题数：共4题|考卷满分：100分|参考时间：60分钟", paper(open(shadowOf(choice).getNextStartedActivity())));
	}

	@Test
	public void aPaperWithoutQuestionsShowsZeroAndCannotStart() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExaminationTestActivity.class);
		// An intent built directly with tk "1" and cid "1" names a paper with no questions, so
		// every number reads 0 and the start button is disabled.
		ExaminationTestActivity test = open(intent.putExtra("tk", "1").putExtra("cid", "1"));
		assertEquals("模拟考卷测试|考卷题数：共0题|考卷满分：0分|参考时间：0分钟", paper(test));
		assertFalse(test.findViewById(R.id.start_test).isEnabled());
	}

	private static Intent pick(Activity roll, int position) {
		AdapterView<?> list = (AdapterView<?>) roll.findViewById(R.id.course_lst);
		TestServer.waitUntil(() -> list.getAdapter() != null);
		// Waits for the adapter first because the list is filled from the server. The click passes
		// a null view and uses the position as both position and id.
		list.performItemClick(null, position, position);
		return shadowOf(roll).getNextStartedActivity();
	}

	private static ExaminationTestActivity open(Intent intent) {
		ExaminationTestActivity test = Robolectric.buildActivity(ExaminationTestActivity.class, intent).setup().get();
		TestServer.waitUntil(() -> test.findViewById(R.id.examina_content).getVisibility() == View.VISIBLE);
		return test;
	}

	private static String paper(Activity test) {
		return text(test.findViewById(R.id.test_title)) + "|" + text(test.findViewById(R.id.test_num)) + "|" + text(test.findViewById(R.id.test_full_mark)) + "|"
				+ text(test.findViewById(R.id.test_time));
	}
}
