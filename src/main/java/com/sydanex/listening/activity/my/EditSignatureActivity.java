/*
 * Edits the user's personal signature. The current text comes in through the SIGNATURE intent
 * extra into an EditText limited to 60 characters. The action bar's right button posts the trimmed
 * text to the user-info update URL with parms1 set to "ADDRESS" and the current uid. A progress
 * dialog covers the request: success toasts a confirmation and finishes the activity, and failure
 * toasts the server's info message and keeps the screen open.
 */
package com.sydanex.listening.activity.my;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

/**
 * Descriptions:    个性签名
 */
public class EditSignatureActivity extends BaseCustomActionBarActivity implements View.OnClickListener {
    private static final String TAG = "EditSignatureActivity";
    /**
     * Intent extra key for the signature to prefill; without it the field starts empty.
     */
    public static final String SIGNATURE = "signature";
    private EditText mEtSignature;
    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog miniProgressDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.initActionBarMiddleTitleRightTxt(this, this, "个性签名", R.drawable.actionbar_back, "确定");
        setContentView(R.layout.activity_edit_signature);

        initView();
    }

    private void initView() {
        mEtSignature = (EditText) findViewById(R.id.et_signature);
        // 60-character limit, applied by Android to the prefilled text from the intent as well as
        // to typing.
        mEtSignature.setFilters(new InputFilter[] { new InputFilter.LengthFilter(60) });

        String currSig = getIntent().getStringExtra(SIGNATURE);
        if (currSig != null) {
            mEtSignature.setText(currSig);
        }

        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_iv_right_holder:
                // No emptiness check follows, so blank or whitespace-only input is posted as an
                // empty string.
                final String signature = mEtSignature.getText().toString().trim();
                final String url = NetCommon.getUpdateUserInfoUrl();
                RequestParams params = new RequestParams();
                // The server picks the field from parms1, here "ADDRESS"; parms2 carries the
                // value.
                params.addBodyParameter("parms1", "ADDRESS");
                params.addBodyParameter("parms2", signature);
                params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());

                // Dismissed again in onSuccess and onFail; onEnd is empty.
                miniProgressDialog.show();

                mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
                    @Override public void onSuccess(MsMessage msMessage) {
                        if (miniProgressDialog.isShowing()) {
                            miniProgressDialog.dismiss();
                        }

                        // Unlike the nickname screen, no preference is written on success; only
                        // the log, toast and finish follow.
                        L.e(TAG, " ++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                        Toast.makeText(EditSignatureActivity.this, "个性签名修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override public void onFail(MsMessage msMessage) {
                        if (miniProgressDialog.isShowing()) {
                            miniProgressDialog.dismiss();
                        }
                        // The activity stays open after a failure so the same text can be
                        // submitted again.
                        Toast.makeText(EditSignatureActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onEnd() {

                    }
                });
                break;
            default:
                break;
        }
    }
}
