/*
 * Shows answers and explanations for saved exam answers, one pager page per saved entry. onCreate
 * loads the saved entries from the database and sets up the pager. changeState(0) then loads, by
 * qid, the question for every entry into a list kept in the same order, and posts 4096 to attach
 * the adapter. Page changes reach the Handler as message 1, which records pageNum and redraws the
 * "current/total" counter. nextSubject uses pageNum to move one page back or forward and posts
 * message 2 to update the question-type label.
 */
package com.welrira.subject.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.ExamSaves;
import com.welrira.subject.db.bean.SimulationExam;
import com.welrira.subject.fragment.AnswerExplain;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件说明：答案及解析页面
 */
public class AnswerExplainActivity extends BaseFragmentActivity {
	
	/**
	 * Holds the most recently created instance; it is overwritten on each onCreate and is not
	 * cleared in this class.
	 */
	public static AnswerExplainActivity mExplainActivity;
	
	private TextView showDoNum;
	private MyViewPager mViewPagers;
	private TextView showType;
	private ImageView mImageViewLeft;
	private RelativeLayout mRelativeLayout;
	private String typeContent;
	private MyAdapter myAdapter;
	
	/**
	 * Filled in changeState in the same order as mExamSaves, so index i of both lists describes
	 * the same question. The adapter's getItem relies on this pairing.
	 */
	private List<SimulationExam> mExerciseSaves = new ArrayList<SimulationExam>();//试题列表
	private List<ExamSaves> mExamSaves;
	
	private int tCount = 1;
	private int pageNum = 0;
	
	private ExamSaves mCurrentSaves;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_explain);
		mExplainActivity = this;

		mExamSaves = DbHelper.queryExamSavesData(mActivity);
		initComponent();
		initCount();
		changeState(0);
	}

	/**
	 * The counter always starts as "1/" followed by the entry count, with only the first two
	 * characters, "1/", enlarged to 24dp.
	 */
	private void initCount() {
		tCount = mExamSaves.size();
		String strLeng = "1/";
		SpannableString remainSpan = new SpannableString(strLeng + tCount);
		remainSpan
				.setSpan(new AbsoluteSizeSpan(24, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		showDoNum.setText(remainSpan);
	}

	private void initComponent() {
		setHeader("答案及解析");
		mImageViewLeft = setupBackLeftBtn();
		mImageViewLeft.setVisibility(View.VISIBLE);
		showDoNum = (TextView) findViewById(R.id.exercise_choise_num);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.exam_title);
		
		showType = (TextView) findViewById(R.id.exercise_choise_tpye);
		mViewPagers = (MyViewPager) findViewById(R.id.viewpager_bottom_panel_content);
		mViewPagers.setPageMargin(12);
		mViewPagers.setOffscreenPageLimit(10);
		mViewPagers.setCurrentItem(0);
		mViewPagers.setOnPageChangeListener(new MyOnPageChangeListener());
		
	}
	
	private void changeState(int nextPosition) {
		// With no saved entries tCount is 0, so changeState(0) returns here and the pager never
		// gets an adapter.
		if (tCount == nextPosition) {
			return;
		}
		
		mCurrentSaves = mExamSaves.get(nextPosition);
		
		// typeId must parse as an integer, or Integer.valueOf throws.
		int type = Integer.valueOf(mCurrentSaves.getTypeId());
		title(type);
		
		int numSize = mExamSaves.size();
		// Loads the question for every saved entry, whatever nextPosition is, appending each one
		// to mExerciseSaves.
		for(int i = 0;i < numSize;i ++){
			SimulationExam mExam = DbHelper.queryQidSimulationExamData(mActivity, mExamSaves.get(i).getQid());
			mExerciseSaves.add(mExam);
		}
		
		mHandler.obtainMessage(4096).sendToTarget();
	}

	// 控制Viewpager 滑动
	public void nextSubject(int jugeBtn) {
		// 1 moves to the previous page and 2 to the next; a move past the first or last page is
		// ignored.
		if (jugeBtn == 1) {
			int num = pageNum - 1;
			if (num != -1) {
				String typeId = mExamSaves.get(num).getTypeId();
				// The type label is taken from the target entry here, because pageNum only changes
				// later, when the page-change message arrives.
				mHandler.obtainMessage(2, typeId).sendToTarget();
				mViewPagers.setCurrentItem(num);
			}
		} else if (jugeBtn == 2) {
			int lastId = pageNum + 1;
			if (lastId < tCount) {
				String typeId = mExamSaves.get(lastId).getTypeId();
				mHandler.obtainMessage(2, typeId).sendToTarget();
				mViewPagers.setCurrentItem(lastId);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 8192:
				hideDialog();
				ToastUtils.showPromptAlertShort(mActivity, "" + msg.obj);
				break;
			case 12288:
				hideDialog();
				ToastUtils.showPromptException(mActivity);
				break;
			case 2://切题时更新题型
				int type = Integer.valueOf(msg.obj.toString());
				title(type);
				break;
			case 1: //滑动产生的消息
				hideDialog();
				// The position arrives as a string from onPageSelected. For position 9 the text is
				// "10/" plus the count, and the enlarged span covers the three characters of
				// "10/".
				pageNum = Integer.valueOf("" + msg.obj);
				int currentPage = pageNum+1;
				String strLeng = currentPage + "/";
				SpannableString remainSpan = new SpannableString(strLeng + tCount);
				remainSpan.setSpan(new AbsoluteSizeSpan(24, true), 0, strLeng.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				showDoNum.setText(remainSpan);
				break;
			case 4096://试题加载完成
				hideDialog();
				mRelativeLayout.setVisibility(View.VISIBLE);
				// The adapter is created once; later 4096 messages only refresh it.
				if (myAdapter == null) {
					myAdapter = new MyAdapter(getSupportFragmentManager(), mExerciseSaves);
					mViewPagers.setAdapter(myAdapter);
				}
				myAdapter.notifyDataSetChanged();
				break;
			}

		}

	};
	
	/**
	 * 设置题型标题
	 */
	private void title(int type) {
		// Types outside 1 to 6 leave typeContent as it was, so the previous label is shown, or
		// null before any type has matched.
		switch (type) {
		case 1:
			typeContent = "【单选题】";
			break;
		case 2:
			typeContent = "【多选题】";
			break;
		case 3:
			typeContent = "【判断题】";
			break;
		case 4:
			typeContent = "【填空题】";
			break;
		case 5:
			typeContent = "【简答题】";
			break;
		case 6:
			typeContent = "【论述题】";
			break;
		}
		
		showType.setText(typeContent);
	}
	
	private class MyAdapter extends FragmentStatePagerAdapter {

		private List<SimulationExam> mSimulationExams;

		public MyAdapter(FragmentManager fm, List<SimulationExam> modules) {
			super(fm);
			mSimulationExams = modules;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public Fragment getItem(int position) {
			return AnswerExplain.newInstance(position,
					mSimulationExams.get(position),
					mExamSaves.get(position));
		}

		@Override
		public int getCount() {
			return mSimulationExams.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int postion) {
			mHandler.obtainMessage(1, "" + postion).sendToTarget();
		}
	}
	
}
