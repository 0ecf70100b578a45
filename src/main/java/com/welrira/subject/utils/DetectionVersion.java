/*
 * Checks the server for a newer app version and tells the user the result. checkUpdate asks the
 * server with the current version name, keeps the returned status and download address in fields,
 * and, when showResult is true, posts showUpdateResult to the activity's UI thread.
 * showUpdateResult deletes any earlier downloaded package, then either offers the update, starting
 * a DownTask with the stored address, or says the app is already current. Network, JSON and
 * null-pointer exceptions are printed and swallowed, so a failed check shows nothing.
 */
package com.welrira.subject.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.welrira.subject.R;
import com.welrira.subject.net.util.HttpConnectedTools;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectionVersion {

	private String versionName = "";// 当前版本号

	private String url;
	private String installPackageName = "Manage";
	/**
	 * Holds the server's status text; only "2" counts as a newer version available.
	 */
	private String mStatus;


	public void checkUpdate(final Context context ,Activity act, boolean showResult) {
		try {
			versionName = VersionUtil.versionName(context);
			// With no response object both fields keep their earlier values, which at first means
			// status null and the result dialog reporting no update.
			JSONObject jsonObj = HttpConnectedTools.hasNewVerson(context, versionName);
			if (jsonObj != null) {
				mStatus=jsonObj.optString("status");
				url=jsonObj.optString("data");
			}
			// Dialogs must be shown on the UI thread, hence runOnUiThread; with showResult false
			// the fields are still filled but nothing is shown.
			if (showResult) {  
				 act.runOnUiThread(new Runnable() {
					 @Override
					 public void run() {
						 showUpdateResult(context, "现在有最新版本是否更新？");
					 }
				 });
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 提示版本更新结果
	 */
	private void showUpdateResult(final Context context,String content) {
		// 首先删除sdcard中存在的新版本
		File file = new File(Environment.getExternalStorageDirectory() + "/" + installPackageName + ".apk");
		// Removing the old package first keeps a stale file from being taken for the new download,
		// which DownTask saves under this same name.
		if (file.exists()) {
			file.delete();
		}
		// Status "2" offers the download; anything else, including null when the server gave
		// nothing back, shows the already-latest message.
		if ("2".equals(mStatus)) {
			DialogUtils.showAlertDialogChoose(context,context.getResources().getString(R.string.tip), content, context.getResources().getString(R.string.cancle), context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int which) {
							switch (which) {
								case DialogInterface.BUTTON_NEGATIVE:
									dialog.dismiss();
									// The package is written to external storage, so the download
									// starts only when that storage is mounted; otherwise a toast
									// says there is no memory card.
									if (Environment.getExternalStorageState().equals(
											Environment.MEDIA_MOUNTED)) {
										DownTask task = new DownTask(context);
										task.execute(url, installPackageName);
									} else {
										ToastUtils.showPromptAlertShort(
												context,
												"您当前手机没有内存卡！");
									}
									break;
								case DialogInterface.BUTTON_POSITIVE:
									dialog.dismiss();
								default:
									break;
							}
						}
					});
		} else {
			DialogUtils.showOkAlertDialog(context,
					context.getResources().getString(R.string.tip),
					"当前已是最新版本了");
		}
	}

}
