/*
 * Error-report form built as a LinearLayout: it inflates its layout, shows the title and right
 * answer of the given ExerciseSave, and on button click sends the trimmed text with the question
 * id to the server on a background thread. The outcome returns to the UI through mHandler, whose
 * message code picks the toast to show. The blocking dialog opened for the request is cancelled by
 * every message the handler receives.
 */
package com.welrira.subject.linearlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.db.bean.ExerciseSave;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.BlockDialog;
import com.welrira.subject.utils.ToastUtils;

import java.io.IOException;

import org.json.JSONException;

/**
 * @ClassName: AnswerError
 * @Description: TODO(错误报告)
 * 
 */
public class AnswerError extends LinearLayout {

	private Context mContext;

	private EditText mEditText;

	private TextView mTitle;

	private TextView okAnswer;

	private Button mButton;

	/**
	 * Written on the UI thread by the click listener and read by the worker thread in submitData.
	 */
	private String content;

	private ExerciseSave mExerciseSave;

	private BlockDialog mBlockDialog;
	
	/**
	 * 初始化各个布局组件
	 * 
	 * @param context
	 */
	public AnswerError(Context context, ExerciseSave mSave) {
		super(context);
		mContext = context;
		mExerciseSave = mSave;
		mBlockDialog = new BlockDialog(mContext,"提交中……");		
		// initCompnents must run before addListener, which uses the mButton it finds; both rely on
		// mExerciseSave being set first.
		initCompnents();
		addListener();
	}

	private void initCompnents() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
		li.inflate(R.layout.item_user_error_lay, this, true);
		mEditText = (EditText) findViewById(R.id.feed_edit);
		mTitle = (TextView) findViewById(R.id.comment_title);
		okAnswer = (TextView)findViewById(R.id.comment_answer);
		mButton = (Button) findViewById(R.id.send_message);
		mTitle.setText(mExerciseSave.getTitle());
		okAnswer.setText("正确答案：" + mExerciseSave.getRight());
	}

	private void addListener() {
		mButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				content = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					// Empty input goes through the handler with code 8192, so it shows the same
					// alert toast as a server refusal; the handler also cancels the dialog, which
					// is not showing here.
					mHandler.obtainMessage(8192, "提交的内容不能为空！").sendToTarget();
				} else {
					submitData();
				}
			}
		});
	}

	private void submitData() {
		mBlockDialog.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HttpResponseVO mResponseVO = HttpConnectedTools.addError(mExerciseSave.getQid(), content);
					String backMsg = mResponseVO.getMsg() + "!";
					// Status "1" counts as success (4096, ok toast); any other status shows the
					// server message as an alert (8192). Both append "!" to the message.
					if (mResponseVO.getStatus().equals("1")) {
						mHandler.obtainMessage(4096, backMsg).sendToTarget();
					} else {
						mHandler.obtainMessage(8192, backMsg).sendToTarget();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					mHandler.obtainMessage(16384).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.obtainMessage(16384).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.obtainMessage(16384).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Bound to the thread that builds the view, so results posted from the worker thread are
	 * handled there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mBlockDialog.cancel();
			switch (msg.what) {
			case 4096:
				ToastUtils.showPromptOkShort(mContext, msg.obj + "");
				break;
			case 8192:
				ToastUtils.showPromptAlertShort(mContext, msg.obj + "");
				break;
			case 20480:
				ToastUtils.showPromptFail(mContext);
				break;
			case 12288:
				ToastUtils.showPromptException(mContext);
				break;
			case 16384:
				ToastUtils.showPromptErrorShort(mContext, "网路连接超时！");
				break;

			default:
				break;
			}
		}
	};
}
