/*
 * Shows a paged ranking list in a pull-to-refresh list. onCreate builds the views and listeners
 * and requests page 1, and each pull raises currentPage and requests the next page of 20 rows.
 * Request sends the query through HttpTools, parses the reply into mRankings in the callback, and
 * posts a message code to mHandler. The handler then appends the rows to mAllRankings, rolls the
 * page back on failure, or turns pulling off once a page comes back short or empty. A status of
 * "0" opens LoginActivity for a result, and a RESULT_OK with the "flags" extra reloads the current
 * page.
 */
package com.welrira.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.welrira.subject.adapter.ExaminationTestOverAdapter;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.bean.Ranking;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.ValidationUtil;
import com.welrira.subject.volley.HttpTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RankingListActivity extends BaseRightActivity {
	private ExaminationTestOverAdapter mAdapter;
	private List<Ranking> mRankings;
	/**
	 * Holds every page received so far. The adapter is bound to this same list, so appending and
	 * calling notifyDataSetChanged is how new rows appear.
	 */
	private List<Ranking> mAllRankings = new ArrayList<Ranking>();
	private PullToRefreshListView mPullRefreshView;
	private ListView mListView;
	private ImageView mImageViewLeft, mImageViewRight;
	/**
	 * One-based page number sent to the server. It is raised before a pull sends its request and
	 * lowered again when that request fails, so it names the last page asked for.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_list);
		initComponent();
		addListener();
		loadInfo();
	}

	/**
	 * Requires MainApp.getLoginUser() to return a user, since its uid and key go into every page
	 * request.
	 */
	private void loadInfo() {
		RequestParameters mParameters = new RequestParameters();
		mParameters.add("uid", MainApp.getLoginUser().getUid());
		mParameters.add("key", MainApp.getLoginUser().getKey());
		mParameters.add("page", currentPage + "");
		mParameters.add("pagesize", "20");
		Request(mParameters, "/Demand/Top", 1);
	}

	private void initComponent() {
		setHeader("排行榜");
		mImageViewLeft = setupBackLeftBtn();
		mImageViewRight = setupBackRightBtn();
		mImageViewLeft.setVisibility(View.VISIBLE);
		mImageViewRight.setVisibility(View.VISIBLE);
		mPullRefreshView = (PullToRefreshListView) findViewById(R.id.message_lst);
		mListView = mPullRefreshView.getRefreshableView();

		// mRankings is still null here, so setData right after switches the adapter onto
		// mAllRankings.
		if (mAdapter == null) {
			mAdapter = new ExaminationTestOverAdapter(mActivity, mRankings);
		}
		mAdapter.setData(mAllRankings);
		mListView.setAdapter(mAdapter);
	}

	private void addListener() {
		mImageViewRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull loads the next page instead of reloading the first: after page 1 has
				// loaded, a pull requests page 2.
				currentPage = currentPage + 1;
				loadInfo();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Expects a non-null data Intent with extras whenever the result is RESULT_OK.
		switch (resultCode) {
		case RESULT_OK:
			Boolean flages = data.getExtras().getBoolean("flags", false);
			if (flages) {
				// logged in again: reload the list
				mHandler.obtainMessage(2).sendToTarget();
			}
			break;

		default:
			break;
		}
	}

	private void againLogin() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		// onActivityResult switches only on resultCode, so request code 1 is never checked there.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void Request(RequestParameters mParameters, String mUrl, int mCode) {
		// When getNetWorkType returns 0, no request is sent and 12288 is posted instead.
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		} else {
			// The dialog is shown only for the first page, and later pages rely on the pull
			// indicator. The handler calls hideDialog for every message either way.
			if (currentPage == 1) {
				showDialog(mActivity, "加载中……");
			}
			HttpTools.addRequest(mActivity, mParameters, mUrl, mCode, new HttpTools.ResponseListener() {
				@Override
				public void onResponse(HttpResponseVO response, int code) {
					String backMsg = response.getMsg() + "!";
					Log.i("appdev", "换回的信息" + backMsg);
					if (response.getStatus().equals("1")) {
						// Status "1" with empty data sets mRankings to null. Both branches post
						// 4096, and the handler then tells "no more pages" from "no rankings at
						// all" by currentPage.
						if (!StringUtils.isEmpty(response.getData())) {
							Type type = new TypeToken<List<Ranking>>() {
							}.getType();
							Gson gson = new Gson();
							mRankings = gson.fromJson(response.getData(), type);
							mHandler.obtainMessage(4096).sendToTarget();
						} else {
							mRankings = null;
							mHandler.obtainMessage(4096).sendToTarget();
						}
					} else if (response.getStatus().equals("0")) {
						mHandler.obtainMessage(3, backMsg).sendToTarget();
					} else {
						mHandler.obtainMessage(8192, backMsg).sendToTarget();
					}
				}

				@Override
				public void onErrorResponse(VolleyError erro, int code) {
					// Transport-level failures are posted as 20480, separate from errors the
					// server reports.
					mHandler.obtainMessage(20480).sendToTarget();
				}
			});
		}
	}

	/**
	 * Created on the main thread while the activity is built, so every result is applied to the
	 * views on the UI thread. hideDialog runs first for every message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			switch (msg.what) {
			case 8192:
				if (mPullRefreshView.isRefreshing()) {// 加载下一页失败：页码退回，结束刷新
					currentPage = currentPage - 1;
					mPullRefreshView.onRefreshComplete();
				}
				// After a server-reported failure, pulling is switched off, so the user cannot
				// retry from this screen.
				mPullRefreshView.setPullToRefreshEnabled(false);
				mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				break;
			case 4096:
				// An empty page after the first shows an end-of-data toast, keeps the rows and
				// disables pulling. An empty first page clears the list and also disables pulling.
				if (currentPage > 1 && ValidationUtil.isNullOrEmpty(mRankings)) {
					Toast.makeText(mActivity, "数据加载完毕！", Toast.LENGTH_SHORT).show();
					mPullRefreshView.onRefreshComplete();
					mAdapter.notifyDataSetChanged();
					mPullRefreshView.setPullToRefreshEnabled(false);
					mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
				} else if (ValidationUtil.isNullOrEmpty(mRankings)) {
					Toast.makeText(mActivity, "当前暂无排行榜信息！", Toast.LENGTH_SHORT).show();
					mAllRankings.clear();
					mAdapter.notifyDataSetChanged();
					mPullRefreshView.setPullToRefreshEnabled(false);
					mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
				} else {
					for (int i = 0; i < mRankings.size(); i++) {
						mAllRankings.add(mRankings.get(i));
					}
					// A page with fewer than 19 rows is treated as the last one. For example, 15
					// rows disables further pulls, while 19 or 20 rows keep pulling on.
					if (mRankings.size() < 19) {
						mPullRefreshView.setPullToRefreshEnabled(false);
						mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
					}
					mPullRefreshView.onRefreshComplete();
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 3:
				// A status of "0" sends the user to log in. The page is reloaded through message 2
				// once onActivityResult sees the flag.
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				againLogin();
				break;
			case 12288:
				if (mPullRefreshView.isRefreshing()) {
					currentPage = currentPage - 1;
					mPullRefreshView.onRefreshComplete();
				}
				ToastUtils.showPromptException(mActivity);
				break;
			case 2:
				// Reloads currentPage unchanged, so the page that failed is the one requested
				// again.
				loadInfo();
				break;
			case 16384:
				mPullRefreshView.setPullToRefreshEnabled(false);
				mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
				ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
				break;
			case 20480:
				// Same rollback as for 12288, but pulling is also switched off afterwards.
				if (mPullRefreshView.isRefreshing()) {
					currentPage = currentPage - 1;
					mPullRefreshView.onRefreshComplete();
				}
				mPullRefreshView.setPullToRefreshEnabled(false);
				mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
				ToastUtils.showPromptFail(mActivity);
				break;
			default:
				break;
			}
		}
	};

}
