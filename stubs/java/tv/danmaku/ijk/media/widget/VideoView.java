/*
 * Stand-in for the ijkplayer demo's VideoView as the app uses it, written from the app's caller
 * (LearnDetailVideoActivity). Not the library's own code: it is android.widget.VideoView with the
 * demo's calls added (IMediaPlayer listeners, setVideoLayout, the demo MediaController).
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video surface. Listeners get the platform player wrapped as an IMediaPlayer. A tap toggles the
 * controller once the video is prepared.
 */
public class VideoView extends android.widget.VideoView {

    /** Layout modes for {@link #setVideoLayout(int)}. */
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;

    private MediaController mMediaController;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private int mVideoLayout = VIDEO_LAYOUT_SCALE;
    private boolean mPrepared;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mMediaController != null) {
                    mMediaController.updatePausePlay();
                }
                prepared(mp);
            }
        });
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mMediaController != null) {
                    mMediaController.updatePausePlay();
                }
                completed(mp);
            }
        });
    }

    /** Hands the prepared player to the listener, wrapped as this library's player. */
    protected void prepared(MediaPlayer mp) {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(new IjkMediaPlayer(mp));
        }
    }

    /** Hands the finished player to the listener, wrapped as this library's player. */
    protected void completed(MediaPlayer mp) {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(new IjkMediaPlayer(mp));
        }
    }

    @Override
    public void setVideoPath(String path) {
        mPrepared = false;
        super.setVideoPath(path);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /** Attaches the demo controller; it drives this view. */
    public void setMediaController(MediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    /** Shows the controller when hidden, hides it when shown. */
    public void toggleMediaControlsVisiblity() {
        if (mMediaController == null) {
            return;
        }
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        } else {
            mMediaController.show();
        }
    }

    /**
     * Stretch (2) and zoom (3) fill the whole view; origin (0) and scale (1) fit the video inside
     * it with its aspect ratio kept.
     */
    public void setVideoLayout(int layout) {
        mVideoLayout = layout;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoLayout == VIDEO_LAYOUT_STRETCH || mVideoLayout == VIDEO_LAYOUT_ZOOM) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void start() {
        super.start();
        if (mMediaController != null) {
            mMediaController.updatePausePlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mMediaController != null) {
            mMediaController.updatePausePlay();
        }
    }

    @Override
    public void stopPlayback() {
        mPrepared = false;
        if (mMediaController != null) {
            mMediaController.hide();
        }
        super.stopPlayback();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mPrepared && mMediaController != null) {
            toggleMediaControlsVisiblity();
        }
        return true;
    }
}
