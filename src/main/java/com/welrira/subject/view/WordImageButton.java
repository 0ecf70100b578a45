/*
 * ImageButton whose onDraw adds a text label after the normal image drawing, using one
 * anti-aliased white Paint set up in the constructor.
 */
package com.welrira.subject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 只有图片的按钮，在图片中间写出它的contentDescription
 */
public class WordImageButton extends ImageButton {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// 14 scaled pixels are converted to pixels, so the label follows the user's font size
		// setting.
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			// Centers the text vertically. Ascent is negative, so with height 100, ascent -13 and
			// descent 3 the baseline is (100 + 13 - 3) / 2 = 55.
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
					(getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
		}
	}
}
