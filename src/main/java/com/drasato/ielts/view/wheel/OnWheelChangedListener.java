package com.drasato.ielts.view.wheel;

/**
 * Called whenever a wheel's current item changes, by code or while the user scrolls.
 */
public interface OnWheelChangedListener {
    /**
     * @param wheel    the wheel whose item changed
     * @param oldValue the previous current item
     * @param newValue the new current item
     */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
