package com.welrira.subject.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.welrira.subject.R;

public abstract class SDCardUtil {
	
	/**
	 * 判断是否存在SD卡
	 * @return boolean is exist or not
	 */
	public static boolean isSDCardExist() {
		return isSDCardExist(null);
	}
	
	/**
	 * 判断是否存在SD卡
	 * @param context
	 * @return boolean is exist or not
	 */
	public static boolean isSDCardExist(Context context) {
		// Only MEDIA_MOUNTED counts; read-only or absent storage returns false.
		boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// A toast appears only when a context is given. The no-argument form stays silent.
		if (!isSDCardExist && context != null) {
			Toast.makeText(context, R.string.common_err_sd_card_invalid, Toast.LENGTH_SHORT).show();
		}
		return isSDCardExist;
	}
}
