/*
 * Dialog styled as a bottom action sheet: full width, wrapped height, pinned to the screen bottom
 * with its own animation, and closed by touches outside it.
 */
package com.welrira.subject.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.welrira.subject.R;

public class ActionSheetDialog extends Dialog {

	public ActionSheetDialog(Context context) {
		super(context, R.style.ActionSheetDialog);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These window settings run in onCreate, which happens on the first show, after the
		// constructor has applied the style.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
	}
}
