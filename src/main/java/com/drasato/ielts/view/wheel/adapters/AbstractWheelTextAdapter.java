package com.drasato.ielts.view.wheel.adapters;

import android.content.Context;

/**
 * Base of text wheel adapters: subclasses give the item count and each item's text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** The context is not needed: the wheel draws the texts itself. */
    protected AbstractWheelTextAdapter(Context context) {
    }

    @Override
    public abstract int getItemsCount();

    @Override
    public abstract CharSequence getItemText(int index);
}
