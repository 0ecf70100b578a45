/*
 * Feeds ChoiceId items to a list or grid of numbered cells, drawing each cell's number and picking
 * its background by whether the item is marked as chosen.
 */
package com.welrira.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.bean.ChoiceId;
import com.welrira.subject.utils.ViewHolder;

import java.util.List;

public class ChoiceIdDialogAdapter extends BaseAdapter{

	private Context mContext;
	private List<ChoiceId> mChoiceId;
	
	public ChoiceIdDialogAdapter(Context context, List<ChoiceId> mList) {
		mContext = context;
		mChoiceId = mList;
	}
	
	@Override
	public int getCount() {
		return mChoiceId.size();
	}

	@Override
	public Object getItem(int position) {
		return mChoiceId.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_choice_id, null);
		}
		
		TextView number = ViewHolder.get(convertView, R.id.size_tv);
		ChoiceId mId = mChoiceId.get(position);
		// Both branches set a background, so a recycled cell never keeps the highlight of the item
		// it showed before.
		if (mId.isIs_Choice()) {
			number.setBackgroundResource(R.drawable.specification_size1_bg);
		}else {
			number.setBackgroundResource(R.drawable.specification_bg1);
		}
		
		// Joining with an empty string passes a CharSequence; passing the int directly would call
		// setText(int) and treat the number as a string resource id.
		number.setText(mId.getTiNumber()+"");
		return convertView;
	}

}
