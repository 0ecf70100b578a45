/*
 * Drives the app's home screen: on creation it loads the stored user, builds a six-item grid of
 * practice shortcuts and an advert slideshow with three page dots, then requests adverts and, when
 * logged in, member-center data. Network replies arrive in the listener inside Request, which
 * parses them with Gson, updates shared fields such as mAdvMain, adList, imageCount and
 * mVipCenter, and posts a message code to mHandler, whose handleMessage changes the views. Most
 * taps pass through IsLoginOrCourse first, which opens login or course choice and reports false
 * until both a user record and a chosen course exist. When more than one image is shown, a Timer
 * advances the slideshow every three seconds through a second Handler, and onResume re-reads the
 * login state and may show a membership-expiry reminder once per creation.
 */
package com.welrira.subject.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.adapter.ImageAdapter;
import com.welrira.subject.bean.AdvMain;
import com.welrira.subject.bean.HttpResponseVO;
import com.welrira.subject.bean.MainImage;
import com.welrira.subject.bean.VipCenter;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.UserInfo;
import com.welrira.subject.net.tools.RequestParameters;
import com.welrira.subject.utils.DetectionVersion;
import com.welrira.subject.utils.DialogUtils;
import com.welrira.subject.utils.GetSystemInfo;
import com.welrira.subject.utils.SharedPreferencesUtil;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.view.MyGallery;
import com.welrira.subject.view.MyGridView;
import com.welrira.subject.volley.HttpTools;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * App 主界面
 */
public class MainActivity extends BaseRightActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/** 获取布局加载引用 */
	private LayoutInflater inflater = null;
	/** 其它项 view */
	private View mView1;
	private View mView2;
	private View mView3;
	private View mView4;
	private View mView5;
	private View mView6;
	private AQuery mAQuery;
	private UserInfo mUserInfo;
	/**
	 * Empty means no course has been chosen; IsLoginOrCourse then opens course choice, and
	 * onActivityResult reloads it from preferences when that screen returns with the flags extra
	 * set.
	 */
	private String choiceCourseId = "";
	private TextView leftText;
	private ImageView rightImageView;
	private Drawable drawable = null;
	/**
	 * Time of the last back press that only showed the exit hint; it starts at 0, so the first
	 * press never exits.
	 */
	private long firstTime = 0;// 退出应用时间标记
	private List<View> list;
	private ImageAdapter adapter;
	private MyGallery mGallery;
	// 广告状态
	private AdvMain mAdvMain;
	// 默认图片数
	private int imageCount = 3;
	private MyGridView mGridView;
	/**
	 * Gallery position written by the timer thread in task and read by handler when it moves the
	 * gallery.
	 */
	private int index = 0;
	private List<MainImage> adList = new ArrayList<MainImage>();
	/**
	 * Push setting from preferences; 0 or 1 lets the message screen open and the reminder badge
	 * show, and any other value is treated as push turned off.
	 */
	private int isPush = 0;
	private boolean isLogin = false;
	private Timer timer = null;
	/**
	 * Member-center data from the "/Demand/mycenter" reply; while it is null, tapping the people
	 * icon requests it again instead of opening the member screen.
	 */
	private VipCenter mVipCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SharedPreferencesUtil.putBoolean(mActivity, "is_remind_time", true);
		mUserInfo = DbHelper.queryUserInfoData(mActivity);
		MainApp.setLoginUser(mUserInfo);
		initComponent();
		disableNetWorkAdver();
		addListener();
		loadInfo();
		checkVersion();
	}
	/**
	 * Adverts are always requested (code 1); the member-center request (code 2) is sent only when
	 * preferences mark the user as logged in.
	 */
	private void loadInfo() {
		RequestParameters mParameters = new RequestParameters();
		Request(mParameters, "/Index/Adv", 1);
		if (isLogin) {
			getCenter();
		}
	}

	private void getCenter() {
		// Needs uid and key from the stored user; with no user record nothing is sent.
		if (!StringUtils.isNullOrEmpty(mUserInfo)) {
			RequestParameters mParameters = new RequestParameters();
			mParameters.add("uid", mUserInfo.getUid());
			mParameters.add("key", mUserInfo.getKey());
			Request(mParameters, "/Demand/mycenter", 2);
		}
	}

	private void initComponent() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		showTitle();
		leftText = super.setupBackLeftText();
		leftText.setVisibility(View.VISIBLE);
		leftText.setText("选课");
		rightImageView = super.setupBackRightBtn();
		drawable = mActivity.getResources().getDrawable(R.drawable.main_index_topr);
		rightImageView.setImageDrawable(drawable);
		rightImageView.setVisibility(View.GONE);
		mAQuery = new AQuery(mActivity);
		mAQuery.id(R.id.main_people_img).clicked(this);
		mAQuery.id(R.id.main_email_img).clicked(this);
		mAQuery.id(R.id.error_library).clicked(this);
		// 初始化幻灯片view
		mGallery = (MyGallery) findViewById(R.id.main_viewPager);
		mGridView = (MyGridView) findViewById(R.id.grid_view);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		addButton();
		choiceCourseId = SharedPreferencesUtil.getString(mActivity, "is_course_choice", "");
		// Three fixed dots; loadAdvData and the selection listener index into this array by slide
		// number, so imageCount must not exceed its length.
		mDots = new ImageView[] {(ImageView) findViewById(R.id.dot_1), (ImageView) findViewById(R.id.dot_2),
				(ImageView) findViewById(R.id.dot_3) };
		isPush = SharedPreferencesUtil.getInt(mActivity, "is_push", 0);
		isLogin = SharedPreferencesUtil.getBoolean(mActivity, "is_login", false);
	}
	private void showTitle() {
		// A stored course name, if any, is appended after a middle dot to the fixed title;
		// onResume calls this again so a new course choice shows on return.
		String titleContent = SharedPreferencesUtil.getString(mActivity, "course_choice_content", "");
		if (StringUtils.isEmpty(titleContent)) {
			setHeader("事考重庆");
		} else {
			setHeader("事考重庆·" + titleContent);
		}
	}

	/**
	 * 动态添加selectedcourse栏目的几个功能按钮
	 */
	private void addButton() {
		// 创建几个自定义的布局item添加到gridview中
		list = new ArrayList<View>();
		// The order of these six views defines grid positions 0 to 5 that onItemClick switches on,
		// so adding or reordering items means changing that switch too.
		mView1 = createOtherItemView(R.drawable.main_exercise_img, R.drawable.main_exercise_bg, "继续练习");
		list.add(mView1);
		mView2 = createOtherItemView(R.drawable.main_collect_img, R.drawable.main_collect_bg, "我的收藏");
		list.add(mView2);
		mView3 = createOtherItemView(R.drawable.main_module_img, R.drawable.main_collect_bg, "模块练习");
		list.add(mView3);

		mView4 = createOtherItemView(R.drawable.main_test_img, R.drawable.main_collect_bg, "套卷测试");
		list.add(mView4);
		mView5 = createOtherItemView(R.drawable.main_choiceness_img, R.drawable.main_collect_bg, "每日精选");
		list.add(mView5);
		mView6 = createOtherItemView(R.drawable.main_recommend_img, R.drawable.main_collect_bg, "课程推荐");
		list.add(mView6);

		// The adapter hands back these prebuilt views as they are, so each grid cell is a fixed
		// view rather than a recycled one.
		MainItemArrayAdapter adapter = new MainItemArrayAdapter(this, 0, list);
		mGridView.setAdapter(adapter);
	}
	/**
	 * 创建其它项功能的item
	 * 
	 * @param resId 图标资源
	 * @param bgResid 背景资源
	 * @param word 图标下的文字
	 * @return 创建的item view
	 */
	private View createOtherItemView(int resId, int bgResid, String word) {
		// Inflated without a parent, so the grid supplies the layout parameters when it adds the
		// view.
		View view = inflater.inflate(R.layout.main_custon_other_item, null);
		View bgView = view.findViewById(R.id.bg_view);
		bgView.setBackgroundResource(bgResid);
		ImageView imageView = (ImageView) view.findViewById(R.id.pk_image);
		imageView.setImageResource(resId);
		((TextView) view.findViewById(R.id.pk_text)).setText(word);
		return view;
	}
	private void addListener() {
		leftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Course choice is started for result with request code 1 so onActivityResult can
				// reload the chosen course id.
				if (IsLoginOrCourse()) {
					Intent mIntent = new Intent(mActivity, CourseChoiceActivity.class);
					startActivityForResult(mIntent, 1);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});
		rightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (IsLoginOrCourse()) {
					Intent mIntent = new Intent(mActivity, WrongQuestionActivity.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});
		mGridView.setOnItemClickListener(this);
	}
	/**
	 * 没有网络广告图路
	 */
	private void disableNetWorkAdver() {
		// At creation adList is still empty, so three default slides are used until the advert
		// reply replaces them.
		if (StringUtils.isNullOrEmpty(adList) || adList.size() >= 3) {
			imageCount = 3;
		}
		adapter = new ImageAdapter(mActivity, adList);
		adapter.setShowDefault(true);
		// Slideshow setup is posted as message 3 instead of being called directly, so loadAdvData
		// runs on a later pass of the main looper, after onCreate has returned.
		mHandler.sendEmptyMessage(3);
	}

	/**
	 * 加载广告路
	 */
	private void loadAdvData() {
		// All dots are hidden first and then the first imageCount shown, so a list that shrank
		// from 3 to 2 images leaves the third dot hidden.
		int i = 0;
		for (i = 0; i < mDots.length; i++) {
			mDots[i].setVisibility(View.GONE);
		}
		for (i = 0; i < imageCount; i++) {
			mDots[i].setVisibility(View.VISIBLE);
		}
		// With one image or none there is nothing to rotate, so the dot is hidden and any running
		// timer is stopped.
		if (imageCount <= 1) {
			mDots[0].setVisibility(View.GONE);
			if(timer!=null){
				timer.cancel();
				task.cancel();
				timer = null;
			}
		} else {
			mDots[0].setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.ic_dot_focused));
			// The timer is created only when none exists, so repeated calls, such as the default
			// setup followed by the advert reply, keep one schedule whose first move comes after
			// 3000 ms.
			if (timer == null) {
				timer = new Timer();
				timer.schedule(task, 3000, 3000);
			}
		}

		// Adapter and listeners are attached again on every call so the gallery reflects the
		// current adapter state.
		mGallery.setAdapter(adapter);
		mGallery.setOnItemSelectedListener(onItemSelectedListener);// 选择监听
		mGallery.setOnItemClickListener(onItemClickListener);// 点击监听
	}
	/**
	 * 设置其点击事件
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A network type of 0 is treated as offline: message 12288 shows the no-network toast and
		// no screen opens.
		if (GetSystemInfo.getNetWorkType(this) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		} else {
			if (IsLoginOrCourse()) {
				switch (position) {
				case 0:
					// Continuing practice needs a last question id and a non-empty tid; otherwise
					// a toast says no practice has been done yet.
					String mListId = mUserInfo.getLastqid();
					if (StringUtils.isEmpty(mListId) || mUserInfo.getTid().equals("")) {
						ToastUtils.showPromptAlertShort(mActivity, "尚未参加练习！");
						return;
					} else {
						Intent mIntent4 = new Intent(mActivity, ExerciseModuleActivity.class);
						mIntent4.putExtra("txId", mUserInfo.getTid());
						mIntent4.putExtra("tk", mUserInfo.getTk());
						mIntent4.putExtra("cid", mUserInfo.getCid());
						mIntent4.putExtra("lastqid", mUserInfo.getLastqid());
						// The goec extra of 1, together with lastqid, is what marks this start as
						// resuming rather than a fresh module run.
						mIntent4.putExtra("goec", 1);
						startActivity(mIntent4);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						return;
					}
				case 1:
					intent(MyCollectActivity.class);
					return;
				case 2:
					Intent mIntent3 = new Intent(mActivity, CourseChoiceMainActivity.class);
					mIntent3.putExtra("tk", 1);
					startActivity(mIntent3);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					return;
				case 3:
					intent(RollTestActivity.class);
					return;
				case 4:
					// Positions 4 and 5 open the same list screen and differ only in mCid and
					// mType, "2" for the daily selection and "1" for course recommendations.
					Intent mIntent = new Intent(mActivity, EverydayChoicenessListActivity.class);
					mIntent.putExtra("mCid", "2");
					mIntent.putExtra("mType", "2");
					startActivity(mIntent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					return;
				case 5:
					Intent mIntent1 = new Intent(mActivity, EverydayChoicenessListActivity.class);
					mIntent1.putExtra("mCid", "1");
					mIntent1.putExtra("mType", "1");
					startActivity(mIntent1);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					return;
				}
			}
		}
	}
	private void intent(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Also refreshes isLogin from preferences, so later checks of isLogin in onClick see the
	 * current value. Returns true only with a user record and a chosen course; otherwise it opens
	 * login (request 2) or course choice (request 1) and returns false.
	 */
	private boolean IsLoginOrCourse() {
		isLogin = SharedPreferencesUtil.getBoolean(mActivity, "is_login", false);
		if (StringUtils.isNullOrEmpty(mUserInfo)) {
			Intent mIntent = new Intent(mActivity, LoginActivity.class);
			startActivityForResult(mIntent, 2);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else if (StringUtils.isEmpty(choiceCourseId)) {
			Intent mIntent = new Intent(mActivity, CourseChoiceActivity.class);
			startActivityForResult(mIntent, 1);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else {
			return true;
		}
		return false;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (IsLoginOrCourse()) {
			switch (v.getId()) {
			case R.id.error_library:
				if (IsLoginOrCourse()) {
					Intent mIntent = new Intent(mActivity, WrongQuestionActivity.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				break;
			case R.id.main_people_img:
				// isLogin was just refreshed by IsLoginOrCourse; this login screen is not started
				// for result, so the login is picked up by onResume on return.
				if (!isLogin) {
					Intent mIntent = new Intent(mActivity, LoginActivity.class);
					startActivity(mIntent);
				} else {
					// The member screen receives the VipCenter object as a Serializable extra; if
					// it has not loaded yet, the tap only starts another request.
					if (mVipCenter != null) {
						Intent mIntent=new Intent(mActivity, VipCenterActivity.class);
						Bundle  extras = new Bundle();
						extras.putSerializable("vipCenter", mVipCenter);
						mIntent.putExtras(extras);
						startActivity(mIntent);
						
					} else {
						getCenter();
					}
				}
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.main_email_img:
				if (!isLogin) {
					Intent mIntent = new Intent(mActivity, LoginActivity.class);
					startActivityForResult(mIntent, 2);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					// Push values 0 and 1 open the message list; other values show a dialog saying
					// push is off.
					if (isPush == 0 || isPush == 1) {
						Intent mIntent = new Intent(mActivity, MessagePushActivity.class);
						startActivity(mIntent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					} else {
						DialogUtils.showAlertDialog(mActivity, "提示", "您当前设置消息推送为关闭状态！", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}
				}
				break;
			}
		}
	}
	/**
	 * desc:检查升级版本
	 * @return: void
	 */
	private void checkVersion() {
		// The update check runs on its own thread so onCreate is not held up by it.
		Thread mThread = new Thread() {
			@Override
			public void run() {
				DetectionVersion mDetectionVersion = new DetectionVersion();
				mDetectionVersion.checkUpdate(mActivity, MainActivity.this,false);
			}
		};
		mThread.start();

	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				long secondTime = System.currentTimeMillis();
				// Two back presses within 800 ms exit the process. A slower press shows the hint,
				// stores its time and returns false without calling super, so the activity stays
				// open. For example, presses 500 ms apart exit, while presses 900 ms apart only
				// show the hint again.
				if (secondTime - firstTime > 800) {// 如果两次按键时间间隔大于800毫秒，则不退出
					Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
					firstTime = secondTime;
					return false;
				} else {
					System.exit(0);
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showTitle();
		// Login state is re-read on every resume because the login and course screens may have
		// changed it; when logged out the user is dropped so IsLoginOrCourse sends taps to login.
		isLogin = SharedPreferencesUtil.getBoolean(mActivity, "is_login", false);
		if (isLogin) {
			mUserInfo = DbHelper.queryUserInfoData(mActivity);
			isPush = SharedPreferencesUtil.getInt(mActivity, "is_push", 0);
			MainApp.setLoginUser(mUserInfo);
			getCenter();
		} else {
			mUserInfo = null;
			MainApp.setLoginUser(mUserInfo);
		}
		if (!StringUtils.isNullOrEmpty(mUserInfo)) {
			// Only VIP users with the reminder flag set get the check; the flag is cleared
			// afterwards whether or not the dialog appears, so the reminder shows at most once per
			// onCreate.
			if (mUserInfo.getIs_vip().equals("1")) {
				boolean isflage = SharedPreferencesUtil.getBoolean(mActivity, "is_remind_time", false);
				if (isflage) {
					int dayTime = timeDistance(mUserInfo.getEtime(), getCurrentTime());
					// The dialog appears only for 1 to 7 whole days left: an end date eight days
					// away gives 8 and shows nothing, and a parse failure gives 0.
					if (dayTime <= 7 && dayTime >= 1) {
						DialogUtils.showAlertDialogChoose(mActivity, "提示", "您的会员日期还有" + dayTime + "天就要到期了？", "取消", "马上充值", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_NEGATIVE:
									dialog.dismiss();
									Intent mIntent = new Intent(mActivity, VipRechargeActivity.class);
									mIntent.putExtra("type", 2);
									startActivity(mIntent);
									break;
								case DialogInterface.BUTTON_POSITIVE:
									dialog.dismiss();
									break;
								}
							}
						});
					}
					SharedPreferencesUtil.putBoolean(mActivity, "is_remind_time", false);
				}
			}
		}
	}
	// 时间差
	private int timeDistance(String etime, String ctime) {
		// Both strings are parsed as year-month-day and the millisecond gap divided by 86,400,000
		// (1000*60*60*24), truncating toward zero, so an end date three days after today yields 3.
		// Any parse error is swallowed and leaves distance at 0.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		long distance = 0;
		try {
			Date d1 = df.parse(etime);
			Date d2 = df.parse(ctime);
			distance = (d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24);
		} catch (Exception e) {
		}
		return (int) distance;
	}

	// 获取系统当前时间字符串
	private String getCurrentTime() {
		// Month and day are not zero-padded, so a single-digit month or day gives one digit, which
		// the numeric fields of the timeDistance pattern still parse.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR); // 获取系统年份
		int month = c.get(Calendar.MONTH) + 1;// 月份:Java月份从0开始算,需要加1
		int day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		return "" + year + "-" + month + "-" + day;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled, and for them the returned intent is expected to
		// carry extras holding flags.
		switch (resultCode) {
		case RESULT_OK:
			Boolean flages = data.getExtras().getBoolean("flags", false);
			// Request 1 is course choice, reloading the course id when flags is true; request 2 is
			// login, which posts message 2 to recheck VIP status against mVipCenter.
			if (requestCode == 1) {
				if (flages) {
					choiceCourseId = SharedPreferencesUtil.getString(mActivity, "is_course_choice", "");
				}
			} else if (requestCode == 2) {
				mHandler.obtainMessage(2).sendToTarget();
			}

			break;
		default:
			break;
		}

	}
	@Override
	protected void onDestroy() {
		// Stops the slideshow timer so task no longer posts to handler once the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	/**
	 * Serves only the slideshow: message 2 moves the gallery to index, which task has already
	 * advanced by one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				mGallery.setSelection(index);// 切换图片
				break;
			default:
				break;
			}
		}
	};
	private TimerTask task = new TimerTask() {
		// Runs on the timer's background thread; it reads the gallery's current position and adds
		// one, leaving the view change to handler. For example, selection 4 gives index 5, which
		// the selection listener maps to dot 2 when imageCount is 3.
		public void run() { // 需要做的事:发送消息
			Message message = new Message();
			message.what = 2;
			index = mGallery.getSelectedItemPosition();
			index++;
			handler.sendMessage(message);
		}
	};
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// hideDialog runs before any message code is handled, including the slideshow setup
			// message 3.
			hideDialog();
			switch (msg.what) {
			case 2:
				// When the member-center data says the user is not VIP, the stored record is set
				// to "0" and reloaded so the rest of the screen sees the new status.
				if(mVipCenter!=null){
				if (!mVipCenter.getIs_vip().equals("1")) {
					DbHelper.upVipStatic(mActivity, "0");
					mUserInfo = DbHelper.queryUserInfoData(mActivity);
					MainApp.setLoginUser(mUserInfo);
				}
				}
				break;
			case 3:
				loadAdvData();
				break;
			case 20480:
				// 请求失败
				ToastUtils.showPromptFail(mActivity);
				break;

			case 12288:
				// 无网络
				ToastUtils.showPromptException(mActivity);
				break;

			case 16384:
				// 额外的错误信息
				ToastUtils.showPromptErrorShort(mActivity, "网路连接超时！");
				break;

			case 4096:
				// Message 4096 follows a parsed advert reply: the reminder badge shows only when
				// the server's push value is "1" and the local push setting is 0 or 1, then the
				// slideshow is rebuilt with the new imageCount.
				if (mAdvMain.getPush().equals("1")) {
					if (isPush == 0 || isPush == 1) {
						mAQuery.id(R.id.reminder_info).visibility(View.VISIBLE);
					} else {
						mAQuery.id(R.id.reminder_info).visibility(View.INVISIBLE);
					}

				} else {
					mAQuery.id(R.id.reminder_info).visibility(View.INVISIBLE);
				}
				loadAdvData();
				break;
			case 8192:
				// msg.obj carries the server message with "!" appended, built in Request.
				ToastUtils.showPromptErrorShort(mActivity, msg.obj.toString());
				break;
			}
		}
	};
	/**
	 * 幻灯片的索引
	 */
	private ImageView[] mDots;
	/**
	 * 幻灯片选择事件
	 */
	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Gallery positions are folded onto the dots with modulo imageCount, so position 4
			// with three images gives dot 1. The focused dot is set and its neighbours reset, and
			// dot 0 also resets the last dot so wrapping from the end clears it.
			position = position % imageCount;
			mDots[position].setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.ic_dot_focused));
			if (position > 0) {
				mDots[position - 1].setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.ic_dot_normal));
			}
			if (position < imageCount - 1) {
				mDots[position + 1].setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.ic_dot_normal));
			}
			if (position == 0)
				mDots[imageCount - 1].setImageDrawable(
						getBaseContext().getResources().getDrawable(R.drawable.ic_dot_normal));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	/**
	 * 幻灯片点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			try {
				// The target URL is read from the ad image view's tag; an empty tag opens nothing,
				// and any exception, such as a missing tag, is caught and only printed.
				ImageView iv = (ImageView) view.findViewById(R.id.ad_image);
				if (!StringUtils.isEmpty(iv.getTag().toString())) {
					Intent mIntent = new Intent(MainActivity.this, EverydayChoicenessContentActivity.class);
					mIntent.putExtra("url", iv.getTag().toString());
					mIntent.putExtra("title", "");
					mIntent.putExtra("mType", "4");
					startActivity(mIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 其它项功能按钮的适配器
	 */
	class MainItemArrayAdapter extends ArrayAdapter<View> {
		public MainItemArrayAdapter(Context context, int textViewResourceId, List<View> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Returns the prebuilt view for the position and ignores convertView, which works
			// because the grid holds six fixed views created once.
			return getItem(position);
		}
	}
	/**
	 * 访问网络
	 */
	private void Request(final RequestParameters mParameters, final String mUrl, final int mCode) {
		// Offline is detected the same way as in onItemClick, and no request is sent then.
		if (GetSystemInfo.getNetWorkType(mActivity) == 0) {
			mHandler.obtainMessage(12288).sendToTarget();
		} else {
			HttpTools.addRequest(mActivity, mParameters, mUrl, mCode, new HttpTools.ResponseListener() {

				@Override
				public void onResponse(HttpResponseVO response, int code) {
					// The server message gets "!" appended and is used only when status is not
					// "1".
					String backMsg = response.getMsg() + "!";
					if (response.getStatus().equals("1")) {
						if (code == 1) {// 广告
							// An empty data string leaves the default slides and imageCount as
							// they were and posts nothing.
							if (!StringUtils.isEmpty(response.getData())) {
								final Type type = new TypeToken<AdvMain>() {
								}.getType();
								final Gson gson = new Gson();
								mAdvMain = gson.fromJson(response.getData(), type);
								adList = mAdvMain.getList();
								// Fewer than 3 adverts set imageCount to the list size, so 2
								// adverts show two dots; 3 or more are capped at 3; both cases
								// turn the default images off.
								if (!StringUtils.isNullOrEmpty(adList) && adList.size() < 3) {
									adapter.setShowDefault(false);
									imageCount = adList.size();
								} else if (!StringUtils.isNullOrEmpty(adList)) {
									adapter.setShowDefault(false);
									imageCount = 3;
								}
								mHandler.sendEmptyMessage(4096);
								adapter.setAdList(adList);
							}
						} else if (code == 2) {// 会员中心信息
							final Type type = new TypeToken<VipCenter>() {
							}.getType();
							final Gson gson = new Gson();
							// Message 2 then compares the parsed VIP flag and downgrades the
							// stored user when it is not "1".
							mVipCenter = gson.fromJson(response.getData(), type);
							mHandler.obtainMessage(2).sendToTarget();
						}
					} else {
						mHandler.obtainMessage(8192, backMsg).sendToTarget();
					}

				}

				@Override
				public void onErrorResponse(VolleyError erro, int code) {
					// Any transport failure, whatever the request code, shows the same failure
					// toast.
					mHandler.obtainMessage(20480).sendToTarget();
				}

			});
		}

	}
}
