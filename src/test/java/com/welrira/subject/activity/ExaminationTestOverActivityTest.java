/*
 * Drives the exam result screen end to end against TestServer, using the exam helpers of
 * SimulationExamActivityTest to answer and submit. It first posts 21 results straight to the
 * subExam endpoint so the ranking has a second page. It then takes the exam with all seven
 * answers, checks the result labels and pages the ranking list. Last, it retakes the paper with
 * one wrong answer and checks that the respondent count grew by one.
 */
package com.welrira.subject.activity;

import static com.welrira.subject.activity.SimulationExamActivityTest.answer;
import static com.welrira.subject.activity.SimulationExamActivityTest.start;
import static com.welrira.subject.activity.SimulationExamActivityTest.submit;
import static com.welrira.subject.activity.SimulationExamActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.utils.Configs;
import com.welrira.subject.utils.uploadImage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExaminationTestOverActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.login(RuntimeEnvironment.getApplication(), "13800000002", "123456");
	}

	@Test
	public void showsScoreRankAndAveragesTheRankingAndTakesThePaperAgain() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Splits a query string into the request map; each pair is split at every '=', so no value
		// here may contain '=' or '&'.
		for (String kv : ("uid=" + MainApp.getLoginUser().getUid() + "&key=" + MainApp.getLoginUser().getKey() + "&mid=2&tk=1&addtime=2024-06-01&etime=60&score=10.0&question=[]").split("&")) {
			params.put(kv.split("=")[0], kv.split("=")[1]);
		}
		// 21 seeded results, more than the 20 ranking rows checked below, so the list footer has a
		// further page to load.
		for (int i = 0; i < 21; i++) {
			uploadImage.uploadData(Configs.SERVER_URL + "/Demand/subExam", params);
		}
		SimulationExamActivity exam = start();
		// One answer per question in page order; the third question takes three choices.
		for (String[] a : new String[][] { { "A" }, { "C" }, { "A", "C", "D" }, { "A" }, { "9" }, { "A" }, { "A" } }) {
			answer(exam, a);
		}
		ExaminationTestOverActivity over = open(submit(exam, "答题完毕请提交？"));
		// Joins five labels with '|' so one assertion reports them all.
		assertEquals("100.0分|100分|00:01|30分钟|参考排名1人", label(over, R.id.test_num_show) + "|" + label(over, R.id.text_total_point) + "|"
				+ label(over, R.id.test_examination_time_show) + "|" + label(over, R.id.test_examination_time) + "|" + label(over, R.id.ranking_people));
		// Averages depend on every earlier submission, so only their number format is checked.
		assertTrue(label(over, R.id.text_average).matches("\\d+\\.\\d") && label(over, R.id.test_average_time).matches("\\d+"));
		// Keeps only the digits of the respondent label, the base for the count + 1 check at the
		// end.
		int count = Integer.parseInt(label(over, R.id.respondence_people).replaceAll("\\D", ""));

		over.findViewById(R.id.module_true_course_over_text).performClick();
		assertEquals("排行榜", label(over, R.id.activity_header_title));
		ListView list = (ListView) over.findViewById(R.id.message_lst);
		TestServer.waitUntil(() -> list.getAdapter().getCount() > 1);
		assertEquals(20 + 1, list.getAdapter().getCount());
		// Position 20 is the footer row after the 20 loaded rows; clicking its content asks for
		// the next page, which must push the count past 21.
		list.getAdapter().getView(20, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		TestServer.waitUntil(() -> list.getAdapter().getCount() > 21);

		over.findViewById(R.id.again_respons).performClick();
		// Builds the retake from the intent the result screen started.
		exam = Robolectric.buildActivity(SimulationExamActivity.class, shadowOf(over).getNextStartedActivity()).setup().get();
		answer(exam, "B");
		// Only one of seven questions is answered, hence the six-left prompt.
		over = open(submit(exam, "你还有6题没有做，确定要提交吗？"));
		assertEquals("0.0分", label(over, R.id.test_num_show));
		assertEquals("作答人次" + (count + 1) + "名", label(over, R.id.respondence_people));
	}

	/**
	 * Returns once left_content is visible, which the test treats as the result data having
	 * arrived.
	 */
	private static ExaminationTestOverActivity open(Intent intent) {
		ExaminationTestOverActivity over = Robolectric.buildActivity(ExaminationTestOverActivity.class, intent).setup().get();
		TestServer.waitUntil(() -> over.findViewById(R.id.left_content).getVisibility() == View.VISIBLE);
		return over;
	}

	private static String label(ExaminationTestOverActivity over, int id) {
		return text(over.findViewById(id));
	}
}
