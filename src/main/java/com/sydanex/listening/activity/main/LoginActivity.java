/*
 * Handles the password step of phone login: the phone number comes from the starting Intent, the
 * typed password is length-checked, and a POST is sent to a URL built from both, with
 * IELTSApplication.mAddress as cityName. A mini progress dialog is shown before the request and
 * dismissed in onEnd. A reply with status 1 stores the login flag, type, token, uid, phone and
 * invite code in IELTSPreferences and opens MainActivity.
 */
package com.sydanex.listening.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.LoginAccountInfo;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

import org.json.JSONObject;

public class LoginActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    /**
     * The caller puts the phone number under this key, and onCreate reads it once; if it is
     * absent, mPhoneNum stays null and is used as null in the URL and preferences.
     */
    public static final String PHONENUM = "phoneNum";//从前一个页面传过来的手机号

    private static final String TAG = "LoginActivity";

    private Button mBtnLogin;
    private EditText mEtPwd;
    private String mPhoneNum;
    private CustomHttpUtils mNetUtil;
    private CustomMiniProgressDialog mMiniProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        super.initActionBarMiddleTitle(this, null, "输入登录密码", R.drawable.actionbar_back, -1);

        mPhoneNum = getIntent().getStringExtra(PHONENUM);
        L.e(TAG, " +++++++++++++ mPhoneNum = " + mPhoneNum);

        mEtPwd = (EditText) findViewById(R.id.et_password);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        
        // Both the HTTP helper and the dialog are created once here and reused on every click.
        mNetUtil = new CustomHttpUtils();
        mMiniProgressDialog = new CustomMiniProgressDialog(this);
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden on every click, before validation, so it is down for both
        // the toast and the dialog.
        imm.hideSoftInputFromWindow(mBtnLogin.getWindowToken(), 0);

        String mPwd = mEtPwd.getText().toString().trim();
        // The length is checked after trimming, e.g. "  abc12  " becomes "abc12", 5 characters,
        // and is rejected without any request.
        if (TextUtils.isEmpty(mPwd) || (mPwd.length() < 6)) {
            Toast.makeText(this, "密码不能少于6个字符", Toast.LENGTH_SHORT).show();
        } else {
            String url = NetCommon.getLoginUrl(mPhoneNum, mPwd);
            // The dialog is shown before posting; onEnd dismisses it.
            mMiniProgressDialog.show();
            
            RequestParams params = new RequestParams();
            params.addBodyParameter("cityName", IELTSApplication.mAddress);
            mNetUtil.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

                @Override
                public void onSuccess(MsMessage msMessage) {
                    try {
                        L.e(TAG, " ++++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                        JSONObject jsonObj = new JSONObject(msMessage.getHttpData());
                        // If status is missing or not numeric, getInt throws and the catch below
                        // only prints the trace. Values other than 0 and 1 do nothing.
                        int status = jsonObj.getInt("status");
                        if (status == 0) { // status = 0，操作失败
                            Toast.makeText(LoginActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                        } else if (status == 1) {
                            MobclickAgent.onEvent(LoginActivity.this, "input_phoneNum_login");
                            // The result is cast to String before parsing, so a non-String result
                            // throws and ends in the catch.
                            LoginAccountInfo mLoginAccountInfo = JsonParser.parseLoginAccountInfo((String) msMessage.getResult());
                            String uid = mLoginAccountInfo.getUid();
                            String inviteCode = mLoginAccountInfo.getInviteCode();
                            Log.e(TAG, " +++++++++++++++  uid = " + uid);
                            Log.e(TAG, " +++++++++++++++  InviteCode = " + inviteCode);
                            // The login flag, login type "0", token and uid are saved before
                            // MainActivity is started.
                            IELTSPreferences.getInstance().setLogin(true);
                            IELTSPreferences.getInstance().setmLoginType("0");
                            IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid(mLoginAccountInfo.getToken(), mLoginAccountInfo.getUid());
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // The phone and invite code are written after startActivity, still
                            // within this callback.
                            IELTSPreferences.getInstance().setTelephone(mPhoneNum);
                            IELTSPreferences.getInstance().setInviteCode(uid, inviteCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(MsMessage msMessage) {
                    // On failure only the message's info text is shown.
                    Toast.makeText(LoginActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onEnd() {
                    // The isShowing check keeps this from dismissing a dialog that is no longer
                    // shown.
                    if (mMiniProgressDialog.isShowing()) {
                        mMiniProgressDialog.dismiss();
                    }
                }
            });
        }
    }
}
