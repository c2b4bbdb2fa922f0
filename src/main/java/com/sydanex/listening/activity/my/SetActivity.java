/*
 * Settings screen with entries for exam info, study alarm, password change and logout. The
 * password entry and its divider show only when the stored login type is "0". The first three
 * entries open their activities directly. Logout first asks in a bottom confirmation dialog;
 * confirming clears the session and opens PreLoginActivity in a new task.
 */
package com.sydanex.listening.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.activity.main.PreLoginActivity;
import com.drasato.ielts.dialog.CustomBottomPhotoConfirmDialog;

public class SetActivity extends BaseCustomActionBarActivity implements View.OnClickListener {
	private static final String TAG = "SetActivity";
	
	private TextView mTvExamInfo, mTvLearnAlarm, mTvLogout,mTvModifyPwd;
	private View mView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    super.initActionBarMiddleTitle(this, null, "设置", R.drawable.actionbar_back, -1);
	    setContentView(R.layout.activity_set);
	    
	    mTvExamInfo = (TextView) findViewById(R.id.tv_exam_info);
	    mTvLearnAlarm = (TextView) findViewById(R.id.tv_learn_alarm);
	    mTvModifyPwd = (TextView) findViewById(R.id.tv_modify_pwd);
	    mView = findViewById(R.id.v_modify_pwd);
	    // TextUtils.equals returns false for a null login type, so that case hides the password
	    // entry as well.
	    if(TextUtils.equals("0", IELTSPreferences.getInstance().getmLoginType())){
	    	mTvModifyPwd.setVisibility(View.VISIBLE);
	    	mView.setVisibility(View.VISIBLE);
	    }else{
	    	mTvModifyPwd.setVisibility(View.GONE);
	    	mView.setVisibility(View.GONE);
	    }
	    
	    mTvLogout = (TextView) findViewById(R.id.tv_logout);
			    
	    mTvExamInfo.setOnClickListener(this);
	    mTvLearnAlarm.setOnClickListener(this);
	    mTvModifyPwd.setOnClickListener(this);
	    mTvLogout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
	    // One Intent serves all branches; the logout branch leaves it unused and opens a dialog
	    // instead.
	    Intent mIntent = new Intent();
	    switch (v.getId()) {
	    case R.id.tv_exam_info:
	        mIntent.setClass(this, ExamInfoActivity.class);
            startActivity(mIntent);
	        break;
	    case R.id.tv_learn_alarm:
            mIntent.setClass(this, AlarmActivity.class);
            startActivity(mIntent);
	    	break;
	    case R.id.tv_modify_pwd:
	    	mIntent.setClass(SetActivity.this, UpdatePasswordActivity.class);
			startActivity(mIntent);
			break;
	    case R.id.tv_logout:
	    	final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(this);
			mCustomBottomPhotoConfirmDialog.OnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch(v.getId()){
						// The dialog's btn_camera button confirms the logout and btn_cancle
						// cancels it.
						case R.id.btn_camera:
							// The dialog is dismissed before logout starts PreLoginActivity.
							mCustomBottomPhotoConfirmDialog.dismiss();
							logout();
						break;
						case R.id.btn_cancle:
							mCustomBottomPhotoConfirmDialog.dismiss();
							break;
					}
				}
			});
			mCustomBottomPhotoConfirmDialog.show();
	        break;
	    }
	}

	/**
	 * IELTSApplication.logout ends the session, then PreLoginActivity is started from the
	 * application context, which needs FLAG_ACTIVITY_NEW_TASK.
	 */
	protected void logout() {
		IELTSApplication.getInstance().logout();
		Intent mIntent = new Intent();
		mIntent.setClass(getApplicationContext(), PreLoginActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(mIntent);
	}
}
