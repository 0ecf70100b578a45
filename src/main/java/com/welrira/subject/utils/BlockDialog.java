/*
 * Progress-style dialog that shows the given message and ignores touches outside it; the layout is
 * set first so findViewById can reach its text view.
 */
package com.welrira.subject.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.welrira.subject.R;

public class BlockDialog extends Dialog {

	public BlockDialog(Context context, String message) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.layout_block_dialog_demo);
		((TextView) findViewById(R.id.progress_dialog_tv)).setText(message);
		setCanceledOnTouchOutside(false);
	}
}
