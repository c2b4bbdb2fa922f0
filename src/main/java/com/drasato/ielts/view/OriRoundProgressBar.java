package com.drasato.ielts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain ring progress (0-100) for the download dialog: a pale track with the progress arc from the
 * top, clockwise. The dialog pairs one bar kept at 100 (background ring) with a live one.
 */
public class OriRoundProgressBar extends View {

    private static final int TRACK_COLOR = 0xFFEEEEEE;
    private static final int PROGRESS_COLOR = 0xFFF5B400;
    private static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mRoundWidth;
    private volatile int progress;

    public OriRoundProgressBar(Context context) {
        this(context, null);
    }

    public OriRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OriRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRoundWidth = 3 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Progress in percent, kept within 0 and 100. Safe off the UI thread.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - mRoundWidth / 2f;
        if (radius <= 0) {
            return;
        }
        mPaint.setColor(TRACK_COLOR);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(PROGRESS_COLOR);
        canvas.drawArc(mOval, -90, 360f * progress / MAX, false, mPaint);
    }
}
