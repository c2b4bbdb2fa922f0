/*
 * Replacement of the com.shizhefei.view.indicator library's IndicatorViewPager, written from the
 * app's callers (ListenDetailNewFragmentActivity). Not the library's own code.
 */
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ties an {@link Indicator} to a ViewPager: tapping a tab turns the pager to that page, and
 * turning the pager selects the tab and reports the change.
 */
public class IndicatorViewPager {

    /** The page changed from preItem to currentItem. */
    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    private final Indicator mIndicator;
    private final ViewPager mViewPager;
    private OnIndicatorPageChangeListener mOnIndicatorPageChangeListener;

    @SuppressWarnings("deprecation")
    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        mIndicator = indicator;
        mViewPager = viewPager;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                mViewPager.setCurrentItem(select, true);
            }
        });
        // setOnPageChangeListener (not add…) so a newer binding on the same pager replaces this
        // one instead of running beside it.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int pre = mIndicator.getCurrentItem();
                mIndicator.setCurrentItem(position);
                if (mOnIndicatorPageChangeListener != null && pre != position) {
                    mOnIndicatorPageChangeListener.onIndicatorPageChange(pre, position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.onPageScrolled(position, positionOffset);
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        mViewPager.setAdapter(adapter.mPagerAdapter);
        mIndicator.setAdapter(adapter.mTabAdapter);
        // A new pager adapter starts again at page 0 without a page-selected call.
        mIndicator.setCurrentItem(mViewPager.getCurrentItem());
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        mOnIndicatorPageChangeListener = listener;
    }

    /** Turns the pager (which reports the change) and selects the tab. */
    public void setCurrentItem(int item, boolean anim) {
        mViewPager.setCurrentItem(item, anim);
        mIndicator.setCurrentItem(item);
    }

    /**
     * Supplies tabs and fragment pages. Pages are kept by a FragmentStatePagerAdapter, so a new
     * adapter set on the same pager builds fresh fragments.
     */
    public static abstract class IndicatorFragmentPagerAdapter {

        private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
        private Fragment mCurrentFragment;
        final FragmentStatePagerAdapter mPagerAdapter;
        final Indicator.IndicatorAdapter mTabAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            mPagerAdapter = new FragmentStatePagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    Fragment fragment = (Fragment) super.instantiateItem(container, position);
                    mFragments.put(position, fragment);
                    return fragment;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    if (mFragments.get(position) == object) {
                        mFragments.remove(position);
                    }
                    if (mCurrentFragment == object) {
                        mCurrentFragment = null;
                    }
                    super.destroyItem(container, position, object);
                }

                @Override
                public void setPrimaryItem(ViewGroup container, int position, Object object) {
                    super.setPrimaryItem(container, position, object);
                    mCurrentFragment = (Fragment) object;
                }
            };
            mTabAdapter = new Indicator.IndicatorAdapter() {
                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return getViewForTab(position, convertView, parent);
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /** The fragment that exists for the page, or null when the pager has not built it. */
        public Fragment getExitFragment(int position) {
            return mFragments.get(position);
        }

        /** The fragment of the page now shown, or null before the pager's first layout. */
        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }
    }
}
