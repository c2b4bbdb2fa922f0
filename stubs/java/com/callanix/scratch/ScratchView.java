/*
 * Replacement of the com.callanix.scratch library's ScratchView, written from the app's callers
 * (DoWordSpellingActivity). Not the library's own code. Settings are defaults in code; the
 * library's attrs (eraseSize, maskColor, maxPercent, watermark) are not read from XML.
 */
package com.callanix.scratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A scratch card: a grey mask (with an optional tiled watermark) covers whatever lies beneath
 * the view. Touch strokes erase it; once most of it is gone the rest is cleared too.
 */
public class ScratchView extends View {

    private static final int DEFAULT_MASK_COLOR = 0xFFC0C0C0;
    private static final int DEFAULT_ERASE_SIZE_DP = 30;
    private static final int DEFAULT_MAX_PERCENT = 70;
    /** Pixels are sampled on a grid of this step when measuring the erased share. */
    private static final int SAMPLE_STEP = 4;

    private final Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    private final Path mErasePath = new Path();
    private Bitmap mMaskBitmap;
    private Canvas mMaskCanvas;
    private Drawable mWatermark;
    private boolean mCleared;
    private float mLastX;
    private float mLastY;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        mErasePaint.setStrokeJoin(Paint.Join.ROUND);
        mErasePaint.setStrokeWidth(DEFAULT_ERASE_SIZE_DP * getResources().getDisplayMetrics().density);
    }

    /** Sets the bitmap tiled over the mask colour; redraws the mask. */
    public void setWatermark(int resId) {
        mWatermark = getResources().getDrawable(resId);
        if (!mCleared) {
            drawMask();
        }
    }

    /** Covers the whole view with the mask again. */
    public void reset() {
        mCleared = false;
        drawMask();
    }

    /** Removes the whole mask, showing what lies beneath. */
    public void clear() {
        mCleared = true;
        if (mMaskBitmap != null) {
            mMaskBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        mMaskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mMaskCanvas = new Canvas(mMaskBitmap);
        if (mCleared) {
            mMaskBitmap.eraseColor(Color.TRANSPARENT);
        } else {
            drawMask();
        }
    }

    private void drawMask() {
        if (mMaskBitmap == null) {
            invalidate();
            return;
        }
        mMaskBitmap.eraseColor(DEFAULT_MASK_COLOR);
        if (mWatermark instanceof BitmapDrawable && ((BitmapDrawable) mWatermark).getBitmap() != null) {
            Paint tile = new Paint();
            tile.setShader(new BitmapShader(((BitmapDrawable) mWatermark).getBitmap(),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            mMaskCanvas.drawRect(0, 0, mMaskBitmap.getWidth(), mMaskBitmap.getHeight(), tile);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMaskBitmap != null) {
            canvas.drawBitmap(mMaskBitmap, 0, 0, mBitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMaskCanvas == null || mCleared || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            mErasePath.reset();
            mErasePath.moveTo(x, y);
            // A tap alone also erases a dot.
            mErasePath.lineTo(x + 0.1f, y);
            mLastX = x;
            mLastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            mErasePath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
            mLastX = x;
            mLastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mErasePath.lineTo(x, y);
            mMaskCanvas.drawPath(mErasePath, mErasePaint);
            mErasePath.reset();
            if (erasedPercent() >= DEFAULT_MAX_PERCENT) {
                clear();
            } else {
                invalidate();
            }
            return true;
        default:
            return true;
        }
        mMaskCanvas.drawPath(mErasePath, mErasePaint);
        invalidate();
        return true;
    }

    /** Share of the mask already erased, 0..100, from a grid sample of its pixels. */
    private int erasedPercent() {
        int w = mMaskBitmap.getWidth();
        int h = mMaskBitmap.getHeight();
        int total = 0;
        int erased = 0;
        for (int y = 0; y < h; y += SAMPLE_STEP) {
            for (int x = 0; x < w; x += SAMPLE_STEP) {
                total++;
                if (Color.alpha(mMaskBitmap.getPixel(x, y)) == 0) {
                    erased++;
                }
            }
        }
        return total == 0 ? 0 : erased * 100 / total;
    }
}
