/*
 * Checks the wrong-answer book screen against the local TestServer. The first test saves three
 * wrong answers for a new account. It then checks the list order and the detail screen each row
 * opens, and that a confirmed delete removes a row. The second test saves 21 wrong answers and
 * sees 20 rows at first. It pulls down once with the network off, then checks that the next pull,
 * with the network back, loads the 21st row. The static helpers find the list's rows, read a
 * view's text and perform the offline pull.
 */
package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.WrongQuestion;
import com.welrira.subject.net.util.HttpConnectedTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WrongQuestionActivityTest {

	@Test
	public void listsOpensAndDeletesWrongAnswers() throws Exception {
		TestServer.start();
		TestServer.register("13911000001", "123456");
		TestServer.login(RuntimeEnvironment.getApplication(), "13911000001", "123456");
		// Saves a fill-in answer for question 20; the next two save a single choice and a multiple
		// choice given as "C,A,".
		HttpConnectedTools.saveSubmitOrErrer("1", "20", "黄河", "0");
		HttpConnectedTools.saveSubmitOrErrer("1", "1", "B", "0");
		HttpConnectedTools.saveSubmitOrErrer("1", "3", "C,A,", "0");
		WrongQuestionActivity book = Robolectric.buildActivity(WrongQuestionActivity.class).setup().get();
		ListAdapter rows = rows(book);
		TestServer.waitUntil(() -> rows.getCount() == 3);
		// The list shows the answers in reverse order of saving: question 3, saved last, comes
		// first, then 1, then 20.
		assertEquals("3", ((WrongQuestion) rows.getItem(0)).getQid());

		// getView with no convert view builds a new row, whose examine button starts the detail
		// screen for that row's question.
		rows.getView(0, null, null).findViewById(R.id.examine_tv).performClick();
		Activity detail = Robolectric.buildActivity(WrongQuestionDetailActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
		TestServer.waitUntil(() -> text(detail, R.id.topic_title).equals("下列属于直辖市的有"));
		// The saved "C,A," is shown sorted and without commas, as AC.
		assertEquals("您的答案：AC", text(detail, R.id.topic_judge_you_answer));
		assertEquals("正确答案：ACD", text(detail, R.id.topic_judge_right_answer));

		// Row 1 is question 1; the deletion only happens once the confirmation dialog's right
		// button is pressed.
		rows.getView(1, null, null).findViewById(R.id.examine_delete_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
		TestServer.waitUntil(() -> rows.getCount() == 2);
		// Question 3 is still first, so row 1 is now the fill-in answer to question 20.
		assertEquals("3", ((WrongQuestion) rows.getItem(0)).getQid());

		// a fill-in answer keeps its characters in order
		rows.getView(1, null, null).findViewById(R.id.examine_tv).performClick();
		Activity fill = Robolectric.buildActivity(WrongQuestionDetailActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
		TestServer.waitUntil(() -> text(fill, R.id.topic_title).equals("嘉陵江在重庆汇入"));
		assertEquals("您的答案：黄河", text(fill, R.id.topic_judge_you_answer));
	}

	@Test
	public void aPullWithoutNetworkLoadsItsPageNextTime() throws Exception {
		TestServer.start();
		TestServer.register("13929000001", "123456");
		TestServer.login(RuntimeEnvironment.getApplication(), "13929000001", "123456");
		// Saves 21 answers, one more than the 20 rows the first load shows, so a second load is
		// needed to see the last one.
		for (int i = 1; i <= 21; i++) {
			HttpConnectedTools.saveSubmitOrErrer("1", "" + i, "A", "0");
		}
		WrongQuestionActivity book = Robolectric.buildActivity(WrongQuestionActivity.class).setup().get();
		ListAdapter rows = rows(book);
		TestServer.waitUntil(() -> rows.getCount() == 20);
		// The offline pull must not use up the next page: the online pull after it still has to
		// bring the count to 21.
		pullOffline(book);
		TestServer.pullDown(book.findViewById(R.id.message_lst));
		TestServer.waitUntil(() -> rows.getCount() == 21);
	}

	/** Pulls the list with the network off and waits until its spinner stops; then the network is back. */
	static void pullOffline(Activity a) {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network info, the screen sees no connection during the pull.
		shadowOf(cm).setActiveNetworkInfo(null);
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.message_lst);
		TestServer.pullDown(list);
		// The pull must start a refresh even offline, and the wait then requires that refresh to
		// end before the network is restored.
		assertTrue(list.isRefreshing());
		TestServer.waitUntil(() -> !list.isRefreshing());
		// Puts back the network info captured before the pull.
		shadowOf(cm).setActiveNetworkInfo(net);
	}

	static ListAdapter rows(Activity a) {
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.message_lst);
		// The list wraps its adapter in a HeaderViewListAdapter; unwrapping it gives only the
		// answer rows, so position 0 is the first answer and not a header.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
