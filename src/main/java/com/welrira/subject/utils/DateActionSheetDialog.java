/*
 * Bottom-sheet date picker dialog whose selectable range can be limited by an optional lower
 * bound, upper bound or both, chosen by the constructor used. Every constructor stores its bounds
 * before calling initDateView, which starts the picker at 1990-01-01 moved into range and snaps
 * the picker back whenever the user scrolls past a bound. Callers pass and receive months as 1 to
 * 12, while Calendar and DatePicker use 0 to 11, so the code subtracts one on the way in and adds
 * one on the way out. The Done button closes the dialog and reports the date to the listener.
 */
package com.welrira.subject.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.welrira.subject.R;

import java.util.Calendar;

/**
 * actionsheet风格的日期对话框
 */
public class DateActionSheetDialog extends ActionSheetDialog {

    private Context mContext;
    private View rootView;
    DatePicker dp;
    private OnDoneListener onDoneListener;
    /**
     * Either bound may stay null, which means no limit on that side.
     */
    Calendar mMinCalendar;
    Calendar mMaxCalendar;

    public void setOnDoneListener(OnDoneListener l) {
        onDoneListener = l;
    }

    public DateActionSheetDialog(Context context) {
        super(context);
        mContext = context;
        initDateView();
    }

    public DateActionSheetDialog(Context context, int minYear, int minMonth, int minDay) {
        super(context);
        mContext = context;
        mMinCalendar = Calendar.getInstance();
        // Calendar months start at 0, so a caller's May (5) is stored as 4; time fields are zeroed
        // so comparisons go by date.
        mMinCalendar.set(minYear, minMonth - 1, minDay, 0, 0, 0);
        initDateView();
    }

    /**
     * Sets only the upper bound; the boolean just lets this overload differ from the min-only one
     * with the same int parameters.
     */
    public DateActionSheetDialog(Context context, int maxYear, int maxMonth, int maxDay, boolean isMax) {
        super(context);
        mContext = context;
        mMaxCalendar = Calendar.getInstance();
        mMaxCalendar.set(maxYear, maxMonth - 1, maxDay, 0, 0, 0);
        initDateView();
    }

    public DateActionSheetDialog(Context context, int minYear, int minMonth, int minDay
            , int maxYear, int maxMonth, int maxDay) {
        super(context);
        mContext = context;
        mMinCalendar = Calendar.getInstance();
        mMinCalendar.set(minYear, minMonth - 1, minDay, 0, 0, 0);
        mMaxCalendar = Calendar.getInstance();
        mMaxCalendar.set(maxYear, maxMonth - 1, maxDay, 0, 0, 0);
        // When the upper bound is earlier than the lower one it is moved onto the lower bound, so
        // the range becomes that single day rather than empty.
        if(mMaxCalendar.before(mMinCalendar)) {
            mMaxCalendar.set(minYear, minMonth - 1, minDay, 0, 0, 0);
        }
        initDateView();
    }

    /**
     * 初始化日期选择view
     */
    void initDateView() {
        rootView = LayoutInflater.from(mContext).inflate(
                R.layout.common_data_choose, null);
        dp = (DatePicker) rootView.findViewById(R.id.day);
        Button doneBtn = (Button) rootView.findViewById(R.id.done_btn);
        doneBtn.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The listener is optional; without one the button only closes the dialog.
                dismiss();
                if (onDoneListener != null) {
                    // Clearing focus makes the picker take in a value still being typed into its
                    // field before the year, month and day are read.
                    dp.clearFocus();
                    onDoneListener.onDone(dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth());
                }
            }
        });

        // Starts at 1990-01-01, clamped into range: with a lower bound of 2000-03-15 the picker
        // opens on 2000-03-15, with an upper bound of 1985-06-01 it opens on 1985-06-01.
        Calendar initCalendar = Calendar.getInstance();
        initCalendar.set(1990, 0, 1, 0, 0, 0);
        if(mMaxCalendar != null && initCalendar.after(mMaxCalendar)) {
            initCalendar = mMaxCalendar;
        } else if(mMinCalendar != null && initCalendar.before(mMinCalendar)) {
            initCalendar = mMinCalendar;
        }
        dp.init(initCalendar.get(Calendar.YEAR), initCalendar.get(Calendar.MONTH),
                initCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                // Each change is rebuilt as a midnight Calendar so it can be compared with the
                // bounds, which are stored the same way.
                Calendar newCalendar = Calendar.getInstance();
                newCalendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                // Going past a bound re-initialises the picker on that bound and passes this same
                // listener again, so later changes stay checked.
                if(mMaxCalendar != null && newCalendar.after(mMaxCalendar)) {
                    view.init(mMaxCalendar.get(Calendar.YEAR), mMaxCalendar.get(Calendar.MONTH),
                            mMaxCalendar.get(Calendar.DAY_OF_MONTH), this);
                } else if(mMinCalendar != null && newCalendar.before(mMinCalendar)) {
                    view.init(mMinCalendar.get(Calendar.YEAR), mMinCalendar.get(Calendar.MONTH),
                            mMinCalendar.get(Calendar.DAY_OF_MONTH), this);
                }
            }

        });
        setContentView(rootView);
    }


    /**
     * 设置时间
     * @param year 年份
     * @param month 月份，1 到 12；DatePicker 的月份是 0 到 11，所以这里要减一
     * @param dayOfMonth 日期
     */
    public void setNowDate(int year, int month, int dayOfMonth){
        try {
            // month arrives as 1 to 12 and DatePicker wants 0 to 11; any failure from the picker
            // is printed and the date stays unchanged.
            dp.updateDate(year, month - 1, dayOfMonth);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public interface OnDoneListener {
        public void onDone(int year,int month,int day);
    }

}
