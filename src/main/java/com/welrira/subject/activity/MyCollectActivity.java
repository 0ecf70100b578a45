/*
 * Shows the logged-in user's saved items in a pull-to-refresh list that grows one page at a time,
 * and lets the user delete an item or open its details. onCreate builds the views, attaches the
 * pull listener and requests page 1. Request checks the network, shows a progress dialog and sends
 * the call through HttpTools. Its listener turns the response status into message codes on
 * mHandler, which then appends rows, removes rows, updates paging state or shows a prompt. A
 * status of "0" opens LoginActivity, and a successful login result reloads the current page.
 */
package com.welrira.subject.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.adapter.MyCollectAdapter;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.bean.MyCollect;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.DialogUtils;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.ValidationUtil;
import com.welrira.subject.volley.HttpTools;
import com.welrira.subject.volley.HttpTools.ResponseListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 *
 */
public class MyCollectActivity extends BaseRightActivity {

    private ImageView mImageViewLeft;// 返回键
    private MyCollectAdapter mAdapter;// 收藏適配器
    /**
     * Holds only the latest parsed page; it is set to null when a list request returns empty data.
     */
    private List<MyCollect> myCollects;// 本次加载的收藏
    private PullToRefreshListView mPullRefreshView; // 可以上下拉刷新控件
    private ListView mListView; // 中间的可滚动主控件
    /**
     * Starts at 1. It is incremented before each pull request and decremented when that request
     * fails while the list is refreshing.
     */
    private int currentPage = 1;// 分页操作
    /**
     * Every page loaded so far, in arrival order; this is what the list shows.
     */
    private List<MyCollect> mAllCollects = new ArrayList<MyCollect>();
    /**
     * Row id saved by deleteCollect so that message 2 can find the row to remove after the server
     * confirms.
     */
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        // initComponent must run before addListener because the listener is attached to
        // mPullRefreshView; loadInfo runs last so the adapter exists when results arrive.
        initComponent();
        addListener();
        loadInfo();
    }

    private void initComponent() {
        setHeader("我的收藏");
        // 返回键
        mImageViewLeft = setupBackLeftBtn();
        mImageViewLeft.setVisibility(View.VISIBLE);
        mPullRefreshView = (PullToRefreshListView) findViewById(R.id.message_lst);
        mListView = mPullRefreshView.getRefreshableView();
        // The constructor receives myCollects, which is still null here. setData is then given
        // mAllCollects, which the handler cases append to and remove from before calling
        // notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new MyCollectAdapter(this, myCollects);
        }
        mAdapter.setData(mAllCollects);
        mListView.setAdapter(mAdapter);
    }

    private void addListener() {
        mPullRefreshView
                .setOnRefreshListener(new OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The page number is raised before the load, so the first pull asks for
                        // page 2.
                        ++currentPage;
                        loadInfo();
                    }

                });

    }

    /**
     * Request code 1 marks the response as list data; the dialog and empty-page handling both
     * depend on it.
     */
    private void loadInfo() {
        RequestParameters mParameters = new RequestParameters();
        mParameters.add("uid", MainApp.getLoginUser().getUid());
        mParameters.add("key", MainApp.getLoginUser().getKey());
        mParameters.add("page", currentPage + "");
        Request(mParameters, "/Demand/myCollect", 1);
    }

    private void againLogin() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        // Request code 1 here is not checked in onActivityResult; only the result code and extras
        // decide what happens.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a true "flags" extra posts message 4, which reloads currentPage
        // rather than resetting to page 1.
        if (resultCode == Activity.RESULT_OK) {
            Boolean flages = data.getExtras().getBoolean("flags", false);
            if (flages) {
                mHandler.obtainMessage(4).sendToTarget();
            }
        }
    }

    /**
     * handler的使用会警告
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // Every message first hides the progress dialog, then is dispatched by its what code.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideDialog();
            switch (msg.what) {
                case 3:// 登录失效
                    ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
                    againLogin();
                    break;

                case 4096:// 列表数据加载成功
                    // An empty later page means the end of the data. For example, if page 3 is
                    // empty, mAllCollects keeps its rows and pulling is switched off.
                    if (currentPage > 1 && ValidationUtil.isNullOrEmpty(myCollects)) {
                        Toast.makeText(mActivity, "数据加载完毕！", Toast.LENGTH_SHORT).show();
                        mPullRefreshView.onRefreshComplete();
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshView.setPullToRefreshEnabled(false);
                        mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
                    } else if (ValidationUtil.isNullOrEmpty(myCollects)) {
                        Toast.makeText(mActivity, "当前暂无收藏！", Toast.LENGTH_SHORT).show();
                        mAllCollects.clear();
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshView.setPullToRefreshEnabled(false);
                        mPullRefreshView.setPullToRefreshOverScrollEnabled(false);
                    } else {
                        for (int i = 0; i < myCollects.size(); i++) {
                            mAllCollects.add(myCollects.get(i));
                        }
                        // A page with fewer than 9 rows is treated as the last one. For example, 5
                        // rows are appended and pulling is switched off, so page 3 is never
                        // requested.
                        if (myCollects.size() < 9) {
                            mPullRefreshView.setPullToRefreshEnabled(false);
                            mPullRefreshView
                                    .setPullToRefreshOverScrollEnabled(false);
                        }
                        mPullRefreshView.onRefreshComplete();
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                case 12288:// 无网络
                    // The page was raised before the request, so stepping it back makes the next
                    // pull retry the same page. For example, if page 2 fails, currentPage returns
                    // to 1 and the next pull asks for 2 again. Request also posts this code when
                    // there is no connection.
                    if (mPullRefreshView.isRefreshing()) {// 加载下一页失败：页码退回，结束刷新
                        --currentPage;
                        mPullRefreshView.onRefreshComplete();
                    }
                    ToastUtils.showPromptException(mActivity);
                    break;

                // Unlike the other failure codes, this leaves currentPage and the refresh
                // indicator unchanged.
                case 16384:// 连接超时
                    ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
                    break;

                case 20480:// 请求失败
                    if (mPullRefreshView.isRefreshing()) {
                        --currentPage;
                        mPullRefreshView.onRefreshComplete();
                    }
                    ToastUtils.showPromptFail(mActivity);
                    break;

                case 8192:// 其他状态
                    if (mPullRefreshView.isRefreshing()) {
                        --currentPage;
                        mPullRefreshView.onRefreshComplete();
                    }
                    ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
                    break;

                case 4:// 重新加载
                    loadInfo();
                    break;

                case 2:// 删除成功
                    hideDialog();
                    // Removes rows whose id equals mId and refreshes the adapter.
                    for (int i = 0; i < mAllCollects.size(); i++) {
                        String id = mAllCollects.get(i).getId();
                        if (mId.equals(id)) {
                            mAllCollects.remove(i);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    public void deleteCollect(String qid, String id) {
        // The server delete uses qid, while the local row is matched later by this id.
        mId = id;
        showAlertDialogChoose("提示", "确定要删除吗？", "取消", "确定", qid, id);
    }

    public void lookCollectDetails(String qid) {
        Intent mIntent = new Intent(mActivity, MyCollectDetailsActivity.class);
        mIntent.putExtra("qid", qid);
        startActivity(mIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void showAlertDialogChoose(String title, String content,
                                      String leftBtnText, String rightBtnText, final String mQid, final String id) {
        DialogUtils.showAlertDialogChoose(mActivity, title, content,
                leftBtnText, rightBtnText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface mDialog, int mWhich) {
                        // Only BUTTON_NEGATIVE sends the delete; BUTTON_POSITIVE just closes the
                        // dialog.
                        switch (mWhich) {
                            case DialogInterface.BUTTON_POSITIVE://取消
                                mDialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE://确定
                                mDialog.dismiss();
                                deletelData(mQid, id);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Posts "del" with "tpye" set to "1" under request code 2; the row id is not sent and stays in
     * mId.
     */
    private void deletelData(String mQid, String id) {
        RequestParameters mParameters = new RequestParameters();
        mParameters.add("uid", MainApp.getLoginUser().getUid());
        mParameters.add("key", MainApp.getLoginUser().getKey());
        mParameters.add("qid", mQid);
        mParameters.add("act", "del");
        mParameters.add("tpye", "1");
        Request(mParameters, "/Demand/checkCollect", 2);
    }

    private void Request(RequestParameters mParameters, String mUrl, int mCode) {
        // A network type of 0 skips the request entirely and reports no connection.
        if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
            mHandler.obtainMessage(12288).sendToTarget();
        } else {
            // A blocking dialog appears only for the first page load and for deletes; later pages
            // rely on the pull indicator.
            if (mCode == 1 && currentPage == 1) {
                showDialog(mActivity, "加载中……");
            }
            if (mCode == 2) {
                showDialog(mActivity, "删除中……");
            }
            HttpTools.addRequest(mActivity, mParameters, mUrl, mCode,
                    new ResponseListener() {
                        public void onResponse(HttpResponseVO mHttpResponseVO,
                                               int mCode) {
                            String backMsg = mHttpResponseVO.getMsg() + "!";
                            // Status "1" is success, "0" posts message 3 to ask for a new login,
                            // and any other status posts 8192 with the server message.
                            if (mHttpResponseVO.getStatus().equals("1")) {
                                // Non-empty data is parsed by Gson into a List<MyCollect>, using a
                                // TypeToken to keep the element type, and then handled as a list
                                // page.
                                if (!StringUtils.isEmpty(mHttpResponseVO.getData())) {
                                    Type type = new TypeToken<List<MyCollect>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    myCollects = gson.fromJson(
                                            mHttpResponseVO.getData(), type);
                                    mHandler.obtainMessage(4096)
                                            .sendToTarget();
                                } else if (mCode == 1) {
                                    myCollects = null;
                                    mHandler.obtainMessage(4096)
                                            .sendToTarget();
                                }
                                // For a delete, message 2 follows any data message, which removes
                                // the row saved in mId.
                                if (mCode == 2) {
                                    mHandler.obtainMessage(2)
                                            .sendToTarget();
                                }

                            } else if (mHttpResponseVO.getStatus().equals("0")) {
                                mHandler.obtainMessage(3,
                                        backMsg).sendToTarget();
                            } else {
                                mHandler.obtainMessage(8192, backMsg)
                                        .sendToTarget();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError erro, int code) {
                            mHandler.obtainMessage(20480)
                                    .sendToTarget();

                        }
                    });
        }
    }

}
