/*
 * Builds a list of recommended software with pull-to-refresh on top and auto-load of the next page
 * at the bottom, and CustomAdapter draws each row. A pull-down waits one second, then sets the
 * load type to Refresh and resets the page to 1. Reaching the list end sets LoadMore and moves to
 * the next page. Both paths then call doRequest, and the outcome arrives through the base class's
 * onRequestSuccess and onRequestFail hooks. Both listeners and the adapter field are handed to
 * initUltraRefreshAutoLoad, which wires them to the two layout views.
 */
package com.sydanex.listening.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.gson.common.Practice;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.drasato.ielts.cache.uil.UilCacheManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 精品软件推荐
 *
 */
public class RecommendActivity extends BaseNetCustomActionBarActivity {

	private static final String TAG = "RecommendActivity";

	private List<Practice> mPracticeList;
	private CustomAdapter mCustomAdapter;
	/**
	 * The page number starts at 1, a refresh sets it back to 1, and each load-more adds one.
	 */
	private int mListPage = 1;
	private final int rows = 20;
	private ListDataChecker<Practice> listDataChecker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBarMiddleTitle(this, null, "精品软件推荐", R.drawable.actionbar_back, -1);
		setContentView(R.layout.activity_recommend);
		
		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// The request is deferred by 1000 ms and runs on the frame's message queue, not
				// inside onRefreshBegin itself.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						dataLoadType = NetCommon.DataLoadType.Refresh;
						// Resetting here makes a refresh fetch the first page again. After two
						// load-mores the page is 3, and a refresh brings it back to 1.
						mListPage = 1;
						doRequest();
					}
				}, 1000);
			}
			@Override
			public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
				// A pull is only allowed when the library helper reports that the content can be
				// pulled down, which means it cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};
		
		AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				dataLoadType = NetCommon.DataLoadType.LoadMore;
				// The page is raised before the request, so the first load-more asks for page 2.
				mListPage++;
				doRequest();
			}
		};
		
		initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter,this);
		
	}
	
	@Override
	public void doRequest(Object... needParams) {
	}

	@Override
	public void onRequestSuccess(MsMessage mMsMessage) {
		
	}

	@Override
	public void onRequestFail(MsMessage mMsMessage) {
		
	}
	
	/*************************************************************** Adapter ***************************************************************/

	class CustomAdapter extends BasicAdapter<Practice> {

		public CustomAdapter(Context mContext, List<Practice> mPracticeList) {
			super(mContext, mPracticeList);
		}

 	    @Override
 	    public View getView(int position, View convertView, ViewGroup parent) {
 	    	ViewHolder holder;
 	    	// A row view is inflated only when there is none to recycle, and the holder stored in
 	    	// its tag spares the findViewById calls on reuse.
 	    	if (convertView == null) {
 				convertView = View.inflate(RecommendActivity.this, R.layout.fragment_practice_list_item, null);
 				holder = new ViewHolder();
 				holder.mIvShow = (ImageView) convertView.findViewById(R.id.iv_pra_show);
 				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_pra_name);
 				holder.mIvFine = (ImageView) convertView.findViewById(R.id.iv_pra_fine);
 				holder.mIvRecommend = (ImageView) convertView.findViewById(R.id.iv_pra_recommend);
 				holder.mIvHot = (ImageView) convertView.findViewById(R.id.iv_pra_hot);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
 	    	// 名字
 	    	Practice mCurrPractice = data.get(position);
 			String name = mCurrPractice.getName();
 			holder.mTvName.setText(name);
 			String isEssence = mCurrPractice.getIS_ESSENCE();
 			String isHot = mCurrPractice.getIS_HOT();
 			String isRecommend = mCurrPractice.getIS_RECOMMEND();
 			// A flag shows its badge only when it equals "1". TextUtils.equals accepts null, so a
 			// missing flag hides the badge. Each badge is set in both branches because a recycled
 			// row keeps its old visibility.
 			if (TextUtils.equals(isEssence, "1")) {
 				holder.mIvFine.setVisibility(View.VISIBLE);
 			} else {
 				holder.mIvFine.setVisibility(View.GONE);
 			}
 			if (TextUtils.equals(isRecommend, "1")) {
 				holder.mIvRecommend.setVisibility(View.VISIBLE);
 			} else {
 				holder.mIvRecommend.setVisibility(View.GONE);
 			}
 			if (TextUtils.equals(isHot, "1")) {
 				holder.mIvHot.setVisibility(View.VISIBLE);
 			} else {
 				holder.mIvHot.setVisibility(View.GONE);
 			}
 			String url = mCurrPractice.getPAPER_PIC_PATH();
 			holder.mIvShow.setTag(url);
 			if (holder.mIvShow.getTag() != null && holder.mIvShow.getTag().equals(url)) { 
 				// The old drawable is cleared first so a recycled row does not show the previous
 				// item's picture while the new URL loads.
 				holder.mIvShow.setImageDrawable(null); 
 				UilCacheManager.getInstance().getUilImageLoader().displayImage(url,holder.mIvShow, UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true,false));
 			}
 			return convertView;
 	    }
 	    
 	}

	/**
	 * Holds one row's child views and is kept as the row's tag so getView can reuse them.
	 */
	private class ViewHolder {
		ImageView mIvShow;
		TextView mTvName;
		ImageView mIvFine;
		ImageView mIvRecommend;
		ImageView mIvHot;
	}

}
