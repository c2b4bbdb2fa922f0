/*
 * Shows a full-width sheet holding a message, one action button and a close icon. Both
 * constructors set the content view and store the activity before running initView. initView reads
 * the activity's display height to place the window and then looks up the views. The close icon
 * dismisses the dialog by itself, while the action button does nothing until setmOncClickListener
 * gives it a listener.
 */
package com.drasato.ielts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.R;

public class CustomBottomAlertDialog extends Dialog {
    private View mView;

    private static final String TAG = "CustomBottomAlertDialog";
    private Activity context;

    private TextView mTvMessage;

    private Button mButton;

    private ImageView mIvError;

    public CustomBottomAlertDialog(Activity context) {
        super(context, R.style.transparentFrameWindowNoPaddingStyle);
        setContentView(R.layout.custom_popwindow_bottom);// 设置布局

        // Must be assigned before initView, which reads it for the display height.
        this.context = context;

        initView();
    }

    public Context getActivityContext() {
        return context;
    }

    /**
     * The given layout must hold the same view ids as the default one, since initView calls
     * methods on each looked-up view.
     */
    public CustomBottomAlertDialog(Activity context, int layoutId) {
        super(context, R.style.transparentFrameWindowNoPaddingStyle);
        setContentView(layoutId);// 设置布局
        this.context = context;
        initView();
    }

    private void initView() {

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsets the window by the full display height; where that puts it depends on the gravity
        // set by the window style.
        wl.y = this.context.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);

        mTvMessage = (TextView) findViewById(R.id.custom_tv_message);

        mButton = (Button) findViewById(R.id.custom_button);

        mView = findViewById(R.id.view_subtransparent);

        mIvError = (ImageView) findViewById(R.id.custom_iv_error);

        mIvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomBottomAlertDialog.this.dismiss();

            }
        });
    }

    public void setmTvMessage(String mTvMessage) {
        this.mTvMessage.setText(mTvMessage);
    }

    public void setButtonText(String mBtnText) {
        mButton.setText(mBtnText);
    }

    /**
     * Replaces any earlier listener; the button does not dismiss the dialog by itself, so the
     * listener has to if that is wanted.
     */
    public void setmOncClickListener(View.OnClickListener mOncClickListener) {
        mButton.setOnClickListener(mOncClickListener);
    }
}
