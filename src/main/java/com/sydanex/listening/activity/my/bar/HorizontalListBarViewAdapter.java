/*
 * Supplies one row per BarDataModel to a horizontal list, drawing each as two overlaid bars under
 * a date label. The constructor fixes the largest value and the chart height, and getView scales
 * both of a row's values against them. The detail type picks how the date string is cut for the
 * label. A selected position marks one row with an arrow, and an optional listener is told the
 * date of each row as it is bound.
 */
package com.sydanex.listening.activity.my.bar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.drasato.ielts.tools.L;

import java.util.List;

/**
 * 横向列表柱状图适配器
 */
public class HorizontalListBarViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<BarDataModel> mBarDataModelList;
	private int mSelectPosition;
	/**
	 * Divisor for every bar height; a value of zero or less makes every bar fall back to the
	 * minimum height.
	 */
	private int mBigestData;
	private int mTotalHeight;
	private static final String TAG="HorizontalListBarViewAdapter";
	private int mCurrType = -1; //类型
	private int mCurrDetailType = -1; //详细类型
	public static final int DESP_TYPE_ONE = 1001;
	public static final int DESP_TYPE_TWO = 1002;
	//柱状图类型
	public static final int DETAIL_TYPE_DAY = 2001;  //天
	public static final int DETAIL_TYPE_WEEK = 2002;  //周
	public static final int DETAIL_TYPE_MONTH = 2003;  //月

	private static class ViewHolder {
		private TextView mDate;		  // 日期
		private View mViewGray;		  // 灰色的背景
		private View mViewLightYellow;// 浅黄色（这个值是大值data）
		private View mViewDarkYellow; // 中粗橙色（这个值是小值data）
		private TextView mTvDescUp;
		private TextView mTvDescDown;
		private ImageView mIvArrow;
	}

	public HorizontalListBarViewAdapter(Context pContext,
										List<BarDataModel> pBarDataModelList, int pBigestData,
										int type, int detailType) {
		mContext = pContext;
		mBarDataModelList = pBarDataModelList;
		mBigestData = pBigestData;
		// Starts at 0, so the first row shows the arrow until another position is set.
		mSelectPosition = 0;
		mTotalHeight = (int) mContext.getResources().getDimension(
				R.dimen.chart_total_height);
		mCurrType = type;
		mCurrDetailType = detailType;
	}

	@Override
	public int getCount() {
		return mBarDataModelList.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position index, not the BarDataModel at that index.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		L.e(TAG, " ++++++++++++++++++++++++++++++  position = " + position);
		ViewHolder holder;
		// Reuses the holder stored in the tag of a recycled row, so the views are looked up only
		// once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.horizontal_list_bar_item, null);
			holder.mDate = (TextView) convertView.findViewById(R.id.tv_bar_date);
			holder.mViewGray = convertView.findViewById(R.id.v_bar_gray);
			holder.mViewLightYellow = convertView.findViewById(R.id.v_bar_light_yellow);
			holder.mViewDarkYellow = convertView.findViewById(R.id.v_bar_dark_yellow);
			holder.mTvDescUp = (TextView) convertView.findViewById(R.id.tv_bar_desc_up);
			holder.mTvDescDown = (TextView) convertView.findViewById(R.id.tv_bar_desc_down);
			holder.mIvArrow = (ImageView) convertView.findViewById(R.id.iv_bar_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < mBarDataModelList.size()) {
			// 用户日期
			String mCurrDate = mBarDataModelList.get(position).getmDate();

			if(mCurrDetailType ==  DETAIL_TYPE_DAY){
				// Keeps the text after the last '.', so a date shaped like "x.y.17" is labelled
				// "17日".
				mCurrDate = mCurrDate.substring(mCurrDate.lastIndexOf(".") + 1, mCurrDate.length());
				holder.mDate.setText(mCurrDate + "日");
			}else if(mCurrDetailType == DETAIL_TYPE_WEEK){
				// Expects the date to contain "年" and shows the part after it; a date without "年"
				// leaves no second element.
				String[] dateArray = mCurrDate.split("年");
				holder.mDate.setText("" + dateArray[1]);
			}else if(mCurrDetailType == DETAIL_TYPE_MONTH){
				// Keeps the text after the first '.', so "x.5" is labelled "5月".
				mCurrDate = mCurrDate.substring(
						mCurrDate.indexOf(".") + 1, mCurrDate.length());
				holder.mDate.setText(mCurrDate + "月");
			}

			int mCurrBigData = mBarDataModelList.get(position).getmBigData();
			L.e(TAG, " ++++++++++++++++++++++++++  mTotalHeight = " + mTotalHeight);
			L.e(TAG, " ++++++++++++++++++++++++++  mCurrBigData = " + mCurrBigData);
			L.e(TAG, " ++++++++++++++++++++++++++  mBigestData = " + mBigestData);
			int mCurrBigHeight = 0;
			if(mBigestData <= 0){
				mCurrBigHeight = 0;
			}else{
				// Multiplies before dividing so that integer division loses little, e.g. a total
				// of 300, a value of 40 and a largest of 120 give 100. A value above the largest
				// gives a bar taller than the total height.
				mCurrBigHeight = (mTotalHeight * mCurrBigData / mBigestData);
			}
			L.e(TAG, " ++++++++++++++++++++++++++  mCurrBigHeight = " + mCurrBigHeight);
			ViewGroup.LayoutParams bigParams = holder.mViewLightYellow.getLayoutParams();
			// Zero or negative heights become 5 so that an empty bar still shows as a thin sliver.
			bigParams.height = mCurrBigHeight <= 0 ? 5 : mCurrBigHeight;
			holder.mViewLightYellow.setLayoutParams(bigParams);
			
			int mCurrLittleData = mBarDataModelList.get(position).getmLittleData();
			int mCurrLittleHeight = 0;
			if(mBigestData <= 0 ){
				mCurrLittleHeight = 0;
			}else{
				mCurrLittleHeight = (mTotalHeight * mCurrLittleData / mBigestData);
			}
			ViewGroup.LayoutParams littleParams = holder.mViewDarkYellow.getLayoutParams();
			littleParams.height = mCurrLittleHeight <= 0 ? 5 : mCurrLittleHeight;
			holder.mViewDarkYellow.setLayoutParams(littleParams);

			// 选中及是否显示小箭头
			if (position == mSelectPosition) {
				holder.mIvArrow.setVisibility(View.VISIBLE);
			} else {
				holder.mIvArrow.setVisibility(View.GONE);
			}

			// Fires on every bind, so the listener hears the date of whichever row was drawn last,
			// not only the selected one. For day and month it gets the trimmed text; for week it
			// gets the original string.
			if(null != mOnDateChangeListener){
				mOnDateChangeListener.onDateChange(mCurrDate);
			}
		}
		return convertView;
	}

	public int getmSelectPosition() {
		return mSelectPosition;
	}

	/**
	 * Changes the selection without refreshing, so the arrow moves only on the next redraw.
	 */
	public void setSPositon(int position) {
		mSelectPosition = position;

	}

	public void setmSelectPosition(int mSelectPosition) {
		this.mSelectPosition = mSelectPosition;
		/*
		* 记录日期的变化(刷新)
		* */
		this.notifyDataSetChanged();
	}

	public HorizontalListBarViewAdapter.OnDateChangeListener getmOnDateChangeListener() {
		return mOnDateChangeListener;
	}

	public void setmOnDateChangeListener(HorizontalListBarViewAdapter.OnDateChangeListener mOnDateChangeListener) {
		this.mOnDateChangeListener = mOnDateChangeListener;
	}

	public HorizontalListBarViewAdapter.OnDateChangeListener mOnDateChangeListener;

	/**
	 * Receives the date text of each row as getView binds it.
	 */
	public interface OnDateChangeListener{
		public void onDateChange(String date);
	}

}
