/*
 * Builds a download dialog with the same title, message and button layout as the confirm dialog
 * plus a progress bar and a percentage text. The getters hand those two views to the code running
 * a download so it can update them. The setters only swap the stored fields and do not change what
 * the layout shows.
 */
package com.sydanex.listening.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydanex.listening.R;

public class SharkUpdateDialog extends Dialog {

	private TextView mTvTitle;
	private TextView mTvMessage;
	private Button mBtnOk, mBtnCancle;
	private View mVBtnDiliver;
	private View mVDialogDiliver;
	private ProgressBar mProgress;// 进度条
	private TextView mTvNum;

	public SharkUpdateDialog(Context context) {
		super(context, R.style.Dialog_Notitle);
		setContentView(R.layout.shark_dialog_update);
		initView();
	}

	/**
	 * Every id must exist in shark_dialog_update, or later setter calls reach a null view.
	 */
	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.confirm_dialog_tv_title);
		mTvMessage = (TextView) findViewById(R.id.confirm_dialog_tv_msg);
		mBtnCancle = (Button) findViewById(R.id.confirm_dialog_btn_cancle);
		mBtnOk = (Button) findViewById(R.id.confirm_dialog_btn_ok);
		mVBtnDiliver = findViewById(R.id.confirm_dialog_btn_divider);
		mVDialogDiliver = findViewById(R.id.confirm_dialog_divider);
		mProgress = (ProgressBar) findViewById(R.id.update_progress);
		mTvNum = (TextView) findViewById(R.id.update_num);
	}

	/**
	 * Null keeps the layout text; an empty string clears it.
	 */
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
		// A null listener keeps whatever click listener was set before; the button and both
		// dividers are made visible either way.
		if (mOnClickListener != null) {
			mBtnOk.setOnClickListener(mOnClickListener);
		}
		mVDialogDiliver.setVisibility(View.VISIBLE);
		mBtnOk.setVisibility(View.VISIBLE);
		mVBtnDiliver.setVisibility(View.VISIBLE);
	}

	public ProgressBar getmProgress() {
		return mProgress;
	}

	public void setmProgress(ProgressBar mProgress) {
		this.mProgress = mProgress;
	}

	public TextView getmTvNum() {
		return mTvNum;
	}

	public void setmTvNum(TextView mTvNum) {
		this.mTvNum = mTvNum;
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
}
