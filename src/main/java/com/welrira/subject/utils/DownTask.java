/*
 * Background download of an update package to external storage, with a progress dialog and
 * automatic launch of the installer once the file is complete. The constructor builds and shows
 * the dialog; execute takes the download address and a base file name, onPreExecute turns the
 * running flag on, and doInBackground streams the body into a temporary file, publishing byte
 * counts that onProgressUpdate shows in megabytes. The dialog's cancel button clears the flag,
 * which stops the copy loop and drops the partial file. onPostExecute closes the dialog and opens
 * the installer only when a finished file name came back, and failures raise a toast through the
 * handler.
 */
package com.welrira.subject.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrira.subject.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownTask extends AsyncTask<String, Integer, String> {
	private Context mContext;
	private ProgressBar progreassBar;
	private AlertDialog dlg;
	private TextView showDownload;
	/**
	 * Content length reported by the server, or a negative value when it is unknown; read both by
	 * the worker and by progress updates.
	 */
	private long length;
	private DownTaskCancelListner cancleListener = null;

	/**
	 * volatile because the cancel button changes it on the UI thread while the worker thread reads
	 * it in the copy loop.
	 */
	private volatile boolean running = false;
	/**
	 * Bytes per megabyte (1048576), used to turn byte counts into MB for display.
	 */
	private int mb = 1024 * 1024;

	public DownTask(Context context) {
		mContext = context;
		Resources mResources = context.getResources();
		dlg = new AlertDialog.Builder(context).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		// The custom layout is set after show(), once the dialog's window has been created.
		window.setContentView(R.layout.item_version_dialog);
		Button cancel = (Button) window.findViewById(R.id.alert_dialog_confirm_btn);
		progreassBar = (ProgressBar) window.findViewById(R.id.progreassBar);
		showDownload = (TextView) window.findViewById(R.id.progress_text);
		cancel.setText(mResources.getString(R.string.cancle));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling onCancelled directly only clears the running flag; the worker notices at
				// its next loop check and then discards the partial file.
				onCancelled();
				dlg.dismiss();
				if (cancleListener != null)
					cancleListener.downTaskCancelNotify();
			}
		});
	}

	public void setCancleListener(DownTaskCancelListner cancleListener) {
		this.cancleListener = cancleListener;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(params[0]);
		InputStream is = null;
		FileOutputStream fileOutputStream = null;
		String result = null;
		File file = null;
		try {
			// params[0] is the download address and params[1] the base name, so a name of "Manage"
			// gives a final file of Manage.apk in the storage root.
			String fileName = Environment.getExternalStorageDirectory() + "/"
					+ params[1] + ".apk";
			HttpResponse response = client.execute(get);
			Log.i("aa", response.getStatusLine().getStatusCode() + "---");
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				length = entity.getContentLength();
				// The bar's maximum is the byte length cast to int, matching the byte counts sent
				// by publishProgress.
				progreassBar.setMax((int) length);
				is = entity.getContent();

				if (is != null) {
					// Data goes to a file with a "_down" suffix first, so a partial download never
					// carries the final .apk name.
					file = new File(fileName + "_down");
					fileOutputStream = new FileOutputStream(file);

					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					// The flag is checked before each read, so a cancel stops the copy after at
					// most one more 1024-byte chunk.
					while (running && (ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						// Progress is published only when the length is known; a negative length
						// leaves the bar and text unchanged.
						if (length > 0) {
							publishProgress(count);
						}
					}
					fileOutputStream.flush();

					if (fileOutputStream != null) {
						fileOutputStream.close();
					}

					// A cancelled download deletes its partial file and leaves result null; a
					// complete one is renamed to the final name, which is returned.
					if (!running) {
						if (file.exists())
							file.delete();
					} else {
						File apk = new File(fileName);
						file.renameTo(apk);
						result = fileName;
					}
				}
			} else {
				// Any status other than 200 is turned into an IOException so it goes through the
				// same failure handling below.
				throw new IOException("StatusCode!=200");
			}
		} catch (ClientProtocolException e) {
			handler.sendEmptyMessage(0);// 下载失败
		} catch (IOException e1) {
			// Deletes a partly written file before reporting the failure, so nothing
			// half-downloaded is left on storage.
			if (file != null && file.exists())
				file.delete();
			handler.sendEmptyMessage(0);// 下载失败

		} catch (Exception e1) {
			handler.sendEmptyMessage(0);// 下载失败
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
			if (fileOutputStream != null)
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
		}
		// null means failed or cancelled; otherwise the path of the finished package.
		return result;
	}

	@Override
	protected void onCancelled() {
		running = false;
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		// The copy loop runs only while this is true, so it must be set before doInBackground
		// starts.
		running = true;
		dlg.show();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			dlg.dismiss();
		} catch (Exception e) {
		}
		dlg.dismiss();
		// No installer is opened after a failure or a cancel, since result stays null in both.
		if (result != null)
			installPrograme(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progreassBar.setProgress(values[0]);
		// Converts bytes to megabytes for display: 2621440 bytes gives 2.5.
		double a = (values[0] * 1.0 / mb);
		showDownload.setText("已下载："
				+ StringUtils.formatNumber(a)
				+ "MB/"
				+ StringUtils.formatNumber(length
						* 1.0 / mb) + "MB");
	}

	public interface DownTaskCancelListner {
		public void downTaskCancelNotify();
	}

	protected void installPrograme(String fileName) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		File apkFile = new File(fileName);
		// NEW_TASK is needed because the stored context may not be an activity when starting the
		// installer.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * A Handler made this way is bound to the looper of the thread that constructs the task, so
	 * the failure toast runs there rather than on the worker thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showPromptAlertShort(mContext, "下载失败，请检查网络！");
				break;
			}
		}
	};
}
