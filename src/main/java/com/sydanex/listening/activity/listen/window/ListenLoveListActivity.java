/*
 * Shows the favourites subset of the shared play list held by the ListenPlayListManager singleton
 * in a swipe-menu list. It lets the user play a row, open its detail screen, and un-favourite or
 * delete rows one at a time through swipe buttons or in batches through an edit mode with
 * checkboxes. The adapter reads each row straight from the manager's love list, so each handler
 * that changes the lists ends with notifyDataSetChanged. Positions in the love list are mapped to
 * positions in the full list by pid before the full list is changed. Playback is driven by
 * starting MusicServiceSpeed with intent extras and by reading its static currPlayMode and
 * isMusicSpeekPlay, and a receiver registered in onResume and unregistered in onPause repaints the
 * rows when the current track changes.
 */
package com.sydanex.listening.activity.listen.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.activity.listen.DoListenActivity;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicServiceSpeed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomBottomPhotoConfirmDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces so that row taps arrive in onItemClick and every bottom-bar
 * button arrives in the single onClick, which dispatches on the view id.
 */
public class ListenLoveListActivity extends BaseCustomActionBarActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private static final String TAG = "ListenLoveListActivity";
	
	private SwipeMenuListView mLvListenPlayList;
	private CustomAdapter mCustomAdapter;
	
	/**
	 * Set to true in every onPause, so each onResume after the first redraws the rows, because the
	 * shared manager lists may have changed while another screen was in front.
	 */
	private boolean isRefreshList = false;
	
	/**
	 * True while the edit bar is shown. getView reads it to show the select checkbox and hide the
	 * detail arrow, and onItemClick ignores taps while it is set.
	 */
	private boolean isListSelectMode;
	
	private RelativeLayout mRlNormalState;
	private RelativeLayout mRlEditState;
	
	private TextView  mTvEdit;
	private TextView  mTvCancle;
	private ImageView mIvDelete;
	private ImageView mIvLove;
	
	private ImageView mIvPlayMode;
	
	/**
	 * Time of the last accepted row tap. It starts at 0, so the first tap always passes the 1000
	 * ms gap check in onItemClick.
	 */
	private long      mGapTime;

	private ImageView mIvNull;
	
	/**
	 * Built once in onCreate and reused for every registration in onResume.
	 */
	private IntentFilter filter;
	
	/**
	 * View type that the adapter returns for every row. The menu creator only adds buttons for
	 * this type, so any row of another type would get an empty swipe menu.
	 */
	private final static int SWiPE_NEW = 1001;

	private PlayLoveReceiver mPlayListReceiver;
	
	private DisplayImageOptions   options;

	
	/**
	 * Pids ticked in edit mode. Storing pids rather than positions keeps a selection tied to the
	 * same item when rows shift. OnSelectListener toggles them, and cancel or either batch action
	 * clears them.
	 */
	private List<String> mMultiSeletList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.initActionBarMiddleTitle(this, null, "我喜欢", R.drawable.actionbar_back, -1);
		
		setContentView(R.layout.activity_listen_love_list);
		
		// One set of display options is built here and shared by every row's avatar load.
		options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_big, true, true);

		isListSelectMode    = false;

		mMultiSeletList     = new ArrayList<String>();
		
		initView();
		
		// The null check comes first so size() is only called on an existing list. The placeholder
		// appears when there are no favourites at creation.
		if(null == ListenPlayListManager.getInstance().getAllLovePlayListDirt() || 0 == ListenPlayListManager.getInstance().getAllLovePlayListDirt().size()){mIvNull.setVisibility(View.VISIBLE);}
		
        // The receiver is only created here. Registration waits for onResume, so broadcasts are
        // handled only while the screen is in the foreground.
        mPlayListReceiver    =  new PlayLoveReceiver();
		
		filter = new IntentFilter();
		
		filter.addAction("com.sydanex.listening.new.current_music_change");
		filter.addAction("com.sydanex.listening.new.download.fresh");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// From API 33 the RECEIVER_NOT_EXPORTED flag stops other apps from reaching this receiver.
		// Older versions instead require senders to hold the app's private broadcast permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mPlayListReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mPlayListReceiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
		}
		
		// The first onResume after onCreate sees false and skips the redraw, because the adapter
		// was just attached. The flag is cleared so that only the next pause triggers another
		// redraw.
		if(isRefreshList){mCustomAdapter.notifyDataSetChanged(); isRefreshList = false;}
		
		// play modes: 1102 single loop, 1103 random, 1104 list loop
		switch(MusicServiceSpeed.currPlayMode){
		case GlobalConsts.ACIION_NEW_MODE_SINGLE:
			mIvPlayMode.setImageResource(R.drawable.ic_play_list_single);
			break;
		case GlobalConsts.ACTION_NEW_MODE_RANDOM:
			mIvPlayMode.setImageResource(R.drawable.ic_play_list_random);
			break;
		case GlobalConsts.ACTION_NEW_MODE_CIRCLE:
			mIvPlayMode.setImageResource(R.drawable.ic_play_list_circle);
			break;
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		isRefreshList = true;
		
		// Pairs with the registration in onResume, so the receiver is registered exactly once per
		// foreground cycle.
		unregisterReceiver(mPlayListReceiver);
		
	}
	

	
	/**
	 * Must run after setContentView, because it looks up views in the inflated layout. The adapter
	 * is attached before the swipe menu is configured.
	 */
	private void initView() {
		mIvNull                 = (ImageView)findViewById(R.id.iv_null);
		
		mLvListenPlayList       = (SwipeMenuListView)findViewById(R.id.lv_listen_love_list);
		mCustomAdapter          = new CustomAdapter();
		
		mLvListenPlayList.setAdapter(mCustomAdapter);
		mLvListenPlayList.setOnItemClickListener(this);
		
		// Swiping is on in normal mode. Edit mode turns it off and both exit paths turn it back
		// on.
		mLvListenPlayList.setSwipe(true);
		
		
		initSwipMenuListView();
		
		initBottom();
		
	}

	/**
	 * Puts the bottom bar in its normal state and routes all five buttons to this activity's
	 * onClick.
	 */
	private void initBottom() {
		mRlNormalState = (RelativeLayout)findViewById(R.id.rl_play_normal_state);
		mRlEditState   = (RelativeLayout)findViewById(R.id.rl_play_edit_state);
		
		mIvPlayMode    = (ImageView)findViewById(R.id.iv_play_mode);
		
		mTvEdit        = (TextView) findViewById(R.id.tv_play_edit);
		mTvCancle      = (TextView) findViewById(R.id.tv_play_cancle);
		
		mIvDelete      = (ImageView) findViewById(R.id.iv_play_delete);
		mIvLove        = (ImageView) findViewById(R.id.iv_play_love);
		
		// In this screen the love icon acts as the batch remove-from-favourites button in the edit
		// bar.
		mIvLove.setImageResource(R.drawable.ic_play_list_favourite);
		
		switch(MusicServiceSpeed.currPlayMode){
		case GlobalConsts.ACIION_NEW_MODE_SINGLE:
			mIvPlayMode.setImageResource(R.drawable.ic_play_list_single);
			break;
		case GlobalConsts.ACTION_NEW_MODE_RANDOM:
			mIvPlayMode.setImageResource(R.drawable.ic_play_list_random);
			break;
		case GlobalConsts.ACTION_NEW_MODE_CIRCLE:
			mIvPlayMode.setImageResource(R.drawable.ic_play_list_circle);
			break;
		}
		
		mRlNormalState.setVisibility(View.VISIBLE);
		mRlEditState.setVisibility(View.GONE);
		
		isListSelectMode = false;
		
		mIvPlayMode.setOnClickListener(this);
		mTvEdit.setOnClickListener(this);
		mTvCancle.setOnClickListener(this);
		mIvDelete.setOnClickListener(this);
		mIvLove.setOnClickListener(this);
		
	}
	
	
	/**
	 * The creator is called once for each row view type and builds the buttons. The click listener
	 * then maps the tapped button's index to an action.
	 */
	private void initSwipMenuListView() {
	     // step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				L.e(TAG, " ++++++++++++  menu.getViewType = " + menu.getViewType());
				switch(menu.getViewType()){
				case SWiPE_NEW:
					createMenu(menu);
					break;
				}
				
				
			}
		};
		// set creator
        mLvListenPlayList.setMenuCreator(creator);
        
        // step 2. listener item click event
        mLvListenPlayList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The index follows the addMenuItem order in createMenu: 0 is the first button
                // added (remove from favourites) and 1 is delete. Reordering the items there
                // requires swapping these cases.
                switch (index) {
                case 0:
                	L.e(TAG, " +++++++++++++++++++  open positon = " + position);
                	// open
                	MobclickAgent.onEvent(ListenLoveListActivity.this,        "play_list_delete");
                	antiFavouritePlayCommon(position);
                    break;
                case 1:
                	// delete
                	L.e(TAG, " +++++++++++++++++++  delete positon = " + position);
                	deleteListenCommonByPosition(position);
                    break;
                }
            }
        });
	}
	
	/**
	 * Adds two buttons, 120 dp and 100 dp wide, converted through dp2px. For example, 120 dp on a
	 * screen of density 2.0 becomes 240 px.
	 */
	private void createMenu(SwipeMenu menu) {
		
		// create "open" item
		SwipeMenuItem openItem = new SwipeMenuItem(
				getApplicationContext());
		// set item background
		openItem.setBackground(new ColorDrawable(Color.rgb(231, 225, 216)));
		// set item width
		openItem.setWidth(dp2px(120));
		// set item title
		openItem.setTitle("移出喜欢");
		// set item title fontsize
		openItem.setTitleSize(15);
		// set item title font color
		openItem.setTitleColor(Color.WHITE);
		// add to menu
		menu.addMenuItem(openItem);

		// create "delete" item
		SwipeMenuItem deleteItem = new SwipeMenuItem(
				getApplicationContext());
		// set item background
		deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
				63, 37)));
		// set item width
		deleteItem.setWidth(dp2px(100));
		// set item title
		deleteItem.setTitle("删除");
		// set item title fontsize
		deleteItem.setTitleSize(15);
		// set item title font color
		deleteItem.setTitleColor(Color.WHITE);
		// add to menu
		menu.addMenuItem(deleteItem);
		
	}
	
	/**
	 * mPosition indexes the love list, but removal works on the full list, so the pid is used to
	 * find the full-list index. If the removed item is the current track, a new current track is
	 * chosen. That is the first remaining favourite, which is handed to the service with both
	 * flags false. If no favourites remain, it is the first item of the full list, or null when
	 * that list is empty, and a reset broadcast is sent and love-list mode is left.
	 */
	private void deleteListenCommonByPosition(int mPosition) {
		String pid = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(mPosition).getmPid();
		
		int position = ListenPlayListManager.getInstance().getCurrPositionByPidDirt(pid);
		
		// Compares the current pid with the pid of the row being deleted, read back through the
		// translated full-list index.
		if(TextUtils.equals(ListenPlayListManager.getInstance().getmCurrPlayMusicPid(), ListenPlayListManager.getInstance().getAllListenPlayListDirt().get(position).getmPid())){
			
			ListenPlayListManager.getInstance().romoveListenByPosition(position);
			
			// Runs before the size checks below, so they are evaluated after the manager has
			// processed the removal.
			ListenPlayListManager.getInstance().queryAllListenSource();
			
			if(ListenPlayListManager.getInstance().getAllLovePlayListSize() <= 0){
				if(ListenPlayListManager.getInstance().getListenCount() > 0){
					ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayListDirt().get(0);
					ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mListenCommon.getmPid());
				}else{
					ListenPlayListManager.getInstance().setmCurrPlayMusicPid(null);
				}
				// This action is not in this activity's filter, so only other receivers react to
				// it.
				Intent intentReset = new Intent("com.sydanex.listening.new.reset");
				sendBroadcast(intentReset);
				
				ListenPlayListManager.getInstance().setLoveList(false);
			}else{
				ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(0);
				ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mListenCommon.getmPid());
				// The service gets the new track's path with music_is_play and music_curr_play
				// both false.
				Intent mIntent = new Intent(this, MusicServiceSpeed.class);
				mIntent.putExtra("music",            mListenCommon.getmEnMp3Path());
				mIntent.putExtra("music_is_play",    false);
				mIntent.putExtra("music_curr_play",  false);
				startService(mIntent); 
			}
		}else{
			ListenPlayListManager.getInstance().romoveListenByPosition(position);
			ListenPlayListManager.getInstance().queryAllListenSource();
		}
		
		// The empty check comes after the redraw, so the placeholder appears over an already empty
		// list, and love-list mode is left.
		mCustomAdapter.notifyDataSetChanged();
		int size = ListenPlayListManager.getInstance().getAllLovePlayListSize();
		L.e(TAG, " ++++++++++++++++++++++++++  size = " + size);
		if(0 == size){mIvNull.setVisibility(View.VISIBLE);ListenPlayListManager.getInstance().setLoveList(false);}
	}

	/**
	 * Acts only when the row's love flag is "1". It writes "0" into the matching full-list entry,
	 * found by pid, and passes the pid to setListenNotFavourite. If the row is the current track,
	 * love-list mode is left. The rows are repainted even when the flag was not "1".
	 */
	private void antiFavouritePlayCommon(int position) {
		ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(position);
		if(null != mListenCommon){
			String mLove = mListenCommon.getmLove();
			if(!TextUtils.isEmpty(mLove) && TextUtils.equals(mLove, "1")){
				String pid = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(position).getmPid();
				int allPosition = ListenPlayListManager.getInstance().getCurrPositionByPidDirt(pid);
				ListenPlayListManager.getInstance().getAllListenPlayListDirt().get(allPosition).setmLove("0");
				ListenPlayListManager.getInstance().setListenNotFavourite(pid);
				
				if(TextUtils.equals(pid, ListenPlayListManager.getInstance().getmCurrPlayMusicPid())){
					ListenPlayListManager.getInstance().setLoveList(false);
				}
			}
			
			mCustomAdapter.notifyDataSetChanged();
			int size = ListenPlayListManager.getInstance().getAllLovePlayListSize();
			L.e(TAG, " ++++++++++++++++++++++++++  size = " + size);
			if(0 == size){mIvNull.setVisibility(View.VISIBLE);ListenPlayListManager.getInstance().setLoveList(false);}
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder{
		ImageView mIvSelect;
		
		TextView  mTvTitle;
		TextView  mTvDesp;
		ImageView mIvGoDetail;
		RoundImageView mRIvHead;
		ImageView mIvLove;
	}
	
	/**
	 * getItem returns null and getItemId returns 0, so every caller reads row data by indexing the
	 * manager's love list with the position instead.
	 */
	private class CustomAdapter extends BaseAdapter{

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// The count is read live from the manager, so notifyDataSetChanged alone is enough to
			// reflect its changes.
			return ListenPlayListManager.getInstance().getAllLovePlayListSize();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public int getItemViewType(int position) {
			return SWiPE_NEW;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the list supplies one and inflates and tags a new holder
			// only when it is null.
			ViewHolder  mViewHolder = null;
			if(null == convertView){
				mViewHolder  = new ViewHolder();
				convertView=View.inflate(ListenLoveListActivity.this, R.layout.activity_listen_play_list_item, null);
				
				mViewHolder.mIvSelect      = (ImageView) convertView.findViewById(R.id.iv_play_select);
				mViewHolder.mRIvHead       = (RoundImageView) convertView.findViewById(R.id.iv_play_head);
				mViewHolder.mTvTitle       = (TextView) convertView.findViewById(R.id.tv_play_title);
				mViewHolder.mTvDesp        = (TextView) convertView.findViewById(R.id.tv_play_desc);
				mViewHolder.mIvGoDetail    = (ImageView) convertView.findViewById(R.id.iv_play_go_detail);
				mViewHolder.mIvLove        = (ImageView) convertView.findViewById(R.id.iv_play_list_love);
				
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			
			ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(position);
			
			L.e(TAG, " ++++++++++++++++++++++++++++ position = " + position);
			L.e(TAG, " ++++++++++++++++++++++++++++ mListenCommon.getmPid() = " + mListenCommon.getmPid());
			L.e(TAG, " ++++++++++++++++++++++++++++ CurrPlayMusicPid() = " + ListenPlayListManager.getInstance().getmCurrPlayMusicPid());
			
			String mLove = mListenCommon.getmLove();
			
			L.e(TAG, " ++++++++++++++++++++++++++++ mLove = " + mLove);
			// The heart is INVISIBLE rather than GONE, so rows keep the same layout whether or not
			// they are favourites.
			if(!TextUtils.isEmpty(mLove) && TextUtils.equals(mLove, "1")){
				mViewHolder.mIvLove.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.mIvLove.setVisibility(View.INVISIBLE);
			}
			
			// The row whose pid matches the current track gets the highlight colour and all other
			// rows are reset to black, which is needed because recycled views keep the previous
			// colour.
			if(TextUtils.equals(ListenPlayListManager.getInstance().getmCurrPlayMusicPid(), mListenCommon.getmPid())){
				mViewHolder.mTvTitle.setTextColor(getResources().getColor(R.color.top_nav_check));
				L.e(TAG, " ++++++++++++++++++++++++++++++++++++++  gray  position = " + position + " ++++++++++++ ");
			}else{
				mViewHolder.mTvTitle.setTextColor(getResources().getColor(R.color.black));
				L.e(TAG, " ++++++++++++++++++++++++++++++++++++++  black  position = " + position + " ------------  ");
			}
			
			if(isListSelectMode){
				mViewHolder.mIvSelect.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.mIvSelect.setVisibility(View.GONE);
			}
			
			// A fresh listener is bound on every call because a recycled view may now show a
			// different pid.
			mViewHolder.mIvSelect.setOnClickListener(new OnSelectListener(mListenCommon.getmPid()));
			
			// The checkbox state comes from the pid list rather than from the view, so recycled
			// rows show the right tick.
			if(mMultiSeletList.contains(mListenCommon.getmPid())){
				mViewHolder.mIvSelect.setSelected(true);
			}else{
				mViewHolder.mIvSelect.setSelected(false);
			}
			
			String title     =   mListenCommon.getmTitle();
			String subTitle  =   mListenCommon.getmSubTitle();
			String imagePath =   mListenCommon.getmImagePath();
			
			// Each text or image is only set when its value is non-empty.
			if(!TextUtils.isEmpty(title)     && null != title)       mViewHolder.mTvTitle.setText(title);
			if(!TextUtils.isEmpty(subTitle)  && null != subTitle)    mViewHolder.mTvDesp.setText(subTitle);
			if(!TextUtils.isEmpty(imagePath) && null != imagePath)   UilCacheManager.getInstance().getUilImageLoader().displayImage(imagePath, mViewHolder.mRIvHead, options);
			// The listener keeps the position from bind time and reads the row again when clicked.
			mViewHolder.mIvGoDetail.setOnClickListener(new OnGoDetailOnClickListener(position));
			
			if(isListSelectMode){
				mViewHolder.mIvGoDetail.setVisibility(View.GONE);
			}else{
				mViewHolder.mIvGoDetail.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Ignored in edit mode. It switches the manager to love-list mode, then starts playback unless
	 * the tapped row is already the current track and the service reports it is playing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(isListSelectMode){return;}
		
		// Debounce: taps at 5000, 5600 and 6100 ms give gaps of 600 ms (dropped, since 600 ≤ 1000)
		// and 1100 ms (accepted, as it is measured from 5000).
		if(System.currentTimeMillis() - mGapTime > 1000){mGapTime = System.currentTimeMillis();}else{
			return;
		}
		
		MobclickAgent.onEvent(this,        "play_list_remove_favorite");
		ListenPlayListManager.getInstance().setLoveList(true);
		ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(position);
		String     mp3Path  = mCurrListenCommon.getmEnMp3Path();
		String     mCurrPid = mCurrListenCommon.getmPid();
		
		L.e(TAG, " ++++++++++++++++  mp3Path = " + mp3Path);
		if(TextUtils.equals(ListenPlayListManager.getInstance().getmCurrPlayMusicPid(), mCurrPid) && MusicServiceSpeed.isMusicSpeekPlay){
			L.e(TAG, " ++++++++++++++++  mCurrPid  is playing ------ ");
		}else{
			// The service receives the path with music_is_play true. The current pid is then
			// recorded and the rows are repainted to move the highlight.
			Intent mIntent = new Intent(this, MusicServiceSpeed.class);
			mIntent.putExtra("music",         mp3Path);
			mIntent.putExtra("music_is_play", true);
			startService(mIntent);
			ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrPid);
			mCustomAdapter.notifyDataSetChanged();
			L.e(TAG, " ++++++++++++++++++++++  play done --- ");
		}
	}
	
	/**
	 * Opens DoListenActivity for one row, passing the pid, tid, title and subtitle read from the
	 * love list at click time.
	 */
	private class OnGoDetailOnClickListener implements View.OnClickListener{

		private int mCurrPosition;
		public OnGoDetailOnClickListener(int pCurrPosition){this.mCurrPosition = pCurrPosition;}
		
		@Override
		public void onClick(View v) {
			
			L.e(TAG, " +++++++++++++++++ mCurrPosition = " + mCurrPosition);
			
			ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(mCurrPosition);
			String pid        = mCurrListenCommon.getmPid();
			String tid        = mCurrListenCommon.getmTid();
			String name       = mCurrListenCommon.getmTitle();
			String subName    = mCurrListenCommon.getmSubTitle();
			
			DoListenActivity.actionStartDoListenActivityByLoveList(ListenLoveListActivity.this, pid, tid, name, subName);
		}
		
	}
	
	
	/**
	 * Toggles one pid in the selection list, and the repaint then updates every checkbox from that
	 * list.
	 */
	private class OnSelectListener implements View.OnClickListener{
        private String mPid;
		
		public OnSelectListener(String pPid){
			this.mPid = pPid;
		}
		
		@Override
		public void onClick(View v) {
			
			L.e(TAG, " +++++++++  mPid = " + mPid);
			
			if(mMultiSeletList.contains(mPid)){
				mMultiSeletList.remove(mPid);
			}else{
				mMultiSeletList.add(mPid);
			}
			mCustomAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Disables swiping so that row swipe menus do not compete with the checkboxes, and
		// repaints to show the checkboxes.
		case R.id.tv_play_edit:
			mLvListenPlayList.setSwipe(false);
			mRlNormalState.setVisibility(View.GONE);
			mRlEditState.setVisibility(View.VISIBLE);
			isListSelectMode     = true;
			mCustomAdapter.notifyDataSetChanged();
			break;
		case R.id.iv_play_mode:
			MobclickAgent.onEvent(this,        "play_list_model_switch");
			// Cycles single → random → circle → single by writing the service's static field
			// directly, then updates the icon and shows a toast. Any other value changes nothing.
			switch(MusicServiceSpeed.currPlayMode){
			case GlobalConsts.ACIION_NEW_MODE_SINGLE:
				MusicServiceSpeed.currPlayMode = GlobalConsts.ACTION_NEW_MODE_RANDOM;
				mIvPlayMode.setImageResource(R.drawable.ic_play_list_random);
				Toast.makeText(this, "已切换到随机播放模式", Toast.LENGTH_SHORT).show();
				break;
			case GlobalConsts.ACTION_NEW_MODE_RANDOM:
				MusicServiceSpeed.currPlayMode = GlobalConsts.ACTION_NEW_MODE_CIRCLE;
				mIvPlayMode.setImageResource(R.drawable.ic_play_list_circle);
				Toast.makeText(this, "已切换到列表循环播放模式", Toast.LENGTH_SHORT).show();
				break;
			case GlobalConsts.ACTION_NEW_MODE_CIRCLE:
				MusicServiceSpeed.currPlayMode = GlobalConsts.ACIION_NEW_MODE_SINGLE;
				mIvPlayMode.setImageResource(R.drawable.ic_play_list_single);
				Toast.makeText(this, "已切换到单曲循环播放模式", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		// Leaving edit mode discards all ticks and restores swiping and the normal bar.
		case R.id.tv_play_cancle:
			mLvListenPlayList.setSwipe(true);
			mMultiSeletList.clear();
			isListSelectMode   = false;
			mRlNormalState.setVisibility(View.VISIBLE);
			mRlEditState.setVisibility(View.GONE);
			mCustomAdapter.notifyDataSetChanged();
			break;
		case R.id.iv_play_delete:
			// With nothing ticked, a toast is shown and no dialog opens.
			if(mMultiSeletList.size() <= 0){
				Toast.makeText(this, "请选择精听文件", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				final CustomBottomPhotoConfirmDialog  mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(this);
				mCustomBottomPhotoConfirmDialog.setMessage("确定删除所选择的精听文件吗？");
				mCustomBottomPhotoConfirmDialog.setUpBtnMsg("确定删除");
				mCustomBottomPhotoConfirmDialog.setDownBtnMsg("取消");
				mCustomBottomPhotoConfirmDialog.OnClickListener(new View.OnClickListener() {
					
		    		@Override
		    		public void onClick(View v) {
		    			switch(v.getId()) {
		    			// The confirm button dismisses the dialog before running the batch delete.
		    			// The cancel button only dismisses and leaves edit mode and the ticks as
		    			// they were.
		    			case R.id.btn_camera:
		    				mCustomBottomPhotoConfirmDialog.dismiss();
		    				deleteListenCommonMultiSelect();
		    				break;
		    			case R.id.btn_cancle:
		    				mCustomBottomPhotoConfirmDialog.dismiss();
		    				break;
		    			}
		    		}
		    	});
				mCustomBottomPhotoConfirmDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.iv_play_love:    
			// Same empty-selection guard as delete, then a confirm dialog with an extra
			// sub-message.
			if(mMultiSeletList.size() <= 0){
				Toast.makeText(this, "请选择精听文件", Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {
				final CustomBottomPhotoConfirmDialog  mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(this);
				String msg1 = "确定将选择的精听文件移出我喜欢列表吗 ？";
				String msg2 = "移出后可以在播放列表中找到的";
				mCustomBottomPhotoConfirmDialog.setMessage(msg1);
				mCustomBottomPhotoConfirmDialog.setSubMessage(msg2);
				mCustomBottomPhotoConfirmDialog.setUpBtnMsg("确定移出");
				mCustomBottomPhotoConfirmDialog.setDownBtnMsg("取消");
				mCustomBottomPhotoConfirmDialog.OnClickListener(new View.OnClickListener() {
					
		    		@Override
		    		public void onClick(View v) {
		    			switch(v.getId()) {
		    			case R.id.btn_camera:
		    				mCustomBottomPhotoConfirmDialog.dismiss();
		    				// Confirm dismisses the dialog first, then runs the batch
		    				// un-favourite.
		    				removeListenCommonToLoveMultiSelect();
		    				break;
		    			case R.id.btn_cancle:
		    				mCustomBottomPhotoConfirmDialog.dismiss();
		    				break;
		    			}
		    		}
		    	});
				mCustomBottomPhotoConfirmDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * dp 转 px
	 */
	private int dp2px(int dp) {
		// Multiplies by the display density and truncates toward zero. For example, 100 dp at
		// density 2.75 gives 275.0, which becomes 275 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
	
	/**
	 * Batch version of deleteListenCommonByPosition, keyed on the ticked pids instead of a
	 * position. It applies the same choice of a new current track when the current one is among
	 * them, then leaves edit mode.
	 */
	private void deleteListenCommonMultiSelect() {
		mLvListenPlayList.setSwipe(true);
		L.e(TAG, " ++++++++++++++++++   deleteListenCommonMultiSelect 1-- ");
		L.e(TAG, " --------------------------------------------------------------");
		L.e(TAG, " ++++++++++++++++++++++++++++++ ListenPlayListManager.getInstance().getmCurrPlayMusicPid() = " 
		         +ListenPlayListManager.getInstance().getmCurrPlayMusicPid());
		// With no current pid, contains(null) is false for these pids, so the plain removal branch
		// runs.
		if(mMultiSeletList.contains(ListenPlayListManager.getInstance().getmCurrPlayMusicPid())){
			L.e(TAG, " ++++++++++++++++++   deleteListenCommonMultiSelect 2-- ");
			ListenPlayListManager.getInstance().romoveListenMultiSelect(mMultiSeletList);
			ListenPlayListManager.getInstance().queryAllListenSource();
			if(ListenPlayListManager.getInstance().getAllLovePlayListSize() <= 0){
				L.e(TAG, " ++++++++++++++++++   deleteListenCommonMultiSelect 2-1-- ");
				// Here love-list mode is left before the fallback track is chosen. It happens in
				// the same branch as the reset broadcast.
				ListenPlayListManager.getInstance().setLoveList(false);
				if(ListenPlayListManager.getInstance().getListenCount() > 0){
					ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayListDirt().get(0);
					ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mListenCommon.getmPid());
				}else{
					ListenPlayListManager.getInstance().setmCurrPlayMusicPid(null);
				}
				Intent intentReset = new Intent("com.sydanex.listening.new.reset");
				sendBroadcast(intentReset);
			}else{
				L.e(TAG, " ++++++++++++++++++   deleteListenCommonMultiSelect 2-2-- ");
				ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllLovePlayListDirt().get(0);
				ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mListenCommon.getmPid());
				Intent mIntent = new Intent(this, MusicServiceSpeed.class);
				mIntent.putExtra("music",            mListenCommon.getmEnMp3Path());
				mIntent.putExtra("music_is_play",    false);
				mIntent.putExtra("music_curr_play",  false);
				startService(mIntent); 
			}
		}else{
			L.e(TAG, " ++++++++++++++++++   deleteListenCommonMultiSelect 2-- ");
			ListenPlayListManager.getInstance().romoveListenMultiSelect(mMultiSeletList);
			L.e(TAG, " ++++++++++++++++++++++++++++++ ListenPlayListManager.getInstance().getmCurrPlayMusicPid() = "
			         +ListenPlayListManager.getInstance().getmCurrPlayMusicPid());
			ListenPlayListManager.getInstance().queryAllListenSource();
		}
		// The repaint runs before the selection is cleared and the flag is reset, and the next
		// layout pass then hides the checkboxes.
		mCustomAdapter.notifyDataSetChanged();
		
		mMultiSeletList.clear();
		isListSelectMode   = false;
		mRlNormalState.setVisibility(View.VISIBLE);
		mRlEditState.setVisibility(View.GONE);
		
		int size = ListenPlayListManager.getInstance().getAllLovePlayListSize();
		L.e(TAG, " ++++++++++++++++++++++++++  size = " + size);
		// Shows the placeholder and leaves love-list mode when the last favourite was removed.
		if(0 == size){mIvNull.setVisibility(View.VISIBLE);ListenPlayListManager.getInstance().setLoveList(false);}
	}
	
	/**
	 * For each ticked pid, it finds the full-list index and sets the love flag to "0" on that
	 * entry. It then calls setListenNotFavourite with the index and leaves love-list mode if the
	 * pid is the current track. Unlike the swipe version, it does not first check that the flag
	 * was "1".
	 */
	private void removeListenCommonToLoveMultiSelect() {
		mLvListenPlayList.setSwipe(true);
		L.e(TAG, " ++++++++++++++++++   removeListenCommonToLoveMultiSelect ---- ");
		for(String pid : mMultiSeletList){
			L.e(TAG, " +++++++++++++++++++++++++ pid = " + pid);
			int position = ListenPlayListManager.getInstance().getCurrPositionByPidDirt(pid);
			ListenPlayListManager.getInstance().getAllListenPlayList().get(position).setmLove("0");
			ListenPlayListManager.getInstance().setListenNotFavourite(position);
			
			if(TextUtils.equals(pid, ListenPlayListManager.getInstance().getmCurrPlayMusicPid())){
				ListenPlayListManager.getInstance().setLoveList(false);
			}
		}
		// After the loop, the rows are repainted, the selection is cleared and the normal bar
		// returns.
		mCustomAdapter.notifyDataSetChanged();
		mMultiSeletList.clear();
		isListSelectMode   = false;
		mRlNormalState.setVisibility(View.VISIBLE);
		mRlEditState.setVisibility(View.GONE);
		
		int size = ListenPlayListManager.getInstance().getAllLovePlayListSize();
		L.e(TAG, " ++++++++++++++++++++++++++  size = " + size);
		if(0 == size){mIvNull.setVisibility(View.VISIBLE);ListenPlayListManager.getInstance().setLoveList(false);}
		
		L.e(TAG, " --------------------------------------------------------------");
	}
	
	/**
	 * Reacts only to the current-track change action, repainting the rows so the title highlight
	 * follows the new track. Other actions in the filter pass through without effect here.
	 */
	private class PlayLoveReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.current_music_change")){
				ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
				L.e(TAG, " ++++++++++++++++++++++++++++ACTION_NEW_CURRENT_MUSIC_CHANGE mListenCommon.getmPid() = " + mListenCommon.getmPid());
				L.e(TAG, " ++++++++++++++++++++++++++++ACTION_NEW_CURRENT_MUSIC_CHANGE CurrPlayMusicPid() = " + ListenPlayListManager.getInstance().getmCurrPlayMusicPid());
				mCustomAdapter.notifyDataSetChanged();
			}
		}}
	
}
