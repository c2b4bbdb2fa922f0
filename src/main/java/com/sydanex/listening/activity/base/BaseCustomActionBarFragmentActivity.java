/*
 * Base FragmentActivity that makes the status bar translucent on API 19 and above, reports each
 * activity start to the push agent, and forwards resume and pause to MobclickAgent for session
 * tracking. Its helpers replace the action bar's standard content with an inflated custom layout:
 * each hides the built-in title, home icon and up arrow, fills a centred title or two tabs, and
 * wires the left and right controls. A left icon equal to the back drawable finishes the given
 * activity; every other wired control goes to the single listener passed in, so that listener must
 * tell clicks apart by the clicked view.
 */
package com.sydanex.listening.activity.base;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseCustomActionBarFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // FLAG_TRANSLUCENT_STATUS only exists from API 19 (KitKat), so older devices skip it and
		 // keep an opaque status bar; with the flag, content is laid out beneath the status bar.
		 if (Build.VERSION.SDK_INT >= 19) {
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    	}
		// Runs on every creation of any subclass, not only the launcher activity, so each screen
		// reports an app start to the push agent.
		PushAgent.getInstance(this).onAppStart();
	}
	
    @Override
    protected void onResume() {
       super.onResume();
       // MobclickAgent needs onResume and onPause paired per activity to time sessions; a subclass
       // overriding either lifecycle method must call super or the pair breaks.
       MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
	/**
	 * Keeps the standard action bar and turns on its up arrow; tapping it arrives in
	 * onOptionsItemSelected as android.R.id.home, which finishes the activity. Custom display is
	 * enabled, but no custom view is set here.
	 */
	public void initActionBar(){
		ActionBar mActionbar = getActionBar();
		mActionbar.setDisplayHomeAsUpEnabled(true);
		mActionbar.setDisplayShowCustomEnabled(true);
	}
	
	

    /**
     * 带双标签切换
     *
     */
    public void initActionBarTowTab(final Activity pContext,OnClickListener listener,String pTitle,int leftIcon,int rightIcon ,
    		OnCheckedChangeListener mListener,boolean isLeftCheck,String tabTitle1,String tabTitle2) {
        // Turning off title, home icon and up arrow leaves the custom view as the only content, so
        // the system back arrow never shows and back handling comes from the custom left icon
        // instead.
        android.app.ActionBar  mActionbar = getActionBar();
        mActionbar.setDisplayShowTitleEnabled(false);
        mActionbar.setDisplayShowHomeEnabled(false);
        mActionbar.setDisplayHomeAsUpEnabled(false);
        mActionbar.setDisplayShowCustomEnabled(true);
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom_two_tab, null);
        // MATCH_PARENT in both directions makes the custom view fill the whole bar; the right
        // gravity has no visible effect while it spans the full width.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        mActionbar.setCustomView(customView, params);

        RadioGroup mTabHost = (RadioGroup ) customView.findViewById(R.id.title_tab_host);
        // The listener is attached before check() below, so selecting the initial tab already
        // calls mListener once; moving this line after the check would skip that first callback.
        mTabHost.setOnCheckedChangeListener(mListener);
        RadioButton mTab1 = (RadioButton ) customView.findViewById(R.id.title_tab_1);
        mTab1.setText(tabTitle1);
        RadioButton mTab2 = (RadioButton ) customView.findViewById(R.id.title_tab_2);
        mTab2.setText(tabTitle2);
        // isLeftCheck true selects the first tab, false the second; tabTitle1 and tabTitle2 label
        // them in that order.
        if(isLeftCheck){
    	    mTabHost.check(R.id.title_tab_1);
        }else{
    	    mTabHost.check(R.id.title_tab_2);
        }

        LinearLayout mIvLeftHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_left_holder);
        // Hidden by default and shown only when a left icon is given, so passing 0 leaves no
        // clickable area on the left.
        mIvLeftHolder.setVisibility(View.GONE);
        ImageView mIvLeft = (ImageView) customView.findViewById(R.id.custom_iv_left);
        // Android resource ids are positive, so any value of 0 or below means no icon.
        if (leftIcon > 0) {
            mIvLeft.setImageResource(leftIcon);
            mIvLeftHolder.setVisibility(View.VISIBLE);
            // Passing exactly R.drawable.actionbar_back makes the left icon close pContext itself,
            // and the caller's listener never sees that click; any other drawable forwards the
            // click to the listener.
            if (leftIcon == R.drawable.actionbar_back) {
                mIvLeftHolder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pContext.finish();
                    }
                });
            } else {
            	mIvLeftHolder.setOnClickListener(listener);
            }
            
        } else {
            // Logs an error-level line whenever no left icon is passed, even though that is a
            // normal choice.
            Log.e("ocean", " ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            mIvLeftHolder.setVisibility(View.GONE);
        }

        LinearLayout mIvRightHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_right_holder);
        ImageView mIvRight = (ImageView) customView.findViewById(R.id.custom_iv_right);
        TextView mRightMsg = (TextView) findViewById(R.id.custom_tv_right);
        // The right holder shares the same listener as the left icon, so both clicks arrive in one
        // onClick.
        if(rightIcon > 0){
            mIvRight.setVisibility(View.VISIBLE);
            mIvRight.setImageResource(rightIcon);
            mIvRightHolder.setOnClickListener(listener);
        }else{
        	 mIvRightHolder.setVisibility(View.GONE);
        }
        // The right text view is hidden in every icon-only variant; only
        // initActionBarMiddleTitleRightTxt shows it.
        mRightMsg.setVisibility(View.GONE);
    }
    
	/**
	 * 标题居中
	 */
	public void initActionBarMiddleTitle(final Activity pContext,OnClickListener listener,String pTitle,int leftIcon,int rightIcon){
		android.app.ActionBar  mActionbar = getActionBar();
		mActionbar.setDisplayShowTitleEnabled(false);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayHomeAsUpEnabled(false);
		mActionbar.setDisplayShowCustomEnabled(true);
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        mActionbar.setCustomView(customView, params);

        TextView mTvTitle = (TextView) customView.findViewById(R.id.custom_tv_title);

        // A null title falls back to the app name; an empty string is shown as an empty title, not
        // replaced.
        if(pTitle!=null){
        	mTvTitle.setText(pTitle);
        }else{
        	mTvTitle.setText(getResources().getString(R.string.app_name));
        }
        
        LinearLayout mIvLeftHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_left_holder);
        mIvLeftHolder.setVisibility(View.GONE);
        ImageView mIvLeft = (ImageView) customView.findViewById(R.id.custom_iv_left);
        if (leftIcon > 0) {
            mIvLeft.setImageResource(leftIcon);
            mIvLeftHolder.setVisibility(View.VISIBLE);
            if (leftIcon == R.drawable.actionbar_back) {
                mIvLeftHolder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pContext.finish();
                    }
                });
            } else {
            	mIvLeftHolder.setOnClickListener(listener);
            }
            
        } else {
            Log.e("ocean", " ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            mIvLeftHolder.setVisibility(View.GONE);
        }

        LinearLayout mIvRightHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_right_holder);
        ImageView mIvRight = (ImageView) customView.findViewById(R.id.custom_iv_right);
        TextView mRightMsg = (TextView) findViewById(R.id.custom_tv_right);
        if(rightIcon > 0){
            mIvRight.setVisibility(View.VISIBLE);
            mIvRight.setImageResource(rightIcon);
            mIvRightHolder.setOnClickListener(listener);
        }else{
        	 mIvRightHolder.setVisibility(View.GONE);
        }
        mRightMsg.setVisibility(View.GONE);
	}
	
	/**
	 * 标题居中，右侧两个图标
	 */
	public void initActionBarMiddleTitleRightTwoIcon(final Activity pContext,OnClickListener listener,String pTitle,int leftIcon,int rightIcon1,int rightIcon2){
		android.app.ActionBar  mActionbar = getActionBar();
		mActionbar.setDisplayShowTitleEnabled(false);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayHomeAsUpEnabled(false);
		mActionbar.setDisplayShowCustomEnabled(true);
        // The two-icon layout has no right holder; each right icon below is its own click target.
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom_two_icon, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        mActionbar.setCustomView(customView, params);

        TextView mTvTitle = (TextView) customView.findViewById(R.id.custom_tv_title);

        if(pTitle!=null){
        	mTvTitle.setText(pTitle);
        }else{
        	mTvTitle.setText(getResources().getString(R.string.app_name));
        }
        
        LinearLayout mIvLeftHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_left_holder);
        ImageView mIvLeft = (ImageView) customView.findViewById(R.id.custom_iv_left);
        // Unlike the other variants, the left holder's visibility is not forced here, so with an
        // icon it keeps whatever visibility the layout gives it.
        if (leftIcon > 0) {
            mIvLeft.setImageResource(leftIcon);
            
            if (leftIcon == R.drawable.actionbar_back) {
                mIvLeftHolder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pContext.finish();
                    }
                });
            } else {
            	mIvLeftHolder.setOnClickListener(listener);
            }
            
        } else {
            mIvLeftHolder.setVisibility(View.GONE);
        }

        
        ImageView mIvRightIcon1 = (ImageView) customView.findViewById(R.id.custom_iv_right_1);
        ImageView mIvRightIcon2 = (ImageView) customView.findViewById(R.id.custom_iv_right_2);
        // Both icons are hidden first, then each is shown only if its id is positive; for example
        // rightIcon1 = 0 and rightIcon2 > 0 shows only the second icon.
        mIvRightIcon1.setVisibility(View.GONE);
        mIvRightIcon2.setVisibility(View.GONE);
        if(rightIcon1 > 0){
            mIvRightIcon1.setVisibility(View.VISIBLE);
            mIvRightIcon1.setImageResource(rightIcon1);
            // The listener goes on the ImageViews themselves, so the clicked view's id is
            // custom_iv_right_1 or custom_iv_right_2.
            mIvRightIcon1.setOnClickListener(listener);
        }else{
        	mIvRightIcon1.setVisibility(View.GONE);
        }
        
        
        if(rightIcon2 > 0){
        	mIvRightIcon2.setVisibility(View.VISIBLE);
        	mIvRightIcon2.setImageResource(rightIcon2);
        	mIvRightIcon2.setOnClickListener(listener);
        }else{
        	mIvRightIcon2.setVisibility(View.GONE);
        }
	}
	
	
	/**
	 * 标题居中，右侧文字
	 */
	public void initActionBarMiddleTitleRightTxt(final Activity pContext,OnClickListener listener,String pTitle,int leftIcon,String rightStr){
		android.app.ActionBar  mActionbar = getActionBar();
		mActionbar.setDisplayShowTitleEnabled(false);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayHomeAsUpEnabled(false);
		mActionbar.setDisplayShowCustomEnabled(true);
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        mActionbar.setCustomView(customView, params);

        TextView mTvTitle = (TextView) customView.findViewById(R.id.custom_tv_title);

        if(pTitle!=null){
        	mTvTitle.setText(pTitle);
        }else{
        	mTvTitle.setText(getResources().getString(R.string.app_name));
        }
        
        LinearLayout mIvLeftHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_left_holder);
        ImageView mIvLeft = (ImageView) customView.findViewById(R.id.custom_iv_left);
        if (leftIcon > 0) {
            mIvLeft.setImageResource(leftIcon);
            
            if (leftIcon == R.drawable.actionbar_back) {
                mIvLeftHolder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pContext.finish();
                    }
                });
            } else {
            	mIvLeftHolder.setOnClickListener(listener);
            }
            
        } else {
            mIvLeftHolder.setVisibility(View.GONE);
        }

        LinearLayout mIvRightHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_right_holder);
        ImageView mIvRight = (ImageView) customView.findViewById(R.id.custom_iv_right);
        TextView mRightMsg = (TextView) findViewById(R.id.custom_tv_right);
        // A null rightStr hides the whole right holder; any non-null text, even empty, shows the
        // text and makes the holder clickable.
        if(rightStr != null){
        	mRightMsg.setText(rightStr);
        	mRightMsg.setVisibility(View.VISIBLE);
        	mIvRightHolder.setOnClickListener(listener);
        }else{
        	mIvRightHolder.setVisibility(View.GONE);
        }
        // The right image is always hidden in this variant, whether or not text is shown.
        mIvRight.setVisibility(View.GONE);
	}
	
	/**
	 * 标题居中，标题可点击，返回标题旁的箭头
	 */
	public ImageView initActionBarMiddleTitleClick(final Activity pContext,OnClickListener listener,String pTitle,int leftIcon,int rightIcon){
		android.app.ActionBar  mActionbar = getActionBar();
		mActionbar.setDisplayShowTitleEnabled(false);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayHomeAsUpEnabled(false);
		mActionbar.setDisplayShowCustomEnabled(true);
        // Uses the clickable-title layout, whose title holder also contains the arrow returned at
        // the end.
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom_click, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        mActionbar.setCustomView(customView, params);

        TextView mTvTitle = (TextView) customView.findViewById(R.id.custom_tv_title);
        LinearLayout mLLTitleHolder = (LinearLayout) customView.findViewById(R.id.custom_tv_title_holder);
        // The title holder shares the same listener as the side controls.
        mLLTitleHolder.setOnClickListener(listener);
        ImageView mIvArrow = (ImageView)customView.findViewById(R.id.custom_iv_arrow);
        if(pTitle!=null){
        	mTvTitle.setText(pTitle);
        }else{
        	mTvTitle.setText(getResources().getString(R.string.app_name));
        }
        
        LinearLayout mIvLeftHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_left_holder);
        mIvLeftHolder.setVisibility(View.GONE);
        ImageView mIvLeft = (ImageView) customView.findViewById(R.id.custom_iv_left);
        if (leftIcon > 0) {
            mIvLeft.setImageResource(leftIcon);
            mIvLeftHolder.setVisibility(View.VISIBLE);
            if (leftIcon == R.drawable.actionbar_back) {
                mIvLeftHolder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pContext.finish();
                    }
                });
            } else {
            	mIvLeftHolder.setOnClickListener(listener);
            }
            
        } else {
            Log.e("ocean", " ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            mIvLeftHolder.setVisibility(View.GONE);
        }

        LinearLayout mIvRightHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_right_holder);
        ImageView mIvRight = (ImageView) customView.findViewById(R.id.custom_iv_right);
        TextView mRightMsg = (TextView) findViewById(R.id.custom_tv_right);
        // Only the image and listener are set; the right icon's visibility is left as the layout
        // defines it.
        if(rightIcon > 0){
            mIvRight.setImageResource(rightIcon);
            mIvRightHolder.setOnClickListener(listener);
        }else{
        	mIvRightHolder.setVisibility(View.GONE);
        }
        mRightMsg.setVisibility(View.GONE);

        // Returns the arrow beside the title so the caller can change it after setup; this method
        // does not alter it.
        return mIvArrow;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean res = false;
		// android.R.id.home only arrives when the standard up arrow is shown, as initActionBar
		// does; the custom-bar helpers turn it off, so their back handling goes through the left
		// icon instead.
		switch (item.getItemId()){
		case android.R.id.home:
			finish();
			res = true;
			break;
		default:
			// Every other item goes to the framework, which returns false unless something else
			// handles it.
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}
	
}
