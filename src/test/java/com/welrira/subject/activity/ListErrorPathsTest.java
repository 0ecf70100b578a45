/*
 * Checks list screens on two failure paths against TestServer. The first is a stale session, which
 * must send the user through LoginActivity and then reload the list. The second is deleting the
 * only row of a list. Each test starts the server and seeds a user through user, whose seeded
 * answer and collected question give the wrong-question and collection lists one row each.
 */
package com.welrira.subject.activity;

import static com.welrira.subject.activity.WrongQuestionActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.net.util.HttpConnectedTools;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListErrorPathsTest {
	private static void user(String phone) throws Exception {
		TestServer.start();
		TestServer.register(phone, "123456");
		TestServer.login(RuntimeEnvironment.getApplication(), phone, "123456");
		// Seeds the single wrong-question row and, next, the single collected question that the
		// delete test expects.
		HttpConnectedTools.saveSubmitOrErrer("1", "5", "B", "0");
		MyCollectActivityTest.collect("5");
	}

	@Test
	public void expiredSessionLogsInAgainAndReloads() throws Exception {
		user("13911000005");
		// Adds a comment so the comment list also has a row to reload.
		HttpConnectedTools.addComment("5", "判断题", "0");
		List<Class<? extends Activity>> screens = Arrays.asList(WrongQuestionActivity.class, MyCollectActivity.class,
				MyCommentActivity.class, RankingListActivity.class);
		for (Class<? extends Activity> screen : screens) {
			// Set before each screen, so each one meets the stale session and starts
			// LoginActivity.
			HttpConnectedTools.setLogin("13911000005", "123456");
			Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("type", "1")).setup().get();
			TestServer.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
			Intent login = shadowOf(a).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
			((EditText) l.findViewById(R.id.login_user_name)).setText("13911000005");
			((EditText) l.findViewById(R.id.login_user_pwd)).setText("123456");
			l.findViewById(R.id.user_login).performClick();
			TestServer.waitUntil(l::isFinishing);
			// Hands the finished login's result back to the screen, which must then load its rows.
			shadowOf(a).receiveResult(login, Activity.RESULT_OK, shadowOf(l).getResultIntent());
			TestServer.waitUntil(() -> rows(a).getCount() > 0);
		}
	}

	@Test
	public void deletingTheLastItemEmptiesTheList() throws Exception {
		user("13911000006");
		List<Class<? extends Activity>> screens = Arrays.asList(WrongQuestionActivity.class, MyCollectActivity.class);
		for (int i = 0; i < 2; i++) {
			String none = i == 0 ? "当前暂无错题！" : "当前暂无收藏！";
			ListAdapter rows = rows(Robolectric.buildActivity(screens.get(i)).setup().get());
			TestServer.waitUntil(() -> rows.getCount() == 1);
			// Deletes the only row and confirms the dialog; the list must then drop to zero.
			rows.getView(0, null, null).findViewById(R.id.examine_delete_tv).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
			TestServer.waitUntil(() -> rows.getCount() == 0);
			// A freshly opened screen finds nothing and shows the empty-list toast.
			Robolectric.buildActivity(screens.get(i)).setup();
			TestServer.waitUntil(() -> none.equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
