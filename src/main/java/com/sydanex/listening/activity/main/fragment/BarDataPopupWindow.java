/*
 * Shows a drop-down popup with day, week and month choices below an anchor view. The constructor
 * inflates the layout, binds the three text views, and sets up a wrap-content, transparent,
 * focusable popup that dismisses on an outside touch. The caller attaches one click listener
 * through setOnClick, marks the current choice with setContent using the type codes "1", "2" or
 * "3", then calls show.
 */
package com.sydanex.listening.activity.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.drasato.ielts.tools.L;

public class BarDataPopupWindow extends PopupWindow {

	private Context mContext;
	private static final String TAG = "TitlePopupWindow";
	/**
	 * Compared against the string the caller passes to setContent to decide which item is
	 * highlighted.
	 */
	private static final String TYPE_DAY    = "1";
	private static final String TYPE_WEEK    = "2";
	private static final String TYPE_MONTH    = "3";

	private TextView mTvDay;
	private TextView mTvMonth;
	private TextView mTvWeek;


	public BarDataPopupWindow(Activity pContext) {
		super();
		mContext = pContext;
		// Inflated with no parent, so the root view's own layout size is not applied; the width
		// and height are set below instead.
		View mPopContentView=LayoutInflater.from( mContext ).inflate( R.layout.fragment_home_page_bar_data_type,null );
		initView(mPopContentView);
		// 设置弹出窗体的View
		this.setContentView(mPopContentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 透明背景
		this.setBackgroundDrawable(new ColorDrawable(0));
		// Together with the background drawable set just before, this lets a touch outside the
		// popup dismiss it; focusable lets the popup take key input, such as back, while shown.
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimationFadeTitle);
	}
	private void initView(View view){
		mTvDay = (TextView)view.findViewById(R.id.tv_bar_data_day);
		mTvWeek= (TextView)view.findViewById(R.id.tv_bar_data_week);
		mTvMonth = (TextView)view.findViewById(R.id.tv_bar_data_month);
	}
	/**
	 * One listener serves all three items, so the caller must tell them apart by view id.
	 */
	public void setOnClick(View.OnClickListener mOnClickListener){
		mTvDay.setOnClickListener(mOnClickListener);
		mTvWeek.setOnClickListener(mOnClickListener);
		mTvMonth.setOnClickListener(mOnClickListener);
	}

	/**
	 * The chosen item gets the top_nav text colour and the "_2" background, and the other two get
	 * gray text and the plain background. Month is the bottom item, so it always uses the
	 * bottom-line drawables. For example, type "2" highlights week and grays day and month.
	 */
	public void setContent(String type){
		if (TextUtils.equals(type, TYPE_DAY)){
			mTvDay.setTextColor(mContext.getResources().getColor(R.color.top_nav));
			mTvWeek.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));
			mTvMonth.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));

			mTvDay.setBackgroundResource(R.drawable.bg_input_light_yellow_2_with_line_inner);
			mTvWeek.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_inner);
			mTvMonth.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_bottom);
		}else if (TextUtils.equals(type,TYPE_WEEK)){
			mTvDay.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));
			mTvWeek.setTextColor(mContext.getResources().getColor(R.color.top_nav));
			mTvMonth.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));

			mTvDay.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_inner);
			mTvWeek.setBackgroundResource(R.drawable.bg_input_light_yellow_2_with_line_inner);
			mTvMonth.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_bottom);

		}else if (TextUtils.equals(type,TYPE_MONTH)){
			mTvDay.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));
			mTvWeek.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));
			mTvMonth.setTextColor(mContext.getResources().getColor(R.color.top_nav));

			mTvDay.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_inner);
			mTvWeek.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_inner);
			mTvMonth.setBackgroundResource(R.drawable.bg_input_light_yellow_2_with_line_bottom);

		}else {
			// Any other value, including null, colours day as chosen but leaves every background
			// as it was.
			mTvDay.setTextColor(mContext.getResources().getColor(R.color.top_nav));
			mTvWeek.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));
			mTvMonth.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));
		}

	}

	public void show(View parent) {
        L.e(TAG, " ++++++++++++++++++++++++++++  show --- ");
		// Anchors the popup at the anchor's bottom-left corner with no offset; update then applies
		// the popup's current settings to the shown window.
		showAsDropDown(parent,0,0);
		update();
	}

}
