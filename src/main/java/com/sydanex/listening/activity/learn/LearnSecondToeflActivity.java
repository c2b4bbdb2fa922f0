/*
 * Shows the TOEFL learning screen: a two-page ViewPager under two tab labels, each label with its
 * own underline image. Each page is a LearnSecondFragment built with subject "2" and a second
 * argument of "3" or "1". initView measures the screen and wires the tab clicks, then
 * initViewPager fills the adapter and sets how the first tab looks. A tab click moves the pager;
 * the page listener then swaps label colours and underline visibility, using mCurrVpIndex to know
 * which page was left. The action bar's right icon opens the search screen.
 */
package com.sydanex.listening.activity.learn;

import android.content.Intent;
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

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarFragmentActivity;
import com.sydanex.listening.activity.learn.fragment.LearnSecondFragment;
import com.drasato.ielts.tools.L;

import java.util.ArrayList;

public class LearnSecondToeflActivity extends BaseCustomActionBarFragmentActivity implements View.OnClickListener{

	private static final String TAG = "PurchaseRecordActivity";
    private TextView mTvAll,mTvPay;
    private ViewPager mViewPager;
    /**
     * Index of the page shown before the current selection; onPageSelected reads it to pick
     * colours and slide offsets, then overwrites it.
     */
    private int mCurrVpIndex;
    /**
     * Half the screen width in pixels, which is the width each of the two tabs takes.
     */
    private int mLineWidth;
    private ImageView mIvLine1,mIvLine2;
    private int mTab1,mTab2;

	private ArrayList<Fragment> mFragmentsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing this as listener sends action bar clicks to onClick below, where the right-hand
		// search icon is handled.
		super.initActionBarMiddleTitle(this, this, "托福", R.drawable.actionbar_back,R.drawable.ic_n_title_search);
		setContentView(R.layout.activity_learn_second_toefl);
  	    initView();
	}

	private void initView() {

        mTvAll = (TextView) findViewById(R.id.tv_shopping_record_all);
        mTvPay = (TextView) findViewById(R.id.tv_shopping_record_pay);
        mViewPager = (ViewPager) findViewById(R.id.vp_shopping_record);
        // A limit of 2 covers both pages, so neither fragment is torn down while the other is
        // shown.
        mViewPager.setOffscreenPageLimit(2);
        mIvLine1 = (ImageView) findViewById(R.id.iv_show_line_1);
        mIvLine2 = (ImageView) findViewById(R.id.iv_show_line_2);
        
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenW = dm.widthPixels; 
        // Each tab gets half the width, so tab offsets are multiples of it: on a 1080-pixel-wide
        // screen mLineWidth and mTab1 are 540 and mTab2 is 1080.
        mLineWidth = (int) (screenW / 2.0);  
        mTab1 = mLineWidth;  
        mTab2 = mLineWidth * 2; 

        // Each listener is fixed to a page index: 0 for the first label and 1 for the second.
        mTvAll.setOnClickListener(new CustomOnClickListener(0)); 
    	mTvPay.setOnClickListener(new CustomOnClickListener(1)); 

    	initViewPager();
	}
	
	private void initViewPager(){
		mFragmentsList = new ArrayList<Fragment>();

        // Both pages use subject "2", the same value the search intent carries; the second
        // argument, "3" or "1", is what tells the two lists apart.
        Fragment mAllRecodes = LearnSecondFragment.newInstance("2", "3");
        Fragment mPayRecodes = LearnSecondFragment.newInstance("2", "1");
        
        mFragmentsList.add(mAllRecodes);
        mFragmentsList.add(mPayRecodes);
        
        mViewPager.setAdapter(new CustomFragmentPagerAdapter(getSupportFragmentManager(),mFragmentsList));
        mViewPager.setOnPageChangeListener(new CustomOnPageChangeListener());
        
        // The starting look is set here by hand rather than through the page listener: first label
        // black and only the first underline shown, matching page 0.
        mCurrVpIndex = 0;
        mTvAll.setTextColor(getResources().getColor(R.color.black)); 
    	mViewPager.setCurrentItem(0);
    	mIvLine1.setVisibility(View.VISIBLE);
        mIvLine2.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//		  actionBar 
		case R.id.custom_iv_right_holder:
			
			L.e(TAG, "++++++++++++++++++++++++++++++"+"  search  ---- ");
            Intent mIntent = new Intent();
            mIntent.setClass(this, LearnSearchActivity.class);
            // Scopes the search to subject "2", matching the subject passed to both page
            // fragments.
            mIntent.putExtra("subject", "2");
            startActivity(mIntent);

			break;

		default:
			break;
		}
	}
	
	/**
	 * Serves pages from the list handed in, with the fragment manager keeping each fragment once
	 * it is created. getItemPosition keeps the default, so a data-set change does not rebuild
	 * pages.
	 */
	public class CustomFragmentPagerAdapter extends FragmentPagerAdapter{

		private ArrayList<Fragment> cumtomFragmentsList;

		public CustomFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public CustomFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.cumtomFragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return cumtomFragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return cumtomFragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	} 
	
	public class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			Animation animation = null;
			// Example: moving from page 0 to page 1 shows the second underline, greys the first
			// label, turns the second black and builds a slide from 0 to mTab1 pixels.
			switch (index) {

				case 0:
					mIvLine1.setVisibility(View.VISIBLE);
					mIvLine2.setVisibility(View.INVISIBLE);
					if (mCurrVpIndex == 1) {
						animation = new TranslateAnimation(mTab1, 0, 0, 0);
						mTvPay.setTextColor(getResources().getColor(R.color.gray_shopping));
					} else if (mCurrVpIndex == 2) {
						animation = new TranslateAnimation(mTab2, 0, 0, 0);
					}
					mTvAll.setTextColor(getResources().getColor(R.color.black));
					break;

				case 1:
					mIvLine1.setVisibility(View.INVISIBLE);
					mIvLine2.setVisibility(View.VISIBLE);
					if (mCurrVpIndex == 0) {
						animation = new TranslateAnimation(0, mTab1, 0, 0);
						mTvAll.setTextColor(getResources().getColor(R.color.gray_shopping));
					} else if (mCurrVpIndex == 2) {
						animation = new TranslateAnimation(mTab2, mTab1, 0, 0);
					}
					mTvPay.setTextColor(getResources().getColor(R.color.black));
					break;

				default:
					break;
			}
			// Recorded only after the switch, so the branches above still see the page being left.
			mCurrVpIndex = index;
			// The slide is set to keep its final position and to last 200 ms.
			animation.setFillAfter(true);
			animation.setDuration(200);
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
	
	/**
	 * Click handler for a tab label that jumps the pager to its fixed page; the page listener then
	 * updates how the tabs look.
	 */
	public class CustomOnClickListener implements View.OnClickListener   {

		private int index = 0;

		public CustomOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}
}
