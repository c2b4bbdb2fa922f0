/*
 * Shows a dialog with four one-character boxes for an invitation code, checks the combined code
 * with the server whenever all four are filled, and submits it when the user confirms. Both
 * constructors set the layout before initView, which sizes the window, applies the one-character
 * limits and wires the watchers and buttons. Every edit in a box calls checkInvalid, which joins
 * the boxes in order and requests a check only when none is empty; its callback shows or hides the
 * result label. The confirm button dismisses the dialog and calls uploadInvitationCode, which
 * joins the same boxes and sends the code with the current user id.
 */
package com.sydanex.listening.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.drasato.ielts.tools.L;

public class InvitationDialog extends Dialog {
    private static final String TAG = "InvitationDialog";
    private EditText mEtCode1;
    private EditText mEtCode2;
    private EditText mEtCode3;
    private EditText mEtCode4;
    private Button mBtnSure;
    private Button mBtnCancel;
    private TextView mTvInvalid;
    private CustomHttpUtils mCustomHttpUtils;
    /**
     * Used only to read the display height when positioning the window.
     */
    private Activity mContext;
    public InvitationDialog(Activity context) {
        super(context, R.style.transparentFrameWindowNoPaddingStyle);
        // The content view is set before initView because its findViewById lookups search this
        // layout.
        setContentView(R.layout.activity_exam_info_pre_invitation);
        mContext = context;
        initView();
    }
    /**
     * Same setup as the other constructor but with a layout chosen by the caller. That layout must
     * contain every view id initView looks up, or a lookup returns null and initView fails.
     */
    public InvitationDialog(Activity context, int layoutId) {
        super(context, R.style.transparentFrameWindowNoPaddingStyle);
        setContentView(layoutId);
        mContext = context;
        initView();
    }

    private void initView() {
        mCustomHttpUtils = new CustomHttpUtils();
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is set to the full display height, and width and height to MATCH_PARENT.
        // onWindowAttributesChanged then passes these attributes to the window.
        wl.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        // Called after setCanceledOnTouchOutside, so the dialog ends up not cancelable by the back
        // key and the buttons are what dismiss it.
        setCancelable(false);

        mEtCode1 = (EditText) findViewById(R.id.et_invitation_code_1);
        mEtCode2 = (EditText) findViewById(R.id.et_invitation_code_2);
        mEtCode3 = (EditText) findViewById(R.id.et_invitation_code_3);
        mEtCode4 = (EditText) findViewById(R.id.et_invitation_code_4);

        // Each box holds one character, so a watcher can treat any non-empty text as a finished
        // box and move focus on.
        mEtCode1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        mEtCode2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        mEtCode3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        mEtCode4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

        mEtCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 把空格删除去掉
                String code1 = mEtCode1.getText().toString().trim();

                // Once box 1 has a character, focus moves to box 2; boxes 2 and 3 do the same for
                // the next box, and box 4 only triggers the check. Deleting a character does not
                // move focus back.
                if (!TextUtils.isEmpty(code1) && code1.length() >= 1) {
                    mEtCode2.requestFocus();
                }
                // Runs on every edit, deletions included, so the label is rechecked whenever the
                // code changes.
                checkInvalid();
            }
        });

        mEtCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 把空格删除去掉
                String code2 = mEtCode2.getText().toString().trim();

                if (!TextUtils.isEmpty(code2) && code2.length() >= 1) {
                    mEtCode3.requestFocus();
                }
                checkInvalid();
            }
        });

        mEtCode3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 把空格删除去掉
                String code3 = mEtCode3.getText().toString().trim();

                if (!TextUtils.isEmpty(code3) && code3.length() >= 1) {
                    mEtCode4.requestFocus();
                }
                checkInvalid();
            }
        });

        mEtCode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code4 = mEtCode4.getText().toString().trim();
                checkInvalid();
            }
        });

        mTvInvalid = (TextView) findViewById(R.id.tv_invitation_invalid);
        mTvInvalid.setVisibility(View.INVISIBLE);

        mBtnSure = (Button) findViewById(R.id.btn_invitation_sure);
        mBtnCancel = (Button) findViewById(R.id.btn_invitation_cancel);

        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not clear the boxes, so uploadInvitationCode below still reads
                // all four characters.
                if (isShowing()) {
                    dismiss();
                }
                // The upload is sent whether or not the last validity check returned "true".
                uploadInvitationCode();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    private void uploadInvitationCode() {
        String code1 = mEtCode1.getText().toString().trim();
        String code2 = mEtCode2.getText().toString().trim();
        String code3 = mEtCode3.getText().toString().trim();
        String code4 = mEtCode4.getText().toString().trim();

        // Stops at the first empty box and only logs it, so nothing is sent for a partial code.
        if (TextUtils.isEmpty(code1)) {
            L.e(TAG, " ++++++++++  code1 ==  null --- ");
        } else if (TextUtils.isEmpty(code2)) {
            L.e(TAG, " ++++++++++  code2 ==  null --- ");
        } else if (TextUtils.isEmpty(code3)) {
            L.e(TAG, " ++++++++++  code3 ==  null --- ");
        } else if (TextUtils.isEmpty(code4)) {
            L.e(TAG, " ++++++++++  code4 ==  null --- ");
        } else {
            // The boxes are joined in order without changing case. Example: a, B, 3, d gives
            // "aB3d".
            String totalCode = code1 + code2 + code3 + code4;
            L.e(TAG, " ++++++++++++++++++++  totalCode = " + totalCode);
            String url = NetCommon.getAddRelationInvitationCode(IELTSPreferences.getInstance().getmCurrUid(), totalCode);
            L.e(TAG, " ++++++++++++++++++++  url = " + url);
            // The response is only logged in both outcomes; the dialog is already dismissed by
            // then.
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
     * Uses the same empty-box checks as uploadInvitationCode, so a request goes out only when all
     * four boxes are filled. Once they are, each further edit sends another request.
     */
    private void checkInvalid() {
        String code1 = mEtCode1.getText().toString().trim();
        String code2 = mEtCode2.getText().toString().trim();
        String code3 = mEtCode3.getText().toString().trim();
        String code4 = mEtCode4.getText().toString().trim();

        if (TextUtils.isEmpty(code1)) {
            L.e(TAG, " ++++++++++  code1 ==  null --- ");
        } else if (TextUtils.isEmpty(code2)) {
            L.e(TAG, " ++++++++++  code2 ==  null --- ");
        } else if (TextUtils.isEmpty(code3)) {
            L.e(TAG, " ++++++++++  code3 ==  null --- ");
        } else if (TextUtils.isEmpty(code4)) {
            L.e(TAG, " ++++++++++  code4 ==  null --- ");
        } else {
            String totalCode = code1 + code2 + code3 + code4;
            L.e(TAG, " ++++++++++++++++++++  totalCode = " + totalCode);
            String url = NetCommon.getCheckInvitationCodeInvalid(totalCode);
            L.e(TAG, " ++++++++++++++++++++  url = " + url);
            mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
                @Override
                public void onSuccess(MsMessage msMessage) {
                    L.e(TAG, " ++++++++++ msMessage.getHttpData() = "
                            + msMessage.getHttpData());
                    try {
                        // Only the texts "true" and "false" change the label; other results leave
                        // it as it was. A non-String result throws ClassCastException, which the
                        // catch below prints.
                        String result = (String) msMessage.getResult();
                        if (TextUtils.equals("false", result)) {
                            L.e(TAG, "  invitation is invalid  ----  ");
                            // Only visibility changes here. The label text comes from the layout,
                            // and the confirm button is never disabled.
                            mTvInvalid.setVisibility(View.VISIBLE);
                        } else if (TextUtils.equals("true", result)) {
                            L.e(TAG, "  invitation is valid  ----  ");
                            mTvInvalid.setVisibility(View.INVISIBLE);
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
    }
}
