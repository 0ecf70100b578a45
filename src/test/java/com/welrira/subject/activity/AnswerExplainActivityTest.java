/*
 * Logs in, answers the first three questions of a simulated exam with A, B and D, submits with the
 * rest unanswered, and opens the explanation from the result screen. The same intent is then
 * reopened after logging in as the second account. For that account the analysis text stays
 * hidden, and tapping its label leads through a dialog to VipRechargeActivity. shown() flattens
 * one page into "title|your answer|right answer|verdict drawable id|analysis label|analysis text",
 * so each page can be checked with one assert.
 */
package com.welrira.subject.activity;

import static com.welrira.subject.activity.SimulationExamActivityTest.answer;
import static com.welrira.subject.activity.SimulationExamActivityTest.page;
import static com.welrira.subject.activity.SimulationExamActivityTest.start;
import static com.welrira.subject.activity.SimulationExamActivityTest.submit;
import static com.welrira.subject.activity.SimulationExamActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnswerExplainActivityTest {

	@Test
	public void showsEachAnswerTheRightOneAndTheVerdictWithTheAnalysisForVipOnly() throws Exception {
		TestServer.start();
		TestServer.login(RuntimeEnvironment.getApplication(), "13800000001", "123456");
		SimulationExamActivity exam = start();
		for (String a : new String[] { "A", "B", "D" }) {
			answer(exam, a);
		}
		// submit confirms the dialog whose text matches this prompt and returns the intent it
		// started; the count in the prompt is the number of questions still unanswered.
		ExaminationTestOverActivity over = Robolectric.buildActivity(ExaminationTestOverActivity.class, submit(exam, "你还有4题没有做，确定要提交吗？")).setup().get();
		over.findViewById(R.id.look_result).performClick();
		Intent intent = shadowOf(over).getNextStartedActivity();
		AnswerExplainActivity explain = open(intent);
		// The verdict is compared as the background's resource id, appended as an int, so
		// topic_right and topic_error are told apart by id.
		assertEquals("1.重庆市的简称是|您的答案：A|正确答案：A|" + R.drawable.topic_right + "|习题解析|重庆简称渝。", shown(explain, 1));
		explain.findViewById(R.id.topic_judge_down_texts_explain).performClick();
		// Idling lets the pager's page change and the header update run before "2/3" is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("【单选题】2/3", text(explain.findViewById(R.id.exercise_choise_tpye)) + text(explain.findViewById(R.id.exercise_choise_num)));
		assertEquals("2.2，4，8，16，（ ）|您的答案：B|正确答案：C|" + R.drawable.topic_error + "|习题解析|后一项是前一项的2倍。", shown(explain, 2));
		// Question 3 has several right answers (ACD), so answering D alone is shown with
		// topic_error.
		assertEquals("3.下列属于直辖市的有|您的答案：D|正确答案：ACD|" + R.drawable.topic_error + "|习题解析|成都是四川省会，不是直辖市。", shown(explain, 3));

		TestServer.login(RuntimeEnvironment.getApplication(), "13800000002", "123456");
		// The same intent is reused after the second login, so the only thing that changes is the
		// logged-in user the screen reads when it is created.
		explain = open(intent);
		assertEquals("1.重庆市的简称是|您的答案：A|正确答案：A|" + R.drawable.topic_right + "|查看解析|", shown(explain, 1));
		explain.findViewById(R.id.topic_judge_jiexi_explain).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
		assertEquals(VipRechargeActivity.class.getName(), shadowOf(explain).getNextStartedActivity().getComponent().getClassName());
	}

	private static AnswerExplainActivity open(Intent intent) {
		AnswerExplainActivity explain = Robolectric.buildActivity(AnswerExplainActivity.class, intent).setup().get();
		// Work the setup posts to the main looper, such as pager pages, runs here before any view
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return explain;
	}

	private static String shown(AnswerExplainActivity explain, int n) {
		View v = page((ViewGroup) explain.findViewById(R.id.viewpager_bottom_panel_content), R.id.topic_title_explain, n);
		View analysis = v.findViewById(R.id.topic_judge_jiexi_content_explain);
		return text(v.findViewById(R.id.topic_title_explain)) + "|" + text(v.findViewById(R.id.topic_judge_you_answer_explain)) + "|"
				+ text(v.findViewById(R.id.topic_judge_right_answer_explain)) + "|" + shadowOf(v.findViewById(R.id.topic_judge_img_explain).getBackground()).getCreatedFromResId()
				+ "|" + text(v.findViewById(R.id.topic_judge_jiexi_explain)) + "|" + (analysis.getVisibility() == View.VISIBLE ? text(analysis) : "");
	}
}
