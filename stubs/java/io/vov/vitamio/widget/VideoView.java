/*
 * Stand-in for Vitamio's VideoView, written from the app's caller (AllScreenActivity). Not the
 * library's own code: it is android.widget.VideoView with Vitamio's calls added (Vitamio player
 * listeners, setVideoQuality, setVideoLayout, the Vitamio MediaController).
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.vov.vitamio.MediaPlayer;

/**
 * Video surface. Listeners get the platform player wrapped as a Vitamio MediaPlayer. A tap
 * toggles the controller once the video is prepared.
 */
public class VideoView extends android.widget.VideoView {

    /** Layout modes for {@link #setVideoLayout(int, float)}. */
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;
    public static final int VIDEO_LAYOUT_FIT_PARENT = 4;

    private MediaController mMediaController;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private int mVideoLayout = VIDEO_LAYOUT_SCALE;
    private boolean mPrepared;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mPrepared = true;
                if (mMediaController != null) {
                    mMediaController.updatePausePlay();
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(new MediaPlayer(getContext(), mp));
                }
            }
        });
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (mMediaController != null) {
                    mMediaController.updatePausePlay();
                }
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(new MediaPlayer(getContext(), mp));
                }
            }
        });
    }

    @Override
    public void setVideoPath(String path) {
        mPrepared = false;
        super.setVideoPath(path);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /** The platform decoder has no quality setting; the value is not used. */
    public void setVideoQuality(int quality) {
    }

    /** Attaches the controller; it drives this view. */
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
     * Stretch (2), zoom (3) and fit-parent (4) fill the whole view; origin (0) and scale (1) fit
     * the video inside it with its aspect ratio kept. aspectRatio is not used: the platform view
     * takes the ratio from the video.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        mVideoLayout = layout;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoLayout >= VIDEO_LAYOUT_STRETCH) {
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
