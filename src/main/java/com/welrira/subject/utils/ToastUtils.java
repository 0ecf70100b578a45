/*
 * Shows short centered toasts built from the toast_prompt layout, with an alert, error or ok icon
 * next to the message. The exception and fail variants load their text from string resources, and
 * each call inflates a fresh view and creates a new Toast.
 */
package com.welrira.subject.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.subject.R;

public class ToastUtils {

	public static void showPromptAlertShort(Context context, String msg) {
		show(context, R.drawable.toast_prompt_alert, msg);
	}

	public static void showPromptErrorShort(Context context, String msg) {
		show(context, R.drawable.toast_prompt_error, msg);
	}

	public static void showPromptOkShort(Context context, String msg) {
		show(context, R.drawable.toast_prompt_ok, msg);
	}

	public static void showPromptException(Context context) {
		showPromptAlertShort(context, context.getString(R.string.prompt_exception));
	}

	public static void showPromptFail(Context context) {
		showPromptErrorShort(context, context.getString(R.string.prompt_fail));
	}

	private static void show(Context context, int icon, String msg) {
		// Inflated with a null parent because the Toast, not a view tree, hosts it.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_prompt, null);
		((ImageView) view.findViewById(R.id.toast_prompt_icon)).setImageResource(icon);
		((TextView) view.findViewById(R.id.toast_prompt_msg)).setText(msg);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
