/*
 * ListView with a load-more footer that stays hidden until setPullLoadEnable(true). A click on the
 * footer, or an upward drag past the last row, calls the listener's onLoadMore. mPullLoading
 * blocks repeat calls until the caller invokes stopLoadMore or setPullLoadEnable, which restore
 * the footer's normal hint.
 */
package com.welrira.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.subject.R;

public class XListView extends ListView {

	private IXListViewListener mListener;
	private View mFooterContent;
	private View mProgressBar;
	private TextView mHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mReady;
	private float mLastY;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mProgressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
		mHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Added as not selectable, so the footer row is not picked as a list item and its clicks
		// reach only the content view's listener.
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/**
	 * Also clears any load in progress, so calling it during a load drops that state without
	 * waiting for stopLoadMore.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		setNormal();
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setNormal();
		}
	}

	private void setNormal() {
		mProgressBar.setVisibility(INVISIBLE);
		mHint.setVisibility(VISIBLE);
		mHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Ignored when loading is disabled or already running; without a listener the footer still
		// switches to its loading look.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mProgressBar.setVisibility(VISIBLE);
			mHint.setVisibility(INVISIBLE);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1) {
				// Ready when the finger has moved up more than 50 px since ACTION_DOWN: down at
				// 800 and now at 740 gives 60, so it is ready.
				mReady = mLastY - ev.getRawY() > 50;
				mHint.setText(mReady ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mReady) {
				mReady = false;
				startLoadMore();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mReady = false;
			break;
		}
		// Every event is still passed on, so normal scrolling continues.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
