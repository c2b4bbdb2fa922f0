/*
 * Full-screen pager that shows a list of picture strings passed in through an intent extra, one
 * page per entry, opening on the first.
 */
package com.sydanex.listening.picture;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.sydanex.listening.R;

import java.util.ArrayList;

public class ShowPictureActivity extends FragmentActivity{
	private static final String TAG = "ShowPicture";
	private ArrayList<String> mPicList;
	public static final String CURR_LIST="PIC_LIST";

	private ViewPagerFixed pager;
	private ImagePagerAdapter adapter;

	/**
	 * Puts the list under CURR_LIST and starts this activity; onCreate reads it back with the same
	 * key.
	 */
	public static void actionStartShowPictureActivity(Context mContext, ArrayList<String> mPicList){
		Intent mIntent = new Intent(mContext, ShowPictureActivity.class);
		mIntent.putStringArrayListExtra(CURR_LIST, mPicList);
		mContext.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check.
		if(Build.VERSION.SDK_INT >= 19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// Must come before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Activity 非主界面隐藏 title

		setContentView(R.layout.activity_custom_show_picture);
		mPicList = getIntent().getStringArrayListExtra(CURR_LIST);
		pager = (ViewPagerFixed) findViewById(R.id.pager);
		// With no list in the intent, the pager gets no adapter and stays empty.
		if(mPicList != null){
			adapter = new ImagePagerAdapter(getSupportFragmentManager(), mPicList);
			pager.setAdapter(adapter);
			pager.setCurrentItem(0, true);
		}
	}
	
}
