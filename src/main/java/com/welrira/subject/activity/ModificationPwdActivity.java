/*
 * Changes the logged-in user's password. The done button reads the three fields and checks, in
 * order, that the current password is filled, the new one is filled and the confirmation matches
 * it. It stops with a toast at the first check that fails. Only when all three pass does loadInfo
 * send uid, key, the old password and the new password to "/Demand/editPwd". The Volley callback
 * posts a code to mHandler. On status "1" it shows the server message and closes the screen;
 * otherwise it shows a toast and stays open.
 */
package com.welrira.subject.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.volley.HttpTools;

public class ModificationPwdActivity extends BaseRightActivity {

	private ImageView mImageViewLeft;
	private TextView mImageViewRight;
	private EditText oldPwd;
	private EditText newPwd;
	private EditText newConfirmPwd;
	
	/**
	 * Kept in fields because loadInfo reads them after the click handler has set them.
	 */
	private String moldPwd;
	private String mnewConfirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_pwd);

		initComponent();
		addListener();
	}

	private void loadInfo() {
		RequestParameters mParameters = new RequestParameters();
		mParameters.add("uid", MainApp.getLoginUser().getUid());
		mParameters.add("key", MainApp.getLoginUser().getKey());
		mParameters.add("oldpwd", moldPwd);
		// The confirmation value is sent as the new password. It has already been checked equal to
		// the new-password field, so the two are the same here.
		mParameters.add("newpwd", mnewConfirmPwd);
		String mUrl = "/Demand/editPwd";
		Request(mParameters, mUrl, 1);
	}

	private void initComponent() {
		setHeader("修改密码");
		mImageViewLeft = setupBackLeftBtn();
		mImageViewRight = setupBackRightText();
		mImageViewLeft.setVisibility(View.VISIBLE);
		mImageViewRight.setVisibility(View.VISIBLE);
		mImageViewRight.setText("完成");
		oldPwd = (EditText) findViewById(R.id.old_pw_edit_tv);
		newPwd = (EditText) findViewById(R.id.new_pw_edit_tv);
		newConfirmPwd = (EditText) findViewById(R.id.new_pw_confirm_edit_tv);
	}

	private void addListener() {
		mImageViewRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				moldPwd = oldPwd.getText().toString().trim();
				String mnewPwd = newPwd.getText().toString().trim();
				mnewConfirmPwd = newConfirmPwd.getText().toString().trim();
				if (StringUtils.isEmpty(moldPwd)) {
					ToastUtils.showPromptAlertShort(mActivity, "请输入当前密码！");
				} else {
					if(StringUtils.isEmpty(mnewPwd)){
						ToastUtils.showPromptAlertShort(mActivity, "请输入新密码！");
					} else {
						// An empty confirmation also fails here, because the new password is known
						// to be non-empty. Example: new "abc" with confirm "" gives the mismatch
						// toast.
						if(!mnewPwd.equals(mnewConfirmPwd)){
							ToastUtils.showPromptAlertShort(mActivity, "新密码与确认密码不相等！");
						} else {
							loadInfo();
						}
					}
				}
			}
		});
	}

	/**
	 * Closes without setting a result, so the caller gets no "flags" extra from this screen.
	 */
	private void ActivityResult() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void Request(RequestParameters mParameters, String mUrl,
			final int mCode) {

		// Offline means no dialog and no request; code 12288 only shows the exception toast.
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		} else {

			showDialog(mActivity, "修改中……");

			HttpTools.addRequest(mActivity, mParameters, mUrl, mCode,
					new HttpTools.ResponseListener() {

						@Override
						public void onResponse(HttpResponseVO response, int code) {
							String backMsg = response.getMsg() + "!";
							if (response.getStatus().equals("1")) {
								// The server message travels with code 4096 so it can be shown as
								// a success toast before the screen closes.
								mHandler.obtainMessage(4096, backMsg).sendToTarget();
							} else {
								mHandler.obtainMessage(8192, backMsg)
										.sendToTarget();
							}
						}

						@Override
						public void onErrorResponse(VolleyError erro, int code) {
							mHandler.obtainMessage(20480).sendToTarget();
						}
					});
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			switch (msg.what) {
			case 4096:
				ToastUtils.showPromptOkShort(mActivity, msg.obj + "");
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
			}
		}
	};
}
