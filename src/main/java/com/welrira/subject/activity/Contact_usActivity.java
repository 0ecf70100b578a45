/*
 * Shows a contact page. On creation it binds four text views, then calls "/Index/Lianxi" with no
 * parameters. The network callback parses the reply into a Contact_usBean, stores it in the bean
 * field and posts a message code to mHandler, which fills or hides each text view on the thread
 * that created the handler. A non-success status, a request error and a missing network each have
 * their own message code, and every message first hides the loading dialog.
 */
package com.welrira.subject.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrira.subject.R;
import com.welrira.subject.bean.Contact_usBean;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.volley.HttpTools;

/**
 * 联系我们页
 * Package: com.welrira.subject.activity
 */
public class Contact_usActivity extends BaseActivity {
    private TextView text1,text2,text3,text4;
    private Contact_usBean bean;//bean类
    /**
     * Message codes: 4096 is success, 8192 carries the server message in obj, 20480 is a request
     * error and 12288 is no network. A Handler built without a Looper argument binds to the
     * creating thread's looper, here the UI thread, so views are only touched there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            hideDialog();
            switch (msg.what) {
                case 4096:
                    // Reads the bean field rather than msg.obj, which hold the same object. Gson
                    // returns null for null input, and in that case no view is changed.
                    if (bean != null) {
                        // All four fields follow the same rule. Null or whitespace-only text hides
                        // the view with GONE, which also frees its space; otherwise the trimmed
                        // text is shown, so "  123 " becomes "123".
                        if (bean.getQun()!=null&&bean.getQun().trim().length() > 0) {
                            text1.setText(bean.getQun().trim());
                        } else {
                            text1.setVisibility(View.GONE);
                        }
                        if (bean.getDayi()!=null&&bean.getDayi().trim().length() > 0) {
                            text2.setText(bean.getDayi().trim());
                        } else {
                            text2.setVisibility(View.GONE);
                        }
                        if (bean.getJishu()!=null&&bean.getJishu().trim().length() > 0) {
                            text3.setText(bean.getJishu().trim());
                        } else {
                            text3.setVisibility(View.GONE);
                        }
                        if (bean.getTel()!=null&&bean.getTel().trim().length() > 0) {
                            text4.setText(bean.getTel().trim());
                        } else {
                            text4.setVisibility(View.GONE);
                        }

                    }
                    break;
                case 8192:
                    ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_us);
        // The views must be bound before the request starts, because the reply handler writes to
        // them.
        initComponent();
    }

    private void initComponent() {
        setHeader("联系我们");
        setupBackBtn();
        //加载数据
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        RequestParameters mParameters = new RequestParameters();
        //这个不需要传参了.
        Request(mParameters, "/Index/Lianxi", 1);
    }

    /**
     * mCode is handed to HttpTools and comes back as code in the callbacks, where this class
     * ignores it. When getNetWorkType reports 0, no request is made and only the no-network toast
     * appears.
     */
    private void Request(RequestParameters mParameters, String mUrl, int mCode) {
        if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
            mHandler.obtainMessage(12288).sendToTarget();
        } else {
            showDialog(mActivity, "加载中……");
            HttpTools.addRequest(mActivity, mParameters, mUrl, mCode, new HttpTools.ResponseListener() {
                @Override
                public void onResponse(HttpResponseVO response, int code) {
                    // The "!" is added here, so a server message such as "failed" is shown as
                    // "failed!" in the 8192 toast.
                    String backMsg = response.getMsg() + "!";
                    // Only status "1" counts as success; any other value, including "0", ends in
                    // the plain message toast.
                    if (response.getStatus().equals("1")) {
                        Gson gson = new Gson();
                        Log.i("mylog","联系我们："+response.getData());
                        bean = gson.fromJson(response.getData(), Contact_usBean.class);
                        mHandler.obtainMessage(4096, bean).sendToTarget();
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
}
