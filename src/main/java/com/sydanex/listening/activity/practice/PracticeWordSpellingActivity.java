/*
 * Shows the spelling question-type screen. The static starter puts a practice id into the intent
 * under "_id", onCreate reads it back with the same key, and the start button passes it on to
 * DoWordSpellingActivity.
 */
package com.sydanex.listening.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.drasato.ielts.tools.L;

public class PracticeWordSpellingActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

	private static final String TAG = "PracticeWordSpellingActivity";
	private static final String _ID = "_id";
	private String _id;
	private Button mBtnStartAnswer;

	/**
	 * Builds an explicit intent for this class and starts it from the given context.
	 */
	public static void actionStartPracticeWordSpellingActivity(Context mContext, String id) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, PracticeWordSpellingActivity.class);
		mIntent.putExtra(_ID, id);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBarMiddleTitle(this, this, "拼写题型", R.drawable.actionbar_back, -1);
		setContentView(R.layout.activity_practice_word_spelling);
		// Null when the activity is started without the extra, and it is then passed on as null.
		_id = getIntent().getStringExtra(_ID);
		mBtnStartAnswer = (Button) findViewById(R.id.btn_start_question);
		mBtnStartAnswer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the start button is handled; each press forwards the id read in onCreate unchanged.
		case R.id.btn_start_question:
			L.e(TAG, "  ++++++++++++++++++  _id = " + _id);
			DoWordSpellingActivity.actionStartDoWordSpellingActivity(this, _id);
			break;
		default:
			break;
		}
	}
}
