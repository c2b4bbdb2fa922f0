/*
 * Shows a full-screen download progress dialog with two round progress bars and a cancel text.
 * initView sets the background ring to 100 and the foreground ring to 0, and after that only the
 * foreground moves, through updateProgess. The dialog cannot be cancelled by back or an outside
 * touch, so it stays until code dismisses it, for example from the cancel listener.
 */
package com.drasato.ielts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sydanex.R;
import com.drasato.ielts.view.OriRoundProgressBar;

/**
 * 圆形进度 下载提示 Dialog
 */
public class CustomCircleProgressDialog extends Dialog {
	private static final String TAG = "CustomDatePickerDialog";
	private OriRoundProgressBar mRoundProgressBar;
	private OriRoundProgressBar mmRoundProgressBarBg;
	private TextView mTvCancle;

	private Activity context;

	public CustomCircleProgressDialog(Activity context) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.dialog_circle_progress);// 设置布局

		this.context = context;

		initView();
	}

	public Context getActivityContext() {
		return context;
	}

	public CustomCircleProgressDialog(Activity context, int layoutId) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layoutId);// 设置布局
		this.context = context;
		initView();
	}

	private void initView() {
		Window window = this.getWindow();
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = this.context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
		this.onWindowAttributesChanged(wl);
		// setCanceledOnTouchOutside(true) also turns cancelable on, so setCancelable(false) must
		// come after it. Dialog checks the cancelable flag before closing on an outside touch, so
		// neither that touch nor back closes the dialog.
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(false);

		mRoundProgressBar = (OriRoundProgressBar) findViewById(R.id.rp_progress);
		mRoundProgressBar.setProgress(0);
		mmRoundProgressBarBg = (OriRoundProgressBar) findViewById(R.id.rp_bg);
		mmRoundProgressBarBg.setProgress(100);
		mTvCancle = (TextView) findViewById(R.id.tv_cancle_download);		
	}

	public void setCancleListener(View.OnClickListener mCancleListener) {
		mTvCancle.setOnClickListener(mCancleListener);
	}

	public void updateProgess(int progress) {
		mRoundProgressBar.setProgress(progress);
	}
}
