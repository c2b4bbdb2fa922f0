/*
 * Replacement of the com.shizhefei.view.indicator library's OnTransitionTextListener, written
 * from the app's callers (ListenDetailNewFragmentActivity). Not the library's own code.
 */
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

/** Colours each tab's text: the selected colour on the chosen tab, the other colour elsewhere. */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private int mSelectColor = 0xFF000000;
    private int mUnSelectColor = 0xFF888888;

    /** Sets both colours; returns this so it can be passed on in one expression. */
    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        mSelectColor = selectColor;
        mUnSelectColor = unSelectColor;
        return this;
    }

    @Override
    public void onTransition(View tabView, int position, float selectPercent) {
        TextView textView = findTextView(tabView);
        if (textView != null) {
            textView.setTextColor(selectPercent >= 0.5f ? mSelectColor : mUnSelectColor);
        }
    }

    /** The tab itself when it is a TextView, else its first TextView descendant. */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
