/*
 * ListView adapter that shows each CourseChoice's name in an item_course_choice row. It holds the
 * caller's own list, so a clicked position maps to the same list the activity keeps. Rows are
 * inflated only when convertView is null and are reused otherwise.
 */
package com.welrira.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.bean.CourseChoice;
import com.welrira.subject.utils.ViewHolder;

import java.util.List;

public class CourseChoiceAdapter extends BaseAdapter{

	private Context mContext;
	private List<CourseChoice> mList;
	
	public CourseChoiceAdapter(Context context, List<CourseChoice> mCourseChoices) {
		mContext = context;
		mList = mCourseChoices;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_course_choice, null);
		}
		
		TextView mTitle = ViewHolder.get(convertView, R.id.course_title);
		TextView mTime = ViewHolder.get(convertView, R.id.course_time);
		mTitle.setText(mList.get(position).getName());
		// The time view is hidden on every row, because CourseChoice carries no time.
		mTime.setVisibility(View.GONE);
		return convertView;
	}
}
