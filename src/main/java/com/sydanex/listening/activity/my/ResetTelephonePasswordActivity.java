/*
 * Second step of a phone change or bind: it collects an SMS code and a new password for the number
 * passed in. getCode asks the server to send a code. When the response contains one, a background
 * thread counts down 60 seconds on the button through mHandler, and onDestroy stops it by setting
 * isBreak. regist checks the fields, then posts the number, encoded password, current uid and
 * code. On success it sends BACK_FINISH, and the handler sets RESULT_SUCCESS and finishes, which
 * also closes ResetTelephoneActivity.
 */
package com.sydanex.listening.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.CodeUtil;
import com.drasato.ielts.tools.L;

import org.json.JSONObject;

public class ResetTelephonePasswordActivity extends BaseCustomActionBarActivity implements View.OnClickListener {
	private static final String TAG = "RegistActivity";
	
	private EditText mEtVerCode, mEtPassword, mEtRepassword;
	private Button mBtnGetCode, mBtnNext;
	private CustomHttpUtils mNetUtil;
	public static final String PHONENUM = "phoneNum";
	private String mPhoneNum;
	private CustomMiniProgressDialog miniProgressDialog;
	
	/**
	 * mHandler message codes: REFRESH_CODE updates the countdown text and BACK_FINISH ends the
	 * screen.
	 */
	private static final int REFRESH_CODE = 1001;
	private static final int BACK_FINISH = 1002;
	/**
	 * Written on the main thread and read by the countdown thread, so it is volatile to make the
	 * stop visible across threads.
	 */
	private volatile boolean isBreak;
	
	private boolean isAdd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // These literal keys match ResetTelephoneActivity's TELEPHONE_NUM and IS_ADD; a missing
        // isAdd defaults to false, which gives change mode.
        mPhoneNum = getIntent().getStringExtra("telephoneNum");
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        if (isAdd) {
        	super.initActionBarMiddleTitle(this, this, "绑定手机号", R.drawable.actionbar_back, -1);
        } else {
        	super.initActionBarMiddleTitle(this, this, "修改手机号", R.drawable.actionbar_back, -1);
        }
        
        miniProgressDialog = new CustomMiniProgressDialog(this);
        mNetUtil = new CustomHttpUtils();
        initView();
	}
	
	@Override
	protected void onDestroy() {
		// The countdown loop sees the flag after its current one-second sleep, then still posts
		// its final button reset to the UI thread.
		isBreak = true;
		super.onDestroy();
	}
	
	private void initView() {
	    mEtVerCode = (EditText) findViewById(R.id.et_verify_code);
	    mEtPassword = (EditText) findViewById(R.id.et_password);
	    mEtRepassword = (EditText) findViewById(R.id.et_repassword);
	    mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
	    mBtnNext = (Button) findViewById(R.id.btn_next);
	    
	    mBtnGetCode.setOnClickListener(this);
	    mBtnNext.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.btn_get_code:
	    	getCode();
	        break;
	    case R.id.btn_next:
	    	regist();
	        break;
	    }
	}

	private void regist() {
		String code = mEtVerCode.getText().toString().trim();
		String password = mEtPassword.getText().toString().trim();
		String rePassword = mEtRepassword.getText().toString().trim();
		
		// The checks run in order and only the first failure shows a toast; for example, a
		// five-character password such as "abc12" gets "密码不能太短".
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(rePassword)) {
			Toast.makeText(this, "请输入重复密码", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
		    Toast.makeText(this, "密码不能太短", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.equals(password, rePassword)) {
			Toast.makeText(this, "输入密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			String url = NetCommon.getResetPhoneNumUrl();
			L.e(TAG, " +++++++++++++++++++++++++++++++++++  url = " + url);
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobilePhone", mPhoneNum);
			// Only the encoded password is sent; the repeated password is compared locally and
			// never sent.
			password = CodeUtil.Encode(password);
			params.addBodyParameter("password", password);
			// The uid ties the new number to the account stored in preferences.
			String uid = IELTSPreferences.getInstance().getmCurrUid();
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("verifyCode", code);
			miniProgressDialog.show();
			mNetUtil.postRequest(url, params,  new CustomHttpUtils.JsonCallBack() {
				@Override
				public void onSuccess(MsMessage msMessage) {
					L.e(TAG, " +++++++++++++++++++++++++++++++++  reset phone num  = " + msMessage.getHttpData() );
					// Because onEnd is empty here, each callback dismisses the progress dialog
					// itself.
					if (miniProgressDialog.isShowing()) {
						miniProgressDialog.dismiss();
					}
					Toast.makeText(ResetTelephonePasswordActivity.this, "手机号码修改成功", Toast.LENGTH_SHORT).show();
					// The finish goes through mHandler, so it runs on the main looper after this
					// callback returns.
					mHandler.sendEmptyMessage(BACK_FINISH);
					
				}
				@Override
				public void onFail(MsMessage msMessage) {
					if (miniProgressDialog.isShowing()) {
						miniProgressDialog.dismiss();
					}
					Toast.makeText(ResetTelephonePasswordActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onEnd() {
				}
			});
		}
	}
	
	/**
	 * IELTSApplication.logout ends the session before the login screen opens;
	 * FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application context.
	 */
	protected void logout() {
		IELTSApplication.getInstance().logout();
		Intent mIntent = new Intent();
		mIntent.setClass(getApplicationContext(), PreLoginActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(mIntent);
	}
	
	private void getCode() {
		String url = NetCommon.getVerCodeUrl(mPhoneNum);
		L.e(TAG, " ++++++++++++++++++++  url = " + url);
		mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				try {
					// Prefixing with "" turns a null result into "null", which new JSONObject
					// rejects, so the catch below skips the countdown.
					String result = "" + msMessage.getResult();
					// the countdown only starts when the response carries a verification code
					new JSONObject(result).getString("verifyCode");
					updateVerifyCodeText();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(MsMessage msMessage) {
				Toast.makeText(ResetTelephonePasswordActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onEnd() {
			}
		});
	}
	
	/**
	 * Created while the activity is built on the main thread, so its messages run there and may
	 * touch views.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
	        switch(msg.what){
	        case REFRESH_CODE:
	        	// arg1 holds the seconds left; for example, 60 shows "60秒后重新获取".
	        	int i = msg.arg1;
	            mBtnGetCode.setText(i + "秒后重新获取");
	        	break;
	        case BACK_FINISH:
	        	// ResetTelephoneActivity finishes when it sees this result code.
	        	ResetTelephonePasswordActivity.this.setResult(ResetTelephoneActivity.RESULT_SUCCESS, new Intent());
	        	ResetTelephonePasswordActivity.this.finish();
	        	break;
	        }
		}
	};
	
	protected void updateVerifyCodeText() {
		isBreak = false;
		// Making the button unclickable blocks repeat code requests until the countdown resets it.
		mBtnGetCode.setClickable(false);
		new Thread(){
			@Override
			public void run() {
				try {
					// Sends 60 down to 1, one per second, checking isBreak after each sleep, then
					// resets the button to "重新获取".
					for (int i = 60; i > 0; i--) {
						Message mMessage = mHandler.obtainMessage();
						mMessage.arg1 = i;
						mMessage.what = REFRESH_CODE;
						mHandler.sendMessage(mMessage);
						Thread.sleep(1000);
						if (isBreak) {
							break;
						}
					}
					// The button is changed through runOnUiThread because this loop runs on a
					// background thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mBtnGetCode.setClickable(true);
							mBtnGetCode.setText("重新获取");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
