/*
 * Hosts a screen of listening-practice lists with a persistent mini-player panel below them. In
 * onCreate, a cached JSON config is parsed into a label pack, and the type and position from the
 * launch intent pick one subject group. That group's sub-subjects become swipeable
 * ListenDetailLazyFragment tabs; sibling subjects go into a title popup whose choice, posted
 * through mHandler, rebuilds the tabs. The bottom LoopViewPager shows one page per playlist item,
 * and swiping it broadcasts a track change to MusicServiceSpeed. A receiver registered between
 * onResume and onPause keeps the progress ring and play/pause icon in step with the service's
 * broadcasts.
 */
package com.sydanex.listening.activity.listen;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarFragmentActivity;
import com.sydanex.listening.activity.listen.fragment.ListenDetailLazyFragment;
import com.sydanex.listening.activity.listen.window.ListenCommon;
import com.sydanex.listening.activity.listen.window.ListenPlayListActivity;
import com.sydanex.listening.activity.listen.window.ListenPlayListManager;
import com.sydanex.listening.activity.listen.window.LoopViewPager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ListenLabNewPack;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicServiceSpeed;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.ScreenUtils;
import com.drasato.ielts.view.CustomRoundImageView;
import com.drasato.ielts.view.RoundProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads list type, name, position and description from its launch intent and serves as click
 * listener for both the action bar and the tab title.
 */
public class ListenDetailNewFragmentActivity extends
		BaseCustomActionBarFragmentActivity implements View.OnClickListener {

	private static final String TAG = "ListenDetailNewFragmentActivity";
	/**
	 * Intent extra keys shared by actionStartListenDetailNewFragmentActivity and onCreate; a
	 * change on one side must be mirrored on the other.
	 */
	private static final String CURR_TYPE = "curr_type";
	private static final String CURR_NAME = "curr_name";
	private static final String CURR_POSITON = "curr_position";
	private static final String CURR_DESC = "curr_desc";
	
	/**
	 * "1", "2" or "3" picks the IELTS, TOEFL or English-study branch of the label pack; any other
	 * value adds no tabs at all.
	 */
	private String mCurrType;
	private String mCurrName;
	private int mCurrPosition;
	private String mCurrDesc;
	private TextView mTvTitle;
	private ImageView mIvArrow;
	/**
	 * Pixel width given to every tab title, set by the addXxxTab methods before the tab adapter is
	 * built.
	 */
	private int mTabWidth;
	private ListenInfoDialog mListenInfoDialog;
	private TitlePopupLazyWindow mTitlePopupWindow = null;
	/**
	 * Sub-subjects of the chosen subject; its size drives the tab count, the offscreen page limit
	 * and the tab width.
	 */
	private List<ListenLabNewPack.Result.Subject> mCurrSubjectList;
	private ListenLabNewPack mListenLableDataPack;
	private int unSelectColor;
	private int selectColor;
	private ViewPager viewPager;
	private Indicator indicator;
	private IndicatorViewPager indicatorViewPager;
	private ViewPagerAdapter mViewPagerAdapter;

	private ListenUpInnerReceiver receiver;
	private IntentFilter filter;
	private LoopViewPager mVpHolder;
	private ImageView mIvListenUpInfo;
	private ImageView mIvPanelPalyAndPause;
	private ViewpagerAdapterNew mViewpagerAdapterNew;
	/**
	 * Page count of the mini-player pager, forced to at least 1 so a placeholder page shows when
	 * the playlist is empty; getTruePosition depends on it.
	 */
	private int mViewPagerSize;
	/**
	 * Playlist snapshot backing the mini-player pages, taken from either the favourites list or
	 * the full list.
	 */
	private List<ListenCommon> mCurrListenList;
	/**
	 * True after onCreate and after every onPause, so each onResume rebuilds the mini-player pager
	 * once and then clears it.
	 */
	private boolean isNeedBackFresh;

	/**
	 * Packs the four extras under the CURR_* keys and starts this activity from the given context.
	 */
	public static void actionStartListenDetailNewFragmentActivity(Context mContext, String type , String name ,int position , String desc) {		
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ListenDetailNewFragmentActivity.class);
		mIntent.putExtra(CURR_TYPE, type);
		mIntent.putExtra(CURR_NAME, name);
		mIntent.putExtra(CURR_POSITON, position);
		mIntent.putExtra(CURR_DESC, desc);
		mContext.startActivity(mIntent);
	}

	/**
	 * Order matters here: the label pack must be parsed and loadTabInfo must fill mCurrSubjectList
	 * before initView builds the tab adapter, and initMusicControlPanel must find the panel views
	 * before onResume touches them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_detail_holder);
		
		// Set before the first onResume so the mini-player pager is built on first display.
		isNeedBackFresh = true;
		mCurrType = getIntent().getStringExtra(CURR_TYPE);
		mCurrName = getIntent().getStringExtra(CURR_NAME);
		mCurrPosition = getIntent().getIntExtra(CURR_POSITON, 0);
		mCurrDesc = getIntent().getStringExtra(CURR_DESC);
		mListenInfoDialog = new ListenInfoDialog(this);
		// Sets a provisional title from the launch name; loadTabInfo replaces the action bar view
		// with the chosen subject's title.
		initActionBarMiddleTitleClickInner(this, this, mCurrName, R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
		
		L.e(TAG, " +++++++++++++++++++++++++++++++++++++++  mCurrType = " + mCurrType );
		// The label data comes from the preferences cache keyed by the label URL, not from a
		// network call made here.
		String urlLab = NetCommon.getListenLabNew();
		String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(urlLab);
		mListenLableDataPack = JsonParser.parseListenLabNewPack(urlConfig );
		// The popup is created once with a listener that hands the picked tid to mHandler.
		if(mTitlePopupWindow == null){
			mTitlePopupWindow = new TitlePopupLazyWindow(this);
			mTitlePopupWindow.setmOnPopWindowListener(new OnPopWindowListenerInner());
		}
		
		// Reset before loadTabInfo recomputes width and list for the current type.
		mTabWidth = 0;
		mCurrSubjectList = new ArrayList<ListenLabNewPack.Result.Subject>();
		loadTabInfo();
		
		initView();
		initMusicControlPanel();
	}
	

	/**
	 * Dispatches on mCurrType with a null index, so the matching addXxxTab picks the first subject
	 * of the group as current.
	 */
	private void loadTabInfo() {
		if(mTitlePopupWindow == null){
			mTitlePopupWindow = new TitlePopupLazyWindow(this);
		}
		
		// Types outside "1"–"3" leave mCurrSubjectList as the empty list from onCreate, so no tabs
		// are shown.
		if(TextUtils.equals(mCurrType, "1")){
			addIeltsTab(null);
		}else if(TextUtils.equals(mCurrType, "2")){
			addToeflTab(null);
		}else if(TextUtils.equals(mCurrType, "3")){
			addOtherTab(null);
		}
	}

	/**
	 * Walks the subjects at mCurrPosition in the English-study branch and picks one as current.
	 * With a tid, the subject whose tid matches becomes the title and the rest are added to the
	 * popup; without one, the first subject is current and the rest go to the popup. The title
	 * arrow is shown only when there is more than one subject to choose from. Then it loads the
	 * current subject's children and sets the tab width.
	 */
	private void addOtherTab(String index) {
		int indexTitle = 0 ;
		int currIndex = 0 ;
		// topSize counts sibling subjects; above 1 passes false to the title setup, which leaves
		// the drop-down arrow visible.
		int topSize = mListenLableDataPack.getResult().getEnglishstudy().getSubject().get(mCurrPosition).getSubject().size();
		for(ListenLabNewPack.Result.Subject mm : mListenLableDataPack.getResult().getEnglishstudy().getSubject().get(mCurrPosition).getSubject()){
			L.e(TAG, "LISTEN_IELTS mm.getTitle() = " + mm.getTitle());
			L.e(TAG, "mm.getTid() = " + mm.getTid());
			// A non-empty tid means this call comes from a popup choice rather than first load.
			if(index != null && !TextUtils.isEmpty(index)){
				if(TextUtils.equals(index, mm.getTid())){
					if(topSize > 1){
						initActionBarMiddleTitleClickInner(this, this, mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
					}else{
						initActionBarMiddleTitleClickInner(this, this, mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, true);
					}
					currIndex = indexTitle;
					L.e(TAG, " +++++++++++++++++++++++++++++++++ inner currIndex = " + currIndex);
				}else{
					// Every non-current subject goes into the popup so the user can switch to it.
					mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
				}
			}else if(indexTitle == 0){
				if(topSize > 1){
					initActionBarMiddleTitleClickInner(this, this, mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
				}else{
					initActionBarMiddleTitleClickInner(this, this, mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, true);
				}
				currIndex = indexTitle;
			}else{
				mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
			}
			indexTitle++;
			L.e(TAG, "indexTitle = " + indexTitle);
		}
		mCurrSubjectList = null ;
		// currIndex stays 0 if no tid matched, so the first subject's children are used in that
		// case.
		mCurrSubjectList = mListenLableDataPack.getResult().getEnglishstudy().getSubject().get(mCurrPosition).getSubject().get(currIndex).getSubject();
		int screenWidth = ScreenUtils.getScreenWidth(this);
		int subTabSize = mCurrSubjectList.size();
		L.e(TAG, " ++++++++++++++++++++++++++++++++  subTabSize = " + subTabSize);
		// At most five tabs fit across the screen: with a 1080 px screen, 7 sub-tabs give 1080/5 =
		// 216 px each, while 3 sub-tabs give 1080/3 = 360 px.
		if(subTabSize >= 5){
			mTabWidth = screenWidth / 5;
		}else{
			mTabWidth = screenWidth / subTabSize;
		}
	}

	/**
	 * Same selection and width logic as addOtherTab, applied to the TOEFL branch of the label
	 * pack.
	 */
	private void addToeflTab(String index) {
		int indexTitle = 0 ;
		int currIndex = 0 ;
		int topSize = mListenLableDataPack.getResult().getToefl().getSubject().get(mCurrPosition).getSubject().size();
		for(ListenLabNewPack.Result.Subject mm : mListenLableDataPack.getResult().getToefl().getSubject().get(mCurrPosition).getSubject()){
			L.e(TAG, "LISTEN_IELTS mm.getTitle() = " + mm.getTitle());
			L.e(TAG, "mm.getTid() = " + mm.getTid());
			if(index != null && !TextUtils.isEmpty(index)){
				if(TextUtils.equals(index, mm.getTid())){
					if(topSize > 1){
						initActionBarMiddleTitleClickInner(this, this, mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
					}else{
						initActionBarMiddleTitleClickInner(this, this, mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, true);
					}
					currIndex = indexTitle;
					L.e(TAG, " +++++++++++++++++++++++++++++++++ inner currIndex = " + currIndex);
				}else{
					mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
				}
			}else if(indexTitle == 0){
				if(topSize > 1){
					initActionBarMiddleTitleClickInner(this, this, mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
				}else{
					initActionBarMiddleTitleClickInner(this, this, mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, true);
				}
				currIndex = indexTitle;
			}else{
				mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
			}
			indexTitle++;
			L.e(TAG, "indexTitle = " + indexTitle);
		}
		mCurrSubjectList = null ;
		mCurrSubjectList = mListenLableDataPack.getResult().getToefl().getSubject().get(mCurrPosition).getSubject().get(currIndex).getSubject();
		int screenWidth = ScreenUtils.getScreenWidth(this);
		int subTabSize = mCurrSubjectList.size();
		L.e(TAG, " ++++++++++++++++++++++++++++++++  subTabSize = " + subTabSize);
		if(subTabSize >= 5){
			mTabWidth = screenWidth / 5;
		}else{
			mTabWidth = screenWidth / subTabSize;
		}
	}

	/**
	 * Same selection and width logic as addOtherTab, applied to the IELTS branch of the label
	 * pack.
	 */
	private void addIeltsTab(String index) {
		int indexTitle = 0 ;
		int currIndex = 0 ;
		int topSize = mListenLableDataPack.getResult().getIelts().getSubject().get(mCurrPosition).getSubject().size();
		for(ListenLabNewPack.Result.Subject mm : mListenLableDataPack.getResult().getIelts().getSubject().get(mCurrPosition).getSubject()){
			L.e(TAG, "LISTEN_IELTS mm.getTitle() = " + mm.getTitle());
			L.e(TAG, "mm.getTid() = " + mm.getTid());
			if(index != null && !TextUtils.isEmpty(index)){
				if(TextUtils.equals(index, mm.getTid())){
					if(topSize > 1){
						initActionBarMiddleTitleClickInner(this, this, mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
					}else{
						initActionBarMiddleTitleClickInner(this, this, mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, true);
					}
					currIndex = indexTitle;
					L.e(TAG, " +++++++++++++++++++++++++++++++++ inner currIndex = " + currIndex);
				}else{
					mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
				}
			}else if(indexTitle == 0){
				if(topSize > 1){
					initActionBarMiddleTitleClickInner(this, this, mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
				}else{
					initActionBarMiddleTitleClickInner(this, this, mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, true);
				}
				currIndex = indexTitle;
			}else{
				mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
			}
			indexTitle++;
			L.e(TAG, "indexTitle = " + indexTitle);
		}
		mCurrSubjectList = null ;
		mCurrSubjectList = mListenLableDataPack.getResult().getIelts().getSubject().get(mCurrPosition).getSubject().get(currIndex).getSubject();
		int screenWidth = ScreenUtils.getScreenWidth(this);
		int subTabSize = mCurrSubjectList.size();
		L.e(TAG, " ++++++++++++++++++++++++++++++++  subTabSize = " + subTabSize);
		if(subTabSize >= 5){
			mTabWidth = screenWidth / 5;
		}else{
			mTabWidth = screenWidth / subTabSize;
		}
	}

	/**
	 * Binds the tab strip and pager, sets the selected and unselected title colours and a 9 px
	 * green scroll bar, then builds the adapter.
	 */
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.spring_viewPager);
		indicator = (ScrollIndicatorView) findViewById(R.id.spring_indicator);
		selectColor = getResources().getColor(R.color.fragment_learn_check);
		unSelectColor = getResources().getColor(R.color.fragment_learn_no);
		// Tab titles fade between the two colours as the pager scrolls; getViewForTab starts each
		// title unselected.
		indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor));
		indicator.setScrollBar(new ColorBar(this, getResources().getColor(R.color.green_new_light), 9));
		// This pairing is immediately replaced by the one made in initLocalIndicationViewPager.
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		initLocalIndicationViewPager();
	}

	/**
	 * Rebuilds the tab pager from mCurrSubjectList; called once at start and again after each
	 * popup choice, each time with a fresh adapter.
	 */
	private void initLocalIndicationViewPager() {
		// Tells getFragmentForPage to give the first page created its handler, since no
		// page-change event fires for the initial page.
		isInitFragment = true;
		//这里两个参数,一个是ViewpagerScrollbar,一个是ViewPager,设置了它们,就把它们关联起来了
		indicatorViewPager = new IndicatorViewPager (indicator, viewPager);
		// A new adapter discards the previous tab set so the new subject's children are shown.
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        indicatorViewPager.setAdapter(mViewPagerAdapter);
        // A fragment receives its handler and starts its request only when its page is selected,
        // which keeps loading lazy for tabs after the first.
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
			@Override
			public void onIndicatorPageChange(int preItem, int currentItem) {
				L.e(TAG, " +++++++++++++++++++++++++++ preItem = " + preItem);
				L.e(TAG, " +++++++++++++++++++++++++++ currentItem = " + currentItem);
				// getExitFragment returns null for a page whose fragment has not been created yet,
				// and the null check skips that case.
				Fragment mCurrFragment = mViewPagerAdapter.getExitFragment(currentItem);
				if (mCurrFragment != null && mCurrFragment instanceof ListenDetailLazyFragment) {
					((ListenDetailLazyFragment) mCurrFragment).setHandler();
					((ListenDetailLazyFragment) mCurrFragment).doRequest();
				}
				
			}
        });
        
        //缓存的缓冲数量最多5
        if(mCurrSubjectList.size() >= 5){
        	// The offscreen limit matches the tab count with a ceiling of 5, so up to five
        	// neighbouring fragments stay alive instead of being recreated.
        	viewPager.setOffscreenPageLimit(5);
        }else{
        	viewPager.setOffscreenPageLimit(mCurrSubjectList.size());
        }
        // Jumps to the first tab without animation after every rebuild.
        indicatorViewPager.setCurrentItem(0, false);
        
        // Only logs whether the adapter already holds a current fragment.
        if(mViewPagerAdapter.getCurrentFragment() == null){
        	L.e(TAG, " ++++++++++++++++  mViewPagerAdapter.getCurrentFragment() == null --- " );
        }else{
        	L.e(TAG, " ++++++++++++++++  mViewPagerAdapter.getCurrentFragment() != null --- " );
        }
	}
	
	/**
	 * Connects the title popup to mHandler by passing the chosen tid as the message object.
	 */
	class OnPopWindowListenerInner implements OnPopWindowListener {

		@Override
		public void OnPopWindow(String tid) {
			// obtainMessage reuses a pooled Message bound to mHandler.
			Message mMessage = mHandler.obtainMessage();
			mMessage.obj = tid;
			// The 200 ms delay runs the tab rebuild after this callback returns rather than inside
			// it.
			mHandler.sendMessageDelayed(mMessage, 200);
		}
		
	}

	
	/**
	 * 首页Fragment首次创建时需要设置Handler的标记
	 */
	private boolean isInitFragment ;
	
	/**
	 * Registers the receiver for the eight playback and refresh actions each time the screen
	 * becomes visible; onPause unregisters it, so updates only arrive while it is in the
	 * foreground.
	 */
	@Override
    protected void onResume() {
		super.onResume();
		receiver = new ListenUpInnerReceiver();
        filter = new IntentFilter();
        filter.addAction("com.sydanex.listening.new.update.true");
        filter.addAction("com.sydanex.listening.new.current_music_change");
        filter.addAction("com.sydanex.listening.new.first.update");
        filter.addAction("com.sydanex.listening.new.music.done");
        filter.addAction("com.sydanex.listening.new.download.fresh");
        filter.addAction("com.sydanex.listening.new.music.prepare");
        filter.addAction("com.sydanex.listening.new.pause");
        filter.addAction("com.sydanex.listening.new.play");
        // From Android 13 (API 33) a runtime receiver must declare its export state; it is
        // registered as not exported. Older versions instead require senders to hold the app's
        // private broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }
        
        // Syncs the play/pause icon with the service's static playing flag, since broadcasts sent
        // while paused were missed.
        if(MusicServiceSpeed.isMusicSpeekPlay){
        	mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
        }else{
        	mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
        }
        
        // Rebuilds the mini-player once per return to the foreground, then asks the player for its
        // current position.
        if(isNeedBackFresh){
        	isNeedBackFresh = false ;
        	initPanelViewPager(mVpHolder);
        	Intent mIntent = new Intent("com.sydanex.listening.new.get.position");
        	sendBroadcast(mIntent);
        }
	}

	/**
	 * Marks the panel for a rebuild on the next resume and unregisters the receiver registered in
	 * onResume.
	 */
	@Override
    protected void onPause() {
		super.onPause();
		isNeedBackFresh = true;
		unregisterReceiver(receiver);
	}
	
	/**
	 * 标题弹窗选择后切换标签的Handler
	 */
	Handler mHandler = new Handler(){
		// Receives the tid that OnPopWindowListenerInner posted from a popup choice.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-runs the type's tab builder with the chosen tid, then rebuilds the pager so the
			// new sub-subjects appear as tabs.
			String tid = (String) msg.obj;
			if(TextUtils.equals(mCurrType, "1")){
				addIeltsTab(tid);
				initLocalIndicationViewPager();
			}else if(TextUtils.equals(mCurrType, "2")){
				addToeflTab(tid);
				initLocalIndicationViewPager();
			}else if(TextUtils.equals(mCurrType, "3")){
				addOtherTab(tid);
				initLocalIndicationViewPager();
			}
		}
	};
	
    /**
     * Builds tab title views and lazy fragments from mCurrSubjectList, which it reads live, so it
     * must be replaced whenever that list changes.
     */
    private class ViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		private LayoutInflater inflater;
		public ViewPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			inflater = LayoutInflater.from(getApplicationContext());
		}
		
		@Override
		public int getCount() {
			// Tab count equals the current subject's child count.
			return mCurrSubjectList.size();
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			String txt = mCurrSubjectList.get(position).getTitle();
			textView.setText(txt);
			textView.setTextColor(unSelectColor);
			// Width comes from mTabWidth, so the addXxxTab methods must run before tabs are drawn.
			textView.setWidth(mTabWidth);
			return convertView;
		}
		
		/**
		 * Passes through to the base adapter with only a log line added; the page-change listener
		 * uses it.
		 */
		@Override
		public Fragment getExitFragment(int position) {
			L.e(TAG, " +++++++++++ getExitFragment ----  " );
			return super.getExitFragment(position);
		}

		/**
		 * Creates one ListenDetailLazyFragment per tab, passing the list type and the sub-subject
		 * tid.
		 */
		@Override
		public Fragment getFragmentForPage(int position) {
			L.e(TAG, " +++++++++  position = " + position );
			L.e(TAG, " +++++++++  mCurrType = " + mCurrType );
			L.e(TAG, " +++++++++  mCurrSubjectList.get(position).getTid() = " + mCurrSubjectList.get(position).getTid() );
			ListenDetailLazyFragment mainFragment = new ListenDetailLazyFragment();
			mainFragment.setType(mCurrType);
			// The tid string must hold an integer; Integer.parseInt throws NumberFormatException
			// otherwise.
			mainFragment.setTid(Integer.parseInt(mCurrSubjectList.get(position).getTid()));
			// Only the first page 0 created after initLocalIndicationViewPager gets its handler
			// here; the flag is cleared so recreated pages wait for a page-change event.
			if(isInitFragment && position == 0){
				isInitFragment = false;
				mainFragment.setHandler();
			}
			return mainFragment;
		}
		
    }
	
	/**
	 * Replaces the action bar content with a custom view that holds the title, back button and
	 * right icon. Each call inflates a new view and resets mTvTitle and mIvArrow, so later
	 * animations act on the newest arrow.
	 */
	public void initActionBarMiddleTitleClickInner(final Activity pContext, View.OnClickListener listener, String pTitle, int leftIcon, int rightIcon , boolean isShowArrow) {
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		// Layout width and height match the action bar, with the custom view placed using
		// Gravity.RIGHT.
		View customView = View.inflate(pContext, R.layout.xdf_ads_custom_click, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		getActionBar().setCustomView(customView , params);
		
		mTvTitle = (TextView) customView.findViewById(R.id.custom_tv_title);
		LinearLayout mLLTitleHolder = (LinearLayout) customView.findViewById(R.id.custom_tv_title_holder);
		mLLTitleHolder.setOnClickListener(listener);
		mIvArrow = (ImageView) customView.findViewById(R.id.custom_iv_arrow);
		// The flag is inverted in effect: false shows the arrow and true hides it, which the
		// addXxxTab methods rely on.
		if(!isShowArrow){
			mIvArrow.setVisibility(View.VISIBLE);
		}else{
			mIvArrow.setVisibility(View.GONE);
		}
		if (pTitle != null) {
			mTvTitle.setText(pTitle);
		} else {
			mTvTitle.setText(getResources().getString(R.string.app_name));
		}
		LinearLayout mIvLeftHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_left_holder);
		mIvLeftHolder.setVisibility(View.GONE);
		ImageView mIvLeft = (ImageView) customView.findViewById(R.id.custom_iv_left);
		if (leftIcon > 0) {
			mIvLeft.setImageResource(leftIcon);
			mIvLeftHolder.setVisibility(View.VISIBLE);
			// The back icon finishes the given activity directly; any other left icon is sent to
			// the shared listener.
			if(leftIcon == R.drawable.actionbar_back){
				mIvLeftHolder.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pContext.finish();
					}
				});
			}else{
				mIvLeftHolder.setOnClickListener(listener);
			}
		} else {
			mIvLeftHolder.setVisibility(View.GONE);
		}

		LinearLayout mIvRightHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_right_holder);
		ImageView mIvRight = (ImageView) customView.findViewById(R.id.custom_iv_right);
		// A zero or negative resource id hides the right icon holder.
		if (rightIcon > 0) {
			mIvRight.setImageResource(rightIcon);
			mIvRightHolder.setOnClickListener(listener);
			mIvRightHolder.setVisibility(View.VISIBLE);
		} else {
			mIvRightHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the action bar's right icon and title clicks; other view ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_iv_right_holder:
			// The info dialog opens only when the launch intent carried a non-empty description.
			if(!TextUtils.isEmpty(mCurrDesc)){
				mListenInfoDialog.setRuleInfo(mCurrDesc,mCurrName);
				mListenInfoDialog.show();
			}
			break;

		case R.id.custom_tv_title_holder:
			// The field is set in onCreate, so this creation path runs only if it was cleared.
			if(mTitlePopupWindow == null){
				mTitlePopupWindow = new TitlePopupLazyWindow(this);
			}
			// A fresh dismiss listener is set on every click; it plays tip_down on the arrow
			// whether the popup closes by this toggle or by a touch outside it.
			mTitlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					Animation operatingAnim2 = AnimationUtils.loadAnimation(ListenDetailNewFragmentActivity.this, R.anim.tip_down);
					AccelerateInterpolator acc2 = new AccelerateInterpolator();
					operatingAnim2.setInterpolator(acc2);
					operatingAnim2.setFillAfter(true);
					mIvArrow.startAnimation(operatingAnim2);
				}
			});
			// The title acts as a toggle: it plays tip_up and anchors the popup under the action
			// bar view when closed, and dismisses it when open.
			if (!mTitlePopupWindow.isShowing()) {
				Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip_up);
				AccelerateInterpolator acc = new AccelerateInterpolator();
				operatingAnim.setInterpolator(acc);
				operatingAnim.setFillAfter(true);
				mIvArrow.startAnimation(operatingAnim);
				mTitlePopupWindow.show(getActionBar().getCustomView());
			} else {
				mTitlePopupWindow.dismiss();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 底部播放面板的点击监听
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {

		// Routes mini-player clicks: the info icon opens the playlist screen, the two control ids
		// toggle playback and the content strip opens the current item.
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.ib_listen_up_info:
					/**
					 * 点击去到播放列表页面
					 */
					Intent listenListIntent = new Intent(ListenDetailNewFragmentActivity.this, ListenPlayListActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is added even though the launch comes from an
					// activity context.
					listenListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(listenListIntent);
					break;
	
				case R.id.iv_listen_up_control:
				case R.id.ib_listen_up_play_and_pause:
					/**
					 * 播放暂停控制
					 */
					L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay = " + MusicServiceSpeed.isMusicSpeekPlay);
					// The service's static flag decides the branch: playing leads to pause, and
					// stopped either loads the current track or resumes it.
					if(MusicServiceSpeed.isMusicSpeekPlay){
						/**
						 * 此刻为播放中，需要点击后为暂停
						 */
						L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  true  －－－  xxxx ");
						// Page views carry their pid as their view id (set in instantiateItem), so
						// findViewById(pid) finds the page of the current track. Its control is
						// marked selected when pausing and unselected when playing.
						ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
						if(mCurrListenCommon != null){
							String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
							ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
							if(mVpHolder != null){
								View mView = mVpHolder.findViewById(Integer.parseInt(pid));
								if(mView != null){
									ImageView mIvViewPagerControl = (ImageView) mView.findViewById(R.id.iv_listen_up_control);
									if(mIvViewPagerControl != null){
										mIvViewPagerControl.setSelected(true);
									}
								}
							}
						}
						// Pausing is requested by broadcast; the icon is flipped at once rather
						// than waiting for the service's reply.
						Intent intent = new Intent("com.sydanex.listening.new.pause");
						sendBroadcast(intent);
						mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
					}else{
						L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  false  －－－  xxxx ");
						// When no track is loaded, the service is started with the current track's
						// path instead of sending a play broadcast.
						if(MusicServiceSpeed.isUnLoadedMusic){
							// 音频尚未加载，需要重新设置音频进去
							int size = ListenPlayListManager.getInstance().getListenCount();
							if(size > 0){
								String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
	        					ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
	        					if(mVpHolder != null){
	        						View mView = mVpHolder.findViewById(Integer.parseInt(pid));
	        						if(mView != null){
	        							ImageView mIvViewPagerControl = (ImageView) mView.findViewById(R.id.iv_listen_up_control);
	        	        				if(mIvViewPagerControl != null){
	        	        					mIvViewPagerControl.setSelected(false);
	        	        				}
	        	        			}
	        					}
	        					String mCurrMp3Path = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
	        					Intent mIntent = new Intent(ListenDetailNewFragmentActivity.this, MusicServiceSpeed.class);
	        					mIntent.putExtra("music", mCurrMp3Path);
	        					mIntent.putExtra("music_curr_play", false);
	        					// music_is_play is true here, while initPanelViewPager sends false
	        					// for the same load.
	        					mIntent.putExtra("music_is_play", true);
	        					startService(mIntent);
	        					mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
							}else{
								Toast.makeText(ListenDetailNewFragmentActivity.this, "亲,还没有添加精听文件呦!", Toast.LENGTH_SHORT).show();
							}
						}else{
							
							// A track is already loaded, so a play broadcast resumes it.
							if(ListenPlayListManager.getInstance().getCurrListenCommon() != null){
								String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
		    					ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
		    					if(mVpHolder != null){
		    						View mView = mVpHolder.findViewById(Integer.parseInt(pid));
		    						if(mView != null){
		    							ImageView mIvViewPagerControl = (ImageView) mView.findViewById(R.id.iv_listen_up_control);
		        	    				if(mIvViewPagerControl != null){
		        	    					mIvViewPagerControl.setSelected(false);
		        	    				}
		        	    			}
		    					}
							}
							Intent intent = new Intent("com.sydanex.listening.new.play");
							sendBroadcast(intent);
							mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
						}
					}
					
					break;
	
				case R.id.ll_listen_up_content:
					/**
					 * 横跨区域点击开启新Activity，并动态更新当前状态
					 */
					ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
					// Opens the detail screen for the current playlist item using its pid, tid,
					// title and subtitle; nothing happens when there is no current item.
					if(mListenCommon != null){
						String pid = mListenCommon.getmPid();
						String title = mListenCommon.getmTitle();
						String tid = mListenCommon.getmTid();
						String subTitle = mListenCommon.getmSubTitle();
						L.e(TAG, " +++++++++++++  up window open desc ----- ");
						DoListenActivity.actionStartDoListenActivityByWindow(ListenDetailNewFragmentActivity.this, pid, tid, title, subTitle);
					}
					break;
				default:
					break;
			}
		}
	};
	
	
	/**
	 * Binds the mini-player pager and its two buttons to mClickListener; must run before onResume,
	 * which reads mIvPanelPalyAndPause.
	 */
	private void initMusicControlPanel() {
		mVpHolder = (LoopViewPager) findViewById(R.id.viewPager);
		mIvListenUpInfo = (ImageView) findViewById(R.id.ib_listen_up_info);
		mIvListenUpInfo.setOnClickListener(mClickListener);
		mIvPanelPalyAndPause = (ImageView) findViewById(R.id.ib_listen_up_play_and_pause);
		mIvPanelPalyAndPause.setOnClickListener(mClickListener);
	}
	
	/**
	 * Rebuilds the mini-player: it loads the current track into the service if none is loaded,
	 * snapshots the active playlist, sizes and recreates the adapter, and scrolls to the playing
	 * item. Called from onResume and from the receiver on first-update, music-done and
	 * download-refresh actions.
	 */
	private void initPanelViewPager(LoopViewPager mVpHolder) {
		if(MusicServiceSpeed.isUnLoadedMusic){
			// 音频尚未加载，需要重新设置音频进去
			L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic true --- ");
			// Starts the service with the current track's path and music_is_play false, so only a
			// non-empty playlist is loaded.
			if(ListenPlayListManager.getInstance().getListenCount() > 0){
				ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
				String mCurrMp3Path = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
				Intent mIntent = new Intent(ListenDetailNewFragmentActivity.this, MusicServiceSpeed.class);
				mIntent.putExtra("music", mCurrMp3Path);
				mIntent.putExtra("music_curr_play", false);
				mIntent.putExtra("music_is_play", false);
				startService(mIntent);
			}
		}else{
			L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic false --- ");
		}
		// The favourites flag picks the source list; changeMusic and the position lookup below
		// branch on the same flag.
		if(ListenPlayListManager.getInstance().isLoveList()){
			mCurrListenList = ListenPlayListManager.getInstance().getAllLovePlayListDirt();
		}else{
			mCurrListenList = ListenPlayListManager.getInstance().getAllListenPlayList();
		}
		// Null or empty lists give one page, which instantiateItem fills with the placeholder.
		mViewPagerSize = -1 ;
		if(mCurrListenList == null){
			mViewPagerSize = 1 ;
		}else{
			mViewPagerSize = mCurrListenList.size();
		}
		
		if(mViewPagerSize <= 0){
			mViewPagerSize = 1 ;
		}
		
		// Looping is turned off for a single page and on otherwise.
		if(mViewPagerSize <= 1){
			mVpHolder.setLoopEnable(false);
		}else{
			mVpHolder.setLoopEnable(true);
		}
		L.e(TAG, " ++++++++++++++++++++++++++  mViewPagerSize = " + mViewPagerSize );
		mViewpagerAdapterNew = new ViewpagerAdapterNew();
		// Keeps one neighbour on each side alive, so views for distant pids are not found by
		// findViewById in the handlers.
		mVpHolder.setOffscreenPageLimit(1);
		mVpHolder.setAdapter(mViewpagerAdapterNew);
		// The pager is moved to the playing item's index in the matching list; with an empty
		// playlist it stays at its default item.
		if(ListenPlayListManager.getInstance().getListenCount() > 0){
			ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
			String pid = mListenCommon.getmPid();
			int position = 0;
			if(ListenPlayListManager.getInstance().isLoveList()){
				position = ListenPlayListManager.getInstance().getLoveCurrPositionByPid(pid);
			}else{
				position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
			}
			L.e(TAG, " ++++++++++++  initPanelViewPager position = " + position );
			// setCurrentItem here runs before the page listener is attached below, so this jump
			// does not call changeMusic.
			mVpHolder.setCurrentItem(position);
		}else{
			L.e(TAG, " ++++++++++++  initPanelViewPager size is null --- " );
		}
        // A replacement listener is attached on each rebuild; only page selection acts.
        mVpHolder.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
				
			@Override
			public void onPageScrollStateChanged(int position) {
				
			}
				
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
				
			@Override
			public void onPageSelected(int position) {
				// Selecting a page asks the service to switch to that item.
				changeMusic(position);
			}
		});
	}

	/**
	 * Inflates one mini-player page per playlist item, or a single placeholder page when the list
	 * is empty.
	 */
	private class ViewpagerAdapterNew extends PagerAdapter{

		/**
		 * Returns mViewPagerSize, which is at least 1.
		 */
		@Override
        public int getCount() {
	        /**
	         * 直接返回mViewPagerSize进行展示
	         */
			return mViewPagerSize;
        }

		 @Override
         public boolean isViewFromObject(View view, Object object) {
           // Each page's object is its own root view, as returned by instantiateItem.
           return view == object;
         }
		
		/**
		 * Removes the page view that instantiateItem added to the container.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((LoopViewPager) container).removeView((View) object);
		}
		
		/**
		 * Builds a page with cover, title, subtitle and progress ring from the playlist item at
		 * the wrapped position, then adds it to the container.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			L.e(TAG, " ++++++++++++++++ instantiateItem  position ＝ " + position );
			// The loop pager can pass positions outside 0..size-1; getTruePosition folds them back
			// into range.
			int truePosition = getTruePosition(position);
			L.e(TAG, " +++++++++++++++ instantiateItem  position = " + truePosition );
			View view = View.inflate(ListenDetailNewFragmentActivity.this, R.layout.activity_listen_window_panel_item_new, null);
			CustomRoundImageView mIvListenUpImg = (CustomRoundImageView) view.findViewById(R.id.iv_listen_up_img);
			View mVListenUpMask = view.findViewById(R.id.v_listen_up_mask);
			RoundProgressBar mRpbListenUpState = (RoundProgressBar) view.findViewById(R.id.rpb_listen_up_play_state);
			LinearLayout mLLListenUpContent = (LinearLayout) view.findViewById(R.id.ll_listen_up_content);
			TextView mTvListenUpTitle = (TextView) view.findViewById(R.id.tv_listen_up_title);
			TextView mTvListenUpSubTitle = (TextView) view.findViewById(R.id.tv_listen_up_sub_title);
			mLLListenUpContent.setOnClickListener(mClickListener);
			/**
			 * 给ViewPager赋值相关参数
			 */
			String title;
			String subTitle;
			String imagePath;
			ListenCommon mListenCommon;
			// With an empty or null playlist mListenCommon stays null and the placeholder branch
			// runs.
			if(mCurrListenList != null && mCurrListenList.size() > 0){
				mListenCommon = mCurrListenList.get(truePosition);
			}else{
				mListenCommon = null;
			}
			// The placeholder hides the mask and progress ring and shows fixed titles with the
			// empty-control image.
			if(mListenCommon == null){
				mVListenUpMask.setVisibility(View.GONE);
				mRpbListenUpState.setVisibility(View.GONE);
				mTvListenUpTitle.setText("漫听");
				mTvListenUpSubTitle.setText("My Listening");
				mIvListenUpImg.setImageResource(R.drawable.ic_music_control_null);
			}else{
				// The view id is set to the pid so progress updates and clicks can find this page
				// by pid; the pid must parse as an integer.
				view.setId(Integer.parseInt(mListenCommon.getmPid()));
					mVListenUpMask.setVisibility(View.GONE);
					mRpbListenUpState.setVisibility(View.VISIBLE);
					title = mListenCommon.getmTitle();
					subTitle = mListenCommon.getmSubTitle();
					imagePath = mListenCommon.getmImagePath();
					Bitmap mLocalImage;
					// Empty titles leave the layout's default text in place.
					if(!TextUtils.isEmpty(title) && title != null){
						mTvListenUpTitle.setText(title);
					}
					if(!TextUtils.isEmpty(subTitle) && subTitle != null){
						mTvListenUpSubTitle.setText(subTitle);
					}
					if(!TextUtils.isEmpty(imagePath) && imagePath != null){
						// The first seven characters are dropped and the remainder is opened as a
						// local file path; a missing file shows the fallback image.
						String imageTPath = imagePath.substring(7, imagePath.length());
						File mCoverFile = new File(imageTPath);
						if(mCoverFile.exists()){
							mLocalImage = getLoacalBitmap(imageTPath);
							mIvListenUpImg.setImageBitmap(mLocalImage);
						}else{
							mIvListenUpImg.setImageResource(R.drawable.ic_smile_big);
						}
					}
					// Every page creation also refreshes the shared play/pause icon.
					if(MusicServiceSpeed.isMusicSpeekPlay){
						mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
					}else{
						mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
					}
				}
            ((LoopViewPager) container).addView(view);
			return view;
		}

	}

	/**
	 * Decodes an image file into a Bitmap, or returns null when the file cannot be opened.
	 * BitmapFactory.decodeStream may also return null for data it cannot decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
	     FileInputStream fis = null;
	     try {
	          fis = new FileInputStream(url);
	          // The return value is held while the finally block closes the stream.
	          return  BitmapFactory.decodeStream(fis);

	    } catch (FileNotFoundException e) {
	          e.printStackTrace();
	         // FileNotFoundException yields null, which setImageBitmap then receives.
	         return null;
	    } finally {
	          // The stream is closed on both the success and error paths; a close failure is only
	          // logged.
	          if (fis != null) {
	               try {
	                    fis.close();
	               } catch (IOException e) {
	                    e.printStackTrace();
	               }
	          }
	    }
	}
	
	/**
	 * Maps a loop-pager position to a list index, returning 0 when the page count is not positive.
	 */
	public int getTruePosition(int position){
		if(mViewPagerSize <= 0){
			return 0;
		}else{
			// The added size handles negative remainders: with 4 pages, position -1 gives (4 + -1
			// % 4) % 4 = 3 and position 9 gives (4 + 1) % 4 = 1.
			return (mViewPagerSize + position % mViewPagerSize) % mViewPagerSize;
		}
	}
	
	/**
	 * 音频切换
	 */
	private void changeMusic(int position){
		// Switches playback to the item on the selected page, with swiping locked while the change
		// is in flight.
		L.e(TAG, " ++++++++++++++++++++++++++++++++++++++ changeMusic ++++++++++++++++++++++++++++++++++++++ ");
		// Swiping is disabled here and re-enabled either right away for the same track or 500 ms
		// after the prepare broadcast, through mHandlerMusic.
		if(mVpHolder != null){
			mVpHolder.setScanScroll(false);
		}
		L.e(TAG, " 1xxxx ++++++++++++  position = " + position );
		int truePosition = getTruePosition(position);
		L.e(TAG, " 2xxxx ++++++++++++  position = " + truePosition );
		// Index bounds are checked against the favourites list or the full list, following the
		// same flag initPanelViewPager used to fill mCurrListenList.
		if(ListenPlayListManager.getInstance().isLoveList()){
			// Outside these bounds no broadcast is sent and swiping is not re-enabled here.
			if(truePosition >= 0 && truePosition < ListenPlayListManager.getInstance().getAllLovePlayListSize()){
				ListenCommon mListenCommon = mCurrListenList.get(truePosition);
				ListenCommon mPlayListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
				// A null entry returns at once, with swiping still locked.
				if(mListenCommon == null){
					return ;
				}else{
					//防重复：与当前播放的是同一音频时不切换
					if(mListenCommon != null && mPlayListenCommon != null && TextUtils.equals(mListenCommon.getmPid(), mPlayListenCommon.getmPid())){
						L.e(TAG, " ++++++++++++++++++++++++++++  same music --- " );
						if(mVpHolder != null){
							mVpHolder.setScanScroll(true);
						}
						return ;
					}
				}
				L.e(TAG, " 3 xxxx ++++++++++++  position = " + truePosition );
				// The playing flag is set before the service confirms, so icons render as playing
				// right away.
				MusicServiceSpeed.isMusicSpeekPlay = true;
				/**
				 * 发送广播，切换音乐
				 */
				Intent intent = new Intent("com.sydanex.listening.new.pop");
				// The service receives only the pid and resolves the track itself.
				intent.putExtra("com.sydanex.listening.new.pop.pid", mListenCommon.getmPid());
				sendBroadcast(intent);
			}
			L.e(TAG, " 4xxxx ++++++++++++  position = " + truePosition );
		}else{
			// Same switch logic as the favourites branch, checked against the full playlist count.
			if(truePosition >= 0 && truePosition < ListenPlayListManager.getInstance().getListenCount()){
				ListenCommon mListenCommon = mCurrListenList.get(truePosition);
				ListenCommon mPlayListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
				if(mListenCommon == null){
					return ;
				}else{
					//防重复：与当前播放的是同一音频时不切换
					if(mListenCommon != null && mPlayListenCommon != null && TextUtils.equals(mListenCommon.getmPid(), mPlayListenCommon.getmPid())){
						L.e(TAG, " ++++++++++++++++++++++++++++  same music --- " );
						if(mVpHolder != null){
							mVpHolder.setScanScroll(true);
						}
						return ;
					}
				}
				L.e(TAG, " 3 xxxx ++++++++++++  position = " + truePosition );
				MusicServiceSpeed.isMusicSpeekPlay = true;
				/**
				 * 发送广播，切换音乐
				 */
				Intent intent = new Intent("com.sydanex.listening.new.pop");
				intent.putExtra("com.sydanex.listening.new.pop.pid", mListenCommon.getmPid());
				sendBroadcast(intent);
			}
			L.e(TAG, " 4xxxx ++++++++++++  position = " + truePosition );
		}
	}
	
	/**
	 * Applies player broadcasts to the mini-player: progress, play/pause icon and pager rebuilds.
	 * It is registered only between onResume and onPause.
	 */
	private class ListenUpInnerReceiver extends BroadcastReceiver{

		/**
		 * Each action is matched in turn; actions other than the eight registered ones are never
		 * delivered.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			/**
			 * 这里负责更新当下滚动条的进度信息
			 */
			if(TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.update.true")){
				
				// Progress is passed unchanged to the ring on the current track's page; a missing
				// extra counts as 0.
				int currentPosition = intent.getIntExtra("currentProgress", 0);
				if(mVpHolder != null){
					ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();;
					if(mCurrListenCommon != null){
						String pid = mCurrListenCommon.getmPid();
						// The page is looked up by its pid view id; if it is not instantiated,
						// nothing is updated, including the icon.
						View mView = mVpHolder.findViewById(Integer.parseInt(pid));
						if(mView != null){
							RoundProgressBar mRpbListenUpState = (RoundProgressBar) mView.findViewById(R.id.rpb_listen_up_play_state);
							if(mRpbListenUpState != null){
								mRpbListenUpState.setProgress(currentPosition);
							}
							if(MusicServiceSpeed.isMusicSpeekPlay){
								mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
							}else{
								mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
							}
						}
					}
				}
			}else if(TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.current_music_change")){
				/**
				 * 切换音频时更新面板的播放或暂停按钮
				 */
				L.e(TAG, " ++++++++++++++++++++++++  ACTION_NEW_CURRENT_MUSIC_CHANGE ---- XXX");
					
				// The position is looked up in the full playlist and compared with the size of the
				// list the panel shows.
				String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
				int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
				int mCurrPlaySize = mCurrListenList.size();
				// The icon changes only if the current track's page is found in the pager.
				if(mCurrPlayPosition < mCurrPlaySize){
					ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();;
					if(mCurrListenCommon != null){
						String pid = mCurrListenCommon.getmPid();
						View mView = mVpHolder.findViewById(Integer.parseInt(pid));
						if(mView != null){
							if(MusicServiceSpeed.isMusicSpeekPlay){
								mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
							}else{
								mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
							}
						}
					}
				}
			}else if(TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.first.update")){
				/**
				 * 重新设置列表数据
				 */
				L.e(TAG, " +++++++++++++++++++++++++++++++  first update  +++++++++++++++++++++++++++++++" );
				// The whole panel is rebuilt from fresh playlist data.
				initPanelViewPager(mVpHolder);
			}else if(TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.music.done")){
				/**
				 * 重新设置列表数据
				 */
				L.e(TAG, " +++++++++++++++++++++++++++++++  ACTION_NEW_MUSIC_DONE ---- " );
				// After a track finishes, the panel is rebuilt only if the playing position is
				// below the shown list's size.
				String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
				int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
				int mCurrPlaySize = mCurrListenList.size();
				if(mCurrPlayPosition < mCurrPlaySize){
					initPanelViewPager(mVpHolder);
				}

			}else if(TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.download.fresh")){
				/**
				 * 重新设置列表数据
				 */
				L.e(TAG, " +++++++++++++++++++++++++++  ACTION_NEW_DOWNLOAD_REFRESH --- " );
				// A download refresh rebuilds the panel only once it has been built at least once.
				if(mVpHolder != null && mViewpagerAdapterNew != null){
					initPanelViewPager(mVpHolder);
				}

			}else if(TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.music.prepare")){
				/**
				 * 播放器准备完毕，延时恢复ViewPager可滑动
				 */
				L.e(TAG, " ++++++++++++++++++++++++++  ACTION_NEW_PLAYER_PREPARE  ++++++++++++++++++++++++++ ");
				// Unlocks swiping 500 ms after the player reports ready; mHandlerMusic ignores the
				// message's what value.
				mHandlerMusic.sendEmptyMessageDelayed(123456789, 500);
			}else if(TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.pause")){
				/**
				 * 更新暂停状况
				 */
				L.e(TAG, " +++++++++++++++++++  GlobalConsts.ACTION_NEW_PAUSE ----  xxx");
				// Pause and play use the same size check and page lookup as the track-change
				// action, but set a fixed icon.
				String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
				int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
				int mCurrPlaySize = mCurrListenList.size();
				if(mCurrPlayPosition < mCurrPlaySize){
					ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();;
					if(mCurrListenCommon != null){
						String pid = mCurrListenCommon.getmPid();
						View mView = mVpHolder.findViewById(Integer.parseInt(pid));
						if(mView != null){
							// Shows the play icon because playback is now paused.
							mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
						}
					}
				}
			}else if(TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.play")){
				/**
				 * 更新开始状况
				 */
				L.e(TAG, " +++++++++++++++++++  GlobalConsts.ACTION_NEW_PLAY ----  xxx");
				String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
				int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
				int mCurrPlaySize = mCurrListenList.size();
				if(mCurrPlayPosition < mCurrPlaySize){
					ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();;
					if(mCurrListenCommon != null){
						String pid = mCurrListenCommon.getmPid();
						View mView = mVpHolder.findViewById(Integer.parseInt(pid));
						if(mView != null){
							// Shows the pause icon because playback is now running.
							mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * 恢复ViewPager可滑动的Handler
	 */
	private Handler mHandlerMusic = new Handler(){
		// Any message re-enables swiping on the mini-player pager that changeMusic locked.
		@Override
		public void handleMessage(android.os.Message msg) {
			// The null check covers a message that arrives before initMusicControlPanel has bound
			// the pager.
			if(mVpHolder != null){
				mVpHolder.setScanScroll(true);
			}
		}
	};

	/**
	 * Callback through which the title popup reports the tid the user picked.
	 */
	public interface OnPopWindowListener {
		void OnPopWindow(String tid);
	}
}
