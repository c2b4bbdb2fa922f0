/*
 * Plays a clip from a network library. Each lib.play broadcast loads a URL synchronously, converts
 * the start and finish times from seconds to milliseconds and plays from the start time. A worker
 * thread started by onStartCommand polls the position every 250 ms while the player is playing and
 * pauses it once finishTime is reached. playSentence wakes that worker after starting playback;
 * without the notify the worker would stay in wait() and never stop the clip.
 */
package com.sydanex.listening.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.sydanex.listening.activity.base.BaseService;
import com.drasato.ielts.tools.L;

/**
 * 功能描述：Android 单句跟读模块
 *          播放音频服务
 */
public class MusicServiceLib extends BaseService {

    private static final String TAG = MusicService.class.getSimpleName();

    /**
     * Current sentence bounds in milliseconds; playSentence sets finishTime before it starts the
     * player.
     */
    private double startTime;
    private double finishTime;

    private boolean isPause;                // 音频暂停标志
    private boolean isLoop;                 // 循环标志
    private boolean needUpdate;             // 更新标志
    private MediaPlayer player;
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
        player = new MediaPlayer();

        // Rewinds and marks the clip paused; unlike the other services, it sends no broadcast.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.seekTo(0);
                isPause = true;
            }
        });

        //注册接收器,用于接收从Activity通过广播传过来的命令
        receiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tarena.action.lib.play");     // 播放单句跟读的音频跟读
        filter.addAction("com.tarena.action.lib.stop");     // 关闭单句跟读的音频跟读
        filter.addAction("com.tarena.action.lib.pause");    // 暂停单句跟读的音频跟读
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        isLoop = true;
        needUpdate = true;
        // Each start command creates and starts a new worker and assigns it to workThread;
        // playSentence and onDestroy notify only the thread referenced there.
        workThread = new Thread() {

            @Override
            public void run() {
                while (isLoop) {
                    // Polling every 250 ms lets a clip run up to about 250 ms past finishTime:
                    // with finishTime 3500, a check at 3400 lets playback reach about 3650 before
                    // it pauses.
                    while (needUpdate && player.isPlaying()) {
                        // 播放到单句结束时间后暂停
                        int mCurrPositon = player.getCurrentPosition();
                        if (mCurrPositon >= finishTime) {
                            // Once paused, isPlaying is false, so the inner loop ends after the
                            // current sleep.
                            player.pause();
                        }
                        try {
                            sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    synchronized (this) {
                        try {
                            // A single test rather than a loop: any wakeup returns to the outer
                            // test and, while nothing is playing, straight into another wait.
                            if (isLoop) wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        workThread.start();

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e(TAG, " +++++++++++++++++++++++++++++++++++ MusicServiceLib stop --- ");
        isLoop = false;//循环标志设为false，服务结束后，循环语句不在执行
        needUpdate = false;//更新标志设为false， 服务结束后，不在播放音频
        synchronized (workThread) {
            try {
                workThread.notify();//唤醒子线程中的wait方法，使子线程中的循环语句依次判断，因为标志位全为false，子线程退出
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        player.release();
        unregisterReceiver(receiver); //解除广播接受者
    }

    /**
     * Seek and start are issued back to back without waiting for the seek to complete, and the
     * notify lets the worker begin polling. Requires onStartCommand to have run, so that
     * workThread is set.
     */
    private void playSentence(double pStartTime, double pFinishTime) {

        startTime = pStartTime;
        finishTime = pFinishTime;
        if (player.isPlaying()) {
            player.pause();
        }
        int startTimeInt = (int) startTime;
        L.e(TAG, " ++++++++++++++++++++++++++++++ startTimeInt = " + startTimeInt );
        player.seekTo(startTimeInt);

        player.start();
        synchronized (workThread) {
            try {
                L.e(TAG, " ++++++++++++++++++++++++  workThread   synchronized");
                workThread.notify();//唤醒子线程中的wait方法，开始检查单句结束时间
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 网络库播放音频服务
     */
    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.tarena.action.lib.play".equals(action)) {

                // The previous clip is paused and the player reset before the new URL is set.
                // prepare() blocks the receiver until the source is ready, and any failure returns
                // without changing the sentence bounds.
                try {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    musicUrl = intent.getStringExtra(MUSIC);
                    L.e(TAG, " ++++++++++++++++++++++++++++++  lib  musicUrl = " + musicUrl);
                    player.reset();
                    player.setDataSource(musicUrl);
                    player.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                //解析音频播放的开始时间参数与结束时间参数（秒转换为毫秒）
                double startTime = intent.getDoubleExtra("com.tarena.action.single.play.start.time", -1);
                double finishTime = intent.getDoubleExtra("com.tarena.action.single.play.finish.time", -1);
                // The extras are in seconds: a start of 2.5 and a finish of 6.0 become 2500.0 and
                // 6000.0 ms.
                startTime = startTime * 1000;
                finishTime = finishTime * 1000;
                L.e(TAG, " ++++++++++++++++++++++++++++++  lib  startTime = " + startTime);
                L.e(TAG, " ++++++++++++++++++++++++++++++  lib  finishTime = " + finishTime);
                playSentence(startTime, finishTime);
            } else if ("com.tarena.action.lib.stop".equals(action)) {
                stopSelf();
            } else if ("com.tarena.action.lib.pause".equals(action)) {
                // Pauses only while playing; the worker then sees isPlaying false and goes back to
                // waiting.
                if (player.isPlaying()) {
                    player.pause();
                    isPause = true;
                }
            }
        }
    }
}
