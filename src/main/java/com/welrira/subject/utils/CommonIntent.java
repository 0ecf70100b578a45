/*
 * Starts the system crop action on an image Uri, asking for a square 150x150 result returned as
 * data, with request code 103 for the caller's onActivityResult. When no activity handles the
 * action, a prompt toast is shown instead of a crash.
 */
package com.welrira.subject.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.welrira.subject.R;

public final class CommonIntent {

	public static void trimPhoto(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		try {
			activity.startActivityForResult(intent, 103);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showPromptAlertShort(activity, activity.getString(R.string.common_err_no_crop_intent));
		}
	}
}
