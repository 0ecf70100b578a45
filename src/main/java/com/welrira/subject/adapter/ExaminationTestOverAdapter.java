/*
 * Renders a ranking table of Ranking entries, one row per entry with place, user name, time and
 * score, from item_test_over_right_adapter.
 */
package com.welrira.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.bean.Ranking;
import com.welrira.subject.utils.ViewHolder;

import java.util.List;

public class ExaminationTestOverAdapter extends BaseAdapter{
	private Context mContext;
	private List<Ranking> mList;
	
	public ExaminationTestOverAdapter(Context context, List<Ranking> mRankings) {
		mContext = context;
		mList = mRankings;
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
			convertView = View.inflate(mContext, R.layout.item_test_over_right_adapter, null);
		}
		Ranking mRanking = mList.get(position);
		TextView testRanking = ViewHolder.get(convertView, R.id.test_ranking);
		TextView testUser = ViewHolder.get(convertView, R.id.test_user);
		TextView testTime = ViewHolder.get(convertView, R.id.test_time);
		TextView testScore = ViewHolder.get(convertView, R.id.test_score);
		
		// The place comes from the row position, not from the Ranking itself, so the list must
		// already be in ranking order; position 0 shows "1". Joining with an empty string keeps
		// setText from reading the int as a resource id.
		testRanking.setText((position+1)+"");
		testUser.setText(mRanking.getName());
		testTime.setText(mRanking.getEtime());
		testScore.setText(mRanking.getScore());
		return convertView;
	}

	/**
	 * Replaces the backing list without notifying, so the table refreshes only when
	 * notifyDataSetChanged is called afterward.
	 */
	public void setData(List<Ranking> mRankings) {
		mList = mRankings;
	}

}
