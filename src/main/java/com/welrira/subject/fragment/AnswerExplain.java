/*
 * Fragment page that reviews one answered question: the numbered title, the user's answer against
 * the correct one with a right or wrong icon, and the options as read-only buttons with the user's
 * picks checked, or a read-only text box for type 4. newInstance packs the data into arguments,
 * onCreate reads them, and onCreateView builds the views from them. The analysis is shown only
 * when the login user's VIP flag is "1", and the paging buttons hand off to the explain activity.
 */
package com.welrira.subject.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.activity.AnswerExplainActivity;
import com.welrira.subject.activity.VipRechargeActivity;
import com.welrira.subject.db.bean.ExamSaves;
import com.welrira.subject.db.bean.SimulationExam;
import com.welrira.subject.utils.DialogUtils;
import com.welrira.subject.utils.VersionUtil;
import com.welrira.subject.view.MyCheckBox;
import com.welrira.subject.view.MyRadioButton;

import java.util.Arrays;

/** 答案及解析的单题页面 */
public class AnswerExplain extends Fragment implements View.OnClickListener {
	private View mView;
	private RadioGroup mGroup;
	private TextView judgeJiexiContent;
	private int mPosition = 1;
	private int mTypeId;
	private SimulationExam mExam;
	private ExamSaves mSave;
	private Context mContext;

	public static AnswerExplain newInstance(int position, SimulationExam exam, ExamSaves save) {
		AnswerExplain fragment = new AnswerExplain();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putSerializable("exam", exam);
		args.putSerializable("save", save);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored position is zero-based, so position 2 is shown as "3.".
		mPosition = getArguments().getInt("position") + 1;
		mExam = (SimulationExam) getArguments().getSerializable("exam");
		mSave = (ExamSaves) getArguments().getSerializable("save");
		// tid must be numeric text or this throws NumberFormatException; the value picks the
		// layout built below.
		mTypeId = Integer.valueOf(mExam.getTid());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(R.layout.item_exam_explain_fragment, container, false);
		initComponent();
		return mView;
	}

	private void initComponent() {
		String myanswer = mSave.getMyanswer();
		mGroup = (RadioGroup) mView.findViewById(R.id.topic_click_choice_explain);
		((TextView) mView.findViewById(R.id.topic_title_explain)).setText(mPosition + "." + mExam.getTitle());
		mView.findViewById(R.id.topic_judge_up_texts_explain).setOnClickListener(this);
		mView.findViewById(R.id.topic_judge_down_texts_explain).setOnClickListener(this);
		TextView judgeJiexi = (TextView) mView.findViewById(R.id.topic_judge_jiexi_explain);
		judgeJiexi.setOnClickListener(this);
		judgeJiexiContent = (TextView) mView.findViewById(R.id.topic_judge_jiexi_content_explain);

		// Types 5 and 6 hide the whole answer comparison area.
		if (mTypeId == 5 || mTypeId == 6) {
			mView.findViewById(R.id.topic_judge_lay_explain).setVisibility(View.GONE);
		} else {
			String answer = myanswer;
			if (mTypeId == 2) {
				// Type 2 answers are comma-separated and shown sorted: "C,A" becomes "CA", then
				// "AC".
				char[] chars = myanswer.replaceAll(",", "").toCharArray();
				Arrays.sort(chars);
				answer = String.valueOf(chars);
			}
			mView.findViewById(R.id.topic_judge_img_explain).setBackgroundResource(
					"1".equals(mSave.getRight()) ? R.drawable.topic_right : R.drawable.topic_error);
			((TextView) mView.findViewById(R.id.topic_judge_you_answer_explain)).setText("您的答案：" + answer);
			((TextView) mView.findViewById(R.id.topic_judge_right_answer_explain)).setText("正确答案：" + mExam.getRight());
		}

		// VIP users see the analysis at once; others get a different label and must tap it, which
		// onClick turns into a recharge prompt.
		if (MainApp.getLoginUser().getIs_vip().equals("1")) {
			judgeJiexi.setText("习题解析");
			judgeJiexiContent.setVisibility(View.VISIBLE);
			judgeJiexiContent.setText(mExam.getAnalysis());
		} else {
			judgeJiexi.setText("查看解析");
			judgeJiexiContent.setVisibility(View.GONE);
		}

		if (mTypeId == 4) {
			mGroup.setVisibility(View.GONE);
			EditText gapFilling = (EditText) mView.findViewById(R.id.topic_gap_filling_explain);
			gapFilling.setVisibility(View.VISIBLE);
			gapFilling.setText(myanswer);
			// Not focusable, so the stored gap answer cannot be edited.
			gapFilling.setFocusable(false);
		} else {
			addChoice(myanswer);
		}
	}

	private void addChoice(String myanswer) {
		// Options are '|'-separated, so "A.red|B.blue" gives two buttons.
		String[] tContent = mExam.getAnswer().split("\\|");
		float mFloat = VersionUtil.telVersion();
		// A divider goes before the first option and after each one, so n options give n + 1
		// dividers.
		addLine();
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 20;
		for (int i = 0; i < tContent.length; i++) {
			CompoundButton btn = mTypeId == 2 ? new MyCheckBox(mContext) : new MyRadioButton(mContext);
			btn.setTextColor(Color.BLACK);
			btn.setTextSize(16);
			// Except for types 3, 5 and 6, the first two characters become a blue prefix: "A.red"
			// shows a blue "A." followed by "red". Options shorter than two characters show no
			// text.
			if (mTypeId == 3 || mTypeId == 5 || mTypeId == 6) {
				btn.setText(tContent[i]);
			} else if (tContent[i].length() >= 2) {
				btn.setText(Html.fromHtml("<font color=\"#0078CB\">" + tContent[i].substring(0, 2) + "</font> " + tContent[i].substring(2)));
			} else {
				btn.setText("");
			}
			btn.setLayoutParams(lp);
			if (mFloat < 4.2f) {
				btn.setPadding(80, 12, 0, 12);
			} else {
				btn.setPadding(30, 12, 0, 12);
			}
			// Not clickable, so the review cannot change the recorded choice.
			btn.setClickable(false);
			// Types 5 and 6 match on the whole option text and the others on its first character.
			// For type 2, "A.red" gives "A", which is found when "A,C" is split on commas, so that
			// option is checked.
			String answers = mTypeId == 5 || mTypeId == 6 ? tContent[i] : tContent[i].substring(0, 1);
			if (mTypeId == 2 ? Arrays.asList(myanswer.split(",")).contains(answers) : answers.equals(myanswer)) {
				btn.setChecked(true);
			}
			mGroup.addView(btn);
			addLine();
		}
	}

	private void addLine() {
		TextView mLine = new TextView(mContext);
		mLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		mLine.setBackgroundResource(R.color.line_color);
		mGroup.addView(mLine);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_judge_jiexi_explain:
			if (MainApp.getLoginUser().getIs_vip().equals("1")) {
				judgeJiexiContent.setVisibility(View.VISIBLE);
				judgeJiexiContent.setText(mExam.getAnalysis());
			} else {
				DialogUtils.showAlertDialogChoose(mContext, "提示", "您现在是普通会员不能查看解析，充值成为VIP会员即可查看解析", "取消", "马上充值",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// DialogUtils leaves dismissal to the listener when one is given,
								// so it has to happen here.
								dialog.dismiss();
								// The right button reports BUTTON_NEGATIVE in DialogUtils, so only
								// it opens VipRechargeActivity with type 2; the left one just
								// closes the dialog.
								if (which == DialogInterface.BUTTON_NEGATIVE) {
									Intent mIntent = new Intent(mContext, VipRechargeActivity.class);
									mIntent.putExtra("type", 2);
									startActivity(mIntent);
								}
							}
						});
			}
			break;
		case R.id.topic_judge_up_texts_explain:
			// Depends on the static AnswerExplainActivity.mExplainActivity being set; 1 and 2 are
			// passed on unchanged for the up and down buttons.
			AnswerExplainActivity.mExplainActivity.nextSubject(1);
			break;
		case R.id.topic_judge_down_texts_explain:
			AnswerExplainActivity.mExplainActivity.nextSubject(2);
			break;
		}
	}
}
