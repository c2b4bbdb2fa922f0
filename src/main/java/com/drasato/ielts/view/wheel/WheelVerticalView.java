/*
 * Sizes, draws and drives a vertical text wheel on top of AbstractWheel, which keeps the current
 * item and scroll offset and turns pixel moves into item changes. onMeasure asks for mVisibleItems
 * rows of mItemHeight and room for the widest item text. onDraw paints each row at its slot
 * shifted by mScrollingOffset. onTouchEvent passes drags to doScroll, fast releases to fling, slow
 * ones to justify, and taps to scrollItems. The row height, touch slop and fling limits are fixed
 * at construction.
 */
package com.drasato.ielts.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Vertical wheel: the items are drawn as centred text lines, the current one in the middle between
 * two divider lines and the others fading towards the edges. Dragging up or down moves the items,
 * a fling keeps them turning, and tapping an item above or below the middle turns to it.
 */
public class WheelVerticalView extends AbstractWheel {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int DIVIDER_COLOR = 0xFF2EB872;
    /**
     * This is in scaled pixels, converted with the display metrics in the constructor, so it
     * follows the user's font scale.
     */
    private static final float TEXT_SIZE_SP = 18;
    /** Item height as a multiple of the text size. */
    private static final float ITEM_HEIGHT_FACTOR = 2.2f;
    /** Width used when measured with no size given and no items. */
    private static final int MIN_WIDTH_DP = 60;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    /**
     * Pixels per row, which is also the unit of AbstractWheel's scroll offset.
     */
    private final int mItemHeight;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    /**
     * Obtained on the first event of a gesture and recycled at its up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Where the finger went down; it is used only to test the touch slop.
     */
    private float mDownY;
    /**
     * The y already passed to doScroll. It advances by whole pixels, so truncated fractions carry
     * over to the next move.
     */
    private float mLastY;
    /**
     * Set once the finger passes the touch slop; at release it decides between ending a drag and
     * handling a tap.
     */
    private boolean mDragging;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(TEXT_COLOR);
        mDividerPaint.setColor(DIVIDER_COLOR);
        // The stroke is at least one pixel wide even on low-density screens.
        mDividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        // Example: 18sp at density 2.0 and font scale 1 is 36px, which gives rows of (int) 79.2 =
        // 79px.
        mItemHeight = (int) (textSize * ITEM_HEIGHT_FACTOR);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    @Override
    protected int getItemDimension() {
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedHeight = mVisibleItems * mItemHeight + getPaddingTop() + getPaddingBottom();
        float textWidth = MIN_WIDTH_DP * getResources().getDisplayMetrics().density;
        // Only the first 100 texts are measured. Each gets one row height of extra room, and the
        // width never falls below MIN_WIDTH_DP.
        int count = Math.min(getItemsCount(), 100);
        for (int i = 0; i < count; i++) {
            CharSequence text = mViewAdapter.getItemText(i);
            if (text != null) {
                textWidth = Math.max(textWidth, mTextPaint.measureText(text.toString()) + mItemHeight);
            }
        }
        int wantedWidth = (int) textWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int top = getPaddingTop();
        int height = getHeight() - top - getPaddingBottom();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = top + height / 2f;

        if (count > 0) {
            canvas.save();
            canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + height);
            // Baseline offset that centres the text on a y position.
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Ascent is negative, so this shifts the baseline down by half the glyph height and
            // centres the text on y.
            float baselineShift = -(fm.ascent + fm.descent) / 2f;
            // Rows from the centre to either edge, plus one so a half-scrolled row is still drawn.
            // For example, height 395 with 79px rows gives 395 / 79 / 2 + 1 = 3, so seven rows are
            // drawn.
            int half = height / mItemHeight / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = mCurrentItem + i;
                if (mIsCyclic) {
                    index = wrap(index, count);
                } else if (index < 0 || index >= count) {
                    continue;
                }
                CharSequence text = mViewAdapter.getItemText(index);
                if (text == null) {
                    continue;
                }
                // Row i sits i rows from the centre. A positive offset moves every row down,
                // towards the earlier items.
                float y = centerY + i * mItemHeight + mScrollingOffset;
                float distance = Math.abs(y - centerY) / (height / 2f + mItemHeight);
                // Alpha fades with distance from the centre over half the height plus one row,
                // never below 15%. A centred row gets 255; a row at distance 0.5 gets 127.
                int alpha = (int) (255 * Math.max(0.15f, 1f - distance));
                mTextPaint.setAlpha(alpha);
                canvas.drawText(text.toString(), centerX, y + baselineShift, mTextPaint);
            }
            canvas.restore();
        }

        // The dividers frame the centre row's slot and are drawn after the text, so they sit over
        // it.
        float lineTop = centerY - mItemHeight / 2f;
        float lineBottom = centerY + mItemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), lineTop, getWidth() - getPaddingRight(), lineTop, mDividerPaint);
        canvas.drawLine(getPaddingLeft(), lineBottom, getWidth() - getPaddingRight(), lineBottom, mDividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false at down lets a disabled or empty wheel pass the whole gesture on.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // This stops a scrolling parent from taking over the drag once this wheel has
                    // the down event.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDownY = event.getY();
                mLastY = mDownY;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                // Scrolling starts only past the slop, so a small jitter still counts as a tap.
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    startScrolling();
                }
                if (mDragging) {
                    // A finger moving down gives a positive delta, which doScroll reads as
                    // movement towards the earlier items.
                    int delta = (int) (y - mLastY);
                    doScroll(delta);
                    mLastY += delta;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Velocity is in pixels per second, capped at the system maximum. Below the
                    // minimum fling speed, the wheel snaps to the nearest row.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        fling(velocity);
                    } else {
                        justify();
                    }
                } else {
                    // Runs any click listener before the tap turns the wheel.
                    performClick();
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Counts the rows between the tap and the centre, rounded. A tap 100px below
                    // the centre with 79px rows gives round(1.27) = 1, one item later.
                    int items = Math.round((event.getY() - centerY) / mItemHeight);
                    if (items != 0) {
                        scrollItems(items);
                    }
                }
                recycleVelocityTracker();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A cancelled drag still settles on a whole row, so the offset does not stay
                    // mid-item.
                    justify();
                }
                recycleVelocityTracker();
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
