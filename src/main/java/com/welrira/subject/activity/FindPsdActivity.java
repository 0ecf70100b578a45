/*
 * Lets a user reset a password by phone. An SMS request fetches a verification code, and a
 * 60-second countdown keeps the request button disabled meanwhile. A commit then checks the form
 * locally before sending the phone and new password to the server. Network work runs on plain
 * background threads that report back by sending numbered messages to mHandler, which shows a
 * toast for each outcome and, after a successful reset, hands the phone and password back to the
 * caller and finishes.
 */
package com.welrira.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welrira.subject.R;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.ToastUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPsdActivity extends BaseActivity implements View.OnClickListener {

	ImageButton activity_back_btn;
	EditText findback_phone;
	Button commit_btn, auth_btn;
	EditText auth_txt;
	EditText pwd;
	EditText newpwd1;

	/**
	 * Verification code returned by the server in getSms; it stays null until a request succeeds,
	 * so validCheck rejects every entered code before then.
	 */
	String code;
	String newpwdstr;
	String phone, psw1;
	/**
	 * Countdown length in seconds used by TimeRunnable.
	 */
	final int MaxSecond = 60;
	/**
	 * Keeps TimeRunnable looping; the posted UI task sets it back to false when the countdown runs
	 * past zero.
	 */
	boolean isRun = false;
	String authCode = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpasswd);
		initComponent();
	}

	private void initComponent() {
		setHeader("找回密码");
		activity_back_btn = (ImageButton) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		findback_phone = (EditText) findViewById(R.id.findback_phone);
		auth_btn = (Button) findViewById(R.id.auth_btn);
		auth_txt = (EditText) findViewById(R.id.auth_txt);

		auth_btn.setOnClickListener(this);
		pwd = (EditText) findViewById(R.id.pwd);
		newpwd1 = (EditText) findViewById(R.id.newpwd);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		commit_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.auth_btn:
			phone = findback_phone.getText().toString();
			// Only an exact length of 11 characters passes here; this click reads the phone
			// without trimming, unlike the commit path.
			if (TextUtils.isEmpty(phone)
					|| !(phone.toString().length() == 11)) {
				Toast.makeText(FindPsdActivity.this, "请输入正确的手机号！",
						Toast.LENGTH_LONG).show();
			} else {
				getSms();
				isRun = true;
				auth_btn.setEnabled(false);
				// The countdown thread is started only after the SMS thread, and the button is
				// disabled right away so repeated taps cannot start a second timer.
				new Thread(new TimeRunnable()).start();
			}
			break;
		case R.id.commit_btn:
			phone = findback_phone.getText().toString().trim();
			psw1 = pwd.getText().toString().trim();
			newpwdstr = newpwd1.getText().toString().trim();

			// newpwdstr has to be read before uploadInfo, because validCheck compares it with psw1
			// but does not read it itself.
			uploadInfo();

			break;

		case R.id.activity_back_btn:
			finish();
			break;
		}

	}

	/**
	 * Runs the checks in order and stops at the first failure, showing one toast. It returns true
	 * only when the phone has 11 characters, the code matches, both passwords match and the
	 * trimmed password is 6 to 16 characters long.
	 */
	public boolean validCheck() {
		boolean flag = false;
		phone = findback_phone.getText().toString().trim();
		psw1 = pwd.getText().toString().trim();
		authCode = auth_txt.getText().toString().trim();

		if (TextUtils.isEmpty(phone) || !(phone.toString().length() == 11)) {
			Toast.makeText(FindPsdActivity.this, "请输入正确的手机号！",
					Toast.LENGTH_LONG).show();
		} else if (!authCode.equals(code)) {
			Toast.makeText(FindPsdActivity.this, "请输入正确的验证码！",
					Toast.LENGTH_LONG).show();
		} else if (!psw1.equals(newpwdstr)) {
			Toast.makeText(FindPsdActivity.this, "两次输入的密码不相等！",
					Toast.LENGTH_LONG).show();
		} else if (StringUtils.isEmpty(findback_phone.getText().toString())) {
			Toast.makeText(FindPsdActivity.this, "手机号码不能为空！",
					Toast.LENGTH_LONG).show();
		} else if (StringUtils.isEmpty(auth_txt.getText().toString())) {
			Toast.makeText(FindPsdActivity.this, "验证码不能为空！", Toast.LENGTH_LONG)
					.show();
		} else if (StringUtils.isEmpty(pwd.getText().toString())) {
			Toast.makeText(FindPsdActivity.this, "密码不能为空！", Toast.LENGTH_LONG)
					.show();
		} else if (pwd.getText().length() > 5 && pwd.getText().length() < 17) {

			// The length test uses the untrimmed text, so surrounding spaces count toward the 6 to
			// 16 range.
			flag = true;
		} else {
			Toast.makeText(FindPsdActivity.this, "密码为6~16位字符！",
					Toast.LENGTH_LONG).show();
		}
		return flag;

	}

	/**
	 * Created on the UI thread, so runnables posted to it from TimeRunnable run on the UI thread
	 * and may touch auth_btn.
	 */
	Handler mHandler1 = new Handler();

	public class TimeRunnable implements Runnable {

		public void run() {
			int costTime = 0;
			// costTime goes 0..60 inside the loop, so showTime goes 59 down to -1. Values 59..1
			// show as "N秒", 0 restores the "获取" label and enables the button, and -1 clears isRun.
			// The loop then ends, 61 passes after the first.
			while (MaxSecond - costTime >= 0 && isRun) {
				costTime++;
				final int showTime = MaxSecond - costTime;
				try {
					mHandler1.post(new Runnable() {
						public void run() {
							if (showTime > 0) {
								auth_btn.setText(showTime + "秒");
							} else if (showTime == 0) {
								auth_btn.setText("获取");
								auth_btn.setEnabled(true);
							} else {
								auth_btn.setEnabled(true);
								isRun = false;
							}
						}
					});
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Status "1" parses the data JSON and stores its "code" field, then sends message 12 with the
	 * server text plus "!". Any other status sends 8192. Null, IO and JSON failures all send
	 * 20480.
	 */
	private void getSms() {
		new Thread() {
			@Override
			public void run() {
				try {

					// Reads the EditText from the background thread and overwrites the shared
					// phone field.
					phone = findback_phone.getText().toString();
					HttpResponseVO response = HttpConnectedTools
							.getYanZhengMa1(phone);
					String backMsg = response.getMsg() + "!";
					if (response.getStatus().equals("1")) {
						JSONObject jsonObject = new JSONObject(response
								.getData());
						code = jsonObject.getString("code");
						mHandler.obtainMessage(12, backMsg).sendToTarget();
						Log.i("toby", "---");
					} else {
						mHandler.obtainMessage(8192, backMsg).sendToTarget();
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
	 * Message codes: 12 confirms the SMS, 4096 confirms the reset and returns the result, 8192
	 * shows the server's failure text, 12288 means no network, 20480 means the request threw, and
	 * 16384 reports a timeout.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 12:
				ToastUtils.showPromptOkShort(mActivity, msg.obj + "");

				break;
			case 4096:
				ToastUtils.showPromptOkShort(mActivity, msg.obj + "");
				Log.i("toby", "返回的obj" + msg.obj);
				ActivityResult();
				break;
			case 8192:
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				break;
			case 12288:
				ToastUtils.showPromptException(mActivity);
				break;
			case 20480:
				ToastUtils.showPromptFail(mActivity);
				break;
			case 16384:
				ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
				break;
			}
			// Runs after every message, including SMS messages for which no dialog was shown.
			hideDialog();
		}
	};

	/**
	 * Sends nothing unless validCheck passes. A network type of 0 leads straight to the no-network
	 * message without showing the dialog. Otherwise the dialog stays up until mHandler handles the
	 * thread's reply.
	 */
	private void uploadInfo() {
		if (validCheck()) {
			int netState = GetSystemInfo.getNetWorkType(mActivity);
			if (netState == 0) {
				mHandler.obtainMessage(12288).sendToTarget();
			} else {
				showDialog(mActivity, "加载中……");
				new Thread() {
					@Override
					public void run() {
						try {
							// / 修改密码

							HttpResponseVO response = HttpConnectedTools
									.findmima(phone, psw1);
							String backMsg = response.getMsg() + "!";
							// On status "1" the server text plus "!" is sent as message 4096,
							// which toasts it and then calls ActivityResult.
							if (response.getStatus().equals("1")) {
								mHandler.obtainMessage(4096, backMsg)
										.sendToTarget();
								Log.i("toby", "找回成功");

							} else {
								mHandler.obtainMessage(8192, backMsg)
										.sendToTarget();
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
		}
	}

	/**
	 * Returns flags=true with the phone as userName and the new password as pwd under RESULT_OK,
	 * then closes the screen.
	 */
	private void ActivityResult() {
		Intent mIntent = new Intent();
		mIntent.putExtra("flags", true);
		mIntent.putExtra("userName", phone);
		mIntent.putExtra("pwd", psw1);
		setResult(RESULT_OK, mIntent);
		Log.i("toby", "找回的密码");
		finish();

	}
}
