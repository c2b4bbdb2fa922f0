/*
 * Shows purchase records in three tabs, each a ShoppingFragment created with "0", "1" or "2" and
 * held in a ViewPager. Clicking a tab label only changes the pager page. onPageSelected then
 * recolours the labels, switches the per-tab lines and slides the shared underline from the
 * previous index to the new one, then stores the new index. The underline offsets are one and two
 * thirds of the screen width. A red dot starts hidden and is shown only by updateRedDot. Entering
 * the third tab, by click or swipe, hides the dot and posts a cancel request once for each time it
 * was shown.
 */
package com.sydanex.listening.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarFragmentActivity;
import com.sydanex.listening.activity.my.fragment.ShoppingFragment;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.drasato.ielts.tools.L;

import java.util.ArrayList;

/**
 * 购买记录
 *
 */
public class PurchaseRecordActivity extends BaseCustomActionBarFragmentActivity {

	private static final String TAG = "PurchaseRecordActivity";
	// 存放Fragment的ArrayList
	private ArrayList<Fragment> mFragmentsList;

	private TextView mTvAll;
	private TextView mTvPay;
	private TextView mTvOverdue;

	private ImageView mIvLine;

	private ImageView mIvLine1;
	private ImageView mIvLine2;
	private ImageView mIvLine3;
	private ViewPager mViewPager;

	/** 下划线的宽度 **/
	private int mLineWidth = 0;
	/** Tab item 1 和 Tab item 2 的 宽度 **/
	private int mTab1 = 0, mTab2 = 0;
	/** 当前 ViewPage的Index **/
	private int mCurrVpIndex;

	private ImageView mIvRedDot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBarMiddleTitle(this, null, "购买记录", R.drawable.actionbar_back, -1);
		setContentView(R.layout.activity_purchase_records);
		initView();
	}

	private void initView() {
		mTvAll = (TextView) findViewById(R.id.tv_shopping_record_all);
		mTvPay = (TextView) findViewById(R.id.tv_shopping_record_pay);
		mTvOverdue = (TextView) findViewById(R.id.tv_shopping_record_overdue);
		mIvLine = (ImageView) findViewById(R.id.iv_shopping_record_line);
		mViewPager = (ViewPager) findViewById(R.id.vp_shopping_record);
		// With three pages, a limit of 2 keeps the other two fragments alive next to whichever
		// page is current.
		mViewPager.setOffscreenPageLimit(2);
		mIvRedDot = (ImageView) findViewById(R.id.iv_shopping_record_red_dot);
		mIvRedDot.setVisibility(View.GONE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取屏幕的宽度
		int screenW = dm.widthPixels;
		// Example: a 1080 px screen gives a 360 px line, so mTab1 = 360 and mTab2 = 720. A width
		// of 1081 also gives 360 after the cast truncates 360.33.
		mLineWidth = (int) (screenW / 3.0);
		mIvLine.getLayoutParams().width = mLineWidth;

		mTab1 = mLineWidth;
		mTab2 = mTab1 * 2;

		mTvAll.setOnClickListener(new CustomOnClickListener(0));
		mTvPay.setOnClickListener(new CustomOnClickListener(1));
		mTvOverdue.setOnClickListener(new CustomOnClickListener(2));

		mTvAll.setTextColor(getResources().getColor(R.color.fragment_learn_check));

		mIvLine1 = (ImageView) findViewById(R.id.iv_show_line_1);
		mIvLine2 = (ImageView) findViewById(R.id.iv_show_line_2);
		mIvLine3 = (ImageView) findViewById(R.id.iv_show_line_3);

		initViewPager();
	}

	private void initViewPager() {
		
		mFragmentsList = new ArrayList<Fragment>();

		Fragment mAllRecodes = ShoppingFragment.newInstance("0");
		Fragment mPayRecodes = ShoppingFragment.newInstance("1");
		Fragment mOverdueRecodes = ShoppingFragment.newInstance("2");

		// Labels start with "all" selected and the others unselected, to match page 0.
		mTvPay.setTextColor(getResources().getColor(R.color.fragment_learn_no));
		mTvOverdue.setTextColor(getResources().getColor(R.color.fragment_learn_no));
		mTvAll.setTextColor(getResources().getColor(R.color.fragment_learn_check));

		mFragmentsList.add(mAllRecodes);
		mFragmentsList.add(mPayRecodes);
		mFragmentsList.add(mOverdueRecodes);

		mViewPager.setAdapter(new CustomFragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList));
		mViewPager.setOnPageChangeListener(new CustomOnPageChangeListener());

		// The start state for page 0 (index, label colour, visible line) is set by hand here, not
		// through onPageSelected.
		mCurrVpIndex = 0;

		mTvAll.setTextColor(getResources().getColor(R.color.fragment_learn_check));
		mViewPager.setCurrentItem(0);
		mIvLine1.setVisibility(View.VISIBLE);
		mIvLine2.setVisibility(View.INVISIBLE);
		mIvLine3.setVisibility(View.INVISIBLE);
	}

	public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> cumtomFragmentsList;

		public CustomFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public CustomFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			cumtomFragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return cumtomFragmentsList.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return cumtomFragmentsList.get(arg0);
		}
		
		@Override
		public int getItemPosition(Object object) {
		   // The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged keeps the
		   // existing fragment pages.
		   return super.getItemPosition(object);
		}
	}

	public class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int index) {
			// The animation depends on the pair of old and new index. With a 1080 px screen, going
			// from 0 to 2 slides the line from 0 to 720 px, and going from 2 to 1 slides it from
			// 720 to 360 px.
			Animation animation = null;
			switch (index) {
			case 0:
				mIvLine1.setVisibility(View.VISIBLE);
				mIvLine2.setVisibility(View.INVISIBLE);
				mIvLine3.setVisibility(View.INVISIBLE);

				// Only the label of the previous tab is reset to the unselected colour, and then
				// the new tab's label is set to the selected colour.
				if (mCurrVpIndex == 1) {
					animation = new TranslateAnimation(mTab1, 0, 0, 0);
					mTvPay.setTextColor(getResources().getColor(R.color.fragment_learn_no));
				} else if (mCurrVpIndex == 2) {
					animation = new TranslateAnimation(mTab2, 0, 0, 0);
					mTvOverdue.setTextColor(getResources().getColor(R.color.fragment_learn_no));
				}
				mTvAll.setTextColor(getResources().getColor(R.color.fragment_learn_check));

				break;
			case 1:
				mIvLine1.setVisibility(View.INVISIBLE);
				mIvLine2.setVisibility(View.VISIBLE);
				mIvLine3.setVisibility(View.INVISIBLE);

				if (mCurrVpIndex == 0) {
					animation = new TranslateAnimation(0, mTab1, 0, 0);
					mTvAll.setTextColor(getResources().getColor(R.color.fragment_learn_no));
				} else if (mCurrVpIndex == 2) {
					animation = new TranslateAnimation(mTab2, mTab1, 0, 0);
					mTvOverdue.setTextColor(getResources().getColor(R.color.fragment_learn_no));
				}
				mTvPay.setTextColor(getResources().getColor(R.color.fragment_learn_check));
				break;
			case 2:
				mIvLine1.setVisibility(View.INVISIBLE);
				mIvLine2.setVisibility(View.INVISIBLE);
				mIvLine3.setVisibility(View.VISIBLE);
				// Calling this here covers swipes as well as clicks. After a click has already
				// hidden the dot, this call only logs.
				cancleRedDot();
				if (mCurrVpIndex == 0) {
					animation = new TranslateAnimation(0, mTab2, 0, 0);
					mTvAll.setTextColor(getResources().getColor(R.color.fragment_learn_no));
				} else if (mCurrVpIndex == 1) {
					animation = new TranslateAnimation(mTab1, mTab2, 0, 0);
					mTvPay.setTextColor(getResources().getColor(R.color.fragment_learn_no));
				}
				mTvOverdue.setTextColor(getResources().getColor(R.color.fragment_learn_check));
				break;
			default:
				break;
			}
			mCurrVpIndex = index;
			// The view is never moved, only animated, so fill-after keeps the line at its end
			// offset. Each start value such as mTab1 then matches where the last animation left
			// it.
			animation.setFillAfter(true);
			animation.setDuration(200);
			mIvLine.startAnimation(animation);
		}

	}

	public class CustomOnClickListener implements View.OnClickListener {

		private int index = 0;

		public CustomOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			// The dot is cleared before the page change. onPageSelected calls cancleRedDot again,
			// but the GONE check turns that second call into a log line.
			if (index == 2) {
				cancleRedDot();
			}
			mViewPager.setCurrentItem(index);
		}
	}
	
	public void cancleRedDot() {
		// The visibility check makes the cancel request go out only while the dot is showing, once
		// per showing.
		if (mIvRedDot.getVisibility() == View.GONE) {
			L.e(TAG, " +++++++++++++++++++++++++++  View.GONE ====  ");
		} else {
			mIvRedDot.setVisibility(View.GONE);
			// 发送取消 红点网络请求 
			CustomHttpUtils mCustomHttpUtils = new CustomHttpUtils();
			// The user id is part of the URL, so the post is sent with null body params. Both
			// results are only logged.
			String url = NetCommon.getShoppingCancleRedDot(IELTSPreferences.getInstance().getmCurrUid());
			mCustomHttpUtils.postRequest(url, null, new CustomHttpUtils.JsonCallBack() {
				@Override
				public void onSuccess(MsMessage msMessage) {
					L.e(TAG, " +++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
				}
				
				@Override
				public void onFail(MsMessage msMessage) {
					L.e(TAG, " +++++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
				}
				
				@Override
				public void onEnd() { }
			});
		}
	}
	
	/**
	 * Public so other code holding this activity can show the dot, and the next entry into the
	 * third tab clears it again.
	 */
	public void updateRedDot() {
		mIvRedDot.setVisibility(View.VISIBLE);
	}
	
}
