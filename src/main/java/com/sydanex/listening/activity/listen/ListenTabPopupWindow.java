/*
 * Shows a small drop-down popup with two text tabs whose labels and click handlers come from the
 * caller. The constructor inflates the layout, binds the two TextViews through initView and sets
 * up the window. Callers then call setContent to fill the tabs and show to open the popup under an
 * anchor view.
 */
package com.sydanex.listening.activity.listen;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.drasato.ielts.tools.L;

public class ListenTabPopupWindow extends PopupWindow {

	private Context mContext;
	
	private static final String TAG = "ListenTabPopupWindow";

	private TextView mTvTab1, mTvTab2;

	public ListenTabPopupWindow(Activity pContext) {
		this.mContext = pContext;
		View mPopContentView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_listen_tab_up,
				null);
		initView(mPopContentView);
		setContentView(mPopContentView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// The drawable is fully transparent, so only the layout's own look is seen; together with
		// outside-touchable and focusable, a tap outside or the back key can close the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.AnimationFadeTitle);
	}

	private void initView(View mPopContentView) {
		mTvTab1 = (TextView) mPopContentView.findViewById(R.id.tv_listen_tab_1);
		mTvTab2 = (TextView) mPopContentView.findViewById(R.id.tv_listen_tab_2);
	}

	/**
	 * Each call replaces both labels and both listeners; the views exist from construction on, so
	 * this may be called before or after show.
	 */
	public void setContent(String tab1Str, String tab2Str, View.OnClickListener tab1Listener, View.OnClickListener tab2Listener) {
		mTvTab1.setText(tab1Str);
		mTvTab1.setOnClickListener(tab1Listener);
		mTvTab2.setText(tab2Str);
		mTvTab2.setOnClickListener(tab2Listener);
	}


	public void show(View parent) {
		L.e(TAG, " ++++++++++++++++++++++++++++  show --- ");
		// Anchors the popup below the parent's bottom-left corner, shifted 20 pixels right with no
		// vertical shift.
		showAsDropDown(parent, 20, 0);
		update();
	}
}
