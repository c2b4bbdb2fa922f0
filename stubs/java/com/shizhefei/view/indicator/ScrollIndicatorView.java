/*
 * Replacement of the com.shizhefei.view.indicator library's ScrollIndicatorView, written from the
 * app's callers (ListenDetailNewFragmentActivity). Not the library's own code.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling strip of tabs. Tapping a tab selects it; the scroll bar is drawn under
 * the selected tab and follows the pager while it is dragged.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    /**
     * Builds tabs from an adapter into a horizontal LinearLayout inside the scroll view, and
     * tracks the selected index plus the position and offset where the bar is drawn. setAdapter
     * and setCurrentItem reset the bar to the selected tab and recolour every tab through
     * updateTabs. onPageScrolled only moves the bar, so tab colours change only when an item is
     * selected. dispatchDraw slides the bar's edges from the tab at the scroll position toward the
     * next by the offset; 0.5 puts them halfway. A tap goes to the item-selected listener when one
     * is set, otherwise it selects the tab directly.
     */
    private final LinearLayout mTabs;
    private ScrollBar mScrollBar;
    private OnTransitionListener mTransitionListener;
    private OnItemSelectedListener mItemSelectedListener;
    private int mCurrent;
    private int mScrollPosition;
    private float mScrollOffset;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        mTransitionListener = listener;
        updateTabs();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        int count = adapter == null ? 0 : adapter.getCount();
        List<View> tabs = new ArrayList<View>(count);
        for (int i = 0; i < count; i++) {
            // Tabs already shown are offered back for reuse.
            View old = i < mTabs.getChildCount() ? mTabs.getChildAt(i) : null;
            tabs.add(adapter.getView(i, old, mTabs));
        }
        mTabs.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            View tab = tabs.get(i);
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a pager bound, the pager's page change selects the tab.
                    if (mItemSelectedListener != null) {
                        mItemSelectedListener.onItemSelected(v, position, mCurrent);
                    } else {
                        setCurrentItem(position);
                    }
                }
            });
            ViewGroup.LayoutParams lp = tab.getLayoutParams();
            // A fixed width is kept; anything else wraps the tab's own width.
            int width = lp != null && lp.width >= 0 ? lp.width : LinearLayout.LayoutParams.WRAP_CONTENT;
            mTabs.addView(tab, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (mCurrent >= count) {
            mCurrent = 0;
        }
        mScrollPosition = mCurrent;
        mScrollOffset = 0f;
        updateTabs();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        int count = mTabs.getChildCount();
        if (count == 0 || item < 0 || item >= count) {
            mCurrent = Math.max(0, item);
            return;
        }
        mCurrent = item;
        mScrollPosition = item;
        mScrollOffset = 0f;
        updateTabs();
        scrollToTab(item);
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return mCurrent;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        invalidate();
    }

    /** Marks the selected tab and lets the transition listener colour every tab. */
    private void updateTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            View tab = mTabs.getChildAt(i);
            tab.setSelected(i == mCurrent);
            if (mTransitionListener != null) {
                mTransitionListener.onTransition(tab, i, i == mCurrent ? 1f : 0f);
            }
        }
    }

    /** Scrolls the strip so the tab sits in the middle, once it has been laid out. */
    private void scrollToTab(final int item) {
        post(new Runnable() {
            @Override
            public void run() {
                if (item >= mTabs.getChildCount()) {
                    return;
                }
                View tab = mTabs.getChildAt(item);
                int target = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
                smoothScrollTo(Math.max(0, target), 0);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = mTabs.getChildCount();
        if (mScrollBar == null || count == 0 || mScrollPosition < 0 || mScrollPosition >= count) {
            return;
        }
        View tab = mTabs.getChildAt(mScrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (mScrollOffset > 0f && mScrollPosition + 1 < count) {
            View next = mTabs.getChildAt(mScrollPosition + 1);
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        int bottom = mTabs.getBottom();
        int top = bottom - mScrollBar.getHeight();
        int offsetX = mTabs.getLeft();
        mScrollBar.draw(canvas, offsetX + Math.round(left), top, offsetX + Math.round(right), bottom);
    }
}
