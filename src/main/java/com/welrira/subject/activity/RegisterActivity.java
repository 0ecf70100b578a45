/*
 * Registers an account by phone number. The auth button requests an SMS code on a worker thread
 * and starts a 60-second countdown that keeps the button disabled. The register button validates
 * the form against the returned code and posts the name and password on another worker thread.
 * Worker threads report their outcome through mHandler message codes, and the countdown updates
 * the button through mHandler1. On success the screen finishes with RESULT_OK and an Intent
 * carrying flags, userName and pwd.
 */
package com.welrira.subject.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.welrira.subject.R;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private AQuery mAQuery;
	private EditText nickNameInput, passwordInput,auth_txt1;
	private String name, pwd, phone, againPwd;
	private Button auth_btn;
	/**
	 * code is set only by a successful getSms, and yanzhengma is what the user typed. validCheck
	 * requires them to be equal, so registering fails until a code has arrived.
	 */
	String code, yanzhengma;
	final int MaxSecond = 60;
	/**
	 * Set when the countdown starts and cleared by the posted UI runnable once showTime drops
	 * below zero. The countdown loop checks it every second.
	 */
	boolean isRun = false;
	String authCode = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setupBackBtn();
		initComponent();

	}

	private void initComponent() {
		setHeader("用户注册");
		mAQuery = new AQuery(this);
		mAQuery.id(R.id.query_register).clicked(this);
		mAQuery.id(R.id.register_login).clicked(this);
		nickNameInput = (EditText) findViewById(R.id.register_name);
		passwordInput = (EditText) findViewById(R.id.register_pwd);
		auth_txt1 = (EditText) findViewById(R.id.auth_txt);
		auth_btn=(Button) findViewById(R.id.auth_btn);
		auth_btn.setOnClickListener(this);
		nickNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus)
					findViewById(R.id.register_step1_account_name_tip_tv)
							.setVisibility(View.VISIBLE);
				else
					findViewById(R.id.register_step1_account_name_tip_tv)
							.setVisibility(View.GONE);

			}
		});

		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus)
					findViewById(R.id.register_step1_password_tip_tv)
							.setVisibility(View.VISIBLE);
				else
					findViewById(R.id.register_step1_password_tip_tv)
							.setVisibility(View.GONE);

			}
		});

	}
	/**
	 * The pattern must match the whole string: "12345" returns true and "12a" returns false.
	 */
	public boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() ){
		return false;
		}
		return true;
		}
	// 监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auth_btn:
			phone = nickNameInput.getText().toString();
			// Only the length of the phone number is checked, not whether it is digits. The
			// countdown starts as soon as getSms launches its thread, whatever the reply turns out
			// to be.
			if (TextUtils.isEmpty(phone) || phone.toString().length() != 11) {
				Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
			} else {
				getSms();
				isRun = true;
				auth_btn.setEnabled(false);
				new Thread(new TimeRunnable()).start();
			}
			break;
		case R.id.query_register:
			name = nickNameInput.getText().toString().trim();
			pwd = passwordInput.getText().toString().trim();
			againPwd = mAQuery.id(R.id.register_again_pwd).getText()
					.toString().trim();
			yanzhengma = auth_txt1.getText().toString().trim();
			// validCheck reads all four fields again itself, so the assignments above are repeated
			// there.
			uploadInfo();
			break;
		case R.id.register_login:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	/**
	 * On status "1" the data is parsed as a JSON object and its "code" string is kept for
	 * validCheck. Any other status posts 8192 with the server message, and null, IO or JSON errors
	 * post 20480.
	 */
	private void getSms() {
		new Thread() {
			public void run() {
				try {
					phone = nickNameInput.getText().toString();
					HttpResponseVO response = HttpConnectedTools.getYanZhengMa(phone);
					String backMsg = response.getMsg() + "!";
					if (response.getStatus().equals("1")) {
						JSONObject jsonObject = new JSONObject(response.getData());
						code = jsonObject.getString("code");
						mHandler.obtainMessage(4096, backMsg).sendToTarget();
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

	private void ActivityResult() {
		Intent mIntent = new Intent();
		mIntent.putExtra("flags", true);
		// The caller receives the trimmed phone number and password, as they were at validation.
		mIntent.putExtra("userName", name);
		mIntent.putExtra("pwd", pwd);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	/**
	 * Has no handleMessage and is used only to post countdown updates onto the main thread it was
	 * created on.
	 */
	Handler mHandler1 = new Handler();
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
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
			case 4096:
				ToastUtils.showPromptOkShort(mActivity, msg.obj + "");
				break;
			case 12:
				// registration succeeded
				ToastUtils.showPromptOkShort(mActivity, msg.obj + "");
				ActivityResult();
				break;
			default:
				break;
			}
			// Runs after every case, so the "注册中……" dialog is dismissed whatever the outcome.
			hideDialog();
		}
	};

	public boolean validCheck() {
		name = nickNameInput.getText().toString().trim();
		pwd = passwordInput.getText().toString().trim();
		againPwd = mAQuery.id(R.id.register_again_pwd).getText().toString().trim();
		yanzhengma = auth_txt1.getText().toString().trim();
		// The name and password are written to the "user" preferences before any check runs, so
		// they are stored even when validation then fails.
		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userName", name);
		editor.putString("userPwd", pwd);
		editor.commit();
		// The checks run in order: an 11-character phone, a matching code, matching passwords,
		// then non-empty fields and the password length. Only the first failing check shows its
		// toast.
		if (TextUtils.isEmpty(name) || name.toString().length() != 11) {
			Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
			return false;
		} else if(!yanzhengma.equals(code)){
			Toast.makeText(this, "请输入正确的验证码！", Toast.LENGTH_LONG).show();
			return false;
		} else if(!pwd.equals(againPwd)){
			ToastUtils.showPromptAlertShort(mActivity, "两次输入的密码不相等！");
			return false;
		} else {
			// These emptiness checks use untrimmed text, while the checks above use trimmed
			// values.
			if (StringUtils.isEmpty(nickNameInput.getText().toString())) {
				Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_LONG).show();
			} else if (StringUtils.isEmpty(auth_txt1.getText().toString())) {
				Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_LONG).show();
			} else if (StringUtils.isEmpty(passwordInput.getText().toString())) {
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_LONG).show();
			} else if (pwd.length() > 5 && pwd.length() < 17) {
				return true;
			} else {
				Toast.makeText(this, "密码为6~16位字符！", Toast.LENGTH_LONG).show();
			}
		}
		return false;
	}

	private void uploadInfo() {
		if (validCheck()) {
			if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
				mHandler.obtainMessage(12288).sendToTarget();
			} else {
				showDialog(mActivity, "注册中……");
				new Thread() {
					public void run() {
						try {
							// Runs off the main thread. Status "1" posts 12, which finishes the
							// screen, any other status posts 8192, and exceptions post 20480.
							HttpResponseVO response = HttpConnectedTools.setRegister(
									name, pwd);
							String backMsg = response.getMsg() + "!";
							if (response.getStatus().equals("1")) {
								mHandler.obtainMessage(12,
										backMsg).sendToTarget();
								Log.i("appdev", "注册成功");
							} else {
								mHandler.obtainMessage(8192,
										backMsg).sendToTarget();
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
	 * Each pass raises costTime and posts showTime = 60 − costTime, then sleeps one second. That
	 * shows 59 down to 1 seconds, resets the text and enables the button at 0, and at −1 clears
	 * isRun. The loop ends after 61 passes even if isRun is still set.
	 */
	public class TimeRunnable implements Runnable {
		@Override
		public void run() {
			int costTime = 0;
			while ((MaxSecond - costTime >= 0) && isRun) {
				costTime++;
				final int showTime = MaxSecond - costTime;
				try {
					mHandler1.post(new Runnable() {
						@Override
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
					// An interrupt is only logged, and the loop keeps counting.
					e.printStackTrace();
				}
			}
		}
	}

}
