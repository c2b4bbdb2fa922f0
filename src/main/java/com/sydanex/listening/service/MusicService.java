/*
 * Plays one audio track from a URL in the start intent and is controlled by broadcasts, since
 * binding is not offered. onStartCommand loads the source, prepares it on a background thread and
 * replaces the worker thread that broadcasts the playback position once a second while the player
 * is playing and an activity wants updates. InnerReceiver maps incoming actions onto play, pause,
 * seekTo and goNext. These share the isPause and isPrepared flags with the completion and prepared
 * listeners. The worker otherwise waits indefinitely, so play, seekTo, ACTIVITY_STARTED, a newer
 * start command and onDestroy notify its monitor.
 */
package com.sydanex.listening.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.sydanex.listening.activity.base.BaseService;
import com.drasato.ielts.tools.L;

import java.io.IOException;

/**
 * 音频播出Service
 */
public class MusicService extends BaseService {

    private static final String TAG = MusicService.class.getSimpleName();

    /**
     * True while the track is not meant to be playing; play() starts the player only when this and
     * isPrepared are both true.
     */
    private boolean isPause;                // 音频暂停标志
    /**
     * Becomes true only when preparation finishes, so a PLAY that arrives while the background
     * prepare is still running does nothing.
     */
    private boolean isPrepared;
    /**
     * Cleared only in onDestroy; together with the identity check on workThread it ends the
     * reporting thread.
     */
    private volatile boolean isLoop;        // 循环标志
    /**
     * Cleared by ACTIVITY_STOP so no progress is sent while no activity listens; set again by
     * ACTIVITY_STARTED and by each start command.
     */
    private volatile boolean needUpdate;    // 更新标志
    private MediaPlayer player;
    /**
     * The current reporting thread. A worker keeps looping only while it is still referenced here,
     * and its own monitor is the one every notify wakes. It is volatile so a replaced thread sees
     * the new reference.
     */
    private volatile Thread workThread;

    private InnerReceiver receiver;
    private String musicUrl;
    public static final String MUSIC = "music";
    public static final String MUSIC_DURATION = "music_duration";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients drive playback through the broadcast actions
        // registered in onCreate.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isPause = true;
        player = new MediaPlayer();
        // Rewinds to the start and marks the track paused, so a following PLAY replays it from the
        // beginning; the done broadcast lets the screen reset its controls.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.seekTo(0);
                isPause = true;
                Intent intentSend = new Intent("com.tarena.action.ACTION_MUSIC_DONE");
                sendBroadcast(intentSend);
            }
        });

        //注册接收器,用于接收从Activity通过广播传过来的命令
        receiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tarena.action.NEXT");                      // 播放下一首
        filter.addAction("com.tarena.action.PAUSE");
        filter.addAction("com.tarena.action.PLAY");                      // 开始播放
        filter.addAction("com.tarena.action.PLAY_MODE_CHANGED");         // 播放模式改变
        filter.addAction("com.tarena.action.PREVIOUS");
        filter.addAction("com.tarena.action.SEEKTO");
        filter.addAction("com.tarena.action.SEEKTOTIME");                // 将时间作为参数，跳转到对应播放位置
        filter.addAction("com.tarena.action.PLAY_STOP_SERVICE");
        filter.addAction("com.tarena.action.POSITION");                  // 更新进度条的请求
        filter.addAction("com.tarena.action.ACTIVITY_STARTED");          // 当前Activity上线
        filter.addAction("com.tarena.action.ACTIVITY_STOP");             // 当前Activity下线
        // From API 33 a runtime receiver must declare whether it is exported, and not exported
        // keeps other apps' broadcasts out. Below that, senders must hold the permission named by
        // GlobalConsts.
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
            // A null or empty URL means there is nothing to play, so the service stops itself
            // before any worker is created.
            if (TextUtils.isEmpty(musicUrl) || musicUrl == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            // setDataSource is accepted only while the player is idle, so reset() returns it there
            // first, also when an earlier start command already set a source.
            isPause = true;
            isPrepared = false;
            player.reset();
            player.setDataSource(musicUrl);
            // prepare() blocks until the source is ready, which for a network URL can take a
            // while, so it runs on its own thread rather than on the thread that delivers start
            // commands. A failure there is only printed, and isPrepared stays false.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        player.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            // When the player reports it is prepared, the track is marked ready for play() and its
            // duration in milliseconds is broadcast under MUSIC_DURATION. The player is not
            // started here, so playback waits for a PLAY broadcast.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepared = true;
                    Intent intentSend = new Intent("com.tarena.action.CURRENT_MUSIC_CHANGED");
                    intentSend.putExtra(MUSIC_DURATION, player.getDuration());
                    sendBroadcast(intentSend);
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++  musicUrl = " + musicUrl);

        // Each start command turns reporting back on, in case an earlier ACTIVITY_STOP cleared
        // needUpdate.
        isLoop = true;
        needUpdate = true;
        // The previous worker is kept so it can be woken after workThread points at the new one;
        // it then finds it is no longer current and leaves both loops.
        Thread oldThread = workThread;
        workThread = new Thread() {
            @Override
            public void run() {
                while (isLoop && workThread == this) {
                    // Sends one position broadcast per second while the player is playing and
                    // updates are wanted. The workThread check makes a replaced worker stop within
                    // one sleep.
                    while (needUpdate && player.isPlaying() && workThread == this) {
                        Intent intent = new Intent("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE");
                        intent.putExtra("currentProgress", player.getCurrentPosition());
                        sendBroadcast(intent);
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // wait() needs this thread's own monitor, which is the same object that the
                    // other methods lock through workThread while this thread is current.
                    synchronized (this) {
                        try {
                            // Sleeps until play(), seekTo(), ACTIVITY_STARTED, onDestroy or a newer
                            // start command notifies it; both loop conditions are then checked again.
                            if (isLoop && workThread == this && !(needUpdate && player.isPlaying())) {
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
        // The notify comes after the new thread is assigned, so the old worker's loop test fails
        // when it wakes. In the reverse order it could enter wait() again with nothing left to
        // wake it.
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
        isLoop = false;//循环标志设为false，服务结束后，循环语句不在执行
        needUpdate = false;//更新标志设为false， 服务结束后，不在播放音频
        // Notifying under the worker's monitor wakes a waiting worker so it sees isLoop false and
        // exits; a worker that is in its one-second sleep exits at its next loop test instead.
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
     * Resumes only from the paused state once the source is prepared. The notify happens either
     * way, so reporting restarts whenever the player is playing.
     */
    public void play() {
        if (isPause && isPrepared) {// 如果处于暂停状态，开始播放
            player.start();
            isPause = false;
        }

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
     * Acts only while the player is playing, so a PAUSE before playback starts leaves isPause
     * unchanged. The worker sees isPlaying false and goes back to waiting, so no notify is needed.
     */
    public void pause() {
        if (player.isPlaying()) {
            player.pause();
            isPause = true;
        }
    }

    public void seekTo(int time) {
        // Positions outside [0, duration) are ignored; for example, a duration of 180000 ms
        // accepts 0 to 179999. The immediate progress broadcast moves the bar even while paused,
        // because the worker reports only during playback.
        if (time >= 0 && time < player.getDuration()) {
            player.seekTo(time);
            Intent intent = new Intent("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE");
            intent.putExtra("currentProgress", player.getCurrentPosition());
            sendBroadcast(intent);

            if (!isPause) {// 如果没有暂停，继续播放
                player.start();
                isPause = false;
                synchronized (workThread) {
                    try {
                        workThread.notify();//唤醒子线程中的wait方法，继续发送播放进度
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Switches tracks on the calling thread, so prepare() blocks the receiver until the new source
     * is ready. DONE is sent first so listeners finish with the old track. The new track is left
     * prepared but paused, waiting for PLAY. Any failure is printed and leaves isPrepared false,
     * so play() will not start it.
     */
    public void goNext(String musicUrl) {
        try {
            isPause = true;
            isPrepared = false;
            Intent intentSendDone = new Intent("com.tarena.action.ACTION_MUSIC_DONE");
            sendBroadcast(intentSendDone);
            player.reset();
            player.setDataSource(musicUrl);
            player.prepare();
            isPrepared = true;
            Intent intentSend = new Intent("com.tarena.action.CURRENT_MUSIC_CHANGED");
            intentSend.putExtra(MUSIC_DURATION, player.getDuration());
            sendBroadcast(intentSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.tarena.action.PLAY".equals(action)) {
                play();
            } else if ("com.tarena.action.PAUSE".equals(action)) {
                pause();
            } else if ("com.tarena.action.SEEKTO".equals(action)) {
                // The extra is treated as a percentage and defaults to 0. Multiplying before
                // dividing keeps integer precision: a duration of 240000 ms and 30 give
                // 240000*30/100 = 72000 ms.
                int progress = intent.getIntExtra("currentProgress", 0);
                progress = player.getDuration() * progress / 100;
                seekTo(progress);
            } else if ("com.tarena.action.SEEKTOTIME".equals(action)) {
                // The extra is an absolute position in milliseconds, passed straight to seekTo; if
                // it is missing, the seek goes to 0.
                int progress = intent.getIntExtra("currentProgress", 0);
                L.e(TAG, " +++++++++++++++++++++++++  progress = " + progress);
                seekTo(progress);
            } else if ("com.tarena.action.PLAY_STOP_SERVICE".equals(action)) {
                // stopSelf leads to onDestroy, which ends the worker, releases the player and
                // unregisters this receiver.
                stopSelf();
            } else if ("com.tarena.action.ACTIVITY_STARTED".equals(action)) {
                // A returning activity turns reporting back on and wakes the worker, then receives
                // the current state so it can restore its controls.
                needUpdate = true;
                synchronized (workThread) {
                    try {
                        workThread.notify();//唤醒子线程中的wait方法，继续发送播放进度
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent broadcast = new Intent("com.tarena.action.PLAY_STATE");
                /**
                 * 播放状态  1 音频正在播放， 2 音频暂停， 3 播放未开始
                 */
                int state;
                if (player.isPlaying()) {
                    state = 1;
                } else {
                    // Not playing but flagged paused reports 2 with the position so the bar can be
                    // placed; not playing and not flagged paused reports 3.
                    if (isPause) {
                        state = 2;
                        broadcast.putExtra("currentProgress", player.getCurrentPosition());
                    } else {
                        state = 3;
                    }
                }
                broadcast.putExtra("playState", state);
                context.sendBroadcast(broadcast);

            } else if ("com.tarena.action.ACTIVITY_STOP".equals(action)) {
                // Only the flag is cleared; the worker leaves its reporting loop within a second
                // and then waits until it is woken.
                needUpdate = false;
            } else if ("com.tarena.action.NEXT".equals(action)) {
                // The new URL replaces musicUrl before goNext loads it.
                musicUrl = intent.getStringExtra(MUSIC);
                goNext(musicUrl);
            }
        }
    }
}
