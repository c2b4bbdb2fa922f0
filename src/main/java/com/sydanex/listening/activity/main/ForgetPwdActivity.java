/*
 * Runs the first stage of a password reset by phone number. Getting a code chains two requests:
 * the number first goes to NetCommon.getIsRegistUrl, and only if that succeeds is the code request
 * sent, after which a 60-second countdown on a worker thread relabels the button through mHandler.
 * The next button validates the code with the server and opens ModifyPwdActivity for a result,
 * passing the phone number. A SUCCESS_CODE result closes this screen as well, and the volatile
 * isBreak flag lets onDestroy stop the countdown.
 */
package com.sydanex.listening.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.S;

public class ForgetPwdActivity extends BaseCustomActionBarActivity implements View.OnClickListener{
    private EditText mPhoneNum;
    private EditText mEtCode;
    private Button mBtnGetCode;
    private Button mBtnNext;
    private CustomHttpUtils mNetUtil;
    private static final String TAG = "ForgetPwdActivity";
    private static final int REFRESH_CODE = 1001;
    /**
     * Volatile so the worker thread sees the UI thread's write from onDestroy.
     */
    private volatile boolean isBreak;
    /**
     * onActivityResult closes this screen when the started activity returns this code.
     */
    public static final int SUCCESS_CODE = 10001;
    public static final int FAIL_CODE = 10002;
    /**
     * One dialog shared by both dialog-backed requests; callbacks test isShowing before
     * dismissing, so repeated dismiss calls do nothing.
     */
    private CustomMiniProgressDialog mCustomMiniProgressDialog;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_forget_pwd);
        super.initActionBarMiddleTitle(this, null ,"忘记密码",R.drawable.actionbar_back,-1);
        mCustomMiniProgressDialog = new CustomMiniProgressDialog(this);
        mNetUtil = new CustomHttpUtils();
        initView();
    }

    private void initView(){
        mPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mEtCode   = (EditText) findViewById(R.id.et_code);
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
            checkCode();
            break;
        default:
            break;
        }
    }

    /**
     * Hides the keyboard, then checks in order: code empty, phone empty, phone format; only the
     * first failing check is shown. Passing input sends the check request behind the progress
     * dialog.
     */
    private void checkCode() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mBtnNext.getWindowToken(), 0);

        final String code = mEtCode.getText().toString().trim();
        final String phoneNum = mPhoneNum.getText().toString().trim();
        if(TextUtils.isEmpty(code)){
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(phoneNum)){
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }else if(!S.isMobile(phoneNum)){
            Toast.makeText(this, "请输入完整的手机号码", Toast.LENGTH_SHORT).show();
        }else{
            String url = NetCommon.getCheckCodeUrl(phoneNum, code);

            mCustomMiniProgressDialog.show();
            // Non-cancelable so the back key cannot dismiss the dialog while the request is
            // pending.
            mCustomMiniProgressDialog.setCancelable(false);
            mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack(){

                @Override
                public void onSuccess(MsMessage msMessage) {
                    L.e(TAG, " +++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                    MobclickAgent.onEvent(ForgetPwdActivity.this, "forgot_pswd");
                    if(mCustomMiniProgressDialog.isShowing())
                        mCustomMiniProgressDialog.dismiss();
                    Intent mIntent = new Intent();
                    mIntent.setClass(ForgetPwdActivity.this, ModifyPwdActivity.class);
                    mIntent.putExtra("phoneNum", phoneNum);
                    // Request code 1 is not checked in onActivityResult; only the result code
                    // matters.
                    startActivityForResult(mIntent, 1);

                }

                @Override
                public void onFail(MsMessage msMessage) {
                    if(mCustomMiniProgressDialog.isShowing())
                        mCustomMiniProgressDialog.dismiss();
                    Toast.makeText(ForgetPwdActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onEnd() {
                    // The isShowing guard makes this a no-op when onSuccess or onFail already
                    // dismissed the dialog.
                    if(mCustomMiniProgressDialog.isShowing())
                        mCustomMiniProgressDialog.dismiss();
                }

            });

        }
    }

    /**
     * Checks the phone number the same way as checkCode, without the code field; the dialog covers
     * only the first request, and sendMessage runs its request with no dialog.
     */
    private void getCode() {

        final String phoneNum = mPhoneNum.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNum)){
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }else if(!S.isMobile(phoneNum)){
            Toast.makeText(this, "请输入完整的手机号码", Toast.LENGTH_SHORT).show();
        }else{
            //忘记密码需要先校验该phone是否已注册，已注册才发验证码
            String urlPhone = NetCommon.getIsRegistUrl(phoneNum);
            mCustomMiniProgressDialog.show();
            mNetUtil.getRequest(urlPhone, new CustomHttpUtils.JsonCallBack() {

                @Override
                public void onSuccess(MsMessage msMessage) {
                    if (mCustomMiniProgressDialog.isShowing()){
                        mCustomMiniProgressDialog.dismiss();
                    }
                    // A failed first request shows its message instead and no code request is
                    // sent.
                    sendMessage(phoneNum);
                }

                @Override
                public void onFail(MsMessage msMessage) {
                    if (mCustomMiniProgressDialog.isShowing()) {
                        mCustomMiniProgressDialog.dismiss();
                    }
                    Toast.makeText(ForgetPwdActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onEnd() {

                }

            });
        }

    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there and can set the
     * button text the worker thread may not touch.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_CODE:
                int i = msg.arg1;
                mBtnGetCode.setText(i + "秒后重新获取");
                break;
            }
        }

    };

    /**
     * A successful send starts the countdown; a failure only shows the server's message and leaves
     * the button clickable.
     */
    protected void sendMessage(String phoneNum) {
        String url = NetCommon.getVerCodeUrl(phoneNum);
        L.e(TAG, " ++++++++++++++++++++++++  url = " + url);
        mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack(){

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " ++++++++++++++++++++++++  msMessage = " + msMessage.getHttpData());
                updateVerifyCodeText();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(ForgetPwdActivity.this, msMessage.getInfo(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onEnd() {


            }

        });
    }

    /**
     * Disables the button and counts down from 60. Each pass posts the remaining seconds, sleeps
     * one second and then checks isBreak, so labels run from 60 down to 1 and the button comes
     * back after about 60 seconds. A stop request takes effect only after the current sleep.
     */
    protected void updateVerifyCodeText() {
        isBreak = false;
        mBtnGetCode.setClickable(false);
        new Thread(){

            @Override
            public void run() {
                try {
                    for(int i = 60; i > 0; i--){
                        Message mMessage = mHandler.obtainMessage();
                        mMessage.arg1 = i;
                        mMessage.what = REFRESH_CODE;
                        mHandler.sendMessage(mMessage);
                        Thread.sleep(1000);
                        if(isBreak)
                            break;
                    }
                    // Also reached after an early break, so the button is restored whether the
                    // count finished or was stopped.
                    runOnUiThread(new Runnable() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a back press, leaves the user here to try again.
        if(resultCode == SUCCESS_CODE){

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Sets the flag first so the thread stops at its next check, then drops queued label
        // updates.
        isBreak = true;
        mHandler.removeMessages(REFRESH_CODE);
        super.onDestroy();
    }

}
