/*
 * Shows three LearnSecondFragment pages for the IELTS subject in a ViewPager, with three tab
 * labels and one indicator line per tab. Tapping a label only moves the pager. The pager's
 * page-change listener then recolors the labels and swaps which line is visible, using
 * mCurrVpIndex as the previously selected page. The action-bar search icon opens
 * LearnSearchActivity for the same subject. initView runs after setContentView because it looks up
 * every view, and initViewPager relies on the labels and lines it has already found.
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

public class LearnSecondIeltsActivity extends BaseCustomActionBarFragmentActivity implements View.OnClickListener {

    private static final String TAG = "LearnSecondIeltsActivity";
    private TextView mTvAll;
    private TextView mTvPay;
    private TextView mTvOverdue;

    private ImageView mIvLine1;
    private ImageView mIvLine2;
    private ImageView mIvLine3;

    private ViewPager mViewPager;
    /**
     * The page selected before the current change. onPageSelected reads it to pick which label to
     * gray and which offset to start from, then overwrites it.
     */
    private int mCurrVpIndex; //当前ViewPager索引
    /**
     * These are the x offsets of the second and third tabs, one third of the screen width apart.
     * On a 1080 px screen, mLineWidth is 360, mTab1 is 360 and mTab2 is 720.
     */
    private int mTab1;//线x轴移动位置
    private int mTab2;//线x轴移动位置
    private int mLineWidth;//线的长度


    private ArrayList<Fragment> mFragmentsList;//fragment集合
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitle(LearnSecondIeltsActivity.this, this, "雅思", R.drawable.actionbar_back, R.drawable.ic_n_title_search);
        setContentView(R.layout.activity_learn_second_ielts);

        initView();
    }

    private void initView() {
        mTvAll = (TextView) findViewById(R.id.tv_shopping_record_all);
        mTvPay = (TextView) findViewById(R.id.tv_shopping_record_pay);
        mTvOverdue = (TextView) findViewById(R.id.tv_shopping_record_overdue);

        mViewPager = (ViewPager) findViewById(R.id.vp_shopping_record);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages none of the
        // fragments is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(2);

        mIvLine1 = (ImageView) findViewById(R.id.iv_show_line_1);
        mIvLine2 = (ImageView) findViewById(R.id.iv_show_line_2);
        mIvLine3 = (ImageView) findViewById(R.id.iv_show_line_3);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The cast truncates. A 1081 px screen gives 360, so the leftover pixel falls past the
        // third tab.
        mLineWidth = (int) ((screenW) / 3.0);
        mTab1 = mLineWidth;
        mTab2 = mTab1 * 2;

        // These indices must match the order the fragments are added in initViewPager: mTvAll,
        // mTvPay, mTvOverdue.
        mTvAll.setOnClickListener(new CustomOnClickListener(0));
        mTvPay.setOnClickListener(new CustomOnClickListener(1));
        mTvOverdue.setOnClickListener(new CustomOnClickListener(2));

        initViewPager();
    }

    private void initViewPager() {
        mFragmentsList = new ArrayList<Fragment>();

        // All three pages share the first argument "1". Only the second differs, giving "2", "3",
        // "1" in tab order.
        Fragment mAllRecodes = LearnSecondFragment.newInstance("1", "2");
        Fragment mPayRecodes = LearnSecondFragment.newInstance("1", "3");
        Fragment mOverdueRecodes = LearnSecondFragment.newInstance("1", "1");

        mFragmentsList.add(mAllRecodes);
        mFragmentsList.add(mPayRecodes);
        mFragmentsList.add(mOverdueRecodes);

        mViewPager.setAdapter(new CustomFragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList));
        mViewPager.setOnPageChangeListener(new CustomOnPageChangeListener());

        // The starting label color and line visibility are set here by hand. With mCurrVpIndex at
        // 0, the listener's first change starts from tab 0.
        mCurrVpIndex = 0;
        mTvAll.setTextColor(getResources().getColor(R.color.black));
        mViewPager.setCurrentItem(0);

        mIvLine1.setVisibility(View.VISIBLE);
        mIvLine2.setVisibility(View.INVISIBLE);
        mIvLine3.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id is the action-bar right icon. It reaches this method because the activity
            // itself is passed to initActionBarMiddleTitle; the tab labels use
            // CustomOnClickListener instead.
            case R.id.custom_iv_right_holder:
                L.e(TAG, "++++++++++++++++++++++++++++++  search  ---- ");
                Intent mIntent = new Intent();
                mIntent.setClass(LearnSecondIeltsActivity.this, LearnSearchActivity.class);
                // Subject "1" is the same value passed as the first argument to every
                // LearnSecondFragment here.
                mIntent.putExtra("subject", "1");//雅思搜索
                startActivity(mIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Each label gets its own instance carrying its page index. It only moves the pager and leaves
     * all visual updates to onPageSelected.
     */
    public class CustomOnClickListener implements View.OnClickListener {

        private int index = 0;

        public CustomOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }

    }

    public class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Each case shows only the selected line, grays the label of the page being left and
            // turns the new label black. The TranslateAnimation runs from the old tab offset to
            // the new one: going from page 2 to page 0 runs from mTab2 (720 on a 1080 px screen)
            // to 0.
            Animation animation = null;
            switch (arg0) {
                case 0:
                    mIvLine1.setVisibility(View.VISIBLE);
                    mIvLine2.setVisibility(View.INVISIBLE);
                    mIvLine3.setVisibility(View.INVISIBLE);
                    if (mCurrVpIndex == 1) {
                        animation = new TranslateAnimation(mTab1, 0, 0, 0);
                        mTvPay.setTextColor(getResources().getColor(R.color.gray_shopping));
                    } else if (mCurrVpIndex == 2) {
                        animation = new TranslateAnimation(mTab2, 0, 0, 0);
                        mTvOverdue.setTextColor(getResources().getColor(R.color.gray_shopping));
                    }

                    mTvAll.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 1:
                    mIvLine1.setVisibility(View.INVISIBLE);
                    mIvLine2.setVisibility(View.VISIBLE);
                    mIvLine3.setVisibility(View.INVISIBLE);
                    if (mCurrVpIndex == 0) {
                        animation = new TranslateAnimation(0, mTab1, 0, 0);
                        mTvAll.setTextColor(getResources().getColor(R.color.gray_shopping));
                    } else if (mCurrVpIndex == 2) {
                        animation = new TranslateAnimation(mTab2, mTab1, 0, 0);
                        mTvOverdue.setTextColor(getResources().getColor(R.color.gray_shopping));
                    }

                    mTvPay.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 2:
                    mIvLine1.setVisibility(View.INVISIBLE);
                    mIvLine2.setVisibility(View.INVISIBLE);
                    mIvLine3.setVisibility(View.VISIBLE);
                    if (mCurrVpIndex == 0) {
                        animation = new TranslateAnimation(0, mTab2, 0, 0);
                        mTvAll.setTextColor(getResources().getColor(R.color.gray_shopping));
                    } else if (mCurrVpIndex == 1) {
                        animation = new TranslateAnimation(mTab1, mTab2, 0, 0);
                        mTvPay.setTextColor(getResources().getColor(R.color.gray_shopping));
                    }
                    mTvOverdue.setTextColor(getResources().getColor(R.color.black));
                    break;
            }
            // Updated after the switch so the next selection knows which page it came from.
            mCurrVpIndex = arg0;
            animation.setFillAfter(true);
            animation.setDuration(200);
        }

    }

    /**
     * Backs the pager with a fixed fragment list. The one-argument constructor leaves the list
     * null, so getCount and getItem work only with the two-argument form.
     */
    public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

        // Fragment集合
        private ArrayList<Fragment> cumtomFragmentsList;

        public CustomFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public CustomFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.cumtomFragmentsList = fragments;
        }

        @Override
        public int getCount() {
            return cumtomFragmentsList.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return cumtomFragmentsList.get(arg0);
        }

        /**
         * Defers to the default, which keeps existing pages in place when the adapter is told its
         * data changed.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }
}
