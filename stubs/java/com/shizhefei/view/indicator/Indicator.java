/*
 * Replacement of the com.shizhefei.view.indicator library's Indicator, written from the app's
 * callers (ListenDetailNewFragmentActivity). Not the library's own code.
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/** A row of tabs with one selected; {@link IndicatorViewPager} ties it to a ViewPager. */
public interface Indicator {

    /** Recolours a tab as it becomes selected (percent 1) or not (percent 0). */
    interface OnTransitionListener {
        void onTransition(View tabView, int position, float selectPercent);
    }

    /** A tab was tapped. */
    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Gives the tab views. */
    interface IndicatorAdapter {
        int getCount();

        View getView(int position, View convertView, ViewGroup parent);
    }

    void setScrollBar(ScrollBar scrollBar);

    void setOnTransitionListener(OnTransitionListener listener);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    /** Rebuilds the tabs from the adapter. */
    void setAdapter(IndicatorAdapter adapter);

    void setCurrentItem(int item);

    int getCurrentItem();

    /** Moves the bar along while the pager is dragged between position and position + 1. */
    void onPageScrolled(int position, float positionOffset);
}
