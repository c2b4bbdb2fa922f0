package com.drasato.ielts.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Circular ImageView used for the round cover images of the listen panels.
 */
public class CustomRoundImageView extends RoundImageView {

    public CustomRoundImageView(Context context) {
        super(context);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
