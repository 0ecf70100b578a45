/*
 * Base activity that gives subclasses a blocking progress dialog, a header bar with title, left
 * and right buttons, and a centred toast that a timer thread keeps re-showing. The back image
 * button and the hardware back key both end in onBackBtnClick. That method stops the toast loop,
 * cancels the timer and toast, finishes the activity and plays a slide-right transition.
 * Subclasses must call setContentView with a layout holding the header ids before using the setup
 * or setHeader methods, because the found views are dereferenced.
 */
package com.welrira.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.subject.R;
import com.welrira.subject.utils.BlockDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 基类窗口
 */
public class BaseRightActivity extends Activity {

	protected BlockDialog mBlockDialog;
	protected Activity mActivity;
	protected Resources mResources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mResources = getResources();
	}

	/**
	 * Each call replaces mBlockDialog with a new dialog, so hideDialog cancels only the most
	 * recent one.
	 */
	public void showDialog(final Context mContext, String mMessage) {
		mBlockDialog = new BlockDialog(mContext,mMessage);
		mBlockDialog.show();
	}

	public void hideDialog() {
		if (mBlockDialog != null) {
			mBlockDialog.cancel();
			mBlockDialog = null;
		}
	}
	
	
	Timer timer;
	 /**
	  * Volatile because the timer thread reads it in its loop while the UI thread writes it.
	  * Nothing in this class sets it back to true.
	  */
	 volatile boolean keepShowingToast = true;
	 Toast toast;
	/**
	 * 在屏幕中间显示自定义提示，直到后退
	 */
	public void showToast(Context context) {
		
		View view=View.inflate(context, R.layout.toast, null);
		toast = new Toast(context);
		toast.setView(view);
		
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		execToast(toast);
	}

	/**
	 * The task starts with no delay on the Timer's own thread and calls show() until
	 * keepShowingToast turns false.
	 */
	public void execToast(final Toast toast) {
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				while (keepShowingToast) {
					toast.show();
				}

			}

		}, 0);

	}
	
	/**
	 * 左边文字
	 * 
	 * @return
	 */
	protected TextView setupBackLeftText() {
		return (TextView) findViewById(R.id.activity_back_left_text);
	}

	/**
	 * 左边图片按钮
	 * 
	 * @return
	 */
	protected ImageView setupBackLeftBtn() {
		ImageView mImageView = (ImageView) findViewById(R.id.activity_back_left_btn);
		mImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackBtnClick();
			}
		});
		return mImageView;
	}

	/**
	 * 右边图片按钮
	 * 
	 * @return
	 */
	protected ImageView setupBackRightBtn() {
		return (ImageView) findViewById(R.id.activity_right_btn);
	}

	/**
	 * 右边文字按钮
	 * 
	 * @return
	 */
	protected TextView setupBackRightText() {
		return (TextView) findViewById(R.id.activity_right_text);
	}

	/**
	 * 后退按钮事件
	 */
	protected void onBackBtnClick() {
		// The flag is cleared first because Timer.cancel does not stop a task that is already
		// running; only the flag ends the loop.
		keepShowingToast=false;
		if(timer!=null){
			timer.cancel();
		}
		timer=null;
		if(toast!=null){
			toast.cancel();
			toast=null;
		}
		BaseRightActivity.this.finish();
		BaseRightActivity.this.
        overridePendingTransition(R.anim.slide_in_left, R.anim.
                slide_out_right);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	protected void setHeader(CharSequence title) {
		TextView headerTv = (TextView) findViewById(R.id.activity_header_title);
		headerTv.setText(title);
	}

	/**
	 * 设置标题
	 * 
	 * @param resId
	 */
	protected final void setHeader(int resId) {
		setHeader(getString(resId));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Returning true consumes the back key, so cleanup and the custom transition run instead
		// of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackBtnClick();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Also cleared here so the toast loop ends when the activity is destroyed without the back
		// button.
		keepShowingToast=false;
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		super.onDestroy();
	}

}
