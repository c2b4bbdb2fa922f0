/*
 * Stand-in for the lamemp3 sample's RecorderAndPlayUtil, written from the app's callers
 * (LearnDetailActivity, LearnDetailVideoActivity). Not the library's own code: it records with
 * android.media.MediaRecorder (AAC in an MPEG-4 file, not MP3) and reads durations with
 * android.media.MediaPlayer.
 */
package com.example.lamemp3;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * Records one voice clip at a time into a fixed file in the application's cache directory, and
 * tells its length.
 */
public class RecorderAndPlayUtil {

    private static final String TAG = "RecorderAndPlayUtil";
    private static final String FILE_NAME = "recorder.m4a";

    private final String mRecorderPath;
    private MediaRecorder mRecorder;

    /** The callers give no Context, so the file goes to the running application's cache dir. */
    public RecorderAndPlayUtil() {
        mRecorderPath = new File(cacheDir(), FILE_NAME).getAbsolutePath();
    }

    private static File cacheDir() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null && app.getCacheDir() != null) {
                return app.getCacheDir();
            }
        } catch (Exception e) {
            Log.w(TAG, "no application context: " + e);
        }
        return new File(System.getProperty("java.io.tmpdir"));
    }

    /** Starts a new clip from the microphone; an older clip at the same path is replaced. */
    public void startRecording() {
        stopRecording();
        new File(mRecorderPath).delete();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mRecorderPath);
            recorder.prepare();
            recorder.start();
            mRecorder = recorder;
        } catch (Exception e) {
            Log.e(TAG, "startRecording failed: " + e);
            recorder.release();
        }
    }

    /** Ends the clip being recorded, if any. */
    public void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data to write.
            Log.e(TAG, "stopRecording failed: " + e);
        }
        mRecorder.release();
        mRecorder = null;
    }

    /** Path of the clip file. */
    public String getRecorderPath() {
        return mRecorderPath;
    }

    /** Length of the audio file at path in ms, or 0 when it cannot be read. */
    public long preparePlaying(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return Math.max(player.getDuration(), 0);
        } catch (Exception e) {
            Log.e(TAG, "preparePlaying failed: " + e);
            return 0;
        } finally {
            player.release();
        }
    }
}
