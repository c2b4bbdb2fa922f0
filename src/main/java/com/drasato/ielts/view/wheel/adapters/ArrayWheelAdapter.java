/*
 * Shows an array's elements by toString(); the item count is the array length, or zero for a null
 * array.
 */
package com.drasato.ielts.view.wheel.adapters;

import android.content.Context;

/**
 * The items of an array, shown by their toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes, a null array and null elements all give null, which the wheel
        // skips when drawing.
        if (items != null && index >= 0 && index < items.length && items[index] != null) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }
}
