package com.sydanex.listening.activity.listen.window;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off: with setScanScroll(false) touches are not taken,
 * so the user cannot change the page (code still can, through setCurrentItem).
 */
public class CustomStopViewPager extends ViewPager {

    private boolean mScanScroll = true;

    public CustomStopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Allows (true) or blocks (false) swiping by the user.
     */
    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onInterceptTouchEvent(ev);
    }
}
