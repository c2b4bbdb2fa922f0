/*
 * Stand-in for ijkplayer's IMediaPlayer interface, written from the app's callers
 * (MusicServiceLocal, MusicServiceFollowRead, LearnDetailVideoActivity). Not the library's own
 * code; only the listeners the app uses (it calls the players by their own class).
 */
package tv.danmaku.ijk.media.player;

/**
 * Player callbacks shared by the players and the video widget.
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
}
