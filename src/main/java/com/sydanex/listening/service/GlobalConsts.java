/*
 * Holds the action strings, extra keys and integer codes that the app's components use to talk
 * through broadcasts, plus a helper that formats a millisecond duration as minutes and seconds. A
 * sender and its receivers must use the same constant, since a broadcast reaches a receiver only
 * by an exact action-string match. Two families sit side by side: actions under the app's own
 * package prefix and a com.tarena-prefixed set, each with its own mode codes.
 */
package com.sydanex.listening.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 用于封装全局常量数据
 */
public class GlobalConsts {

	/**
	 * A signature permission that only this app holds (see the manifest). Below API 33, where
	 * RECEIVER_NOT_EXPORTED is not known, runtime receivers are registered with it, so they take
	 * broadcasts only from this app.
	 */
	public static final String PRIVATE_BROADCAST_PERMISSION = "com.sydanex.listening.permission.PRIVATE_BROADCAST";

	/**
	 * 音频一些状态的监听
	 */
	public static final String ACTION_STOP_SERVICE_LIB = "com.tarena.action.lib.stop";
	public static final String ACTION_PLAY_LIB = "com.tarena.action.lib.play";
	public static final String ACTION_PAUSE_LIB = "com.tarena.action.lib.pause";
	public static final String ACTION_SPEED_LIB = "com.tarena.aciion.lib.speed";







	/**
	 * 音频播放状态的监听
	 */

	public static final String ACTION_NEW_PLAY = "com.sydanex.listening.new.play";
	/**
	 * Each ACTION_NEW value is distinct; reusing one string for two meanings would deliver both to
	 * the same receivers.
	 */
	public static final String ACTION_NEW_UPDATE_PROGRESS = "com.sydanex.listening.new.update.progress";
	public static final String ACTION_NEW_CHANGE_MODE = "com.sydanex.listening.new.change.mode";
	public static final String ACTION_NEW_RESET = "com.sydanex.listening.new.reset";
	public static final String ACTION_NEW_CURRENT_MUSIC_CHANGE = "com.sydanex.listening.new.current_music_change";
	public static final String ACTION_NEW_POP = "com.sydanex.listening.new.pop";
	public static final String ACTION_NEW_POP_PID = "com.sydanex.listening.new.pop.pid";
	public static final String ACTION_NEW_PLAY_SPEED = "com.sydanex.listening.new.play.speed";
	public static final String ACTION_NEW_PLAY_SPEED_NUM = "com.sydanex.listening.new.play.speed.num";
	/**
	 * HeadsetReceiver sends this when a single media-button press is not followed by a second one
	 * within a second.
	 */
	public static final String ACTION_NEW_ANTI = "com.sydanex.listening.new.anti";
	/**
	 * HeadsetReceiver sends this when the headset is unplugged and audio becomes noisy.
	 */
	public static final String ACTION_NEW_PAUSE = "com.sydanex.listening.new.pause";
	/**
	 * HeadsetReceiver sends this on a second media-button release within one second of the first.
	 */
	public static final String ACTION_NEW_NEXT = "com.sydanex.listening.new.next";
	public static final String ACTION_NEW_PREVIOUS = "com.sydanex.listening.new.previous";
	public static final String ACTION_NEW_SEEK_TO = "com.sydanex.listening.new.seek.to";
	public static final String ACTION_NEW_STOP_SERVICE = "com.sydanex.listening.new.stop.service";
	public static final String ACTION_NEW_START_SERVICE = "com.sydanex.listening.new.start.service";
	public static final String ACTION_NEW_UPDATE_PROGRESS_TRUE = "com.sydanex.listening.new.update.true";
	public static final String ACTION_NEW_SEEK_TO_TIME = "com.sydanex.listening.new.seek.to.time";
	public static final String ACTION_NEW_GET_POSITION = "com.sydanex.listening.new.get.position";
	public static final String ACTION_NEW_FIRST_UPDATE = "com.sydanex.listening.new.first.update";
	public static final String ACTION_NEW_PLAYER_PREPARE = "com.sydanex.listening.new.music.prepare";
	public static final String ACTION_NEW_SEEK_TO_TIME_START = "com.sydanex.listening.new.seek.to.time.start";
	public static final String ACTION_NEW_DOWNLOAD_REFRESH = "com.sydanex.listening.new.download.fresh";
	public static final String ACTION_NEW_NEXT_REFRESH = "com.sydanex.listening.new.next.refresh";
	public static final String ACTION_NEW_MUSIC_DONE = "com.sydanex.listening.new.music.done";
	/**
	 * Mode codes for the ACTION_NEW family run from 1102 to 1104. They do not overlap
	 * PLAY_MODE_LOOP, PLAY_MODE_RAND and PLAY_MODE_single (0 to 2), so values from the two sets
	 * cannot be confused.
	 */
	public static final int ACIION_NEW_MODE_SINGLE = 1102;
	public static final int ACTION_NEW_MODE_RANDOM = 1103;
	public static final int ACTION_NEW_MODE_CIRCLE = 1104;







	/**
	 * 音频播放状态的监听
	 */
	public static final String ACTION_STOP_SERVICE = "com.tarena.action.PLAY_STOP_SERVICE";
	/**
	 * These com.tarena actions differ by string from the ACTION_NEW ones, so a receiver registered
	 * for one family does not get broadcasts from the other.
	 */
	public static final String ACTION_PLAY = "com.tarena.action.PLAY";
	public static final String ACTION_PAUSE = "com.tarena.action.PAUSE";
	public static final String ACTION_PREVIOUS = "com.tarena.action.PREVIOUS";
	public static final String ACTION_NEXT = "com.tarena.action.NEXT";
	public static final String ACTION_POSITION = "com.tarena.action.POSITION";
	public static final String ACTION_SEEKTO = "com.tarena.action.SEEKTO";
	public static final String ACTION_SEEKTOTIME = "com.tarena.action.SEEKTOTIME";
	public static final String ACTION_PLAY_STATE = "com.tarena.action.PLAY_STATE";

	/**
	 * None of the three state codes is 0, so an int default of 0 matches no state.
	 */
	public static final int STATE_PLAYING = 1;							// 正在播放
	public static final int STATE_PAUSE = 2;								// 暂停
	public static final int STATE_OTHERS = 3;								// 其他状态

	// 如果要读取 播放模式和播放进度的值， 只需要注册广播接收器接收这两个Action即可
	public static final String ACTION_PLAY_MODE_CHANGED = "com.tarena.action.PLAY_MODE_CHANGED";						// 播放模式改变
	public static final String EXTRA_PLAY_MODE = "playMode";
	public static final int PLAY_MODE_RAND = 1; 		// 随机播放
	public static final int PLAY_MODE_LOOP = 0;  		// 列表播放
	public static final int PLAY_MODE_single = 2; 		// 单曲播放

	public static final String ACTION_PLAY_SPEED = "com.tarena.action.PLAY_SPEED";						// 播放的倍速变化
	public static final String ACTION_PLAY_SPEED_NUM = "com.tarena.action.PLAY_SPEED_NUM";				// 播放的倍速变化
	public static final String ACTION_UPDATE_PROGRESS = "com.tarena.action.PLAY_UPDATE_PROGRESS";		// 更新进度
	public static final String ACTION_UPDATE_PROGRESS_PRE = "com.tarena.action.PLAY_UPDATE_PROGRESS.PRE";		// 更新进度
	public static final String EXTRA_PLAY_STATE = "playState";
	public static final String EXTRA_CURRENT_DURATION = "currentDuration";
	public static final String EXTRA_CURRENT_PROGRESS = "currentProgress";

	// 每当切换了下一首歌或者播放了 , 将会发送此广播
	public static final String ACTION_CURRENT_MUSIC_CHANGED = "com.tarena.action.CURRENT_MUSIC_CHANGED";



	/** 单曲播放状态监听 */

	public static final String ACTION_PLAY_SINGLE = "com.tarena.action.single.play.xxx";
	public static final String ACTION_PLAY_SINGLE_FOLLOW = "com.tarena.action.single.play.xxx.follow";
	public static final String ACTION_PLAY_WITH_PAUSE_SINGLE = "com.tarena.action.single.play.pause";

	/**
	 * These extra keys use a dotted prefix, unlike short keys such as playState; code reading the
	 * extras must use these constants rather than retyping a key.
	 */
	public static final String EXTRA_START_TIME = "com.tarena.action.single.play.start.time";
	public static final String EXTRA_FINISH_TIME = "com.tarena.action.single.play.finish.time";
	public static final String ACTION_PAUSE_SINGLE = "com.tarena.action.single.pause";
	/** 单曲播放状态监听 */

	public static final String ACTION_PAUSE_SINGLE_FOLLOW = "com.tarena.action.single.pause.follow";


	/** 单曲播放完成*/

	public static final String ACTION_DONE_SINGLE = "com.tarena.action.single.update.done";


	/**
	 * The single action and its _FOLLOW variant are separate actions, so a receiver must register
	 * for each one it wants.
	 */
	public static final String ACTION_STOP_SERVICE_SINGLE = "com.tarena.action.single.stop";
	public static final String ACTION_STOP_SERVICE_SINGLE_FOLLOW = "com.tarena.action.single.stop.follow";


	/**
	 * This is distinct from ACTION_NEW_MUSIC_DONE and ACTION_DONE_SINGLE, which carry other
	 * strings.
	 */
	public static final String ACTION_MUSIC_DONE = "com.tarena.action.ACTION_MUSIC_DONE";

	/** 单曲播放当前进度监听 */
	public static final String ACTION_UPDATE_PROGRESS_SINGLE = "com.tarena.action.single.update.progress";
	public static final String ACTION_UPDATE_PROGRESS_SINGLE_FOLLOW = "com.tarena.action.single.update.progress.follow";

	public static final String ACTION_ACTIVITY_STARTED = "com.tarena.action.ACTIVITY_STARTED";
	public static final String ACTION_ACTIVITY_STOP = "com.tarena.action.ACTIVITY_STOP";


	public static String format(long duration){
		// A new formatter is made per call, since SimpleDateFormat keeps mutable state and is not
		// safe to share across threads.
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		// UTC keeps the local time-zone offset out of the result, so the millisecond count reads
		// as elapsed time: 125,000 ms gives 02:05. The mm field shows minutes within the hour, so
		// 3,725,000 ms (1 h 2 min 5 s) also gives 02:05.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date(duration));
	}
}
