package com.welrira.subject.activity;

import static com.welrira.subject.activity.WrongQuestionActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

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
		TestServer.start();
		TestServer.register("13911000004", "123456");
		TestServer.login(RuntimeEnvironment.getApplication(), "13911000004", "123456");
		Map<String, String> exam = new HashMap<String, String>();
		exam.put("uid", MainApp.getLoginUser().getUid());
		exam.put("key", MainApp.getLoginUser().getKey());
		exam.put("mid", "4");
		for (int i = 0; i < 20; i++) {
			exam.put("score", (1000 + i) + ".0");
			uploadImage.uploadData(Configs.SERVER_URL + "/Demand/subExam", exam);
		}
		RankingListActivity top = Robolectric.buildActivity(RankingListActivity.class).setup().get();
		ListAdapter rows = rows(top);
		TestServer.waitUntil(() -> rows.getCount() == 20);
		assertEquals("13911000004", ((Ranking) rows.getItem(0)).getName());
		assertEquals("1019.0", ((Ranking) rows.getItem(0)).getScore());

		TestServer.pullDown(top.findViewById(R.id.message_lst));
		TestServer.waitUntil(() -> rows.getCount() > 20);
		assertEquals("1000.0", ((Ranking) rows.getItem(19)).getScore());
	}
}
