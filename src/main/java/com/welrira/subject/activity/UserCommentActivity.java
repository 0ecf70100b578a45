/*
 * Shows a paged list of user comments for the item whose id arrives as the "qid" extra, and lets
 * the user post a new comment. onCreate reads the extra, builds the views, wires the listeners and
 * requests page 1. Each response is parsed in the network callback into myCommentBean and
 * fetchedComments, then posted as message 4096 to mHandler, which appends the page to commentList
 * and decides whether pulling up may load more. Posting runs on a background thread; on success it
 * posts message 1, which resets paging, clears the list, sets commented and reloads. Every handler
 * message first hides any progress dialog.
 */
package com.welrira.subject.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.adapter.UserCommentAdapter;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.bean.MyComment;
import com.welrira.subject.bean.MyCommentBean;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.ValidationUtil;
import com.welrira.subject.volley.HttpTools;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 用户评论
 */
public class UserCommentActivity extends BaseRightActivity {
	private ListView mListView;
	private Button mButton;
	private EditText mEditText;
	private String mqid, mContent;
	/**
	 * Page number sent to the server. Pulling up increments it before loading, and a successful
	 * post resets it to 1.
	 */
	private int currentPage = 1;
	private List<MyComment> commentList = new ArrayList<MyComment>();//评论列表
	/**
	 * Holds only the most recent page returned by the server, while commentList accumulates items
	 * across pages.
	 */
	private List<MyComment> fetchedComments;
	private MyCommentBean myCommentBean;
	private PullToRefreshListView mPullRefreshView;
	private UserCommentAdapter mAdapter;
	private ImageView mImageViewLeft,mImageViewRight;
	/**
	 * Set once a post succeeds. It suppresses the loading dialog for the reload in Request, and it
	 * makes leaving this screen set a result.
	 */
	private boolean commented = false;
	private AQuery mAQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_comment);
		getIntentData();
		initComponent();
		addListener();
		loadInfo();
	}

	private void getIntentData() {
		mqid = getIntent().getStringExtra("qid");
	}

	/**
	 * Sends the login user's uid and key with the current page at five items per page; the parsed
	 * reply reaches mHandler as message 4096.
	 */
	private void loadInfo() {
		RequestParameters mParameters = new RequestParameters();
		mParameters.add("uid", MainApp.getLoginUser().getUid());
		mParameters.add("key", MainApp.getLoginUser().getKey());
		mParameters.add("type", "2");
		mParameters.add("page", ""+currentPage);
		mParameters.add("pagesize", "5");
		mParameters.add("qid", mqid);
		Request(mParameters, "/Demand/myComment", 1);
	}

	private void initComponent() {
		setHeader("用户评论");
		mAQuery = new AQuery(mActivity);
		mImageViewLeft = setupBackLeftBtn();
		mImageViewRight = setupBackRightBtn();
		mImageViewLeft.setVisibility(View.VISIBLE);
		mImageViewRight.setVisibility(View.VISIBLE);
		mButton = (Button) findViewById(R.id.send_message);
		mEditText = (EditText) findViewById(R.id.feed_edit);
		mPullRefreshView = (PullToRefreshListView) findViewById(R.id.message_lst);
		mListView = mPullRefreshView.getRefreshableView();
		// fetchedComments is still null here; the adapter is then given commentList, which the
		// handler fills and notifies.
		if (mAdapter == null) {
			mAdapter = new UserCommentAdapter(mActivity, fetchedComments);
		}
		mAdapter.setData(commentList);
		mListView.setAdapter(mAdapter);
	}

	private void addListener() {
		mImageViewRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The right button jumps back to MainActivity, clearing the activities above it,
				// and closes this screen without setting a result.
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
				// The page number advances before the request, so after page 1 the next pull-up
				// asks for page 2.
				currentPage++;
				loadInfo();
			}
		});
		mImageViewLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before finish only when a comment was posted, so the caller
				// learns whether anything changed.
				if (commented) {
					ActivityResult();
				}
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 评论
				mContent = mEditText.getText().toString().trim();
				// Text that is empty after trimming is rejected through message 8192 without any
				// network call.
				if (TextUtils.isEmpty(mContent)) {
					mHandler.obtainMessage(8192, "提交的内容不能为空！").sendToTarget();
				} else {
					showDialog(mActivity, "提交中……");
					new Thread() {
						public void run() {
							try {
								// Status "1" posts message 1; any other status shows the server
								// message with "!" appended. Null, IO and JSON failures post
								// 20480, which hides the dialog and shows a failure prompt.
								HttpResponseVO mResponseVO = HttpConnectedTools.submitUserComment(mqid, mContent, "0");
								String backMsg = mResponseVO.getMsg() + "!";
								if (mResponseVO.getStatus().equals("1")) {
									mHandler.obtainMessage(1, backMsg).sendToTarget();
								} else {
									mHandler.obtainMessage(8192, backMsg).sendToTarget();
								}
							} catch (NullPointerException e) {
								e.printStackTrace();
								mHandler.obtainMessage(20480).sendToTarget();
							} catch (IOException e) {
								e.printStackTrace();
								mHandler.obtainMessage(20480).sendToTarget();
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.obtainMessage(20480).sendToTarget();
							}
						};
					}.start();
				}
			}
		});
	}
	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// The back key mirrors the left button: it sets the result if a comment was posted,
		// finishes with the slide animation and consumes the event. Other keys go to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (commented) {
				ActivityResult();
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void ActivityResult(){
		Intent mIntent = new Intent();
		// The caller receives RESULT_OK with the boolean "flags" set to true.
		mIntent.putExtra("flags", true);
		setResult(RESULT_OK, mIntent);
	}

	private void setData() {
		mAQuery.id(R.id.user_comment_lay).visibility(View.VISIBLE);
		mAQuery.id(R.id.comment_title).text(myCommentBean.getTitle());
		// The total count "共N条" is shown only when the latest page had items, so an empty final
		// page hides it again.
		if (fetchedComments != null && fetchedComments.size() > 0) {
			mAQuery.id(R.id.comment_show_people).visibility(View.VISIBLE);
			mAQuery.id(R.id.comment_show_num).text("共"+myCommentBean.getCount()+"条");
		} else {
			mAQuery.id(R.id.comment_show_people).visibility(View.GONE);
		}
	}

	/**
	 * 请求服务器
	 */
	private void Request(RequestParameters mParameters, String mUrl, final int mCode) {
		// A network type of 0 is treated as no connection and reported through message 12288
		// without sending anything.
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		} else {
			// The loading dialog appears only for the first-page fetch before any post. The post
			// path shows its own dialog, which message 1 hides before reloading.
			if (currentPage == 1 && mCode == 1 && !commented) {
				showDialog(mActivity, "加载中……");
			}
			HttpTools.addRequest(mActivity, mParameters, mUrl, mCode, new HttpTools.ResponseListener() {
				@Override
				public void onResponse(HttpResponseVO response, int code) {
					String backMsg = response.getMsg() + "!";
					if (response.getStatus().equals("1")) {
						// An empty data field with status "1" posts no message and leaves the list
						// unchanged.
						if (!StringUtils.isEmpty(response.getData())) {
							Type type = new TypeToken<MyCommentBean>() {
							}.getType();
							Gson gson = new Gson();
							// These fields are written in the network callback and read by
							// mHandler when it handles 4096.
							myCommentBean = gson.fromJson(response.getData(), type);
							fetchedComments = myCommentBean.getList();
							mHandler.obtainMessage(4096).sendToTarget();
						}
					} else {
						mHandler.obtainMessage(8192, backMsg).sendToTarget();
					}
				}

				@Override
				public void onErrorResponse(VolleyError erro, int code) {
					mHandler.obtainMessage(20480).sendToTarget();
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			switch (msg.what) {
			case 1:
				// After a successful post, paging restarts at page 1 and the accumulated list is
				// cleared, so the reload shows fresh pages that include the new comment.
				currentPage = 1;
				commentList.clear();
				mAdapter.notifyDataSetChanged();
				commented = true;
				loadInfo();
				break;
			case 4096:
				setData();
				// An empty page after page 1 marks the end: for example, if page 3 returns no
				// items, a done toast appears and pulling up is disabled.
				if (currentPage > 1 && ValidationUtil.isNullOrEmpty(fetchedComments)) {
					Toast.makeText(mActivity, "数据加载完毕！", Toast.LENGTH_SHORT).show();
					mPullRefreshView.onRefreshComplete();
					mAdapter.notifyDataSetChanged();
					mPullRefreshView.setPullToRefreshEnabled(false);
					mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
				} else {
					// An empty first page means there are no comments, so the list is cleared and
					// pulling up is disabled.
					if (ValidationUtil.isNullOrEmpty(fetchedComments)) {
						Toast.makeText(mActivity, "当前暂无用户评论！", Toast.LENGTH_SHORT).show();
						commentList.clear();
						mAdapter.notifyDataSetChanged();
						mPullRefreshView.setPullToRefreshEnabled(false);
						mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
					} else {
						for (int i = 0; i < fetchedComments.size(); i++) {
							commentList.add(fetchedComments.get(i));
						}
						// Although the page size is 5, a page with fewer than 4 items counts as
						// the last. Three items on page 2 disables pulling, while 4 or 5 items
						// keep pull-from-end enabled.
						if (fetchedComments.size() < 4) {
							mPullRefreshView.setPullToRefreshEnabled(false);
							mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
						} else {
							mPullRefreshView.setPullToRefreshEnabled(true);
							mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							mPullRefreshView.setPullToRefreshOverScrollEnabled(true);
						}
						mPullRefreshView.onRefreshComplete();
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 8192:
				// msg.obj carries either a server message or the empty-content warning.
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				break;
			case 12288:
				ToastUtils.showPromptException(mActivity);
				break;
			case 20480:
				ToastUtils.showPromptFail(mActivity);
				break;
			case 16384:
				ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
				break;
			}
		};
	};
}
