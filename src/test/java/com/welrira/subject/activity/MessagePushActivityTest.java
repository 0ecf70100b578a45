/*
 * Follows the message list from the home mail icon. The first page loads, a pull-to-refresh with
 * the server stopped must end without changes, and after the server is back a second pull adds one
 * message. Tapping a row then opens the content screen on that message's page.
 */
package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.MessagePush;
import com.welrira.subject.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagePushActivityTest {

	@Test
	public void homeMailIconPagesTheMessagesAndOneOpensItsPage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestServer.start();
		TestServer.register("13912000001", "123456");
		TestServer.login(app, "13912000001", "123456");
		SharedPreferencesUtil.putString(app, "is_course_choice", "1");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_email_img).performClick();
		Activity msgs = Robolectric.buildActivity(MessagePushActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) msgs.findViewById(R.id.message_lst);
		ListView list = pull.getRefreshableView();
		// The list carries header views, so counts come from the wrapped adapter, while positions
		// given to getItem and performItemClick include the headers.
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		// Waits for the first page of 10 messages.
		TestServer.waitUntil(() -> rows.getWrappedAdapter().getCount() == 10);
		assertEquals("真题库已更新", ((MessagePush) rows.getItem(2)).getTitle());
		assertTrue(pull.isPullToRefreshEnabled());
		TestServer.stop();
		TestServer.pullDown(pull);
		// With the server down, the refresh must still stop spinning.
		TestServer.waitUntil(() -> !pull.isRefreshing());
		TestServer.start();
		TestServer.register("13912000001", "123456");
		TestServer.login(app, "13912000001", "123456");
		TestServer.pullDown(pull);
		// The successful refresh brings the count to 11.
		TestServer.waitUntil(() -> rows.getWrappedAdapter().getCount() == 11);

		list.performItemClick(null, 2, 2);
		Intent page = shadowOf(msgs).getNextStartedActivity();
		Activity content = Robolectric.buildActivity(EverydayChoicenessContentActivity.class, page).setup().get();
		assertEquals("消息推送", EverydayChoicenessListActivityTest.text(content, R.id.activity_header_title));
		// The content screen has the message header title and loads the page of the tapped
		// message.
		assertTrue(shadowOf((WebView) content.findViewById(R.id.everyday_webview_content)).getLastLoadedUrl().endsWith("/files/msg/2.html"));
	}
}
