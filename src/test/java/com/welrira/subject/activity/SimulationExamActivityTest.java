/*
 * Takes simulated exams end to end against the test server, logged in as 13800000002. A paper is
 * opened through ExaminationTestActivity with tk "1" and a cid, then started into
 * SimulationExamActivity and answered page by page. pick finds the current question page and
 * clicks the options whose tags start with each pick, or types into the gap field. answer then
 * clicks the next-page text. submit confirms the dialog, waits for the exam to finish and returns
 * the result intent. saves prints each ExamSaves row from DbHelper, so one assertion checks every
 * saved answer.
 */
package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.ChoiceId;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.ExamSaves;
import com.welrira.subject.fragment.ExamFragment;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SimulationExamActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.login(RuntimeEnvironment.getApplication(), "13800000002", "123456");
	}

	@Test
	public void takesThePaperAndSubmitsTheScoreOfTheRightAnswers() throws Exception {
		SimulationExamActivity exam = start();
		answer(exam, "A");
		// The answer sheet dialog must mark question 1 as chosen and question 2 as not; clicking
		// position 6 jumps to question 7.
		exam.findViewById(R.id.exercise_choise_num).performClick();
		AdapterView<?> sheet = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
		assertTrue(((ChoiceId) sheet.getAdapter().getItem(0)).isIs_Choice());
		assertEquals(false, ((ChoiceId) sheet.getAdapter().getItem(1)).isIs_Choice());
		sheet.performItemClick(null, 6, 6);
		answer(exam, "A");
		// After three seconds of looper time the clock reads 00:04, which includes the time
		// already elapsed since the exam started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("00:04", text(exam.findViewById(R.id.exercise_midle_time)));
		// A submit while the server is stopped must show the failure toast and leave the exam
		// open, so it can be submitted again after restart and login.
		TestServer.stop();
		exam.findViewById(R.id.activity_right_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
		TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请求失败，请稍后重试", text(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_prompt_msg)));
		TestServer.start();
		TestServer.login(RuntimeEnvironment.getApplication(), "13800000002", "123456");
		Intent over = submit(exam, "你还有5题没有做，确定要提交吗？");
		// Only questions 1 and 7 were answered, both right with A: 5.0 + 50.0 = 55.0, with five of
		// seven left undone.
		assertEquals("55.0", over.getStringExtra("totalScore"));
		assertEquals("00:04", over.getStringExtra("totalTime"));
		assertEquals("[1 A 5.0, 1 A.会 50.0]", saves());
	}

	@Test
	public void scoresEachQuestionTypeRightOrWrongAndSkipsUnanswered() {
		SimulationExamActivity exam = start();
		answer(exam, "A");
		// Going back with the up text and then answering again revisits question 1, and the saves
		// below show its answer stored only once.
		page(exam).findViewById(R.id.topic_judge_up_texts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The empty array moves on from question 1 keeping its A. The other six arrays answer
		// questions 2 to 7, one with three options and one by typing into the gap.
		for (String[] a : new String[][] { {}, { "C" }, { "D", "A", "C" }, { "A" }, { "9" }, { "A" }, { "A" } }) {
			answer(exam, a);
		}
		// All seven right adds up to 5 + 5 + 10 + 5 + 5 + 20 + 50 = 100.0.
		assertEquals("100.0", submit(exam, "答题完毕请提交？").getStringExtra("totalScore"));
		assertEquals("[1 A 5.0, 1 C 5.0, 1 D,A,C, 10.0, 1 A 5.0, 1 9 5.0, 1 A.会 20.0, 1 A.会 50.0]", saves());

		exam = start();
		// The second run answers every question wrongly and leaves question 2 empty. So six rows
		// are saved, all with flag 0 and score 0.0, and one question is reported as not done.
		for (String[] a : new String[][] { { "B" }, {}, { "A", "C" }, { "B" }, { "8" }, { "B" }, { "B" } }) {
			answer(exam, a);
		}
		assertEquals("0.0", submit(exam, "你还有1题没有做，确定要提交吗？").getStringExtra("totalScore"));
		assertEquals("[0 B 0.0, 0 A,C, 0.0, 0 B 0.0, 0 8 0.0, 0 B.不会 0.0, 0 B.不会 0.0]", saves());
	}

	@Test
	public void submittingTheCurrentQuestionSavesAndScoresItAsTheNextPageDoes() {
		SimulationExamActivity exam = start();
		ViewPager pager = (ViewPager) exam.findViewById(R.id.viewpager_bottom_panel_content);
		// Each entry is a page index followed by the picks for that page; pages 2, 4 and 5 are the
		// third, fifth and sixth questions.
		for (String[] a : new String[][] { { "2", "A", "C", "D" }, { "4", "9" }, { "5", "A" } }) {
			pager.setCurrentItem(Integer.parseInt(a[0]));
			View page = pick(exam, Arrays.copyOfRange(a, 1, a.length));
			// submitCurrentT is called on the fragment whose view is the page just filled, with no
			// move to the next page.
			for (Fragment f : exam.getSupportFragmentManager().getFragments()) {
				if (f.getView() == page) {
					((ExamFragment) f).submitCurrentT();
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The three rows and their scores, 10.0, 5.0 and 20.0, match what the next-page text gives
		// for the same answers in the earlier test.
		assertEquals("[1 A,C,D, 10.0, 1 9 5.0, 1 A.会 20.0]", saves());
	}

	@Test
	public void leavingThePaperStopsItsClock() {
		// cid "11" is the seven-question paper that start also opens.
		ExaminationTestActivity test = paper("11");
		test.findViewById(R.id.start_test).performClick();
		ActivityController<SimulationExamActivity> exam = Robolectric.buildActivity(SimulationExamActivity.class, shadowOf(test).getNextStartedActivity()).setup();
		exam.get().findViewById(R.id.activity_back_left_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
		// After the back dialog is confirmed, the exam is paused, stopped and destroyed; five more
		// seconds of looper time must then leave the clock text unchanged.
		exam.pause().stop().destroy();
		String shown = text(exam.get().findViewById(R.id.exercise_midle_time));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(shown, text(exam.get().findViewById(R.id.exercise_midle_time)));
	}

	@Test
	public void aPaperLeftUnsubmittedCountsNothingWhenStartedAgain() {
		// cid "12" gives a six-question paper, as the submit prompt below shows.
		ExaminationTestActivity test = paper("12");
		SimulationExamActivity exam = begin(test);
		answer(exam, "A");
		exam.findViewById(R.id.activity_back_left_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
		assertTrue(exam.isFinishing());

		// The second start of the same paper finds all six questions undone, so the A given before
		// leaving is not carried over; the left button cancels the submit dialog.
		exam = begin(test);
		exam.findViewById(R.id.activity_right_text).performClick();
		assertEquals("你还有6题没有做，确定要提交吗？", text(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_content_tv)));
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_left_btn).performClick();
		for (String[] a : new String[][] { { "A" }, { "A", "B", "C" }, { "A" }, { "制度" }, { "A" }, { "A" } }) {
			answer(exam, a);
		}
		assertEquals("100.0", submit(exam, "答题完毕请提交？").getStringExtra("totalScore"));
		// Scores 10 + 10 + 10 + 10 + 20 + 40 add up to the asserted 100.0; the fourth question is
		// a gap answered with text.
		assertEquals("[1 A 10.0, 1 A,B,C, 10.0, 1 A 10.0, 1 制度 10.0, 1 A.会 20.0, 1 A.会 40.0]", saves());
	}

	static SimulationExamActivity start() {
		return begin(paper("11"));
	}

	private static ExaminationTestActivity paper(String cid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExaminationTestActivity.class);
		ExaminationTestActivity test = Robolectric.buildActivity(ExaminationTestActivity.class, intent.putExtra("tk", "1").putExtra("cid", cid)).setup().get();
		TestServer.waitUntil(() -> test.findViewById(R.id.examina_content).getVisibility() == View.VISIBLE);
		return test;
	}

	private static SimulationExamActivity begin(ExaminationTestActivity test) {
		test.findViewById(R.id.start_test).performClick();
		return Robolectric.buildActivity(SimulationExamActivity.class, shadowOf(test).getNextStartedActivity()).setup().get();
	}

	/**
	 * Fills the current page with the picks and clicks the next-page text. The looper is then
	 * idled so the page change and any save have run before the caller goes on.
	 */
	static void answer(SimulationExamActivity exam, String... picks) {
		pick(exam, picks).findViewById(R.id.topic_judge_down_texts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the looper first so the page read is the one now showing. A pick matches by tag
	 * prefix, so "A" clicks every child whose tag starts with A. When the choice group is GONE,
	 * the pick is typed into the gap field instead.
	 */
	private static View pick(SimulationExamActivity exam, String... picks) {
		shadowOf(Looper.getMainLooper()).idle();
		View page = page(exam);
		ViewGroup group = (ViewGroup) page.findViewById(R.id.topic_click_choices);
		for (String pick : picks) {
			if (group.getVisibility() == View.GONE) {
				((TextView) page.findViewById(R.id.topic_gap_filling)).setText(pick);
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				if (String.valueOf(group.getChildAt(i).getTag()).startsWith(pick)) {
					group.getChildAt(i).performClick();
				}
			}
		}
		return page;
	}

	/**
	 * Returns the pager child whose title starts with n and a dot, such as "3." for question 3;
	 * the dot keeps n = 1 from matching a title starting "10". The loop has no end test, so a
	 * missing page ends in a NullPointerException once getChildAt runs past the last child.
	 */
	static View page(ViewGroup pager, int title, int n) {
		for (int i = 0;; i++) {
			if (text(pager.getChildAt(i).findViewById(title)).startsWith(n + ".")) {
				return pager.getChildAt(i);
			}
		}
	}

	/**
	 * The page is found by title rather than by child index; the current item is zero-based, so
	 * item 0 looks for title 1.
	 */
	private static View page(SimulationExamActivity exam) {
		ViewGroup pager = (ViewGroup) exam.findViewById(R.id.viewpager_bottom_panel_content);
		return page(pager, R.id.topic_titles, ((android.support.v4.view.ViewPager) pager).getCurrentItem() + 1);
	}

	/**
	 * Clicks the submit text and checks the confirm prompt, which states how many questions are
	 * undone. It then confirms and waits for the exam to finish. The returned intent carries
	 * totalScore and totalTime.
	 */
	static Intent submit(SimulationExamActivity exam, String confirm) {
		exam.findViewById(R.id.activity_right_text).performClick();
		assertEquals(confirm, text(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_content_tv)));
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
		TestServer.waitUntil(() -> exam.isFinishing());
		return shadowOf(exam).getNextStartedActivity();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Each row becomes the right flag, the answer given and the score, separated by spaces, with
	 * rows joined by ", " inside brackets. With no rows the result is just "]".
	 */
	private static String saves() {
		StringBuilder s = new StringBuilder();
		for (ExamSaves e : DbHelper.queryExamSavesData(RuntimeEnvironment.getApplication())) {
			s.append(s.length() == 0 ? "[" : ", ").append(e.getRight() + " " + e.getMyanswer() + " " + e.getScore());
		}
		return s + "]";
	}
}
