/*
 * Lets the user set a new password for the phone number passed in the PHONE_NUM extra. The done
 * button runs local checks in goNext. Only when all of them pass does it build the request URL
 * from the phone number and password and send it through CustomHttpUtils, with a progress dialog
 * showing meanwhile. On success the activity returns result code 10001 to its caller and finishes.
 * On failure it stays open and shows the message carried by the response.
 */
package com.sydanex.listening.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

public class ModifyPwdActivity extends BaseCustomActionBarActivity implements View.OnClickListener{
	
	private static final String TAG = "ModifyPwdActivity";
	/**
	 * Intent extra key whose value is read once in onCreate and sent with every modify request.
	 */
	public static final String PHONE_NUM = "phoneNum";
	
	private EditText mEtPassword;
	private EditText mEtRepassword;
	private Button mBtnDone;
	
	private CustomMiniProgressDialog miniProgressDialog;
	private CustomHttpUtils mNetUtil;
	
	private String phoneNum;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_modify_pwd);
        
        super.initActionBarMiddleTitle(this, null, "设置新密码",
                R.drawable.actionbar_back , -1);
        
        phoneNum = getIntent().getStringExtra(PHONE_NUM);
        
        L.d(TAG, " ++++++++++++++++++++++++ phoneNum = "+phoneNum);
        
        // Created before initView wires the button, so a tap on done always finds the network
        // helper and progress dialog ready.
        mNetUtil = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(this);
        
        initView();
	}
	
	
	private void initView() {
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtRepassword = (EditText) findViewById(R.id.et_repassword);
		mBtnDone = (Button) findViewById(R.id.btn_done);
		mBtnDone.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			goNext();
			break;
		
		default:
			break;
		}
	}
	
	
	/**
	 * Checks run in order and only the first failing one is reported: empty password, empty
	 * repeat, length under six, then mismatch. For example, "abc12" entered twice fails the length
	 * rule before the two are compared. Both values are trimmed first, so surrounding spaces never
	 * count toward the six characters.
	 */
	private void goNext() {
		String password = mEtPassword.getText().toString().trim();
		String rePassword = mEtRepassword.getText().toString().trim();
		
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(rePassword)) {
			Toast.makeText(this, "重复密码不能为空", Toast.LENGTH_SHORT).show();
		}else if (password.length() <6) {
			Toast.makeText(this, "密码不能太短", Toast.LENGTH_SHORT).show();
		}else if (!TextUtils.equals(password, rePassword)) {
			Toast.makeText(this, "输入密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
		}else {
			String url = NetCommon.getModifyPwdUrl(phoneNum, password);
			// Shown before the request starts, and each result callback below dismisses it only if
			// it is still showing.
			miniProgressDialog.show();
			mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {
				
				@Override
				public void onSuccess(MsMessage msMessage) {
					L.e(TAG, " ++++++++++++++++++++++++++++  msMessage.getHttpData() = "+msMessage.getHttpData());
					if (miniProgressDialog.isShowing()) {
						miniProgressDialog.dismiss();
					}
					// Result code 10001 tells the caller the password was changed. The failure
					// path sets no result and does not finish.
					setResult(10001);
					finish();
				}
				
				@Override
				public void onFail(MsMessage msMessage) {
					if (miniProgressDialog.isShowing()) {
						miniProgressDialog.dismiss();
					}
					// The fields keep their contents, so the user can retry directly.
					Toast.makeText(ModifyPwdActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
					
				}

				@Override
				public void onEnd() {
				}
			});
		}
		
	}
}
