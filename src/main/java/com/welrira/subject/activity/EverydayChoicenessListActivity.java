/*
 * Lists course recommendations or daily picks page by page, filtered by a category and an optional
 * date. onCreate calls getCate (request code 1), whose parsed categories post GET_CATE, which
 * calls loadInfo (request code 2). The list reply posts COURSE_LIST, which appends the page to
 * recommendList. Network callbacks only parse JSON and post messages, and all list and view
 * changes happen in mHandler. Pull-to-refresh asks for the next page, while picking a category or
 * date posts MODIFY_DATA, which clears the list and reloads from page 1.
 */
package com.welrira.subject.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.adapter.CourseRecommendAdapter;
import com.welrira.subject.bean.CourseChoice;
import com.welrira.subject.bean.CourseRecommend;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.net.util.AsyncHttpRunner;
import com.welrira.subject.net.util.CommunRequestListener;
import com.welrira.subject.utils.DateActionSheetDialog;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.ValidationUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @说明 每日精选/课程推荐 列表页
 */
public class EverydayChoicenessListActivity extends BaseRightActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommunRequestListener {
	/**
	 * Filled by the code 1 reply; the category dialog opens only when this list is non-empty.
	 */
	private List<CourseChoice> mCourseChoices = new ArrayList<CourseChoice>();
	/**
	 * Rows shown by the adapter, accumulated across pages until MODIFY_DATA or an empty first page
	 * clears them.
	 */
	private List<CourseRecommend> recommendList = new ArrayList<CourseRecommend>();
	/**
	 * Holds only the latest page; each code 2 reply replaces it, and COURSE_LIST reads it.
	 */
	private List<CourseRecommend> fetchedRecommends;
	private ImageView mImageViewLeft;
	private DateActionSheetDialog dateActionSheet;
	private AQuery mAQuery;
	private PullToRefreshListView mPullRefreshView;
	private ListView mListView;
	private CourseRecommendAdapter mAdapter;
	/**
	 * mCid is the category sent with each request; a dialog choice replaces it, and "show all"
	 * restores the intent's value.
	 */
	private String mCid = "", mType = "";
	private int type = 0;
	/**
	 * Incremented before a next-page request and decremented when that request fails, so a retry
	 * asks for the same page.
	 */
	private int currentPage = 1;
	/**
	 * Sent as the "time" parameter; it stays "" until a date is picked and is reset to "" by "show
	 * all".
	 */
	private String nowDate = "";
	/**
	 * A single-thread executor runs requests one at a time in submission order; onDestroy shuts it
	 * down.
	 */
	private ExecutorService executorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everyday);

		getIntentData();
		initComponent();
		addListener();
		// getCate needs the executor and dialog set up in initComponent, so it runs last.
		getCate();
	}

	private void getIntentData() {
		mCid = this.getIntent().getStringExtra("mCid");
		mType = this.getIntent().getStringExtra("mType");
	}

	private void getCate() {
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		} else {
			showDialog(mActivity, "加载中……");
			RequestParameters mParameters = new RequestParameters();
			mParameters.add("uid", MainApp.getLoginUser().getUid());
			mParameters.add("key", MainApp.getLoginUser().getKey());
			mParameters.add("tid", "2");
			mParameters.add("cid", mCid);
			AsyncHttpRunner.request(executorService, "/Demand/getCate", mParameters, EverydayChoicenessListActivity.this, 1);
		}
	}

	private void initComponent() {

		// mType "1" gives type 2, and any other value gives type 1; the adapter and the empty-list
		// toast both use this value.
		if (mType.equals("1")) {
			setHeader("课程推荐");
			type = 2;
		} else {
			setHeader("每日精选");
			type = 1;
		}
		executorService = Executors.newSingleThreadExecutor();
		mAQuery = new AQuery(mActivity);

		mImageViewLeft = setupBackLeftBtn();

		mImageViewLeft.setVisibility(View.VISIBLE);

		mAQuery.id(R.id.choice_time_lay).clicked(this);
		mAQuery.id(R.id.choice_type_lay).clicked(this);

		mPullRefreshView = (PullToRefreshListView) findViewById(R.id.message_lst);
		mListView = mPullRefreshView.getRefreshableView();

		if (mAdapter == null) {
			// fetchedRecommends is still unset at this point; setData then gives the adapter
			// recommendList as its rows.
			mAdapter = new CourseRecommendAdapter(mActivity, type, fetchedRecommends);
		}
		mAdapter.setData(recommendList);
		mListView.setAdapter(mAdapter);

		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January's 0 becomes 1; today's date then replaces the
		// 1985-12-30 defaults used to seed the date sheet.
		currentMonth = c.get(Calendar.MONTH) + 1;
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		mListView.setOnItemClickListener(this);

		dateActionSheet = new DateActionSheetDialog(mActivity);  
		dateActionSheet.setNowDate(currentYear, currentMonth, currentDay);
		dateActionSheet.setOnDoneListener(new DateActionSheetDialog.OnDoneListener() {
			@Override
			public void onDone(int year, int month, int day) {
				// The picked date becomes both the label and the "time" filter, and MODIFY_DATA
				// reloads from page 1.
				nowDate = StringUtils.userBirthdayFormat(year, month, day);
				mAQuery.id(R.id.choice_time_text).text(nowDate);
				mHandler.obtainMessage(MODIFY_DATA).sendToTarget();
			}
		});
	}

	private void addListener() {

		// 刷新时加载下一页
		mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// If loadInfo fails, the failure cases in mHandler undo this increment.
				currentPage++;
				loadInfo();
			}
		});

	}
	
	private void loadInfo(){
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		} else {
			RequestParameters mParameters = new RequestParameters();
			mParameters.add("uid", MainApp.getLoginUser().getUid());
			mParameters.add("key", MainApp.getLoginUser().getKey());
			mParameters.add("cid", mCid);
			mParameters.add("page", currentPage + "");
			mParameters.add("time", nowDate);
			// The size of 12 must match the "< 12" test in COURSE_LIST, which detects the last
			// page.
			mParameters.add("pagesize", "12");
			AsyncHttpRunner.request(executorService, "/Demand/newList", mParameters, EverydayChoicenessListActivity.this, 2);
		}
	}

	/**
	 * These constants share one switch with the literal codes below, so every code must stay
	 * distinct.
	 */
	private static final int GET_CATE = 4096;
	private static final int MODIFY_DATA = 3;
	private static final int COURSE_LIST = 2;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case GET_CATE:
				loadInfo();
				break;
			case MODIFY_DATA:
				// Besides clearing the rows, this re-enables pull, which may have been turned off
				// after an earlier last page.
				recommendList.clear();
				mAdapter.notifyDataSetChanged();
				currentPage = 1;
				mPullRefreshView.setPullToRefreshEnabled(true);
				mPullRefreshView.setPullToRefreshOverScrollEnabled(true);
				loadInfo();
				break;
			case COURSE_LIST:

				hideDialog();
				// An empty page after the first means the end was reached. For example, page 3
				// returning [] shows the end toast and turns pull off.
				if (currentPage > 1 && ValidationUtil.isNullOrEmpty(fetchedRecommends)) {
					Toast.makeText(mActivity, "数据加载完毕！", Toast.LENGTH_SHORT).show();
					mPullRefreshView.onRefreshComplete();
					mAdapter.notifyDataSetChanged();
					mPullRefreshView.setPullToRefreshEnabled(false);
					mPullRefreshView.setPullToRefreshOverScrollEnabled(false);

				} else {
					if (!ValidationUtil.isNullOrEmpty(fetchedRecommends)) {
						for (int i = 0; i < fetchedRecommends.size(); i++) {
							recommendList.add(fetchedRecommends.get(i));
						}
						// A short page is the last one. For example, 7 rows are appended and pull
						// is disabled, so no empty page 2 is requested.
						if (fetchedRecommends.size() < 12) {// 小于下拉量时，隐藏下拉的底部
							mPullRefreshView.setPullToRefreshEnabled(false);
							mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
						}
						mPullRefreshView.onRefreshComplete();
						mAdapter.notifyDataSetChanged();
					} else {
						// Page 1 came back empty, so the toast matches the list type and the list
						// is cleared.
						if (type == 1) {
							Toast.makeText(mActivity, "当前暂无精选！", Toast.LENGTH_SHORT).show();
						} else if (type == 2) {
							Toast.makeText(mActivity, "当前暂无课程推荐！", Toast.LENGTH_SHORT).show();
						}
						recommendList.clear();
						mAdapter.notifyDataSetChanged();
						mPullRefreshView.setPullToRefreshEnabled(false);
						mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
					}

				}

				break;

			// Message 8192 carries a reply whose status is neither "1" nor "0", with the server
			// message plus "!".
			case 8192:
				hideDialog();
				if (currentPage > 1) {
					currentPage--;
					mPullRefreshView.onRefreshComplete();
				}
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				break;
			// A status "0" reply shows its message and then opens LoginActivity. A successful
			// return posts 5, which restarts from getCate.
			case 4:
				hideDialog();
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				againLogin();
				break;
			// Message 20480 comes from both onIOException and onError, and it rolls back the page
			// like the other failures.
			case 20480:
				hideDialog();
				if (currentPage > 1) {
					currentPage--;
					mPullRefreshView.onRefreshComplete();
				}
				ToastUtils.showPromptFail(mActivity);
				break;
			// Message 12288 is posted by getCate and loadInfo when getNetWorkType returns 0.
			case 12288:
				hideDialog();
				if (currentPage > 1) {
					currentPage--;
					mPullRefreshView.onRefreshComplete();
				}
				ToastUtils.showPromptException(mActivity);
				break;
			case 16384:
				hideDialog();
				ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
				break;
			case 5:
				getCate();
				break;
			}

		}
	};

	private void againLogin() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Boolean flages = data.getExtras().getBoolean("flags", false);
			if (flages) {
				// 重新登录成功后的数据处理
				mHandler.obtainMessage(5).sendToTarget();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choice_type_lay:
			showDilaog("选择分类");
			break;
		case R.id.choice_time_lay:
			upDate();
			break;

		default:
			break;
		}
	}

	private void showDilaog(String title) {
		if (!ValidationUtil.isNullOrEmpty(mCourseChoices)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(title);
			// Entry 0 is "show all", so entry i maps to mCourseChoices[i - 1]. For example, 3
			// categories give 4 entries.
			String[] names = new String[mCourseChoices.size() + 1];
			names[0] = "显示全部";
			for (int i = 1; i <= mCourseChoices.size(); i++) {
				names[i] = mCourseChoices.get(i - 1).getName();
			}
			dialog.setItems(names, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which != 0) {
						mCid = mCourseChoices.get(which - 1).getCid();
						mAQuery.id(R.id.choice_type_text).text(mCourseChoices.get(which - 1).getName());
					} else {
						// "Show all" restores the intent's category, clears the date filter and
						// resets both labels.
						mCid = getIntent().getStringExtra("mCid");
						nowDate = "";
						mAQuery.id(R.id.choice_type_text).text("请选择分类");
						mAQuery.id(R.id.choice_time_text).text("请选择时间");
					}
					
					dialog.dismiss();
					// 修改数据
					mHandler.obtainMessage(MODIFY_DATA).sendToTarget();
				}
			});
			dialog.create();
			dialog.show();
		}

	}

	private int currentYear = 1985;
	private int currentMonth = 12;
	private int currentDay = 30;
	private void upDate() {
		// The label is parsed as year-month-day split on "-". A label that does not parse, such as
		// the placeholder, throws inside the try, and the sheet keeps its previous date.
		String bth = mAQuery.id(R.id.choice_time_text).getText().toString();
		if (!StringUtils.isEmpty(bth) && !"0".equals(bth)) {
			String[] dateArr = bth.split("-");
			try {
				
				dateActionSheet.setNowDate(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]), Integer.parseInt(dateArr[2]));
			} catch (Exception e) {
			}
		}
		dateActionSheet.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mIntent;
		// The item's position is reduced by one before indexing recommendList, and rows with an
		// empty URL open nothing.
		CourseRecommend mRecommend = recommendList.get(position - 1);
		String mUrl = mRecommend.getUrl();
		if (!StringUtils.isEmpty(mUrl)) {
			mIntent = new Intent(mActivity, EverydayChoicenessContentActivity.class);
			mIntent.putExtra("url", mUrl);
			// mType is passed through so the content page picks the matching header.
			mIntent.putExtra("mType", mType);
			mIntent.putExtra("title", mRecommend.getTitle());
			startActivity(mIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	@Override
	public void onComplete(int code, HttpResponseVO response) {
		String backMsg = response.getMsg() + "!";
		// Status "1" means success; code tells the two requests apart, with 1 for categories and 2
		// for list pages.
		if (response.getStatus().equals("1")) {
			if (code == 1) {
				Type type = new TypeToken<List<CourseChoice>>() {
				}.getType();
				Gson gson = new Gson();
				mCourseChoices = gson.fromJson(response.getData(), type);
				mHandler.obtainMessage(GET_CATE).sendToTarget();
			} else if (code == 2) {
				Type type = new TypeToken<List<CourseRecommend>>() {
				}.getType();
				Gson gson = new Gson();
				fetchedRecommends = gson.fromJson(response.getData(), type);
				mHandler.obtainMessage(COURSE_LIST).sendToTarget();
			}
			
		} else if (response.getStatus().equals("0")) {
			mHandler.obtainMessage(4, backMsg).sendToTarget();
		} else {
			mHandler.obtainMessage(8192, backMsg).sendToTarget();
		}
	}

	@Override
	public void onIOException(int code, IOException e) {
		mHandler.obtainMessage(20480).sendToTarget();
	}

	@Override
	public void onError(int code, Exception e) {
		mHandler.obtainMessage(20480).sendToTarget();
	}
	@Override
	protected void onDestroy() {
		// shutdownNow also interrupts a running request, so no callback is queued after the
		// activity is gone.
		if(!executorService.isShutdown())
		{
			executorService.shutdownNow();
		}
		super.onDestroy();
	}
	
}
