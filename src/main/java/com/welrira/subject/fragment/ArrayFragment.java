/*
 * Shows one exercise question inside a pager and lets the user answer it, check it and move
 * between questions. newInstance packs the zero-based position and an ExerciseSave into the
 * arguments, onCreate unpacks them, and onCreateView builds controls that depend on the numeric
 * type id: radio buttons for types 1, 3, 5 and 6, check boxes for type 2 and a text field for type
 * 4. Selections build up in answer, checkStr or the text field. Revealing the answer saves it
 * through DbHelper and posts a message to mHandler, which locks the options, reports correctness
 * to ExerciseModuleActivity.moduleActivity and shows the answers and, for VIP users only, the
 * analysis.
 */
package com.welrira.subject.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.activity.ExerciseModuleActivity;
import com.welrira.subject.activity.VipRechargeActivity;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.ExerciseSave;
import com.welrira.subject.utils.DialogUtils;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.VersionUtil;
import com.welrira.subject.view.MyCheckBox;
import com.welrira.subject.view.MyRadioButton;

import java.util.Arrays;

/**
 * Listens for clicks on the analysis label and the three footer texts; the option controls get
 * their own listeners in initComponent.
 */
public class ArrayFragment extends Fragment implements View.OnClickListener {

    /**
     * Question type parsed from the module's tid; it picks which controls are built and which
     * answer field is checked.
     */
    private int mTypeId;
    private LinearLayout showAnswer;
    /**
     * The question being shown; supplies title, options, right answer, analysis, and is handed to
     * DbHelper when the answer is saved.
     */
    private ExerciseSave mExerciseModule;
    private Context mContext;
    private View mView;
    private RadioGroup mGroup;
    /**
     * Option strings from splitting the module's answer on "|", one per option, in display order.
     */
    private String[] tContent;
    private TextView judgeYouAnswer, judgeRightAnswer, topicJudgeNum;
    /**
     * Single-choice answer: the option's first character for types 1 and 3, the whole option text
     * for types 5 and 6; null until something is picked.
     */
    private String answer;
    private TextView judgeJiexi, judgeJiexiContent;
    private TextView topicTitle;
    /**
     * Value from VersionUtil.telVersion(); below 4.2 the options get a left padding of 80 instead
     * of 30.
     */
    private float mFloat;
    /**
     * Letters of the ticked multiple-choice options, each followed by a comma, in the order they
     * were ticked, e.g. "C,A,".
     */
    private String checkStr = "";
    /**
     * One-based question number shown before the title.
     */
    private int mPosition = 1;
    private TextView topicJudgeUp;
    private TextView topicJudgeDown;
    private EditText gapFilling;
    private ImageView topicJudgeImg;
    /**
     * For types 5 and 6, whether the chosen option counts as correct; read by handler message 4.
     */
    private boolean currentJuge = false;// 默认判断是否正确为错误

    /**
     * Only the position and the module go into the arguments, so the fragment can be rebuilt from
     * its Bundle; the module must be Serializable.
     */
    public static ArrayFragment newInstance(int position, ExerciseSave module) {
        ArrayFragment array = new ArrayFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("module", module);
        array.setArguments(args);
        return array;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored one-based, so position 0 is shown as "1.".
        mPosition = getArguments().getInt("position") + 1;
        // The module's tid must be a numeric string here, or Integer.valueOf throws
        // NumberFormatException.
        mExerciseModule = (ExerciseSave) getArguments().getSerializable("module");
        // 得到题目的类型
        mTypeId = Integer.valueOf(mExerciseModule.getTid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();

        mView = inflater.inflate(R.layout.item_pagers_fragment, container,
                false);
        // initComponent reads mView and mContext, so both are set before it runs.
        initComponent();
        return mView;
    }

    private void initComponent() {
        mFloat = VersionUtil.telVersion();
        // 初始化固定的数据，点击时候变换
        tContent = mExerciseModule.getAnswer().split("\\|");//得到选项的内容集合
        // tContent is split before any options are built, because every branch below loops over
        // it.
        mGroup = (RadioGroup) mView.findViewById(R.id.topic_click_choice);
        topicJudgeImg = (ImageView) mView.findViewById(R.id.topic_judge_img);
        topicTitle = (TextView) mView.findViewById(R.id.topic_title);
        judgeYouAnswer = (TextView) mView
                .findViewById(R.id.topic_judge_you_answer);
        judgeRightAnswer = (TextView) mView
                .findViewById(R.id.topic_judge_right_answer);
        // For example, position 2 and title "X" show "3.X".
        topicTitle.setText(mPosition + "." + mExerciseModule.getTitle());

        // 三种点击事件
        topicJudgeUp = (TextView) mView.findViewById(R.id.topic_judge_up_text);
        topicJudgeUp.setOnClickListener(this);
        topicJudgeNum = (TextView) mView
                .findViewById(R.id.topic_judge_num_text);
        topicJudgeNum.setOnClickListener(this);
        topicJudgeDown = (TextView) mView
                .findViewById(R.id.topic_judge_down_text);
        topicJudgeDown.setOnClickListener(this);
        topicJudgeNum.setTextColor(getResources()
                .getColor(R.color.blue));

        gapFilling = (EditText) mView.findViewById(R.id.topic_gap_filling);

        showAnswer = (LinearLayout) mView.findViewById(R.id.topic_judge_lay);
        // The answer panel stays hidden until the answer is revealed.
        showAnswer.setVisibility(View.GONE);
        // 解析
        judgeJiexi = (TextView) mView.findViewById(R.id.topic_judge_jiexi);
        judgeJiexi.setOnClickListener(this);
        judgeJiexiContent = (TextView) mView
                .findViewById(R.id.topic_judge_jiexi_content);

        // Single-choice types share one radio group; which option is picked is stored in answer
        // for the later checks and showAnswer().
        if (mTypeId == 1 || mTypeId == 3|| mTypeId == 5|| mTypeId == 6) {// 单选题
            addRadioButton();
            mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The tag on each radio button is the full option string, set in
                    // addRadioButton.
                    int radioButtonId = group.getCheckedRadioButtonId();
                    RadioButton rb = (RadioButton) mView
                            .findViewById(radioButtonId);
                    String mAnswer = (String) rb.getTag();
                    // Types 5 and 6 have no lettered options: any option containing "不会" counts as
                    // wrong and every other option as right.
                    if (mTypeId == 5||mTypeId == 6) {
                        answer = mAnswer;
                        if (mAnswer.contains("不会")) {
                            currentJuge = false;
                        } else {
                            currentJuge = true;
                        }
                    } else {
                        // For example, a tag of "B.text" gives "B", which is compared later with
                        // the module's right answer.
                        answer = mAnswer.substring(0, 1);
                    }
                }
            });
        }

        // Fill-in questions hide the option group and show the text field; the typed text is read
        // only when the answer is revealed.
        if (mTypeId == 4) {//填空题
            mGroup.setVisibility(View.GONE);
            gapFilling.setVisibility(View.VISIBLE);
            showAnswer.setVisibility(View.GONE);
            judgeJiexiContent.setVisibility(View.GONE);
            topicJudgeNum.setText("答案及解析");
            topicJudgeNum.setTextColor(getResources().getColor(
                    R.color.blue));
        }

        // Multiple choice builds check boxes in the same group layout as the radio buttons, so the
        // handler's child count of 2n+1 works for both.
        if (mTypeId == 2) {// 多选题
            topicJudgeNum.setText("答案及解析");
            topicJudgeNum.setTextColor(getResources().getColor(
                    R.color.blue));
            // A one-pixel leading divider; with each option followed by its own divider the group
            // holds 2n+1 children.
            TextView mTextView = new TextView(getActivity());
            mTextView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1));
            mTextView.setBackgroundResource(R.color.line_color);
            mGroup.addView(mTextView);
            int numSize = tContent.length;
            android.widget.RadioGroup.LayoutParams lp = new android.widget.RadioGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 20;
            for (int i = 0; i < numSize; i++) {// 获取选项
                MyCheckBox box = new MyCheckBox(mContext);
                box.setTextColor(Color.BLACK);
                box.setTextSize(16);
                // The first two characters (e.g. "A.") are coloured and the rest follows a space;
                // options shorter than two characters show no text.
                if (tContent[i].length() >= 2) {
                    box.setText(Html.fromHtml("<font color=\"#0078CB\">"
                            + tContent[i].substring(0, 2) + "</font> "
                            + tContent[i].substring(2, tContent[i].length())));
                } else {
                    box.setText("");
                }
                // The full option text goes in the tag; MyOnclick takes its first character as the
                // letter.
                box.setTag(tContent[i]);
                box.setLayoutParams(lp);
                if (mFloat < 4.2f) {
                    box.setPadding(80, 12, 0, 12);
                } else {
                    box.setPadding(30, 12, 0, 12);
                }
                mGroup.addView(box);
                // All boxes share one MyOnclick listener class that edits checkStr.
                box.setOnCheckedChangeListener(new MyOnclick());
                TextView divider = new TextView(getActivity());
                divider.setLayoutParams((new android.view.ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT, 1)));
                divider.setBackgroundResource(R.color.line_color);
                mGroup.addView(divider);
            }
        }
    }

    /**
     * 多选题选项的勾选监听，记录已选的选项字母
     */
    private class MyOnclick implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The letter is the tag's first character, so option "C.text" adds or removes "C,".
            String answer = ((String) button.getTag()).substring(0, 1);
            if (isChecked) {
                // Appending on each tick lets the letters come in any order; the handler sorts
                // them before comparing.
                checkStr += answer + ",";
            } else {
                // For example, ticking A then C and unticking A turns "A,C," into "C,".
                checkStr = checkStr.replace(answer + ",", "");
            }
        }

    }

    /**
     * 单选题
     */
    private void addRadioButton() {
        // Builds the same layout as the multiple-choice branch: a leading divider, then each radio
        // button followed by a divider, for 2n+1 children.
        TextView mTextView = new TextView(getActivity());
        mTextView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, 1));
        mTextView.setBackgroundResource(R.color.line_color);
        mGroup.addView(mTextView);
        int numSize = tContent.length;
        android.widget.RadioGroup.LayoutParams lp = new android.widget.RadioGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 20;
        for (int i = 0; i < numSize; i++) {
            MyRadioButton btn = new MyRadioButton(mContext);
            btn.setTextColor(Color.BLACK);
            btn.setTextSize(16);
            // Types 3, 5 and 6 show the option text as it is; other single-choice types get the
            // coloured two-character prefix.
            if (mTypeId == 3||mTypeId == 5||mTypeId == 6) {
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
            // The tag holds the full option string, which the group's change listener reads back.
            btn.setTag(tContent[i]);
            btn.setLayoutParams(lp);
            if (mFloat < 4.2f) {
                btn.setPadding(80, 12, 0, 12);
            } else {
                btn.setPadding(30, 12, 0, 12);
            }
            mGroup.addView(btn);
            TextView divider = new TextView(getActivity());
            divider.setLayoutParams((new android.view.ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1)));
            divider.setBackgroundResource(R.color.line_color);
            mGroup.addView(divider);
        }
    }

    /**
     * Marks the result image right or wrong by exact string equality with the module's right
     * answer; every caller passes type 2, so the result is always reported to the activity.
     */
    private void showAnswer(String answer, int type) {
        String right = mExerciseModule.getRight();
        // Multiple-choice answers arrive here already sorted, so "AC" matches a right answer
        // written as "AC" but not "CA".
        if (right.equals(answer)) {
            topicJudgeImg.setBackgroundResource(R.drawable.topic_right);
            if (type == 2) {
                ExerciseModuleActivity.moduleActivity
                        .saveSubmitOrErrer(true);
            }
        } else {
            topicJudgeImg.setBackgroundResource(R.drawable.topic_error);
            if (type == 2) {
                ExerciseModuleActivity.moduleActivity
                        .saveSubmitOrErrer(false);
            }
        }
        showAnswer.setVisibility(View.VISIBLE);
        judgeYouAnswer.setText("您的答案：" + answer);
        judgeRightAnswer.setText("正确答案：" + mExerciseModule.getRight());
        // The analysis text is shown only when the logged-in user's is_vip is "1"; otherwise the
        // label offers "查看解析" and the text stays hidden.
        if (MainApp.getLoginUser().getIs_vip().equals("1")) {
            judgeJiexi.setText("习题解析");
            judgeJiexiContent.setVisibility(View.VISIBLE);
            judgeJiexiContent.setText(mExerciseModule.getAnalysis());
        } else {
            judgeJiexi.setText("查看解析");
            judgeJiexiContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The footer texts call into the static ExerciseModuleActivity.moduleActivity, so that
        // activity must have set it before a click.
        switch (v.getId()) {
            case R.id.topic_judge_jiexi:
                // VIP users see the analysis at once; other users get a two-button dialog instead.
                if (MainApp.getLoginUser().getIs_vip().equals("1")) {
                    judgeJiexiContent.setVisibility(View.VISIBLE);
                    judgeJiexiContent.setText(mExerciseModule.getAnalysis());
                } else {
                    DialogUtils
                            .showAlertDialogChoose(
                                    mContext,
                                    "提示",
                                    "您现在是普通会员不能查看解析，充值成为VIP会员即可查看解析",
                                    "取消", "马上充值",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            switch (which) {
                                                // BUTTON_POSITIVE only closes the dialog and keeps
                                                // the analysis hidden.
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    dialog.dismiss();
                                                    judgeJiexiContent
                                                            .setVisibility(View.GONE);
                                                    break;
                                                // BUTTON_NEGATIVE opens VipRechargeActivity with the
                                                // extra "type" set to 2.
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    dialog.dismiss();
                                                    Intent mIntent = new Intent(
                                                            mContext,
                                                            VipRechargeActivity.class);
                                                    mIntent.putExtra("type", 2);
                                                    startActivity(mIntent);
                                                    break;
                                            }
                                        }
                                    });
                }
                break;
            // Passes 1 to nextSubject without checking or saving the current answer.
            case R.id.topic_judge_up_text:
                ExerciseModuleActivity.moduleActivity
                        .nextSubject(1);
                break;
            case R.id.topic_judge_num_text:
                // 出现答案
                String content = gapFilling.getText().toString().trim();
                // Each type checks its own answer holder; if the one for this type is empty the
                // user is asked to answer first and nothing is saved.
                if ((mTypeId == 2 && StringUtils.isEmpty(checkStr))
                        || (mTypeId == 4 && StringUtils.isEmpty(content))
                        || ((mTypeId == 1 || mTypeId == 3|| mTypeId == 5|| mTypeId == 6) && StringUtils
                        .isEmpty(answer))) {
                    // 选中答案为空
                    ToastUtils.showPromptAlertShort(getActivity(), "请先答题");
                    return;
                }
                showAnswer();
                break;
            // Uses the same emptiness test as the reveal click, negated: an answered question is
            // saved and revealed before moving on, an unanswered one is skipped.
            case R.id.topic_judge_down_text:
                String content1 = gapFilling.getText().toString().trim();
                if (!((mTypeId == 2 && StringUtils.isEmpty(checkStr))
                        || (mTypeId == 4 && StringUtils.isEmpty(content1)) || ((mTypeId == 1 || mTypeId == 3|| mTypeId == 5|| mTypeId == 6) && StringUtils
                        .isEmpty(answer)))) {
                    // 已作答时先显示答案
                    showAnswer();
                }
                // Runs straight away, while the message posted by showAnswer() is handled later on
                // the handler's looper.
                ExerciseModuleActivity.moduleActivity
                        .nextSubject(2);
                break;
        }
    }

    /**
     * 显示正确答案 并显示几种显示答案的样式
     */
    private void showAnswer() {
        // Runs only while the analysis label is GONE; making it visible right below sends later
        // calls back early, so each answer is saved and reported once.
        if (judgeJiexi.getVisibility() != View.GONE) {
            return;
        }
        judgeJiexi.setVisibility(View.VISIBLE);
        topicJudgeNum.setTextColor(getResources().getColor(
                R.color.exercise_foot_color_tv));
        // Each branch saves what the user gave to DbHelper with the flag "1", then posts a handler
        // message carrying that answer.
        if ((mTypeId == 1 || mTypeId == 3|| mTypeId == 5|| mTypeId == 6) && !StringUtils.isEmpty(answer)) {
            DbHelper.upDataExerciseSave(mContext, answer, "1", mExerciseModule);
            // Types 5 and 6 go to message 4, which judges by currentJuge instead of comparing with
            // the right answer.
            if ((mTypeId == 5||mTypeId == 6) && !StringUtils.isEmpty(answer)) {
                mHandler.obtainMessage(4).sendToTarget();
            } else {
                showAnswer.setVisibility(View.VISIBLE);
                mHandler.obtainMessage(2, answer).sendToTarget();
            }
        } else if (mTypeId == 2 && !StringUtils.isEmpty(checkStr)) {
            // checkStr is saved with its commas; only the copy sent to the handler has them
            // removed.
            DbHelper.upDataExerciseSave(mContext, checkStr, "1", mExerciseModule);
            // For example, "C,A," becomes "CA", and the handler sorts it to "AC".
            String answerContent = checkStr.replaceAll(",", "");
            mHandler.obtainMessage(2, answerContent).sendToTarget();
        } else {
            String content = gapFilling.getText().toString().trim();
            if (mTypeId == 4 && !StringUtils.isEmpty(content)) {
                DbHelper.upDataExerciseSave(mContext, content, "1", mExerciseModule);
                // Once revealed, the fill-in field stops taking focus, so the answer cannot be
                // edited.
                gapFilling.setFocusable(false);
                mHandler.obtainMessage(3, content).sendToTarget();
            }
        }
        // Turns off the reveal text's click handling once an answer has been processed.
        topicJudgeNum.setClickable(false);
    }

    /**
     * 展示答案
     */
    private Handler mHandler = new Handler() {
        // Message 2 carries a choice answer, 3 fill-in text and 4 has no payload; all run on the
        // looper of the thread that created the fragment.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    int numSize;
                    // With 4 options the group holds 9 children: the leading divider, then a
                    // button and a divider for each option.
                    numSize = tContent.length * 2 + 1;
                    for (int i = 0; i < numSize; i++) {
                        mGroup.getChildAt(i).setClickable(false);
                    }

                    if (mTypeId == 2 || mTypeId == 4) {
                        topicJudgeNum.setText("答案及解析");
                        topicJudgeNum.setTextColor(getResources().getColor(
                                R.color.exercise_foot_color_tv));
                    }
                    // Sorting puts the letters in alphabetical order, so the order of ticking
                    // doesn't affect the comparison.
                    char[] chars = msg.obj.toString().toCharArray();
                    Arrays.sort(chars);
                    showAnswer(String.valueOf(chars), 2);
                    break;
                case 3:
                    topicJudgeNum.setText("答案及解析");
                    topicJudgeNum.setTextColor(getResources().getColor(
                            R.color.exercise_foot_color_tv));
                    showAnswer(msg.obj.toString(), 2);
                    break;
                // For types 5 and 6, locks the options and reports currentJuge without showing the
                // your-answer and right-answer panel.
                case 4:
                    int numSize1;
                    numSize1 = tContent.length * 2 + 1;
                    for (int i = 0; i < numSize1; i++) {
                        mGroup.getChildAt(i).setClickable(false);
                    }

                    if (currentJuge) {
                        ExerciseModuleActivity.moduleActivity
                                .saveSubmitOrErrer(true);
                    } else {
                        ExerciseModuleActivity.moduleActivity
                                .saveSubmitOrErrer(false);
                    }

                    // Same VIP rule as showAnswer(String, int): only is_vip equal to "1" shows the
                    // analysis text.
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

}
