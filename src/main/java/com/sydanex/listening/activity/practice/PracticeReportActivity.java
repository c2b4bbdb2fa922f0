/*
 * Loads and shows the report for one practice attempt, identified by the pid, pname and exId
 * extras. onCreate finds the views, then sends a GET request; on success the parsed
 * PracticeReportPack is stored and setView fills in the counts and overall correct rate, switches
 * the title bar to the practice name with a share icon, and animates the round progress bar on a
 * background thread. The share icon starts a Umeng share, and a successful share posts a credits
 * request through the same CustomHttpUtils. The bottom button reopens the practice in review mode
 * with the same pid and exId.
 */
package com.sydanex.listening.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.umeng.OnUmengListener;
import com.custom.umeng.UmengManager;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.PracticeReportPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;

/**
 * 练习报告
 */
public class PracticeReportActivity extends BaseCustomActionBarActivity implements View.OnClickListener, OnUmengListener {
    private static final String TAG = "PracticeReportActivity";
    /**
     * Intent extra keys for the practice id, practice name and exercise id.
     */
    public static String PRACTICE_ID = "pid";
    public static String PRACTICE_NAME = "pname";
    public static String EXID = "exId";

    private CustomHttpUtils mNetUtil;
    private TextView mTvScenario, mTvSelect, mTvBlank, mTvPractice;
    private RoundProgressBar mRpPractice, mRpScenario, mRpSelect, mRpBlank;
    private TextView mTvPracticeNum, mTvSelectNum, mTvBlankNum;
    private Button mBtnShare;
    private LinearLayout mLLViewHolder;
    private String pId, pName, exId;

    /**
     * Stays null until the report request succeeds; setView returns early while it is null, and
     * the share branch of onClick reads its share URL.
     */
    private PracticeReportPack mPracticeReportPack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pratice_report);
        pId = getIntent().getStringExtra(PRACTICE_ID);
        pName = getIntent().getStringExtra(PRACTICE_NAME);
        exId = getIntent().getStringExtra(EXID);
        L.e(TAG, " +++++++++++++++  pId = " + pId);
        L.e(TAG, " +++++++++++++++  pName = " + pName);
        L.e(TAG, " +++++++++++++++  exId = " + exId);

        // Placeholder title "练习报告" ("practice report"); setView replaces it with the practice name
        // and adds the share icon once data has arrived.
        super.initActionBarMiddleTitle(this, this, "练习报告", R.drawable.actionbar_back, -1);
        initView();

        // This one instance is reused for the report GET and for the later credits POST in
        // onUmengSuccess.
        mNetUtil = new CustomHttpUtils();
        String url = NetCommon.getPracticeReportUrl(pId, IELTSPreferences.getInstance().getmCurrUid(), exId);
        mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                mPracticeReportPack = JsonParser.parsePracticeReportPack(msMessage.getHttpData());
                setView();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(PracticeReportActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    private void initView() {
        // The report container is made visible only in setView, after a non-null report has been
        // parsed.
        mLLViewHolder = (LinearLayout) findViewById(R.id.view_holder);
        mTvPracticeNum = (TextView) findViewById(R.id.tv_practice_num);
        mTvSelectNum = (TextView) findViewById(R.id.tv_select_practice);
        mTvBlankNum = (TextView) findViewById(R.id.tv_blank_practice);

        mRpPractice = (RoundProgressBar) findViewById(R.id.rp_progress_practice_probability);
        mRpScenario = (RoundProgressBar) findViewById(R.id.rp_progress_scenario_probability);
        mRpSelect = (RoundProgressBar) findViewById(R.id.rp_progress_select_probability);
        mRpBlank = (RoundProgressBar) findViewById(R.id.rp_progress_blank_probability);

        mTvPractice = (TextView) findViewById(R.id.tv_practice_probability);
        mTvScenario = (TextView) findViewById(R.id.tv_scenario_probability);
        mTvSelect = (TextView) findViewById(R.id.tv_select_probability);
        mTvBlank = (TextView) findViewById(R.id.tv_blank_probability);

        mBtnShare = (Button) findViewById(R.id.btn_share);
        // Only the bottom button is registered here; the title-bar clicks reach onClick because
        // this activity is passed as the listener to initActionBarMiddleTitle.
        mBtnShare.setOnClickListener(this);
    }

    private void setView() {
        if (mPracticeReportPack == null) {
            return;
        }
        mLLViewHolder.setVisibility(View.VISIBLE);
        super.initActionBarMiddleTitle(this, this, pName, R.drawable.actionbar_back, R.drawable.ic_n_share);
        mTvPracticeNum.setText(mPracticeReportPack.getResult().getQuestionCount());
        mTvSelectNum.setText(mPracticeReportPack.getResult().getSelectCount());
        mTvBlankNum.setText(mPracticeReportPack.getResult().getBlankCount());

        // The rate arrives as a fraction and is scaled to a percentage, then truncated: 0.876
        // becomes 87.6, then 87, and is shown as "87%".
        float mQRate = mPracticeReportPack.getResult().getqCorrectRate() * 100;
        int mQRateInt = (int) mQRate;
        String s = mQRateInt + "%";
        SpannableString WordtoSpanRate = new SpannableString(s);
        // Shrinks only the last character, the "%", to 30% of the text size.
        WordtoSpanRate.setSpan(new RelativeSizeSpan(0.3f), WordtoSpanRate.length() - 1, WordtoSpanRate.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPractice.setText(WordtoSpanRate);

        // 进度条动画，逐步增长到正确率
        new Thread() {
            public void run() {
                int mQRateInt = (int) mQRate;
                if (mQRateInt <= 0) {
                    mRpPractice.setProgress(0);
                } else {
                    for (int i = 1; i <= mQRateInt; i++) {
                        mRpPractice.setProgress(i);
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_iv_right_holder:
                // The share title is the app slogan; the content is the user's invite code on one
                // line, then the practice-detail invitation with the practice name.
                String title = "漫听——专注精听的英语备考App";
                String contentInner = String.format("亲，快来查看我的听力练习详情:%s", pName);
                String content = String.format("我的邀请码:%s\n%s", IELTSPreferences.getInstance().getInviteCode(
                        IELTSPreferences.getInstance().getmCurrUid()), contentInner);
                // The report's share URL is passed as the share image.
                String image = mPracticeReportPack.getResult().getShareUrl();
                String toUrl = NetCommon.getPracticeShareToUrl(exId, IELTSPreferences.getInstance().getmCurrUid(), pId);
                String bak = "";
                // Passing this activity as the listener makes a successful share call
                // onUmengSuccess.
                UmengManager.getInstance().shareByUmeng(this, title, content, image, R.drawable.ic_launcher,
                        toUrl, bak, this);
                break;
            case R.id.btn_share:
                // Opens DoPracticeActivity in review mode for the same practice and exercise.
                MobclickAgent.onEvent(this, "main_practice_result_look_back");
                DoPracticeActivity.actionStartLookPracticeActivity(this, pId, exId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share SDK can finish the share and report back.
        UMShareAPI.get(PracticeReportActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUmengSuccess() {
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   onUmengSuccess  ---- ");
        String url = NetCommon.getCreditsUrl();
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   url = " + url);
        RequestParams params = new RequestParams();
        // The credits request names the user, a "练习分享" ("practice share") description, a userType
        // of "5", and the practice and exercise ids.
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("modelDesc", "练习分享");
        params.addBodyParameter("userType", "5");
        params.addBodyParameter("pid", pId);
        params.addBodyParameter("exId", exId);

        // The server's answer to the credits request is only logged; success or failure changes
        // nothing on screen.
        mNetUtil.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- success ");
                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  msMessage = "
                        + msMessage.getHttpData());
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

    @Override
    public void onUmengFail() {

    }
}
