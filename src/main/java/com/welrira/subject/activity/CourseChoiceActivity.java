/*
 * Lists course categories as radio buttons and returns the user's pick to the calling screen.
 * loadInfo calls "/Demand/getCate" with the logged-in user's uid and key and the fixed values tid
 * "1" and cid "0". The reply is parsed into mCourseChoices and handed to mHandler, which adds one
 * radio button and one divider for each entry. Choosing an entry saves its cid and name in shared
 * preferences. Each exit path (choice, back arrow, back key) finishes with RESULT_OK and "flags"
 * true. Status "0" sends the user to LoginActivity, and a successful login reloads the list.
 */
package com.welrira.subject.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.bean.CourseChoice;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.SharedPreferencesUtil;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.VersionUtil;
import com.welrira.subject.view.MyRadioButton;
import com.welrira.subject.volley.HttpTools;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 课程选择
 * Package: com.welrira.subject.activity
 */
public class CourseChoiceActivity extends BaseRightActivity {
	
	private ImageView mImageViewLeft;
	
	private RelativeLayout mContentLayout;
	
	private RadioGroup mGroup;
	
	/**
	 * Holds the cid saved by an earlier choice and is read once in initComponent. It is an empty
	 * string when nothing was saved, and then no button starts checked.
	 */
	private String courseChoiceId;
	
	private int num = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_choice);
		initComponent();
		addListener();
		loadInfo();
	}
	
	private void loadInfo() {
		RequestParameters mParameters = new RequestParameters();
		// MainApp.getLoginUser() must return a user here, because uid and key are read from it.
		mParameters.add("uid", MainApp.getLoginUser().getUid());
		mParameters.add("key", MainApp.getLoginUser().getKey());
		mParameters.add("tid","1");
		mParameters.add("cid", "0");
		Request(mParameters, "/Demand/getCate", 1);
	}
	
	private void initComponent() {
		setHeader("课程选择");
		mImageViewLeft = setupBackLeftBtn();
		mImageViewLeft.setVisibility(View.VISIBLE);
		
		mContentLayout = (RelativeLayout) findViewById(R.id.choice_content_lay);
		mGroup = (RadioGroup) findViewById(R.id.redio_Group);
		courseChoiceId = SharedPreferencesUtil.getString(mActivity, "is_course_choice", "");
	}
	
	private void addListener(){
		mImageViewLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityResult();
            }
		});
	}
	
	private void addRadioButton(){
		// The left padding depends on the OS version that telVersion returns as a float: below 4.2
		// it is 80 px, otherwise 30 px. Top and bottom padding stay at 12.
		float mFloat = VersionUtil.telVersion();
		for (int i = 0; i < mCourseChoices.size(); i++) {
			final CourseChoice mChoice = mCourseChoices.get(i);
			MyRadioButton btn = new MyRadioButton(getApplicationContext());
			btn.setTextColor(Color.BLACK);
			btn.setTextSize(16);
			btn.setText(mChoice.getName());
			if(mFloat<4.2F){
				btn.setPadding(80, 12, 0, 12);
			}else{
				btn.setPadding(30, 12, 0, 12);
			}
			
			btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The tag holds the CourseChoice, but the click listener uses the captured mChoice
			// instead.
			btn.setTag(mChoice);
			mGroup.addView(btn);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Both values are saved before finishing, so a caller that reads preferences
					// after RESULT_OK sees the new cid and name.
					SharedPreferencesUtil.putString(mActivity, "is_course_choice", mChoice.getCid());
					SharedPreferencesUtil.putString(mActivity, "course_choice_content", mChoice.getName());
					ActivityResult();
				}
			});
			// The saved cid is matched by string. For example, a saved "12" checks only the button
			// whose cid equals "12".
			if(!TextUtils.isEmpty(courseChoiceId)&&courseChoiceId.equals(mChoice.getCid())){
				btn.setChecked(true);
			}
			// A view 1 pixel high with the line_color background follows every button as a
			// divider, so the group holds two children per choice.
			TextView mView = new TextView(mActivity);
			mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
			mView.setBackgroundResource(R.color.line_color);
			mGroup.addView(mView);
		}
		
	}
	
	/**
	 * 返回页面数据传递
	 */
	private void ActivityResult() {
		// The result is the same whether or not a choice was made. Callers only receive the flag
		// and must read the choice from preferences.
		Intent mIntent = new Intent();
		mIntent.putExtra("flags", true);
		setResult(RESULT_OK, mIntent);
		finish();
		// Called after finish so the closing screen slides out to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	private void againLogin() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		// Request code 1 is passed, but onActivityResult checks only resultCode.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK with "flags" true from LoginActivity posts message 2, which runs loadInfo
		// again with the new login.
		if (resultCode == RESULT_OK) {
			Boolean flages = data.getExtras().getBoolean("flags", false);
			if (flages) {
				mHandler.obtainMessage(2).sendToTarget();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		// The back key is consumed by returning true, so the default back handling does not run.
		// ActivityResult finishes with a result instead.
		case KeyEvent.KEYCODE_BACK:
			ActivityResult();
			b = true;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	/**
	 * Written in the network callback and read by addRadioButton once message 4096 arrives.
	 */
	private List<CourseChoice> mCourseChoices;
	
	private void Request(RequestParameters mParameters, String mUrl, int mCode) {
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		} else {
			showDialog(mActivity, "加载中……");
			HttpTools.addRequest(mActivity, mParameters, mUrl, mCode, new HttpTools.ResponseListener() {
				@Override
				public void onResponse(HttpResponseVO response, int code) {
					String backMsg = response.getMsg() + "!";
					if (response.getStatus().equals("1")) {
						// With status "1" but empty data, nothing is posted, so the list stays
						// hidden.
						if (!StringUtils.isEmpty(response.getData())) {
							Type type = new TypeToken<List<CourseChoice>>() {}.getType();
							Gson gson = new Gson();
							mCourseChoices = gson.fromJson(response.getData(), type);
							mHandler.obtainMessage(4096).sendToTarget();
						}
					} else if (response.getStatus().equals("0")) {
						// Status "0" is handled as a login problem: message 3 shows the text and
						// then opens the login screen.
						mHandler.obtainMessage(3, backMsg).sendToTarget();
					} else {
						mHandler.obtainMessage(8192, backMsg).sendToTarget();
					}
				}

				@Override
				public void onErrorResponse(VolleyError erro, int code) {
					mHandler.obtainMessage(20480).sendToTarget();
				}
			});
		}
	}
	
	/**
	 * Uses the same codes as the contact page, plus 3 (toast, then log in again) and 2 (reload).
	 * hideDialog runs first for every code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideDialog();
			switch (msg.what) {
				case 4096:
					// The content layout is shown only after the data has arrived.
					mContentLayout.setVisibility(View.VISIBLE);
					addRadioButton();
					break;
				case 3:
					ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
					againLogin();
					break;
				case 2:
					loadInfo();
					break;
				case 8192:
					ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
					break;
				case 20480:
					ToastUtils.showPromptFail(mActivity);
					break;
				case 12288:
					ToastUtils.showPromptException(mActivity);
					break;
				case 16384:
					ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
					break;
			};
		};
	};
}
