/*
 * Shows one listening category as a row of tabs over a list fragment, with the category chosen by
 * an int extra passed at launch. initView reads the label JSON cached in preferences under the
 * current user's label URL. It parses that JSON, builds one radio button per label in the
 * category's list, and gives the embedded ListenDetailFragment the first label's tid to load.
 * Checking a tab passes that tab's tid to the fragment and asks it to reload. A pause followed by
 * a resume, or a REFRESH result from DoListenActivity, reloads the fragment from page 1, and
 * tapping the action bar title toggles a popup while animating an arrow.
 */
package com.sydanex.listening.activity.listen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarFragmentActivity;
import com.sydanex.listening.activity.listen.fragment.ListenDetailFragment;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ListenLablePack;
import com.sydanex.listening.net.NetCommon;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.ScreenUtils;

/**
 * The activity passes itself to initActionBarMiddleTitleClick as the click target, and onClick
 * handles the title holder's id.
 */
public class ListenDetailActivity extends BaseCustomActionBarFragmentActivity
		implements View.OnClickListener {

	private static final String TAG = "ListenDetailActivity";

	/**
	 * These three strings are the action bar titles; initView sets a title only for TYPE_LISTEN,
	 * TYPE_LIFE and TYPE_ACADEMIC.
	 */
	public static final String STR_LISTEN = "剑桥听力";
	public static final String STR_LIFE = "生活场景";
	public static final String STR_ACADEMIC = "学术场景";
	
	/**
	 * Read from the TYPE_BUNDLE extra, -1 when absent; only the four TYPE_ values make initView
	 * build tabs.
	 */
	private int mCurrType;

	private TitlePopupWindow mTitlePopupWindow = null;
	private FragmentManager mFragmentManager;
	private ListenDetailFragment mDetailFragment;

	/**
	 * Parsed label data holding the four label lists; each TYPE_ value reads exactly one of them.
	 */
	public ListenLablePack mListenLablePack;

	/**
	 * Arrow image returned by initActionBarMiddleTitleClick, animated up when the popup opens and
	 * down when it closes.
	 */
	private ImageView mIvArrow;

	/**
	 * TYPE_BUNDLE is the extra key for the int type, and 1001 to 1004 select which label list
	 * initView uses.
	 */
	public static final String TYPE_BUNDLE = "bundle";
	public static final int TYPE_LISTEN = 1001;
	public static final int TYPE_LIFE = 1002;
	public static final int TYPE_ACADEMIC = 1003;
	public static final int TYPE_OTHER = 1004;
	
	private RadioGroup mRadioGroup;

	/**
	 * 页面暂停后再次显示时刷新列表
	 */
	private boolean isRefresh;
	
	/**
	 * Callers pass one of the TYPE_ constants; any other value opens the screen with no tabs and
	 * no request.
	 */
	public static void actionStartListenDetailActivity(Context mContext,
			int type) {
		Intent mIntent = new Intent();
		mIntent.putExtra(TYPE_BUNDLE, type);
		mIntent.setClass(mContext, ListenDetailActivity.class);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_detail);
		mCurrType = getIntent().getIntExtra(TYPE_BUNDLE, -1);
		initView();
		// Cleared after initView, so the onResume that follows creation does not repeat the
		// request initView already made.
		isRefresh = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only true after onPause, so this reloads page 1 in Refresh mode each time the screen
		// comes back into view.
		if(isRefresh) {
			isRefresh = false;
			mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
			mDetailFragment.setmListPage(1);
			mDetailFragment.doRequest();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isRefresh = true;
	}

	public void initView() {
		if (mCurrType == TYPE_LISTEN) {
			mIvArrow = super
					.initActionBarMiddleTitleClick(this, this, STR_LISTEN, R.drawable.actionbar_back, -1);
		} else if (mCurrType == TYPE_LIFE) {
			mIvArrow = super.initActionBarMiddleTitleClick(this, this, STR_LIFE,
					R.drawable.actionbar_back, -1);
		} else if (mCurrType == TYPE_ACADEMIC) {
			mIvArrow = super.initActionBarMiddleTitleClick(this, this,
					STR_ACADEMIC, R.drawable.actionbar_back, -1);
		}
		// Clears any children the layout declares in the group, so it holds only the generated
		// tabs.
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_listen_tab_holder);
		mRadioGroup.removeAllViews();
		
		/**
		 * 获取fragment实例
		 */
		mFragmentManager = getSupportFragmentManager();
		// The fragment is declared in the layout, so setContentView must run first for
		// findFragmentById to return it.
		mDetailFragment = (ListenDetailFragment) mFragmentManager
				.findFragmentById(R.id.fragment_listen_detail);
		// Labels are not fetched here; they come from the response string stored in preferences
		// under the label URL built from the current uid.
		String url = NetCommon.getListentLabelUrl(IELTSPreferences.getInstance()
				.getmCurrUid());
		String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
		mListenLablePack = JsonParser.parseListenLablePack(urlConfig);
		L.e(TAG, " +++++++++++++++++++++++++++++++++++++  urlConfig = "
				+ urlConfig);

		// Each tab gets a fixed width: a fifth of the screen when there are five or more labels,
		// otherwise the screen split evenly. On a 1080 px screen, 3 labels give 360 px each and 8
		// labels give 216 px each, 1728 px in all.
		int mScreenWidth = ScreenUtils.getScreenWidth(this);
		int mChildWidth;
		switch (mCurrType) {
		/*
		 * TYPE_LISTEN
		 */
		case TYPE_LISTEN:
			int mArraySize = mListenLablePack.getResult().getJtsourcelist()
					.size();
			if (mArraySize >= 5) {
				mChildWidth = mScreenWidth / 5;
			} else {
				mChildWidth = mScreenWidth / mArraySize;
			}

			for (int i = 0; i < mArraySize; i++) {
				Log.e(TAG,
						" +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
				// Each button's id is the label's tid, so the checkedId the listener receives is
				// the tid to hand to the fragment.
				ListenTabRadioButton mButton = new ListenTabRadioButton(this);
				mButton.setButtonDrawable(null);
				mButton.setText(mListenLablePack.getResult().getJtsourcelist()
						.get(i).getTitle());
				mButton.setId(mListenLablePack.getResult().getJtsourcelist()
						.get(i).getTid());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mChildWidth,
						RadioGroup.LayoutParams.MATCH_PARENT);
				mRadioGroup.addView(mButton, params);
			}

			// On each tab change, the fragment gets the new tid and Refresh mode, then issues its
			// request.
			mRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = "
									+ checkedId);
							mRadioGroup.check(checkedId);

							mDetailFragment.setTid(checkedId);
							mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
							mDetailFragment.doRequest();
						}
					});

			// Preselects the first label, so the list must hold at least one entry. The listener
			// is already attached, so this check also runs onCheckedChanged with that tid.
			mRadioGroup.check(mListenLablePack.getResult().getJtsourcelist()
					.get(0).getTid());
			// Sets the first label's tid on the fragment and requests its data directly.
			mDetailFragment.setTid(mListenLablePack.getResult()
					.getJtsourcelist().get(0).getTid());
			mDetailFragment.doRequest();
			break;
		/*
		 * TYPE_LIFE
		 */
		case TYPE_LIFE:
			// Same steps as TYPE_LISTEN, reading the life list instead.
			mArraySize = mListenLablePack.getResult().getListenLifelist()
					.size();
			if (mArraySize >= 5) {
				mChildWidth = mScreenWidth / 5;
			} else {
				mChildWidth = mScreenWidth / mArraySize;
			}

			for (int i = 0; i < mArraySize; i++) {
				Log.e(TAG,
						" +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
				ListenTabRadioButton mButton = new ListenTabRadioButton(this);
				mButton.setButtonDrawable(null);
				mButton.setText(mListenLablePack.getResult().getListenLifelist()
						.get(i).getTitle());
				mButton.setId(mListenLablePack.getResult().getListenLifelist()
						.get(i).getTid());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mChildWidth,
						RadioGroup.LayoutParams.MATCH_PARENT);
				mRadioGroup.addView(mButton, params);
			}

			mRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = "
									+ checkedId);
							mRadioGroup.check(checkedId);

							mDetailFragment.setTid(checkedId);
							mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
							mDetailFragment.doRequest();
						}
					});

			mRadioGroup.check(mListenLablePack.getResult().getListenLifelist()
					.get(0).getTid());
			mDetailFragment.setTid(mListenLablePack.getResult()
					.getListenLifelist().get(0).getTid());
			mDetailFragment.doRequest();
			break;

		/*
		 * TYPE_ACADEMIC
		 */
		case TYPE_ACADEMIC:
			// Same steps as TYPE_LISTEN, reading the academic list instead.
			mArraySize = mListenLablePack.getResult().getListenlearnlist()
					.size();
			if (mArraySize >= 5) {
				mChildWidth = mScreenWidth / 5;
			} else {
				mChildWidth = mScreenWidth / mArraySize;
			}

			for (int i = 0; i < mArraySize; i++) {
				Log.e(TAG,
						" +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
				ListenTabRadioButton mButton = new ListenTabRadioButton(this);
				mButton.setButtonDrawable(null);
				mButton.setText(mListenLablePack.getResult()
						.getListenlearnlist().get(i).getTitle());
				mButton.setId(mListenLablePack.getResult().getListenlearnlist()
						.get(i).getTid());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mChildWidth,
						RadioGroup.LayoutParams.MATCH_PARENT);
				mRadioGroup.addView(mButton, params);
			}

			mRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = "
									+ checkedId);
							mRadioGroup.check(checkedId);

							mDetailFragment.setTid(checkedId);
							mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
							mDetailFragment.doRequest();
						}
					});

			mRadioGroup.check(mListenLablePack.getResult()
					.getListenlearnlist().get(0).getTid());
			mDetailFragment.setTid(mListenLablePack.getResult()
					.getListenlearnlist().get(0).getTid());
			mDetailFragment.doRequest();
			break;
		/*
		 * TYPE_OTHER
		 */
		case TYPE_OTHER:
			// Same steps as TYPE_LISTEN, reading the other-source list instead.
			mArraySize = mListenLablePack.getResult().getJtsourceotherlist()
					.size();
			if (mArraySize >= 5) {
				mChildWidth = mScreenWidth / 5;
			} else {
				mChildWidth = mScreenWidth / mArraySize;
			}

			for (int i = 0; i < mArraySize; i++) {
				Log.e(TAG,
						" +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
				ListenTabRadioButton mButton = new ListenTabRadioButton(this);
				mButton.setButtonDrawable(null);
				mButton.setText(mListenLablePack.getResult()
						.getJtsourceotherlist().get(i).getTitle());
				mButton.setId(mListenLablePack.getResult()
						.getJtsourceotherlist().get(i).getTid());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mChildWidth,
						RadioGroup.LayoutParams.MATCH_PARENT);
				mRadioGroup.addView(mButton, params);
			}

			mRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = "
									+ checkedId);
							mRadioGroup.check(checkedId);
							
							mDetailFragment.setTid(checkedId);
							mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
							mDetailFragment.doRequest();
						}
					});

			mRadioGroup.check(mListenLablePack.getResult()
					.getJtsourceotherlist().get(0).getTid());
			mDetailFragment.setTid(mListenLablePack.getResult()
					.getJtsourceotherlist().get(0).getTid());
			mDetailFragment.doRequest();
			break;
		// An unknown type leaves the group empty and requests nothing.
		default:
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any started activity returning DoListenActivity.REFRESH
		// makes the fragment reload from page 1.
		if(resultCode == DoListenActivity.REFRESH) {
			mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
			mDetailFragment.setmListPage(1);
			mDetailFragment.doRequest();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the title area toggles the popup.
		case R.id.custom_tv_title_holder:
			// The popup is created on the first tap and reused afterwards.
			if (mTitlePopupWindow == null) {
				mTitlePopupWindow = new TitlePopupWindow(this);
			}
			// The listener is set again on every tap; it plays the downward arrow animation
			// whenever the popup closes, including after the dismiss call below.
			mTitlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// imageview向下箭头动画
					Animation operatingAnim = AnimationUtils.loadAnimation(
							ListenDetailActivity.this, R.anim.tip_down);
					AccelerateInterpolator acc = new AccelerateInterpolator();
					operatingAnim.setInterpolator(acc);
					// setFillAfter keeps the arrow in its end pose instead of snapping back after
					// the animation.
					operatingAnim.setFillAfter(true);
					mIvArrow.startAnimation(operatingAnim);
				}
			});

			// A closed popup shows with the upward arrow animation, anchored under the action
			// bar's custom view; an open one is dismissed, and its listener turns the arrow back
			// down.
			if (!mTitlePopupWindow.isShowing()) {
				// imageview向上箭头动画
				Animation operatingAnim = AnimationUtils.loadAnimation(this,
						R.anim.tip_up);
				AccelerateInterpolator acc = new AccelerateInterpolator();
				operatingAnim.setInterpolator(acc);
				operatingAnim.setFillAfter(true);
				mIvArrow.startAnimation(operatingAnim);

				// 弹窗显示在标题栏的自定义view下
				mTitlePopupWindow.show(getActionBar().getCustomView());
			} else {
				mTitlePopupWindow.dismiss();
			}
			break;
		}

		switch (mCurrType) {
		case TYPE_LISTEN:

			break;
		case TYPE_LIFE:
			break;
		case TYPE_ACADEMIC:
			break;
		}
	}

	public int getmCurrType() {
		return mCurrType;
	}

	/**
	 * Changes only the field; tabs already built by initView are not rebuilt, so a new type only
	 * matters to code that reads it later.
	 */
	public void setmCurrType(int mCurrType) {
		this.mCurrType = mCurrType;
	}

}
