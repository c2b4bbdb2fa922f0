/*
 * Shows the summary of one practice passed in the intent under "Practice": participant count,
 * audio length, question count and an animated correct-rate ring. If the extra is missing,
 * onCreate calls finish, and Android then skips onResume. Otherwise each onResume fetches the
 * detail, and refreshView fills the views and sets the action-bar collection icon from isCollect.
 * The start button sends a pause broadcast and opens DoPracticeActivity. Clicking the right-hand
 * icon calls addCollect or deleteCollect depending on isCollect, and both rewrite isCollect and
 * redraw the action bar on success.
 */
package com.sydanex.listening.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.Practice;
import com.sydanex.listening.gson.common.PracticeDetail;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;
import com.drasato.ielts.view.RoundProgressBar;

import org.json.JSONObject;

public class PracticeDetailActivity extends BaseCustomActionBarActivity implements View.OnClickListener {
	private static final String TAG = "PracticeDetailActivity";

	private LinearLayout mLLViewHolder;
	private TextView mTvPeopleNum;
	private TextView mTvTimeLen;
	private TextView mTvAmount;
	private RoundProgressBar mRoundProgressBar;
	private TextView mTvRbNum;
	private Button mBtnStart;

	/**
	 * Null until the first detail request succeeds; the start button checks this and shows a toast
	 * instead of opening the practice.
	 */
	private PracticeDetail mPracticeDetail;
	private CustomHttpUtils mNetUtil;
	private Practice mPractice;
	/**
	 * Title text; wherever it is null, the fixed title "练习详情" is used instead.
	 */
	private String name;
	private CustomMiniProgressDialog miniProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pratice_detail);
		initView();
		mPractice = (Practice) getIntent().getSerializableExtra("Practice");

		if(mPractice == null) {
			finish();
		} else {
			name = mPractice.getName();
			if (name != null) {
				// Passes -1 as the right-icon argument; refreshView calls the method again with a
				// collection drawable once isCollect is known.
				super.initActionBarMiddleTitle(PracticeDetailActivity.this, PracticeDetailActivity.this, name, R.drawable.actionbar_back, -1);
			} else {
				super.initActionBarMiddleTitle(PracticeDetailActivity.this, PracticeDetailActivity.this,"练习详情", R.drawable.actionbar_back, -1);
			}
			miniProgressDialog = new CustomMiniProgressDialog(this);
			mNetUtil = new CustomHttpUtils();
			// initView hid the holder; refreshView also sets it visible after data arrives.
			mLLViewHolder.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only after creation, so the detail is fetched again and the
		// ring animation replays each time the screen returns.
		getPracticeInfo();
	}

	private void getPracticeInfo() {
		String url = NetCommon.getPracticeDetailUrl(
				mPractice.getP_ID(), IELTSPreferences.getInstance().getmCurrUid());
		Log.e(TAG, " ++++++++++++++ url = " + url);
		mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
				// Parses getResult(), not the getHttpData() string logged above.
				mPracticeDetail = JsonParser.parsePracticeDetail((String) msMessage.getResult());
				L.e(TAG, " +++++++++++++++++  mPractice.getP_ID() = " + mPractice.getP_ID());
				L.e(TAG, " +++++++++++++++++  mPracticeDetail.getPid() = " + mPracticeDetail.getPid());
				L.e(TAG, " +++++++++++++++++  mPracticeDetail.getIsCollect() = " + mPracticeDetail.getIsCollect());
				refreshView();
			}

			@Override
			public void onFail(MsMessage msMessage) {
				// Shows the server message and redraws the title with the -1 icon argument;
				// mPracticeDetail keeps its previous value, which is null on a first load.
				Toast.makeText(PracticeDetailActivity.this,msMessage.getInfo(),Toast.LENGTH_SHORT).show();
				if (name != null) {
					initActionBarMiddleTitle(PracticeDetailActivity.this, PracticeDetailActivity.this, name, R.drawable.actionbar_back, -1);
				} else {
					initActionBarMiddleTitle(PracticeDetailActivity.this, PracticeDetailActivity.this, "练习详情", R.drawable.actionbar_back, -1);
				}
			}

			@Override
			public void onEnd() {
			}
		});
	}

	protected void refreshView() {
		if(mPracticeDetail != null) {
			String isCollect = mPracticeDetail.getIsCollect();
			L.e(TAG, " +++++++++++++++++++++  isCollect = " + isCollect);
			// isCollect "0" selects collection_1; any other value, including null, selects
			// collection_2; without a name, collection_2 is always used.
			if (name != null && TextUtils.equals(isCollect, "0")) {
				initActionBarMiddleTitle(PracticeDetailActivity.this, PracticeDetailActivity.this, name, R.drawable.actionbar_back, R.drawable.ic_n_title_collection_1);
			} else if (name != null) {
				initActionBarMiddleTitle(PracticeDetailActivity.this, PracticeDetailActivity.this, name, R.drawable.actionbar_back, R.drawable.ic_n_title_collection_2);
			} else {
				initActionBarMiddleTitle(PracticeDetailActivity.this, PracticeDetailActivity.this, "练习详情", R.drawable.actionbar_back, R.drawable.ic_n_title_collection_2);
			}
			mTvPeopleNum.setText(mPracticeDetail.getPracticecount());
			// The formatted length is searched for the unit characters 时, 分 and 秒, and each one
			// found after index 0 is shrunk to 70%; e.g. "3分20秒" shrinks index 1 and index 4 and
			// leaves the digits at full size.
			String time = TimeUtils.formatSecond(mPracticeDetail.getAudioLength());
			int hourIndex = time.indexOf("时");
			int minuteIndex = time.indexOf("分");
			int secondIndex = time.indexOf("秒");
			SpannableString WordtoSpan = new SpannableString(time);

			if(hourIndex > 0) {
				WordtoSpan.setSpan(new RelativeSizeSpan(0.7f), hourIndex, hourIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(minuteIndex > 0) {
				WordtoSpan.setSpan(new RelativeSizeSpan(0.7f), minuteIndex, minuteIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(secondIndex > 0) {
				WordtoSpan.setSpan(new RelativeSizeSpan(0.7f), secondIndex, secondIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mTvTimeLen.setText(WordtoSpan);
			mTvTimeLen.setMovementMethod(LinkMovementMethod.getInstance());
			mTvAmount.setText(mPracticeDetail.getQuestionSum());
			mLLViewHolder.setVisibility(View.VISIBLE);
			// correctrate is a fraction; e.g. 0.856 becomes 85.6 and is truncated to 85 for both
			// the label and the ring target.
			final float circleShow = mPracticeDetail.getCorrectrate() * 100;
			final int circleShowInt = (int) circleShow;
			mTvRbNum.setText(circleShowInt+"");

			// Steps the ring up by one every 15 ms until it reaches the target, e.g. about 1.3 s
			// for 85; locking on the activity makes threads started by repeated resumes run one
			// after another instead of sharing progress at the same time.
			new Thread() {
				public void run() {
					synchronized (PracticeDetailActivity.this) {
						// 设置进度默认为0
						progress = 0;
						// 每前进一格等待15毫秒
						if(circleShowInt <= 0) {
							mRoundProgressBar.setProgress(0);
						} else {
							while(progress < circleShowInt) {
								progress ++;
								mRoundProgressBar.setProgress(progress);
								try {
									Thread.sleep(15);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				};
			}.start();
		}
	}

	/**
	 * Animation counter written only inside the synchronized block of refreshView's thread.
	 */
	private int progress;

	private void initView() {
		mLLViewHolder = (LinearLayout) findViewById(R.id.view_holder);
		mLLViewHolder.setVisibility(View.INVISIBLE);
		mTvPeopleNum = (TextView) findViewById(R.id.tv_people_num);
		mTvTimeLen = (TextView) findViewById(R.id.tv_time_length);
		mTvAmount = (TextView) findViewById(R.id.tv_amount);
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.rp_progress);
		mTvRbNum = (TextView) findViewById(R.id.tv_rb_num);
		mBtnStart = (Button) findViewById(R.id.btn_start_question);
		mBtnStart.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start_question:
			if (mPracticeDetail == null) {
				Toast.makeText(PracticeDetailActivity.this, "练习数据为空", Toast.LENGTH_SHORT).show();
			} else {
				// Sends the pause broadcast action, logs the analytics event, then opens the
				// practice screen with the same Practice object.
				Intent intent = new Intent("com.sydanex.listening.new.pause");
				sendBroadcast(intent);
				MobclickAgent.onEvent(PracticeDetailActivity.this,
						"main_practice_answer_page");
				DoPracticeActivity.actionStartDoPracticeActivity(PracticeDetailActivity.this, mPractice);
			}
			break;
			// 进行收藏
		case R.id.custom_iv_right_holder:
			String collect = mPracticeDetail.getIsCollect();
			L.e(TAG, "  +++++++++++++++++++++++++++++  practice  collect = " + collect);
			if (TextUtils.equals("0", collect)) {
				addCollect();
			} else {
				deleteCollect();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 取消收藏向服务器发送请求
	 */
	private void deleteCollect() {
		// Uses the pid from the fetched detail, not the P_ID of the intent's Practice.
		String url = NetCommon.getPracticeCancleCollectionUrl(IELTSPreferences.getInstance().getmCurrUid(), mPracticeDetail.getPid());
		miniProgressDialog.show();
		mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				// Local state is set to "0" on success, so the title is redrawn with collection_1
				// whenever a name exists.
				mPracticeDetail.setIsCollect("0");
				if(name != null && TextUtils.equals(mPracticeDetail.getIsCollect(), "0")) {
					initActionBarMiddleTitle(PracticeDetailActivity.this,PracticeDetailActivity.this, name, R.drawable.actionbar_back, R.drawable.ic_n_title_collection_1);
				} else if (name != null) {
					initActionBarMiddleTitle(PracticeDetailActivity.this,PracticeDetailActivity.this, name, R.drawable.actionbar_back, R.drawable.ic_n_title_collection_2);
				} else {
					initActionBarMiddleTitle(PracticeDetailActivity.this, PracticeDetailActivity.this, "练习详情", R.drawable.actionbar_back, R.drawable.ic_n_title_collection_2);
				}
				Toast.makeText(PracticeDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(MsMessage msMessage) {
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(PracticeDetailActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {

			}

		});
	}

	/**
	 * 添加收藏向服务器发送请求和解析服务器返回的结果
	 */
	private void addCollect() {
		String url = NetCommon.getPracticeCollectionUrl(IELTSPreferences.getInstance().getmCurrUid(), mPracticeDetail.getPid());
		miniProgressDialog.show();
		mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}

				try {
					// The server's collectId is stored as isCollect, so a nonzero id routes the
					// next click to deleteCollect; if parsing throws, isCollect keeps its old
					// value and the success toast still shows.
					JSONObject jsonObject = new JSONObject((String) msMessage.getResult());
					int collectId = jsonObject.getInt("collectId");
					mPracticeDetail.setIsCollect(collectId + "");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (name != null && TextUtils.equals(mPracticeDetail.getIsCollect(), "0")) {
					initActionBarMiddleTitle(PracticeDetailActivity.this, PracticeDetailActivity.this, name, R.drawable.actionbar_back, R.drawable.ic_n_title_collection_1);
				} else if (name != null) {
					initActionBarMiddleTitle(PracticeDetailActivity.this, PracticeDetailActivity.this, name, R.drawable.actionbar_back, R.drawable.ic_n_title_collection_2);
				} else {
					initActionBarMiddleTitle(PracticeDetailActivity.this, PracticeDetailActivity.this, "练习详情", R.drawable.actionbar_back, R.drawable.ic_n_title_collection_2);
				}
				Toast.makeText(PracticeDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(MsMessage msMessage) {
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(PracticeDetailActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {

			}
		});
	}
}
