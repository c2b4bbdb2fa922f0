package com.sydanex.listening.activity.listen.window;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * Small view helpers for the lock-screen player.
 */
public class UiUtil {

    private UiUtil() {
    }

    /**
     * Gives the button a background that shows pressedRes while pressed and normalRes otherwise.
     */
    public static void setButtonBg(Context context, Button button, int normalRes, int pressedRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                context.getResources().getDrawable(pressedRes));
        drawable.addState(new int[]{}, context.getResources().getDrawable(normalRes));
        button.setBackground(drawable);
    }
}
