/*
 * Exercises the recharge screen against the local TestServer and PayTask, whose paid answer the
 * tests switch with answerPaidForTest. The login helper stores the saved name and password that
 * the screen logs in with again. open then waits until that second login has replaced the current
 * user and a price is shown. The tests cover the quote and the new expiry date, the total in the
 * logged order, and that an unpaid order leaves the member unchanged. They also check that a
 * failed login or a failed request is reported by toast.
 */
package com.welrira.subject.activity;

import static com.welrira.subject.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.VipCenter;
import com.welrira.subject.db.bean.UserInfo;
import com.welrira.subject.net.util.HttpConnectedTools;

import java.time.LocalDate;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipRechargeActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void tearDown() throws Exception {
		// Resets the paid answer after every test, so a test that turns it on cannot make a later
		// test's payment succeed.
		PayTask.answerPaidForTest(false);
	}

	@Test
	public void rechargeQuotesChosenMonthsAndPaymentStaysUnpaid() throws Exception {
		TestServer.register("13913000001", "123456");
		// The new account is not a member, so the level shown is the ordinary-member text.
		VipRechargeActivity a = open(login("13913000001"), new Intent(app, VipRechargeActivity.class).putExtra("type", 2));
		assertEquals("普通会员", text(a, R.id.vip_recharge_number));
		((Spinner) a.findViewById(R.id.vip_open_time)).setSelection(2);
		// Index 2 is the third option, three months; at 24.00 per month after the discount that
		// gives 3 × 24.00 = 72.00. The wait covers the quote being recomputed after the selection.
		TestServer.waitUntil(() -> text(a, R.id.vip_pay_total_price).equals("72.00元"));
		// This account has no current expiry, so the three months are counted from today.
		assertEquals(LocalDate.now().plusMonths(3).toString(), text(a, R.id.vip_expire_time));
		a.findViewById(R.id.affirm_recharge).performClick();
		TestServer.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// Logging in again reads is_vip from the server, so "0" shows the failed payment did not
		// make the account a member.
		assertEquals("0", TestServer.login(app, "13913000001", "123456").getIs_vip());
	}

	@Test
	public void quoteIsDiscountTimesPriceTimesMonthsFromTheMembersExpiry() throws Exception {
		VipRechargeActivity a = open(login("13913000000"), new Intent(app, VipRechargeActivity.class).putExtra("type", 2));
		// This member's expiry is three days from today; the renewal line and every new expiry are
		// counted from that date, not from today.
		LocalDate etime = LocalDate.now().plusDays(3);
		assertEquals("到期时间：" + etime, text(a, R.id.vip_recharge_renewal));
		assertEquals("30元/月", text(a, R.id.vip_every_month_price));
		// One month at 30 per month quoted as 24.00 gives a factor of 0.8; twelve months then give
		// 0.8 × 30 × 12 = 288.00 below.
		assertEquals("24.00元", text(a, R.id.vip_pay_total_price));
		assertEquals(etime.plusMonths(1).toString(), text(a, R.id.vip_expire_time));
		((Spinner) a.findViewById(R.id.vip_open_time)).setSelection(11);
		// Index 11 is the twelve-month option, so the expiry moves twelve months past the current
		// one.
		TestServer.waitUntil(() -> text(a, R.id.vip_pay_total_price).equals("288.00元"));
		assertEquals(etime.plusMonths(12).toString(), text(a, R.id.vip_expire_time));
		((Spinner) a.findViewById(R.id.vip_open_time)).setSelection(0);
		// Going back to index 0 must restore both the one-month quote and the expiry, so the wait
		// checks them together.
		TestServer.waitUntil(() -> text(a, R.id.vip_pay_total_price).equals("24.00元")
				&& text(a, R.id.vip_expire_time).equals(etime.plusMonths(1).toString()));
		a.findViewById(R.id.affirm_recharge).performClick();
		TestServer.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The order string logged under the "toby" tag must carry the current quote as total_fee,
		// written with two decimals as 24.00.
		assertTrue(ShadowLog.getLogsForTag("toby").stream().anyMatch(l -> l.msg.contains("&total_fee=\"24.00\"&")));
	}

	@Test
	public void unpaidChangesNothingAndPaidStillShowsWhatTheServerSays() throws Exception {
		TestServer.register("13913000002", "123456");
		UserInfo user = login("13913000002");
		// Fetches the centre data directly from the server, so the centre screen can be built with
		// it as the vipCenter extra without going through the main screen.
		VipCenter center = new Gson().fromJson(HttpConnectedTools.loadJsonData("/Demand/mycenter", Arrays.<NameValuePair>asList(
				new BasicNameValuePair("uid", user.getUid()), new BasicNameValuePair("key", user.getKey()))).getData(), VipCenter.class);
		ActivityController<VipCenterActivity> c = Robolectric.buildActivity(VipCenterActivity.class,
				new Intent(app, VipCenterActivity.class).putExtra("vipCenter", center)).setup();
		c.get().findViewById(R.id.vip_center_recharge).performClick();
		// The recharge screen is opened with the exact intent that the centre's recharge row
		// started.
		VipRechargeActivity a = open(user, shadowOf(c.get()).getNextStartedActivity());

		a.findViewById(R.id.affirm_recharge).performClick();
		TestServer.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals("普通会员", text(a, R.id.vip_recharge_number));
		// MainApp's current user, replaced by the screen's re-login, still reports no membership
		// after the unpaid order.
		assertEquals("0", MainApp.getLoginUser().getIs_vip());

		// From here PayTask answers paid, so the next confirm takes the success path and finishes
		// the screen.
		PayTask.answerPaidForTest(true);
		a.findViewById(R.id.affirm_recharge).performClick();
		TestServer.waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		TextView number = (TextView) c.get().findViewById(R.id.vip_center_number);
		// The level text is cleared, so the wait below passes only once the centre has filled it
		// in again on resume.
		number.setText("");
		c.pause().resume();
		TestServer.waitUntil(() -> number.getText().length() > 0);
		// After a paid answer the centre still shows the level the server reports, here the
		// ordinary-member text.
		assertEquals("普通会员", number.getText().toString().trim());
	}

	@Test
	public void theLaterLoginAfterAFailedMemberRequestKeepsTheScreenAndAFailedOrderSaysSo() throws Exception {
		TestServer.register("13925000003", "123456");
		UserInfo user = login("13925000003");
		HttpConnectedTools.setLogin("13925000003", "123456");
		// Opened without the type extra, unlike the screens built through open.
		VipRechargeActivity a = Robolectric.buildActivity(VipRechargeActivity.class, new Intent(app, VipRechargeActivity.class)).setup().get();
		// Waits until the screen's own login has replaced the user returned by login(); the screen
		// then shows the please-log-in toast yet stays open.
		TestServer.waitUntil(() -> MainApp.getLoginUser() != user);
		assertEquals("请先登录!", toast());
		assertFalse(a.isFinishing());

		VipRechargeActivity b = open(login("13925000003"), new Intent(app, VipRechargeActivity.class).putExtra("type", 2));
		// With the server stopped, the order request cannot connect, so the failure toast is
		// expected.
		TestServer.stop();
		b.findViewById(R.id.affirm_recharge).performClick();
		// The wait relies on mBlockDialog returning to null once the request is over, so the toast
		// is read only after the failure has been handled.
		TestServer.waitUntil(() -> b.mBlockDialog == null);
		assertEquals("请求失败，请稍后重试", toast());
	}

	/** Logs in as LoginActivity does, keeping the "user" name and password the recharge screen logs in with again. */
	private UserInfo login(String phone) throws Exception {
		// commit writes synchronously, so the name and password are stored before the screen opens
		// and reads them.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("userName", phone)
				.putString("userPwd", "123456").commit();
		return TestServer.login(app, phone, "123456");
	}

	/** Opens the screen and lets its quote and its re-login pass. */
	private VipRechargeActivity open(UserInfo user, Intent intent) {
		VipRechargeActivity a = Robolectric.buildActivity(VipRechargeActivity.class, intent).setup().get();
		// Both conditions are needed: the user object changes only after the screen's own login,
		// and the total price is filled only once the quote is computed.
		TestServer.waitUntil(() -> MainApp.getLoginUser() != user && text(a, R.id.vip_pay_total_price).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		// trim drops any padding around a label, so the comparisons use the bare text.
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}
}
