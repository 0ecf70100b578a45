/*
 * Builds alert dialogs from the shared common_ui_dialog layout. create shows the dialog and fills
 * in the title and content; each public method then hides the buttons it does not use and wires
 * the rest through click. The dialogs appear as soon as a method is called and cannot be cancelled
 * by outside touches.
 */
package com.welrira.subject.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welrira.subject.R;

public class DialogUtils {

	public static void showAlertDialog(Context context, String title, String content, String btnText,
			DialogInterface.OnClickListener l) {
		AlertDialog dlg = create(context, title, content);
		Window window = dlg.getWindow();
		window.findViewById(R.id.alert_dialog_choose_layout).setVisibility(View.GONE);
		Button ok = (Button) window.findViewById(R.id.alert_dialog_confirm_btn);
		ok.setText(btnText);
		ok.setOnClickListener(click(dlg, l, DialogInterface.BUTTON_POSITIVE));
	}

	public static void showAlertDialogChoose(Context context, String title, String content, String leftBtnText,
			String rightBtnText, DialogInterface.OnClickListener l) {
		AlertDialog dlg = create(context, title, content);
		Window window = dlg.getWindow();
		window.findViewById(R.id.alert_dialog_confirm_btn).setVisibility(View.GONE);
		Button left = (Button) window.findViewById(R.id.alert_dialog_left_btn);
		left.setText(leftBtnText);
		// The left button reports BUTTON_POSITIVE and the right one BUTTON_NEGATIVE, so callers
		// such as AnswerExplain act on the right button by checking for BUTTON_NEGATIVE.
		left.setOnClickListener(click(dlg, l, DialogInterface.BUTTON_POSITIVE));
		Button right = (Button) window.findViewById(R.id.alert_dialog_right_btn);
		right.setText(rightBtnText);
		right.setOnClickListener(click(dlg, l, DialogInterface.BUTTON_NEGATIVE));
	}

	public static void showOkAlertDialog(Context context, String title, String content) {
		showAlertDialog(context, title, content, context.getString(R.string.confirm), null);
	}

	private static AlertDialog create(Context context, String title, String content) {
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCanceledOnTouchOutside(false);
		// show() runs before the window content is replaced, so the AlertDialog has already built
		// its own layout and the custom layout takes its place.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.common_ui_dialog);
		((TextView) window.findViewById(R.id.alert_dialog_title_tv)).setText(title);
		((TextView) window.findViewById(R.id.alert_dialog_content_tv)).setText(content);
		return dlg;
	}

	private static View.OnClickListener click(final AlertDialog dlg, final DialogInterface.OnClickListener l,
			final int which) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener the button just closes the dialog; with one, the listener must
				// dismiss it itself, as AnswerExplain's does.
				if (l == null) {
					dlg.dismiss();
				} else {
					l.onClick(dlg, which);
				}
			}
		};
	}
}
