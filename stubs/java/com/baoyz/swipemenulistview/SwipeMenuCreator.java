/*
 * Replacement of the com.baoyz.swipemenulistview library's SwipeMenuCreator, written from the
 * app's callers (ListenPlayListActivity, ListenLoveListActivity). Not the library's own code.
 */
package com.baoyz.swipemenulistview;

/** Fills the menu of a row; called once per row and view type. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
