/*
 * Plays a single audio source through IjkMediaPlayer and lets other components play one segment of
 * it at a time by broadcast. onStartCommand points the one player at the URL extra and prepares
 * it, and the prepared callback leaves it paused. A segment broadcast stores the finish time and
 * seeks to the start, and the seek-complete callback then calls play(). play() wakes a worker
 * thread that broadcasts the position every 100 ms and pauses at the segment end. The worker waits
 * on its own monitor whenever nothing plays, so play() and onDestroy must notify workThread to
 * wake it.
 */
package com.sydanex.listening.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.sydanex.listening.activity.base.BaseService;
import com.drasato.ielts.tools.L;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 单个的播放的方法
 */
public class MusicServiceLocal extends BaseService {
	private final static String TAG = MusicServiceLocal.class.getSimpleName();

	private IjkMediaPlayer player; // 播放器
	private InnerReceiver receiver; // 广播
	/**
	 * Set only by play() and pause(); the worker's reporting loop runs only while this and
	 * needUpdate are both true.
	 */
	private boolean isPlay;
	public static final String MUSIC = "music";
	public static final String MUSIC_DURATION = "music_duration";
	// 循环遍历
	private Thread workThread;
	private boolean isLoop; // 线程是否循环执行
	private boolean needUpdate; // 是否需要更新进度
	private boolean isPause; // 是否是第一次播放
	private String musicUrl; // 正在播放的音频Url
	private double startTime = -1; // 音频开始的时间
	private double finishTime = -1; // 音频结束的时间

	@Override
	public void onCreate() {
		super.onCreate();
		startTime = -1; // 音频开始的时间
		finishTime = -1; // 音频结束的时间
		isPause = true;
		isPlay = false;
		player = new IjkMediaPlayer();
		// At the end of the stream the position goes back to 0 and listeners get the same done
		// broadcast the worker sends at a segment end.
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				player.seekTo(0);
				isPause = true;
				Intent intentSend = new Intent("com.tarena.action.single.update.done");
				sendBroadcast(intentSend);
			}
		});
		// Every completed seek resumes playback, which is how playSentence starts a segment: it
		// only seeks, and play() runs once the player has reached the start.
		player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(IMediaPlayer mp) {
				L.e(TAG, " ++++++++++++++++++++++++++++  onSeekTo play --- ");
				play();
			}
		});

		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tarena.action.single.play.pause");
		filter.addAction("com.tarena.action.single.play.xxx");
		filter.addAction("com.tarena.action.single.pause");
		filter.addAction("com.tarena.action.single.stop");
		// From API 33 a runtime receiver must declare whether it is exported, and here it is not;
		// older versions accept only senders holding the private permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
		}
	}

	/**
	 * 获取 播放地址 和 开始播放时间
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// reset() drops the previous source before the new URL is prepared; failures are only
		// printed, and the flags below are still set.
		try {
			musicUrl = intent.getStringExtra(MUSIC);
			if (musicUrl == null) {
				stopSelf();
				return START_NOT_STICKY;
			}

			player.reset();
			player.setDataSource(musicUrl);
			player.prepareAsync();
			player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(IMediaPlayer mp) {
					L.e(TAG, " ++++++++++++++++++++++++++++++++++++ setOnPreparedListener pause --- ");
					pause();
				}
			});

		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		L.e(TAG, " ++++++++++++++++++++++++++++++++++++  musicUrl = " + musicUrl);
		isLoop = true;
		needUpdate = true;
		isPlay = false;
		// The worker is created once per service instance; later start commands only swap the
		// source and reset the flags it reads.
		if (workThread != null) {
			return START_NOT_STICKY;
		}
		workThread = new Thread() {
			@Override
			public void run() {
				while (isLoop) {
					L.e(TAG, " ++++++++++++++++++++++++++++++++++++  player.isPlaying() = " + player.isPlaying());
					while (needUpdate && isPlay) {

						Intent intent = new Intent("com.tarena.action.single.update.progress");
						intent.putExtra("currentProgress", player.getCurrentPosition());
						sendBroadcast(intent);

						long mCurrPositon = player.getCurrentPosition(); // 当前进度
						int mCurrPositionInt = (int) mCurrPositon;
						// The segment stops 120 ms early: finishTime 5000 gives 4880, so a
						// position of 4900 pauses. With finishTime still -1 the bound is -121, so
						// any position pauses at the first check.
						int mFinishPositionInt = (int) finishTime - 120;

						L.e(TAG, " ++++++++++++++++++++  mCurrPositionInt = " + mCurrPositionInt);
						L.e(TAG, " ++++++++++++++++++++  mFinishPositionInt = " + mFinishPositionInt);

						if (mCurrPositionInt >= mFinishPositionInt) {
							L.e(TAG, " ++++++++++++++++++++  mCurrPositon >= finishTime ---  ");
							pause(); // 暂停
							Intent intent1 = new Intent("com.tarena.action.single.update.done");
							sendBroadcast(intent1);
						}

						// 延迟100毫秒 1秒10次
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Inside this anonymous Thread, this is workThread itself, the object play()
					// and onDestroy lock and notify. The condition is rechecked under the lock, so
					// an isPlay set just before is seen and wait() is skipped.
					synchronized (this) {
						try {
							if (isLoop && !(needUpdate && isPlay)) {
								wait(); // 自动 暂停 当前循环
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		workThread.start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		L.e(TAG, " +++++++++++++++++++++++++++++++++++ MusicServiceLocal  stop --- ");

		// Clearing isLoop before the notify lets a waiting worker wake, fall out of its outer loop
		// and end instead of waiting again.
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
		}
		player.release();
		unregisterReceiver(receiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void pause() {
		player.pause();
		isPlay = false;
	}

	/**
	 * Relies on workThread having been created by onStartCommand, since the notify locks on it.
	 */
	private void play() {
		player.start();
		isPlay = true;

		synchronized (workThread) {
			try {
				L.e(TAG, " ++++++++++++++++++++++++  workThread   synchronized");
				workThread.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes the bounds in milliseconds and seeks to the start cut to a long, e.g. 1234.7 becomes
	 * 1234; playback then resumes from the seek-complete callback.
	 */
	private void playSentence(double pStartTime, double pFinishTime) {

		startTime = pStartTime;
		finishTime = pFinishTime;

		if (player.isPlaying()) {
			pause();
		}

		long startTimeInt = (long) startTime;
		L.w(TAG, " ++++++++++++++++++++++++++++++ startTimeInt = " + startTimeInt);
		player.seekTo(startTimeInt);
	}

	/**
	 * 接收单句播放、暂停、停止的广播
	 */
	private class InnerReceiver extends BroadcastReceiver {

		/**
		 * Missing time extras default to -1. The play.pause action resumes without changing the
		 * segment bounds, and stop ends the service, which runs onDestroy.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.tarena.action.single.play.xxx".equals(action)) {
				L.e(TAG, " ++++++++++++++++++++++++  ACTION_PLAY_SINGLE --- ");
				double startTime = intent.getDoubleExtra("com.tarena.action.single.play.start.time", -1);
				double finishTime = intent.getDoubleExtra("com.tarena.action.single.play.finish.time", -1);
				playSentence(startTime, finishTime);
			} else if ("com.tarena.action.single.stop".equals(action)) {
				L.e(TAG, " ++++++++++++++++++++++++  ACTION_STOP_SERVICE_SINGLE --- ");
				stopSelf();
			} else if ("com.tarena.action.single.pause".equals(action)) {
				L.e(TAG, " ++++++++++++++++++++++++  ACTION_PAUSE_SINGLE --- ");
				if (player.isPlaying()) {
					pause();
				}
			} else if ("com.tarena.action.single.play.pause".equals(action)) {
				L.e(TAG, " ++++++++++++++++++++++++  ACTION_PLAY_WITH_PAUSE_SINGLE --- ");
				if (!player.isPlaying()) {
					play();
				}
			}
		}
	}
}
