/*
 * Checks the ranking list against the test server. Each test registers one phone and logs in. It
 * submits twenty exam scores for mid 4 through uploadImage.uploadData, counting up from a base
 * score. It then builds RankingListActivity and waits for twenty rows. One test reads the first
 * page and the page after a pull; the other stops the server and checks that a failed pull turns
 * its spinner on and then off.
 */
package com.welrira.subject.activity;

import static com.welrira.subject.activity.WrongQuestionActivityTest.pullOffline;
import static com.welrira.subject.activity.WrongQuestionActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.Ranking;
import com.welrira.subject.utils.Configs;
import com.welrira.subject.utils.uploadImage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {

	@Test
	public void showsTwentyAPageAndTheNextOnPull() throws Exception {
		submitTwenty("13911000004", 1000);
		RankingListActivity top = Robolectric.buildActivity(RankingListActivity.class).setup().get();
		ListAdapter rows = rows(top);
		TestServer.waitUntil(() -> rows.getCount() == 20);
		// The top row holds this user's name and the highest of the twenty scores, 1000 + 19 =
		// 1019.
		assertEquals("13911000004", ((Ranking) rows.getItem(0)).getName());
		assertEquals("1019.0", ((Ranking) rows.getItem(0)).getScore());

		pullOffline(top);
		TestServer.pullDown(top.findViewById(R.id.message_lst));
		TestServer.waitUntil(() -> rows.getCount() > 20);
		// After the pull the list grows past 20 rows, and row 19, the twentieth, holds the lowest
		// submitted score, 1000.0.
		assertEquals("1000.0", ((Ranking) rows.getItem(19)).getScore());
	}

	@Test
	public void aFailedPullStopsItsSpinner() throws Exception {
		submitTwenty("13929000003", 500);
		RankingListActivity top = Robolectric.buildActivity(RankingListActivity.class).setup().get();
		TestServer.waitUntil(() -> rows(top).getCount() == 20);
		PullToRefreshListView list = (PullToRefreshListView) top.findViewById(R.id.message_lst);
		TestServer.stop();
		TestServer.pullDown(list);
		assertTrue(list.isRefreshing());
		TestServer.waitUntil(() -> !list.isRefreshing());
	}

	private static void submitTwenty(String phone, int score) throws Exception {
		TestServer.start();
		TestServer.register(phone, "123456");
		TestServer.login(RuntimeEnvironment.getApplication(), phone, "123456");
		Map<String, String> exam = new HashMap<String, String>();
		exam.put("uid", MainApp.getLoginUser().getUid());
		exam.put("key", MainApp.getLoginUser().getKey());
		exam.put("mid", "4");
		// The same map is reused and only score changes. It takes base + 0 to base + 19 with ".0"
		// appended, so a base of 1000 gives 1000.0 to 1019.0.
		for (int i = 0; i < 20; i++) {
			exam.put("score", (score + i) + ".0");
			uploadImage.uploadData(Configs.SERVER_URL + "/Demand/subExam", exam);
		}
	}
}
