/*
 * A date picker dialog with three linked wheels for year, month and day that reports the chosen
 * date through an IDateListener. onCreate builds the wheels through initialWheelView, and the
 * three change listeners then keep a shared DateInfo, mDateInfo, up to date. Changing the year
 * rebuilds the month list and calls the month listener. That listener rebuilds the day range, so
 * each wheel's range depends on the one above it. The public fields and hideDay only take effect
 * if set before the dialog is first shown.
 */
package com.elrotor.dongyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.MonthAdapter;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.model.DateInfo;
import com.elrotor.dongyuan.wheelview.NumericWheelAdapter;
import com.elrotor.dongyuan.wheelview.OnWheelChangedListener;
import com.elrotor.dongyuan.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimerDialog extends Dialog implements android.view.View.OnClickListener
{

    private WheelView mWvMouth;
    private WheelView mWvDay;
    private WheelView mWvYear;

    private Calendar mStartDate;
    private Calendar mEndDate;
    /**
     * Months offered on the month wheel, from a start month through December of one year;
     * yearListener clears and refills it.
     */
    private List<DateInfo> mMonthList;

    private NumericWheelAdapter mYearAdapter;
    private MonthAdapter mMouthAdapter;
    private NumericWheelAdapter mDayAdapter;

    /**
     * Selection in progress; it starts as the first month-list entry itself, so it is that same
     * object.
     */
    private DateInfo mDateInfo;
    private ICommonListener.IDateListener mDateListener;

    /**
     * Zero means derive the year from the start date in initialWheelView; any other value must be
     * set before the dialog is first shown.
     */
    public int mStartYear = 0;
    public int mEndYear = 0;
    /**
     * When true, the month and day wheels skip months and days before today in the current year
     * and month.
     */
    public boolean mIsEndTime = true;
    public boolean mIsShowDay = true;

    public TimerDialog(Context context, int theme, Calendar start, Calendar end)
    {
        super(context, theme);
        mStartDate = start;
        mEndDate = end;
        mMonthList = new ArrayList<DateInfo>();
    }

    public TimerDialog(Context context, Calendar start, Calendar end)
    {
        this(context, R.style.FullDialog, start, end);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_timer);

        mWvMouth = (WheelView) findViewById(R.id.wvDialogTimer_mouth);
        mWvDay = (WheelView) findViewById(R.id.wvDialogTimer_day);
        mWvYear = (WheelView) findViewById(R.id.wvDialogTimer_year);

        initialWheelView();

        Window dialogWindow = TimerDialog.this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Width is 80% of the screen, e.g. a 1080 px wide screen gives 864 px; the height is left
        // as the window had it.
        lp.width = (int) (dm.widthPixels * 0.8);

        dialogWindow.setAttributes(lp);

        findViewById(R.id.tvDialogTimer_cancel).setOnClickListener(this);
        findViewById(R.id.tvDialogTimer_confirm).setOnClickListener(this);
        setCanceledOnTouchOutside(false);

        // The flag is only read here, so hideDay must be called before the dialog is first shown.
        if (!mIsShowDay)
            findViewById(R.id.llChooseDay).setVisibility(View.GONE);

    }

    public void setDateListener(ICommonListener.IDateListener listener)
    {
        mDateListener = listener;
    }

    public void hideDay()
    {
        mIsShowDay = false;
    }

    private void initialWheelView()
    {
        // Without both dates the adapters stay null, and the wheels and setCurrentTime have
        // nothing to work with.
        if (mStartDate == null || mEndDate == null)
            return;

        Calendar temp = Calendar.getInstance();

        // The day wheel first covers the whole start month, e.g. 1 to 30 for a 30-day month, until
        // monthListener narrows it.
        int maxDay = mStartDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDayAdapter = new NumericWheelAdapter(1, maxDay);
        mWvDay.setAdapter(mDayAdapter);
        mWvDay.setCurrentItem(0);
        mWvDay.addChangingListener(dayListener);

        temp.setTime(mStartDate.getTime());

        if (mStartYear == 0)
            mStartYear = temp.get(Calendar.YEAR);

        if (mEndYear == 0)
            mEndYear = mStartYear + 1;

        // One entry per month from the start month to December, e.g. a start in October (MONTH 9,
        // so month 10) gives three entries: October, November, December.
        int month = temp.get(Calendar.MONTH) + 1;
        for (int i = month; i < 13; i++)
        {
            DateInfo currentDate = new DateInfo(temp);
            mMonthList.add(currentDate);
            temp.add(Calendar.MONTH, 1);
        }
        mDateInfo = mMonthList.get(0);

        mYearAdapter = new NumericWheelAdapter(mStartYear, mEndYear);
        mWvYear.setAdapter(mYearAdapter);
        mWvYear.addChangingListener(yearListener);

        mMouthAdapter = new MonthAdapter(mMonthList);
        mWvMouth.setAdapter(mMouthAdapter);
        mWvMouth.addChangingListener(monthListener);
    }

    /**
     * Must run after onCreate, since it reads the adapters; wheel positions are offsets from each
     * adapter's minimum, and a month absent from the list leaves the month wheel where it was.
     */
    public void setCurrentTime(int year, int month, int day)
    {
        mWvYear.setCurrentItem(year - mYearAdapter.getMinValue(), false);

        for (int i = 0; i < mMonthList.size(); i++)
        {
            if (month == mMonthList.get(i).month)
                mWvMouth.setCurrentItem(i, false);
        }
        mWvDay.setCurrentItem(day - mDayAdapter.getMinValue(), false);
        mDateInfo.year = year;
        mDateInfo.month = month;
        mDateInfo.day = day;
    }

    OnWheelChangedListener yearListener = new OnWheelChangedListener()
    {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue)
        {

            final Calendar temp = Calendar.getInstance();

            // The wheel reports an index, so the year is index plus the minimum, e.g. index 1 with
            // minimum Y gives Y+1.
            int currentYear = newValue + mYearAdapter.getMinValue();

            // Starts from today's month; in any year but the current one, or when mIsEndTime is
            // false, the list starts at January instead.
            int month = temp.get(Calendar.MONTH) + 1;
            mDateInfo.year = currentYear;
            // 不能选择今天结束以前的月份
            if (!mIsEndTime || temp.get(Calendar.YEAR) != currentYear)
            {
                month = 1;
                mDateInfo.month = 1;
            }
            temp.set(Calendar.MONTH, month - 1);
            temp.set(Calendar.YEAR, currentYear);
            mMonthList.clear();
            for (int i = month; i < 13; i++)
            {
                DateInfo currentDate = new DateInfo(temp);
                mMonthList.add(currentDate);
                temp.add(Calendar.MONTH, 1);
            }
            mMouthAdapter = new MonthAdapter(mMonthList);
            mWvMouth.setAdapter(mMouthAdapter);
            mWvMouth.setCurrentItem(0);
            // Called by hand so the day range is rebuilt for the new first month and mDateInfo.day
            // is reset with it.
            monthListener.onChanged(mWvMouth, 0, 0);

        }
    };

    OnWheelChangedListener monthListener = new OnWheelChangedListener()
    {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue)
        {
            mDateInfo.month = mMonthList.get(newValue).month;
            Calendar temp = Calendar.getInstance();
            Calendar nowDate = mDateInfo.getCalendar();
            int max = nowDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Days start at 1 unless mIsEndTime is set and now is not before the chosen month's
            // calendar; then they start at today, e.g. on day 17 the wheel shows 17 to the month's
            // maximum.
            int currentDay = 1;
            // 不能选择今天以前的日期
            if (mIsEndTime && !temp.before(nowDate))
            {
                currentDay = temp.get(Calendar.DAY_OF_MONTH);
            }
            mDayAdapter = new NumericWheelAdapter(currentDay, max);
            mWvDay.setAdapter(mDayAdapter);
            mWvDay.setCurrentItem(0);
            mDateInfo.day = currentDay;
        }
    };

    OnWheelChangedListener dayListener = new OnWheelChangedListener()
    {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue)
        {
            // Converts the index back to a day, e.g. minimum 17 and index 3 give day 20.
            mDateInfo.day = mDayAdapter.getMinValue() + newValue;
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.tvDialogTimer_cancel:
            dismiss();
            break;
        case R.id.tvDialogTimer_confirm:
            if (mDateListener != null)
            {
                // Hands over mDateInfo itself rather than a copy, and the dialog closes whether or
                // not a listener is set.
                mDateListener.onDateSelect(mDateInfo);
            }
            dismiss();
            break;
        default:
            break;
        }
    }
}
