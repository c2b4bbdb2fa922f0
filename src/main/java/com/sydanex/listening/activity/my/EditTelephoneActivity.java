/*
 * Loads the activity_edit_telephone layout under the title "昵称" and runs a nickname update flow.
 * The et_nickname field is prefilled from the NICKNAME extra, then trimmed and rejected if empty.
 * The value is posted with parms1 "NICKNAME" and the current uid to the user-info update URL. A
 * progress dialog covers the request. Success toasts and finishes without touching
 * IELTSPreferences, and failure toasts the server's info message.
 */
package com.sydanex.listening.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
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

public class EditTelephoneActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    /**
     * The tag value is "EditNickNameActivity", so log lines from this screen carry that tag.
     */
    private static final String TAG = "EditNickNameActivity";

    /**
     * Intent extra key "nickname" whose value, when present, prefills the field.
     */
    public static final String NICKNAME = "nickname";
    private EditText mEtNickName;
    private CustomHttpUtils mCustomHttpUtils;

    private CustomMiniProgressDialog miniProgressDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.initActionBarMiddleTitleRightTxt(this, this, "昵称", R.drawable.actionbar_back, "确定");
        setContentView(R.layout.activity_edit_telephone);


        initView();
    }

    private void initView() {
        // No InputFilter is set in code here, unlike the nickname screen's 10-character cap.
        mEtNickName = (EditText) findViewById(R.id.et_nickname);

        String currNick = getIntent().getStringExtra(NICKNAME);
        if (currNick != null) {
            mEtNickName.setText(currNick);
        }

        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_iv_right_holder:

                final String nickName = mEtNickName.getText().toString().trim();

                // Whitespace-only input is empty after trim, so it is stopped here with a toast
                // and no request is made.
                if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                final String url = NetCommon.getUpdateUserInfoUrl();
                RequestParams params = new RequestParams();
                // parms1 "NICKNAME" means this submission updates the same server field as the
                // nickname screen does.
                params.addBodyParameter("parms1", "NICKNAME");
                params.addBodyParameter("parms2", nickName);
                params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());

                miniProgressDialog.show();

                mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
                    @Override public void onSuccess(MsMessage msMessage) {
                        if (miniProgressDialog.isShowing()) {
                            miniProgressDialog.dismiss();
                        }

                        // Success only logs, toasts and finishes; no local preference is updated.
                        L.e(TAG, " ++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                        Toast.makeText(EditTelephoneActivity.this, "昵称修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override public void onFail(MsMessage msMessage) {
                        if (miniProgressDialog.isShowing()) {
                            miniProgressDialog.dismiss();
                        }
                        // The dialog is closed and the activity stays open so the user can retry.
                        Toast.makeText(EditTelephoneActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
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
