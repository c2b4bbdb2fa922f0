/*
 * Lets the user type a four-character invitation code, shows each character in its own box, checks
 * the code with the server once four are present, and submits it on confirm. Edits to the single
 * input field reach afterTextChanged, which stores the trimmed text in mStrInputCode and redraws
 * the boxes through setupSingleTextView. Reaching four characters starts isCodeInvalid, whose
 * callback sets the result label and enables or disables the confirm button. The confirm handler
 * checks the same mStrInputCode and then calls uploadInvitationCode, which sends the code with the
 * current user id.
 */
package com.sydanex.listening.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.drasato.ielts.tools.L;

public class InvitationCodeActivity extends Activity{
    private static final String TAG = "InvitationCodeActivity";
    private TextView mEtCode1;
    private TextView mEtCode2;
    private TextView mEtCode3;
    private TextView mEtCode4;
    private EditText mEtCodeInput;
    private Button mBtnSure;
    private Button mBtnCancel;
    private TextView mTvInvalid;
    /**
     * One request helper serves both the validity check and the upload.
     */
    private CustomHttpUtils mCustomHttpUtils;
    /**
     * Latest trimmed input text. It is written only by afterTextChanged and read by the confirm
     * handler, isCodeInvalid and uploadInvitationCode. It stays null until the first edit.
     */
    private String mStrInputCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invitation_code_txt);
        mCustomHttpUtils = new CustomHttpUtils();

        mEtCode1 = (TextView) findViewById(R.id.et_invitation_code_1);
        mEtCode2 = (TextView) findViewById(R.id.et_invitation_code_2);
        mEtCode3 = (TextView) findViewById(R.id.et_invitation_code_3);
        mEtCode4 = (TextView) findViewById(R.id.et_invitation_code_4);
        mEtCodeInput = (EditText) findViewById(R.id.et_invitation_code_input);
        mTvInvalid = (TextView) findViewById(R.id.tv_invitation_invalid);
        mTvInvalid.setVisibility(View.INVISIBLE);
        mBtnSure = (Button) findViewById(R.id.btn_invitation_sure);
        mBtnCancel = (Button) findViewById(R.id.btn_invitation_cancel);

        // 限制了输入框的长度, 最多输入4个字母或者数字
        mEtCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        mEtCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            /**
             * 当编辑框内容改变时，修改显示的TextView的文字
             */
            @Override
            public void afterTextChanged(Editable s) {

                // 把空格删除去掉
                L.e(TAG, " +++++++++++++  s = " + s.toString().trim());
                // Trimming keeps leading or trailing spaces from counting toward the four
                // characters. The length filter already caps the raw text at four, so the trimmed
                // code has at most four.
                mStrInputCode = s.toString().trim();
                L.e(TAG, " +++++++++++++ mStrInputCode = " + mStrInputCode);
                // 最多显示4个字母或者数字
                setupSingleTextView(mStrInputCode);
            }
        });

        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is checked first, so a null code from before any typing shows
                // the prompt instead of reaching length().
                if (TextUtils.isEmpty(mStrInputCode) || mStrInputCode.length() < 4) {
                    Toast.makeText(InvitationCodeActivity.this, "请输入完整邀请码", Toast.LENGTH_SHORT).show();
                } else {
                    // finish only asks the activity to close. This handler keeps running, so the
                    // upload request below is still sent.
                    finish();
                    uploadInvitationCode();
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 给显示4个字母或者数字的TextView赋值
     */
    private void setupSingleTextView(String text) {
        // An empty string, from deleting all input, clears all four boxes. The result label is
        // left as it was.
        if (TextUtils.isEmpty(text) && text != null) { // 文字长度为0，全部清空
            mEtCode1.setText("");
            mEtCode2.setText("");
            mEtCode3.setText("");
            mEtCode4.setText("");
        } else {
            // 取得字母或者数字的字符数组
            char[] chars = text.toUpperCase().toCharArray();
            // For one to three characters the label is hidden, so the result of an earlier
            // four-character check disappears as soon as a character is deleted.
            if (chars.length == 1) {
                mEtCode1.setText(chars[0] + "");
                mEtCode2.setText("");
                mEtCode3.setText("");
                mEtCode4.setText("");
                mTvInvalid.setVisibility(View.INVISIBLE);
            } else if (chars.length == 2) {
                mEtCode1.setText(chars[0] + "");
                mEtCode2.setText(chars[1] + "");
                mEtCode3.setText("");
                mEtCode4.setText("");
                mTvInvalid.setVisibility(View.INVISIBLE);
            } else if (chars.length == 3) {
                mEtCode1.setText(chars[0] + "");
                mEtCode2.setText(chars[1] + "");
                mEtCode3.setText(chars[2] + "");
                mEtCode4.setText("");
                mTvInvalid.setVisibility(View.INVISIBLE);
            } else if (chars.length == 4) {
                mEtCode1.setText(chars[0] + "");
                mEtCode2.setText(chars[1] + "");
                mEtCode3.setText(chars[2] + "");
                mEtCode4.setText(chars[3] + "");
            }

            // Each time the text reaches exactly four characters a new check request goes out. The
            // outcome arrives later through the callback in isCodeInvalid.
            if (chars.length == 4) {
                isCodeInvalid();
            }
        }
    }

    private void uploadInvitationCode() {
        if (TextUtils.isEmpty(mStrInputCode) && mStrInputCode.length() < 4) {
            L.e(TAG, " ++++++++++++++++++++ XXXX mStrInputCode = " + mStrInputCode);
        } else {
            // The code is upper-cased here, so the server receives the same case the boxes show.
            // The check request in isCodeInvalid sends the text as typed.
            String url = NetCommon.getAddRelationInvitationCode(IELTSPreferences.getInstance().getmCurrUid(), mStrInputCode.toUpperCase().trim());
            L.e(TAG, " ++++++++++++++++++++  url = " + url);
            // Both outcomes are only logged. The activity has already been asked to finish, so
            // nothing on screen reflects the result.
            mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
                @Override
                public void onSuccess(MsMessage msMessage) {
                    L.e(TAG, " +++++++++++++  msMessage.getHttpData() = "
                            + msMessage.getHttpData());
                }

                @Override
                public void onFail(MsMessage msMessage) {
                    L.e(TAG, " +++++++++++++  msMessage.getInfo() = "
                            + msMessage.getInfo());
                }

                @Override
                public void onEnd() {

                }
            });
        }

    }

    /**
     * Returns false in every case. The real outcome is applied in the request callback, which sets
     * the label text and whether the confirm button is clickable.
     */
    private boolean isCodeInvalid() {
        if (TextUtils.isEmpty(mStrInputCode) && mStrInputCode.length() < 4) {
            L.e(TAG, " ++++++++++++++++++++ isCodeInvalid mStrInputCode = " + mStrInputCode);
        } else {
            String url = NetCommon.getCheckInvitationCodeInvalid(mStrInputCode);
            L.e(TAG, " ++++++++++++++++++++  url = " + url);
            mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
                @Override
                public void onSuccess(MsMessage msMessage) {
                    L.e(TAG, " ++++++++++ msMessage.getHttpData() = "
                            + msMessage.getHttpData());
                    try {

                        // The result is expected as the text "true" or "false", and any other
                        // value changes nothing. A non-String result throws ClassCastException,
                        // which the catch below prints.
                        String result = (String) msMessage.getResult();
                        if (TextUtils.equals("false", result)) {
                            L.e(TAG, "  invitation is invalid  ----  ");
                            mTvInvalid.setVisibility(View.VISIBLE);
                            mTvInvalid.setText("无效的邀请码");
                            // With clicks turned off, taps on confirm do nothing until a later
                            // check returns "true" and turns them back on.
                            mBtnSure.setClickable(false);
                        } else if (TextUtils.equals("true", result)) {
                            L.e(TAG, "  invitation is valid  ----  ");
                            mTvInvalid.setVisibility(View.VISIBLE);
                            mTvInvalid.setText("有效的邀请码");
                            mBtnSure.setClickable(true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(MsMessage msMessage) {
                }

                @Override
                public void onEnd() {

                }
            });
        }

        return false;
    }
}
