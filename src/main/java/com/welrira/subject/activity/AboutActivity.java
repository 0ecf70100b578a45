/*
 * Shows the about text fetched from the server. On create it sends one request to "/Index/About".
 * The network callback posts a message to a main-thread Handler, which hides the loading dialog
 * and then either fills the text view or shows a toast. The numeric message codes are the only
 * link between Request and the Handler.
 */
package com.welrira.subject.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welrira.subject.R;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.volley.HttpTools;

/**
 * 关于题库页面
 */
public class AboutActivity extends BaseActivity {

	private TextView showContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initComponent();
	}

	private void initComponent() {
		setHeader("关于");
		setupBackBtn();
		showContent = (TextView) findViewById(R.id.about_content);

		RequestParameters mParameters = new RequestParameters();
		Request(mParameters, "/Index/About", 1);
	}

	/**
	 * 请求函数
	 * 
	 * @param mParameters
	 *            参数
	 * @param mUrl
	 *            路径
	 * @param mCode
	 *            标识码 代表接口
	 */
	private void Request(RequestParameters mParameters, String mUrl, int mCode) {
		// A network type of 0 is treated as no connection. The request is skipped, and code 12288
		// shows the exception prompt without a dialog ever being opened.
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288)
					.sendToTarget();
			return;
		}
		showDialog(mActivity, "加载中……");
		HttpTools.addRequest(mActivity, mParameters, mUrl, mCode,
				new HttpTools.ResponseListener() {
					@Override
					public void onResponse(HttpResponseVO response, int code) {
						// Status "1" passes the data object on as code 4096. Any other status
						// sends the server message, with "!" appended, as code 8192.
						String backMsg = response.getMsg() + "!";
						if (response.getStatus().equals("1")) {
							mHandler.obtainMessage(4096,
									response.getData()).sendToTarget();
							return;
						}
						mHandler.obtainMessage(8192,
								backMsg).sendToTarget();
					}

					@Override
					public void onErrorResponse(VolleyError erro, int code) {
						// Volley errors map to code 20480, which is shown as a generic failure
						// toast.
						mHandler.obtainMessage(20480)
								.sendToTarget();
					}
				});
	}

	/**
	 * 消息处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every code; hideDialog does nothing when no dialog is showing.
			hideDialog();
			switch (msg.what) {
			case 4096:
				showContent.setText(msg.obj.toString());
				break;
			case 8192:
				ToastUtils.showPromptAlertShort(mActivity, "" + msg.obj);
				break;
			case 16384:
				ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
				break;
			case 12288:
				ToastUtils.showPromptException(mActivity);
				break;
			case 20480:
				ToastUtils.showPromptFail(mActivity);
				break;
			}
		}
	};

}
