/*
 * Exercises the user's own comments list and the comment thread it opens, against the test server.
 * The first test posts one comment on qid 7 through HttpConnectedTools and opens MyCommentActivity
 * with type "1". It follows the single row into UserCommentActivity and sends three comments. An
 * empty one is refused by toast, a valid one appears first in the list, and one sent with the
 * server stopped ends in the prompt_fail toast. The second test posts 21 comments and checks that
 * a failed pull keeps its page for the next pull.
 */
package com.welrira.subject.activity;

import static com.welrira.subject.activity.WrongQuestionActivityTest.rows;
import static com.welrira.subject.activity.WrongQuestionActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.MyComment;
import com.welrira.subject.net.util.HttpConnectedTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

	@Test
	public void opensACommentedQuestionAndAddsAComment() throws Exception {
		TestServer.start();
		TestServer.register("13911000003", "123456");
		TestServer.login(RuntimeEnvironment.getApplication(), "13911000003", "123456");
		HttpConnectedTools.addComment("7", "平方题不难", "0");
		MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class, new Intent().putExtra("type", "1")).setup().get();
		ListAdapter rows = rows(mine);
		TestServer.waitUntil(() -> rows.getCount() == 1);

		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.message_lst)).getRefreshableView();
		// The position is offset by the header count because a ListView counts its header views in
		// item positions, so this clicks the first data row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals("7", next.getStringExtra("qid"));
		UserCommentActivity others = Robolectric.buildActivity(UserCommentActivity.class, next).setup().get();
		ListAdapter comments = rows(others);
		// The thread of qid 7 must contain at least the comment posted above, and the assertion
		// below expects it as item 0.
		TestServer.waitUntil(() -> comments.getCount() > 0);
		assertEquals("3的平方是", text(others, R.id.comment_title));
		assertEquals("平方题不难", ((MyComment) comments.getItem(0)).getContent());

		// The edit field is still empty, so the send must be refused. Idling the main looper lets
		// the toast appear before its text is read.
		others.findViewById(R.id.send_message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("提交的内容不能为空！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_prompt_msg)).getText());
		((EditText) others.findViewById(R.id.feed_edit)).setText("答案是9");
		others.findViewById(R.id.send_message).performClick();
		// The new comment is expected at the top of the reloaded list, so the wait checks item 0's
		// content rather than the count.
		TestServer.waitUntil(() -> comments.getCount() > 0 && ((MyComment) comments.getItem(0)).getContent().equals("答案是9"));

		// With the server stopped the send fails. The test waits for the latest dialog to close
		// before reading the prompt_fail toast.
		TestServer.stop();
		((EditText) others.findViewById(R.id.feed_edit)).setText("再说一句");
		others.findViewById(R.id.send_message).performClick();
		TestServer.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(others.getString(R.string.prompt_fail), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_prompt_msg)).getText());
	}

	@Test
	public void aPullThatFailsLoadsTheSamePageNextTime() throws Exception {
		commenter();
		MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class, new Intent().putExtra("type", "1")).setup().get();
		ListAdapter rows = rows(mine);
		// commenter posts 21 comments, and the first load stops at 20, one page.
		TestServer.waitUntil(() -> rows.getCount() == 20);
		PullToRefreshListView pull = (PullToRefreshListView) mine.findViewById(R.id.message_lst);
		TestServer.stop();
		TestServer.pullDown(pull);
		TestServer.waitUntil(() -> !pull.isRefreshing());
		commenter();
		TestServer.pullDown(pull);
		// The second pull must bring the list from 20 to 21 rows, which only happens if it asks
		// for the page the failed pull did not get.
		TestServer.waitUntil(() -> rows.getCount() == 21);
	}

	private static void commenter() throws Exception {
		TestServer.start();
		TestServer.register("13927000001", "123456");
		TestServer.login(RuntimeEnvironment.getApplication(), "13927000001", "123456");
		// Comments are numbered 1 to 21 so that each one has distinct content.
		for (int i = 1; i <= 21; i++) {
			HttpConnectedTools.addComment("7", "第" + i + "条", "0");
		}
	}
}
