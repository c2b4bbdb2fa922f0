/*
 * Shows a phone-number entry screen that asks the server whether the number is registered and
 * opens registration or password login, and also offers WeChat, QQ and Weibo sign-in through
 * Umeng. Third-party sign-in runs in stages. A button calls loginByUmeng with this activity as
 * listener. onComplete records the platform in mCurrMedia and requests the profile.
 * CustomeUMDataListener stores the profile map in mCurrInfo and posts AFTER_UMENG to mHandler.
 * loadUserHead then downloads the avatar to a cache file, and afterUmengLogin posts profile and
 * image to the server and saves the returned session.
 */
package com.sydanex.listening.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.umeng.UmengManager;
import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.UmengLoginPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.S;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is itself the UMAuthListener for the first, authorization stage of third-party
 * login; the profile stage uses the inner CustomeUMDataListener instead.
 */
public class PreLoginActivity extends BaseActivity implements View.OnClickListener, UMAuthListener {

    private static final String TAG = "PreLoginActivity";

    private Button mBtnLogin;

    private TextView mTvForgetPwd;

    private EditText mEtPhoneNum;

    private CustomHttpUtils mCustomHttpUtils;

    private TextView mTvLoginWechat;

    private TextView mTvLoginQQ;

    private TextView mTvLoginWeibo;

    /**
     * Message code posted once the platform profile has arrived; mHandler turns it into a call to
     * loadUserHead.
     */
    private static final int AFTER_UMENG = 1001;

    /**
     * Profile fields returned by the platform. These stay null until a profile request succeeds,
     * and loadUserHead returns early in that case.
     */
    private Map<String, String> mCurrInfo;
    private SHARE_MEDIA mCurrMedia;

    /**
     * Suffix appended to the platform uid to build the unionid sent to the server. For example,
     * uid "abc" becomes "abc2".
     */
    private static final String LOGIN_APP = "2";

    /**
     * One dialog is shared by the phone check and every third-party stage; each path shows it
     * before its request and closes it in its failure, cancel or end callbacks.
     */
    private CustomMiniProgressDialog miniProgressDialog;

    private boolean isShouldShow;

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so
     * loadUserHead starts on the main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AFTER_UMENG:
                    loadUserHead();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pre_login);
        initView();

        isShouldShow =false;
    }

    /**
     * Visibility is rechecked on every resume, so installing or removing an app while away is
     * reflected. Weibo is not checked and keeps its layout visibility.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // qq
        if (!UmengManager.getInstance().isQQInstall(this)) {
            mTvLoginQQ.setVisibility(View.GONE);
        } else {
            mTvLoginQQ.setVisibility(View.VISIBLE);
        }

        // 微信
        if (!UmengManager.getInstance().isWechatInstall(this)) {
            mTvLoginWechat.setVisibility(View.GONE);
        } else {
            mTvLoginWechat.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The dialog is closed when the screen is left, so it is not still showing over a result
        // that arrives later; the isFinishing check skips this while the activity is being torn
        // down.
        if (!isFinishing() && miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
        isShouldShow =true;
    }

    private void initView() {
        mEtPhoneNum = (EditText)findViewById(R.id.et_phone_num);
        mBtnLogin = (Button)findViewById(R.id.btn_login);
        mTvForgetPwd = (TextView)findViewById(R.id.tv_forget_pwd);
        mBtnLogin.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);

        miniProgressDialog = new CustomMiniProgressDialog(this);
        // With cancel disabled, Back cannot dismiss the dialog on its own; onKeyDown handles Back
        // instead.
        miniProgressDialog.setCancelable(false);

        mCustomHttpUtils = new CustomHttpUtils();

        // 微信
        mTvLoginWechat = (TextView)findViewById(R.id.tv_login_wechat);
        // qq
        mTvLoginQQ = (TextView)findViewById(R.id.tv_login_qq);
        // weibo
        mTvLoginWeibo = (TextView)findViewById(R.id.tv_login_weibo);

        mTvLoginWechat.setOnClickListener(this);
        mTvLoginQQ.setOnClickListener(this);
        mTvLoginWeibo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The keyboard is hidden first, so it closes whether or not the checks below pass.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mBtnLogin.getWindowToken(),0);
                final String mPhoneNum = mEtPhoneNum.getText().toString().trim();
                if(TextUtils.isEmpty(mPhoneNum)) {
                    Toast.makeText(PreLoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A non-empty number that fails S.isMobile gets the incomplete-number toast, and
                // no request is sent.
                if(!S.isMobile(mPhoneNum)) {
                    Toast.makeText(PreLoginActivity.this, "请输入完整的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                String url = NetCommon.getIsRegistUrl(mPhoneNum);
                L.d(TAG, " +++++++++++++++++++++  url = " + url);
                // onEnd below closes this dialog whatever the outcome of the request.
                miniProgressDialog.show();
                mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
                    @Override
                    public void onSuccess(MsMessage msMessage) {
                        try {
                            MobclickAgent.onEvent(PreLoginActivity.this, "input_phoneNum_next");
                            // "result" is read as a string and parsed again, which works both when
                            // the server nests an object and when it sends a JSON string. For
                            // example, result {"isregist":1} leads to LoginActivity.
                            JSONObject jsonObject = new JSONObject(msMessage.getHttpData());
                            String result = jsonObject.getString("result");
                            JSONObject jsonObject1 = new JSONObject(result);
                            int isRegist = jsonObject1.getInt("isregist");
                            Log.e(TAG, " ++++++++++++  isRegist = " + isRegist);
                            // Only 0 (register) and 1 (log in) are acted on; any other value does
                            // nothing. A parse error is caught and printed, so the user sees only
                            // the dialog closing.
                            if (isRegist == 0) {
                                // 未注册
                                Intent mIntent = new Intent(PreLoginActivity.this, RegistActivity.class);
                                mIntent.putExtra("phoneNum", mPhoneNum);
                                startActivity(mIntent);

                            } else if (isRegist == 1){
                                // 已经注册
                                Intent mIntent = new Intent(PreLoginActivity.this, LoginActivity.class);
                                mIntent.putExtra("phoneNum", mPhoneNum);
                                startActivity(mIntent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(MsMessage msMessage) {
                        Toast.makeText(PreLoginActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onEnd() {
                        if (!isFinishing() && miniProgressDialog.isShowing()) {
                            miniProgressDialog.dismiss();
                        }
                    }
                });
                break;
            // The forgot-password link needs no phone number and opens its screen directly.
            case R.id.tv_forget_pwd:
                Intent mIntent = new Intent(PreLoginActivity.this, ForgetPwdActivity.class);
                startActivity(mIntent);
                break;

            // The QQ button signs in through SHARE_MEDIA.QZONE, which is the value afterUmengLogin
            // and the login-type branch test for QQ.
            case R.id.tv_login_qq:
                MobclickAgent.onEvent(PreLoginActivity.this, "login_QQ");
                // The dialog is shown before handing off to the platform; onError, onCancel or a
                // later stage closes it.
                if (!isFinishing() && !miniProgressDialog.isShowing()) {
                    miniProgressDialog.show();
                }

                UmengManager.getInstance().loginByUmeng(this, SHARE_MEDIA.QZONE, this);
                break;

            case R.id.tv_login_wechat:
                MobclickAgent.onEvent(PreLoginActivity.this, "login_wechat");
                if (!isFinishing() && !miniProgressDialog.isShowing()) {
                    miniProgressDialog.show();
                }
                UmengManager.getInstance().loginByUmeng(this, SHARE_MEDIA.WEIXIN, this);
                break;

            case R.id.tv_login_weibo:
                MobclickAgent.onEvent(PreLoginActivity.this, "login_weibo");
                if (!isFinishing() && !miniProgressDialog.isShowing()) {
                    miniProgressDialog.show();
                }
                UmengManager.getInstance().loginByUmeng(this, SHARE_MEDIA.SINA, this);
                break;

            default:
                break;
        }
    }

    /**
     * Runs on the main thread from mHandler after mCurrMedia and mCurrInfo are set, and starts the
     * avatar download whose success triggers afterUmengLogin.
     */
    protected void loadUserHead() {
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++ loadUserHead start --- ");
        L.e(TAG, " +++++++++++++++++++++++++++ mCurrMedia = " + mCurrMedia + " ---> mCurrInfo = " +mCurrInfo);
        if (mCurrInfo == null) {
            L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++ return data null --- ");
            return;
        }
        // Logs every profile key and value to help match the keys read by the param builders.
        for (String key : mCurrInfo.keySet()) {
            L.e(TAG, " +++++++++++  key= "+ key + " and value= " + mCurrInfo.get(key));
        }
        // The avatar always goes to the same cache file, login.png. The old file is deleted first,
        // so the download writes a new image rather than meeting the previous attempt's file.
        final String mImagePath = CacheManager.getInstance().getFileCachePathAddName("login.png");
        File imageFile = new File(mImagePath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        String mUserHeadUrl = null;
        // All three platforms read the same profile_image_url key; any other media leaves the URL
        // null.
        if (mCurrMedia == SHARE_MEDIA.WEIXIN) {
            mUserHeadUrl = mCurrInfo.get("profile_image_url");
        } else if (mCurrMedia == SHARE_MEDIA.QZONE || mCurrMedia == SHARE_MEDIA.QQ) {
            mUserHeadUrl = mCurrInfo.get("profile_image_url");
        } else if (mCurrMedia == SHARE_MEDIA.SINA) {
            mUserHeadUrl = mCurrInfo.get("profile_image_url");
        }
        L.e(TAG, " +++++++++++++++++++++++++++ mCurrMedia = " + mCurrMedia + " ---> mUserHeadUrl = " +mUserHeadUrl);
        mCustomHttpUtils.downloadFile(mUserHeadUrl, mImagePath, new CustomHttpUtils.JsonFileCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            // Only a successful download continues to the server login, with the path of the saved
            // image.
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++  image load success --- ");
                afterUmengLogin(mImagePath);
            }

            // A failed download ends the flow here with the error text; nothing is sent to the
            // server.
            @Override
            public void onFail(MsMessage msMessage) {
                if (!isFinishing() && miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PreLoginActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                if (!isFinishing() && miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
            }
        });
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++ loadUserHead finish --- ");
    }

    /**
     * Builds the platform-specific form, posts it to the Umeng login URL and, on a parsed reply,
     * stores the session and opens the next screen.
     */
    public void afterUmengLogin(String imagePath) {
        L.e(TAG, " +++++++++++++++++++++++++++   imagePath = " + imagePath);
        L.e(TAG, " +++++++++++++++++++++++++++   imagePath = " + imagePath);
        L.e(TAG, " +++++++++++++++++++++++++++   imagePath = " + imagePath);
        L.e(TAG, " +++++++++++++++++++++++++++   imagePath = " + imagePath);
        L.e(TAG, " +++++++++++++++++++++++++++   imagePath = " + imagePath);
        L.e(TAG, " +++++++++++++++++++++++++++   imagePath = " + imagePath);
        L.e(TAG, " +++++++++++++++++++++++++++   imagePath = " + imagePath);
        String url = NetCommon.getUmengLoginUrl();
        RequestParams params = null;
        // The builder is chosen by mCurrMedia. For any media outside these branches, params stays
        // null and no cityName is added.
        if (mCurrMedia == SHARE_MEDIA.WEIXIN) {
            params = getWeixinLoginParam(imagePath);
        } else if (mCurrMedia == SHARE_MEDIA.QZONE || mCurrMedia == SHARE_MEDIA.QQ) {
            params = getQQLoginParam(imagePath);
        } else if (mCurrMedia == SHARE_MEDIA.SINA) {
            params = getSinaLoginParam(imagePath);
        }
        if (params != null) {
            // cityName is added after the platform fields and holds the current
            // IELTSApplication.mAddress.
            params.addBodyParameter("cityName", IELTSApplication.mAddress);
        }
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++  inner login info received");
                UmengLoginPack mUmengLoginPack = JsonParser.parseUmengLoginPack(msMessage.getHttpData());
                // A reply that JsonParser cannot turn into a pack shows a login-error toast, and
                // no session is stored.
                if (mUmengLoginPack == null) {
                    Toast.makeText(PreLoginActivity.this, "登录异常", Toast.LENGTH_SHORT).show();
                } else {
                    IELTSPreferences.getInstance().setLogin(true);
                    // The saved login type uses the same codes as the logonType field: WEIXIN "2",
                    // QZONE "1", SINA "3".
                    if (mCurrMedia == SHARE_MEDIA.WEIXIN) {
                        IELTSPreferences.getInstance().setmLoginType("2");
                    } else if (mCurrMedia == SHARE_MEDIA.QZONE) {
                        IELTSPreferences.getInstance().setmLoginType("1");
                    } else if (mCurrMedia == SHARE_MEDIA.SINA) {
                        IELTSPreferences.getInstance().setmLoginType("3");
                    }
                    if (!isFinishing() && miniProgressDialog.isShowing()) {
                        miniProgressDialog.dismiss();
                    }
                    // Token and uid from the reply become the current session. The stored
                    // telephone is set to empty because this login has no phone number.
                    IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid(mUmengLoginPack.getResult().getToken(), mUmengLoginPack.getResult().getUid());
                    IELTSPreferences.getInstance().setTelephone("");
                    String uid = mUmengLoginPack.getResult().getUid();
                    String inviteCode = mUmengLoginPack.getResult().getInviteCode();
                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++++  uid = " + uid);
                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++++  inviteCode = " + inviteCode);
                    IELTSPreferences.getInstance().setInviteCode(uid, inviteCode);

                    // isreg 0 opens PreExamInfoActivity and then closes all tracked activities.
                    // Any other value opens MainActivity and leaves this screen in place.
                    if(mUmengLoginPack.getResult().getIsreg()==0){
                        PreLoginActivity.this.startActivity(new Intent(PreLoginActivity.this,PreExamInfoActivity.class));
                        IELTSApplication.getInstance().closeAllActivity();
                    }else{
                        PreLoginActivity.this.startActivity(new Intent(PreLoginActivity.this,MainActivity.class));
                    }

                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++  inner login error = " + msMessage.getInfo());
                if (!isFinishing() && miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PreLoginActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Weibo profile: the uid comes from "uid" and the nickname from "name", and gender "m" maps to
     * sex "0" while any other value maps to "1". If reading the uid throws, unionid stays null.
     */
    private RequestParams getSinaLoginParam(String imagePath) {
        String uid, unionid = null;
        try {
            uid = mCurrInfo.get("uid");
            L.e(TAG, " +++++++++++++++++++++++++++++ unionidL = " + uid);
            unionid = uid + LOGIN_APP;
            L.e(TAG, " +++++++++++++++++++++++++++++ unionid = " + unionid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 昵称
        String nickname = mCurrInfo.get("name");
        // 性別(0--男 1--女)
        String sex;
        if (TextUtils.equals(mCurrInfo.get("gender"), "m")) {
            sex = "0";
        } else {
            sex = "1";
        }

        RequestParams params = new RequestParams();
        // 生日
        params.addBodyParameter("birthday", "");
        // 简介
        params.addBodyParameter("desc", "");
        // 1--QQ 2--微信 3--微博
        params.addBodyParameter("logonType", "3");
        params.addBodyParameter("nickName", nickname);
        params.addBodyParameter("sex", sex+"");
        params.addBodyParameter("unionid", unionid);

        // The avatar downloaded by loadUserHead is attached as a JPEG file part.
        File file = new File(imagePath);
        params.addBodyParameter("head_img_path", file, "image/jpeg");
        return params;
    }

    /**
     * QQ profile: the nickname comes from "screen_name", and gender "男" maps to sex "0" while
     * anything else maps to "1". A missing uid still gives "null2" through string concatenation.
     */
    private RequestParams getQQLoginParam(String imagePath) {
        String unionid = mCurrInfo.get("uid");
        L.e(TAG, " +++++++++++++++++++++++++++++ unionid = " + unionid);
        unionid = unionid + LOGIN_APP;
        L.e(TAG, " +++++++++++++++++++++++++++++ unionid = " + unionid);

        // 昵称
        String nickname = mCurrInfo.get("screen_name");
        // 性別(0--男 1--女)
        String sex;
        if (TextUtils.equals(mCurrInfo.get("gender"), "男")) {
            sex = "0";
        } else {
            sex = "1";
        }

        RequestParams params = new RequestParams();
        // 生日
        params.addBodyParameter("birthday", "");
        // 简介
        params.addBodyParameter("desc", "");
        // 1--QQ 2--微信 3--微博
        params.addBodyParameter("logonType", "1");
        params.addBodyParameter("nickName", nickname);
        params.addBodyParameter("sex", sex+"");
        params.addBodyParameter("unionid", unionid);

        File file = new File(imagePath);
        params.addBodyParameter("head_img_path", file, "image/jpeg");
        return params;
    }

    /**
     * WeChat profile: the nickname comes from "screen_name", and gender "1" maps to sex "0" while
     * any other value, including a missing one, maps to "1".
     */
    private RequestParams getWeixinLoginParam(String imagePath) {
        String unionid = mCurrInfo.get("uid");
        L.e(TAG, " +++++++++++++++++++++++++++++ uid = " + unionid);
        unionid = unionid + LOGIN_APP;
        L.e(TAG, " +++++++++++++++++++++++++++++ unionid = " + unionid);
        // 昵称
        String nickname = mCurrInfo.get("screen_name");
        // 性別(0--男 1--女)
        String sex;
        if (TextUtils.equals(mCurrInfo.get("gender"), "1")) {
            sex = "0";
        } else {
            sex = "1";
        }

        RequestParams params = new RequestParams();
        // 生日
        params.addBodyParameter("birthday", "");
        // 简介
        params.addBodyParameter("desc", "");
        // 1--QQ 2--微信 3--微博
        params.addBodyParameter("logonType", "2");
        params.addBodyParameter("nickName", nickname);
        params.addBodyParameter("sex", sex+"");
        params.addBodyParameter("unionid", unionid);

        File file = new File(imagePath);
        params.addBodyParameter("head_img_path", file, "image/jpeg");
        return params;
    }

    /**
     * First-stage success. The platform is recorded before the profile is requested, because every
     * later stage branches on mCurrMedia. Nothing happens if the activity is finishing.
     */
    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        L.e(TAG, " +++++++++++++++++++++++++++++++++++  onComplete  media = " + share_media);
        if (!isFinishing()) {
            if (!miniProgressDialog.isShowing()) {
                miniProgressDialog.show();
            }
            mCurrMedia = share_media;
            UMShareAPI.get(this).getPlatformInfo(this, share_media, new CustomeUMDataListener());
        }
    }

    /**
     * A failed or cancelled authorization only closes the dialog; no toast is shown.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        L.e(TAG, " +++++++++++++++++++++++++++++++++++  onError  media = " + share_media);
        if (!isFinishing() && miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        L.e(TAG, " +++++++++++++++++++++++++++++++++++  onCancel  media = " + share_media);
        if (!isFinishing() && miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
    }

    /**
     * Second-stage listener that receives the platform profile map.
     */
    class CustomeUMDataListener implements UMAuthListener {

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (map != null) {
                mCurrInfo = map;
                // The profile is handed over through mHandler instead of a direct call, so
                // loadUserHead runs from the main thread's message queue.
                mHandler.sendEmptyMessage(AFTER_UMENG);
            } else {
                if (!isFinishing() && miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PreLoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (!isFinishing() && miniProgressDialog.isShowing()) {
                miniProgressDialog.dismiss();
            }
            Toast.makeText(PreLoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (!isFinishing() && miniProgressDialog.isShowing()) {
                miniProgressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so that authorizations returning through an
        // activity result can reach the listeners above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the dialog shows closes only the dialog and consumes the key; the next Back
        // leaves normally. Requests already started still deliver their callbacks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinishing() && miniProgressDialog.isShowing()) {
                miniProgressDialog.dismiss();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
