/*
 * Shows the logged-in user's wrong questions as a paged pull-to-refresh list, where each item can
 * be opened in a detail screen or deleted. Every server call goes through Request with a code: 1
 * loads a page and 2 deletes an item. The network callback stores the parsed page in
 * mWrongQuestions and posts a message to mHandler, which updates the list, paging state and
 * dialogs on the main thread. mAllWrongQuestions collects every loaded page and is the list the
 * adapter shows. A status of "0" opens the login screen, and a successful login reloads the
 * current page through message 4.
 */
package com.welrira.subject.activity;

import android.content.DialogInterface;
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
import com.welrira.subject.adapter.WrongQuestionAdapter;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.bean.WrongQuestion;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.DialogUtils;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.ValidationUtil;
import com.welrira.subject.volley.HttpTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WrongQuestionActivity extends BaseRightActivity{
	private ImageView mImageViewLeft;
	
	private PullToRefreshListView mPullRefreshView;
	private ListView mListView;
	private List<WrongQuestion> mWrongQuestions;
	private WrongQuestionAdapter mAdapter;
	
	/**
	 * The page number sent with each load; pulling increments it and a failed load during a
	 * refresh decrements it again.
	 */
	private int currentPage = 1;
	/**
	 * Accumulates all loaded pages; the adapter reads this list, so it is appended to or cleared
	 * rather than replaced.
	 */
	private List<WrongQuestion> mAllWrongQuestions = new ArrayList<WrongQuestion>();
	/**
	 * Id of the item chosen for deletion, kept until message 2 arrives so the handler knows which
	 * row to remove.
	 */
	private String mId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrong_question);
		initComponent();
		addListener();
		loadInfo();
		
	}

	private void initComponent() {
		setHeader("我的错题库");
		
		mImageViewLeft = setupBackLeftBtn();
		mImageViewLeft.setVisibility(View.VISIBLE);
		
		mPullRefreshView = (PullToRefreshListView) findViewById(R.id.message_lst);
		mListView = mPullRefreshView.getRefreshableView();
		// mWrongQuestions is still null here; setData then points the adapter at
		// mAllWrongQuestions, so later changes show after notifyDataSetChanged.
		if(mAdapter == null){
		mAdapter = new WrongQuestionAdapter(this, mWrongQuestions);
		}
		mAdapter.setData(mAllWrongQuestions);
		mListView.setAdapter(mAdapter);
	}

	private void addListener() {
		mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before loading; the 12288, 20480 and 8192 handlers undo
				// this if the load fails while refreshing.
				currentPage++;
				loadInfo();
			}
		});

	}

	private void loadInfo() {
		RequestParameters mParameters = new RequestParameters();
		mParameters.add("uid", MainApp.getLoginUser().getUid());
		mParameters.add("key", MainApp.getLoginUser().getKey());
		mParameters.add("page", currentPage + "");
		// With 20 items per page, the 4096 handler takes a shorter page as the last one.
		mParameters.add("pagesize", "20");
		Request(mParameters, "/Demand/myError", 1);
	}
	
	
	public void deletelWrong(String qid,String id){
		mId = id;
		// The question id is sent to the server, while the row id is used to find the entry to
		// remove locally.
		showAlertDialogChoose("提示", "确定要删除吗？","取消", "确定",qid,id);
	}
	
	public void lookDetails(WrongQuestion wrongQuestion) {
		Intent mIntent = new Intent(mActivity, WrongQuestionDetailActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable("wrongQuestion", wrongQuestion);
		mIntent.putExtras(extras);
		startActivity(mIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	public void showAlertDialogChoose(String title, String content,String leftBtnText, String rightBtnText,
			final String mQid, final String mId
			) {
		DialogUtils.showAlertDialogChoose(mActivity, title, content,
				leftBtnText, rightBtnText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the negative button goes on to deleting; the positive button just
						// closes the dialog.
						switch (which) {

						case DialogInterface.BUTTON_POSITIVE:
							dialog.dismiss();
							
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							deletelData(mQid,mId);
							break;

						}
					}
				});
	}
	

	private void deletelData(String mQid,String id) {
		RequestParameters mParameters = new RequestParameters();
		mParameters.add("uid", MainApp.getLoginUser().getUid());
		mParameters.add("key", MainApp.getLoginUser().getKey());
		mParameters.add("qid", mQid);
		mParameters.add("act", "del");
		mParameters.add("tpye", "2");
		Request(mParameters, "/Demand/checkCollect", 2);
		
		
	}
	
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Called for every message, so the loading or deleting dialog is closed whatever the
			// outcome.
			hideDialog();
			switch (msg.what) {
			case 2:
				hideDialog();
				// Removes the entry whose id matches mId saved by deletelWrong, then refreshes the
				// list.
				for (int i = 0; i < mAllWrongQuestions.size(); i++) {
					String id = mAllWrongQuestions.get(i).getId();
					if(mId.equals(id)){
						mAllWrongQuestions.remove(i);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 3:
				ToastUtils.showPromptAlertShort(
						mActivity, msg.obj + "");
				againLogin();
				break;
			case 4:
				loadInfo();
				break;

			case 4096:
				// Three outcomes: an empty later page means all data is loaded, an empty first
				// page means there are no items, otherwise the page is appended. In each case
				// pulling may be turned off.
				if (currentPage > 1 && ValidationUtil.isNullOrEmpty(mWrongQuestions)) {
					Toast.makeText(mActivity, "数据加载完毕！",Toast.LENGTH_SHORT).show();
					mPullRefreshView.onRefreshComplete();
					mAdapter.notifyDataSetChanged();
					mPullRefreshView.setPullToRefreshEnabled(false);
					mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
				} else if(ValidationUtil.isNullOrEmpty(mWrongQuestions)){
					Toast.makeText(mActivity, "当前暂无错题！",Toast.LENGTH_SHORT).show();
					mAllWrongQuestions.clear();
					mAdapter.notifyDataSetChanged();
					mPullRefreshView.setPullToRefreshEnabled(false);
					mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
				} else {
					
					for(int i = 0;i<mWrongQuestions.size();i++){	
	    				mAllWrongQuestions.add(mWrongQuestions.get(i));
	    			}
					
					// A full page of 20 keeps pulling on; a page of, say, 15 turns it off because
					// no further page is expected.
					if(mWrongQuestions.size()<19){
						mPullRefreshView.setPullToRefreshEnabled(false);
						mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
					}
					
					mPullRefreshView.onRefreshComplete();
					mAdapter.notifyDataSetChanged();
				}
				
				break;
			case 16384:
				ToastUtils.showPromptErrorShort(
						mActivity, "网路连接超时！");
				break;
			case 12288:
				if (mPullRefreshView.isRefreshing()) {// 加载下一页失败：页码退回，结束刷新
					currentPage--;
					mPullRefreshView.onRefreshComplete();
				}
				ToastUtils.showPromptException(mActivity);
				break;
			case 20480:
				if (mPullRefreshView.isRefreshing()) {
					currentPage--;
					mPullRefreshView.onRefreshComplete();
				}
				ToastUtils.showPromptFail(mActivity);
				break;
			case 8192:
				if (mPullRefreshView.isRefreshing()) {
					currentPage--;
					mPullRefreshView.onRefreshComplete();
				}
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				break;
			default:
				break;
			}

		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// LoginActivity returns a "flags" extra; when it is true the current page is requested
			// again.
			Boolean flages = data.getExtras().getBoolean("flags",false);
			if(flages){//可以再进行登陆
				mHandler.obtainMessage(4).sendToTarget();
			}
		}
		
	}
	
	private void againLogin() {
		Intent intent = new Intent(mActivity, LoginActivity.class); 
		 startActivityForResult(intent,1);
		 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	private void Request(RequestParameters mParameters, String mUrl,
			final int mCode) {
		// A network type of 0 reports the 12288 error without sending anything.
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
			return;
		}
		// The loading dialog is shown only for the first page; later pages rely on the
		// pull-to-refresh indicator.
		if(currentPage ==1 && mCode == 1)
		{
		showDialog(mActivity, "加载中……");
		}
		if(mCode == 2){
			showDialog(mActivity, "删除中……");
		}
		HttpTools.addRequest(mActivity, mParameters, mUrl, mCode,
				new HttpTools.ResponseListener() {
					@Override
					public void onResponse(HttpResponseVO response, int code) {
						String backMsg = response.getMsg() + "!";
						// 请求得到数据
						if (response.getStatus().equals("1")) {
							// Success with empty data is treated as an empty page: mWrongQuestions
							// is set to null and the 4096 handler decides what that means.
							if(code == 1 && !StringUtils.isEmpty(response.getData()))
							{
								Type type = new TypeToken<List<WrongQuestion>>() {
								}.getType();
								Gson gson = new Gson();
								mWrongQuestions = gson.fromJson(
										response.getData(), type);
								mHandler.obtainMessage(4096).sendToTarget();
								Log.i("toby", "我的错图"+response.getData().toString());
							}
							else if(code == 1){
								mWrongQuestions = null;
								mHandler.obtainMessage(4096).sendToTarget();
							}
							if(code == 2){
								mHandler.obtainMessage(2).sendToTarget();
							}
						}// 并未登录
						else if (response.getStatus().equals("0")) {
							mHandler.obtainMessage(3, backMsg)
									.sendToTarget();
						}// 其他状态
						else {
							mHandler.obtainMessage(8192, backMsg)
									.sendToTarget();
						}
					}

					@Override
					public void onErrorResponse(VolleyError erro, int code) {
						// Any transport error becomes message 20480, whether it came from a page
						// load or a delete.
						mHandler.obtainMessage(20480)
								.sendToTarget();
					}
				});
	}


	
	
}
