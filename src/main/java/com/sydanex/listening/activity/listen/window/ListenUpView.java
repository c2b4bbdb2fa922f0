/*
 * Builds and drives a floating listening widget with two forms: a small cover "point" and an
 * expandable panel whose ViewPager shows one page per playlist entry. Track data comes from the
 * ListenPlayListManager singleton, playback requests go to MusicServiceSpeed as service intents or
 * broadcasts, and progress and track changes come back through a receiver registered in the
 * constructor. Tapping the point asks the host Handler to show the panel, and changeStatus runs
 * the show or hide animation whose end listener swaps which form is visible. The pager has several
 * owners: initPanelViewPager rebuilds it, page swipes go through changeMusic, and the receiver
 * refreshes it from playback events.
 */
package com.sydanex.listening.activity.listen.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.listen.DoListenActivity;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicServiceSpeed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Owns the inflated point and panel views, the show/hide animations and the pager adapter; the
 * caller places the views returned by getPoint and getPanel and must call destroyListenUpView to
 * undo the receiver registration made in the constructor.
 */
public class ListenUpView {
    private static final String TAG = "ListenUpView";

    /**
     * Root of the panel layout; the same object is stored in mPanel, so panel visibility and touch
     * handling act on this view.
     */
    private RelativeLayout mLayout;
    private View mPanel;
    private ImageView mPoint;
    private View mPointHolder;
    /**
     * The inner lyt_panel block; only this view is scaled and faded, while mLayout is the
     * full-size backdrop that catches outside touches.
     */
    private View mSubView;
    private AnimationSet mShowAnimation;
    private AnimationSet mHideAnimation;

    /**
     * Handler supplied by the creator; the point's click listener sends
     * ListenUpService.MSG_SHOW_PANEL to it rather than opening the panel directly.
     */
    private Handler mHandler;
    private Context mContext;

    /**
     * Block shown instead of the pager when the playlist is empty; the show animation hides it
     * again once entries exist.
     */
    private LinearLayout mLLVpUp;
    private ImageView mIvListenUpInfo;
    /**
     * Pager whose page views get the numeric pid of their track as view id, which is how the
     * receiver and the control button find the page of the current track.
     */
    private CustomStopViewPager mVpHolder;

    /**
     * Rebuilt by each initPanelViewPager call; the download refresh action acts only once this is
     * non-null, i.e. after the pager has been built at least once.
     */
    private ViewpagerAdapter mViewpagerAdapter;

    /**
     * 点击时间间隔；避免点击过快
     */
    private long mGapTime;
    /**
     * 显示cover
     */
    private DisplayImageOptions options;

    /**
     * viewpager size
     */
    private int mViewPagerSize;

    /**
     * Message code for mViewPagerTimerHandler that re-enables pager swiping 500 ms after a page
     * selection.
     */
    private static final int IS_CAN_SCROLL = 1111;
    /**
     * Message code that makes mViewPagerTimerHandler call changeMusic with msg.arg1 as the page
     * position.
     */
    private static final int CHANGE_MUSIC = 2222;

    /**
     * Builds everything eagerly: animations first, then the point (which sets its cover and the
     * current pid), then the panel, then the receiver; mClickListener and mViewPagerTimerHandler
     * are field initializers, which Java runs before this body, so initPanel can already attach
     * the click listener.
     */
    public ListenUpView(Context context, Handler handler) {
        L.e(TAG, "  +++++++++++++++++++++++ ListenUpView  init  ------ ");
        this.mContext = context;
        this.mHandler = handler;
        //
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_big, true, true);
        // The animation listeners only read mLLVpUp, mVpHolder and mPoint when an animation ends,
        // so building them before the views exist is fine.
        initAnimation();
        initPoint();
        initPanel();
        //
        receiver = new ListenUpInnerReceiver();
        // All five actions go to ListenUpInnerReceiver, which tells them apart by comparing the
        // action string.
        filter = new IntentFilter();
        filter.addAction("com.sydanex.listening.new.update.true");
        filter.addAction("com.sydanex.listening.new.current_music_change");
        filter.addAction("com.sydanex.listening.new.first.update");
        filter.addAction("com.sydanex.listening.new.music.done");
        filter.addAction("com.sydanex.listening.new.download.fresh");
        // From API 33 dynamic receivers must say whether other apps may reach them; this one is
        // registered as not exported, while older versions guard delivery with the app's private
        // broadcast permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }
    }

    /**
     * Pairs with the registration in the constructor; Android throws on unregistering a receiver
     * that is not registered, so this should run once per instance.
     */
    public void destroyListenUpView() {
        if (mContext != null && receiver != null) {
            L.e(TAG, "  +++++++++++++++++++++++ ListenUpView  destroy  ------ ");
            mContext.unregisterReceiver(receiver);
        }
    }

    /**
     * Returns the holder view, not the inner ImageView, so callers add the whole clickable point
     * layout to the window.
     */
    View getPoint() {
        return mPointHolder;
    }

    View getPanel() {
        return mPanel;
    }

    /**
     * Inflates the point, wires its tap to open the panel, shows the current track's cover and
     * starts or clears the tip animation according to MusicServiceSpeed.isMusicSpeekPlay; the hide
     * animation's end listener repeats the same cover and animation steps.
     */
    void initPoint() {
        L.e(TAG, " ++++++++++++++++++++++   init point  ---- ");
        // Inflated with a null parent because the view is attached elsewhere, so the layout root's
        // own layout params are not applied here.
        mPointHolder = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_listen_window_point, null);
        mPoint = (ImageView) mPointHolder.findViewById(R.id.btn_point);
        // A tap only counts when ListenUpService.sHasMoved is false, so a drag of the point that
        // ends on it does not open the panel.
        mPointHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // initPanel is called again only if no panel exists, so repeated taps reuse the
                // panel built in the constructor.
                if (!ListenUpService.sHasMoved) {
                    if (mPanel == null) {
                        initPanel();
                    }
                    mHandler.sendEmptyMessage(ListenUpService.MSG_SHOW_PANEL);
                }
            }
        });
        // -- 需要重新设置
        if (ListenPlayListManager.getInstance().getListenCount() > 0) {
            // Runs only when the playlist is non-empty, since getCurrListenCommon is dereferenced
            // without a null check here.
            ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
            String pid = mListenCommon.getmPid();
            String imagePath = mListenCommon.getmImagePath();
            L.e(TAG, " ++++++++++++  imagePath = " + imagePath);
            // -- 当前 pid 发生改变
            ListenPlayListManager.getInstance().setmCurrPlayMusicPid(pid);
            // The isEmpty test already covers null; a cover path that is missing or empty falls
            // back to ic_smile_big.
            if (!TextUtils.isEmpty(imagePath) && imagePath != null) {
                // Drops the first seven characters of the stored path and uses the rest as a
                // filesystem path; the path must have at least seven characters, or substring
                // throws.
                String imageTPath = imagePath.substring(7, imagePath.length());
                L.e(TAG, " +++++++++++++++++++  imageTPath = " + imageTPath);
                File mCoverFile = new File(imageTPath);
                // A stored path whose file is gone shows the default icon instead of calling
                // getLoacalBitmap, which would return null.
                if (mCoverFile.exists()) {
                    Bitmap mLocalImage = getLoacalBitmap(imageTPath);
                    mPoint.setImageBitmap(mLocalImage);
                } else {
                    mPoint.setImageResource(R.drawable.ic_smile_big);
                }
            } else {
                mPoint.setImageResource(R.drawable.ic_smile_big);
            }
        } else {
            L.e(TAG, " ++++++++++++  init size is null --- ");
        }
        // -- 根据是否在播放而定自己是否显示 动画效果
        if (MusicServiceSpeed.isMusicSpeekPlay) {
            // 加载动画
            Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
            // A linear interpolator keeps the tip animation at a steady speed instead of the
            // default ease in and out.
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            mPoint.startAnimation(operatingAnim);
        } else {
            // Stops any tip animation left over from an earlier playing state, since this view can
            // be set up again while paused.
            mPoint.clearAnimation();
        }

    }

    /**
     * Inflates the panel, makes touches outside the inner block close it, builds the pager or the
     * empty-list block, and asks MusicServiceSpeed to load the current track when isUnLoadedMusic
     * is set.
     */
    void initPanel() {
        L.e(TAG, " +++++++++++++++++++++++++  initPanel --- ");
        mLayout = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_listen_window_panel, null);
        mSubView = mLayout.findViewById(R.id.lyt_panel);
        mPanel = mLayout;
        // Only ACTION_DOWN is inspected: a press outside lyt_panel's bounds starts the hide
        // animation via changeStatus(true).
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        View view = mLayout.findViewById(R.id.lyt_panel);
                        // getX/getY are relative to the parent, which is mLayout here, so the rect
                        // is in the same coordinates as the event's getX/getY on mLayout.
                        int x = (int) view.getX();
                        int y = (int) view.getY();
                        int w = view.getWidth();
                        int h = view.getHeight();
                        Rect rect = new Rect(x, y, x + w, y + h);
                        Log.i(TAG, "panel rect: " + rect);
                        Log.i(TAG, "MotionEvent.ACTION_DOWN x=" + event.getX() + ", y=" + event.getY());
                        Log.i(TAG, "panel rect: " + rect);
                        if (!rect.contains((int) event.getX(), (int) event.getY())) {
                            changeStatus(true);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the press still reaches views
                // inside the panel.
                return false;
            }
        });

        // With a non-empty playlist the pager is built now and the empty-list block hidden;
        // otherwise the block stays visible until the show animation finds entries.
        mLLVpUp = (LinearLayout) mPanel.findViewById(R.id.ll_vp_up);
        mVpHolder = (CustomStopViewPager) mPanel.findViewById(R.id.viewPager);
        L.e(TAG, " +++++++++++++++++++++++++  initPanel  View Up --- ");
        if (ListenPlayListManager.getInstance().getAllListenPlayList().size() > 0) {
            mLLVpUp.setVisibility(View.GONE);
            initPanelViewPager(mVpHolder);
        } else {
            mLLVpUp.setVisibility(View.VISIBLE);
        }

        mIvListenUpInfo = (ImageView) mPanel.findViewById(R.id.ib_listen_up_info);
        // The info button opens ListenPlayListActivity through the shared mClickListener.
        mIvListenUpInfo.setOnClickListener(mClickListener);
        // 加载当前音频
        if (MusicServiceSpeed.isUnLoadedMusic) {
            // The start intent carries the current track's mp3 path with both flags false, unlike
            // changeMusic which sets both true and the control button which sets only
            // music_is_play.
            L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic true --- ");
            // Nothing is sent when the playlist is empty, so the service is only started with an
            // actual track path.
            if (ListenPlayListManager.getInstance().getListenCount() > 0) {
                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                String mCurrMp3Path = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
                Intent mIntent = new Intent(mContext, MusicServiceSpeed.class);
                mIntent.putExtra("music", mCurrMp3Path);
                mIntent.putExtra("music_curr_play", false);
                mIntent.putExtra("music_is_play", false);
                mContext.startService(mIntent);
            }
        }
    }

    /**
     * Time of the last accepted changeMusic call; starting at 0 lets the first page selection pass
     * the 600 ms gap.
     */
    private long mGapTimeChange = 0;
    /**
     * Takes a fresh size snapshot, sets a new adapter, jumps to the current track's page and then
     * attaches the page listener that drives changeMusic.
     */
    private void initPanelViewPager(CustomStopViewPager mVpHolder) {
        // getCount returns this snapshot, so the pager only sees playlist growth after another
        // call here or a download refresh.
        mViewPagerSize = ListenPlayListManager.getInstance().getAllListenPlayList().size();
        mViewpagerAdapter = new ViewpagerAdapter();
        // -- 不需要缓存
        mVpHolder.setOffscreenPageLimit(0);
        mVpHolder.setAdapter(mViewpagerAdapter);
        // The jump happens before this call's listener is attached; on repeated calls the earlier
        // listener is still attached, and changeMusic's same-pid check stops it from restarting
        // the current track.
        if (ListenPlayListManager.getInstance().getListenCount() > 0) {
            // 当前的id
            ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
            String pid = mListenCommon.getmPid();
            int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
            L.e(TAG, " ++++++++++++  initPanelViewPager position = " + position);
            // getCurrPositionByPid maps the current pid to its list index; for example a pid
            // stored third in the list opens the pager on page 2.
            mVpHolder.setCurrentItem(position);
        } else {
            L.e(TAG, " ++++++++++++  initPanelViewPager size is null --- ");
        }

        // Each call replaces the previous listener, so only one listener is active however often
        // the pager is rebuilt.
        mVpHolder.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This method will be invoked when the current page is scrolled
            // position : 当前页面，及你点击滑动的页面
            // positionOffset:  当前页面偏移的百分比
            // positionOffsetPixels:  当前页面偏移的像素位置
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
                // 需要控制 viewpager 的滚动
                setViewPagerNotScrool();
                // Swiping is locked for 500 ms first, and changeMusic itself ignores calls within
                // 600 ms of the last accepted one, so fast swipes cannot queue several track
                // changes.
                changeMusic(position);
            }

            // Called when the scroll state changes.
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Maps a page position to a playlist entry and either starts that track through
     * MusicServiceSpeed or broadcasts the pop action with its pid, depending on
     * MusicServiceSpeed.isUnLoadedMusic.
     */
    private void changeMusic(int position) {
        // 控制切换间隔在 600ms
        if ((System.currentTimeMillis() - mGapTimeChange) > 600) {
            // Both timestamps are set only when the call is accepted, so a rejected call does not
            // push the 600 ms window further out.
            mGapTimeChange = System.currentTimeMillis();
            mGapTime = System.currentTimeMillis();
            L.e(TAG, " 1xxxx ++++++++++++  position = " + position);
            // Folds the position into the list range; with 3 entries position 4 becomes 1 and
            // position 2 stays 2.
            position = position % ListenPlayListManager.getInstance().getAllListenPlayList().size();
            L.e(TAG, " 2xxxx ++++++++++++  position = " + position);
            // 播放
            if (position >= 0 && position < ListenPlayListManager.getInstance().getListenCount()) {
                // A null entry ends the call before any playback request.
                ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(
                        position);
                ListenCommon mPlayListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                if (mListenCommon == null) {
                    return;
                }
                // 同一首音频时 不需要重新执行
                if (mListenCommon != null && mPlayListenCommon != null &&
                        TextUtils.equals(mListenCommon.getmPid(), mPlayListenCommon.getmPid())) {
                    // Selecting the page of the track already current sends nothing, so rebuilding
                    // or re-showing the pager does not restart playback.
                    L.e(TAG, " ++++++++++++++++++++++++++++  same music --- ");
                    return;
                }
                // 判断是否下载文件
                if (MusicServiceSpeed.isUnLoadedMusic) {
                    // The current pid is updated before the service starts, so a
                    // current_music_change broadcast that follows finds the new track in
                    // ListenPlayListManager.
                    L.e(TAG, " 3xxxx ++++++++++++  position = " + position);
                    // 播放音乐
                    String mCurrMp3Path = mListenCommon.getmEnMp3Path();
                    String pid = mListenCommon.getmPid();
                    // -- 当前 pid 发生改变
                    ListenPlayListManager.getInstance().setmCurrPlayMusicPid(pid);
                    // Both flags are true here, unlike the load in initPanel where both are false.
                    Intent mIntent = new Intent(mContext, MusicServiceSpeed.class);
                    mIntent.putExtra("music", mCurrMp3Path);
                    mIntent.putExtra("music_curr_play", true);
                    mIntent.putExtra("music_is_play", true);
                    mContext.startService(mIntent);
                } else {
                    // This branch does not change the current pid; it only broadcasts the pop
                    // action carrying the selected pid for another component to handle.
                    L.e(TAG, " 4 xxxx ++++++++++++  position = " + position);
                    // 弹出对话框
                    Intent intent = new Intent("com.sydanex.listening.new.pop");
                    intent.putExtra("com.sydanex.listening.new.pop.pid", mListenCommon.getmPid());
                    mContext.sendBroadcast(intent);
                }
            }
            L.e(TAG, " 5xxxx ++++++++++++  position = " + position);
        }
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Decodes a file into a Bitmap; a missing file is caught and logged, and the method then
        // returns null, as it also does when BitmapFactory cannot decode the stream.
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            // The stream is closed in finally whether decoding succeeded or not.
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * true starts the hide animation on the inner block and false makes the panel visible and
     * starts the show animation; the actual swap between point and panel happens in the animation
     * end listeners set in initAnimation.
     */
    void changeStatus(boolean showPoint) {
        Log.i(TAG, "changeStatus showPoint=" + showPoint);
        // The panel stays visible while shrinking; mHideAnimation's end listener sets it GONE and
        // restores the point.
        if (showPoint) {
            mSubView.startAnimation(mHideAnimation);
        } else {
            mPanel.setVisibility(View.VISIBLE);
            // The pager stays invisible during the 150 ms grow animation and is rebuilt and shown
            // only when it ends, if the playlist has entries.
            mVpHolder.setVisibility(View.INVISIBLE);
            mSubView.startAnimation(mShowAnimation);
        }
    }

    /**
     * Builds the grow and shrink animations for the inner panel block and the end listeners that
     * switch between point and panel; must run before changeStatus, which starts these sets.
     */
    void initAnimation() {
        // Scales between 30% and full size around the view's own centre (pivot 0.5, 0.5 relative
        // to self).
        ScaleAnimation saShow = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation saHide = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation aaShow = new AlphaAnimation(0.3f, 1.0f);
        AlphaAnimation aaHide = new AlphaAnimation(1.0f, 0.3f);
        // AnimationSet(false) lets each child keep its own interpolator; setDuration on the set
        // still gives both children the same 150 ms.
        mShowAnimation = new AnimationSet(false);
        mHideAnimation = new AnimationSet(false);
        mShowAnimation.addAnimation(aaShow);
        mShowAnimation.addAnimation(saShow);
        mHideAnimation.addAnimation(aaHide);
        mHideAnimation.addAnimation(saHide);
        mShowAnimation.setDuration(150);
        mHideAnimation.setDuration(150);
        mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the panel has fully grown the point is hidden, so only one of the two forms
                // shows at a time.
                mPointHolder.setVisibility(View.GONE);
                // Both branches rebuild the pager and show it; the first also hides the empty-list
                // block, for entries added while the panel showed it.
                if (ListenPlayListManager.getInstance().getAllListenPlayList().size() > 0) {
                    if (mLLVpUp.getVisibility() == View.VISIBLE) {
                        L.e(TAG, " +++++++++++++++++ mShowAnimation reset panel view ---- 1");
                        mLLVpUp.setVisibility(View.GONE);
                        // Rebuilding here picks up playlist changes made while the panel was
                        // closed and re-centres on the current track.
                        initPanelViewPager(mVpHolder);
                        mVpHolder.setVisibility(View.VISIBLE);
                    } else {
                        L.e(TAG, " +++++++++++++++++ mShowAnimation reset panel view ---- 2");
                        initPanelViewPager(mVpHolder);
                        mVpHolder.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Runs after the 150 ms shrink: hides the panel, refreshes the point's cover from the
        // current track and restarts or clears its tip animation, mirroring initPoint.
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is set GONE only at the end, so the shrink stays visible while it
                // runs.
                mPanel.setVisibility(View.GONE);
                // -- 需要重新设置
                if (ListenPlayListManager.getInstance().getListenCount() > 0) {
                    ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    String pid = mListenCommon.getmPid();
                    String imagePath = mListenCommon.getmImagePath();
                    L.e(TAG, " ++++++++++++  imagePath = " + imagePath);
                    if (!TextUtils.isEmpty(imagePath) && imagePath != null) {
                        // Same seven-character cut as in initPoint; the remainder must name an
                        // existing file or the default icon is shown.
                        String imageTPath = imagePath.substring(7, imagePath.length());
                        L.e(TAG, " +++++++++++++++++++  imageTPath = " + imageTPath);
                        File mCoverFile = new File(imageTPath);
                        if (mCoverFile.exists()) {
                            Bitmap mLocalImage = getLoacalBitmap(imageTPath);
                            mPoint.setImageBitmap(mLocalImage);
                        } else {
                            mPoint.setImageResource(R.drawable.ic_smile_big);
                        }
                    } else {
                        mPoint.setImageResource(R.drawable.ic_smile_big);
                    }
                } else {
                    L.e(TAG, " ++++++++++++  init size is null --- ");
                }
                // 恢复
                mPointHolder.setVisibility(View.VISIBLE);
                // The point's animation follows the playing flag at the moment the panel closes.
                if (MusicServiceSpeed.isMusicSpeekPlay) {
                    // 加载动画
                    Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
                    LinearInterpolator lin = new LinearInterpolator();
                    operatingAnim.setInterpolator(lin);
                    mPoint.startAnimation(operatingAnim);
                } else {
                    mPoint.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Shared by the info button, each page's content area and each page's play/pause control; it
     * is assigned as a field initializer, so it exists before the constructor calls initPanel.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the view id, so one listener serves all pages; ids not listed are
            // ignored.
            switch (v.getId()) {
                case R.id.ll_listen_up_content:
                    // Opens the listening screen for the current track, not necessarily the page
                    // tapped; nothing happens when there is no current track.
                    ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if (mListenCommon != null) {
                        String pid = mListenCommon.getmPid();
                        String title = mListenCommon.getmTitle();
                        String tid = mListenCommon.getmTid();
                        DoListenActivity.actionStartDoListenActivityByWindow(mContext, pid, tid, title, mListenCommon.getmSubTitle());
                    }
                    break;
                case R.id.ib_listen_up_info:
                    // FLAG_ACTIVITY_NEW_TASK is set because mContext may not be an Activity, which
                    // startActivity from a non-Activity context requires.
                    Intent listenListIntent = new Intent(mContext, ListenPlayListActivity.class);
                    listenListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(listenListIntent);
                    break;
                // Toggles playback based on MusicServiceSpeed.isMusicSpeekPlay and updates the
                // control's selected state on the current track's page, found by its numeric pid
                // id; selected means paused, as in instantiateItem.
                case R.id.iv_listen_up_control:
                    L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay = " + MusicServiceSpeed.isMusicSpeekPlay);
                    // 根据当前音乐是否在播放,来选择播放或者暂停
                    if (MusicServiceSpeed.isMusicSpeekPlay) {
                        // -- 直接暂停
                        L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  true  \uff0d\uff0d\uff0d  xxxx ");
                        // The page lookup parses the pid as an int, so pids must be numeric
                        // strings; the pause broadcast is sent even when there is no current
                        // track.
                        ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                        if (mCurrListenCommon != null) {
                            String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                            int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                            if (mVpHolder != null) {
                                View mView = mVpHolder.findViewById(Integer.parseInt(pid));
                                if (mView != null) {
                                    ImageView mIvViewPagerControl = (ImageView) mView.findViewById(R.id.iv_listen_up_control);
                                    if (mIvViewPagerControl != null) {
                                        mIvViewPagerControl.setSelected(true);
                                    }
                                }
                            }
                        }
                        // Pausing is requested by broadcast rather than by starting the service.
                        Intent intent = new Intent("com.sydanex.listening.new.pause");
                        mContext.sendBroadcast(intent);
                    } else {
                        // When not playing, isUnLoadedMusic picks between starting
                        // MusicServiceSpeed with the track path and broadcasting the play action.
                        L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  false  \uff0d\uff0d\uff0d  xxxx ");
                        // 判断是否下载文件
                        if (MusicServiceSpeed.isUnLoadedMusic) {
                            // An empty playlist cannot be started, so a short toast is shown
                            // instead of sending an intent.
                            int size = ListenPlayListManager.getInstance().getListenCount();
                            if (size > 0) {
                                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                                int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                                if (mVpHolder != null) {
                                    View mView = mVpHolder.findViewById(Integer.parseInt(pid));
                                    if (mView != null) {
                                        ImageView mIvViewPagerControl = (ImageView) mView.findViewById(R.id.iv_listen_up_control);
                                        if (mIvViewPagerControl != null) {
                                            mIvViewPagerControl.setSelected(false);
                                        }
                                    }
                                }
                                // Here music_curr_play is false and music_is_play is true.
                                String mCurrMp3Path = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
                                Intent mIntent = new Intent(mContext, MusicServiceSpeed.class);
                                mIntent.putExtra("music", mCurrMp3Path);
                                mIntent.putExtra("music_curr_play", false);
                                mIntent.putExtra("music_is_play", true);
                                mContext.startService(mIntent);
                            } else {
                                // Shown only when isUnLoadedMusic is set and the playlist is
                                // empty.
                                Toast.makeText(mContext, "\u4eb2,\u8fd8\u6ca1\u6709\u6dfb\u52a0\u7cbe\u542c\u6587\u4ef6\u5466!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // 设置 ic 内容
                            if (ListenPlayListManager.getInstance().getCurrListenCommon() != null) {
                                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                                int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                                if (mVpHolder != null) {
                                    // Marks the current page's control as playing before the play
                                    // broadcast goes out.
                                    View mView = mVpHolder.findViewById(Integer.parseInt(pid));
                                    if (mView != null) {
                                        ImageView mIvViewPagerControl = (ImageView) mView.findViewById(R.id.iv_listen_up_control);
                                        if (mIvViewPagerControl != null) {
                                            mIvViewPagerControl.setSelected(false);
                                        }
                                    }
                                }
                            }
                            // This play broadcast is sent whether or not a current track was
                            // found.
                            Intent intent = new Intent("com.sydanex.listening.new.play");
                            mContext.sendBroadcast(intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**************************************viewpager 数据准备*********************************************************/
    public class ViewpagerAdapter extends PagerAdapter {

        /**
         * POSITION_NONE marks every page as changed, so a data refresh drops existing pages and
         * rebuilds them through instantiateItem.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Returns the snapshot taken in initPanelViewPager or the download refresh, not the live
         * list size.
         */
        @Override
        public int getCount() {
            return mViewPagerSize;
        }


        /**
         * instantiateItem returns the page view itself, so identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the page view that instantiateItem added to the container.
         */
        @Override
        public void destroyItem(View container, final int position, Object object) {
            L.e(TAG, " +++++++++++++++++  destroy item --- position = " + position);
            ((CustomStopViewPager) container).removeView((View) object);
        }

        /**
         * Inflates one page for a playlist entry, fills title, subtitle, cover and control state,
         * tags the page with the entry's numeric pid as its view id and adds it to the pager.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            L.e(TAG, " ++++++++++++++++ ViewpagerAdapter instantiateItem  position \uff1d " + position);
            // -- 需要做除法的
            if (ListenPlayListManager.getInstance().getAllListenPlayList().size() > 0) {
                // Folds the position into the list range as changeMusic does; with 4 entries,
                // position 5 shows entry 1.
                position = position % ListenPlayListManager.getInstance().getAllListenPlayList().size();
            }
            L.e(TAG, " +++++++++++++++++  instantiateItem item --- position = " + position);
            // Each page is a new inflation, so state such as progress or the control's selected
            // flag lives only in that page view until it is destroyed.
            final View view = View.inflate(mContext, R.layout.activity_listen_window_panel_item, null);
            ImageView mIvListenUpImg = (ImageView) view.findViewById(R.id.iv_listen_up_img);
            View mVListenUpMask = view.findViewById(R.id.v_listen_up_mask);
            RoundProgressBar mRpbListenUpState = (RoundProgressBar) view.findViewById(R.id.rpb_listen_up_play_state);
            LinearLayout mLLListenUpContent = (LinearLayout) view.findViewById(R.id.ll_listen_up_content);
            TextView mTvListenUpTitle = (TextView) view.findViewById(R.id.tv_listen_up_title);
            TextView mTvListenUpSubTitle = (TextView) view.findViewById(R.id.tv_listen_up_sub_title);
            ImageView mIvListenUpControl = (ImageView) view.findViewById(R.id.iv_listen_up_control);
            // Control and content area share mClickListener, which tells them apart by view id.
            mIvListenUpControl.setOnClickListener(mClickListener);
            mLLListenUpContent.setOnClickListener(mClickListener);
            // With an empty playlist the page keeps its layout defaults with mask, progress and
            // control hidden.
            if (ListenPlayListManager.getInstance().getListenCount() > 0) {
                if (position >= 0 && position < ListenPlayListManager.getInstance().getListenCount()) {
                    ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(
                            position);
                    if (mListenCommon != null) {
                        // The pid becomes the view id, which lets findViewById on the pager find
                        // the current track's page; pids must be numeric strings or parseInt
                        // throws.
                        view.setId(Integer.parseInt(mListenCommon.getmPid()));
                    }
                    // A null entry gets a fixed default title, the "My Listening" subtitle and the
                    // launcher icon, without playback controls.
                    if (mListenCommon == null) {
                        mVListenUpMask.setVisibility(View.GONE);
                        mRpbListenUpState.setVisibility(View.GONE);
                        mIvListenUpControl.setVisibility(View.GONE);
                        mTvListenUpTitle.setText("\u6f2b\u542c");
                        mTvListenUpSubTitle.setText("My Listening");
                        mIvListenUpImg.setImageResource(R.drawable.ic_launcher_circle);
                    } else {
                        mVListenUpMask.setVisibility(View.GONE);
                        mRpbListenUpState.setVisibility(View.VISIBLE);
                        mIvListenUpControl.setVisibility(View.VISIBLE);
                        String title = mListenCommon.getmTitle();
                        String subTitle = mListenCommon.getmSubTitle();
                        String imagePath = mListenCommon.getmImagePath();
                        // Empty or null title and subtitle leave the layout's text untouched
                        // rather than clearing it.
                        if (!TextUtils.isEmpty(title) && title != null) {
                            mTvListenUpTitle.setText(title);
                        }
                        if (!TextUtils.isEmpty(subTitle) && subTitle != null) {
                            mTvListenUpSubTitle.setText(subTitle);
                        }
                        // Unlike the point, a missing image path leaves the layout's default
                        // image, while a path whose file is gone shows ic_smile_big.
                        if (!TextUtils.isEmpty(imagePath) && imagePath != null) {
                            // Same seven-character cut as for the point's cover.
                            String imageTPath = imagePath.substring(7, imagePath.length());
                            L.e(TAG, " +++++++++++++++++++  imageTPath = " + imageTPath);
                            File mCoverFile = new File(imageTPath);
                            if (mCoverFile.exists()) {
                                Bitmap mLocalImage = getLoacalBitmap(imageTPath);
                                mIvListenUpImg.setImageBitmap(mLocalImage);
                            } else {
                                mIvListenUpImg.setImageResource(R.drawable.ic_smile_big);
                            }
                        }
                        // 当前图片的状态
                        if (MusicServiceSpeed.isMusicSpeekPlay) {
                            // Selected shows the paused state, so the control is unselected while
                            // music plays; the click listener flips this on each tap.
                            mIvListenUpControl.setSelected(false);
                        } else {
                            mIvListenUpControl.setSelected(true);
                        }
                    }

                }
            } else {
                L.e(TAG, " ++++++++++++  init size is null --- ");
                mVListenUpMask.setVisibility(View.GONE);
                mRpbListenUpState.setVisibility(View.GONE);
                mIvListenUpControl.setVisibility(View.GONE);
            }

            ((CustomStopViewPager) container).addView(view);
            // The returned key is the view itself, matching isViewFromObject.
            return view;
        }

    }

    /**************************************进度 ui 开始监听和改变*********************************************************/
    private ListenUpInnerReceiver receiver;
    private IntentFilter filter;

    /**
     * Applies playback events to the widget: progress to the current page, track changes to pager
     * and point, and refreshes after the first load, at track end and after downloads.
     */
    private class ListenUpInnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // currentProgress defaults to 0 when missing and goes straight into the current page's
            // RoundProgressBar; pages not built yet are skipped.
            if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.update.true")) {
                int currentPosition = intent.getIntExtra("currentProgress", 0);
                // viewpager 改变
                if (mVpHolder != null) {
                    // 当前播放的音乐
                    ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if (mCurrListenCommon != null) {
                        String pid = mCurrListenCommon.getmPid();
                        // Finds the current page by its numeric pid id; the pid must parse as an
                        // int.
                        View mView = mVpHolder.findViewById(Integer.parseInt(pid));
                        if (mView != null) {
                            RoundProgressBar mRpbListenUpState = (RoundProgressBar) mView.findViewById(R.id.rpb_listen_up_play_state);
                            if (mRpbListenUpState != null) {
                                mRpbListenUpState.setProgress(currentPosition);
                            }
                        }
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.current_music_change")) {
                // The pager is rebuilt only while the panel is visible and the point cover
                // refreshed only while the point is visible; a hidden form catches up in the
                // animation end listeners.
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_NEW_CURRENT_MUSIC_CHANGE ---- XXX");
                // 两者都要改变
                // viewpager
                if (mPanel != null && mPanel.getVisibility() == View.VISIBLE) {
                    // -- 当前 pid 发生改变
                    String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                    int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
                    int mCurrPlaySize = ListenPlayListManager.getInstance().getAllListenPlayList().size();
                    // Rebuilds only when the stored pid maps to an index below the list size.
                    if (mCurrPlayPosition < mCurrPlaySize) {
                        // 重新设置
                        initPanelViewPager(mVpHolder);
                    }
                }
                if (mPoint != null && mPoint.getVisibility() == View.VISIBLE) {
                    if (ListenPlayListManager.getInstance().getListenCount() > 0) {
                        ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                        if (mCurrListenCommon != null) {
                            String pid = mCurrListenCommon.getmPid();
                            String imagePath = mCurrListenCommon.getmImagePath();
                            if (!TextUtils.isEmpty(imagePath) && imagePath != null) {
                                String imageTPath = imagePath.substring(7, imagePath.length());
                                File mCoverFile = new File(imageTPath);
                                if (mCoverFile.exists()) {
                                    // Unlike initPoint, the cover goes through Universal Image
                                    // Loader with the full stored path and the options built in
                                    // the constructor; the seven-character cut is used only to
                                    // check that the file exists.
                                    UilCacheManager.getInstance().getUilImageLoader().displayImage(imagePath, mPoint, options);
                                } else {
                                    mPoint.setImageResource(R.drawable.ic_smile_big);
                                }
                            } else {
                                mPoint.setImageResource(R.drawable.ic_smile_big);
                            }
                        }
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.first.update")) {
                L.e(TAG, " +++++++++++++++++++++++++++++++  first update  +++++++++++++++++++++++++++++++");
                if (ListenPlayListManager.getInstance().getListenCount() > 0) {
                    // The first list entry becomes the current track and its cover goes on the
                    // point; nothing changes with an empty list.
                    ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(0);
                    String pid = mListenCommon.getmPid();
                    String imagePath = mListenCommon.getmImagePath();
                    // Sets the current pid, so later calls to getCurrListenCommon follow the first
                    // entry.
                    ListenPlayListManager.getInstance().setmCurrPlayMusicPid(pid);
                    if (!TextUtils.isEmpty(imagePath) && imagePath != null) {
                        String imageTPath = imagePath.substring(7, imagePath.length());
                        File mCoverFile = new File(imageTPath);
                        if (mCoverFile.exists()) {
                            UilCacheManager.getInstance().getUilImageLoader().displayImage(imagePath, mPoint, options);
                        } else {
                            mPoint.setImageResource(R.drawable.ic_smile_big);
                        }
                    } else {
                        mPoint.setImageResource(R.drawable.ic_smile_big);
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.music.done")) {
                // At track end the point's animation stops like a pause, and the pager moves to
                // the page of whatever track is current now.
                L.e(TAG, " +++++++++++++++++++++++++++++++  ACTION_NEW_MUSIC_DONE ---- ");
                // -- 结束音乐 就是暂停
                if (mPoint != null) {
                    mPoint.clearAnimation();
                }
                // -- 切换 viewpager
                ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                if (mCurrListenCommon != null) {
                    String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                    int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                    if (mVpHolder != null) {
                        // Moving the page can fire onPageSelected, which locks swiping and goes
                        // through changeMusic's gap and same-pid checks.
                        mVpHolder.setCurrentItem(position);
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.download.fresh")) {
                // Acts only after the pager has been built once; it re-reads the list size and
                // rebuilds the pager so new entries appear.
                L.e(TAG, " +++++++++++++++++++++++++++  ACTION_NEW_DOWNLOAD_REFRESH --- ");
                if (mVpHolder != null && mViewpagerAdapter != null) {
                    L.e(TAG, " +++++++++++++++++++++++++++  ACTION_NEW_DOWNLOAD_REFRESH notify --- ");
                    // initPanelViewPager takes this snapshot itself as well.
                    mViewPagerSize = ListenPlayListManager.getInstance().getAllListenPlayList().size();
                    initPanelViewPager(mVpHolder);
                    L.e(TAG, " +++++++++++++++++++++++++++  ACTION_NEW_DOWNLOAD_REFRESH notify mViewPagerSize = " + mViewPagerSize);
                }
            }
        }
    }

    /**
     * 控制 手动 不滚动
     */
    private void setViewPagerNotScrool() {
        // Locks swiping on the pager and queues a message that unlocks it after 500 ms; repeated
        // calls queue one unlock each.
        L.e(TAG, " +++++++++++++++++++++++++++  setViewPagerNotScrool ---- ");
        if (mVpHolder != null) {
            // setScanScroll is the custom pager's switch for user swiping.
            mVpHolder.setScanScroll(false);
            mViewPagerTimerHandler.sendEmptyMessageDelayed(IS_CAN_SCROLL, 500);
        }
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates this object, so
     * its messages run on that thread.
     */
    Handler mViewPagerTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ends the 500 ms swipe lock set in setViewPagerNotScrool.
                case IS_CAN_SCROLL:
                    // -- 滚动启用
                    if (mVpHolder != null) {
                        mVpHolder.setScanScroll(true);
                    }
                    break;
                // The position comes from msg.arg1 and passes through the same 600 ms gap and
                // same-pid checks as a page swipe.
                case CHANGE_MUSIC:
                    // 切换音乐
                    int position = msg.arg1;
                    L.w(TAG, " ++++++++++++++++++++++++++  mViewPagerTimerHandler ----CHANGE_MUSIC  ++++++++++++++++++++++++  position = " + position);
                    changeMusic(position);
                    break;
            }
        }

    };

}
