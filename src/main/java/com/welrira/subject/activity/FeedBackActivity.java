/*
 * Sends user feedback together with a phone number. The send button checks that the trimmed text
 * and phone are non-empty and that the phone passes StringUtils.checkMobile. loadInfo then posts
 * both on a worker thread through HttpConnectedTools.sendFeedBack. Results and validation prompts
 * both go through mHandler, which closes the progress dialog and shows a toast chosen by the
 * message number.
 */
package com.welrira.subject.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrira.subject.R;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.net.util.HttpConnectedTools;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;

import java.io.IOException;

import org.json.JSONException;

/**
 * 意见反馈模块
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * Set by the click listener on the UI thread before loadInfo starts the thread that reads
     * content and phone.
     */
    private String content;
    private String phone;
    private EditText mEditText;
    private EditText mPhone;
    private Button mButton;

    /**
     * Created with the activity on the UI thread, so prompts posted from the worker thread are
     * shown there. hideDialog runs for every message, including validation prompts sent when no
     * dialog is open.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideDialog();
            switch (msg.what) {
            case 12288:
                ToastUtils.showPromptException(mActivity);
                break;
            case 4096:
                ToastUtils.showPromptOkShort(mActivity, "" + msg.obj);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initComponent();
    }

    /**
     * 发送请求提交请求信息.
     */
    private void loadInfo() {
        // When the network type check returns 0, nothing is sent and message 12288 shows a prompt.
        if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
            mHandler.obtainMessage(12288).sendToTarget();
        } else {
            showDialog(mActivity, "提交中……");
            new Thread() {
                public void run() {
                    try {
                        HttpResponseVO response = HttpConnectedTools
                                .sendFeedBack(content, phone);
                        // Status "1" shows this text as a success toast; any other status shows it
                        // as an alert.
                        String backMsg = response.getMsg() + "!"; // 返回原因
                        if (response.getStatus().equals("1")) { // 成功
                            mHandler.obtainMessage(4096, backMsg)
                                    .sendToTarget();
                        } else { // 失败
                            mHandler.obtainMessage(8192, backMsg)
                                    .sendToTarget();
                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        // Both IO and JSON failures post 20480, which shows a generic failure
                        // prompt.
                        e.printStackTrace();
                        // 关闭进度框并提示失败
                        mHandler.obtainMessage(20480).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.obtainMessage(20480).sendToTarget();
                    }
                }
            }.start();
        }
    }

    /**
     * 初始化布局控件.
     */
    private void initComponent() {
        setHeader("意见反馈");
        setupBackBtn();
        mEditText = (EditText) findViewById(R.id.feed_edit);
        mPhone = (EditText) findViewById(R.id.you_tell);
        mButton = (Button) findViewById(R.id.send_message);
        mButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The checks run in order: empty feedback, then empty phone, then phone format.
                // Only the first failing check is reported, and the request starts only when all
                // three pass.
                content = mEditText.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    mHandler.obtainMessage(8192, "请输入反馈内容！")
                            .sendToTarget(); // 弹出提示
                } else {
                    // The phone is read only after the feedback text passes its check.
                    phone = mPhone.getText().toString().trim();
                    if (StringUtils.isEmpty(phone)) {
                        mHandler.obtainMessage(8192, "请输入您的手机号码！")
                                .sendToTarget();
                    } else {
                        if (StringUtils.checkMobile(phone)) {
                            loadInfo();
                        } else {
                            mHandler.obtainMessage(8192,
                                    "您输入的手机号码不正确！").sendToTarget();
                        }
                    }
                }
            }
        });
    }

}
