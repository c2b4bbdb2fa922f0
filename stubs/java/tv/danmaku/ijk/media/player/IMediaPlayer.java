/*
 * Stand-in for ijkplayer's IMediaPlayer interface, written from the app's callers
 * (MusicServiceLocal, MusicServiceFollowRead, LearnDetailVideoActivity). Not the library's own
 * code; only the calls and listeners the app uses.
 */
package tv.danmaku.ijk.media.player;

import java.io.IOException;

/**
 * Player calls and callbacks shared by the players and the video widget.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void seekTo(long msec) throws IllegalStateException;

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void reset();

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
}
