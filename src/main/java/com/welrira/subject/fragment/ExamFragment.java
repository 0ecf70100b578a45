/*
 * Shows one simulation-exam question and records the user's answer. The question comes from
 * fragment arguments and its type id picks the input: single-choice radio buttons for types 1, 3,
 * 5 and 6, check boxes for type 2, and a text field for type 4. Selection listeners keep the
 * current answer in fields. Pressing next, or calling submitCurrentT, saves that answer through
 * DbHelper with status "1" and posts a message to mHandler. The handler locks the options and
 * reports right or wrong to SimulationExamActivity.mExamActivity. onCreate must run before
 * onCreateView, because the widgets depend on the module and type read there.
 */
package com.welrira.subject.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.activity.SimulationExamActivity;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.SimulationExam;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.VersionUtil;
import com.welrira.subject.view.MyCheckBox;
import com.welrira.subject.view.MyRadioButton;

import java.util.Arrays;

public class ExamFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private RadioGroup mGroup;
	private TextView topicTitle;
	private EditText gapFilling;
	private TextView topicJudgeUp;
	private TextView topicJudgeNum;
	private TextView topicJudgeDown;
	/**
	 * Multi-choice selection built by MyOnclick: each checked option letter followed by a comma,
	 * in click order, for example "C,A,".
	 */
	private String checkStr = "";
	/**
	 * For types 1 and 3 this holds only the option letter; for types 5 and 6 it holds the whole
	 * option text.
	 */
	private String currentAnswer = ""; // 当前题目的答案
	/**
	 * One-based question number shown before the title.
	 */
	private int mPosition = 1;
	/**
	 * Version number from VersionUtil; option padding is 80 when it is below 4.2 and 30 otherwise.
	 */
	private float mFloat;
	private int mTypeId;
	/**
	 * Result for judgment types 5 and 6: false when the chosen option contains "不会", true for any
	 * other choice.
	 */
	private boolean currentJuge = false;
	private SimulationExam mExerciseModule;
	/**
	 * Option texts, taken by splitting the module's answer string on '|'.
	 */
	private String[] tContent;
	private Context mContext;

	/**
	 * Stores the zero-based position and the serializable module so onCreate can restore them.
	 */
	public static ExamFragment newInstance(int position, SimulationExam module) {
		ExamFragment fragment = new ExamFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putSerializable("modules", module);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Converts the zero-based position to a display number, so position 0 is shown as "1.".
		this.mPosition = this.getArguments().getInt("position") + 1;
		this.mExerciseModule = (SimulationExam) this.getArguments()
				.getSerializable("modules");
		// The tid string must be numeric, or Integer.valueOf throws NumberFormatException.
		this.mTypeId = Integer.valueOf(this.mExerciseModule.getTid());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext has to be set before initComponent, because the DbHelper calls and option
		// widgets use it.
		mContext = getActivity();
		mView = inflater.inflate(R.layout.item_exam_page_fragment, container,
				false);
		this.initComponent();
		return mView;
	}

	// 初始化控件
	private void initComponent() {
		mFloat = VersionUtil.telVersion();
		// The pipe is escaped because split takes a regex; "A.x|B.y" gives two options.
		this.tContent = this.mExerciseModule.getAnswer().split("\\|");
		mGroup = (RadioGroup) mView.findViewById(R.id.topic_click_choices);
		topicTitle = (TextView) mView.findViewById(R.id.topic_titles);
		topicTitle.setText(this.mPosition + "." + this.mExerciseModule.getTitle());
		// 上一页
		topicJudgeUp = (TextView) mView.findViewById(R.id.topic_judge_up_texts);
		topicJudgeUp.setOnClickListener(this);
		// 查看答案
		topicJudgeNum = (TextView) mView
				.findViewById(R.id.topic_judge_num_texts);
		topicJudgeNum.setOnClickListener(this);
		// 下一页
		topicJudgeDown = (TextView) mView
				.findViewById(R.id.topic_judge_down_texts);
		topicJudgeDown.setOnClickListener(this);
		// 填空
		gapFilling = (EditText) mView.findViewById(R.id.topic_gap_filling);
		// Single-answer types build radio buttons, and the listener keeps only the most recent
		// choice.
		if (mTypeId == 1 || mTypeId == 3 || mTypeId == 5 || mTypeId == 6) {
			gapFilling.setVisibility(View.GONE);
			addRadioButton();
			mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int radioButtonId = group.getCheckedRadioButtonId();
					RadioButton rb = (RadioButton) mView
							.findViewById(radioButtonId);
					String mAnswer = (String) rb.getTag();
					if (mTypeId == 5 || mTypeId == 6) {
						currentAnswer = mAnswer; // 获取当前选择的答案
						if (mAnswer.contains("不会")) {
							currentJuge = false;
						} else {
							currentJuge = true;
						}
					} else {
						// Keeps only the option letter, so a tag of "B.text" stores "B".
						currentAnswer = mAnswer.substring(0, 1); // 获取当前选择的答案
					}
				}
			});
		}
		if (mTypeId == 4) {
			mGroup.setVisibility(View.GONE);
			gapFilling.setVisibility(View.VISIBLE);
			// 判断当前题目是否已做
			SimulationExam mSave = DbHelper.getSimulationExam(mContext,
					this.mExerciseModule);
			// A stored is_choose of "1" means the question was already answered; the label text is
			// the same either way and only its colour changes.
			String choseStatic = mSave.getIs_choose(); // 选择状态
			if (choseStatic.equals("1") && !StringUtils.isEmpty(choseStatic)) {
				topicJudgeNum.setText("答案及解析");
				topicJudgeNum.setTextColor(this.getResources().getColor(
						R.color.exercise_foot_color_tv));
			} else {
				topicJudgeNum.setText("答案及解析");
				topicJudgeNum.setTextColor(this.getResources().getColor(
						R.color.white));
			}

		}
		// Multi-choice uses the same layout as addRadioButton, with a top divider and then each
		// option followed by a divider, but it adds check boxes.
		if (this.mTypeId == 2) {
			gapFilling.setVisibility(View.GONE);
			topicJudgeNum.setText("答案及解析");
			topicJudgeNum.setTextColor(this.getResources().getColor(
					R.color.white));
			TextView mTextView = new TextView(getActivity());
			mTextView
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 1));
			mTextView.setBackgroundResource(R.color.line_color);
			mGroup.addView(mTextView);
			int numSize = this.tContent.length;
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 20;
			for (int i = 0; i < numSize; i++) {
				MyCheckBox box = new MyCheckBox(mContext);
				box.setTextColor(Color.BLACK);
				box.setTextSize(16.0f);
				// The first two characters, such as "A.", are coloured blue. Options shorter than
				// two characters show no text but still keep their tag.
				if (this.tContent[i].length() >= 2) {
					box.setText(Html.fromHtml("<font color=\"#0078CB\">"
							+ tContent[i].substring(0, 2) + "</font> "
							+ tContent[i].substring(2, tContent[i].length())));
				} else {
					box.setText("");
				}
				box.setTag(this.tContent[i]);
				box.setLayoutParams(lp);
				if (mFloat < 4.2f) {
					box.setPadding(80, 12, 0, 12);
				} else {
					box.setPadding(30, 12, 0, 12);
				}
				mGroup.addView(box);
				box.setOnCheckedChangeListener(new MyOnclick());
				TextView divider = new TextView(getActivity());
				divider.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				divider.setBackgroundResource(R.color.line_color);
				mGroup.addView(divider);
			}
		}
	}

	// 提交当前题
	public void submitCurrentT() {
		// Re-reads the stored row, so a question already saved with status "1" is neither saved
		// nor scored again.
		SimulationExam mSave = DbHelper.getSimulationExam(mContext,
				this.mExerciseModule);
		if (mSave.getIs_choose().equals("0")) {
			// 与下一题相同：存储并判断当前题的作答
			showAnswer();
		}
	}

	/**
	 * Fills mGroup with 2n+1 children, one leading divider plus one option and one divider per
	 * option; mHandler relies on that count to disable every child.
	 */
	private void addRadioButton() {
		TextView mTextView = new TextView(getActivity());
		mTextView
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
		mTextView.setBackgroundResource(R.color.line_color);
		mGroup.addView(mTextView);
		int numSize = this.tContent.length;
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 20;
		for (int i = 0; i < numSize; i++) {
			MyRadioButton btn = new MyRadioButton(mContext);
			btn.setTextColor(Color.BLACK);
			btn.setTextSize(16.0f);
			// Types 3, 5 and 6 show the raw option text; type 1 highlights the letter prefix the
			// same way check boxes do.
			if (this.mTypeId == 3 || this.mTypeId == 5 || this.mTypeId == 6) {
				btn.setText(this.tContent[i]);
			} else {
				if (this.tContent[i].length() >= 2) {
					btn.setText(Html.fromHtml("<font color=\"#0078CB\">"
							+ tContent[i].substring(0, 2) + "</font> "
							+ tContent[i].substring(2, tContent[i].length())));
				} else {
					btn.setText("");
				}
			}
			btn.setTag(this.tContent[i]);
			btn.setLayoutParams(lp);
			if (mFloat < 4.2f) {
				btn.setPadding(80, 12, 0, 12);
			} else {
				btn.setPadding(30, 12, 0, 12);
			}
			mGroup.addView(btn);
			TextView divider = new TextView(getActivity());
			divider.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
			divider.setBackgroundResource(R.color.line_color);
			mGroup.addView(divider);
		}
	}

	// 判断答案是否正确
	private void showAnswer(String answer) {
		// Exact match against the trimmed stored answer, so multi-choice answers must arrive as
		// sorted letters such as "AC".
		String right = this.mExerciseModule.getRight().trim(); // 正确答案
		if (right.equals(answer)) {
			SimulationExamActivity.mExamActivity.saveSubmitOrErrer(true);
		} else {
			SimulationExamActivity.mExamActivity.saveSubmitOrErrer(false);
		}
	}

	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the fragment,
	 * normally the main thread, where it can change views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int count;
			switch (msg.what) {
			case 2:
				// Matches the 2n+1 children added to mGroup, with n = tContent.length.
				count = tContent.length + tContent.length + 1; // 选项及分隔线的个数
				for (int i = 0; i < count; i++) {
					mGroup.getChildAt(i).setClickable(false);
				}
				// Sorting makes the click order irrelevant: a selection made as C then A becomes
				// "CA", then "AC", before it is compared.
				char[] chars = msg.obj.toString().toCharArray();
				Arrays.sort(chars);
				showAnswer(String.valueOf(chars));
				break;
			case 3:
				// Fill-in answers are compared as typed, after the trim done earlier.
				showAnswer(msg.obj.toString());
				break;
			case 4: // 判断题的答案
				count = tContent.length + tContent.length + 1; // 选项及分隔线的个数
				for (int i = 0; i < count; i++) {
					mGroup.getChildAt(i).setClickable(false);
				}
				// Judgment questions are scored from currentJuge, not by comparing against
				// getRight.
				if (currentJuge) {
					SimulationExamActivity.mExamActivity.saveSubmitOrErrer(true);
				} else {
					SimulationExamActivity.mExamActivity
							.saveSubmitOrErrer(false);
				}
				break;
			default:
				break;
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_judge_up_texts: // 上一页
			// Moves back one question without saving anything.
			SimulationExamActivity.mExamActivity.nextSubject(1); // 默认上一道题
			break;
		case R.id.topic_judge_down_texts: // 下一页
			String content = gapFilling.getText().toString().trim();
			if (DbHelper.getSimulationExam(mContext, mExerciseModule).getIs_choose().equals("1") || (mTypeId == 2 && StringUtils.isEmpty(checkStr))
					|| (mTypeId == 4 && StringUtils.isEmpty(content))
					|| ((mTypeId == 1 || mTypeId == 3 || mTypeId == 5 || mTypeId == 6) && StringUtils
							.isEmpty(currentAnswer))) {

			} else {
				showAnswer();
			}
			SimulationExamActivity.mExamActivity.nextSubject(2);
			break;
		}
	}

	/**
	 * 下一题保存当前题的状态
	 */
	private void showAnswer() {
		// Each branch stores the answer with status "1" before posting, so later visits and
		// submitCurrentT see the question as done.
		if ((mTypeId == 1 || mTypeId == 3 || mTypeId == 5 || mTypeId == 6)
				&& !StringUtils.isEmpty(currentAnswer)) {
			// 存储当前的选择项
			DbHelper.upDataSimulationExam(mContext, currentAnswer, "1",
					this.mExerciseModule);
			// Judgment types post message 4 and are scored from currentJuge; type 1 and 3 letters
			// go through message 2.
			if (mTypeId == 5 || mTypeId == 6) { // 判断题
				if (!StringUtils.isEmpty(currentAnswer)) {
					mHandler.obtainMessage(4).sendToTarget();
				} else {
					mHandler.obtainMessage(2, currentAnswer).sendToTarget();
				}
			} else {
				mHandler.obtainMessage(2, currentAnswer).sendToTarget();
			}
		} else if (mTypeId == 2 && !StringUtils.isEmpty(checkStr)) {
			// 存储当前的选择项
			DbHelper.upDataSimulationExam(mContext, checkStr, "1",
					this.mExerciseModule);
			// Removes the separators, so "A,C," becomes "AC" before sorting in the handler.
			String answerContent = checkStr.replaceAll(",", "");
			mHandler.obtainMessage(2, answerContent).sendToTarget();
		} else {
			String content = gapFilling.getText().toString().trim();
			if (mTypeId == 4 && !StringUtils.isEmpty(content)) {
				// 存储当前填写的答案
				DbHelper.upDataSimulationExam(mContext, content, "1",
						this.mExerciseModule);
				// Locks the text field once the answer is saved.
				gapFilling.setFocusable(false);
				mHandler.obtainMessage(3, content).sendToTarget();
			}
		}
	}

	/**
	 * Keeps checkStr in step with the check boxes. Checking A and then C gives "A,C,"; unchecking
	 * A afterwards leaves "C,".
	 */
	private class MyOnclick implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Uses only the first character of the tag, the option letter.
			String answer = ((String) button.getTag()).substring(0, 1);
			if (isChecked) {
				checkStr = checkStr + answer + ","; // 多选答案是组合起来的
			} else {
				checkStr = checkStr.replace(answer + ",", "");
			}
		}
	}

}
