/*
 * Settings screen with a push on/off switch stored under "is_push" in SharedPreferences, links to
 * the feedback, about and contact screens, the current version name and a manual update check. The
 * stored value 0 (never set) and the value 1 both show as on; 2 shows as off.
 */
package com.welrira.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.utils.DetectionVersion;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.SharedPreferencesUtil;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.VersionUtil;

/** 设置 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mPushImg;
	/**
	 * Mirrors the stored "is_push" value; showPush reads it and onClick writes it back.
	 */
	private int isPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initComponent();
	}

	private void initComponent() {
		setHeader("设置");
		setupBackBtn();
		mPushImg = (ImageView) findViewById(R.id.set_off_imge);
		mPushImg.setOnClickListener(this);
		findViewById(R.id.message_text).setOnClickListener(this);
		findViewById(R.id.about_text).setOnClickListener(this);
		findViewById(R.id.contact_us).setOnClickListener(this);
		findViewById(R.id.version_new_lay).setOnClickListener(this);
		((TextView) findViewById(R.id.current_version)).setText(VersionUtil.versionName(mActivity));
		isPush = SharedPreferencesUtil.getInt(mActivity, "is_push", 0);
		showPush();
	}

	private void showPush() {
		mPushImg.setImageResource(isPush == 0 || isPush == 1 ? R.drawable.set_on : R.drawable.set_off);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_off_imge:
			// 0 or 1 becomes 2 and anything else becomes 1, so after the first tap the stored
			// value is never 0 again.
			isPush = isPush == 0 || isPush == 1 ? 2 : 1;
			SharedPreferencesUtil.putInt(mActivity, "is_push", isPush);
			showPush();
			break;
		case R.id.message_text:
			intent(FeedBackActivity.class);
			break;
		case R.id.about_text:
			intent(AboutActivity.class);
			break;
		case R.id.contact_us:
			intent(Contact_usActivity.class);
			break;
		case R.id.version_new_lay:
			// Without a network, the update check is skipped and only the exception prompt
			// appears.
			if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
				ToastUtils.showPromptException(mActivity);
				break;
			}
			// The update check runs on a new background thread, not the UI thread.
			new Thread() {
				@Override
				public void run() {
					new DetectionVersion().checkUpdate(mActivity, mActivity, true);
				}
			}.start();
			break;
		}
	}

	/**
	 * Starts the given activity with the slide-in transition shared by the screen's links.
	 */
	private void intent(Class<?> cls) {
		startActivity(new Intent(mActivity, cls));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
