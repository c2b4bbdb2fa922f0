/*
 * Shows a feedback screen that reads the current user's id, nickname and phone from preferences,
 * displays them, and embeds the feedback SDK's conversation fragment. It also sends those same
 * details to the SDK as contact info. onCreate fills the fields before setUserInfo reads them.
 * onNewIntent refreshes the fragment that onCreate added, and the action bar's home item closes
 * the screen.
 */
package com.sydanex.listening.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarFragmentActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.fragment.FeedbackFragment;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟反馈
 */
public class UmengFeedBackActivity extends BaseCustomActionBarFragmentActivity {

	private static final String TAG = "UmengFeedBackActivity";
	private FeedbackFragment mFeedbackFragment;
	private TextView mTvUid;
	private TextView mTvNickName;
	private TextView mTvTelephone;
	private String mUid;
	private String mNickName;
	private String mTelephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBarMiddleTitleRightTxt(this, null,
				"意见反馈",
				R.drawable.actionbar_back,""
                );
		setContentView(R.layout.activity_my_umeng_feedback);
		mUid = IELTSPreferences.getInstance().getmCurrUid();
		mNickName = IELTSPreferences.getInstance().getNickName();
		mTelephone = IELTSPreferences.getInstance().getTelephone();
		mTvUid = (TextView) findViewById(R.id.tv_umeng_fb_uid);
		mTvNickName = (TextView) findViewById(R.id.tv_umeng_fb_nick_name);
		mTvTelephone = (TextView) findViewById(R.id.tv_umeng_fb_telephone);
		mTvUid.setText(mUid);
		mTvNickName.setText("昵称："+mNickName);
		// The phone row is hidden when the stored number is null or empty; its text is set either
		// way.
		if(TextUtils.isEmpty(mTelephone)){
			mTvTelephone.setVisibility(View.GONE);
		}else{
			mTvTelephone.setVisibility(View.VISIBLE);
		}
		mTvTelephone.setText("手机号码 ："+mTelephone);
		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores it and adding again would stack a second copy. A missing
		// conversation_id extra passes null to newInstance.
		if (savedInstanceState == null) {
			String conversation_id = getIntent().getStringExtra(
					"conversation_id");
			mFeedbackFragment = FeedbackFragment.newInstance(conversation_id);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, mFeedbackFragment).commit();
		}
		setUserInfo();
	}

	/**
	 * Merges into the stored user info instead of replacing it: it reuses the existing UserInfo
	 * and contact map, creates empty ones when absent, and overwrites only the "plain" key. For
	 * example, uid "42", nickname "Tom" and phone "123" give "uid:42#nickname:Tom#phone:123".
	 */
	private void setUserInfo(){
		final FeedbackAgent agent = new FeedbackAgent(this);
		UserInfo info = agent.getUserInfo();
		if(info == null){
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if(contact == null){
			contact = new HashMap<String, String>();
		}
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append("uid:");
		mBuffer.append(mUid);
		mBuffer.append("#");
		mBuffer.append("nickname:");
		mBuffer.append(mNickName);
		mBuffer.append("#");
		mBuffer.append("phone:");
		mBuffer.append(mTelephone);
		contact.put("plain", mBuffer.toString());
		info.setContact(contact);
		agent.setUserInfo(info);
		//调用同步接口，使设置立即生效
		new Thread(new Runnable(){
			@Override
			public void run() {
				agent.updateUserInfo();				
			}
		}).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		mFeedbackFragment.refresh(); // 如果Activity已经存在，收到用户新发表的反馈时，更新FeedbackFragment
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		// The home/up item finishes the activity and reports the event as handled; other items go
		// to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
}
