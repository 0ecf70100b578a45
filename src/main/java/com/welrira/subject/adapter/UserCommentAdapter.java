/*
 * Shows user comments from MyComment entries, each row in item_user_comment holding an underlined
 * author name, a posting time and the comment body.
 */
package com.welrira.subject.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.bean.MyComment;
import com.welrira.subject.utils.ViewHolder;

import java.util.List;

public class UserCommentAdapter extends BaseAdapter{

	private Context mContext;
	private List<MyComment> mList;
	
	public UserCommentAdapter(Context context, List<MyComment> myComments) {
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
			convertView = View.inflate(mContext, R.layout.item_user_comment, null);
		}
		
		MyComment myComment = mList.get(position);
		TextView userName = ViewHolder.get(convertView, R.id.user_name);
		TextView userTime = ViewHolder.get(convertView, R.id.user_name_time);
		TextView userContent = ViewHolder.get(convertView, R.id.user_content);
		// Applied on every call, since the row may be freshly inflated or recycled.
		userName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		userName.setText(myComment.getName());
		// The raw addtime value is shown behind the "发表于" label without any formatting.
		userTime.setText("发表于"+myComment.getAddtime());
		userContent.setText(myComment.getContent());
		return convertView;
	}

	/**
	 * Replaces the list without notifying; rows update only after notifyDataSetChanged.
	 */
	public void setData(List<MyComment> mComments) {
		mList = mComments;
	}
}
