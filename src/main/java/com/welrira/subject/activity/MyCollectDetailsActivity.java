/*
 * Shows one collected exercise question. It reads a question id from the launching intent and
 * fetches the question from "/Demand/question", then builds an answer view that fits the question
 * type. The network callbacks touch no views: they store the parsed question and post numbered
 * messages to mHandler. The handler hides the loading dialog first, then renders the question,
 * shows an error, or sends the user to log in. The user's choice is posted back to the same
 * handler and compared with the stored right answer. Whether the analysis text is shown depends on
 * the logged-in user's is_vip value being "1".
 */
package com.welrira.subject.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.db.bean.ExerciseSave;
import com.welrira.subject.json.ExerciseModuleWeb;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.DialogUtils;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.VersionUtil;
import com.welrira.subject.view.MyCheckBox;
import com.welrira.subject.view.MyRadioButton;
import com.welrira.subject.volley.HttpTools;

import java.util.Arrays;

/**
 * 收藏详情页
 */
public class MyCollectDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/** 所有内容布局 */
	private LinearLayout mLayout;
	/** 内容容器 */
	private RadioGroup mGroup;
	/** 当前题目数据 */
	private ExerciseSave mExerciseModule;
	/** 版本 */
	private float mFloat;
	/**
	 * Type label chosen by showTitle from the question's tid, and written to choiseTpye by
	 * setData.
	 */
	private String typeContent;
	/**
	 * Option strings taken from the answer field by splitting on '|'. Both addRadioButton and the
	 * check-box branch add one divider plus, for each entry, one control and one divider. So
	 * mGroup ends up with 2n+1 children, and mHandler relies on that count.
	 */
	private String[] tContent;
	/** 收藏后面一些按钮的布局 */
	private RelativeLayout mRelativeLayout;
	/** 当前题目的题型和标题 */
	private TextView topicTitle, choiseTpye;
	/** 判断题的标示: 标示的显示 答案的布局 解析按钮 解析的内容 */
	private ImageView topicJudgeImg;
	private LinearLayout showAnswer;
	private TextView judgeJiexi, judgeJiexiContent;
	/** 判断题: 您的答案 正确答案 */
	private TextView judgeYouAnswer, judgeRightAnswer;
	/** 多选题中的布局 包含 解析 提交 */
	private RelativeLayout mRelativeLayout2;
	/** 填空题: 填写答案处 */
	private EditText gapFilling;
	/** 提交答案按钮 */
	private TextView answerSubmit;
	/** 传递过来的题目ID */
	private String mQid;

	/** 1单选题, 2多选题, 3判断题, 4填空题, 5简答题 6论述题 初始为零 */
	private int typeId = 0;
	/** 多选题选中的答案 */
	private String checkStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getIntentData must run before loadInfo, which reads mQid. initComponent must also run
		// first, because the handler paths that follow a load use the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_details);
		/** 获得上个页面传递过来的数据 */
		getIntentData();
		/** 初始化控件 */
		initComponent();
		/** 加载解析数据 */
		loadInfo();
	}

	/** 获得上个页面传递过来的数据 */
	private void getIntentData() {
		/** 题目的ID */
		mQid = getIntent().getStringExtra("qid");
	}

	private void initComponent() {
		setHeader("我的收藏");
		setupBackBtn();
		/** 获取版本 */
		mFloat = VersionUtil.telVersion();
		/** 初始化控件 */
		mLayout = (LinearLayout) findViewById(R.id.detail_content);
		/** 布局容器 */
		mGroup = (RadioGroup) findViewById(R.id.topic_click_choice);
		/** 判断题: 标示的显示 */
		topicJudgeImg = (ImageView) findViewById(R.id.topic_judge_img);
		/** 当前题目标题 */
		topicTitle = (TextView) findViewById(R.id.topic_title);
		/** 判断题: 您的答案 正确答案 */
		judgeYouAnswer = (TextView) findViewById(R.id.topic_judge_you_answer);
		judgeRightAnswer = (TextView) findViewById(R.id.topic_judge_right_answer);
		/** 判断题: 答案的布局 解析按钮 */
		judgeJiexi = (TextView) findViewById(R.id.topic_judge_jiexi);
		// Both this listener and the one on answerSubmit go through onClick, which tells the two
		// views apart by id.
		judgeJiexi.setOnClickListener(this);
		/** 判断题: 解析的内容 */
		judgeJiexiContent = (TextView) findViewById(R.id.topic_judge_jiexi_content);
		/** 填空题: 填写答案处 */
		gapFilling = (EditText) findViewById(R.id.topic_gap_filling);
		/** 收藏后面一些按钮的布局 */
		mRelativeLayout = (RelativeLayout) findViewById(R.id.exercise_top);
		/** 当前题目的题型 */
		choiseTpye = (TextView) findViewById(R.id.exercise_choise_tpye);
		/** 判断题: 答案的布局 */
		showAnswer = (LinearLayout) findViewById(R.id.topic_judge_lay);
		/** 提交答案按钮 */
		answerSubmit = (TextView) findViewById(R.id.topic_judge_down_texts);
		answerSubmit.setOnClickListener(this);
		/** 多选题中的布局 包含 提交 */
		mRelativeLayout2 = (RelativeLayout) findViewById(R.id.collect_more);
	}

	/** 加载解析数据 */
	private void loadInfo() {
		// A null or empty qid sends no request at all; the user only sees the "question does not
		// exist" prompt.
		if (!StringUtils.isEmpty(mQid)) {
			RequestParameters mParameters = new RequestParameters();
			// The request is made as the logged-in user, with that user's uid and key sent next to
			// the question id.
			mParameters.add("uid", MainApp.getLoginUser().getUid());
			mParameters.add("key", MainApp.getLoginUser().getKey());
			mParameters.add("qid", mQid);
			/** 解析接口 */
			Request(mParameters, "/Demand/question", 1);
		} else {
			ToastUtils.showPromptAlertShort(mActivity, "此题不存在");
		}
	}

	/** 请求返回的字段为 0, 重新登录 */
	private void againLogin() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		// Request code 1 brings the login result back to onActivityResult. There, a true "flags"
		// extra makes the question load again.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 获取Activity的返回结果 */
		if (resultCode == Activity.RESULT_OK) {
			/** 是否重新加载 */
			Boolean flages = data.getExtras().getBoolean("flags", false);
			if (flages) {
				// The reload goes through message 6, so loadInfo runs inside mHandler's message
				// handling like every other UI step.
				mHandler.obtainMessage(6).sendToTarget();
			}
		}
	}

	/** 显示结果 */
	private void showAnswer(String answer) {
		/** 正确答案 */
		String right = mExerciseModule.getRight();
		// This is an exact string match. For a multiple choice, message 2 sorts the chosen letters
		// first, so the check order does not matter: C then A is compared as "AC".
		if (right.equals(answer)) {
			topicJudgeImg.setBackgroundResource(R.drawable.topic_right);
		} else {
			topicJudgeImg.setBackgroundResource(R.drawable.topic_error);
		}
		/** 显示答案 */
		showAnswer.setVisibility(View.VISIBLE);
		/** 显示解析按钮 */
		judgeJiexi.setVisibility(View.VISIBLE);
		judgeYouAnswer.setText("您的答案：" + answer);
		/** 判断题有正确答案 */
		judgeRightAnswer.setText("正确答案：" + mExerciseModule.getRight());
		/** 判断是否是会员 是会员可以查看解析 非会员不能查看解析 */
		if (MainApp.getLoginUser().getIs_vip().equals("1")) {
			judgeJiexi.setText("习题解析");
			judgeJiexiContent.setVisibility(View.VISIBLE);
			judgeJiexiContent.setText(mExerciseModule.getAnalysis());
		} else {
			judgeJiexi.setText("查看解析");
			judgeJiexiContent.setVisibility(View.GONE);
		}
	}

	/** 设置当前类型 */
	private void showTitle() {
		// A non-numeric tid throws here. A number outside 1–6 leaves typeId at 0, so controlShow
		// builds no answer controls.
		int type = Integer.valueOf(mExerciseModule.getTid());
		switch (type) {
		case 1:
			typeContent = "【单选题】";
			// 单项选择
			typeId = 1;
			break;
		case 2:
			typeContent = "【多选题】";
			// 多项选择
			typeId = 2;
			break;
		case 3:
			typeContent = "【判断题】";
			// 判断题
			typeId = 3;
			break;
		case 4:
			typeContent = "【填空题】";
			// 填空题
			typeId = 4;
			break;
		case 5:
			typeContent = "【简答题】";
			// 简答题
			typeId = 5;
			break;
		case 6:
			typeContent = "【论述题】";
			// 论述题
			typeId = 6;
			break;
		}
	}

	protected void setData() {
		// The regex needs an escaped '|', which alone would mean alternation. For example,
		// "A.x|B.y" gives ["A.x", "B.y"]. An empty answer string gives one empty entry, which
		// becomes a single control with no text.
		tContent = mExerciseModule.getAnswer().split("\\|");
		/** 重置问题 */
		topicTitle.setText(mExerciseModule.getTitle());
		/** 设置类型 */
		choiseTpye.setText(typeContent);
		/** 根据类型判断显示什么题 判断题包含 单选题 论述题 */
		controlShow();
	}

	/** 根据类型判断显示什么题 */
	private void controlShow() {
		/** 单选题与判断题是一种布局 */
		if (typeId == 1 || typeId == 3 || typeId == 5 || typeId == 6) {
			/** 隐藏答案类容 隐藏解析内容 */
			showAnswer.setVisibility(View.GONE);
			judgeJiexiContent.setVisibility(View.GONE);
			/** 添加radiobutton */
			addRadioButton();
			// This listener fires for any checked radio button of types 1, 3, 5 and 6.
			mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					/** 通过RadioGroup.getCheckedRadioButtonId()获得该单选按钮的ID */
					int radioButtonId = group.getCheckedRadioButtonId();
					/** 根据ID获取RadioButton的实例 */
					RadioButton rb = (RadioButton) findViewById(radioButtonId);
					// Short-answer and essay questions have no right or wrong check. Message 7
					// only disables the options and offers the analysis.
					if (typeId == 5 || typeId == 6) {
						/** 显示答案 */
						mHandler.obtainMessage(7).sendToTarget();
					} else {
						/** 获得选中的答案 */
						String answer = ((String) rb.getTag()).substring(0, 1);
						/** 判断对错 选中的状态 */
						mHandler.obtainMessage(2, answer)
								.sendToTarget();
					}
				}
			});
		}
		/** 填空题 */
		if (typeId == 4) {
			// For a fill-in question the option group is hidden, and the typed text is submitted
			// through answerSubmit.
			mGroup.setVisibility(View.GONE);
			showAnswer.setVisibility(View.GONE);
			judgeJiexiContent.setVisibility(View.GONE);
			gapFilling.setVisibility(View.VISIBLE);
			mRelativeLayout2.setVisibility(View.VISIBLE);
			answerSubmit.setText("答案及解析");
			answerSubmit.setTextColor(getResources().getColor(R.color.blue));
		}
		/** 多选题 */
		if (typeId == 2) {
			showAnswer.setVisibility(View.GONE);
			judgeJiexiContent.setVisibility(View.GONE);
			mRelativeLayout2.setVisibility(View.VISIBLE);
			answerSubmit.setText("答案及解析");
			answerSubmit.setTextColor(getResources().getColor(R.color.blue));
			/** 增加一行底色色横线 */
			TextView mTextView = new TextView(mActivity);
			mTextView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
			mTextView.setBackgroundResource(R.color.line_color);
			mGroup.addView(mTextView);
			// Check boxes go into the same RadioGroup with the same divider layout as
			// addRadioButton, so the 2n+1 child count holds here too.
			int numSize = tContent.length;
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 20;
			for (int i = 0; i < numSize; i++) {
				MyCheckBox box = new MyCheckBox(mActivity);
				box.setTextColor(Color.BLACK);
				box.setTextSize(16);
				// Options of at least two characters get their first two characters, such as "A.",
				// drawn in blue. Shorter options get no text but keep their tag.
				if (tContent[i].length() >= 2) {
					box.setText(Html.fromHtml("<font color=\"#0078CB\">"
							+ tContent[i].substring(0, 2) + "</font> "
							+ tContent[i].substring(2, tContent[i].length())));
				} else {
					box.setText("");
				}
				box.setTag(tContent[i]);
				box.setLayoutParams(lp);
				// Padding is picked by comparing the value from VersionUtil.telVersion() with 4.2:
				// 80 below it, 30 at or above.
				if (mFloat < 4.2F) {
					box.setPadding(80, 12, 0, 12);
				} else {
					box.setPadding(30, 12, 0, 12);
				}
				mGroup.addView(box);
				// Each box updates checkStr on its own; nothing is judged until answerSubmit is
				// tapped.
				box.setOnCheckedChangeListener(new MyOnclick());
				TextView mView = new TextView(mActivity);
				mView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				mView.setBackgroundResource(R.color.line_color);
				mGroup.addView(mView);
			}
		}
	}

	/** 添加单选按钮, 每个按钮下面增加一行底色横线 */
	private void addRadioButton() {
		// The leading divider is child 0, so the option controls sit at odd indexes 1, 3, 5 and so
		// on.
		TextView mTextView = new TextView(mActivity);
		mTextView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		mTextView.setBackgroundResource(R.color.line_color);
		mGroup.addView(mTextView);
		int numSize = tContent.length;
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 20;
		for (int i = 0; i < numSize; i++) {
			MyRadioButton btn = new MyRadioButton(mActivity);
			btn.setTextColor(Color.BLACK);
			btn.setTextSize(16);
			// Types 3, 5 and 6 show the option text as it is. Other types split off a
			// two-character prefix, as the check boxes do.
			if (typeId == 3 || typeId == 5 || typeId == 6) {
				btn.setText(tContent[i]);
			} else {
				if (tContent[i].length() >= 2) {
					btn.setText(Html.fromHtml("<font color=\"#0078CB\">"
							+ tContent[i].substring(0, 2) + "</font> "
							+ tContent[i].substring(2, tContent[i].length())));
				} else {
					btn.setText("");
				}
			}
			btn.setTag(tContent[i]);
			btn.setLayoutParams(lp);
			if (mFloat < 4.2F) {
				btn.setPadding(80, 12, 0, 12);
			} else {
				btn.setPadding(30, 12, 0, 12);
			}
			mGroup.addView(btn);
			TextView mView = new TextView(mActivity);
			mView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
			mView.setBackgroundResource(R.color.line_color);
			mGroup.addView(mView);
		}
	}

	/** 多选框选中事件 */
	private class MyOnclick implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			/** 获取多选框标示所代表的答案 */
			String answer = ((String) buttonView.getTag()).substring(0, 1);
			if (isChecked) {
				/** 添加当前选中 */
				checkStr += answer;
			} else {
				/** 去掉当前选中 */
				checkStr = checkStr.replace(answer, "");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 提交答案 */
		case R.id.topic_judge_down_texts:
			/** 多选题 */
			if (!checkStr.equals("")) {
				/** 关闭按钮 */
				answerSubmit.setClickable(false);
				answerSubmit.setText("答案及解析");
				answerSubmit.setTextColor(getResources().getColor(
						R.color.exercise_foot_color_tv));
				/** 显示答案 */
				mHandler.obtainMessage(2, checkStr)
						.sendToTarget();
			}
			/** 填空题 */
			String content = gapFilling.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				/** 关闭按钮 */
				answerSubmit.setClickable(false);
				answerSubmit.setText("答案及解析");
				answerSubmit.setTextColor(getResources().getColor(
						R.color.exercise_foot_color_tv));
				/** 显示答案 */
				mHandler.obtainMessage(4, content).sendToTarget();
			}
			break;
		/** 习题解析 查看解析 */
		case R.id.topic_judge_jiexi:
			// Only users whose is_vip is "1" see the analysis; everyone else gets a prompt to
			// recharge.
			if (MainApp.getLoginUser().getIs_vip().equals("1")) {
				judgeJiexiContent.setVisibility(View.VISIBLE);
				judgeJiexiContent.setText(mExerciseModule.getAnalysis());
			} else {
				DialogUtils
						.showAlertDialogChoose(
								mActivity,
								"提示",
								"您现在是普通会员不能查看解析，充值成为VIP会员即可查看解析",
								"取消", "马上充值",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										// The negative button opens VipRechargeActivity with a
										// "type" extra of 2. The positive button only closes the
										// dialog and keeps the analysis hidden.
										case DialogInterface.BUTTON_NEGATIVE:
											dialog.dismiss();
											Intent mIntent = new Intent(
													mActivity,
													VipRechargeActivity.class);
											mIntent.putExtra("type", 2);
											startActivity(mIntent);
											break;
										case DialogInterface.BUTTON_POSITIVE:
											dialog.dismiss();
											judgeJiexiContent
													.setVisibility(View.GONE);
											break;
										}
									}
								});
			}
			break;
		}
	}

	/**
	 * Every message starts with hideDialog(), which closes the loading dialog opened by Request,
	 * whatever the outcome.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			switch (msg.what) {
			/** 没有网络 */
			case 12288:
				ToastUtils.showPromptException(mActivity);
				break;
			/** 请求出错 */
			case 20480:
				ToastUtils.showPromptFail(mActivity);
				break;
			case 16384:
				ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
				break;
			/** 加载失败 */
			case 8192:
			case 3:
				// The message object is turned into text by concatenation, so a null object would
				// show as "null".
				ToastUtils.showPromptAlertShort(mActivity, "" + msg.obj);
				break;
			/** 返回参数为0 重新登陆 */
			case 5:
				ToastUtils.showPromptAlertShort(mActivity, "" + msg.obj);
				/** 在此登陆 */
				againLogin();
				break;
			/** 重新加载 */
			case 6:
				loadInfo();
				break;
			/** 题目数据加载完成 */
			case 4096:
				// mExerciseModule is null when the server returned status 1 with empty data on the
				// first load.
				if (mExerciseModule != null) {
					findViewById(R.id.collect_line).setVisibility(View.VISIBLE);
					mLayout.setVisibility(View.VISIBLE);
					mRelativeLayout.setVisibility(View.VISIBLE);
					/** 设置当前类型 */
					showTitle();
					/** 重置试题 */
					setData();
				} else {
					ToastUtils.showPromptAlertShort(mActivity, "此题不存在");
				}
				break;
			/** 单选题 判断题 多选题 */
			case 2:
				/** 禁用一些按钮 */
				int numSize = tContent.length + tContent.length + 1;
				for (int i = 0; i < numSize; i++) {
					mGroup.getChildAt(i).setClickable(false);
				}
				/** 答案按字母排序 */
				char[] answer = msg.obj.toString().toCharArray();
				// The letters are sorted before the comparison. For example, "DB" becomes "BD".
				Arrays.sort(answer);
				/** 显示答案 */
				showAnswer(String.valueOf(answer));
				break;
			/** 填空题 */
			case 4:
				/** 不能修改 */
				gapFilling.setFocusable(false);
				/** 显示答案 */
				showAnswer(msg.obj.toString());
				break;
			/** 简答题 论述题 */
			case 7:
				/** 禁用一些按钮 */
				int childCount = tContent.length + tContent.length + 1;
				for (int i = 0; i < childCount; i++) {
					mGroup.getChildAt(i).setClickable(false);
				}
				/** 显示答案 */
				judgeJiexi.setVisibility(View.VISIBLE);
				/** 查看答案解析的逻辑 */
				if (MainApp.getLoginUser().getIs_vip().equals("1")) {
					judgeJiexiContent.setVisibility(View.VISIBLE);
					judgeJiexiContent.setText(mExerciseModule.getAnalysis());
				} else {
					judgeJiexiContent.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * 发送请求
	 * 
	 * @param mParameters
	 *            封装数据
	 * @param mUrl
	 *            接口地址
	 * @param mCode
	 *            请求码
	 */
	private void Request(RequestParameters mParameters, String mUrl,
			final int mCode) {
		// With no network no dialog is shown, and the handler reports the missing connection.
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		} else {
			showDialog(mActivity, "加载中……");
			HttpTools.addRequest(mActivity, mParameters, mUrl, mCode,
					new HttpTools.ResponseListener() {
						@Override
						public void onResponse(HttpResponseVO response,
								int code) {
							// "!" is added to the server's message for the error toasts of
							// messages 5 and 8192.
							String backMsg = response.getMsg() + "!";
							// Status "1" means success, "0" means login again, and any other value
							// means failure with a message.
							if (response.getStatus().equals("1")) {
								if (!StringUtils.isEmpty(response.getData())) {
									// Empty data is not parsed, so mExerciseModule keeps its
									// earlier value, which is null on a first load.
									mExerciseModule = ExerciseModuleWeb
											.getExerciseModuleDatas(response
													.getData());
								}
								mHandler.obtainMessage(4096)
										.sendToTarget();
							} else if (response.getStatus().equals("0")) {
								mHandler.obtainMessage(5,
										backMsg).sendToTarget();
							} else {
								mHandler.obtainMessage(8192,
										backMsg).sendToTarget();
							}
						}

						@Override
						public void onErrorResponse(VolleyError erro, int code) {
							// Any Volley error is reported only as a general failure; the error
							// itself is not shown.
							mHandler.obtainMessage(20480)
									.sendToTarget();
						}
					});
		}
	}
}
