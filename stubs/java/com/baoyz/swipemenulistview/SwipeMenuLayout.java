/*
 * Part of the replacement of the com.baoyz.swipemenulistview library, written from the app's
 * callers (ListenPlayListActivity, ListenLoveListActivity). Not the library's own code.
 */
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a {@link SwipeMenuListView}: the adapter's row view, with the menu buttons laid out
 * just past its right edge. Swiping left slides both by the open offset, so the buttons show.
 */
class SwipeMenuLayout extends ViewGroup {

    /** Id of the first menu button's title; the play list looks it up to relabel it. */
    static final int FIRST_TITLE_ID = 1234567890;

    private final SwipeMenuListView mListView;
    private final LinearLayout mMenuView;
    private View mContent;
    private SwipeMenu mMenu;
    private int mMenuWidth;
    private int mPosition = AbsListView.INVALID_POSITION;
    private int mOffset;
    private ValueAnimator mAnimator;

    SwipeMenuLayout(Context context, SwipeMenuListView listView) {
        super(context);
        mListView = listView;
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        addView(mMenuView);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    View getContentView() {
        return mContent;
    }

    void setContentView(View content) {
        if (content == mContent) {
            return;
        }
        if (mContent != null) {
            removeView(mContent);
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        mContent = content;
        addView(content, 0);
        applyOffset();
    }

    /** True when the current menu was built for this view type. */
    boolean hasMenu(int viewType) {
        return mMenu != null && mMenu.getViewType() == viewType;
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    void setMenu(SwipeMenu menu) {
        mMenu = menu;
        mMenuView.removeAllViews();
        mMenuWidth = 0;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            if (i == 0) {
                button.setId(FIRST_TITLE_ID);
            }
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            if (item.getBackground() != null) {
                // One Drawable must not back two views, so each button gets its own copy.
                button.setBackground(item.getBackground().getConstantState() != null
                        ? item.getBackground().getConstantState().newDrawable() : item.getBackground());
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.onMenuButtonClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            mMenuWidth += Math.max(0, item.getWidth());
        }
        setOffset(0);
    }

    int getMenuWidth() {
        return mMenuWidth;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    int getOffset() {
        return mOffset;
    }

    /** Slides the row open by the given px, kept within 0 and the menu width. */
    void setOffset(int offset) {
        mOffset = Math.max(0, Math.min(mMenuWidth, offset));
        applyOffset();
    }

    /** Closes at once, dropping any running slide. */
    void closeNow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setOffset(0);
    }

    void smoothTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void applyOffset() {
        if (mContent != null) {
            mContent.setTranslationX(-mOffset);
        }
        mMenuView.setTranslationX(-mOffset);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (mContent != null) {
            LayoutParams lp = mContent.getLayoutParams();
            int cw = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int ch = getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
            mContent.measure(cw, ch);
            height = mContent.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = mContent.getMeasuredWidth();
            }
        }
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        if (mContent != null) {
            mContent.layout(0, 0, w, h);
        }
        // The menu sits right of the visible area; the offset translates it into view.
        mMenuView.layout(w, 0, w + mMenuView.getMeasuredWidth(), h);
        applyOffset();
    }
}
