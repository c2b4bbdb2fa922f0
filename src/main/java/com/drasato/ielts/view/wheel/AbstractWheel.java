package com.drasato.ielts.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.drasato.ielts.view.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: holds the adapter, the current item, cyclic mode, the visible item count and the
 * listeners, and turns scrolling (in pixels along the wheel) into item changes. Subclasses give the
 * orientation: item size, measuring, drawing and touch.
 * <p>
 * mScrollingOffset is how far the items are moved from the rest position, positive towards the
 * earlier items; it stays within one item.
 */
public abstract class AbstractWheel extends View {

    private static final int FRAME_DELAY = 10;
    private static final int JUSTIFY_DURATION = 200;

    protected WheelViewAdapter mViewAdapter;
    protected int mCurrentItem = 0;
    protected boolean mIsCyclic = false;
    protected int mVisibleItems = 5;
    protected int mScrollingOffset = 0;
    /** True from the first drag step until the wheel has settled. */
    protected boolean mIsScrollingPerformed = false;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Scroller mScroller;
    private int mLastScrollPos;
    private boolean mFlinging;

    private final Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            boolean running = mScroller.computeScrollOffset();
            int pos = mScroller.getCurrY();
            int delta = pos - mLastScrollPos;
            mLastScrollPos = pos;
            if (delta != 0) {
                doScroll(delta);
            }
            if (running && !mScroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else if (mFlinging) {
                mFlinging = false;
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context, new DecelerateInterpolator());
    }

    /** Size of one item along the wheel, in pixels. */
    protected abstract int getItemDimension();

    // ---------------------------------------------------------------- adapter and items

    /**
     * Sets the items. The current item is kept, or moved to the last item when the new list is
     * shorter (no change event for that).
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        int count = getItemsCount();
        if (count > 0 && mCurrentItem >= count) {
            mCurrentItem = count - 1;
        } else if (mCurrentItem < 0) {
            mCurrentItem = 0;
        }
        mScrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    protected int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Selects an item. In cyclic mode the index wraps around; otherwise an index outside the items
     * is ignored. Change listeners hear of a real change.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (mIsCyclic) {
            index = wrap(index, count);
        } else if (index < 0 || index >= count) {
            return;
        }
        mScrollingOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            notifyChangingListeners(old, index);
        }
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        invalidate();
    }

    /** Number of items shown at once (odd numbers keep the current item centred). */
    public void setVisibleItems(int count) {
        mVisibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    protected static int wrap(int index, int count) {
        index %= count;
        return index < 0 ? index + count : index;
    }

    // ---------------------------------------------------------------- listeners

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    // ---------------------------------------------------------------- scrolling

    /** Called by subclasses when the user starts moving the wheel. */
    protected void startScrolling() {
        stopAnimation();
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }
    }

    /**
     * Moves the items by delta pixels (positive towards the earlier items). Whole items passed
     * change the current item; a non-cyclic wheel stops at its first and last items.
     */
    protected void doScroll(int delta) {
        int itemDim = getItemDimension();
        int count = getItemsCount();
        if (itemDim <= 0 || count == 0) {
            mScrollingOffset = 0;
            return;
        }
        mScrollingOffset += delta;
        int steps = mScrollingOffset / itemDim;
        int pos = mCurrentItem - steps;
        boolean atEnd = false;
        if (mIsCyclic) {
            pos = wrap(pos, count);
        } else if (pos < 0) {
            steps = mCurrentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = mCurrentItem - (count - 1);
            pos = count - 1;
        }
        int offset = mScrollingOffset - steps * itemDim;
        if (!mIsCyclic) {
            if (pos == 0 && offset > 0) {
                offset = 0;
                atEnd = true;
            } else if (pos == count - 1 && offset < 0) {
                offset = 0;
                atEnd = true;
            }
        }
        mScrollingOffset = offset;
        if (pos != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = pos;
            notifyChangingListeners(old, pos);
        }
        if (atEnd && mFlinging) {
            mScroller.forceFinished(true);
        }
        invalidate();
    }

    /** Starts a fling with the given velocity (pixels per second, positive towards earlier items). */
    protected void fling(int velocity) {
        stopAnimation();
        mFlinging = true;
        mLastScrollPos = 0;
        mScroller.fling(0, 0, 0, velocity, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
        postDelayed(mAnimation, FRAME_DELAY);
    }

    /** Moves the current item by a number of items (positive: later items), animated. */
    protected void scrollItems(int items) {
        startScrolling();
        animateBy(-items * getItemDimension());
    }

    /** Settles the wheel on the nearest item. */
    protected void justify() {
        int itemDim = getItemDimension();
        int target = 0;
        if (itemDim > 0 && Math.abs(mScrollingOffset) > itemDim / 2) {
            target = mScrollingOffset > 0 ? itemDim : -itemDim;
        }
        animateBy(target - mScrollingOffset);
    }

    private void animateBy(int distance) {
        stopAnimation();
        if (distance == 0) {
            finishScrolling();
            return;
        }
        mFlinging = false;
        mLastScrollPos = 0;
        mScroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        postDelayed(mAnimation, FRAME_DELAY);
    }

    private void stopAnimation() {
        removeCallbacks(mAnimation);
        mScroller.forceFinished(true);
        mFlinging = false;
    }

    private void finishScrolling() {
        mScrollingOffset = 0;
        invalidate();
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            notifyScrollingListenersAboutEnd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAnimation);
        super.onDetachedFromWindow();
    }
}
