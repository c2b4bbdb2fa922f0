/*
 * Builds a RadioButton that looks like a text tab: centred single-line text, no radio circle, a
 * selector background and a selector text colour. Only the one-argument constructor applies this
 * styling; the two XML-style constructors keep the default RadioButton look.
 */
package com.sydanex.listening.activity.listen;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;

import com.sydanex.listening.R;

public class ListenTabRadioButton extends RadioButton {

	public ListenTabRadioButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		// A transparent button drawable hides the radio circle, so only the background selector
		// marks the checked tab.
		setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
		setBackgroundResource(R.drawable.selector_listen_tab);
		// getDimension already returns pixels, so the size is set in PX units to avoid scaling it
		// a second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.listen_tab_txt));
		ColorStateList csl = context.getResources().getColorStateList(R.color.selector_listen_tab_txt);
		setTextColor(csl);
	}

	public ListenTabRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListenTabRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
