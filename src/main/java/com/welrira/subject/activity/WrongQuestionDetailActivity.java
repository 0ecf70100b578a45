/*
 * Shows the details of one wrongly answered question. It reads a WrongQuestion from the launching
 * Intent, posts uid, key and its qid to /Demand/errorInfo, and parses the returned data into an
 * ErrorInfo. Each outcome of the request becomes a Handler message, so all view changes happen in
 * handleMessage. On success, showTitle must run before setData, because it sets typeId and
 * typeContent, which setData, controlShow and both option builders read. Options are drawn
 * read-only with the user's own answer checked, and a status of 0 sends the user to login and
 * reloads once login reports success.
 */
package com.welrira.subject.activity;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.bean.ErrorInfo;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.bean.WrongQuestion;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.DialogUtils;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.VersionUtil;
import com.welrira.subject.view.MyCheckBox;
import com.welrira.subject.view.MyRadioButton;
import com.welrira.subject.volley.HttpTools;

import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * 错题详情
 */
public class WrongQuestionDetailActivity extends BaseActivity implements android.view.View.OnClickListener {
	// 控件
	private RadioGroup mGroup;
	private TextView topicTitle, judgeYouAnswer, judgeRightAnswer, judgeJiexi, judgeJiexiContent;
	private ImageView topicJudgeImg;
	private EditText gapFilling;
	// 选择题布局,系统版本
	private RelativeLayout mRelativeLayout;
	private LinearLayout mLayout, mLinearLayout;
	/**
	 * Version value from VersionUtil; below 4.2 each option gets 80 px left padding instead of 30.
	 */
	private float mFloat;
	// 选择题信息
	private TextView choiseTpye;
	private String typeContent;
	/**
	 * Question kind set by showTitle from tid: 1 single choice, 2 multiple choice, 3 true/false, 4
	 * fill-in, 5 short answer, 6 essay. It stays 0 when tid is outside 1..6, and then controlShow
	 * adds no options.
	 */
	private int typeId = 0;
	// 数组
	private String[] tContent;
	/**
	 * Scratch value shared by both builders: the key of the option being built, compared with the
	 * user's answer.
	 */
	private String answers;

	/**
	 * Set only by a status 1 response that carries data; otherwise it stays null.
	 */
	private ErrorInfo mErrorInfo;
	private WrongQuestion mQuestion;

	/**
	 * Messages come from Request and onActivityResult: 8192 and 3 toast msg.obj, 4 reloads, 5
	 * toasts and opens login, 12288 is the no-network prompt, 20480 is request failure, and 4096
	 * renders the question.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so the loading dialog from Request closes whichever branch
			// follows.
			hideDialog();
			switch (msg.what) {
			case 8192:
			case 3:
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				break;
			case 4:
				loadInfo();
				break;
			case 5:
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				againLogin();
				break;
			case 12288:
				ToastUtils.showPromptException(mActivity);
				break;
			case 16384:
				ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
				break;
			case 20480:
				ToastUtils.showPromptFail(mActivity);
				break;
			case 4096:
				// A status 1 reply with empty data leaves this null and ends in the
				// missing-question toast.
				if (mErrorInfo != null) {
					findViewById(R.id.wrong_line).setVisibility(View.VISIBLE);
					mLayout.setVisibility(View.VISIBLE);
					mRelativeLayout.setVisibility(View.VISIBLE);
					// showTitle must run first because setData reads the typeId and typeContent it
					// sets.
					showTitle(); // 显示数据title
					setData(); // 显示数据详细
				} else {
					ToastUtils.showPromptAlertShort(mActivity, "此题不存在");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrong_details);
		// Must precede loadInfo, which needs mQuestion's qid.
		getIntentData();
		initComponent();
		loadInfo();
	}

	private void getIntentData() {
		Intent data = getIntent();
		mQuestion = (WrongQuestion) data.getSerializableExtra("wrongQuestion");
	}

	private void initComponent() {
		setHeader("错题详情");
		setupBackBtn();
		mFloat = VersionUtil.telVersion();
		mLayout = (LinearLayout) findViewById(R.id.detail_content);
		mGroup = (RadioGroup) findViewById(R.id.topic_click_choice);
		topicJudgeImg = (ImageView) findViewById(R.id.topic_judge_img);
		topicTitle = (TextView) findViewById(R.id.topic_title);
		judgeYouAnswer = (TextView) findViewById(R.id.topic_judge_you_answer);
		judgeRightAnswer = (TextView) findViewById(R.id.topic_judge_right_answer);
		judgeJiexi = (TextView) findViewById(R.id.topic_judge_jiexi);
		judgeJiexi.setOnClickListener(this);
		judgeJiexiContent = (TextView) findViewById(R.id.topic_judge_jiexi_content);
		gapFilling = (EditText) findViewById(R.id.topic_gap_filling);
		// 选择题类型
		mRelativeLayout = (RelativeLayout) findViewById(R.id.exercise_top);
		choiseTpye = (TextView) findViewById(R.id.exercise_choise_tpye);
		mLinearLayout = (LinearLayout) findViewById(R.id.is_show_lay);
	}

	private void loadInfo() {
		// A missing question sends no request and only shows the toast.
		if (!StringUtils.isNullOrEmpty(mQuestion)) {
			RequestParameters mParameters = new RequestParameters();
			mParameters.add("uid", MainApp.getLoginUser().getUid());
			mParameters.add("key", MainApp.getLoginUser().getKey());
			mParameters.add("qid", mQuestion.getQid());
			// Code 1 is passed as the request code; onResponse does not branch on it.
			Request(mParameters, "/Demand/errorInfo", 1);
		} else {
			ToastUtils.showPromptAlertShort(mActivity, "此题不存在");
		}
	}

	private void againLogin() {
		Intent intents = new Intent(mActivity, LoginActivity.class);
		// Request code 1; the result comes back through onActivityResult.
		startActivityForResult(intents, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 如果登录成功
		if (resultCode == RESULT_OK) {
			// Only RESULT_OK with a true flags extra reloads, through message 4; otherwise the
			// screen stays unloaded.
			Boolean flages = data.getExtras().getBoolean("flags", false);
			if (flages) {
				mHandler.obtainMessage(4).sendToTarget();
			}
		}
	}

	// 设置数据
	private void setData() {
		// split takes a regex, so the pipe is escaped; "A.x|B.y" gives two options.
		tContent = mErrorInfo.getAnswer().split("\\|"); // 获取选择题内容
		topicTitle.setText(mErrorInfo.getTitle()); // 题目标题

		choiseTpye.setText(typeContent);
		String right = mErrorInfo.getRight();
		// Short answer and essay get no right/wrong verdict, so that block is hidden and no
		// comparison is made.
		if (typeId == 5 || typeId == 6) {
			mLinearLayout.setVisibility(View.GONE);
		} else {
			String answer = mErrorInfo.getMyanswer(); // 填空题按原样显示
			if (typeId != 4) {
				// Commas are removed and letters sorted, so "C,A" becomes "AC" and matches a right
				// value of "AC". right itself is not sorted, so it must already be in that form.
				// Fill-in answers skip this and are compared as typed.
				char[] str = answer.replaceAll(",", "").toCharArray(); // 多选排序
				Arrays.sort(str);
				answer = String.valueOf(str);
			}
			// 正误判断
			if (right.equals(answer)) {
				topicJudgeImg.setBackgroundResource(R.drawable.topic_right);
			} else {
				topicJudgeImg.setBackgroundResource(R.drawable.topic_error);
			}
			judgeYouAnswer.setText("您的答案：" + answer); // 您的答案
			judgeRightAnswer.setText("正确答案：" + right); // 正确答案
		}
		// Only an is_vip of "1" shows the analysis at once; other users see a label and must tap
		// it, which onClick turns into the recharge dialog.
		if (MainApp.getLoginUser().getIs_vip().equals("1")) {
			judgeJiexi.setText("习题解析");
			judgeJiexiContent.setVisibility(View.VISIBLE);
			judgeJiexiContent.setText(mErrorInfo.getAnalysis()); // 习题解析
		} else {
			judgeJiexi.setText("查看解析");
			judgeJiexiContent.setVisibility(View.GONE);
		}
		controlShow();
	}

	// 控制显示
	private void controlShow() {
		// 单选，判断，简答，论述
		if (typeId == 1 || typeId == 3 || typeId == 5 || typeId == 6) {
			// The user's raw answer is the key each option is matched against.
			addRadioButton(mErrorInfo.getMyanswer());
		}
		// 填空题
		if (typeId == 4) {
			mGroup.setVisibility(View.GONE);
			gapFilling.setVisibility(View.VISIBLE);
			gapFilling.setText(mErrorInfo.getMyanswer());
			// Not focusable, so the answer is shown but cannot be edited.
			gapFilling.setFocusable(false);
		}
		if (typeId == 2) {
			// Multiple-choice answers are comma-separated letters; "A,C" checks options A and C.
			String tId[] = mErrorInfo.getMyanswer().split(",");
			addCheckBox(tId);
		}
	}

	private void addRadioButton(String choseId) {
		TextView mTextView = new TextView(mActivity);
		// Divider above the first option; each option then adds one below itself, so n options
		// give n+1 dividers.
		mTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		mTextView.setBackgroundResource(R.color.line_color);
		mGroup.addView(mTextView);
		int numSize = tContent.length;
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 20;
		for (int i = 0; i < numSize; i++) {
			MyRadioButton btn = new MyRadioButton(mActivity);
			btn.setTextColor(Color.BLACK);
			btn.setTextSize(16);
			// 设置内容
			if (typeId == 3 || typeId == 5 || typeId == 6) {
				btn.setText(tContent[i]);
			} else {
				// Lettered options get their first two characters drawn blue, e.g. "A." of
				// "A.Paris". Entries shorter than two characters show blank.
				if (tContent[i].length() >= 2) {
					btn.setText(Html.fromHtml("<font color=\"#0078CB\">" + tContent[i].substring(0, 2) + "</font> " + tContent[i].substring(2, tContent[i].length())));
				} else {
					btn.setText("");
				}
			}
			btn.setTag(tContent[i]); // 设置内容标识
			btn.setLayoutParams(lp);
			if (mFloat < 4.2F) {
				btn.setPadding(80, 12, 0, 12); // 左上右下
			} else {
				btn.setPadding(30, 12, 0, 12); // 左上右下
			}
			// Read-only: the state only reflects the stored answer.
			btn.setClickable(false);
			// 简答类，论述类
			if (typeId == 5 || typeId == 6) {
				answers = tContent[i];
			} else {
				// Key is the first character, e.g. "B" of "B.Rome"; types 5 and 6 use the whole
				// option text instead.
				answers = tContent[i].substring(0, 1);
			}
			// 接口显示选中的答案
			if (!TextUtils.isEmpty(choseId) && choseId.equals(answers)) {
				btn.setChecked(true);
			}
			mGroup.addView(btn);
			// 添加看见线
			TextView mView = new TextView(mActivity);
			mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			mView.setBackgroundResource(R.color.line_color);
			mGroup.addView(mView);
		}
	}

	private void addCheckBox(String choseId[]) {
		TextView mTextView = new TextView(mActivity);
		mTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		mTextView.setBackgroundResource(R.color.line_color);
		mGroup.addView(mTextView);
		int numSize = tContent.length;
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 20;
		for (int i = 0; i < numSize; i++) {
			MyCheckBox box = new MyCheckBox(mActivity);
			box.setTextColor(Color.BLACK);
			box.setTextSize(16);
			// 设置内容
			if (tContent[i].length() >= 2) {
				box.setText(Html.fromHtml("<font color=\"#0078CB\">" + tContent[i].substring(0, 2) + "</font> " + tContent[i].substring(2, tContent[i].length())));
			} else {
				box.setText("");
			}
			box.setLayoutParams(lp);
			if (mFloat < 4.2F) {
				box.setPadding(80, 12, 0, 12); // 左上右下
			} else {
				box.setPadding(30, 12, 0, 12); // 左上右下
			}
			box.setClickable(false);
			answers = tContent[i].substring(0, 1);
			// A box is checked when any chosen letter equals its first character; a repeated
			// letter just checks it again.
			for (int j = 0; j < choseId.length; j++) {
				if (choseId[j].equals(answers)) {
					box.setChecked(true);
				}
			}
			mGroup.addView(box);
			// 添加看见线
			TextView mView = new TextView(mActivity);
			mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			mView.setBackgroundResource(R.color.line_color);
			mGroup.addView(mView);
		}
	}

	private void showTitle() {
		// tid must be numeric, since Integer.valueOf throws NumberFormatException otherwise.
		int type = Integer.valueOf(mErrorInfo.getTid());
		switch (type) {
		case 1:
			typeContent = "【单选题】";
			typeId = 1;
			break;
		case 2:
			typeContent = "【多选题】";
			typeId = 2;
			break;
		case 3:
			typeContent = "【判断题】";
			typeId = 3;
			break;
		case 4:
			typeContent = "【填空题】";
			typeId = 4;
			break;
		case 5:
			typeContent = "【简答题】";
			typeId = 5;
			break;
		case 6:
			typeContent = "【论述题】";
			typeId = 6;
			break;

		// Any other tid leaves typeId and typeContent as they were.
		default:
			break;
		}
	}

	private void Request(RequestParameters mParameters, String mUrl, final int mCode) {
		// Network type 0 sends no request and shows the exception prompt through message 12288.
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		} else {
			showDialog(mActivity, "加载中……");
			HttpTools.addRequest(mActivity, mParameters, mUrl, mCode, new HttpTools.ResponseListener() {
				@Override
				public void onResponse(HttpResponseVO response, int requestCode) {
					// The server message with '!' appended, used by both non-success branches.
					String backMsg = response.getMsg() + "!";
					if (response.getStatus().equals("1")) {
						if (!StringUtils.isEmpty(response.getData())) {
							Type type = new TypeToken<ErrorInfo>() {
							}.getType();
							Gson gson = new Gson();
							// Gson fills mErrorInfo from the data JSON, and message 4096 then
							// renders it.
							mErrorInfo = gson.fromJson(response.getData(), type);
						}
						mHandler.obtainMessage(4096).sendToTarget();
					} else if (response.getStatus().equals("0")) {
						// Status 0 is treated as needing login: message 5 toasts the text and
						// opens LoginActivity.
						mHandler.obtainMessage(5, backMsg).sendToTarget();
					} else {
						mHandler.obtainMessage(8192, backMsg).sendToTarget();
					}
				}

				@Override
				public void onErrorResponse(VolleyError error, int code) {
					// Any Volley error gives the generic failure prompt.
					mHandler.obtainMessage(20480).sendToTarget();
				}
			});
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_judge_jiexi:
			// VIP status is checked again on each tap, not taken from setData.
			if (MainApp.getLoginUser().getIs_vip().equals("1")) {
				judgeJiexiContent.setVisibility(View.VISIBLE);
				judgeJiexiContent.setText(mErrorInfo.getAnalysis());
			} else {
				DialogUtils.showAlertDialogChoose(mActivity, "提示", "您现在是普通会员不能查看解析，充值成为VIP会员即可查看解析", "取消", "马上充值", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// 充值
						case DialogInterface.BUTTON_NEGATIVE:
							// BUTTON_NEGATIVE opens VipRechargeActivity with type 2, while
							// BUTTON_POSITIVE only dismisses the dialog and hides the analysis.
							dialog.dismiss();
							Intent mIntent = new Intent(mActivity, VipRechargeActivity.class);
							mIntent.putExtra("type", 2);
							startActivity(mIntent);
							break;
						// 取消
						case DialogInterface.BUTTON_POSITIVE:
							dialog.dismiss();
							judgeJiexiContent.setVisibility(View.GONE);
							break;
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}

}
