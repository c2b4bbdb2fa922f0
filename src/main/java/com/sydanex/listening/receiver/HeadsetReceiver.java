/*
 * Turns headset events into the app's own playback broadcasts: unplugging sends a pause, and
 * media-button releases are told apart as single or double presses. The first release starts a
 * one-second TimerTask. A second release before it fires cancels the task and sends NEXT;
 * otherwise the task posts to the Handler, which clears the flag and sends ANTI. The pending task
 * and the flag are static, so every instance of this receiver shares them.
 */
package com.sydanex.listening.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.service.GlobalConsts;
import com.drasato.ielts.tools.L;

import java.util.Timer;
import java.util.TimerTask;

public class HeadsetReceiver extends BroadcastReceiver {
	private static final String TAG = "HeadsetReceiver";
	
	private Timer timer = null;
	private static MyTimer myTimer = null;

	private static boolean isTimerStart = false;
	/**
	 * Created on the thread that builds the receiver, so the ANTI broadcast is sent from that
	 * thread's looper rather than from the Timer thread.
	 */
	Handler myHandle = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isTimerStart = false;
			Intent intentAnti = new Intent(GlobalConsts.ACTION_NEW_ANTI);
			IELTSApplication.getInstance().getmContext().sendBroadcast(intentAnti);
		};
	};
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(timer == null){
			// A daemon Timer thread does not keep the process alive on its own.
			timer = new Timer(true);
		}
		L.e(TAG, " ++++++++++++++++++++++   intent.getAction() = " + intent.getAction());
		if (TextUtils.equals(intent.getAction(), AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			//拔出耳机，暂停音乐
			L.e(TAG, " +++++++++++++++++++++++++++++++  pause music --- ");
			Intent mPauseIntent = new Intent();
			mPauseIntent.setAction(GlobalConsts.ACTION_NEW_PAUSE);
			context.sendBroadcast(mPauseIntent);

		}else if(TextUtils.equals(intent.getAction(), Intent.ACTION_MEDIA_BUTTON)){
			//播放键， 下一首
			L.e(TAG, " +++++++++++++++++++++++++++++++  control music --- ");
			KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			//根据事件类型进行不同的操作
			if(keyEvent.getAction() == KeyEvent.ACTION_UP){
				L.e(TAG, " +++++++++++++++++++++++++++++++  KeyEvent.ACTION_UP = 1");
				
				// 一秒内第二次按键切到下一首，否则计时结束后发送 ANTI 广播
				if(isTimerStart){
					myTimer.cancel();
					isTimerStart = false;
					Intent intentNext = new Intent(GlobalConsts.ACTION_NEW_NEXT);
					context.sendBroadcast(intentNext);
				}else{
					myTimer = new MyTimer();
					timer.schedule(myTimer, 1000);
					isTimerStart = true;
				}
			}

		}
	}
	class MyTimer extends TimerTask {
		@Override
		public void run() {
			try {
				myHandle.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
