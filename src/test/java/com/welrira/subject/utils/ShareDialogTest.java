/*
 * Drives the share dialog from the article screen and the exam result screen. Each share taps the
 * screen's share entry and then one target in the latest dialog. The chat target is checked
 * through the SDK's last recorded request. Both weibo targets start ShareEditActivity, whose send
 * button refuses blank text. Otherwise it starts a chooser for a plain-text send and finishes.
 */
package com.welrira.subject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.welrira.subject.R;
import com.welrira.subject.activity.EverydayChoicenessContentActivity;
import com.welrira.subject.activity.ExaminationTestOverActivity;
import com.welrira.subject.activity.ShareEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	private static final String URL = "http://127.0.0.1/files/article/3.html";

	@Test
	public void sharesAnArticleToWeChat() {
		share(article(), R.id.wxShareImg);
		// The request read here is the one this share just sent, so its title, description and
		// page come from the article's extras.
		WXMediaMessage msg = WXAPIFactory.lastReq.message;
		// The title is a fixed share prefix followed by the article title, while the description
		// is the bare title.
		assertEquals("本文章分享自#事考重庆APP#考前一个月怎么复习", msg.title);
		assertEquals("考前一个月怎么复习", msg.description);
		assertEquals(URL, msg.mediaObject.webpageUrl);
	}

	@Test
	public void weiboEntriesOpenTheEditorWhoseTextIsSentOrRefused() {
		Activity article = article();
		share(article, R.id.txWeiboShareImg);
		Intent edit = shadowOf(article).getNextStartedActivity();
		Activity tx = Robolectric.buildActivity(ShareEditActivity.class, edit).setup().get();
		assertEquals("分享到腾讯微博", ((TextView) tx.findViewById(R.id.activity_header_title)).getText().toString());
		EditText text = (EditText) tx.findViewById(R.id.share_edit);
		// The editor starts with the article title followed directly by its link, with no
		// separator.
		assertEquals("考前一个月怎么复习" + URL, text.getText().toString());
		// Text of only spaces counts as empty, so the send is refused with a toast.
		text.setText("  ");
		tx.findViewById(R.id.share_send).performClick();
		assertEquals("分享内容不能为空", toast());
		text.setText("好文推荐");
		tx.findViewById(R.id.share_send).performClick();
		// The send intent is wrapped in a chooser whose title is the editor's heading.
		Intent chooser = shadowOf(tx).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享到腾讯微博", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("好文推荐", send.getStringExtra(Intent.EXTRA_TEXT));
		// The editor finishes once it has handed the text on.
		assertTrue(tx.isFinishing());

		// The same article screen is reused; its earlier started intent was already taken, so the
		// next one is the new editor's.
		share(article, R.id.sinaWeiboShareImg);
		Activity sina = Robolectric.buildActivity(ShareEditActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
		assertEquals("分享到新浪微博", ((TextView) sina.findViewById(R.id.activity_header_title)).getText().toString());
	}

	@Test
	public void examResultsShareTheScore() {
		Intent over = new Intent(RuntimeEnvironment.getApplication(), ExaminationTestOverActivity.class);
		over.putExtra("totalScore", "88");
		// totalScore is passed as a string, and the shared title must carry that score.
		share(Robolectric.buildActivity(ExaminationTestOverActivity.class, over).setup().get(), R.id.wxShareImg);
		assertTrue(WXAPIFactory.lastReq.message.title.contains("本次测试我得了88分"));
		assertEquals("http://app-share.example/ceshi.html", WXAPIFactory.lastReq.message.mediaObject.webpageUrl);
	}

	private static Activity article() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EverydayChoicenessContentActivity.class);
		intent.putExtra("url", URL);
		intent.putExtra("mType", "2");
		intent.putExtra("title", "考前一个月怎么复习");
		return Robolectric.buildActivity(EverydayChoicenessContentActivity.class, intent).setup().get();
	}

	private static void share(Activity act, int entry) {
		// The result screen opens sharing from its text_share view, while the article screen uses
		// the header's right text.
		act.findViewById(act instanceof ExaminationTestOverActivity ? R.id.text_share : R.id.activity_right_text).performClick();
		// The latest dialog is the share dialog that the click above just opened.
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
	}

	private static String toast() {
		// The toast uses its own view, so its text is read from toast_prompt_msg inside that view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_prompt_msg)).getText().toString();
	}
}
