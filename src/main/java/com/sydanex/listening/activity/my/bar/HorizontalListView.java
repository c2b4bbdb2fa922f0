/*
 * Holds child views for only the visible part of a left-to-right list, placed in content x.
 * mScrollX is the content x at the view's left edge, and child 0 starts at mFirstLeft. A gesture
 * detector moves mScrollX or starts a Scroller fling and asks for layout. onLayout then drops
 * children that left the view, asks the adapter for new ones at either end, clamps the scroll once
 * the end is known, and places the children. A running fling keeps going by posting another layout
 * request.
 */
package com.sydanex.listening.activity.my.bar;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List laid out from left to right and scrolled sideways by drag and fling (the bar chart of the
 * home page). Only the items on screen are children: an item is asked from the adapter when it
 * scrolls in and dropped when it scrolls out. Views are not recycled.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * Told when the user scrolls the list.
     */
    public interface OnScrolListener {
        /**
         * Called on each drag step, but not on fling frames.
         */
        void onScroll();
    }

    private ListAdapter mAdapter;
    private OnScrolListener mOnScrolListener;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    /** Adapter position of child 0. */
    private int mFirstPosition = 0;
    /** Content x of child 0's left edge (content x 0 is the left edge of item 0). */
    private int mFirstLeft = 0;
    /** Content x shown at the view's left edge. */
    private int mScrollX = 0;
    /** Largest mScrollX; known once the last item has been laid out. */
    private int mMaxScrollX = Integer.MAX_VALUE;
    /**
     * Set by a data change; the next onLayout rebuilds the children on screen at the current
     * scroll instead of starting over.
     */
    private boolean mDataChanged = false;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            reset();
            requestLayout();
            invalidate();
        }
    };

    /**
     * Posted from onLayout while the Scroller runs, so each fling frame gets another layout pass.
     */
    private final Runnable mRequestLayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, mOnGesture);
    }

    public void setOnScrolListener(OnScrolListener listener) {
        mOnScrolListener = listener;
    }

    /**
     * Adapter position of the leftmost item on screen.
     */
    public int getLeftIndex() {
        return mFirstPosition;
    }

    /**
     * Adapter position of the rightmost item on screen (it may be cut by the right edge).
     */
    public int getRightIndex() {
        // With no children, the max keeps the result at mFirstPosition instead of one less.
        return Math.max(mFirstPosition, mFirstPosition + getChildCount() - 1);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter always starts from item 0 with no children, and the far end is unknown
        // again.
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // No selection in this list.
    }

    private void reset() {
        removeAllViewsInLayout();
        mScroller.forceFinished(true);
        mFirstPosition = 0;
        mFirstLeft = 0;
        mScrollX = 0;
        mMaxScrollX = Integer.MAX_VALUE;
        mDataChanged = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        if (mDataChanged) {
            // Rebinds the rows on screen and keeps the scroll position.
            removeAllViewsInLayout();
            mMaxScrollX = Integer.MAX_VALUE;
            // If the first item on screen no longer exists, the list goes back to the start;
            // otherwise children are rebuilt from mFirstPosition at the old mFirstLeft, and
            // mMaxScrollX is found again because item widths may have changed.
            if (mFirstPosition >= count) {
                mFirstPosition = 0;
                mFirstLeft = 0;
                mScrollX = 0;
            }
            mDataChanged = false;
        }
        if (mScroller.computeScrollOffset()) {
            mScrollX = mScroller.getCurrX();
        }
        removeOffscreenChildren();
        fillList(count);
        // The first fill may have reached the last item and set mMaxScrollX; a drag or fling past
        // either end is pulled back here and the fling stops.
        if (mScrollX > mMaxScrollX) {
            mScrollX = mMaxScrollX;
            mScroller.forceFinished(true);
        }
        if (mScrollX < 0) {
            mScrollX = 0;
            mScroller.forceFinished(true);
        }
        // Second pass at the clamped scroll, because the clamp can uncover a gap or bring back
        // items that the first pass dropped.
        removeOffscreenChildren();
        fillList(count);
        positionChildren();
        if (!mScroller.isFinished()) {
            post(mRequestLayout);
        }
    }

    /**
     * Adds items on the right until the view is full or the adapter ends, then on the left.
     */
    private void fillList(int count) {
        int width = getWidth();
        int rightEdge = mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            rightEdge += getChildAt(i).getMeasuredWidth();
        }
        int next = mFirstPosition + getChildCount();
        // Items are added while the right edge is left of the view's right edge; for example, with
        // width 300, 100-pixel items, no children and mScrollX 0, items 0, 1 and 2 are added and
        // rightEdge stops at 300.
        while (rightEdge - mScrollX < width && next < count) {
            View child = obtainChild(next, -1);
            rightEdge += child.getMeasuredWidth();
            next++;
        }
        // Reaching the adapter's end fixes the largest scroll: with those 3 items, mMaxScrollX =
        // max(0, 300 - 300) = 0, and a list narrower than the view also gives 0.
        if (next >= count) {
            mMaxScrollX = Math.max(0, rightEdge - width);
        }
        // A gap at the left is filled with earlier items inserted at index 0; for example,
        // mFirstLeft 100 and mScrollX 50 adds item mFirstPosition - 1 and moves mFirstLeft back by
        // its width.
        while (mFirstLeft - mScrollX > 0 && mFirstPosition > 0) {
            View child = obtainChild(mFirstPosition - 1, 0);
            mFirstLeft -= child.getMeasuredWidth();
            mFirstPosition--;
        }
    }

    private void removeOffscreenChildren() {
        int width = getWidth();
        while (getChildCount() > 0) {
            View first = getChildAt(0);
            // A leading child stays while its right edge is past the view's left edge; for
            // example, mFirstLeft 0, width 100 and mScrollX 120 give -20, so it is dropped and
            // mFirstLeft becomes 100.
            if (mFirstLeft + first.getMeasuredWidth() - mScrollX > 0) {
                break;
            }
            mFirstLeft += first.getMeasuredWidth();
            mFirstPosition++;
            removeViewInLayout(first);
        }
        int childLeft = mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            // The first child starting at or beyond the right edge is removed, together with every
            // child after it.
            if (childLeft - mScrollX >= width) {
                while (getChildCount() > i) {
                    removeViewInLayout(getChildAt(getChildCount() - 1));
                }
                break;
            }
            childLeft += getChildAt(i).getMeasuredWidth();
        }
    }

    private View obtainChild(int position, int index) {
        // convertView is always null, so the adapter builds a fresh view each time.
        View child = mAdapter.getView(position, null, this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        // A positive fixed width is used exactly; match or wrap is measured unbounded, so the item
        // takes its own width.
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY),
                getPaddingTop() + getPaddingBottom(), params.height);
        child.measure(widthSpec, heightSpec);
        return child;
    }

    private void positionChildren() {
        // Child 0's screen x is negative when it is partly scrolled off; the others follow edge to
        // edge.
        int childLeft = mFirstLeft - mScrollX;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(childLeft, top, childLeft + w, top + child.getMeasuredHeight());
            childLeft += w;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event even when a child handles it, so a drag that starts on a
        // clickable item still scrolls.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Stops a running fling; returning true lets the detector receive the rest of the
            // gesture.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A mostly sideways drag keeps the parent, such as a vertical scroller, from taking
            // the touch over.
            if (Math.abs(distanceX) >= Math.abs(distanceY) && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // distanceX is the previous x minus the current one, so moving the finger left is
            // positive and shows later items; the bounds are applied in the next onLayout.
            mScrollX += (int) distanceX;
            requestLayout();
            if (mOnScrolListener != null) {
                mOnScrolListener.onScroll();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a leftward fling has negative velocityX but must raise
            // mScrollX; mMaxScrollX stays Integer.MAX_VALUE until the last item has been laid out.
            mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Rect rect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.getHitRect(rect);
                if (rect.contains((int) e.getX(), (int) e.getY())) {
                    // Hit rects share the event's coordinates, so child i maps to adapter position
                    // mFirstPosition + i.
                    int position = mFirstPosition + i;
                    performItemClick(child, position, mAdapter.getItemId(position));
                    break;
                }
            }
            return true;
        }
    };
}
