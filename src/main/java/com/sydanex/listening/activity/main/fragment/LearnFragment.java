/*
 * Shows a study-material list under a rotating image banner, with category tabs, pull-to-refresh
 * and automatic loading of further pages. initView builds two list header views (the banner and a
 * tab row), links a pinned copy of the tab row to the same click handler, and picks the subject
 * and sub-type from the preferences. Each doRequest call fetches one page of items for the current
 * subjectType, studyType and mListPage, then posts REFRESH_TOP so the handler reloads the banner
 * as well. The banner count SIZE is shared by the pager, the dot indicators, getTruePosition and
 * switchTask, and isLooper gates whether switchTask advances the banner page.
 */
package com.sydanex.listening.activity.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetFragment;
import com.sydanex.listening.activity.base.WebViewActivity;
import com.sydanex.listening.activity.learn.DaySentenceActivity;
import com.sydanex.listening.activity.learn.LearnDetailActivity;
import com.sydanex.listening.activity.learn.LearnDetailVideoActivity;
import com.sydanex.listening.activity.learn.LearnSearchActivity;
import com.sydanex.listening.activity.listen.window.LoopViewPager;
import com.sydanex.listening.glide.GlideManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.LearnItemPack;
import com.sydanex.listening.gson.common.LearnTopPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for banner page changes, list item clicks, tab clicks and the title
 * radio group, so each callback below switches on the source or id.
 */
@SuppressLint("ShowToast")
public class LearnFragment extends BaseNetFragment implements LoopViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    private static final String TAG = LearnFragment.class.getSimpleName();

    /**
     * Subject codes sent to the server as the last argument of getLearnSecondData and passed to
     * the search screen as the "subject" extra.
     */
    private static String STUDY_TYPE_IELTS = "1";
    private static String STUDY_TYPE_TOEFL = "2";

    /**
     * Sub-category codes sent as the studyType argument; video, machine and data map to "2", "3"
     * and "1", so they are not in tab order.
     */
    private static String STUDY_TYPE_SUB_VIDEO = "2";
    private static String STUDY_TYPE_SUB_MACHINE = "3";
    private static String STUDY_TYPE_SUB_DATA = "1";

    /**
     * One-based page index: pull-to-refresh, tab switches and title switches reset it to 1, and
     * each auto-load callback adds one before calling doRequest.
     */
    private int mListPage = 1;
    /**
     * Page size sent to the server and also passed to checkDataEnd, which gets it together with
     * the fetched rows.
     */
    private final int rows = 300;

    private DisplayImageOptions options;

    /**
     * Merges each fetched page into mLearnList and the adapter inside onRequestSuccess.
     */
    private ListDataChecker<LearnItemPack.Result> listDataChecker;

    /**
     * Rows shown by the list; the same instance is given to CustomAdapter at construction and to
     * checkDataEnd, and onItemClick reads from it by adjusted position.
     */
    private List<LearnItemPack.Result> mLearnList;
    private CustomHttpUtils mCustomHttpUtils;
    private CustomAdapter mCustomAdapter;

    /**
     * Tab views inside the header1 row that scrolls with the list.
     */
    private TextView mTvTabVideo;//视频分类
    private TextView mTvTabMachine;//机器分类
    private TextView mTvTabData;//资料分类
    /**
     * Second set of tabs looked up in the fragment's own layout with the same ids, so onClick
     * handles both sets, and the check methods color both sets alike.
     */
    private TextView mTvTabVideoTop;//视频分类
    private TextView mTvTabMachineTop;//机器分类
    private TextView mTvTabDataTop;//资料分类

    /**
     * Banner header holding the LoopViewPager and the dot row.
     */
    private View header;


    /**
     * Tab-row header placed after the banner; its ids match the pinned row's ids.
     */
    private View header1;


    private ImageView mIvDaySentence;//每日一句
    //轮播图
    private LoopViewPager mViewPager;
    private List<ImageView> mDotsList;//用于装点
    /**
     * Number of banner images, reset from each banner response; every use of the banner position
     * depends on it, and getTruePosition returns 0 while it is zero or less.
     */
    private int SIZE = 3;//轮播图片实际个数 默认为3
    private LinearLayout mLLDotHolder;//轮播图片下的点容器

    /**
     * Set when a tab is tapped while the pinned tab row is visible, so onRequestSuccess scrolls
     * back to list position 1 once and then clears the flag.
     */
    private boolean isLabTypeTop;

    /**
     * Pinned tab row; the scroll listener shows it only while the first visible list position is
     * past 0.
     */
    private LinearLayout mLLLabShowTop;


    /**
     * Current subject and sub-category, read by doRequest to build the list URL; initView, the
     * title radio group and the tab clicks set them.
     */
    private String subjectType;
    private String studyType;

    /**
     * Handler 消息值
     */
    private static final int REFRESH_TOP = 99901;
    private static final int LOOPER_IMAGE = 99902;
    /**
     * 图片轮播时间设置
     */
    private static long LOOPER_TIME = 7000;//默认 7 秒

    /**
     * Runs on the thread that created the fragment; REFRESH_TOP pauses banner rotation and reloads
     * the banner, and every doRequest sends this message.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_TOP:
                    isLooper = false;

                    initViewPager();

                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Gates page changes in switchTask only; the task keeps reposting itself while this is false.
     * initView, REFRESH_TOP and onPause set it false; a banner success and onResume set it true.
     */
    private boolean isLooper = true;
    // 切换当前显示的图片
    private Runnable switchTask = new Runnable() {
        // Advances one banner page and always reposts itself, so a single post keeps it running
        // until onPause removes it. With SIZE 3, page 2 wraps to 0 and page 1 goes to 2.
        @Override
        public void run() {
            if (isLooper) {
                if (mViewPager == null) {
                    return;
                }
                int currentPosition = mViewPager.getCurrentItem();
                if (currentPosition >= SIZE - 1) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(currentPosition + 1);
                }
            }
            // 每隔 LOOPER_TIME 切换一次
            mHandler.postDelayed(switchTask, LOOPER_TIME);
        }
    };

    /**
     * Marks the video tab selected in both the header row and the pinned row; the other two tabs
     * get the unchecked color.
     */
    public void checkVideo() {
        mTvTabVideo.setTextColor(getResources().getColor(R.color.fragment_learn_check));
        mTvTabMachine.setTextColor(getResources().getColor(R.color.fragment_learn_no));
        mTvTabData.setTextColor(getResources().getColor(R.color.fragment_learn_no));
        mTvTabVideoTop.setTextColor(getResources().getColor(R.color.fragment_learn_check));
        mTvTabMachineTop.setTextColor(getResources().getColor(R.color.fragment_learn_no));
        mTvTabDataTop.setTextColor(getResources().getColor(R.color.fragment_learn_no));
    }

    /**
     * Same as checkVideo but highlights the machine tab in both rows.
     */
    public void checkMachine() {
        mTvTabVideo.setTextColor(getResources().getColor(R.color.fragment_learn_no));
        mTvTabMachine.setTextColor(getResources().getColor(R.color.fragment_learn_check));
        mTvTabData.setTextColor(getResources().getColor(R.color.fragment_learn_no));
        mTvTabVideoTop.setTextColor(getResources().getColor(R.color.fragment_learn_no));
        mTvTabMachineTop.setTextColor(getResources().getColor(R.color.fragment_learn_check));
        mTvTabDataTop.setTextColor(getResources().getColor(R.color.fragment_learn_no));
    }

    /**
     * Same pattern, highlighting the data tab in both rows.
     */
    public void checkData() {
        mTvTabVideo.setTextColor(getResources().getColor(R.color.fragment_learn_no));
        mTvTabMachine.setTextColor(getResources().getColor(R.color.fragment_learn_no));
        mTvTabData.setTextColor(getResources().getColor(R.color.fragment_learn_check));
        mTvTabVideoTop.setTextColor(getResources().getColor(R.color.fragment_learn_no));
        mTvTabMachineTop.setTextColor(getResources().getColor(R.color.fragment_learn_no));
        mTvTabDataTop.setTextColor(getResources().getColor(R.color.fragment_learn_check));
    }

    /**
     * Builds the whole screen once. It creates the list, the adapter and the two headers, wires
     * refresh and auto-load, selects the subject from preferences and starts banner rotation. The
     * first data load is expected from the refresh and auto-load helpers of the base class,
     * because this method never calls doRequest itself.
     */
    @Override
    public void initView() {
        inject(R.layout.fragment_learn);
        // Starts with no pending scroll-back to the tab row.
        isLabTypeTop = false;

        mCustomHttpUtils = new CustomHttpUtils();

        // Image options used for banner pictures, with ic_error_default as the fallback drawable.
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default,true,true);

        // Pull-to-refresh waits one second on the frame, then resets to page 1 in Refresh mode and
        // calls doRequest, which also reloads the banner.
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        mListPage = 1;
                        doRequest();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Allows the pull only when the list content is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        // Called by the list when it reaches its end; the page number is raised before doRequest,
        // so the URL asks for the next page in LoadMore mode.
        AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                L.e(TAG, " ++++++++++++++++++++++++++++  onLoadNext --- ");
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };

        // The list and adapter must exist before initAutoLoad receives the adapter.
        mLearnList = new ArrayList<LearnItemPack.Result>();
        listDataChecker = new ListDataChecker<LearnItemPack.Result>();
        mCustomAdapter = new CustomAdapter(getActivity(), mLearnList);

        // Registers this fragment as the callback for the title radio group together with the pull
        // handler.
        initUltraRefresh(R.id.top_refrsh, mPtrDefaultHandler, this);

        // Inflated without a parent because the auto-load list takes it as a header view.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_learn_top, null);
        mViewPager = (LoopViewPager) header.findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(this);
        mDotsList = new ArrayList<ImageView>();
        mLLDotHolder = (LinearLayout) header.findViewById(R.id.ll_dot_holder);


        // Header that carries the in-list copy of the tabs.
        header1 = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_learn_top_lab, null);
        mTvTabVideo = (TextView) header1.findViewById(R.id.tv_learn_tab_video);
        mTvTabMachine = (TextView) header1.findViewById(R.id.tv_learn_tab_machine);
        mTvTabData = (TextView) header1.findViewById(R.id.tv_learn_tab_data);
        mTvTabVideo.setOnClickListener(this);
        mTvTabMachine.setOnClickListener(this);
        mTvTabData.setOnClickListener(this);


        // Pinned row and its tabs come from the fragment's own layout, not from a header.
        mLLLabShowTop = (LinearLayout) view.findViewById(R.id.ll_learn_top_show);
        mTvTabVideoTop = (TextView) view.findViewById(R.id.tv_learn_tab_video);
        mTvTabMachineTop = (TextView) view.findViewById(R.id.tv_learn_tab_machine);
        mTvTabDataTop = (TextView) view.findViewById(R.id.tv_learn_tab_data);
        mTvTabVideoTop.setOnClickListener(this);
        mTvTabMachineTop.setOnClickListener(this);
        mTvTabDataTop.setOnClickListener(this);


        // Both headers are handed over in order, banner first; onItemClick relies on this with its
        // offset of 2.
        initAutoLoad(R.id.bottom_load_more, mOnLoadNextListener, mCustomAdapter, header, header1);
        autoLoadListView.setOnItemClickListener(this);
        // Shows the pinned tab row once the first list position, the banner header, has scrolled
        // out of view, and hides it again when the banner returns.
        autoLoadListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if (firstVisibleItem > 0) {
                    mLLLabShowTop.setVisibility(View.VISIBLE);
                } else {
                    mLLLabShowTop.setVisibility(View.GONE);
                }

            }
        });

        // IELTS starts on the video sub-category with the video tabs visible; otherwise TOEFL
        // starts on machine and both video tabs are hidden, because video is only offered for
        // IELTS.
        if (IELTSPreferences.getInstance().isIsLearnIelts()) {
            mTvTabVideo.setVisibility(View.VISIBLE);
            mTvTabVideoTop.setVisibility(View.VISIBLE);
            subjectType = STUDY_TYPE_IELTS;
            studyType = STUDY_TYPE_SUB_VIDEO;
            checkVideo();
        } else {
            mTvTabVideo.setVisibility(View.GONE);
            mTvTabVideoTop.setVisibility(View.GONE);
            subjectType = STUDY_TYPE_TOEFL;
            studyType = STUDY_TYPE_SUB_MACHINE;
            checkMachine();
        }

        // Rotation stays off until the first banner response arrives, but the task is posted now
        // so it is already running when isLooper turns on.
        isLooper = false;
        // 开始轮播图切换
        mHandler.postDelayed(switchTask, LOOPER_TIME);


        // Daily-sentence image opens DaySentenceActivity with a slide-in transition.
        mIvDaySentence = (ImageView) view.findViewById(R.id.iv_learn_day_sentence);
        mIvDaySentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaySentenceActivity.actionStartDaySentenceActivity(getActivity(), "每日一句");
                getActivity().overridePendingTransition(R.anim.in_right_to_left, R.anim.anim_none);
            }
        });

    }

    @Override
    public void initParameter() {

    }

    /**
     * Fetches the banner list for the current user. A success caches the raw JSON under the URL in
     * preferences, renders the banner and restarts rotation. A failure shows the message and
     * renders the last cached JSON if one exists, but it leaves isLooper false.
     */
    private void initViewPager() {
        final String url = NetCommon.getLearnAdUrl(IELTSPreferences.getInstance().getmCurrUid());
        L.e(TAG, " ++++++++++++++++++++++ url = " + url);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                //回来之后，先设置本地的值
                IELTSPreferences.getInstance().setmUrlConfig(url, msMessage.getHttpData());

                // Parses the fresh response; the size is only logged, and setLearnTopView derives
                // SIZE itself.
                LearnTopPack mLearnTopPack = JsonParser.parseLearnTopPack(msMessage.getHttpData());
                int size = mLearnTopPack.getResult().size();
                L.e(TAG, " +++++++++++++++++++++++++++++++  size = " + size);
                setLearnTopView(mLearnTopPack);
                // Rotation is re-enabled only here, after the new adapter is in place.
                isLooper = true;
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
                // The toast is shown only for a non-null message.
                if (msMessage != null) {
                    Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                }

                // Falls back to the response stored for this exact URL by an earlier success.
                String data = IELTSPreferences.getInstance().getmUrlConfig(url);
                if (data != null) {
                    LearnTopPack mLearnTopPack = JsonParser.parseLearnTopPack(data);
                    setLearnTopView(mLearnTopPack);
                }

            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Updates SIZE first because initPots, the adapter and getTruePosition all read it, then
     * builds the dots and swaps in a new adapter. A null pack changes nothing.
     */
    private void setLearnTopView(LearnTopPack mLearnTopPack) {
        if (mLearnTopPack != null) {
            SIZE = mLearnTopPack.getResult().size();
            // With zero or one image the pager's looping is turned off; two or more images enable
            // it.
            if (SIZE <= 1) {
                mViewPager.setLoopEnable(false);
            } else {
                mViewPager.setLoopEnable(true);
            }
            initPots();
            ImagePagerAdapter mImagePagerAdapter = new ImagePagerAdapter(mLearnTopPack);
            mViewPager.setAdapter(mImagePagerAdapter);
        }
    }

    /**
     * 初始化点
     */
    private void initPots() {
        // Rebuilds exactly SIZE dot views after clearing old ones, so mDotsList indices match
        // banner indices; any exception is only printed.
        try {
            mLLDotHolder.removeAllViews();
            mDotsList.clear();
            for (int i = 0; i < SIZE; i++) {
                ImageView newimage = new ImageView(getActivity());
                newimage.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                newimage.setPadding(10, 0, 10, 0);
                // The first dot starts red to match the pager starting at image 0.
                if (i == 0) {
                    newimage.setImageResource(R.drawable.ic_dot_selected_red);
                } else {
                    newimage.setImageResource(R.drawable.ic_dot_selected);
                }
                mDotsList.add(newimage);
                mLLDotHolder.addView(newimage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新列表
     */
    public void refreshListData() {
        // Scrolls to the top and reloads page 1 in Refresh mode from getLearnFirstData, a
        // different URL from doRequest, without posting REFRESH_TOP, so the banner is not
        // reloaded.
        autoLoadListView.setSelection(0);
        dataLoadType = NetCommon.DataLoadType.Refresh;
        mListPage = 1;
        String url = NetCommon.getLearnFirstData(IELTSPreferences.getInstance().getmCurrUid());
        requestServer(url, null);
    }

    @Override
    public void doRequest(Object... needParams) {

        // URL arguments are uid, page, rows, studyType and subjectType; for example, the second
        // load-more on an IELTS video list asks for page 3, rows 300, type "2", subject "1".
        String url = NetCommon.getLearnSecondData(IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage), "" + rows, studyType, subjectType);
        L.e(TAG, " ++++++++++++++++  url = " + url);
        requestServer(url, null);
        // Every list request also restarts the banner load, so pull-to-refresh, load-more and tab
        // changes all refresh the banner.
        mHandler.sendEmptyMessage(REFRESH_TOP);
    }


    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " ++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
        // Parses the page and lets checkDataEnd merge it with mLearnList according to dataLoadType
        // and the page size.
        LearnItemPack mLearnListGson = JsonParser.parseLearnListNew(msMessage.getHttpData());
        int size = mLearnListGson.getResult().size();
        L.e(TAG, " ++++++++++++++++  msMessage.getHttpData()  size = " + size);
        listDataChecker.checkDataEnd(mLearnList, mLearnListGson.getResult(), mCustomAdapter, rows);

        // Repeats the tab-row scroll once after data arrives, since the list was scrolled before
        // the request and the new rows replace the old ones.
        if (isLabTypeTop) {
            isLabTypeTop = false;
            autoLoadListView.setSelection(1);
        }

    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // Only a toast is shown; mListPage keeps whatever value doRequest was called with.
        Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Title tab 1 selects IELTS and tab 2 selects TOEFL; each saves the choice in preferences,
        // resets the sub-category to video or machine, and reloads page 1 from the top.
        switch (checkedId) {

            case R.id.title_tab_1:
                autoLoadListView.setSelection(0);
                checkVideo();
                L.e(TAG, " ++++++++++++++++++++  tab_exam_rb_ielts --- ");
                IELTSPreferences.getInstance().setIsLearnIelts(true);
                mTvTabVideo.setVisibility(View.VISIBLE);
                mTvTabVideoTop.setVisibility(View.VISIBLE);
                subjectType = STUDY_TYPE_IELTS;
                studyType = STUDY_TYPE_SUB_VIDEO;
                mListPage = 1;
                dataLoadType = NetCommon.DataLoadType.Refresh;
                doRequest();
                break;
            case R.id.title_tab_2:
                autoLoadListView.setSelection(0);
                checkMachine();
                L.e(TAG, " ++++++++++++++++++++  tab_exam_rb_toefl --- ");
                IELTSPreferences.getInstance().setIsLearnIelts(false);
                mTvTabVideo.setVisibility(View.GONE);
                mTvTabVideoTop.setVisibility(View.GONE);
                subjectType = STUDY_TYPE_TOEFL;
                studyType = STUDY_TYPE_SUB_MACHINE;
                mListPage = 1;
                dataLoadType = NetCommon.DataLoadType.Refresh;
                doRequest();
            default:
                break;
        }
    }

    /**
     * 将轮播位置换算为实际图片下标
     */
    public int getTruePosition(int position) {
        // Maps any pager position, including negative ones, into the range 0 to SIZE-1. With SIZE
        // 3, position 7 gives (3+1)%3=1 and position -1 gives (3-1)%3=2.
        if (SIZE <= 0) {
            return 0;
        }
        return (SIZE + position % SIZE) % SIZE;
    }

    /**
     * 获取轮播的View
     *
     * @param mCurrLearnTop
     */
    public View initLooperTopView(LearnTopPack.Result mCurrLearnTop) {
        // The item record is stored as the view's tag so click handlers read it back from the
        // clicked view.
        View view = View.inflate(getActivity(), R.layout.fragment_learn_top_item, null);
        view.setTag(mCurrLearnTop);
        String picUrl = mCurrLearnTop.getHEAD_PIC_URL();
        ImageView mIv = (ImageView) view.findViewById(R.id.iv_top_pic);
        UilCacheManager.getInstance().getUilImageLoader().displayImage(picUrl, mIv, options);


        // Urltype 2 opens its HTML URL in the web view. Otherwise sourceType "1" opens
        // LearnDetailActivity as a file and "2" opens it as a video, both passing the content and
        // title. Any other sourceType gets no click handler.
        if (mCurrLearnTop.getUrltype() == 2) {
            L.e(TAG, "++++++++++++++++++++++++++++++  web ad ");
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    L.e(TAG, "++++++++++++++++++++++++++++  web  --- ");
                    LearnTopPack.Result mmWebResult = (LearnTopPack.Result) v.getTag();
                    L.e(TAG, "++++++++++++++++++++++++++++  mmWebResult.getHtmlurl() = " + mmWebResult.getHtmlurl());
                    WebViewActivity.actionStartWebViewActivity(getActivity(), mmWebResult.getHtmlurl());
                }
            });
        } else {
            String sourceType = mCurrLearnTop.getSourceType();
            if (TextUtils.equals(sourceType, "1")) {//file
                L.e(TAG, "++++++++++++++++++++++++++++++  file ad ");
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        L.e(TAG, "++++++++++++++++++++++++++++  file  --- ");
                        LearnTopPack.Result tag = (LearnTopPack.Result) v.getTag();
                        LearnDetailActivity.actionStartLearnDetailActivity(getActivity(), "file", tag.getCONTENT(), tag.getTitle());
                    }
                });
            } else if (TextUtils.equals(sourceType, "2")) {//video
                L.e(TAG, "++++++++++++++++++++++++++++++  video ad ");
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        L.e(TAG, "++++++++++++++++++++++++++++  video  --- ");
                        LearnTopPack.Result mVideoResult = (LearnTopPack.Result) v.getTag();
                        LearnDetailActivity.actionStartLearnDetailActivity(getActivity(), "video",
                                mVideoResult.getCONTENT(), mVideoResult.getTitle());
                    }
                });
            }

        }


        return view;
    }


    /**
     * Builds one banner page per result entry on demand from initLooperTopView.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private LearnTopPack mLearnTopPack;

        private ImagePagerAdapter(LearnTopPack pLearnTopPack) {
            this.mLearnTopPack = pLearnTopPack;
        }

        @Override
        public int getCount() {
            // Reports zero pages for a missing pack or result list.
            return mLearnTopPack == null || mLearnTopPack.getResult() == null ? 0 : mLearnTopPack.getResult().size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Normalizes the position with the fragment-wide SIZE; currPosition then applies the
            // result size again, which keeps the index in range when the two counts differ.
            position = getTruePosition(position);
            View view = null;
            if (mLearnTopPack != null && mLearnTopPack.getResult() != null && mLearnTopPack.getResult().size() > 0) {
                int currPosition = position % mLearnTopPack.getResult().size();
                LearnTopPack.Result mCurrLearnTop = mLearnTopPack.getResult().get(currPosition);

                view = initLooperTopView(mCurrLearnTop);

                container.addView(view);

            }
            // Returns null when the pack has no entries, and no view is added in that case.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are never reused, because instantiateItem inflates a fresh one each time.
            container.removeView((View) object);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Converts the pager position to an image index before updating the dots.
     */
    @Override
    public void onPageSelected(int position) {
        L.e(TAG, " +++++++++++++++++  position = " + position);
        int truePosition = getTruePosition(position);
        L.e(TAG, " +++++++++++++++++  position = " + truePosition);
        checkOnePot(truePosition);
    }


    /**
     * 选中某个点
     *
     * @param position
     */
    private void checkOnePot(int position) {
        // Ignores indices outside the current SIZE, so a page event arriving before the dots are
        // rebuilt does not index past mDotsList.
        if (position < 0 || position >= SIZE) {
            return;
        }
        for (int i = 0; i < mDotsList.size(); i++) {
            mDotsList.get(i).setImageResource(R.drawable.ic_dot_selected);
        }
        mDotsList.get(position).setImageResource(R.drawable.ic_dot_selected_red);
    }

    /**
     * Renders one list row per item; the row layout depends on the item's type (1, 2 or 3).
     */
    class CustomAdapter extends BasicAdapter<LearnItemPack.Result> {

        public CustomAdapter(Context context, List<LearnItemPack.Result> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches the row's child views once; recycled rows reuse the holder from
            // the tag, so every branch below must reset what it changes.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_learn_list_item_new, null);
                holder = new ViewHolder();
                holder.mIvShow = (ImageView) convertView.findViewById(R.id.iv_pra_show);
                holder.mRlTypeVideo = (RelativeLayout) convertView.findViewById(R.id.rl_type_video);
                holder.mRlTypeFile = (RelativeLayout) convertView.findViewById(R.id.rl_type_file);
                holder.mTvFileType = (TextView) convertView.findViewById(R.id.tv_type_file);
                holder.mTvMp4Type = (TextView) convertView.findViewById(R.id.tv_type_mp4);
                holder.mTvFree = (TextView) convertView.findViewById(R.id.tv_pra_free);
                holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_pra_price);
                holder.mTvBuy = (TextView) convertView.findViewById(R.id.tv_pra_buy);
                holder.mTvPrDiscountPrice = (TextView) convertView.findViewById(R.id.tv_pra_pre_discount_price);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_pra_name);
                holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_pra_time);
                holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_pra_date);
                holder.mLLBottom = (LinearLayout) convertView.findViewById(R.id.ll_pra_bottom);
                holder.mLLContent = (LinearLayout) convertView.findViewById(R.id.ll_pra_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Hidden by default for every row; only the paid, unbought video branches make it
            // visible again.
            holder.mTvPrDiscountPrice.setVisibility(View.GONE);
            LearnItemPack.Result mCurrLearn = data.get(position);

            String name = mCurrLearn.getTitle();
            holder.mTvName.setText(name);

            String data = mCurrLearn.getForecastTime();
            holder.mTvDate.setText(data);
            // The forecast-time field is hidden for type 2 rows and shown for the other types.
            if(mCurrLearn.getType()==2){
                holder.mTvDate.setVisibility(View.GONE);
            }else{
                holder.mTvDate.setVisibility(View.VISIBLE);
            }

            String time = mCurrLearn.getBrowseTimes();
            if(mCurrLearn.getType()==2){
                holder.mTvTime.setText(time);
            }else{
                holder.mTvTime.setText(time);
            }

            // Types 1 and 3 share the padded file layout with the price row hidden. Type 2 shows
            // the video badge and the price row. Other types keep whatever layout the recycled row
            // last had.
            switch (mCurrLearn.getType()) {
                case 1:
                    int paddings = (int) getResources().getDimension(R.dimen.padding_learn);
                    holder.mLLContent.setPadding(paddings, paddings, paddings, paddings);
                    holder.mLLBottom.setVisibility(View.GONE);
                    holder.mTvFree.setVisibility(View.INVISIBLE);
                    holder.mTvPrice.setVisibility(View.INVISIBLE);
                    holder.mTvBuy.setVisibility(View.INVISIBLE);
                    holder.mRlTypeVideo.setVisibility(View.GONE);
                    holder.mRlTypeFile.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mCurrLearn.getFileType())) {
                        holder.mTvFileType.setText(mCurrLearn.getFileType().toUpperCase());
                    } else {
                        holder.mTvFileType.setText("");
                    }
                    break;
                case 2:
                    int paddings2 = (int) getResources().getDimension(R.dimen.padding_learn);
                    holder.mLLContent.setPadding(paddings2, 0, 0, 0);
                    holder.mLLBottom.setVisibility(View.VISIBLE);
                    holder.mRlTypeVideo.setVisibility(View.VISIBLE);
                    holder.mRlTypeFile.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mCurrLearn.getFileType())) {
                        holder.mTvMp4Type.setText(mCurrLearn.getFileType().toUpperCase());
                    } else {
                        holder.mTvMp4Type.setText("");
                    }
                    String isCharges = mCurrLearn.getIsCharges();
                    // Free items show only the free label. Paid items then check whether the user
                    // has bought the item, and bought items show only the bought label.
                    if (TextUtils.equals(isCharges, "1")) {//免费
                        holder.mTvFree.setVisibility(View.VISIBLE);
                        holder.mTvPrice.setVisibility(View.INVISIBLE);
                        holder.mTvBuy.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mTvFree.setVisibility(View.INVISIBLE);
                        holder.mTvPrice.setVisibility(View.VISIBLE);
                        //是否购买
                        String isBuy = mCurrLearn.getIsBuy();
                        if (TextUtils.equals(isBuy, "1")) {//已购买
                            holder.mTvBuy.setVisibility(View.VISIBLE);
                            holder.mTvPrice.setVisibility(View.INVISIBLE);
                        } else {//未购买
                            holder.mTvBuy.setVisibility(View.INVISIBLE);

                            //进行计算当前时间是否为有效的时间段
                            //0 和 1
                            String isDiscount = mCurrLearn.getIsDiscount();
                            String discountStartTime = mCurrLearn.getDiscountStartTime();
                            String discountEndTime = mCurrLearn.getDiscountEndTime();
                            //discountStartTime  discountEndTime currTime
                            String currTime = mCurrLearn.getSysdata();
                            L.e(TAG, " ++++++++++++++++++  out isDiscount =  " + isDiscount);
                            // The discount applies only when isDiscount is "1" and the start, end
                            // and server-time strings are all non-empty. These strings must be
                            // decimal integers, because Long.parseLong throws
                            // NumberFormatException otherwise.
                            if (TextUtils.equals(isDiscount, "1") && !TextUtils.isEmpty(discountStartTime)
                                    && !TextUtils.isEmpty(discountEndTime) && !TextUtils.isEmpty(currTime)) {
                                L.e(TAG, " ++++++++++++++++++  inner isDiscount =  " + isDiscount);
                                long discountStartTimeLong = Long.parseLong(discountStartTime);
                                long discountEndTimeLong = Long.parseLong(discountEndTime);
                                long currTimeLong = Long.parseLong(currTime);
                                L.e(TAG, " ++++++++++++++++++  isDiscount == discountStartTimeLong = " + discountStartTimeLong);
                                L.e(TAG, " ++++++++++++++++++  isDiscount == discountEndTimeLong = " + discountEndTimeLong);
                                L.e(TAG, " ++++++++++++++++++  isDiscount == currTimeLong = " + currTimeLong);


                                // The window includes both ends: with start 100, end 200 and
                                // server time 200, the struck-through original price and the "限时"
                                // discount price are shown.
                                if (currTimeLong >= discountStartTimeLong && currTimeLong <= discountEndTimeLong) {
                                    L.e(TAG, " ++++++++++++++++++  isDiscount sucesss  xxxxxxxxxxxxxxxxxxxxxxxxxxx");
                                    holder.mTvPrDiscountPrice.setVisibility(View.VISIBLE);
                                    // Strike-through is added to the paint flags. The non-discount
                                    // branches clear it so a recycled view does not keep the line.
                                    holder.mTvPrDiscountPrice.getPaint().setFlags(holder.mTvPrDiscountPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.mTvPrDiscountPrice.setTextColor(getResources().getColor(R.color.dark_gray_light));
                                    if (!TextUtils.isEmpty(mCurrLearn.getOtherCost())) {
                                        holder.mTvPrDiscountPrice.setText("￥" + mCurrLearn.getOtherCost());
                                    } else {
                                        holder.mTvPrDiscountPrice.setText("");
                                    }

                                    holder.mTvBuy.setVisibility(View.INVISIBLE);
                                    String discount = mCurrLearn.getDiscountPrice();
                                    L.e(TAG, " ++++++++++++++++++  isDiscount sucesss  xxxxxxxxxxxxxxxxxxxxxxxxxxx discount = " + discount);
                                    if (!TextUtils.isEmpty(discount)) {

                                        // A discount of exactly "0.00" uses the red color; any
                                        // other value uses orange.
                                        if (TextUtils.equals(discount, "0.00")) {
                                            holder.mTvPrice.setTextColor(getResources().getColor(R.color.learn_item_red_txt));
                                        } else {
                                            holder.mTvPrice.setTextColor(getResources().getColor(R.color.learn_item_orange_txt));
                                        }
                                        holder.mTvPrice.setText("限时￥" + discount);
                                    } else {
                                        holder.mTvPrice.setText("");
                                    }
                                } else {
                                    // Outside the window the original price is shown in blue with
                                    // the strike flag cleared, and the discount price is hidden.
                                    holder.mTvPrDiscountPrice.setVisibility(View.VISIBLE);
                                    holder.mTvPrDiscountPrice.setTextColor(getResources().getColor(R.color.learn_item_blue_txt));
                                    holder.mTvPrDiscountPrice.getPaint().setFlags(holder.mTvPrDiscountPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.mTvPrice.setVisibility(View.INVISIBLE);
                                    if (!TextUtils.isEmpty(mCurrLearn.getOtherCost())) {
                                        holder.mTvPrDiscountPrice.setText("￥" + mCurrLearn.getOtherCost());
                                    } else {
                                        holder.mTvPrDiscountPrice.setText("");
                                    }
                                }


                            } else {

                                holder.mTvPrDiscountPrice.setVisibility(View.VISIBLE);
                                holder.mTvPrDiscountPrice.setTextColor(getResources().getColor(R.color.learn_item_blue_txt));
                                holder.mTvPrDiscountPrice.getPaint().setFlags(holder.mTvPrDiscountPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                holder.mTvPrice.setVisibility(View.INVISIBLE);
                                if (!TextUtils.isEmpty(mCurrLearn.getOtherCost())) {
                                    holder.mTvPrDiscountPrice.setText("￥" + mCurrLearn.getOtherCost());
                                } else {
                                    holder.mTvPrDiscountPrice.setText("");
                                }
                            }
                        }
                    }

                    break;
                case 3:
                    // Same layout as type 1.
                    int paddings3 = (int) getResources().getDimension(R.dimen.padding_learn);
                    holder.mLLContent.setPadding(paddings3, paddings3, paddings3, paddings3);
                    holder.mLLBottom.setVisibility(View.GONE);
                    holder.mTvFree.setVisibility(View.INVISIBLE);
                    holder.mTvPrice.setVisibility(View.INVISIBLE);
                    holder.mTvBuy.setVisibility(View.INVISIBLE);
                    holder.mRlTypeVideo.setVisibility(View.GONE);
                    holder.mRlTypeFile.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mCurrLearn.getFileType())) {
                        holder.mTvFileType.setText(mCurrLearn.getFileType().toUpperCase());
                    } else {
                        holder.mTvFileType.setText("");
                    }
                    break;
                default:
                    break;
            }

            // The picture is loaded for every row type, replacing the recycled image.
            String url = mCurrLearn.getFcPicPath();
            GlideManager.loadUrlLongImage(getContext(),url,holder.mIvShow);

            return convertView;
        }
    }

    /**
     * Child views of one list row, looked up once per inflated row.
     */
    private class ViewHolder {
        ImageView mIvShow;// 显示课程图片
        TextView mTvFileType;// 显示文件类型
        TextView mTvMp4Type;// 显示MP4文件类型
        TextView mTvFree;// 显示课程免费
        TextView mTvPrice;// 显示课程价格
        TextView mTvBuy;// 显示课程是否购买
        TextView mTvPrDiscountPrice;//显示 是否在打折之中
        TextView mTvName;// 显示课程名字
        TextView mTvTime;// 显示课程浏览次数
        TextView mTvDate;//显示课程更新时间
        RelativeLayout mRlTypeVideo;//类型容器
        RelativeLayout mRlTypeFile;
        LinearLayout mLLBottom;//显示视频是否收费等等容器
        LinearLayout mLLContent;

    }

    @Override
    public void onResume() {
        super.onResume();
        L.e(TAG, " +++ LearnFragment onResume --- ");
        // This resumes banner rotation and posts the runnable again after it was removed on pause.
        isLooper = true;
        mHandler.removeCallbacks(switchTask);
        mHandler.postDelayed(switchTask, LOOPER_TIME);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.e(TAG, " +++ LearnFragment onPause --- ");
        // Pausing stops page changes and removes the posted runnable.
        isLooper = false;
        mHandler.removeCallbacks(switchTask);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        L.e(TAG, " ++++++++++++++++++  position = " + position);
        // The first two list positions are the banner and tab-row headers passed to initAutoLoad,
        // so position 2 maps to mLearnList index 0.
        int truePosition = position - 2;
        L.e(TAG, " ++++++++++++++++++  truePosition = " + truePosition);
        LearnItemPack.Result mCurrLearn = mLearnList.get(truePosition);
        int type = mCurrLearn.getType();
        String fid = mCurrLearn.getFid();
        String title = mCurrLearn.getTitle();
        // Types 1 and 3 open the file detail screen and type 2 opens the video detail screen,
        // passing the item's fid and title. Other types do nothing.
        switch (type) {
            case 1://file
            case 3://machine
                LearnDetailActivity.actionStartLearnDetailActivity(getActivity(), "file", fid, title);
                break;
            case 2:
                LearnDetailVideoActivity.actionStartLearnDetailActivity(getActivity(), "video", fid, title);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are shared by the header tabs and the pinned tabs, so each case handles a tap on
        // either copy.
        switch (v.getId()) {
            // Opens the search screen for the current subject and records an analytics event.
            case R.id.custom_iv_right_holder:
                L.e(TAG, "++++++++++++++++++++++++++++++  search  ---- ");
                MobclickAgent.onEvent(getActivity(), "main_learning_seach");
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), LearnSearchActivity.class);
                mIntent.putExtra("subject", subjectType);
                getActivity().startActivity(mIntent);
                break;
            case R.id.tv_learn_tab_data:
                L.e(TAG, " ++++++++++  tv_learn_tab_data --- ");
                // The data tab keeps the current subject from preferences and switches only the
                // sub-category.
                if (IELTSPreferences.getInstance().isIsLearnIelts()) {
                    subjectType = STUDY_TYPE_IELTS;
                    studyType = STUDY_TYPE_SUB_DATA;
                } else {
                    subjectType = STUDY_TYPE_TOEFL;
                    studyType = STUDY_TYPE_SUB_DATA;
                }
                checkData();
                mListPage = 1;
                dataLoadType = NetCommon.DataLoadType.Refresh;
                // If the pinned row is showing, the list jumps to position 1 so the in-list tab
                // row sits at the top, and onRequestSuccess repeats that jump after the reload.
                if (mLLLabShowTop.getVisibility() == View.VISIBLE) {
                    autoLoadListView.setSelection(1);
                    isLabTypeTop = true;
                } else {
                    autoLoadListView.setSelection(0);
                }
                doRequest();
                break;
            case R.id.tv_learn_tab_machine:
                L.e(TAG, " ++++++++++  tv_learn_tab_machine --- ");
                if (IELTSPreferences.getInstance().isIsLearnIelts()) {
                    subjectType = STUDY_TYPE_IELTS;
                    studyType = STUDY_TYPE_SUB_MACHINE;
                } else {
                    subjectType = STUDY_TYPE_TOEFL;
                    studyType = STUDY_TYPE_SUB_MACHINE;
                }
                checkMachine();
                mListPage = 1;
                dataLoadType = NetCommon.DataLoadType.Refresh;
                if (mLLLabShowTop.getVisibility() == View.VISIBLE) {
                    autoLoadListView.setSelection(1);
                    isLabTypeTop = true;
                } else {
                    autoLoadListView.setSelection(0);
                }
                doRequest();
                break;
            case R.id.tv_learn_tab_video:
                L.e(TAG, " ++++++++++  tv_learn_tab_video --- ");
                // Types change only for IELTS; in TOEFL mode this tab is hidden, and subjectType
                // and studyType keep their previous values while the list still reloads.
                if (IELTSPreferences.getInstance().isIsLearnIelts()) {
                    subjectType = STUDY_TYPE_IELTS;
                    studyType = STUDY_TYPE_SUB_VIDEO;
                }
                checkVideo();
                mListPage = 1;
                dataLoadType = NetCommon.DataLoadType.Refresh;
                if (mLLLabShowTop.getVisibility() == View.VISIBLE) {
                    autoLoadListView.setSelection(1);
                    isLabTypeTop = true;
                } else {
                    autoLoadListView.setSelection(0);
                }
                doRequest();
                break;

            default:
                break;
        }
    }


}
