/*
 * Opens a screen for one listening sentence whose action-bar title comes from the launching
 * Intent. The static starter stores the title under CURR_NAME, and onCreate reads it back with the
 * same key after setting the layout and before building the action bar.
 */
package com.sydanex.listening.activity.listen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;

public class DoListenSentenceActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

	private static final String TAG = "DoListenSentenceActivity";

	private static final String CURR_NAME = "curr_name";

	private String mTitle;

	public static void acitonStartDoListenSentenceActivity(Context mContext, String title) {

		Intent mIntent = new Intent();
		mIntent.setClass(mContext, DoListenSentenceActivity.class);
		mIntent.putExtra(CURR_NAME, title);

		mContext.startActivity(mIntent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_do_listen_single);


		// Null if the activity was started without this extra.
		mTitle = this.getIntent().getStringExtra(CURR_NAME);
		super.initActionBarMiddleTitle(this, this, mTitle, R.drawable.actionbar_back_custom, -1);

	}

	@Override
	public void onClick(View v) {
	}

}
