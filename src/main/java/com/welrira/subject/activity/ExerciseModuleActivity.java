/*
 * An Android screen that loads the practice questions for one question type, shows them one per
 * page in a ViewPager, and lets the user favourite, comment on or report the current question.
 * Loading runs on a worker thread that fetches the question ids through HttpConnectedTools and
 * parses them with ExerciseModuleWeb. Network results, including those of Request, reach mHandler
 * as message codes, and the views are updated on the main thread. The page index pageNum selects
 * the ExerciseSave row read from DbHelper for each footer action and for exit. Leaving goes
 * through jugeFinsh and a confirmation dialog to submitData, which may save the last question id,
 * and then returns to ChoiceQuestionTypesActivity.
 */
package com.welrira.subject.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.ExerciseSave;
import com.welrira.subject.db.bean.UserInfo;
import com.welrira.subject.fragment.ArrayFragment;
import com.welrira.subject.json.ExerciseModuleWeb;
import com.welrira.subject.linearlayout.AnswerError;
import com.welrira.subject.linearlayout.ExamComment;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.ChoiceSheetDialog;
import com.welrira.subject.utils.DialogUtils;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.view.MyViewPager;
import com.welrira.subject.volley.HttpTools;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 练习版块
 * 
 */
public class ExerciseModuleActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Set in onCreate to the most recently created instance, so other classes can reach the
	 * running screen through this static field.
	 */
	public static ExerciseModuleActivity moduleActivity;
	private MyViewPager mViewPagers;
	/**
	 * txId is the question type id from the Intent and is mapped to the typeContent label;
	 * submitQid is set by submitData and written locally once message 3 confirms the server save.
	 */
	private String txId, mTk, mCid, typeContent,submitQid;// 切换传递的值，当前题型id
	private Context mContext;
	private RelativeLayout exerciseTop;
	private ImageView mImageViewLeft, mImageViewRight, goonImg;// 返回
	private TextView footAdd, footComment, footError, goExercise;// 底部收藏，评论，纠错
	private LinearLayout footAddLay, footCommentLay, footErrorLay,
			footContent;// 底部背景图
	private AQuery mAQuery;

	private ExerciseModuleWeb moduleWeb;// 解析
	private List<ExerciseSave> mExerciseSaves;// 列表
	/**
	 * Stays at this default until message 4096 replaces it with the parsed count; nextSubject and
	 * jugeFinsh compare against it.
	 */
	private int tCount = 1;// 总题数

	private ChoiceSheetDialog mSheetDialog;// 题号
	private View footView;
	private MyAdapter myAdapter;
	/**
	 * Zero-based index of the visible page, updated from onPageSelected through message 2; every
	 * footer action uses it to index the DbHelper row list.
	 */
	private int pageNum = 0;// 页数
	/**
	 * A value of 1 means the screen resumes at lastqid; the value is passed back unchanged to
	 * ChoiceQuestionTypesActivity.
	 */
	private int goec = 0;
	private long firstTime = 0;// 双击退出

	/**
	 * Read from the Intent only when goec is 1; savePosition receives the index of the matching
	 * question and otherwise stays 0, the first page.
	 */
	private String lastqid = "";
	private int savePosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_module);
		moduleActivity = this;
		// mContext must be assigned before getIntentData, which passes it to DbHelper.
		mContext = ExerciseModuleActivity.this;
		getIntentData();
		initComponent();
		addListener();
		// Loading starts last because its handler message touches the views that initComponent
		// looks up.
		exerciseListId();
	}

	/**
	 * 题库列表
	 */
	private void exerciseListId() {
		showDialog(mActivity, "正在加载题库，请稍后……");
		// The blocking HTTP call runs off the main thread, and results are handed to mHandler
		// because views may only be changed on the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpResponseVO mResponseVO = HttpConnectedTools
							.getTotalQid(txId, mCid, mTk);
					String backMsg = mResponseVO.getMsg() + "!";
					// A status of "1" means success; mExerciseSaves is assigned before 4096 is
					// posted, so the handler sees the parsed list.
					if (mResponseVO.getStatus().equals("1")) {
						moduleWeb = new ExerciseModuleWeb();
						mExerciseSaves = moduleWeb.getExerciseModuleData(
								mContext, mResponseVO.getData());
						mHandler.obtainMessage(4096)
								.sendToTarget();
					} else {
						mHandler.obtainMessage(
								8192,
								backMsg).sendToTarget();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					// All three failure types post 20480 with arg1 0, so the handler shows a
					// failure toast without taking the exit path reserved for arg1 3.
					mHandler.obtainMessage(
							20480)
							.sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.obtainMessage(
							20480)
							.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.obtainMessage(
							20480)
							.sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 获取Intent传过来的值
	 */
	private void getIntentData() {
		txId = getIntent().getStringExtra("txId");
		mTk = getIntent().getStringExtra("tk");
		mCid = getIntent().getStringExtra("cid");
		goec = getIntent().getIntExtra("goec", 0);
		Log.i("dev_log", "goec的值" + goec);
		if (goec == 1) {
			lastqid = getIntent().getStringExtra("lastqid");
		}
		// Runs before exerciseListId starts loading, so it cannot remove rows saved during this
		// screen's load.
		DbHelper.deletExerciseSave(mContext);
		// Integer.valueOf throws NumberFormatException if txId is null or not numeric; an id
		// outside 1 to 6 leaves typeContent null.
		int type = Integer.valueOf(txId);
		switch (type) {
		case 1:
			typeContent = "【单选题】";
			break;
		case 2:
			typeContent = "【多选题】";
			break;
		case 3:
			typeContent = "【判断题】";
			break;
		case 4:
			typeContent = "【填空题】";
			break;
		case 5:
			typeContent = "【简答题】";
			break;
		case 6:
			typeContent = "【论述题】";
			break;
		}
	}

	/**
	 * 初始化空间
	 */
	private void initComponent() {
		setHeader("练习版块");
		mAQuery = new AQuery(mActivity);
		mImageViewLeft = setupBackLeftBtn();
		mImageViewRight = setupBackRightBtn();
		mImageViewLeft.setVisibility(View.VISIBLE);
		mImageViewRight.setVisibility(View.GONE);
		mAQuery.id(R.id.exercise_choise_num).clicked(this);
		exerciseTop = (RelativeLayout) findViewById(R.id.exercise_top);
		mViewPagers = (MyViewPager) findViewById(R.id.viewpager_bottom_panel_content);
		mViewPagers.setPageMargin(12);
		// Keeps up to ten pages on each side of the current one alive, so nearby question
		// fragments are not rebuilt while paging.
		mViewPagers.setOffscreenPageLimit(10);
		mViewPagers.setCurrentItem(0);
		mViewPagers.setOnPageChangeListener(new MyOnPageChangeListener());

		footView = findViewById(R.id.exercise_choise_foot);
		footAddLay = (LinearLayout) footView
				.findViewById(R.id.exercise_foot_add_lay);
		footAddLay.setOnClickListener(this);
		footAdd = (TextView) footView.findViewById(R.id.exercise_foot_add_tv);
		footAdd.setTextColor(getResources().getColor(R.color.white));
		goonImg = (ImageView) footView
				.findViewById(R.id.exercise_foot_goon_img);

		footCommentLay = (LinearLayout) footView
				.findViewById(R.id.exercise_foot_comment_lay);
		footCommentLay.setOnClickListener(this);
		footComment = (TextView) footView
				.findViewById(R.id.exercise_foot_comment_tv);

		footErrorLay = (LinearLayout) footView
				.findViewById(R.id.exercise_foot_error_lay);
		footErrorLay.setOnClickListener(this);
		footError = (TextView) footView
				.findViewById(R.id.exercise_foot_error_tv);

		footContent = (LinearLayout) findViewById(R.id.exercise_choise_foot_lay);
		// Uses the same view id as footAdd, but searches from the activity root instead of from
		// footView.
		goExercise = (TextView) findViewById(R.id.exercise_foot_add_tv);
	}

	private void addListener() {
		mImageViewLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the one-second gate with the back key, so a second press within a second
				// of the last accepted one is ignored.
				if (notDoubleClick()) {
					jugeFinsh(false);
				}
			}
		});
		mImageViewRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the front
				// and finishes the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				ExerciseModuleActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
	}

	/**
	 * 获取设置数据
	 */
	private void setData() {
		int position = 0;
		// Called only from message 4096; with pageNum 0 and 25 questions the counter reads "1/25",
		// and the span enlarges its first two characters, "1/".
		if (pageNum == 0) {
			position = pageNum + 1;
		} else {
			position = pageNum;
		}
		mAQuery.id(R.id.exercise_choise_tpye).text(typeContent);
		SpannableString remainSpan = new SpannableString(position + "/" + tCount);
		remainSpan.setSpan(new AbsoluteSizeSpan(24, true), 0, 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAQuery.id(R.id.exercise_choise_num).text(remainSpan);
	}

	/**
	 * 通用请求
	 * 
	 * @param mParameters
	 *            参数
	 * @param mUrl
	 *            接口
	 * @param mCode
	 */
	private void Request(RequestParameters mParameters, String mUrl, int mCode) {
		// A network type of 0 is treated as no connection; mCode goes into arg1 so a failed
		// last-question save (code 3) still leaves the screen.
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288, mCode, 0)
					.sendToTarget();
		} else {
			// Code 4 (favourite) shows its own progress text; codes 2 and 3 show no dialog, and
			// any other code shows the generic loading text.
			if (mCode == 4) {
				showDialog(mActivity, "收藏中……");
			} else if (mCode != 2 && mCode != 3) {
				showDialog(mActivity, "加载中……");
			}
			HttpTools.addRequest(mActivity, mParameters, mUrl, mCode,
					new HttpTools.ResponseListener() {
						@Override
						public void onResponse(HttpResponseVO response, int code) {
							String backMsg = response.getMsg() + "!";
							// Status "1" is success: code 3 becomes message 3 and code 4 becomes
							// message 4 carrying the server text.
							if (response.getStatus().equals("1")) {
								if (code == 3) {
									mHandler.obtainMessage(
											3)
											.sendToTarget();
								} else if (code == 4) {
									mHandler.obtainMessage(
											4,
											backMsg).sendToTarget();
								}

							} else {
								// On a failure status, code 3 maps to -1, which still exits; every
								// other code maps to -2, which only shows the server text.
								if (code == 3) {
									mHandler.obtainMessage(
											-1,
											backMsg).sendToTarget();
								} else {
									mHandler.obtainMessage(
											-2,
											backMsg).sendToTarget();
								}
							}
						}

						@Override
						public void onErrorResponse(VolleyError erro, int code) {
							// The request code is carried in arg1 so the 20480 case can still exit
							// when the failed request was the code-3 save.
							mHandler.obtainMessage(
									20480, code, 0)
									.sendToTarget();
						}
					});
		}
	}

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the main Looper and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 16384:// 连接超时
				hideDialog();
				ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
				break;
			case 12288:// 无网络
				hideDialog();
				ToastUtils.showPromptException(mActivity);
				if (msg.arg1 == 3) {// 保存最后一题失败也退出
					ActivityResult();
				}
				break;
			case 20480:// 请求失败
				hideDialog();
				ToastUtils.showPromptFail(mActivity);
				if (msg.arg1 == 3) {// 保存最后一题失败也退出
					ActivityResult();
				}
				break;
			case 4096:// 题库加载完成
				hideDialog();
				// mCount is parsed as an integer; a non-numeric value throws here on the main
				// thread.
				tCount = Integer.valueOf(moduleWeb.mCount);
				exerciseTop.setVisibility(View.VISIBLE);
				footView.setVisibility(View.VISIBLE);
				setData();
				// The adapter is created only on the first load; it holds mExerciseSaves, and
				// later loads only call notifyDataSetChanged.
				if (myAdapter == null) {
					myAdapter = new MyAdapter(getSupportFragmentManager(),
							mExerciseSaves);
					mViewPagers.setAdapter(myAdapter);
				}

				// Linear search over every row, so if ids repeat the last match wins. Example:
				// lastqid matches index 7, setCurrentItem(7) fires onPageSelected, and message 2
				// sets pageNum to 7.
				if (goec == 1) {
					int numSize = mExerciseSaves.size();
					for (int i = 0; i < numSize; i++) {
						String nowQid = mExerciseSaves.get(i).getQid();
						if (nowQid.equals(lastqid)) {
							savePosition = i;
						}
					}
				}
				myAdapter.notifyDataSetChanged();
				mViewPagers.setCurrentItem(savePosition);
				break;
			case 8192:// 题库加载返回失败
				hideDialog();
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				break;
			case -1:// 保存最后一题失败
				hideDialog();
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				ActivityResult();
				break;
			case -2:// 其他请求返回失败
				hideDialog();
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				break;
			case 3:// 保存最后一题成功
				hideDialog();
				// The last question id is stored locally only after the server has accepted it.
				DbHelper.upLastQid(mContext, submitQid, mCid, txId, mTk);
				ActivityResult();
				break;
			case 6:// 退出练习
				// Posted by the negative button of the exit dialog.
				submitData();
				break;
			case 2:// 翻页
				// msg.obj must be a String, as MyOnPageChangeListener sends it. Example: page 11
				// of 25 gives "12/", length 3, so "12/25" shows "12/" at 24dp.
				pageNum = Integer.valueOf((String) msg.obj);
				String strLeng = (pageNum + 1) + "/";
				SpannableString remainSpan = new SpannableString((pageNum + 1)
						+ "/" + tCount);
				remainSpan.setSpan(new AbsoluteSizeSpan(24, true), 0,
						strLeng.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mAQuery.id(R.id.exercise_choise_num).text(remainSpan);
				break;
			case 4:// 收藏成功
				hideDialog();
				ToastUtils.showPromptOkShort(mActivity, msg.obj + "");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 上一题、下一题
	 * 
	 * @param jugeBtn
	 */
	public void nextSubject(int jugeBtn) {
		// 1 moves back and 2 moves forward. On page 0 the back target is -1, so nothing moves.
		// With tCount 25 on page 24, the forward target is 25, so jugeFinsh(true) shows an
		// information dialog instead of a page change.
		if (jugeBtn == 1) {
			int num = pageNum - 1;
			if (num != -1) {
				mViewPagers.setCurrentItem(pageNum - 1);
			}
		} else if (jugeBtn == 2) {
			int lastId = pageNum + 1;
			if (lastId >= tCount) {
				jugeFinsh(true);
			} else {
				mViewPagers.setCurrentItem(pageNum + 1);
			}
		}
	}

	/**
	 * 保存答题后提交数据，答题错误题
	 */
	public void saveSubmitOrErrer(final boolean flage) {
		// Assumes the stored rows are in page order and that at least pageNum + 1 of them exist;
		// otherwise get throws IndexOutOfBoundsException.
		List<ExerciseSave> mSaves = DbHelper.queryExerciseSaveData(mContext);
		final ExerciseSave mExerciseSave = mSaves.get(pageNum);
		String radioid = mExerciseSave.getRadioId();
		// Sent only when the row is marked answered ("1") and has a non-empty radio id. The flag
		// becomes "1" or "0", and the call runs without reporting back, with exceptions only
		// printed.
		if (mExerciseSave.getIs_choose().equals("1") && !StringUtils.isEmpty(radioid)) {
			new Thread() {
				@Override
				public void run() {
					try {
						String rightStr;
						if (flage) {
							rightStr = "1";
						} else {
							rightStr = "0";
						}
						HttpConnectedTools.saveSubmitOrErrer(mTk,
								mExerciseSave.getQid(),
								mExerciseSave.getRadioId(), rightStr);
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * 两次点击退出时间
	 * 
	 * @return
	 */
	private boolean notDoubleClick() {
		long secondTime = System.currentTimeMillis();
		// A one-second window. Example: presses at 5000 ms and 6100 ms are accepted, but one at
		// 5600 ms is rejected because only 600 ms have passed.
		if (secondTime - firstTime > 1000L) {
			firstTime = secondTime;// 更新firstTime
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, not key repeats. true is returned even when the
		// press is rejected, so the default back handling never finishes the activity here.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (notDoubleClick()) {
				jugeFinsh(false);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断
	 * 
	 * @param flage
	 */
	private void jugeFinsh(boolean flage) {
		// Counts rows marked "1" (answered). Example: with 25 questions and 20 answered, remain is
		// 5 and the dialog reports five unanswered.
		int tNumber = DbHelper.queryExerciseSaveNo(mActivity, "1");
		int remain = tCount - tNumber;
		if (tCount == tNumber) {
			showAlertDialogChoose("提示", "本次练习已做完", "取消",
					"确定", flage);
		} else {
			String submit;
			if (flage) {
				submit = "本次练习还有" + remain + "题没有做";
			} else {
				submit = "本次练习还有" + remain + "题没有做，是否要退出？";
			}
			showAlertDialogChoose("提示", submit, "取消", "确定", flage);
		}
	}

	/**
	 * 提示框
	 * 
	 * @param title
	 * @param content
	 *            内容
	 * @param leftBtnText
	 *            操作按钮
	 * @param rightBtnText
	 *            返回
	 */
	public void showAlertDialogChoose(String title, String content,
			String leftBtnText, String rightBtnText, boolean flage) {
		// With flage true the dialog only informs and its single button dismisses it. Otherwise
		// the NEGATIVE button posts message 6, which runs submitData, and POSITIVE just closes the
		// dialog.
		if (flage) {
			DialogUtils.showAlertDialog(mContext, title, content, rightBtnText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								dialog.dismiss();
								break;
							}
						}
					});
		} else {
			DialogUtils.showAlertDialogChoose(mActivity, title, content,
					leftBtnText, rightBtnText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								dialog.dismiss();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								mHandler.obtainMessage(6)
										.sendToTarget();
								break;
							}
						}
					});
		}
	}
	
	/**
	 * A state pager adapter, so fragments far from the current page are destroyed and their state
	 * saved; each page is an ArrayFragment built from its position and row.
	 */
	private class MyAdapter extends FragmentStatePagerAdapter {
		private List<ExerciseSave> mExerciseModules;

		public MyAdapter(FragmentManager fm,
				List<ExerciseSave> exerciseModules) {
			super(fm);
			mExerciseModules = exerciseModules;
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			return super.instantiateItem(arg0, arg1);
		}

		@Override
		public Fragment getItem(int position) {
			return ArrayFragment
					.newInstance(position, mExerciseModules.get(position));
		}

		@Override
		public int getCount() {
			return mExerciseModules.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int postion) {
			// The position is sent as a String because case 2 parses msg.obj with a (String) cast.
			mHandler.obtainMessage(2, postion
					+ "").sendToTarget();
		}
	}

	/**
	 * Hands tk, cid and goec back to the type list and finishes, so this screen does not stay on
	 * the back stack.
	 */
	private void ActivityResult() {
		Intent mIntent = new Intent(mActivity, ChoiceQuestionTypesActivity.class);
		mIntent.putExtra("tk", mTk);
		mIntent.putExtra("cid", mCid);
		mIntent.putExtra("goec", goec);
		startActivity(mIntent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 踢出版块，返回列表
	 */
	private void submitData() {
		List<ExerciseSave> mSaves = DbHelper.queryExerciseSaveData(mContext);
		// With a null or empty row list the screen just finishes, without a server call.
		if (mSaves != null && !mSaves.isEmpty()) {
			ExerciseSave mExerciseSave = mSaves.get(pageNum);
			submitQid = mExerciseSave.getQid();
			// 如果Qid值相同
			UserInfo mUserInfo = DbHelper.queryUserInfoData(mActivity);
			// If the stored lastqid is null, equals returns false and the save request is sent.
			String Lastqid = mUserInfo.getLastqid();
			if (!submitQid.equals(Lastqid)) {
				RequestParameters mParameters = new RequestParameters();
				mParameters.add("uid", mUserInfo.getUid());
				mParameters.add("key", mUserInfo.getKey());
				mParameters.add("value", submitQid);
				mParameters.add("name", "lastqid");
				mParameters.add("t", "1");
				// Code 3 ends in ActivityResult on success (message 3) and also on failure (-1 or
				// 20480 with arg1 3).
				Request(mParameters, "/Demand/editInfo", 3);
			} else {
				ActivityResult();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.exercise_choise_num:
			// The index chosen in the sheet is used directly as the zero-based page index.
			mSheetDialog = new ChoiceSheetDialog(mContext, 1);
			mSheetDialog.show();
			mSheetDialog
					.setOnDoneListener(new ChoiceSheetDialog.OnDoneListener() {
						@Override
						public void onDone(int index) {
							mSheetDialog.dismiss();
							mViewPagers.setCurrentItem(index);
						}
					});
			break;
		case R.id.exercise_foot_add_lay:// 收藏
			goExercise.setText("加入收藏");
			goonImg.setBackgroundResource(R.drawable.exercise_foot_collect);
			footCommentLay.setClickable(true);
			footErrorLay.setClickable(true);
			// While the comment or report panel hides the pager, this button acts as "continue
			// exercise" and restores the pager; while the pager is visible it adds a favourite.
			if (mViewPagers.getVisibility() == View.GONE) {
				setHeader("练习版块");
				footContent.setVisibility(View.GONE);
				mViewPagers.setVisibility(View.VISIBLE);
				exerciseTop.setVisibility(View.VISIBLE);
				footAdd.setTextColor(getResources().getColor(R.color.white));
				footComment.setTextColor(getResources().getColor(
						R.color.exercise_foot_color_tv));
				footError.setTextColor(getResources().getColor(
						R.color.exercise_foot_color_tv));
			} else {// 加入收藏
				addCollect();
			}
			break;
		case R.id.exercise_foot_comment_lay:// 考友评论
			setHeader("考友评论");
			goExercise.setText("继续练习");
			goonImg.setBackgroundResource(R.drawable.go_on_image);
			footErrorLay.setClickable(true);
			exerciseTop.setVisibility(View.GONE);
			footContent.setVisibility(View.VISIBLE);
			// Old panel content is removed so only one panel is shown. The comment button is
			// disabled while its panel is open, and the report button is re-enabled.
			footContent.removeAllViews();
			footComment.setTextColor(getResources().getColor(R.color.white));
			footError.setTextColor(getResources().getColor(
					R.color.exercise_foot_color_tv));
			footAdd.setTextColor(getResources().getColor(
					R.color.exercise_foot_color_tv));
			mViewPagers.setVisibility(View.GONE);
			List<ExerciseSave> mSaves = DbHelper
					.queryExerciseSaveData(mActivity);
			final ExerciseSave mExerciseSave = mSaves.get(pageNum);
			ExamComment mComment = new ExamComment(mActivity, mExerciseSave.getQid());
			footContent.addView(mComment);
			footCommentLay.setClickable(false);
			break;
		case R.id.exercise_foot_error_lay:// 答错误题
			goExercise.setText("继续练习");
			goonImg.setBackgroundResource(R.drawable.go_on_image);
			List<ExerciseSave> mAllSaves = DbHelper
					.queryExerciseSaveData(mContext);
			ExerciseSave mCurrentSave = mAllSaves.get(pageNum);
			// The report panel opens only for an answered question ("1"); otherwise the user is
			// asked to answer first.
			if (mCurrentSave.getIs_choose().equals("1")) {
				setHeader("我要纠错");
				footCommentLay.setClickable(true);
				exerciseTop.setVisibility(View.GONE);
				footContent.setVisibility(View.VISIBLE);
				footContent.removeAllViews();
				footError.setTextColor(getResources().getColor(R.color.white));
				footAdd.setTextColor(getResources().getColor(
						R.color.exercise_foot_color_tv));
				footComment.setTextColor(getResources().getColor(
						R.color.exercise_foot_color_tv));
				AnswerError mError = new AnswerError(mActivity, mCurrentSave);
				footContent.addView(mError);
				mViewPagers.setVisibility(View.GONE);
				footErrorLay.setClickable(false);
			} else {
				ToastUtils.showPromptAlertShort(mActivity, "请先作答！");
			}
			break;
		}
	}

	/**
	 * 加入收藏
	 * 
	 */
	private void addCollect() {
		List<ExerciseSave> mSaves = DbHelper.queryExerciseSaveData(mContext);
		// Same precondition as the other footer actions: the row list must hold an entry at
		// pageNum. The user comes from MainApp's login user, not from the DbHelper user record
		// used in submitData.
		final ExerciseSave mExerciseSave = mSaves.get(pageNum);
		RequestParameters mParameters = new RequestParameters();
		mParameters.add("uid", MainApp.getLoginUser().getUid());
		mParameters.add("key", MainApp.getLoginUser().getKey());
		mParameters.add("qid", mExerciseSave.getQid());
		mParameters.add("act", "add");
		mParameters.add("tpye", "1");
		Request(mParameters, "/Demand/checkCollect", 4);
	}
}
