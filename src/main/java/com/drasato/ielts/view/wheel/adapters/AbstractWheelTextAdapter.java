package com.drasato.ielts.view.wheel.adapters;

import android.content.Context;

/**
 * Base of text wheel adapters: subclasses give the item count and each item's text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    @Override
    public abstract int getItemsCount();

    @Override
    public abstract CharSequence getItemText(int index);
}
