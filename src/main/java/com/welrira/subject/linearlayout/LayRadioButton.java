/*
 * A RadioButton that saves a content string given at construction and then runs initCompnents,
 * which looks up the layout inflater service.
 */
package com.welrira.subject.linearlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioButton;

public class LayRadioButton extends RadioButton {

	private String mContent;

	public LayRadioButton(Context context, String Content) {
		super(context);

		mContent = Content;

		initCompnents();
	}

	private void initCompnents() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;

		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				infService);

	}

}
