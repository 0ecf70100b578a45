/*
 * Drives the list screen opened with mCid and mType set to the same value: "2" for the article
 * list, "1" for the course list. The tests check that tapping an article loads its file in the
 * content screen's web view, and that filtering by category and date works, including the
 * empty-result toast. They also check that a pull-down adds a page after a pull failed while the
 * server was stopped. The last test checks that logging in again outside the screen makes it start
 * another activity and take down its loading dialog. titles() reads only the data rows behind the
 * list's header adapter.
 */
package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.CourseRecommend;
import com.welrira.subject.net.util.HttpConnectedTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EverydayChoicenessListActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// Every test starts logged in as the same account, so the screen's requests carry that
		// user.
		TestServer.login(RuntimeEnvironment.getApplication(), "13800000002", "123456");
	}

	@Test
	public void opensTheTappedArticleInTheWebView() {
		Activity act = open("2");
		ListView list = list(act);
		// With no filter set, type "2" loads four articles; waiting for that count waits for the
		// first answer.
		TestServer.waitUntil(() -> titles(list).size() == 4);
		list.performItemClick(null, 2, 2);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals("考前一个月怎么复习", next.getStringExtra("title"));
		Activity content = Robolectric.buildActivity(EverydayChoicenessContentActivity.class, next).setup().get();
		assertEquals("每日精选", text(content, R.id.activity_header_title));
		assertTrue(shadowOf((WebView) content.findViewById(R.id.everyday_webview_content))
				.getLastLoadedUrl().endsWith("/files/article/3.html"));
	}

	@Test
	public void filtersByCategoryAndDateAndPagesOnPull() throws Exception {
		Activity act = open("2");
		ListView list = list(act);
		TestServer.waitUntil(() -> titles(list).size() == 4);
		// Pull-to-refresh is off for the article list and on for the course list, as checked
		// further down.
		assertFalse(((PullToRefreshListView) act.findViewById(R.id.message_lst)).isPullToRefreshEnabled());

		act.findViewById(R.id.choice_type_lay).performClick();
		// clickOnItem(2) picks the category at index 2, and the label then shows that category's
		// name.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		TestServer.waitUntil(() -> titles(list).equals(Arrays.asList("考前一个月怎么复习", "行测时间分配建议")));
		assertEquals("备考技巧", text(act, R.id.choice_type_text));

		// Months are passed 1-based here; pickDate subtracts one for DatePicker, so 5 means May
		// and the label reads 2024-05-08.
		pickDate(act, 2024, 5, 8);
		TestServer.waitUntil(() -> titles(list).equals(Arrays.asList("行测时间分配建议")));
		assertEquals("2024-05-08", text(act, R.id.choice_time_text));
		pickDate(act, 2024, 5, 9);
		// A date with no articles empties the list and shows the toast, rather than leaving the
		// old rows in place.
		TestServer.waitUntil(() -> ShadowToast.showedToast("当前暂无精选！"));
		assertTrue(titles(list).isEmpty());

		act.findViewById(R.id.choice_type_lay).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		TestServer.waitUntil(() -> titles(list).size() == 4);
		// Picking category 0 also clears the date, so the label goes back to its prompt.
		assertEquals("请选择时间", text(act, R.id.choice_time_text));

		Activity courses = open("1");
		ListView rows = list(courses);
		// The course list's first load holds 12 rows; in this test, the first successful pull-down
		// afterwards brings it to 13.
		TestServer.waitUntil(() -> titles(rows).size() == 12);
		assertEquals("课程推荐", text(courses, R.id.activity_header_title));
		assertEquals("授课时间：2024-05-20", ((TextView) rows.getAdapter().getView(1, null, rows)
				.findViewById(R.id.course_time)).getText().toString());
		PullToRefreshListView pull = (PullToRefreshListView) courses.findViewById(R.id.message_lst);
		courses.findViewById(R.id.choice_type_lay).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		TestServer.waitUntil(() -> titles(rows).size() == 11);
		courses.findViewById(R.id.choice_type_lay).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		TestServer.waitUntil(() -> titles(rows).size() == 12);
		assertTrue(pull.isPullToRefreshEnabled());
		TestServer.stop();
		// With the server stopped, this pull fails; waiting for isRefreshing to turn false checks
		// that a failed request still ends the refresh.
		TestServer.pullDown(pull);
		TestServer.waitUntil(() -> !pull.isRefreshing());
		TestServer.start();
		// start() brings up a server that knows only the data file's users, so the login is
		// repeated before pulling again.
		TestServer.login(RuntimeEnvironment.getApplication(), "13800000002", "123456");
		TestServer.pullDown(pull);
		// Reaching 13 rows shows that the failed pull did not block the next page.
		TestServer.waitUntil(() -> titles(rows).size() == 13);
	}

	@Test
	public void expiredSessionTakesTheLoadingDialogDownForTheLogin() throws Exception {
		// This second login happens outside the screen, and it is what makes the screen's own
		// request meet an ended session.
		HttpConnectedTools.setLogin("13800000002", "123456");
		Activity act = open("2");
		// peekNextStartedActivity leaves the intent in place, and a non-null value marks the point
		// where the screen has reacted to the ended session.
		TestServer.waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static Activity open(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EverydayChoicenessListActivity.class);
		// Both extras get the same value, so one argument picks both the category and the list
		// type.
		intent.putExtra("mCid", type);
		intent.putExtra("mType", type);
		return Robolectric.buildActivity(EverydayChoicenessListActivity.class, intent).setup().get();
	}

	private static void pickDate(Activity act, int year, int month, int day) {
		act.findViewById(R.id.choice_time_lay).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((DatePicker) sheet.findViewById(R.id.day)).updateDate(year, month - 1, day);
		// Nothing is applied until the sheet's done button is clicked, so only this click triggers
		// the filtered load.
		sheet.findViewById(R.id.done_btn).performClick();
	}

	private static ListView list(Activity act) {
		// The pull-to-refresh wrapper holds the real ListView, which is where the rows and adapter
		// live.
		return ((PullToRefreshListView) act.findViewById(R.id.message_lst)).getRefreshableView();
	}

	private static List<String> titles(ListView list) {
		// The cast shows the list's adapter is a HeaderViewListAdapter, so unwrapping it counts
		// only data rows, not header or footer views.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			titles.add(((CourseRecommend) rows.getItem(i)).getTitle());
		}
		return titles;
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
