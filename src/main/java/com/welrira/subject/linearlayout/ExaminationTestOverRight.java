/*
 * Shows a paged list of exam rankings in an XListView. Each page is fetched on a worker thread
 * using currentPage, and the parsed rows go into mRankings. The UI-thread mHandler then appends
 * them to mAllRankings, the list the adapter displays, and decides whether load-more stays
 * enabled. onLoadMore advances the page and fetches again, a failed fetch rolls the page back, and
 * pull-to-refresh does nothing.
 */
package com.welrira.subject.linearlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrira.subject.R;
import com.welrira.subject.adapter.ExaminationTestOverAdapter;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.bean.Ranking;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.BlockDialog;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.ValidationUtil;
import com.welrira.subject.view.XListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ExaminationTestOverRight extends LinearLayout  implements XListView.IXListViewListener {

	private XListView mListview;

	private Context mContext;

	private BlockDialog mBlockDialog;

	/**
	 * Latest fetched page, set on the worker thread and read by mHandler; it is null when the
	 * server sent no data.
	 */
	private List<Ranking> mRankings;
	
	/**
	 * 1-based page number sent to the server; onLoadMore raises it, and a failed load lowers it
	 * again.
	 */
	private int  currentPage = 1;

	private ExaminationTestOverAdapter mAdapter;
	
	/**
	 * Backing list shown by the adapter; pages are appended to it and it is never replaced.
	 */
	private List<Ranking> mAllRankings = new ArrayList<Ranking>();

	public ExaminationTestOverRight(Context context) {
		super(context);
		
		mContext = context;

		initCompnents();

	}

	private void initCompnents() {

		String infService = Context.LAYOUT_INFLATER_SERVICE;

		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				infService);

		li.inflate(R.layout.item_test_over_right, this, true);

		mBlockDialog = new BlockDialog(mContext, "加载中……");
		
		mListview = (XListView) findViewById(R.id.message_lst);

		mListview.setDividerHeight(0);

		mListview.setXListViewListener(this);

		// Load-more stays off until a first page of rows arrives.
		mListview.setPullLoadEnable(false);
		
		if (mAdapter == null) {
			mAdapter = new ExaminationTestOverAdapter(mContext, mRankings);
		}
		

		// The adapter points at mAllRankings, so later appends plus notifyDataSetChanged show the
		// new rows without a new adapter.
		mAdapter.setData(mAllRankings);
		
		//设置适配器
		mListview.setAdapter(mAdapter);

		
		loadInfo();
	}
	
	//数据加载
	private void loadInfo() {

		mBlockDialog.show();

		new Thread() {

			@Override
			public void run() {
				HttpResponseVO mResponseVO;

				try {

					mResponseVO = HttpConnectedTools
							.getExamRanking(currentPage+"");

					String backMsg = mResponseVO.getMsg() + "!";

					if (mResponseVO.getStatus().equals("1")) {

						if (!StringUtils.isEmpty(mResponseVO.getData())) {

							Type type = new TypeToken<List<Ranking>>() {
							}.getType();

							Gson gson = new Gson();

							mRankings = gson.fromJson(mResponseVO.getData(),
									type);

							mHandler.obtainMessage(4096)
									.sendToTarget();
						} else {
							// Empty data is still reported as success, with a null page, so
							// mHandler treats it as the end of the list.
							mRankings = null;
							mHandler.obtainMessage(4096).sendToTarget();
						}

					} else {

						mHandler.obtainMessage(8192, backMsg)
								.sendToTarget();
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
	
	//4096 请求成功，8192 服务端返回失败，16384 网络异常
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			 mBlockDialog.cancel();

			// Rollback example: if loading page 2 fails with 16384, currentPage drops back to 1
			// and the next onLoadMore asks for page 2 again.
			if (msg.what != 4096 && currentPage > 1) {// 加载更多失败，退回当前页
				currentPage--;
				mListview.stopLoadMore();
			}

			switch (msg.what) {
			case 4096:
				
				// A later page that comes back empty marks the end of the list, so load-more is
				// switched off.
				if ((currentPage > 1)
						&& (ValidationUtil.isNullOrEmpty(mRankings))) {
					Toast.makeText(mContext, "数据加载完毕！", Toast.LENGTH_SHORT)
							.show();
					mListview.setPullLoadEnable(false);
				
					mAdapter.notifyDataSetChanged();
					
				}else{
				// An empty first page leaves nothing to show, so load-more is disabled.
				if (ValidationUtil.isNullOrEmpty(mRankings)) {
					Toast.makeText(mContext, "当前暂无排行榜信息！",
							Toast.LENGTH_SHORT).show();

					mListview.stopLoadMore();
					
					mListview.setPullLoadEnable(false);

					break;
				}else{
			
					for(int n= 0;n<mRankings.size();n++){
						
						mAllRankings.add(mRankings.get(n));
						
					}
					
					// A page of 19 or more rows keeps load-more on; a page of 18 rows switches it
					// off as the last page.
					if(mRankings.size()<19){
					mListview.setPullLoadEnable(false);
					}
					else{
					mListview.setPullLoadEnable(true);
					}
				
				mAdapter.notifyDataSetChanged();
				
				mListview.stopLoadMore();
				
				}		                 
                }
				break;

			case 8192:
				ToastUtils.showPromptAlertShort(mContext, "" + msg.obj);
				break;

			case 12288:
				ToastUtils.showPromptException(mContext);
				break;

			case 16384:
				ToastUtils.showPromptErrorShort(mContext, "网路连接超时！");
				break;

			case 20480:
				ToastUtils.showPromptFail(mContext);
				break;
			}
		}
	};
	
	/**
	 * Pull-to-refresh has no action.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Incremented before loadInfo, which reads currentPage on its worker thread.
		currentPage++;

		loadInfo();
	}

}
