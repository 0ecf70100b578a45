/*
 * Starts a payment through the Alipay secure payment client for the order passed in the intent
 * under "orderInfos". performPay checks that the client is present and that partner settings
 * exist. It then builds a quoted key=value order string, RSA-signs it with the key from
 * PartnerConfig, URL-encodes the signature and hands the whole string to MobileSecurePayer. The
 * result comes back to mHandler as message 1, which reads the result status, shows a toast and
 * finishes with a boolean "pay" extra for the caller.
 */
package com.welrira.subject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.welrira.subject.R;
import com.welrira.subject.bean.OrderInfo;
import com.welrira.subject.pay.BaseHelper;
import com.welrira.subject.pay.MobileSecurePayHelper;
import com.welrira.subject.pay.MobileSecurePayer;
import com.welrira.subject.pay.PartnerConfig;
import com.welrira.subject.pay.ResultChecker;
import com.welrira.subject.pay.Rsa;
import com.welrira.subject.utils.ToastUtils;

import java.net.URLEncoder;

/**
 * 支付宝支付
 */
public class AlipayActivity extends BaseActivity {

	private Context mContext;
	private OrderInfo mInfo;
	private PartnerConfig partnerConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		mContext = this;
		// The order must be read before performPay, because getOrderInfo reads fields from mInfo.
		getIntentData();
		partnerConfig = new PartnerConfig(mContext);
		performPay();
	}

	private void getIntentData() {
		mInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfos");
	}

	/**
	 * Each value is wrapped in double quotes and the pairs are joined by &. This exact string is
	 * what gets signed, so changing the order or quoting of the pairs changes the signature.
	 */
	String getOrderInfo() {
		String strOrderInfo = "partner=" + "\"" + partnerConfig.PARTNER + "\"";
		strOrderInfo += "&";
		strOrderInfo += "service=" + "\"" + partnerConfig.SERVICE + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller_id=" + "\"" + partnerConfig.SELLER + "\"";
		strOrderInfo += "&";
		strOrderInfo += "_input_charset=" + "\"utf-8\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + mInfo.getOut_trade_no() + "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + mInfo.getSubject() + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + mInfo.getTotal_fee() + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"" + partnerConfig.ALIPAY_CALLBACK + "\"";
		return strOrderInfo;
	}

	/**
	 * Signs the content with the RSA private key held in PartnerConfig.
	 */
	String sign(String signType, String content) {
		return Rsa.sign(content, partnerConfig.RSA_PRIVATE);
	}

	String getSignType() {
		return "sign_type=" + "\"RSA\"";
	}

	protected void performPay() {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// Returns early, leaving the activity open, when the payment client is not detected.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist) {
			return;
		}

		if (checkInfo()) {
			try {
				String orderInfo = getOrderInfo();
				String signType = getSignType();
				String strsign = sign(signType, orderInfo);
				Log.v("sign:", strsign);
				// The signature is URL-encoded before being appended as the sign pair, and
				// sign_type is added after it. Only orderInfo itself was signed.
				strsign = URLEncoder.encode(strsign, "UTF-8");
				String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&"
						+ getSignType();
				Log.v("orderInfo:", info);
				MobileSecurePayer msp = new MobileSecurePayer();
				boolean bRet = msp.pay(info, mHandler, 1, mContext);
				// When pay returns false, the user is told payment is not possible and the
				// activity closes.
				if (!bRet) {
					ToastUtils.showPromptAlertShort(mActivity, "无法支付！");
					finish();
				}
			} catch (Exception e) {
				ToastUtils.showPromptErrorShort(mActivity,
						"Failure calling remote service!");
				finish();
			}
		} else {
			BaseHelper
					.showDialog(
							this,
							mContext.getResources().getString(R.string.prompt),
							"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
							R.drawable.infoicon);
		}
	}

	/**
	 * Both partner and seller must be non-null and non-empty; otherwise performPay shows a prompt
	 * dialog instead of paying.
	 */
	private boolean checkInfo() {
		String partner = partnerConfig.PARTNER;
		String seller = partnerConfig.SELLER;
		if (partner == null || partner.length() <= 0 || seller == null
				|| seller.length() <= 0) {
			return false;
		}
		return true;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String ret = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					getBaseContext().getResources();
					try {
						// Takes the text between "resultStatus={" and "};memo=". For a result
						// beginning resultStatus={9000};memo=, the start is the match index plus
						// 14, and the status read is "9000", the only value treated as success.
						String tradeStatus = "resultStatus={";
						int imemoStart = ret.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = ret.indexOf("};memo=");
						tradeStatus = ret.substring(imemoStart, imemoEnd);
						ResultChecker resultChecker = new ResultChecker(ret);
						resultChecker.checkSign(mContext);
						Intent mIntent = new Intent();
						if (tradeStatus.equals("9000")) {
							ToastUtils.showPromptOkShort(mActivity, "支付成功!");
							mIntent.putExtra("pay", true);
						} else {
							ToastUtils.showPromptErrorShort(mActivity, "支付失败!");
							mIntent.putExtra("pay", false);
						}

						// RESULT_OK is returned in both cases, so the caller must read the "pay"
						// extra to learn the outcome.
						setResult(RESULT_OK, mIntent);
						mActivity.finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);

					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(AlipayActivity.this,
								getResources().getString(R.string.prompt),
								ret, R.drawable.infoicon);
					}

				}
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
