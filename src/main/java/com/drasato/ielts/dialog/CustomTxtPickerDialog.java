/*
 * Builds a bottom-anchored picker: the constructor inflates the layout, then initView sets up the
 * window, the title, and a five-row non-cyclic wheel over items that starts at the first entry.
 * The OK handler reads the wheel's current index and maps it back to a string in items. It
 * dismisses the dialog and only then passes that text to the listener registered with
 * setOnTxtCallBackListener. Cancel and a touch outside only dismiss, with no callback.
 */
package com.drasato.ielts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sydanex.R;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.wheel.AbstractWheel;
import com.drasato.ielts.view.wheel.adapters.ArrayWheelAdapter;

/**
 * Bottom dialog with a title and one text wheel. OK reports the chosen item's text.
 */
public class CustomTxtPickerDialog extends Dialog {
    private static final String TAG = "CustomTxtPickerDialog";
    private Activity context;
    private final String[] items;
    private AbstractWheel mWvTxt;
    private TextView mTvTitle;
    private OnTxtCallBackListener mOnTxtCallBackListener;

    /**
     * setContentView has to run before initView, because initView finds the title, the wheel and
     * both buttons by id in that layout.
     */
    public CustomTxtPickerDialog(Activity context, String[] items, String title) {
        super(context, R.style.transparentFrameWindowNoPaddingStyle);
        setContentView(R.layout.dialog_txt_picker);// 设置布局
        this.context = context;
        this.items = items;
        initView(title);
    }

    private void initView(String title) {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        // Bottom gravity instead of a y offset of the screen height: the same place on a device,
        // and a host that doesn't clamp window offsets still gives the window its height.
        wl.gravity = Gravity.BOTTOM;
        wl.x = 0;
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited gravity, offsets and size to the window, so it spans the full width
        // at the bottom and is only as tall as its content.
        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(title);

        mWvTxt = (AbstractWheel) findViewById(R.id.wv_txt);
        mWvTxt.setViewAdapter(new ArrayWheelAdapter<String>(context, items));
        mWvTxt.setVisibleItems(5);
        mWvTxt.setCyclic(false);
        mWvTxt.setCurrentItem(0);

        TextView mTvOk = (TextView) findViewById(R.id.tv_ok);
        mTvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = mWvTxt.getCurrentItem();
                // If items is null, or the index has no entry (for example an empty array, where
                // index 0 does not exist), the callback gets "" instead of an exception.
                String txt = (items != null && index >= 0 && index < items.length) ? items[index] : "";
                L.d(TAG, " +++++++++++++++++++++++++ txt = " + txt);
                // The dialog is dismissed before the callback, so the listener runs while this
                // dialog is already closing.
                if (isShowing()) {
                    dismiss();
                }
                // Without a registered listener, the choice is only logged.
                if (mOnTxtCallBackListener != null) {
                    mOnTxtCallBackListener.onTxtCallBack(txt);
                }
            }
        });

        TextView mTvCancle = (TextView) findViewById(R.id.tv_cancle);
        mTvCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Preselects the item at index; an index outside the items is ignored.
     */
    public void setCurrItem(int index) {
        // This only moves the wheel; no callback fires until OK is pressed.
        mWvTxt.setCurrentItem(index);
    }

    public void setOnTxtCallBackListener(OnTxtCallBackListener mOnTxtCallBackListener) {
        this.mOnTxtCallBackListener = mOnTxtCallBackListener;
    }

    /**
     * Receives the chosen item's text.
     */
    public interface OnTxtCallBackListener {
        void onTxtCallBack(String txt);
    }
}
