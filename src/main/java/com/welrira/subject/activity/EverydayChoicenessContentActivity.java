/*
 * Shows one article page in a WebView, taking its URL, type code and title from the launching
 * intent. The type code picks the header text, and the right header text becomes a share button
 * for the title and URL. addListener runs last because it needs the share view and WebView built
 * by initComponent. It either posts message 12288 when getNetWorkType returns 0, or shows a
 * loading dialog and loads the URL. MyWebViewClient closes that dialog and shows or hides the
 * content layout depending on whether the page finished or failed.
 */
package com.welrira.subject.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.ShareDialog;
import com.welrira.subject.utils.ToastUtils;

/**
 * @说明 每日精选 内容页
 */
public class EverydayChoicenessContentActivity extends BaseRightActivity {
	private WebView mWebView;
	/**
	 * mType starts as "" but getIntentData replaces it with the "mType" extra before initComponent
	 * reads it.
	 */
	private String mUrl, mType = "", mWzTitle;
	private RelativeLayout mRelativeLayout;
	private String mtitle = "";
	private ImageView mImageViewLeft;
	private TextView mShareText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everyday_content);

		getIntentData();
		initComponent();
		addListener();
	}

	private void getIntentData() {
		mUrl = getIntent().getStringExtra("url");
		mType = getIntent().getStringExtra("mType");
		mWzTitle = getIntent().getStringExtra("title");
	}

	private void initComponent() {
		// Only "1" to "4" map to a title; any other code leaves mtitle as "", so the header is set
		// to an empty string.
		if (mType.equals("2")) {
			mtitle = "每日精选";
		} else if (mType.equals("1")) {
			mtitle = "课程推荐";
		} else if (mType.equals("3")) {
			mtitle = "消息推送";
		} else if (mType.equals("4")) {
			mtitle = "广告";
		}
		setHeader(mtitle);
		
		
		
		mImageViewLeft = setupBackLeftBtn();
		mShareText = setupBackRightText();
		mShareText
			.setText("分享");

		mImageViewLeft.setVisibility(View.VISIBLE);
		mShareText.setVisibility(View.VISIBLE);

		mRelativeLayout = (RelativeLayout) findViewById(R.id.everyday_content_rey);

		mWebView = (WebView) findViewById(R.id.everyday_webview_content);
		mWebView.setHorizontalScrollBarEnabled(false);
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();

		// 设置WebView是否支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 设置是否允许webview使用缩放的功能
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		// 焦点
		mWebView.requestFocus();

		mWebView.setWebViewClient(new MyWebViewClient());
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideDialog();
			// The content layout is shown only once a load finishes, so the page never appears
			// half-loaded.
			mRelativeLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			hideDialog();
			// On a load error the whole content layout is removed from view rather than showing
			// the WebView's error page.
			mRelativeLayout.setVisibility(View.GONE);
		}

	}

	private void addListener() {
		mShareText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The share text puts a fixed prefix before the article title, and the title and
				// URL are passed again as separate arguments.
				ShareDialog.shareShow(mActivity, "本文章分享自#事考重庆APP#" + mWzTitle, mWzTitle, mUrl);
			}
		});

		// With no network the URL is never loaded; the handler shows the exception prompt instead.
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288)
					.sendToTarget();
		} else {
			showDialog(mActivity, "加载中……");
			loadWebView(mUrl);
		}

	}

	private void loadWebView(String mUri) {
		// History and the current view are cleared first, so the new URL starts without any
		// earlier pages behind it.
		mWebView.clearHistory();
		mWebView.clearView();
		mWebView.loadUrl(mUri);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// hideDialog runs for every message, even though no loading dialog is shown on the
			// no-network path.
			hideDialog();
			switch (msg.what) {

			case 12288:
				ToastUtils.showPromptException(mActivity);
				break;
			default:
				break;
			}

		}
	};
}
