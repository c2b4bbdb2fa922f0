/*
 * Shows a bottom sheet with three buttons that all report to the single listener passed to
 * OnClickListener; the dialog neither labels them nor dismisses itself on a click. initView needs
 * the stored activity for the display height, so both constructors assign it before calling
 * initView.
 */
package com.drasato.ielts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.sydanex.R;

public class CustomBottomPhotoDialog extends Dialog {

	private Button mBtnPhone;
	private Button mBtnCamera;
	private Button mBtnCancle;
	private Activity context;

	public CustomBottomPhotoDialog(Activity context) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_photo_choose);// 设置布局

		this.context = context;

		initView();
	}

	public Context getActivityContext() {
		return context;
	}

	/**
	 * The given layout must contain btn_phone, btn_camera and btn_cancle, since initView looks
	 * them up and OnClickListener calls methods on each.
	 */
	public CustomBottomPhotoDialog(Activity context, int layoutId) {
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
		mBtnCamera = (Button) findViewById(R.id.btn_camera);
		mBtnCancle = (Button) findViewById(R.id.btn_cancle);
	}

	/**
	 * Replaces earlier listeners; a null argument clears all three.
	 */
	public void OnClickListener(View.OnClickListener OnClickListener) {
		mBtnPhone.setOnClickListener(OnClickListener);
		mBtnCamera.setOnClickListener(OnClickListener);
		mBtnCancle.setOnClickListener(OnClickListener);
	}
}
