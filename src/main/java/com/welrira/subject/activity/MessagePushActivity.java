/*
 * Shows the logged-in user's pushed messages as a paged list that grows by one page per pull
 * gesture, and opens a message's URL in a content screen when its row is tapped. loadInfo sends
 * uid, key and currentPage to "/Demand/pushMsg". The Volley callback parses the reply and posts a
 * code to mHandler, which makes every UI change on the main thread. Each page is appended to
 * messageList, and pulling is switched off once a page looks like the last one. currentPage is
 * shared state: the pull listener raises it before a request, and the failure codes lower it
 * again. A status of "0" sends the user to LoginActivity, and a successful return from there
 * reloads the current page.
 */
package com.welrira.subject.activity;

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
import com.welrira.subject.adapter.MessagePushAdapter;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.bean.MessagePush;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.ValidationUtil;
import com.welrira.subject.volley.HttpTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessagePushActivity extends BaseRightActivity implements AdapterView.OnItemClickListener {
	private ImageView mImageViewLeft;
    private PullToRefreshListView mPullRefreshView;
	private ListView mListView;
	private MessagePushAdapter mAdapter;
	/**
	 * 1-based page number sent to the server. A pull raises it before the request, and a failed
	 * request lowers it again, so the next pull asks for the same page.
	 */
	private int currentPage = 1;
	/**
	 * Items from the latest reply only, or null when the reply had no data; the 4096 case copies
	 * them into messageList.
	 */
	private List<MessagePush> fetchedMessages;
	/**
	 * Every item loaded so far, across all pages and in page order; row clicks index into this
	 * list.
	 */
	private List<MessagePush> messageList = new ArrayList<MessagePush>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_push);

		initComponent();
		addListener();
		loadInfo();
	}

	private void initComponent() {
		setHeader("消息推送");
		mImageViewLeft = setupBackLeftBtn();
		mImageViewLeft.setVisibility(View.VISIBLE);
		mPullRefreshView = (PullToRefreshListView) findViewById(R.id.message_lst);
		mListView = mPullRefreshView.getRefreshableView();
		if (mAdapter == null) {
			mAdapter = new MessagePushAdapter(mActivity, fetchedMessages);
		}
		// Handlers append to messageList and then call notifyDataSetChanged, which is how new
		// pages reach the screen.
		mAdapter.setData(messageList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	private void addListener() {
		mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            	// Example: while page 1 is shown, a pull sets currentPage to 2 and requests page
            	// 2.
            	currentPage = currentPage + 1;
            	loadInfo();
            }

        });
	}
	
	private void loadInfo(){
		RequestParameters mParameters = new RequestParameters();
		mParameters.add("uid", MainApp.getLoginUser().getUid());
		mParameters.add("key", MainApp.getLoginUser().getKey());
		mParameters.add("page", currentPage+"");
		String mUrl = "/Demand/pushMsg";
		Request(mParameters, mUrl, 1);
	}
	
	/**
	 * Request code 1; the login result comes back through onActivityResult.
	 */
	private void againLogin(){
		Intent intent = new Intent(mActivity, LoginActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with "flags" true reloads. Code 2 reruns loadInfo with currentPage
		// unchanged.
		if(resultCode == RESULT_OK){
			Boolean flages = data.getExtras().getBoolean("flags", false);
			if(flages){
				mHandler.obtainMessage(2).sendToTarget();
			}
		}
	}

	private void Request(RequestParameters mParameters, String mUrl, final int mCode) {

		// Network type 0 counts as offline: no request is sent, and code 12288 is posted instead.
		if(GetSystemInfo.getNetWorkType(mActivity) == 0){
			mHandler.obtainMessage(12288).sendToTarget();
		}else{
			
				// The dialog appears only for page 1, because later pages show the pull indicator.
				// handleMessage hides the dialog whatever code arrives.
				if(currentPage == 1){
					showDialog(mActivity, "加载中……");
				}
				
			HttpTools.addRequest(mActivity, mParameters, mUrl, mCode, new HttpTools.ResponseListener() {

				@Override
				public void onResponse(HttpResponseVO response, int code) {
					String backMsg = response.getMsg() + "!";
					// Status "1" carries data, "0" leads back to the login screen, and any other
					// status shows the server message with "!" appended.
					if(response.getStatus().equals("1")){
						if(!StringUtils.isEmpty(response.getData())){
							// The anonymous TypeToken subclass keeps the generic element type, so
							// Gson builds a List of MessagePush and not of plain maps.
							Type type = new TypeToken<List<MessagePush>>() {}.getType();
							Gson gson = new Gson();
							fetchedMessages = gson.fromJson(response.getData(), type);
							mHandler.obtainMessage(4096).sendToTarget();
						}else{
							fetchedMessages = null;
							mHandler.obtainMessage(4096).sendToTarget();
						}
					}else if(response.getStatus().equals("0")){
						mHandler.obtainMessage(3, backMsg).sendToTarget();
					}else{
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the pull-to-refresh list counts its header as row 0
		String aUrl = messageList.get(position-1).getUrl();
		Intent mIntent = new Intent(mActivity, EverydayChoicenessContentActivity.class);
		mIntent.putExtra("url", aUrl);
		mIntent.putExtra("mType", "3");
		mIntent.putExtra("title", messageList.get(position-1).getTitle());
		startActivity(mIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	/**
	 * The field initializer runs on the main thread, so this Handler runs its cases there. Each
	 * case first hides the loading dialog.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			switch (msg.what) {
			case 2:
				loadInfo();
				break;
			case 3:
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				againLogin();
				break;
			case 4096:
				// Past page 1, an empty reply means there are no more pages: the user is told, the
				// pull spinner stops, and further pulls are disabled.
				if(currentPage > 1 && ValidationUtil.isNullOrEmpty(fetchedMessages)){
					Toast.makeText(mActivity, "数据加载完毕！", Toast.LENGTH_SHORT).show();
					mPullRefreshView.onRefreshComplete();
					mAdapter.notifyDataSetChanged();
					mPullRefreshView.setPullToRefreshEnabled(false);
					mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
				}else{
					// An empty first page clears the list so that no earlier items stay on screen.
					if(ValidationUtil.isNullOrEmpty(fetchedMessages)){
						Toast.makeText(mActivity, "当前暂无消息推送！", Toast.LENGTH_SHORT).show();
						messageList.clear();
						mAdapter.notifyDataSetChanged();
						mPullRefreshView.setPullToRefreshEnabled(false);
						mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
					}else{
						for(int i = 0; i < fetchedMessages.size(); i++){
							messageList.add(fetchedMessages.get(i));
						}
						// A page with fewer than 9 items counts as the last one. A reply of 5
						// items is appended and then disables pulling, while a reply of 9 or more
						// leaves pulling on.
						if(fetchedMessages.size() < 9){
							mPullRefreshView.setPullToRefreshEnabled(false);
							mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
						}
						mPullRefreshView.onRefreshComplete();
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 8192:
				// Rolling back the page makes the next pull retry it. Only pulls raise currentPage
				// above 1, so only then is there a spinner to stop.
				if (currentPage > 1) {
					currentPage--;
					mPullRefreshView.onRefreshComplete();
				}
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				break;
			case 12288:
				if (currentPage > 1) {
					currentPage--;
					mPullRefreshView.onRefreshComplete();
				}
				ToastUtils.showPromptException(mActivity);
				break;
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
}
