/*
 * Lists ChoiceQuestion groups in rows from item_course_recommend, giving each its name and, when
 * it holds questions, a summary line of total, done and accuracy figures.
 */
package com.welrira.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.bean.ChoiceQuestion;
import com.welrira.subject.utils.ViewHolder;

import java.util.List;

public class ChoiceQuestionAdapter extends BaseAdapter{

	private Context mContext;
	private List<ChoiceQuestion> mList;
	
	public ChoiceQuestionAdapter(Context context, List<ChoiceQuestion> mChoiceQuestions) {
		mContext = context;
		mList = mChoiceQuestions;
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
		
		ChoiceQuestion mRecommend = mList.get(position);
		LinearLayout mLayout = ViewHolder.get(convertView, R.id.course_lay);
		TextView mTitle = ViewHolder.get(convertView, R.id.course_title);
		TextView mTime = ViewHolder.get(convertView, R.id.course_time);
		
		mTitle.setText(mRecommend.getName());
		// The count arrives as a String, so the empty case is matched against the text "0" rather
		// than a number.
		String count = mRecommend.getCount();
		
		if (count.equals("0")) {
			// For a group with no questions the whole course_lay block is hidden, leaving only the
			// title.
			mLayout.setVisibility(View.GONE);
		}else {
			// a recycled row may have been hidden for an empty item
			mLayout.setVisibility(View.VISIBLE);
			mTime.setVisibility(View.VISIBLE);
			// Example: count "20", mycount 5 and percent 25 give "共20题\t\t已做5题\t\t正确率25%", with
			// tabs spacing the three parts.
			mTime.setText("共"+count+"题\t\t已做"+mRecommend.getMycount()+"题\t\t正确率"+mRecommend.getPercent()+"%");
		}
		return convertView;
	}

}
