/*
 * Shows a media panel over the lock screen that mirrors the current track and sends previous,
 * next, play and pause commands as broadcasts. onCreate sets the window flags and registers
 * LockInnerReceiver for five playback actions. It then fills in the title and image of the current
 * play-list item through initView. From then on LockInnerReceiver drives the display: progress
 * broadcasts update the times and bar, a track change reloads title and image, and play, pause and
 * done switch the button image.
 */
package com.sydanex.listening.activity.listen.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.SlidingActivity;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicServiceSpeed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.L;

/**
 * Handles clicks for all three media buttons itself, telling them apart by view id in onClick.
 */
public class LockActivity extends SlidingActivity implements View.OnClickListener{

    private LockInnerReceiver mLockInnerReceiver;
    private IntentFilter filter;
    private Button mBtnPlay;
    /**
     * Public and static so code outside this screen can read it; true only between onResume and
     * onPause of an instance.
     */
    public static boolean isShowLockScreem = false;
    private ProgressBar mPbTime;
    private TextView mTvProgressTime, mTvTotalTime, mTvTitle;

    /**
     * True means playing, with the stop image on the button. It starts true to match the image set
     * in initView; the play and pause broadcasts keep it in step.
     */
    private boolean isStop = true;
    private DisplayImageOptions options;
    private ImageView mIvLockShow;
    /**
     * Time of the last accepted previous or next tap in milliseconds; starting at 0 means the
     * first tap always passes. Both buttons share it, so a next tap within a second of a previous
     * tap is dropped too.
     */
    private long mGapTime;
    private static final String TAG = "LockActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 该Activity显示在KeyguardManager.KeyguardLock类控制的键盘上
        this.setContentView(R.layout.activity_lock);
        // Lets the window show above the lock screen, dismiss a non-secure keyguard, turn the
        // screen on and keep it on while this activity is visible.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_lock);
        // Built once and reused for both image loads, in initView and on a track change.
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);

        mLockInnerReceiver = new LockInnerReceiver();
        // onReceive compares against these same strings, so an action renamed here must also
        // change there.
        filter = new IntentFilter();
        filter.addAction("com.sydanex.listening.new.update.progress");
        filter.addAction("com.sydanex.listening.new.current_music_change");
        filter.addAction("com.sydanex.listening.new.music.done");
        filter.addAction("com.sydanex.listening.new.pause");
        filter.addAction("com.sydanex.listening.new.play");
        // On Android 13 and later RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out; older
        // versions instead only accept senders holding GlobalConsts.PRIVATE_BROADCAST_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLockInnerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mLockInnerReceiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }
        // Registering before initView is harmless because onReceive runs on the main thread and
        // cannot run until onCreate returns with the views bound.
        initView();
        mGapTime = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowLockScreem = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowLockScreem = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mLockInnerReceiver);
    }

    /**
     * Binds the views, gives each button its normal and pressed images, and fills title and cover
     * from the current play-list item. The play button starts on the stop image, matching isStop
     * being true.
     */
    private void initView(){
        mIvLockShow = (ImageView) findViewById(R.id.media_imageView);
        mTvProgressTime = (TextView) findViewById(R.id.progress_time);
        mTvTotalTime = (TextView) findViewById(R.id.progress_totaltime);
        mTvTitle   = (TextView) findViewById(R.id.media_title);
        mPbTime = (ProgressBar) findViewById(R.id.media_progress);

        //play_left || play_next
        Button media_left = (Button) findViewById(R.id.media_left);
        media_left.setOnClickListener(this);
        UiUtil.setButtonBg(this, media_left, R.drawable.media_left_normal, R.drawable.media_left_select);
        Button media_right = (Button) findViewById(R.id.media_right);
        media_right.setOnClickListener(this);
        UiUtil.setButtonBg(this, media_right, R.drawable.media_right_normal, R.drawable.media_right_select);

        mBtnPlay = (Button) findViewById(R.id.media_stop);
        UiUtil.setButtonBg(this, mBtnPlay, R.drawable.media_stop_normal, R.drawable.media_stop_select);
        mBtnPlay.setOnClickListener(this);

        // With no current item the layout's default title and image stay; an empty title or image
        // path likewise leaves that view unchanged.
        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
        if(mListenCommon != null){
            mListenCommon.getmEnMp3Path();
            String title = mListenCommon.getmTitle();
            String imgPath = mListenCommon.getmImagePath();
            if(!TextUtils.isEmpty(title))
                mTvTitle.setText(title);
            if(!TextUtils.isEmpty(imgPath))
                UilCacheManager.getInstance().getUilImageLoader().displayImage(imgPath, mIvLockShow, options);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PowerManager pm = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        // When the activity is brought back while the screen is off, a bright wake lock with
        // ACQUIRE_CAUSES_WAKEUP turns the screen on; acquiring and releasing at once is enough for
        // that.
        if (!pm.isScreenOn()) {
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire();
            wl.release();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.media_left) {
            // Taps within 1000 ms of the last accepted tap are only logged. Example: if the last
            // accepted tap was at t, a tap at t+800 is dropped, while one at t+1200 is broadcast
            // and becomes the new t.
            if((System.currentTimeMillis() - mGapTime) <= 1000){
                L.e("LockActivity", " +++++++++++++++++++++++++  inner 500 --- " );
            }else{
                mGapTime = System.currentTimeMillis();
                Intent intent = new Intent("com.sydanex.listening.new.previous");
                sendBroadcast(intent);
            }
        } else if (v.getId() == R.id.media_right) {
            if((System.currentTimeMillis() - mGapTime) <= 1000){
                L.e("LockActivity", " +++++++++++++++++++++++++  inner 500 --- " );
            }else{
                mGapTime = System.currentTimeMillis();
                Intent intent = new Intent("com.sydanex.listening.new.next");
                sendBroadcast(intent);
            }

        } else if (v.getId() == R.id.media_stop) {
            // This screen also listens for the play and pause actions it sends. Its own broadcast
            // therefore comes back through LockInnerReceiver and sets the same image and state again.
            isStop = !isStop;
            // Example: from true, a first tap flips isStop to false, shows the play image and
            // broadcasts pause; a second tap flips it back and broadcasts play.
            if(isStop){
                UiUtil.setButtonBg(this, (Button) v, R.drawable.media_stop_normal, R.drawable.media_stop_select);
                Intent intent = new Intent("com.sydanex.listening.new.play");
                sendBroadcast(intent);
            }else{
                UiUtil.setButtonBg(this, (Button) v, R.drawable.media_play_normal, R.drawable.media_play_select);
                Intent intent = new Intent("com.sydanex.listening.new.pause");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Runs on the main thread, so it updates views directly; TextUtils.equals also copes with an
     * intent that has no action.
     */
    private class LockInnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.update.progress")) {
                // Missing extras default to 0, which sends the bar to 0 through the duration check
                // below.
                int currentPosition = intent.getIntExtra("currentProgress", 0);
                int currentDuration = intent.getIntExtra("currentDuration", 0);
                mTvProgressTime.setText(GlobalConsts.format(currentPosition));
                mTvTotalTime.setText(GlobalConsts.format(currentDuration));
                int seekBarPosition;
                // A zero or negative duration cannot give a percentage, so the bar goes to 0
                // instead of dividing.
                if (currentDuration <= 0) {
                    seekBarPosition = 0;
                } else {
                    // Whole percent, rounded down: position 30000 of duration 120000 gives
                    // 30000*100/120000 = 25.
                    seekBarPosition = (currentPosition * 100 / currentDuration);
                }
                mPbTime.setProgress(seekBarPosition);
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.current_music_change")) {
                // A new track restarts the elapsed label at 00:00 and takes its length from the
                // MusicServiceSpeed.MUSIC_DURATION extra; the bar keeps its value until the next
                // progress broadcast.
                int currentDuration = intent.getIntExtra(MusicServiceSpeed.MUSIC_DURATION, 0);
                mTvProgressTime.setText("00:00");
                mTvTotalTime.setText(GlobalConsts.format(currentDuration));
                ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                if(mListenCommon != null){
                    mListenCommon.getmEnMp3Path();
                    String title = mListenCommon.getmTitle();
                    String imgPath = mListenCommon.getmImagePath();
                    if(!TextUtils.isEmpty(title))
                        mTvTitle.setText(title);
                    if(!TextUtils.isEmpty(imgPath))
                        UilCacheManager.getInstance().getUilImageLoader().displayImage(imgPath, mIvLockShow, options);
                }
                UiUtil.setButtonBg(LockActivity.this, mBtnPlay, R.drawable.media_stop_normal, R.drawable.media_stop_select);
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.music.done")) {
                // At the end of a track the bar and elapsed label reset, while the total label
                // keeps the finished track's length.
                UiUtil.setButtonBg(LockActivity.this, mBtnPlay, R.drawable.media_play_normal, R.drawable.media_play_select);
                mPbTime.setProgress(0);
                mTvProgressTime.setText("00:00");
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.pause")) {
                // Whatever sent these broadcasts, both cases set isStop together with the image,
                // so the next tap toggles from the state shown.
                isStop = false;
                UiUtil.setButtonBg(LockActivity.this, mBtnPlay, R.drawable.media_play_normal, R.drawable.media_play_select);
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.play")) {
                isStop = true;
                UiUtil.setButtonBg(LockActivity.this, mBtnPlay, R.drawable.media_stop_normal, R.drawable.media_stop_select);
            }
        }

    }
}
