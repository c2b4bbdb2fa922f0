/*
 * RecyclerView with no behaviour of its own: each constructor hands its arguments unchanged to the
 * matching RecyclerView constructor.
 */
package com.sydanex.listening.activity.main.fragment.listen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the label strip in the listen tab.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from layout XML.
     */
    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
