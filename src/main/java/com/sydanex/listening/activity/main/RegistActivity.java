/*
 * Collects a verification code and a password for the phone number passed in the launching Intent,
 * and registers that number with the server. The get-code button requests a code; on success a
 * background thread counts down 60 seconds and posts one message per second to mHandler, which
 * relabels the button. The next button checks the fields locally and then sends the registration
 * request. On success the returned uid and token go into IELTSPreferences, closeAllActivity is
 * called on the application, and PreExamInfoActivity is started. The volatile isBreak flag is
 * shared between the UI thread and the countdown thread, so registration success or onDestroy can
 * end the countdown early.
 */
package com.sydanex.listening.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.activity.base.WebViewActivity;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegistActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    /**
     * 调用者需要传递电话号码
     */
    public static final  String PHONENUM = "phoneNum";
    private static final String TAG = "RegistActivity";
    /**
     * Read once in onCreate from the PHONENUM extra and placed in both the code and registration
     * URLs; it is also stored as the telephone after registration succeeds. It is null if the
     * caller left the extra out.
     */
    private String mPhoneNum;
    private EditText mEtVerCode;
    private EditText mEtPassword;
    private EditText mEtRepassword;
    private Button mBtnGetCode;
    private Button mBtnNext;
    private CustomHttpUtils mNetUtil;
    private CustomMiniProgressDialog miniProgressDialog;

    private static final int REFRESH_CODE = 1001;
    /**
     * Written on the UI thread and read by the countdown thread, hence volatile; true makes the
     * countdown loop exit after its current one-second sleep.
     */
    private volatile boolean isBreak = false;
    private CheckBox mCheckBox;
    private TextView mTvUserAgreement;
    private TextView mTvDisclaimer;

    /**
     * Receives REFRESH_CODE messages from the countdown thread with the seconds left in arg1, so
     * arg1 = 42 makes the button read 42 followed by the fixed suffix; any other message code is
     * ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_CODE:
                        int i = msg.arg1;
                        mBtnGetCode.setText( i + "秒后重新获取");
                    break;

                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_regist);
        super.initActionBarMiddleTitle(this,this,"账号注册", R.drawable.actionbar_back,-1);
        mPhoneNum   = getIntent().getStringExtra(PHONENUM);
        miniProgressDialog = new CustomMiniProgressDialog(this);
        mNetUtil        = new CustomHttpUtils();
        initView();

    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown thread and dropping queued REFRESH_CODE messages keeps mHandler
        // from relabelling mBtnGetCode after the activity is gone.
        isBreak = true;
        mHandler.removeMessages(REFRESH_CODE);
        super.onDestroy();
    }

    private void initView(){
        mEtVerCode      = (EditText)findViewById(R.id.et_verify_code);
        mEtPassword     = (EditText)findViewById(R.id.et_password);
        mEtRepassword   = (EditText)findViewById(R.id.et_repassword);
        mBtnGetCode     = (Button)findViewById(R.id.btn_get_code);
        mBtnNext        = (Button)findViewById(R.id.btn_next);
        mBtnGetCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mCheckBox       = (CheckBox) findViewById(R.id.cb_read_done);
        // Starts ticked, so the next button passes the agreement check unless the user unticks it.
        mCheckBox.setChecked(true);
        mTvUserAgreement    = (TextView)findViewById(R.id.tv_user_agreement);
        mTvDisclaimer       = (TextView)findViewById(R.id.tv_disclaimer);
        mTvUserAgreement.setOnClickListener(this);
        mTvDisclaimer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.btn_next:
                // The agreement check runs before regist(), so with the box unticked no field
                // check or network request happens.
                if (!(mCheckBox.isChecked())){
                    Toast.makeText(this,"请同意用户注册协议",Toast.LENGTH_SHORT).show();
                    return;
                }
                regist();
                break;
            // Both text links open WebViewActivity with a fixed page address and a fixed title.
            case R.id.tv_disclaimer:
                String userDisclaimer = "http://docs.example/Apps/appios/exemptionprotocol_2.html";
                WebViewActivity.actionStartWebViewActivity(this,userDisclaimer,"免责申明");
                break;
            case R.id.tv_user_agreement:
                String userUrl = "http://docs.example/Apps/appios/registprotocol_2.html";
                WebViewActivity.actionStartWebViewActivity(this,userUrl,"用户注册协议");
                break;
        }
    }



    /**
     * 注册
     */
    private void regist() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mBtnNext.getWindowToken(), 0);
        //获取验证码
        String code         = mEtVerCode.getText().toString().trim();
        String password     = mEtPassword.getText().toString().trim();
        String rePassword   = mEtRepassword.getText().toString().trim();
        // Checks run in this order and stop at the first failure, so only one toast shows. A code
        // of "1234" with password and repeat both "abc12" passes the empty checks but fails the
        // length check, because 5 < 6, before the two passwords are compared. Values are trimmed,
        // so spaces alone count as empty.
        if (TextUtils.isEmpty( code )){
            Toast.makeText( this, "请输入验证码",Toast.LENGTH_SHORT ).show();
            return;
        } else if (TextUtils.isEmpty( password )){
            Toast.makeText( this, "请输入密码",Toast.LENGTH_SHORT ).show();
            return;
        } else if (TextUtils.isEmpty( rePassword )){
            Toast.makeText( this, "请输入重复密码",Toast.LENGTH_SHORT ).show();
            return;
        } else if (password.length() < 6) {
            Toast.makeText( this, "密码不能太短",Toast.LENGTH_SHORT ).show();
            return;
        } else if (!TextUtils.equals(password,rePassword)){
            Toast.makeText( this, "输入密码不一致，请重新输入",Toast.LENGTH_SHORT ).show();
            return;
        }
        // The phone number, code and password all go into the request URL built by NetCommon.
        String url = NetCommon.getRegistUrl( mPhoneNum,code,password );

        // The dialog is dismissed in both onSuccess and onFail; onEnd does nothing.
        miniProgressDialog.show();
        mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e( TAG," +++++++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData() );
                MobclickAgent.onEvent(RegistActivity.this, "input_phoneNum_regist");

                if (miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }
                // Ends the countdown thread still running from getCode.
                isBreak = true;
                String user = "";
                try {
                    // The result is expected to be a JSON string with uid, token and loginType
                    // keys. If the cast or any getString throws, the exception is printed, nothing
                    // is stored, and the user stays on this screen.
                    user = (String) msMessage.getResult();
                    JSONObject jsonObject = new JSONObject(user);
                    String uid = jsonObject.getString("uid");
                    String token = jsonObject.getString("token");
                    jsonObject.getString("loginType");
                    // Login state, token and uid, and phone number are stored before the
                    // activities are closed and the next screen is started.
                    IELTSPreferences.getInstance().setLogin(true);
                    IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid(token, uid);
                    IELTSPreferences.getInstance().setTelephone(mPhoneNum);
                    Toast.makeText(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    IELTSApplication.getInstance().closeAllActivity();
                    startActivity(new Intent(RegistActivity.this, PreExamInfoActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }
                // Shows the message text carried by the failed response.
                Toast.makeText(RegistActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
            }

        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Asks for a code sent to mPhoneNum. No progress dialog is shown, and the button stays
        // clickable until this request succeeds.
        String url = NetCommon.getVerCodeUrl ( mPhoneNum );
        L.e( TAG," ++++++++++++++++++++  url = " +url );
        mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                try{
                    L.e( TAG," ++++++++++++++++++++++++++++++++++ msMessage.getHttpData() = " +msMessage.getHttpData() );
                    // Concatenating with "" turns a null result into the text "null", which fails
                    // parsing. The countdown starts only when the result parses and holds a
                    // verifyCode key; otherwise the exception is printed and the button stays
                    // enabled.
                    JSONObject jsonObjData=new JSONObject(""+msMessage.getResult());
                    jsonObjData.getString("verifyCode");
                    updateVerifyCodeText();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(RegistActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
            }

        });
    }

    /**
     * 获取验证码按钮倒计时
     */
    protected void updateVerifyCodeText() {
        // Resetting isBreak keeps an earlier stop from cutting this run short; the button is
        // unclickable until the countdown thread restores it.
        isBreak = false;
        mBtnGetCode.setClickable(false);
        new Thread() {
            public void run() {
                try {
                    // Posts 60, 59 … 1 one second apart, about 60 seconds in all. isBreak is
                    // checked only after each sleep, so a stop takes up to one second to be seen.
                    for (int i=60; i>0; i--) {
                        Message mMessage=mHandler.obtainMessage();
                        mMessage.arg1=i;
                        mMessage.what=REFRESH_CODE;
                        mHandler.sendMessage(mMessage);
                        Thread.sleep(1000);
                        if(isBreak)break;
                    }
                    // Runs whether the loop finished or broke out. The views are changed through
                    // the UI thread, because this worker thread may not touch them.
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
