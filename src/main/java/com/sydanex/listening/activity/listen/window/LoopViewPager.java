package com.sydanex.listening.activity.listen.window;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager whose pages can go round: with looping on, swiping past the last page shows the first
 * one again and the other way round. Looping is made by showing the caller's adapter many times
 * over; the caller's adapter, getCurrentItem, setCurrentItem and the page listener all see real
 * page indexes (0 to getCount() - 1). With setScanScroll(false) the user cannot swipe.
 */
public class LoopViewPager extends CustomStopViewPager {

    /**
     * Page events with real page indexes.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** How many times the pages are repeated while looping; the pager starts in the middle. */
    private static final int LOOP_ROUNDS = 400;

    private boolean mLoopEnable = false;
    private PagerAdapter mRealAdapter;
    private LoopAdapter mLoopAdapter;
    private OnPageChangeListener mOnPageChangeListener;
    /** True while the pager moves itself to the middle, so no page event reaches the caller. */
    private boolean mMuteEvents = false;
    /** True while ViewPager itself reads getCurrentItem and needs its own (repeated) index. */
    private boolean mInnerIndex = false;

    private final DataSetObserver mRealObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mLoopAdapter != null) {
                mLoopAdapter.notifyDataSetChanged();
            }
        }
    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null && !mMuteEvents) {
                    mOnPageChangeListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnPageChangeListener != null && !mMuteEvents) {
                    mOnPageChangeListener.onPageSelected(toReal(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null && !mMuteEvents) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Turns looping on or off. Callers set it before setAdapter; a change afterwards reloads the
     * pages and keeps the current page.
     */
    public void setLoopEnable(boolean loopEnable) {
        if (mLoopEnable == loopEnable) {
            return;
        }
        int current = getCurrentItem();
        if (mLoopAdapter != null) {
            super.setAdapter(null);
        }
        mLoopEnable = loopEnable;
        if (mLoopAdapter != null) {
            mMuteEvents = true;
            super.setAdapter(mLoopAdapter);
            super.setCurrentItem(startPosition(current), false);
            mMuteEvents = false;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mRealAdapter != null) {
            mRealAdapter.unregisterDataSetObserver(mRealObserver);
        }
        mRealAdapter = adapter;
        if (adapter == null) {
            mLoopAdapter = null;
            super.setAdapter(null);
            return;
        }
        adapter.registerDataSetObserver(mRealObserver);
        mLoopAdapter = new LoopAdapter();
        mMuteEvents = true;
        super.setAdapter(mLoopAdapter);
        super.setCurrentItem(startPosition(0), false);
        mMuteEvents = false;
    }

    /**
     * Real index of the page shown.
     */
    @Override
    public int getCurrentItem() {
        return mInnerIndex ? super.getCurrentItem() : toReal(super.getCurrentItem());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // ViewPager re-aims a running scroll here through getCurrentItem.
        mInnerIndex = true;
        try {
            super.onSizeChanged(w, h, oldw, oldh);
        } finally {
            mInnerIndex = false;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toInner(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toInner(item), smoothScroll);
    }

    private int realCount() {
        return mRealAdapter == null ? 0 : mRealAdapter.getCount();
    }

    private boolean isLooping() {
        return mLoopEnable && realCount() > 1;
    }

    private int toReal(int innerPosition) {
        int count = realCount();
        if (!isLooping() || count <= 0) {
            return innerPosition;
        }
        return innerPosition % count;
    }

    /** Inner position of real page item in the middle round. */
    private int startPosition(int item) {
        if (!isLooping()) {
            return item;
        }
        int count = realCount();
        return (LOOP_ROUNDS / 2) * count + ((item % count) + count) % count;
    }

    /**
     * Inner position for real page item, taking the shortest way from the current page, so going
     * from the last page to the first moves one page forward.
     */
    private int toInner(int item) {
        if (!isLooping()) {
            return item;
        }
        int count = realCount();
        int inner = super.getCurrentItem();
        int delta = ((item - inner % count) % count + count) % count;
        if (delta > count / 2) {
            delta -= count;
        }
        int target = inner + delta;
        if (target < count || target >= LOOP_ROUNDS * count - count) {
            // Near either end of the repeated pages; jump back to the middle round.
            target = startPosition(item);
        }
        return target;
    }

    /**
     * Shows the caller's pages, repeated LOOP_ROUNDS times while looping.
     */
    private class LoopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = realCount();
            return isLooping() ? count * LOOP_ROUNDS : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mRealAdapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mRealAdapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mRealAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mRealAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mRealAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mRealAdapter.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mRealAdapter.getItemPosition(object);
        }

        @Override
        public Parcelable saveState() {
            return mRealAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mRealAdapter.restoreState(state, loader);
        }
    }
}
