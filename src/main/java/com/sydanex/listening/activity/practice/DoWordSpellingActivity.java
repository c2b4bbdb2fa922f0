/*
 * Shows the first word of a spelling exercise fetched from the server as a row of letters, some of
 * them blank for the user to fill in. The static starter puts the exercise id in the intent, and
 * onCreate reads it back. onCreate then finds the views and sends the detail request; its success
 * callback stores the parsed pack in mWordSpellingPack and calls setView. setView turns each
 * character of the word into a TextView, or into an EditText where the character is to be spelled.
 * The mask image toggles the scratch view between cleared and reset.
 */
package com.sydanex.listening.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanix.scratch.ScratchView;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.WordSpellingPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.DensityUtil;
import com.drasato.ielts.tools.L;

/**
 *  回答拼写活动
 */
public class DoWordSpellingActivity extends BaseCustomActionBarActivity implements View.OnClickListener{
	private static final String TAG = "DoWordSpellingActivity";
	/**
	 * Intent extra key; the starter method and onCreate must both use it for the id to arrive.
	 */
	private static final String _ID = "_id";

	/**
	 * Exercise id from the intent; it is null if the activity was started without the extra, and
	 * getDetailInfo sends it as is.
	 */
	private String _id;

	private CustomHttpUtils mCustomHttpUtils;
	private CustomMiniProgressDialog mCustomMiniProgressDialog;

	/**
	 * Stays null until the detail request succeeds, which is why setView checks it and every
	 * nested level before use.
	 */
	private WordSpellingPack mWordSpellingPack;
	private TextView mTvSerialNum;
	private ScratchView mScratchView;
	private ImageView mIvIsShowMask;
	private LinearLayout mLLLetterHolder;
	private TextView mTvLetterInfo;

	public static void actionStartDoWordSpellingActivity(Context mContext, String _id) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, DoWordSpellingActivity.class);
		mIntent.putExtra(_ID, _id);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBarMiddleTitle(DoWordSpellingActivity.this, DoWordSpellingActivity.this, "回答拼写", R.drawable.actionbar_back, -1);
		setContentView(R.layout.activity_practice_do_word_spelling);
		
		mCustomHttpUtils = new CustomHttpUtils();
		mCustomMiniProgressDialog = new CustomMiniProgressDialog(this);
		
		_id = getIntent().getStringExtra(_ID);

		// initView must run before getDetailInfo, because the success callback's setView writes
		// into the views found there.
		initView();
		getDetailInfo();
	}

	private void initView() {
		mTvSerialNum = (TextView) findViewById(R.id.tv_serial_num);
		mScratchView = (ScratchView) findViewById(R.id.scratch_view);
		mScratchView.setWatermark(R.drawable.id_loading16);
		mIvIsShowMask = (ImageView) findViewById(R.id.iv_is_show_mask);
		mIvIsShowMask.setOnClickListener(this);
		mLLLetterHolder = (LinearLayout) findViewById(R.id.ll_lette_holder);
		mTvLetterInfo = (TextView) findViewById(R.id.tv_letter_info);
	}

	/**
	 * Only the first entry of the word list is rendered, so the counter always reads "1 / n".
	 */
	private void setView() {
		if(mWordSpellingPack != null && mWordSpellingPack.getResult() != null 
				&& mWordSpellingPack.getResult().getWordList() != null
				&& mWordSpellingPack.getResult().getWordList().size() > 0) { // 题目列表至少一个题目
			WordSpellingPack.Result.WordList mWordList = mWordSpellingPack.getResult().getWordList().get(0);
			mTvSerialNum.setText("1" + " / " + mWordSpellingPack.getResult().getWordList().size());// 设置序号
			String analysis = mWordList.getAnalysis();
			mTvLetterInfo.setText(analysis);
			// answerNumber is a comma-separated list of zero-based indices to blank, e.g. "1,3"
			// with "apple" gives a, [edit], p, [edit], e; parseInt throws on spaces or non-digits.
			String[] blankNumber = mWordList.getAnswerNumber().split(",");
			int[] numArray = new int[blankNumber.length];
			for (int i = 0; i < numArray.length; i++) {
				numArray[i] = Integer.parseInt(blankNumber[i]);
			}
			String word = mWordList.getWord();
			boolean isEditPosition = false;
			for (int i = 0; i < word.length(); i++) {
				for (int num : numArray) {
					if (i == num) {
						isEditPosition = true;
						break;
					}
				}
				if(isEditPosition) {
					EditText etI = new EditText(this);
					// Each letter view's id equals its character index in the word, for both
					// EditText and TextView cells.
					etI.setId(i);
					etI.setTextSize(DensityUtil.px2dip(this, 30));
					RelativeLayout.LayoutParams lpI = new RelativeLayout.LayoutParams(150, RelativeLayout.LayoutParams.WRAP_CONTENT);
					mLLLetterHolder.addView(etI, lpI);
				} else {
					char iChar = word.charAt(i);
					TextView tvI = new TextView(this);
					tvI.setText(iChar + "");
					tvI.setId(i);
					RelativeLayout.LayoutParams lpI = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					mLLLetterHolder.addView(tvI, lpI);
				}
				// Reset so the flag found for one index does not carry over to the next character.
				isEditPosition = false;
				System.out.print(word.charAt(i));
			}
		}
	}

	/**
	 * Builds the URL from the current user id and _id; onFail and onEnd do nothing, so a failed
	 * request leaves the letter row empty.
	 */
	private void getDetailInfo() {
		String url = NetCommon.getPracticeWordDetailUrl(IELTSPreferences.getInstance().getmCurrUid(), _id);
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				String data = msMessage.getHttpData();
				L.e(TAG, " +++++++++++++++++++++  data = " + data);
				mWordSpellingPack = JsonParser.parseWordSpellingPack(data);
				// Reads the list size straight from the parsed pack, before setView's null checks
				// run.
				int size = mWordSpellingPack.getResult().getWordList().size();
				L.e(TAG, " +++++++++++++++++++++  size = " + size);
				setView();
			}

			@Override
			public void onFail(MsMessage msMessage) {
			}

			@Override
			public void onEnd() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_is_show_mask:
			// The selected state records whether the mask is currently cleared: selected calls
			// reset, unselected calls clear, and each branch flips the state.
			if(mIvIsShowMask.isSelected()) {
				mIvIsShowMask.setSelected(false);
				mScratchView.reset();
			} else {
				mIvIsShowMask.setSelected(true);
				mScratchView.clear();
			}
			break;

		default:
			break;
		}
	}
}
