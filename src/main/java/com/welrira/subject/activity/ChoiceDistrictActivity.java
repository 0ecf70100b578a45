/*
 * Shows a grid of districts fetched from "/Demand/getCity" for the logged-in user and acts on the
 * one tapped. onCreate reads the intent extras, wires the header buttons and sends the request.
 * The Volley callback parses the JSON data into mChoiceDistricts and posts message codes to
 * mHandler, which updates the UI on the main thread. With type 2, a tap opens
 * ExaminationTestActivity with the city plus the passed-through tk, cid and name; otherwise the
 * choice is uploaded on a worker thread and, on success, the activity returns RESULT_OK with
 * flags=true. A status of "0" opens the login screen, and a successful login reloads the list.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.adapter.ChoiceDistrictAdapter;
import com.welrira.subject.bean.ChoiceDistrict;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.volley.HttpTools;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

/**
 * 选择区域列表
 */
public class ChoiceDistrictActivity extends BaseRightActivity implements AdapterView.OnItemClickListener
{
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;
    private GridView mGridView;
    
    private int mType = 0;//2 套卷测试； 其他 修改区域信息
    /**
     * Starts from the "value" extra and is overwritten with the tapped district's name in
     * onItemClick; upData sends it.
     */
    private String mValue;
    /**
     * mValueName and mName are both read from the same "name" extra.
     */
    private String mValueName;
    private String mTk;
    private String mCid;
    private String mName;
    
    private List<ChoiceDistrict> mChoiceDistricts;
    /**
     * Every message first hides the loading dialog. Codes sent from this class: 2 upload
     * succeeded, 3 status "0" with server text, 4 reload after login, 4096 list parsed, 8192 other
     * status with server text, 12288 no network, 20480 request failure.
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
                case 2:// 区域修改成功
                {
                    ActivityResult();
                    Log.i("toby", "5");
                }
                    break;
                case 3:
                {
                    // 需要重新登录
                    ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
                    againLogin();
                    Log.i("toby", "6");
                }
                    break;
                case 4096:
                {
                    // A new adapter is built on every 4096 message, so a reload after login
                    // replaces the grid contents.
                    ChoiceDistrictAdapter mAdapter = new ChoiceDistrictAdapter(mActivity, mChoiceDistricts);
                    mGridView.setAdapter(mAdapter);
                    Log.i("toby", "2");
                }
                    break;
                case 8192:
                {
                    ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
                }
                    break;
                case 20480:// 请求失败
                {
                    ToastUtils.showPromptFail(mActivity);
                    Log.i("toby", "1");
                }
                    break;
                case 12288:
                {
                    // 没有网络
                    ToastUtils.showPromptException(mActivity);
                    Log.i("toby", "3");
                }
                    break;
                case 16384:
                {
                    ToastUtils.showPromptErrorShort(mActivity,"网路连接超时！");
                    Log.i("toby", "4");
                }
                    break;
                case 4:
                {
                    loadInfo();
                }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_district);
        getIntenData();
        initComponent();
        addListener();
        loadInfo();
    }

    /**
     * 跳转数据
     */
    private void getIntenData()
    {
        mValue = getIntent().getStringExtra("value");
        // Missing extras become empty strings, so later putExtra and upload calls pass "" rather
        // than null.
        mValue = null == mValue ? "" : mValue;
        mValueName = getIntent().getStringExtra("name");
        mValueName = null == mValueName ? "" : mValueName;
        // Defaults to 0, so without this extra a tap takes the upload path.
        mType = getIntent().getIntExtra("type", 0);
        mTk = getIntent().getStringExtra("tk");
        mTk = null == mTk ? "" : mTk;
        mCid = getIntent().getStringExtra("cid");
        mCid = null == mCid ? "" : mCid;
        mName=getIntent().getStringExtra("name");
        mName = null == mName ? "" : mName;
    }

    /**
     * 初始化组件
     */
    private void initComponent()
    {
        // The title is the same whatever mType is.
        setHeader("套卷测试");
        mImageViewLeft = setupBackLeftBtn();
        mImageViewRight = setupBackRightBtn();
        mImageViewLeft.setVisibility(View.VISIBLE);
        mImageViewRight.setVisibility(View.VISIBLE);
        mGridView = (GridView)findViewById(R.id.choice_district_view);
        mGridView.setOnItemClickListener(this);
    }

    private void addListener()
    {

        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in the
        // task, and this screen then finishes.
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
        // requestCode 1 is not checked in onActivityResult; any RESULT_OK result whose flags extra
        // is true triggers a reload.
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
                // The reload goes through the handler, so it runs on the main thread in order with
                // the other messages.
                mHandler.obtainMessage(4).sendToTarget();
            }
        }
    }

    private void ActivityResult()
    {
        // Returns the same flags=true contract that this class itself expects back from
        // LoginActivity.
        Intent mIntent = new Intent();
        mIntent.putExtra("flags", true);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void loadInfo()
    {
        RequestParameters mParameters = new RequestParameters();
        // Only uid and key are sent; mTk and mCid are not part of this request.
        mParameters.add("uid", MainApp.getLoginUser().getUid());
        mParameters.add("key", MainApp.getLoginUser().getKey());
        Request(mParameters, "/Demand/getCity", 1);
        Log.i("toby", "6");
    }

    private void upData()
    {
        // The blocking upload runs off the main thread, and every outcome goes back through
        // mHandler because views cannot be touched here.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    HttpResponseVO mResponseVO = HttpConnectedTools.updataDistrict(mValue, mValueName);
                    String backMsg = mResponseVO.getMsg() + "!";
                    // Only status "1" counts as success; any other status shows the server message
                    // with "!" appended, via code 8192.
                    if (mResponseVO.getStatus().equals("1"))
                    {
                        mHandler.obtainMessage(2).sendToTarget();
                    }
                    else
                    {
                        mHandler.obtainMessage(8192, backMsg).sendToTarget();
                    }
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                    mHandler.obtainMessage(20480).sendToTarget();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    mHandler.obtainMessage(20480).sendToTarget();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    mHandler.obtainMessage(20480).sendToTarget();
                }
            }
        }.start();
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
        // A network type of 0 means no connection. The request is skipped and no dialog is shown;
        // the handler's hideDialog then finds mBlockDialog null and does nothing.
        if (0 == GetSystemInfo.getNetWorkType(mActivity))
        {
            // 没网络
            mHandler.obtainMessage(12288).sendToTarget();
        }
        else
        {
            // The dialog is hidden both in onResponse and again by the handler; the null check in
            // hideDialog makes the second call a no-op. On error only the handler hides it.
            showDialog(mActivity, "加载中……");
            HttpTools.addRequest(ChoiceDistrictActivity.this, mParameters, mUrl, mCode, new HttpTools.ResponseListener()
            {
                @Override
                public void onResponse(HttpResponseVO response, int code)
                {
                    hideDialog();
                    String backMsg = response.getMsg() + "!";
                    if (response.getStatus().equals("1"))
                    {
                        // Status "1" with empty data posts nothing, so the grid stays as it was
                        // and mChoiceDistricts keeps its earlier value.
                        if (StringUtils.isEmpty(response.getData()))
                        {
                            // 没数据
                        }
                        else
                        {
                            // The anonymous TypeToken subclass keeps the generic type
                            // List<ChoiceDistrict>, so Gson builds ChoiceDistrict elements rather
                            // than maps.
                            Type type = new TypeToken<List<ChoiceDistrict>>()
                            {
                            }.getType();
                            Gson gson = new Gson();
                            mChoiceDistricts = gson.fromJson(response.getData(), type);
                            // If Gson yields null, the activity shows a toast and closes instead
                            // of building an adapter.
                            if (null == mChoiceDistricts)
                            {
                                Toast.makeText(ChoiceDistrictActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            }
                            mHandler.obtainMessage(4096).sendToTarget();// 处理数据
                        }
                        Log.i("toby", "来了1");
                    }
                    else if (response.getStatus().equals("0"))
                    {
                        // Status "0" carries the server text to code 3, which shows it and opens
                        // the login screen.
                        mHandler.obtainMessage(3, backMsg).sendToTarget();
                        Log.i("toby", "来了2");
                    }
                    else
                    {
                        mHandler.obtainMessage(8192, backMsg).sendToTarget();
                        Log.i("toby", "来了3");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError erro, int code)
                {
                    mHandler.obtainMessage(20480).sendToTarget();
                    Log.i("toby", "来了4");
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes mChoiceDistricts directly, since the adapter was built from this
        // same list.
        mValue = mChoiceDistricts.get(position).getName();
        // For example, type 2 forwards to the test screen, while type 0 or 1 calls upData to save
        // the district.
        if (2 == mType)
        {
            //套卷测试
            Intent mIntent = new Intent(mActivity, ExaminationTestActivity.class);
            mIntent.putExtra("city", mValue);
            mIntent.putExtra("tk", mTk);
            mIntent.putExtra("cid", mCid);
            mIntent.putExtra("name", mName);
            startActivity(mIntent);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else
        {
            upData();
        }
    }
   
}
