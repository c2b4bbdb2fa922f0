/*
 * Plays audio in an Android service through the Vitamio MediaPlayer, takes commands as broadcast
 * intents and reports its state back the same way. onStartCommand loads a source, and its prepared
 * callback either starts playback or restores a position saved in IELTSPreferences, then sets
 * isPlayerCanUse, which lets the inner receiver act on commands. One worker thread polls the
 * player every 600 ms while it plays, saving the position and broadcasting progress. When the
 * player is stopped the thread waits on its own monitor until play, seekTo or onDestroy notifies
 * it. Next, previous, pick-by-id and completion clear that flag, choose a track from the full or
 * love list by the static play mode, and reload the player.
 */
package com.sydanex.listening.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.activity.base.BaseService;
import com.sydanex.listening.activity.listen.window.ListenCommon;
import com.sydanex.listening.activity.listen.window.ListenPlayListManager;
import com.sydanex.listening.receiver.HeadsetReceiver;
import com.drasato.ielts.tools.L;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.Random;

/**
 * The public static fields are read and written from outside the service as well as inside it, so
 * they outlive any one instance; onCreate resets the speed, and onDestroy resets the two
 * play-state flags.
 */
public class MusicServiceSpeed extends BaseService {

    /**
     * Extra keys read by onStartCommand from the start intent: MUSIC carries the path or URL,
     * MUSIC_IS_PLAY asks for an immediate start, and MUSIC_CURR_PLAY asks only for the current
     * duration to be re-sent. MUSIC_DURATION is the key the duration goes out under.
     */
    public static final String MUSIC = "music";
    public static final String MUSIC_IS_PLAY = "music_is_play";
    public static final String MUSIC_IS_FROM_DO_LISTEN = "music_is_from_do_listen";
    public static final String MUSIC_CURR_PLAY = "music_curr_play";
    public static final String MUSIC_DURATION = "music_duration";

    private static final String TAG = MusicServiceSpeed.class.getSimpleName();
    /**
     * Sets both the worker's poll period and the amount added to the listen-time counter on each
     * poll, so the counter grows at the rate of real playing time.
     */
    private static final int SEED_PROGRESS_GAP = 600;//milliseconds

    /**
     * True after play() starts the player, false after pause(), reset(), onDestroy and a prepared
     * callback that did not auto-start.
     */
    public static boolean isMusicSpeekPlay = false;
    /**
     * False once onStartCommand hands a source to the player, true again after reset() or
     * onDestroy.
     */
    public static boolean isUnLoadedMusic = true;
    // 当前播放模式 1104循序播放，1103随机播放，1102单曲循环
    public static int currPlayMode = GlobalConsts.ACTION_NEW_MODE_CIRCLE;
    /**
     * Kept static so a speed picked for one track carries over: the prepared callback applies it
     * to each newly loaded track, and the speed action updates it.
     */
    public static float mCurrMusicSpeed = 1.0f;
    /**
     * The single polling worker. play(), seekTo and onDestroy synchronize on this object to notify
     * it, and the worker waits on the same object because inside its run method "this" is the
     * thread itself.
     */
    private Thread workThread;
    /**
     * Both are volatile because the worker thread reads them while other threads write them.
     * needUpdate gates the inner polling loop, and isLoop keeps the outer loop alive until
     * onDestroy clears it.
     */
    private volatile boolean needUpdate;
    private volatile boolean isLoop;
    private MediaPlayer player;
    private InnerReceiver receiver;
    private String musicUrl;
    /**
     * Starts true, so the first play() call always passes its start check. pause() and the
     * completion listener set it back to true, and seekTo uses it to decide whether to resume.
     */
    private boolean isPause;
    /**
     * Read only by the prepared callback: when it is true the newly prepared track starts at once;
     * when it is false the saved position is restored and the player stays stopped. Every track
     * switch sets it to true.
     */
    private boolean isDirectPlay;
    private boolean isFromDoListen;
    private boolean isCurrPlayMusic;
    private long mCurrIntervalTime = -1;
    /**
     * Milliseconds of playing time counted by the worker since the last flush. setupListenTime
     * writes it to preferences and zeroes it.
     */
    private int mListenTime = 0;
    /**
     * Gate for all receiver commands and for the worker's progress reporting. Track switches and
     * reset() clear it first. It becomes true again in the prepared callback, or in the catch
     * block of a switch whose load threw.
     */
    private boolean isPlayerCanUse;
    /**
     * Stop point in milliseconds for the worker. Any value of zero or less disables it, including
     * the initial -1.
     */
    private int mSingleStopTime = -1;
    private AudioManager mAudioManager;
    private ComponentName mHeadsetReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        // 这2句话是用在锁屏的时候控制
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Media button events, such as those from a lock screen or headset, are routed to the
        // HeadsetReceiver component named here; onDestroy removes the registration.
        mHeadsetReceiver = new ComponentName(getPackageName(), HeadsetReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mHeadsetReceiver);

        // Because the field is static, a speed left over from an earlier instance would otherwise
        // apply to the first track.
        mCurrMusicSpeed = 1.0f;

        try {
            isPause = true;
            // Vitamio needs native setup before a MediaPlayer can be built. The library resource
            // is looked up by name in the app's raw resources and passed to initialize only when
            // the library is not yet initialized.
            if (Vitamio.isInitialized(this.getApplication())) {
				L.e(TAG, " +++++++++++++++++++++++  vitamio is done ----");
			}else{
				Vitamio.initialize(this.getApplication(), getResources().getIdentifier(
						"libarm", "raw", getPackageName()));
				L.e(TAG, " +++++++++++++++++++++++  vitamio not init xxxx ");
			}


            player = new MediaPlayer(this.getApplicationContext());

            // When a track finishes, the listener tells listeners it is done, rewinds and marks
            // the player paused. It then advances with isDone true, which lets single-loop mode
            // replay the same track instead of moving on.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 当前音频播放完毕
                    Intent intentSend = new Intent("com.sydanex.listening.new.music.done");
                    sendBroadcast(intentSend);

                    player.seekTo(0);
                    isPause = true;
                    // Which list to advance through is decided by ListenPlayListManager when the
                    // track ends, not when it started.
                    if (ListenPlayListManager.getInstance().isLoveList() == true) {
                        goNextLove(true);
                    } else {
                        goNext(true);
                    }
                }
            });

            // Every action the service obeys arrives through this one receiver; onReceive matches
            // the action string against these names.
            receiver = new InnerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sydanex.listening.new.play");
            filter.addAction("com.sydanex.listening.new.pause");
            filter.addAction("com.sydanex.listening.new.previous");
            filter.addAction("com.sydanex.listening.new.next");
            filter.addAction("com.sydanex.listening.new.pop");
            filter.addAction("com.sydanex.listening.new.seek.to");
            filter.addAction("com.sydanex.listening.new.seek.to.time");
            filter.addAction("com.sydanex.listening.new.change.mode");
            filter.addAction("com.sydanex.listening.new.play.speed");
            filter.addAction("com.sydanex.listening.new.stop.service");
            filter.addAction("com.sydanex.listening.new.start.service");
            filter.addAction("com.sydanex.listening.new.reset");
            filter.addAction("com.sydanex.listening.new.anti");
            filter.addAction("com.sydanex.listening.new.get.position");
            // From API 33 (TIRAMISU) on, the receiver is registered as not exported, so only this
            // app's broadcasts reach it. On older versions, senders must hold
            // GlobalConsts.PRIVATE_BROADCAST_PERMISSION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
            }
        } catch (Exception e) {
            // If any setup step throws, the remaining steps are skipped and the error is only
            // logged; the service keeps running.
            e.printStackTrace();
            L.e(TAG, " ************ ============ MusicServiceSpeed  ============  ************ ");
            L.e(TAG, " MusicServiceSpeed e = " + e.getMessage());
            L.e(TAG, " ************ ============ MusicServiceSpeed  ============  ************ ");

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // 这个是从doListen界面来的
            isFromDoListen = intent.getBooleanExtra(MUSIC_IS_FROM_DO_LISTEN, false);
            // A MUSIC_CURR_PLAY request is answered from the player as it already stands and
            // returns early, so the source, the flags and the worker are left untouched.
            isCurrPlayMusic = intent.getBooleanExtra(MUSIC_CURR_PLAY, false);
            if (isCurrPlayMusic) {
                Intent intentSend = new Intent("com.sydanex.listening.new.current_music_change");
                L.e(TAG, " ++++++++++++++++++++++++++++++++++++setOnPreparedListener  player.getDuration() = " + player.getDuration());
                intentSend.putExtra(MUSIC_DURATION, (int) (player.getDuration()));
                sendBroadcast(intentSend);

                return Service.START_NOT_STICKY;
            }
            // Playback is stopped and the player reset before the new source is set, because
            // setDataSource is accepted only on a player in its idle state.
            if (player.isPlaying()) {
                player.pause();
            }
            player.reset();
            musicUrl = intent.getStringExtra(MUSIC);
            isDirectPlay = intent.getBooleanExtra(MUSIC_IS_PLAY, false);

            L.e(TAG, " ++++++++++++++++++++ musicUrl = " + musicUrl);
            // An empty or missing source ends the service instead of loading anything. stopSelf
            // leads to onDestroy, which stops the worker and releases the player.
            if (TextUtils.isEmpty(musicUrl) || musicUrl == null) {
                this.stopSelf();
                return Service.START_NOT_STICKY;
            }
            isUnLoadedMusic = false;
            // setDataSource and prepare run synchronously on the calling thread, so a slow or
            // remote source holds up onStartCommand until it is ready. A failure in either jumps
            // to the catch block with isPlayerCanUse still unchanged.
            player.setDataSource(musicUrl);
            player.prepare();
            // The same listener object serves every later prepare as well. The next and previous
            // methods and changeMusicByPid depend on it for auto-start, speed and broadcasts,
            // because they set isDirectPlay and reload without calling play().
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    L.e(TAG, " ++++++++++++++++++++++++++++++  player  setOnPreparedListener ----- start **** ");
                    // With isDirectPlay true, play() starts the player and wakes the worker.
                    // Otherwise the track is only positioned, so the UI can show it without sound.
                    if (isDirectPlay) {
                        play();
                        L.e(TAG, " ++++++++++++++++++++++  start");
                    } else {
                        // A position above zero in preferences is a resume point, such as one
                        // stored by the worker or by a focus loss. It is used once and then set to
                        // -1, so the next load starts from zero.
                        long currPlayerPlayPosition = IELTSPreferences.getInstance().getCurrPlayerPlayPositon();
                        L.e(TAG, " ++++++++++++++++++++++  currPlayerPlayPosition  = " + currPlayerPlayPosition);
                        if (currPlayerPlayPosition > 0) {
                            player.seekTo(currPlayerPlayPosition);
                            IELTSPreferences.getInstance().setCurrPlayerPlayPositon(-1);
                        } else {
                            player.seekTo(0);
                        }

                        long currPosition = player.getCurrentPosition();
                        isMusicSpeekPlay = false;
                        L.e(TAG, " ++++++++++++++++++++++  no start  currPosition = " + currPosition);
                    }
                    // The speed is applied after the start or seek so the track plays at the speed
                    // last chosen; for example, 1.5f carries over from one track to the next.
                    player.setPlaybackSpeed(mCurrMusicSpeed);

                    // Three broadcasts follow: the position and duration for progress bars, the
                    // duration as a track-change notice, and a bare prepared signal. Receivers can
                    // update before commands are accepted again.
                    Intent intent = new Intent("com.sydanex.listening.new.update.progress");
                    intent.putExtra("currentProgress", (int) (player.getCurrentPosition()));
                    intent.putExtra("currentDuration", (int) (player.getDuration()));
                    sendBroadcast(intent);


                    Intent intentSend = new Intent("com.sydanex.listening.new.current_music_change");
                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++setOnPreparedListener  player.getDuration() = " + player.getDuration());
                    intentSend.putExtra(MUSIC_DURATION, (int) (player.getDuration()));
                    sendBroadcast(intentSend);

                    Intent prepareInent = new Intent("com.sydanex.listening.new.music.prepare");
                    sendBroadcast(prepareInent);

                    // Set last, after the position and speed are settled, so commands arriving
                    // during preparation are ignored rather than acting on a half-set-up player.
                    isPlayerCanUse = true;
                    L.e(TAG, " ++++++++++++++++++++++++++++++  player  setOnPreparedListener -----   finish  *** ");
                }
            });

        } catch (Exception e) {
            // Errors in the request are only printed. Control still falls through to the worker
            // setup below, so a worker is started even when loading failed.
            e.printStackTrace();
        }

        L.e(TAG, " ++++++++++++++++++++++++++++++++++++  musicUrl = " + musicUrl);
        // A start command that gets this far creates and starts a worker only when none is running.
        // The field points to that one thread, and it receives the notify calls.
        if (workThread != null && workThread.isAlive()) {
            return Service.START_NOT_STICKY;
        }
        // Both flags are set before the new thread starts so that its first loop check sees them
        // true.
        isLoop = true;
        needUpdate = true;
        workThread = new Thread() {
            @Override
            public void run() {
                // The outer loop lasts for the life of the service. Each pass runs the polling
                // loop while the player plays, then waits once it stops.
                while (isLoop) {
                    // needUpdate is re-checked on each pass so onDestroy can break out of the
                    // polling as soon as it clears the flag.
                    while (needUpdate && player.isPlaying()) {
                        // Polling continues while isPlayerCanUse is false, such as during a track
                        // switch, but nothing is read from the player or sent until it is true
                        // again.
                        if (isPlayerCanUse) {
                            IELTSPreferences.getInstance().setCurrPlayerPlayPositon(player.getCurrentPosition());
                            IELTSPreferences.getInstance().setCurrPlayerPlayDuration(player.getDuration());
                        }

                        if (isPlayerCanUse) {
                            int position = (int) player.getCurrentPosition();
                            int duration = (int) player.getDuration();

                            L.e("DoListenActivity", " xxx +++++++++++++++++++ workThread  --> position = " + position);

                            Intent intents = new Intent("com.sydanex.listening.new.update.progress");
                            intents.putExtra("currentProgress", position);
                            intents.putExtra("currentDuration", duration);
                            sendBroadcast(intents);

                            // 当前进度到达 mSingleStopTime 时暂停播放并通知
                            if (mSingleStopTime > 0 && position >= mSingleStopTime) {
                                // The stop point pauses the player directly without going through
                                // pause(), so isPause and the listen-time flush are not updated
                                // here. The done broadcast then tells listeners the stop point was
                                // reached.
                                if (isPlayerCanUse) {
                                    player.pause();
                                }
                                Intent intentDone = new Intent("com.tarena.action.single.update.done");
                                sendBroadcast(intentDone);
                            }

                            // Percent of the track played, in integer math. For example, a
                            // position of 90000 in a duration of 180000 gives 9000000 / 180000 =
                            // 50. A duration of zero or less skips this broadcast, which avoids
                            // dividing by zero.
                            if (duration > 0) {
                                Intent intentTrue = new Intent("com.sydanex.listening.new.update.true");
                                int trueProgress = position * 100 / duration;
                                intentTrue.putExtra("currentProgress", trueProgress);
                                intentTrue.putExtra("currentDuration", duration);
                                sendBroadcast(intentTrue);
                            }

                            // Each tick adds 600 ms, so 200 ticks reach 120000 ms (two minutes)
                            // and flush the count to preferences. Shorter stretches are flushed by
                            // pause() and by track switches.
                            mListenTime += SEED_PROGRESS_GAP;
                            if (mListenTime >= (2 * 60 * 1000)) { // 超过2分钟 记录一下
                                setupListenTime();
                            }

                        }
                        try {
                            // An interrupt from onDestroy ends the sleep early. The exception is
                            // caught, and the loop then sees needUpdate false and exits.
                            sleep(SEED_PROGRESS_GAP);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The player is checked again under the monitor before waiting. play() starts
                    // the player before it notifies, so a start that lands between the inner
                    // loop's last check and this one is seen here instead of being lost.
                    synchronized (this) {
                        try {
                            if (isLoop && !player.isPlaying()) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // The worker is started after the source is loaded. A later start command finds it alive
        // and returns early above.
        workThread.start();

        return Service.START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        L.e(TAG, " ########### MusicServiceSpeed onDestroy 1########### ");

        // The static flags are reset here because they outlive the service, and other code reads
        // them to tell whether anything is loaded or playing.
        isMusicSpeekPlay = false;
        isUnLoadedMusic = true;
        // Both flags are cleared before the notify. The woken worker then leaves both loops
        // instead of waiting again, and it has ended before the player is released.
        isLoop = false;
        needUpdate = false;
        if (workThread != null) {
            synchronized (workThread) {
                try {
                    workThread.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The interrupt cuts short a sleep in the polling loop. The join then blocks until the
            // worker has left run, so no poll can touch the player after release.
            workThread.interrupt();
            try {
                workThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The player can be null here if construction failed in onCreate.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
            L.e(TAG, " ########### player ########### ");
        }
        L.e(TAG, " ########### MusicServiceSpeed onDestroy 1########### ");
        // Undoes the two registrations made in onCreate, and gives up audio focus.
        unregisterReceiver(receiver);
        mAudioManager.unregisterMediaButtonEventReceiver(mHeadsetReceiver);
        mAudioManager.abandonAudioFocus(afChangeListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is controlled only by start intents and broadcasts; binding is not
        // supported.
        return null;
    }

    /**
     * Entry point for starting or resuming. It is called from the prepared callback when
     * isDirectPlay is set, from the play and seek actions, and from seekTo.
     */
    public void play() {
        // The result of the focus request is not checked, so playback starts whether or not focus
        // is granted.
        requestFocus();
        isMusicSpeekPlay = true;

        // Calling start again on a player that is already playing is avoided, as is notifying the
        // worker when nothing changed.
        if (isPause || !player.isPlaying()) {
            long currPositon = player.getCurrentPosition();
            L.e(TAG, " ++++++++++++++++++++++++  play  currPositon = " + currPositon);
            player.start();
            isPause = false;
            // The worker waits on its own Thread object, so the notify must hold that same
            // monitor. Starting the player first means the worker's loop condition is already true
            // when it wakes.
            synchronized (workThread) {
                try {
                    L.e(TAG, " ++++++++++++++++++++++++  workThread   synchronized");
                    workThread.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 请求音频焦点
    private boolean requestFocus() {
        // Asks for lasting focus on the music stream. If the request is granted, afChangeListener
        // receives later changes, such as another app starting playback.
        int result = mAudioManager.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    /**
     * Transient and permanent focus loss are treated the same way, and other focus changes are
     * ignored. The pause is not done directly: it is saved and then routed as a broadcast back
     * through InnerReceiver.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Pause playback
                L.e(TAG, " +++++++++++++++++++++++++  afChangeListener ----- AUDIOFOCUS_LOSS_TRANSIENT ");
                otherPlayerPause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                L.e(TAG, " +++++++++++++++++++++++++  afChangeListener ----- AUDIOFOCUS_LOSS ");
                otherPlayerPause();
            }
        }
    };

    private void otherPlayerPause() {
        // Nothing is done while a track is loading, because the position could belong to a player
        // being reset.
        if (player != null && isPlayerCanUse) {
            long recordPositsion = player.getCurrentPosition();
            // The position is saved so that a later load with isDirectPlay false resumes from this
            // point.
            IELTSPreferences.getInstance().setCurrPlayerPlayPositon(recordPositsion);
            // The pause broadcast comes back to this service's receiver, which calls pause(), so
            // focus loss follows the same path as a user pause.
            Intent mPauseIntent = new Intent();
            mPauseIntent.setAction("com.sydanex.listening.new.pause");
            sendBroadcast(mPauseIntent);
        }
    }

    /**
     * Marking the player paused and flushing the listen-time count happen even when the player was
     * not playing, so calling this on a stopped player is harmless.
     */
    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
        // isPause true is what lets a later play() pass its start check, and what stops seekTo
        // from resuming.
        isPause = true;
        isMusicSpeekPlay = false;
        // Flushing here saves any time under two minutes that the worker counted but had not yet
        // written.
        setupListenTime();
    }

    /**
     * Writes the count to preferences and zeroes it so the next flush covers only new time. With a
     * count of 0 it still writes 0.
     */
    private void setupListenTime() {
        L.e(TAG, " +++++++++++++++++++++ setupListenTime  mListenTime = " + mListenTime);
        IELTSPreferences.getInstance().setmListenTime(mListenTime);
        mListenTime = 0;
    }


    // 单位为毫秒
    public void seekTo(long time) {
        // Only targets in the range [0, duration) are applied; a negative target, or one at or
        // past the end, returns without seeking or broadcasting.
        if (time < 0) {
            return;
        } else if (time >= player.getDuration()) {
            return;
        } else {
            // Two progress broadcasts follow, one under each action name, because listeners of
            // either name expect an update after a seek. Only the second also carries the
            // duration.
            player.seekTo(time);

            Intent intent = new Intent("com.tarena.action.PLAY_UPDATE_PROGRESS");
            intent.putExtra("currentProgress", (int) (player.getCurrentPosition()));
            sendBroadcast(intent);

            Intent intentNew = new Intent("com.sydanex.listening.new.update.progress");
            intentNew.putExtra("currentProgress", (int) (player.getCurrentPosition()));
            intentNew.putExtra("currentDuration", (int) (player.getDuration()));
            sendBroadcast(intentNew);

            // A seek during playback resumes the player. After a pause, the player stays paused at
            // the new position.
            if (!isPause) {
                play();
                isPause = false;
                synchronized (workThread) {
                    try {
                        workThread.notify();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread, as it is registered without a handler. Apart from pop, every
     * command acts on the player right there in onReceive.
     */
    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // While isPlayerCanUse is false, every action is dropped, including stop-service and
            // position requests. A command sent during a load or after reset() is lost, not
            // queued.
            if (!isPlayerCanUse) {
                L.e(TAG, " ++++++++++++++++++++ onReceive  not  isPlayerCanUse = " + isPlayerCanUse);
            } else {
                String action = intent.getAction();
                if ("com.sydanex.listening.new.play".equals(action)) {
                    play();
                } else if ("com.sydanex.listening.new.pause".equals(action)) {
                    pause();
                } else if ("com.sydanex.listening.new.seek.to".equals(action)) {
                    // The extra is a percentage from 0 to 100, and it is turned into milliseconds
                    // by integer division of the duration first. For example, duration 180000
                    // gives 1800 per percent, so 50 seeks to 90000. Duration 12345 gives 123, so
                    // 100 maps to 12300, which is short of the end and still passes seekTo's range
                    // check.
                    int progress = intent.getIntExtra("currentProgress", 0);
                    L.e(TAG, " ++++++++++++++++++++  ACTION_SEEKTO --> progress = " + progress);
                    long duration = player.getDuration() / 100;
                    L.e(TAG, " ++++++++++++++++++++  ACTION_SEEKTO --> duration = " + duration);
                    progress = (int) (progress * duration);
                    L.e(TAG, " ++++++++++++++++++++  ACTION_SEEKTO --> progress = " + progress);
                    seekTo(progress);
                } else if ("com.sydanex.listening.new.seek.to.time".equals(action)) {
                    // The time action carries milliseconds directly, not a percentage, and an
                    // optional flag asks for playback to start after the seek.
                    int progress = intent.getIntExtra("currentProgress", 0);
                    boolean isStartPlay = intent.getBooleanExtra("com.sydanex.listening.new.seek.to.time.start", false);
                    L.e(TAG, " +++++++++++++++++++++++++ACTION_SEEKTOTIME  progress = " + progress);

                    // seekTo itself resumes only if the player was not paused. The flag below also
                    // starts playback from a paused state.
                    seekTo(progress);
                    if (isStartPlay && !player.isPlaying()) {
                        play();
                    }
                } else if ("com.sydanex.listening.new.stop.service".equals(action)) {
                    MusicServiceSpeed.this.stopSelf();
                } else if ("com.sydanex.listening.new.play.speed".equals(action)) {
                    // The new speed is applied to the current player at once and also stored, so
                    // the next prepared track uses it too.
                    float speed = intent.getFloatExtra("com.sydanex.listening.new.play.speed.num", 0);
                    mCurrMusicSpeed = speed;
                    player.setPlaybackSpeed(speed);
                } else if ("com.sydanex.listening.new.previous".equals(action)) {
                    // Previous and next pick the list at the moment of the request. User-triggered
                    // next passes isDone false, so in single-loop mode it still moves to another
                    // track.
                    boolean mLoveList = ListenPlayListManager.getInstance().isLoveList();
                    if (mLoveList == true) {
                        goPreviousLove();
                    } else {
                        goPrevious();
                    }
                } else if ("com.sydanex.listening.new.next".equals(action)) {
                    L.e(TAG, " +++++++++++++++++++++ ACTION_NEW_NEXT  isLoveList = " + ListenPlayListManager.getInstance().isLoveList());
                    boolean mLoveList = ListenPlayListManager.getInstance().isLoveList();
                    if (mLoveList == true) {
                        goNextLove(false);
                    } else {
                        goNext(false);
                    }
                } else if ("com.sydanex.listening.new.reset".equals(action)) {
                    reset();
                } else if ("com.sydanex.listening.new.pop".equals(action)) {
                    L.e(TAG, " +++++++++++++++++  ACTION_NEW_POP  +++++++++++++++++++++ ");
                    // The track id comes from the intent extra; an empty or missing id makes
                    // changeMusicByPid return without changes.
                    String pid = intent.getStringExtra("com.sydanex.listening.new.pop.pid");
                    L.e(TAG, " +++++++++++++++++  ACTION_NEW_POP  +++++++++++++++++++++ " + "pid = " + pid + " *********** ");

                    // The switch runs on a new thread because setDataSource and prepare block
                    // until loading finishes, which would otherwise hold up the main thread inside
                    // onReceive.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            changeMusicByPid(pid);
                        }
                    }.start();
                } else if ("com.sydanex.listening.new.get.position".equals(action)) {
                    // Answers a position request right away with the same two broadcasts the
                    // worker sends on each poll, so a screen can refresh without waiting for the
                    // next tick.
                    if (player != null && isPlayerCanUse) {
                        L.e("devlog", " ++++++++++++++++++++++++++++ MusicServiceSpeed  ACTION_NEW_GET_POSITION ----  ");
                        int position = (int) player.getCurrentPosition();
                        L.e("devlog", " ++++++++++++++++++++++++++++ MusicServiceSpeed  ACTION_NEW_GET_POSITION position = " + position);

                        Intent intents = new Intent("com.sydanex.listening.new.update.progress");
                        intents.putExtra("currentProgress", (int) player.getCurrentPosition());
                        intents.putExtra("currentDuration", (int) player.getDuration());
                        sendBroadcast(intents);

                        int duration = (int) player.getDuration();
                        if (duration > 0) {
                            Intent intentTrue = new Intent("com.sydanex.listening.new.update.true");
                            // Same percent math as the worker: position 45000 in 180000 gives 25.
                            int trueProgress = position * 100 / duration;
                            intentTrue.putExtra("currentProgress", trueProgress);
                            intentTrue.putExtra("currentDuration", duration);
                            sendBroadcast(intentTrue);
                        }

                    }

                } else if ("com.sydanex.listening.new.anti".equals(action)) {
                    // Toggles playback by sending pause or play, which this receiver also handles,
                    // so the toggle goes through the same pause() and play() paths.
                    if (player.isPlaying()) {
                        Intent mPauseIntent = new Intent();
                        mPauseIntent.setAction("com.sydanex.listening.new.pause");
                        sendBroadcast(mPauseIntent);
                    } else {
                        Intent mPauseIntent = new Intent();
                        mPauseIntent.setAction("com.sydanex.listening.new.play");
                        sendBroadcast(mPauseIntent);
                    }
                }

            }
        }
    }

    private void reset() {
        // Cleared first so that the receiver ignores commands while the player is emptied. It
        // stays false until a new track is prepared.
        isPlayerCanUse = false;
        // pause() runs only when the player is playing, so the listen-time flush happens only in
        // that case.
        if (player.isPlaying()) {
            pause();
        }

        isMusicSpeekPlay = false;
        isUnLoadedMusic = true;
        // After reset, the player holds no source. A new source must be set and prepared, for
        // example by onStartCommand, before play or seek do anything.
        player.reset();
    }

    /**
     * Switches to the track with the given id in the full play list and loads it for immediate
     * play. It runs on the worker started by the pop action, not on the main thread.
     */
    private void changeMusicByPid(String pid) {

        L.e(TAG, " +++++++++++++++++++++changeMusicByPid  pid = " + pid);
        // A null or empty id is ignored before any lookup.
        if (TextUtils.isEmpty(pid)) {
            return;
        }

        try {

            // A missing file returns here, before the player or state is touched. Otherwise
            // receiver commands are blocked for the whole switch; if loading throws, the player
            // stays reset and commands are taken again.
            int mCheckPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
            if (!new File(ListenPlayListManager.getInstance().getAllListenPlayList().get(mCheckPosition).getmEnMp3Path()).exists()) {
                return;
            }
            // Commands are blocked from here until the prepared callback runs, so nothing acts on
            // the player while it is reset and reloaded.
            isPlayerCanUse = false;
            // pause() also flushes the listen time counted for the outgoing track.
            pause();
            isPause = true;
            L.e(TAG, " +++++++++++++++++++++changeMusicByPid  player.reset() --- ");
            player.reset();
            // isDirectPlay true makes the prepared callback start the new track instead of
            // restoring a saved position.
            isDirectPlay = true;
            int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
            ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mCurrPlayPosition);
            String mCurrNewPid = mListenCommon.getmPid();
            // The current id is changed before the load, so the lists show the new track even if
            // loading then throws.
            ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);

            String mp3Path = mListenCommon.getmEnMp3Path();
            L.e(TAG, " +++++++++++++++++++++changeMusicByPid  1mp3Path = " + mp3Path);

            File mp3File = new File(mp3Path);
            // The file was checked above, so a missing file does not normally reach this point.
            if (mp3File.exists()) {

                L.e(TAG, " +++++++++++++++++++++changeMusicByPid  2mp3Path = " + mp3Path);
                player.setDataSource(mp3Path);
                L.e(TAG, " +++++++++++++++++++++changeMusicByPid  3mp3Path = " + mp3Path);
                player.prepare();
                L.e(TAG, " +++++++++++++++++++++changeMusicByPid  4mp3Path = " + mp3Path);
            }


        } catch (Exception e) {
            e.printStackTrace();
            // A failed load reopens the receiver so the user can choose another track. The player
            // stays reset with no source.
            isPlayerCanUse = true;
        }
    }

    /**
     * 自动播放逻辑
     *
     * @param isDone 为true表示音频播放完毕  触发goNext
     */
    private void goNextLove(boolean isDone) {
        // Closes the receiver and flushes the listen time for the outgoing track before any list
        // lookup. All positions and sizes below refer to the love list, except in the single-mode
        // replay.
        isPlayerCanUse = false;
        setupListenTime();
        L.e(TAG, " ++++++++goNextLove MusicServiceSpeed.currPlayMode = " + MusicServiceSpeed.currPlayMode);

        // Each successful load below is started by the prepared callback, because this flag is set
        // before the switch.
        isDirectPlay = true;
        // Each branch pauses and resets the player before setDataSource. Any exception is caught
        // inside its own case, leaving the player reset with nothing loaded; commands are taken
        // again, so the user can move on.
        switch (currPlayMode) {
            // In single-loop mode, a finished track reloads itself, looked up by the current id in
            // the full play list, and the current id is left as it is. A user-requested next
            // behaves like the circle mode below.
            case GlobalConsts.ACIION_NEW_MODE_SINGLE:
                // 1102单曲循环
                if (isDone == true) {
                    try {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        String mCurrNewPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                        int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrNewPid);
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mCurrPlayPosition);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                        isPlayerCanUse = true;
                    }
                } else {
                    // goNext动作
                    try {
                        String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                        int mCurrPlayPosition = ListenPlayListManager.getInstance().getLoveCurrPositionByPid(mCurrPid);
                        int mCurrPlaySize = ListenPlayListManager.getInstance().getAllLovePlayListSize();
                        // At the end of the love list, circle order wraps to the start. For
                        // example, with size 5, position 4 loads index 0, and position 2 loads
                        // index 3.
                        if (mCurrPlayPosition >= (mCurrPlaySize - 1)) {// 已是最后一个时回到第一个
                            if (player.isPlaying()) {
                                player.pause();
                            }
                            player.reset();

                            mCurrPlayPosition = 0;
                            ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(mCurrPlayPosition);
                            String mCurrNewPid = mListenCommon.getmPid();
                            ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                            String mp3Path = mListenCommon.getmEnMp3Path();
                            player.setDataSource(mp3Path);
                            player.prepare();
                        } else {
                            if (player.isPlaying()) {
                                player.pause();
                            }
                            player.reset();

                            mCurrPlayPosition++;
                            ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(mCurrPlayPosition);
                            String mCurrNewPid = mListenCommon.getmPid();
                            ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                            String mp3Path = mListenCommon.getmEnMp3Path();
                            player.setDataSource(mp3Path);
                            player.prepare();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        isPlayerCanUse = true;
                    }
                }
                break;

            case GlobalConsts.ACTION_NEW_MODE_RANDOM:
                try {
                    // Any track can be drawn, including the one just played. For example, with
                    // size 8, nextInt gives an index from 0 to 7. A size of 0 makes nextInt throw
                    // IllegalArgumentException, which the catch block handles by reopening
                    // commands.
                    int mCurrPlaySize = ListenPlayListManager.getInstance().getAllLovePlayListSize();

                    if (player.isPlaying()) {
                        player.pause();
                    }
                    player.reset();

                    Random mRandom = new Random();
                    int mRandomPlayPosition = mRandom.nextInt(mCurrPlaySize);
                    L.e(TAG, " ++++++++++  goNextLove  mRandomPlayPosition = " + mRandomPlayPosition);
                    L.e(TAG, " ++++++++++  goNextLove  mCurrPlaySize = " + mCurrPlaySize);
                    ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(mRandomPlayPosition);
                    String mCurrNewPid = mListenCommon.getmPid();
                    ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                    String mp3Path = mListenCommon.getmEnMp3Path();
                    player.setDataSource(mp3Path);
                    player.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    isPlayerCanUse = true;
                }
                break;

            // Plain sequential order through the love list, with the same wrap from the last index
            // back to 0 as the single-mode next above.
            case GlobalConsts.ACTION_NEW_MODE_CIRCLE:
                try {
                    String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                    int mCurrPlayPosition = ListenPlayListManager.getInstance().getLoveCurrPositionByPid(mCurrPid);
                    int mCurrPlaySize = ListenPlayListManager.getInstance().getAllLovePlayListSize();
                    L.e(TAG, " ++++++++++  goNextLove  mCurrPlayPosition = " + mCurrPlayPosition);
                    L.e(TAG, " ++++++++++  goNextLove  mCurrPlaySize = " + mCurrPlaySize);
                    if (mCurrPlayPosition >= (mCurrPlaySize - 1)) {// 已是最后一个时回到第一个
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        mCurrPlayPosition = 0;
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(mCurrPlayPosition);
                        String mCurrNewPid = mListenCommon.getmPid();
                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    } else {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        mCurrPlayPosition++;
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(mCurrPlayPosition);
                        String mCurrNewPid = mListenCommon.getmPid();
                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    isPlayerCanUse = true;
                }
                break;
        }
        // The refresh broadcast is sent after the switch whether or not the load succeeded, so
        // listeners re-read the current id either way.
        Intent mIntent = new Intent();
        mIntent.setAction("com.sydanex.listening.new.next.refresh");
        sendBroadcast(mIntent);
    }

    /**
     * 自动播放逻辑
     *
     * @param isDone 为true表示音频播放完毕  触发goNext
     */
    public void goNext(boolean isDone) {

        // Same flow as goNextLove, but every lookup and size uses the full play list. Commands are
        // blocked and the outgoing track's listen time is flushed first.
        isPlayerCanUse = false;
        setupListenTime();
        L.e(TAG, " ++++++++goNext MusicServiceSpeed.currPlayMode = " + MusicServiceSpeed.currPlayMode);

        isDirectPlay = true;
        switch (currPlayMode) {
            // A finished track in single-loop mode reloads the current id without changing it. A
            // user-requested next moves forward and wraps, like circle mode.
            case GlobalConsts.ACIION_NEW_MODE_SINGLE:
                // 1102单曲循环
                if (isDone == true) {
                    try {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        String mCurrNewPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                        int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrNewPid);
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mCurrPlayPosition);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                        isPlayerCanUse = true;
                    }
                } else {
                    // goNext动作
                    try {
                        String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                        int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
                        int mCurrPlaySize = ListenPlayListManager.getInstance().getAllListenPlayList().size();
                        // Wrap rule for the full list: for example, with size 10, position 9 loads
                        // index 0, and position 4 loads index 5.
                        if (mCurrPlayPosition >= (mCurrPlaySize - 1)) {// 已是最后一个时回到第一个
                            if (player.isPlaying()) {
                                player.pause();
                            }
                            player.reset();

                            mCurrPlayPosition = 0;
                            ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mCurrPlayPosition);
                            String mCurrNewPid = mListenCommon.getmPid();
                            ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                            String mp3Path = mListenCommon.getmEnMp3Path();
                            player.setDataSource(mp3Path);
                            player.prepare();
                        } else {
                            if (player.isPlaying()) {
                                player.pause();
                            }
                            player.reset();

                            mCurrPlayPosition++;
                            ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mCurrPlayPosition);
                            String mCurrNewPid = mListenCommon.getmPid();
                            ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                            String mp3Path = mListenCommon.getmEnMp3Path();
                            player.setDataSource(mp3Path);
                            player.prepare();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        isPlayerCanUse = true;
                    }
                }
                break;

            case GlobalConsts.ACTION_NEW_MODE_RANDOM:
                try {
                    // Draws from the whole list, which can repeat the current track. An empty list
                    // makes nextInt throw, and the catch block then reopens commands.
                    int mCurrPlaySize = ListenPlayListManager.getInstance().getAllListenPlayList().size();

                    if (player.isPlaying()) {
                        player.pause();
                    }
                    player.reset();

                    Random mRandom = new Random();
                    int mRandomPlayPosition = mRandom.nextInt(mCurrPlaySize);
                    L.e(TAG, " ++++++++++  random  mRandomPlayPosition = " + mRandomPlayPosition);
                    L.e(TAG, " ++++++++++  random  mCurrPlaySize = " + mCurrPlaySize);
                    ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mRandomPlayPosition);
                    String mCurrNewPid = mListenCommon.getmPid();
                    ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                    String mp3Path = mListenCommon.getmEnMp3Path();
                    player.setDataSource(mp3Path);
                    player.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    isPlayerCanUse = true;
                }

                break;

            // Sequential order: each call moves one step and wraps from the last index back to 0.
            case GlobalConsts.ACTION_NEW_MODE_CIRCLE:
                try {
                    String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                    int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
                    int mCurrPlaySize = ListenPlayListManager.getInstance().getAllListenPlayList().size();
                    if (mCurrPlayPosition >= (mCurrPlaySize - 1)) {// 已是最后一个时回到第一个
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        mCurrPlayPosition = 0;
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mCurrPlayPosition);
                        String mCurrNewPid = mListenCommon.getmPid();
                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    } else {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        mCurrPlayPosition++;
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mCurrPlayPosition);
                        String mCurrNewPid = mListenCommon.getmPid();
                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isPlayerCanUse = true;
                }
                break;
        }
        // Sent even when the load failed, so the UI and the stored current id stay in step.
        Intent mIntent = new Intent();
        mIntent.setAction("com.sydanex.listening.new.next.refresh");
        sendBroadcast(mIntent);
    }

    /**
     * Moves back one track in the love list. Unlike next, single-loop mode also steps back here
     * instead of replaying the track.
     */
    private void goPreviousLove() {

        isPlayerCanUse = false;
        setupListenTime();
        // A saved resume position belongs to the outgoing track, so any value above zero is
        // replaced by -1. This keeps it from being restored on another track if a load later runs
        // with isDirectPlay false.
        long currPlayerPlayPosition = IELTSPreferences.getInstance().getCurrPlayerPlayPositon();
        L.e(TAG, " ++++++++++++++++++++++  goPreviousLove  currPlayerPlayPosition  = " + currPlayerPlayPosition);
        if (currPlayerPlayPosition > 0) {
            IELTSPreferences.getInstance().setCurrPlayerPlayPositon(-1);
        }
        L.e(TAG, " ++++++++goPrevious MusicServiceSpeed.currPlayMode = " + MusicServiceSpeed.currPlayMode);

        isDirectPlay = true;
        String mCurrPid;
        int mCurrPlayPosition, mCurrPlaySize;
        switch (currPlayMode) {
            case GlobalConsts.ACIION_NEW_MODE_SINGLE:
                try {
                    mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                    mCurrPlayPosition = ListenPlayListManager.getInstance().getLoveCurrPositionByPid(mCurrPid);
                    mCurrPlaySize = ListenPlayListManager.getInstance().getAllLovePlayListSize();
                    L.e(TAG, " +++++++++  mCurrPlayPosition = " + mCurrPlayPosition);
                    // At the front of the love list, previous wraps to the last entry. For
                    // example, with size 5, position 0 loads index 4, and position 3 loads index
                    // 2.
                    if (mCurrPlayPosition <= 0) {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        mCurrPlayPosition = mCurrPlaySize - 1;
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(mCurrPlayPosition);
                        String mCurrNewPid = mListenCommon.getmPid();
                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    } else {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        mCurrPlayPosition--;
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(mCurrPlayPosition);
                        String mCurrNewPid = mListenCommon.getmPid();
                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isPlayerCanUse = true;
                }
                break;
            // Random order ignores direction: previous draws any index, just as next does. The
            // size here is read from the dictionary list itself.
            case GlobalConsts.ACTION_NEW_MODE_RANDOM:
                try {
                    int mCurrPlaySize_1 = ListenPlayListManager.getInstance().getAllLovePlayListDirt().size();
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    player.reset();

                    Random mRandom = new Random();
                    int mRandomPlayPosition = mRandom.nextInt(mCurrPlaySize_1);
                    L.e(TAG, " ++++++++++  random  mRandomPlayPosition = " + mRandomPlayPosition);
                    L.e(TAG, " ++++++++++  random  mCurrPlaySize = " + mCurrPlaySize_1);
                    ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(mRandomPlayPosition);
                    String mCurrNewPid = mListenCommon.getmPid();
                    ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                    String mp3Path = mListenCommon.getmEnMp3Path();
                    player.setDataSource(mp3Path);
                    player.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    isPlayerCanUse = true;
                }
                break;
            // Circle mode steps backward with the same wrap to the last entry as the single-mode
            // branch above.
            case GlobalConsts.ACTION_NEW_MODE_CIRCLE:
                try {

                    mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                    mCurrPlayPosition = ListenPlayListManager.getInstance().getLoveCurrPositionByPid(mCurrPid);
                    mCurrPlaySize = ListenPlayListManager.getInstance().getAllLovePlayListSize();
                    if (mCurrPlayPosition <= 0) {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        mCurrPlayPosition = mCurrPlaySize - 1;
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(mCurrPlayPosition);
                        String mCurrNewPid = mListenCommon.getmPid();
                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    } else {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        mCurrPlayPosition--;
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(mCurrPlayPosition);
                        String mCurrNewPid = mListenCommon.getmPid();
                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isPlayerCanUse = true;
                }
                break;
        }
        // Like next, this reports the switch whether or not a new track was loaded.
        Intent mIntent = new Intent();
        mIntent.setAction("com.sydanex.listening.new.next.refresh");
        sendBroadcast(mIntent);
    }

    /**
     * Full-list version of goPreviousLove: commands are blocked, the saved resume position is
     * dropped and listen time is flushed before the mode branch runs.
     */
    public void goPrevious() {
        isPlayerCanUse = false;

        long currPlayerPlayPosition = IELTSPreferences.getInstance().getCurrPlayerPlayPositon();
        L.e(TAG, " ++++++++++++++++++++++  goPrevious  currPlayerPlayPosition  = " + currPlayerPlayPosition);
        // A resume point above zero would refer to the track being left, so it is reset to -1.
        // This keeps the prepared callback's restore branch from using it.
        if (currPlayerPlayPosition > 0) {
            IELTSPreferences.getInstance().setCurrPlayerPlayPositon(-1);
        }

        setupListenTime();
        L.e(TAG, " ++++++++goPrevious MusicServiceSpeed.currPlayMode = " + MusicServiceSpeed.currPlayMode);

        isDirectPlay = true;
        switch (currPlayMode) {
            // Single-loop mode steps back through the full list, just as circle mode does; only
            // completion replays a track in place.
            case GlobalConsts.ACIION_NEW_MODE_SINGLE:
                try {

                    String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                    int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
                    int mCurrPlaySize = ListenPlayListManager.getInstance().getAllListenPlayList().size();

                    L.e(TAG, " +++++++++  mCurrPlayPosition = " + mCurrPlayPosition);

                    // A position of 0 or less wraps to the last index. For example, with size 6,
                    // position 0 loads index 5, and position 2 loads index 1.
                    if (mCurrPlayPosition <= 0) {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        mCurrPlayPosition = mCurrPlaySize - 1;
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mCurrPlayPosition);
                        String mCurrNewPid = mListenCommon.getmPid();
                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    } else {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        mCurrPlayPosition--;
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mCurrPlayPosition);
                        String mCurrNewPid = mListenCommon.getmPid();
                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isPlayerCanUse = true;
                }
                break;
            // Picks a random index in the full list. It may repeat the current track, and an empty
            // list makes nextInt throw, which the catch block handles.
            case GlobalConsts.ACTION_NEW_MODE_RANDOM:
                try {
                    int mCurrPlaySize_1 = ListenPlayListManager.getInstance().getAllListenPlayList().size();
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    player.reset();

                    Random mRandom = new Random();
                    int mRandomPlayPosition = mRandom.nextInt(mCurrPlaySize_1);
                    L.e(TAG, " ++++++++++  random  mRandomPlayPosition = " + mRandomPlayPosition);
                    L.e(TAG, " ++++++++++  random  mCurrPlaySize = " + mCurrPlaySize_1);
                    ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mRandomPlayPosition);
                    String mCurrNewPid = mListenCommon.getmPid();
                    ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                    String mp3Path = mListenCommon.getmEnMp3Path();
                    player.setDataSource(mp3Path);
                    player.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    isPlayerCanUse = true;
                }
                break;
            // Backward sequential order with wraparound, the mirror of goNext's circle mode.
            case GlobalConsts.ACTION_NEW_MODE_CIRCLE:
                try {

                    String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                    int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
                    int mCurrPlaySize = ListenPlayListManager.getInstance().getAllListenPlayList().size();
                    if (mCurrPlayPosition <= 0) {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        mCurrPlayPosition = mCurrPlaySize - 1;
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mCurrPlayPosition);
                        String mCurrNewPid = mListenCommon.getmPid();
                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    } else {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        player.reset();

                        mCurrPlayPosition--;
                        ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(mCurrPlayPosition);
                        String mCurrNewPid = mListenCommon.getmPid();
                        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrNewPid);
                        String mp3Path = mListenCommon.getmEnMp3Path();
                        player.setDataSource(mp3Path);
                        player.prepare();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isPlayerCanUse = true;
                }
                break;
        }

        // This refresh is sent whether or not the load succeeded, so listeners re-read the current
        // track id after each previous request.
        Intent mIntent = new Intent();
        mIntent.setAction("com.sydanex.listening.new.next.refresh");
        sendBroadcast(mIntent);
    }
}
