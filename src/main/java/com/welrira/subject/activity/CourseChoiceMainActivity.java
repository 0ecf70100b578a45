/*
 * The main course-picking screen: it lists course categories in a ListView and opens
 * ChoiceQuestionTypesActivity for the tapped one. loadInfo calls "/Demand/getCate" with the
 * logged-in user's uid and key, tid "1" and the cid stored under "is_course_choice". The reply
 * fills mCourseChoices, and mHandler binds that list to a CourseChoiceAdapter. Two tab-like text
 * views switch mTk between "1" and "2", and "2" is allowed only when is_vip is "1". mTk and the
 * tapped item's cid go to the next screen as "tk" and "cid". Status "0" opens LoginActivity, and a
 * successful login reloads the list.
 */
package com.welrira.subject.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.adapter.CourseChoiceAdapter;
import com.welrira.subject.bean.CourseChoice;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.UserInfo;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.DialogUtils;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.SharedPreferencesUtil;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.ValidationUtil;
import com.welrira.subject.volley.HttpTools;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The activity is its own listener: onClick handles the two tabs and onItemClick handles list
 * taps.
 */
public class CourseChoiceMainActivity extends BaseRightActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private TextView courseRecommend;//课程推荐
    private TextView hotCourseRecommend;//真题库
    private ListView mListView;
    private ImageView mImageViewLeft;

    /**
     * Created on the first non-empty result and reused on later loads.
     */
    private CourseChoiceAdapter mAdapter;

    /**
     * The list that backs the adapter is the same one onItemClick indexes, so list positions match
     * its entries.
     */
    private List<CourseChoice> mCourseChoices;
    /**
     * Changed only in onClick and read when an item is tapped, so the last accepted tab decides
     * the "tk" extra.
     */
    private String mTk = "1";//默认为1 1为模拟题库 2为真题库

    Context mContext;
    SharedPreferences sharedPreferences;
    String mingzi;
    String mima;
    public static UserInfo mInfo;
    public static String ishuiyuan;
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_course_choice);
        mContext = this;
        initComponent();
        loadInfo();
        // Reads the stored user name and password from the private "user" preferences, trimmed,
        // with an empty string when missing.
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        mingzi = sharedPreferences.getString("userName", "").trim();
        mima = sharedPreferences.getString("userPwd", "").trim();
    }

    /**
     * 解析登陆
     * @param jsn
     */
    private void dataJson(String jsn) {
        Type type = new TypeToken<UserInfo>() {
        }.getType();
        Gson gson = new Gson();
        mInfo = gson.fromJson(jsn, type);
        DbHelper.addUserInfo(mContext, mInfo);
        MainApp.setLoginUser(mInfo);
    }

    private void loadInfo() {
        // The cid is an empty string when no course has been chosen, and it is sent unchanged.
        String mCid = SharedPreferencesUtil.getString(mActivity, "is_course_choice", "");
        RequestParameters mParameters = new RequestParameters();
        mParameters.add("uid", MainApp.getLoginUser().getUid());
        mParameters.add("key", MainApp.getLoginUser().getKey());
        mParameters.add("tid", "1");
        mParameters.add("cid", mCid);
        Request(mParameters, "/Demand/getCate", 1);
    }

    private void initComponent() {
        setHeader("课程选择");
        mImageViewLeft = setupBackLeftBtn();
        mImageViewLeft.setVisibility(View.VISIBLE);
        courseRecommend = (TextView) findViewById(R.id.module_course_recommend_text);
        hotCourseRecommend = (TextView) findViewById(R.id.module_true_course_recommend_text);
        // Both views route to this activity's onClick, which switches on the view id.
        courseRecommend.setOnClickListener(this);
        hotCourseRecommend.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.course_lst);
        mListView.setOnItemClickListener(this);
    }

    private void againLogin() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; a RESULT_OK with "flags" true posts message 2 to reload the
        // list.
        if (resultCode == RESULT_OK) {
            Boolean flages = data.getExtras().getBoolean("flags", false);
            if (flages) {
                mHandler.obtainMessage(2).sendToTarget();
            }
        }
    }

    private void Request(RequestParameters mParameters, String mUrl, int mCode) {
        if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
            mHandler.obtainMessage(12288).sendToTarget();
        } else {
            showDialog(mActivity, "加载中……");
            HttpTools.addRequest(mActivity, mParameters, mUrl, mCode, new HttpTools.ResponseListener() {
                @Override
                public void onResponse(HttpResponseVO response, int code) {
                    String backMsg = response.getMsg() + "!";
                    if (response.getStatus().equals("1")) {
                        // With status "1" but empty data, nothing is posted, and the list keeps
                        // its earlier content.
                        if (!StringUtils.isEmpty(response.getData())) {
                            Type type = new TypeToken<List<CourseChoice>>() {
                            }.getType();
                            Gson gson = new Gson();
                            mCourseChoices = gson.fromJson(response.getData(), type);
                            mHandler.obtainMessage(4096).sendToTarget();
                        }
                    } else if (response.getStatus().equals("0")) {
                        mHandler.obtainMessage(3, backMsg).sendToTarget();
                    } else {
                        mHandler.obtainMessage(8192, backMsg).sendToTarget();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError erro, int code) {
                    mHandler.obtainMessage(20480).sendToTarget();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.module_course_recommend_text:
                // The background drawables are the only visible tab state: the chosen tab gets
                // course_recommend_now and the other gets course_recommend_no.
                courseRecommend.setBackgroundResource(R.drawable.course_recommend_now);
                hotCourseRecommend.setBackgroundResource(R.drawable.course_recommend_no);
                mTk = "1";
                break;
            case R.id.module_true_course_recommend_text:
                // is_vip must equal the string "1". For any other value the dialog opens, and mTk
                // and both backgrounds stay as they were.
                if (MainApp.getLoginUser().getIs_vip().equals("1")) {
                    hotCourseRecommend.setBackgroundResource(R.drawable.course_recommend_now);
                    courseRecommend.setBackgroundResource(R.drawable.course_recommend_no);
                    mTk = "2";
                } else {
                    DialogUtils.showAlertDialogChoose(mActivity, "提示", "您现在是普通会员不能做真题库练习，充值成为VIP会员才可以", "取消", "马上充值",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dispatches on which button was pressed: BUTTON_POSITIVE only
                                    // dismisses, and BUTTON_NEGATIVE dismisses and then opens
                                    // VipRechargeActivity.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE: {
                                            dialog.dismiss();
                                            break;
                                        }
                                        case DialogInterface.BUTTON_NEGATIVE: {
                                            dialog.dismiss();
                                            //充值
                                            Intent mIntent = new Intent(mActivity, VipRechargeActivity.class);
                                            // Passed as an int extra named "type".
                                            mIntent.putExtra("type", 2);//充值真题库
                                            startActivity(mIntent);
                                            break;
                                        }
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mCourseChoices directly. Items only exist after the adapter was built
        // from a non-empty list, so the lookup stays within range.
        String mCid = mCourseChoices.get(position).getCid();
        Intent mIntent = new Intent(mActivity, ChoiceQuestionTypesActivity.class);
        mIntent.putExtra("tk", mTk);
        mIntent.putExtra("cid", mCid);
        startActivity(mIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            hideDialog();
            switch (msg.what) {
                case 4096:
                    // A null or empty list leaves the list view untouched.
                    if (!ValidationUtil.isNullOrEmpty(mCourseChoices)) {

                        if (mAdapter == null) {
                            mAdapter = new CourseChoiceAdapter(mActivity, mCourseChoices);
                        }
                        // The adapter is attached again on each load, and notifyDataSetChanged
                        // makes the ListView redraw its rows.
                        mListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    // Message 3 shows the server text first and then starts LoginActivity for a
                    // result.
                    ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
                    againLogin();
                    break;
                case 2:
                    loadInfo();
                    break;
                case 8192:
                    ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
                    Log.i("toby", "FAILED" + msg.obj);
                    break;
                case 20480:
                    ToastUtils.showPromptFail(mActivity);
                    break;
                case 12288:
                    ToastUtils.showPromptException(mActivity);
                    break;
                case 16384:
                    ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
                    break;
            }
        }

        ;
    };

    @Override
    protected void onResume() {
        super.onResume();
        thread = new Thread() {
            public void run() {
                super.run();
            }
        };
        thread.start();
    }
}
