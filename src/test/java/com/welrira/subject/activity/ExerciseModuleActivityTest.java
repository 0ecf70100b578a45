/*
 * Exercises the practice screen against TestServer, mostly with a freshly registered user per test
 * so that answer statistics start empty. practise opens ExerciseModuleActivity for one question
 * set and waits until page 1 exists. page finds a question view in the pager by its number prefix,
 * choose taps an option child, and reveal shows the judgement and idles the main looper. Results
 * are then read from the same page, from the answer sheet dialog, or from other screens such as
 * the type list rates and the wrong-question list.
 */
package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.ChoiceId;
import com.welrira.subject.bean.WrongQuestion;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.SharedPreferencesUtil;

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
public class ExerciseModuleActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@Test
	public void practisingRecordsEachRevealedAnswer() throws Exception {
		user("13909000004");
		ExerciseModuleActivity ex = practise("1");
		// Child 3 selects option B, a wrong answer here since the correct one is A.
		choose(page(ex, 1), 3);
		reveal(page(ex, 1));
		assertEquals("您的答案：B", text(page(ex, 1), R.id.topic_judge_you_answer));
		assertEquals("正确答案：A", text(page(ex, 1), R.id.topic_judge_right_answer));
		// The judgement image takes this background colour for the wrong answer.
		assertEquals(0xffdd3333, ((GradientDrawable) page(ex, 1).findViewById(R.id.topic_judge_img).getBackground()).getColor().getDefaultColor());
		ex.findViewById(R.id.exercise_choise_num).performClick();
		GridView sheet = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
		// The answer sheet marks question 1 as done and question 2 as not yet done.
		assertTrue(((ChoiceId) sheet.getAdapter().getItem(0)).isIs_Choice() && !((ChoiceId) sheet.getAdapter().getItem(1)).isIs_Choice());
		// Jumps to the second question; idling lets the pager settle before the counter is read.
		sheet.performItemClick(null, 1, 1);
		idle();
		assertEquals("2/2", num(ex));
		choose(page(ex, 2), 5);
		// The second answer is given and the user moves on without revealing it; the stats below
		// still count it as done.
		page(ex, 2).findViewById(R.id.topic_judge_down_text).performClick();
		Intent types = leave(ex);
		assertEquals(ChoiceQuestionTypesActivity.class.getName(), types.getComponent().getClassName());
		// Row 0 of course 11 must show two questions, both done, one of them right, which gives
		// 50%.
		TestServer.waitUntil(() -> ChoiceQuestionTypesActivityTest.row(ChoiceQuestionTypesActivityTest.open("11"), 0, R.id.course_time)
				.equals("共2题\t\t已做2题\t\t正确率50%"));
		// The list has header views, so the wrapped adapter is read to count only question rows.
		final ListAdapter wrong = ((HeaderViewListAdapter) ((ListView) Robolectric.setupActivity(WrongQuestionActivity.class)
				.findViewById(android.R.id.list)).getAdapter()).getWrappedAdapter();
		// Only the first question was answered wrongly, so exactly one row appears.
		TestServer.waitUntil(() -> wrong.getCount() == 1);
		assertEquals("重庆市的简称是", ((WrongQuestion) wrong.getItem(0)).getTitle());
	}

	@Test
	public void answersAreComparedPerQuestionType() throws Exception {
		user("13909000006");
		View q = page(practise("2"), 1);
		// Children 1, 3, 5 and 7 pick A to D; child 3 is tapped twice, which clears B again, so
		// the shown answer is ACD in letter order.
		for (int option : new int[] { 5, 1, 7, 3, 3 }) {
			choose(q, option);
		}
		reveal(q);
		assertEquals("您的答案：ACD", text(q, R.id.topic_judge_you_answer));
		q = page(practise("3"), 1);
		choose(q, 3);
		reveal(q);
		q = page(practise("4"), 1);
		// Revealing a gap-filling question with an empty field only gives a prompt; once text is
		// typed, the reveal goes through.
		reveal(q);
		assertEquals("请先答题", toast());
		((EditText) q.findViewById(R.id.topic_gap_filling)).setText("9");
		reveal(q);
		ExerciseModuleActivity ex = practise("5");
		choose(page(ex, 1), 1);
		// Moves on after answering question 1 of set 5, then reveals question 2, so that set has
		// two recorded answers.
		page(ex, 1).findViewById(R.id.topic_judge_down_text).performClick();
		idle();
		choose(page(ex, 2), 3);
		reveal(page(ex, 2));
		// Rows 1 to 4 are compared in the order of sets 2 to 5 answered above; for example, set 5
		// gives two done and 50%.
		TestServer.waitUntil(() -> rates().equals("已做1题\t\t正确率100% 已做1题\t\t正确率0% 已做1题\t\t正确率100% 已做2题\t\t正确率50% "));
	}

	@Test
	public void analysisIsForVipOnly() throws Exception {
		TestServer.login(RuntimeEnvironment.getApplication(), "13800000002", "123456");
		ExerciseModuleActivity ex = practise("1");
		View q = page(ex, 1);
		choose(q, 1);
		reveal(q);
		// For this account the analysis stays hidden after the reveal, and tapping it opens a
		// dialog whose confirm button leads to VIP recharge.
		assertEquals(View.GONE, q.findViewById(R.id.topic_judge_jiexi_content).getVisibility());
		q.findViewById(R.id.topic_judge_jiexi).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
		assertEquals(VipRechargeActivity.class.getName(), shadowOf(ex).getNextStartedActivity().getComponent().getClassName());

		// The other seeded account gets the analysis text shown after the reveal.
		TestServer.login(RuntimeEnvironment.getApplication(), "13800000001", "123456");
		q = page(practise("1"), 1);
		choose(q, 1);
		reveal(q);
		assertEquals("重庆简称渝。", text(q, R.id.topic_judge_jiexi_content));
		assertEquals(View.VISIBLE, q.findViewById(R.id.topic_judge_jiexi_content).getVisibility());
	}

	@Test
	public void questionIsCollectedReportedAndCommented() throws Exception {
		user("13909000005");
		ExerciseModuleActivity ex = practise("1");
		// Reporting an error before answering is refused with a prompt.
		ex.findViewById(R.id.exercise_foot_error_lay).performClick();
		assertEquals("请先作答！", toast());
		// After setLogin the next request must fail with the log-in-first toast without closing
		// the screen; TestServer.login restores the session for the retry.
		HttpConnectedTools.setLogin("13909000005", "123456");
		ex.findViewById(R.id.exercise_foot_add_lay).performClick();
		TestServer.waitUntil(() -> "请先登录!".equals(toast()));
		assertFalse(ex.isFinishing());
		TestServer.login(RuntimeEnvironment.getApplication(), "13909000005", "123456");
		ex.findViewById(R.id.exercise_foot_add_lay).performClick();
		TestServer.waitUntil(() -> "收藏成功!".equals(toast()));
		choose(page(ex, 1), 1);
		reveal(page(ex, 1));
		ex.findViewById(R.id.exercise_foot_error_lay).performClick();
		// Sending an empty report is refused with a toast.
		ex.findViewById(R.id.send_message).performClick();
		idle();
		assertEquals("提交的内容不能为空！", toast());
		((EditText) ex.findViewById(R.id.feed_edit)).setText("答案有误");
		ex.findViewById(R.id.send_message).performClick();
		TestServer.waitUntil(() -> "感谢您的纠错!".equals(toast()));

		ex.findViewById(R.id.exercise_foot_comment_lay).performClick();
		final TextView count = (TextView) ex.findViewById(R.id.comment_show_num);
		TestServer.waitUntil(() -> count.getText().length() > 0);
		// Number of comments before this test's own, parsed from the digits of the count label.
		final int before = Integer.parseInt(count.getText().toString().replaceAll("\\D", ""));
		for (int i = 1; i <= 4; i++) {
			((EditText) ex.findViewById(R.id.feed_edit)).setText("评论" + i);
			ex.findViewById(R.id.send_message).performClick();
			final String now = "共" + (before + i) + "条";
			// Each sent comment must raise the label by exactly one; for example, a count of 1
			// before gives 共2条 after the first comment.
			TestServer.waitUntil(() -> now.equals(count.getText().toString()));
		}
		final ListView comments = (ListView) ex.findViewById(R.id.message_lst);
		// The last adapter row is the load-more footer, so minus one gives the comment rows; five
		// are on the first page.
		assertEquals(5, comments.getAdapter().getCount() - 1);
		HttpConnectedTools.setLogin("13909000005", "123456");
		// Position 5 is that footer; with the session set through setLogin, loading the next page
		// ends in the timeout toast.
		comments.getAdapter().getView(5, null, comments).findViewById(R.id.xlistview_footer_content).performClick();
		TestServer.waitUntil(() -> "网路连接超时！".equals(toast()));
		TestServer.login(RuntimeEnvironment.getApplication(), "13909000005", "123456");
		comments.getAdapter().getView(5, null, comments).findViewById(R.id.xlistview_footer_content).performClick();
		// After logging in again the next page loads; the rows then cover all comments, capped at
		// 10.
		TestServer.waitUntil(() -> comments.getAdapter().getCount() - 1 == Math.min(before + 4, 10));
	}

	@Test
	public void leavingStillReturnsWhenTheServerCannotBeReached() throws Exception {
		user("13928280001");
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = net.getActiveNetworkInfo();
		ExerciseModuleActivity ex = practise("1");
		// With no active network, leaving still returns to the type list and shows the network
		// prompt.
		shadowOf(net).setActiveNetworkInfo(null);
		assertEquals(ChoiceQuestionTypesActivity.class.getName(), leave(ex).getComponent().getClassName());
		assertEquals("网络不给力，请检查网络设置", toast());
		shadowOf(net).setActiveNetworkInfo(up);
		ex = practise("1");
		TestServer.stop();
		// With the server stopped, leaving still returns and shows the request-failed toast.
		assertEquals(ChoiceQuestionTypesActivity.class.getName(), leave(ex).getComponent().getClassName());
		assertEquals("请求失败，请稍后重试", toast());
		final int shown = ShadowToast.shownToastCount();
		// Opened while the server is down, the screen only shows a toast; waiting for a newer
		// toast confirms the load failed.
		ex = Robolectric.buildActivity(ExerciseModuleActivity.class, exercise("1")).setup().get();
		TestServer.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		ex.findViewById(R.id.activity_back_left_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
		idle();
		// With no questions loaded, confirming the back dialog must finish the screen itself.
		assertTrue(ex.isFinishing());
	}

	@Test
	public void continuingReopensTheLastQuestion() throws Exception {
		user("13909000007");
		// Marks a course as chosen so the home screen shows its tiles.
		SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "is_course_choice", "1");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		GridView tiles = (GridView) home.get().findViewById(R.id.grid_view);
		tiles.performItemClick(null, 0, 0);
		// Tile 0 with no practice on record only shows a toast.
		assertEquals("尚未参加练习！", toast());
		ExerciseModuleActivity ex = practise("2");
		page(ex, 1).findViewById(R.id.topic_judge_down_text).performClick();
		idle();
		leave(ex);
		// Pauses and resumes the home screen after the practice was left, before tile 0 is tapped
		// again.
		home.pause().resume();
		tiles.performItemClick(null, 0, 0);
		final ExerciseModuleActivity again = Robolectric.buildActivity(ExerciseModuleActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup().get();
		TestServer.waitUntil(() -> page(again, 2) != null);
		idle();
		// The reopened practice starts at question 2, where the user left off.
		assertEquals("2/2", num(again));
	}

	private static void user(String phone) throws Exception {
		TestServer.register(phone, "123456");
		TestServer.login(RuntimeEnvironment.getApplication(), phone, "123456");
	}

	/**
	 * Extras select practice set tid in course 11; only txId varies between the tests.
	 */
	private static Intent exercise(String tid) {
		return new Intent(RuntimeEnvironment.getApplication(), ExerciseModuleActivity.class).putExtra("txId", tid)
				.putExtra("tk", "1").putExtra("cid", "11").putExtra("goec", 0);
	}

	private static ExerciseModuleActivity practise(String tid) {
		final ExerciseModuleActivity ex = Robolectric.buildActivity(ExerciseModuleActivity.class, exercise(tid)).setup().get();
		// Page 1 exists only once the questions have loaded from the server.
		TestServer.waitUntil(() -> page(ex, 1) != null);
		return ex;
	}

	private static Intent leave(ExerciseModuleActivity ex) {
		ex.findViewById(R.id.activity_back_left_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
		// Polled with peek, which leaves the intent for getNextStartedActivity to take.
		TestServer.waitUntil(() -> shadowOf(ex).peekNextStartedActivity() != null);
		return shadowOf(ex).getNextStartedActivity();
	}

	private static String rates() {
		ChoiceQuestionTypesActivity types = ChoiceQuestionTypesActivityTest.open("11");
		String rates = "";
		for (int i = 1; i <= 4; i++) {
			// substring(5) drops the leading total; for example, '共2题\t\t已做2题\t\t正确率50%' becomes
			// '已做2题\t\t正确率50%', which holds only while the total has one digit.
			rates += ChoiceQuestionTypesActivityTest.row(types, i, R.id.course_time).substring(5) + " ";
		}
		return rates;
	}

	private static View page(ExerciseModuleActivity ex, int n) {
		ViewGroup pager = (ViewGroup) ex.findViewById(R.id.viewpager_bottom_panel_content);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Matches the title prefix n followed by a dot; it returns null while that page is not
			// built yet, which callers poll on.
			if (text(pager.getChildAt(i), R.id.topic_title).startsWith(n + ".")) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The argument is a child index of the option container, not a letter.
	 */
	private static void choose(View page, int child) {
		((ViewGroup) page.findViewById(R.id.topic_click_choice)).getChildAt(child).performClick();
	}

	private static void reveal(View page) {
		// Idling runs the posted main-thread work before the caller reads the page.
		page.findViewById(R.id.topic_judge_num_text).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String num(ExerciseModuleActivity ex) {
		return ((TextView) ex.findViewById(R.id.exercise_choise_num)).getText().toString();
	}

	private static String toast() {
		// Reads the text view of the app's custom toast layout, not the toast's plain text.
		return text(ShadowToast.getLatestToast().getView(), R.id.toast_prompt_msg);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
