/*
 * Builds a screen-wide popup anchored to the bottom of an activity, holding a message, one action
 * button and a close icon. Callers construct it, set the text and button listener through the
 * setters, then call show, which dims the activity window to alpha 0.4. The dismiss listener set
 * in the constructor restores alpha 1.0 however the popup closes, so the activity window's
 * attributes are state shared between show and dismissal.
 */
package com.drasato.ielts.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydanex.R;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.ScreenUtils;

public class CustomBottomPopwindow extends PopupWindow {

    private Activity mContext;
    private static final String TAG = "CustomBottomPopwindow";

    public CustomBottomPopwindow(final Activity context) {
        this.mContext = context;
        // 获取LayoutInflater实例
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // 把布局文件解析成View对象
        View mPopContentView = mLayoutInflater.inflate(R.layout.custom_popwindow_bottom, null);
        mTvMessage = (TextView) mPopContentView.findViewById(R.id.custom_tv_message);
        mButton = (Button) mPopContentView.findViewById(R.id.custom_button);
        mView = mPopContentView.findViewById(R.id.view_subtransparent);

        mIvError = (ImageView) mPopContentView.findViewById(R.id.custom_iv_error);

        // 这是关闭按钮被点击的时候，进行监听的方法
        mIvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resets the overlay view to transparent, undoing any tint the handler applied,
                // then closes the popup.
                mView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                dismiss();
            }
        });

        setContentView(mPopContentView);
        //设置宽高
        setWidth(ScreenUtils.getInstance(context).getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //把背景设置为透明
        ColorDrawable cd = new ColorDrawable(0x000000);
        this.setBackgroundDrawable(cd);
        //设置动画
        this.setAnimationStyle(R.style.AnimationFadeTop);
        // 响应单击外部事件并获取焦点
        setOutsideTouchable(true);
        setFocusable(true);


        // 窗口在show()之前保持不透明
        final WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1.0f;
        context.getWindow().setAttributes(lp);
        // 当PopupWindow消失的时候恢复窗口透明度
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1.0f;
                context.getWindow().setAttributes(lp);
            }
        });

    }


    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the popup, which must have one. Any message it receives tints the overlay view
     * with the subtransparent colour.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            L.e(TAG, "  ++++++++++++++++++++++++++  mHandler XXXX ");
            mView.setBackgroundColor(mContext.getResources().getColor(R.color.subtransparent));
        }
    };


    private TextView mTvMessage;
    private Button mButton;
    private View mView;
    private ImageView mIvError;

    public void setmTvMessage(String mTvMessage) {
        this.mTvMessage.setText(mTvMessage);
    }

    public void setButtonText(String mBtnText) {
        this.mButton.setText(mBtnText);
    }


    /**
     * Replaces the button's listener; pressing the button does not dismiss the popup unless this
     * listener does.
     */
    public void setmOncClickListener(View.OnClickListener mOncClickListener) {
        this.mButton.setOnClickListener(mOncClickListener);
    }


    /**
     * Dims the activity first, then places the popup at the bottom of the window that holds
     * parent.
     */
    public void show(View parent) {
        final WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mContext.getWindow().setAttributes(lp);

        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();
    }
}
