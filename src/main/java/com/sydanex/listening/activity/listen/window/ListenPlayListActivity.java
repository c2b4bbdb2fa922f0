/*
 * Shows the listening play list held by ListenPlayListManager in a swipe-menu list and starts
 * playback through MusicServiceSpeed. It also lets the user mark items as liked or delete them,
 * either one at a time or in a multi-select edit mode. onCreate builds the views and the broadcast
 * filter, onResume registers the receiver and re-reads the list, and onPause unregisters it, so
 * those two calls must stay paired. The adapter reads rows straight from the manager, so every
 * change to the manager is followed by notifyDataSetChanged, and the liked counter is re-read
 * after each like or delete. Marking a visible row as liked also flies a copy of its image to the
 * heart icon along a Bezier curve, then pulses the heart.
 */
package com.sydanex.listening.activity.listen.window;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ListenPlayListActivity extends BaseCustomActionBarActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "ListenPlayListActivity";

	/**
	 * Swipe-enabled list; swiping is turned off while edit mode is active and turned back on when
	 * edit mode ends.
	 */
	private SwipeMenuListView mLvListenPlayList;
	private CustomAdapter mCustomAdapter;
	/**
	 * Time in milliseconds of the last row tap that was acted on; onItemClick ignores taps that
	 * come within 1000 ms of it.
	 */
	private long mGapTime;
	/**
	 * True while the bottom bar shows the edit state; the adapter uses it to show the select boxes
	 * and hide the detail arrows, and click handlers check it to block playback and long-press
	 * deletion.
	 */
	private boolean isListSelectMode;

	private ImageView mIvNull;
	private RelativeLayout mRlNormalState;
	private RelativeLayout mRlEditState;
	private ImageView mIvPlayMode;
	private TextView mTvEdit;
	private TextView mTvCancle;
	private ImageView mIvLove;
	private ImageView mIvDelete;
	private RelativeLayout mLLTopLove;
	private TextView mTvLoveNum;
	private ImageView mIvLoveRight;

	/**
	 * Pids of the rows ticked in edit mode; OnSelectListener toggles entries, so a pid appears at
	 * most once, and the list is cleared whenever edit mode ends.
	 */
	private List<String> mMultiSeletList;
	/**
	 * Must match the value getItemViewType returns for a row that is not liked, so that row gets
	 * the "mark liked" swipe menu.
	 */
	private static final int SWiPE_0 = 0; // swipemenulistview type = 0
	/**
	 * Must match the value getItemViewType returns for a liked row, so that row gets the "remove
	 * from liked" swipe menu.
	 */
	private static final int SWiPE_1 = 1; // swipemenulistview type = 1

	private PlayListReceiver mPlayListReceiver;
	private Toast mToast;
	/**
	 * Built once in onCreate and reused by each onResume registration.
	 */
	private IntentFilter filter;

	private DisplayImageOptions options;

	// ------------------------------------ add love ---- to
	// cart-------------

	private RelativeLayout mRlHolder;
	private LinearLayout mTvTopMyFavourite;
	/**
	 * Reused output buffer for PathMeasure.getPosTan; it holds the x and y of the flying image at
	 * the current animation frame.
	 */
	private float[] mCurrentPosition = new float[2];
	private PathMeasure mPathMeasure;
	private ImageView mIvMyHeart;
	/**
	 * Message code that mHandler handles by pulsing the heart icon; it is posted by addCart.
	 */
	private static final int HEART_BEAT = 100001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the action bar title to "play list" with a back icon.
		super.initActionBarMiddleTitle(this, null, "播放列表", R.drawable.actionbar_back, -1);
		setContentView(R.layout.activity_listen_play_list);

		// Image options shared by every row image load and by both bind paths in the adapter and
		// updateItemView.
		options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_big, true, true);

		initView();

		// Shows the empty-list image at creation only when the manager holds no rows; onResume
		// then sets it both ways.
		int size = ListenPlayListManager.getInstance().getAllListenPlayListDirt().size();
		if (size == 0) {
			mIvNull.setVisibility(View.VISIBLE);
		}
		int loveSize = ListenPlayListManager.getInstance().getAllLovePlayListSize();
		L.e(TAG, " ++++++++++++++++++++++++++  size = " + size);
		// The counter text reads "added" followed by the number of liked items.
		mTvLoveNum.setText("已加入" + loveSize);

		mPlayListReceiver = new PlayListReceiver();
		filter = new IntentFilter();
		// Registered in onResume, so these two actions only reach the receiver while the activity
		// is in the foreground.
		filter.addAction("com.sydanex.listening.new.current_music_change");
		filter.addAction("com.sydanex.listening.new.download.fresh");

		mMultiSeletList = new ArrayList<String>();

	}

	/**
	 * Re-reads everything that can change while another screen is on top: the liked count, the
	 * list contents, the empty image and the play-mode icon.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		int loveSize = ListenPlayListManager.getInstance().getAllLovePlayListSize();
		mTvLoveNum.setText("已加入" + loveSize);

		// From API 33 the receiver is registered with the not-exported flag; on earlier versions a
		// broadcast permission limits which senders can deliver to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mPlayListReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mPlayListReceiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
		}
		if (ListenPlayListManager.getInstance().getListenCount() > 0) {
			mIvNull.setVisibility(View.GONE);
		} else {
			mIvNull.setVisibility(View.VISIBLE);
		}

		// Reloads the manager's list before notifying the adapter, so the rows reflect changes
		// made on other screens.
		ListenPlayListManager.getInstance().queryAllListenSource();
		mCustomAdapter.notifyDataSetChanged();

		L.e(TAG, " ++++++++++++++++++++++++++  size = " + loveSize);
		// With no liked items, the counter is removed from layout and the arrow hidden but still
		// takes up space.
		if (loveSize >= 1) {
			mIvLoveRight.setVisibility(View.VISIBLE);
			mTvLoveNum.setVisibility(View.VISIBLE);
		} else {
			mIvLoveRight.setVisibility(View.INVISIBLE);
			mTvLoveNum.setVisibility(View.GONE);
		}

		// Picks the icon that matches the service's static play mode; a mode outside these three
		// leaves the icon unchanged.
		switch (MusicServiceSpeed.currPlayMode) {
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
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(mPlayListReceiver);
	}

	/**
	 * Binds the header, the list and the bottom bar; it runs before mMultiSeletList is created, so
	 * nothing here may touch the selection list.
	 */
	private void initView() {
		mLLTopLove = (RelativeLayout) findViewById(R.id.ll_top_love);
		mLLTopLove.setOnClickListener(this);

		mIvLoveRight = (ImageView) findViewById(R.id.iv_top_love_right);

		mRlHolder = (RelativeLayout) findViewById(R.id.rl_holder);
		mTvTopMyFavourite = (LinearLayout) findViewById(R.id.tv_top_my_favourite);
		mIvMyHeart = (ImageView) findViewById(R.id.iv_top_my_heart);

		mTvLoveNum = (TextView) findViewById(R.id.tv_love_num);
		int loveSize = ListenPlayListManager.getInstance().getAllLovePlayListSize();

		mTvLoveNum.setText("已加入" + loveSize);
		mIvNull = (ImageView) findViewById(R.id.iv_null);

		mLvListenPlayList = (SwipeMenuListView) findViewById(R.id.lv_listen_play_list);
		mCustomAdapter = new CustomAdapter();
		mLvListenPlayList.setAdapter(mCustomAdapter);
		mLvListenPlayList.setOnItemClickListener(this);
		mLvListenPlayList.setOnItemLongClickListener(this);
		// Swiping starts enabled because the activity always opens in normal (non-edit) mode.
		mLvListenPlayList.setSwipe(true);
		initSwipMenuListView();
		initBottom();
	}

	/**
	 * Binds the two bottom bars and starts in normal state, with the edit bar hidden and select
	 * mode off.
	 */
	private void initBottom() {
		mRlNormalState = (RelativeLayout) findViewById(R.id.rl_play_normal_state);
		mRlEditState = (RelativeLayout) findViewById(R.id.rl_play_edit_state);

		mIvPlayMode = (ImageView) findViewById(R.id.iv_play_mode);
		mTvEdit = (TextView) findViewById(R.id.tv_play_edit);
		mTvCancle = (TextView) findViewById(R.id.tv_play_cancle);
		mIvDelete = (ImageView) findViewById(R.id.iv_play_delete);
		mIvLove = (ImageView) findViewById(R.id.iv_play_love);

		mRlNormalState.setVisibility(View.VISIBLE);
		mRlEditState.setVisibility(View.GONE);
		isListSelectMode = false;
		mIvPlayMode.setOnClickListener(this);
		mTvEdit.setOnClickListener(this);
		mTvCancle.setOnClickListener(this);
		mIvDelete.setOnClickListener(this);
		mIvLove.setOnClickListener(this);
	}

	// 侧滑栏的创建
	private void initSwipMenuListView() {
		// The library calls create once per view type reported by the adapter, so each type gets
		// its own menu: type 0 gets "mark liked" and type 1 gets "remove from liked".
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				L.e(TAG, " ++++++++++++  menu.getViewType = " + menu.getViewType());
				switch (menu.getViewType()) {
				case SWiPE_0:
					createMenu1(menu);
					break;
				case SWiPE_1:
					createMenu2(menu);
					break;
				}
			}
		};
		mLvListenPlayList.setMenuCreator(creator);

		// Index 0 is the first menu item (the like toggle) and index 1 is delete, in the order the
		// createMenu methods add them.
		mLvListenPlayList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					L.e(TAG, " +++++++++++++++++++  open positon = " + position);
					MobclickAgent.onEvent(ListenPlayListActivity.this, "play_list_added_to_favorite");
					// Toggles the like state; both menu variants share index 0, so the same call
					// handles mark and unmark.
					antiFavouritePlayCommon(position);
					break;
				case 1:
					L.e(TAG, " +++++++++++++++++++  delete positon = " + position);
					deleteListenCommonByPosition(position);
					break;
				}
			}
		});

		// set SwipeListener
		mLvListenPlayList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
	}

	/**
	 * Menu for liked rows: a 120 dp "remove from liked" item followed by a 100 dp red "delete"
	 * item.
	 */
	private void createMenu2(SwipeMenu menu) {
		SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
		openItem.setBackground(new ColorDrawable(Color.rgb(0xE7, 0xE1, 0xD8)));
		openItem.setWidth(dp2px(120));
		openItem.setTitle("移出喜欢");
		openItem.setTitleSize(15);
		openItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(openItem);

		// create "delete" item
		SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
		deleteItem.setWidth(dp2px(100));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(15);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}

	/**
	 * Menu for rows that are not liked: a 120 dp "mark liked" item followed by the same delete
	 * item as createMenu2.
	 */
	private void createMenu1(SwipeMenu menu) {
		// create "open" item
		SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
		openItem.setBackground(new ColorDrawable(Color.rgb(0xE7, 0xE1, 0xD8)));
		openItem.setWidth(dp2px(120));
		openItem.setTitle("标记喜欢");
		openItem.setTitleSize(15);
		openItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(openItem);

		// create "delete" item
		SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
		deleteItem.setWidth(dp2px(100));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(15);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}

	/**
	 * Plays the tapped row unless edit mode is on or the last accepted tap was 1000 ms or less
	 * ago; for example, taps at 5000 ms and 5600 ms start playback once.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!isListSelectMode) {
			if (System.currentTimeMillis() - mGapTime > 1000) {
				mGapTime = System.currentTimeMillis();
				MobclickAgent.onEvent(this, "play_list_times");
				// Marks playback as coming from this play list rather than the liked list.
				ListenPlayListManager.getInstance().setLoveList(false);
				// start mp3 service
				ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getAllListenPlayListDirt().get(position);
				String mp3Path = mCurrListenCommon.getmEnMp3Path();
				String mCurrPid = mCurrListenCommon.getmPid(); // 记录当前正在播放的音频所在的试题id
				L.e(TAG, " ++++++++++++++++  mp3Path = " + mp3Path);

				// If the tapped pid is already the current one and the service reports it is
				// playing, nothing is restarted; otherwise the service is started with the mp3
				// path and a play flag.
				if (TextUtils.equals(ListenPlayListManager.getInstance().getmCurrPlayMusicPid(), mCurrPid) && MusicServiceSpeed.isMusicSpeekPlay) {
					L.e(TAG, " ++++++++++++++++  mCurrPid  is playing ------ ");
				} else {
					Intent mIntent = new Intent(this, MusicServiceSpeed.class);
					mIntent.putExtra("music", mp3Path);
					mIntent.putExtra("music_is_play", true);
					startService(mIntent);
					// The current pid is stored before the refresh so the adapter highlights the
					// new row's title.
					ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mCurrPid);
					mCustomAdapter.notifyDataSetChanged();
					L.e(TAG, " ++++++++++++++++++++++  play done --- ");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_play_mode:
			// 播放模式
			MobclickAgent.onEvent(this, "play_list_model_switch");
			// Cycles the service's static play mode single, then random, then circle, then back to
			// single, updating the icon and showing a toast for each step.
			switch (MusicServiceSpeed.currPlayMode) {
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
		// Enters edit mode: swiping is disabled, the edit bar replaces the normal bar and the rows
		// are redrawn with select boxes.
		case R.id.tv_play_edit:
			// 多选
			mLvListenPlayList.setSwipe(false); // 禁掉侧滑栏
			mRlNormalState.setVisibility(View.GONE);
			mRlEditState.setVisibility(View.VISIBLE);
			isListSelectMode = true;
			mCustomAdapter.notifyDataSetChanged();
			break;

		// Leaves edit mode without acting, dropping any ticked pids so they are not carried into
		// the next edit session.
		case R.id.tv_play_cancle:
			mLvListenPlayList.setSwipe(true);
			mMultiSeletList.clear();
			isListSelectMode = false;
			mRlNormalState.setVisibility(View.VISIBLE);
			mRlEditState.setVisibility(View.GONE);
			mCustomAdapter.notifyDataSetChanged();
			break;

		case R.id.iv_play_delete:
			// Asks for at least one ticked item before offering bulk delete.
			if (mMultiSeletList.size() <= 0) {
				Toast.makeText(ListenPlayListActivity.this, "请选择精听文件", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// The confirm dialog's upper button confirms and the lower one cancels; the
					// dialog is dismissed before the delete runs.
					final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(ListenPlayListActivity.this);
					mCustomBottomPhotoConfirmDialog.setMessage("确定删除所选择的精听文件吗？");
					mCustomBottomPhotoConfirmDialog.setUpBtnMsg("确定删除");
					mCustomBottomPhotoConfirmDialog.setDownBtnMsg("取消");
					mCustomBottomPhotoConfirmDialog.OnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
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
			}
			break;

		// 批量添加到喜欢
		case R.id.iv_play_love:
			// Same confirm flow as bulk delete, but the confirm button adds the ticked items to
			// the liked list.
			if (mMultiSeletList.size() <= 0) {
				Toast.makeText(ListenPlayListActivity.this, "请选择精听文件", Toast.LENGTH_SHORT).show();
			} else {
				try {
					final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(ListenPlayListActivity.this);
					mCustomBottomPhotoConfirmDialog.setMessage("确定把所选择的精听文件加入到我喜欢列表吗？");
					mCustomBottomPhotoConfirmDialog.setUpBtnMsg("确定添加");
					mCustomBottomPhotoConfirmDialog.setDownBtnMsg("取消");
					mCustomBottomPhotoConfirmDialog.OnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_camera:
								mCustomBottomPhotoConfirmDialog.dismiss();
								addListenCommonToLoveMultiSelect();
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
			}
			break;
		// Header tap opens the liked-list screen; onResume refreshes the counter when the user
		// returns.
		case R.id.ll_top_love:
			MobclickAgent.onEvent(this, "play_list_favorite_times");
			L.e(TAG, " ++++++++++++++++++++++++ R.id.ll_top_love  ----  ");
			Intent mIntent = new Intent();
			mIntent.setClass(this, ListenLoveListActivity.class);
			startActivity(mIntent);
			break;

		}
	}

	/**
	 * Marks each ticked pid as liked, then leaves edit mode and refreshes the counter.
	 */
	private void addListenCommonToLoveMultiSelect() {
		mLvListenPlayList.setSwipe(true);
		L.e(TAG, " ++++++++++++++++++   addListenCommonToLoveMultiSelect ---- ");
		for (String pid : mMultiSeletList) {
			L.e(TAG, " +++++++++++++++++++++++++ pid = " + pid);
			// Converts each pid to its index in the manager's list before setting the in-memory
			// love flag at that index.
			int position = ListenPlayListManager.getInstance().getCurrPositionByPidDirt(pid); // 遍历查找pid对位的index
			ListenPlayListManager.getInstance().getAllListenPlayList().get(position).setmLove("1");// 加入喜欢
			// Persists the like by pid in the manager, in addition to the in-memory flag set
			// above.
			ListenPlayListManager.getInstance().setListenFavourite(pid); // 标记为喜欢
		}

		// One refresh after the loop redraws every changed row and moves liked rows to the liked
		// view type.
		mCustomAdapter.notifyDataSetChanged(); // 更新界面

		mMultiSeletList.clear();
		isListSelectMode = false;
		mRlNormalState.setVisibility(View.VISIBLE);
		mRlEditState.setVisibility(View.GONE);

		int loveSize = ListenPlayListManager.getInstance().getAllLovePlayListSize();
		mTvLoveNum.setText("已加入" + loveSize);
		L.e(TAG, " ++++++++++++++++++++++++++  size = " + loveSize);
		if (loveSize >= 1) {
			mIvLoveRight.setVisibility(View.VISIBLE);
			mTvLoveNum.setVisibility(View.VISIBLE);
		} else {
			mIvLoveRight.setVisibility(View.INVISIBLE);
			mTvLoveNum.setVisibility(View.GONE);
		}

		L.e(TAG, " --------------------------------------------------------------");
	}

	// 批量删除
	private void deleteListenCommonMultiSelect() {
		mLvListenPlayList.setSwipe(true);
		L.e(TAG, " ++++++++++++++++++   deleteListenCommonMultiSelect 1-- ");
		for (String pid : mMultiSeletList) {
			L.e(TAG, " +++++++++++++++++++++++++ pid = " + pid);
		}
		L.e(TAG, " --------------------------------------------------------------");

		L.e(TAG, " ++++++++++++++++++++++++++++++ ListenPlayListManager.getInstance().getmCurrPlayMusicPid() = " + ListenPlayListManager.getInstance().getmCurrPlayMusicPid());

		// The branch turns on whether the current pid is among the ticked ones.
		if (mMultiSeletList.contains(ListenPlayListManager.getInstance().getmCurrPlayMusicPid())) {
			L.e(TAG, " ++++++++++++++++++   deleteListenCommonMultiSelect 2-- ");
			ListenPlayListManager.getInstance().setLoveList(false);
			// After removal the list is re-queried so the count and first item below reflect the
			// deletion.
			ListenPlayListManager.getInstance().romoveListenMultiSelect(mMultiSeletList);
			ListenPlayListManager.getInstance().queryAllListenSource();
			// With an empty list the current pid is cleared and a reset broadcast is sent so other
			// components can drop the deleted track.
			if (ListenPlayListManager.getInstance().getListenCount() <= 0) {
				ListenPlayListManager.getInstance().setmCurrPlayMusicPid(null);
				L.e(TAG, " ++++++++++++++++++   deleteListenCommonMultiSelect 2-1-- ");
				// notify
				Intent intentReset = new Intent("com.sydanex.listening.new.reset");
				sendBroadcast(intentReset);
			} else {
				L.e(TAG, " ++++++++++++++++++   deleteListenCommonMultiSelect 2-2-- ");
				// Otherwise the first remaining row becomes current and is handed to the service
				// with both play flags false.
				ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayListDirt().get(0);
				ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mListenCommon.getmPid());
				Intent mIntent = new Intent(this, MusicServiceSpeed.class);
				mIntent.putExtra("music", mListenCommon.getmEnMp3Path());
				mIntent.putExtra("music_is_play", false);
				mIntent.putExtra("music_curr_play", false);
				startService(mIntent);
			}
		} else {// 删除除正在播放的外列表中的其他文件
			L.e(TAG, " ++++++++++++++++++   deleteListenCommonMultiSelect 2-- ");
			// Deleting rows that are not playing leaves the current pid and the service untouched.
			ListenPlayListManager.getInstance().romoveListenMultiSelect(mMultiSeletList);
			L.e(TAG, " ++++++++++++++++++++++++++++++ ListenPlayListManager.getInstance().getmCurrPlayMusicPid() = " + ListenPlayListManager.getInstance().getmCurrPlayMusicPid());
			ListenPlayListManager.getInstance().queryAllListenSource();
		}

		// Exit from edit mode after a bulk delete mirrors the cancel button, except that swiping
		// was re-enabled at the top of the method.
		mCustomAdapter.notifyDataSetChanged();
		mMultiSeletList.clear();
		isListSelectMode = false;
		mRlNormalState.setVisibility(View.VISIBLE);
		mRlEditState.setVisibility(View.GONE);

		int size = ListenPlayListManager.getInstance().getAllListenPlayListDirt().size();
		L.e(TAG, " ++++++++++++++++++++++++++  size = " + size);

		int loveSize = ListenPlayListManager.getInstance().getAllLovePlayListSize();
		mTvLoveNum.setText("已加入" + loveSize);

		// The empty image is only shown here, never hidden, since a delete can only shrink the
		// list.
		if (size == 0) {
			mIvNull.setVisibility(View.VISIBLE);
		}
		L.e(TAG, " ++++++++++++++++++++++++++  size = " + loveSize);
		if (loveSize >= 1) {
			mIvLoveRight.setVisibility(View.VISIBLE);
			mTvLoveNum.setVisibility(View.VISIBLE);
		} else {
			mIvLoveRight.setVisibility(View.INVISIBLE);
			mTvLoveNum.setVisibility(View.GONE);
		}
	}

	// 侧滑标记喜欢
	private void antiFavouritePlayCommon(int position) {
		ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayList().get(position);

		if (mListenCommon != null) {
			String mLove = mListenCommon.getmLove();
			if (TextUtils.isEmpty(mLove) || !TextUtils.equals(mLove, "1")) {
				ListenPlayListManager.getInstance().getAllListenPlayList().get(position).setmLove("1");
				ListenPlayListManager.getInstance().setListenFavourite(position);
				// Passing true makes updateItemView run the fly-to-heart animation; unliking
				// passes false and skips it.
				updateItemView(position, true);
			} else {
				ListenPlayListManager.getInstance().getAllListenPlayList().get(position).setmLove("0");
				ListenPlayListManager.getInstance().setListenNotFavourite(position);
				updateItemView(position, false);
				// 如果删除的是当前正在播放的 mListenCommon 则更改为false
				if (TextUtils.equals(mListenCommon.getmPid(), ListenPlayListManager.getInstance().getmCurrPlayMusicPid())) {
					ListenPlayListManager.getInstance().setLoveList(false);
				}
			}
			int loveSize = ListenPlayListManager.getInstance().getAllLovePlayListSize();
			mTvLoveNum.setText("已加入" + loveSize);
		}
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById calls.
	 */
	class ViewHolder {
		ImageView mIvSelect;
		RoundImageView mRIvHead;
		TextView mTvTitle;
		TextView mTvDesp;
		ImageView mIvGoDetail;
		ImageView mIvLove;
	}

	/**
	 * Reads every row straight from the manager on each call, so the adapter keeps no copy and
	 * stays valid only as long as notifyDataSetChanged follows each change to the manager.
	 */
	private class CustomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ListenPlayListManager.getInstance().getAllListenPlayListDirt().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Liked rows (flag "1") are type 1 and all others type 0; a null entry counts as type 0.
		 * These values drive the swipe menu choice.
		 */
		@Override
		public int getItemViewType(int position) {
			int viewType = 0;
			ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayListDirt().get(position);
			if (mListenCommon != null) {
				String mLove = mListenCommon.getmLove();
				if (!TextUtils.isEmpty(mLove) && TextUtils.equals(mLove, "1")) {
					viewType = 1;
				}
			}
			return viewType;
		}

		@Override
		public int getViewTypeCount() {
			// Two types, matching SWiPE_0 and SWiPE_1; the list keeps separate recycle pools per
			// type, so a liked row's menu is not reused for an unliked row.
			return 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// Inflates and caches the child views only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = View.inflate(ListenPlayListActivity.this, R.layout.activity_listen_play_list_item, null);
				mViewHolder.mIvSelect = (ImageView) convertView.findViewById(R.id.iv_play_select);
				mViewHolder.mRIvHead = (RoundImageView) convertView.findViewById(R.id.iv_play_head);
				mViewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_play_title);
				mViewHolder.mTvDesp = (TextView) convertView.findViewById(R.id.tv_play_desc);

				mViewHolder.mIvGoDetail = (ImageView) convertView.findViewById(R.id.iv_play_go_detail);
				mViewHolder.mIvLove = (ImageView) convertView.findViewById(R.id.iv_play_list_love);
				convertView.setTag(mViewHolder);

			} else {

				mViewHolder = (ViewHolder) convertView.getTag();
			}

			ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayListDirt().get(position);

			L.e(TAG, " ++++++++++++++++++++++++++++ position = " + position);
			L.e(TAG, " ++++++++++++++++++++++++++++ mListenCommon.getmPid() = " + mListenCommon.getmPid());
			L.e(TAG, " ++++++++++++++++++++++++++++ CurrPlayMusicPid() = " + ListenPlayListManager.getInstance().getmCurrPlayMusicPid());
			String mLove = mListenCommon.getmLove();
			L.e(TAG, " ++++++++++++++++++++++++++++ mLove = " + mLove);
			// The small heart on a row shows only for liked items; INVISIBLE keeps the row's
			// layout the same either way.
			if (!TextUtils.isEmpty(mLove) && TextUtils.equals(mLove, "1")) {
				mViewHolder.mIvLove.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mIvLove.setVisibility(View.INVISIBLE);
			}

			// 当前播放的条目标题高亮
			if (TextUtils.equals(ListenPlayListManager.getInstance().getmCurrPlayMusicPid(), mListenCommon.getmPid())) {
				mViewHolder.mTvTitle.setTextColor(getResources().getColor(R.color.top_nav_check));
				L.e(TAG, " ++++++++++++++++++++++++++++++++++++++  gray  position = " + position + " ++++++++++++ ");
			} else {
				mViewHolder.mTvTitle.setTextColor(getResources().getColor(R.color.black));
				L.e(TAG, " ++++++++++++++++++++++++++++++++++++++  black  position = " + position + " ------------  ");
			}

			if (isListSelectMode) {
				mViewHolder.mIvSelect.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mIvSelect.setVisibility(View.GONE);
			}

			// A new listener is set on each bind because a recycled row may now show a different
			// pid.
			mViewHolder.mIvSelect.setOnClickListener(new OnSelectListener(mListenCommon.getmPid()));
			// The tick state comes from mMultiSeletList, so it survives scrolling and recycling.
			if (mMultiSeletList.contains(mListenCommon.getmPid())) {
				mViewHolder.mIvSelect.setSelected(true);
			} else {
				mViewHolder.mIvSelect.setSelected(false);
			}

			String title = mListenCommon.getmTitle();
			String subTitle = mListenCommon.getmSubTitle();
			String imagePath = mListenCommon.getmImagePath();
			if (!TextUtils.isEmpty(title) && title != null) {
				mViewHolder.mTvTitle.setText(title);
			}
			if (!TextUtils.isEmpty(subTitle) && subTitle != null) {
				mViewHolder.mTvDesp.setText(subTitle);
			}
			if (!TextUtils.isEmpty(imagePath) && imagePath != null) {
				// Loads the row image through the image loader using the shared options.
				UilCacheManager.getInstance().getUilImageLoader().displayImage(imagePath, mViewHolder.mRIvHead, options);
			}

			//---------- go Detail --------------
			mViewHolder.mIvGoDetail.setOnClickListener(new OnGoDetailOnClickListener(position));
			if (isListSelectMode) {
				mViewHolder.mIvGoDetail.setVisibility(View.GONE);
			} else {
				mViewHolder.mIvGoDetail.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Opens the detail screen for one row, passing that row's pid, tid, title and subtitle.
	 */
	private class OnGoDetailOnClickListener implements View.OnClickListener {
		private int mCurrPosition;

		public OnGoDetailOnClickListener(int pCurrPosition) {
			mCurrPosition = pCurrPosition;
		}

		@Override
		public void onClick(View v) {
			L.e(TAG, " +++++++++++++++++ mCurrPosition = " + mCurrPosition);
			MobclickAgent.onEvent(ListenPlayListActivity.this, "play_list_enterinto_detail");
			ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getAllListenPlayListDirt().get(mCurrPosition);
			String pid = mCurrListenCommon.getmPid();
			String tid = mCurrListenCommon.getmTid();
			String name = mCurrListenCommon.getmTitle();
			String subName = mCurrListenCommon.getmSubTitle();
			DoListenActivity.actionStartDoListenActivityByPlayList(ListenPlayListActivity.this, pid, tid, name, subName);
		}
	}

	/**
	 * Toggles one pid in the multi-select list and redraws the rows so the tick follows.
	 */
	private class OnSelectListener implements View.OnClickListener {

		private String mPid;

		public OnSelectListener(String pPid) {
			this.mPid = pPid;
		}

		@Override
		public void onClick(View v) {
			L.e(TAG, " +++++++++  mPid = " + mPid);
			if (mMultiSeletList.contains(mPid)) {
				mMultiSeletList.remove(mPid);
			} else {
				mMultiSeletList.add(mPid);
			}
			mCustomAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Receives the two actions registered in onResume; both update the empty image from the
	 * manager's count and redraw the rows, so a track change moves the title highlight.
	 */
	private class PlayListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.current_music_change")) {
				// Reads the manager's current item; its pid is only logged here, and the highlight
				// itself comes from getView.
				ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
				L.e(TAG, " ++++++++++++++++++++++++++++ACTION_NEW_CURRENT_MUSIC_CHANGE mListenCommon.getmPid() = " + mListenCommon.getmPid());
				L.e(TAG, " ++++++++++++++++++++++++++++ACTION_NEW_CURRENT_MUSIC_CHANGE CurrPlayMusicPid() = " + ListenPlayListManager.getInstance().getmCurrPlayMusicPid());

				if (ListenPlayListManager.getInstance().getListenCount() > 0) {
					mIvNull.setVisibility(View.GONE);
				} else {
					mIvNull.setVisibility(View.VISIBLE);
				}

				mCustomAdapter.notifyDataSetChanged();

			} else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.download.fresh")) {
				if (ListenPlayListManager.getInstance().getListenCount() > 0) {
					mIvNull.setVisibility(View.GONE);
				} else {
					mIvNull.setVisibility(View.VISIBLE);
				}
				mCustomAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * In edit mode the long press returns false, leaving it unconsumed; otherwise it shows a
	 * one-choice dialog whose first entry deletes the pressed row.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (isListSelectMode) {
			return false;
		}
		// Copied into a final local so the anonymous dialog listener can use it.
		final int deletePosition = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 删除
					deleteListenCommonByPosition(deletePosition);
					break;
				}
			}
		});
		builder.create().show();
		return true;
	}

	/**
	 * Redraws a single visible row in place instead of refreshing the whole list, then updates the
	 * liked counter. Rows outside the visible range are skipped, and the counter is only updated
	 * when the row is on screen.
	 */
	private void updateItemView(int mCurrClickPosition, boolean isAdd) {
		L.e(TAG, " ++++++++++++++++++++++++++  updateItemView   mCurrClickPosition = " + mCurrClickPosition);
		int visiblePos = mLvListenPlayList.getFirstVisiblePosition();
		int lastVisiblePosition = mLvListenPlayList.getLastVisiblePosition();
		if (mCurrClickPosition >= visiblePos && mCurrClickPosition <= lastVisiblePosition) {
			L.e(TAG, " +++++++++++++++++++  mCurrClickPosition = " + mCurrClickPosition);
			// 得到要更新的item的view
			int offset = mCurrClickPosition - visiblePos;
			View convertView = mLvListenPlayList.getChildAt(offset);
			if (convertView != null) {
				// 从view中取得各控件
				ViewHolder mViewHolder = new ViewHolder();
				mViewHolder.mIvSelect = (ImageView) convertView.findViewById(R.id.iv_play_select);
				mViewHolder.mRIvHead = (RoundImageView) convertView.findViewById(R.id.iv_play_head);
				mViewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_play_title);
				mViewHolder.mTvDesp = (TextView) convertView.findViewById(R.id.tv_play_desc);
				mViewHolder.mIvGoDetail = (ImageView) convertView.findViewById(R.id.iv_play_go_detail);
				mViewHolder.mIvLove = (ImageView) convertView.findViewById(R.id.iv_play_list_love);

				// Looks up a TextView by a fixed numeric id and gives it the same title the swipe
				// menu uses for the row's new like state.
				TextView mTvMenu1 = (TextView) convertView.findViewById(1234567890);
				
				ListenCommon  mListenCommon  = ListenPlayListManager.getInstance().getAllListenPlayListDirt().get(mCurrClickPosition);
				
				L.e(TAG, " ++++++++++++++++++++++++++++ offset = " + offset);
				L.e(TAG, " ++++++++++++++++++++++++++++ mListenCommon.getmPid() = " + mListenCommon.getmPid());
				L.e(TAG, " ++++++++++++++++++++++++++++ CurrPlayMusicPid() = " + ListenPlayListManager.getInstance().getmCurrPlayMusicPid());
				
				
				if(mListenCommon != null){
					String mLove = mListenCommon.getmLove();
					if (!TextUtils.isEmpty(mLove) && TextUtils.equals(mLove, "1")) {
						mTvMenu1.setText("移出喜欢");
					}else{
						mTvMenu1.setText("标记喜欢");
					}
				}
				
				
				String mLove = mListenCommon.getmLove();
				L.e(TAG, " ++++++++++++++++++++++++++++ mLove = " + mLove);
				if (!TextUtils.isEmpty(mLove) && TextUtils.equals(mLove, "1")) {
					mViewHolder.mIvLove.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.mIvLove.setVisibility(View.INVISIBLE);
				}

				// 当前播放的条目标题高亮
				if (TextUtils.equals(ListenPlayListManager.getInstance().getmCurrPlayMusicPid(), mListenCommon.getmPid())) {
					mViewHolder.mTvTitle.setTextColor(getResources().getColor(R.color.top_nav_check));
					L.e(TAG, " ++++++++++++++++++++++++++++++++++++++  blue  offset = " + offset + " ++++++++++++ ");
				} else {
					mViewHolder.mTvTitle.setTextColor(getResources().getColor(R.color.black));
					L.e(TAG, " ++++++++++++++++++++++++++++++++++++++  black  offset = " + offset + " ------------  ");
				}

				// ---item top  mIvSelect----------------------
				if (isListSelectMode) {
					mViewHolder.mIvSelect.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.mIvSelect.setVisibility(View.GONE);
				}
				
				
				
				mViewHolder.mIvSelect.setOnClickListener(new OnSelectListener(mListenCommon.getmPid()));
				if (mMultiSeletList.contains(mListenCommon.getmPid())) {
					mViewHolder.mIvSelect.setSelected(true);
				} else {
					mViewHolder.mIvSelect.setSelected(false);
				}
				// ---item top  mIvSelect----------------------

				String title = mListenCommon.getmTitle();
				String subTitle = mListenCommon.getmSubTitle();
				String imagePath = mListenCommon.getmImagePath();
				if (!TextUtils.isEmpty(title) && title != null) {
					mViewHolder.mTvTitle.setText(title);
				}
				if (!TextUtils.isEmpty(subTitle) && subTitle != null) {
					mViewHolder.mTvDesp.setText(subTitle);
				}
				if (!TextUtils.isEmpty(imagePath) && imagePath != null) {
					UilCacheManager.getInstance().getUilImageLoader().displayImage(imagePath, mViewHolder.mRIvHead, options);
				}

				// Resets the detail listener with this row's position, as getView does.
				mViewHolder.mIvGoDetail.setOnClickListener(new OnGoDetailOnClickListener(mCurrClickPosition));

				// The fly-to-heart animation runs only when an item has just been liked.
				if (isAdd) {// 进行动画
					addCart(mViewHolder.mRIvHead);
				}

				int loveSize = ListenPlayListManager.getInstance().getAllLovePlayListSize();
				mTvLoveNum.setText("已加入" + loveSize);
				L.e(TAG, " ++++++++++++++++++++++++++  size = " + loveSize);
				if (loveSize >= 1) {
					mIvLoveRight.setVisibility(View.VISIBLE);
					mTvLoveNum.setVisibility(View.VISIBLE);
				} else {
					mIvLoveRight.setVisibility(View.INVISIBLE);
					mTvLoveNum.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Flies a 50 dp copy of the row image from the row to the heart icon along a quadratic Bezier
	 * curve over 1000 ms, shrinking it to half size. The heart pulses at 950 ms, and the copy is
	 * removed when the flight ends.
	 */
	private void addCart(ImageView iv) {
		final RoundImageView goods = new RoundImageView(this);
		goods.setImageDrawable(iv.getDrawable());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
		params.width = dp2px(50);
		params.height = dp2px(50);
		// The copy is added with no alignment rules, so it sits at the holder's top-left and its
		// translation values act as positions inside the holder.
		mRlHolder.addView(goods, params);

		// 执行动画
		int[] parentLocation = new int[2];
		// 添加动画
		// 获取父控件即动画窗口的坐标
		mRlHolder.getLocationInWindow(parentLocation);

		// 获取起始图片的坐标
		int startLoc[] = new int[2];
		// All locations are window coordinates; subtracting the holder's location below turns them
		// into holder coordinates.
		iv.getLocationInWindow(startLoc);

		// 获取心形图标的坐标
		int endLoc[] = new int[2];
		mIvMyHeart.getLocationInWindow(endLoc);

		// Start point is the row image's offset within the holder, shifted by fixed dp amounts;
		// these offsets are what place the copy over the row.
		float startX = startLoc[0] - parentLocation[0] + dp2px(50) / 2 + dp2px(100);
		float startY = startLoc[1] - parentLocation[1] + dp2px(50) / 2 - dp2px(75);

		// End point is the heart's offset within the holder, shifted right by a fifth of the
		// favourites header width plus a fixed dp amount.
		float toX = endLoc[0] - parentLocation[0] + mTvTopMyFavourite.getWidth() / 5 + dp2px(150);
		float toY = endLoc[1] - parentLocation[1];

		// 开始绘制贝塞尔曲线
		Path path = new Path();
		// 移动到起始点（贝塞尔曲线的起点）
		path.moveTo(startX, startY);
		// 使用二阶贝塞尔曲线：注意第一个起始坐标越大，贝塞尔曲线的横向距离就会越大，一般按照下面的式子取即可
		path.quadTo((startX + toX) / 2, startY, toX, toY);

		// mPathMeasure用来计算贝塞尔曲线的曲线长度和贝塞尔曲线中间插值的坐标，
		// 如果是true，path会形成一个闭环
		mPathMeasure = new PathMeasure(path, false);

		// 属性动画实现（从0到贝塞尔曲线的长度之间进行插值计算，获取中间过程的距离值）
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
		// Animates the distance travelled along the curve from 0 to its full length; with the
		// linear interpolator the copy moves at constant speed.
		valueAnimator.setDuration(1000);
		// 匀速线性插值器
		valueAnimator.setInterpolator(new LinearInterpolator());
		// On each frame the distance is converted back to an x,y point on the curve, and the copy
		// is translated there.
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 获取当前点坐标封装到mCurrentPosition
				// 这个点即为当前贝塞尔曲线的点坐标
				float value = (Float) animation.getAnimatedValue();
				// mCurrentPosition此时就是中间距离点的坐标值
				mPathMeasure.getPosTan(value, mCurrentPosition, null);
				// 移动的商品图片（动画图片）的坐标设置为该中间点的坐标
				goods.setTranslationX(mCurrentPosition[0]);
				// For example, start (100, 400) and end (300, 50) give control point (200, 400),
				// so the copy first moves sideways and then rises.
				goods.setTranslationY(mCurrentPosition[1]);
			}
		});
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			// Removing the copy at the end keeps repeated likes from piling up extra views in the
			// holder.
			@Override
			public void onAnimationEnd(Animator animation) {
				// 把移动的图片paly_head从父布局里移除
				mRlHolder.removeView(goods);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		// The scale animation runs alongside the path animation with the same 1000 ms duration.
		valueAnimator.start();
		// 缩放动画
		ScaleAnimation animationScale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f);
		animationScale.setDuration(1000);
		goods.startAnimation(animationScale);
		// Posted 50 ms before the 1000 ms flight ends, so the heart starts pulsing as the copy
		// arrives.
		mHandler.sendEmptyMessageDelayed(HEART_BEAT, 950);
	}

	/**
	 * Runs on the thread that creates the activity and handles only HEART_BEAT, scaling the heart
	 * up to 1.6 times and back over 600 ms.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HEART_BEAT:
				PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.6f, 1f);
				PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.6f, 1f);
				ObjectAnimator.ofPropertyValuesHolder(mIvMyHeart, scaleXHolder, scaleYHolder).setDuration(600).start();
				break;
			}
		}
	};

	/**
	 * Deletes one row by position, following the same rules as deleteListenCommonMultiSelect for
	 * the currently playing item.
	 */
	private void deleteListenCommonByPosition(int position) {
		// The pid at position is compared before removal, since the row no longer exists
		// afterwards.
		if (TextUtils.equals(ListenPlayListManager.getInstance().getmCurrPlayMusicPid(), ListenPlayListManager.getInstance().getAllListenPlayListDirt().get(position).getmPid())) {
			ListenPlayListManager.getInstance().setLoveList(false);
			ListenPlayListManager.getInstance().romoveListenByPosition(position);
			ListenPlayListManager.getInstance().queryAllListenSource();
			if (ListenPlayListManager.getInstance().getListenCount() <= 0) {
				ListenPlayListManager.getInstance().setmCurrPlayMusicPid(null);
				// notify
				Intent intentReset = new Intent("com.sydanex.listening.new.reset");
				sendBroadcast(intentReset);
			} else {
				// After deleting the playing row, the first remaining row becomes current and is
				// sent to the service with both play flags false.
				ListenCommon mListenCommon = ListenPlayListManager.getInstance().getAllListenPlayListDirt().get(0);
				ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mListenCommon.getmPid());
				Intent mIntent = new Intent(this, MusicServiceSpeed.class);
				mIntent.putExtra("music", mListenCommon.getmEnMp3Path());
				mIntent.putExtra("music_is_play", false);
				mIntent.putExtra("music_curr_play", false);
				startService(mIntent);
			}
		} else {
			// A row that is not playing is removed and the list re-queried; the current pid and
			// the service are left unchanged.
			ListenPlayListManager.getInstance().romoveListenByPosition(position);
			ListenPlayListManager.getInstance().queryAllListenSource();
		}
		mCustomAdapter.notifyDataSetChanged();

		int size = ListenPlayListManager.getInstance().getAllListenPlayListDirt().size();
		L.e(TAG, " ++++++++++++++++++++++++++  size = " + size);
		// The empty image is only shown here, never hidden, because deletion cannot make the list
		// grow.
		if (size == 0) {
			mIvNull.setVisibility(View.VISIBLE);
		}
		int loveSize = ListenPlayListManager.getInstance().getAllLovePlayListSize();
		mTvLoveNum.setText("已加入" + loveSize);
		L.e(TAG, " ++++++++++++++++++++++++++  size = " + loveSize);
		if (loveSize >= 1) {
			mIvLoveRight.setVisibility(View.VISIBLE);
			mTvLoveNum.setVisibility(View.VISIBLE);
		} else {
			mIvLoveRight.setVisibility(View.INVISIBLE);
			mTvLoveNum.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts density-independent pixels to pixels for this screen, truncating the fraction; at
	 * density 2.0, dp2px(50) returns 100.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Reuses one Toast, so repeated calls replace the text rather than queueing several toasts.
	 */
	public void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * Cancels the shared toast if one has been shown; otherwise nothing happens.
	 */
	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

}
