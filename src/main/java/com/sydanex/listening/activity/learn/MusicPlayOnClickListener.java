/*
 * Plays one MP3 file when its view is tapped, toggling between play and pause, and drives a
 * progress bar found inside that view. The MediaPlayer is created and prepared on the first tap
 * and released on completion, so the next tap builds it again. A helper thread, created once,
 * polls the playback position every 300 ms while needUpdate is set and otherwise waits. The click
 * and completion handlers flip isLoop and needUpdate, then notify the thread so it rechecks them.
 */
package com.sydanex.listening.activity.learn;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;

import com.sydanex.listening.R;
import com.drasato.ielts.tools.L;

class MusicPlayOnClickListener implements View.OnClickListener {

    private static final String TAG = "MusicPlayOnClickListener";

    /**
     * Keeps the helper thread's outer loop running; once this is false, a woken thread leaves run.
     */
    private boolean isLoop;

    /**
     * True only while playback runs after a tap; it gates the polling inner loop.
     */
    private boolean needUpdate;

    private String mp3Path;

    private Thread mPbControlThread;

    // mediaplayer播放mp3文件
    private MediaPlayer mediaPlayer;

    private ProgressBar mPbTime;

    private Activity mContext;

    public MusicPlayOnClickListener(Activity context, String path) {
        mp3Path = path;
        mContext = context;
    }

    @Override
    public void onClick(View v) {

        // Both flags are reset on each tap and set again below once the play or pause branch is
        // chosen.
        isLoop = true;
        needUpdate = false;

        // 取得进度条控件
        mPbTime = (ProgressBar) v.findViewById(R.id.pb_voice);
        // 每次点击后，进度条都重置
        mPbTime.setProgress(0);

        // 如果mediaplayer还未初始化，则初始化设置
        if (mediaPlayer == null) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(mp3Path);
                // prepare runs synchronously, so the file is ready to start before this method
                // continues. Any failure during setup releases the half-built player and abandons
                // the tap.
                mediaPlayer.prepare();
                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                L.e(TAG, " ++++++++++++++++++++++++++++"+" done --- ");

                                isLoop = false;
                                needUpdate = false;
                                // notify needs the thread's monitor, and the thread waits on
                                // itself (this inside run). This block therefore wakes it to see
                                // the cleared flags.
                                synchronized (mPbControlThread) {
                                    try {
                                        mPbControlThread.notify();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // 播放完，设置进度条也完成
                                mPbTime.setProgress(100);
                                // 设置进度条回退到0
                                mPbTime.setProgress(0);

                                // 释放资源
                                mediaPlayer.release();
                                // Clearing the field makes the next tap create and prepare a fresh
                                // player.
                                mediaPlayer = null;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                return;
            }
        }

        if (mPbControlThread == null) {
            mPbControlThread = new Thread() {
                @Override
                public void run() {
                    // 循环
                    while (isLoop) {
                        // 当MediaPlayer已经播放，并且此状态量为true时更新进度条
                        while (needUpdate && mediaPlayer.isPlaying()) {
                            // 在主线程中更新
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Read into a local because the completion handler may release
                                    // and clear the field between posting this task and running
                                    // it.
                                    MediaPlayer player = mediaPlayer;
                                    if (player == null) {
                                        return;
                                    }
                                    // Percentage of the track played: at 45000 ms of a 180000 ms
                                    // track, 45000*100/180000 gives 25.
                                    int positionPb = player.getCurrentPosition() * 100 / player.getDuration();
                                    mPbTime.setProgress(positionPb);
                                }
                            });
                            try {
                                // Polls about three times a second while playing.
                                sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // 使本线程进入等待状态
                        synchronized (this) {
                            try {
                                // Parks the thread after playback pauses or ends, until a click or
                                // completion notifies it.
                                wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };

            mPbControlThread.start();
        }

        // 判断mediaplayer是否正在播放状态
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isLoop = false;
            needUpdate = false;
            // 停止该线程
            synchronized (mPbControlThread) {
                try {
                    mPbControlThread.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            mediaPlayer.start();
            isLoop = true;
            needUpdate = true;
            synchronized (mPbControlThread) {
                try {
                    mPbControlThread.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
