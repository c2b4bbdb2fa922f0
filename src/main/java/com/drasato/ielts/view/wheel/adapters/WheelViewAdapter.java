package com.drasato.ielts.view.wheel.adapters;

/**
 * Items shown by a wheel: their number and the text of each.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /** Text of the item at index; null draws nothing. */
    CharSequence getItemText(int index);
}
