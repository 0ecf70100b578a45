/*
 * Base for fragment activities, with the same shared fields, blocking dialog and header helpers as
 * BaseActivity, plus lookups for the left and right header controls. Unlike BaseActivity, it does
 * not intercept the hardware back key. Only the left button wired by setupBackLeftBtn goes through
 * onBackBtnClick.
 */
package com.welrira.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.utils.BlockDialog;

public class BaseFragmentActivity extends FragmentActivity {

    protected Activity mActivity;
    protected Resources mResources;
    protected BlockDialog mBlockDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        mResources = getResources();
    }

    public void showDialog(Context mContext, String mMessage) {
        mBlockDialog = new BlockDialog(mContext, mMessage);
        mBlockDialog.show();
    }

    /**
     * Cancels and forgets the current dialog; calling it when no dialog is shown does nothing.
     */
    public void hideDialog() {
        if (null != mBlockDialog) {
            mBlockDialog.cancel();
            mBlockDialog = null;
        }
    }

    /**
     * Only returns the view; unlike setupBackLeftBtn, it attaches no click handler.
     */
    protected TextView setupBackLeftText() {
        return (TextView) findViewById(R.id.activity_back_left_text);
    }

    protected ImageView setupBackLeftBtn() {
        ImageView mImageView = (ImageView) findViewById(R.id.activity_back_left_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackBtnClick();
            }
        });

        return mImageView;
    }

    /**
     * Returns the right-side view for the caller to configure. These lookups return null when the
     * layout lacks the id.
     */
    protected ImageView setupBackRightBtn() {
        return (ImageView) findViewById(R.id.activity_right_btn);
    }

    protected TextView setupBackRightText() {
        return (TextView) findViewById(R.id.activity_right_text);
    }

    protected void onBackBtnClick() {
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * set activity header title
     * 
     * @param title
     *            title string
     */
    protected void setHeader(CharSequence title) {
        // Needs activity_header_title in the layout set by setContentView, or headerTv is null.
        TextView headerTv = (TextView) findViewById(R.id.activity_header_title);
        headerTv.setText(title);
    }

    /**
     * set activity header title
     * 
     * @param resId
     *            title string resource id
     */
    protected final void setHeader(int resId) {
        setHeader(getString(resId));
    }

}
