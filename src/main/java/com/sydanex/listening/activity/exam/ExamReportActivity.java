/*
 * Shows the result of one mock listening exam and lets the user share it or review their answers.
 * onCreate reads the exam name, paper pid and exam id from the Intent, shows a progress dialog and
 * calls getExamReport; its success callback parses the JSON into mExamReportPack and calls
 * setView, which fills four section bars, the total and the correct rate. mExamReportPack is the
 * shared state: setView and the share branch of onClick both require it to be non-null. A
 * successful share calls back into onUmengSuccess, which posts a credits request, and
 * onActivityResult forwards results to UMShareAPI.
 */
package com.sydanex.listening.activity.exam;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.umeng.OnUmengListener;
import com.custom.umeng.UmengManager;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ExamReportPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.drasato.ielts.dialog.CustomAlertDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

public class ExamReportActivity extends BaseCustomActionBarActivity implements View.OnClickListener, OnUmengListener {

	private static final String TAG = "ExamReportActivity";

	/**
	 * Intent extra keys; a missing name only changes the title, while pid and exid go straight
	 * into URLs and the local query.
	 */
	public static final String EXAM_NAME = "examName";
	public static final String EXAM_PID = "examPid";
	public static final String EXAM_EXID = "examExid";

	private LinearLayout mLLExamReportHolder;
	private ProgressBar mPbSection1;
	private ProgressBar mPbSection2;
	private ProgressBar mPbSection3;
	private ProgressBar mPbSection4;
	private TextView mTvSection1;
	private TextView mTvSection2;
	private TextView mTvSection3;
	private TextView mTvSection4;
	private TextView mTvTotalScore;
	private TextView mTvCorrect;
	private Button mBtnShare;

	private CustomMiniProgressDialog miniProgressDialog;
	private CustomHttpUtils mCustomHttpUtils;
	private int progress = -1;
	private String mExamName;
	private String mExamPid;
	private String mExamExId;
	/**
	 * Null until the report request succeeds and parses, and stays null after a failure.
	 */
	private ExamReportPack mExamReportPack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_report);
		mExamName = getIntent().getStringExtra(EXAM_NAME);
		mExamPid = getIntent().getStringExtra(EXAM_PID);
		mExamExId = getIntent().getStringExtra(EXAM_EXID);
		// The right icon argument is -1 here; setView re-inits the bar with the share icon only
		// once a report arrives.
		if (!TextUtils.isEmpty(mExamName)) {
			super.initActionBarMiddleTitle(this, this, mExamName, R.drawable.actionbar_back, -1);
		} else {
			super.initActionBarMiddleTitle(this, this, "模考报告", R.drawable.actionbar_back, -1);
		}
		
		L.e(TAG, " ++++++++++++++++++++++++ mExamPid = " + mExamPid);
		L.e(TAG, " ++++++++++++++++++++++++ mExamExId = " + mExamExId);
		initView();

		// ProgressDialog
		miniProgressDialog = new CustomMiniProgressDialog(this);
		// The dialog and HTTP helper must exist before getExamReport runs, since its callbacks
		// dismiss the dialog; onUmengSuccess reuses the same helper.
		mCustomHttpUtils = new CustomHttpUtils();
		miniProgressDialog.show();
		getExamReport();
	}

	private void initView() {
		mLLExamReportHolder = (LinearLayout) findViewById(R.id.ll_exam_report_holder);
		mPbSection1 = (ProgressBar) findViewById(R.id.pb_section1);
		mPbSection2 = (ProgressBar) findViewById(R.id.pb_section2);
		mPbSection3 = (ProgressBar) findViewById(R.id.pb_section3);
		mPbSection4 = (ProgressBar) findViewById(R.id.pb_section4);
		mTvSection1 = (TextView) findViewById(R.id.tv_section1);
		mTvSection2 = (TextView) findViewById(R.id.tv_section2);
		mTvSection3 = (TextView) findViewById(R.id.tv_section3);
		mTvSection4 = (TextView) findViewById(R.id.tv_section4);
		mTvTotalScore = (TextView) findViewById(R.id.tv_total_score);
		mTvCorrect = (TextView) findViewById(R.id.tv_correct);
		mBtnShare = (Button) findViewById(R.id.btn_exam_share);
		mBtnShare.setOnClickListener(this);
	}

	private void getExamReport() {
		// The URL combines the paper pid, the current user id from preferences and the exam id.
		String url = NetCommon.getExamReportUrl(mExamPid, IELTSPreferences.getInstance().getmCurrUid(), mExamExId);
		L.e(TAG, " ++++++++++++++++++++++++ url = " + url);
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " ++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
				// Both callbacks dismiss the dialog, guarded by isShowing, so it closes whether
				// the request succeeds or fails.
				if (miniProgressDialog.isShowing())
					miniProgressDialog.dismiss();
				// If parsing returns null, setView does nothing and the report holder keeps its
				// layout visibility.
				mExamReportPack = JsonParser.parseExamReportPack(msMessage.getHttpData());
				setView();
			}

			@Override
			public void onFail(MsMessage msMessage) {
				if (miniProgressDialog.isShowing())
					miniProgressDialog.dismiss();
				L.e(TAG, " ++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
				// The server's message is shown as is; mExamReportPack stays null, so a later
				// share tap shows the refresh toast.
				Toast.makeText(ExamReportActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {
			}
		});
	}

	/**
	 * All four section strings and the correct rate must parse as floats, otherwise
	 * Float.parseFloat throws.
	 */
	protected void setView() {
		if (mExamReportPack != null) {

			mLLExamReportHolder.setVisibility(View.VISIBLE);
			// Adding the share icon here means the share entry appears only after data has loaded.
			super.initActionBarMiddleTitle(this, this, !TextUtils.isEmpty(mExamName) ? mExamName : "模考报告", R.drawable.actionbar_back, R.drawable.ic_n_share);

			// section1
			String section1 = mExamReportPack.getResult().getSection1();
			float section1Int = Float.parseFloat(section1);
			// The cast applies after the multiply, so one decimal place survives: 7.5 gives 75.
			// A score of 0 or less is raised to 1, so the bar never shows as empty.
			int section1Show = (int) (section1Int * 10);
			if (section1Show <= 0)
				section1Show = 1;
			mPbSection1.setProgress(section1Show);
			// The label truncates toward zero: a score of 7.5 shows "7分" while its bar is set to
			// 75.
			mTvSection1.setText((int) section1Int + "分");

			// section2
			String section2 = mExamReportPack.getResult().getSection2();
			float section2Int = Float.parseFloat(section2);
			int section2Show = (int) (section2Int * 10);
			if (section2Show <= 0)
				section2Show = 1;
			mPbSection2.setProgress(section2Show);
			mTvSection2.setText((int) section2Int + "分");

			// section3
			String section3 = mExamReportPack.getResult().getSection3();
			float section3Int = Float.parseFloat(section3);
			int section3Show = (int) (section3Int * 10);
			if (section3Show <= 0)
				section3Show = 1;
			mPbSection3.setProgress(section3Show);
			mTvSection3.setText((int) section3Int + "分");

			// section4
			String section4 = mExamReportPack.getResult().getSection4();
			float section4Int = Float.parseFloat(section4);
			int section4Show = (int) (section4Int * 10);
			if (section4Show <= 0)
				section4Show = 1;
			mPbSection4.setProgress(section4Show);
			mTvSection4.setText((int) section4Int + "分");

			// score
			int allSection = (int) (section1Int + section2Int + section3Int + section4Int);
			mTvTotalScore.setText(allSection + "/40");

			// correct rate
			String cRate = mExamReportPack.getResult().getCorrectRate();
			// The correct rate arrives as a fraction, so "0.85" becomes 85 and is shown as "85%".
			int cRateInt = (int) (Float.parseFloat(cRate) * 100);
			mTvCorrect.setText(cRateInt + "%");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The right action-bar icon shares the report; without a loaded report it only toasts and
		// returns.
		case R.id.custom_iv_right_holder:
			if(mExamReportPack == null){
				Toast.makeText(this, "刷新模考报告", Toast.LENGTH_SHORT).show();
				return;
			}
			String title = "漫听——专注精听的英语备考App";
			String contentInner = String.format("亲，快来查看我的听力模考详情:%s", mExamReportPack.getResult().getPaperName());
			// The text starts with the current user's invite code, followed by a line naming the
			// paper.
			String content = String.format("我的邀请码:%s\n%s", IELTSPreferences.getInstance().getInviteCode(IELTSPreferences.getInstance().getmCurrUid()), contentInner);
			String image = mExamReportPack.getResult().getShareUrl();
			// The shared link is built from the exam id, user id and pid; the image is the
			// report's share URL.
			String toUrl = NetCommon.getExamShareToUrl(mExamExId, IELTSPreferences.getInstance().getmCurrUid(), mExamPid);
			String bak = "";
			// Passing this as the listener routes the share result to onUmengSuccess or
			// onUmengFail.
			UmengManager.getInstance().shareByUmeng(this, title, content, image, R.drawable.ic_launcher, toUrl, bak, this);
			break;
		// This button opens answer review rather than sharing, as the log and analytics event
		// show.
		case R.id.btn_exam_share:
			L.e(TAG, " ++++++++++++++++++++++++  relook ++++++++++++++++++++++++ ");
			MobclickAgent.onEvent(this, "main_mock_exam_ielts_result_look_back");
			// Review reads the locally cached paper, so one practice row with this pid is enough
			// to open it.
			String sql = "select * from practice where pid = ?";
			CustomDatabaseManager dbManager = CustomDatabaseManager.getInstance();
			Cursor mCursor = dbManager.execRawQuery(sql, new String[] { String.valueOf(mExamPid) });
			// A null cursor or no matching row falls through to the dialog saying the local cache
			// was deleted.
			if (mCursor != null && mCursor.moveToNext()) {
				DoExamActivity.actionStartLookExamActivity(this, mExamExId, mExamPid);
			}else{
				final CustomAlertDialog mPdConfirmDialog = new CustomAlertDialog(this);
				mPdConfirmDialog.setMessage("本地缓存已经被删除,\n无法回看答题。");
				mPdConfirmDialog.setPdPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPdConfirmDialog.dismiss();
					}
				});
				mPdConfirmDialog.show();
			}
			// The cursor is closed after either branch, once the check no longer needs it.
			if (mCursor != null)
				mCursor.close();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the share SDK receive results from the apps it launched.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onUmengSuccess() {
		L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   onUmengSuccess  ---- ");
		String url = NetCommon.getCreditsUrl();
		L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   url = " + url);
		RequestParams params = new RequestParams();
		// The credits request sends uid, a fixed description, userType "6", pid and exId; both
		// outcomes are only logged.
		params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
		params.addBodyParameter("modelDesc", "模考分享");
		params.addBodyParameter("userType", "6");
		params.addBodyParameter("pid", mExamPid);
		params.addBodyParameter("exId", mExamExId);
		mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- success ");
			}

			@Override
			public void onFail(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- fail ");
			}

			@Override
			public void onEnd() {
			}
		});
	}

	/**
	 * A failed share does nothing, so no credits request is made.
	 */
	@Override
	public void onUmengFail() {
	}

}
