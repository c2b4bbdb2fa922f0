/*
 * Shows one listening item: it plays its audio through MusicServiceSpeed and shows the English and
 * Chinese lyric lines, an optional local HTML page, a seek bar, speed and play-mode controls, a
 * sentence popup and a favourite toggle. onCreate reads the launch extras, builds the views,
 * registers InnerReceiver and then loads the item from the practice table and its config.json;
 * that load is also what starts the service. From then on the service and this screen talk only
 * through broadcasts. Outgoing actions (play, pause, seek, speed, previous, next) are sent from
 * onClick. InnerReceiver handles the incoming ones (duration, progress, done, next-item, seek,
 * pause, play) and keeps the seek bar, sentence counter, highlighted line and play button in step.
 * Static fields of MusicServiceSpeed and the ListenPlayListManager singleton are state shared with
 * the rest of the app.
 */
package com.sydanex.listening.activity.listen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarFragmentActivity;
import com.sydanex.listening.activity.listen.fragment.ListViewTwoLineFragment;
import com.sydanex.listening.activity.listen.window.ListenPlayListManager;
import com.sydanex.listening.activity.main.fragment.WebViewFragment;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.DoListenDetailPack;
import com.sydanex.listening.gson.common.ListenConfig;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicServiceSpeed;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.LrcUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DoListenActivity extends BaseCustomActionBarFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra keys. Each static launcher below fills a different subset of them, and onCreate
     * reads them back into the flags and the name, pid and subtitle fields.
     */
    public static final String LISTEN_IS_FROM_WINDOW = "is_from_window";
    public static final String LISTEN_IS_LIB = "listen_is_lib";
    public static final String LISTEN_IS_PLAY = "is_play";
    public static final String LISTEN_IS_RESET_SPEED = "listen_is_rest_speed";
    public static final String LISTEN_LOVE_FLAG = "listen_love_flag";
    public static final String LISTEN_NAME = "name";
    public static final String LISTEN_PID = "pid";
    public static final String LISTEN_START_TIME = "startTime";
    public static final String LISTEN_SUB_NAME = "sub_name";
    public static final String LISTEN_TID = "tid";

    private final static String TAG = "DoListenActivity";

    /**
     * Result code set before finishing whenever the item's downloaded files prove unusable and its
     * practice row has been deleted, so the caller can react to the removed row.
     */
    public static final int REFRESH = 999;

    /**
     * Root content layout; its height sizes the sentence popup, and the popup is anchored to it.
     */
    private LinearLayout mLLDolistenHolder;

    /**
     * True when launched from the library; the first progress broadcast uses it to seek once to
     * mStartTimeLib and then clears it.
     */
    private boolean isFromLib;

    /**
     * Set by the window, playlist and favourites launchers; it picks whether the service is told
     * to keep playing, and whether leaving this screen seeks to the popup's sentence.
     */
    private boolean isFromWindow;

    /**
     * Set to true in onCreate and cleared on the first onResume.
     */
    private boolean isCheckFirst;

    /**
     * Records whether the opened item was already the playlist's current item when loading began.
     */
    private boolean isPlayListMusic;

    /**
     * Only the library launcher sets this; onDestroy then puts the shared service speed back to
     * 1.0.
     */
    private boolean isResetSpeed;

    /**
     * Set by the playlist and favourites launchers; when the item is not the current playlist item
     * it adds music_is_play to the service start intent.
     */
    private boolean isImmdealtPlay;

    /**
     * Cleared by afterDissDialog so that the seek-to-time broadcast it sends does not refresh the
     * play button; the receiver sets it back to true when that broadcast arrives.
     */
    private boolean isChangePlayState;

    /**
     * Stays false until the service broadcasts current_music_change with the duration; until then
     * every click handled in onClick only shows a loading toast.
     */
    private boolean isCanPlay;

    /**
     * Any message posted to this handler dismisses the sentence popup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mSentencePatternsPopupWindow.dismiss();
        }
    };

    public DoListenActivity() {
        super();
    }

    /**
     * 从影音库
     *
     * @param mContext
     * @param name
     */
    public static void actionStartDoListenActivityByLib(Context mContext, String pid, String tid, String name, String subName, String startTime) {
        Intent mIntent = new Intent(mContext, DoListenActivity.class);
        mIntent.putExtra(LISTEN_PID, pid);
        mIntent.putExtra(LISTEN_TID, tid);
        mIntent.putExtra(LISTEN_NAME, name);
        mIntent.putExtra(LISTEN_SUB_NAME, subName);
        mIntent.putExtra(LISTEN_START_TIME, startTime);
        mIntent.putExtra(LISTEN_IS_LIB, true);
        mIntent.putExtra(LISTEN_IS_RESET_SPEED, true);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }

    /**
     * Favourites launcher: marks the launch as from the window with immediate play, and sets the
     * love flag so onCreate switches the playlist manager into favourites mode.
     */
    public static void actionStartDoListenActivityByLoveList(Context mContext, String pid, String tid, String name, String subName) {
        Intent mIntent = new Intent(mContext, DoListenActivity.class);
        mIntent.putExtra(LISTEN_PID, pid);
        mIntent.putExtra(LISTEN_TID, tid);
        mIntent.putExtra(LISTEN_NAME, name);
        mIntent.putExtra(LISTEN_SUB_NAME, subName);
        mIntent.putExtra(LISTEN_IS_FROM_WINDOW, true);
        mIntent.putExtra(LISTEN_IS_PLAY, true);
        mIntent.putExtra(LISTEN_LOVE_FLAG, true);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }

    /**
     * 当前播放列表
     *
     * @param mContext
     * @param pid
     * @param tid
     * @param name
     */
    public static void actionStartDoListenActivityByPlayList(Context mContext, String pid, String tid, String name, String subName) {
        Intent mIntent = new Intent(mContext, DoListenActivity.class);
        mIntent.putExtra(LISTEN_PID, pid);
        mIntent.putExtra(LISTEN_TID, tid);
        mIntent.putExtra(LISTEN_NAME, name);
        mIntent.putExtra(LISTEN_SUB_NAME, subName);
        mIntent.putExtra(LISTEN_IS_FROM_WINDOW, true);
        mIntent.putExtra(LISTEN_IS_PLAY, true);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }

    /**
     * 从弹窗
     *
     * @param mContext
     * @param pid
     * @param tid
     * @param name
     */
    public static void actionStartDoListenActivityByWindow(Context mContext, String pid, String tid, String name, String subName) {
        Intent mIntent = new Intent(mContext, DoListenActivity.class);
        mIntent.putExtra(LISTEN_PID, pid);
        mIntent.putExtra(LISTEN_TID, tid);
        mIntent.putExtra(LISTEN_NAME, name);
        mIntent.putExtra(LISTEN_SUB_NAME, subName);
        mIntent.putExtra(LISTEN_IS_FROM_WINDOW, true);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }

    /**
     * 普通界面
     *
     * @param mContext
     * @param pid
     * @param tid
     * @param name
     */
    public static void actionStartDoListenActivity(Activity mContext, String pid, String tid, String name, String subName) {
        Intent mIntent = new Intent(mContext, DoListenActivity.class);
        mIntent.putExtra(LISTEN_PID, pid);
        mIntent.putExtra(LISTEN_TID, tid);
        mIntent.putExtra(LISTEN_NAME, name);
        mIntent.putExtra(LISTEN_SUB_NAME, subName);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_listen);
        // The intent extras fill the identity fields and the flags first, because the title bar,
        // initView and the load methods read them.
        mCurrPid = getIntent().getStringExtra(LISTEN_PID);
        mCurrTid = getIntent().getStringExtra(LISTEN_TID);
        mCurrName = getIntent().getStringExtra(LISTEN_NAME);
        isFromWindow = getIntent().getBooleanExtra(LISTEN_IS_FROM_WINDOW, false);
        isFromLib = getIntent().getBooleanExtra(LISTEN_IS_LIB, false);
        isResetSpeed = getIntent().getBooleanExtra(LISTEN_IS_RESET_SPEED, false);
        isImmdealtPlay = getIntent().getBooleanExtra(LISTEN_IS_PLAY, false);
        mCurrSubName = getIntent().getStringExtra(LISTEN_SUB_NAME);
        //titlebar
        L.e(TAG, "  ********  +++++++++++++++++++++++++++++++++++++++++++  mCurrSubName = " + mCurrSubName);
        // Subtitles that start with "807" or "Collins" get a title bar without the second right
        // icon (follow-read); an empty subtitle keeps both icons.
        if (TextUtils.isEmpty(mCurrSubName) || !isShowOneIcon(mCurrSubName)) {
            super.initActionBarMiddleTitleRightTwoIcon(this, this, mCurrName, R.drawable.actionbar_back_custom, R.drawable.ic_moxi_seletor, R.drawable.ic_follow_read_seletor);
        } else {
            super.initActionBarMiddleTitleRightTwoIcon(this, this, mCurrName, R.drawable.actionbar_back_custom, R.drawable.ic_moxi_seletor, -1);
        }

        //是否是收藏
        boolean isLoveList = getIntent().getBooleanExtra(LISTEN_LOVE_FLAG, false);
        L.e(TAG, " ++++++++++++++++++++++++++++++++  isLoveList = " + isLoveList);
        // Tells the shared playlist manager on every open whether the current list is the
        // favourites list; an absent flag resets it to false.
        if (isLoveList) {
            ListenPlayListManager.getInstance().setLoveList(true);
        } else {
            ListenPlayListManager.getInstance().setLoveList(false);
        }
        if (isFromLib) {
            mStartTimeLib = getIntent().getStringExtra(LISTEN_START_TIME);
        }
        // Clears the stored play position (-1) and the per-open state before the views and the
        // service are touched.
        IELTSPreferences.getInstance().setCurrPlayerPlayPositon(-1L);
        isChangePlayState = true;
        isCanPlay = false;
        isPlayListMusic = false;
        // Zero makes the first previous or next click pass the one-second debounce in onClick.
        mGapTime = 0;
        //初始化view
        initView();
        miniProgressDialog = new CustomMiniProgressDialog(this);
        mCustomHttpUtils = new CustomHttpUtils();
        isCheckFirst = true;
        mCurrCentenceNum = 0;
        // -1 means the duration is not yet known; the progress math uses 0 for the seek bar until
        // current_music_change delivers a positive duration.
        mMusicDuration = -1;
        // The receiver is registered before getListenInfo starts the service, so broadcasts the
        // service sends after starting can reach this screen.
        receiver = new InnerReceiver();
        //注册广播
        filter = new IntentFilter();
        filter.addAction("com.sydanex.listening.new.current_music_change");//播放中...
        filter.addAction("com.sydanex.listening.new.update.progress");
        filter.addAction("com.sydanex.listening.new.music.done");
        filter.addAction(GlobalConsts.ACTION_NEW_NEXT_REFRESH);// 点击下一个
        filter.addAction("com.sydanex.listening.new.seek.to.time");
        filter.addAction("com.sydanex.listening.new.pause");
        filter.addAction("com.sydanex.listening.new.play");
        // On Android 13 and later the receiver is registered as not exported; older versions
        // instead require senders to hold the app's private broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }
        //详情
        getListenDetail();
        //精听内容 + 消息提示 ==> mLrcListMap
        getListenInfo();
        //解析单词
        getunderstandSentence();
    }

    /**
     * Returns true only when the subtitle starts with "807" or "Collins" (index 0). Example:
     * "Collins Book 2" gives true, while "Book 807" finds "807" at index 5 and gives false. The
     * caller must pass a non-null string.
     */
    private boolean isShowOneIcon(String mCurrSubName) {
        int index807 = mCurrSubName.indexOf("807");
        L.e(TAG, " ++++++++++++++++++++++  index807 = " + index807);
        if (index807 == 0) {
            return true;
        }
        int indexCollins = mCurrSubName.indexOf("Collins");
        L.e(TAG, " ++++++++++++++++++++++  indexCollins = " + indexCollins);
        if (indexCollins == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.e(TAG, " ++++++++++++++++++++++  onResume ------ ");
        //播放暂停按钮
        if (MusicServiceSpeed.isMusicSpeekPlay) {
            mIvMusicControl.setSelected(false);
        } else {
            mIvMusicControl.setSelected(true);
        }
        // Rebuilds the speed label from the service's static speed using exact float matches of
        // the five supported steps; any other value is shown as and treated as 1.0.
        if (MusicServiceSpeed.mCurrMusicSpeed == 1.0f) {
            mPlaySpeed = 1.0f;
            mTVSpeed.setText("语速x1.0");
            mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
        } else if (MusicServiceSpeed.mCurrMusicSpeed == 1.2f) {
            mPlaySpeed = 1.2f;
            mTVSpeed.setText("语速x1.2");
            mIvSpeed.setImageResource(R.drawable.ic_speed_12_selector);
        } else if (MusicServiceSpeed.mCurrMusicSpeed == 1.5f) {
            mPlaySpeed = 1.5f;
            mTVSpeed.setText("语速x1.5");
            mIvSpeed.setImageResource(R.drawable.ic_speed_15_selector);
        } else if (MusicServiceSpeed.mCurrMusicSpeed == 0.5f) {
            mPlaySpeed = 0.5f;
            mTVSpeed.setText("语速x0.5");
            mIvSpeed.setImageResource(R.drawable.ic_speed_5_selector);
        } else if (MusicServiceSpeed.mCurrMusicSpeed == 0.8f) {
            mPlaySpeed = 0.8f;
            mTVSpeed.setText("语速x0.8");
            mIvSpeed.setImageResource(R.drawable.ic_speed_8_selector);
        } else {
            mPlaySpeed = 1.0f;
            mTVSpeed.setText("语速x1.0");
            mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
        }
        // If the playlist manager's current pid no longer matches this screen's pid, the screen
        // closes. getListenInfo records the pid in the manager for items outside the playlist
        // before this first runs.
        if (!TextUtils.equals(ListenPlayListManager.getInstance().getmCurrPlayMusicPid(), mCurrPid)) {
            finish();
        }
        // 关于精听界面的弹窗 ;
        if (IELTSPreferences.getInstance().isShowListenAlert()) {
            IELTSPreferences.getInstance().setShowListenAlert(false);
            ListenMainDialog listenMainDialog = new ListenMainDialog(this);
            listenMainDialog.show();
        }
        if (isCheckFirst) {
            isCheckFirst = false;
        }
    }

    /**
     * 第一次打开精听列表
     */
    private void isFirstDoListen() {
        boolean isFirst = IELTSPreferences.getInstance().isFirstListen();
        if (isFirst) {
            IELTSPreferences.getInstance().setFirstListen(false);
            mLLAlert.setVisibility(View.VISIBLE);
        } else {
            mLLAlert.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only library launches reset the shared service speed to 1.0; other launches leave the
        // speed chosen here in effect.
        if (isResetSpeed) {
            MusicServiceSpeed.mCurrMusicSpeed = 1.0f;
        }
        // The popup is dismissed if it is showing and then destroyed in both cases, before the
        // receiver registered in onCreate is unregistered.
        if (mSentencePatternsPopupWindow != null) {
            if (mSentencePatternsPopupWindow.isShowing()) {
                mSentencePatternsPopupWindow.dismiss();
                mSentencePatternsPopupWindow.destroy();
            } else {
                mSentencePatternsPopupWindow.destroy();
            }
        }
        unregisterReceiver(receiver);
    }

    private IntentFilter filter;

    private InnerReceiver receiver;

    private RelativeLayout mLLAlert;

    private TextView mTvName;

    private TextView mTvDurationTime;

    private TextView mTvProgressTime;

    private TextView mTvWordAll;

    private TextView mTvWordOne;

    private SeekBar mSeekBar;

    private ImageView mIvMusicControl;

    private ImageView mIvCollect;

    private ImageView mIvEye;

    private ImageView mIvEnToCh;

    private ImageView mIvSpeed;

    private ImageView mIvPlayPrevious;

    private ImageView mIvPlayNext;

    private ImageView mIvPlayMode;

    private LinearLayout mLLListenVoice;
    private ImageView mIvListenVoice;

    /**
     * Set to -1 in initView.
     */
    private long mVoiceFirstClickTime;

    /**
     * Time in milliseconds of the last accepted previous or next click; previous and next share
     * it.
     */
    private long mGapTime;

    private TextView mTVSpeed;

    /**
     * Zero-based index of the sentence being played; the receiver updates it from progress and
     * afterDissDialog from the popup, and it seeds the popup's start sentence.
     */
    private int mCurrCentenceNum;

    /**
     * Track length from the current_music_change broadcast, in the same unit as the progress
     * extra; it is the divisor for the seek bar percentage.
     */
    private int mMusicDuration;

    private int mCurrentTime;

    private void initView() {
        mLLDolistenHolder = (LinearLayout) findViewById(R.id.ll_do_listen_holder);
        mViewPager = (ViewPager) findViewById(R.id.vp_listen_content);
        // A limit of 2 keeps both possible pages (web page and lyric list) alive while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mLLDotHolder = (LinearLayout) findViewById(R.id.ll_dot_holder);
        mDotsList = new ArrayList<>();
        mFragmentsList = new ArrayList<>();
        // The adapter reads mFragmentsList on each call, so the list must be filled before
        // setAdapter is called in the load methods.
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentsList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentsList.get(position);
            }
        };
        mSeekBar = (SeekBar) findViewById(R.id.sb_progress);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                L.e(TAG, " ++++++++++++++++++++++++  progress = " + progress);
                // Only drags by the user send a seek request, carrying the raw seek bar progress;
                // calls to setProgress from the receiver report fromUser false and send nothing.
                if (fromUser) {
                    L.e(TAG, " ++++++++++++++++++++++++ fromUser --> progress = " + progress);
                    Intent intentSend = new Intent("com.sydanex.listening.new.seek.to");
                    intentSend.putExtra("currentProgress", progress);
                    sendBroadcast(intentSend);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        mIvMusicControl = (ImageView) findViewById(R.id.iv_seekbar_control);
        // Starts in the selected (paused) state until the service reports that it is playing.
        mIvMusicControl.setSelected(true);
        mIvMusicControl.setOnClickListener(this);
        mTvWordOne = (TextView) findViewById(R.id.tv_word_one);
        mTvWordAll = (TextView) findViewById(R.id.tv_word_all);
        mTvWordOne.setVisibility(View.VISIBLE);
        mTvWordAll.setVisibility(View.VISIBLE);
        mTvProgressTime = (TextView) findViewById(R.id.tv_progress_time);
        mTvDurationTime = (TextView) findViewById(R.id.tv_duration_time);
        mIvCollect = (ImageView) findViewById(R.id.iv_listen_collect);
        mIvCollect.setOnClickListener(this);
        mIvEye = (ImageView) findViewById(R.id.iv_listen_eye);
        mIvEye.setSelected(false);
        mIvEye.setOnClickListener(this);
        mIvEnToCh = (ImageView) findViewById(R.id.iv_listen_en_to_ch);
        mIvEnToCh.setOnClickListener(this);
        mTvName = ((TextView) findViewById(R.id.tv_title));
        mTvName.setText(mCurrName);
        //语速
        mTVSpeed = (TextView) findViewById(R.id.tv_speed);
        mIvSpeed = (ImageView) findViewById(R.id.iv_speed);
        mTVSpeed.setOnClickListener(this);
        mIvSpeed.setOnClickListener(this);
        // Default speed until the service's static speed is read in getListenInfo and onResume.
        mPlaySpeed = 1.0f;
        //语音
        mLLListenVoice = (LinearLayout) findViewById(R.id.ll_listen_voice);
        // The voice animation stays hidden until the eye toggle is turned on.
        mLLListenVoice.setVisibility(View.GONE);
        mLLListenVoice.setOnClickListener(this);
        mIvListenVoice = (ImageView) findViewById(R.id.iv_listen_voice);
        mVoiceFirstClickTime = -1l;
        //多功能按钮
        mIvPlayPrevious = ((ImageView) findViewById(R.id.iv_play_previous));
        mIvPlayNext = ((ImageView) findViewById(R.id.iv_play_next));
        mIvPlayMode = ((ImageView) findViewById(R.id.iv_listen_mode));
        //弹窗
        mLLAlert = (RelativeLayout) findViewById(R.id.ll_do_listen_alert);

        //设置播放模式
        switch (MusicServiceSpeed.currPlayMode) {
            case GlobalConsts.ACIION_NEW_MODE_SINGLE:
                mIvPlayMode.setImageResource(R.drawable.ic_do_listen_mode_single_selector);
                break;
            case GlobalConsts.ACTION_NEW_MODE_CIRCLE:
                mIvPlayMode.setImageResource(R.drawable.ic_do_listen_mode_circle_selector);
                break;
            case GlobalConsts.ACTION_NEW_MODE_RANDOM:
                mIvPlayMode.setImageResource(R.drawable.ic_do_listen_mode_random_selector);
                break;
        }
        mIvPlayPrevious.setOnClickListener(this);
        mIvPlayNext.setOnClickListener(this);
        mIvPlayMode.setOnClickListener(this);
        mLLAlert.setOnClickListener(this);

    }

    // ViewPager相关
    private ViewPager mViewPager;
    private FragmentStatePagerAdapter mAdapter;
    private LinearLayout mLLDotHolder;
    private List<ImageView> mDotsList;
    private List<Fragment> mFragmentsList;
    private int SIZE = 2;

    /**
     * Rebuilds one indicator dot per page (SIZE), with the first one highlighted. Example: with a
     * web page and a lyric list SIZE is 2, giving a yellow dot and a grey dot.
     */
    private void initPots() {
        mLLDotHolder.removeAllViews();
        mDotsList.clear();
        for (int i = 0; i < SIZE; i++) {
            ImageView newimage = new ImageView(this);
            AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
            newimage.setLayoutParams(layoutparams);
            newimage.setPadding(10, 0, 10, 0);
            if (i == 0) {
                newimage.setImageResource(R.drawable.ic_dot_selected_yellow);
            } else {
                newimage.setImageResource(R.drawable.ic_dot_selected_gray);
            }
            mDotsList.add(newimage);
            mLLDotHolder.addView(newimage);
        }
    }

    /**
     * Asks the server whether this item is a favourite. An isCollect of exactly "0" clears the
     * star and any other value sets it; a request failure hides the star, and a malformed result
     * is only logged.
     */
    private void getListenDetail() {
        String url = NetCommon.getListenDetailUrl(mCurrPid, IELTSPreferences.getInstance().getmCurrUid());
        L.e(TAG, " +++++++++++++++++++++++++ url = " + url);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " xxxx +++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                try {
                    JSONObject mjsonObject = new JSONObject("" + msMessage.getResult());
                    String flag = mjsonObject.getString("isCollect");
                    if (TextUtils.equals(flag, "0")) {
                        //未收藏
                        mIvCollect.setSelected(false);
                    } else {//收藏
                        mIvCollect.setSelected(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++ msMessage.getInfo() = " + msMessage.getInfo());
                mIvCollect.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Looks up the practice row for the pid, reads config.json from its base_path and builds the
     * audio, English and Chinese lyric and optional HTML paths. It parses both lyric files, starts
     * or resumes the service and builds the pager. A missing row, missing config or empty lyrics
     * deletes the row, sets REFRESH and finishes the screen; exceptions are only logged, and the
     * cursor is always closed.
     */
    private void getListenInfo() {
        String sql = "select * from practice where pid = ?";
        L.e(TAG, " ++++++++++++++++++++++++++  sql = " + sql);
        Cursor mCursor = null;
        try {
            mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(mCurrPid)});
            // Only the first matching row is used.
            if (mCursor != null && mCursor.moveToNext()) {
                L.e(TAG, " ++++++++++++++++++++++++ have  exam");
                String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
                L.e(TAG, " ++++++++++++++++++++++++ basePath  = " + basePath);
                String examConfigPath = basePath + "/config.json";
                L.e(TAG, " ++++++++++++++++++++++++ examConfigPath  = " + examConfigPath);
                File configFile = new File(examConfigPath);
                // A missing config file removes the listening row for this pid so that the item
                // has to be downloaded again.
                if (!configFile.exists()) {
                    L.e(TAG, " ++++++++++++++++   配置文件不存在 －－－ ");
                    CustomDatabaseManager.getInstance().delete("practice", "file_type = ? and  pid = ?", new String[]{"file_type_listen", mCurrPid});
                    Toast.makeText(this, "下载文件异常,重新下载文件", Toast.LENGTH_SHORT).show();
                    setResult(DoListenActivity.REFRESH);
                    finish();
                } else {
                    L.e(TAG, " ++++++++++++++++   配置文件存在 －－－   ");
                }
                String examConfig = IOUtils.readFileSdcard(examConfigPath);
                L.e(TAG, " ++++++++++++++++++++++++ examConfig  = " + examConfig);
                // 解析配置文件
                ListenConfig mListenConfig = JsonParser.parseListenConfig(examConfig);
                L.e(TAG, " ++++++++++++++++++++++++ mListenConfig.getFileName()  = " + mListenConfig.getFileName());
                L.e(TAG, " ++++++++++++++++++++++++ mListenConfig.getLrc_chinese()  = " + mListenConfig.getLrc_chinese());
                L.e(TAG, " ++++++++++++++++++++++++ lrc   path = " + basePath + "/" + mListenConfig.getLrc_english());
                L.e(TAG, " ++++++++++++++++++++++++ music path = " + basePath + "/" + mListenConfig.getAudioFiles());
                L.e(TAG, " ++++++++++++++++++++++++ url   path = " + basePath + "/" + mListenConfig.getFileName());
                // url html
                if (!TextUtils.isEmpty(mListenConfig.getFileName()) && mListenConfig.getFileName() != null) {
                    mLocalWebUrl = basePath + "/" + mListenConfig.getFileName();
                } else {
                    mLocalWebUrl = null;
                }
                //    mCurrEnLrcPath    mCurrChLrcPath     mCurrMp3Path
                mCurrEnLrcPath = basePath + "/" + mListenConfig.getLrc_english();
                mCurrChLrcPath = basePath + "/" + mListenConfig.getLrc_chinese();
                mCurrMp3Path = basePath + "/" + mListenConfig.getAudioFiles();
                L.e(TAG, " +++++++++++++++++++++++++  mCurrEnLrcPath = " + mCurrEnLrcPath);
                L.e(TAG, " +++++++++++++++++++++++++  mCurrChLrcPath = " + mCurrChLrcPath);
                L.e(TAG, " +++++++++++++++++++++++++  mCurrMp3Path = " + mCurrMp3Path);
                mLrcEnCommonList = new ArrayList<>();
                mLrcChCommonList = new ArrayList<>();
                getListData(mCurrEnLrcPath, mLrcEnCommonList);
                getListData(mCurrChLrcPath, mLrcChCommonList);
                L.e(TAG, " +++++++++++++++++++ mLrcEnCommonList.size() = " + mLrcEnCommonList.size());
                L.e(TAG, " +++++++++++++++++++ mLrcChCommonList.size() = " + mLrcChCommonList.size());
                // Any empty path or an empty lyric list counts as a broken download: the row is
                // deleted, REFRESH is set and the method returns before the service is started.
                if (TextUtils.isEmpty(mCurrMp3Path) || TextUtils.isEmpty(mCurrEnLrcPath) || TextUtils.isEmpty(mCurrChLrcPath) || mLrcEnCommonList.size() <= 0 || mLrcChCommonList.size() <= 0) {
                    CustomDatabaseManager.getInstance().delete("practice", "file_type = ? and  pid = ?", new String[]{"file_type_listen", mCurrPid});
                    Toast.makeText(this, "下载文件异常,重新下载文件", Toast.LENGTH_SHORT).show();
                    setResult(DoListenActivity.REFRESH);
                    finish();
                    return;
                }
                // The lyric lists are keyed by their full file paths and exposed through
                // getmLrcListMap.
                mLrcListMap = new HashMap<>();
                mLrcListMap.put(mCurrEnLrcPath, mLrcEnCommonList);
                mLrcListMap.put(mCurrChLrcPath, mLrcChCommonList);
                int size = mLrcEnCommonList.size();
                mTvWordOne.setText("第1句");
                mTvWordAll.setText("/第" + size + "句");
                // 开始播放音乐
                boolean mIsPlayCurrItem = ListenPlayListManager.getInstance().getCurrListenCommon() != null
                        && TextUtils.equals(ListenPlayListManager.getInstance().getCurrListenCommon().getmPid(), mCurrPid);
                if (mIsPlayCurrItem) {
                    L.e(TAG, " +++++++++++++++++++++ in play list --- ");
                    isPlayListMusic = true;
                    // music_curr_play tells the service whether the loaded track is already the
                    // current one. It is false when the service has nothing loaded or when the
                    // screen was not opened from the window, and true otherwise.
                    if (MusicServiceSpeed.isUnLoadedMusic || !isFromWindow) {
                        L.e(TAG, " +++++++++++++++++++++++   MusicServiceSpeed.isUnLoadedMusic || !isFromWindow   ----- ");
                        Intent mIntent = new Intent(DoListenActivity.this, MusicServiceSpeed.class);
                        mIntent.putExtra("music", mCurrMp3Path);
                        mIntent.putExtra("music_curr_play", false);
                        mIntent.putExtra("music_is_from_do_listen", true);
                        startService(mIntent);
                    } else {
                        L.e(TAG, " +++++++++++++++++++++++   MusicServiceSpeed.isUnLoadedMusic || !isFromWindow   XXXXXXXX");
                        Intent mIntent = new Intent(this, MusicServiceSpeed.class);
                        mIntent.putExtra("music", mCurrMp3Path);
                        mIntent.putExtra("music_curr_play", true);
                        mIntent.putExtra("music_is_from_do_listen", true);
                        startService(mIntent);
                    }
                } else {
                    // For any other item, playback is paused first, the track is started in the
                    // service and this pid is recorded as the playlist's current pid, which also
                    // keeps the onResume check from closing the screen.
                    mIvMusicControl.setSelected(true);
                    L.e(TAG, " +++++++++++++++++++++ out play list --- ");
                    L.e(TAG, " +++++++++++++++  not curr play item ,pause --- ");
                    Intent intentPause = new Intent("com.sydanex.listening.new.pause");
                    sendBroadcast(intentPause);
                    isPlayListMusic = false;
                    Intent mIntent = new Intent(DoListenActivity.this, MusicServiceSpeed.class);
                    mIntent.putExtra("music", mCurrMp3Path);
                    mIntent.putExtra("music_curr_play", false);
                    mIntent.putExtra("music_is_from_do_listen", true);
                    if (isImmdealtPlay) {
                        mIntent.putExtra("music_is_play", true);
                    }
                    startService(mIntent);
                    ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrPid);
                }
                // Same exact-match speed mapping as in onResume; it runs here because the service
                // intent above may change the playback state.
                if (MusicServiceSpeed.mCurrMusicSpeed == 1.0f) {
                    mPlaySpeed = 1.0f;
                    mTVSpeed.setText("语速x1.0");
                    mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
                } else if (MusicServiceSpeed.mCurrMusicSpeed == 1.2f) {
                    mPlaySpeed = 1.2f;
                    mTVSpeed.setText("语速x1.2");
                    mIvSpeed.setImageResource(R.drawable.ic_speed_12_selector);
                } else if (MusicServiceSpeed.mCurrMusicSpeed == 1.5f) {
                    mPlaySpeed = 1.5f;
                    mTVSpeed.setText("语速x1.5");
                    mIvSpeed.setImageResource(R.drawable.ic_speed_15_selector);
                } else if (MusicServiceSpeed.mCurrMusicSpeed == 0.5f) {
                    mPlaySpeed = 0.5f;
                    mTVSpeed.setText("语速x0.5");
                    mIvSpeed.setImageResource(R.drawable.ic_speed_5_selector);
                } else if (MusicServiceSpeed.mCurrMusicSpeed == 0.8f) {
                    mPlaySpeed = 0.8f;
                    mTVSpeed.setText("语速x0.8");
                    mIvSpeed.setImageResource(R.drawable.ic_speed_8_selector);
                } else {
                    mPlaySpeed = 1.0f;
                    mTVSpeed.setText("语速x1.0");
                    mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
                }
                //fragments
                if (mListViewTwoLineFragment == null) {
                    mListViewTwoLineFragment = new ListViewTwoLineFragment();
                }
                mListViewTwoLineFragment.setmLrcEnPath(mCurrEnLrcPath);
                mListViewTwoLineFragment.setmLrcChPath(mCurrChLrcPath);
                if (mWebViewFragment == null) {
                    mWebViewFragment = new WebViewFragment();
                }
                // Without a local page the web fragment is dropped, so the pager holds one page
                // instead of two.
                if (!TextUtils.isEmpty(mLocalWebUrl) && mLocalWebUrl != null) {
                    mWebViewFragment.setUrl(mLocalWebUrl);
                } else {
                    mWebViewFragment = null;
                }
                // Page order is web page first, then lyric list. The receiver and afterDissDialog
                // depend on it and take index 1 as the list when there are two pages, index 0
                // otherwise.
                mFragmentsList.clear();
                if (mWebViewFragment != null) {
                    mFragmentsList.add(mWebViewFragment);
                }
                mFragmentsList.add(mListViewTwoLineFragment);
                SIZE = mFragmentsList.size();
                initPots();
                mViewPager.setAdapter(mAdapter);
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        checkOnePot(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // The pager opens on the lyric list: index 1 when the web page is present, index 0
                // when it is the only page.
                if (SIZE == 2) {
                    mViewPager.setCurrentItem(1);
                } else {
                    mViewPager.setCurrentItem(0);
                }
            } else {
                L.e(TAG, " ++++++++++++++++++++++++ not  exam");
                Toast.makeText(DoListenActivity.this, "下载文件异常,重新下载文件", Toast.LENGTH_SHORT).show();
                setResult(DoListenActivity.REFRESH);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

    }

    /**
     * Turns the lyric statements into LrcCommon entries, skipping statements with empty text. Each
     * entry's finish time is the start time of the next statement, so a line at 3.2 s followed by
     * one at 7.8 s spans 3.2 to 7.8 s. An exception ends the loop, and the entries already added
     * stay in the list.
     */
    private void getListData(String lrcPath, List<LrcCommon> mLrcCommonList) {
        try {
            LrcUtils mLrcUtils = new LrcUtils(lrcPath);
            List<LrcUtils.Statement> mStatementList = mLrcUtils.getLrcList();
            for (int i = 0; i < mStatementList.size(); i++) {
                String mCurrLrc = mStatementList.get(i).getLyric();
                if (mCurrLrc != null && !TextUtils.isEmpty(mCurrLrc)) {
                    LrcCommon mCurrLrcCommon = new LrcCommon();
                    mCurrLrcCommon.setLrc(mCurrLrc);
                    mCurrLrcCommon.setStartTime(mStatementList.get(i).getTime());
                    mCurrLrcCommon.setFinishTime(mStatementList.get(i + 1).getTime());
                    mLrcCommonList.add(mCurrLrcCommon);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测下方的小圆点
     *
     * @param index
     */
    private void checkOnePot(int index) {
        // An index outside 0 to SIZE-1 leaves the dots unchanged; otherwise all dots are greyed
        // and the selected one is highlighted.
        if (index >= 0 && index < SIZE) {
            for (int i = 0; i < mDotsList.size(); i++) {
                mDotsList.get(i).setImageResource(R.drawable.ic_dot_selected_gray);
            }
            mDotsList.get(index).setImageResource(R.drawable.ic_dot_selected_yellow);
        }
    }

    @Override
    public void onClick(View v) {
        // Until the service has reported the track's duration, every click (including the title
        // bar back icon) only shows a loading toast; the hardware back key goes through onKeyDown
        // and is not blocked.
        if (!isCanPlay) {
            Toast.makeText(this, "音频加载中,请稍后 ...", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.ll_do_listen_alert:
                mLLAlert.setVisibility(View.GONE);
                break;
            case R.id.custom_iv_left_holder:
                exitDoListen();
                break;
            // Popup button: the popup is created once with the root height and the three file
            // paths, and later calls only refresh its content. If creation throws, the listening
            // row is deleted, REFRESH is set and the screen closes.
            case R.id.custom_iv_right_1:
                L.e(TAG, " +++++++++++++++++++++++  R.id.custom_iv_right_holder --- ");
                MobclickAgent.onEvent(this, "listening_detail__listenwrite_model_times");
                MobclickAgent.onEvent(this, "dictation_model_times");
                if (mSentencePatternsPopupWindow == null) {
                    try {
                        mSentencePatternsPopupWindow = new SentencePatternsPopupWindow(this, mLLDolistenHolder.getHeight(), mCurrEnLrcPath, mCurrChLrcPath, mCurrMp3Path, mCurrName);
                        mSentencePatternsPopupWindow.setAnimation(R.style.AnimationFade);
                    } catch (Exception e) {
                        e.printStackTrace();
                        //异常
                        CustomDatabaseManager.getInstance().delete("practice", "file_type = ? and  pid = ?", new String[]{"file_type_listen", mCurrPid});
                        Toast.makeText(this, "下载文件异常,重新下载文件", Toast.LENGTH_SHORT).show();
                        setResult(DoListenActivity.REFRESH);
                        finish();
                        break;
                    }
                } else {
                    mSentencePatternsPopupWindow.setContent(mLLDolistenHolder.getHeight(), mCurrEnLrcPath, mCurrChLrcPath, mCurrMp3Path);
                }
                // If the popup is already showing, afterDissDialog takes over its sentence.
                // Otherwise it opens at the current sentence, the play button goes to paused and a
                // pause is broadcast.
                if (mSentencePatternsPopupWindow.isShowing()) {
                    afterDissDialog();
                } else {
                    mSentencePatternsPopupWindow.setAnimation(R.style.AnimationFade);
                    mSentencePatternsPopupWindow.setmCurrSentence(mCurrCentenceNum);
                    mSentencePatternsPopupWindow.setmTitle(mCurrName);
                    mSentencePatternsPopupWindow.show(mLLDolistenHolder);
                    mIvMusicControl.setSelected(true);
                    Intent intent = new Intent("com.sydanex.listening.new.pause");
                    sendBroadcast(intent);
                }
                break;
            case R.id.custom_iv_right_2:
                // Opens follow-read with the title and the first Chinese and English lines, then
                // pauses playback; it relies on both lyric lists holding at least one line, which
                // the load checks already required.
                FollowReadActivity.actionStartFollowReadActivity(this, mCurrPid, mCurrName, mLrcChCommonList.get(0).getLrc(), mLrcEnCommonList.get(0).getLrc());
                overridePendingTransition(R.anim.in_right_to_left, R.anim.anim_none);
                mIvMusicControl.setSelected(true);
                Intent intentss = new Intent("com.sydanex.listening.new.pause");
                sendBroadcast(intentss);
                break;
            case R.id.iv_seekbar_control:
                // Toggles between play and pause by sending the matching broadcast; the receiver
                // also receives these two actions and sets the button to the same state.
                if (mIvMusicControl.isSelected()) {
                    mIvMusicControl.setSelected(false);
                    Intent intent = new Intent("com.sydanex.listening.new.play");
                    sendBroadcast(intent);
                } else {
                    mIvMusicControl.setSelected(true);
                    Intent intent = new Intent("com.sydanex.listening.new.pause");
                    sendBroadcast(intent);
                }
                break;
            // The current star state picks unfavourite or favourite; the star changes only when
            // the server request succeeds.
            case R.id.iv_listen_collect:
                if (mIvCollect.isSelected()) {
                    deleteCollect();
                } else {
                    addCollect();
                }
                break;
            case R.id.iv_listen_eye:
                // Eye toggle. When turned on it shows the voice animation, disables the language
                // button and shows the no-text icon. When turned off it restores the language icon
                // from the list adapter's mode: 10 for both languages, 30 for Chinese, 20 for
                // English.
                if (mIvEye.isSelected()) {
                    mIvEye.setSelected(false);
                    dismissVoice();
                    mIvEnToCh.setClickable(true);
                    if (mListViewTwoLineFragment != null && mListViewTwoLineFragment.getmListviewAdapter() != null) {
                        int index = mListViewTwoLineFragment.getmListviewAdapter().getmShowSelect();
                        switch (index) {
                            case 10:
                                mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_all);
                                break;
                            case 30:
                                mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_ch);
                                break;
                            case 20:
                                mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_en);
                                break;
                        }
                    }
                } else {
                    mIvEye.setSelected(true);
                    showVoice();
                    mIvEnToCh.setClickable(false);
                    mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_none);
                }
                break;
            case R.id.iv_listen_en_to_ch:
                MobclickAgent.onEvent(this, "listening_detail__languate_switch");
                // The language button always sets the adapter to mode 10 and refreshes the list,
                // so the icon that follows is the one for both languages.
                mListViewTwoLineFragment.getmListviewAdapter().setmShowSelect(10);
                mListViewTwoLineFragment.getmListviewAdapter().notifyDataSetChanged();
                int index = mListViewTwoLineFragment.getmListviewAdapter().getmShowSelect();
                switch (index) {
                    case 10:
                        mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_all);
                        break;
                    case 30:
                        mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_ch);
                        break;
                    case 20:
                        mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_en);
                        break;
                }
                break;
            case R.id.tv_speed:
            case R.id.iv_speed:
                MobclickAgent.onEvent(this, "listening_detail_speed_change");
                // Speed cycles 1.0, 1.2, 1.5, 0.5, 0.8 and back to 1.0. A value outside these
                // steps is left unchanged and broadcast as it is.
                if (mPlaySpeed == 1.0f) {
                    mPlaySpeed = 1.2f;
                    mTVSpeed.setText("语速x1.2");
                    mIvSpeed.setImageResource(R.drawable.ic_speed_12_selector);
                } else if (mPlaySpeed == 1.2f) {
                    mPlaySpeed = 1.5f;
                    mTVSpeed.setText("语速x1.5");
                    mIvSpeed.setImageResource(R.drawable.ic_speed_15_selector);
                } else if (mPlaySpeed == 1.5f) {
                    mPlaySpeed = 0.5f;
                    mTVSpeed.setText("语速x0.5");
                    mIvSpeed.setImageResource(R.drawable.ic_speed_5_selector);
                } else if (mPlaySpeed == 0.5f) {
                    mPlaySpeed = 0.8f;
                    mTVSpeed.setText("语速x0.8");
                    mIvSpeed.setImageResource(R.drawable.ic_speed_8_selector);
                } else if (mPlaySpeed == 0.8f) {
                    mPlaySpeed = 1.0f;
                    mTVSpeed.setText("语速x1.0");
                    mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
                }
                Intent intentSpeed = new Intent("com.sydanex.listening.new.play.speed");
                intentSpeed.putExtra("com.sydanex.listening.new.play.speed.num", mPlaySpeed);
                sendBroadcast(intentSpeed);
                break;
            case R.id.iv_play_previous:
                // Previous and next share a debounce: a click within 1000 ms of the last accepted
                // one is ignored. Example: next at t=0 is sent; previous at t=600 ms is dropped;
                // next at t=1200 ms is sent.
                if ((System.currentTimeMillis() - mGapTime) > 1000) {
                    L.e(TAG, " +++++++++  iv_play_previous --- ");
                    Intent intentPrevious = new Intent("com.sydanex.listening.new.previous");
                    sendBroadcast(intentPrevious);
                    mGapTime = System.currentTimeMillis();
                } else {
                    L.e(TAG, " +++++++++++++++++++++++++  iv_play_previous inner 500 --- ");
                }
                break;
            case R.id.iv_play_next:
                if ((System.currentTimeMillis() - mGapTime) > 1000) {
                    L.e(TAG, " +++++++++  iv_play_next --- ");
                    Intent intentNext = new Intent("com.sydanex.listening.new.next");
                    sendBroadcast(intentNext);
                    mGapTime = System.currentTimeMillis();
                } else {
                    L.e(TAG, " +++++++++++++++++++++++++  iv_play_next inner 500 --- ");
                }
                break;
            case R.id.iv_listen_mode:
                L.e(TAG, " +++++++++  iv_listen_mode --- ");
                // Play mode cycles single, random, circle and back to single, writing the
                // service's static mode directly; an unknown mode is left unchanged.
                switch (MusicServiceSpeed.currPlayMode) {
                    case GlobalConsts.ACIION_NEW_MODE_SINGLE:
                        MusicServiceSpeed.currPlayMode = GlobalConsts.ACTION_NEW_MODE_RANDOM;
                        mIvPlayMode.setImageResource(R.drawable.ic_do_listen_mode_random_selector);
                        Toast.makeText(this, "已切换到随机播放模式", Toast.LENGTH_SHORT).show();
                        break;
                    case GlobalConsts.ACTION_NEW_MODE_CIRCLE:
                        MusicServiceSpeed.currPlayMode = GlobalConsts.ACIION_NEW_MODE_SINGLE;
                        mIvPlayMode.setImageResource(R.drawable.ic_do_listen_mode_single_selector);
                        Toast.makeText(this, "已切换到单曲循环播放模式", Toast.LENGTH_SHORT).show();
                        break;
                    case GlobalConsts.ACTION_NEW_MODE_RANDOM:
                        MusicServiceSpeed.currPlayMode = GlobalConsts.ACTION_NEW_MODE_CIRCLE;
                        mIvPlayMode.setImageResource(R.drawable.ic_do_listen_mode_circle_selector);
                        Toast.makeText(this, "已切换到列表循环播放模式", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves playback to the sentence chosen in the popup. It clears the playing flag, highlights
     * that line, seeks the service to the line's start and moves the seek bar. Example: a start of
     * 12.5 s gives 12500 ms; with a 250000 ms track the bar goes to 12500*100/250000 = 5.
     */
    public void afterDissDialog() {
        // Cleared so that the receiver does not refresh the play button for the seek-to-time
        // broadcast sent below.
        isChangePlayState = false;
        MusicServiceSpeed.isMusicSpeekPlay = false;
        int dialogCurrSentence = mSentencePatternsPopupWindow.getmCurrSentence();
        L.e(TAG, " ++++++++++++++++  afterDissDialog  --- > dialogCurrSentence = " + dialogCurrSentence);
        // The lyric list is page 1 when a web page exists, page 0 otherwise.
        if (mFragmentsList.size() == 2) {
            ((ListViewTwoLineFragment) mFragmentsList.get(1)).setCurrPostion(dialogCurrSentence);
        } else if (mFragmentsList.size() == 1) {
            ((ListViewTwoLineFragment) mFragmentsList.get(0)).setCurrPostion(dialogCurrSentence);
        }
        mCurrCentenceNum = dialogCurrSentence;
        mTvWordOne.setText("第" + (dialogCurrSentence + 1) + "句");
        Intent intentSend = new Intent("com.sydanex.listening.new.seek.to.time");
        double progressDouble = mLrcEnCommonList.get(dialogCurrSentence).getStartTime() * 1000;
        int progress = (int) progressDouble;
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++++++  progressDouble = " + progressDouble);
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++++++  progress = " + progress);
        intentSend.putExtra("currentProgress", progress);
        sendBroadcast(intentSend);
        int seekBarPosition;
        try {
            // With no known duration the bar stays at 0 instead of dividing by zero or by -1.
            if (mMusicDuration <= 0) {
                seekBarPosition = 0;
            } else {
                seekBarPosition = ((int) (progressDouble) * 100) / mMusicDuration;
            }
            // A computed 99 is shown as 100, so integer rounding at the very end still fills the
            // bar.
            if (seekBarPosition == 99) {
                mSeekBar.setProgress(100);
            } else {
                mSeekBar.setProgress(seekBarPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back handling: a showing popup is dismissed and the screen stays. Otherwise, for window
     * launches after the popup has been used, the service is first sought to the popup's sentence
     * start in milliseconds, and then the screen finishes.
     */
    private void exitDoListen() {
        try {
            if (mSentencePatternsPopupWindow != null && mSentencePatternsPopupWindow.isShowing()) {
                mSentencePatternsPopupWindow.dismiss();
            } else {
                L.e(TAG, " +++++++++++++++++++++  DoListenActivity exitDoListen ---- ");
                if (isFromWindow && mSentencePatternsPopupWindow != null) {
                    int dialogCurrSentence = mSentencePatternsPopupWindow.getmCurrSentence();
                    Intent intentSend = new Intent("com.sydanex.listening.new.seek.to.time");
                    double progressDouble = mLrcEnCommonList.get(dialogCurrSentence).getStartTime() * 1000;
                    int progress = (int) progressDouble;
                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++++++  progressDouble = " + progressDouble);
                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++++++  progress = " + progress);
                    intentSend.putExtra("currentProgress", progress);
                    sendBroadcast(intentSend);
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes to exitDoListen and is consumed; other keys get default
        // handling.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDoListen();
            flag = true;
        } else {
            L.e(TAG, "  xxxxxxxx   onKeyDown  keyCode = " + keyCode);
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Dismisses the popup if it is showing; otherwise finishes the screen.
     */
    private void backAlert() {
        if (mSentencePatternsPopupWindow != null && mSentencePatternsPopupWindow.isShowing()) {
            mSentencePatternsPopupWindow.dismiss();
        } else {
            finish();
        }
    }

    /**
     * Hides the voice panel and stops its animation. The image's drawable must be an
     * AnimationDrawable, because it is cast without a check.
     */
    public void dismissVoice() {
        mLLListenVoice.setVisibility(View.GONE);
        if (((AnimationDrawable) mIvListenVoice.getDrawable()).isRunning()) {
            ((AnimationDrawable) mIvListenVoice.getDrawable()).stop();
        }
    }

    /**
     * Shows the voice panel and starts its animation if it is not already running; the drawable
     * must be an AnimationDrawable.
     */
    public void showVoice() {
        mLLListenVoice.setVisibility(View.VISIBLE);
        if (!((AnimationDrawable) mIvListenVoice.getDrawable()).isRunning()) {
            ((AnimationDrawable) mIvListenVoice.getDrawable()).start();
        }
    }

    /**
     * Favourites the item on the server behind a progress dialog; the star is set only on success,
     * and the failure toast shows the server's message.
     */
    private void addCollect() {
        String url = NetCommon.getListenCollectUrl(IELTSPreferences.getInstance().getmCurrUid(), mCurrPid);
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++ url = " + url);
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                mIvCollect.setSelected(true);
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                L.e(TAG, " +++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                Toast.makeText(DoListenActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                L.e(TAG, " +++++++++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
                Toast.makeText(DoListenActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Removes the favourite on the server behind a progress dialog; the star is cleared only on
     * success.
     */
    private void deleteCollect() {
        String url = NetCommon.getListenUncollectUrl(IELTSPreferences.getInstance().getmCurrUid(), mCurrPid);
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++++  url = " + url);
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                mIvCollect.setSelected(false);
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                L.e(TAG, " +++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                Toast.makeText(DoListenActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                L.e(TAG, " +++++++++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
                Toast.makeText(DoListenActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Loads the sentence analysis pack for this pid and user. A failure leaves mDoListenDetailPack
     * as it was (null if it never loaded), and getunderstandSentenceOnServer then returns null.
     */
    public void getunderstandSentence() {
        String url = NetCommon.getUnderstandListUrl(mCurrPid, IELTSPreferences.getInstance().getmCurrUid());
        L.e(TAG, " getunderstandSentence ++++++++++++++++++++++++  url = " + url);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " getunderstandSentence ++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                mDoListenDetailPack = JsonParser.parseDoListenDetailPack(msMessage.getHttpData());
            }

            @Override
            public void onFail(MsMessage msMessage) {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Start time in seconds as text, used only for library launches; it is parsed and multiplied
     * by 1000 on the first progress update.
     */
    private String mStartTimeLib;

    /**
     * Pid of the item on screen; the next-refresh broadcast replaces it with the playlist
     * manager's current pid.
     */
    private String mCurrPid;

    private String mCurrTid;

    private String mCurrSubName;

    private String mCurrName;

    private String mCurrChLrcPath;

    private String mCurrMp3Path;

    private String mCurrEnLrcPath;

    private String mLocalWebUrl;

    private List<LrcCommon> mLrcChCommonList;

    private List<LrcCommon> mLrcEnCommonList;

    private ListViewTwoLineFragment mListViewTwoLineFragment;

    private WebViewFragment mWebViewFragment;

    /**
     * Lyric lists keyed by their full file paths; both load methods replace the map.
     */
    private Map<String, List<LrcCommon>> mLrcListMap;

    private SentencePatternsPopupWindow mSentencePatternsPopupWindow;

    /**
     * Speed step shown on screen; it follows the service's static speed on load and resume and
     * drives the speed cycle.
     */
    private float mPlaySpeed;

    // 单词解析
    private DoListenDetailPack mDoListenDetailPack;

    private CustomMiniProgressDialog miniProgressDialog;

    private CustomHttpUtils mCustomHttpUtils;

    /**
     * Rebuilds the title bar after a track change, using the same subtitle rule as onCreate to
     * decide whether the follow-read icon appears.
     */
    private void updateTitleBar() {
        L.e(TAG, " ++++++++++++++++++++++++++++++++++  updateTitleBar  mTvName = " + mTvName);
        L.e(TAG, " ++++++++++++++++++++++++++++++++++  updateTitleBar  mCurrSubName = " + mCurrSubName);
        if (TextUtils.isEmpty(mCurrSubName) || !isShowOneIcon(mCurrSubName)) {
            super.initActionBarMiddleTitleRightTwoIcon(this, this, mCurrName, R.drawable.actionbar_back_custom, R.drawable.ic_moxi_seletor, R.drawable.ic_follow_read_seletor);
        } else {
            super.initActionBarMiddleTitleRightTwoIcon(this, this, mCurrName, R.drawable.actionbar_back_custom, R.drawable.ic_moxi_seletor, -1);
        }
    }

    /**
     * Reload after the service moves to another item. It syncs the play button and speed from the
     * service and rebuilds paths, lyrics and pages for the new mCurrPid with the same checks as
     * getListenInfo. Unlike that method it does not start the service, always creates new
     * fragments, and re-enables the language button with its icon from the adapter's mode.
     */
    private void getListenInfoNext() {
        //播放暂停按钮
        if (MusicServiceSpeed.isMusicSpeekPlay) {
            mIvMusicControl.setSelected(false);
        } else {
            mIvMusicControl.setSelected(true);
        }
        if (MusicServiceSpeed.mCurrMusicSpeed == 1.0f) {
            mPlaySpeed = 1.0f;
            mTVSpeed.setText("语速x1.0");
            mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
        } else if (MusicServiceSpeed.mCurrMusicSpeed == 1.2f) {
            mPlaySpeed = 1.2f;
            mTVSpeed.setText("语速x1.2");
            mIvSpeed.setImageResource(R.drawable.ic_speed_12_selector);
        } else if (MusicServiceSpeed.mCurrMusicSpeed == 1.5f) {
            mPlaySpeed = 1.5f;
            mTVSpeed.setText("语速x1.5");
            mIvSpeed.setImageResource(R.drawable.ic_speed_15_selector);
        } else if (MusicServiceSpeed.mCurrMusicSpeed == 0.5f) {
            mPlaySpeed = 0.5f;
            mTVSpeed.setText("语速x0.5");
            mIvSpeed.setImageResource(R.drawable.ic_speed_5_selector);
        } else if (MusicServiceSpeed.mCurrMusicSpeed == 0.8f) {
            mPlaySpeed = 0.8f;
            mTVSpeed.setText("语速x0.8");
            mIvSpeed.setImageResource(R.drawable.ic_speed_8_selector);
        } else {
            mPlaySpeed = 1.0f;
            mTVSpeed.setText("语速x1.0");
            mIvSpeed.setImageResource(R.drawable.ic_speed_10_selector);
        }
        //解析数据
        String sql = "select * from practice where pid = ?";
        L.e(TAG, " ++++++++++++++++++++++++++  sql = " + sql);
        Cursor mCursor = null;
        try {
            mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(mCurrPid)});
            if (mCursor != null && mCursor.moveToNext()) {
                L.e(TAG, " ++++++++++++++++++++++++ have  exam");
                String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
                L.e(TAG, " ++++++++++++++++++++++++ basePath  = " + basePath);
                String examConfigPath = basePath + "/config.json";
                L.e(TAG, " ++++++++++++++++++++++++ examConfigPath  = " + examConfigPath);
                File configFile = new File(examConfigPath);
                if (!configFile.exists()) {
                    L.e(TAG, " ++++++++++++++++   配置文件不存在 －－－ ");
                    CustomDatabaseManager.getInstance().delete("practice", "file_type = ? and  pid = ?", new String[]{"file_type_listen", mCurrPid});
                    Toast.makeText(this, "下载文件异常,重新下载文件", Toast.LENGTH_SHORT).show();
                    setResult(DoListenActivity.REFRESH);
                    finish();
                } else {
                    L.e(TAG, " ++++++++++++++++   配置文件存在 －－－   ");
                }
                String examConfig = IOUtils.readFileSdcard(examConfigPath);
                L.e(TAG, " ++++++++++++++++++++++++ examConfig  = " + examConfig);
                // 解析配置文件
                ListenConfig mListenConfig = JsonParser.parseListenConfig(examConfig);
                L.e(TAG, " ++++++++++++++++++++++++ mListenConfig.getFileName()  = " + mListenConfig.getFileName());
                L.e(TAG, " ++++++++++++++++++++++++ mListenConfig.getLrc_chinese()  = " + mListenConfig.getLrc_chinese());
                L.e(TAG, " ++++++++++++++++++++++++ lrc   path = " + basePath + "/" + mListenConfig.getLrc_english());
                L.e(TAG, " ++++++++++++++++++++++++ music path = " + basePath + "/" + mListenConfig.getAudioFiles());
                L.e(TAG, " ++++++++++++++++++++++++ url   path = " + basePath + "/" + mListenConfig.getFileName());
                // url html
                if (!TextUtils.isEmpty(mListenConfig.getFileName()) && mListenConfig.getFileName() != null) {
                    mLocalWebUrl = basePath + "/" + mListenConfig.getFileName();
                } else {
                    mLocalWebUrl = null;
                }
                //    mCurrEnLrcPath    mCurrChLrcPath     mCurrMp3Path
                mCurrEnLrcPath = basePath + "/" + mListenConfig.getLrc_english();
                mCurrChLrcPath = basePath + "/" + mListenConfig.getLrc_chinese();
                mCurrMp3Path = basePath + "/" + mListenConfig.getAudioFiles();
                L.e(TAG, " +++++++++++++++++++++++++  mCurrEnLrcPath = " + mCurrEnLrcPath);
                L.e(TAG, " +++++++++++++++++++++++++  mCurrChLrcPath = " + mCurrChLrcPath);
                L.e(TAG, " +++++++++++++++++++++++++  mCurrMp3Path = " + mCurrMp3Path);
                mLrcEnCommonList = new ArrayList<>();
                mLrcChCommonList = new ArrayList<>();
                getListData(mCurrEnLrcPath, mLrcEnCommonList);
                getListData(mCurrChLrcPath, mLrcChCommonList);
                L.e(TAG, " +++++++++++++++++++ mLrcEnCommonList.size() = " + mLrcEnCommonList.size());
                L.e(TAG, " +++++++++++++++++++ mLrcChCommonList.size() = " + mLrcChCommonList.size());
                if (TextUtils.isEmpty(mCurrMp3Path) || TextUtils.isEmpty(mCurrEnLrcPath) || TextUtils.isEmpty(mCurrChLrcPath) || mLrcEnCommonList.size() <= 0 || mLrcChCommonList.size() <= 0) {
                    CustomDatabaseManager.getInstance().delete("practice", "file_type = ? and  pid = ?", new String[]{"file_type_listen", mCurrPid});
                    Toast.makeText(this, "下载文件异常,重新下载文件", Toast.LENGTH_SHORT).show();
                    setResult(DoListenActivity.REFRESH);
                    finish();
                    return;
                }
                mLrcListMap = new HashMap<>();
                mLrcListMap.put(mCurrEnLrcPath, mLrcEnCommonList);
                mLrcListMap.put(mCurrChLrcPath, mLrcChCommonList);
                int size = mLrcEnCommonList.size();
                mTvWordOne.setText("第1句");
                mTvWordAll.setText("/第" + size + "句");
                //fragments
                mListViewTwoLineFragment = new ListViewTwoLineFragment();
                mListViewTwoLineFragment.setmLrcEnPath(mCurrEnLrcPath);
                mListViewTwoLineFragment.setmLrcChPath(mCurrChLrcPath);
                mWebViewFragment = new WebViewFragment();
                if (!TextUtils.isEmpty(mLocalWebUrl) && mLocalWebUrl != null) {
                    mWebViewFragment.setUrl(mLocalWebUrl);
                } else {
                    mWebViewFragment = null;
                }
                mFragmentsList.clear();
                if (mWebViewFragment != null) {
                    mFragmentsList.add(mWebViewFragment);
                }
                mFragmentsList.add(mListViewTwoLineFragment);
                SIZE = mFragmentsList.size();
                initPots();
                mViewPager.setAdapter(mAdapter);
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        checkOnePot(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                if (SIZE == 2) {
                    mViewPager.setCurrentItem(1);
                } else {
                    mViewPager.setCurrentItem(0);
                }
                // The eye mode is turned off by the next-refresh handler before this runs, so the
                // language button is made usable again.
                mIvEnToCh.setClickable(true);
                // 设置精听的语言类型
                int index = mListViewTwoLineFragment.getmListviewAdapter().getmShowSelect();
                switch (index) {
                    case 10:
                        mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_all);
                        break;
                    case 30:
                        mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_ch);
                        break;
                    case 20:
                        mIvEnToCh.setImageResource(R.drawable.ic_en_ch_show_en);
                        break;
                }
            } else {
                L.e(TAG, " ++++++++++++++++++++++++ not  exam");
                Toast.makeText(DoListenActivity.this, "下载文件异常,重新下载文件", Toast.LENGTH_SHORT).show();
                setResult(DoListenActivity.REFRESH);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * 添加精听整片的数量
     * 测评标识 type   --->  8
     * 数量 num  ----> 0
     */
    private void addListenFullTextCredits() {
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   addListenFullTextCredits  ---- ");
        String url = NetCommon.getCreditsUrl(IELTSPreferences.getInstance().getmCurrUid(), "精听", "8", mCurrPid, "0");
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   url = " + url);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++ addListenFullTextCredits  onSuccess msMessage.getHttpData() = " + msMessage.getHttpData());
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " ++++++++++++++++++++++ addListenFullTextCredits  onFail  msMessage.getInfo() = " + msMessage.getInfo());
            }

            @Override
            public void onEnd() {
            }
        });
    }

    public String getmCurrTid() {
        return mCurrTid;
    }

    public void setmCurrTid(String mCurrTid) {
        this.mCurrTid = mCurrTid;
    }

    public String getmCurrPid() {
        return mCurrPid;
    }

    public void setmCurrPid(String mCurrPid) {
        this.mCurrPid = mCurrPid;
    }

    /**
     * Lyric map keyed by the English and Chinese lyric file paths; null until a load has
     * succeeded.
     */
    public Map<String, List<LrcCommon>> getmLrcListMap() {
        return mLrcListMap;
    }

    public void setmLrcListMap(Map<String, List<LrcCommon>> mLrcListMap) {
        this.mLrcListMap = mLrcListMap;
    }

    public String getmCurrMp3Path() {
        return mCurrMp3Path;
    }

    public void setmCurrMp3Path(String mCurrMp3Path) {
        this.mCurrMp3Path = mCurrMp3Path;
    }

    /**
     * Returns the list from the analysis pack's result, or null when the pack or its result has
     * not loaded.
     */
    public List<String> getunderstandSentenceOnServer() {
        if (mDoListenDetailPack != null && mDoListenDetailPack.getResult() != null) {
            return mDoListenDetailPack.getResult().getExplosiveList();
        }
        return null;
    }

    public DoListenDetailPack getmDoListenDetailPack() {
        return mDoListenDetailPack;
    }

    public void setmDoListenDetailPack(DoListenDetailPack mDoListenDetailPack) {
        this.mDoListenDetailPack = mDoListenDetailPack;
    }

    /**
     * Receives the service's broadcasts on the main thread and updates the views and the sentence
     * state; it is registered for seven actions in onCreate and unregistered in onDestroy.
     */
    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.sydanex.listening.new.update.progress".equals(action)) {
                // Progress arrives in the same unit as the lyric times multiplied by 1000; a
                // missing extra counts as 0.
                int currentPosition = intent.getIntExtra("currentProgress", 0);
                mTvProgressTime.setText(GlobalConsts.format(currentPosition));
                L.e(TAG, " ++++++++++++++++++++++++++  currentPosition = " + currentPosition);
                L.e("dev", " ++++++++++++++++++++++++++++ DoListen  ACTION_NEW_GET_POSITION currentPosition = " + currentPosition);
                int seekBarPosition;
                // Percentage for the seek bar: 123000 of 246000 gives 50; an unknown duration
                // gives 0.
                if (mMusicDuration <= 0) {
                    seekBarPosition = 0;
                } else {
                    seekBarPosition = (currentPosition * 100) / mMusicDuration;
                }
                // A computed 99 is shown as 100, the same as in afterDissDialog.
                if (seekBarPosition == 99) {
                    mSeekBar.setProgress(100);
                } else {
                    mSeekBar.setProgress(seekBarPosition);
                }
                int i = 0;
                // Linear search for the first line whose range in ms contains the position.
                // Example: a line from 3.2 to 7.8 s covers 3200 to 7799; a position of 5000
                // selects it. A position between lines changes neither the highlight nor the
                // counter.
                if (mLrcEnCommonList != null) {
                    for (LrcCommon mLrcCommon : mLrcEnCommonList) {
                        double start = mLrcCommon.getStartTime() * 1000;
                        double finish = mLrcCommon.getFinishTime() * 1000;
                        if (currentPosition >= start && currentPosition < finish) {
                            if (mFragmentsList.size() == 2) {
                                if (((ListViewTwoLineFragment) mFragmentsList.get(1)) != null) {
                                    ((ListViewTwoLineFragment) mFragmentsList.get(1)).setCurrPostion(i);
                                }
                            } else if (mFragmentsList.size() == 1) {
                                if (((ListViewTwoLineFragment) mFragmentsList.get(0)) != null) {
                                    ((ListViewTwoLineFragment) mFragmentsList.get(0)).setCurrPostion(i);
                                }
                            }
                            mCurrCentenceNum = i;



                            mTvWordOne.setText("第" + (i + 1) + "句");
                            mTvWordAll.setText("/共" + mLrcEnCommonList.size() + "句");
                            break;
                        }
                        i++;
                    }
                }
                L.e(TAG, " +++++++++++++++++++++++  seekBarPosition = " + seekBarPosition);
                L.e(TAG, " +++++++++++++++++++++++  mCurrCentenceNum = " + mCurrCentenceNum);
                // 是否从影音界面
                if (isFromLib) {
                    isFromLib = false;
                    MusicServiceSpeed.isMusicSpeekPlay = true;
                    if (MusicServiceSpeed.isMusicSpeekPlay) {
                        mIvMusicControl.setSelected(false);
                    } else {
                        mIvMusicControl.setSelected(true);
                    }
                    L.e(TAG, " ++++++++++++++++++++++++++++  mStartTimeLib = " + mStartTimeLib + " ++++++++++++++++++++++++++++ ");
                    Intent intentSend = new Intent("com.sydanex.listening.new.seek.to.time");
                    double startTime = Double.parseDouble(mStartTimeLib) * 1000;
                    int startTimeInt = (int) startTime;
                    intentSend.putExtra("currentProgress", startTimeInt);
                    intentSend.putExtra("com.sydanex.listening.new.seek.to.time.start", true);
                    sendBroadcast(intentSend);
                }
            } else if ("com.sydanex.listening.new.current_music_change".equals(action)) {
                // The duration broadcast is what enables clicks (isCanPlay), and the duration
                // becomes the divisor for all later seek bar math.
                isCanPlay = true;
                L.e(TAG, " ++++++++++++++++++++++++++++++++  GlobalConsts.ACTION_NEW_CURRENT_MUSIC_CHANGE  --- ");
                if (MusicServiceSpeed.isMusicSpeekPlay) {
                    mIvMusicControl.setSelected(false);
                } else {
                    mIvMusicControl.setSelected(true);
                }
                mMusicDuration = intent.getIntExtra("music_duration", 0);
                String totalTime = GlobalConsts.format(mMusicDuration);
                L.e(TAG, " +++++++++++++++++++++  totalTime = " + totalTime);
                mTvDurationTime.setText("/" + GlobalConsts.format(mMusicDuration));
            } else if ("com.sydanex.listening.new.music.done".equals(action)) {
                // At track end the bar, the play button and the sentence counter are reset to the
                // start, the first line is highlighted and a full listen is reported to the
                // server.
                mSeekBar.setProgress(0);
                mIvMusicControl.setSelected(true);
                mTvWordOne.setText("第1句");
                if (mFragmentsList.size() == 2) {
                    if (((ListViewTwoLineFragment) mFragmentsList.get(1)) != null) {
                        ((ListViewTwoLineFragment) mFragmentsList.get(1)).setCurrPostion(0);
                    }
                } else if (mFragmentsList.size() == 1) {
                    if (((ListViewTwoLineFragment) mFragmentsList.get(0)) != null) {
                        ((ListViewTwoLineFragment) mFragmentsList.get(0)).setCurrPostion(0);
                    }
                }
                addListenFullTextCredits();
            } else if (GlobalConsts.ACTION_NEW_NEXT_REFRESH.equals(action)) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++++  ACTION_NEW_NEXT_REFRESH ---- ");
                L.e(TAG, " +++++++++++++++++++++++++++++++  ACTION_NEW_NEXT_REFRESH = " + GlobalConsts.ACTION_NEW_NEXT_REFRESH);
                // The eye is selected and then tested at once, so this always takes the first
                // branch: the eye ends up off and the voice panel hidden.
                mIvEye.setSelected(true);
                if (mIvEye.isSelected()) {
                    mIvEye.setSelected(false);
                    dismissVoice();
                } else {
                    mIvEye.setSelected(true);
                    showVoice();
                }
                mSeekBar.setProgress(0);
                mIvMusicControl.setSelected(true);
                mTvWordOne.setText("第1句");
                // The service has moved on, so the pid is taken from the playlist manager and the
                // files are reloaded before the title and title bar are refreshed.
                String pid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                mCurrPid = pid;
                getListenInfoNext();
                if (ListenPlayListManager.getInstance().getCurrListenCommon() != null) {
                    mCurrName = ListenPlayListManager.getInstance().getCurrListenCommon().getmTitle();
                    mCurrSubName = ListenPlayListManager.getInstance().getCurrListenCommon().getmSubTitle();
                } else {
                    // With no current playlist entry a fixed placeholder title is used, and the
                    // previous subtitle is kept.
                    mCurrName = "精听文件";
                }
                mTvName.setText(mCurrName);
                updateTitleBar();
            } else if ("com.sydanex.listening.new.seek.to.time".equals(action)) {
                L.e(TAG, " ++++++++++++++++++++++++++++++++  GlobalConsts.ACTION_NEW_SEEK_TO_TIME  --- ");
                // After afterDissDialog the flag is false, so this broadcast skips the play-button
                // refresh once and re-arms the flag; any other seek syncs the button with the
                // service.
                if (isChangePlayState) {
                    if (MusicServiceSpeed.isMusicSpeekPlay) {
                        mIvMusicControl.setSelected(false);
                    } else {
                        mIvMusicControl.setSelected(true);
                    }
                } else {
                    isChangePlayState = true;
                }
            } else if ("com.sydanex.listening.new.pause".equals(action)) {
                // The play button mirrors the pause and play broadcasts, including those this
                // screen sent itself.
                mIvMusicControl.setSelected(true);
            } else if ("com.sydanex.listening.new.play".equals(action)) {
                mIvMusicControl.setSelected(false);
            }
        }
    }
}
