/*
 * Shows CourseRecommend titles in rows from item_course_recommend, where a mode given at
 * construction decides what happens to the time line under each title.
 */
package com.welrira.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.bean.CourseRecommend;
import com.welrira.subject.utils.ViewHolder;

import java.util.List;

public class CourseRecommendAdapter extends BaseAdapter{

	private Context mContext;
	private List<CourseRecommend> mList;
	/**
	 * Mode 1 hides the time line and mode 2 fills it with the teaching time; any other value
	 * leaves the time text as the layout or a recycled row had it.
	 */
	private int mType;
	
	public CourseRecommendAdapter(Context context, int type, List<CourseRecommend> mCourseRecommends) {
		mContext = context;
		mType = type;
		mList = mCourseRecommends;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_course_recommend, null);
		}
		
		CourseRecommend mRecommend = mList.get(position);
		TextView mTitle = ViewHolder.get(convertView, R.id.course_title);
		TextView mTime = ViewHolder.get(convertView, R.id.course_time);
		
		mTitle.setText(mRecommend.getTitle());
		if (mType == 1) {
			mTime.setVisibility(View.GONE);
		}else if (mType == 2) {
			mTime.setText("授课时间："+mRecommend.getTime());
		}
		return convertView;
	}

	/**
	 * Only swaps the list reference; rows change once the owner calls notifyDataSetChanged or the
	 * list is laid out again.
	 */
	public void setData(List<CourseRecommend> mRecommends) {
		mList = mRecommends;
	}
}
