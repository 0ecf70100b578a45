/*
 * Runs a timed exam over question rows from DbHelper, with mHandler on the UI thread as the hub
 * for all state changes. onCreate clears earlier ExamSaves rows, reads the intent extras and posts
 * message 4096, which loads the rows, fills a ViewPager of ExamFragment pages and starts a
 * one-second tick (message 2) that stops when the limit in mtotalTime minutes is reached. Page
 * changes come back as message 3 and update pageNum, everyScore and currentTid, which
 * saveSubmitOrErrer reads when it records an answer. submitExam sums the recorded rows, sends them
 * as Gson JSON from a worker thread, and dataJson turns the reply into a move to
 * ExaminationTestOverActivity.
 */
package com.welrira.subject.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrira.subject.MainApp;
import com.welrira.subject.R;
import com.welrira.subject.bean.ExamSaveJson;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.ExamSaves;
import com.welrira.subject.db.bean.SimulationExam;
import com.welrira.subject.fragment.ExamFragment;
import com.welrira.subject.json.ExerciseModuleWeb;
import com.welrira.subject.utils.ChoiceSheetDialog;
import com.welrira.subject.utils.Configs;
import com.welrira.subject.utils.DialogUtils;
import com.welrira.subject.utils.StringUtils;
import com.welrira.subject.utils.ToastUtils;
import com.welrira.subject.utils.uploadImage;
import com.welrira.subject.view.MyViewPager;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试界面
 *
 */
public class SimulationExamActivity extends BaseFragmentActivity implements View.OnClickListener {
    
    private ImageView mImageViewLeft;
    private TextView mSubmitText;
    /**
     * Static handle to the live instance. onDestroy clears it only while it still points to this
     * activity, so a newer instance keeps its handle.
     */
    public static SimulationExamActivity mExamActivity;
    private TextView showDoNum,useTime;
    /**
     * Elapsed clock advanced only by timeShow; seconds wraps at 60 into minutes.
     */
    private int minutes = 0;
    private int seconds = 0;
    /**
     * Replaced from the tCount extra in getIntentData. It is the denominator of the "n/N" counter
     * and the end bound for navigation and the unanswered count.
     */
    private int tCount=1;
    private TextView showType;
    private ChoiceSheetDialog mSheetDialog;
    private List<SimulationExam> mExerciseSaves;
    private MyViewPager mViewPagers;
    private MyAdapter myAdapter;
    /**
     * Zero-based index of the page on screen, set from message 3. saveSubmitOrErrer uses it to
     * pick the DB row it records.
     */
    private int pageNum = 0;
    private boolean isfrist = false;//第一次进来
    private float everyScore = 0.0f;//每道题的分数
    private int totalTime=0;//总共用时
    private float totalScore = 0.0f;//总共分数
    private int currentTid=0;//当前题目的类型-答案
    private int magain=0;//是否是重复考试（成绩返回时）
    /**
     * Set once the tick reaches the limit. After that nextSubject only reopens the time-over
     * dialog and no longer changes pages.
     */
    private boolean timeFlage = false;//时间到了吗？
    private String subContent ="";//提示确定什么性质的考试
    private RelativeLayout mRelativeLayout;
    private DecimalFormat df;
	/**
	 * Last mm:ss text produced by timeShow, passed on as the totalTime extra.
	 */
	private String showtime;
	//接收传过来的值
	private String mTk,mId,mCurrentTime,mtotalScore,mtotalTime;
	private String typeContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_exam);
        mExamActivity=this;
        // Clearing saved answers first means submitExam only sees answers recorded in this
        // session.
        DbHelper.deletExamSaves(mActivity);//开始删除一下记录本类型的表
        initComponent();
        // Must run after initComponent because it writes to showDoNum.
        getIntentData();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Message 2 reschedules itself every second, so removing it is what stops the timer after
        // the activity is gone.
        mHandler.removeMessages(2);//停止计时
        if (mExamActivity == this) {
            mExamActivity = null;
        }
    }
    /**
     * 得到传过来的数据
     * */
	private void getIntentData() {
		magain = getIntent().getIntExtra("again", 0);//是否是重复考试
		if(magain == 2){
			// A repeat exam resets the question table through the same call used when leaving
			// without submitting.
			DbHelper.upDataTotalSimulationExam(mActivity, "1");
		}
		mtotalTime =	getIntent().getStringExtra("mtotalTime");//考试总时长（分钟）
		mtotalScore =	getIntent().getStringExtra("mtotalScore");//总的分
		
		mId = getIntent().getStringExtra("mid");
		mTk = getIntent().getStringExtra("tk");//是测试还是其他
		mCurrentTime = getIntent().getStringExtra("currentTime");//时间
		// Integer.valueOf throws NumberFormatException if the extra is missing or not numeric.
		tCount =Integer.valueOf(getIntent().getStringExtra("tCount"));//总的题数
		// Builds the starting counter with only the "1/" prefix at 24dp. For example, with tCount
		// 50 the text is "1/50" and the span covers indices 0 to 2.
		String strLeng=1+"/";
		SpannableString remainSpan = new SpannableString(strLeng+tCount);
		remainSpan.setSpan(new AbsoluteSizeSpan(24, true), 0, strLeng.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		showDoNum.setText(remainSpan);
		// Any tk other than "1" or "2" leaves subContent empty, so the time-over message has no
		// prefix.
		if(mTk.equals("1")){
			subContent ="\u6a21\u62df\u8003\u8bd5";
		}else if(mTk.equals("2")){
			subContent ="\u771f\u9898\u8003\u8bd5";
		}
		showDialog(mActivity, "\u52a0\u8f7d\u4e2d\u2026\u2026");
		// The DB query and page setup are deferred to message 4096, which the main looper handles
		// after onCreate returns while the loading dialog is shown.
		mHandler.obtainMessage(4096).sendToTarget();// 首次进
		
	}
	//设置标签
	private void changeState(int tid){
		 // An unknown tid leaves typeContent unchanged, so the label from the previous question
		 // stays on screen.
		 switch (tid) {
		case 1:
			typeContent="\u3010\u5355\u9009\u9898\u3011";
			break;
		case 2:
			typeContent="\u3010\u591a\u9009\u9898\u3011";
			break;
		case 3:
			typeContent="\u3010\u5224\u65ad\u9898\u3011";
			break;
		case 4:
			typeContent="\u3010\u586b\u7a7a\u9898\u3011";
			break;
		case 5:
			typeContent="\u3010\u7b80\u7b54\u9898\u3011";
			break;
		case 6:
			typeContent="\u3010\u8bba\u8ff0\u9898\u3011";
			break;

		default:
			break;
		}
		showType.setText(typeContent);
	}

    private void initComponent() {
        mImageViewLeft = (ImageView) findViewById(R.id.activity_back_left_btn);
        mSubmitText = (TextView) findViewById(R.id.activity_right_text);
        mSubmitText.setText("\u4ea4\u5377");
        mRelativeLayout=(RelativeLayout)findViewById(R.id.exam_title);
        showType=(TextView)findViewById(R.id.exercise_choise_tpye);
        useTime=(TextView)findViewById(R.id.exercise_midle_time);
        showDoNum=(TextView)findViewById(R.id.exercise_choise_num);
        showDoNum.setOnClickListener(this);
        mViewPagers = (MyViewPager) findViewById(R.id.viewpager_bottom_panel_content);
        mViewPagers.setPageMargin(12);
        // Keeps up to ten pages on each side of the current one alive, so nearby ExamFragments are
        // not rebuilt while paging.
        mViewPagers.setOffscreenPageLimit(10);
        mViewPagers.setCurrentItem(0);
        mViewPagers.setOnPageChangeListener(new MyOnPageChangeListener());
        // One decimal place with DecimalFormat's default HALF_EVEN rounding. For example, 2
        // formats as "2.0" and 0.25 as "0.2".
        df = new DecimalFormat("#0.0");// 格式化小数
    }

    private void addListener() {
        mImageViewLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showAlertDialogChoose("\u63d0\u793a", "\u60a8\u6ca1\u6709\u63d0\u4ea4\u8bd5\u5377\uff0c\u672c\u6b21\u8003\u8bd5\u4e0d\u751f\u6548\uff1f",
						"\u53d6\u6d88", "\u786e\u5b9a",2);
			}
		});
        mSubmitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				jugeFinsh();
			}
		});
    }
    // 时间到
    private void timeOver(){
		// One-button dialog, and confirming it is the only way out: it submits the exam.
		DialogUtils.showAlertDialog(mActivity, "\u63d0\u793a", subContent+"\u65f6\u95f4\u5230\u8bf7\u4ea4\u5377", "\u786e\u5b9a",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							dialog.dismiss();
							submitExam();//提交数据
							break;
						}
					}
				}
		);
    }

	// 解析数据
	private void dataJson(String jsn) {
		// optString returns "" for missing keys, so a reply without status takes the error branch.
		// Text that cannot be parsed as JSON posts 20480 instead.
		String str = "";// 1是成功
		String infoMsg="";// 返回信息
		String backId="";// 返回ID
		try {
			JSONObject jo = new JSONObject(jsn);
			str = jo.optString("status");
			infoMsg = jo.optString("msg")+"!";
			backId = jo.optString("data");
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.obtainMessage(20480).sendToTarget();
			return;
		}
		
		if (str.equals("1")) {
			Intent mIntent = new Intent(mActivity, ExaminationTestOverActivity.class);
			mIntent.putExtra("tk", mTk);//传递真题还是其他
			mIntent.putExtra("id", backId);//返回ID
			mIntent.putExtra("totalTime", showtime);//总时间
			mIntent.putExtra("totalScore", df.format(totalScore));//总的分
			// 重复使用
			mIntent.putExtra("mtotalTime",mtotalTime);
			mIntent.putExtra("mtotalScore", mtotalScore);
			mIntent.putExtra("mid", mId);
			mIntent.putExtra("mtCount",tCount);
			startActivity(mIntent);
			//结束上一个界面
			ExaminationTestActivity.mTestActivity.finish();
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else {//错误
			// The server message with "!" appended is shown as a toast by message 8192.
			mHandler.obtainMessage(8192, infoMsg).sendToTarget();
		}
	}
   
    //处理时间显示
    private String timeShow(){
    	 // Seconds is incremented before formatting, so the first tick shows "00:01". From 9:59
    	 // the next call rolls over to minutes 10, seconds 0, giving "10:00". The last else needs
    	 // negative minutes, which this counter never produces.
    	 seconds++;
    	 String sTime="";
    	 String useTime = "";
	        if (seconds>=60){
	        	minutes++;
	        	seconds = 0;
	        }
	        if(seconds < 10){
	        	sTime ="0"+seconds;
	        }else if (seconds>=10){
	        	sTime = seconds+"";
	        }
	        if (minutes == 0){
            	useTime="00:"+sTime;
            }else if(minutes < 10 && minutes >=1){
            	useTime="0"+minutes+":"+sTime;
            }else if(minutes >=10){
            	useTime=minutes+":"+sTime;
            }else{
            	useTime=sTime;
            }
	return useTime;
    }

    /**
     * Created as a field on the main thread, so messages posted by the upload thread are handled
     * on the UI thread. Codes: 4096 load, 2 tick, 3 page change, 1 submit reply, 8192 server
     * error, 12288 exception, 20480 request failure.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 4096://首次进不要更新时间--下一步记录时间
            	// get(pageNum) below throws if this query returns no rows.
            	mExerciseSaves=DbHelper.querySimulationExamData(mActivity);
            	hideDialog();
            	mRelativeLayout.setVisibility(View.VISIBLE);
            	// The score is rounded through df and parsed back, so "3.33" becomes 3.3f.
            	everyScore = Float.valueOf(df.format(Float.valueOf(mExerciseSaves.get(pageNum).getScore())));//每题分数
            	currentTid=Integer.valueOf(mExerciseSaves.get(pageNum).getTid());
            	changeState(currentTid);//第一题的题型
            	// isfrist becomes true only when the adapter is first created, so a repeated 4096
            	// never starts a second tick chain.
            	if (myAdapter == null) {
                    myAdapter = new MyAdapter(getSupportFragmentManager(),mExerciseSaves);
                    mViewPagers.setAdapter(myAdapter);
                    isfrist = true;//第一次进来
                }
                if(isfrist){//第一次进来&&在过程当中
                	///初始化用时
                	mHandler.obtainMessage(2).sendToTarget();// 开始【并且开始时间】
                }
                isfrist = false;
                myAdapter.notifyDataSetChanged();
                mViewPagers.setCurrentItem(0);
                break;
            case 1://交试卷返回数据
            	hideDialog();
            	dataJson(msg.obj+"");
            	break;	
            case 8192://提交失败的提示
            	hideDialog();
            	ToastUtils.showPromptAlertShort(mActivity, msg.obj+"");
            	break;
            case 12288:
            	hideDialog();
            	ToastUtils.showPromptException(mActivity);
				break;
            case 20480://提交请求失败
            	hideDialog();
            	ToastUtils.showPromptFail(mActivity);
            	break;
            case 2://开始 答题-初始化
            	showtime=timeShow();//显示开始时间
            	// Both branches give minutes*60+seconds. For example, 2:05 gives 125 seconds, the
            	// value later sent as etime.
            	if (minutes != 0){
            		totalTime =minutes*60+seconds;
                       }else {
                  totalTime =seconds;
               }
            	useTime.setText(showtime);
                 int sTotalTime = Integer.valueOf(mtotalTime);
                   // Exact equality works because totalTime grows by one per tick. With mtotalTime
                   // "90" the timer stops at 5400 seconds, which disables the answer-sheet counter
                   // and opens the time-over dialog.
                   if (sTotalTime*60 ==totalTime) {
                   	timeFlage = true;//考试时间到，停止计时
           			showDoNum.setClickable(false);
           			timeOver();
           		}else{//未到时间继续计时
                   	mHandler.sendEmptyMessageDelayed(2, 1000);
                   }
				break;   
            case 3://选择切换---》重新调用页面
            	hideDialog();
				// msg.obj is the position string from onPageSelected.
				pageNum=Integer.valueOf(msg.obj+"");
				everyScore = Float.valueOf(df.format(Float.valueOf(mExerciseSaves.get(pageNum).getScore())));//每题分数
				currentTid=Integer.valueOf(mExerciseSaves.get(pageNum).getTid());
            	changeState(currentTid);//切换题型
            	 // Shown one-based, so position 4 of 50 displays "5/50".
            	 int currentPage = pageNum+1;
            	 String strLeng=currentPage+"/";
				 SpannableString remainSpan = new SpannableString(strLeng+tCount);
		         remainSpan.setSpan(new AbsoluteSizeSpan(24, true), 0, strLeng.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		          showDoNum.setText(remainSpan);
			break;
			}
		}
	};
  

    
	/***  业务逻辑----------------------------*/
	public void nextSubject(int jugeBtn){
		  // Called with 1 for previous and 2 for next. Before moving, the label is refreshed from
		  // currentTid. On the first page, previous yields -1 and is ignored. With tCount 50 on
		  // page index 49, next yields 50 and offers submission instead of paging.
		  if(timeFlage ==false){
				  changeState(currentTid);//切换题型标签
			  if (jugeBtn == 1) {//上一题
					int num=pageNum - 1;
					if (num != -1) {
						mViewPagers.setCurrentItem(num);
					}
				} else if (jugeBtn == 2) {//下一题
					int lastId=pageNum + 1;
						if (lastId >=tCount) {//是否已是最后一题
							  jugeFinsh();
						} else {
							mViewPagers.setCurrentItem(lastId);
						}
					}
			  }else{
				  timeOver();
			  }
	}
	//判断是否做完了
	private void jugeFinsh(){
		// Counts answered questions, and the difference goes into the prompt. For example, 50
		// questions with 45 answered reports 5 remaining. Both prompts use type 1, so confirming
		// submits.
		int  tNumber =DbHelper.querySimulationExamNo(mActivity,"1");//得到已做的题数
		int remain =tCount-tNumber;
			if(tCount==tNumber){
				showAlertDialogChoose("\u63d0\u793a", "\u7b54\u9898\u5b8c\u6bd5\u8bf7\u63d0\u4ea4\uff1f","\u53d6\u6d88", "\u786e\u5b9a", 1);
			}else{
			//判断是否还有没做的题
				showAlertDialogChoose("\u63d0\u793a", "\u4f60\u8fd8\u6709"+remain+"\u9898\u6ca1\u6709\u505a\uff0c\u786e\u5b9a\u8981\u63d0\u4ea4\u5417\uff1f","\u53d6\u6d88", "\u786e\u5b9a", 1);
			}
	}
	//保存数据
	 public void saveSubmitOrErrer(boolean flage){
		 // Re-reads the table instead of using mExerciseSaves so the current selection state is
		 // seen. Only a row marked chosen with a non-empty radioId is recorded. flage true stores
		 // marker "1" with everyScore, and false stores "0" with zero score.
		 List<SimulationExam> mSaves = DbHelper.querySimulationExamData(mActivity);
		 SimulationExam mExerciseSave = mSaves.get(pageNum);
		 String radioid =mExerciseSave.getRadioId();
		 if(mExerciseSave.getIs_choose().equals("1") && !(StringUtils.isEmpty(radioid))){//已经选了/保存/错题时，录入一遍
			ExamSaves mExamSaves = null;
			if(flage){
				mExamSaves = ExerciseModuleWeb.getExamSavesData(mExerciseSave.getTid(), mExerciseSave.getQid(), mExerciseSave.getRadioId(), "1",everyScore);
			}else{
				mExamSaves = ExerciseModuleWeb.getExamSavesData(mExerciseSave.getTid(), mExerciseSave.getQid(), mExerciseSave.getRadioId(), "0",0.0f);
			}
			DbHelper.addExamSaves(mActivity, mExamSaves);
		 }
	  }

	/**
	 * 提交考试
	 */
	private void submitExam(){
		// With no recorded answers nothing is sent and a dialog explains why.
		final List<ExamSaves> mSaves = DbHelper.queryExamSavesData(mActivity);
		 int numberSize = mSaves.size();
		 if(numberSize > 0){
			 //提交服务器运行一下
			 
			 showDialog(mActivity, "\u63d0\u4ea4\u4e2d\u2026\u2026");
			 final List<ExamSaveJson> mJsons = new ArrayList<ExamSaveJson>();
			 String mUid = MainApp.getLoginUser().getUid();
			 String mKey= MainApp.getLoginUser().getKey();
			 final Map<String, String> params = new HashMap<String, String>();
			 params.put("uid", mUid);
			 params.put("mid", mId);
			 params.put("key", mKey);
			 params.put("tk", mTk);//是否是真题 还是 其他
			 params.put("addtime", mCurrentTime);//开始时间
			 params.put("etime", totalTime+"");//用时（秒）
			 // Reset before summing so a second submit does not add to the previous total. For
			 // example, rows scored 2.0, 0.0 and 2.0 send score "4.0".
			 totalScore = 0.0f;
			 for(int i=0;i<numberSize;i++){
				 ExamSaveJson mSaveJson = new ExamSaveJson();
				 ExamSaves mSave = mSaves.get(i);
				 totalScore += mSave.getScore();
				 mSaveJson.setMyanswer(mSave.getMyanswer());
				 mSaveJson.setQid(mSave.getQid());
				 mSaveJson.setRight(mSave.getRight());
				 mJsons.add(mSaveJson);
			 }
			 
			 // TypeToken keeps the generic element type so Gson serializes the list as
			 // ExamSaveJson objects.
			 Type type = new TypeToken<List<ExamSaveJson>>() {}.getType();
			Gson gson = new Gson();
			 String mjson=gson.toJson(mJsons, type);
			 params.put("question", mjson);
			 params.put("score", df.format(totalScore)+"");
			 Log.i("examlog", "question"+mjson);
			 // The upload runs off the main thread, where Android forbids network I/O. The reply
			 // goes back as message 1, and any exception becomes 20480.
			 new Thread() {
				 public void run() {
					 try {
						 String backInfo = uploadImage.uploadData(Configs.SERVER_URL + "/Demand/subExam", params);
						 mHandler.obtainMessage(1, backInfo).sendToTarget();
					 } catch (Exception e) {
						 e.printStackTrace();
						 mHandler.obtainMessage(20480).sendToTarget();
					 }
				 }
			 }.start();
		 }else{
			 DialogUtils.showAlertDialog(mActivity, "\u63d0\u793a", "\u60a8\u76ee\u524d\u4e00\u9053\u9898\u90fd\u6ca1\u6709\u505a\uff0c\u4e0d\u80fd\u63d0\u4ea4", "\u786e\u5b9a",
					 new android.content.DialogInterface.OnClickListener() {
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
						 }
					 }
					 );
		 }
	}

   
    // 控制滑动显示哪一条题目Id
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int postion) {
        	// Forwards the position through the handler so pageNum and the labels change on the
        	// same message path as everything else.
        	mHandler.obtainMessage(3,postion+"").sendToTarget();
        }
    }
    /** 点击题号打开答题卡切换题目 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.exercise_choise_num:// 切换题号
            // A new dialog is built on each tap. Choosing a number moves the pager, which in turn
            // fires onPageSelected and message 3.
            mSheetDialog = new ChoiceSheetDialog(mActivity, 2);
            mSheetDialog.show();
            mSheetDialog.setOnDoneListener(new ChoiceSheetDialog.OnDoneListener() {
                @Override
                public void onDone(int index) {
                    mSheetDialog.dismiss();
                    mViewPagers.setCurrentItem(index);
                }
            });
            break;
        }
    }
    /** 重写Viewpager的适配器 */
    private class MyAdapter extends FragmentStatePagerAdapter {
    	/**
    	 * Holds the same list instance passed from message 4096. Each page is a new ExamFragment
    	 * built from its position and row, and FragmentStatePagerAdapter keeps only state for
    	 * pages outside the offscreen limit.
    	 */
    	private List<SimulationExam> mExercises ;
		public MyAdapter(FragmentManager fm,List<SimulationExam> modules) {
			super(fm);
			mExercises = modules;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		@Override
		public Fragment getItem(int position) {
			return ExamFragment.newInstance(position,mExercises.get(position));// 新建Frgment对象
		}
		@Override
		public int getCount() {
			return mExercises.size();
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
    }
    
  //点击返回键时
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Only the first back press (repeat count 0) is handled here. Returning true stops the
        // default back handling, so leaving always goes through the type 2 dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if(pageNum != tCount){
            	showAlertDialogChoose("\u63d0\u793a", "\u60a8\u6ca1\u6709\u63d0\u4ea4\u8bd5\u5377\uff0c\u672c\u6b21\u8003\u8bd5\u4e0d\u751f\u6548\uff1f", "\u53d6\u6d88", "\u786e\u5b9a", 2);
            }
            flag = true;
        }else{
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    /**
     * 退出提示 
     * @param title  标题内容
     * @param content  显示内容
     * @param leftBtnText  左标题
     * @param rightBtnText 右标题
     * @param type  1为交计卷 2为直接退出
     * 
     * */
    public void showAlertDialogChoose(String title,String content,String  leftBtnText,String rightBtnText,final int type) {
    	DialogUtils.showAlertDialogChoose(mActivity, title, content, leftBtnText, rightBtnText,
                new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The submit or exit action is bound to BUTTON_NEGATIVE, while BUTTON_POSITIVE
                // only closes the dialog. Which of leftBtnText and rightBtnText lands on each
                // button is set by DialogUtils.
                switch (which){
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    if(type == 1){
                    	submitExam();
                    }else{
                    	// Type 2 resets the question table before finishing, the same call made
                    	// for a repeat exam.
                    	DbHelper.upDataTotalSimulationExam(mActivity, "1");//没有交卷，本次作答不生效
                    	finish();
                    }
                    // The transition runs for both types, including type 1, where the activity
                    // stays open until the submit reply arrives.
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                }
            }
        });
    }
}
