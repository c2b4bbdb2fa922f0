/*
 * Lets the user pick a date on three cyclic wheels and returns it as a year-month-day string with
 * zero-padded month and day. initView places the window, starts the wheels on today, and sizes the
 * day wheel for the current month and year. The year listener reads the month wheel and the month
 * listener reads the year wheel, and each rebuilds the day adapter with 31, 30, 29 or 28 days. OK
 * turns the three wheel indices back into numbers, dismisses, then hands the string to the
 * listener; Cancel only dismisses.
 */
package com.drasato.ielts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sydanex.R;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.wheel.OnWheelChangedListener;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CustomDatePickerDialog extends Dialog {
    private static final String TAG = "CustomDatePickerDialog";
    private Activity context;
    private TextView mTvOk;
    private OnDateCallBackListener mOnDateCallBackListener;
    /**
     * Year indices are offsets from START_YEAR, so the year wheel holds END_YEAR - START_YEAR + 1
     * entries; these fields are static and not final, so a change reaches every instance.
     */
    private static int START_YEAR = 1949, END_YEAR = 2030;
    private TextView mTvCancle;
    private TextView mTvTitle;

    public CustomDatePickerDialog(Activity context) {
        super(context, R.style.transparentFrameWindowNoPaddingStyle);
        setContentView(R.layout.dialog_date_picker);// 设置布局

        this.context = context;

        initView();
    }

    public Context getActivityContext() {
        return context;
    }

    public CustomDatePickerDialog(Activity context, int layoutId) {
        super(context, R.style.transparentFrameWindowNoPaddingStyle);
        setContentView(layoutId);// 设置布局
        this.context = context;
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = this.context.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);

        Calendar calendar = Calendar.getInstance();
        int currYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches the month wheel's index for values 1 to 12,
        // while Calendar.DATE is one-based.
        int currMonth = calendar.get(Calendar.MONTH);
        int currDay = calendar.get(Calendar.DATE);

        final com.drasato.ielts.view.wheel.AbstractWheel year = (com.drasato.ielts.view.wheel.AbstractWheel) findViewById(R.id.year);
        year.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(context, START_YEAR, END_YEAR));
        year.setVisibleItems(5);
        year.setCyclic(true);
        // A year three past START_YEAR lands on index 3.
        year.setCurrentItem(currYear - START_YEAR);

        final com.drasato.ielts.view.wheel.AbstractWheel mouth = (com.drasato.ielts.view.wheel.AbstractWheel) findViewById(R.id.month);
        mouth.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(context, 1, 12));
        mouth.setVisibleItems(5);
        mouth.setCyclic(true);
        mouth.setCurrentItem(currMonth);

        // Months are kept as strings and matched against String.valueOf of the one-based month; a
        // month in neither list is February.
        String[] months_big = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = new String[]{"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        final com.drasato.ielts.view.wheel.AbstractWheel day = (com.drasato.ielts.view.wheel.AbstractWheel) findViewById(R.id.day);
        day.setCyclic(true);
        day.setVisibleItems(5);

        // currMonth + 1 turns the zero-based month into the lists' numbering, so March, index 2,
        // becomes "3" and gets 31 days.
        if (list_big.contains(String.valueOf((currMonth + 1)))) {
            day.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(context, 1, 31));
        } else if (list_little.contains(String.valueOf(currMonth + 1))) {
            day.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(context, 1, 30));
        } else {
            // A year divisible by 4 is a leap year unless it is divisible by 100 and not by 400,
            // so a year divisible by 100 but not 400 gets 28 days and one divisible by 400 gets
            // 29.
            if ((currYear % 4 == 0 && currYear % 100 != 0)
                    || currYear % 400 == 0) {
                day.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(context, 1, 29));
            } else {
                day.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(context, 1, 28));
            }
        }
        // 日的下标从0开始
        day.setCurrentItem(currDay - 1);

        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            public void onChanged(com.drasato.ielts.view.wheel.AbstractWheel wheel, int oldValue,
                                  int newValue) {
                // newValue is the new wheel index, so adding START_YEAR gives the calendar year
                // for the February check; the month comes from the month wheel's current index.
                int year_num = newValue + START_YEAR;
                //  判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(mouth.getCurrentItem() + 1))) {
                    day.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(
                            context, 1, 31));
                } else if (list_little.contains(String.valueOf(mouth.getCurrentItem() + 1))) {
                    day.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(context, 1,
                            30));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || year_num % 400 == 0) {
                        day.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(
                                context, 1, 29));
                    } else {
                        day.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(
                                context, 1, 28));
                    }
                }
            }
        };
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(com.drasato.ielts.view.wheel.AbstractWheel wheel, int oldValue,
                                  int newValue) {
                // Index 1 becomes month 2, matches neither list and falls to the leap-year branch,
                // which reads the year from the year wheel's index.
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    day.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(context, 1,
                            31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    day.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(context, 1,
                            30));
                } else {
                    if (((year.getCurrentItem() + START_YEAR) % 4 == 0 && (year
                            .getCurrentItem() + START_YEAR) % 100 != 0)
                            || (year.getCurrentItem() + START_YEAR) % 400 == 0) {
                        day.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(context, 1,
                                29));
                    } else {
                        day.setViewAdapter(new com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter(context, 1,
                                28));
                    }
                }
            }
        };

        // Only the year and month wheels get listeners, because the day count depends on those two
        // and not on the day.
        year.addChangingListener(wheelListener_year);
        mouth.addChangingListener(wheelListener_month);

        mTvOk = (TextView) findViewById(R.id.tv_ok);
        mTvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int selectYear = year.getCurrentItem() + START_YEAR;
                int selectMouth = mouth.getCurrentItem() + 1;
                // Month and day add 1 to their zero-based indices, and the year adds START_YEAR.
                int selectDay = day.getCurrentItem() + 1;
                // Month 3 and day 7 format as "-03-07" after the year.
                String currDate = String.format("%d-%02d-%02d", selectYear,
                        selectMouth, selectDay);
                L.d(TAG, " +++++++++++++++++++++++++ CurrDate = " + currDate);
                // The callback below runs whether or not the dialog was showing.
                if (isShowing()) {
                    dismiss();
                }
                if (mOnDateCallBackListener != null) {
                    mOnDateCallBackListener.onDateCallBack(currDate);
                }
            }
        });

        mTvCancle = (TextView) findViewById(R.id.tv_cancle);
        mTvCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel sends no callback, so the listener only hears about confirmed dates.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    public void setTitle(String title) {
        // A null or empty title leaves the layout's title text unchanged.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    public void setOnDateCallBackListener(
            OnDateCallBackListener mOnDateCallBackListener) {
        // Read when OK is clicked, so it may be set after construction; while it is null no one
        // receives the date.
        this.mOnDateCallBackListener = mOnDateCallBackListener;
    }

    public interface OnDateCallBackListener {
        public void onDateCallBack(String date);
    }
}
