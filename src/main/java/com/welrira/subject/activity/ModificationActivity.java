/*
 * Edits one text value and saves it on the server under the field name given by the caller. The
 * caller passes the current text ("value"), the field key ("name") and the header ("title") as
 * intent extras. The save button trims the input, and if both the input and the key are non-empty
 * it posts them to "/Demand/editInfo" with uid, key and t=0. The Volley callback turns the reply
 * into a code for mHandler. On status "1" the screen returns RESULT_OK with a "flags" extra and
 * closes; on any other outcome it stays open and shows a toast.
 */
package com.welrira.subject.activity;

import android.content.Intent;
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

public class ModificationActivity extends BaseRightActivity {

	private ImageView mImageViewLeft;
	private TextView mImageViewRight;
	private EditText mEditText;
	
	private String mValue;
	private String content;
	private String mValueName;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification);
		getIntenData();
		initComponent();
		addListener();
	}

	private void getIntenData() {
		mValue = getIntent().getStringExtra("value");
		// A missing extra becomes "", so the EditText starts empty and the key check on save never
		// sees null.
		mValue = (mValue == null) ? "" : mValue;
		mValueName = getIntent().getStringExtra("name");
		mValueName = (mValueName == null) ? "" : mValueName;
		// The title has no default and is passed to setHeader as received.
		mTitle = getIntent().getStringExtra("title");
	}

	private void loadInfo() {
		RequestParameters mParameters = new RequestParameters();
		mParameters.add("uid", MainApp.getLoginUser().getUid());
		mParameters.add("key", MainApp.getLoginUser().getKey());
		// content is set by the save click just before this call, so calling loadInfo from
		// anywhere else would send a stale or null value.
		mParameters.add("value", content);
		mParameters.add("name", mValueName);
		mParameters.add("t", "0");
		String mUrl = "/Demand/editInfo";
		Request(mParameters, mUrl, 1);
	}

	private void initComponent() {
		setHeader(mTitle);
		mImageViewLeft = setupBackLeftBtn();
		mImageViewRight = setupBackRightText();
		mImageViewLeft.setVisibility(View.VISIBLE);
		mImageViewRight.setVisibility(View.VISIBLE);
		mImageViewRight.setText("保存");
		mEditText = (EditText) findViewById(R.id.modification_content);
		mEditText.setText(mValue);
	}

	private void addListener() {
		mImageViewRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				content = mEditText.getText().toString().trim();
				if (StringUtils.isEmpty(content)) {
					ToastUtils.showPromptAlertShort(mActivity, "请输入内容！");
				} else {
					// Without a field key there is nothing to save under, so the click does
					// nothing and shows no message.
					if (StringUtils.isEmpty(mValueName)) {
					} else {
						if (!StringUtils.isEmpty(content)) {
							loadInfo();
						}
					}
				}
			}
		});
	}

	/**
	 * "flags" true is the same key MessagePushActivity reads from a result, and it lets the caller
	 * know a save succeeded.
	 */
	private void ActivityResult() {
		Intent mIntent = new Intent();
		mIntent.putExtra("flags", true);
		setResult(RESULT_OK, mIntent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void Request(RequestParameters mParameters, String mUrl,
			final int mCode) {

		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		} else {

			// The dialog is shown for every request, and handleMessage hides it whatever code
			// comes back.
			showDialog(mActivity, "修改中……");

			HttpTools.addRequest(mActivity, mParameters, mUrl, mCode,
					new HttpTools.ResponseListener() {

						@Override
						public void onResponse(HttpResponseVO response, int code) {
							String backMsg = response.getMsg() + "!";
							// Any status other than "1" keeps the screen open and toasts the
							// server message with "!" appended.
							if (response.getStatus().equals("1")) {
								mHandler.obtainMessage(4096).sendToTarget();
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
