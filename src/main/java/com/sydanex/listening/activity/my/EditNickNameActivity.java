/*
 * Lets the user change their nickname. The current value arrives in the NICKNAME intent extra and
 * is shown in an EditText capped at 10 characters. The action bar's right button posts the trimmed
 * text to the user-info update URL along with the current uid. A progress dialog covers the
 * request. On success the new nickname is saved to IELTSPreferences, a toast confirms it and the
 * screen closes; on failure the server's info message is toasted and the screen stays open for
 * another try.
 */
package com.sydanex.listening.activity.my;

import android.os.Bundle;
import android.text.InputFilter;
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

/**
 * Descriptions:  昵称修改
 */
public class EditNickNameActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    private static final String TAG = "EditNickNameActivity";

    /**
     * Intent extra key under which a caller passes the current nickname; if the extra is absent
     * the field starts empty.
     */
    public static final String NICKNAME = "nickname";
    private EditText mEtNickName;
    private CustomHttpUtils mCustomHttpUtils;

    private CustomMiniProgressDialog miniProgressDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passes this activity as the action bar's listener, and onClick acts only on the
        // custom_iv_right_holder id.
        super.initActionBarMiddleTitleRightTxt(this, this, "昵称", R.drawable.actionbar_back, "确定");
        setContentView(R.layout.activity_edit_nickname);


        initView();
    }

    private void initView() {
        mEtNickName = (EditText) findViewById(R.id.et_nickname);
        // Caps input at 10 characters. Android applies the filter to setText as well, so a
        // 14-character nickname from the intent is shown cut to its first 10.
        mEtNickName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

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

                // Trimming turns whitespace-only input into an empty string, which is rejected
                // below, and keeps leading and trailing spaces out of the request.
                final String nickName = mEtNickName.getText().toString().trim();

                if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                final String url = NetCommon.getUpdateUserInfoUrl();
                RequestParams params = new RequestParams();
                // parms1 selects which profile field the server updates and parms2 carries the new
                // value; the signature screen posts to the same URL with a different parms1.
                params.addBodyParameter("parms1", "NICKNAME");
                params.addBodyParameter("parms2", nickName);
                params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());

                // Shown before the call and dismissed in both onSuccess and onFail; onEnd does
                // nothing, so those two callbacks are the only places that close it.
                miniProgressDialog.show();

                mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
                    @Override public void onSuccess(MsMessage msMessage) {
                        if (miniProgressDialog.isShowing()) {
                            miniProgressDialog.dismiss();
                        }

                        // The stored nickname changes only after the server accepts it, so a
                        // failed request leaves it untouched; nickName is final so this anonymous
                        // callback can capture it.
                        IELTSPreferences.getInstance().setNickName(nickName);
                        L.e(TAG, " ++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                        Toast.makeText(EditNickNameActivity.this, "昵称修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override public void onFail(MsMessage msMessage) {
                        if (miniProgressDialog.isShowing()) {
                            miniProgressDialog.dismiss();
                        }
                        // Only the dialog closes; the activity stays open, so the user can edit
                        // and press the button again.
                        Toast.makeText(EditNickNameActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT)
                                .show();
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
