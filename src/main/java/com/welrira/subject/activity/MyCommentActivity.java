/*
 * Shows the logged-in user's comments as a paged pull-to-refresh list. onCreate reads the "type"
 * extra, builds the views and requests page 1, and each pull asks for the next page of 20 through
 * Request. Request's network callback parses the JSON into fetchedComments and posts a message
 * code to mHandler. The handler runs on the main thread: it appends each page to commentList,
 * which the adapter displays, turns pulling off once a page comes back short or empty, and rolls
 * currentPage back when a request fails. A status of "0" sends the user to LoginActivity, and a
 * successful re-login resets to page 1 and reloads.
 */
package com.welrira.subject.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.adapter.MyCommentAdapter;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.bean.MyComment;
import com.welrira.subject.bean.MyCommentBean;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.ValidationUtil;
import com.welrira.subject.volley.HttpTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**************
 * 我的评论
 *********/
public class MyCommentActivity extends BaseRightActivity implements AdapterView.OnItemClickListener {
	// 导航条
	private ImageView mImageViewLeft;
	private ImageView mImageViewRight;

	private PullToRefreshListView mPullRefreshView;
	private ListView mListView;
	private MyCommentAdapter mAdapter;

	/**
	 * One-based page number sent as "page". A pull raises it before the request, and the failure
	 * cases lower it again, so the next pull asks for the same page.
	 */
	private int currentPage = 1;;
	/**
	 * Holds only the most recent page from the server, or null when the response had no data. The
	 * callback writes it before posting 4096, and the handler reads it there.
	 */
	private List<MyComment> fetchedComments;
	/**
	 * Every page received so far, in arrival order. After setData this is the list the adapter
	 * shows, so appending to it and calling notifyDataSetChanged updates the screen.
	 */
	private List<MyComment> commentList = new ArrayList<MyComment>();
	private MyCommentBean myCommentBean;

	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		getIntentData();
		initComponent();
		addListener();
		loadInfo();
	}

	/**************
	 * @FUNCTION:@GET_intent_data
	 *********/
	private void getIntentData() {
		mType = getIntent().getStringExtra("type");
		// Defaults to an empty string so loadInfo always has a value to send for "type".
		mType = mType == null ? "" : mType;
	}

	/**************
	 * @FUNCTION:@init
	 *********/
	private void initComponent() {
		this.setHeader("我的评论");
		mImageViewLeft = setupBackLeftBtn();
		mImageViewRight = setupBackRightBtn();
		mImageViewLeft.setVisibility(View.VISIBLE);// 返回键
		mImageViewRight.setVisibility(View.VISIBLE);

		mPullRefreshView = (PullToRefreshListView) findViewById(R.id.message_lst);
		mListView = mPullRefreshView.getRefreshableView();

		if (mAdapter == null) {
			mAdapter = new MyCommentAdapter(mActivity, fetchedComments);
		}
		// Replaces the constructor's list with commentList so that rows the handler appends later
		// become visible.
		mAdapter.setData(commentList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**************
	 * @FUNCTION:@事件监听器
	 *********/
	private void addListener() {
		mImageViewRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity, MainActivity.class);
				// Returns to an existing MainActivity instance and closes the activities stacked
				// above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

			}			
		});
		mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Moves to the next page before loading it; the handler undoes this if the request
				// fails.
				currentPage++;
				loadInfo();
			}
		});
	}

	/**************
	 * @FUNCTION:@GET_数据
	 *********/
	private void loadInfo() {
		RequestParameters mParameters = new RequestParameters();
		mParameters.add("uid", MainApp.getLoginUser().getUid());
		mParameters.add("key", MainApp.getLoginUser().getKey());

		mParameters.add("type", mType);// 类型
		mParameters.add("page", currentPage + "");// 页码
		mParameters.add("qid", "");// 问题id
		mParameters.add("pagesize", "20");// 每页条数
		Request(mParameters, "/Demand/myComment", 1);
	}

	/**************
	 * @FUNCTION:@用户重新登录
	 *********/
	private void againLogin() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. Login and the comment detail screen both use request code 1,
		// so either one returning "flags" as true triggers a reload.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:// 重新登录
				Boolean flags = data.getExtras().getBoolean("flags", false);
				if (flags) {
					// Routes the reset through the handler so that it runs in the same place as
					// the other list updates.
					mHandler.obtainMessage(2).sendToTarget();
				}
				break;
			}
			break;
		}
	}

	/**************
	 * @FUNCTION:@CallBack
	 *********/
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including later pages where Request never showed the dialog.
			hideDialog();
			switch (msg.what) {
			case 4096:// 我的评论
				// An empty page after page 1 means there is no more data, so pulling is turned off
				// and the existing rows are kept.
				if (currentPage > 1 && ValidationUtil.isNullOrEmpty(fetchedComments)) {
					Toast.makeText(mActivity, "数据加载完毕！", Toast.LENGTH_SHORT).show();
					mPullRefreshView.onRefreshComplete();
					mAdapter.notifyDataSetChanged();
					mPullRefreshView.setPullToRefreshEnabled(false);
					mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
				} else {
					// An empty first page clears any old rows and turns pulling off.
					if (ValidationUtil.isNullOrEmpty(fetchedComments)) {
						Toast.makeText(mActivity, "当前暂无评论信息！", Toast.LENGTH_SHORT).show();
						commentList.clear();
						mAdapter.notifyDataSetChanged();
						mPullRefreshView.setPullToRefreshEnabled(false);
						mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
					} else {
						for (int i = 0; i < fetchedComments.size(); i++) {
							commentList.add(fetchedComments.get(i));
						}
						// With a page size of 20, a page of 19 rows or fewer ends paging. A full
						// page of 20 keeps pulling on; if the next page is then empty, the
						// end-of-data branch above handles it.
						if (fetchedComments.size() < 19) {
							mPullRefreshView.setPullToRefreshEnabled(false);
							mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
						}
						mPullRefreshView.onRefreshComplete();
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 2:
				// Starts over after re-login and clears the old rows so they are not duplicated
				// when page 1 is appended again.
				currentPage = 1;
				commentList.clear();
				mAdapter.notifyDataSetChanged();
				loadInfo();
				break;
			case 3:
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				againLogin();
				break;
			// fail
			case 8192:
				// A status other than "1" or "0" undoes the page increment so the next pull
				// retries the same page. On page 1 the counter is left alone.
				if (currentPage > 1) {
					currentPage--;
					mPullRefreshView.onRefreshComplete();
				}
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				break;
			// Posted by Request when there is no network. It rolls the page back in the same way.
			case 12288:
				if (currentPage > 1) {
					currentPage--;
					mPullRefreshView.onRefreshComplete();
				}
				ToastUtils.showPromptException(mActivity);
				break;
			// Unlike the other failure cases, this one leaves currentPage and the refresh
			// indicator as they are.
			case 16384:
				ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
				break;
			case 20480:
				if (currentPage > 1) {
					currentPage--;
					mPullRefreshView.onRefreshComplete();
				}
				ToastUtils.showPromptFail(mActivity);
				break;
			}
		}
	};

	/**************
	 * @FUNCTION:@Request
	 * @param mCode
	 *********/
	private void Request(RequestParameters mParameters, String mUrl, final int mCode) {
		// A network type of 0 skips the request and reports the failure straight away.
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		} else {
			// The blocking dialog is shown only for the first page; later pages rely on the pull
			// indicator.
			if (currentPage == 1) {
				showDialog(mActivity, "加载中……");
			}
			HttpTools.addRequest(mActivity, mParameters, mUrl, mCode, new HttpTools.ResponseListener() {

				@Override
				public void onResponse(HttpResponseVO response, int code) {
					// The server's message, with "!" appended, is passed to the re-login and
					// failure toasts.
					String backMsg = response.getMsg() + "!";
					// Status "1" is success, "0" means the login has expired, and any other value
					// is shown as a failure message.
					if (response.getStatus().equals("1")) {
						if (!StringUtils.isEmpty(response.getData())) {
							// 我的评论
							Type type = new TypeToken<MyCommentBean>() {
							}.getType();
							Gson gson = new Gson();
							myCommentBean = gson.fromJson(response.getData(), type);
							fetchedComments = myCommentBean.getList();
							mHandler.obtainMessage(4096).sendToTarget();
						} else {
							// A successful response with empty data is treated as an empty page,
							// so the handler's end-of-data or no-comments branch decides what
							// happens.
							fetchedComments = null;
							mHandler.obtainMessage(4096).sendToTarget();
						}
					} else {
						if (response.getStatus().equals("0")) {
							mHandler.obtainMessage(3, backMsg).sendToTarget();
						} else {
							mHandler.obtainMessage(8192, backMsg).sendToTarget();
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError error, int code) {
					// Any Volley error is reported as 20480, which rolls the page back and shows a
					// generic failure prompt.
					mHandler.obtainMessage(20480).sendToTarget();
				}
			});
		}
	}

	/**************
	 * @FUNCTION:@item_click
	 *********/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions in the refreshable ListView are one higher than indices in commentList, so
		// position 1 maps to the first comment.
		String mQid = commentList.get(position - 1).getQid();
		Intent mIntent = new Intent(mActivity, UserCommentActivity.class);
		mIntent.putExtra("qid", mQid);
		// Shares request code 1 with login, so a detail screen returning RESULT_OK with "flags"
		// true reloads this list.
		startActivityForResult(mIntent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
