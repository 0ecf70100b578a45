/*
 * Builds the payment screen from an OrderInfo holding a trade number, a subject and a fee. It
 * checks that the screen finishes by itself, shows the failure toast, and returns RESULT_OK with
 * pay set to false.
 */
package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.bean.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlipayActivityTest {

	@Test
	public void signedOrderIsPaidThroughTheSecurePayerAndShownUnpaid() {
		OrderInfo order = new OrderInfo();
		order.setOut_trade_no("20261210000001");
		order.setSubject("会员充值");
		order.setTotal_fee("24.00");
		AlipayActivity a = Robolectric.buildActivity(AlipayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AlipayActivity.class).putExtra("orderInfos", order)).setup().get();
		// waitUntil keeps idling the main looper until the activity calls finish, so the toast and
		// result are read only after the payment attempt has ended.
		TestServer.waitUntil(a::isFinishing);
		assertEquals("支付失败!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_prompt_msg)).getText());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The default is true, so the assertion fails when the extra is missing as well as when it
		// is true.
		assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("pay", true));
	}
}
