/*
 * Centre-crops the incoming bitmap to the requested output size, then redraws it through a clamped
 * shader as an anti-aliased rounded rectangle. The corner radius is converted from dp to pixels
 * once, at construction. Bitmaps come from Glide's pool when possible, and any intermediate that
 * is not returned is put back into the pool.
 */
package com.sydanex.listening.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation that centre-crops the image to the target size and rounds its corners.
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels, not dp.
     */
    private final float mRadius;

    /**
     * @param dp corner radius in dp
     */
    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // Uses the system display density; with density 2.0 and dp 4 the radius is 8 pixels.
        mRadius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A bitmap can report a null config, so ARGB_8888 is used instead to ask the pool for a
        // match.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap recycled = pool.get(outWidth, outHeight, config);
        Bitmap cropped = TransformationUtils.centerCrop(recycled, toTransform, outWidth, outHeight);
        // centerCrop may not draw into the pooled bitmap, for example when it hands back the
        // source unchanged, so an unused pooled bitmap is returned here.
        if (recycled != null && recycled != cropped) {
            pool.put(recycled);
        }
        Bitmap result = roundCrop(pool, cropped);
        // The input belongs to Glide and the result is handed back to it, so the crop is pooled
        // only when it is neither of these.
        if (cropped != toTransform && cropped != result) {
            // The intermediate crop is no longer needed.
            pool.put(cropped);
        }
        return result;
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Equal x and y radii give quarter-circle corners of the same size on every side.
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The rounded radius is part of the key, so transforms with different radii cache apart; a
        // radius of 8.0 gives the class name followed by "8".
        return getClass().getName() + Math.round(mRadius);
    }
}
