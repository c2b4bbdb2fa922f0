/*
 * First step of binding or changing the account's phone number. An empty or missing incoming
 * number selects bind mode, and any other value selects change mode. Tapping the button trims and
 * checks the typed number, then asks the server whether it is registered. Only numbers that are
 * not registered open ResetTelephonePasswordActivity, which gets the number and the mode. When
 * that screen returns RESULT_SUCCESS, this one finishes as well.
 */
package com.sydanex.listening.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.drasato.ielts.tools.S;

import org.json.JSONObject;

public class ResetTelephoneActivity extends BaseCustomActionBarActivity implements View.OnClickListener {
	private static final String TAG = "ResetTelephoneActivity";
	
	private EditText mEtTelephone;
	private Button mBtnNext;
	/**
	 * ResetTelephonePasswordActivity reads these extras by the literal strings "telephoneNum" and
	 * "isAdd", so the values must stay identical.
	 */
	public static final String TELEPHONE_NUM = "telephoneNum";
	public static final String IS_ADD = "isAdd";
	private boolean isAdd;
	private String mCurrTelephone;
	private CustomHttpUtils mCustomHttpUtils;
	
	private CustomMiniProgressDialog miniProgressDialog;
	
    /**
     * The password screen returns RESULT_SUCCESS after the number has changed; onActivityResult
     * checks only this code.
     */
    public static final int RESULT_SUCCESS = 5001;
    public static final int RESULT_FAIL = 5002;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reset_telephone);
        mCurrTelephone = getIntent().getStringExtra(TELEPHONE_NUM);
        // The bind or change mode chosen here picks the title and is passed on to the next screen
        // as IS_ADD.
        if (mCurrTelephone == null || TextUtils.isEmpty(mCurrTelephone)) {
        	super.initActionBarMiddleTitle(this, null, "绑定手机号", R.drawable.actionbar_back, -1);
        	isAdd = true;
        } else {
        	super.initActionBarMiddleTitle(this, null, "修改手机号", R.drawable.actionbar_back, -1);
        	isAdd = false;
        }
        
        mEtTelephone = (EditText) findViewById(R.id.et_phone_num);
        // Despite its id, this is the button that moves to the next step.
        mBtnNext = (Button) findViewById(R.id.btn_login);
        
        mCustomHttpUtils = new CustomHttpUtils();
        
        miniProgressDialog = new CustomMiniProgressDialog(this);
        
        mBtnNext.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.btn_login:
	    	goNext();
	        break;
	    }
	}

	private void goNext() {
		// The value is trimmed, so input made only of spaces counts as empty and is rejected.
		final String mPhoneNum = mEtTelephone.getText().toString().trim();
		if (TextUtils.isEmpty(mPhoneNum)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (!S.isMobile(mPhoneNum)) {
				Toast.makeText(this, "请输入完整的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				String url = NetCommon.getIsRegistUrl(mPhoneNum);
				L.d(TAG, " +++++++++++++++++++++  url = " + url);
				// The dialog stays up during the lookup, and onEnd closes it.
				miniProgressDialog.show();
				mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
					@Override
					public void onSuccess(MsMessage msMessage) {
						try {
							// The HTTP body is JSON whose "result" field holds a second JSON
							// string with an integer "isregist". For example, 1 blocks the number
							// and 0 moves on. A body that fails to parse is only logged, with no
							// toast.
							String result = new JSONObject(msMessage.getHttpData()).getString("result");
							int isRegist = new JSONObject(result).getInt("isregist");
							Log.e(TAG, " ++++++++++++  isRegist = " + isRegist);
							if (isRegist == 1) {
								Toast.makeText(ResetTelephoneActivity.this, "此手机号码已注册，请更换手机号", Toast.LENGTH_SHORT).show();
							} else {
								Intent mPasswordIntent = new Intent();
				                mPasswordIntent.setClass(ResetTelephoneActivity.this, ResetTelephonePasswordActivity.class);
				                mPasswordIntent.putExtra(TELEPHONE_NUM, mPhoneNum);
				                mPasswordIntent.putExtra(IS_ADD, isAdd);
				                // Request code 9001 is not checked when the result comes back;
				                // only the result code matters.
				                startActivityForResult(mPasswordIntent, 9001);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFail(MsMessage msMessage) {
						Toast.makeText(ResetTelephoneActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onEnd() {
						if (miniProgressDialog.isShowing()) {
							miniProgressDialog.dismiss();
						}
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    L.e(TAG, " ++++++++++++++++++++++++++++++  resultCode = " + resultCode);
	    // Any other result, such as a back press, keeps this screen open so the user can enter
	    // another number.
	    if (RESULT_SUCCESS == resultCode) {
	    	ResetTelephoneActivity.this.finish();
	    }
	}
	
}
