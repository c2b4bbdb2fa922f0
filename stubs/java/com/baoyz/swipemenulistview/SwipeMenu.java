/*
 * Replacement of the com.baoyz.swipemenulistview library's SwipeMenu, written from the app's
 * callers (ListenPlayListActivity, ListenLoveListActivity). Not the library's own code.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The items shown behind one row, built for the row's adapter view type. */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private final int mViewType;

    public SwipeMenu(Context context, int viewType) {
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    /** The adapter's getItemViewType for the row this menu belongs to. */
    public int getViewType() {
        return mViewType;
    }
}
