/*
 * Lists wrongly answered questions with a view and a delete action per row, wired back into
 * WrongQuestionActivity: view hands over the whole WrongQuestion, while delete passes its question
 * id and record id.
 */
package com.welrira.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.activity.WrongQuestionActivity;
import com.welrira.subject.bean.WrongQuestion;
import com.welrira.subject.utils.ViewHolder;

import java.util.List;

public class WrongQuestionAdapter extends BaseAdapter{

	private WrongQuestionActivity mContext;
	private List<WrongQuestion> mList;
	
	public WrongQuestionAdapter(Context context, List<WrongQuestion> wrongQuestions) {
		// Construction requires a WrongQuestionActivity; any other Context fails this cast with
		// ClassCastException.
		mContext = (WrongQuestionActivity) context;
		mList = wrongQuestions;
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
			convertView = View.inflate(mContext, R.layout.item_wrong_question, null);
		}
		
		final WrongQuestion wrongQuestion = mList.get(position);
		TextView mTitle = ViewHolder.get(convertView, R.id.title_tv);
		TextView mExamine = ViewHolder.get(convertView, R.id.examine_tv);
		TextView mDeletel = ViewHolder.get(convertView, R.id.examine_delete_tv);
		
		// Every "Q." marker in the title is turned into a line break before display.
		String mStr = wrongQuestion.getTitle().replace("Q.", "\n");
		mTitle.setText(mStr);
		
		// Fresh listeners on each call keep a recycled row bound to the item it now shows rather
		// than the one it held before.
		mExamine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.lookDetails(wrongQuestion);
			}
		});
		
		mDeletel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.deletelWrong(wrongQuestion.getQid(),wrongQuestion.getId());
			}
		});
		return convertView;
	}

	/**
	 * Only swaps the list reference; call notifyDataSetChanged afterward to redraw the rows.
	 */
	public void setData(List<WrongQuestion> wrongQuestions) {
		mList = wrongQuestions;
	}
}
