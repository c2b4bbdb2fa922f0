package com.drasato.ielts.tools;

import android.content.Context;

/**
 * Conversion between pixels and density-independent pixels.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /** Pixels to dp, rounded. */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
