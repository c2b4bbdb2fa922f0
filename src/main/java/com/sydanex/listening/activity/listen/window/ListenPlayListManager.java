/*
 * Keeps an in-memory list of downloaded listening items, built from "practice" table rows whose
 * file_type is file_type_listen, plus a shuffled copy used while the music service is in random
 * play mode. queryAllListenSource rebuilds both lists by reading each row's config.json for the
 * audio path, then broadcasts a refresh action. The lookups and getters only read those lists, so
 * they return nothing useful before that query has run. Position lookups and getCurrListenCommon
 * choose between the ordered and shuffled lists from MusicServiceSpeed.currPlayMode. The delete
 * and favourite methods write only to the database, so the lists show such changes after the next
 * query.
 */
package com.sydanex.listening.activity.listen.window;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ListenConfig;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicServiceSpeed;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenPlayListManager {

  /**
   * Items in query order, newest _id first; the position-based delete and favourite methods index
   * into this list.
   */
  private List<ListenCommon> mListenList;
  /**
   * The same items in shuffled order, so an item's index here generally differs from its index in
   * mListenList.
   */
  private List<ListenCommon> mListRandom;
  private static ListenPlayListManager mListenPlayListManager;
  private static String TAG = ListenPlayListManager.class.getSimpleName();
  private String mCurrPlayMusicPid;
  private boolean isLoveList;


  public boolean isLoveList() {
    return isLoveList;
  }

  public void setLoveList( boolean loveList ) {
    isLoveList = loveList;
  }


  public ListenPlayListManager() {
    mListenList = new ArrayList<ListenCommon>();
    mListRandom = new ArrayList<ListenCommon>();
    mCurrPlayMusicPid = null;
  }

  /**
   * Lazily creates the shared instance; synchronized so concurrent first calls still create one.
   */
  public static synchronized ListenPlayListManager getInstance() {
    try {

      if( null == mListenPlayListManager )
        mListenPlayListManager = new ListenPlayListManager();

    } catch ( Exception e ) {
      e.printStackTrace();
    }

    return mListenPlayListManager;
  }

  public void queryAllListenSource() {
    Cursor mCursor = null;
    String sql = "select * from practice where file_type = \"file_type_listen\" order by _id desc";

    List<ListenCommon> mTempListenList = new ArrayList<ListenCommon>();
    try {
      mCursor = CustomDatabaseManager.getInstance().execRawQuery( sql, null );
      int i = 1;
      while (null != mCursor && mCursor.moveToNext()) {
        try {
          String id = mCursor.getString( mCursor.getColumnIndex( "_id" ) );
          String basePath = mCursor.getString( mCursor.getColumnIndex( "base_path" ) );
          String title = mCursor.getString( mCursor.getColumnIndex( "title" ) );
          String subTitle = mCursor.getString( mCursor.getColumnIndex( "sub_title" ) );
          String pid = mCursor.getString( mCursor.getColumnIndex( "pid" ) );
          String tid = mCursor.getString( mCursor.getColumnIndex( "remark" ) );
          String love = mCursor.getString( mCursor.getColumnIndex( "love" ) );


          // 试卷配置文件
          String examConfigPath = basePath + "/config.json";
          L.e( TAG, " ++++++++++++++++++++++++ examConfigPath  = " + examConfigPath );
          File mExamConfigFile = new File( examConfigPath );
          // Rows whose folder has no config.json, or whose config reads as empty, are skipped, so
          // the list holds only items whose files are present.
          if( TextUtils.isEmpty( examConfigPath ) || ! mExamConfigFile.exists() ) {
            continue;
          }
          String examConfig = IOUtils.readFileSdcard( examConfigPath ); // 读取试卷配置文件
          if( TextUtils.isEmpty( examConfig ) ) {
            continue;
          }

          ListenConfig mListenConfig = JsonParser.parseListenConfig( examConfig );
          // Audio path is the row's folder joined with the config's audio file value, e.g.
          // base_path "/sdcard/a" and "t.mp3" give "/sdcard/a/t.mp3".
          String mp3Path = basePath + "/" + mListenConfig.getAudioFiles();

          String imagePath = "file://" + basePath + "/" + "ListenItemCover.png";
          ListenCommon mListenCommon = new ListenCommon();
          mListenCommon.setmId( id );
          mListenCommon.setmTitle( title );
          mListenCommon.setmSubTitle( subTitle );
          mListenCommon.setmEnMp3Path( mp3Path );
          mListenCommon.setmImagePath( imagePath );
          mListenCommon.setmPid( pid );
          mListenCommon.setmTid( tid );
          mListenCommon.setmLove( love );
          mTempListenList.add( mListenCommon );
        } catch( Exception e ) {
          // Catching per row skips one malformed row without stopping the rest of the cursor.
          e.printStackTrace();
        }
        i++;

      }

		// Contents are replaced only after the whole cursor has been read, so if the query throws,
		// the previous lists stay unchanged.
		if (mListenList != null) {
			mListenList.clear();
		}
		mListenList.addAll(mTempListenList);

		// notify that the downloaded list was refreshed
		Intent mIntent = new Intent();
		// Sent after the ordered list is refilled, so receivers reading it see the new contents.
		mIntent
				.setAction("com.sydanex.listening.new.download.fresh");
		IELTSApplication.getInstance().getmContext()
				.sendBroadcast(mIntent);

		// 随机播放列表
		if (mListRandom != null) {
			mListRandom.clear();
		}
		mListRandom.addAll(mTempListenList);
		// The shuffled list is reshuffled on every reload, so random order changes each time the
		// list is queried.
		Collections.shuffle(mListRandom);
		// Clearing the temporary list leaves both stored lists intact, because addAll copied its
		// element references.
		mTempListenList.clear();

    } catch ( Exception e ) {
      e.printStackTrace();
    } finally {
      if(null != mCursor) {
        mCursor.close();
      }
    }
  }

  public List<ListenCommon> getAllListenPlayListDirt() {
    return mListenList;
  }

  /**
   * Returns the stored list itself, not a copy, so callers see later reloads and must index it
   * according to the current play mode.
   */
  public List<ListenCommon> getAllListenPlayList() {
    List<ListenCommon> mListCommon;
    if(MusicServiceSpeed.currPlayMode == GlobalConsts.ACTION_NEW_MODE_RANDOM){
      mListCommon = mListRandom;
    }else{
      mListCommon = mListenList;
    }
    return mListCommon;
  }


  public int getListenCount() {
    return mListenList.size();
  }

  public String getmCurrPlayMusicPid() {
    return mCurrPlayMusicPid;
  }

  public void setmCurrPlayMusicPid( String mCurrPlayMusicPid ) {
    this.mCurrPlayMusicPid = mCurrPlayMusicPid;
    // Mirrored to preferences so getCurrListenCommon can restore the item when no pid is held in
    // memory.
    IELTSPreferences.getInstance().setCurrPlayPid( mCurrPlayMusicPid );
  }


  public ListenCommon getCurrListenCommon() {

    L.e( "ListenPlayListActivity", " ++++++++++++++++++++++++++  getCurrListenCommont  mListenList.size() = " + mListenList.size() );
    ListenCommon mListenCommon = null;
    // With a pid in memory, its index is looked up in the list for the current mode; an unmatched
    // pid gives index 0, the first item of that list. With no pid, the preferences value is used
    // against the ordered list, and if that is empty too, the first ordered item is chosen and its
    // pid saved. An empty list returns null.
    if( mListenList.size() > 0 && ! TextUtils.isEmpty( mCurrPlayMusicPid ) ) {
      int mCurrPosition = getCurrPositionByPid( mCurrPlayMusicPid );
      if(MusicServiceSpeed.currPlayMode == GlobalConsts.ACTION_NEW_MODE_RANDOM){
        mListenCommon = mListRandom.get( mCurrPosition );
      }else {
        mListenCommon = mListenList.get( mCurrPosition );
      }
    } else if( mListenList.size() > 0 && TextUtils.isEmpty( mCurrPlayMusicPid ) ) {

		String currPlaypid = IELTSPreferences.getInstance().getCurrPlayPid();
		if (TextUtils.isEmpty(currPlaypid)) {
			mListenCommon = mListenList.get(0);
			mCurrPlayMusicPid = mListenCommon.getmPid();
			IELTSPreferences.getInstance().setCurrPlayPid(mCurrPlayMusicPid);
		} else {
			int mCurrPosition = getCurrPositionByPidDirt(currPlaypid);
			mListenCommon = mListenList.get(mCurrPosition);

		}
    }

    return mListenCommon;

  }

  /**
   * Returns 0 both for a match at index 0 and for no match, so callers cannot tell the two apart.
   */
  public int getCurrPositionByPid( String pid ) {
    int mCurrPosition = 0;
    if(MusicServiceSpeed.currPlayMode == GlobalConsts.ACTION_NEW_MODE_RANDOM){
      for( int i = 0; i < mListRandom.size(); i++ ) {
        ListenCommon mListenCommon = mListRandom.get( i );
        if( TextUtils.equals( mListenCommon.getmPid(), pid ) ) {
          mCurrPosition = i;
          break;
        }
      }
    }else {
      for( int i = 0; i < mListenList.size(); i++ ) {
        ListenCommon mListenCommon = mListenList.get( i );
        if( TextUtils.equals( mListenCommon.getmPid(), pid ) ) {
          mCurrPosition = i;
          break;
        }
      }
    }

    return mCurrPosition;
  }

  /**
   * Always searches the ordered list, whatever the play mode; also returns 0 when the pid is
   * absent.
   */
  public int getCurrPositionByPidDirt( String pid ) {
    int mCurrPosition = 0;

      for( int i = 0; i < mListenList.size(); i++ ) {
        ListenCommon mListenCommon = mListenList.get( i );
        if( TextUtils.equals( mListenCommon.getmPid(), pid ) ) {
          mCurrPosition = i;
          break;
        }
      }

    return mCurrPosition;
  }

  /**
   * 删除某一项Listen
   */
  public boolean romoveListenByPosition( int position ) {

    L.e( TAG, " +++++++++++++++++++++++++  position = " + position );
    L.e( TAG, " +++++++++++++++++++++++++  mListenList.size() = " + mListenList.size() );

    boolean result = false;
    // Position indexes the ordered list; an out-of-range value returns false without touching the
    // database.
    if( position > - 1 && position < mListenList.size() ) {

      ListenCommon mCurrListenCommon = mListenList.get( position );
      String mCurrPid = mCurrListenCommon.getmPid();

      L.e( TAG, " +++++++++++++++++++++++++  mCurrPid = " + mCurrPid );

      long deleteBoolean = CustomDatabaseManager.getInstance().delete( "practice", "file_type = ? and  pid = ?", new String[] { "file_type_listen", mCurrPid } );
      result = true;

      L.e( TAG, " +++++++++++++++++++++++++  deleteBoolean = " + deleteBoolean );

      // A negative delete result counts as failure; in either case the in-memory lists keep the
      // item until the next query.
      if( deleteBoolean < 0 )
        result = false;
    }

    return result;
  }

  public List<ListenCommon> getRandomList() {
    return null==mListRandom?null:mListRandom;
  }

  /**
   * 删除多个多选Listen
   */
  public void romoveListenMultiSelect( List<String> mMultiList ) {

    // Each pid's row is deleted in turn; the database is only written, the lists are not changed
    // here.
    for( String pid : mMultiList ) {

      int position = getCurrPositionByPidDirt( pid );
      // Because the position lookup returns 0 for an absent pid, this check fails only when the
      // ordered list is empty, which ends the loop.
      if( position > - 1 && position < mListenList.size() ) {

        ListenCommon mCurrListenCommon = mListenList.get( position );
        String mCurrPid = mCurrListenCommon.getmPid();

        CustomDatabaseManager.getInstance().delete( "practice", "file_type = ? and  pid = ?", new String[] { "file_type_listen", mCurrPid } );
      } else
        break;
    }
  }

  public int getLoveCurrPositionByPid( String pid ) {

    int mCurrPosition = 0;
    // Each loop step calls getAllLovePlayListSize and getAllLovePlayListDirt, which rebuild the
    // favourite list from mListenList; returns 0 when no match.
    for( int i = 0; i < getAllLovePlayListSize(); i++ ) {
      ListenCommon mListenCommon = getAllLovePlayListDirt().get( i );
      if( TextUtils.equals( mListenCommon.getmPid(), pid ) ) {
        mCurrPosition = i;
        break;
      }
    }
    return mCurrPosition;
  }

  public int getAllLovePlayListSize() {

    return null==getAllLovePlayListDirt()?0:getAllLovePlayListDirt().size();
  }

  public List<ListenCommon> getAllLovePlayListDirt() {

    List<ListenCommon> mLovePlayList = null;
    // Returns null, not an empty list, when nothing has been loaded; otherwise a new list of items
    // whose love value is exactly "1".
    if( null == mListenList || mListenList.size() == 0 )
      return mLovePlayList;

    mLovePlayList = new ArrayList<ListenCommon>();
    for( ListenCommon mListenCommon : mListenList ) {
      String mLove = mListenCommon.getmLove();
      if( TextUtils.isEmpty( mLove ) )
        continue;
      if( TextUtils.equals( mLove, "1" ) ) {
        mLovePlayList.add( mListenCommon );
      }
    }
    return mLovePlayList;
  }

  /**
   * 设置成非收藏模式
   */
  public boolean setListenNotFavourite( String pid ) {
		String mCurrPid = pid;

    L.e( TAG, " +++++++++++++++++++++++++ setListenFavourite mCurrPid = " + mCurrPid );

    ContentValues mContentValues = new ContentValues();
    mContentValues.put( "love", "0" );
    // Sets love to "0" for the matching pid and returns true without checking the update result.
    CustomDatabaseManager.getInstance().update( "practice", mContentValues, "file_type = ? and  pid = ?", new String[] { "file_type_listen", mCurrPid } );
    return true;
  }

  public boolean setListenNotFavourite( int position ) {

    boolean result = false;

    L.e( TAG, " +++++++++++++++++++++++++ setListenFavourite position = " + position );
    L.e( TAG, " +++++++++++++++++++++++++ setListenFavourite mListenList.size() = " + mListenList.size() );

    // Position indexes the ordered list; false is returned only when it is out of range.
    if( position > - 1 && position < mListenList.size() ) {
      ListenCommon mCurrListenCommon = mListenList.get( position );
      String mCurrPid = mCurrListenCommon.getmPid();

      L.e( TAG, " +++++++++++++++++++++++++ setListenFavourite mCurrPid = " + mCurrPid );

      ContentValues mContentValues = new ContentValues();
      mContentValues.put( "love", "0" );
      CustomDatabaseManager.getInstance().update( "practice", mContentValues, "file_type = ? and  pid = ?", new String[] { "file_type_listen", mCurrPid } );

      result = true;


    }

    return result;
  }

  /**
   * 设置成收藏模式
   */
  public boolean setListenFavourite( String pid ) {
		String mCurrPid = pid;

    L.e( TAG, " +++++++++++++++++++++++++ setListenFavourite mCurrPid = " + mCurrPid );

    ContentValues mContentValues = new ContentValues();
    mContentValues.put( "love", "1" );
    // Sets love to "1" for the matching pid and returns true without checking the update result.
    CustomDatabaseManager.getInstance().update( "practice", mContentValues, "file_type = ? and  pid = ?", new String[] { "file_type_listen", mCurrPid } );

    return true;
  }

  public boolean setListenFavourite( int position ) {

    boolean result = false;

    L.e( TAG, " +++++++++++++++++++++++++ setListenFavourite position = " + position );
    L.e( TAG, " +++++++++++++++++++++++++ setListenFavourite mListenList.size() = " + mListenList.size() );

    // Same range rule as the unfavourite overload: an out-of-range position returns false and
    // writes nothing.
    if( position > - 1 && position < mListenList.size() ) {
      ListenCommon mCurrListenCommon = mListenList.get( position );
      String mCurrPid = mCurrListenCommon.getmPid();

      L.e( TAG, " +++++++++++++++++++++++++ setListenFavourite mCurrPid = " + mCurrPid );

      ContentValues mContentValues = new ContentValues();
      mContentValues.put( "love", "1" );
      CustomDatabaseManager.getInstance().update( "practice", mContentValues, "file_type = ? and  pid = ?", new String[] { "file_type_listen", mCurrPid } );

      result = true;


    }

    return result;
  }

}
