/*
 * Tests the settings screen and what its choices change elsewhere. That covers the push switch as
 * seen by the VIP centre and the home screen, the about and contact pages filled from the server,
 * feedback checks, and the update download. Every test starts the test server, logs in 13800000002
 * and sets is_course_choice to "1". next clicks a view, asserts which screen the click started and
 * builds it. toast waits for the latest custom toast to carry a given text.
 */
package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.VipCenter;
import com.welrira.subject.utils.SharedPreferencesUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.login(app, "13800000002", "123456");
		SharedPreferencesUtil.putString(app, "is_course_choice", "1");
	}

	@Test
	public void pushSwitchIsHonouredByTheVipCentreAndTheHomeScreen() {
		Intent intent = new Intent(app, VipCenterActivity.class);
		// The VipCenter extra is built from JSON with push '1' and is_vip '0'. The screen is kept
		// as a controller so it can be paused and resumed after the switch changes.
		intent.putExtra("vipCenter", new Gson().fromJson("{name:'13800000002',is_vip:'0',push:'1',avatar:''}", VipCenter.class));
		ActivityController<VipCenterActivity> vip = Robolectric.buildActivity(VipCenterActivity.class, intent).setup();
		Activity set = next(vip.get(), R.id.vip_center_set, SetActivity.class);
		ImageView push = (ImageView) set.findViewById(R.id.set_off_imge);
		// One click turns push off, and the switch must then be drawn from set_off.
		push.performClick();
		assertEquals(R.drawable.set_off, shadowOf(push.getDrawable()).getCreatedFromResId());
		// The VIP centre goes through pause and resume after the switch changes, and its message
		// entry must then report push as off.
		vip.pause().resume();
		vip.get().findViewById(R.id.vip_center_message_info).performClick();
		assertEquals("您当前设置消息推送为关闭状态！", dialogText());

		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Gallery gallery = (Gallery) main.findViewById(R.id.main_viewPager);
		// Waiting for a tag on the first gallery item's ad image gives the home screen's server
		// load time to finish before the reminder dot and the email icon are checked.
		TestServer.waitUntil(() -> gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.ad_image).getTag() != null);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.reminder_info).getVisibility());
		// Resetting the dialog shadow drops the VIP centre's dialog, so the next dialogText can
		// only read the one opened from the home screen.
		ShadowDialog.reset();
		main.findViewById(R.id.main_email_img).performClick();
		assertEquals("您当前设置消息推送为关闭状态！", dialogText());
	}

	@Test
	public void aboutAndContactShowTheServersTextsAndHideEmptyRows() {
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		TextView about = (TextView) next(set, R.id.about_text, AboutActivity.class).findViewById(R.id.about_content);
		TestServer.waitUntil(() -> about.getText().toString().startsWith("事考重庆是一款"));
		Activity contact = next(set, R.id.contact_us, Contact_usActivity.class);
		TestServer.waitUntil(() -> "123456789".equals(text(contact, R.id.text1)));
		assertEquals("023-60000000", text(contact, R.id.text4));
		// text3 must be hidden as an empty row, while text1 and text4 carry server values.
		assertEquals(View.GONE, contact.findViewById(R.id.text3).getVisibility());
	}

	@Test
	public void feedbackRefusesEmptyTextAndBadMobileThenIsSent() {
		Activity feedback = next(Robolectric.buildActivity(SetActivity.class).setup().get(), R.id.message_text, FeedBackActivity.class);
		// A lone space counts as no content and is refused.
		send(feedback, " ", "13912000002");
		toast("请输入反馈内容！");
		send(feedback, "希望增加更多真题", "");
		toast("请输入您的手机号码！");
		// An eleven-digit number starting 129 is refused as incorrect, while the same digits
		// starting 139 are accepted.
		send(feedback, "希望增加更多真题", "12912000002");
		toast("您输入的手机号码不正确！");
		send(feedback, "希望增加更多真题", "13912000002");
		toast("感谢您的反馈!");
	}

	@Test
	public void versionCheckOffersTheUpdateAndDownloadsTheServersFile() {
		// The downloaded file is expected under external storage, so its state is set to mounted
		// before the screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.version_new_lay).performClick();
		TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("现在有最新版本是否更新？", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
		// peekNextStartedActivity leaves the intent in place, so the wait does not consume the
		// install intent read on the next line.
		TestServer.waitUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Manage.apk"), apk);
		// The length check asserts that the whole download, 22 bytes, was written to Manage.apk.
		assertEquals(22, apk.length());
	}

	/**
	 * Fails at once if the click started some other screen, before trying to build it.
	 */
	private static Activity next(Activity from, int id, Class<? extends Activity> screen) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void send(Activity feedback, String content, String mobile) {
		((EditText) feedback.findViewById(R.id.feed_edit)).setText(content);
		((EditText) feedback.findViewById(R.id.you_tell)).setText(mobile);
		feedback.findViewById(R.id.send_message).performClick();
	}

	/**
	 * Polls because the toast may only follow a server reply. It matches on text, so an earlier
	 * toast with other text does not satisfy it.
	 */
	private static void toast(String expected) {
		TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null && expected.equals(
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_prompt_msg)).getText().toString()));
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_content_tv)).getText().toString();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
