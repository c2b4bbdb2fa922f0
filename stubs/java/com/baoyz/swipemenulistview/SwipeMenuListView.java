/*
 * Replacement of the com.baoyz.swipemenulistview library's SwipeMenuListView, written from the
 * app's callers (ListenPlayListActivity, ListenLoveListActivity). Not the library's own code.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left to show menu buttons. The adapter given to setAdapter is
 * wrapped so each row becomes [row view | buttons]; the buttons come from the
 * {@link SwipeMenuCreator} for the row's view type. Tapping a button calls
 * {@link OnMenuItemClickListener}; a touch anywhere else closes an open row.
 */
public class SwipeMenuListView extends ListView {

    /** A menu button was tapped: the row's adapter position, its menu and the button's index. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** A horizontal swipe on a row began or ended. */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPING = 1;
    private static final int TOUCH_SCROLLING = 2;
    private static final int TOUCH_SWALLOW = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private boolean mSwipeEnabled = true;
    private final int mTouchSlop;

    private int mTouchState = TOUCH_NONE;
    private float mDownX;
    private float mDownY;
    private int mTouchPosition = INVALID_POSITION;
    private SwipeMenuLayout mTouchRow;
    private SwipeMenuLayout mOpenRow;
    private int mStartOffset;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Sets the menu builder, before the rows are shown. */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /** Turns row swiping on or off; turning it off also closes an open row. */
    public void setSwipe(boolean swipe) {
        mSwipeEnabled = swipe;
        if (!swipe) {
            closeOpenRow();
        }
    }

    private void closeOpenRow() {
        if (mOpenRow != null) {
            mOpenRow.smoothTo(0);
            mOpenRow = null;
        }
    }

    /** Called by a row when one of its buttons is tapped. */
    void onMenuButtonClick(SwipeMenuLayout row, int index) {
        int position = row.getPosition();
        row.smoothTo(0);
        if (mOpenRow == row) {
            mOpenRow = null;
        }
        if (mOnMenuItemClickListener != null && position != INVALID_POSITION) {
            mOnMenuItemClickListener.onMenuItemClick(position, row.getMenu(), index);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
            mDownX = x;
            mDownY = y;
            mTouchState = TOUCH_NONE;
            mTouchPosition = pointToPosition((int) x, (int) y);
            View child = mTouchPosition == INVALID_POSITION ? null : getChildAt(mTouchPosition - getFirstVisiblePosition());
            mTouchRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            if (mOpenRow != null) {
                boolean onOpenMenu = mTouchRow == mOpenRow && x >= mOpenRow.getRight() - mOpenRow.getOffset();
                if (!onOpenMenu) {
                    // A touch outside the open buttons only closes the row.
                    closeOpenRow();
                    mTouchState = TOUCH_SWALLOW;
                    return true;
                }
            }
            mStartOffset = mTouchRow != null ? mTouchRow.getOffset() : 0;
            return super.dispatchTouchEvent(ev);
        }
        case MotionEvent.ACTION_MOVE: {
            if (mTouchState == TOUCH_SWALLOW) {
                return true;
            }
            float dx = x - mDownX;
            float dy = y - mDownY;
            if (mTouchState == TOUCH_SWIPING) {
                mTouchRow.setOffset(Math.round(mStartOffset - dx));
                return true;
            }
            if (mTouchState == TOUCH_NONE && mSwipeEnabled && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
                    mTouchState = TOUCH_SCROLLING;
                } else if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && (dx < 0 || mStartOffset > 0)) {
                    mTouchState = TOUCH_SWIPING;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // The list drops its own gesture (press, long press, click) once a swipe begins.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (mOpenRow != null && mOpenRow != mTouchRow) {
                        closeOpenRow();
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchPosition);
                    }
                    mTouchRow.setOffset(Math.round(mStartOffset - dx));
                    return true;
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            int state = mTouchState;
            mTouchState = TOUCH_NONE;
            if (state == TOUCH_SWALLOW) {
                return true;
            }
            if (state == TOUCH_SWIPING) {
                SwipeMenuLayout row = mTouchRow;
                boolean open = row.getOffset() > row.getMenuWidth() / 2;
                row.smoothTo(open ? row.getMenuWidth() : 0);
                if (open) {
                    mOpenRow = row;
                } else if (mOpenRow == row) {
                    mOpenRow = null;
                }
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeEnd(mTouchPosition);
                }
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }
        default:
            return mTouchState == TOUCH_SWALLOW || mTouchState == TOUCH_SWIPING || super.dispatchTouchEvent(ev);
        }
    }

    /** Wraps the caller's adapter so every row carries its swipe menu. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        /** Builds the row's menu unless it already has one for this view type. */
        void bindMenu(SwipeMenuLayout row, int position) {
            if (position < 0 || position >= mAdapter.getCount()) {
                return;
            }
            int viewType = mAdapter.getItemViewType(position);
            if (!row.hasMenu(viewType)) {
                SwipeMenu menu = new SwipeMenu(getContext(), viewType);
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row.setMenu(menu);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = mAdapter.getView(position, row != null ? row.getContentView() : null, parent);
            if (row == null) {
                row = new SwipeMenuLayout(getContext(), SwipeMenuListView.this);
            }
            row.setContentView(content);
            // A recycled row may come from a row of another view type, so its menu is rebuilt
            // whenever the type differs.
            bindMenu(row, position);
            if (row.getPosition() != position) {
                row.closeNow();
                if (mOpenRow == row) {
                    mOpenRow = null;
                }
            }
            row.setPosition(position);
            return row;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
