/*
 * Shows a dialog that asks the user to type a four-character image code before a phone
 * verification step continues. The constructor takes the network helper from the hosting activity,
 * wires the views and starts downloading a code image into the file cache, showing it once the
 * download succeeds. Tapping the image fetches another one. When the input reaches four
 * characters, the phone number and code are sent for checking. On success the dialog closes and
 * tells the hosting activity to update its verify-code text; on failure it shows the server's
 * message. setmPhoneNum should run before typing finishes, because the check URL is built from it.
 */
package com.sydanex.listening.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.main.ForgetPwdActivity;
import com.sydanex.listening.activity.main.RegistActivity;
import com.sydanex.listening.activity.my.ResetTelephonePasswordActivity;
import com.sydanex.listening.glide.GlideManager;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.tools.L;

public class CustomMessageAuthDialog extends Dialog {

    private static final String TAG = "CustomMessageAuthDialog";
    private TextView mTvTitle;
    private ImageView mIvCloseWindow;
    private ImageView mIvShowMsgAuth;
    private EditText mEtInputMsgAuth;
    private TextView mTvErrorShow;
    private Context mContext;
    /**
     * Borrowed from the hosting activity, not created here, so requests share that activity's
     * helper; only set when the activity is one of the three types checked in the constructor.
     */
    private CustomHttpUtils customHttpUtils;


    public CustomMessageAuthDialog(Activity context) {
        super(context, R.style.Dialog_Notitle);
        setContentView(R.layout.activity_message_auth);
        mContext = context;
        // The same three activity types are checked again on success, so each supported host must
        // provide both getmNetUtil and updateVerifyCodeText.
        if (context instanceof RegistActivity) {
            L.e(TAG, " +++++++++++++++++++++++ RegistActivity --- ");
            customHttpUtils = ((RegistActivity)context).getmNetUtil();
        } else if (mContext instanceof ForgetPwdActivity){
            customHttpUtils = ((ForgetPwdActivity)context).getmNetUtil();
        } else if (mContext instanceof ResetTelephonePasswordActivity){
            customHttpUtils = ((ResetTelephonePasswordActivity)context).getmNetUtil();
        }
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mIvCloseWindow = (ImageView)findViewById(R.id.iv_close_window);
        mIvShowMsgAuth = (ImageView)findViewById(R.id.iv_show_msg_auth_num);
        mEtInputMsgAuth = (EditText)findViewById(R.id.et_input_auth_num);
        mTvErrorShow = (TextView)findViewById(R.id.tv_input_error);
        // INVISIBLE keeps the label's space in the layout until a check fails, so the layout does
        // not shift when the error appears.
        mTvErrorShow.setVisibility(View.INVISIBLE);
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mIvShowMsgAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShapeCode();
            }
        });

        // The first image is requested as soon as the dialog is built, before it is shown.
        getShapeCode();

        mIvCloseWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mEtInputMsgAuth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String inputStr =  s.toString().toString();
                // Validate the image code as soon as four characters are entered
                if (inputStr != null && inputStr.length() == 4) {
                    L.e(TAG, " +++++++++++++++++++++++++   inputStr = " + inputStr);
                    L.e(TAG, " +++++++++++++++++++++++++   mPhoneNum = " + mPhoneNum);
                    // Uses whatever mPhoneNum holds at this moment, as set through setmPhoneNum.
                    String url = NetCommon.getValidShapeCode(mPhoneNum, inputStr);
                    L.e(TAG, " +++++++++++++++++++++++++   url = " + url);
                    customHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
                        @Override
                        public void onSuccess(MsMessage msMessage) {
                            L.e(TAG, " +++++++++++++++++++++++++   inputStr success = " + msMessage.getHttpData());
                            // The dialog closes before the host is notified, so the host updates
                            // its own view with the dialog already gone.
                            dismiss();
                            if (mContext instanceof RegistActivity) {
                                ((RegistActivity) mContext).updateVerifyCodeText();
                            } else if (mContext instanceof ForgetPwdActivity){
                                ((ForgetPwdActivity)mContext).updateVerifyCodeText();
                            } else if (mContext instanceof ResetTelephonePasswordActivity){
                                ((ResetTelephonePasswordActivity)mContext).updateVerifyCodeText();
                            }
                            Toast.makeText(mContext, "验证成功",Toast.LENGTH_SHORT ).show();
                        }

                        @Override
                        public void onFail(MsMessage msMessage) {
                            L.e(TAG, " +++++++++++++++++++++++++   inputStr fail = " + msMessage.getInfo());
                            mTvErrorShow.setVisibility(View.VISIBLE);
                            // An empty server message leaves the label visible with its previous
                            // or default text.
                            if (!TextUtils.isEmpty(msMessage.getInfo())) {
                                mTvErrorShow.setText(msMessage.getInfo());
                            }

                        }

                        @Override
                        public void onEnd() {
                            L.e(TAG, " +++++++++++++++++++++++++   inputStr = 3");

                        }
                    });
                } else if (inputStr != null && inputStr.length() == 0) {
                    // Clearing the field hides the label with GONE, which, unlike the initial
                    // INVISIBLE, also collapses its space.
                    mTvErrorShow.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Phone number sent with the typed code in the check request.
     */
    private String mPhoneNum;


    public String getmPhoneNum() {
        return mPhoneNum;
    }

    public void setmPhoneNum(String mPhoneNum) {
        this.mPhoneNum = mPhoneNum;
    }

    /**
     * Each call writes to a new cache file named with the current millisecond time, so a new
     * download never overwrites the image being shown. A time value is also passed into the
     * request URL. The image view changes only when a download succeeds, so a failed download
     * leaves the earlier image in place.
     */
    public void getShapeCode() {
        final String shapePath = CacheManager.getInstance().getFileCachePathAddName("shapeImage" + System.currentTimeMillis() + ".png");
        String shapeUrl = NetCommon.getShapeCode(System.currentTimeMillis() + "");
        customHttpUtils.downloadFile(shapeUrl, shapePath, new CustomHttpUtils.JsonFileCallBack() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(MsMessage msMessage) {
                // Glide loads the image from the downloaded local file rather than from the URL,
                // so the image shown is the exact one saved for this request.
                GlideManager.loadLocalImage(mContext, shapePath, mIvShowMsgAuth);
            }

            @Override
            public void onFail(MsMessage msMessage) {
            }

            @Override
            public void onEnd() {
            }
        });
    }
}
