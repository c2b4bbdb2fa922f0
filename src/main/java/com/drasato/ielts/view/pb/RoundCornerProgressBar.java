/*
 * Draws a horizontal bar with half-height rounded ends. First comes a full-width background track,
 * then, when max and progress are both above zero, a progress bar over it that is the padded width
 * times progress / max. setMax and setProgress clamp their values so progress stays within 0 and
 * max, then post a redraw.
 */
package com.drasato.ielts.view.pb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with rounded ends: a pale background bar and the progress bar over it.
 * Default height 6dp when wrap_content.
 */
public class RoundCornerProgressBar extends View {

    private static final int BACKGROUND_COLOR = 0xFFEEEEEE;
    private static final int PROGRESS_COLOR = 0xFF2EB872;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float max = 100;
    private float progress;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A max of 0 or less is stored as 0 and draws an empty bar. */
    public void setMax(float max) {
        this.max = Math.max(0, max);
        if (progress > this.max) {
            progress = this.max;
        }
        postInvalidate();
    }

    /** Kept within 0 and max. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is 6dp rounded to the nearest pixel: at density 2.0, 6 * 2 + 0.5 = 12.5, which
        // truncates to 12. resolveSize lets an exact height from the layout, or a smaller at-most
        // height, win.
        int defHeight = (int) (6 * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // A radius of half the height makes each end a semicircle.
        float radius = h / 2f;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        mPaint.setColor(BACKGROUND_COLOR);
        mRect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // This check skips dividing by a max of 0 and skips a zero-width bar. Example: with a
        // padded width of 200, progress 30 and max 100, the bar runs from left to left + 60.
        if (max > 0 && progress > 0) {
            mPaint.setColor(PROGRESS_COLOR);
            mRect.set(left, top, left + w * progress / max, top + h);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
