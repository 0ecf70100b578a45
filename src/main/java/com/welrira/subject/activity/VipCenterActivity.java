/*
 * Shows the signed-in member's profile screen (name, email, VIP status, message badge and avatar)
 * from a VipCenter passed in the starting Intent, and opens other screens from its menu entries
 * once the stored login flag is checked. The two recharge entries set a flag so that returning to
 * this screen reloads the profile from the server. Every network call goes through Request, which
 * posts its outcome to the single Handler. The Handler hides the progress dialog, then either
 * redraws the profile or, on logout or status "-1", clears stored user data and moves to the login
 * screen.
 */
package com.welrira.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.DialogUtils;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.SharedPreferencesUtil;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.volley.HttpTools;

import java.lang.reflect.Type;

/**
 * 会员中心界面
 */
public class VipCenterActivity extends BaseRightActivity implements
		View.OnClickListener {

	private AQuery mAQuery;
	private ImageView mImageViewLeft;
	private ImageView mImageView;
	private VipCenter mVipCenter;
	/**
	 * Push setting read from preferences key "is_push"; only 0 or 1 open the message screen, and
	 * any other value shows a "push is off" dialog instead.
	 */
	private int isPush = 0;
	/**
	 * Set by nextActivity and consumed once in onResume, so only a return from the recharge screen
	 * triggers a reload.
	 */
	private boolean is_recharge = false;
	private LinearLayout mLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_center);
        initComponent();
        // Must run after initComponent, because setData uses mAQuery and mLinearLayout, which are
        // created there.
        getIntentData();
	}

	private void getIntentData() {
		mVipCenter = (VipCenter) getIntent().getSerializableExtra("vipCenter");
		setData();
	}

	/**
	 * 加载数据
	 */
	private void loadInfo() {
		// 网络请求网络参数保存
		RequestParameters mParameters = new RequestParameters();
		mParameters.add("uid", MainApp.getLoginUser().getUid());
		mParameters.add("key", MainApp.getLoginUser().getKey());
		Request(mParameters, "/Demand/mycenter", 1);
	}

	private void initComponent() {
		setHeader("会员中心");
		mImageViewLeft = setupBackLeftBtn();
		mImageViewLeft.setVisibility(View.VISIBLE);

		mAQuery = new AQuery(mActivity);
		mAQuery.id(R.id.vip_center_renewal).clicked(this);
		mAQuery.id(R.id.vip_center_manage).clicked(this);
		mAQuery.id(R.id.vip_center_message_info).clicked(this);
		mAQuery.id(R.id.vip_center_collect).clicked(this);
		mAQuery.id(R.id.vip_ranking_list).clicked(this);
		mAQuery.id(R.id.vip_center_error).clicked(this);
		mAQuery.id(R.id.vip_center_comment).clicked(this);
		mAQuery.id(R.id.vip_center_recharge).clicked(this);
		mAQuery.id(R.id.vip_center_set).clicked(this);
		mAQuery.id(R.id.vip_center_exit_login).clicked(this);
		mImageView = (ImageView) findViewById(R.id.vip_center_image);
		mLinearLayout=(LinearLayout)findViewById(R.id.vip_center_lay);
		isPush = SharedPreferencesUtil.getInt(mActivity, "is_push", 0);
	}

	@Override
	public void onClick(View v) {
		// When not logged in, jugedLogin has already opened the login screen, and the tap does
		// nothing else.
		if (jugedLogin()) {
			Intent mIntent;
			switch (v.getId()) {
			case R.id.vip_center_renewal:
				nextActivity();
				break;

			case R.id.vip_center_manage:
				mIntent = new Intent(mActivity, MyManageActivity.class);
				mIntent.putExtra("type", 1);
				// onActivityResult does not check the request code, so any RESULT_OK reply
				// carrying flags=true reloads the profile.
				startActivityForResult(mIntent, 1);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.vip_center_message_info:
				if (isPush==0||isPush==1) {
					intent(MessagePushActivity.class);
				}else{
					DialogUtils.showAlertDialog(mActivity, "提示", "您当前设置消息推送为关闭状态！", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
				break;
			case R.id.vip_center_collect:
				intent(MyCollectActivity.class);
				break;
			case R.id.vip_ranking_list:
				intent(RankingListActivity.class);
				break;
			case R.id.vip_center_error:
				intent(WrongQuestionActivity.class);
				break;
			case R.id.vip_center_comment:
				Intent mIntent2 = new Intent(mActivity, MyCommentActivity.class);
				// This screen gets "type" as the String "1", while the manage and recharge screens
				// get the int 1, so the receiver must read the matching type.
				mIntent2.putExtra("type", "1");
				startActivity(mIntent2);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.vip_center_recharge:
				nextActivity();
				break;
			case R.id.vip_center_set:
				intent(SetActivity.class);
				break;
			case R.id.vip_center_exit_login:
				showAlertDialogChoose(mActivity, "提示", "确定要退出吗?", "取消", "确定");
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every return to the foreground, so the message entry follows the value stored
		// at that moment.
		isPush = SharedPreferencesUtil.getInt(mActivity, "is_push", 0);
		// Posting message 2 runs loadInfo on the Handler; the flag is cleared so a later resume
		// without a recharge visit does not reload again.
		if (is_recharge) {
			mHandler.obtainMessage(2)
					.sendToTarget();
			is_recharge = false;
		}
	}

	/**
	 * 跳转会员充值页面
	 */
	private void nextActivity() {
		// Set before leaving, so the onResume that follows the return sees it.
		is_recharge = true;
		Intent mIntent3 = new Intent(mActivity, VipRechargeActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable("vipCenter", mVipCenter);
		mIntent3.putExtras(extras);
		mIntent3.putExtra("type", 1);
		startActivity(mIntent3);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 可选择性对话框
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param leftBtnText
	 * @param rightBtnText
	 */
	public void showAlertDialogChoose(Context context, String title,
			String content, String leftBtnText, String rightBtnText) {
		DialogUtils.showAlertDialogChoose(context, title, content, leftBtnText,
				rightBtnText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// BUTTON_POSITIVE only dismisses and BUTTON_NEGATIVE dismisses and logs
						// out; which label appears on which button is decided by DialogUtils.
						switch (which) {
						// 取消
						case DialogInterface.BUTTON_POSITIVE:
							dialog.dismiss();
							break;
						// 确定
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							outLogin();
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 判断是否登录
	 */
	private boolean jugedLogin() {
		boolean flage = SharedPreferencesUtil.getBoolean(mActivity, "is_login",
				false);
		// The login screen is started with request code 1, so its result flows into
		// onActivityResult like the manage screen's.
		if (!flage) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
		return flage;
	}

	/**
	 * 注销
	 */
	private void outLogin() {
		RequestParameters mParameters = new RequestParameters();
		mParameters.add("uid", MainApp.getLoginUser().getUid());
		mParameters.add("key", MainApp.getLoginUser().getKey());
		// Code 2 selects the logout progress text in Request and the logout branch in the response
		// handling.
		Request(mParameters, "/Demand/logout", 2);
	}

	/**
	 * 清空数据
	 */
	private void emptyData() {
		mAQuery.id(R.id.vip_center_usrname).text("");
		mAQuery.id(R.id.vip_center_email).text("");
		mAQuery.id(R.id.vip_center_renewal).text("");
		// Hides the push badge and the logout button but leaves the member level text and the
		// avatar as they were.
		mAQuery.id(R.id.message_show).visibility(View.INVISIBLE);
		mAQuery.id(R.id.vip_center_exit_login).visibility(View.INVISIBLE);
	}

	private void setData() {
		mLinearLayout.setVisibility(View.VISIBLE);
		mAQuery.id(R.id.vip_center_exit_login).visibility(View.VISIBLE);
		mAQuery.id(R.id.vip_center_usrname).text(mVipCenter.getName());
		// With an empty email, the email view keeps whatever text it already had.
		if (!StringUtils.isEmpty(mVipCenter.getEmail())) {
			mAQuery.id(R.id.vip_center_email).text(
					"电子邮箱：" + mVipCenter.getEmail());
		}
		// Only is_vip equal to "1" counts as VIP and shows the end time with a renew link; every
		// other value shows the ordinary-member text and an open-VIP link.
		if (mVipCenter.getIs_vip().equals("1")) {
			mAQuery.id(R.id.vip_center_number).text("VIP贵宾会员");
			mAQuery.id(R.id.vip_center_renewal).text(
					Html.fromHtml("到期时间：" + mVipCenter.getEndtime()
							+ "<font color=\"#0479CA\">【续期】</font> "));
		} else {
			mAQuery.id(R.id.vip_center_number).text(
					Html.fromHtml("<font color=\"#6B6B6B\">普通会员</font> "));
			mAQuery.id(R.id.vip_center_renewal).text(
					Html.fromHtml("<font color=\"#0479CA\">【开通VIP会员】</font> "));
		}
		// endsWith means "1" or "01" both show the badge, while "0" or "10" hide it.
		if (mVipCenter.getPush().endsWith("1")) {
			mAQuery.id(R.id.message_show).visibility(View.VISIBLE);
		} else {
			mAQuery.id(R.id.message_show).visibility(View.INVISIBLE);
		}
		String imageUri = mVipCenter.getAvatar();
		if (!StringUtils.isEmpty(imageUri)) {
			ImageLoader.getInstance().displayImage(imageUri, mImageView,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Load failure and cancellation both fall back to the pic1 background;
							// success needs nothing here because the loader sets the bitmap
							// itself.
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
	 * 单独1个Activity跳转
	 * 
	 * @param cls
	 *            要跳转的Activity类class
	 */
	private void intent(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Assumes a RESULT_OK reply always carries extras; only flags=true posts a reload.
			Boolean flages = data.getExtras().getBoolean("flags", false);
			if (flages) {
				mHandler.obtainMessage(2)
						.sendToTarget();
			}
		}
	}

	/**
	 * 网络请求
	 * 
	 * @param mParameters
	 *            网络请求参数
	 * @param mUrl
	 *            网络请求连接地址
	 * @param mCode
	 *            网络请求标识码
	 */
	private void Request(RequestParameters mParameters, String mUrl, int mCode) {
		// A network type of 0 means no request is sent; message 12288 shows the network exception
		// toast instead.
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288)
					.sendToTarget();
		} else {
			// Only codes 1 and 2 show a progress dialog; the Handler hides it when any message
			// arrives.
			if (mCode == 1) {
				showDialog(mActivity, "加载中……");
			} else if (mCode == 2) {
				showDialog(mActivity, "注销中……");
			}
			HttpTools.addRequest(mActivity, mParameters, mUrl, mCode,
					new HttpTools.ResponseListener() {
						@Override
						public void onResponse(HttpResponseVO response, int code) {
							String backMsg = response.getMsg() + "!";
							// Status "1" with code 1 and non-empty data parses a fresh VipCenter
							// and posts 4096 with "1" to redraw; with code 2 it posts 4096 with
							// "2" to finish the logout.
							if (response.getStatus().equals("1")) {
								if (code == 1) {
									if (!StringUtils.isEmpty(response
											.getData())) {
										Type type = new TypeToken<VipCenter>() {
										}.getType();
										Gson gson = new Gson();
										mVipCenter = gson.fromJson(
												response.getData(), type);
										mHandler.obtainMessage(
												4096,
												"1").sendToTarget();
									}
								} else if (code == 2) {
									mHandler.obtainMessage(
											4096,
											"2").sendToTarget();
								}
							} else if (response.getStatus().equals("-1")) {
								mHandler.obtainMessage(
										4096,
										"2").sendToTarget();
							} else {
								// 错误
								mHandler.obtainMessage(
										8192, backMsg)
										.sendToTarget();
							}
						}

						@Override
						public void onErrorResponse(VolleyError erro, int code) {
							// Volley failures of either request map to message 20480, the generic
							// failure toast.
							mHandler.obtainMessage(
									20480)
									.sendToTarget();
						}
					});
		}
	}

	/**
	 * All results are handled here, so the UI is changed on the thread that created this Handler,
	 * not inside the HTTP callbacks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including 2, after which loadInfo shows a new loading
			// dialog.
			hideDialog();
			switch (msg.what) {
			case 4096:
				// Converts msg.obj to a string, so "2" means session end and any other value, in
				// practice "1", redraws the profile from mVipCenter.
				if ((msg.obj + "").equals("2")) {
					// Clears the stored user, the login flag and the in-memory user before opening
					// login and finishing, so no later screen sees the old session.
					DbHelper.deleteUser(mActivity);
					SharedPreferencesUtil.putBoolean(mActivity, "is_login",
							false);
					MainApp.setLoginUser(null);
					emptyData();
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                    finish();
				} else {
					setData();
				}
				break;
			case 12288:
				ToastUtils.showPromptException(mActivity);
				break;
			case 20480:
				ToastUtils.showPromptFail(mActivity);
				break;
			case 8192:
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				break;
			case 16384:
				ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
				break;
			case 2:
				// Message 2 comes from onResume after a recharge visit or from onActivityResult
				// with flags=true.
				loadInfo();
				break;
			}
		}
	};
}
