package com.sydanex.listening.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Activity that the user closes by dragging it to the right. A mostly horizontal drag to the
 * right moves the whole window with the finger; let go past a third of the width and the window
 * slides out and finishes, otherwise it slides back. Other touches reach the views as usual.
 */
public class SlidingActivity extends Activity {

    private static final int ANIM_DURATION = 200;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mSliding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View decorView = getWindow().getDecorView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mSliding = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                if (!mSliding && dx > mTouchSlop && dx > Math.abs(dy) * 2) {
                    mSliding = true;
                    // The views lose the gesture from here on.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSliding) {
                    decorView.setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    float dx = ev.getRawX() - mDownX;
                    int width = decorView.getWidth();
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > width / 3f) {
                        decorView.animate().translationX(width).setDuration(ANIM_DURATION)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        overridePendingTransition(0, 0);
                                    }
                                }).start();
                    } else {
                        decorView.animate().translationX(0).setDuration(ANIM_DURATION).start();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
