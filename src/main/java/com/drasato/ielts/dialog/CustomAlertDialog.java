/*
 * Shows a titled prompt with up to two buttons, built from one fixed layout. The constructor sets
 * the content view and then initView caches the views. The text setters keep the layout's own text
 * when passed null. Each button setter reveals its button and the top divider. It then shows the
 * divider between the buttons only if the other button is already visible, so calling both setters
 * in either order ends with both buttons and the middle divider shown.
 */
package com.drasato.ielts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sydanex.R;

public class CustomAlertDialog extends Dialog {

	private TextView mTvTitle; // 标题
	private TextView mTvMessage;// 消息提示
	private Button mBtnOk; // 确定
	private Button mBtnCancle; // 取消
	private View mVBtnDiliver; // 分割线
	private View mVDialogDiliver; // dialog和内容的分割线

	public CustomAlertDialog(Context context) {
		super(context, R.style.Dialog_Notitle);
		setContentView(R.layout.pd_dialog_confirm);// 设置布局
		// 初始化布局容器
		initView();
	}

	// 初始化布局容器
	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.confirm_dialog_tv_title);
		mTvMessage = (TextView) findViewById(R.id.confirm_dialog_tv_msg);
		mBtnCancle = (Button) findViewById(R.id.confirm_dialog_btn_cancle);
		mBtnOk = (Button) findViewById(R.id.confirm_dialog_btn_ok);
		mVBtnDiliver = findViewById(R.id.confirm_dialog_btn_divider);
		mVDialogDiliver = findViewById(R.id.confirm_dialog_divider);
	}

	// 设置标题
	public void setTitle(String title) {
		if (title != null) {
			mTvTitle.setText(title);
		}
	}

	// 设置消息提示
	public void setMessage(String message) {
		if (message != null) {
			mTvMessage.setText(message);
		}
	}

	// 设置确定按钮
	public void setPdPositiveButton(String name,
			View.OnClickListener mOnClickListener) {
		if (name != null) {
			mBtnOk.setText(name);
		}
		// A null listener leaves any earlier listener on the button in place.
		if (mOnClickListener != null) {
			mBtnOk.setOnClickListener(mOnClickListener);
		}
		mVDialogDiliver.setVisibility(View.VISIBLE);
		mBtnOk.setVisibility(View.VISIBLE);
		if (mBtnCancle.getVisibility() == View.VISIBLE) {
			mVBtnDiliver.setVisibility(View.VISIBLE);
		} else {
			mVBtnDiliver.setVisibility(View.GONE);
		}
	}

	// 设置取消按钮
	public void setPdNegativeButton(String name,
			View.OnClickListener mOnClickListener) {
		if (name != null) {
			mBtnCancle.setText(name);
		}
		if (mOnClickListener != null) {
			mBtnCancle.setOnClickListener(mOnClickListener);
		}
		mVDialogDiliver.setVisibility(View.VISIBLE);
		mBtnCancle.setVisibility(View.VISIBLE);
		if (mBtnOk.getVisibility() == View.VISIBLE) {
			mVBtnDiliver.setVisibility(View.VISIBLE);
		} else {
			mVBtnDiliver.setVisibility(View.GONE);
		}
	}
}
