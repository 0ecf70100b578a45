/*
 * Shows the result of a finished paper in two tabs. The paper tab is built by
 * ExaminationTestOverLeft from the scores, times, ids and question count passed in the intent, and
 * the ranking tab by ExaminationTestOverRight. Each tab view is created on first display and then
 * kept; switching tabs only changes visibility, backgrounds and the header. Leaving by the back
 * button, the back key or the home button first deletes the stored exam saves and simulation
 * questions. The home button also returns to MainActivity with the activities above it cleared.
 */
package com.welrira.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.linearlayout.ExaminationTestOverLeft;
import com.welrira.subject.linearlayout.ExaminationTestOverRight;

/**
 * 考试完成模块
 */
public class ExaminationTestOverActivity extends BaseRightActivity implements View.OnClickListener {

    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;
    private TextView paperTab;
    private TextView rankingTab;

    private LinearLayout leftLayout;
    private LinearLayout rightLayout;

    /**
     * Null until its tab is first shown; addView builds each tab view once and reuses it
     * afterwards.
     */
    private ExaminationTestOverLeft mLeft = null;
    private ExaminationTestOverRight mRight = null;

    private String mTk; // 标记是不是模拟考试
    private String mtId; // 套卷id
    /**
     * Read from the "id" extra and passed unchanged to ExaminationTestOverLeft.
     */
    private String mId;
    private int mtCount; // 套卷题量
    private String totalTime;
    private String totalScore; // 总分
    private String mtotalTime; // 考卷总时间
    private String mtotalScore; // 考卷满分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_over);
        getIntentData();
        initComponent();
        addListener();
        // Opens on the paper tab; the tab backgrounds keep their layout defaults until a tab is
        // tapped.
        addView(1);
    }

    /**
     * 获取到测评完成后intent中带过来的数据.
     */
    private void getIntentData() {
        mtotalTime = getIntent().getStringExtra("mtotalTime"); // 考卷总时间
        mtotalScore = getIntent().getStringExtra("mtotalScore"); // 考卷满分
        mtId = getIntent().getStringExtra("mid"); // 套卷id
        // Read as an int with a default of 0. The other extras are strings and are null when
        // absent.
        mtCount = getIntent().getIntExtra("mtCount", 0); // 套卷题量
        mTk = getIntent().getStringExtra("tk");
        mId = getIntent().getStringExtra("id");
        totalTime = getIntent().getStringExtra("totalTime");
        totalScore = getIntent().getStringExtra("totalScore");
    }

    /**
     * 页面布局初始化.
     */
    private void initComponent() {
        setHeader("套卷测试");

        mImageViewLeft = setupBackLeftBtn();
        mImageViewRight = setupBackRightBtn();
        mImageViewLeft.setVisibility(View.VISIBLE);
        mImageViewRight.setVisibility(View.VISIBLE);

        paperTab = (TextView) findViewById(R.id.module_course_over_text);
        rankingTab = (TextView) findViewById(R.id.module_true_course_over_text);
        paperTab.setOnClickListener(this);
        rankingTab.setOnClickListener(this);

        leftLayout = (LinearLayout) findViewById(R.id.test_over_content_left_lay);
        rightLayout = (LinearLayout) findViewById(R.id.test_over_content_right_lay);
    }

    /**
     * 添加控件监听器.
     */
    private void addListener() {
        mImageViewLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        mImageViewRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mActivity, MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity and removes the activities above
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清空任务栈
                startActivity(intent);
                // finishActivity still runs, so the stored exam data is also deleted on this path.
                finishActivity();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is consumed, so back always goes through finishActivity. Other
        // keys keep their default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                finishActivity();
                return true;
            default:
                break;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 退出当前activty.
     */
    private void finishActivity() {
        // The exam saves and simulation questions are deleted before finishing, on every exit path
        // the buttons and back key take.
        DbHelper.deletExamSaves(mActivity);
        DbHelper.deletSimulationExam(mActivity); // 删除模拟题目
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);// 页面跳转动画
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.module_course_over_text:
            // The backgrounds mark the selected tab, and addView does the layout switch.
            paperTab.setBackgroundResource(R.drawable.course_recommend_now);
            rankingTab.setBackgroundResource(R.drawable.course_recommend_no);
            addView(1);
            break;
        case R.id.module_true_course_over_text:
            paperTab.setBackgroundResource(R.drawable.course_recommend_no);
            rankingTab.setBackgroundResource(R.drawable.course_recommend_now);
            addView(2);
            break;
        default:
            break;
        }
    }

    /**
     * Shows tab 1 (paper) or tab 2 (ranking), hides the other layout and sets the header. The
     * chosen tab's view is built and added only on its first display, so later switches keep its
     * state. Any other type changes nothing.
     */
    private void addView(int type) {
        if (type == 1) {
            setHeader("套卷测试");
            rightLayout.setVisibility(View.GONE);
            leftLayout.setVisibility(View.VISIBLE);
            if (mLeft == null) {
                mLeft = new ExaminationTestOverLeft(mActivity, mTk, mId, totalScore, totalTime, mtotalTime,
                        mtotalScore, mtId, mtCount);
                leftLayout.addView(mLeft);
            }
        } else if (type == 2) {
            setHeader("排行榜");
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            if (mRight == null) {
                mRight = new ExaminationTestOverRight(mActivity);
                rightLayout.addView(mRight);
            }
        }
    }

}
