package com.drasato.ielts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a light full ring with the progress arc drawn clockwise from the top.
 * setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int roundColor = 0xFFB9E8CE;
    private int progressColor = 0xFF2EB872;
    private float mRoundWidth;
    private int max = 100;
    private volatile int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRoundWidth = 4 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
    }

    /** Track colour, arc colour and ring width in dp. */
    protected void setLook(int roundColor, int progressColor, int widthDp) {
        this.roundColor = roundColor;
        this.progressColor = progressColor;
        mRoundWidth = widthDp * getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(mRoundWidth);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Sets the progress, kept within 0 and max (100), and redraws. Safe off the UI thread.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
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
        mPaint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(progressColor);
        canvas.drawArc(mOval, -90, 360f * progress / max, false, mPaint);
    }
}
