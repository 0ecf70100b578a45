/*
 * Drives the favourites screen against the test server. Each test registers and logs in a phone
 * number, then adds favourites straight through the HTTP helper. It then builds MyCollectActivity
 * and waits for its list adapter to fill. The first test deletes a row through the confirm dialog,
 * then opens and answers the remaining question. The second test checks that a pull that fails
 * while the server is stopped does not lose its page, so the next pull still adds the eleventh
 * row.
 */
package com.welrira.subject.activity;

import static com.welrira.subject.activity.WrongQuestionActivityTest.rows;
import static com.welrira.subject.activity.WrongQuestionActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.MyCollect;
import com.welrira.subject.net.util.HttpConnectedTools;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

	@Test
	public void listsRemovesAndAnswersFavourites() throws Exception {
		TestServer.start();
		TestServer.register("13911000002", "123456");
		TestServer.login(RuntimeEnvironment.getApplication(), "13911000002", "123456");
		// Qids 1 and 2 are added before the screen is built, so the first load already holds both.
		collect("1");
		collect("2");
		MyCollectActivity favs = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ListAdapter rows = rows(favs);
		TestServer.waitUntil(() -> rows.getCount() == 2);

		// Deleting row 1 and then finding qid 2 at row 0 shows that row 1 held qid 1.
		rows.getView(1, null, null).findViewById(R.id.examine_delete_tv).performClick();
		// The delete only goes ahead once the dialog's right button confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
		TestServer.waitUntil(() -> rows.getCount() == 1);
		assertEquals("2", ((MyCollect) rows.getItem(0)).getQid());

		rows.getView(0, null, null).findViewById(R.id.examine_tv).performClick();
		// The details screen is built from the intent the favourites screen started, so it gets
		// whatever extras the examine button put there.
		Activity detail = Robolectric.buildActivity(MyCollectDetailsActivity.class, shadowOf(favs).getNextStartedActivity()).setup().get();
		TestServer.waitUntil(() -> text(detail, R.id.topic_title).equals("2，4，8，16，（ ）"));
		((RadioGroup) detail.findViewById(R.id.topic_click_choice)).getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您的答案：B", text(detail, R.id.topic_judge_you_answer));
		assertEquals("正确答案：C", text(detail, R.id.topic_judge_right_answer));
	}

	@Test
	public void aPullThatFailsLoadsItsPageNextTime() throws Exception {
		// Eleven favourites is one more than the first page holds, as the wait for 10 rows shows.
		collectEleven("13929000002");
		MyCollectActivity favs = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ListAdapter rows = rows(favs);
		TestServer.waitUntil(() -> rows.getCount() == 10);
		PullToRefreshListView list = (PullToRefreshListView) favs.findViewById(R.id.message_lst);
		// With the server stopped the pull must fail; the list has to show refreshing first and
		// then stop, so a failed pull does not leave the spinner on.
		TestServer.stop();
		TestServer.pullDown(list);
		assertTrue(list.isRefreshing());
		TestServer.waitUntil(() -> !list.isRefreshing());
		// Restarts the server, logs the same phone in again and repeats the adds, so the second
		// pull can fetch the page the failed one missed and reach 11 rows.
		collectEleven("13929000002");
		TestServer.pullDown(list);
		TestServer.waitUntil(() -> rows.getCount() == 11);
	}

	private static void collectEleven(String phone) throws Exception {
		TestServer.start();
		TestServer.register(phone, "123456");
		TestServer.login(RuntimeEnvironment.getApplication(), phone, "123456");
		for (int i = 1; i <= 11; i++) {
			collect("" + i);
		}
	}

	/**
	 * Posts act=add for one qid to /Demand/checkCollect with the logged-in user's uid and key, and
	 * tpye set to 1. MainApp.getLoginUser() must already be set, which the login in each test
	 * ensures.
	 */
	static void collect(String qid) throws Exception {
		HttpConnectedTools.loadJsonData("/Demand/checkCollect", Arrays.<NameValuePair>asList(
				new BasicNameValuePair("uid", MainApp.getLoginUser().getUid()), new BasicNameValuePair("key", MainApp.getLoginUser().getKey()),
				new BasicNameValuePair("qid", qid), new BasicNameValuePair("act", "add"), new BasicNameValuePair("tpye", "1")));
	}
}
