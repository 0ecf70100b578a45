/*
 * Comment panel for one question: on creation it fetches the first page of comments, shows the
 * title and total count, and lists the comments in an XListView whose pull-up loading fetches
 * further pages. Submitting a comment posts it on a worker thread and, on success, empties the
 * list and reloads from page 1. Every network result reaches the UI through mHandler. currentPage
 * is shared by the worker threads, onLoadMore and the handler, which rolls it back when a later
 * page fails.
 */
package com.welrira.subject.linearlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.subject.R;
import com.welrira.subject.adapter.UserCommentAdapter;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.bean.MyComment;
import com.welrira.subject.bean.MyCommentBean;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.BlockDialog;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.ValidationUtil;
import com.welrira.subject.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @ClassName: ExamComment 
 * @Description: TODO(答案评论) 
 *  
 */
public class ExamComment extends LinearLayout implements XListView.IXListViewListener {

	private Context mContext;
	
	private LinearLayout mLayout;
	
	private RelativeLayout mRelativeLayout;
	
	private TextView mTitle;
	
	private TextView showNum;
	
	private EditText mEditText;
	
	private Button mButton;
	
	private XListView mListview;
	
	private UserCommentAdapter mAdapter;
	
	private String mContent;
	
	private BlockDialog mBlockDialog;
	
	private BlockDialog mSubmitDialog;
	
	private MyCommentBean myCommentBean;
	
	/**
	 * The page most recently returned by the server, checked to decide whether more pages exist,
	 * while commentList accumulates every page shown.
	 */
	private List<MyComment> fetchedComments;
	
	private List<MyComment> commentList = new ArrayList<MyComment>();
	
	/**
	 * One-based page number of the latest request.
	 */
	private int currentPage = 1;
	
	private String mqid;
	
	/**
	 * 初始化各个布局组件
	 * 
	 * @param context
	 */
	public ExamComment(Context context,String qid) {
		super(context);
		mContext = context;
		mBlockDialog = new BlockDialog(mContext,"加载中……");
		mSubmitDialog = new BlockDialog(mContext,"提交中……");
		mqid = qid;
		initCompnents();
		addListener();
		// Components and listeners must exist before the first load because the handler touches
		// the list view and the adapter.
		loadInfo(true);
	}

	private void addListener() {
		mButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContent = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(mContent)) {
					mHandler.obtainMessage(8192, "提交的内容不能为空！").sendToTarget();
				} else {
					submitData();
				}
			}
		});
	}

	private void submitData(){
		mSubmitDialog.show();
		new Thread(){

			@Override
			public void run() {
				try {
					HttpResponseVO mResponseVO = HttpConnectedTools.addComment(mqid, mContent,"0");
					String backMsg = mResponseVO.getMsg() + "!";
					if (mResponseVO.getStatus().equals("1")) {
						mHandler.obtainMessage(2, backMsg).sendToTarget();
					} else {
						mHandler.obtainMessage(8192,backMsg).sendToTarget();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					mHandler.obtainMessage(16384).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.obtainMessage(16384).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.obtainMessage(16384).sendToTarget();
				}
			}
		}.start();
	}
	
	private void initCompnents() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.item_user_comment_lay, this, true);
		mLayout = (LinearLayout)findViewById(R.id.comment_content);
		mRelativeLayout = (RelativeLayout)findViewById(R.id.comment_show_people);
		mTitle = (TextView) findViewById(R.id.comment_title);
		showNum = (TextView)findViewById(R.id.comment_show_num);
		mEditText = (EditText) findViewById(R.id.feed_edit);
		mButton = (Button) findViewById(R.id.send_message);
		mListview = (XListView) findViewById(R.id.message_lst);
		mListview.setDividerHeight(0);
		mListview.setXListViewListener(this);
		mListview.setPullLoadEnable(false);
		if(mAdapter == null){
			// The adapter is created with fetchedComments, still null at this point, and then
			// pointed at commentList, the list the handler appends to.
			mAdapter = new UserCommentAdapter(mContext, fetchedComments);
		}
		mAdapter.setData(commentList);
		mListview.setAdapter(mAdapter);
	}

	private void loadInfo(final boolean showLoading) {
		if (GetSystemInfo.getNetWorkType(mContext) == 0) {
			// Without a network the message still carries currentPage in arg1, so a failed load of
			// page 2 or later is rolled back by the handler like a failed request.
			mHandler.obtainMessage(12288, currentPage, 0).sendToTarget();
		} else {
			if(currentPage == 1){
				// The blocking dialog appears only for the first page; later pages rely on the
				// list's load-more footer.
				if (showLoading) {
					mBlockDialog.show();
				}
			}
			new Thread() {

				@Override
				public void run() {
					try {
						myCommentBean = HttpConnectedTools.getExamComment(currentPage + "","5","2",mqid);
						fetchedComments = myCommentBean.getList();
						mHandler.obtainMessage(4096).sendToTarget();
					} catch (NullPointerException e) {
						e.printStackTrace();
						// Failures send currentPage as arg1 while success (4096) sends arg1 0, so
						// only failures trigger the rollback in the handler.
						mHandler.obtainMessage(16384, currentPage, 0).sendToTarget();
					} catch (IOException e) {
						e.printStackTrace();
						mHandler.obtainMessage(16384, currentPage, 0).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.obtainMessage(16384, currentPage, 0).sendToTarget();
					}
				}
			}.start();
		}
	}
	
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mBlockDialog.cancel();
			mSubmitDialog.cancel();
			// Example: onLoadMore raises currentPage from 1 to 2; if that request fails arg1 is 2,
			// so currentPage goes back to 1 and the next pull retries page 2. A failed first page
			// has arg1 1 and leaves it unchanged.
			if (msg.arg1 > 1) {// 加载更多失败，退回当前页
				currentPage--;
				mListview.stopLoadMore();
			}
			switch (msg.what) {
			case 4096:
				setData();
				// An empty page after the first means the end was reached; an empty first page
				// means there are no comments yet. Both turn off pull-up loading.
				if (currentPage > 1 && ValidationUtil.isNullOrEmpty(fetchedComments)) {
					Toast.makeText(mContext, "数据加载完毕！", Toast.LENGTH_SHORT).show();
					mListview.setPullLoadEnable(false);
					mAdapter.notifyDataSetChanged();
				} else if (ValidationUtil.isNullOrEmpty(fetchedComments)) {
					Toast.makeText(mContext, "当前暂无用户评论！", Toast.LENGTH_SHORT).show();
					mListview.stopLoadMore();
					mListview.setPullLoadEnable(false);
				} else {
					for (int i = 0; i < fetchedComments.size(); i++) {
						commentList.add(fetchedComments.get(i));
					}
					// A page with fewer than 4 comments is taken as the last one: 3 returned turns
					// pull-up loading off, 5 turns it on.
					if (fetchedComments.size() < 4) {
						mListview.setPullLoadEnable(false);
					} else {
						mListview.setPullLoadEnable(true);
					}
					mAdapter.notifyDataSetChanged();
					mListview.stopLoadMore();
				}
				break;
			case 8192:
				ToastUtils.showPromptAlertShort(mContext, msg.obj + "");
				break;
			case 20480:
				ToastUtils.showPromptFail(mContext);
				break;
			case 12288:
				ToastUtils.showPromptException(mContext);
				break;
			case 16384:
				ToastUtils.showPromptErrorShort(mContext,"网路连接超时！");
				break;
			case 2:
				// Code 2 is a successful submission: the input is cleared, the list emptied and
				// page 1 reloaded without the blocking dialog.
				mEditText.setText("");
				currentPage = 1;
				commentList.clear();
				mAdapter.notifyDataSetChanged();
				loadInfo(false);
				ToastUtils.showPromptOkShort(mContext, msg.obj+ "");
				break;
			default:
				break;
			}
		}
	};
	
	private void setData(){
		// Title and content area are filled only for the first page; the count text is refreshed
		// on every successful load.
		if(currentPage == 1){
			mTitle.setText(myCommentBean.getTitle());
			mLayout.setVisibility(View.VISIBLE);
		}
		mRelativeLayout.setVisibility(View.VISIBLE);
		showNum.setText("共" + myCommentBean.getCount() + "条");
	}
	
	/**
	 * Pull-down refresh does nothing; only loading more is handled.
	 */
	@Override
	public void onRefresh() {}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request and rolled back by the handler if the request
		// fails.
		currentPage++;
		loadInfo(true);
	}
}
