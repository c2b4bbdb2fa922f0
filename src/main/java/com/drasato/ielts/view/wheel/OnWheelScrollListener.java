package com.drasato.ielts.view.wheel;

/**
 * Called when the user starts scrolling a wheel and when the wheel has settled on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
