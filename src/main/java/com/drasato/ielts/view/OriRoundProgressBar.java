package com.drasato.ielts.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Plain ring progress (0-100) for the download dialog: a pale track with the progress arc from the
 * top, clockwise. The dialog pairs one bar kept at 100 (background ring) with a live one.
 */
public class OriRoundProgressBar extends RoundProgressBar {

    public OriRoundProgressBar(Context context) {
        this(context, null);
    }

    public OriRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OriRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLook(0xFFEEEEEE, 0xFFF5B400, 3);
    }
}
