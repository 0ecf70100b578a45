/*
 * CheckBox that shows radio_yes_choice when checked and radio_no_choice otherwise, through a
 * StateListDrawable.
 */
package com.welrira.subject.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;

import com.welrira.subject.R;

public class MyCheckBox extends CheckBox {

	public MyCheckBox(Context context) {
		super(context);
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_checked }, getResources().getDrawable(R.drawable.radio_yes_choice));
		// The empty state set matches every state, so it must come after the checked entry or it
		// would always win.
		d.addState(new int[0], getResources().getDrawable(R.drawable.radio_no_choice));
		setButtonDrawable(d);
	}
}
