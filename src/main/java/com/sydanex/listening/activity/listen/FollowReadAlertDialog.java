/*
 * Shows a masked dialog with the two texts passed as ch and en, and closes it on any tap on the
 * mask layout. Both constructors set the content view and store both strings before calling
 * initView, which needs all three to fill the TextViews.
 */
package com.sydanex.listening.activity.listen;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.drasato.ielts.tools.L;

public class FollowReadAlertDialog extends Dialog {

	private static final String TAG = "ListenMainDialog";

	private RelativeLayout mRlListen;
	private Activity context;

	private TextView mTvCh;
	private TextView mTvEn;

	private String mStrCh;
	private String mStrEn;

	public FollowReadAlertDialog(Activity context, String ch, String en) {
		super(context, R.style.transparentFrameWindowNoPaddingStyleMask);

		setContentView(R.layout.dialog_listen_follow_read_mask);
		this.context = context;

		mStrCh = ch;
		mStrEn = en;

		initView();
	}

	public FollowReadAlertDialog(Activity context, int layoutId, String ch, String en) {
		super(context, R.style.transparentFrameWindowNoPaddingStyleMask);

		setContentView(layoutId);
		this.context = context;

		mStrCh = ch;
		mStrEn = en;

		initView();
	}

	/**
	 * Looks up views only in the content view set by the constructor, so a custom layoutId must
	 * contain both text ids and the mask id, or a lookup returns null and the next call throws.
	 */
	private void initView() {

		mTvCh = (TextView) this.findViewById(R.id.tv_follow_read_txt_ch);
		mTvEn = (TextView) this.findViewById(R.id.tv_follow_read_txt_en);

		mTvCh.setText(mStrCh);
		mTvEn.setText(mStrEn);

		mRlListen = (RelativeLayout) this.findViewById(R.id.rl_follow_read_mask);
		mRlListen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				L.e(TAG, " +++++++++++++++ mRlListen --  onClick ---  ");
				FollowReadAlertDialog.this.dismiss();
			}
		});

	}

}
