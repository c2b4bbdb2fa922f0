/*
 * Builds a filter panel shown as a dialog pinned to the right edge, four fifths of the screen wide
 * and the full screen tall. Its rows come from a JSON string read from IELTSPreferences and parsed
 * into a Screening. One result item with a fixed title becomes a set of tabbed grids that two
 * subtitle views switch through the handler, and every other item becomes a gray heading plus one
 * four-column grid. Each grid is backed by a CustomAdapter that tracks selected cells, where cell
 * 0 means no restriction. Reset returns all adapters to cell 0, and OK gathers the selected tids
 * into two pipe-joined strings for the OnCallDataBackListener before closing.
 */
package com.sydanex.listening.activity.practice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.Screening;
import com.sydanex.listening.gson.common.ScreeningItem;
import com.sydanex.listening.gson.common.ScreeningItemSub;
import com.sydanex.listening.gson.common.ScreeningItemSubItem;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.ScreenUtils;
import com.drasato.ielts.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CustomRightToLeftSceenDialog extends Dialog implements OnClickListener {
	
	private static final String TAG = "CustomRightToLeftSceenDialog";
	private LinearLayout mLLContent;

	private TextView mTvSubTitle1;
	private TextView mTvSubTitle2;
	
	private TextView mTvClose;
	private TextView mTvReset;
	private Button mBtnOk;
	/**
	 * Holds grids of the fixed-title item only, in sub-label order; the handler reads entries 0
	 * and 1, so it needs at least two here.
	 */
	List<CustomGridView> mCustomGridViewList = new ArrayList<CustomGridView>();
	/**
	 * Holds every adapter in creation order, one per grid; the OK button treats the last one apart
	 * from the rest.
	 */
	List<CustomAdapter> mAllCustomAdapterList = new ArrayList<CustomAdapter>();	
	private Activity context;
	private OnCallDataBackListener mOnCallDataBack;

	public Context getActivityContext(){
		return context;
	}
	
	// constructor
	public CustomRightToLeftSceenDialog(Activity context) {
		super(context, R.style.Dialog_Notitle);
		this.setContentView(R.layout.fragment_practice_screen);
		// The layout must be set before initView so findViewById finds the views, and context must
		// be assigned first because setupDialog and the grid building both use it.
		this.context = context;
		initView();
	}

	/**
	 * Works like the other constructor, but the supplied layout must still contain every view id
	 * that initView looks up.
	 */
	public CustomRightToLeftSceenDialog(Activity context, int layoutId) {
		super(context, R.style.Dialog_Notitle);
		this.setContentView(layoutId);
		this.context = context;
		initView();
	}

	private void initView() {
		setupDialog();
		mLLContent = (LinearLayout) findViewById(R.id.ll_content);
		mTvSubTitle1 = (TextView) findViewById(R.id.tv_first_sub_title1);
		mTvSubTitle2 = (TextView) findViewById(R.id.tv_first_sub_title2);
		mTvClose = (TextView) findViewById(R.id.tv_close);
		mTvReset = (TextView) findViewById(R.id.tv_reset);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		
		mTvClose.setOnClickListener(this);
		mTvReset.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
		
		// Parses the saved screening JSON; each result item is laid out in list order.
		String screenInfo = IELTSPreferences.getInstance().getmScreenInfo();
		L.e(TAG, " ++++++++++++++++++++++++++++++++ screenInfo = " + screenInfo);
		Screening mScreening = JsonParser.parseScreening(screenInfo);
		List<ScreeningItem> mCurrScreenList = mScreening.getResult();
		for (ScreeningItem mCurrScreeningItem : mCurrScreenList) {
			String title = mCurrScreeningItem.getTitle();
			L.e(TAG, "1 onSuccess ++++++++++   title = " + title);
			// The item with this fixed title gets one grid per sub-label, with subtitles written
			// into the two subtitle views that act as tabs; the first tab starts highlighted and
			// the second grid starts hidden.
			if (TextUtils.equals(title, "场景")) {
				List<ScreeningItemSub> mSubItemList = mCurrScreeningItem.getLabel();
				int subSize = mSubItemList.size();
				for (int i = 0; i < subSize; i++) {
					CustomGridView mCustomGridView = new CustomGridView(context);
					mCustomGridView.setNumColumns(4);
					CustomAdapter mCustomAdapter = new CustomAdapter(mSubItemList.get(i).getSublabel());
					mCustomGridView.setAdapter(mCustomAdapter);
					if(i==1){
						mCustomGridView.setVisibility(View.GONE);
					}
					if (i == 0) {
						mTvSubTitle1.setText(mSubItemList.get(i).getSubtitle());
						mTvSubTitle1.setTextColor(context.getResources().getColor(R.color.screen_blue));
						mTvSubTitle1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								handler.sendEmptyMessage(0);
							}
						});
					} else {
						mTvSubTitle2.setText(mSubItemList.get(i).getSubtitle());
						mTvSubTitle2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								handler.sendEmptyMessage(1);
							}
						});
					}

					LinearLayout.LayoutParams mGridViewParas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					int margins= (int) context.getResources().getDimension(R.dimen.screen_txt_margin);
					// Grids are inset by three times the text margin on each side, e.g. a 10 px
					// margin gives 30 px left and right.
					mGridViewParas.setMargins(margins*3, 0, margins*3, 0);
					mLLContent.addView(mCustomGridView, mGridViewParas);
					mCustomGridViewList.add(mCustomGridView);
					mAllCustomAdapterList.add(mCustomAdapter);
				}
			} else {
				// Any other item gets a gray heading view followed by a single grid; that grid is
				// not added to mCustomGridViewList, so the tab handler never touches it.
				TextView mTvTitle = new TextView(context);
				mTvTitle.setTextColor(context.getResources().getColor(R.color.light_gray));
				mTvTitle.setBackgroundColor(context.getResources().getColor(R.color.mini_light_gray));
				int padding = (int) context.getResources().getDimension(R.dimen.screen_txt_padding);
				mTvTitle.setPadding(padding, padding, padding, padding);
				mTvTitle.setText(mCurrScreeningItem.getTitle());
				LinearLayout.LayoutParams mParas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				int margins= (int) context.getResources().getDimension(R.dimen.screen_txt_margin);
				mParas.setMargins(0, margins, 0, 0);
				mLLContent.addView(mTvTitle, mParas);
					
				CustomAdapter mCustomAdapter = new CustomAdapter(mCurrScreeningItem.getSublabel());
				CustomGridView mCustomGridView = new CustomGridView(context);
				mCustomGridView.setNumColumns(4);
				LinearLayout.LayoutParams mGridViewParas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mGridViewParas.setMargins(margins*3, 0, margins*3, 0);
				mCustomGridView.setAdapter(mCustomAdapter);
				mLLContent.addView(mCustomGridView, mGridViewParas);
				mAllCustomAdapterList.add(mCustomAdapter);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mTvSubTitle1.setTextColor(context.getResources().getColor(R.color.screen_blue));
				mTvSubTitle2.setTextColor(context.getResources().getColor(com.sydanex.listening.R.color.light_gray));
				mCustomGridViewList.get(0).setVisibility(View.VISIBLE);
				mCustomGridViewList.get(1).setVisibility(View.GONE);
				break;
			case 1:
				mTvSubTitle1.setTextColor(context.getResources().getColor(com.sydanex.listening.R.color.light_gray));
				mTvSubTitle2.setTextColor(context.getResources().getColor(R.color.screen_blue));
				mCustomGridViewList.get(0).setVisibility(View.GONE);
				mCustomGridViewList.get(1).setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
	
	private void setupDialog() {

		Window window = getWindow();

		/*** 设置对话框的动画 ***/
		window.setWindowAnimations(R.style.AnimationFade);

		/*** 设置显示的位置 ***/
		window.setGravity(Gravity.RIGHT);

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		// 取得屏幕的宽度
		int width = ScreenUtils.getScreenWidth(context)/5*4;
		wl.width = width;
		wl.height = ScreenUtils.getScreenHeight(context);
		onWindowAttributesChanged(wl);
		// 设置触摸对话框意外的地方取消对话框
		setCanceledOnTouchOutside(true);
	}
	
	
	/**
	 * Grid cells are shifted against the sub-item list: cell 0 shows item 0, cells 1 to 3 are
	 * invisible placeholders that fill the rest of the first row of four, and each cell p from 4
	 * up shows item p-3. With five items the count is 8 and cells 4 to 7 show items 1 to 4.
	 */
	private class CustomAdapter extends BaseAdapter{
		
		/**
		 * Holds grid positions, not item indexes; containing 0 means the unrestricted cell is
		 * chosen.
		 */
		private List<Integer> mSelectItem;			//被选中的postion
		private List<ScreeningItemSubItem> mScreeningItemSubItemList;

		public List<Integer> getmSelectItem() {
			return mSelectItem;
		}

		
		/**
		 * Returns to the single selection of cell 0 and redraws the grid.
		 */
		public void resetSelectItem() {
			mSelectItem.clear();
			mSelectItem.add(Integer.parseInt("0"));
			this.notifyDataSetChanged();
		}


		public void setmSelectItem(List<Integer> mSelectItem) {
			this.mSelectItem = mSelectItem;
		}

		//用于拼接字符串传给接口的
		public List<String> getSelectTid() {
			List<String> mTidList = new ArrayList<String>();
			// Cell 0 takes precedence and yields only item 0's tid; otherwise each selected cell p
			// maps to item p-3, e.g. cells [4, 6] give the tids of items 1 and 3. An empty
			// selection yields an empty list.
			if(mSelectItem.contains(Integer.parseInt("0"))) {		//不限的string 拼接
				mTidList.add(mScreeningItemSubItemList.get(0).getTid());
			}
			else {
				for (Integer mCurInt : mSelectItem) {
					mTidList.add(mScreeningItemSubItemList.get(mCurInt-3).getTid());
				}
			}
			return mTidList;
		}

		public CustomAdapter(List<ScreeningItemSubItem> mScreeningItemSubItemList) {
			super();
			this.mScreeningItemSubItemList = mScreeningItemSubItemList;
			mSelectItem = new ArrayList<Integer>();
			mSelectItem.add(0);
		}

		@Override
		public int getCount() {		//为了画出假的空格，索引3以后才是正确的
			return mScreeningItemSubItemList==null?0:mScreeningItemSubItemList.size()+3;
		}

		@Override
		public Object getItem(int position) {
			return mScreeningItemSubItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder mViewHolder;
			if(convertView==null) {
				convertView = View.inflate(context, R.layout.fragment_practice_screen_gridview_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.mBtnShow = (Button)convertView.findViewById(R.id.btn_screen);
				convertView.setTag(mViewHolder);
			}
			else{
				mViewHolder = (ViewHolder)convertView.getTag();
			}
			String title;
			
			if(position == 0) {		//为了画出假的空格，索引3以后才是正确的
				mScreeningItemSubItemList.get(position).getTid();
				title = mScreeningItemSubItemList.get(position).getTitle();
			}
			else if((3>=position) && (position>=1)) {
				title = "假的";
			}
			else {
				mScreeningItemSubItemList.get(position-3).getTid();
				title = mScreeningItemSubItemList.get(position-3).getTitle();
			}
			// The position is stored on the button so the click listener knows which cell was
			// tapped, even after the view has been recycled for another position.
			mViewHolder.mBtnShow.setTag(position);
			mViewHolder.mBtnShow.setText(title);
			if(mSelectItem.contains(position)) {
				mViewHolder.mBtnShow.setSelected(true);
			}
			else{
				mViewHolder.mBtnShow.setSelected(false);
			}

			//假div变透明
			if((3>=position) && (position>=1)) {
				// INVISIBLE hides the placeholder button while it still takes up its space in the
				// layout.
				mViewHolder.mBtnShow.setVisibility(View.INVISIBLE);
			}
			else{
				mViewHolder.mBtnShow.setVisibility(View.VISIBLE);
			}

			mViewHolder.mBtnShow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping cell 0 toggles it: if it was selected the selection becomes empty,
					// otherwise it becomes just cell 0.
					Integer currPosition = (Integer)v.getTag();

					//点击“不限”特殊处理
					if(currPosition == 0) {		
						if(mSelectItem.contains(0)) {
							mSelectItem.clear();
						}
						else{	//把其他全部都置为非selected
							mSelectItem.clear();
							mSelectItem.add(0);
						}
					}
					else {
						if(mSelectItem.contains(currPosition)) {	//当前点击的为已经被选中的
							// currPosition is an Integer, so this removes by value; if that
							// empties the list, cell 0 is selected again.
							mSelectItem.remove(currPosition);
							if(mSelectItem.size()<=0) {
								mSelectItem.add(0);
							}
						}
						else{	//当前点击的为未被选中的
							mSelectItem.add(currPosition);
							if(mSelectItem.contains(Integer.parseInt("0"))) {
								// parseInt returns an int, so this removes index 0 rather than the
								// value 0; that matches because this adapter's own code only adds
								// 0 to an empty list, which leaves it first.
								mSelectItem.remove(Integer.parseInt("0"));
							}
						}
					}
					// Redraws so every cell's selected state follows the new list.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}
		
	}
	
	class ViewHolder{
	      Button mBtnShow;
	  }
	
	/**
	 * Joins its strings with '|' and drops the trailing separator, e.g. [a, b] gives a|b; an empty
	 * list gives an empty string.
	 */
	private class CustomArrayList extends ArrayList<String>{
		@Override
		public java.lang.String toString(){
			StringBuffer mStringBuffer = new StringBuffer();
			for (String str : this) {
				mStringBuffer.append(str + "|");
			}
			return TextUtils.isEmpty(mStringBuffer.toString())?"":mStringBuffer.toString().substring(0, mStringBuffer.length()-1);
		}
	}

	public OnCallDataBackListener getmOnCallDataBack() {
		return mOnCallDataBack;
	}

	public void setmOnCallDataBack(OnCallDataBackListener mOnCallDataBack) {
		this.mOnCallDataBack = mOnCallDataBack;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:		//关闭
			dismiss();
			break;
		case R.id.tv_reset:		//重置
			// Reset puts every adapter, tabbed grids included, back to cell 0 only.
			for (CustomAdapter mCustomAdapter : mAllCustomAdapterList) {
				mCustomAdapter.resetSelectItem();
			}
			break;
		case R.id.btn_ok:		//确定
			CustomArrayList mAllTidList = new CustomArrayList();
			// Every adapter but the last contributes to the first string, including selections in
			// a hidden tab grid; the last adapter created, from the last result item, fills the
			// second. This needs at least one adapter, since get(size-1) throws on an empty list.
			for(int i = 0; i<mAllCustomAdapterList.size()-1; i++) {
				CustomAdapter mCustomAdapter = mAllCustomAdapterList.get(i);
				mAllTidList.addAll(mCustomAdapter.getSelectTid());
			}
			CustomAdapter mOtherCustomAdapter = mAllCustomAdapterList.get(mAllCustomAdapterList.size()-1);
			CustomArrayList mOtherTidList = new CustomArrayList();
			List<String> mLastTidList = mOtherCustomAdapter.getSelectTid();
			mOtherTidList.addAll(mLastTidList);
			
			L.e(TAG, " ++++++++++++++++++++ mAllTidList = " + mAllTidList.toString());
			L.e(TAG, " ++++++++++++++++++++ mOtherTidList = " + mOtherTidList.toString());
			// The listener is optional; the dialog closes whether or not one is set.
			if(mOnCallDataBack != null)
				mOnCallDataBack.OnCallDataBack(mAllTidList.toString(), mOtherTidList.toString());
			
			dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Receives the two pipe-joined tid strings built when OK is pressed.
	 */
	public interface OnCallDataBackListener {
		public void OnCallDataBack(String allTids, String otherTids);
	}
}
