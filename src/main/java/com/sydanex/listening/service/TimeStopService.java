/*
 * Runs a sleep timer: a start command counts down the given milliseconds, broadcasting the
 * remaining time about once a second, and at zero broadcasts a pause action. A preference flag
 * records whether a timer is active. It is set on start and cleared on cancel or finish. A new
 * start cancels any running timer, so only one exists at a time.
 */
package com.sydanex.listening.service;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.activity.base.BaseService;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;

/**
 * 定时停止播放
 */
public class TimeStopService extends BaseService {
	private static final String TAG = TimeStopService.class.getSimpleName();

	public static final String ACTION_TIME_STOP_TIME_SET = "action_time_stop_time_set"; // 设置定时多少时间
	public static final String ACTION_TIME_SET_START = "action.time.set.start"; // 设置定时多少时间
	public static final String ACTION_TIME_SET_STOP = "action.time.set.stop"; // 取消
	public static final String ACTION_TIME_STOP = "action.time.stop"; // 时间暂停 通知
	public static final String ACTION_TIME_STOP_TIME = "action_time_stop_time"; // 时间暂停 通知
	private TimerCount mTimerCount;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();

		if (TextUtils.equals(action, ACTION_TIME_SET_START)) {
			// The extra is in milliseconds; when it is missing the value is 0, and CountDownTimer
			// then finishes straight away and broadcasts the pause.
			int duration = intent.getIntExtra(TimeStopService.ACTION_TIME_STOP_TIME_SET, 0);
			L.e(TAG, " ++++++++++++++++++++++++++  duration = " + duration);

			// Cancelling first keeps the old timer from also firing its pause at its own deadline.
			if (mTimerCount != null) {
				mTimerCount.cancel();
				mTimerCount = null;
				mTimerCount = new TimerCount(duration, 1000);
				mTimerCount.start(); // 开始计时
				IELTSPreferences.getInstance().setTimeStopListen(true);
			} else {
				mTimerCount = new TimerCount(duration, 1000);
				mTimerCount.start(); // 开始计时
				IELTSPreferences.getInstance().setTimeStopListen(true);
			}

		} else if (TextUtils.equals(action, ACTION_TIME_SET_STOP)) {
			if (mTimerCount != null) {
				mTimerCount.cancel();
				mTimerCount = null;
			}
			IELTSPreferences.getInstance().setTimeStopListen(false);
		}

		return START_NOT_STICKY;
	}

	/**
	 * 计时器
	 */
	public class TimerCount extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public TimerCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Sends the remaining time as text under ACTION_TIME_STOP_TIME, formatted by TimeUtils.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			String mTimeStr = TimeUtils.millSecondToMinSecn(millisUntilFinished);
			Intent mIntent = new Intent(ACTION_TIME_STOP);
			mIntent.putExtra(ACTION_TIME_STOP_TIME, mTimeStr);
			sendBroadcast(mIntent);
		}

		/**
		 * Broadcasts the pause action and clears the flag; the service itself keeps running.
		 */
		@Override
		public void onFinish() {
			L.e(TAG, " ++++++++++++++++++++++ TimeStopService  onFinish ---- ");
			Intent intent = new Intent("com.sydanex.listening.new.pause");
			sendBroadcast(intent);
			IELTSPreferences.getInstance().setTimeStopListen(false);
		}

	}
}
