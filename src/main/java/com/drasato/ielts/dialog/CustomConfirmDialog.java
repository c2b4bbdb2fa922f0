/*
 * Shows a full-width prompt with a message, an OK button and a close icon, using the same default
 * layout as CustomBottomAlertDialog. The close icon only dismisses. The OK button dismisses and
 * then calls the registered OnTxtCallBackListener. That field is read at click time, so the
 * listener can be set after construction or changed while the dialog is open.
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

/**
 * 提示dialog
 */
public class CustomConfirmDialog extends Dialog {

	private static final String TAG = "CustomDatePickerDialog";
	private Activity context;

	private TextView mTvMessage;
	private Button mBtnOk;
	private OnTxtCallBackListener mOnTxtCallBackListener;
	private ImageView mIvClose;

	public CustomConfirmDialog(Activity context) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.custom_popwindow_bottom);// 设置布局

		this.context = context;

		initView();
	}

	public Context getActivityContext() {
		return context;
	}

	/**
	 * The given layout must keep the custom_iv_error, custom_button and custom_tv_message ids,
	 * because initView calls methods on each of those views.
	 */
	public CustomConfirmDialog(Activity context, int layoutId) {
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
		wl.y = this.context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		this.onWindowAttributesChanged(wl);
		this.setCanceledOnTouchOutside(true);

		mIvClose = (ImageView) findViewById(R.id.custom_iv_error);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomConfirmDialog.this.dismiss();
			}
		});
		mBtnOk = (Button) findViewById(R.id.custom_button);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already dismissed when the callback runs.
				CustomConfirmDialog.this.dismiss();
				if (mOnTxtCallBackListener != null) {
					// Always passes an empty string; no text is collected here.
					mOnTxtCallBackListener.onTxtCallBack("");
				}
			}
		});
		mTvMessage = (TextView) findViewById(R.id.custom_tv_message);
	}

	public void setMessage(String message) {
		mTvMessage.setText(message);
	}

	public void setOnTxtCallBackListener(
			OnTxtCallBackListener mOnTxtCallBackListener) {
		this.mOnTxtCallBackListener = mOnTxtCallBackListener;
	}

	public interface OnTxtCallBackListener {
		public void onTxtCallBack(String text);
	}
}
