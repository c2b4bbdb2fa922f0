/*
 * Part of the replacement of the com.shizhefei.view.indicator library, written from the app's
 * callers (ListenDetailNewFragmentActivity). Not the library's own code.
 */
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

/** The mark drawn along the bottom of the selected tab. */
public interface ScrollBar {

    /** Height in px. */
    int getHeight();

    /** Draws the mark in the given rectangle (indicator content coordinates). */
    void draw(Canvas canvas, int left, int top, int right, int bottom);
}
