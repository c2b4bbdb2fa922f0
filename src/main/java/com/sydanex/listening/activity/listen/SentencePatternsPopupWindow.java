/*
 * Shows a bottom popup for sentence-by-sentence listening: one lyric line at a time from the host
 * activity's lyric map, in English, Chinese or both, with play, pause, previous/next and a repeat
 * count of 1 to 3. Playback runs through broadcasts. refreshViewAndPlay sends the sentence's start
 * and finish times in milliseconds, and the inner SingleReceiver turns progress and done
 * broadcasts into messages for mHandler, which moves the round progress bar and replays the
 * sentence until the repeat count is reached. Sentences the user marks are kept as 1-based number
 * strings and uploaded comma-joined when the popup is dismissed, and the current sentence can also
 * be posted to a sentence library. The constructor registers the receiver and starts
 * MusicServiceLocal, show() displays and refreshes the window, and destroy() unregisters the
 * receiver and clears the context, so destroy() has to come last.
 */
package com.sydanex.listening.activity.listen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicServiceLocal;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class SentencePatternsPopupWindow extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "SentencePatternsPopupWindow";

    /** 视图显示模式 */
    private static final int TO_EN = 10001;
    private static final int TO_CH = 10002;
    private static final int TO_ALL = 10003;
    /**
     * Public display mode. The language button cycles it TO_EN, then TO_CH, then TO_ALL, then back
     * to TO_EN, and show() sets it back to TO_EN after a title change.
     */
    public int mCurrShowMode = TO_EN;

    /**
     * Message codes for mHandler. PRO_REFRESH carries the millisecond offset into the current
     * sentence in arg1, and PRO_DONE marks the end of one play-through.
     */
    private static final int PRO_REFRESH = 1001;
    private static final int PRO_DONE = 1002;

    /**
     * One-time guide overlay. It is shown only while the preference flag is set and is hidden by
     * tapping it.
     */
    private LinearLayout mLLMask;

    /**
     * Host activity that supplies the lyric map, the mp3 path, the pid and the tid; destroy() sets
     * it to null.
     */
    private DoListenActivity mContext;

    /**
     * Key into the host's lyric map for the English lines. It drives the sentence count, every
     * bounds check and the data posted by addSentencToLib.
     */
    private String enLrcPath;

    /**
     * Key for the Chinese lines. If that list is absent or shorter than the English one,
     * refreshView shows an empty string for the Chinese part.
     */
    private String chLrcPath;

    private String mp3Path;

    private String mTitle;

    /** 当前句子序号 */
    private int mCurrSentence = -1;
    /**
     * Page and dot count. The pager holds a single page with the lyric text, so checkOnePot
     * accepts only position 0.
     */
    private int SIZE = 1;
    /**
     * Set by setmTitle when the title changes and consumed once by the next show(), which resets
     * the display mode and the overlay.
     */
    private boolean isResetView;

    //当前试题 是否已经添加为听力不懂
    private List<String> mUnderstandList;
    // 上一句/下一句 的最小点击间隔（毫秒）
    private static long mPlayGap = 2000;
    /**
     * Time of the last accepted previous/next tap. Taps within mPlayGap of it are dropped; for
     * example, with a tap accepted at 10000 ms, a tap at 11500 ms is 1500 ms later, less than
     * 2000, and is ignored.
     */
    private long mCurrPlayTime = 0;

    //重复听难句功能配置
    /** 当前播放遍数 */
    private int mCurrCircleTime = 1;
    /** 循环次数 */
    private int mCircleTime = 1;

    /** 播放 */
    private double mCurrStartTime = -1;
    /**
     * Sentence bounds and length in milliseconds, set by refreshViewAndPlay and -1 until the first
     * play. The receiver subtracts mCurrStartTime from the service's position, and mHandler
     * divides by mCurrDuration to get the percent played.
     */
    private double mCurrFinishTime = -1;
    private double mCurrDuration = -1;

    /**
     * HTTP helper used for the mark upload and the library post; destroy() sets it to null.
     */
    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog miniProgressDialog;
    /**
     * Whether the top image overlay is shown. The constructor forces it to true, the eye button
     * flips it, and every show() applies it again to the eye button and the overlay.
     */
    private boolean isShowNullPage;

    /**
     * Receives PRO_REFRESH and PRO_DONE from SingleReceiver and updates the play controls. It is
     * built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the window.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case PRO_REFRESH:
                    L.e(TAG, " ++++++++++++++++++++++++  mCurrDuration = " + mCurrDuration);
                    L.e(TAG, " ++++++++++++++++++++++++  mCurrTime = " + msg.arg1);
                    // Converts the offset into a percent of the sentence. For example, a duration
                    // of 4000 ms and an offset of 1000 ms give 1000*100/4000 = 25. A zero
                    // duration, which happens when the sentence index is out of range, gives 0
                    // instead of dividing by zero.
                    int percent = (int)mCurrDuration == 0 ? 0 : msg.arg1*100/(int)mCurrDuration;
                    // Only positive percents are applied, so an offset before the sentence start
                    // or a zero duration leaves the bar where it is.
                    if(percent > 0) {
                        mRpPauseProgress.setProgress(percent);
                    }
                    break;
                case PRO_DONE:
                    // Decides whether to replay. mCurrCircleTime counts the play-throughs finished
                    // so far, starting at 1. With mCircleTime 3, the first done moves it to 2 and
                    // replays, the second moves it to 3 and replays, and the third sees 3 > 2,
                    // resets it to 1 and shows the play button, giving three plays in all.
                    switch(mCircleTime) {
                        // Single play: the sentence has finished, so the progress bar and pause
                        // controls give way to the play button and the count goes back to 1.
                        case 1:
                            mCurrCircleTime = 1;
                            mRpPauseProgress.setProgress(0);
                            mLLPauseProgress.setVisibility(View.GONE);
                            mLLPauseBg.setVisibility(View.GONE);
                            mLLPlay.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            // With two plays configured, the first done raises the count to 2 and
                            // replays through refreshViewAndPlay, and the second done stops.
                            if(mCurrCircleTime > 1) {
                                mCurrCircleTime = 1;
                                mRpPauseProgress.setProgress(0);
                                mLLPauseProgress.setVisibility(View.GONE);
                                mLLPauseBg.setVisibility(View.GONE);
                                mLLPlay.setVisibility(View.VISIBLE);
                            } else {
                                mCurrCircleTime ++;
                                refreshViewAndPlay();
                            }
                            break;
                        case 3:
                            if(mCurrCircleTime > 2) {
                                mCurrCircleTime = 1;
                                mRpPauseProgress.setProgress(0);
                                mLLPauseProgress.setVisibility(View.GONE);
                                mLLPauseBg.setVisibility(View.GONE);
                                mLLPlay.setVisibility(View.VISIBLE);
                            } else {
                                mCurrCircleTime ++;
                                refreshViewAndPlay();
                            }
                            break;
                    }

                    break;
            }

        }
    };

    /**
     * Receiver for single-sentence progress and done broadcasts. It is registered in the
     * constructor and must be unregistered through destroy().
     */
    private SingleReceiver receiver;
    private IntentFilter filter;

    /**
     * Builds the popup for one exercise. height is the content height below the title bar, and the
     * window is made that tall plus the title_height dimension. The host's lyric map must already
     * hold the list for enLrcPath, because initView reads its size.
     */
    public SentencePatternsPopupWindow(DoListenActivity pContext, int height,
            String enLrcPath, String chLrcPath, String pMp3Path, String title) {

        mContext = pContext;
        this.enLrcPath = enLrcPath;
        this.chLrcPath = chLrcPath;
        this.mp3Path = pMp3Path;
        this.mTitle = title;
        isResetView = false;
        // Every new window starts at the first sentence (index 0).
        mCurrSentence = 0;
        View mPopContentView =
                LayoutInflater.from(mContext).inflate(R.layout.activity_do_listen_single, null);

        initView(mPopContentView);
        setContentView(mPopContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) mContext.getResources().getDimension(R.dimen.title_height) + height);

        Intent mIntent = new Intent(mContext, MusicServiceLocal.class);
        // The service is started with the host's current mp3 path from getmCurrMp3Path(), not with
        // pMp3Path.
        mIntent.putExtra("music", mContext.getmCurrMp3Path());
        mContext.startService(mIntent);

        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(mContext);
        mUnderstandList = new ArrayList<String>();

        receiver = new SingleReceiver();
        filter = new IntentFilter();
        filter.addAction("com.tarena.action.single.update.progress");
        filter.addAction("com.tarena.action.single.update.done");
        // On Android 13 and later the receiver is registered as not exported, so only this app's
        // broadcasts reach it. On older versions the private permission restricts delivery to
        // senders that hold it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }

        // Seeds the marked list with the sentence numbers the host already loaded from the server,
        // so those sentences show as marked.
        if(mContext.getunderstandSentenceOnServer() != null) {
            mUnderstandList.addAll(mContext.getunderstandSentenceOnServer());
            L.e(TAG, " +++++++++++++++++++  mUnderstandList.toString()  = " + mUnderstandList.toString());
        }

        // The overlay always starts visible with the eye button unselected; the else branch below
        // only applies if this flag is later set to false.
        isShowNullPage = true;

        if(isShowNullPage) {
            mIvEye.setSelected(false);
            mIvTopNull.setVisibility(View.VISIBLE);
        } else {
            mIvEye.setSelected(true);
            mIvTopNull.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the marked sentence numbers for the current pid and uid. It does nothing when the list
     * is empty, which also keeps the trailing-comma trim below from running on an empty string.
     * Both dismiss listeners call it.
     */
    protected void uploadUnderstandSentence() {
        if(mUnderstandList.size() > 0) {
            String pid = mContext.getmCurrPid();
            String uid = IELTSPreferences.getInstance().getmCurrUid();
            // The id argument is always sent as "-1".
            int id = -1;
            StringBuffer mBuffer = new StringBuffer();
            for (String mCurrNum : mUnderstandList) {
                L.e(TAG, " +++++++++++++++++++++++++++++   mCurrNum = " + mCurrNum);
                mBuffer.append(mCurrNum).append(",");
            }
            String tempUploadStr = mBuffer.toString();
            // Drops the trailing comma; for example, ["3", "7"] builds "3,7," and becomes "3,7".
            String uploadStr = tempUploadStr.substring(0,tempUploadStr.length()-1);
            L.e(TAG, " +++++++++++++++++++++++++  uploadStr = " + uploadStr);


            String url = NetCommon.getListenSentenceUnderstand("" + pid,uid,"" + id,uploadStr);
            L.e(TAG, " pop win ++++++++++++++++++++++++  url = " + url);

            // The server reply is only logged, and a failure is ignored, so the local list is kept
            // either way.
            mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
                @Override
                public void onSuccess(MsMessage msMessage) {
                    L.e(TAG, " +++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                }

                @Override
                public void onFail(MsMessage msMessage) {
                }

                @Override
                public void onEnd() {
                }
            });

        }

    }

    /**
     * Passes an animation style resource id through to PopupWindow.setAnimationStyle.
     */
    public void setAnimation(int showAnimation) {
        // 设置显示动画
        setAnimationStyle(showAnimation);
    }

    /*页面控件定义*/
    //title
    private LinearLayout mLLBackHolder;
    private TextView mTvTitle;

    //show
    private ViewPager mViewpager;
    private LinearLayout mLLDotHolder;
    private List<ImageView> mDotsList;
    private ImageView mIvTopNull;

    // op bar
    private ImageView mIvEye;
    private ImageView mIvEnToCh;
    private TextView mTvUpSentence;
    private TextView mTvSentenceOne;
    private TextView mTvSentenceAll;
    private ImageView mIvCircle;
    private TextView mTvCircleTxt;

    private TextView mTvInSentenceLib;
    private TextView mTvAddSentenceLib;

    // play control
    private LinearLayout mLLPauseBg;
    private LinearLayout mLLPauseProgress;
    private LinearLayout mLLPlay;

    private ImageView mIvUp;
    private ImageView mIvNext;
    private ImageView mIvPlay;
    private ImageView mIvPauseBg;
    private RoundProgressBar mRpPauseProgress;

    // 难句收藏
    private ImageView mBtnGet;


    /**
     * Finds and wires every view of the inflated layout and sets this window as the click
     * listener. It is called by the constructor and by setContent, so each call replaces all view
     * fields. mViewpager must be assigned before initViewPager runs, and mLLDotHolder before
     * initPots runs.
     */
    @SuppressLint("CutPasteId")
    private void initView(View view) {

        //title
        mLLBackHolder = (LinearLayout) view.findViewById(R.id.custom_iv_left_holder);
        mLLBackHolder.setOnClickListener(this);
        mTvTitle = (TextView) view.findViewById(R.id.custom_tv_title);
        mTvTitle.setText(mTitle);

        // show
        mViewpager = (ViewPager) view.findViewById(R.id.vp_single_show_section);
        initViewPager();
        mLLDotHolder = (LinearLayout)view.findViewById(R.id.ll_dot_holder);
        mDotsList = new ArrayList<>();
        initPots();
        mIvTopNull = (ImageView)view.findViewById(R.id.iv_single_top);
        mIvTopNull.setVisibility(View.VISIBLE);

        //op bar
        mIvEye = (ImageView) view.findViewById(R.id.iv_single_eye);
        mIvEye.setOnClickListener(this);
        mIvEnToCh = (ImageView) view.findViewById(R.id.iv_en_to_ch);
        mIvEnToCh.setOnClickListener(this);
        mTvUpSentence = (TextView) view.findViewById(R.id.tv_single_up_sen);
        mTvSentenceOne = (TextView) view.findViewById(R.id.tv_single_sentence_one);
        mTvSentenceAll = (TextView) view.findViewById(R.id.tv_single_sentence_all);
        mTvSentenceOne.setText("第" + "1" + "句");
        // Shows the total number of English lines, which is the range mCurrSentence walks through.
        mTvSentenceAll.setText("/共" + mContext.getmLrcListMap().get(enLrcPath).size() + "句");

        mTvUpSentence.setOnClickListener(this);
        mIvCircle = (ImageView) view.findViewById(R.id.iv_single_circle);
        mTvCircleTxt = (TextView) view.findViewById(R.id.tv_single_circle_txt);
        mIvCircle.setOnClickListener(this);

        mTvInSentenceLib = (TextView) view.findViewById(R.id.tv_single_sentence_lib);
        mTvAddSentenceLib = (TextView) view.findViewById(R.id.tv_single_sentence_add);
        mTvInSentenceLib.setOnClickListener(this);
        mTvAddSentenceLib.setOnClickListener(this);

        // play control
        mIvUp = (ImageView) view.findViewById(R.id.iv_single_up);
        mIvNext = (ImageView) view.findViewById(R.id.iv_single_next);
        mIvPlay = (ImageView) view.findViewById(R.id.iv_single_play);
        mIvPauseBg = (ImageView) view.findViewById(R.id.iv_single_pause_bg);
        mRpPauseProgress = (RoundProgressBar) view.findViewById(R.id.rp_single_pause_progress);
        mLLPlay = (LinearLayout) view.findViewById(R.id.ll_single_play_holder);
        mLLPauseProgress = (LinearLayout) view.findViewById(R.id.ll_single_pause_progress_holder);
        mLLPauseBg = (LinearLayout) view.findViewById(R.id.ll_single_pause_bg_holder);

        // 难句收藏
        mBtnGet = (ImageView)view.findViewById(R.id.btn_single_sentence_get);

        // 遮罩页面
        mLLMask = (LinearLayout) view.findViewById(R.id.ll_single_mask);
        mLLMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLLMask.setVisibility(View.GONE);
            }
        });
        // The guide mask appears only once: the preference flag is cleared as soon as it is shown.
        if(IELTSPreferences.getInstance().isShowListenSingleMask()) {
            mLLMask.setVisibility(View.VISIBLE);
            IELTSPreferences.getInstance().setShowListenSingleMask(false);
        } else {
            mLLMask.setVisibility(View.GONE);
        }


        // Starts in the stopped state, with the play button visible and the progress and pause
        // controls hidden.
        mLLPlay.setVisibility(View.VISIBLE);
        mLLPauseProgress.setVisibility(View.GONE);
        mLLPauseBg.setVisibility(View.GONE);

        mIvUp.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        mIvPlay.setOnClickListener(this);
        mIvPauseBg.setOnClickListener(this);
        // 难句收藏
        mBtnGet.setOnClickListener(this);

    }

    /**
     * Single-element lists: one holder layout serves as the pager's only page, and its TextView is
     * where refreshView writes the lyric text.
     */
    private List<TextView> mTextViewList;
    private List<RelativeLayout> mRlTextViewHolderList;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Inflates the single page holder. The adapter and the page-change listener are attached only
     * when the host's map has a non-null first line for enLrcPath.
     */
    private void initViewPager() {
        mTextViewList = new ArrayList<TextView>();
        mRlTextViewHolderList = new ArrayList<RelativeLayout>();
        RelativeLayout mRLHolder1 = (RelativeLayout) View.inflate(mContext,
                R.layout.activity_do_listen_single_item, null);
        mRlTextViewHolderList.add(mRLHolder1);
        TextView mTvEnLrc = (TextView) mRLHolder1.findViewById(R.id.tv_listen_single_show_lrc);
        // Each level of this null chain guards the next get, from the host down to the list's
        // first line.
        if(mContext!= null && mContext.getmLrcListMap() != null) {
            if(enLrcPath != null) {
                if(mContext.getmLrcListMap().get(enLrcPath) != null) {
                    if(mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {
                        mTextViewList.add(mTvEnLrc);
                        mViewPagerAdapter = new ViewPagerAdapter();
                        mViewpager.setAdapter(mViewPagerAdapter);
                        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int arg0, float arg1, int arg2) {
                            }
                            @Override
                            public void onPageSelected(int position) {
                                checkOnePot(position);
                            }
                            @Override
                            public void onPageScrollStateChanged(int arg0) {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the dot indicator: one ImageView per page, with the first shown yellow and the rest
     * gray.
     */
    private void initPots() {
        mLLDotHolder.removeAllViews();
        mDotsList.clear();
        // With SIZE at 1, this produces a single yellow dot.
        for (int i = 0; i < SIZE; i++) {
            ImageView newimage = new ImageView(mContext);
            AbsListView.LayoutParams params =
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                 ViewGroup.LayoutParams.WRAP_CONTENT);
            newimage.setLayoutParams(params);
            newimage.setPadding(10, 0, 10, 0);
            if (i == 0) {
                newimage.setImageResource(R.drawable.ic_dot_selected_yellow);
            } else {
                newimage.setImageResource(R.drawable.ic_dot_selected_gray);
            }
            mDotsList.add(newimage);
            mLLDotHolder.addView(newimage);
        }

        // 隐藏掉 “圆点”
        mLLDotHolder.setVisibility(View.INVISIBLE);
    }

    /**
     * Turns every dot gray, then the selected one yellow. Positions outside 0..SIZE-1 are ignored.
     */
    private void checkOnePot(int position) {
        if (position < 0 || position >= SIZE)
            return;
        for (int i = 0; i < mDotsList.size(); i++) {
            mDotsList.get(i).setImageResource(R.drawable.ic_dot_selected_gray);
        }
        mDotsList.get(position).setImageResource(R.drawable.ic_dot_selected_yellow);
    }

    public int getmCurrSentence() {
        return mCurrSentence;
    }

    /**
     * Sets the sentence index with no range check. refreshView and refreshViewAndPlay fall back to
     * empty text and zero times for an index past the end.
     */
    public void setmCurrSentence(int mCurrSentence) {
        this.mCurrSentence = mCurrSentence;
    }

    /**
     * Dispatches clicks by view id. Most actions first confirm that the English lyric list exists
     * and has a non-null first line.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {

            case R.id.btn_single_sentence_get:
                //分析统计额
                MobclickAgent.onEvent(mContext, "dictation_model_GET");
                // Toggles the mark on the current sentence. The button's selected state and
                // membership of the 1-based number string in mUnderstandList change together, and
                // the contains checks keep the list free of duplicates.
                if(mBtnGet.isSelected()) {
                    mBtnGet.setSelected(false);
                    String mCurrSentenceShow = getCurrSentenceShow();
                    if(mUnderstandList.contains(mCurrSentenceShow)) {
                        mUnderstandList.remove(mCurrSentenceShow);
                    }
                    L.e(TAG, " +++++++++++++++++  mUnderstandList.size() = " + mUnderstandList.size());

                } else {
                    mBtnGet.setSelected(true);
                    String mCurrSentenceShow = getCurrSentenceShow();
                    if(!mUnderstandList.contains(mCurrSentenceShow)) {
                        mUnderstandList.add(mCurrSentenceShow);
                    }
                    L.e(TAG, " +++++++++++++++++  mUnderstandList.size() = " + mUnderstandList.size());
                }
                understandSentence();

                break;

            case R.id.custom_iv_left_holder:
                dismiss();
                break;
            // Advances the display mode one step in the cycle and redraws the text and the mode
            // icon.
            case R.id.iv_en_to_ch:

                //分析统计额
                MobclickAgent.onEvent(mContext, "dictation_model_languate_switch");

                switch(mCurrShowMode) {
                    case TO_EN:
                        mCurrShowMode = TO_CH;
                        break;
                    case TO_CH:
                        mCurrShowMode = TO_ALL;
                        break;
                    case TO_ALL:
                        mCurrShowMode = TO_EN;
                        break;
                }
                refreshView();
                break;
            case R.id.iv_single_circle:
                changeCircleTime();
                break;
            // Flips the overlay. A selected eye hides mIvTopNull and an unselected one shows it,
            // and isShowNullPage records the choice so that show() can restore it.
            case R.id.iv_single_eye:
                if(mIvEye.isSelected()) {
                    //不选中状态
                    mIvEye.setSelected(false);
                    mIvTopNull.setVisibility(View.VISIBLE);
                    isShowNullPage = true;
                } else {
                    //选中状态
                    mIvEye.setSelected(true);
                    mIvTopNull.setVisibility(View.GONE);
                    isShowNullPage = false;
                }
                break;
            // Next sentence, throttled by mPlayGap. A tap that is accepted moves the index, resets
            // the repeat count and starts playing at once.
            case R.id.iv_single_next:
                // Only accepted taps update mCurrPlayTime, so a run of quick taps keeps being
                // measured from the last accepted one.
                if ((System.currentTimeMillis() - mCurrPlayTime < mPlayGap)) {
                    L.e("nav", " +++++++++++++++++++  mPlayGap --- next ");
                    break;
                } else {
                    L.w("nav", " +++++++++++++++++++   --- next ");
                    mCurrPlayTime = System.currentTimeMillis();
                }

                if (mContext != null && mContext.getmLrcListMap() != null
                        && enLrcPath != null && mContext.getmLrcListMap().get(enLrcPath) != null) {
                    if (mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {

                        // Wraps past the end; for example, with 10 lines, index 9 becomes 10,
                        // which is not less than 10, so it goes back to 0.
                        mCurrSentence ++;
                        if(mCurrSentence >= mContext.getmLrcListMap().get(enLrcPath).size()) {
                            mCurrSentence = 0;
                        }

                        // 每次更新句子后判断 难句收藏 按钮状态
                        if(mUnderstandList.contains(getCurrSentenceShow())) {
                            mBtnGet.setSelected(true);
                        } else {
                            mBtnGet.setSelected(false);
                        }

                        // 遍数重置
                        clearCircleTime();
                        refreshViewAndPlay();
                    }
                }
                break;
            // Pause: tells the player to pause and shows the play button. isPause makes the next
            // play tap resume instead of restarting.
            case R.id.iv_single_pause_bg:
                if (mContext != null && mContext.getmLrcListMap() != null
                        && enLrcPath != null && mContext.getmLrcListMap().get(enLrcPath) != null) {
                    if (mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {
                        isPause = true;
                        Intent intentPause = new Intent("com.tarena.action.single.pause");
                        mContext.sendBroadcast(intentPause);
                        mLLPlay.setVisibility(View.VISIBLE);
                        mLLPauseProgress.setVisibility(View.GONE);
                        mLLPauseBg.setVisibility(View.GONE);
                    }
                }

                break;
            // Play: resumes from the paused position if the user paused, otherwise restarts the
            // current sentence from its start time.
            case R.id.iv_single_play:
                if (mContext != null && mContext.getmLrcListMap() != null
                        && enLrcPath != null && mContext.getmLrcListMap().get(enLrcPath) != null) {
                    if (mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {
                        if (isPause) {
                            isPause = false;
                            mLLPlay.setVisibility(View.GONE);
                            mLLPauseProgress.setVisibility(View.VISIBLE);
                            mLLPauseBg.setVisibility(View.VISIBLE);
                            Intent intent = new Intent("com.tarena.action.single.play.pause");
                            mContext.sendBroadcast(intent);
                        } else {
                            refreshViewAndPlay();
                        }
                    }
                }

                break;
            // Previous sentence, with the same throttle as next.
            case R.id.iv_single_up:
                if ((System.currentTimeMillis() - mCurrPlayTime < mPlayGap)) {
                    L.e("nav", " +++++++++++++++++++  mPlayGap --- up ");
                    break;
                } else {
                    L.w("nav", " +++++++++++++++++++   --- up ");
                    mCurrPlayTime = System.currentTimeMillis();
                }

                if (mContext != null && mContext.getmLrcListMap() != null
                        && enLrcPath != null && mContext.getmLrcListMap().get(enLrcPath) != null) {
                    if (mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {

                        // At the first sentence the index is clamped to 0, a toast is shown and
                        // onClick returns without replaying. mCurrPlayTime was already updated, so
                        // another tap within 2 seconds is still ignored.
                        mCurrSentence --;
                        if(mCurrSentence < 0) {
                            mCurrSentence = 0;
                            // 第一句判断
                            Toast.makeText(mContext, "当前已经是第一句", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // 每次更新句子后判断 难句收藏 按钮状态
                        if(mUnderstandList.contains(getCurrSentenceShow())) {
                            mBtnGet.setSelected(true);
                        } else {
                            mBtnGet.setSelected(false);
                        }

                        // 遍数重置
                        clearCircleTime();
                        refreshViewAndPlay();
                    }
                }
                break;
            // Both the add and the library actions need the English list to exist, because
            // addSentencToLib reads the current line from it.
            case R.id.tv_single_sentence_add:
                if(mContext != null && mContext.getmLrcListMap() != null
                        && enLrcPath != null && mContext.getmLrcListMap().get(enLrcPath) != null) {
                    if(mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {
                        addSentencToLib();
                    }
                }

                break;
            case R.id.tv_single_sentence_lib:
                if(mContext != null && mContext.getmLrcListMap() != null
                        && enLrcPath != null && mContext.getmLrcListMap().get(enLrcPath) != null) {
                    if(mContext.getmLrcListMap().get(enLrcPath).get(0) != null) {
                        openSentenceLib();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets both the finished-play counter and the configured repeat count to 1, along with the
     * label and icon that show them.
     */
    private void clearCircleTime() {
        mCurrCircleTime = 1;
        mCircleTime = 1;
        mTvCircleTxt.setText("1");
        mIvCircle.setImageResource(R.drawable.ic_sen_time_1_selector);
    }

    /**
     * Cycles the repeat count 1, 2, 3 and back to 1, keeping the label text and icon in step.
     * mHandler reads the count when a play-through ends.
     */
    private void changeCircleTime() {
        switch(mCircleTime) {
            case 1:
                mTvCircleTxt.setText("2");
                mCircleTime = 2;
                mIvCircle.setImageResource(R.drawable.ic_sen_time_2_selector);
                break;
            case 2:
                mTvCircleTxt.setText("3");
                mCircleTime = 3;
                mIvCircle.setImageResource(R.drawable.ic_sen_time_3_selector);
                break;
            case 3:
                mTvCircleTxt.setText("1");
                mCircleTime = 1;
                mIvCircle.setImageResource(R.drawable.ic_sen_time_1_selector);
                break;
        }
    }


    private void understandSentence() {
    }


    private void addListenSingleTextCredits() {
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   addListenSingleTextCredits  ---- ");
        String url = NetCommon.getCreditsUrl(IELTSPreferences.getInstance().getmCurrUid(), "精听", "8",
                mContext.getmCurrPid(), "0");
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   url = " + url);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG," +++++++++++++++++++++++ addListenSingleTextCredits  onSuccess msMessage.getHttpData() = "
                        + msMessage.getHttpData());
            }
            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG," ++++++++++++++++++++++ addListenSingleTextCredits  onFail  msMessage.getInfo() = "
                        + msMessage.getInfo());
            }
            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Opens the sentence library screen and pauses playback.
     */
    private void openSentenceLib() {
        // The progress holder is visible only while a sentence is playing, so marking isPause here
        // lets the play button resume after the user returns.
        if(mLLPauseProgress.getVisibility() == View.VISIBLE) {
            isPause = true;
        }

        mLLPlay.setVisibility(View.VISIBLE);
        mLLPauseProgress.setVisibility(View.GONE);
        mLLPauseBg.setVisibility(View.GONE);
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, SentenceLibActivity.class);
        mIntent.putExtra("SHOW_DETAIL", false);
        mContext.startActivity(mIntent);
        // The pause broadcast is sent after the activity starts, and the controls are already
        // showing the play state.
        Intent intentPause = new Intent("com.tarena.action.single.pause");
        mContext.sendBroadcast(intentPause);
    }

    /**
     * Posts the current English line, its start and finish times and its 1-based number, with uid,
     * pid and tid, to the sentence library. mCurrSentence must be a valid index into the English
     * list.
     */
    private void addSentencToLib() {
        String url = NetCommon.getListenSentenceAddUrl();
        LrcCommon mCurrLrcCommon = mContext.getmLrcListMap().get(enLrcPath).get(mCurrSentence);
        RequestParams params = new RequestParams();
        params.addBodyParameter("startTime", "" + mCurrLrcCommon.getStartTime());
        params.addBodyParameter("endTime", "" + mCurrLrcCommon.getFinishTime());
        params.addBodyParameter("qContent", mCurrLrcCommon.getLrc());
        // The server gets the 1-based sentence number; for example, index 0 is sent as "1".
        int num = mCurrSentence + 1;
        params.addBodyParameter("num", "" + num);
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("pid", mContext.getmCurrPid());
        params.addBodyParameter("tid", mContext.getmCurrTid());

        // The progress dialog is shown before the request and dismissed in both onSuccess and
        // onFail. Only success shows a toast.
        if (miniProgressDialog != null && !miniProgressDialog.isShowing()) {
            miniProgressDialog.show();
        }

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++  msMessage.getHttpData() = "
                        + msMessage.getHttpData());
                if (miniProgressDialog != null && miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog != null && miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Shows the popup at the bottom of parent and brings every view in line with the current
     * state. It may be called again on the same instance after a dismiss.
     */
    public void show(View parent) {
        L.e(TAG, " ++++++++++++++++++++++++++++  mCurrSentence = " + mCurrSentence);
        // On dismiss this tells the host, pauses playback and uploads the marked sentences. Each
        // show() installs this listener again, replacing the one set by setContent.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                L.e(TAG, " +++++++++++++++++++++++++++++++++ single pause 1 --- ");
                mContext.afterDissDialog();
                L.e(TAG, " +++++++++++++++++++++++++++++++++ single pause 2 --- ");
                Intent intent = new Intent("com.tarena.action.single.pause");
                mContext.sendBroadcast(intent);
                // 难句
                uploadUnderstandSentence();
            }
        });
        // A title change since the last show returns the view to English only, with the overlay
        // visible.
        if(isResetView) {
            isResetView = false;
            mCurrShowMode = TO_EN;
            mIvEye.setSelected(false);
            mIvTopNull.setVisibility(View.VISIBLE);
            isShowNullPage = true;
        }

        // Clearing isPause means the first play tap after opening restarts the sentence rather
        // than resuming.
        isPause = false;

        // 每次更新句子后判断 难句收藏 按钮状态
        if(mUnderstandList.contains(getCurrSentenceShow())) {
            mBtnGet.setSelected(true);
        } else {
            mBtnGet.setSelected(false);
        }


        refreshView();
        int num = mCurrSentence + 1;
        mTvSentenceOne.setText("第" + num + "句");
        if(mContext != null && enLrcPath != null) {
            if (mContext.getmLrcListMap() != null) {
                if (mContext.getmLrcListMap().get(enLrcPath) != null) {
                    mTvSentenceAll.setText("/共" + mContext.getmLrcListMap().get(enLrcPath).size() + "句");
                }
            }
        }
        // Makes the pager redraw its single page with the text that refreshView just set.
        mViewPagerAdapter.notifyDataSetChanged();

        mLLPlay.setVisibility(View.VISIBLE);
        mLLPauseProgress.setVisibility(View.GONE);
        mLLPauseBg.setVisibility(View.GONE);

        if(isShowNullPage) {
            mIvEye.setSelected(false);
            mIvTopNull.setVisibility(View.VISIBLE);
        } else {
            mIvEye.setSelected(true);
            mIvTopNull.setVisibility(View.GONE);
        }

        // The width is MATCH_PARENT, so the window spans the screen, anchored to the bottom edge
        // with no offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

    }

    /**
     * Unregisters the receiver, stops the player and drops the references. The window must not be
     * used afterwards, because mContext is null, and since the receiver is no longer registered
     * the method works only once.
     */
    public void destroy() {
        mContext.unregisterReceiver(receiver);
        Intent intent = new Intent("com.tarena.action.single.stop");
        mContext.sendBroadcast(intent);
        mCustomHttpUtils = null;
        miniProgressDialog = null;
        mContext = null;
    }

    //播放状态
    private boolean isPause = false;
    // 播放当前句子（更新view）
    private void refreshViewAndPlay() {
        //更新view
        mLLPlay.setVisibility(View.GONE);
        // Switches to the playing controls with an empty progress ring, updates the sentence
        // number and text, then asks the player to play the current sentence's time range.
        // mHandler calls it again for each repeat.
        mRpPauseProgress.setProgress(0);
        mLLPauseProgress.setVisibility(View.VISIBLE);
        mLLPauseBg.setVisibility(View.VISIBLE);
        int sentenceNum = mCurrSentence + 1;
        mTvSentenceOne.setText("第" + sentenceNum + "句");
        refreshView();
        double startTime;
        double finishTime;
        // If the index is out of range or the list is missing, the times fall back to 0, which
        // gives a zero duration and a progress ring that stays empty.
        if(mContext.getmLrcListMap() == null
                || mContext.getmLrcListMap().get(enLrcPath) == null
                || mContext.getmLrcListMap().get(enLrcPath).size() <= mCurrSentence) {
            startTime = 0.0;
            finishTime = 0.0;
        } else {
            // 时间点
            startTime = mContext.getmLrcListMap().get(enLrcPath).get(mCurrSentence)
                    .getStartTime();
            finishTime = mContext.getmLrcListMap().get(enLrcPath).get(mCurrSentence)
                    .getFinishTime();
        }
        L.e(TAG, " ++++++++++++++++++++++ startTime = " + startTime);
        L.e(TAG, " ++++++++++++++++++++++ finishTime = " + finishTime);
        // Lyric times are in seconds and are converted to milliseconds; for example, 12.5 s to
        // 15.0 s becomes 12500 to 15000, a duration of 2500.
        mCurrStartTime = (startTime * 1000);
        mCurrFinishTime = (finishTime * 1000);
        mCurrDuration = mCurrFinishTime - mCurrStartTime;
        L.e(TAG, " ++++++++++++++++++++++ mCurrDuration = " + mCurrDuration);
        // 广播播放界面 start time
        Intent intent = new Intent("com.tarena.action.single.play.xxx");
        // The player receives both bounds as doubles in milliseconds, and its later progress
        // broadcasts are measured against mCurrStartTime.
        intent.putExtra("com.tarena.action.single.play.start.time",mCurrStartTime);
        intent.putExtra("com.tarena.action.single.play.finish.time",mCurrFinishTime);
        mContext.sendBroadcast(intent);
    }

    /** 更新界面显示 */
    private void refreshView() {
        // Reads the current line from both language lists, using an empty string when a list is
        // missing or shorter than mCurrSentence. It then writes the text for the mode into the
        // page's TextView and sets the mode icon.
        String mCurrEnLrc;
        String mCurrChLrc;

        if(mContext.getmLrcListMap() == null
                || mContext.getmLrcListMap().get(enLrcPath) == null
                || mContext.getmLrcListMap().get(enLrcPath).size() <= mCurrSentence) {
            mCurrEnLrc = "";
        } else {
            mCurrEnLrc = mContext.getmLrcListMap().get(enLrcPath).get(mCurrSentence).getLrc();
        }
        if(mContext.getmLrcListMap() == null
                || mContext.getmLrcListMap().get(chLrcPath) == null
                || mContext.getmLrcListMap().get(chLrcPath).size() <= mCurrSentence) {
            mCurrChLrc = "";
        } else {
            mCurrChLrc = mContext.getmLrcListMap().get(chLrcPath).get(mCurrSentence).getLrc();
        }
        // TO_ALL joins the two lines with a newline, so an empty Chinese line leaves an English
        // line followed by a blank line.
        switch(mCurrShowMode) {
            case TO_EN:
                mIvEnToCh.setImageResource(R.drawable.ic_sen_en_ch_show_en);
                mTextViewList.get(0).setText(mCurrEnLrc);
                break;
            case TO_CH:
                mIvEnToCh.setImageResource(R.drawable.ic_sen_en_ch_show_ch);
                mTextViewList.get(0).setText(mCurrChLrc);
                break;
            case TO_ALL:
                mIvEnToCh.setImageResource(R.drawable.ic_sen_en_ch_show_all);
                mTextViewList.get(0).setText(mCurrEnLrc + "\n" + mCurrChLrc);
                break;
        }
        // Because getItemPosition returns POSITION_NONE, this removes and re-adds the page, so the
        // new text is shown.
        mViewPagerAdapter.notifyDataSetChanged();
    }

    /** 单句模式播放广播 */
    private class SingleReceiver extends BroadcastReceiver {
        /**
         * Turns the player's progress and done broadcasts into messages for mHandler.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.tarena.action.single.update.progress".equals(action)) {
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_UPDATE_PROGRESS_SINGLE ---- ");
                long currentPosition = intent.getLongExtra("currentProgress",0);
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_UPDATE_PROGRESS_SINGLE currentPosition = " + currentPosition);
                // A progress broadcast means the sentence is playing, so controls still showing
                // the play button are switched to the playing state.
                if(mLLPlay.getVisibility() == View.VISIBLE) {
                    L.e(TAG, " xxxxxxxxxx ++++++++++++++++++++++++  onReceive view state error  ----  ");
                    mLLPlay.setVisibility(View.GONE);
                    mLLPauseProgress.setVisibility(View.VISIBLE);
                    mLLPauseBg.setVisibility(View.VISIBLE);
                }
                // Offset into the sentence; for example, a player position of 13500 ms with a
                // start of 12500 ms gives 1000 ms.
                long progress = currentPosition - (long)mCurrStartTime;
                // The offset goes to mHandler as arg1, cast to int, and is turned into a percent
                // there.
                Message msg = mHandler.obtainMessage();
                msg.what = PRO_REFRESH;
                msg.arg1 = (int) progress;
                mHandler.sendMessage(msg);
            } else if("com.tarena.action.single.update.done".equals(action)) {
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_DONE_SINGLE ---- ");
                // The end of a play-through; mHandler decides between replaying and stopping.
                mHandler.sendEmptyMessage(PRO_DONE);
            }
        }
    }

    //ViewPager 内容适配器
    public class ViewPagerAdapter extends PagerAdapter {

        /**
         * One page when the holder list has entries, otherwise zero.
         */
        @Override
        public int getCount() {
            return (mRlTextViewHolderList != null && mRlTextViewHolderList.size() > 0) ? mRlTextViewHolderList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Adds the pre-built holder view for this position instead of inflating a new one. It
         * relies on destroyItem having removed the holder before it is added again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout.LayoutParams mParas =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                  ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(mRlTextViewHolderList.get(position), mParas);
            return mRlTextViewHolderList.get(position);
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged treat the page as gone, so the
         * pager destroys and re-instantiates the same holder.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Replaces the lyric and mp3 paths and rebuilds the whole view tree with initView. The
     * receiver, marked list and sentence index are kept, and the music service is started again
     * with the host's current mp3 path.
     */
    public void setContent(int height, String enLrcPath, String chLrcPath, String pMp3Path) {
        this.enLrcPath = enLrcPath;
        this.chLrcPath = chLrcPath;
        this.mp3Path = pMp3Path;
        View mPopContentView = LayoutInflater.from(mContext).inflate(R.layout.activity_do_listen_single, null);
        initView(mPopContentView);
        setContentView(mPopContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) mContext.getResources().getDimension(R.dimen.title_height) + height);
        Intent mIntent = new Intent(mContext, MusicServiceLocal.class);
        mIntent.putExtra("music", mContext.getmCurrMp3Path());
        mContext.startService(mIntent);
        // This dismiss listener pauses playback and uploads marks but does not call
        // afterDissDialog; the next show() replaces it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                L.e(TAG, " +++++++++++++++++++++++++++++++++ single pause --- ");
                Intent intent = new Intent("com.tarena.action.single.pause");
                mContext.sendBroadcast(intent);
                // 难句
                uploadUnderstandSentence();
            }
        });
    }

    /**
     * Converts the 0-based index into the 1-based string used as the mark key and in uploads; for
     * example, index 4 gives "5".
     */
    public String getCurrSentenceShow() {
        int mCurrSentenceShowInt = mCurrSentence + 1;
        String mCurrSentece = String.valueOf(mCurrSentenceShowInt);
        return mCurrSentece;
    }

    public String getmTitle() {
        return mTitle;
    }

    /**
     * Updates the title and flags a view reset for the next show() only when the text really
     * changes.
     */
    public void setmTitle(String pTitle) {
        // TextUtils.equals treats two nulls as equal, so setting a null title over a null title
        // does not flag a reset.
        if (!TextUtils.equals(this.mTitle, pTitle)) {
            // 标题变化时重置视图
            this.isResetView = true;
        }
        this.mTitle = pTitle;
        mTvTitle.setText(pTitle);
    }
}
