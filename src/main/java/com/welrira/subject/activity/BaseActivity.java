/*
 * Base for plain activities. It sets mActivity and mResources in onCreate, shows and hides one
 * blocking dialog, and binds the header title and back button. Every back action is routed through
 * onBackBtnClick, which finishes the activity with a slide animation.
 */
package com.welrira.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.utils.BlockDialog;

public class BaseActivity extends Activity {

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
     * Nulls the field after cancelling, so repeated calls, including calls when no dialog was
     * shown, do nothing.
     */
    public void hideDialog() {
        if (null != mBlockDialog) {
            mBlockDialog.cancel();
            mBlockDialog = null;
        }
    }

    /**
     * Requires activity_back_btn in the current layout; without it, findViewById returns null and
     * setting the listener fails.
     */
    protected void setupBackBtn() {
        findViewById(R.id.activity_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackBtnClick();
            }
        });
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
        // Requires activity_header_title in the current layout, so call it after setContentView.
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

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is handled, so one press finishes the activity once. The event still goes
        // to super, so a subclass's onKeyDown also receives the back key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    onBackBtnClick();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
