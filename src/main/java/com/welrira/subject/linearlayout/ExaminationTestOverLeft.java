/*
 * Builds the left panel of an exam-result screen. The constructor stores the user's score and time
 * plus the paper's full score, duration and ids, inflates item_test_over_left, fills in the score
 * fields and starts a background request for ranking statistics. The worker thread parses the
 * reply into mExamTop and posts a code to mHandler, which closes the loading dialog and then calls
 * setData or shows a toast. Click listeners open the answer explanation, restart the exam or share
 * the score.
 */
package com.welrira.subject.linearlayout;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrira.subject.R;
import com.welrira.subject.activity.AnswerExplainActivity;
import com.welrira.subject.activity.ExaminationTestOverActivity;
import com.welrira.subject.activity.SimulationExamActivity;
import com.welrira.subject.bean.ExamTop;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.BlockDialog;
import com.welrira.subject.utils.ShareDialog;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;

public class ExaminationTestOverLeft extends LinearLayout {

	/**
	 * Host activity, held with its concrete type so the retake button can finish it.
	 */
	private ExaminationTestOverActivity mContext;

	private BlockDialog mBlockDialog;

	private AQuery mAQuery;

	private String totalTime;

	private String totalScore;

	private TextView lookResult;

	private TextView againRespons;

	private ExamTop mExamTop;

	private TextView textShare;

	/**
	 * Id passed as the second argument of getExamTop; it is distinct from mtId, the paper id.
	 */
	private String mid;

	private String mtotalTime;
	private String mtotalScore;
	private String mtId;

	private int mtCount;

	private String mtk;

	/**
	 * context must be an ExaminationTestOverActivity or the cast below throws ClassCastException;
	 * score is the user's result, paperScore the paper's full mark, and count is only passed on,
	 * as a string, when retaking.
	 */
	public ExaminationTestOverLeft(Context context, String tk, String id,
			String score, String time, String paperTime, String paperScore,
			String paperId, int count) {
		super(context);

		mContext = (ExaminationTestOverActivity) context;
		totalScore = score;
		totalTime = time;
		mtk = tk;
		mid = id;
		mtotalTime =paperTime;
		mtotalScore=paperScore;
		mtId = paperId;
		mtCount = count;
		// Must run before addListener, because it looks up the three TextViews that the listeners
		// attach to.
		initCompnents();

		addListener();
	}

	private void initCompnents() {
		// AQuery bound to this view, so its id() lookups search the layout inflated just below.
		mAQuery = new AQuery(this);
		String infService = Context.LAYOUT_INFLATER_SERVICE;

		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				infService);

		// The inflated layout is attached to this LinearLayout as its child.
		li.inflate(R.layout.item_test_over_left, this, true);

		mBlockDialog = new BlockDialog(mContext, "加载中……");

		SpannableString remainSpan = new SpannableString(totalScore + "分");

		// Enlarges only the score digits to 20dp: for a score of "85" the text is "85分", and the
		// span covers indices 0 to 2, leaving 分 at the default size; totalScore must be non-null
		// because its length() is read here.
		remainSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, totalScore.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAQuery.id(R.id.test_num_show).text(remainSpan);

		mAQuery.id(R.id.text_total_point).text(mtotalScore + "分");

		// The user's elapsed time is shown as given, while the paper's duration below gets a
		// minutes suffix.
		mAQuery.id(R.id.test_examination_time_show).text(totalTime);

		mAQuery.id(R.id.test_examination_time).text(mtotalTime + "分钟");
	

		lookResult = (TextView) findViewById(R.id.look_result);

		againRespons = (TextView) findViewById(R.id.again_respons);
		
		textShare = (TextView) findViewById(R.id.text_share);

		// Runs last, once mBlockDialog exists, because loadInfo shows the dialog straight away.
		loadInfo();
	}
	
	//数据加载
	private void loadInfo() {

		// Shown before the thread starts; the handler cancels it for every message the worker
		// posts.
		mBlockDialog.show();

		new Thread() {

			@Override
			public void run() {
				HttpResponseVO mResponseVO;

				try {

					// Blocking network call, so it runs on this worker thread rather than the UI
					// thread.
					mResponseVO = HttpConnectedTools.getExamTop(mtId, mid);

					String backMsg = mResponseVO.getMsg() + "!";

					// Status "1" with data leads to 4096 and setData; status "1" with empty data
					// gives 20480; any other status gives 8192 with the server message plus "!".
					if (mResponseVO.getStatus().equals("1")) {

						if (!StringUtils.isEmpty(mResponseVO.getData())) {

							Type type = new TypeToken<ExamTop>() {
							}.getType();

							Gson gson = new Gson();

							// mExamTop is written here and read in setData only after the 4096
							// message reaches the handler.
							mExamTop = gson.fromJson(mResponseVO.getData(),
									type);

							mHandler.obtainMessage(4096)
									.sendToTarget();
						} else {
							mHandler.obtainMessage(20480).sendToTarget();
						}

					} else {

						mHandler.obtainMessage(8192, backMsg)
								.sendToTarget();
					}

				} catch (NullPointerException e) {
					// All three caught exceptions lead to the same 16384 connection-timeout toast.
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

	//4096 请求成功，8192 服务端返回失败，16384 网络异常
	private Handler mHandler = new Handler() {
		// The Handler is created with no Looper argument, so it is bound to the thread that
		// constructs the view and handles the worker's codes there, where views may be touched.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			mBlockDialog.cancel();

			switch (msg.what) {
			case 4096:
				setData();
				break;

			case 8192:
				ToastUtils.showPromptAlertShort(mContext, "" + msg.obj);
				break;

			case 12288:
				ToastUtils.showPromptException(mContext);
				break;

			case 16384:
				ToastUtils.showPromptErrorShort(mContext, "网路连接超时！");
				break;

			case 20480:
				ToastUtils.showPromptFail(mContext);
				break;
			}
		}
	};
	
	

	protected void setData() {
		
		// The content area is revealed only once statistics arrive.
		mAQuery.id(R.id.left_content).visibility(View.VISIBLE);

		// Ranking, respondent count, mean score and mean time all come from the mExamTop the
		// worker set before sending 4096.
		mAQuery.id(R.id.ranking_people).text(
				"参考排名" + mExamTop.getMytop() + "人");

		mAQuery.id(R.id.respondence_people).text(
				"作答人次" + mExamTop.getCount() + "名");

		mAQuery.id(R.id.text_average).text(mExamTop.getMeanscore());

		mAQuery.id(R.id.test_average_time).text(mExamTop.getMeantime());
		
	}

	private void addListener() {
		lookResult.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the explanation screen with no extras and leaves this screen open.
				Intent mIntent = new Intent(mContext,
						AnswerExplainActivity.class);

				mContext.startActivity(mIntent);
			}
		});

		againRespons.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The current system date is passed as the new attempt's start time.
				String currentTime = StringUtils.getSysDate();

				Intent mIntent = new Intent(mContext,
						SimulationExamActivity.class);

				mIntent.putExtra("tk", mtk);

				mIntent.putExtra("currentTime", currentTime);

				// "again" is set to 2 and sent with the paper's count, duration, full score and
				// id, so the exam screen can restart the same paper.
				mIntent.putExtra("again", 2);

				mIntent.putExtra("tCount", mtCount + "");

				mIntent.putExtra("mtotalTime", mtotalTime);
				
				mIntent.putExtra("mtotalScore", mtotalScore);
				
				// The "mid" extra carries the paper id mtId, not the mid field.
				mIntent.putExtra("mid", mtId);

				mContext.startActivity(mIntent);

				// Closes the result screen, so going back from the new attempt does not return
				// here.
				mContext.finish();
			}
		});
		
		
		textShare.setOnClickListener(new OnClickListener(){
                        @Override
            public void onClick(View v) {
              // The same share text, with the user's score embedded, is passed as both of the
              // first two text arguments.
              ShareDialog.shareShow(mContext, "我正在使用#事考重庆APP#做重庆事业单位真题，本次测试我得了"+ totalScore +"分，亲~赶快下载APP尝试吧。", "我正在使用#事考重庆APP#做重庆事业单位真题，本次测试我得了"+ totalScore +"分，亲~赶快下载APP尝试吧。", "http://app-share.example/ceshi.html");
            }
          });
	}

}
