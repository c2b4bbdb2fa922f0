/*
 * Stand-in for Vitamio's VideoView, written from the app's caller (AllScreenActivity). Not the
 * library's own code: it is the ijkplayer stand-in VideoView with Vitamio's calls added (Vitamio
 * player listeners, setVideoQuality, setVideoLayout with an aspect ratio).
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

/**
 * Video surface. Listeners get the platform player wrapped as a Vitamio MediaPlayer. A tap
 * toggles the controller once the video is prepared.
 */
public class VideoView extends tv.danmaku.ijk.media.widget.VideoView {

    /** Layout mode for {@link #setVideoLayout(int, float)}: fills the whole view, as stretch. */
    public static final int VIDEO_LAYOUT_FIT_PARENT = 4;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    protected void prepared(android.media.MediaPlayer mp) {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(new MediaPlayer(getContext(), mp));
        }
    }

    @Override
    protected void completed(android.media.MediaPlayer mp) {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(new MediaPlayer(getContext(), mp));
        }
    }

    /** The platform decoder has no quality setting; the value is not used. */
    public void setVideoQuality(int quality) {
    }

    /**
     * Fit-parent (4) fills the whole view as stretch does; the other modes are the ijk view's.
     * aspectRatio is not used: the platform view takes the ratio from the video.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        setVideoLayout(layout == VIDEO_LAYOUT_FIT_PARENT ? VIDEO_LAYOUT_STRETCH : layout);
    }
}
