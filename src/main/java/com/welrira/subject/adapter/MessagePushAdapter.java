/*
 * Lists pushed messages, one row per MessagePush with its title and a push time line, built from
 * item_message_push.
 */
package com.welrira.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.bean.MessagePush;
import com.welrira.subject.utils.ViewHolder;

import java.util.List;

public class MessagePushAdapter extends BaseAdapter{

	private Context mContext;
	private List<MessagePush> mPushs;
	
	public MessagePushAdapter(Context context, List<MessagePush> mList) {
		mContext = context;
		mPushs = mList;
	}
	
	@Override
	public int getCount() {
		return mPushs.size();
	}

	@Override
	public Object getItem(int position) {
		return mPushs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_message_push, null);
		}
		
		MessagePush messagePush = mPushs.get(position);
		TextView mTitle = ViewHolder.get(convertView, R.id.title_tv);
		TextView mTime = ViewHolder.get(convertView, R.id.time_tv);
		
		mTitle.setText(messagePush.getTitle());
		// The time is shown as given behind the label "推送时间：", with no date formatting here.
		mTime.setText("推送时间："+messagePush.getTime());
		return convertView;
	}

	/**
	 * Swaps the list reference only; the owner must call notifyDataSetChanged for the rows to
	 * update.
	 */
	public void setData(List<MessagePush> messagePushs) {
		mPushs = messagePushs;
	}
}
