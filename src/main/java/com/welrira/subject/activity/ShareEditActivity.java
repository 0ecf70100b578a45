/*
 * Lets the user edit prefilled share text and hands it to the system share chooser. A "flag" extra
 * of 2 picks the second title; anything else, including a missing extra, picks the first.
 */
package com.welrira.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welrira.subject.R;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;

/** 分享到新浪微博 / 腾讯微博 */
public class ShareEditActivity extends BaseActivity {

	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_edit);
		final String title = getIntent().getIntExtra("flag", 1) == 2 ? "分享到腾讯微博" : "分享到新浪微博";
		setHeader(title);
		setupBackBtn();
		mEditText = (EditText) findViewById(R.id.share_edit);
		mEditText.setText(getIntent().getStringExtra("shareContent"));
		findViewById(R.id.share_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only text is rejected, but the text that is sent is the untrimmed
				// original.
				if (StringUtils.isEmpty(mEditText.getText().toString().trim())) {
					ToastUtils.showPromptAlertShort(mActivity, "分享内容不能为空");
					return;
				}
				Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, mEditText.getText().toString());
				startActivity(Intent.createChooser(send, title));
				// The screen closes right after the chooser starts.
				onBackBtnClick();
			}
		});
	}
}
