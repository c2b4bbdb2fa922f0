/*
 * Builds a list of timed sentences from a downloaded practice package and lets the user switch
 * between hearing one sentence of the original audio, recording himself and playing that take
 * back. onCreate reads the package through loadSentences, registers InnerReceiver and starts the
 * playback service with the audio path. After that the original audio is driven only by broadcasts
 * that carry millisecond start and finish times, and its progress comes back the same way. The
 * flags and the index pair mCurrPosition/mRecordPosition are shared by every control method:
 * starting the original or a recording first stops the other activities, and playing a take stops
 * the original. updateControls redraws the buttons from that state after each change, and onPause
 * and onDestroy stop everything, onDestroy also telling the service to stop.
 */
package com.sydanex.listening.activity.listen;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lamemp3.RecorderAndPlayUtil;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ListenConfig;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicServiceFollowRead;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.LrcUtils;
import com.drasato.ielts.view.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Follow-read: the track's transcript as a list of sentences. For the current sentence the
 * original audio is played through MusicServiceFollowRead (*.follow broadcasts), the user records
 * his own voice and hears it back; tapping another sentence moves on and plays it.
 */
public class FollowReadActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    private static final String TAG = "FollowReadActivity";

    /**
     * Keys of the extras that onCreate reads back; actionStartFollowReadActivity fills them.
     */
    public static final String FOLLOW_READ_PID = "pid";
    public static final String FOLLOW_READ_NAME = "name";
    public static final String FOLLOW_READ_FIRST_CH = "first_ch";
    public static final String FOLLOW_READ_FIRST_EN = "first_en";

    /**
     * Matched in onRequestPermissionsResult, so that a granted microphone permission carries on
     * into startRecord.
     */
    private static final int REQUEST_RECORD_AUDIO = 1201;

    /**
     * @param firstChLine first Chinese line, shown by the first-use mask
     * @param firstEnLine first English line, shown by the first-use mask
     */
    public static void actionStartFollowReadActivity(Activity mContext, String pid, String name, String firstChLine, String firstEnLine) {
        Intent mIntent = new Intent(mContext, FollowReadActivity.class);
        mIntent.putExtra(FOLLOW_READ_PID, pid);
        mIntent.putExtra(FOLLOW_READ_NAME, name);
        mIntent.putExtra(FOLLOW_READ_FIRST_CH, firstChLine);
        mIntent.putExtra(FOLLOW_READ_FIRST_EN, firstEnLine);
        mContext.startActivity(mIntent);
    }

    /**
     * Practice id from the extras, used to find the package row in loadSentences.
     */
    private String mCurrPid;
    private String mFirstCh;
    private String mFirstEn;

    /** English lines with their times (seconds), and the Chinese line of the same index. */
    private final List<LrcCommon> mSentenceList = new ArrayList<>();
    /**
     * Kept the same length as mSentenceList, padded with empty strings, because onBindViewHolder
     * reads both lists at one index.
     */
    private final List<String> mChList = new ArrayList<>();
    /**
     * Index into mSentenceList of the highlighted sentence; starts at 0 and is changed by
     * selectSentence.
     */
    private int mCurrPosition;

    private RecyclerView mRvSentences;
    private FollowReadAdapter mAdapter;

    private ImageView mIvPlay;
    private ImageView mIvPause;
    private ImageView mIvRecord;
    private ImageView mIvVoice;
    private ImageView mIvRecordPlay;
    private ImageView mIvRecordPause;
    private RoundProgressBar mRpPlay;
    private RoundProgressBar mRpRecordPlay;

    /** The original sentence is playing (true) or paused half way (isOriginPaused). */
    private boolean isOriginPlaying;
    private boolean isOriginPaused;

    private RecorderAndPlayUtil mRecorderAndPlayUtil;
    /**
     * True between a successful startRecording and the next stopRecord; the record button toggles
     * on it.
     */
    private boolean isRecording;
    /** The last recording and the sentence it belongs to (-1: none). */
    private String mRecordPath;
    /**
     * Compared with mCurrPosition in playRecord and updateControls, so a take made for sentence 3
     * can be heard only while sentence 3 is current, including after the user returns to it.
     */
    private int mRecordPosition = -1;

    /**
     * Created by playRecord for the current take and released when a new take ends or the activity
     * is destroyed; between plays it is kept and rewound rather than recreated.
     */
    private MediaPlayer mRecordPlayer;
    private boolean isRecordPaused;

    private final Handler mHandler = new Handler();

    /**
     * Stays null when loading fails, which lets onDestroy tell whether the receiver was registered
     * and the service started.
     */
    private InnerReceiver receiver;

    /** Shows the playback position of the user's recording every 100 ms. */
    private final Runnable mRecordProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once the player stops or pauses, because it posts itself
            // again only while playing.
            if (mRecordPlayer != null && mRecordPlayer.isPlaying()) {
                int duration = mRecordPlayer.getDuration();
                if (duration > 0) {
                    // The product is computed in long through 100L; e.g. position 1500 ms of 3000
                    // ms gives 150000 / 3000 = 50.
                    mRpRecordPlay.setProgress((int) (mRecordPlayer.getCurrentPosition() * 100L / duration));
                }
                mHandler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_read);
        mCurrPid = getIntent().getStringExtra(FOLLOW_READ_PID);
        String name = getIntent().getStringExtra(FOLLOW_READ_NAME);
        mFirstCh = getIntent().getStringExtra(FOLLOW_READ_FIRST_CH);
        mFirstEn = getIntent().getStringExtra(FOLLOW_READ_FIRST_EN);
        super.initActionBarMiddleTitle(this, this, name, R.drawable.actionbar_back, -1);

        mIvPlay = (ImageView) findViewById(R.id.iv_follow_read_play);
        mIvPause = (ImageView) findViewById(R.id.iv_follow_read_pause);
        mIvRecord = (ImageView) findViewById(R.id.iv_follow_read_record);
        mIvVoice = (ImageView) findViewById(R.id.iv_follow_read_voice);
        mIvRecordPlay = (ImageView) findViewById(R.id.iv_follow_read_record_play);
        mIvRecordPause = (ImageView) findViewById(R.id.iv_follow_read_record_pause);
        mRpPlay = (RoundProgressBar) findViewById(R.id.rp_follow_read_play_progress);
        mRpRecordPlay = (RoundProgressBar) findViewById(R.id.rp_follow_read_record_play_progress);
        mIvPlay.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mIvRecord.setOnClickListener(this);
        mIvRecordPlay.setOnClickListener(this);
        mIvRecordPause.setOnClickListener(this);

        mRvSentences = (RecyclerView) findViewById(R.id.rv_follow_read);
        mRvSentences.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FollowReadAdapter();
        mRvSentences.setAdapter(mAdapter);

        mRecorderAndPlayUtil = new RecorderAndPlayUtil();
        mCurrPosition = 0;

        // Loading comes first: on failure the activity finishes before the receiver is registered
        // or the service started, so receiver stays null for onDestroy.
        String mp3Path = loadSentences();
        if (mp3Path == null) {
            Toast.makeText(this, "下载文件异常,重新下载文件", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The adapter was attached while the list was empty, so it has to be told the list is now
        // filled.
        mAdapter.notifyDataSetChanged();
        // First redraw with every flag false: the play icons show, and record playback is disabled
        // because no take exists yet.
        updateControls();

        // The receiver is registered before the service starts, so no report is missed.
        receiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tarena.action.single.update.progress.follow");
        filter.addAction("com.tarena.action.single.update.done");
        // From API 33 the receiver is flagged not exported; below that, the permission argument
        // limits delivery to senders holding GlobalConsts.PRIVATE_BROADCAST_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }
        // The service gets only the audio path here; which part to play is sent later by
        // playOrigin.
        Intent mIntent = new Intent(this, MusicServiceFollowRead.class);
        mIntent.putExtra(MusicServiceFollowRead.MUSIC, mp3Path);
        startService(mIntent);
    }

    /**
     * Reads the downloaded package of mCurrPid the way DoListenActivity does (practice row →
     * base_path/config.json → lrc files) and fills mSentenceList.
     *
     * @return the audio path, or null when the package is missing or has no sentences
     */
    private String loadSentences() {
        // Declared outside the try so the finally block closes the cursor on every return, the
        // early nulls and the exception path included.
        Cursor mCursor = null;
        try {
            // String.valueOf turns a null id into the text "null", so a missing extra finds no row
            // instead of throwing here.
            mCursor = CustomDatabaseManager.getInstance().execRawQuery("select * from practice where pid = ?", new String[]{String.valueOf(mCurrPid)});
            // On a fresh cursor moveToNext moves to the first row; only that first match is read.
            if (mCursor == null || !mCursor.moveToNext()) {
                L.e(TAG, " ++++++++++++++++ no practice row for pid = " + mCurrPid);
                return null;
            }
            String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
            String configPath = basePath + "/config.json";
            if (!new File(configPath).exists()) {
                L.e(TAG, " ++++++++++++++++ no config file: " + configPath);
                return null;
            }
            ListenConfig mListenConfig = JsonParser.parseListenConfig(IOUtils.readFileSdcard(configPath));
            // A config without an audio file name counts as a broken package, even when the
            // transcripts are present.
            if (mListenConfig == null || TextUtils.isEmpty(mListenConfig.getAudioFiles())) {
                return null;
            }
            // A missing or unreadable lrc file comes back from readLrc as an empty list rather
            // than an exception, so the emptiness check below is what catches it.
            mSentenceList.addAll(readLrc(basePath + "/" + mListenConfig.getLrc_english()));
            List<LrcCommon> chList = readLrc(basePath + "/" + mListenConfig.getLrc_chinese());
            // English lines give the timing; the Chinese line of the same index goes with it.
            for (int i = 0; i < mSentenceList.size(); i++) {
                // A shorter Chinese list is padded and extra Chinese lines are dropped; e.g. 10
                // English and 8 Chinese lines leave rows 8 and 9 with an empty translation.
                mChList.add(i < chList.size() ? chList.get(i).getLrc() : "");
            }
            L.e(TAG, " ++++++++++++++++ sentences = " + mSentenceList.size());
            // Zero sentences are treated like a missing package, which keeps every later
            // mSentenceList.get(mCurrPosition) in range.
            if (mSentenceList.isEmpty()) {
                return null;
            }
            return basePath + "/" + mListenConfig.getAudioFiles();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * Same rule as DoListenActivity.getListData: empty lines are skipped and a line ends where the
     * next statement starts, so the final (end) tag gives no line of its own.
     */
    private List<LrcCommon> readLrc(String lrcPath) {
        List<LrcCommon> list = new ArrayList<>();
        try {
            List<LrcUtils.Statement> statements = new LrcUtils(lrcPath).getLrcList();
            // Each statement ends where the next one starts; e.g. times 0, 3.2 and 7.5 with lyrics
            // A, B and empty give A from 0 to 3.2 s and B from 3.2 to 7.5 s, the last statement
            // serving only as an end mark.
            for (int i = 0; i + 1 < statements.size(); i++) {
                String lyric = statements.get(i).getLyric();
                // An empty lyric produces no line, but its time still ends the line before it.
                if (!TextUtils.isEmpty(lyric)) {
                    LrcCommon sentence = new LrcCommon();
                    sentence.setLrc(lyric);
                    sentence.setStartTime(statements.get(i).getTime());
                    sentence.setFinishTime(statements.get(i + 1).getTime());
                    list.add(sentence);
                }
            }
        } catch (Exception e) {
            // A failure part way keeps the lines already built and returns them.
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // First-use mask, shown once.
        if (IELTSPreferences.getInstance().isShowFollowRead()) {
            IELTSPreferences.getInstance().setShowFollowRead(false);
            new FollowReadAlertDialog(this, mFirstCh, mFirstEn).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen halts the sentence, ends any recording without playing it back and
        // rewinds the take.
        stopAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending progress runnable, and anything else posted to this handler, before
        // the player is released.
        mHandler.removeCallbacksAndMessages(null);
        stopAll();
        if (mRecordPlayer != null) {
            mRecordPlayer.release();
            mRecordPlayer = null;
        }
        if (receiver != null) {
            // Runs only when loading succeeded, so the stop broadcast goes out only when the
            // service was started.
            unregisterReceiver(receiver);
            sendBroadcast(new Intent("com.tarena.action.single.stop.follow"));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish, the failed-load path in onCreate included.
        overridePendingTransition(R.anim.anim_none, R.anim.out_left_to_right);
    }

    @Override
    public void onClick(View v) {
        // Guards the get(mCurrPosition) calls behind each button; with no sentences every button
        // does nothing.
        if (mSentenceList.isEmpty()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_follow_read_play:
                playOrigin();
                break;
            case R.id.iv_follow_read_pause:
                pauseOrigin();
                break;
            case R.id.iv_follow_read_record:
                // The record button toggles: the second tap ends the take and plays it back at
                // once.
                if (isRecording) {
                    stopRecord(true);
                } else {
                    startRecord();
                }
                break;
            case R.id.iv_follow_read_record_play:
                playRecord();
                break;
            case R.id.iv_follow_read_record_pause:
                pauseRecord();
                break;
            default:
                break;
        }
    }

    /**
     * Makes the sentence at position current and plays its original audio.
     */
    private void selectSentence(int position) {
        if (position < 0 || position >= mSentenceList.size()) {
            return;
        }
        // Stopping happens before mCurrPosition changes, so a running recording is kept under the
        // sentence it was made for.
        stopAll();
        int old = mCurrPosition;
        mCurrPosition = position;
        // Both rows are rebound so the highlight moves from the old row to the new one.
        mAdapter.notifyItemChanged(old);
        mAdapter.notifyItemChanged(position);
        mRvSentences.scrollToPosition(position);
        // Record playback is disabled here unless the kept take belongs to the newly selected
        // sentence.
        updateControls();
        playOrigin();
    }

    /*********************************** original sentence ***********************************/

    private void playOrigin() {
        // An ongoing recording is ended without playback and kept for the current sentence.
        if (isRecording) {
            stopRecord(false);
        }
        stopRecordPlay();
        if (isOriginPaused) {
            // Resumes where it was paused; the sentence's finish time still applies.
            sendBroadcast(new Intent("com.tarena.action.single.play.pause"));
        } else {
            // A fresh play always starts at the sentence start; e.g. a line from 12.5 to 15.5 s is
            // sent as 12500.0 and 15500.0 ms.
            LrcCommon sentence = mSentenceList.get(mCurrPosition);
            mRpPlay.setProgress(0);
            Intent intent = new Intent("com.tarena.action.single.play.xxx.follow");
            intent.putExtra("com.tarena.action.single.play.start.time", sentence.getStartTime() * 1000);
            intent.putExtra("com.tarena.action.single.play.finish.time", sentence.getFinishTime() * 1000);
            sendBroadcast(intent);
        }
        // Set in both branches after the broadcast; InnerReceiver accepts progress only while
        // isOriginPlaying is true.
        isOriginPlaying = true;
        isOriginPaused = false;
        updateControls();
    }

    private void pauseOrigin() {
        // With nothing playing this does nothing, so a paused sentence stays resumable.
        if (isOriginPlaying) {
            sendBroadcast(new Intent("com.tarena.action.single.pause.follow"));
            isOriginPlaying = false;
            isOriginPaused = true;
            updateControls();
        }
    }

    /** Stops the original sentence; the next play starts it from the beginning. */
    private void stopOrigin() {
        // Sends the same action as pauseOrigin, and only if the service was asked to play;
        // clearing isOriginPaused makes the next playOrigin send fresh times instead of resuming.
        if (isOriginPlaying || isOriginPaused) {
            sendBroadcast(new Intent("com.tarena.action.single.pause.follow"));
        }
        isOriginPlaying = false;
        isOriginPaused = false;
        mRpPlay.setProgress(0);
        updateControls();
    }

    /*********************************** recording ***********************************/

    private void startRecord() {
        // Without the microphone permission the request is made and this call ends;
        // onRequestPermissionsResult calls back here once it is granted, and a refusal changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        // Original audio and take playback are stopped before the microphone starts.
        stopOrigin();
        stopRecordPlay();
        try {
            mRecorderAndPlayUtil.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        isRecording = true;
        updateControls();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since a single permission is requested.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        }
    }

    /**
     * Ends the recording and keeps it for the current sentence.
     *
     * @param playBack play the recording back at once
     */
    private void stopRecord(boolean playBack) {
        // Cleared first so the screen does not stay in the recording state even when stopRecording
        // throws.
        isRecording = false;
        try {
            mRecorderAndPlayUtil.stopRecording();
            mRecordPath = mRecorderAndPlayUtil.getRecorderPath();
            // Tying the take to mCurrPosition here is why selectSentence must stop before it
            // changes the index.
            mRecordPosition = mCurrPosition;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure no take is kept, so record playback stays disabled.
            mRecordPath = null;
            mRecordPosition = -1;
        }
        // A new take replaces the player of the old one.
        if (mRecordPlayer != null) {
            mRecordPlayer.release();
            mRecordPlayer = null;
        }
        updateControls();
        if (playBack) {
            playRecord();
        }
    }

    /*********************************** playing the recording ***********************************/

    private void playRecord() {
        // A take made for another sentence counts as no take.
        if (TextUtils.isEmpty(mRecordPath) || mRecordPosition != mCurrPosition) {
            Toast.makeText(this, "请先录音", Toast.LENGTH_SHORT).show();
            return;
        }
        // The original is stopped here, but a recording in progress is not.
        stopOrigin();
        try {
            // The player is built once per take and reused: after stopRecordPlay rewinds it, start
            // plays from the beginning, and after pauseRecord it resumes.
            if (mRecordPlayer == null) {
                mRecordPlayer = new MediaPlayer();
                mRecordPlayer.setDataSource(mRecordPath);
                mRecordPlayer.prepare();
                // A natural end rewinds the take and resets its progress ring through
                // stopRecordPlay.
                mRecordPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopRecordPlay();
                    }
                });
            }
            mRecordPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A player that failed to prepare is discarded, so the next tap builds a new one.
            if (mRecordPlayer != null) {
                mRecordPlayer.release();
                mRecordPlayer = null;
            }
            Toast.makeText(this, "播放录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        isRecordPaused = false;
        updateControls();
        // Removing before posting keeps a single progress loop when play is tapped while a loop is
        // still pending.
        mHandler.removeCallbacks(mRecordProgressRunnable);
        mHandler.post(mRecordProgressRunnable);
    }

    private void pauseRecord() {
        // Pausing keeps the position; stopping the loop leaves the ring at its last value.
        if (mRecordPlayer != null && mRecordPlayer.isPlaying()) {
            mRecordPlayer.pause();
            isRecordPaused = true;
        }
        mHandler.removeCallbacks(mRecordProgressRunnable);
        updateControls();
    }

    /** Stops the recording's playback and rewinds it. */
    private void stopRecordPlay() {
        mHandler.removeCallbacks(mRecordProgressRunnable);
        if (mRecordPlayer != null) {
            try {
                if (mRecordPlayer.isPlaying()) {
                    mRecordPlayer.pause();
                }
                // Rewinding keeps the prepared player for the next playRecord instead of releasing
                // it.
                mRecordPlayer.seekTo(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isRecordPaused = false;
        mRpRecordPlay.setProgress(0);
        updateControls();
    }

    private void stopAll() {
        // With no sentences nothing was ever started, so there is nothing to stop.
        if (mSentenceList.isEmpty()) {
            return;
        }
        stopOrigin();
        if (isRecording) {
            stopRecord(false);
        }
        stopRecordPlay();
    }

    /**
     * Shows play or pause for the original and the recording, the record state and the voice
     * animation from the current flags.
     */
    private void updateControls() {
        // Only one of play or pause shows for the original; while paused the play icon shows and
        // resumes.
        mIvPlay.setVisibility(isOriginPlaying ? View.GONE : View.VISIBLE);
        mIvPause.setVisibility(isOriginPlaying ? View.VISIBLE : View.GONE);

        mIvRecord.setSelected(isRecording);
        mIvVoice.setVisibility(isRecording ? View.VISIBLE : View.INVISIBLE);
        // The voice animation runs only while recording, and only if the image holds an
        // AnimationDrawable.
        Drawable voice = mIvVoice.getDrawable();
        if (voice instanceof AnimationDrawable) {
            if (isRecording) {
                ((AnimationDrawable) voice).start();
            } else {
                ((AnimationDrawable) voice).stop();
            }
        }

        // Read from the player rather than a flag, so after a natural end or a pause the play icon
        // returns on the next redraw.
        boolean isRecordPlaying = mRecordPlayer != null && mRecordPlayer.isPlaying();
        mIvRecordPlay.setVisibility(isRecordPlaying ? View.GONE : View.VISIBLE);
        mIvRecordPause.setVisibility(isRecordPlaying ? View.VISIBLE : View.GONE);
        // Enabled only when the current sentence has a recording.
        mIvRecordPlay.setEnabled(!TextUtils.isEmpty(mRecordPath) && mRecordPosition == mCurrPosition);
    }

    /**
     * Progress and end of the original sentence, sent by MusicServiceFollowRead.
     */
    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.tarena.action.single.update.progress.follow".equals(action)) {
                // Reports arriving after a pause, stop or end are ignored, so they cannot move the
                // ring.
                if (!isOriginPlaying || mSentenceList.isEmpty()) {
                    return;
                }
                // currentProgress is compared with the sentence times in milliseconds; e.g. start
                // 12.5 s, end 15.5 s and 14000 give (14000 - 12500) * 100 / 3000 = 50.
                long current = intent.getLongExtra("currentProgress", 0);
                LrcCommon sentence = mSentenceList.get(mCurrPosition);
                double start = sentence.getStartTime() * 1000;
                double length = sentence.getFinishTime() * 1000 - start;
                // A sentence with no length would divide by zero, so it leaves the ring as is;
                // values outside 0 to 100 are clamped.
                if (length > 0) {
                    int progress = (int) ((current - start) * 100 / length);
                    mRpPlay.setProgress(Math.max(0, Math.min(100, progress)));
                }
            } else if ("com.tarena.action.single.update.done".equals(action)) {
                // Clears both flags so the next play starts the sentence afresh instead of
                // resuming.
                if (isOriginPlaying) {
                    isOriginPlaying = false;
                    isOriginPaused = false;
                    mRpPlay.setProgress(0);
                    updateControls();
                }
            }
        }
    }

    private class FollowReadAdapter extends RecyclerView.Adapter<FollowReadAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            TextView mTvEn;
            TextView mTvCh;

            Holder(View itemView) {
                super(itemView);
                mTvEn = (TextView) itemView.findViewById(R.id.tv_follow_read_txt_en);
                mTvCh = (TextView) itemView.findViewById(R.id.tv_follow_read_txt_ch);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        // NO_POSITION occurs while the adapter is updating; tapping the current
                        // row does nothing, so playback is not restarted.
                        if (position != RecyclerView.NO_POSITION && position != mCurrPosition) {
                            selectSentence(position);
                        }
                    }
                });
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_follow_read_item, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.mTvEn.setText(mSentenceList.get(position).getLrc());
            // mChList holds one entry per sentence, so this index is always valid.
            holder.mTvCh.setText(mChList.get(position));
            boolean isCurr = position == mCurrPosition;
            // The current sentence is highlighted, the others are grey.
            holder.itemView.setBackgroundColor(isCurr ? Color.parseColor("#FFF3E0") : Color.WHITE);
            holder.mTvEn.setTextColor(isCurr ? Color.BLACK : Color.GRAY);
            holder.mTvCh.setTextColor(isCurr ? Color.DKGRAY : Color.GRAY);
        }

        @Override
        public int getItemCount() {
            return mSentenceList.size();
        }
    }
}
