/*
 * Gallery subclass that only forwards the two standard constructors and adds no behavior of its
 * own.
 */
package com.welrira.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
