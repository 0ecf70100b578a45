/*
 * Shows a standard AlertDialog with an icon, title and message and one confirm button, whose null
 * listener lets the dialog simply close.
 */
package com.welrira.subject.pay;

import android.app.Activity;
import android.app.AlertDialog;

import com.welrira.subject.R;

public class BaseHelper {

	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(strTitle).setMessage(strText)
				.setPositiveButton(R.string.confirm, null).show();
	}
}
