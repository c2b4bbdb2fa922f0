/*
 * Plays a video full screen from a path passed in an intent extra. The launcher stores the path,
 * and onCreate reads it, builds a media controller and registers a prepared callback before giving
 * the path to the video view. After preparation, the callback installs custom controls whose
 * full-screen action closes the activity. Playback stops when the activity is destroyed.
 */
package com.sydanex.listening.activity.learn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.sydanex.listening.R;
import com.drasato.ielts.tools.L;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class AllScreenActivity extends Activity {

    private static final String TAG = "AllScreenActivity";

    /**
     * Extra key written by the launcher and read in onCreate. Both must use it for the path to
     * arrive.
     */
    private static final String URL = "url";

    /**全屏VideoView屏上的中间背景*/
    private FrameLayout mLLVideoHolder;
    private VideoView mVideoView;
    private MediaController mMediaController;
    private String content;

    private boolean isPrepared;

    public static void acitonStartAllScreenActivity(Context mContext, String url) {
        Intent mIntent = new Intent();
        mIntent.putExtra(URL, url);
        mIntent.setClass(mContext, AllScreenActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_all_screen);

        // This is null if the activity was started without the extra, and the empty check below
        // then skips loading.
        content = getIntent().getStringExtra(URL);
        mLLVideoHolder = (FrameLayout) findViewById(R.id.vv_video_center);
        mVideoView = (VideoView) findViewById(R.id.vv_video_show);
        mVideoView.setVideoQuality(0);
        mVideoView.setSoundEffectsEnabled(true);
        mMediaController = new io.vov.vitamio.widget.MediaController(this, true, mLLVideoHolder);
        mVideoView.setMediaController(mMediaController);

        // Registered before setVideoPath so the callback is already in place when loading begins.
        mVideoView.setOnPreparedListener(new io.vov.vitamio.MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mMediaController.setmCustomControl(new io.vov.vitamio.widget.MediaController.CustomControl() {
                    @Override
                    public boolean isCanPlay() {
                        L.e(TAG, " +++++++++++++++++++++++++++  isCanPlay ---- ");
                        return true;
                    }

                    @Override
                    public void displayInfo() {
                        L.e(TAG, " +++++++++++++++++++++++++++  displayInfo ---- ");
                    }

                    @Override
                    public void showAllScreen() {
                        // The full-screen control works as an exit here: finishing returns to the
                        // screen that started this one.
                        finish();
                    }
                });
                mVideoView.setVideoLayout(4, 0.0F);
                mVideoView.toggleMediaControlsVisiblity();

                mVideoView.setOnCompletionListener(new io.vov.vitamio.MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(io.vov.vitamio.MediaPlayer mediaPlayer) {
                    }
                });
                isPrepared = true;

                L.e(TAG, " ++++++++++++++++++++++++++++++   setOnPreparedListener --- ");

            }
        });

        // With a null or empty path nothing is loaded, so the custom controls are never installed.
        if(!TextUtils.isEmpty(content)) {
            mVideoView.setVideoPath(content);
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player during teardown so playback does not outlive the screen.
        mVideoView.stopPlayback();
    }
}
