/*
 * Shows another user's homepage: header stats and images, plus a horizontal bar chart for
 * listening, practice or exam data. onCreate reads uid and name, initView binds views and
 * listeners, and doRequest loads the page through the base class. On success the response is
 * parsed into a HomePagePack, cached raw under its URL, and handed to setView. The listening chart
 * comes from that pack. The practice and exam tabs and the period popup call getHomepageLine
 * instead, and setBottomView turns its result into a new chart adapter. The fields type, pushType
 * and mLineType carry the chosen period and tab between clicks, requests and captions.
 */
package com.sydanex.listening.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.activity.main.fragment.BarDataPopupWindow;
import com.sydanex.listening.activity.my.bar.BarDataModel;
import com.sydanex.listening.activity.my.bar.HorizontalListBarViewAdapter;
import com.sydanex.listening.activity.my.bar.HorizontalListView;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.HomePagePack;
import com.sydanex.listening.gson.common.HomepageLinePack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundImageView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the tab labels, the period holder, the popup's day, week and month
 * items and the action bar's right holder all route to the single onClick below.
 */
public class HomePageNewActivity extends BaseNetCustomActionBarActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by actionStartHomePageNewActivity and read back in onCreate; a
     * caller building its own Intent must use these same keys.
     */
    public static final String HOME_UID = "home_uid";
    public static final String HOME_NAME = "home_name";
    private static final String TAG = "HomePageNewActivity";

    private ImageView mIvCover;
    private RoundImageView mRivHead;
    private TextView mTvNickName;
    private TextView mTvRanking;
    private TextView mTvCredits;
    private LinearLayout mLLCreditsHolder;
    private TextView mTvTopTime;
    private TextView mTvTopCumulative;
    private TextView mTopContinuous;
    private TextView mTvTopTotal;
    private ScrollView mSvHomepage;

    /**
     * Horizontal bar chart shared by all three tabs; its adapter and its click and scroll
     * listeners are replaced each time the listening or line data is rebuilt.
     */
    private HorizontalListView mHlvBarView;
    private TextView mTvBarListen;
    private TextView mTvBarPractice;
    private TextView mTvBarExam;
    /**
     * Underline indicators for the three tabs; every code path that changes tabs leaves exactly
     * one of them VISIBLE, matching the label that is setSelected(true).
     */
    private ImageView mIvBarListenLine;
    private ImageView mIvBarPracticeLine;
    private ImageView mIvBarExamLine;
    /**
     * Captions for the selected bar; the listening chart shows only the top one, while the
     * practice and exam chart uses the bottom one for the correct count.
     */
    private TextView mTvBarInfoTop;
    private TextView mTvBarInfoBottom;
    /**
     * Holder for the period choice; it is GONE on the listening tab and made VISIBLE by the
     * practice and exam tabs, and clicking it toggles mBarDataPopupWindow.
     */
    private LinearLayout mLLBarDataTypeHolder;

    private TextView mTvBarDataTypeStr;
    private ImageView mIvBarDataTypeImg;
    /**
     * Caption naming the period of the leftmost visible bar, rewritten by the adapter's
     * date-change callback.
     */
    private TextView mTvBarTime;

    /**
     * 下拉类型
     */
    private Spinner mSpinnerDataType;

    /**
     * Adapter currently set on mHlvBarView. setListenBarView and setBottomView rebuild it, and the
     * scroll and click listeners reach it through this field, so they act on the latest adapter.
     */
    private HorizontalListBarViewAdapter mHorizontalListBarViewAdapter;

    /**
     * One progress dialog serves both the page request and the line requests; callers show it
     * before a request, and each result path dismisses it only when it is showing.
     */
    private CustomMiniProgressDialog miniProgressDialog;

    /**
     * 访问地址
     */
    private String url = null;

    private String name;

    /**
     * Last parsed page response. It is null until the first successful doRequest, and the
     * listening tab can only redraw once it is set.
     */
    private HomePagePack mHomePagePack;
    /**
     * Last parsed practice or exam line response, read by setBottomView and later by its click and
     * date listeners.
     */
    private HomepageLinePack mHomepageLinePack;

    /**
     * Image options shared by the cover and head loads, built once in initView with the default
     * error drawable.
     */
    private DisplayImageOptions options;

    /**
     * Used only for the line POST requests; the page request goes through the base class's
     * requestServer.
     */
    private CustomHttpUtils mCustomHttpUtils;

    /**
     * Owner of the page being shown; used to build the page URL and sent as the uid body parameter
     * of every line request.
     */
    private String uid;

    /**
     * Starts this screen with the uid to load and the name for the title; both are put on the
     * Intent unchanged under HOME_UID and HOME_NAME.
     */
    public static void actionStartHomePageNewActivity(Context mContext, String uid, String name) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, HomePageNewActivity.class);
        mIntent.putExtra(HOME_UID, uid);
        mIntent.putExtra(HOME_NAME, name);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before initView and doRequest, because doRequest builds the URL
        // from uid.
        uid = getIntent().getStringExtra(HOME_UID);
        name = getIntent().getStringExtra(HOME_NAME);
        // An empty or missing name falls back to the anonymous-user title.
        if (!TextUtils.isEmpty(name)) {
            super.initActionBarMiddleTitleRightTxt(this, null, name + "的主页",
                    R.drawable.actionbar_back, "");
        } else {
            super.initActionBarMiddleTitleRightTxt(this, null, "匿名用户的主页",
                    R.drawable.actionbar_back, "");
        }
        // The layout must be set before initView, which looks up every view by id.
        setContentView(R.layout.activity_home_page_new);
        initView();
        // The first page load starts immediately; pull-to-refresh repeats it later through the
        // same method.
        doRequest();
    }

    public void initView() {
        uid = uid;
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(
                R.drawable.ic_error_default, true, true);
        // The dialog and the HTTP helper are created before the refresh handler and spinner
        // listener below, since both call into them.
        miniProgressDialog = new CustomMiniProgressDialog(this);
        mCustomHttpUtils = new CustomHttpUtils();

        // Handler for the pull-to-refresh frame registered by initUltraRefresh just below.
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload starts 1000 ms after the refresh begins, unless the screen is closing
                // by then (its progress dialog would have no window).
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            doRequest();
                        }
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Delegates to the library's default test, so a pull starts a refresh only when
                // the content view can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        initUltraRefresh(R.id.top_refrsh, mPtrDefaultHandler, this);

        mIvCover = (ImageView) findViewById(R.id.iv_m_home_cover);
        mRivHead = (RoundImageView) findViewById(R.id.iv_m_home_head);
        mTvNickName = (TextView) findViewById(R.id.tv_m_home_name);
        mTvRanking = (TextView) findViewById(R.id.tv_home_top_ranking);
        mTvCredits = (TextView) findViewById(R.id.tv_home_top_credits);
        mLLCreditsHolder = (LinearLayout) findViewById(R.id.ll_home_top_credits_holder);
        mLLCreditsHolder.setOnClickListener(this);
        mTvTopTime = (TextView) findViewById(R.id.tv_home_top_time);
        mTvTopCumulative = (TextView) findViewById(R.id.tv_home_top_cumulative);
        mTopContinuous = (TextView) findViewById(R.id.tv_home_top_continuous);
        mTvTopTotal = (TextView) findViewById(R.id.tv_home_top_practice_total);
        mSvHomepage = (ScrollView) findViewById(R.id.sv_home_page);

        mHlvBarView = (HorizontalListView) findViewById(R.id.hlv_bar_show);

        // While a finger is on the bar list, the pull-to-refresh frame and the outer scroll view
        // are both told not to intercept. Horizontal drags then scroll the bars instead of
        // refreshing or scrolling the page, and ACTION_UP hands interception back.
        mHlvBarView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ptrFrame.requestDisallowInterceptTouchEvent(false);
                    mSvHomepage.requestDisallowInterceptTouchEvent(false);
                } else {
                    ptrFrame.requestDisallowInterceptTouchEvent(true);
                    mSvHomepage.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so the list itself still receives
                // and handles the touch.
                return false;
            }
        });

        mTvBarListen = (TextView) findViewById(R.id.tv_bar_listen);
        mTvBarPractice = (TextView) findViewById(R.id.tv_bar_practice);
        mTvBarExam = (TextView) findViewById(R.id.tv_bar_exam);

        // All three tab labels share onClick, which switches on their ids.
        mTvBarListen.setOnClickListener(this);
        mTvBarPractice.setOnClickListener(this);
        mTvBarExam.setOnClickListener(this);

        mIvBarListenLine = (ImageView) findViewById(R.id.iv_bar_listen_line);
        mIvBarPracticeLine = (ImageView) findViewById(R.id.iv_bar_practice_line);
        mIvBarExamLine = (ImageView) findViewById(R.id.iv_bar_exam_line);
        // The listening tab is the initial one, so only its underline starts visible.
        mIvBarListenLine.setVisibility(View.VISIBLE);
        mIvBarPracticeLine.setVisibility(View.INVISIBLE);
        mIvBarExamLine.setVisibility(View.INVISIBLE);

        mTvBarInfoTop = (TextView) findViewById(R.id.tv_bar_info_top);
        mTvBarInfoBottom = (TextView) findViewById(R.id.tv_bar_info_down);
        mLLBarDataTypeHolder = (LinearLayout) findViewById(R.id.ll_bar_data_type_holder);
        mTvBarDataTypeStr = (TextView) findViewById(R.id.tv_bar_data_type_str);
        mIvBarDataTypeImg = (ImageView) findViewById(R.id.iv_bar_data_type_img);
        mLLBarDataTypeHolder.setOnClickListener(this);
        // Hidden until the practice or exam tab is chosen, since the listening chart has no period
        // choice.
        mLLBarDataTypeHolder.setVisibility(View.GONE);

        mTvBarTime = (TextView) findViewById(R.id.tv_bar_time);

        mSpinnerDataType = (Spinner) findViewById(R.id.s_bar_data_type);
        // Spinner positions 0, 1 and 2 map to TYPE_DAY, TYPE_WEEK and TYPE_MONTH in the listener
        // below; keep this list in the same order.
        List<String> dataList = new ArrayList<>();
        dataList.add("每日");
        dataList.add("每周");
        dataList.add("每月");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_txt, dataList);
        mSpinnerDataType.setAdapter(adapter);
        mSpinnerDataType.setSelection(0, true);
        // The spinner stays GONE; the visible period choice goes through mLLBarDataTypeHolder and
        // its popup.
        mSpinnerDataType.setVisibility(View.GONE);
        mSpinnerDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                L.e(TAG, " ++++++++++++++++  mSDataType ---> " + " position = " + position);
                // Each branch sets type before the request, because getHomepageLine sends the
                // current value of type and records it as mLineType on success.
                if (position == 0) {
                    type = TYPE_DAY;
                    miniProgressDialog.show();
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
                } else if (position == 1) {
                    type = TYPE_WEEK;
                    miniProgressDialog.show();
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_WEEK);
                } else if (position == 2) {
                    type = TYPE_MONTH;
                    miniProgressDialog.show();
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_MONTH);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void doRequest(Object... needParams) {
        // The dialog is only shown when not already up, so a refresh started while it is visible
        // does not show it twice.
        if (!miniProgressDialog.isShowing()) {
            miniProgressDialog.show();
        }
        // The URL is kept in the field because onRequestSuccess uses it as the cache key for the
        // raw response.
        url = NetCommon.getHomePageUrl(uid);
        // requestServer comes from the base class; its result arrives in onRequestSuccess or
        // onRequestFail.
        requestServer(url, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
        // Parsing runs before caching so mHomePagePack is ready for setView. The raw response
        // text, not the parsed object, is what gets cached.
        mHomePagePack = JsonParser.parseHomePagePack(msMessage.getHttpData());
        // The cache write is skipped when url is empty, since there would be no key to store it
        // under.
        if (!TextUtils.isEmpty(url)) {
            IELTSPreferences.getInstance().setmUrlConfig(url, msMessage.getHttpData());
        }

        setView();
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
        // On failure the data already on screen is left as it is; only the response's info text is
        // toasted.
        Toast.makeText(HomePageNewActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the header and resets the chart to the listening tab. It does nothing when parsing
     * produced null, and it assumes getResult() is non-null.
     */
    private void setView() {
        if (mHomePagePack != null) {
            // coverPath
            String coverPath = mHomePagePack.getResult().getBgImage();
            // Empty image paths are skipped, so the view keeps whatever it already shows.
            if (!TextUtils.isEmpty(coverPath)) {
                UilCacheManager.getInstance().getUilImageLoader()
                        .displayImage(coverPath, mIvCover, options);
            }
            // headPath
            String headPath = mHomePagePack.getResult().getHeadImg();
            if (!TextUtils.isEmpty(headPath)) {
                UilCacheManager.getInstance().getUilImageLoader()
                        .displayImage(headPath, mRivHead, options);
            }
            // nickName
            String nickName = mHomePagePack.getResult().getNickName();
            if (!TextUtils.isEmpty(nickName)) {
                mTvNickName.setText(nickName);
            }
            // ranking
            String ranking = mHomePagePack.getResult().getRanking();
            // Wrapping adds a prefix and a suffix, and the spans shrink and recolour only the
            // first and last characters, leaving the number full size. For a ranking of 12 the
            // text is 第 12 名, of length 6, so the spans cover [0,1) and [5,6).
            ranking = "第 " + ranking + " 名";
            SpannableString WordtoSpanRanking = new SpannableString(ranking);
            WordtoSpanRanking.setSpan(new RelativeSizeSpan(0.5f), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpanRanking.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.title_color_3)), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            WordtoSpanRanking.setSpan(new RelativeSizeSpan(0.5f), ranking.length() - 1, ranking
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpanRanking.setSpan(new ForegroundColorSpan(
                    getResources().getColor(R.color.title_color_3)), ranking.length() - 1, ranking
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvRanking.setText(WordtoSpanRanking);

            // credits
            String credits = mHomePagePack.getResult().getIntegral_2();
            // The suffix is a space plus two characters, and only the last two are shrunk and
            // recoloured. For 350 the text has length 6 and the span covers [4,6). A null value
            // would show as the text null, by string concatenation.
            credits += " 学分";
            SpannableString WordtoSpanCredits = new SpannableString(credits);
            WordtoSpanCredits.setSpan(new RelativeSizeSpan(0.5f), credits.length() - 2, credits
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpanCredits.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.title_color_3)),
                    credits.length() - 2, credits.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvCredits.setText(WordtoSpanCredits);
            // sTotalLength
            String time = mHomePagePack.getResult().getsTotalLength();
            // Here the two-character unit is only shrunk, not recoloured; 45 becomes a
            // four-character text with the span [2,4).
            time += "分钟";
            SpannableString WordtoSpanTime = new SpannableString(time);
            WordtoSpanTime.setSpan(new RelativeSizeSpan(0.5f), time.length() - 2, time.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTopTime.setText(WordtoSpanTime);
            // cumulativeDay
            String day = mHomePagePack.getResult().getCumulativeDay();
            // The one-character unit is the last character, so the span is [length-1, length); the
            // continuous-day line below works the same way.
            day += "天";
            SpannableString WordtoSpanDay = new SpannableString(day);
            WordtoSpanDay.setSpan(new RelativeSizeSpan(0.5f), day.length() - 1, day.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTopCumulative.setText(WordtoSpanDay);

            // continuousDay
            String continuDay = mHomePagePack.getResult().getContinuousDay();
            continuDay += "天";
            SpannableString WordtoSpancontinuDay = new SpannableString(continuDay);
            WordtoSpancontinuDay.setSpan(new RelativeSizeSpan(0.5f), continuDay.length() - 1,
                    continuDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTopContinuous.setText(WordtoSpancontinuDay);

            // UserExamCount
            String userCount = mHomePagePack.getResult().getUserExamCount();
            // The unit has two characters, so for 30 the text has length 4 and the shrunk span is
            // [2,4).
            userCount += "道题";
            SpannableString WordtoSpanUserCount = new SpannableString(userCount);
            WordtoSpanUserCount.setSpan(new RelativeSizeSpan(0.5f), userCount.length() - 2,
                    userCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTopTotal.setText(WordtoSpanUserCount);

            // listenBarView
            mLLBarDataTypeHolder.setVisibility(View.GONE);
            mIvBarListenLine.setVisibility(View.VISIBLE);
            mIvBarPracticeLine.setVisibility(View.INVISIBLE);
            mIvBarExamLine.setVisibility(View.INVISIBLE);

            mTvBarListen.setSelected(true);
            mTvBarPractice.setSelected(false);
            mTvBarExam.setSelected(false);

            // The listening chart is built from the page response's report list.
            setListenBarView(mHomePagePack.getResult().getPhpListeningReport1());

        }

    }

    /**
     * Builds the listening chart with one bar per report; each bar's height is its times parsed as
     * an integer, and the largest value is passed to the adapter as the scale. Every times must be
     * a decimal integer string, or parseInt throws and nothing after it runs.
     */
    private void setListenBarView(final List<HomePagePack.Result.PhpListeningReport1> phpListeningReport1) {
        // A null list is treated as a network error: a toast is shown and the chart is left as it
        // is.
        if (phpListeningReport1 == null) {
            Toast.makeText(HomePageNewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            // Starts below any non-negative value so the first bar sets it; times of 10, 35 and 20
            // leave it at 35, and an empty list leaves it at -1.
            int bigestData = -1;
            List<BarDataModel> mBarDataModelList = new ArrayList<>();
            // 日期 和 精听时长
            for (HomePagePack.Result.PhpListeningReport1 mCurrReport : phpListeningReport1) {
                String date = mCurrReport.getDate();
                String times = mCurrReport.getTimes();
                int timeInt = Integer.parseInt(times);
                if (timeInt > bigestData) {
                    bigestData = timeInt;
                }
                // The second argument is the unit, and the last argument fills the second value
                // with 0, since listening bars have no second value.
                BarDataModel mBarDataModel = new BarDataModel(date, "日", timeInt, 0);
                mBarDataModelList.add(mBarDataModel);

            }
            mHlvBarView.setVisibility(View.VISIBLE);
            mHorizontalListBarViewAdapter = null;
            // DESP_TYPE_ONE selects the single-value presentation, and the period here is always
            // daily.
            mHorizontalListBarViewAdapter = new HorizontalListBarViewAdapter(this,
                    mBarDataModelList, bigestData, HorizontalListBarViewAdapter.DESP_TYPE_ONE,
                    HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);

            // With at least one bar, the first one is preselected and its caption is shown at the
            // left edge.
            if (mBarDataModelList != null && mBarDataModelList.size() >= 1) {
                String times = phpListeningReport1.get(0).getTimes();
                int timesInt = Integer.parseInt(times);
                // The first four characters are the label, so the colour span starts at 4 and
                // covers the number and unit; 35 gives 精听时长35分钟 of length 8 and a span of [4,8).
                String upInfo = "精听时长" + timesInt + "分钟";
                SpannableString WordtoSpan = new SpannableString(upInfo);
                WordtoSpan.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.circle_progress_yellow)), 4, upInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvBarInfoTop.setText(WordtoSpan);
                mTvBarInfoTop.setVisibility(View.VISIBLE);
                mTvBarInfoBottom.setVisibility(View.INVISIBLE);
                mHorizontalListBarViewAdapter.setmSelectPosition(0);

                mTvBarInfoTop.setGravity(Gravity.LEFT);
                mTvBarInfoTop.setPadding(0, 0, 0, 0);

            }

            // Scrolling hides the captions and clears the selection, because once the list moves
            // the caption no longer sits over its bar.
            mHlvBarView.setOnScrolListener(new HorizontalListView.OnScrolListener() {

                @Override
                public void onScroll() {
                    L.e(TAG, " ++++++++++++++++++++++++++++   onScroll -------------------------------------");
                    mTvBarInfoTop.setVisibility(View.INVISIBLE);
                    mTvBarInfoBottom.setVisibility(View.INVISIBLE);
                    // The adapter is only redrawn when a bar was selected, so scrolling with no
                    // selection does not refresh it.
                    if (mHorizontalListBarViewAdapter.getmSelectPosition() != -1) {
                        mHorizontalListBarViewAdapter.setSPositon(-1);
                        mHorizontalListBarViewAdapter.notifyDataSetChanged();
                    }
                }
            });
            mHlvBarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position indexes the report list directly, so list positions
                    // must line up with the order in which the bars were built.
                    String times = phpListeningReport1.get(position).getTimes();
                    int timesInt = Integer.parseInt(times);
                    String upInfo = "精听时长" + timesInt + "分钟";
                    SpannableString WordtoSpan = new SpannableString(upInfo);
                    WordtoSpan.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.circle_progress_yellow)), 4, upInfo.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvBarInfoTop.setText(WordtoSpan);
                    mTvBarInfoTop.setVisibility(View.VISIBLE);
                    mTvBarInfoBottom.setVisibility(View.INVISIBLE);
                    mHorizontalListBarViewAdapter.setmSelectPosition(position);

                    // The caption's left padding depends on where the clicked bar sits among the
                    // visible ones.
                    int first = mHlvBarView.getLeftIndex();
                    int last = mHlvBarView.getRightIndex();

                    L.e(TAG, " +++++++++++++++++++++++++++++  position = " + position);
                    L.e(TAG, " +++++++++++++++++++++++++++++  first = " + first);
                    L.e(TAG, " +++++++++++++++++++++++++++++  last = " + last);
                    // The leftmost visible bar keeps the caption at the left edge.
                    if (position == first) {
                        mTvBarInfoTop.setGravity(Gravity.LEFT);
                        mTvBarInfoTop.setPadding(0, 0, 0, 0);
                    } else if (position == last) {
                        mTvBarInfoTop.setGravity(Gravity.LEFT);
                        // For the rightmost visible bar the caption starts bar_last_width in from
                        // the list's right edge, which keeps it inside the view.
                        int paddingLeft = mHlvBarView.getMeasuredWidth()
                                - (int) getResources().getDimension(R.dimen.bar_last_width);
                        mTvBarInfoTop.setPadding(paddingLeft, 0, 0, 0);
                    } else {
                        mTvBarInfoTop.setGravity(Gravity.LEFT);
                        // For any other bar the padding is the bar's x minus half its width,
                        // clamped at 0, plus 10 px; a bar at x 300 that is 80 wide gives 260 and a
                        // padding of 270.
                        int paddingLeft = (int) view.getX() - view.getMeasuredWidth() / 2;
                        if (paddingLeft <= 0) {
                            paddingLeft = 0;
                        }
                        mTvBarInfoTop.setPadding(paddingLeft + 10, 0, 0, 0);
                    }

                }
            });
            // The adapter reports date changes; the caption is rebuilt from the report at the
            // leftmost visible index, not from the date passed in.
            mHorizontalListBarViewAdapter
                    .setmOnDateChangeListener(new HorizontalListBarViewAdapter.OnDateChangeListener() {

                        @Override
                        public void onDateChange(String date) {

                            int position = mHlvBarView.getLeftIndex();
                            HomePagePack.Result.PhpListeningReport1 mCurrReport = phpListeningReport1.get(position);
                            String mDate = mCurrReport.getDate();
                            // The text after the last dot is dropped, and the first two
                            // dot-separated pieces are shown as year 年 month 月. A missing second
                            // piece throws inside the try and is only logged, leaving the caption
                            // unchanged.
                            String s = mDate.substring(0, mDate.lastIndexOf("."));
                            try {
                                String[] strArray = s.split("\\.");
                                String year = strArray[0];
                                String mouth = strArray[1];
                                StringBuffer mBuffer = new StringBuffer();
                                mBuffer.append(year).append("年").append(mouth).append("月");
                                mTvBarTime.setText(mBuffer.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

            // The listening label is selected again here, so it matches the chart whichever caller
            // built it.
            mTvBarListen.setSelected(true);
            mTvBarPractice.setSelected(false);
            mTvBarExam.setSelected(false);

            // The adapter is attached only after its listeners and preselection are set, so the
            // first layout already uses them.
            mHlvBarView.setAdapter(mHorizontalListBarViewAdapter);

            // Closes the dialog if it is still showing; the listening tab click relies on this to
            // hide the dialog it opened.
            if (miniProgressDialog.isShowing()) {
                miniProgressDialog.dismiss();
            }
        }

    }

    /**
     * puseType: 1 练习, 2 考试
     * type: 1 日报, 2 周报, 3 月报
     */
    private String pushType;
    /**
     * Holds TYPE_DAY, TYPE_WEEK or TYPE_MONTH. It is sent as the request's type and read back by
     * the popup label. TextUtils.equals keeps those comparisons null-tolerant.
     */
    private String type;
    /**
     * The type the line data currently in the chart was requested with.
     */
    private String mLineType;

    /**
     * Posts uid, puseType and type to the line endpoint. detailType only goes on to setBottomView,
     * to choose how the adapter lays out periods. Callers set type and pushType and show the
     * dialog before calling.
     */
    private void getHomepageLine(final int detailType) {
        String url = NetCommon.getHomepageLine();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("puseType", pushType);
        params.addBodyParameter("type", type);
        // Captured now because type can change before the response arrives. The success path
        // records this value as mLineType, so the date captions follow the data that was actually
        // received.
        final String requestType = type;
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, "getHomepageLine ++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                // The response replaces the previous line data even when parsing returns null; in
                // that case setBottomView leaves the chart as it is.
                mHomepageLinePack = null;
                mHomepageLinePack = JsonParser.parseHomepageLinePack(msMessage.getHttpData());
                mLineType = requestType;
                setBottomView(detailType);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                // On failure, type goes back to the period of the chart still on screen, and the
                // label with it, so the popup does not show a period that was never loaded. If no
                // line chart has loaded yet, type keeps the requested value.
                if (mLineType != null) {
                    type = mLineType;
                    mTvBarDataTypeStr.setText(TextUtils.equals(type, TYPE_WEEK) ? "每周"
                            : TextUtils.equals(type, TYPE_MONTH) ? "每月" : "每日");
                }
                Toast.makeText(HomePageNewActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Rebuilds the chart for practice or exam data. Bar height comes from examCount, the second
     * value from examRate, and the scale from the largest count; detailType goes to the adapter
     * together with DESP_TYPE_TWO.
     */
    private void setBottomView(final int detailType) {
        if (mHomepageLinePack != null) {
            // Copied so the date listener keeps the period of this data even after mLineType
            // changes for a later response.
            final String lineType = mLineType;
            int bigestData = -1;
            List<BarDataModel> mBarDataModelList = new ArrayList<>();

            for (HomepageLinePack.Result mCurrResult : mHomepageLinePack.getResult()) {
                String date = mCurrResult.getDate();
                int count = mCurrResult.getExamCount();
                L.e(TAG, " ++++++++++++++++++++  count = " + count);
                int rate = mCurrResult.getExamRate();
                L.e(TAG, " ++++++++++++++++++++  rate = " + rate);
                BarDataModel mBarDataModel = new BarDataModel(date, "日", count, rate);
                mBarDataModelList.add(mBarDataModel);
                if (count > bigestData) {
                    bigestData = count;
                }
            }
            mHlvBarView.setVisibility(View.VISIBLE);
            mHorizontalListBarViewAdapter = null;
            mHorizontalListBarViewAdapter = new HorizontalListBarViewAdapter(this,
                    mBarDataModelList, bigestData, HorizontalListBarViewAdapter.DESP_TYPE_TWO, detailType);
            // With at least one entry, the first is preselected and both captions show its count
            // and correct count from the left edge.
            if (mBarDataModelList != null && mBarDataModelList.size() >= 1) {
                int count = mHomepageLinePack.getResult().get(0).getExamCount();
                String upInfo = "答题数量" + count + "道题";
                SpannableString WordtoSpan = new SpannableString(upInfo);
                WordtoSpan.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.circle_progress_yellow)), 4, upInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The second caption uses examRate as a count of correct answers, formatted the
                // same way with the colour starting at index 4.
                int rate = mHomepageLinePack.getResult().get(0).getExamRate();
                String downInfo = "正确数量" + rate + "道题";
                SpannableString WordtoSpanDown = new SpannableString(downInfo);
                WordtoSpanDown.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.circle_progress_yellow)), 4, downInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTvBarInfoTop.setPadding(0, 0, 0, 0);
                mTvBarInfoTop.setVisibility(View.VISIBLE);
                mTvBarInfoBottom.setPadding(0, 0, 0, 0);
                mTvBarInfoBottom.setVisibility(View.VISIBLE);
                mTvBarInfoTop.setText(WordtoSpan);
                mTvBarInfoBottom.setText(WordtoSpanDown);
                mHorizontalListBarViewAdapter.setmSelectPosition(0);
            }

            mHlvBarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e(TAG, "xxx  +++++++++++++++++++++++++++++  position = " + position);
                    // mHomepageLinePack is read at click time, so a click after a newer response
                    // indexes the newer list.
                    int count = mHomepageLinePack.getResult().get(position).getExamCount();
                    String upInfo = "答题数量" + count + "道题";
                    SpannableString WordtoSpan = new SpannableString(upInfo);
                    WordtoSpan.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.circle_progress_yellow)), 4, upInfo.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int rate = mHomepageLinePack.getResult().get(position).getExamRate();
                    String downInfo = "正确数量" + rate + "道题";
                    SpannableString WordtoSpanDown = new SpannableString(downInfo);
                    WordtoSpanDown.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.circle_progress_yellow)), 4, downInfo.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mTvBarInfoTop.setVisibility(View.VISIBLE);
                    mTvBarInfoBottom.setVisibility(View.VISIBLE);
                    mTvBarInfoTop.setText(WordtoSpan);
                    mTvBarInfoBottom.setText(WordtoSpanDown);

                    int first = mHlvBarView.getLeftIndex();
                    int last = mHlvBarView.getRightIndex();

                    L.e(TAG, " +++++++++++++++++++++++++++++  position = " + position);
                    L.e(TAG, " +++++++++++++++++++++++++++++  first = " + first);
                    L.e(TAG, " +++++++++++++++++++++++++++++  last = " + last);
                    // Placement follows the listening chart, but both captions move together and
                    // the offset for middle bars is 25 px instead of 10.
                    if (position == first) {
                        mTvBarInfoTop.setPadding(0, 0, 0, 0);
                        mTvBarInfoBottom.setPadding(0, 0, 0, 0);
                    } else if (position == last) {
                        int paddingLeft = mHlvBarView.getMeasuredWidth()
                                - (int) getResources().getDimension(R.dimen.bar_last_width);
                        mTvBarInfoTop.setPadding(paddingLeft, 0, 0, 0);
                        mTvBarInfoBottom.setPadding(paddingLeft, 0, 0, 0);
                    } else {
                        int paddingLeft = (int) view.getX() - view.getMeasuredWidth() / 2;
                        if (paddingLeft <= 0) {
                            paddingLeft = 0;
                        }
                        mTvBarInfoTop.setPadding(paddingLeft + 25, 0, 0, 0);
                        mTvBarInfoBottom.setPadding(paddingLeft + 25, 0, 0, 0);
                    }

                    mHorizontalListBarViewAdapter.setmSelectPosition(position);
                }
            });
            mHorizontalListBarViewAdapter
                    .setmOnDateChangeListener(new HorizontalListBarViewAdapter.OnDateChangeListener() {

                        @Override
                        public void onDateChange(String date) {
                            // Day data shows year 年 month 月 taken from a dotted date, week data
                            // shows the date up to and including its last 年, and month data shows
                            // the first dotted piece followed by 年.
                            int position = mHlvBarView.getLeftIndex();
                            L.e(TAG, " +++++++++++++++++++++++++  position = " + position);
                            // The caption format follows the type this chart's data was
                            // requested with.
                            if (TextUtils.equals(lineType, TYPE_DAY)) {
                                HomepageLinePack.Result mCurrReport = mHomepageLinePack.getResult().get(position);
                                String mDate = mCurrReport.getDate();
                                L.e(TAG, " +++++++++++++++++++++++++  1mDate = " + mDate);
                                // The date is cut before its last dot; the rest is split on dots,
                                // and the first two pieces become year and month.
                                mDate = mDate.substring(0, mDate.lastIndexOf("."));
                                L.e(TAG, " +++++++++++++++++++++++++  2mDate = " + mDate);
                                try {
                                    String[] strArray = mDate.split("\\.");
                                    String year = strArray[0];
                                    String mouth = strArray[1];
                                    StringBuffer mBuffer = new StringBuffer();
                                    mBuffer.append(year).append("年").append(mouth).append("月");
                                    mTvBarTime.setText(mBuffer.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (TextUtils.equals(lineType, TYPE_WEEK)) {
                                HomepageLinePack.Result mCurrReport = mHomepageLinePack.getResult().get(position);
                                String mDate = mCurrReport.getDate();
                                try {
                                    L.e(TAG, " +++++++++++++++++++++++++  1mDate = " + mDate);
                                    // lastIndexOf returns -1 when no 年 is present, so the
                                    // substring is empty and the caption is cleared.
                                    mDate = mDate.substring(0, mDate.lastIndexOf("年") + 1);
                                    L.e(TAG, " +++++++++++++++++++++++++  2mDate = " + mDate);
                                    mTvBarTime.setText(mDate);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (TextUtils.equals(lineType, TYPE_MONTH)) {
                                HomepageLinePack.Result mCurrReport = mHomepageLinePack.getResult().get(position);
                                String mDate = mCurrReport.getDate();
                                try {
                                    // split returns at least one piece for a non-empty string, so
                                    // a date with no dot is shown whole, followed by 年.
                                    String year = mDate.split("\\.")[0];
                                    StringBuffer mBuffer = new StringBuffer();
                                    mBuffer.append(year).append("年");
                                    mTvBarTime.setText(mBuffer.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
            // As in the listening chart, the adapter is attached after its listeners and
            // preselection are in place.
            mHlvBarView.setAdapter(mHorizontalListBarViewAdapter);

            if (miniProgressDialog.isShowing()) {
                miniProgressDialog.dismiss();
            }
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, blurred with radius 15 by RenderScript's
     * intrinsic blur. The input bitmap is recycled, so callers must not use it afterwards.
     */
    @SuppressLint("NewApi")
    public Bitmap blurBitmap(Bitmap bitmap) {

        // Let's create an empty bitmap with the same size of the bitmap we want
        // to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        // Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(getApplicationContext());

        // Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // Create the Allocations (in/out) with the Renderscript and the in/out
        // bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // U8_4 matches the four bytes per pixel of ARGB_8888, so both allocations fit the script's
        // element.
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        // Set the radius of the blur
        blurScript.setRadius(15.f);

        // Perform the Renderscript
        blurScript.setInput(allIn);
        // The blurred pixels stay in the output allocation until copyTo moves them into outBitmap.
        blurScript.forEach(allOut);

        // Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);

        // recycle the original bitmap
        bitmap.recycle();

        // After finishing everything, we destroy the Renderscript.
        rs.destroy();

        // The copy ran before rs.destroy, which is required because the allocations belong to that
        // RenderScript context.
        return outBitmap;

    }

    /**
     * Draws the part of bkg that lies under the view onto a bitmap scaled down by scaleFactor,
     * blurs that small bitmap, and sets it as the view's background, which stretches it back to
     * the view's size.
     */
    @SuppressLint("NewApi")
    private void blur(Bitmap bkg, View view) {
        float scaleFactor = 6;
        float radius = 2;

        // A 600 by 300 view gives a 100 by 50 overlay; a measured size of zero would make
        // createBitmap throw, so the view must be measured first.
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Translating and then scaling places the view's top-left corner at the overlay's origin;
        // a view at left 60, top 120 shifts by -10 and -20 in overlay units.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale, so the blur starts from averaged pixels rather
        // than skipped ones.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        // Blurring at one sixth of the size lets the small radius cover a wider area once the
        // bitmap is stretched back.
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        // setBackground needs API 16, which the NewApi suppression covers.
        view.setBackground(new BitmapDrawable(getResources(), overlay));
    }

    /**
     * 日
     */
    private static final int BAR_DAY = 100001;

    /**
     * 周
     */
    private static final int BAR_WEEK = 100002;

    /**
     * 月
     */
    private static final int BAR_MONTH = 100003;

    /**
     * 日
     */
    private static final String TYPE_DAY = "1";
    /**
     * 周
     */
    private static final String TYPE_WEEK = "2";
    /**
     * 月
     */
    private static final String TYPE_MONTH = "3";

    /**
     * 练习
     */
    private static final String PUSH_TYPE_PRACTICE = "1";

    /**
     * 考试
     */
    private static final String PUSH_TYPE_EXAM = "2";

    /**
     * Created on the first click of the period holder and reused afterwards; its day, week and
     * month items call back into onClick.
     */
    private BarDataPopupWindow mBarDataPopupWindow;

    /**
     * Created along with the activity on the main thread, so its messages run there; it carries
     * the delayed period requests posted by the popup items.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each case sets type again, shows the dialog, and requests line data for that
                // period.
                case BAR_DAY:
                    type = TYPE_DAY;
                    miniProgressDialog.show();
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
                    break;
                case BAR_WEEK:
                    type = TYPE_WEEK;
                    miniProgressDialog.show();
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_WEEK);
                    break;
                case BAR_MONTH:
                    type = TYPE_MONTH;
                    miniProgressDialog.show();
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_MONTH);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Switches on the clicked view's id to handle the tabs, the period holder and its popup items,
     * and the action bar's right holder.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The action bar's right holder opens MoreActivity.
            case R.id.custom_iv_right_holder:
                startActivity(new Intent(HomePageNewActivity.this, MoreActivity.class));
                break;
            // Listening tab: the chart and captions are hidden, then rebuilt from the cached page
            // response without a new request.
            case R.id.tv_bar_listen:
                mIvBarListenLine.setVisibility(View.VISIBLE);
                mIvBarPracticeLine.setVisibility(View.INVISIBLE);
                mIvBarExamLine.setVisibility(View.INVISIBLE);
                mHlvBarView.setVisibility(View.INVISIBLE);
                mTvBarInfoTop.setVisibility(View.INVISIBLE);
                mTvBarInfoBottom.setVisibility(View.INVISIBLE);
                mLLBarDataTypeHolder.setVisibility(View.GONE);
                mSpinnerDataType.setVisibility(View.GONE);
                mTvBarListen.setSelected(true);
                mTvBarPractice.setSelected(false);
                mTvBarExam.setSelected(false);

                // The dialog is dismissed at the end of setListenBarView once the list has been
                // set.
                // Needs mHomePagePack from a successful page request; it is null until one has
                // arrived.
                if (mHomePagePack != null) {
                    if (!miniProgressDialog.isShowing()) {
                        miniProgressDialog.show();
                    }
                    setListenBarView(mHomePagePack.getResult().getPhpListeningReport1());
                }
                break;
            // The practice and exam tabs reset the period to daily, label and spinner included,
            // set pushType, and request fresh line data.
            case R.id.tv_bar_practice:
                mIvBarListenLine.setVisibility(View.INVISIBLE);
                mIvBarPracticeLine.setVisibility(View.VISIBLE);
                mIvBarExamLine.setVisibility(View.INVISIBLE);
                mHlvBarView.setVisibility(View.INVISIBLE);
                mTvBarInfoTop.setVisibility(View.INVISIBLE);
                mTvBarInfoBottom.setVisibility(View.INVISIBLE);
                mTvBarDataTypeStr.setText("每日");
                mLLBarDataTypeHolder.setVisibility(View.VISIBLE);
                mSpinnerDataType.setSelection(0, true);
                mSpinnerDataType.setVisibility(View.GONE);

                mTvBarListen.setSelected(false);
                mTvBarPractice.setSelected(true);
                mTvBarExam.setSelected(false);
                // pushType is set only here and in the exam case, so every later period change
                // keeps the current tab's value.
                pushType = PUSH_TYPE_PRACTICE;
                type = TYPE_DAY;
                miniProgressDialog.show();
                getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
                break;
            case R.id.tv_bar_exam:
                mIvBarListenLine.setVisibility(View.INVISIBLE);
                mIvBarPracticeLine.setVisibility(View.INVISIBLE);
                mIvBarExamLine.setVisibility(View.VISIBLE);
                mHlvBarView.setVisibility(View.INVISIBLE);
                mTvBarInfoTop.setVisibility(View.INVISIBLE);
                mTvBarInfoBottom.setVisibility(View.INVISIBLE);
                mTvBarDataTypeStr.setText("每日");
                mLLBarDataTypeHolder.setVisibility(View.VISIBLE);
                mSpinnerDataType.setSelection(0, true);
                mSpinnerDataType.setVisibility(View.GONE);

                mTvBarListen.setSelected(false);
                mTvBarPractice.setSelected(false);
                mTvBarExam.setSelected(true);
                pushType = PUSH_TYPE_EXAM;
                type = TYPE_DAY;
                miniProgressDialog.show();
                getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
                break;
            // Toggles the period popup. Its content is set from type on each click, so it matches
            // the current period.
            case R.id.ll_bar_data_type_holder:

                if (mBarDataPopupWindow == null) {
                    mBarDataPopupWindow = new BarDataPopupWindow(HomePageNewActivity.this);
                }
                mBarDataPopupWindow.setContent(type);
                mBarDataPopupWindow.setOnClick(this);
                // The dismiss listener turns the arrow back down, restores the fully bordered
                // background, and relabels from type; an unknown or null type shows the daily
                // label.
                mBarDataPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        Animation operatingAnim2 = AnimationUtils.loadAnimation(
                                HomePageNewActivity.this, R.anim.tip_down);
                        AccelerateInterpolator acc2 = new AccelerateInterpolator();
                        operatingAnim2.setInterpolator(acc2);
                        operatingAnim2.setFillAfter(true);
                        mIvBarDataTypeImg.startAnimation(operatingAnim2);
                        mLLBarDataTypeHolder
                                .setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_all);
                        if (TextUtils.equals(type, TYPE_DAY)) {
                            mTvBarDataTypeStr.setText("每日");
                        } else if (TextUtils.equals(type, TYPE_WEEK)) {
                            mTvBarDataTypeStr.setText("每周");
                        } else if (TextUtils.equals(type, TYPE_MONTH)) {
                            mTvBarDataTypeStr.setText("每月");
                        } else {
                            mTvBarDataTypeStr.setText("每日");
                        }
                    }
                });
                // Opening plays tip_up on the arrow and switches the holder to the top-bordered
                // background while the popup is shown.
                if (!mBarDataPopupWindow.isShowing()) {
                    Animation operatingAnim = AnimationUtils.loadAnimation(HomePageNewActivity.this,
                            R.anim.tip_up);
                    AccelerateInterpolator acc = new AccelerateInterpolator();
                    operatingAnim.setInterpolator(acc);
                    operatingAnim.setFillAfter(true);
                    mIvBarDataTypeImg.startAnimation(operatingAnim);
                    mLLBarDataTypeHolder
                            .setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_top);
                    mBarDataPopupWindow.show(mLLBarDataTypeHolder);

                } else {
                    mBarDataPopupWindow.dismiss();
                }
                break;
            // type is set before the dismiss, so the dismiss listener already shows the new label;
            // the request follows 200 ms later through mHandler.
            case R.id.tv_bar_data_day:
                type = TYPE_DAY;
                if (mBarDataPopupWindow.isShowing()) {
                    mBarDataPopupWindow.dismiss();
                }
                mHandler.sendEmptyMessageDelayed(BAR_DAY, 200);

                break;
            // Same sequence as the day item, for weekly data.
            case R.id.tv_bar_data_week:
                type = TYPE_WEEK;
                if (mBarDataPopupWindow.isShowing()) {
                    mBarDataPopupWindow.dismiss();
                }
                mHandler.sendEmptyMessageDelayed(BAR_WEEK, 200);

                break;
            // Same sequence as the day item, for monthly data.
            case R.id.tv_bar_data_month:
                type = TYPE_MONTH;
                if (mBarDataPopupWindow.isShowing()) {
                    mBarDataPopupWindow.dismiss();
                }
                mHandler.sendEmptyMessageDelayed(BAR_MONTH, 200);

                break;

            default:
                break;
        }
    }

}
