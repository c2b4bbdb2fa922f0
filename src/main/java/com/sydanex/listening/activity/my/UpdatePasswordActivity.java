/*
 * Changes the user's password from three inputs: the old password, the new one, and the new one
 * repeated. A tap on the confirm button runs updatePassword, which checks the inputs in a fixed
 * order and shows the first failure as a toast. Only when every check passes does it send one GET
 * request, built from the current user id and the three passwords. Any success reply logs the user
 * out and opens the pre-login screen; a failure shows the server's message.
 */
package com.sydanex.listening.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.activity.main.PreLoginActivity;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

public class UpdatePasswordActivity extends BaseCustomActionBarActivity implements View.OnClickListener{
	private static final String TAG = "UpdatePasswordActivity";
	
	private EditText mEtOldPwd,mEtNewPwd,mEtRenewPwd;
	private Button mBtnOK;
	private CustomHttpUtils mNetUtil;
	
	private CustomMiniProgressDialog miniProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBarMiddleTitle(this, null, "修改密码", R.drawable.actionbar_back, -1);
		setContentView(R.layout.activity_update_password);
		
		mEtOldPwd = (EditText) findViewById(R.id.et_old_pwd);
		mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		mEtRenewPwd = (EditText) findViewById(R.id.et_renew_pwd);
		mBtnOK = (Button) findViewById(R.id.btn_ok);
		
		mBtnOK.setOnClickListener(this);
		
		mNetUtil = new CustomHttpUtils();
		miniProgressDialog = new CustomMiniProgressDialog(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			updatePassword();
			break;
		}
	}
	
	private void updatePassword(){
		// All three values are trimmed, so a leading or trailing space does not count toward
		// length or matching.
		String oldPwd = mEtOldPwd.getText().toString().trim();
		String newPwd = mEtNewPwd.getText().toString().trim();
		String reNewPwd = mEtRenewPwd.getText().toString().trim();
		// Empty checks come first and move focus to the empty field; the length and match checks
		// that follow do not move focus.
		if(TextUtils.isEmpty(oldPwd)){
			Toast.makeText(this, "原始密码不能为空", Toast.LENGTH_SHORT).show();
			mEtOldPwd.requestFocus();
		}else if(TextUtils.isEmpty(newPwd)){
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
			mEtNewPwd.requestFocus();
		}else if(TextUtils.isEmpty(reNewPwd)){
			Toast.makeText(this, "重复密码不能为空", Toast.LENGTH_SHORT).show();
			mEtRenewPwd.requestFocus();
		}else if(oldPwd.length() < 6){
			Toast.makeText(this, "原始密码不能太短", Toast.LENGTH_SHORT).show();
		}else if(newPwd.length() < 6){
			Toast.makeText(this, "新密码不能太短", Toast.LENGTH_SHORT).show();
		}else if(reNewPwd.length() < 6){
			Toast.makeText(this, "重复密码不能太短", Toast.LENGTH_SHORT).show();
		}else if(!TextUtils.equals(newPwd, reNewPwd)){
			Toast.makeText(this, "输入新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		}else{
			String url = NetCommon.getUpdatePasswordUrl(IELTSPreferences.getInstance().getmCurrUid(), oldPwd, newPwd, reNewPwd);
			miniProgressDialog.show();
			mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack(){
				@Override
				public void onSuccess(MsMessage msMessage) {
					if(miniProgressDialog.isShowing()){
						miniProgressDialog.dismiss();
					}
					L.e(TAG, " ++++++++++++++++++++++++   msMessage.getHttpData() = "+msMessage.getHttpData());
					// Any success callback logs out without reading the reply body, which is only
					// logged.
					logout();
				}

				@Override
				public void onFail(MsMessage msMessage) {
					if(miniProgressDialog.isShowing()){
						miniProgressDialog.dismiss();
					}
					Toast.makeText(UpdatePasswordActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onEnd() {
				}
			});
		}
	}
	
	/**
	 * 退出登录
	 */
	protected void logout() {
		// First broadcasts the stop-service action, then clears the login state held by the
		// application object.
		Intent intentStop = new Intent("com.sydanex.listening.new.stop.service");
		sendBroadcast(intentStop);
		IELTSApplication.getInstance().logout();
	    Intent mIntent=new Intent();
	    mIntent.setClass(getApplicationContext(), PreLoginActivity.class);
	    // The activity is started from the application context, which on Android needs
	    // FLAG_ACTIVITY_NEW_TASK; this activity itself is not finished here.
	    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    getApplicationContext().startActivity(mIntent);
	}
	
}
