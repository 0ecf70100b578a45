/*
 * Shows a member-recharge screen: it loads the user's membership, shows the price for a chosen
 * number of months, creates an order on the server and pays it through the Alipay SDK. Server
 * calls go through Request, and both its callbacks and the worker threads post numbered messages
 * to mHandler, which updates views on the main thread. The fields mVipCenter (membership),
 * mVipRecharge (price data), mMonth and totalPrice link the steps: membership loads before the
 * price, and the price is shown before payment. On each resume it also logs in again in the
 * background with stored credentials, reporting through mHandler1.
 */
package com.welrira.subject.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.bean.VipCenter;
import com.welrira.subject.bean.VipRecharge;
import com.welrira.subject.configs.Manager;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.UserInfo;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.pay.PayResult;
import com.welrira.subject.pay.SignUtils;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.volley.HttpTools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONException;

/**
 * 会员充值界面
 */
public class VipRechargeActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static VipRechargeActivity mRechargeActivity = null;
	public  static String ishuiyuan;
	public static UserInfo mInfo;
	private ImageView mImageView;
	private AQuery mAQuery;
	private Spinner mSpinnerTime;
	private ArrayAdapter adapter;
	private DecimalFormat df;
	private VipRecharge mVipRecharge;
	private VipCenter mVipCenter;
	/**
	 * Months to buy. The spinner sets it to the selected position plus one, so the first entry
	 * means 1 month. It is sent as "month" in both the price request and the payment call.
	 */
	private int mMonth = 1;// 默认开通月份
	/**
	 * Current membership end time, sent as "etime". A null end time is stored as an empty string,
	 * so the request never carries null.
	 */
	private String mEtime = "";
	/**
	 * Amount to pay, read back from the total-price text with the "元" suffix removed; for example
	 * "72.00元" becomes "72.00". It goes to the order request and to Alipay as total_fee.
	 */
	private String totalPrice;
	public static int pay_back_flag = 0;
	public VipRechargeActivity instance = null;
	public int chongzhitag = 0;
	
	// **********支付宝服务窗*******************

		private static final int SDK_PAY_FLAG = 10;

		private static final int SDK_CHECK_FLAG = 20;

		private TextView affirmRecharge;

		/**
		 * Saved user name and password, read from the "user" preferences in onResume and sent by
		 * login.
		 */
		String mingzi;
		String mima;

		SharedPreferences sharedPreferences;

		/**
		 * Background thread started in onResume; it only calls login, which starts its own worker
		 * thread.
		 */
		public Thread thread;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_vip_recharge);

			mRechargeActivity = this;

			// addListener attaches to the spinner that initComponent creates, and getIntentData
			// renders through mAQuery, so these calls must keep this order.
			initComponent();
			addListener();
			getIntentData();
		}

		/**
		 * Parses login JSON into a UserInfo, saves it to the database and makes it the logged-in
		 * user. It runs on the main thread from mHandler1.
		 */
		private void dataJson(String jsn) {
			Type type = new TypeToken<UserInfo>() {
			}.getType();
			Gson gson = new Gson();
			mInfo = gson.fromJson(jsn, type);
			Log.i("toby", mInfo.toString()+"-------");
			DbHelper.addUserInfo(this, mInfo);
			MainApp.setLoginUser(mInfo);
		}
		

		//判断支付后是否成功回调
		public boolean afterPay = false;

		/**
		 * 获取远程数据VIP
		 */
		private void loadInfo() {
			// Requests the price for mMonth months with request code 1. A successful reply becomes
			// mVipRecharge, and message 4096 then makes againData show it.
			RequestParameters mParameters = new RequestParameters();
			mParameters.add("uid", MainApp.getLoginUser().getUid());
			mParameters.add("key", MainApp.getLoginUser().getKey());
			mParameters.add("month", mMonth + "");// 默认开通月份
			mParameters.add("etime", mEtime);
			Request(mParameters, "/Demand/renew", 1);
			Log.i("toby",mMonth+"");
			Log.i("toby", "userid" + MainApp.getLoginUser().getUid()
					+ "time" + mEtime);
		}

		/**
		 * 设置用户数据
		 */
		private void setData() {
			mAQuery.id(R.id.vip_recharge_usrname).text(mVipCenter.getName());
			// The email row is set only when an email exists; otherwise it keeps its layout text.
			if (!StringUtils.isEmpty(mVipCenter.getEmail())) {
				mAQuery.id(R.id.vip_recharge_email).text(
						"电子邮箱：" + mVipCenter.getEmail());
			}

			// A VIP (is_vip "1") sees the expiry date. Anyone else gets the plain-member label and
			// a prompt to open VIP.
			if (mVipCenter.getIs_vip().equals("1")) {
				mAQuery.id(R.id.vip_recharge_number).text("VIP贵宾会员");
				mAQuery.id(R.id.vip_recharge_renewal).text(
						Html.fromHtml("到期时间："
								+ mVipCenter.getEndtime()));
			} else {
				mAQuery.id(R.id.vip_recharge_number).text(
						Html.fromHtml("<font color=\"#6B6B6B\">普通会员</font> "));
				mAQuery.id(R.id.vip_recharge_renewal).text(
						Html.fromHtml("<font color=\"#0479CA\">【开通VIP会员】</font> "));
			}

			String imageUri = mVipCenter.getAvatar();
			// With no avatar URL the view keeps its layout image. A failed or cancelled load sets
			// the fallback drawable as the background.
			if (!StringUtils.isEmpty(imageUri)) {
				ImageLoader.getInstance().displayImage(imageUri, mImageView,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								view.setBackgroundResource(R.drawable.pic1);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								view.setBackgroundResource(R.drawable.pic1);
							}
						});
			}
		}

		/**
		 * 获取意图传过来的数据
		 */
		private void getIntentData() {
			int flag = getIntent().getIntExtra("type", 0);
			// Type 1 means the caller passed the membership as a serializable extra, so it is
			// shown at once and only the price is fetched. Otherwise the membership is fetched
			// first, and message 1 then runs these same steps.
			if (flag == 1) {
				mVipCenter = (VipCenter) getIntent().getSerializableExtra(
						"vipCenter");
				mEtime = mVipCenter.getEndtime();
				mEtime = mEtime == null ? "" : mEtime;
				setData();
				loadInfo();
			} else {
				loadData();
			}
		}

		/**
		 * 获取远程数据
		 */
		private void loadData() {
			// Requests the membership centre with code 2, the only code that shows a loading
			// dialog. The reply becomes mVipCenter and posts message 1.
			RequestParameters mParameters = new RequestParameters();
			mParameters.add("uid", MainApp.getLoginUser().getUid());
			mParameters.add("key", MainApp.getLoginUser().getKey());
			Request(mParameters, "/Demand/mycenter", 2);
		}

		/**
		 * 初始化布局
		 */
		private void initComponent() {
			setHeader("会员充值");
			setupBackBtn();

			mAQuery = new AQuery(mActivity);
			mImageView = (ImageView) findViewById(R.id.vip_recharge_image);
			mSpinnerTime = (Spinner) findViewById(R.id.vip_open_time);
			// Totals are formatted with at least one integer digit and exactly two decimals.
			df = new DecimalFormat("#0.00");
			// Entries come from the month array resource; addListener maps each position to a
			// month count.
			adapter = ArrayAdapter.createFromResource(mActivity, R.array.month,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerTime.setAdapter(adapter);
			affirmRecharge = (TextView) findViewById(R.id.affirm_recharge);
			affirmRecharge.setOnClickListener(this);
		}

		/**
		 * 添加Listener
		 */
		private void addListener() {
			mSpinnerTime
					.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							mMonth = position + 1;
							// Choosing the first entry while no price is loaded sends no request,
							// because getIntentData already asks for month 1. Every other
							// selection reloads the price.
							if (mMonth > 1 || mVipRecharge != null) {
								loadInfo();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
		}

		/**
		 * Called by message 4 once the server returns an order id; it only forwards to pay.
		 */
		public void getOrderPayCallbackReq(String subject, String body, String price, String orderId) {
			pay(subject, body, price, orderId);
		}

		public void pay(String subject, String body, String price, String orderId) {
			// 订单
			String orderInfo = getOrderInfo(TextUtils.isEmpty(subject) ? "无"
					: subject,
					TextUtils.isEmpty(body) ? "无" : body, price, orderId);

			Log.i("toby", orderInfo+"----");
			// 对订单做RSA 签名
			String sign = sign(orderInfo);

			Log.i("toby", sign+"--+++--");
			try {
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
					+ getSignType();

			// PayTask.pay blocks until Alipay returns, so it runs on its own thread. The raw
			// result reaches mHandler as SDK_PAY_FLAG and is handled on the main thread.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(VipRechargeActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
			

		}
		/**
		 * Builds the Alipay order string as key="value" pairs joined by "&". Partner, seller and
		 * notify URL come from Manager; service, payment type, charset and the 30-minute unpaid
		 * timeout are fixed.
		 */
		public String getOrderInfo(String subject, String body, String price,
				String orderId) {
			// 签约合作者身份ID
			String orderInfo = "partner=" + "\"" + Manager.getAlipayParterId(this)
					+ "\"";

			// 签约卖家支付宝账号
			orderInfo += "&seller_id=" + "\"" + Manager.getAlipaySellerId(this)
					+ "\"";

			// 商户网站唯一订单号
			orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

			// 商品名称
			orderInfo += "&subject=" + "\"" + subject + "\"";

			// 商品详情
			orderInfo += "&body=" + "\"" + body + "\"";

			// 商品金额
			orderInfo += "&total_fee=" + "\"" + price + "\"";

			// 服务器异步通知页面路径
			orderInfo += "&notify_url=" + "\""
					+ Manager.getAlipayCallback(this) + "\"";

			// 服务接口名称， 固定值
			orderInfo += "&service=\"mobile.securitypay.pay\"";

			// 支付类型， 固定值
			orderInfo += "&payment_type=\"1\"";

			// 参数编码， 固定值
			orderInfo += "&_input_charset=\"utf-8\"";

			// 设置未付款交易的超时时间
			orderInfo += "&it_b_pay=\"30m\"";

			// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
			orderInfo += "&return_url=\"m.alipay.com\"";

			return orderInfo;
		}

		/**
		 * sign the order info. 对订单信息进行签名
		 * 
		 * @param content
		 *            待签名订单信息
		 */
		public String sign(String content) {
			return SignUtils.sign(content, Manager.getRsaPrivate(this));
		}

		/**
		 * get the sign type we use. 获取签名方式
		 * 
		 */
		public String getSignType() {
			return "sign_type=\"RSA\"";
		}

		/**
		 * Opens the login screen with request code 1; its result arrives in onActivityResult.
		 */
		private void againLogin() {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// 返回是-1，错误是0
			if (resultCode == RESULT_OK) {
				// Only a successful result whose extras hold "pay" true posts message 5, which
				// reloads price and membership and refreshes the stored user.
				Boolean flages = data.getExtras().getBoolean("pay", false);
				if (flages) {
					mHandler.obtainMessage(5).sendToTarget();
				}
			}
		}

		/**
		 * 界面上数据
		 */
		private void againData() {
			mAQuery.id(R.id.vip_every_month_price).text(
					mVipRecharge.getPrice() + "元/月");
			// The total is discount times monthly price times months divided by 10. For example,
			// zhekou "8", price "30" and 3 months give 8 * 30 * 3 / 10 = 72, shown as "72.00元".
			// Both strings must parse as floats, or Float.valueOf throws.
			float totalPrice = (Float.valueOf(mVipRecharge.getZhekou()) * Float
					.valueOf(mVipRecharge.getPrice())) * mMonth / (float) 10;
			Log.i("mylog", df.format(totalPrice) + "元");
			mAQuery.id(R.id.vip_pay_total_price).text(df.format(totalPrice) + "元");
			mAQuery.id(R.id.vip_expire_time).text(mVipRecharge.getTime());
		}

		/**
		 * @param mParameters
		 *            请求参数
		 * @param mUrl
		 *            连接网络
		 * @param mCode
		 *            条件
		 */
		private void Request(RequestParameters mParameters, String mUrl, final int mCode) {
			// A network type of 0 skips the request and posts 12288, which shows the exception
			// prompt.
			if (GetSystemInfo.getNetWorkType(mActivity) == 0) {// 网络无连接
				mHandler.obtainMessage(12288).sendToTarget();// 12288异常
			} else {
				if (mCode == 2) {
					showDialog(mActivity, "加载中……");
				}
				HttpTools.addRequest(mActivity, mParameters, mUrl, mCode,
						new HttpTools.ResponseListener() {

							@SuppressWarnings("unchecked")
							@Override
							public void onResponse(HttpResponseVO response, int code) {
								String backMsg = response.getMsg() + "!";
								if (response.getStatus().equals("1")) {
									if (code == 1) {
										// An empty data string on code 1 posts nothing, so the
										// previously shown price stays.
										if (!StringUtils.isEmpty(response.getData())) {
											Type type = new TypeToken<VipRecharge>() {
											}.getType();
											Gson gson = new Gson();
											mVipRecharge = gson.fromJson(
													response.getData(), type);
											mHandler.obtainMessage(4096)
													.sendToTarget();
										}
									} else if (code == 2) {
										Type type = new TypeToken<VipCenter>() {
										}.getType();
										Gson gson = new Gson();
										mVipCenter = gson.fromJson(
												response.getData(), type);
										mHandler.obtainMessage(1)
												.sendToTarget();
										Log.i("toby","用户充值啦---"+ mVipCenter.getIs_vip());
									}
								} else {
									// Any status other than "1" shows the server message, with "!"
									// appended, as a toast.
									mHandler.obtainMessage(8192, backMsg)
											.sendToTarget();
									Log.i("toby","用户充值shibai");
								}
							}

							@Override
							public void onErrorResponse(VolleyError erro, int code) {
								// A Volley error posts 20480, which shows the generic failure
								// prompt.
								mHandler.obtainMessage(20480).sendToTarget();
								Log.i("toby", "错误");
							}
						});
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.affirm_recharge:// 点击确认充值弹出对话框
				Log.i("mylog", mAQuery.id(R.id.vip_pay_total_price).getText()
						.toString().trim());
				totalPrice = mAQuery
						.id(R.id.vip_pay_total_price).getText().toString()
						.trim().replace("元", "");
				
				Log.i("mylog", "付款 ："+totalPrice+"------"+mAQuery.id(R.id.vip_pay_total_price).getText().toString().trim());
				
				
				// An empty total means no price has been shown yet. In that case totalPrice
				// becomes "0" and no order is created.
				if (StringUtils.isEmpty(totalPrice)) {
					totalPrice = "0";// 设置付款金额为0
				}else{
					payment();
				}

				break;
			default:
				break;
			}
		}

		private void payment() {
			// Creates the server order on a worker thread. The result comes back to mHandler,
			// which closes this dialog.
			showDialog(mActivity, "提交中……");
			new Thread() {
				@Override
				public void run() {
					try {
						
						String endtime = null;
						
						// Sends the membership end time, or today's date when there is none,
						// together with the month count, the price's time value and the fixed "2".
						if (!StringUtils.isEmpty(mVipCenter.getEndtime())) {
							endtime = mVipCenter.getEndtime();
						} else {
							endtime = getCurrentTime();
						}
						Log.i("mylog", "支付："+totalPrice);
						HttpResponseVO response = HttpConnectedTools.payment(
								totalPrice,
								mMonth + "",
								"2", mVipRecharge.getTime(), endtime);
						String backMsg = response.getMsg() + "!";
						Log.i("toby", "-------" + backMsg);
						// Success needs status "1" and non-null data. The data is the order id
						// that message 4 hands to Alipay.
						if (response.getStatus().equals("1") && response.getData() != null) {
							mHandler.obtainMessage(4,
									response.getData()).sendToTarget();
							Log.i("toby", "1111111111111111111111");
							Log.i("toby", "----++" + response.getData());
						} else {
							mHandler.obtainMessage(8192, backMsg)
									.sendToTarget();
							Log.i("toby", "2222222222222222222222");
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
						mHandler.obtainMessage(20480).sendToTarget();
					} catch (IOException e) {
						e.printStackTrace();
						mHandler.obtainMessage(20480).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.obtainMessage(20480).sendToTarget();
					}
				}
			}.start();
		}
		
		/**
		 * Returns today's date as year-month-day. Calendar months start at 0, hence the +1, and
		 * the parts are not zero-padded.
		 */
		private String getCurrentTime() {
			Calendar c = Calendar.getInstance();
			@SuppressWarnings("static-access")
			int year = c.get(c.YEAR);
			@SuppressWarnings("static-access")
			int month = c.get(c.MONTH)+1;
			@SuppressWarnings("static-access")
			int day = c.get(c.DAY_OF_MONTH);
			return year +"-"+month+"-"+day;
		}
		
		
		/**
		 * Created on the main thread, so worker threads and HTTP callbacks update views through
		 * it. Every message first hides any progress dialog.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideDialog();
				switch (msg.what) {
				case 1:// 会员信息获取成功
					// Membership loaded: repeats the type-1 path of getIntentData with the freshly
					// fetched data.
					mEtime = mVipCenter.getEndtime();
					mEtime = mEtime == null ? "" : mEtime;
					setData();
					loadInfo();
					Log.i("toby", "完美----------");
					break;
				case 2:
					loadInfo();
					break;
				case 3:
					ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
					againLogin();
					break;
				case 4:// 转去支付宝
					// Alipay receives totalPrice as the fee and the server order id as
					// out_trade_no.
					getOrderPayCallbackReq("会员充值", "为钱包充值0.001元",
							totalPrice + "", msg.obj.toString());
					Log.i("toby", "===hello====" + msg.obj.toString());
					break;
				case 5:// 登录后刷新会员信息
					loadInfo();
					loadData();
					// Writes the held membership end time to the local user record, then reloads
					// that record as the logged-in user.
					DbHelper.upUserEtime(mActivity, "1", mVipCenter.getEndtime());
					UserInfo mUserInfo = DbHelper.queryUserInfoData(mActivity);
					MainApp.setLoginUser(mUserInfo);
					break;
				case SDK_PAY_FLAG: {
					// Only status "9000" counts as paid: it sets afterPay and closes the screen.
					// "8000" only reports that the result is being confirmed, and any other status
					// reports failure.
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					if (TextUtils.equals(resultStatus, "9000")) {
						afterPay = true;
						Toast.makeText(VipRechargeActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();
						Log.i("toby", "支付成功完美-------------------");
						finish();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(VipRechargeActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(VipRechargeActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case SDK_CHECK_FLAG:
					Toast.makeText(VipRechargeActivity.this, "检查结果为：" + msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				case 4096:
					againData();
					break;
				case 8192:
					ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
					break;
				case 12288:
					ToastUtils.showPromptException(mActivity);
					break;
				case 16384:
					ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
					break;
				case 20480:
					ToastUtils.showPromptFail(mActivity);
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * Receives login results. On success it parses and saves the user, then redraws the header
		 * if membership data is already present.
		 */
		private Handler mHandler1 = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 4096:// 4096成功
					dataJson(msg.obj + "");
					if (mVipCenter != null) {
						setData();
					}
					break;
				case 8192:
					ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
					break;
				}
			}
		};
		
		
		
		private void login() {
			RequestParameters mParameters = new RequestParameters();

			mParameters.add("name", mingzi);
			mParameters.add("pwd", mima);

			new Thread() {
				public void run() {
					try {
						// Waits two seconds before logging in. Exceptions are only printed and
						// post no message, so the user sees nothing.
						Thread.sleep(2000);
						try {
							HttpResponseVO response = HttpConnectedTools.setLogin(
									mingzi, mima);
							String backMsg = response.getMsg() + "!";
							if(response.getStatus().equals("1")){
								mHandler1.obtainMessage(4096, response.getData())
								.sendToTarget();
							}else {
								mHandler1.obtainMessage(8192, backMsg)
								.sendToTarget();
							} 
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}.start();
		}

		
		@Override
		protected void onResume() {
			super.onResume();
			// Credentials are read again on every resume, so login uses the values saved most
			// recently.
			sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);

			mingzi = sharedPreferences.getString("userName", "").trim();
			mima = sharedPreferences.getString("userPwd", "").trim();

			thread = new Thread() {
				@Override
				public void run() {
					super.run();

					login();
				}
			};

			thread.start();

			// Reloads membership and price on each resume, including right after onCreate.
			reshua();
		}
		private void reshua() {
			getIntentData();
		}
}
