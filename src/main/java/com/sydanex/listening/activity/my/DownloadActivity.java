/*
 * Switches between two download fragments, listen and exam, from a radio-button tab bar. Both
 * fragments come from the layout and are hidden, and the listen fragment is shown first. Each tab
 * change starts a new transaction that hides both fragments, shows the chosen one and binds the
 * action bar's "清空" right text to it. currCheckedId tracks the selected tab.
 */
package com.sydanex.listening.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarFragmentActivity;
import com.sydanex.listening.activity.my.fragment.DownloadExamFragment;
import com.sydanex.listening.activity.my.fragment.DownloadListenFragment;

public class DownloadActivity extends BaseCustomActionBarFragmentActivity {

	private static final String TAG = "DownloadActivity" ;
	
	private RadioGroup mTabHost ;
	/**
	 * Index 0 holds the listen fragment and index 1 the exam fragment; the casts in
	 * setFragmentIndicator depend on this order.
	 */
	private Fragment[] mFragments ;
	private FragmentManager mFragmentManager ;
	/**
	 * The transaction begun in initView is committed in setFragmentIndicator. A committed
	 * transaction cannot be reused, so the tab listener begins a new one on each change.
	 */
	private FragmentTransaction mFragmentTransaction ;

	private int currCheckedId = -1 ;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_download) ;
		// First called with a null fragment, then called again in setFragmentIndicator with the
		// listen fragment once the fragments exist.
		super.initActionBarMiddleTitleRightTxt(DownloadActivity.this,
				null, "我的下载", R.drawable.actionbar_back, "清空");
		initView() ;
	}
	
	private void initView() {
		mFragments = new Fragment[2];
		mFragmentManager = getSupportFragmentManager() ;
		mFragments[0] = mFragmentManager.findFragmentById(R.id.fragment_download_listen) ;
		mFragments[1] = mFragmentManager.findFragmentById(R.id.fragment_download_exam) ;
		
		// Hiding both fragments first means exactly one is visible after the single show() that
		// follows.
		mFragmentTransaction = mFragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]) ;
		
		mTabHost = (RadioGroup) findViewById(R.id.tab_host) ;
		
		setFragmentIndicator() ;
	}
	
	private void setFragmentIndicator() {
		mFragmentTransaction.show(mFragments[0]).commit() ;
		// The initial tab is checked before the listener is attached, so this call does not
		// trigger it.
		mTabHost.check(R.id.tab_download_rb_listen) ;
		currCheckedId = R.id.tab_download_rb_listen ;
		super.initActionBarMiddleTitleRightTxt(DownloadActivity.this,
				(DownloadListenFragment) mFragments[0], "我的下载", R.drawable.actionbar_back, "清空");
		mTabHost.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mFragmentTransaction = mFragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]) ;
				// RadioGroup returns early when the id is already checked, so this call does not
				// re-enter the listener.
				mTabHost.check(checkedId) ;
				currCheckedId = checkedId ;
				switch (checkedId) {
				case R.id.tab_download_rb_listen:
					mFragmentTransaction.show(mFragments[0]).commit() ;
					initActionBarMiddleTitleRightTxt(DownloadActivity.this,
							(DownloadListenFragment) mFragments[0], "我的下载", R.drawable.actionbar_back, "清空");
					break ;
				case R.id.tab_download_rb_exam:
					mFragmentTransaction.show(mFragments[1]).commit() ;
					initActionBarMiddleTitleRightTxt(DownloadActivity.this,
							(DownloadExamFragment) mFragments[1], "我的下载", R.drawable.actionbar_back, "清空");
					break ;
				}
			}
		});
	}
	
}
