/*
 * Shows a share dialog with three targets and a cancel button. The first two open
 * ShareEditActivity with the content and link joined into one extra and a flag telling which
 * target was picked; the third hands title, content and link separately to ShareWXFriendsUtils
 * after registering. Every choice closes the dialog first.
 */
package com.welrira.subject.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.welrira.subject.R;
import com.welrira.subject.activity.ShareEditActivity;

public class ShareDialog {
	public static void shareShow(final Context context, final String title, final String shareContent, final String mUrl) {
		final AlertDialog mDialog = new AlertDialog.Builder(context).create();
		mDialog.setCanceledOnTouchOutside(false);
		// The custom layout is set after show(), once the dialog window exists.
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.item_share_dialog);
		Button cancel = (Button) window.findViewById(R.id.dialog_cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		final Intent shareIntent = new Intent(context, ShareEditActivity.class);
		// The link is appended straight after the content, so it needs its own separator if one is
		// wanted.
		shareIntent.putExtra("shareContent", shareContent + mUrl);
		ImageView txWeibo = (ImageView) window.findViewById(R.id.txWeiboShareImg);
		txWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Both targets share one intent and each tap overwrites the flag, 2 here and 1 for
				// the other image, before starting the activity.
				shareIntent.putExtra("flag", 2);
				context.startActivity(shareIntent);
			}
		});
		ImageView sinaWeibo = (ImageView) window.findViewById(R.id.sinaWeiboShareImg);
		sinaWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				shareIntent.putExtra("flag", 1);
				context.startActivity(shareIntent);
			}
		});
		ImageView weixin = (ImageView) window.findViewById(R.id.wxShareImg);
		weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				ShareWXFriendsUtils.regToWx(context);
				// Registration comes first so the share call finds ShareWXFriendsUtils ready.
				ShareWXFriendsUtils.handShareContent(context, title, shareContent, mUrl);

			}
		});
	}
}
