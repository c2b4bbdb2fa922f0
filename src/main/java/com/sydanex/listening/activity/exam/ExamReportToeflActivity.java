/*
 * Shows a mock listening exam report and lets the user review or share it. onCreate reads the exam
 * name, pid, exid and category from the launching Intent, binds views, shows a progress dialog and
 * requests the report for the current user. On success the parsed pack is kept in mExamReportPack
 * and setView fills three section bars, the total score, the correct rate and the duration.
 * setView also adds a share icon to the action bar. The on-screen button reopens the answered exam
 * from the local practice table, while the action-bar icon shares through Umeng. A successful
 * share posts a credits request.
 */
package com.sydanex.listening.activity.exam;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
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

/**
 * Serves as the click listener for both the in-layout button and the action bar, and as the Umeng
 * share listener so share results come back to onUmengSuccess and onUmengFail.
 */
public class ExamReportToeflActivity extends BaseCustomActionBarActivity implements View.OnClickListener, OnUmengListener {

    private static final String TAG = "ExamReportToeflActivity";

    /**
     * Intent extra keys read with getStringExtra in onCreate, so callers must put String values
     * under them; an absent key leaves the matching field null.
     */
    public static final String EXAM_NAME = "examName";
    public static final String EXAM_PID = "examPid";
    public static final String EXAM_EXID = "examExid";
    public static final String EXAM_CATGORY = "examCatgory";

    private LinearLayout mLLExamReportHolder;

    private ProgressBar mPbSection1;
    private ProgressBar mPbSection2;
    private ProgressBar mPbSection3;

    private TextView mTvSection1;
    private TextView mTvSection2;
    private TextView mTvSection3;

    private TextView mTvSection1Label;
    private TextView mTvSection2Label;
    private TextView mTvSection3Label;

    private TextView mTvTotalScore;
    private TextView mTvCorrect;
    private TextView mTvDuration;

    private Button mBtnShare;

    private CustomMiniProgressDialog miniProgressDialog;
    private CustomHttpUtils mCustomHttpUtils;

    private ExamReportPack mExamReportPack;

    private String mExamName;
    private String mExamPid;
    private String mExamExId;
    private String mExamCatogory;

    private int progress = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_report_toefl);

        // Only the name gets a fallback here; pid and exid go as they are into the report URL, the
        // share URL, the credits post and the local query.
        mExamName = getIntent().getStringExtra(EXAM_NAME);
        mExamPid = getIntent().getStringExtra(EXAM_PID);
        mExamExId = getIntent().getStringExtra(EXAM_EXID);
        mExamCatogory = getIntent().getStringExtra(EXAM_CATGORY);

        if (!TextUtils.isEmpty(mExamName)) {
            // The last argument is -1 here, so no right-hand icon is requested until a report has
            // loaded.
            super.initActionBarMiddleTitle(this, this, mExamName, R.drawable.actionbar_back, -1);
        } else {
            super.initActionBarMiddleTitle(this, this, "模考报告", R.drawable.actionbar_back, -1);
        }

        L.e(TAG, " ++++++++++++++++++++++++ mExamPid = " + mExamPid);
        L.e(TAG, " ++++++++++++++++++++++++ mExamExId = " + mExamExId);

        // Views are bound first because the report callbacks write into them. The dialog and HTTP
        // helper must exist before getExamReport, which uses both.
        initView();

        miniProgressDialog = new CustomMiniProgressDialog(this);
        mCustomHttpUtils = new CustomHttpUtils();

        miniProgressDialog.show();
        getExamReport();
    }

    /**
     * Binds every view the report fills and wires the button to onClick. The section labels are
     * overwritten only for category "1" or "2"; any other value, including null, keeps the
     * layout's own text.
     */
    private void initView() {
        mLLExamReportHolder = (LinearLayout) findViewById(R.id.ll_exam_report_holder);

        mPbSection1 = (ProgressBar) findViewById(R.id.pb_section1);
        mPbSection2 = (ProgressBar) findViewById(R.id.pb_section2);
        mPbSection3 = (ProgressBar) findViewById(R.id.pb_section3);

        mTvSection1 = (TextView) findViewById(R.id.tv_section1);
        mTvSection2 = (TextView) findViewById(R.id.tv_section2);
        mTvSection3 = (TextView) findViewById(R.id.tv_section3);

        mTvSection1Label = (TextView) findViewById(R.id.tv_s1_label);
        mTvSection2Label = (TextView) findViewById(R.id.tv_s2_label);
        mTvSection3Label = (TextView) findViewById(R.id.tv_s3_label);

        mTvTotalScore = (TextView) findViewById(R.id.tv_total_score);
        mTvCorrect = (TextView) findViewById(R.id.tv_correct);
        mTvDuration = (TextView) findViewById(R.id.tv_duration);

        mBtnShare = (Button) findViewById(R.id.btn_exam_share);
        mBtnShare.setOnClickListener(this);

        // TextUtils.equals accepts null, so a missing category extra falls through both branches
        // without throwing.
        if (TextUtils.equals(mExamCatogory, "1")) {
            mTvSection1Label.setText("C1");
            mTvSection2Label.setText("L1");
            mTvSection3Label.setText("L2");

        } else if (TextUtils.equals(mExamCatogory, "2")) {
            mTvSection1Label.setText("C2");
            mTvSection2Label.setText("L3");
            mTvSection3Label.setText("L4");
        }

    }

    /**
     * Builds the report URL from pid, the current uid and exid. Both result callbacks close the
     * progress dialog opened in onCreate before doing anything else.
     */
    private void getExamReport() {

        String url = NetCommon.getExamReportUrl(mExamPid, IELTSPreferences.getInstance().getmCurrUid(), mExamExId);

        L.e(TAG, " ++++++++++++++++++++++++ url = " + url);

        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " ++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                // The isShowing check keeps dismiss from being called on a dialog that is already
                // gone.
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                // Replaces any earlier pack. If parsing yields null, setView does nothing, so the
                // holder is not made visible by this class.
                mExamReportPack = JsonParser.parseExamReportPack(msMessage.getHttpData());

                setView();

            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                L.e(TAG, " ++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
                // Failure only shows the server's info text; nothing retries and mExamReportPack
                // keeps its previous value.
                Toast.makeText(ExamReportToeflActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });

    }

    /**
     * Turns the parsed pack into the on-screen report. It expects getResult() to be non-null and
     * every score, max, rate and duration to be a numeric string. The parse calls throw on null or
     * non-numeric text.
     */
    protected void setView() {

        if (mExamReportPack != null) {

            String c1 = mExamReportPack.getResult().getConversation1();
            String l1 = mExamReportPack.getResult().getLecture1();
            String l2 = mExamReportPack.getResult().getLecture2();
            String d = mExamReportPack.getResult().getDuration();
            String t1 = mExamReportPack.getResult().getTotalScore1();
            String t2 = mExamReportPack.getResult().getTotalScore2();
            String t3 = mExamReportPack.getResult().getTotalScore3();

            L.e(TAG, " +++++++++++++++++++++++++++++++++++  c1 = " + c1);
            L.e(TAG, " +++++++++++++++++++++++++++++++++++  l1 = " + l1);
            L.e(TAG, " +++++++++++++++++++++++++++++++++++  l2 = " + l2);
            L.e(TAG, " +++++++++++++++++++++++++++++++++++   d = " + d);
            L.e(TAG, " +++++++++++++++++++++++++++++++++++  t1 = " + t1);
            L.e(TAG, " +++++++++++++++++++++++++++++++++++  t2 = " + t2);
            L.e(TAG, " +++++++++++++++++++++++++++++++++++  t3 = " + t3);

            mLLExamReportHolder.setVisibility(View.VISIBLE);
            // The right-hand share icon is added only after a report has loaded. This call uses
            // the same fallback title as onCreate.
            super.initActionBarMiddleTitle(this, this, TextUtils.isEmpty(mExamName) ? "模考报告" : mExamName,
                    R.drawable.actionbar_back, R.drawable.ic_n_share);

            // These re-read the same values logged above as c1 and t1; the score and its section
            // max are paired by position: conversation1 with totalScore1, lecture1 with
            // totalScore2, lecture2 with totalScore3.
            String s1 = mExamReportPack.getResult().getConversation1();
            String ts1 = mExamReportPack.getResult().getTotalScore1();

            float s1Float = Float.parseFloat(s1);
            // The cast applies after the multiply, so one decimal place survives the scaling:
            // a score of 2.7 becomes 27. The same holds for the max and for the other two
            // sections.
            int show1 = (int) (s1Float * 10);
            float ts1Float = Float.parseFloat(ts1);
            // With a section max of 10.0 and a score of 2.7, the bar gets max 100 and progress 27.
            int max1 = (int) (ts1Float * 10);

            // A zero score still shows a sliver of progress against a fixed max
            if (show1 <= 0) {
                show1 = 1;
                // A score of 0 gives progress 1 against max 40, so the bar is 2.5% filled whatever
                // the section's real max is.
                mPbSection1.setMax(40);
            } else {
                mPbSection1.setMax(max1);
            }
            mPbSection1.setProgress(show1);
            // The label truncates rather than rounds: 2.7 is shown as "2分" while the bar still
            // uses 27.
            mTvSection1.setText((int) s1Float + "分");

            String s2 = mExamReportPack.getResult().getLecture1();
            String ts2 = mExamReportPack.getResult().getTotalScore2();

            float s2Float = Float.parseFloat(s2);
            int show2 = (int) (s2Float * 10);
            float ts2Float = Float.parseFloat(ts2);
            int max2 = (int) (ts2Float * 10);

            // Same scaling and zero-score rule as the first section, applied to the second bar.
            if (show2 <= 0) {
                show2 = 1;
                mPbSection2.setMax(40);
            } else {
                mPbSection2.setMax(max2);
            }
            mPbSection2.setProgress(show2);
            mTvSection2.setText((int) s2Float + "分");

            String s3 = mExamReportPack.getResult().getLecture2();
            String ts3 = mExamReportPack.getResult().getTotalScore3();

            float s3Float = Float.parseFloat(s3);
            int show3 = (int) (s3Float * 10);
            float ts3Float = Float.parseFloat(ts3);
            int max3 = (int) (ts3Float * 10);

            // Same rule again for the third bar.
            if (show3 <= 0) {
                show3 = 1;
                mPbSection3.setMax(40);
            } else {
                mPbSection3.setMax(max3);
            }
            mPbSection3.setProgress(show3);
            mTvSection3.setText((int) s3Float + "分");

            // The floats are summed before one truncation, so the total can exceed the sum of the
            // labels: three scores of 2.7 show "2分" each but a total of 8.
            int total = (int) (s1Float + s2Float + s3Float);

            int totalMax = (int) (ts1Float + ts2Float + ts3Float);

            mTvTotalScore.setText("" + total + "/" + totalMax);

            String cRateStr = mExamReportPack.getResult().getCorrectRate();
            float cRate = Float.parseFloat(cRateStr);
            // Treats the rate as a fraction and truncates to a whole percent: 0.856 becomes 85 and
            // is shown as "85%".
            int c = (int) (cRate * 100);

            mTvCorrect.setText("" + c + "%");

            String duration = mExamReportPack.getResult().getDuration();
            // The duration must be a whole number of seconds; Integer.parseInt rejects a decimal
            // string such as "12.5".
            int time = Integer.parseInt(duration);

            String result = secToTime(time);

            // indexOf returns -1 when a unit is absent, and the minute/second form has no hour
            // character. The "99:59:59" cap has no unit characters at all, so it gets no spans.
            int hour = result.indexOf("时");
            int minute = result.indexOf("分");
            int second = result.indexOf("秒");

            SpannableString WordtoSpan = new SpannableString(result);

            // Shrink the unit characters relative to the digits
            if (hour > 0) {
                // The checks use > 0 rather than >= 0; this does not skip a unit, because
                // secToTime always puts at least one digit before each unit character.
                WordtoSpan.setSpan(new RelativeSizeSpan(0.7f), hour, hour + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (minute > 0) {
                WordtoSpan.setSpan(new RelativeSizeSpan(0.7f), minute, minute + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (second > 0) {
                WordtoSpan
                        .setSpan(new RelativeSizeSpan(0.7f), second, second + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvDuration.setText(WordtoSpan);

        }
    }

    /**
     * Formats seconds as minutes and seconds, adding hours at 3600 seconds or more. Examples: 0 or
     * less gives "0分0秒"; 125 gives "2分5秒"; 3725 gives "1时2分5秒".
     */
    public String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "0分0秒";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = minute + "分" + second + "秒";
            } else {
                hour = minute / 60;
                // The cap applies once hour reaches 100, which is 360000 seconds or more, and
                // returns a colon form instead of the unit form.
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                // The seconds are what remains after whole hours and minutes: 3725 - 3600 - 120 =
                // 5.
                second = time - hour * 3600 - minute * 60;
                timeStr = hour + "时" + minute + "分" + second + "秒";
            }
        }
        return timeStr;
    }

    @Override
    public void onClick(View v) {
        // The in-layout button opens the answer review, while the right-hand action-bar holder
        // starts sharing.
        switch (v.getId()) {
            case R.id.btn_exam_share:

                MobclickAgent.onEvent(this, "main_mock_exam_toefl_result_look_back");

                L.e(TAG, " ++++++++++++++++++++++++  relook ++++++++++++++++++++++++ ");

                // Review needs at least one local practice row for this pid; with none, a dialog
                // explains that the local cache was deleted.
                String sql = "select * from practice where pid = ?";

                Cursor mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql,
                        new String[] { String.valueOf(mExamPid) });
                if ((mCursor != null) && (mCursor.moveToNext())) {
                    DoExamToeflLookActivity.actionStartLookExamActivity(this, mExamExId, mExamPid);
                } else {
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
                // The cursor is closed on both branches, after the row check has used it.
                if (mCursor != null) {
                    mCursor.close();
                }
                break;

            case R.id.custom_iv_right_holder:

                // mExamReportPack stays null until a report request succeeds, so a share tap
                // before then only shows a toast.
                if (mExamReportPack == null) {
                    Toast.makeText(this, "刷新模考报告", Toast.LENGTH_SHORT).show();
                    return;
                }

                String title = "漫听——专注精听的英语备考App";
                String contentInner = String.format("亲，快来查看我的听力模考详情:%s", mExamReportPack.getResult().getPaperName());
                // The body puts the current user's invite code on the first line and the paper
                // name on the second.
                String content = String.format("我的邀请码:%s\n%s", IELTSPreferences.getInstance().getInviteCode(
                        IELTSPreferences.getInstance().getmCurrUid()), contentInner);
                String image = mExamReportPack.getResult().getShareUrl();
                String toUrl = NetCommon.getExamShareToUrl(mExamExId, IELTSPreferences.getInstance().getmCurrUid(),
                        mExamPid);

                String bak = "";

                // Passing this as the listener makes a completed share call onUmengSuccess, which
                // posts the credits request.
                UmengManager.getInstance().shareByUmeng(this, title, content, image, R.drawable.ic_launcher, toUrl, bak,
                        this);

                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share SDK can complete the share flows it
        // launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUmengSuccess() {

        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   onUmengSuccess  ---- ");

        String url = NetCommon.getCreditsUrl();

        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   url = " + url);

        RequestParams params = new RequestParams();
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

    @Override
    public void onUmengFail() {

    }
}
