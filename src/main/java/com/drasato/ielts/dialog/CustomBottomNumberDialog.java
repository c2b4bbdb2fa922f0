/*
 * Sets up a full-width, bottom-animated sheet around a number-choosing layout and keeps no
 * references to the layout's views. The activity is stored before initView because initView reads
 * its display height for the window offset.
 */
package com.drasato.ielts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.sydanex.R;

public class CustomBottomNumberDialog extends Dialog {

    private Activity context;

    public CustomBottomNumberDialog(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(R.layout.dialog_number_choose);// 设置布局

        this.context = context;

        initView();
    }

    public Context getActivityContext() {
        return context;
    }

    /**
     * Any layout id works here, since initView looks up no views.
     */
    public CustomBottomNumberDialog(Activity context, int layoutId) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(layoutId);// 设置布局
        this.context = context;
        initView();
    }

    private void initView() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = this.context.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);
    }
}
