/*
 * Converts dip or sp values to whole pixels with the system display metrics: dip multiplies by
 * density and sp by scaledDensity, then rounds, so 16 dip at density 2.0 gives 32.
 */
package com.sydanex.listening.activity.base;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 将 dip / sp 数值换算为像素
 */
public enum PixValue {
    dip {
        @Override
        public int valueOf(float value) {
            return Math.round(m.density * value);
        }
    },
    sp {
        @Override
        public int valueOf(float value) {
            return Math.round(m.scaledDensity * value);
        }
    };

    /**
     * Taken from Resources.getSystem(), so it reflects system display metrics and not those of a
     * particular activity.
     */
    public static DisplayMetrics m = Resources.getSystem().getDisplayMetrics();

    public abstract int valueOf(float value);
}
