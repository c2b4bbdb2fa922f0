/*
 * Drives a home-page dashboard screen for the current user. On start it renders a cached home-page
 * response from preferences, or requests one from the network. That response fills the header
 * (cover, avatar, nickname, total minutes, cumulative and consecutive days, question count), an
 * optional exam countdown and a listening bar chart. The practice and mock-exam tabs instead post
 * uid, pushType and type to a separate line endpoint and draw its results in the same horizontal
 * bar list. The shared fields type, pushType, mLineType, mHomePagePack, mHomepageLinePack and the
 * current adapter link the click handlers, the network callbacks and the chart builders. Cover and
 * avatar taps hand photo capture to MainActivity, and setupCover and setupUserHead upload the
 * chosen image.
 */
package com.sydanex.listening.activity.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetFragment;
import com.sydanex.listening.activity.main.MainActivity;
import com.sydanex.listening.activity.my.FastBlur;
import com.sydanex.listening.activity.my.MoreActivity;
import com.sydanex.listening.activity.my.StudentListActivity;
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
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomBottomPhotoDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundImageView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment whose onClick handles every tap set up here: the header images, the ranking holder, the
 * three chart tabs, the period selector and the period popup items, since the popup is given this
 * fragment as its listener.
 */
public class HomePageFragment extends BaseNetFragment implements View.OnClickListener {

	private static final String TAG = "HomePageFragment";

	private View mView;
	private ImageView mIvCover;
	private RoundImageView mRivHead;
	private TextView mTvNickName;
	private TextView mTopContinuous;
	private TextView mTvTopCumulative;
	private TextView mTvTopTime;
	private TextView mTvTopTotal;
	private CustomHttpUtils mCustomHttpUtils;
	private DisplayImageOptions options;
	/**
	 * Home-page URL set by doRequest. onRequestSuccess caches the response under it only when it
	 * is non-empty, so a response is never cached while this is still null.
	 */
	private String url = null;

	/**
	 * Set by loadCache from the cached JSON or by onRequestSuccess from the network; setView reads
	 * every header value and the listening report from it.
	 */
	private HomePagePack mHomePagePack;// 首页的jsonBean
	/**
	 * Replaced on each successful getHomepageLine; setBottomView and its click and date listeners
	 * index into its result list by bar position.
	 */
	private HomepageLinePack mHomepageLinePack;// 首页line的jsonBean

	/**
	 * Read once in initView and posted by getHomepageLine; the other requests read the uid from
	 * preferences again on each call.
	 */
	private String uid;

	private TextView mTvExamData;// 考试时间剩余
	private LinearLayout mLLExamDataHolder;

	private HorizontalListView mHlvBarView;

	private TextView mTvBarListen;
	private TextView mTvBarPractice;
	private TextView mTvBarExam;

	private ImageView mIvBarExamLine;
	private ImageView mIvBarListenLine;
	private ImageView mIvBarPracticeLine;

	private TextView mTvBarInfoTop;
	private TextView mTvBarInfoBottom;

	/**
	 * Holds PUSH_TYPE_PRACTICE or PUSH_TYPE_EXAM, set by the matching tab; it stays null until one
	 * of those tabs is tapped, and it is sent under the key "puseType".
	 */
	private String pushType;// 是练习还是模考

	/**
	 * Shown before chart requests and dismissed when a line request returns or a chart has been
	 * bound to the list.
	 */
	private CustomMiniProgressDialog miniProgressDialog;

	private LinearLayout mLLBarDataTypeHolder;
	private TextView mTvBarDataTypeStr;
	private ImageView mIvBarDataTypeImg;

	/**
	 * Holds one of the TYPE_ constants for the period selection; getHomepageLine sends it, the
	 * popup is opened with it, and the popup's dismiss listener labels the selector from it.
	 */
	private String type;// 按照天周月查询
	/**
	 * The type the line data currently in the chart was requested with.
	 */
	private String mLineType;
	/**
	 * Created on the first tap of the period selector and reused after that.
	 */
	private BarDataPopupWindow mBarDataPopupWindow;
	/**
	 * Replaced each time a chart is built. The listeners read it through this field, so they act
	 * on whichever adapter is current.
	 */
	private HorizontalListBarViewAdapter mHorizontalListBarViewAdapter;// 适配器

	private TextView mTvBarTime;
	private Spinner mSpinnerDataType;// 日周月数据筛选
	private LinearLayout mLLTopsingle;

	/**
	 * Values posted as "puseType" to the line endpoint, chosen by the practice and exam tabs.
	 */
	private static final String PUSH_TYPE_PRACTICE = "1";// 练习
	private static final String PUSH_TYPE_EXAM = "2";// 模考

	/**
	 * Values posted as "type" to the line endpoint; setBottomView compares mLineType with them to
	 * pick a header format.
	 */
	private static final String TYPE_DAY = "1";// 天
	private static final String TYPE_WEEK = "2";// 周
	private static final String TYPE_MONTH = "3";// 月

	/**
	 * Message codes used only with mHandler; each asks for the line data of one period.
	 */
	private static final int BAR_DAY = 100001;
	private static final int BAR_WEEK = 100002;
	private static final int BAR_MONTH = 100003;

	/**
	 * Handler created without a Looper, so it uses the Looper of the thread that builds the
	 * fragment. The popup items post to it with a 200 ms delay after dismissing the popup. Each
	 * case sets type, shows the progress dialog and requests the chart with the matching detail
	 * type.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BAR_DAY:// 每日
				type = TYPE_DAY;
				miniProgressDialog.show();
				getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
				break;
			case BAR_WEEK:// 每周
				type = TYPE_WEEK;
				miniProgressDialog.show();
				getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_WEEK);
				break;
			case BAR_MONTH:// 每月
				type = TYPE_MONTH;
				miniProgressDialog.show();
				getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_MONTH);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void initView() {
		// mView is the root that every findViewById below searches, so it must be set first.
		mView = inject(R.layout.fragment_home_page);

		uid = IELTSPreferences.getInstance().getmCurrUid();

		// Image options shared by the cover and avatar loads in setView, with ic_error_default as
		// the failure image.
		options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);

		miniProgressDialog = new CustomMiniProgressDialog(getActivity());

		mCustomHttpUtils = new CustomHttpUtils();

		// Pull-to-refresh handler. onRefreshBegin waits 1000 ms and then calls doRequest, which
		// reloads the home page from the network and rewrites the cache.
		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						doRequest();
					}
				}, 1000);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};

		initUltraRefresh(R.id.top_refrsh, mPtrDefaultHandler, this);

		mIvCover = (ImageView) mView.findViewById(R.id.iv_m_home_cover);
		mRivHead = (RoundImageView) mView.findViewById(R.id.iv_m_home_head);
		mTvNickName = (TextView) mView.findViewById(R.id.tv_m_home_name);
		// Cover, avatar and the ranking holder all send their taps to onClick.
		mIvCover.setOnClickListener(this);
		mRivHead.setOnClickListener(this);
		mView.findViewById(R.id.ll_home_top_credits_holder).setOnClickListener(this);

		mLLTopsingle = (LinearLayout) mView.findViewById(R.id.ll_top_single);

		mTvBarInfoTop = (TextView) mView.findViewById(R.id.tv_bar_info_top);
		mTvBarInfoBottom = (TextView) mView.findViewById(R.id.tv_bar_info_down);

		mTvTopTime = (TextView) mView.findViewById(R.id.tv_home_top_time);
		mTvTopCumulative = (TextView) mView.findViewById(R.id.tv_home_top_cumulative);
		mTopContinuous = (TextView) mView.findViewById(R.id.tv_home_top_continuous);
		mTvTopTotal = (TextView) mView.findViewById(R.id.tv_home_top_practice_total);

		mLLExamDataHolder = (LinearLayout) mView.findViewById(R.id.ll_exam_data_holder);
		mTvExamData = (TextView) mView.findViewById(R.id.tv_exam_data);

		mHlvBarView = (HorizontalListView) mView.findViewById(R.id.hlv_bar_show);

		mTvBarListen = (TextView) mView.findViewById(R.id.tv_bar_listen);
		mTvBarPractice = (TextView) mView.findViewById(R.id.tv_bar_practice);
		mTvBarExam = (TextView) mView.findViewById(R.id.tv_bar_exam);

		mIvBarListenLine = (ImageView) mView.findViewById(R.id.iv_bar_listen_line);
		mIvBarPracticeLine = (ImageView) mView.findViewById(R.id.iv_bar_practice_line);
		mIvBarExamLine = (ImageView) mView.findViewById(R.id.iv_bar_exam_line);

		// Starting state matches setView: the listening tab is underlined and the others keep
		// their layout space but are hidden.
		mIvBarListenLine.setVisibility(View.VISIBLE);
		mIvBarPracticeLine.setVisibility(View.INVISIBLE);
		mIvBarExamLine.setVisibility(View.INVISIBLE);

		mTvBarListen.setOnClickListener(this);
		mTvBarPractice.setOnClickListener(this);
		mTvBarExam.setOnClickListener(this);

		mLLBarDataTypeHolder = (LinearLayout) mView.findViewById(R.id.ll_bar_data_type_holder);
		mTvBarDataTypeStr = (TextView) mView.findViewById(R.id.tv_bar_data_type_str);
		mIvBarDataTypeImg = (ImageView) mView.findViewById(R.id.iv_bar_data_type_img);

		mLLBarDataTypeHolder.setOnClickListener(this);
		// The period selector is shown only by the practice and exam tabs, because listening data
		// has a single daily granularity.
		mLLBarDataTypeHolder.setVisibility(View.GONE);

		mTvBarTime = (TextView) mView.findViewById(R.id.tv_bar_time);
		mSpinnerDataType = (Spinner) mView.findViewById(R.id.s_bar_data_type);

		// The order of the labels must match the positions handled in onItemSelected: 0 daily, 1
		// weekly, 2 monthly.
		List<String> dataList = new ArrayList<String>();
		dataList.add("每日");
		dataList.add("每周");
		dataList.add("每月");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_txt, dataList);
		mSpinnerDataType.setAdapter(adapter);
		mSpinnerDataType.setSelection(0, true);
		// The spinner stays hidden; the visible period choice goes through the popup and mHandler.
		mSpinnerDataType.setVisibility(View.GONE);
		mSpinnerDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				L.e(TAG, " ++++++++++++++++  mSDataType --->  position = " + position);
				if (position == 0) {
					type = TYPE_DAY;
					getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
				}
				else if (position == 1) {
					type = TYPE_WEEK;
					getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_WEEK);
				}
				else if (position == 2) {
					type = TYPE_MONTH;
					getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_MONTH);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Runs last because setView, reached on a cache hit, writes to the views found above.
		loadCache();
	}

	/**
	 * 先从缓存里获取
	 */
	public void loadCache() {
		// The cache key is the uid-specific home-page URL, the same key onRequestSuccess stores
		// under through doRequest.
		String url = NetCommon.getHomePageUrl(IELTSPreferences.getInstance().getmCurrUid());
		String info = IELTSPreferences.getInstance().getmUrlConfig(url);
		// On a cache hit nothing is requested here; fresh data comes only from pull-to-refresh,
		// refreshListData or a cache miss.
		if (!TextUtils.isEmpty(info)) {
			mHomePagePack = JsonParser.parseHomePagePack(info);
			setView();
		} else {
			doRequest();
		}
	}

	/**
	 * 重新请求首页数据
	 */
	public void refreshListData() {

		IELTSPreferences.getInstance().isShowExamTime(IELTSPreferences.getInstance().getmCurrUid());
		// Shows the top block again before the new data arrives.
		mLLTopsingle.setVisibility(View.VISIBLE);

		// Uses a local url, so the field keeps the value doRequest last gave it, and
		// onRequestSuccess caches this response under that key. If doRequest never ran, the field
		// is null and nothing is cached.
		String url = NetCommon.getHomePageUrl(IELTSPreferences.getInstance().getmCurrUid());
		requestServer(url, null);
	}

	@Override
	public void initParameter() {

	}

	@Override
	public void doRequest(Object... needParams) {

		// Sets the field instead of a local, so that onRequestSuccess can cache the reply under
		// the same key loadCache reads.
		url = NetCommon.getHomePageUrl(IELTSPreferences.getInstance().getmCurrUid());
		L.e(TAG, " ++++++++++++++++++++++  url = " + url);
		requestServer(url, null);
	}

	@Override
	public void onRequestSuccess(MsMessage msMessage) {

		L.e(TAG, " ++++++  msMessage.getHttpData() = " + msMessage.getHttpData());

		// Replaces the pack before setView reads it, so every header value comes from this
		// response.
		mHomePagePack = JsonParser.parseHomePagePack(msMessage.getHttpData());

		if (!TextUtils.isEmpty(url)) {
			// The raw response text is stored, so loadCache later parses exactly what arrived
			// here.
			IELTSPreferences.getInstance().setmUrlConfig(url, msMessage.getHttpData());
		}
		setView();
	}

	@Override
	public void onRequestFail(MsMessage msMessage) {

		// Only the message is shown; the views keep whatever data they already display.
		Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设置首页数据
	 */
	@SuppressLint("SimpleDateFormat")
	private void setView() {

		// Without a pack, none of the views are changed.
		if (mHomePagePack != null) {

			try {

				// Any exception in the countdown block, such as an unparsable date, is printed and
				// skipped so the header and chart below are still filled.
				try {
					// Per-user flag that decides whether the countdown is computed at all.
					boolean isShowExamTime = IELTSPreferences.getInstance().isShowExamTime(
							IELTSPreferences.getInstance().getmCurrUid());
					String examData = mHomePagePack.getResult().getExamDate();
					String week = mHomePagePack.getResult().getWeek();

					if (isShowExamTime && !TextUtils.isEmpty(examData)) {
						L.e(TAG, " ++++++++++++++++++++++++++++++ examData = " + examData);
						L.e(TAG, " ++++++++++++++++++++++++++++++ week = " + week);

						// Exam dates are expected as yyyy-MM-dd; parse throws ParseException
						// otherwise, which the catch below absorbs.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						long to = df.parse(examData).getTime();// 考试时间毫秒形式
						// Today is formatted and parsed back so both ends are midnight in the
						// default time zone, making gap a whole number of days.
						long fromMillis = System.currentTimeMillis();// 当前时间毫秒形式
						Date fromDate = new Date(fromMillis);
						String fromDateStr = df.format(fromDate);
						long from = df.parse(fromDateStr).getTime();// 当天毫秒

						long gap = to - from;

						// An exam today gives 0 days and a past exam a negative gap; in both cases
						// the text is left as it was.
						if (gap >= 0) {
							// Whole days from milliseconds; for example, an exam 10 days away
							// gives 864000000 / 86400000 = 10.
							long daysInt = gap / (1000 * 60 * 60 * 24);
							if (daysInt > 0) {
								// Pads to three digits: 10 becomes "010" and 125 stays "125";
								// values above 999 keep all their digits.
								String days = String.format("%03d", daysInt);
								L.e(TAG, " ++++++++++++++++++++++++++++++ days = " + days);

								// Second format only for display: the same exam date rendered as
								// year 年 month 月 day 日.
								SimpleDateFormat dfHZ = new SimpleDateFormat("yyyy年MM月dd日");
								long toHZ = df.parse(examData).getTime();
								Date toDate = new Date(toHZ);
								String toDateStr = dfHZ.format(toDate);
								L.e(TAG, " ++++++++++++++++++++++++++++++ toDateStr = " + toDateStr);
								mTvExamData.setText("距" + toDateStr + "   " + week + "   还有" + days + "天");
							}
						}

					} else {
						// When the flag is off or the response has no exam date, the flag is
						// stored as false, so later responses do not bring the countdown back
						// through this path.
						IELTSPreferences.getInstance().setIsShowExamTime(IELTSPreferences.getInstance().getmCurrUid(), false);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} finally {

			}

			String mCurrInviteCode = IELTSPreferences.getInstance().getInviteCode(IELTSPreferences.getInstance().getmCurrUid());
			String inviteCode = mHomePagePack.getResult().getInviteCode();

			L.e(TAG, " +++++++++++++++++++ mCurrInviteCode = " + mCurrInviteCode);
			L.e(TAG, " +++++++++++++++++++ inviteCode = " + inviteCode);

			// The server invite code is stored only when none is saved for this uid, including the
			// literal text "null"; an existing code is kept.
			if (TextUtils.isEmpty(mCurrInviteCode) || mCurrInviteCode == null || TextUtils.equals(mCurrInviteCode, "null")) {
				L.e(TAG, " +++++++++++++++++++ setView inviteCode = " + inviteCode);
				IELTSPreferences.getInstance().setInviteCode(IELTSPreferences.getInstance().getmCurrUid(), inviteCode);
			}
			else {
				L.e(TAG, " +++++++++++++++++++ null  mCurrInviteCode = " + mCurrInviteCode);
			}

			// 1--背景图片
			String coverPath = mHomePagePack.getResult().getBgImage();
			// Unlike the avatar, the cover path is passed to the loader without an emptiness
			// check.
			UilCacheManager.getInstance().getUilImageLoader().displayImage(coverPath, mIvCover, options);

			// 2--头像地址
			String headPath = mHomePagePack.getResult().getHeadImg();
			// With an empty path the avatar keeps its current image.
			if (!TextUtils.isEmpty(headPath)) {
				UilCacheManager.getInstance().getUilImageLoader().displayImage(headPath, mRivHead, options);
			}

			// 3--昵称
			String nickName = mHomePagePack.getResult().getNickName();
			// The nickname is also saved to preferences; an empty one leaves both the view and the
			// stored value unchanged.
			if (!TextUtils.isEmpty(nickName)) {
				mTvNickName.setText(nickName);
				IELTSPreferences.getInstance().setNickName(nickName);
			}

			// 4--总时长
			String time = mHomePagePack.getResult().getsTotalLength();
			// The two-character unit is appended and shrunk to half size: "120" becomes "120分钟",
			// with the span over indices 3 to 5. A null value would print as "null分钟".
			time += "分钟";
			SpannableString WordtoSpanTime = new SpannableString(time);
			WordtoSpanTime.setSpan(new RelativeSizeSpan(0.5f), time.length() - 2, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvTopTime.setText(WordtoSpanTime);

			// 5--累计天数
			String day = mHomePagePack.getResult().getCumulativeDay();
			// The one-character unit 天 is the only part shrunk, so the span covers just the last
			// character.
			day += "天";
			SpannableString WordtoSpanDay = new SpannableString(day);
			WordtoSpanDay.setSpan(new RelativeSizeSpan(0.5f), day.length() - 1, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvTopCumulative.setText(WordtoSpanDay);

			// 6--连续天数
			String continuDay = mHomePagePack.getResult().getContinuousDay();
			continuDay += "天";
			SpannableString WordtoSpancontinuDay = new SpannableString(continuDay);
			WordtoSpancontinuDay.setSpan(new RelativeSizeSpan(0.5f), continuDay.length() - 1, continuDay.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTopContinuous.setText(WordtoSpancontinuDay);

			// 7--做题数
			String userCount = mHomePagePack.getResult().getUserExamCount();
			// 道题 is two characters, so the last two are shrunk, as with the minutes.
			userCount += "道题";
			SpannableString WordtoSpanUserCount = new SpannableString(userCount);
			WordtoSpanUserCount.setSpan(new RelativeSizeSpan(0.5f), userCount.length() - 2, userCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvTopTotal.setText(WordtoSpanUserCount);

			// Every setView, including one after a refresh, puts the chart back on the listening
			// tab and hides the period selector.
			mLLBarDataTypeHolder.setVisibility(View.GONE);
			mIvBarListenLine.setVisibility(View.VISIBLE);
			mIvBarPracticeLine.setVisibility(View.INVISIBLE);
			mIvBarExamLine.setVisibility(View.INVISIBLE);

			mTvBarListen.setSelected(true);
			mTvBarPractice.setSelected(false);
			mTvBarExam.setSelected(false);

			setListenBarView(mHomePagePack.getResult().getPhpListeningReport1());

		}

	}

	/**
	 * 设置精听图标数据
	 */
	private void setListenBarView(final List<HomePagePack.Result.PhpListeningReport1> phpListeningReport1) {

		// A null report only shows a toast; the existing chart is left in place.
		if (phpListeningReport1 == null) {
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
		} 
		else {

			// Starting at -1 lets the first value always become the maximum; an empty list passes
			// -1 to the adapter.
			int bigestData = -1;// 表示max
			List<BarDataModel> mBarDataModelList = new ArrayList<BarDataModel>();

			for (HomePagePack.Result.PhpListeningReport1 mCurrReport : phpListeningReport1) {

				String date = mCurrReport.getDate();
				String times = mCurrReport.getTimes();

				// 比较最大值
				int timeInt = Integer.parseInt(times);

				if (timeInt > bigestData) {
					bigestData = timeInt;
				}

				BarDataModel mBarDataModel = new BarDataModel(date, "日", timeInt, 0);
				mBarDataModelList.add(mBarDataModel);
			}

			mHlvBarView.setVisibility(View.VISIBLE);
			mHorizontalListBarViewAdapter = null;
			// The listening chart always uses the first description style and daily detail.
			mHorizontalListBarViewAdapter = new HorizontalListBarViewAdapter(getActivity(), mBarDataModelList, bigestData, HorizontalListBarViewAdapter.DESP_TYPE_ONE, HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);

			// Preselects the first bar and labels it: times "45" gives "精听时长45分钟", with the first
			// four characters in the nav colour and the rest in yellow.
			if (mBarDataModelList != null && mBarDataModelList.size() >= 1) {

				String times = phpListeningReport1.get(0).getTimes();
				int timesInt = Integer.parseInt(times);

				String upInfo = "精听时长" + timesInt + "分钟";
				SpannableString WordtoSpan = new SpannableString(upInfo);
				WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_nav)), 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4,
						upInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvBarInfoTop.setText(WordtoSpan);

				mTvBarInfoTop.setVisibility(View.VISIBLE);
				mTvBarInfoBottom.setVisibility(View.INVISIBLE);
				mHorizontalListBarViewAdapter.setmSelectPosition(0);

				// The label sits at the left edge, above the first bar.
				mTvBarInfoTop.setGravity(Gravity.LEFT);
				mTvBarInfoTop.setPadding(0, 0, 0, 0);

			}

			mHlvBarView.setOnScrolListener(new HorizontalListView.OnScrolListener() {

				@Override
				public void onScroll() {

					L.e(TAG, " ++++++++++++++++++++++++++++   onScroll -------------------------------------");

					mTvBarInfoTop.setVisibility(View.INVISIBLE);
					mTvBarInfoBottom.setVisibility(View.INVISIBLE);

					if (mHorizontalListBarViewAdapter.getmSelectPosition() != -1) {
						mHorizontalListBarViewAdapter.setSPositon(-1);
						mHorizontalListBarViewAdapter.notifyDataSetChanged();
					}

				}
			});

			mHlvBarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

					// position indexes the same report list the bars were built from, one bar per
					// report.
					String times = phpListeningReport1.get(position).getTimes();
					int timesInt = Integer.parseInt(times);

					String upInfo = "精听时长" + timesInt + "分钟";
					SpannableString WordtoSpan = new SpannableString(upInfo);
					WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_nav)), 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4,
							upInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mTvBarInfoTop.setText(WordtoSpan);

					mTvBarInfoTop.setVisibility(View.VISIBLE);
					mTvBarInfoBottom.setVisibility(View.INVISIBLE);
					mHorizontalListBarViewAdapter.setmSelectPosition(position);

					int first = mHlvBarView.getLeftIndex();
					int last = mHlvBarView.getRightIndex();

					L.e(TAG, " +++++++++++++++++++++++++++++  position = " + position);
					L.e(TAG, " +++++++++++++++++++++++++++++  first = " + first);
					L.e(TAG, " +++++++++++++++++++++++++++++  last = " + last);

					// The label follows the tapped bar. The leftmost visible bar gets no padding.
					// A rightmost visible bar at position 6 or later is padded to the list width
					// minus bar_last_width. Any other bar is padded by x minus half its width,
					// floored at 0, plus 10.
					if (position == first) {
						mTvBarInfoTop.setGravity(Gravity.LEFT);
						mTvBarInfoTop.setPadding(0, 0, 0, 0);
					}
					else if (position == last && position >= 6) {
						mTvBarInfoTop.setGravity(Gravity.LEFT);
						int paddingLeft = mHlvBarView.getMeasuredWidth() - (int) getResources().getDimension(R.dimen.bar_last_width);
						mTvBarInfoTop.setPadding(paddingLeft, 0, 0, 0);
					} 
					else {
						mTvBarInfoTop.setGravity(Gravity.LEFT);
						// For example, a bar at x 300 with width 80 gives 300 - 40 = 260, so the
						// padding is 270.
						int paddingLeft = (int) view.getX() - (view.getMeasuredWidth() / 2);
						if (paddingLeft <= 0) {
							paddingLeft = 0;
						}
						mTvBarInfoTop.setPadding(paddingLeft + 10, 0, 0, 0);
					}
				}
			});

			mHorizontalListBarViewAdapter.setmOnDateChangeListener(new HorizontalListBarViewAdapter.OnDateChangeListener() {

				@Override
				public void onDateChange(String date) {

					int position = mHlvBarView.getLeftIndex();

					L.e(TAG, " +++++++++++++++++++++++++  position = " + position);

					HomePagePack.Result.PhpListeningReport1 mCurrReport = phpListeningReport1.get(position);

					String mDate = mCurrReport.getDate();
					L.e(TAG, " +++++++++++++++++++++++++  1mDate = " + mDate);

					// Expects a Y.M.D value: cutting at the last dot and splitting gives Y and M,
					// shown as "Y年M月". With no dot, substring gets -1 and throws here, outside the
					// try below.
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

				}
			});

			// Selects the listening tab again, since this method is also reached from the tab
			// click.
			mTvBarListen.setSelected(true);
			mTvBarPractice.setSelected(false);
			mTvBarExam.setSelected(false);

			// The adapter is bound only after its selection and listeners are set up.
			mHlvBarView.setAdapter(mHorizontalListBarViewAdapter);

			// Closes the dialog that the listening tab shows before rebuilding.
			if (miniProgressDialog.isShowing()) {
				miniProgressDialog.dismiss();
			}

		}
	}

	/**
	 * 底部日周月接口
	 */
	private void getHomepageLine(final int detailType) {

		// Posts uid, pushType and type. detailType is not sent; it only sets how the adapter lays
		// out the result.
		String url = NetCommon.getHomepageLine();

		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("puseType", pushType);
		params.addBodyParameter("type", type);
		// Captures the type at request time, so mLineType records the period this response belongs
		// to even if type changes before the reply.
		final String requestType = type;

		mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {

				L.e(TAG, "getHomepageLine ++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());

				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}

				mHomepageLinePack = null;
				mHomepageLinePack = JsonParser.parseHomepageLinePack(msMessage.getHttpData());
				// mLineType is updated only on success, so it always describes the data in the
				// current line chart.
				mLineType = requestType;
				setBottomView(detailType);
			}

			@Override
			public void onFail(MsMessage msMessage) {

				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				// On failure type is restored to the period of the chart still on screen and the
				// selector label is matched. For example, with weekly data shown and a failed
				// monthly request, type returns to "2" and the label reads 每周. Before any success
				// type stays as sent.
				if (mLineType != null) {
					type = mLineType;
					mTvBarDataTypeStr.setText(TextUtils.equals(type, TYPE_WEEK) ? "每周"
							: TextUtils.equals(type, TYPE_MONTH) ? "每月" : "每日");
				}
				Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {

			}
		});

	}

	/**
	 * 设置日周月数据
	 */
	private void setBottomView(final int detailType) {

		if (mHomepageLinePack != null) {

			// Copied into a final local so the date listener keeps the period of this chart's
			// data.
			final String lineType = mLineType;
			int bigestData = -1;// 表示max
			List<BarDataModel> mBarDataModelList = new ArrayList<BarDataModel>();

			for (HomepageLinePack.Result mCurrResult : mHomepageLinePack.getResult()) {

				String date = mCurrResult.getDate();

				// Each bar gets the count and rate of one result, but the scale maximum is taken
				// from counts only.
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
			// Line charts use the second description style and the detail type requested by the
			// caller.
			mHorizontalListBarViewAdapter = new HorizontalListBarViewAdapter(getActivity(), mBarDataModelList, bigestData,
					HorizontalListBarViewAdapter.DESP_TYPE_TWO, detailType);

			// Preselects the first bar with two labels: count 12 and rate 9 give "答题数量12道题" above
			// and "正确数量9道题" below, each with the first four characters in the nav colour.
			if (mBarDataModelList != null && mBarDataModelList.size() >= 1) {

				int count = mHomepageLinePack.getResult().get(0).getExamCount();

				String upInfo = "答题数量" + count + "道题";
				SpannableString WordtoSpan = new SpannableString(upInfo);
				WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_nav)), 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4,
						upInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				int rate = mHomepageLinePack.getResult().get(0).getExamRate();

				String downInfo = "正确数量" + rate + "道题";
				SpannableString WordtoSpanDown = new SpannableString(downInfo);
				WordtoSpanDown.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_nav)), 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				WordtoSpanDown.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4,
						downInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Both labels start unpadded, under the first bar.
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
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

					Log.e(TAG, "xxx  +++++++++++++++++++++++++++++  position = " + position);

					// position indexes the line result list that built the bars.
					int count = mHomepageLinePack.getResult().get(position).getExamCount();

					String upInfo = "答题数量" + count + "道题";
					SpannableString WordtoSpan = new SpannableString(upInfo);
					WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_nav)), 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4,
							upInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					int rate = mHomepageLinePack.getResult().get(position).getExamRate();

					String downInfo = "正确数量" + rate + "道题";
					SpannableString WordtoSpanDown = new SpannableString(downInfo);
					WordtoSpanDown.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_nav)), 0, 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					WordtoSpanDown.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4,
							downInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					mTvBarInfoTop.setVisibility(View.VISIBLE);
					mTvBarInfoBottom.setVisibility(View.VISIBLE);

					mTvBarInfoTop.setText(WordtoSpan);
					mTvBarInfoBottom.setText(WordtoSpanDown);

					int first = mHlvBarView.getLeftIndex();
					int last = mHlvBarView.getRightIndex();

					L.e(TAG, " +++++++++++++++++++++++++++++  position = " + position);
					L.e(TAG, " +++++++++++++++++++++++++++++  first = " + first);
					L.e(TAG, " +++++++++++++++++++++++++++++  last = " + last);

					if (position == first) {
						mTvBarInfoTop.setPadding(0, 0, 0, 0);
						mTvBarInfoBottom.setPadding(0, 0, 0, 0);
					}
					else if (position == last && position >= 6) {
						int paddingLeft = mHlvBarView.getMeasuredWidth() - (int) getResources().getDimension(R.dimen.bar_last_width);
						mTvBarInfoTop.setPadding(paddingLeft, 0, 0, 0);
						mTvBarInfoBottom.setPadding(paddingLeft, 0, 0, 0);
					} 
					else {
						int paddingLeft = (int) view.getX() - (view.getMeasuredWidth() / 2);
						if (paddingLeft <= 0) {
							paddingLeft = 0;
						}
						mTvBarInfoTop.setPadding(paddingLeft + 25, 0, 0, 0);
						mTvBarInfoBottom.setPadding(paddingLeft + 25, 0, 0, 0);
					}
					// Selection is applied after the labels are placed.
					mHorizontalListBarViewAdapter.setmSelectPosition(position);

				}
			});

			mHorizontalListBarViewAdapter.setmOnDateChangeListener(new HorizontalListBarViewAdapter.OnDateChangeListener() {

				@Override
				public void onDateChange(String date) {

					int position = mHlvBarView.getLeftIndex();
					L.e(TAG, " +++++++++++++++++++++++++  position = " + position);

					// The header format follows the type this chart's data was requested with. Day
					// data is cut to "Y年M月", as in the listen chart.
					if (TextUtils.equals(lineType, TYPE_DAY)) {

						HomepageLinePack.Result mCurrReport = mHomepageLinePack.getResult().get(position);

						String mDate = mCurrReport.getDate();
						L.e(TAG, " +++++++++++++++++++++++++  1mDate = " + mDate);

						// Day data with no dot makes lastIndexOf return -1, and substring throws
						// here, outside the try below.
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

							// Keeps everything up to and including the last 年. A date with no 年
							// gives substring(0, 0), so the header becomes empty and nothing is
							// thrown.
							mDate = mDate.substring(0, mDate.lastIndexOf("年") + 1);

							L.e(TAG, " +++++++++++++++++++++++++  2mDate = " + mDate);

							mTvBarTime.setText(mDate);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (TextUtils.equals(lineType, TYPE_MONTH)) {

						HomepageLinePack.Result mCurrReport = mHomepageLinePack.getResult().get(position);
						String reportDate = mCurrReport.getDate();
						try {

							// Monthly data shows only the part before the first dot, followed by
							// 年.
							String year = reportDate.split("\\.")[0];

							StringBuffer mBuffer = new StringBuffer();
							mBuffer.append(year).append("年");

							mTvBarTime.setText(mBuffer.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});

			// Bound only after the listeners are attached, as in the listening chart.
			mHlvBarView.setAdapter(mHorizontalListBarViewAdapter);

			if (miniProgressDialog.isShowing()) {
				miniProgressDialog.dismiss();
			}

		}
	}

	@SuppressLint("NewApi")
	public Bitmap blurBitmap(Bitmap bitmap) {
		Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		RenderScript rs = RenderScript.create(IELTSApplication.getInstance().getmContext());

		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
		Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

		float radius = 15.f;
		blurScript.setRadius(radius);
		blurScript.setInput(allIn);
		blurScript.forEach(allOut);

		allOut.copyTo(outBitmap);

		// Recycled only after copyTo, because the input allocation is read by forEach.
		bitmap.recycle();

		rs.destroy();

		return outBitmap;

	}

	@SuppressLint("NewApi")
	private void blur(Bitmap bkg, View view) {
		float scaleFactor = 6;
		float radius = 2;
		Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// The translation is divided by the scale factor too, so the view's own region of bkg
		// lands at the overlay origin.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setBackground(new BitmapDrawable(getResources(), overlay));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Flags MainActivity to refresh the home page before the more screen opens. Here and below
		// getActivity must be a MainActivity, or the cast throws ClassCastException.
		case R.id.custom_iv_right_holder:

			MobclickAgent.onEvent(getActivity(), "main_my_more");
			((MainActivity) getActivity()).setRefreshHomePage(true);
			startActivity(new Intent(getActivity(), MoreActivity.class));
			break;
		case R.id.iv_m_home_cover:
			// Three-button sheet for the cover: cancel closes it, camera and phone record the
			// cover picture type on MainActivity and hand over capture. Camera also sets a temp
			// name from the current millis with a .jpg suffix.
			final CustomBottomPhotoDialog mCustomBottomPhotoDialog = new CustomBottomPhotoDialog(getActivity());
			mCustomBottomPhotoDialog.OnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					case R.id.btn_cancle:
						mCustomBottomPhotoDialog.dismiss();
						break;
					case R.id.btn_camera:
						((MainActivity) getActivity()).setmCurrPictureType(MainActivity.PICTURE_COVER_CAMERA);
						MainActivity.setmTempPicName(System.currentTimeMillis() + ".jpg");
						((MainActivity) (getActivity())).openCamera(MainActivity.PICTURE_COVER_CAMERA);
						mCustomBottomPhotoDialog.dismiss();
						break;
					case R.id.btn_phone:
						((MainActivity) getActivity()).setmCurrPictureType(MainActivity.PICTURE_COVER_PHONE);
						((MainActivity) (getActivity())).openPhone(MainActivity.PICTURE_COVER_PHONE);
						mCustomBottomPhotoDialog.dismiss();
						break;
					}

				}
			});
			mCustomBottomPhotoDialog.show();
			break;
		case R.id.iv_m_home_head:

			MobclickAgent.onEvent(getActivity(), "main_my_change_head_portrait");

			// Same sheet for the avatar, using the head picture types so MainActivity can tell the
			// two apart.
			final CustomBottomPhotoDialog mHeadDialog = new CustomBottomPhotoDialog(getActivity());
			mHeadDialog.OnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					case R.id.btn_cancle:
						mHeadDialog.dismiss();
						break;
					case R.id.btn_camera:
						((MainActivity) getActivity()).setmCurrPictureType(MainActivity.PICTURE_HEAD_CAMERA);
						MainActivity.setmTempPicName(System.currentTimeMillis() + ".jpg");
						((MainActivity) (getActivity())).openCamera(MainActivity.PICTURE_HEAD_CAMERA);
						mHeadDialog.dismiss();
						break;
					case R.id.btn_phone:
						((MainActivity) getActivity()).setmCurrPictureType(MainActivity.PICTURE_HEAD_PHONE);
						((MainActivity) (getActivity())).openPhone(MainActivity.PICTURE_HEAD_PHONE);
						mHeadDialog.dismiss();
						break;
					}
				}
			});
			mHeadDialog.show();
			break;
		case R.id.ll_bar_data_type_holder:

			if (mBarDataPopupWindow == null) {
				mBarDataPopupWindow = new BarDataPopupWindow(getActivity());
			}

			// The popup opens on the current period, and its day, week and month items call back
			// into this onClick.
			mBarDataPopupWindow.setContent(type);
			mBarDataPopupWindow.setOnClick(this);

			// Set again on every open. On dismiss the arrow animates down, the holder's full
			// border returns and the label is set from type, defaulting to 每日 for any other value.
			mBarDataPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {

					Animation operatingAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_down);

					AccelerateInterpolator acc2 = new AccelerateInterpolator();
					operatingAnim2.setInterpolator(acc2);

					operatingAnim2.setFillAfter(true);

					mIvBarDataTypeImg.startAnimation(operatingAnim2);

					mLLBarDataTypeHolder.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_all);

					L.e(TAG, " ++++++++++++++++++++++++++++++  type = " + type);

					if (TextUtils.equals(type, TYPE_DAY)) {
						mTvBarDataTypeStr.setText("每日");
					} 
					else if (TextUtils.equals(type, TYPE_WEEK)) {
						mTvBarDataTypeStr.setText("每周");
					} 
					else if (TextUtils.equals(type, TYPE_MONTH)) {
						mTvBarDataTypeStr.setText("每月");
					} 
					else {
						mTvBarDataTypeStr.setText("每日");
					}

				}
			});

			// Tapping the holder toggles the popup: it opens with the arrow animating up and a
			// top-only border, or dismisses an open popup.
			if (!mBarDataPopupWindow.isShowing()) {
				Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_up);
				AccelerateInterpolator acc = new AccelerateInterpolator();
				operatingAnim.setInterpolator(acc);
				operatingAnim.setFillAfter(true);

				mIvBarDataTypeImg.startAnimation(operatingAnim);
				mBarDataPopupWindow.show(mLLBarDataTypeHolder);

				mLLBarDataTypeHolder.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_top);

			} else {
				mBarDataPopupWindow.dismiss();
			}
			break;
		case R.id.tv_bar_data_day:
			// type is set before the dismiss, so the dismiss listener already labels the new
			// period. The request follows 200 ms later through mHandler.
			type = TYPE_DAY;
			if (mBarDataPopupWindow.isShowing()) {
				mBarDataPopupWindow.dismiss();
			}
			mHandler.sendEmptyMessageDelayed(BAR_DAY, 200);
			break;
		case R.id.tv_bar_data_week:
			type = TYPE_WEEK;
			if (mBarDataPopupWindow.isShowing()) {
				mBarDataPopupWindow.dismiss();
			}
			mHandler.sendEmptyMessageDelayed(BAR_WEEK, 200);

			break;
		case R.id.tv_bar_data_month:
			type = TYPE_MONTH;
			if (mBarDataPopupWindow.isShowing()) {
				mBarDataPopupWindow.dismiss();
			}
			mHandler.sendEmptyMessageDelayed(BAR_MONTH, 200);
			break;
		case R.id.ll_home_top_credits_holder://学霸榜
			MobclickAgent.onEvent(getActivity(), "main_my_user_ranking");
			startActivity(new Intent(getActivity(), StudentListActivity.class));
			break;
		case R.id.tv_bar_listen:
			mIvBarListenLine.setVisibility(View.VISIBLE);
			mIvBarPracticeLine.setVisibility(View.INVISIBLE);
			mIvBarExamLine.setVisibility(View.INVISIBLE);

			// Hides the chart and labels until setListenBarView rebuilds them, once mHomePagePack
			// has loaded.
			mHlvBarView.setVisibility(View.INVISIBLE);
			mTvBarInfoTop.setVisibility(View.INVISIBLE);
			mTvBarInfoBottom.setVisibility(View.INVISIBLE);

			mLLBarDataTypeHolder.setVisibility(View.GONE);
			mSpinnerDataType.setVisibility(View.GONE);

			mTvBarListen.setSelected(true);
			mTvBarPractice.setSelected(false);
			mTvBarExam.setSelected(false);
			// The chart is rebuilt only once home-page data exists; before that the chart area
			// stays hidden.
			if (mHomePagePack != null) {
				if (!miniProgressDialog.isShowing()) {
					miniProgressDialog.show();
				}
				setListenBarView(mHomePagePack.getResult().getPhpListeningReport1());
			}
			break;
		case R.id.tv_bar_practice:// 练习
			mIvBarListenLine.setVisibility(View.INVISIBLE);
			mIvBarPracticeLine.setVisibility(View.VISIBLE);
			mIvBarExamLine.setVisibility(View.INVISIBLE);

			mHlvBarView.setVisibility(View.INVISIBLE);
			mTvBarInfoTop.setVisibility(View.INVISIBLE);
			mTvBarInfoBottom.setVisibility(View.INVISIBLE);

			// Switching tabs always starts the period at daily, both in the label and in type.
			mTvBarDataTypeStr.setText("每日");
			mLLBarDataTypeHolder.setVisibility(View.VISIBLE);

			mSpinnerDataType.setSelection(0, true);
			mSpinnerDataType.setVisibility(View.GONE);

			mTvBarListen.setSelected(false);
			mTvBarPractice.setSelected(true);
			mTvBarExam.setSelected(false);

			// pushType must be set before getHomepageLine, which posts it.
			pushType = PUSH_TYPE_PRACTICE;
			type = TYPE_DAY;

			if (!miniProgressDialog.isShowing()) {
				miniProgressDialog.show();
			}
			getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
			break;
		case R.id.tv_bar_exam:// 模考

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

			// Same flow as the practice tab, but posting the exam push type.
			pushType = PUSH_TYPE_EXAM;
			type = TYPE_DAY;
			if (!miniProgressDialog.isShowing()) {
				miniProgressDialog.show();
			}
			getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);

			break;
		}

	}

	/**
	 * 上传封面照片
	 */
	public void setupCover(String tempImagePath, Bitmap photo) {

		if (photo != null) {
			mIvCover.setImageBitmap(photo);
		}

		uploadCover(tempImagePath);
	}

	public void uploadCover(String tempImagePath) {

		String url = NetCommon.getUploadBgImageUrl(IELTSPreferences.getInstance().getmCurrUid());

		RequestParams params = new RequestParams();

		// The file goes up as a multipart field "bgImage" with the image/jpeg type.
		File file = new File(tempImagePath);
		params.addBodyParameter("bgImage", file, "image/jpeg");
		mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {

				Toast.makeText(getActivity(), "背景修改成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(MsMessage msMessage) {

				Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
				// On failure setView redraws the cover from mHomePagePack, replacing the local
				// preview; it also puts the chart back on the listening tab. A null pack leaves
				// the preview in place.
				setView();
			}

			@Override
			public void onEnd() {

			}

		});

	}

	/**
	 * 上传头像照片
	 */
	public void setupUserHead(String tempImagePath, Bitmap photo) {

		if (photo != null) {
			mRivHead.setImageBitmap(photo);
		}

		uploadUserHead(tempImagePath);
	}

	public void uploadUserHead(String tempImagePath) {

		String url = NetCommon.getUploadUserHeadUrl(IELTSPreferences.getInstance().getmCurrUid());

		RequestParams params = new RequestParams();
		File file = new File(tempImagePath);
		// The avatar is sent under the field "head_img_path" as image/jpeg.
		params.addBodyParameter("head_img_path", file, "image/jpeg");

		mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {

				Toast.makeText(getActivity(), "头像修改成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(MsMessage msMessage) {

				Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
				// On failure the avatar shown in mHomePagePack replaces the local preview, when
				// that pack is present.
				setView();
			}

			@Override
			public void onEnd() {

			}

		});

	}

}
