/*
 * Builds a title-less confirm dialog with a title, a message and up to two buttons, all found by
 * fixed ids in its layout. Setters skip null text or listeners so the layout's own values stay.
 * Showing either button also shows both dividers.
 */
package com.sydanex.listening.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sydanex.listening.R;

public class SharkConfirmDialog extends Dialog {

	private TextView mTvTitle;
	private TextView mTvMessage;
	private Button mBtnOk, mBtnCancle;
	private View mVBtnDiliver;
	private View mVDialogDiliver;
	private Context context;

	public SharkConfirmDialog(Context context) {
		super(context, R.style.Dialog_Notitle);
		setContentView(R.layout.shark_dialog_confirm);
		this.context = context;
		initView();
	}

	public Context getActivityContext() {
		return this.context;
	}

	/**
	 * A layout passed here must contain the same ids, since initView looks them up and the setters
	 * use the views directly. This constructor leaves context null, so getActivityContext returns
	 * null.
	 */
	public SharkConfirmDialog(Context context, int layoutView) {
		super(context, R.style.Dialog_Notitle);
		setContentView(layoutView);
		initView();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.confirm_dialog_tv_title);
		mTvMessage = (TextView) findViewById(R.id.confirm_dialog_tv_msg);
		mBtnCancle = (Button) findViewById(R.id.confirm_dialog_btn_cancle);
		mBtnOk = (Button) findViewById(R.id.confirm_dialog_btn_ok);
		mVBtnDiliver = findViewById(R.id.confirm_dialog_btn_divider);
		mVDialogDiliver = findViewById(R.id.confirm_dialog_divider);
	}

	public void setTitle(String title) {
		if (title != null) {
			mTvTitle.setText(title);
		}
	}

	public void setMessage(String msg) {
		if (msg != null) {
			mTvMessage.setText(msg);
		}
	}

	/**
	 * 确定
	 * 
	 * @param name
	 * @param mOnClickListener
	 */
	public void setPdPositiveButton(String name,
			View.OnClickListener mOnClickListener) {
		if (name != null) {
			mBtnOk.setText(name);
		}
		// A null listener leaves any earlier one attached, while the button and dividers are still
		// made visible.
		if (mOnClickListener != null) {
			mBtnOk.setOnClickListener(mOnClickListener);
		}
		mVDialogDiliver.setVisibility(View.VISIBLE);
		mBtnOk.setVisibility(View.VISIBLE);
		mVBtnDiliver.setVisibility(View.VISIBLE);
	}

	/**
	 * 取消
	 * 
	 * @param name
	 * @param mOnClickListener
	 */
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
		mVBtnDiliver.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides only the cancel button and the divider between the buttons; the dialog divider keeps
	 * its visibility.
	 */
	public void setPdNegativeButtonInVisible() {
		mBtnCancle.setVisibility(View.GONE);
		mVBtnDiliver.setVisibility(View.GONE);
	}
}
