/*
 * Lists question types fetched from "/Demand/qtype" for the tk and cid passed in, and opens the
 * exercise screen for the type tapped. The Volley callback parses the data into mChoiceQuestions
 * and posts 4096 to mHandler, which creates the adapter on the first non-empty result and
 * refreshes it afterwards. A status of "0" sends the user to login, and a RESULT_OK result with
 * flags=true reloads the list. The left header button gets its own handler here, while the
 * hardware back key still goes through the base class's onBackBtnClick.
 */
package com.welrira.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.adapter.ChoiceQuestionAdapter;
import com.welrira.subject.bean.ChoiceQuestion;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.ValidationUtil;
import com.welrira.subject.volley.HttpTools;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 选择题型
 */
public class ChoiceQuestionTypesActivity extends BaseRightActivity implements AdapterView.OnItemClickListener
{
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;
    private ListView mListView;
    private ChoiceQuestionAdapter mAdapter;

    private List<ChoiceQuestion> mChoiceQuestions;
    /**
     * Every message first hides the loading dialog. Codes posted here: 3 status "0" with server
     * text, 4 reload after login, 4096 list parsed, 8192 other status text, 12288 no network,
     * 20480 request failure.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            hideDialog();
            switch (msg.what)
            {
                case 3:
                {
                    // 需要重新登录
                    ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
                    againLogin();
                }
                    break;
                case 4096:
                {
                   
                    // A null or empty list leaves the list view unchanged.
                    if (!ValidationUtil.isNullOrEmpty(mChoiceQuestions))
                    {
                        // The adapter is created only on the first non-empty result; later 4096
                        // messages only call notifyDataSetChanged.
                        if(mAdapter == null)
                        {
                        mAdapter = new ChoiceQuestionAdapter(mActivity, mChoiceQuestions);
                        mListView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                    break;
                case 8192:
                {
                	  ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
                }
                    break;
                case 12288:
                {
                    // 没有网络
                    ToastUtils.showPromptException(mActivity);
                }
                    break;
                case 16384:
                {
                    ToastUtils.showPromptErrorShort(mActivity,"网路连接超时！");
                }
                    break;
                case 4:
                {
                    loadInfo();
                }
                    break;
                 case 20480:
                {
                  //请求失败
                  ToastUtils.showPromptFail(mActivity);
                  break;
                 }
            }
        }
    };
	private String mTk;
	private String mCid;
	/*1：返回时打开课程选择界面 */
	private int goec=0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_question);
        getIntentData();
        initComponent();
        addListener();
        loadInfo();
    }

    private void getIntentData()
    {
        mTk = getIntent().getStringExtra("tk");
        mCid=getIntent().getStringExtra("cid");
        // Defaults to 0 and is read only by the left button's listener.
        goec=getIntent().getIntExtra("goec", 0);
    }

    private void loadInfo()
    {
        RequestParameters mParameters = new RequestParameters();
        mParameters.add("uid", MainApp.getLoginUser().getUid());
        mParameters.add("key", MainApp.getLoginUser().getKey());
        mParameters.add("tk", mTk);
        mParameters.add("cid", mCid);
        Request(mParameters, "/Demand/qtype", 1);
    }

    /**
     * 初始化组件
     */
    private void initComponent()
    {
        setHeader("选择题型");
        mImageViewLeft = setupBackLeftBtn();
        mImageViewRight = setupBackRightBtn();
        mImageViewLeft.setVisibility(View.VISIBLE);
        mImageViewRight.setVisibility(View.VISIBLE);
        mListView = (ListView)findViewById(R.id.course_lst);
        // A divider height of 0 removes the gap between rows.
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
    }

    private void addListener()
    {
    	// This replaces the listener set in setupBackLeftBtn, so the left button skips
    	// onBackBtnClick. The hardware back key still calls onBackBtnClick and ignores goec.
    	mImageViewLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//切换到课程选择界面
				if(goec==1){
					Intent mIntent=new Intent(mActivity,CourseChoiceMainActivity.class);
					// The "tk" extra here is the int 1, not the string mTk used elsewhere.
					mIntent.putExtra("tk", 1);
					startActivity(mIntent);
				}	
				finish();
	            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				
			}
		});
        mImageViewRight.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
            	 Intent intent=new Intent(mActivity, MainActivity.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 startActivity(intent);
                 finish();
                 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);   
            }
        });
    }

    /**
     * 重新登录
     */
    private void againLogin()
    {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        // The result comes back to onActivityResult, which ignores the request code.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            // On RESULT_OK the returned Intent must carry extras, because data.getExtras() is
            // dereferenced without a check.
            Boolean flages = data.getExtras().getBoolean("flags", false);
            if (flages)
            {
                mHandler.obtainMessage(4).sendToTarget();
            }
        }
    }
    

    /**
     * Volley请求
     * 
     * @param mParameters
     * @param mUrl
     * @param mCode
     */
    private void Request(RequestParameters mParameters, final String mUrl, final int mCode)
    {
        // A network type of 0 means no connection, so the request is skipped and code 12288 shows
        // the no-network prompt.
        if (0 == GetSystemInfo.getNetWorkType(mActivity))
        {
            // 没网络
            mHandler.obtainMessage(12288).sendToTarget();
        }
        else
        {
            showDialog(mActivity, "加载中……");
            HttpTools.addRequest(mActivity, mParameters, mUrl, mCode, new HttpTools.ResponseListener()
            {
                @Override
                public void onResponse(HttpResponseVO response, int code)
                {
                    hideDialog();
                    String backMsg = response.getMsg() + "!";
                    if (response.getStatus().equals("1"))
                    {
                        // Status "1" with empty data posts nothing, so the list keeps its earlier
                        // contents.
                        if (StringUtils.isEmpty(response.getData()))
                        {
                            // 没数据
                        }
                        else
                        {
                            Type type = new TypeToken<List<ChoiceQuestion>>()
                            {
                            }.getType();
                            Gson gson = new Gson();
                            // A null parse result is not checked here; the isNullOrEmpty guard in
                            // the 4096 handler covers it.
                            mChoiceQuestions = gson.fromJson(response.getData(), type);
                            mHandler.obtainMessage(4096).sendToTarget();// 处理数据
                        }
                    }
                    else if (response.getStatus().equals("0"))
                    {
                        mHandler.obtainMessage(3, backMsg).sendToTarget();
                    }
                    else
                    {
                        mHandler.obtainMessage(8192, backMsg).sendToTarget();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError erro, int code)
                {
                    mHandler.obtainMessage(20480).sendToTarget();
                }
            });
        }
    }
    
   

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
       
        //进入练习答题
        String mId=mChoiceQuestions.get(position).getId();
        // The tapped type's id is sent as txId together with tk and cid, and goec is always 0 for
        // the exercise screen.
        Intent mIntent = new Intent(mActivity, ExerciseModuleActivity.class);
        mIntent.putExtra("txId", mId);
        mIntent.putExtra("tk", mTk);
        mIntent.putExtra("cid", mCid);
        mIntent.putExtra("goec", 0);
        startActivity(mIntent);
        Log.i("toby", "问题类型idb"+mId);
        // Finishing removes this screen from the back stack once the exercise screen opens.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
