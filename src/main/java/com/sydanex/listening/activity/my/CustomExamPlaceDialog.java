/*
 * Bottom-anchored picker with two linked wheels: cities on one, the exam places of the selected
 * city on the other. The city wheel's adapter wraps the pack's result list, and the school wheel
 * is rebuilt from the chosen city's place list whenever the city changes, at once for changes
 * outside a drag or once a drag finishes. OK dismisses the dialog and passes the chosen place to
 * the registered listener as one "#"-joined string; cancel or a touch outside only dismisses it.
 */
package com.sydanex.listening.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.sydanex.listening.gson.common.ExamPlacePack;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.wheel.AbstractWheel;
import com.drasato.ielts.view.wheel.OnWheelChangedListener;
import com.drasato.ielts.view.wheel.OnWheelScrollListener;

public class CustomExamPlaceDialog extends Dialog {

    private static final String TAG = "CustomDatePickerDialog";
    private Activity context;
    private TextView mTvTitle;
    private AbstractWheel mWvCity;
    private AbstractWheel mWvSchool;
    private TextView mTvOk;
    private TextView mTvCancle;
    private String title;
    private ExamPlacePack examInfo;
    /**
     * True while the user drags the city wheel, so per-step change events do not rebuild the
     * school list mid-scroll.
     */
    private boolean scrolling;
    private OnTxtCallBackListener mOnTxtCallBackListener;

    private CustomExamPlaceAdapter adapterPlace;
    private CustomExamSchoolAdapter adapterSchool;

    public CustomExamPlaceDialog(Activity context, ExamPlacePack examInfo, String title) {
        super(context, R.style.transparentFrameWindowNoPaddingStyle);
        setContentView(R.layout.dialog_exam_place_picker);
        this.context = context;
        this.examInfo = examInfo;
        if (this.examInfo != null) {
            // The first city entry is removed before any adapter sees the list, so city wheel
            // position 0 is the second entry the server sent; initView then reads get(0), so at
            // least two entries must arrive.
            this.examInfo.getResult().remove(0);
        }
        this.title = title;
        scrolling = false;
        // context, examInfo and title must be set before this call, since initView reads all
        // three.
        initView();
    }

    public Context getActivityContext() {
        return context;
    }

    public CustomExamPlaceDialog(Activity context, int layoutId) {
        super(context, R.style.transparentFrameWindowNoPaddingStyle);
        setContentView(layoutId);
        initView();
    }

    private void initView() {

        final Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Full width, content height and a vertical offset of the whole display height, with the
        // menu animation style, push the dialog to the bottom of the screen.
        wl.x = 0;
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(title);

        mWvCity = (AbstractWheel) findViewById(R.id.wv_city);
        mWvSchool = (AbstractWheel) findViewById(R.id.wv_school);

        adapterPlace = new CustomExamPlaceAdapter(context, examInfo.getResult());
        mWvCity.setViewAdapter(adapterPlace);
        // The school wheel starts with the places of the first remaining city.
        adapterSchool = new CustomExamSchoolAdapter(context, examInfo.getResult().get(0).getExamplace());
        mWvSchool.setViewAdapter(adapterSchool);


        mWvCity.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                CustomExamPlaceDialog.this.scrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                CustomExamPlaceDialog.this.scrolling = false;
                // After a drag ends, the school list is rebuilt once for the city the wheel
                // settled on.
                updateSchool(mWvCity.getCurrentItem());

            }
        });

        mWvCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                L.e(TAG, " +++++++++++++++++++++++ scrolling = " + scrolling);
                // Changes that arrive outside a drag update the schools right away.
                if (!CustomExamPlaceDialog.this.scrolling) {
                    L.e(TAG, " +++++++++++++++++++++++ scrolling = " + scrolling + " ===================== ");
                    updateSchool(newValue);
                }
            }

        });
        mWvSchool.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!CustomExamPlaceDialog.this.scrolling) {

                }
            }
        });


        mTvOk = (TextView) findViewById(R.id.tv_ok);
        mTvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both wheel positions index straight into the pack: the city position into the
                // result list, the school position into that city's place list.
                int cityId = mWvCity.getCurrentItem();
                int schoolId = mWvSchool.getCurrentItem();
                String selectSchoolId = examInfo.getResult().get(cityId).getExamplace().get(schoolId).getId();
                String selectSchoolName = examInfo.getResult().get(cityId).getExamplace().get(schoolId).getName();
                String selectSchoolTsCode = examInfo.getResult().get(cityId).getExamplace().get(schoolId).getTsCode();
                if (isShowing()) {
                    dismiss();
                }
                if (mOnTxtCallBackListener != null) {
                    // Id, name and test-centre code are joined with "#", e.g. id 12, name Central
                    // Hall, code AB1 gives "12#Central Hall#AB1"; the dialog is already dismissed
                    // when the listener runs.
                    mOnTxtCallBackListener.onTxtCallBack(String.format("%s#%s#%s", selectSchoolId, selectSchoolName, selectSchoolTsCode));
                }
            }
        });
        mTvCancle = (TextView) findViewById(R.id.tv_cancle);
        mTvCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    private void updateSchool(int position) {

        // A new adapter per city, and resetting the selection to 0 keeps the previous city's
        // school index from running past the new list's length.
        adapterSchool = new CustomExamSchoolAdapter(context, examInfo.getResult().get(position).getExamplace());
        mWvSchool.setViewAdapter(adapterSchool);
        mWvSchool.setCurrentItem(0);
    }


    public interface OnTxtCallBackListener {
        void onTxtCallBack(String selectTxt);
    }

    public void setOnTxtCallBackListener(OnTxtCallBackListener mOnTxtCallBackListener) {
        this.mOnTxtCallBackListener = mOnTxtCallBackListener;
    }
}
