/*
 * Draws a bar with rangeCount slot circles and a larger knob, and turns touches into a slot index.
 * All geometry is computed on each call from the current size and padding. The knob radius is a
 * quarter of the content height, and the end slots sit that radius in from the padding. While a
 * finger is down, mDragX holds the clamped touch x and onDraw puts the knob there. On release the
 * knob snaps to nearestIndex, currentIndex changes and the listener is called; a cancel restores
 * the previous slot.
 */
package com.drasato.ielts.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slider with rangeCount evenly spaced slots (default 5). The bar and slots up to the
 * selected one are filled, the rest empty; the slider knob sits on the selected slot. A tap or a
 * drag ends on the nearest slot and reports its index to the OnSlideListener.
 * {@link #setInitialIndex(int)} moves the knob without reporting.
 */
public class RangeSliderView extends View {

    private static final int DEFAULT_RANGE_COUNT = 5;
    private static final int FILLED_COLOR = 0xFF2EB872;
    private static final int EMPTY_COLOR = 0xFFCCCCCC;
    /** Sizes as fractions of the view's content height. */
    private static final float BAR_HEIGHT_PERCENT = 0.10f;
    private static final float SLOT_RADIUS_PERCENT = 0.125f;
    private static final float SLIDER_RADIUS_PERCENT = 0.25f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rangeCount = DEFAULT_RANGE_COUNT;
    /**
     * The selected slot stays within 0 to rangeCount - 1, because setInitialIndex rejects other
     * values and nearestIndex clamps; it starts at 0.
     */
    private int currentIndex;
    /** Knob x while the finger is down; NaN when the knob sits on currentIndex. */
    private float mDragX = Float.NaN;
    private OnSlideListener mOnSlideListener;

    public RangeSliderView(Context context) {
        this(context, null);
    }

    public RangeSliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnSlideListener {
        void onSlide(int index);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    /**
     * Selects a slot without calling the listener. Out-of-range indexes are ignored.
     */
    public void setInitialIndex(int index) {
        if (index < 0 || index >= rangeCount) {
            return;
        }
        currentIndex = index;
        // Clearing mDragX makes onDraw show the new slot, even if a drag was in progress.
        mDragX = Float.NaN;
        invalidate();
    }

    private float contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float sliderRadius() {
        return contentHeight() * SLIDER_RADIUS_PERCENT;
    }

    /** x of the first slot; the knob must fit at both ends. */
    private float startX() {
        return getPaddingLeft() + sliderRadius();
    }

    private float endX() {
        return getWidth() - getPaddingRight() - sliderRadius();
    }

    private float slotX(int index) {
        if (rangeCount <= 1) {
            return startX();
        }
        // Slots are evenly spaced: with startX 20, endX 420 and 5 slots, index 2 lands at 20 + 400
        // * 2 / 4 = 220.
        return startX() + (endX() - startX()) * index / (rangeCount - 1);
    }

    private int nearestIndex(float x) {
        // A single slot, or a view too narrow for the knob (endX not right of startX), would give
        // a zero or negative step, so index 0 is returned instead.
        if (rangeCount <= 1 || endX() <= startX()) {
            return 0;
        }
        float step = (endX() - startX()) / (rangeCount - 1);
        // Rounds to the nearest slot and then clamps to the slot range: with startX 20 and step
        // 100, x 175 gives 155 / 100 = 1.55, which rounds to 2.
        int index = Math.round((x - startX()) / step);
        return Math.max(0, Math.min(rangeCount - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 48dp rounded to whole pixels; resolveSize lets an exact or at-most
        // spec from the parent replace or cap it.
        int defHeight = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The touch x is clamped to the slot span, so the knob and the filled part of the bar
        // never go past the end slots.
        float x = Math.max(startX(), Math.min(endX(), event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from intercepting the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDragX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mDragX = Float.NaN;
                currentIndex = nearestIndex(x);
                invalidate();
                // performClick runs the view's click handling before the listener gets the index.
                // This happens on every release, even when the index has not changed.
                performClick();
                if (mOnSlideListener != null) {
                    mOnSlideListener.onSlide(currentIndex);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragX = Float.NaN;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the size is zero, so nothing is drawn.
        if (getWidth() <= 0 || contentHeight() <= 0) {
            return;
        }
        float h = contentHeight();
        float cy = getPaddingTop() + h / 2f;
        float barHalf = h * BAR_HEIGHT_PERCENT / 2f;
        float slotRadius = h * SLOT_RADIUS_PERCENT;
        float knobX = Float.isNaN(mDragX) ? slotX(currentIndex) : mDragX;

        mPaint.setColor(EMPTY_COLOR);
        canvas.drawRect(startX(), cy - barHalf, endX(), cy + barHalf, mPaint);
        mPaint.setColor(FILLED_COLOR);
        canvas.drawRect(startX(), cy - barHalf, knobX, cy + barHalf, mPaint);

        for (int i = 0; i < rangeCount; i++) {
            float sx = slotX(i);
            // Slots at or left of the knob are filled, so during a drag the colours follow the
            // finger rather than currentIndex.
            mPaint.setColor(sx <= knobX ? FILLED_COLOR : EMPTY_COLOR);
            canvas.drawCircle(sx, cy, slotRadius, mPaint);
        }
        mPaint.setColor(FILLED_COLOR);
        canvas.drawCircle(knobX, cy, sliderRadius(), mPaint);
    }
}
