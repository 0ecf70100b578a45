/*
 * Shows the logged-in user's profile, loaded from "/Demand/myInfo" and parsed with Gson into a
 * MyManage. It lets the user open editors for phone, email, QQ, area and password, or replace the
 * avatar. Network callbacks and the upload thread do not update views themselves; they post
 * numbered messages to mHandler, which hides the progress dialog and changes the UI on the main
 * thread. An avatar change goes from the pick dialog through camera or gallery, a crop step, a
 * background JPEG upload, dataJson and then message 2. A successful upload sets flages, so back
 * navigation returns a result when the screen was started with type 1.
 */
package com.welrira.subject.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.bean.MyManage;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.CommonIntent;
import com.welrira.subject.utils.Configs;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.uploadImage;
import com.welrira.subject.volley.HttpTools;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料管理界面
 */
public class MyManageActivity extends BaseActivity implements View.OnClickListener{
	private AQuery mAQuery;
	/**
	 * Written on the network callback and read by setData after message 4096, so it stays null
	 * until the first successful load.
	 */
	private MyManage myManage;
	private LinearLayout mLinearLayout;
	/**
	 * Avatar URL taken from the upload reply's "data" field in dataJson and shown when message 2
	 * arrives.
	 */
	private String backUserImg;
	private ImageView mImageView;
	/**
	 * Read from the "type" extra and left at -1 when that extra is absent; only the value 1 lets
	 * back navigation return a result.
	 */
	private int mType = -1;
	/**
	 * 此标记用于启动之前的activity判断是否掉用此activity的接口
	 */
	private boolean flages = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_manage);
		getIntentData();
		// initComponent creates mAQuery and the view references that setData uses once the load
		// started by loadInfo completes.
		initComponent();
		loadInfo();
	}
	
	/**
	 * 获取上个页面传递过来的数据
	 */
	private void getIntentData() {
		mType = getIntent().getIntExtra("type", -1);
	}
	
	/**
	 * 初始化组建
	 */
	private void initComponent() {
		setHeader("我的资料管理");
		mAQuery = new AQuery(mActivity);
		mAQuery.id(R.id.upload_image).clicked(this);			//点击头像图片
		mAQuery.id(R.id.user_tel_lay).clicked(this);			//手机号码
		mAQuery.id(R.id.user_email_lay).clicked(this);			//电子邮箱
		mAQuery.id(R.id.user_qq_lay).clicked(this);				//点击了qq
		mAQuery.id(R.id.user_pwd_lay).clicked(this);			//点击了修改密码
		mAQuery.id(R.id.user_area_lay).clicked(this);			//点击了地区
		mLinearLayout = (LinearLayout) findViewById(R.id.manage_lay);
		mImageView = (ImageView) findViewById(R.id.user_image);
		// The hardware back key in dispatchKeyEvent follows the same rule, so both paths report a
		// successful avatar upload in type 1 mode.
		findViewById(R.id.activity_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//如果type =1 且接口被调用
				if (mType == 1 && flages) {
					ActivityResult();
				}else {
					onBackBtnClick();
				}
			}
		});
	}

	/**
	 * 向之前的activity返回参数
	 */
	private void ActivityResult() {
		// Returns "flags" true with RESULT_OK, the same contract this activity reads from its own
		// editors in onActivityResult.
		Intent mIntent = new Intent();
		mIntent.putExtra("flags", true);
		setResult(RESULT_OK, mIntent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onClick(View v) {
		// Each profile row opens an editor prefilled with the value now on screen, and the "name"
		// extra tells the editor which field it changes. Phone, email and QQ share request code 1
		// and area uses 2. The password screen is started without a result, so it never triggers a
		// reload.
		switch (v.getId()) {
		case R.id.upload_image:				//点击头像图片
			ShowPickDialog();
			break;
		case R.id.user_tel_lay:				//手机号码
			String mTel = mAQuery.id(R.id.user_tel).getText().toString().trim();
			Intent mIntent = new Intent(mActivity, ModificationActivity.class);
			mIntent.putExtra("value", mTel);
			mIntent.putExtra("name", "tel");
			mIntent.putExtra("title", "修改手机号码");
			startActivityForResult(mIntent, 1);
			//头部左右动画
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.user_email_lay:			//电子邮箱
			String mEmail = mAQuery.id(R.id.user_email).getText().toString().trim();
			Intent mIntent1 = new Intent(mActivity, ModificationActivity.class);
			mIntent1.putExtra("value", mEmail);
			mIntent1.putExtra("name", "email");
			mIntent1.putExtra("title", "修改电子邮箱");
			startActivityForResult(mIntent1, 1);
			//头部左右动画
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.user_qq_lay:				//点击了qq
			String mQq = mAQuery.id(R.id.user_qq).getText().toString().trim();
			Intent mIntent2 = new Intent(mActivity, ModificationActivity.class);
			mIntent2.putExtra("value", mQq);
			mIntent2.putExtra("name", "qq");
			mIntent2.putExtra("title", "修改QQ号码");
			startActivityForResult(mIntent2, 1);
			//头部左右动画
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.user_area_lay:			//点击了地区
			String mArea = mAQuery.id(R.id.user_area).getText().toString().trim();
			Intent mIntent3 = new Intent(mActivity, ChoiceDistrictActivity.class);
			mIntent3.putExtra("value", mArea);
			mIntent3.putExtra("name", "city");
			startActivityForResult(mIntent3, 2);
			//头部左右动画
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.user_pwd_lay:				//点击了修改密码
			Intent mIntent4 = new Intent(mActivity, ModificationPwdActivity.class);
			startActivity(mIntent4);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;

		}
	}
	
	/**
	 * 加载载我的信息
	 */
	private void loadInfo() {
		// Credentials come from the stored login user; code 1 is passed to HttpTools, but the
		// response listener never reads it.
		RequestParameters mParameters = new RequestParameters();
		mParameters.add("uid", MainApp.getLoginUser().getUid());
		mParameters.add("key", MainApp.getLoginUser().getKey());
		Request(mParameters, "/Demand/myInfo", 1);
	}
	
	/**
	 * 显示拍照界面
	 */
	private void ShowPickDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
		// Tapping outside does not close the dialog, so it ends only through its three actions,
		// each of which dismisses it first.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,item_choice_dialog.xml文件中定义view内容
		window.setContentView(R.layout.item_choice_dialog);
		TextView titleTv = (TextView) window.findViewById(R.id.alert_dialog_title_tv);
		TextView contentTv1 = (TextView) window.findViewById(R.id.alert_dialog_content_tv1);
		TextView contentTv2 = (TextView) window.findViewById(R.id.alert_dialog_content_tv2);
		titleTv.setText("设置头像");
		contentTv1.setText("照相");
		contentTv2.setText("选择相册");
		Button ok = (Button) window.findViewById(R.id.alert_dialog_confirm_btn);
		ok.setText("取消");
		// 为按钮绑定点击事件监听器
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		contentTv1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				takePhoto();
			}
		});
		contentTv2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				// The gallery pick comes back as request code 100 with the chosen image URI in the
				// result data.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 100);
			}
		});
	}
	
	/**
	 * 拍照处理
	 */
	private void takePhoto() {
		String status = Environment.getExternalStorageState();
		// The camera writes to a fixed file on external storage, so mounted storage is required.
		// onActivityResult rebuilds the same path for request code 101, and each new photo
		// overwrites the last.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "superspace.jpg")));
			startActivityForResult(intent, 101);
		} else {
			ToastUtils.showPromptAlertShort(mActivity, "内存卡不存在!");
		}
	}
	
	/**
	 * 更新头像
	 * @param imageUrl
	 */
	private void upDataImage(String imageUrl) {
		// A null or empty URL is skipped, leaving whatever the view already shows.
		if (!StringUtils.isEmpty(imageUrl)) {
			ImageLoader.getInstance().displayImage(imageUrl, mImageView, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// On failure or cancel the view gets a fallback background drawable; the image
					// itself is left as it was.
					view.setBackgroundResource(R.drawable.pic1);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					view.setBackgroundResource(R.drawable.pic1);
				}
			});
		}
	}
	
	/**
	 * 解析json
	 * @param jsn
	 */
	private void dataJson(String jsn) {
		// These empty defaults mean a malformed reply falls through to message 8192 instead of
		// throwing.
		String info = "";
		String infoMsg = "";
		try {
			JSONObject jo = new JSONObject(jsn);
			info = jo.optString("status");
			infoMsg = jo.optString("msg") + "!";
			backUserImg = jo.optString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (info.equals("1")) {
			mHandler.obtainMessage(2, infoMsg).sendToTarget();
		}else {
			mHandler.obtainMessage(8192, infoMsg).sendToTarget();
		}
	}

	/**
	 * 赋值控件
	 */
	private void setData() {
		// The profile layout becomes visible only once a successful load has filled it.
		mLinearLayout.setVisibility(View.VISIBLE);
		mAQuery.id(R.id.user_name).text(myManage.getName());
		mAQuery.id(R.id.user_tel).text(myManage.getTel());
		mAQuery.id(R.id.user_email).text(myManage.getEmail());
		mAQuery.id(R.id.user_qq).text(myManage.getQq());
		mAQuery.id(R.id.user_area).text(myManage.getCity());
		String imageUri = myManage.getAvatar();
		upDataImage(imageUri);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//resultCode为回传的标记 按下返回键时回传为 resultCode = RESULT_CANCELED，按下确定时回传的是resultCode = RESULT_OK
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:								//请求修改资料返回
				// This local has the same name as the field and hides it, so editor results
				// trigger a reload but never change the back-navigation flag.
				Boolean flages = data.getExtras().getBoolean("flags",false);
				if (flages) {
					loadInfo();
				}
				break;
			case 2:								//地区选择返回
				Boolean flages1 = data.getExtras().getBoolean("flags",false);
				if (flages1) {
					loadInfo();
				}
				break;
			case 100:
				//启动图片裁剪
				CommonIntent.trimPhoto(this, data.getData());
				break;
			case 101:
				// This is the same path takePhoto gave the camera as EXTRA_OUTPUT.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/superspace.jpg");
				//启动图片裁剪
				CommonIntent.trimPhoto(this, Uri.fromFile(temp));
				break;
			case 103:
				if (data != null) {
					setPicToView(data);
				}
				break;
			}
		}
	}
	
	/**
	 * 保存裁剪之后图片并显示
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// If the extras or the bitmap are missing, the method ends silently without showing a
			// dialog.
			final Bitmap photo = extras.getParcelable("data");
			if (photo != null) {
				if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
					mHandler.obtainMessage(12288).sendToTarget();
				}else {
					showDialog(mActivity, "上传中……");
					// File writing and the blocking upload run off the main thread. Their outcome
					// returns through mHandler, which also hides the upload dialog.
					new Thread() {
						@Override
						public void run() {
							String mUid = MainApp.getLoginUser().getUid();			//用户Uid
							String mKey = MainApp.getLoginUser().getKey();			//用户key
							Map<String, String> params = new HashMap<String, String>();
							params.put("uid", mUid);
							params.put("key", mKey);
							//保存图片
							String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
							try {
								FileOutputStream fileOutputStream = new FileOutputStream(new File(path));         
					            photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
					            fileOutputStream.close();
					            File file = new File(path);
								// uploadSubmit sends the file as the "img" part along with uid and
								// key. Its returned string goes to message 1 so it is parsed on
								// the main thread.
								String backInfo= uploadImage.uploadSubmit(Configs.SERVER_URL + "/Demand/uploadImg",params, "img", file);
								mHandler.obtainMessage(1, backInfo).sendToTarget();
								if (file.exists()) {
									file.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
								new File(path).delete();
								mHandler.obtainMessage(20480).sendToTarget();
							}
						}
					}.start();
				}
			}
		}
	}
	
	/**
	 * Every message hides the progress dialog first, so each outcome ends the loading state.
	 * Message 1 parses the upload reply, 2 is upload success, 4096 is profile loaded, and the rest
	 * show prompts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			switch (msg.what) {
			case 4096:							//数据加载成功
				setData();
				break;
			case 1:								//解析json
				// dataJson then posts 2 or 8192, so a second message follows in its own turn.
				dataJson(msg.obj + "");
				break;
			case 2:								//上传成功，改变头像为缓存图片
				// Only this branch sets flages true, and 8192 clears it, so the flag follows the
				// latest server reply.
				flages = true;
				upDataImage(backUserImg);
				ToastUtils.showPromptOkShort(mActivity, msg.obj + "!");
				break;
			case 8192:							//服务器异常
				ToastUtils.showPromptAlertShort(mActivity, msg.obj + "");
				flages = false;
				break;
			case 12288:							//无网络连接
				ToastUtils.showPromptException(mActivity);
				break;
			case 16384:							//网络连接超时
				ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
				break;
			case 20480:							//网络连接错误
				ToastUtils.showPromptFail(mActivity);
				break;
			}
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back is acted on here, and the event is still passed to
		// super.dispatchKeyEvent afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				//如果type =1 且接口被调用
				if (mType == 1 && flages) {
					ActivityResult();
				}else {
					onBackBtnClick();
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Volley公共方法
	 */
	private void Request(RequestParameters mParameters, String mUrl, final int mCode) {
		// When offline, the method posts 12288 and sends no request and shows no dialog.
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		}else {
			showDialog(mActivity, "加载中……");
			HttpTools.addRequest(mActivity, mParameters, mUrl,
					mCode, new HttpTools.ResponseListener() {
						@Override
						public void onResponse(HttpResponseVO response, int code) {
							String backMsg = response.getMsg() + "!";
							// Status "1" with empty data posts nothing, so setData does not run
							// and the screen stays as it was.
							if (response.getStatus().equals("1")) {
								if (!StringUtils.isEmpty(response.getData())) {
									// Gson fills MyManage from the data string on the callback
									// thread, and the view update waits for message 4096.
									Type type = new TypeToken<MyManage>(){}.getType();
									Gson gson = new Gson();
									myManage = gson.fromJson(response.getData(), type);
									mHandler.obtainMessage(4096).sendToTarget();
								}
							}else {
								mHandler.obtainMessage(8192, backMsg).sendToTarget();
							}
						}
						@Override
						public void onErrorResponse(VolleyError erro, int code) {
							// Any Volley failure, timeouts included, ends in message 20480 and its
							// generic failure prompt.
							mHandler.obtainMessage(20480).sendToTarget();
						}
					});
		}
	}
}
