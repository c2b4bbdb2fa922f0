/*
 * Collects a feedback text and a contact string, and posts both with the current user id to the
 * feedback URL when the action-bar submit view is tapped. initView caps the feedback at 99
 * characters and keeps a counter label in step with it. onClick checks that both fields are
 * non-blank before any request is built. The progress dialog is created in onCreate, shown just
 * before the post and dismissed in either result callback. Success closes the screen, while
 * failure shows the server's message and keeps the input for another try.
 */
package com.sydanex.listening.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

public class OpinionActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

	private static final String TAG = "OpinionActivity";

	private TextView mTvContentCount;
	// 输入框内容(最多输入99个字符)
	private EditText mEtContent;
	// 联系方式
	private EditText mEtContact;

	private CustomHttpUtils mCustomHttpUtils;

	private CustomMiniProgressDialog miniProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This activity is passed in as the action-bar handler, and its onClick treats the
		// custom_iv_right_holder view as the submit button.
		super.initActionBarMiddleTitleRightTxt(this, this, "意见反馈", R.drawable.actionbar_back,"提交");
		setContentView(R.layout.activity_my_opinion);
		initView();
		// Both helpers are created once here and reused by every submit, so onClick relies on
		// onCreate having run.
		mCustomHttpUtils = new CustomHttpUtils();
		miniProgressDialog = new CustomMiniProgressDialog(this);
	}

	private void initView() {
		mEtContent = (EditText) findViewById(R.id.et_opinion_content);
		// LengthFilter drops input past 99 characters, so pasting 120 characters keeps only the
		// first 99 and the counter tops out at "99/99".
		mEtContent.setFilters(new InputFilter[] {
			new InputFilter.LengthFilter(99)
		});
		mEtContact = (EditText) findViewById(R.id.et_opinion_contact);
		mTvContentCount = (TextView) findViewById(R.id.tv_opinion_count);
		mEtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null){
					int size = s.toString().length();
					mTvContentCount.setText(String.format("%d/99", size));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_iv_right_holder:
			// Both values are trimmed, so a field holding only spaces counts as empty and is
			// rejected below.
			String content = mEtContent.getText().toString().trim();
			String contact = mEtContact.getText().toString().trim();
			L.e(TAG, " +++++++++++++++++++++++++++++  content = " + content);
			L.e(TAG, " +++++++++++++++++++++++++++++  contact = " + contact);
			if (TextUtils.isEmpty(content)) {
            	Toast.makeText(OpinionActivity.this, "反馈信息不能为空", Toast.LENGTH_SHORT).show();
				// break leaves the switch, so no request is sent and no dialog is shown.
				break;
            } 
			if (TextUtils.isEmpty(contact)) {
            	Toast.makeText(OpinionActivity.this, "联系信息不能为空", Toast.LENGTH_SHORT).show();
				break;
            } 
			String url = NetCommon.getFeedBackUrl();
			RequestParams params = new RequestParams();
			params.addBodyParameter("UID", IELTSPreferences.getInstance().getmCurrUid());
			params.addBodyParameter("fbContent", content);
			params.addBodyParameter("contacts", contact);
			// The dialog goes up before the asynchronous post, and each result callback takes it
			// down again.
			miniProgressDialog.show();
			mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
				@Override
				public void onSuccess(MsMessage msMessage) {
					if (miniProgressDialog.isShowing()) {
						miniProgressDialog.dismiss();
					}
					Toast.makeText(OpinionActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
					OpinionActivity.this.finish();
				}
				@Override
				public void onFail(MsMessage msMessage) {
					if (miniProgressDialog.isShowing()) {
						miniProgressDialog.dismiss();
					}
					// On failure the activity stays open with the text intact, so the user can
					// submit again.
					Toast.makeText(OpinionActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onEnd() {}
			});
			break;
		default:
			break;
		}
	}

}
