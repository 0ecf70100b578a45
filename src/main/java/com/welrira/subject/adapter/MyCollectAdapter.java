/*
 * Lists a user's collected questions with a view and a delete action per row; both actions call
 * back into MyCollectActivity with the row's question id, and delete also passes the collection
 * record id.
 */
package com.welrira.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.activity.MyCollectActivity;
import com.welrira.subject.bean.MyCollect;
import com.welrira.subject.utils.ViewHolder;

import java.util.List;

public class MyCollectAdapter extends BaseAdapter{

	private MyCollectActivity mContext;
	private List<MyCollect> mList;
	
	public MyCollectAdapter(Context context, List<MyCollect> myCollects) {
		// The cast means this adapter can only be built with a MyCollectActivity; any other
		// Context throws ClassCastException here.
		mContext = (MyCollectActivity) context;
		mList = myCollects;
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
			convertView = View.inflate(mContext, R.layout.item_my_collect, null);
		}
		
		final MyCollect myCollect = mList.get(position);
		TextView mTitle = ViewHolder.get(convertView, R.id.title_tv);
		TextView mExamine = ViewHolder.get(convertView, R.id.examine_tv);
		TextView mDelete = ViewHolder.get(convertView, R.id.examine_delete_tv);
		
		// Each "Q." in the title becomes a line break, so a title "1.Q.text" displays as "1." with
		// "text" on the next line.
		String mStr = myCollect.getTitle().replace("Q.", "\n");
		mTitle.setText(mStr);
		
		// Listeners are set anew on every getView, so a recycled row acts on its current item,
		// captured through the final myCollect.
		mExamine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.lookCollectDetails(myCollect.getQid());
			}
		});
		
		mDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.deleteCollect(myCollect.getQid(),myCollect.getId());
			}
		});
		return convertView;
	}

	public void setData(List<MyCollect> myCollects) {
		mList = myCollects;
	}
}
