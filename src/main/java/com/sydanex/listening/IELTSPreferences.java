/*
 * Keeps one shared, lazily created instance around a single private SharedPreferences file named
 * after TAG. It offers typed getter and setter pairs for login state, profile, playback position,
 * search history, timer and alarm settings and UI flags. initialize must run with a Context before
 * any getter or setter, because sp and sp_editor stay null until then. Getters read sp directly
 * with a per-key default. Setters write through the one shared editor and commit at once. Some
 * keys are joined with a uid or type string, so each user or category gets its own entry.
 */
package com.sydanex.listening;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasato.ielts.tools.L;

public class IELTSPreferences {

	private static final String TAG = "IELTSPreferences";
	
	/**
	 * Created on the first getInstance call and shared afterwards; initialize still has to be
	 * called on it once.
	 */
	private static IELTSPreferences mIELTSPreferences;
	
	private SharedPreferences sp;
	/**
	 * One editor is kept for the object's lifetime and reused by every setter; each commit writes
	 * the current put along with any others still pending on it.
	 */
	private SharedPreferences.Editor sp_editor;
	
	private Context mContext;
	
	/**
	 * Only the stored key text matters, not the constant's name; changing a key string leaves
	 * values saved under the old text unread.
	 */
	private static final String CURRTOKEN = "mCurrToken";
	
	private static final String CURRUID = "mCurrUid";
	
	private static final String CURRLOGINTYPE = "mCurrLoginType";
	
	private static final String NICK_NAME = "nickname";
	
	private static final String TELEPHONE = "telephone";
	
	private static final String LISTEN_PLAY_LIST_PID = "listen_play_list_pid";
	
	private static final String LEARN_SEARCH_RECORD = "learn_search_record";
	
	private static final String LISTENING_SEARCH_RECORD = "listing_search_record";
	
	private static final String PRACTICE_SEARCH_RECORD = "practice_search_record";
	
	/**
	 * Also used as the default in getVersionName, so when nothing has been saved the key text
	 * "version_name" itself is returned.
	 */
	public static final String VERSION_NAME = "version_name";
	
	private static final String LISTEN_TAB_CATEGORY = "listen_tab_category";
	
	private static final String EXAM_SUBJECT_TYPE = "exam_subject_type";
	
	private static final String ISFIRSTLAUNCH = "isFirstLaunch";
	
	private static final String ISLOGIN = "isLogin";
	
	private static final String SCREEN_INFO ="mScreenInfo";
	
	private static final String ISFIRSTLISTEN = "isFirstListen";
	
	private static final String IS_LEARN_FRAGMENT_IELTS = "is_learn_ielts";
	
	public static final String IS_PRACTICE_WORD = "is_practice_word";
	
	private static final String IS_EXAM_FRAGMENT_IELTS = "is_exam_ielts";
	
	private static final String IS_SHOW_SINGLE_LISTEN_MASK = "is_show_mask";
	
	public static final String IS_SHOW_EXAM_TIME = "is_show_exam_time";
	
	private static final String ISALARM = "isAlarm";
	
	private static final String ALARMHOURPOSITION = "hourPosition";
	
	private static final String ALARMINUTEPOSITION = "minutePosition";
	
	private static final String LISTEN_TIME = "listen_time";
	
	public static final String SHOW_MAIN_ALERT = "show_main_alert";
	
	public static final String SHOW_LISTEN_ALERT = "show_listen_alert";
	
	public static final String SHOW_FOLLOW_READ = "show_follow_read";
	
	private static final String TIME_CUSTOM_NUM = "time_custom_num";
	
	private static final String TIME_CURR_POSITION = "time_curr_position";
	
	/**
	 * These five strings are the values stored under TIME_CURR_POSITION; getCurrTimePosition falls
	 * back to "0" when nothing is saved.
	 */
	public static final String TIME_CURR_POSITION_0 = "0";
	
	public static final String TIME_CURR_POSITION_1 = "1";
	
	public static final String TIME_CURR_POSITION_2 = "2";
	
	public static final String TIME_CURR_POSITION_3 = "3";
	
	public static final String TIME_CURR_POSITION_4 = "4";
	
	private static final String TIME_STOP_DIALOG = "time_stop_dialog";
	//定时关闭功能是否请在继续并且正在播放
	private static final String TIME_STOP_LISTEN = "time_stop_listen";
	
	public static final String CURR_PLAYER_PLAY_DURATION = "curr_player_play_duration";
	
	public static final String CURR_PLAYER_PLAY_POSITION = "curr_player_play_position";
	
	/**
	 * Returns the shared instance, creating it on first use; the returned object can't read or
	 * write until initialize has run.
	 */
	public static IELTSPreferences getInstance() {

		if (mIELTSPreferences == null) {
			mIELTSPreferences = new IELTSPreferences();
		}

		return mIELTSPreferences;
	}

	/**
	 * Opens the "IELTSPreferences" file in private mode and makes the editor the setters use;
	 * calling it again replaces both and keeps the newest context.
	 */
	public void initialize(Context context) {
		mContext = context;
		sp = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		sp_editor = sp.edit();
	}

	public void setCurrPlayerPlayDuration(long currPlayerPlayDuration){
		sp_editor.putLong(CURR_PLAYER_PLAY_DURATION, currPlayerPlayDuration);
		sp_editor.commit();
	}
	
	public long getCurrPlayerPlayDuration(){
		// -1 when nothing is stored, so callers can tell "never saved" from a real duration of 0.
		return sp.getLong(CURR_PLAYER_PLAY_DURATION, -1);
	}
	
	
	public void setCurrPlayerPlayPositon(long currPlayerPlayPositon){
		sp_editor.putLong(CURR_PLAYER_PLAY_POSITION, currPlayerPlayPositon);
		sp_editor.commit();
	}
	
	public long getCurrPlayerPlayPositon(){
		return sp.getLong(CURR_PLAYER_PLAY_POSITION, -1);
	}
	
	public void setShowListenAlert(boolean isShow){
		sp_editor.putBoolean(SHOW_LISTEN_ALERT, isShow);
		sp_editor.commit();
	}
	
	/**
	 * Returns the stored flag as is; the true default keeps follow-read shown until it is
	 * explicitly set to false.
	 */
	public boolean isShowFollowRead(){
		
		if(sp.getBoolean(SHOW_FOLLOW_READ, true)){
			return true;
		}
		
		return false;
	}
	
	public void setShowFollowRead(boolean isShow){
		sp_editor.putBoolean(SHOW_FOLLOW_READ, isShow);
		sp_editor.commit();
	}
	
	public boolean isShowListenAlert(){
		
		if(sp.getBoolean(SHOW_LISTEN_ALERT, true)){
			return true;
		}
		
		return false;
	}
	
	public void setShowMainAlert(boolean isShow){
		sp_editor.putBoolean(SHOW_MAIN_ALERT, isShow);
		sp_editor.commit();
	}
	
	public boolean isShowMainAlert(){
		
		if(sp.getBoolean(SHOW_MAIN_ALERT, true)){
			return true;
		}
		
		return false;
	}
	
	/**
	 * The key is the prefix joined with uid, e.g. uid "42" reads "is_show_exam_time42"; a null uid
	 * becomes the text "null" in the key under Java string concatenation.
	 */
	public boolean isShowExamTime(String uid){
		return sp.getBoolean(IS_SHOW_EXAM_TIME + uid, false);
	}
	
	public void setIsShowExamTime(String uid, boolean isShowExamTime){
		sp_editor.putBoolean(IS_SHOW_EXAM_TIME + uid, isShowExamTime);
		sp_editor.commit();
	}
	
	public boolean getTimeStopDialog(){
		return sp.getBoolean(TIME_STOP_DIALOG, true);
	}
	
	public void setTimeStopDialog(boolean isSetTimeStop){
		sp_editor.putBoolean(TIME_STOP_DIALOG, isSetTimeStop);
		sp_editor.commit();
	}
	
	public boolean isTimeStopListen(){
		return sp.getBoolean(TIME_STOP_LISTEN, false);
	}
	
	public void setTimeStopListen(boolean timeStopListen){
		   sp_editor.putBoolean(TIME_STOP_LISTEN, timeStopListen);
		   sp_editor.commit();
	}
	
	public int getTimeCustomNum(){
		// -1 signals that no custom time has been stored yet.
		return sp.getInt(TIME_CUSTOM_NUM, -1);
	}
	
	public void setTimeCustomNum(int time){
		sp_editor.putInt(TIME_CUSTOM_NUM, time);
		sp_editor.commit();
	}
	
	public String getCurrTimePosition(){
		return sp.getString(TIME_CURR_POSITION, TIME_CURR_POSITION_0);
	}
	
	public void setCurrTimePosition(String currTimePosition){
		sp_editor.putString(TIME_CURR_POSITION, currTimePosition);
		sp_editor.commit();
	}
	
	public String getLearnSearchRecord(){
		// null when no learn search history has been saved.
		return sp.getString(LEARN_SEARCH_RECORD, null);
	}
	
	public void setLearnSearchRecord(String searchRecord){
		sp_editor.putString(LEARN_SEARCH_RECORD, searchRecord);
		sp_editor.commit();
	}
	
	/**
	 * One history per type: type "2" is stored under "listing_search_record2".
	 */
	public String getListenSearchRecord(String type){
		return sp.getString(LISTENING_SEARCH_RECORD + type, null);
	}
	
	public void setListenSearchRecord(String type , String searchRecord){
		sp_editor.putString(LISTENING_SEARCH_RECORD + type, searchRecord);
		sp_editor.commit();
	}
	
	public String getPracticeSearchRecord(){
		return sp.getString(PRACTICE_SEARCH_RECORD, null);
	}
	
	public void setPracticeSearchRecord(String searchRecord){
		sp_editor.putString(PRACTICE_SEARCH_RECORD, searchRecord);
		sp_editor.commit();
	}
	
	public String getVersionName(){
		return sp.getString(VERSION_NAME, VERSION_NAME);
	}
	
	public void setVersionName(String versionName){
		sp_editor.putString(VERSION_NAME, versionName);
		sp_editor.commit();
	}
	
	public String getListenTabCategory(){
		return sp.getString(LISTEN_TAB_CATEGORY, "1");
	}
	
	public void setListenTabCategory(String categroy){
		sp_editor.putString(LISTEN_TAB_CATEGORY, categroy);
		sp_editor.commit();
	}
	
	public String getExamSubjectType(String uid){
		// The key is uid followed by "subject" and does not use EXAM_SUBJECT_TYPE, e.g. uid "42"
		// gives "42subject"; "0" is returned when unset.
		return sp.getString(uid + "subject", "0");
	}
	
	public void setExamSubjectType(String uid , String subjectType){
		sp_editor.putString(uid + "subject", subjectType);
		sp_editor.commit();
	}
	
	public String getNickName(){
		// Falls back to a fixed placeholder nickname when none has been saved.
		return sp.getString(NICK_NAME, "匿名用户");
	}
	
	public void setNickName(String nickName){
		sp_editor.putString(NICK_NAME, nickName);
		sp_editor.commit();
	}
	
	public String getTelephone(){
		// An empty string, not null, when no phone number is stored.
		return sp.getString(TELEPHONE, "");
	}
	
	public void setTelephone(String telephone){
		sp_editor.putString(TELEPHONE, telephone);
		sp_editor.commit();
	}
	
	public boolean isFirstLaunch(){
		return sp.getBoolean(ISFIRSTLAUNCH, true);
	}
	
	public void setFirstLaunch(boolean isFirstLaunch){
		sp_editor.putBoolean(ISFIRSTLAUNCH, isFirstLaunch);
		sp_editor.commit();
	}
	
	public boolean isLogin(){
		return sp.getBoolean(ISLOGIN, false);
	}
	
	public void setLogin(boolean isLogin){
		sp_editor.putBoolean(ISLOGIN, isLogin);
		sp_editor.commit();
	}
	
	public String getmLoginType(){
		return sp.getString(CURRLOGINTYPE, "0");
	}

	public void setmLoginType(String mLoginType){
		sp_editor.putString(CURRLOGINTYPE, mLoginType);
		sp_editor.commit();
	}
	
	public String getmCurrToken(){
		return sp.getString(CURRTOKEN, null);
	}
	
	public String getmCurrUid(){
		return sp.getString(CURRUID, null);
	}
	
	/**
	 * Both puts come before one commit, so the token and uid are written in the same commit.
	 */
	public void setmCurrTokenAndmmCurrUid(String mCurrToken , String mCurrUid){
		sp_editor.putString(CURRTOKEN, mCurrToken);
		sp_editor.putString(CURRUID, mCurrUid);
		sp_editor.commit();
	}
	
	
	public String getCurrPlayPid(){
		return sp.getString(LISTEN_PLAY_LIST_PID, null);
	}
	
	public void setCurrPlayPid(String  pid){
		sp_editor.putString(LISTEN_PLAY_LIST_PID, pid);
		sp_editor.commit();
	}
	
	/**
	 * mUrl is used as the key itself, so it shares a namespace with every other key here; a mUrl
	 * equal to another key's text reads or overwrites that entry.
	 */
	public String getmUrlConfig(String mUrl){
		return sp.getString(mUrl, null);
	}
	
	public void setmUrlConfig(String  mUrl , String mUrlConfig){
		sp_editor.putString(mUrl, mUrlConfig);
		sp_editor.commit();
	}

	public String getmScreenInfo() {
		return sp.getString(SCREEN_INFO, null);
	}

	public void setmScreenInfo(String mScreenInfo) {
		sp_editor.putString(SCREEN_INFO, mScreenInfo);
		sp_editor.commit();
	}
	
	public String getInviteCode(String uid){
		// Per-user key formed as uid + "code", e.g. "42code"; null when unset.
		return sp.getString(uid + "code", null);
	}
	
	public void setInviteCode(String uid , String inviteCode){
		sp_editor.putString(uid + "code", inviteCode);
		sp_editor.commit();
	}
	
	public boolean isFirstListen(){
		return sp.getBoolean(ISFIRSTLISTEN, true);
	}
	
	public void setFirstListen(boolean isFirstListen){
		sp_editor.putBoolean(ISFIRSTLISTEN, isFirstListen);
		sp_editor.commit();
	}
	
	public boolean isIsLearnIelts() {
		return sp.getBoolean(IS_LEARN_FRAGMENT_IELTS, true);
	}

	public void setIsLearnIelts(boolean isLearnIelts) {
		sp_editor.putBoolean(IS_LEARN_FRAGMENT_IELTS, isLearnIelts);
		sp_editor.commit();
	}
		
	
	public boolean isPrcaticeWord() {
		return sp.getBoolean(IS_PRACTICE_WORD, true);
	}

	public void setPracticeWord(boolean isPracticeWord) {
		sp_editor.putBoolean(IS_PRACTICE_WORD, isPracticeWord);
		sp_editor.commit();
	}
	
	public boolean isExamIelts() {
		return sp.getBoolean(IS_EXAM_FRAGMENT_IELTS, true);
	}

	public void setIsExamIelts(boolean isExamIelts) {
		sp_editor.putBoolean(IS_EXAM_FRAGMENT_IELTS, isExamIelts);
		sp_editor.commit();
	}
	
	public boolean isShowListenSingleMask(){
		return sp.getBoolean(IS_SHOW_SINGLE_LISTEN_MASK, true);
	}
	
	public void setShowListenSingleMask(boolean isShow){
		sp_editor.putBoolean(IS_SHOW_SINGLE_LISTEN_MASK, isShow);
		sp_editor.commit();
	}
	
	public boolean isAlarm(String uid) {
		// The enabled flag is per user (ISALARM + uid), but the hour and minute positions below
		// use fixed keys and are shared by all users.
		return  sp.getBoolean(ISALARM + uid, false);
	}

	public void setAlarm(String uid , boolean isAlarm) {
		sp_editor.putBoolean(ISALARM + uid, isAlarm);
		sp_editor.commit();
	}

	public int getAlarmHourPosition() {
		return sp.getInt(ALARMHOURPOSITION, 0);
	}

	public void setAlarmHourPosition(int alarmHourPosition) {
		sp_editor.putInt(ALARMHOURPOSITION, alarmHourPosition);
		sp_editor.commit();
	}

	public int getAlarmMinutePosition() {
		return sp.getInt(ALARMINUTEPOSITION, 0);
	}

	public void setAlarmMinutePosition(int alarmMinutePosition) {
		sp_editor.putInt(ALARMINUTEPOSITION, alarmMinutePosition);
		sp_editor.commit();
	}
	
	public int getmListenTime(){
		return sp.getInt(LISTEN_TIME, 0);
	}
	
	/**
	 * Adds to the stored total instead of replacing it: stored 30 plus argument 15 saves 45. The
	 * int sum wraps around if it passes Integer.MAX_VALUE. All three values are logged through L.e
	 * before saving.
	 */
	public void setmListenTime(int mListenTime){
		
		int oriListenTime = sp.getInt(LISTEN_TIME, 0);
		
		int allListenTime = mListenTime + oriListenTime;
		
		L.e(TAG , " +++++++++++++++++  oriListenTime = " + oriListenTime);
		
		L.e(TAG , " +++++++++++++++++  mListenTime = " + mListenTime);
		
		L.e(TAG , " +++++++++++++++++  allListenTime = " + allListenTime);
		
		sp_editor.putInt(LISTEN_TIME, allListenTime);
		sp_editor.commit();
	}
	
	/**
	 * Sets the total back to 0; setmListenTime only adds, so apart from passing a negative amount
	 * this is how the total is lowered.
	 */
	public void clearListenTime(){
		sp_editor.putInt(LISTEN_TIME, 0);
		sp_editor.commit();
	}
}
