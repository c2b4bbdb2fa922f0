/*
 * Shows a full-width drop-down list of titles, each paired with a type string, and hands the
 * tapped row's type to a listener typed by ListenDetailNewActivity. Entries are queued with
 * setContentSingle, and show refreshes the adapter and opens the list under an anchor. A tap
 * dismisses the window, saves the type at that index, clears both lists and notifies the listener.
 * Since every tap empties the lists, the caller has to queue entries again before each show.
 */
package com.sydanex.listening.activity.listen;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.drasato.ielts.tools.L;

import java.util.ArrayList;
import java.util.List;

public class TitlePopupWindow extends PopupWindow implements OnItemClickListener {

	/**
	 * Kept the same length: setContentSingle appends to both and onItemClick clears both. A
	 * title's type is found at the same index.
	 */
	private List<String> mTitleList, mTypeList;
	private Context mContext;
	private TitleAdapter mTitleAdapter;
	private static final String TAG = "TitlePopupWindow";
	private ListenDetailNewActivity.OnPopWindowListener mOnPopWindowListener;

	private ListView mListView;

	public TitlePopupWindow(Activity pContext) {
		this.mContext = pContext;

		mTitleList = new ArrayList<String>();
		mTypeList = new ArrayList<String>();
		View mPopContentView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_listen_title,
				null);
		initView(mPopContentView);
		setContentView(mPopContentView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.AnimationFadeTitle);
	}

	private void initView(View view) {
		mListView =  (ListView) view.findViewById(R.id.title_holder);
		mTitleAdapter = new TitleAdapter();
		mListView.setAdapter(mTitleAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Adds one title/type pair; duplicates are kept, and the adapter only sees the new pair after
	 * show notifies it.
	 */
	public void setContentSingle(String title, String type) {
		mTitleList.add(title);
		mTypeList.add(type);
	}

	public ListenDetailNewActivity.OnPopWindowListener getmOnPopWindowListener() {
		return mOnPopWindowListener;
	}

	public void setmOnPopWindowListener(ListenDetailNewActivity.OnPopWindowListener mOnPopWindowListener) {
		this.mOnPopWindowListener = mOnPopWindowListener;
	}

	public void show(View parent) {
		L.e(TAG, " ++++++++++++++++++++++++++++  show --- ");
		// setContentSingle mutates the lists silently, so the adapter must be told before the list
		// is drawn.
		mTitleAdapter.notifyDataSetChanged();
		showAsDropDown(parent, 0, 0);
		update();
	}

	class TitleAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The title list sets the row count; the type list is only read on a tap.
			return mTitleList.size();
		}

		@Override
		public Object getItem(int position) {
			// Unused placeholders; the click handler indexes the type list by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null){
				convertView = View.inflate(mContext, R.layout.activity_listen_title_item,null);
				holder = new ViewHolder();
				holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_listen_title);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Even rows (0, 2, …) get learn_gray_1_selector and odd rows get
			// learn_gray_2_selector. The background is reset on each bind so recycled rows do not
			// keep the previous colour.
			if (position % 2 == 0){
				convertView.setBackgroundResource(R.drawable.learn_gray_1_selector);
			}else {
				convertView.setBackgroundResource(R.drawable.learn_gray_2_selector);
			}
			holder.mTvTitle.setText(mTitleList.get(position));
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The type is saved before clearing because the position is no longer valid afterwards.
		// With three queued pairs, tapping row 2 sends the third type and leaves both lists empty.
		dismiss();
		String mCurrType = mTypeList.get(position);
		L.e(TAG, " +++++++++++++++++++++++++++  mCurrType = " + mCurrType);
		mTypeList.clear();
		mTitleList.clear();
		if (mOnPopWindowListener != null){
			mOnPopWindowListener.OnPopWindow(mCurrType);
		}
	}

	/**
	 * Row holder stored as the view tag so getView reuses the TextView lookup.
	 */
	class ViewHolder {
		TextView mTvTitle;
	}
}
