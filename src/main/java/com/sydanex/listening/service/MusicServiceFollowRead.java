/*
 * Plays one audio file for sentence-by-sentence follow reading. The start intent loads the file
 * asynchronously and leaves it paused, and broadcasts then play a span between a start and a
 * finish position. playSentence seeks to the start, and the seek-complete listener calls play(),
 * which wakes a worker thread. The worker broadcasts the position every 100 ms, pauses the player
 * and announces done once the position comes within 120 ms of finishTime. The worker polls and
 * waits on isPlay rather than on the player's own state, so play() and pause() must keep that flag
 * in step.
 */
package com.sydanex.listening.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.sydanex.listening.activity.base.BaseService;
import com.drasato.ielts.tools.L;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 功能描述：Android 单句跟读模块
 *          播放音频服务
 */
public class MusicServiceFollowRead extends BaseService {

    private static final String TAG = MusicServiceFollowRead.class.getSimpleName();

    /**
     * Sentence bounds are compared directly with player positions, exactly as received in the
     * broadcast; both are -1 until a sentence is requested.
     */
    private double startTime;
    private double finishTime;

    /**
     * Cleared by playSentence and set again on completion; the seek-complete listener starts
     * playback only while it is false.
     */
    private boolean isPause;                // 音频暂停标志
    /**
     * Tracks whether this service has started the player; the worker reports progress and checks
     * the end only while it is true.
     */
    private boolean isPlay;                 // 音频播放标志
    private boolean isLoop;                 // 循环标志
    private boolean needUpdate;             // 更新标志
    private IjkMediaPlayer player;
    private Thread workThread;
    private InnerReceiver receiver;
    private String musicUrl;
    public static final String MUSIC = "music";
    public static final String MUSIC_DURATION = "music_duration";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = -1;
        finishTime = -1;
        isPause = true;
        isPlay = false;
        player = new IjkMediaPlayer();

        // Rewinds and sets isPause first, so the seek to 0 completes without restarting playback;
        // the done broadcast returns the follow-read controls to their initial state.
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                isPause = true;
                player.seekTo(0);
                Intent intentSend = new Intent("com.tarena.action.single.update.done");
                sendBroadcast(intentSend);
            }
        });
        // Seeking is asynchronous, so playback starts here once the seek lands. A seek from
        // playSentence therefore ends in play(); the rewind in onCompletion does not.
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                L.e(TAG, " ++++++++++++++++++++++++++++  onSeekTo play --- ");
                if (!isPause) {
                    play();
                }
            }
        });

        //注册接收器,用于接收从Activity通过广播传过来的命令
        receiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tarena.action.single.play.pause");         // 播放／暂停单句跟读的音频跟读
        filter.addAction("com.tarena.action.single.play.xxx.follow");    // 播放单句跟读的音频跟读
        filter.addAction("com.tarena.action.single.pause.follow");       // 暂停单句跟读的音频跟读
        filter.addAction("com.tarena.action.single.stop.follow");        // 关闭单句跟读的音频跟读
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            musicUrl = intent.getStringExtra(MUSIC);
            L.e(TAG, " ++++++++++++++++++++++++++++++++++++ 1  musicUrl = " + musicUrl);
            // Only null is rejected here; a missing URL stops the service before any worker is
            // created.
            if (musicUrl == null ) {
                stopSelf();
                return START_NOT_STICKY;
            }
            player.reset();
            player.setDataSource(musicUrl);
            // Preparation runs asynchronously; once it is done, pause() clears isPlay so the file
            // waits for a sentence request instead of playing.
            player.prepareAsync();
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++ setOnPreparedListener pause --- ");
                    pause();
                }
            });

        } catch (IOException e1) {
            e1.printStackTrace();
            L.e(TAG, " ++++++++++++++++++++++++++++++++++++  e1.getMessage() = " + e1.getMessage());
            stopSelf();
            return START_NOT_STICKY;
        }

        L.e(TAG, " ++++++++++++++++++++++++++++++++++++  2 musicUrl = " + musicUrl);

        // isPlay is cleared so the new worker starts out waiting until a sentence plays.
        isLoop = true;
        needUpdate = true;
        isPlay = false;
        // The previous worker is kept so it can be woken after workThread points at the new one;
        // it then fails its loop test and exits.
        final Thread oldThread = workThread;
        workThread = new Thread() {

            @Override
            public void run() {
                while (isLoop && workThread == this) {
                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++  player.isPlaying() = " + player.isPlaying());
                    // Reporting loop, one pass every 100 ms. This inner loop does not check
                    // workThread, so a replaced worker leaves it only once isPlay or needUpdate
                    // becomes false.
                    while (needUpdate && isPlay) {
                        //发送广播，进度条的当前值（音频播放的位置）
                        Intent intent = new Intent("com.tarena.action.single.update.progress.follow");
                        intent.putExtra("currentProgress", player.getCurrentPosition());
                        sendBroadcast(intent);
                        long mCurrPositon = player.getCurrentPosition();
                        int mCurrPositionInt = (int) mCurrPositon;
                        // The cast applies to finishTime before the subtraction: finishTime 5000.5
                        // gives 5000 - 120 = 4880, so at position 4900 the player pauses and done
                        // is sent. While finishTime is still -1 the threshold is -121, and the
                        // first tick pauses.
                        int mFinishPositionInt = (int) finishTime - 20 * 6;
                        L.e(TAG, " ++++++++++++++++++++  mCurrPositionInt = " + mCurrPositionInt);
                        L.e(TAG, " ++++++++++++++++++++  mFinishPositionInt = " + mFinishPositionInt);
                        if (mCurrPositionInt >= mFinishPositionInt) {
                            L.e(TAG, " ++++++++++++++++++++  mCurrPositon >= finishTime ---  ");
                            // pause() clears isPlay, so the loop ends after the current sleep and
                            // the worker waits again.
                            pause();
                            //跟读模块按钮进入初始状态
                            Intent intentDone = new Intent("com.tarena.action.single.update.done");
                            sendBroadcast(intentDone);
                        }
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    synchronized (this) {
                        try {
                            // A loop rather than a single test, so a wakeup while nothing is
                            // playing goes straight back to waiting.
                            while (isLoop && !isPlay && workThread == this) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        workThread.start();
        if (oldThread != null) {
            synchronized (oldThread) {
                oldThread.notify();
            }
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e(TAG, " +++++++++++++++++++++++++++++++++++ MusicServiceLocal  stop --- ");
        isLoop = false;//循环标志设为false，服务结束后，循环语句不在执行
        needUpdate = false;//更新标志设为false， 服务结束后，不在播放音频
        // Notifying wakes a waiting worker so it sees isLoop false and exits.
        if (workThread != null) {
            synchronized (workThread) {
                try {
                    workThread.notify();//唤醒子线程中的wait方法，使子线程中的循环语句依次判断，因为标志位全为false，子线程退出
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        player.release();
        unregisterReceiver(receiver); //解除广播接受者
    }

    /**
     * Clears isPlay unconditionally but leaves isPause unchanged.
     */
    private void pause() {
        player.pause();
        isPlay = false;
    }
    /**
     * isPlay is set before the notify, so the woken worker's wait condition is already false.
     * Requires a worker to exist, because it locks workThread.
     */
    private void play() {
        player.start();
        isPlay = true;

        synchronized (workThread) {
            try {
                L.e(TAG, " ++++++++++++++++++++++++  workThread   synchronized");
                workThread.notify();//唤醒子线程中的wait方法，继续发送播放进度
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bounds are stored first so the worker checks against the new finishTime. Pausing stops
     * the worker's ticks during the seek, and clearing isPause lets onSeekComplete start playback
     * at the new position.
     */
    private void playSentence(double pStartTime, double pFinishTime) {

        startTime = pStartTime;
        finishTime = pFinishTime;
        isPause = false;
        if (player.isPlaying()) {
            pause();
        }
        // Fractions are truncated, for example 1234.9 becomes 1234.
        long startTimeInt = (long) startTime;
        L.w(TAG, " ++++++++++++++++++++++++++++++ startTimeInt = " + startTimeInt );
        // play() 在 OnSeekCompleteListener 中执行，保证进度条从跳转完成后的位置开始显示
        player.seekTo(startTimeInt);
    }

    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.tarena.action.single.play.xxx.follow".equals(action)) {

                L.e(TAG, " ++++++++++++++++++++++++  ACTION_PLAY_SINGLE_FOLLOW --- ");
                //解析音频播放的开始时间参数与结束时间参数
                double startTime = intent.getDoubleExtra("com.tarena.action.single.play.start.time", -1);
                double finishTime = intent.getDoubleExtra("com.tarena.action.single.play.finish.time", -1);
                playSentence(startTime, finishTime);
            } else if ("com.tarena.action.single.stop.follow".equals(action)) {
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_STOP_SERVICE_SINGLE_FOLLOW --- ");
                stopSelf();
            } else if ("com.tarena.action.single.pause.follow".equals(action)) {
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_PAUSE_SINGLE_FOLLOW --- ");
                // Pauses only while playing; isPause stays false.
                if (player.isPlaying()) {
                    pause();
                }
            } else if ("com.tarena.action.single.play.pause".equals(action)) {
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_PLAY_WITH_PAUSE_SINGLE --- ");
                // Despite its name, this action only starts playback when the player is stopped
                // and never pauses it. Playback resumes from the current position and is checked
                // against the last finishTime.
                if (!player.isPlaying()) {
                    play();
                }

            }
        }
    }
}
