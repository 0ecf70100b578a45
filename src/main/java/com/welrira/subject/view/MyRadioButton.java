/*
 * RadioButton whose button image is swapped for radio_yes_choice when checked and radio_no_choice
 * otherwise.
 */
package com.welrira.subject.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.RadioButton;

import com.welrira.subject.R;

public class MyRadioButton extends RadioButton {

	public MyRadioButton(Context context) {
		super(context);
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_checked }, getResources().getDrawable(R.drawable.radio_yes_choice));
		// Entries are matched in order, so the catch-all empty state set goes last.
		d.addState(new int[0], getResources().getDrawable(R.drawable.radio_no_choice));
		setButtonDrawable(d);
	}
}
