/*
 * Collects an account name and password, stores them in the "user" preferences, and logs in on a
 * background thread through HttpConnectedTools.setLogin. The outcome comes back as a numbered
 * message to mHandler, which hides the blocking dialog first. On success the returned JSON becomes
 * a UserInfo that is saved to the database, set on MainApp and kept in the static mInfo; the
 * is_login flag is set and the activity finishes with RESULT_OK. A successful registration result
 * can also fill the fields and log in at once.
 */
package com.welrira.subject.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.UserInfo;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.BlockDialog;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.SharedPreferencesUtil;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;

public class LoginActivity extends Activity implements View.OnClickListener{

	private AQuery mAQuery;
	private View mView;
	private TextView title;
	private Context mContext;
	private String userName,userPwd;
	/**
	 * Static, so it holds the last parsed user after this activity finishes; it stays null until a
	 * login succeeds.
	 */
	public static UserInfo mInfo;
	/**
	 * Built once in initComponent with a loading label, shown by loadInfo and hidden by mHandler.
	 */
	protected BlockDialog mBlockDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_login);
		initComponent();
	}

	private void initComponent() {
		mAQuery=new AQuery(this);
		mView=findViewById(R.id.title_content);
		mView.findViewById(R.id.activity_back_btn).setVisibility(View.GONE);
		title=(TextView)mView.findViewById(R.id.activity_header_title);
		title.setText("用户登录");
		// Starts both fields empty each time the screen is created.
		mAQuery.id(R.id.login_user_name).text("");
		mAQuery.id(R.id.login_user_pwd).text("");
		
		mAQuery.id(R.id.user_login).clicked(this);
		mAQuery.id(R.id.user_register).clicked(this);
		mAQuery.id(R.id.find_psd).clicked(this);
		
		mBlockDialog=new BlockDialog(mContext, "登录中……");
	}
	/**
	 * A network type of 0 sends message 12288 without showing the dialog. Otherwise the dialog is
	 * shown and setLogin runs off the UI thread with the userName and userPwd fields set by
	 * onClick or onActivityResult.
	 */
	private void loadInfo() {
		int netState = GetSystemInfo.getNetWorkType(this);
		if (netState == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		} else {
			mBlockDialog.show();
			RequestParameters mParameters = new RequestParameters();
			mParameters.add("name", userName);
			mParameters.add("pwd", userPwd);
			new Thread() {
				@Override
				public void run() {
					try {

						HttpResponseVO response = HttpConnectedTools
								.setLogin(userName, userPwd);
						String backMsg = response.getMsg() + "!";
						Log.i("toby", "--msg--" + backMsg);
						Log.i("toby", "-data--" + response.getData());
						// On status "1" the raw data string, not the message, is passed on as
						// message 4096 so mHandler can parse it into a UserInfo.
						if (response.getStatus().equals("1")) {
							mHandler.obtainMessage(4096,response.getData()).sendToTarget();
							Log.i("toby", "访问成功");

						} else {
							mHandler.obtainMessage(8192,backMsg).sendToTarget();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login:
			userName = mAQuery.id(R.id.login_user_name).getText().toString().trim();
			userPwd = mAQuery.id(R.id.login_user_pwd).getText().toString().trim();
			// The trimmed name and password are committed to the "user" preferences before the
			// empty checks below, so empty values are stored too.
			SharedPreferences sharedPreferences= getSharedPreferences("user",Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor =sharedPreferences.edit();  
			editor.putString("userName",userName);  
			editor.putString("userPwd",userPwd);  
			editor.commit();
			if (StringUtils.isEmpty(userName)) {
				ToastUtils.showPromptAlertShort(mContext, "请输入账号！");
			} else if (StringUtils.isEmpty(userPwd)) {
				ToastUtils.showPromptAlertShort(mContext, "请输入密码！");
			} else {
				loadInfo();
			}
			break;
		case R.id.user_register:
			// Request code 1; the outcome comes back through onActivityResult.
			Intent mIntent = new Intent(mContext,RegisterActivity.class);
			startActivityForResult(mIntent, 1);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;	
		case R.id.find_psd:
			Intent mIntent1 = new Intent(mContext,FindPsdActivity.class);
			startActivity(mIntent1);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		default:
			break;
		}
	}
	/**
	 * Acts only on RESULT_OK with extras flags=true, userName and pwd. When both strings are
	 * non-empty it fills the fields and calls loadInfo, so the user is logged in without tapping
	 * the button.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			Bundle b = data.getExtras();
			Boolean flages = b.getBoolean("flags", false);
			if (flages) {
				userName = b.getString("userName");
				userPwd = b.getString("pwd");
				if(!StringUtils.isEmpty(userName)&&!StringUtils.isEmpty(userPwd)){
					mAQuery.id(R.id.login_user_name).text(userName);
					mAQuery.id(R.id.login_user_pwd).text(userPwd);
					loadInfo();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Message codes: 4096 completes the login, 8192 shows the server's failure text, 12288 means
	 * no network, 16384 reports a timeout, and 20480 means the request threw.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mBlockDialog.hide();
			switch (msg.what) {

			case 4096:
				// The user must be parsed and stored before the is_login flag is set and the
				// activity finishes.
				dataJson(msg.obj + "");
				SharedPreferencesUtil.putBoolean(LoginActivity.this, "is_login",true);
				ActivityResult();
				Log.i("toby", "2222222");
				break;
			case 8192:
				ToastUtils.showPromptAlertShort(LoginActivity.this, msg.obj+"");
				Log.i("toby", "访问失败" + msg.obj);
				break;
			case 12288:
				ToastUtils.showPromptException(LoginActivity.this);
				Log.i("toby", "111111");
				break;
			case 16384:
				ToastUtils.showPromptErrorShort(LoginActivity.this, "网路连接超时！");
				Log.i("toby", "3333333");
				break;
			case 20480:
				ToastUtils.showPromptFail(LoginActivity.this);
				Log.i("toby", "44444444");
				break;
			}
			

		}
	};

	/**
	 * Hands flags=true back to the caller with RESULT_OK and closes with the reverse slide
	 * animation.
	 */
	private void ActivityResult() {
		Intent mIntent = new Intent();
		mIntent.putExtra("flags", true);
		setResult(RESULT_OK, mIntent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	/**
	 * 解析json数据
	 */
	private void dataJson(String jsn) {
		// A TypeToken gives Gson the UserInfo type to build from the JSON; its result is then
		// written to the database and set as the app's login user in that order.
		Type type = new TypeToken<UserInfo>() {
		}.getType();
		Gson gson = new Gson();
		mInfo = gson.fromJson(jsn, type);
		DbHelper.addUserInfo(mContext,mInfo);
		MainApp.setLoginUser(mInfo);
		Log.i("toby", "问题类型ida"+mInfo.getTid());
	}
}
