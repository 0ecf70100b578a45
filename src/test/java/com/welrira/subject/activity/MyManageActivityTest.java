/*
 * Tests the account screen MyManageActivity against the test server. Each test uses its own
 * freshly registered phone number and starts with the screen already showing it. Sub-screens are
 * opened by clicking a row and building the activity from the intent that click started. Their
 * results are handed back by returnFrom once they finish. The tests cover editing phone, email, QQ
 * and district, uploading a cropped avatar with the server up and down, changing the password, and
 * the refusals of the edit screens.
 */
package com.welrira.subject.activity;

import static com.welrira.subject.activity.LoginActivityTest.text;
import static com.welrira.subject.activity.LoginActivityTest.toast;
import static com.welrira.subject.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.net.util.HttpConnectedTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyManageActivityTest {

	/**
	 * Static, so it keeps counting across the test instances JUnit creates and each test gets a
	 * different phone.
	 */
	private static int next = 10;
	/**
	 * With next starting at 10, the first phone ends in 10, the next in 11, and so on, staying
	 * eleven digits while next is below 100.
	 */
	private final String phone = "139080000" + next++;
	private MyManageActivity manage;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.register(phone, "old123");
		TestServer.login(RuntimeEnvironment.getApplication(), phone, "old123");
		// The type extra is passed here as the int 1, not a string.
		manage = Robolectric.buildActivity(MyManageActivity.class, new Intent().putExtra("type", 1)).setup().get();
		// setUp waits until the phone row shows the registered number, so each test starts from
		// loaded user data.
		TestServer.waitUntil(() -> text(manage, R.id.user_tel).equals(phone));
	}

	@Test
	public void editsPhoneEmailQqAndCity() {
		// Each pair is the row to click and the text view that must show the new value. The value
		// typed is "v" plus that view's id, so it differs per row.
		int[][] rows = { { R.id.user_tel_lay, R.id.user_tel }, { R.id.user_email_lay, R.id.user_email }, { R.id.user_qq_lay, R.id.user_qq } };
		for (int[] row : rows) {
			ModificationActivity edit = open(row[0], ModificationActivity.class);
			type(edit, R.id.modification_content, "v" + row[1]);
			edit.findViewById(R.id.activity_right_text).performClick();
			returnFrom(edit);
			// The text is checked only after returnFrom has delivered the edit screen's result
			// intent back to the account screen.
			TestServer.waitUntil(() -> text(manage, row[1]).equals("v" + row[1]));
		}
		ChoiceDistrictActivity city = open(R.id.user_area_lay, ChoiceDistrictActivity.class);
		GridView grid = (GridView) city.findViewById(R.id.choice_district_view);
		TestServer.waitUntil(() -> grid.getAdapter() != null);
		// populateItems makes the grid create its child views, so getChildAt(1) gives a real view
		// to pass with the click at position 1.
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		returnFrom(city);
		TestServer.waitUntil(() -> text(manage, R.id.user_area).equals("江北区"));
	}

	@Test
	public void uploadsAndShowsTheCroppedAvatar() {
		cropAPhoto();
		ImageView image = (ImageView) manage.findViewById(R.id.user_image);
		TestServer.waitUntil(() -> image.getDrawable() != null);
		assertEquals("上传成功!!", toast());
	}

	@Test
	public void aFailedAvatarUploadSaysSoAndLeavesNoPhotoFile() {
		TestServer.stop();
		cropAPhoto();
		// The failed upload counts as handled once mBlockDialog is null again; only then are the
		// toast and the storage directory checked.
		TestServer.waitUntil(() -> manage.mBlockDialog == null);
		assertEquals("请求失败，请稍后重试", toast());
		// No file ending in .jpg may remain in external storage after the failed upload.
		assertEquals(0, Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg")).length);
	}

	/**
	 * Walks the avatar flow with no real gallery or camera. It clicks upload, chooses
	 * alert_dialog_content_tv2 in the dialog and answers the picker with a content URI. It then
	 * answers the crop request with a 20 by 20 bitmap in the "data" extra. The crop request is
	 * read only after the pick result is delivered.
	 */
	private void cropAPhoto() {
		manage.findViewById(R.id.upload_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_content_tv2).performClick();
		Intent pick = shadowOf(manage).getNextStartedActivityForResult().intent;
		shadowOf(manage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(manage).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		shadowOf(manage).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	@Test
	public void changesThePasswordAndTheNewOneLogsIn() throws Exception {
		ModificationPwdActivity pwd = changePwd("old123", "new123");
		// Success is judged by the screen finishing and then by a fresh login with the new
		// password returning status "1".
		TestServer.waitUntil(pwd::isFinishing);
		assertEquals("1", HttpConnectedTools.setLogin(phone, "new123").getStatus());
	}

	@Test
	public void refusesAnEmptyValueAWrongOldPasswordOrADifferentConfirmation() {
		ModificationActivity edit = open(R.id.user_email_lay, ModificationActivity.class);
		// The email edit is submitted with nothing typed, so it must warn and stay open.
		edit.findViewById(R.id.activity_right_text).performClick();
		assertEquals("请输入内容！", toast());
		assertFalse(edit.isFinishing());
		ModificationPwdActivity pwd = changePwd("bad123", "new123");
		// A wrong old password is reported only after a server round trip, hence the wait. The
		// same screen is then reused with a confirmation that differs by one digit, which is
		// refused with no wait.
		TestServer.waitUntil(() -> toast().equals("原密码错误!"));
		type(pwd, R.id.new_pw_confirm_edit_tv, "new124");
		pwd.findViewById(R.id.activity_right_text).performClick();
		assertEquals("新密码与确认密码不相等！", toast());
		assertFalse(pwd.isFinishing());
	}

	/**
	 * Fills the old, new and confirm fields, using the same value for new and confirm, and clicks
	 * the save text. It returns without waiting, so callers wait for whatever outcome they expect.
	 */
	private ModificationPwdActivity changePwd(String old, String pwd) {
		ModificationPwdActivity edit = open(R.id.user_pwd_lay, ModificationPwdActivity.class);
		type(edit, R.id.old_pw_edit_tv, old);
		type(edit, R.id.new_pw_edit_tv, pwd);
		type(edit, R.id.new_pw_confirm_edit_tv, pwd);
		edit.findViewById(R.id.activity_right_text).performClick();
		return edit;
	}

	/**
	 * Clicks a row on the account screen and builds the activity that click started, typed as the
	 * given class; the class is not checked against the intent.
	 */
	private <T extends Activity> T open(int row, Class<T> cls) {
		manage.findViewById(row).performClick();
		return Robolectric.buildActivity(cls, shadowOf(manage).getNextStartedActivity()).setup().get();
	}

	/**
	 * Waits for the sub-screen to finish, then delivers its result intent to the account screen as
	 * RESULT_OK for the intent it was started with.
	 */
	private void returnFrom(Activity a) {
		TestServer.waitUntil(a::isFinishing);
		shadowOf(manage).receiveResult(a.getIntent(), Activity.RESULT_OK, shadowOf(a).getResultIntent());
	}
}
