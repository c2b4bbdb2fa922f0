/*
 * Stand-in for the Vitamio SDK's MediaPlayer, written from the app's callers (MusicServiceSpeed,
 * AllScreenActivity). Not the library's own code: it hands every call on to
 * android.media.MediaPlayer, and the playback speed goes through PlaybackParams.
 */
package io.vov.vitamio;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

/**
 * Audio/video player with a variable playback speed. As in the library, {@link #prepare()} also
 * reports to the OnPreparedListener: the report is posted to the main looper, so a listener set
 * right after prepare() still receives it.
 */
public class MediaPlayer {

    private static final String TAG = "VitamioMediaPlayer";

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    private final android.media.MediaPlayer mPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    /** Speed kept for the next start(); 1.0 is normal speed. */
    private float mSpeed = 1.0f;

    /** Reports a finished prepare() to the listener set at the time it runs. */
    private final Runnable mPreparedTask = new Runnable() {
        @Override
        public void run() {
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(MediaPlayer.this);
            }
        }
    };

    public MediaPlayer(Context ctx) {
        this(ctx, new android.media.MediaPlayer());
    }

    /**
     * Wraps a platform player that someone else drives (the stand-in VideoView passes the player
     * it prepared). Nothing is registered on it here.
     */
    public MediaPlayer(Context ctx, android.media.MediaPlayer player) {
        mPlayer = player;
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        mPlayer.setDataSource(path);
    }

    /** Prepares synchronously, then posts onPrepared to the main looper. */
    public void prepare() throws IOException, IllegalStateException {
        mPlayer.prepare();
        mHandler.removeCallbacks(mPreparedTask);
        mHandler.post(mPreparedTask);
    }

    /** Starts or resumes, at the speed last set by setPlaybackSpeed. */
    public void start() throws IllegalStateException {
        mPlayer.start();
        // Also at 1.0: the platform player keeps the speed it last played at.
        applySpeed();
    }

    public void pause() throws IllegalStateException {
        mPlayer.pause();
    }

    public void stop() throws IllegalStateException {
        mPlayer.stop();
    }

    /** Back to idle; a prepare report still waiting is dropped. */
    public void reset() {
        mHandler.removeCallbacks(mPreparedTask);
        mPlayer.reset();
    }

    public void release() {
        mHandler.removeCallbacks(mPreparedTask);
        mPlayer.release();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void seekTo(long msec) throws IllegalStateException {
        mPlayer.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    /**
     * Sets the playback speed (1.0 normal). A playing player changes speed at once; otherwise the
     * speed is kept for the next start(), because on the platform a non-zero speed also starts
     * playback. Values of 0 or less are ignored.
     */
    public void setPlaybackSpeed(float speed) {
        if (speed <= 0) {
            Log.w(TAG, "setPlaybackSpeed ignored: " + speed);
            return;
        }
        mSpeed = speed;
        boolean playing;
        try {
            playing = mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            playing = false;
        }
        if (playing) {
            applySpeed();
        }
    }

    private void applySpeed() {
        try {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        } catch (RuntimeException e) {
            // Unprepared or released player, or a speed the decoder cannot do.
            Log.w(TAG, "setPlaybackParams failed: " + e);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
        mPlayer.setOnCompletionListener(listener == null ? null
                : new android.media.MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(android.media.MediaPlayer mp) {
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(MediaPlayer.this);
                        }
                    }
                });
    }
}
