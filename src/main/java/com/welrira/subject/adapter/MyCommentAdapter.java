/*
 * ListView adapter that shows a user's comments, with content on the title line and addtime, after
 * a fixed label, on the time line. Rows are inflated only when convertView is null, and child
 * views are found through ViewHolder.get.
 */
package com.welrira.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.bean.MyComment;
import com.welrira.subject.utils.ViewHolder;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter{

	private Context mContext;
	private List<MyComment> mList;
	
	public MyCommentAdapter(Context context, List<MyComment> myComments) {
		mContext = context;
		mList = myComments;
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
			convertView = View.inflate(mContext, R.layout.item_my_comment, null);
		}
		
		MyComment myComment = mList.get(position);
		TextView mTitle = ViewHolder.get(convertView, R.id.title_tv);
		TextView mTime = ViewHolder.get(convertView, R.id.time_tv);
		mTitle.setText(myComment.getContent());
		// The label is placed before addtime exactly as received, with no date formatting.
		mTime.setText("发表于"+myComment.getAddtime());
		return convertView;
	}

	/**
	 * Swaps the backing list reference; callers must also call notifyDataSetChanged for the
	 * ListView to redraw.
	 */
	public void setData(List<MyComment> mComments) {
		mList = mComments;
	}
}
