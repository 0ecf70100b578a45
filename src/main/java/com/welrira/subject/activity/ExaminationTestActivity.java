/*
 * Shows the summary of one exam paper before the user starts it. onCreate clears the stored
 * simulation questions and reads the paper type, subject id and city from the intent, then labels
 * the screen. loadInfo then fetches the paper on a worker thread, parses it with Gson into
 * mExamTest and stores its question list. The worker thread never touches views; it posts numbered
 * messages to mHandler, which closes the progress dialog and then updates the screen or shows a
 * prompt. A status "0" reply opens LoginActivity, and a successful login result reloads the paper
 * through message 2. Tapping start passes the paper's details to SimulationExamActivity.
 */
package com.welrira.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrira.subject.R;
import com.welrira.subject.bean.ExamTest;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.json.ExerciseModuleWeb;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * 模拟考卷
 */
public class ExaminationTestActivity extends BaseRightActivity implements
		View.OnClickListener {

	private ImageView mImageViewLeft;
	private AQuery mAQuery;
	private TextView mTextView;
	/**
	 * Paper type from the intent. Per the title branches in initComponent, "1" is a simulation
	 * paper and "2" a past paper. It is also sent with the request and passed on to the exam
	 * screen.
	 */
	private String mTk;
	private String mCid;
	private String mCity;
	/**
	 * Assigned by the worker thread in loadInfo only when the reply has status "1" and non-empty
	 * data. setData and onClick read it on the UI thread.
	 */
	private ExamTest mExamTest;
	/**
	 * Refers to the most recently created instance; it is assigned in onCreate.
	 */
	public static ExaminationTestActivity mTestActivity;
	/**
	 * Made visible, with the summary hidden, when loading ends in message 10.
	 */
	LinearLayout noPaperLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        mTestActivity = this;
        noPaperLayout=(LinearLayout)findViewById(R.id.lay123);
        // Clears the previously stored simulation questions before loadInfo stores the newly
        // fetched list.
        DbHelper.deletSimulationExam(mActivity); // 删除这里对应的模拟题目
        // Must run before initComponent and loadInfo, which both read mTk, mCid and mCity.
        getIntentData();
        initComponent();
        loadInfo();
    }

    /**
     * 获取intent中数据.
     */
    private void getIntentData() {
        mTk = getIntent().getStringExtra("tk");
        mCid = getIntent().getStringExtra("cid");
        mCity = getIntent().getStringExtra("city");
        // A missing city becomes "", so the past-paper title reads "重庆市" alone instead of ending
        // in "null".
        mCity = mCity == null ? "" : mCity;
    }

    /**
     * 初始化布局控件.
     */
    private void initComponent() {
        setHeader("套卷测试");
        mAQuery = new AQuery(mActivity);
        mImageViewLeft = setupBackLeftBtn();
        mImageViewLeft.setVisibility(View.VISIBLE);

        mTextView = (TextView) findViewById(R.id.test_top_title);

        mAQuery.id(R.id.start_test).clicked(this);

        // Any value other than "1" or "2" leaves both titles at their layout defaults.
        if (mTk.equals("1")) { // 模拟考卷
            mAQuery.id(R.id.test_title).text("模拟考卷测试");
        } else if (mTk.equals("2")) { // 真题套卷
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText("真题套卷测试");
            mAQuery.id(R.id.test_title).text("重庆市" + mCity);
        }

    }

    /**
     * 重新登录.
     */
    private void againLogin() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        // Uses request code 1, but onActivityResult does not check the code and acts on any
        // RESULT_OK reply.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); // 页面跳转动画
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a true "flags" extra triggers a reload; a missing extra counts as false.
            Boolean flages = data.getExtras().getBoolean("flags", false);
            if (flages) {
                // Message 2 makes the handler call loadInfo again, so the paper is fetched under
                // the new login.
                mHandler.obtainMessage(2).sendToTarget();
            }
        }
    }

    /**
     * 模拟考试初始化数据显示.
     */
    private void setData() {
        // Fills the summary from mExamTest, which must already be parsed. For example, getNum
        // "20", getScore "100" and getTime "90" give 共20题, 100分 and 90分钟.
        mAQuery.id(R.id.examina_content).visibility(View.VISIBLE);
        mAQuery.id(R.id.test_num).text("考卷题数：共"
                + mExamTest.getNum() + "题"); // 考试题数
        mAQuery.id(R.id.test_full_mark).text("考卷满分："
                + mExamTest.getScore() + "分"); // 满分
        mAQuery.id(R.id.test_time).text("参考时间："
                + mExamTest.getTime() + "分钟"); // 考试时间
    }

    /**
     * 无数据时默认显示.
     */
    private void setNoData() {
        mAQuery.id(R.id.examina_content).visibility(View.VISIBLE);
        // Disables the start button so that a paper with no questions cannot be started.
        mAQuery.id(R.id.start_test).enabled(false);
        mAQuery.id(R.id.test_num).text("考卷题数：共0题"); // 考试题数
        mAQuery.id(R.id.test_full_mark).text("考卷满分：0分"); // 满分
        mAQuery.id(R.id.test_time).text("参考时间：0分钟"); // 考试时间
    }

    /**
     * 请求题库加载题目.
     */
    private void loadInfo() {
        // When the network type check returns 0, no request is sent; message 12288 only shows a
        // prompt.
        if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
            mHandler.obtainMessage(12288).sendToTarget();
        } else {
            // Each message the worker thread posts is handled by calling hideDialog, which closes
            // this dialog.
            showDialog(mActivity, "正在加载题库，请稍后……");
            // Runs the blocking HTTP call off the UI thread; its results reach the views only
            // through mHandler.
            new Thread() {
                public void run() {
                    try {
                        HttpResponseVO mResponseVO = HttpConnectedTools
                                .getSubjectContent(mTk, mCid, mCity); // 设置请求参数
                        // The server message with "!" appended, e.g. "ok" becomes "ok!". It is
                        // used as the prompt text for the status "0" branch and for any other
                        // non-"1" status.
                        String backMsg = mResponseVO.getMsg() + "!";
                        // Status "1" means the paper was returned, "0" leads to a new login, and
                        // any other status only shows backMsg.
                        if (mResponseVO.getStatus().equals("1")) {

                            if (!StringUtils.isEmpty(mResponseVO.getData())) {
                                // 构造TypeToken<T>匿名子类对象并获取type,
                                Type type = new TypeToken<ExamTest>() {
                                }.getType();
                                Gson gson = new Gson();
                                mExamTest = gson.fromJson(
                                        mResponseVO.getData(), type);
                                // Stores the parsed question list before posting 4096, so storage
                                // finishes before the summary is shown.
                                ExerciseModuleWeb.addSimulationExamData(
                                        mActivity, mExamTest.getList());
                                // The obj 1 is boxed to an Integer; the handler reads it back
                                // through toString and calls setData.
                                mHandler.obtainMessage(
                                        4096, 1)
                                        .sendToTarget();
                                Log.i("toby", "a");
                            } else {
                                // obj -1 selects setNoData, so a successful reply with empty data
                                // shows a zero summary and a disabled start button.
                                mHandler.obtainMessage(
                                        4096, -1)
                                        .sendToTarget();
                                Log.i("toby", "b");
                            }
                        } else if (mResponseVO.getStatus().equals("0")) {
                            mHandler.obtainMessage(3,
                                    backMsg).sendToTarget();
                            Log.i("toby", "c");
                        } else {
                            mHandler.obtainMessage(8192,
                                    backMsg).sendToTarget();
                            Log.i("toby", "d");
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Log.i("toby", "e");
                        hideDialog();
                        mHandler.obtainMessage(10).sendToTarget();

                    } catch (IOException e) {
                        // Both IO and JSON failures post 20480, which shows a generic failure
                        // prompt.
                        e.printStackTrace();
                        mHandler.obtainMessage(20480)
                                .sendToTarget();
                        Log.i("toby", "f");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.obtainMessage(20480)
                                .sendToTarget();
                        Log.i("toby", "g");
                    }
                }
            }.start();
        }
    }

    /**
     * Created during activity construction on the UI thread, so handleMessage runs there and may
     * touch views. Each message first closes the progress dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            hideDialog();
            switch (msg.what) {
            case 2: // 重新登录成功后加载题目
                loadInfo();
                break;
            case 12288:
                ToastUtils.showPromptException(mActivity);
                break;
            case 4096:
                // obj is 1 or -1 as posted by loadInfo; only 1 shows the fetched paper.
                if (Integer.valueOf(msg.obj.toString()) == 1) {
                    setData();
                } else {
                    setNoData();
                }
                Log.i("toby", "aa");
                break;
            case 10:
                mAQuery.id(R.id.examina_content).visibility(View.GONE);
                noPaperLayout.setVisibility(View.VISIBLE);

                break;
            case 3:
                ToastUtils.showPromptAlertShort(mActivity, "" + msg.obj);
                // Shows the server message, then opens login. On success, onActivityResult posts
                // message 2 to reload.
                againLogin();
                break;
            case 20480:
                ToastUtils.showPromptFail(mActivity);
                break;
            case 16384:
                ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
                break;
            case 8192:
                ToastUtils.showPromptAlertShort(mActivity, "" + msg.obj);
                break;
            default:
                break;
            }
        };
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.start_test:
            // The count is a string; if it is null or "0" (in any case), the tap is ignored.
            String tNum = mExamTest.getNum();
            if (tNum != null && !tNum.equalsIgnoreCase("0")) {
                // Captured at the moment of the tap and passed as "currentTime", together with the
                // paper's count, time, score and id.
                String currentTime = StringUtils.getSysDate(); // 返回系统时间
                Intent mIntent = new Intent(mActivity,
                        SimulationExamActivity.class);
                mIntent.putExtra("tk", mTk); // 考试，练习标志
                mIntent.putExtra("tCount", tNum); // 套卷题目总数
                mIntent.putExtra("currentTime", currentTime); // 系统开始答题时间
                mIntent.putExtra("mtotalTime", mExamTest.getTime()); // 考试时间
                mIntent.putExtra("mtotalScore", mExamTest.getScore()); // 考卷满分
                mIntent.putExtra("mid", mExamTest.getMid()); // 套卷id
                startActivity(mIntent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left); // 页面跳转动画
            }
            break;
        default:
            break;
        }
    }

}
