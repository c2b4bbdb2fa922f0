/*
 * Shows a full-width drop-down list of titles, each paired with a type string, and reports the
 * type of the tapped row to a listener typed by ListenDetailNewFragmentActivity. Callers queue
 * entries with setContentSingle and then call show, which refreshes the adapter before opening. A
 * tap dismisses the popup, takes the type at the tapped index, empties both lists and then calls
 * the listener. Because the lists are emptied on each tap, entries must be queued again before the
 * next show.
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

public class TitlePopupLazyWindow extends PopupWindow implements OnItemClickListener {

	/**
	 * Parallel lists: index i of the titles matches index i of the types. setContentSingle grows
	 * them together and onItemClick clears them together.
	 */
	private List<String> mTitleList, mTypeList;
	private Context mContext;
	private TitleAdapter mTitleAdapter;
	private static final String TAG = "TitlePopupWindow";
	private ListenDetailNewFragmentActivity.OnPopWindowListener mOnPopWindowListener;

	private ListView mListView;

	public TitlePopupLazyWindow(Activity pContext) {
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
	 * Appends one entry with no duplicate check; the list on screen is not refreshed until show
	 * calls notifyDataSetChanged.
	 */
	public void setContentSingle(String title, String type) {
		mTitleList.add(title);
		mTypeList.add(type);
	}

	public ListenDetailNewFragmentActivity.OnPopWindowListener getmOnPopWindowListener() {
		return mOnPopWindowListener;
	}

	public void setmOnPopWindowListener(ListenDetailNewFragmentActivity.OnPopWindowListener mOnPopWindowListener) {
		this.mOnPopWindowListener = mOnPopWindowListener;
	}

	public void show(View parent) {
		L.e(TAG, " ++++++++++++++++++++++++++++  show --- ");
		// Needed because setContentSingle changes the lists without telling the adapter.
		mTitleAdapter.notifyDataSetChanged();
		showAsDropDown(parent, 0, 0);
		update();
	}

	class TitleAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mTitleList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; onItemClick works from the position
			// alone.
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
			// Rows alternate colours by index: rows 0, 2, 4 use top_nav_1 and rows 1, 3 use
			// top_nav_2. The colour is set on every bind because a recycled row keeps its old
			// background.
			if (position % 2 == 0){
				convertView.setBackgroundResource(R.color.top_nav_1);
			}else {
				convertView.setBackgroundResource(R.color.top_nav_2);
			}
			holder.mTvTitle.setText(mTitleList.get(position));
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The type is read before the lists are cleared, since reading it afterwards would go past
		// the end. For entries ("A","t1") and ("B","t2"), tapping position 1 saves "t2", empties
		// both lists, then passes "t2" to the listener if one is set.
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
	 * Caches the row's TextView in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView mTvTitle;
	}
}
