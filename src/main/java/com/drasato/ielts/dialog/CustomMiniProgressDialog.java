package com.drasato.ielts.dialog;

import android.app.Dialog;
import android.content.Context;

import com.sydanex.R;

/**
 * Small loading dialog: a spinner in a dark rounded box in the middle of the screen. Touching
 * outside does not close it; back does unless setCancelable(false).
 */
public class CustomMiniProgressDialog extends Dialog {

    public CustomMiniProgressDialog(Context context) {
        super(context, R.style.Dialog_Notitle);
        setContentView(R.layout.custom_progress_mini_dialog);// 设置布局
        setCanceledOnTouchOutside(false);
    }
}
