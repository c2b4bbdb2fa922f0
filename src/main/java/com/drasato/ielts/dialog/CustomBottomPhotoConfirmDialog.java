/*
 * Shows a bottom sheet with three stacked buttons and a subtitle that stays hidden until
 * setSubMessage gives it text. initView places the window, caches the views and marks the top
 * button unclickable. setMessage and the two other text setters only change button labels. One
 * listener passed to OnClickListener serves all three buttons, and none of them dismisses the
 * dialog by itself.
 */
package com.drasato.ielts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sydanex.R;

public class CustomBottomPhotoConfirmDialog extends Dialog {
	private TextView mTvSubTitle;
	private Button mBtnPhone;
	private Button mBtnCamera;
	private Button mBtnCancle;
	private Activity context;

	public CustomBottomPhotoConfirmDialog(Activity context) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_photo_confirm_choose);// 设置布局

		this.context = context;

		initView();
	}

	public Context getActivityContext() {
		return context;
	}

	public CustomBottomPhotoConfirmDialog(Activity context, int layoutId) {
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

		mBtnPhone = (Button) findViewById(R.id.btn_phone);
		// Android's setOnClickListener makes a view clickable again, so this holds only until
		// OnClickListener is called.
		mBtnPhone.setClickable(false);
		mBtnCamera = (Button) findViewById(R.id.btn_camera);
		mBtnCancle = (Button) findViewById(R.id.btn_cancle);
		mTvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
		mTvSubTitle.setVisibility(View.GONE);
	}

	public void setSubMessage(String subMessage) {
		mTvSubTitle.setVisibility(View.VISIBLE);
		mTvSubTitle.setText(subMessage);
	}
	
	public void setMessage(String message) {
		mBtnPhone.setText(message);
	}

	public void setUpBtnMsg(String upBtnMsg) {
		mBtnCamera.setText(upBtnMsg);
	}
	
	public void setDownBtnMsg(String downBtnMsg) {
		mBtnCancle.setText(downBtnMsg);
	}

	/**
	 * The same listener goes to all three buttons, so it has to tell them apart by the clicked
	 * view, for example by its id.
	 */
	public void OnClickListener(View.OnClickListener OnClickListener) {
		mBtnPhone.setOnClickListener(OnClickListener);
		mBtnCamera.setOnClickListener(OnClickListener);
		mBtnCancle.setOnClickListener(OnClickListener);
	}
}
