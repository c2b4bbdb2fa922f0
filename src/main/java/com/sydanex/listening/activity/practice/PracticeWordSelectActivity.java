/*
 * Shows the question-type selection screen under the title "选择题型" with a back icon. The static
 * starter opens it: it puts the given id into the intent under the "_id" key and starts this
 * activity. onClick takes no action on any view.
 */
package com.sydanex.listening.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;

public class PracticeWordSelectActivity extends BaseCustomActionBarActivity implements View.OnClickListener {
	
	private static String _ID = "_id";

	public static void actionStartPracticeWordSelectActivity(Context mContext, String  id) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, PracticeWordSelectActivity.class); 
		mIntent.putExtra(_ID, id);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBarMiddleTitle(this, this, "选择题型", R.drawable.actionbar_back, -1);
		setContentView(R.layout.activity_practice_word_select);
	}

	@Override
	public void onClick(View v) {

	}
}
