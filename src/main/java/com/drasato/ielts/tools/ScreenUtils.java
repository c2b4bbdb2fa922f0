/*
 * Reads the display width and height in pixels from the context's resource DisplayMetrics. The
 * instance form only keeps a context and forwards to the static methods.
 */
package com.drasato.ielts.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, as static calls or through a per-context instance.
 */
public class ScreenUtils {

    private final Context mContext;

    private ScreenUtils(Context context) {
        mContext = context;
    }

    public static ScreenUtils getInstance(Context context) {
        // Each call makes a new wrapper and nothing is cached, so the values reflect the metrics
        // at the time of each call.
        return new ScreenUtils(context);
    }

    public int getScreenWidth() {
        return getScreenWidth(mContext);
    }

    public int getScreenHeight() {
        return getScreenHeight(mContext);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
