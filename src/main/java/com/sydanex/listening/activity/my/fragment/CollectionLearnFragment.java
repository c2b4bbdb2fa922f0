/*
 * Shows the user's collected learning items in a pull-to-refresh list that also loads more pages
 * automatically, fetching 20 rows per page for the current user with collect type "4". initView
 * builds the shared list, its adapter and the refresh and load-more handlers, then makes the first
 * request; each response is parsed by JsonParser and handed with the list, adapter and page size
 * to ListDataChecker.checkDataEnd, after which an empty-state image is toggled. Taps open a
 * document or video detail screen for public items. A long press deletes one item by its fid, and
 * a header button deletes all items after a confirmation; both deletions use the HTTP helper and
 * progress dialog created in initParameter. The adapter chooses each row's layout parts and price
 * labels from the item's type, charge flag, purchase flag and discount window.
 */
package com.sydanex.listening.activity.my.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetFragment;
import com.sydanex.listening.activity.learn.LearnDetailActivity;
import com.sydanex.listening.activity.learn.LearnDetailVideoActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.LearnItemPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomAlertDialog;
import com.drasato.ielts.dialog.CustomConfirmDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ShowToast")
public class CollectionLearnFragment extends BaseNetFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener{

	private static final String TAG = CollectionLearnFragment.class.getSimpleName();
	
	/**
	 * One-based page number sent with each list request. A refresh and setmListPage(1) reset it to
	 * 1, and a load-more adds one before requesting.
	 */
	private int mListPage = 1;
	/**
	 * Page size sent to the server in doRequest and passed to checkDataEnd with every merge.
	 */
	private final int rows = 20;
	private CustomAdapter mCustomAdapter;
	/**
	 * Backing list handed to the adapter's constructor. Responses are merged into it, a single
	 * delete removes from it, and delete-all and setmListPage(1) clear it.
	 */
	private List<LearnItemPack.Result> mLearnList;
	private CustomHttpUtils mCustomHttpUtils;
	private CustomMiniProgressDialog miniProgressDialog;
	
	/**
	 * Image options for row thumbnails, with ic_error_default as the error drawable.
	 */
	private DisplayImageOptions options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, false);
	
	/**
	 * Empty-state image, shown after a load or delete leaves the list with no items.
	 */
	private ImageView mIvNull;
	
	private ListDataChecker<LearnItemPack.Result> listDataChecker;
	
	@Override
	public void initView() {
		inject(R.layout.fragment_learn_my);
		
		mIvNull = (ImageView) view.findViewById(R.id.iv_null);
		
		//下拉刷新逻辑
		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// The reload runs 1000 ms after the pull. It sets the load type to Refresh and
				// page 1 before requesting, so the first page is fetched again.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						dataLoadType = NetCommon.DataLoadType.Refresh;
						mListPage = 1;
						doRequest();
					}
				}, 1000);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows the pull only when the content view can't scroll further up, so a pull in
				// mid-list scrolls instead of refreshing.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};

		//加载更多
		AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// The page is bumped before the request, so after page 1 the next load asks for
				// page 2.
				dataLoadType = NetCommon.DataLoadType.LoadMore;
				mListPage++;
				doRequest();
			}
		};
		
		// The list must exist before the adapter, because the adapter is built over this same list
		// object.
		mLearnList = new ArrayList<LearnItemPack.Result>();
		listDataChecker = new ListDataChecker<LearnItemPack.Result>();
		mCustomAdapter = new CustomAdapter(getActivity(), mLearnList);
		
		initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter,this);
		autoLoadListView.setOnItemClickListener(this);
		autoLoadListView.setOnItemLongClickListener(this);
		
		// The first fetch uses page 1, the field's starting value.
		doRequest();
	}

	@Override
	public void initParameter() {
		mCustomHttpUtils = new CustomHttpUtils();
		miniProgressDialog = new CustomMiniProgressDialog(getActivity());
	}

	/**
	 * Builds the learn-list URL for the current page and looks up a stored response for that URL
	 * in the preferences. It merges that response the same way as a network result. A null lookup
	 * leaves the list untouched.
	 */
	private void loadCache(){
		String url = NetCommon.getLearnListUrl(IELTSPreferences.getInstance().getmCurrUid(),String.valueOf(mListPage), "20");
		L.e(TAG, " ++++++++++++++++  url = " + url);
		String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
		if(urlConfig != null){
			
			LearnItemPack mCurrLearnList = JsonParser.parseLearnListNew(urlConfig);
			listDataChecker.checkDataEnd(mLearnList, mCurrLearnList.getResult(), mCustomAdapter, rows);
		}
	}
	
	@Override
	public void doRequest(Object... needParams) {
		 // Collect type "4" is the same value deleteAllCollectLearn sends, so both act on the same
		 // collection. needParams is not read.
		 String url = NetCommon.getCollectList("4",IELTSPreferences.getInstance().getmCurrUid(),String.valueOf(mListPage), String.valueOf(rows));
		 L.e(TAG, " ++++++++++++++++  url = " + url);
		 requestServer(url,null);
	}

	@Override
	public void onRequestSuccess(MsMessage msMessage) {
		L.e(TAG, " ++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
		
		LearnItemPack mLearnListGson = JsonParser.parseLearnListNew(msMessage.getHttpData());
		// mLearnList was created in initView, so after the merge the empty check depends only on
		// the resulting size.
		listDataChecker.checkDataEnd(mLearnList, mLearnListGson.getResult(), mCustomAdapter, rows);
		//为空的情况
		if(mLearnList != null && mLearnList.size() <= 0){
			mIvNull.setVisibility(View.VISIBLE);
		}else{
			mIvNull.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestFail(MsMessage msMessage) {
		// 0 is Toast.LENGTH_SHORT.
		Toast.makeText(getActivity(), msMessage.getInfo(), 0).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		L.e(TAG, " ++++++++++++++++++  position = " + position);
		// The position indexes mLearnList directly. An empty list only shows a toast asking the
		// user to pull down and refresh.
		if(mLearnList != null && mLearnList.size() > 0){
			LearnItemPack.Result mCurrLearn = mLearnList.get(position);
			//判断是否公开
			if(TextUtils.equals(mCurrLearn.getIsPublic(), "1")){
				
				//点击加载视频或者文档
				int type = mCurrLearn.getType();
				String fid = mCurrLearn.getFid();
				String title = mCurrLearn.getTitle();
				
				L.e(TAG, " ++++++++++++++++++  type = " + type);
				
				// Types 1 and 3 open the document screen with "file", type 2 opens the video
				// screen with "video", and any other type does nothing.
				switch (type) {
				//文档
				case 1:
				case 3:
					LearnDetailActivity.actionStartLearnDetailActivity(getActivity(), "file", fid,title);
					break;
					
				//视频
				case 2:
					LearnDetailVideoActivity.actionStartLearnDetailActivity(getActivity(), "video", fid,title);
					break;
				
	
				default:
					break;
				}
			}else{
				showPayDialog();
			}
		}else{
			Toast.makeText(getActivity(), "下拉刷新数据", 0).show();
		}
	}

	/**
	 * Shows a one-button alert saying the file is no longer valid; the button only dismisses it.
	 * String.format has no arguments here, so the message is returned unchanged.
	 */
	private void showPayDialog() {
		L.e(TAG, " +++++++++++++++++++++++++++  showPayDialog ---- ");
		final CustomAlertDialog mAlertDialog = new CustomAlertDialog(getActivity());
		mAlertDialog.setMessage(String.format("该文件已失效"));
		mAlertDialog.setPdPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Caches a row's child views. It is stored as the tag of the inflated row and read back when
	 * the row is recycled.
	 */
	private class ViewHolder{
		TextView mTvFileType;
		TextView mTvMp4Type;
		
		TextView mTvPrDiscountPrice;
		
		TextView mTvFree;
		
		TextView mTvPrice;
		TextView mTvBuy;
		
		TextView mTvDate;
		TextView mTvName;
		TextView mTvTime;
		
		RelativeLayout mRlTypeVideo;
		RelativeLayout mRlTypeFile;
		
		ImageView mIvShow;
		
		private LinearLayout mLLBottom;
		private LinearLayout mLLContent;
	}
	
	
	/**
	 * Binds each LearnItemPack.Result to a row. Every branch sets each label's visibility and
	 * text, because recycled rows keep whatever the previous item set.
	 */
	class CustomAdapter extends BasicAdapter<LearnItemPack.Result>{

		public CustomAdapter(Context context, List<LearnItemPack.Result> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated and its views are looked up only when there is no recycled row to
			// reuse.
			if(convertView == null){
				convertView = View.inflate(getActivity(), R.layout.fragment_learn_list_item_new, null);
				
				holder = new ViewHolder();
				
				holder.mIvShow = (ImageView) convertView.findViewById(R.id.iv_pra_show);
				
				holder.mRlTypeVideo = (RelativeLayout) convertView.findViewById(R.id.rl_type_video);
				holder.mRlTypeFile = (RelativeLayout) convertView.findViewById(R.id.rl_type_file);
				
				holder.mTvFileType = (TextView) convertView.findViewById(R.id.tv_type_file);
				holder.mTvMp4Type = (TextView) convertView.findViewById(R.id.tv_type_mp4);
				
				holder.mTvFree = (TextView) convertView.findViewById(R.id.tv_pra_free);
				
				holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_pra_price);
				holder.mTvBuy = (TextView) convertView.findViewById(R.id.tv_pra_buy);
				
				holder.mTvPrDiscountPrice = (TextView) convertView.findViewById(R.id.tv_pra_pre_discount_price);
				
				holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_pra_date);
				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_pra_name);
				holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_pra_time);
				
				holder.mLLBottom = (LinearLayout) convertView.findViewById(R.id.ll_pra_bottom);
				holder.mLLContent = (LinearLayout) convertView.findViewById(R.id.ll_pra_content);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Hidden on every bind. It is shown again only in the charged, not-yet-bought video
			// branches, so free, bought and document rows never show a leftover original price.
			holder.mTvPrDiscountPrice.setVisibility(View.GONE);
			
			LearnItemPack.Result mCurrLearn = data.get(position);
			
			String name = mCurrLearn.getPaperName();
			holder.mTvName.setText(name);
			
			String date = mCurrLearn.getForecastTime();
			holder.mTvDate.setText(date);
			
			String time = mCurrLearn.getBrowseTimes();
			// Both branches set the browse count the same way, whatever the type.
			if(mCurrLearn.getType() == 2){
				holder.mTvTime.setText(time);
			}else{
				holder.mTvTime.setText(time);
			}
			
			//类型
			switch (mCurrLearn.getType()) {
			//文档
			case 1:
			case 3:
				//调整文档的图片的位置
				int paddings = (int) getResources().getDimension(R.dimen.padding_learn);
				holder.mLLContent.setPadding(paddings, paddings, paddings, paddings);
				
				holder.mLLBottom.setVisibility(View.GONE);
				holder.mTvFree.setVisibility(View.INVISIBLE);
				holder.mTvPrice.setVisibility(View.INVISIBLE);
				holder.mTvBuy.setVisibility(View.INVISIBLE);
				
				holder.mRlTypeVideo.setVisibility(View.GONE);
				holder.mRlTypeFile.setVisibility(View.VISIBLE);
				
				//文件类型不能为空
				if(!TextUtils.isEmpty(mCurrLearn.getFileType())){
					// Upper-cased for the badge, so "pdf" shows as "PDF". Null or empty text
					// clears the badge so a recycled row doesn't keep the old type.
					holder.mTvFileType.setText(mCurrLearn.getFileType().toUpperCase());
				}else{
					holder.mTvFileType.setText("");
				}
				
				break;

			//视频
			case 2:
				// Video rows are padded on the left only and show the bottom bar with the video
				// badge.
				int paddings2 = (int) getResources().getDimension(R.dimen.padding_learn);
				holder.mLLContent.setPadding(paddings2, 0, 0, 0);
				
				holder.mLLBottom.setVisibility(View.VISIBLE);
				holder.mRlTypeVideo.setVisibility(View.VISIBLE);
				holder.mRlTypeFile.setVisibility(View.GONE);
				
				
				//文件类型不能为空
				if(!TextUtils.isEmpty(mCurrLearn.getFileType())){
					holder.mTvMp4Type.setText(mCurrLearn.getFileType().toUpperCase());
				}else{
					holder.mTvMp4Type.setText("");
				}
				
				//判断是否收费, 1 为免费
				String isCharges = mCurrLearn.getIsCharges();
				// "1" marks a free item, so only the free label is shown.
				if(TextUtils.equals(isCharges, "1")){
					holder.mTvFree.setVisibility(View.VISIBLE);
					holder.mTvPrice.setVisibility(View.INVISIBLE);
					holder.mTvBuy.setVisibility(View.INVISIBLE);
				}else{//收费
					
					holder.mTvFree.setVisibility(View.INVISIBLE);
					holder.mTvPrice.setVisibility(View.VISIBLE);
					
					//是否已经购买
					String isBuy = mCurrLearn.getIsBuy();
					// A charged item whose isBuy is "1" shows only the bought label.
					if(TextUtils.equals(isBuy, "1")){
						//显示已经购买
						holder.mTvBuy.setVisibility(View.VISIBLE);
						holder.mTvPrice.setVisibility(View.INVISIBLE);
					}else{
						holder.mTvBuy.setVisibility(View.INVISIBLE);
						
						//判断是否打折
						String isDiscount = mCurrLearn.getIsDiscount();
						String discountStartTime = mCurrLearn.getDiscountStartTime();
						String discountEndTime = mCurrLearn.getDiscountEndTime();
						//系统时间
						String currTime = mCurrLearn.getSysdata();
						L.e(TAG, " ++++++++++++++++++  out isDiscount =  " + isDiscount);
						// The discount path needs isDiscount "1" and all three time strings
						// non-empty. The strings are then parsed as longs, so non-numeric text
						// throws NumberFormatException out of getView.
						if(TextUtils.equals(isDiscount, "1") && !TextUtils.isEmpty(discountStartTime) && !TextUtils.isEmpty(discountEndTime) 
								&& !TextUtils.isEmpty(currTime)){
							L.e(TAG, " ++++++++++++++++++  inner isDiscount =  " + isDiscount);
							long discountStartTimeLong = Long.parseLong(discountStartTime);
							long discountEndTimeLong = Long.parseLong(discountEndTime);
							long currTimeLong = Long.parseLong(currTime);
							
							L.e(TAG, " ++++++++++++++++++  isDiscount == discountStartTimeLong = " + discountStartTimeLong);
							L.e(TAG, " ++++++++++++++++++  isDiscount == discountEndTimeLong = " + discountEndTimeLong);
							L.e(TAG, " ++++++++++++++++++  isDiscount == currTimeLong = " + currTimeLong);
							
							//在折扣时间内
							if(currTimeLong >= discountStartTimeLong && currTimeLong <= discountEndTimeLong){
								L.e(TAG, " ++++++++++++++++++  isDiscount sucesss  xxxxxxxxxxxxxxxxxxxxxxxxxxx");
								
								holder.mTvPrDiscountPrice.setVisibility(View.VISIBLE);
								//原价加删除线
								holder.mTvPrDiscountPrice.getPaint().setFlags(holder.mTvPrDiscountPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
								holder.mTvPrDiscountPrice.setTextColor(getResources().getColor(R.color.dark_gray_light));
								
								if(!TextUtils.isEmpty(mCurrLearn.getOtherCost())){
									holder.mTvPrDiscountPrice.setText("￥" + mCurrLearn.getOtherCost());
									
								}else{
									holder.mTvPrDiscountPrice.setText("");
								}
								holder.mTvBuy.setVisibility(View.INVISIBLE);
								//显示折扣
								String discount = mCurrLearn.getDiscountPrice();
								L.e(TAG, " ++++++++++++++++++  isDiscount sucesss  xxxxxxxxxxxxxxxxxxxxxxxxxxx discount = " + discount);
								if(!TextUtils.isEmpty(discount)){
									
									// Exact string match: "0.00" turns the price red, while "0" or
									// "0.0" get orange.
									if(TextUtils.equals(discount, "0.00")){
										holder.mTvPrice.setTextColor(getResources().getColor(R.color.learn_item_red_txt));
									}else{
										holder.mTvPrice.setTextColor(getResources().getColor(R.color.learn_item_orange_txt));
									}
									
									// The discounted price is shown with a limited-time prefix,
									// next to the struck-through original price from getOtherCost.
									holder.mTvPrice.setText("限时￥" + discount);
								}else{
									holder.mTvPrice.setText("");
								}
							}else{
								
								// Outside the discount window, the original price is shown in blue
								// without a strike-through, and the main price label is hidden.
								holder.mTvPrDiscountPrice.setVisibility(View.VISIBLE);
								holder.mTvPrDiscountPrice.setTextColor(getResources().getColor(R.color.learn_item_blue_txt));
								holder.mTvPrDiscountPrice.getPaint().setFlags(holder.mTvPrDiscountPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
								
								holder.mTvPrice.setVisibility(View.INVISIBLE);
								if(!TextUtils.isEmpty(mCurrLearn.getOtherCost())){
									holder.mTvPrDiscountPrice.setText( "￥" + mCurrLearn.getOtherCost());
								}else{
									holder.mTvPrDiscountPrice.setText("");
								}
							}
						}else {
							// Same display as outside the window, used when the item isn't flagged
							// for discount or any time value is missing.
							holder.mTvPrDiscountPrice.setVisibility(View.VISIBLE);
							holder.mTvPrDiscountPrice.setTextColor(getResources().getColor(R.color.learn_item_blue_txt));
							holder.mTvPrDiscountPrice.getPaint().setFlags(holder.mTvPrDiscountPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
							
							holder.mTvPrice.setVisibility(View.INVISIBLE);
							if(!TextUtils.isEmpty(mCurrLearn.getOtherCost())){
								holder.mTvPrDiscountPrice.setText("￥" + mCurrLearn.getOtherCost());
							}else{
								holder.mTvPrDiscountPrice.setText("");
							}
						}
						
					}
				}
				break;
			default:
				break;
			}
			
			
			String url = mCurrLearn.getFcPicPath();
			 // The tag records which URL this row should show.
			 holder.mIvShow.setTag(url);
			 L.e("ocean", " +++++++ position = " + position + " --->  url = " + url);
			 // Cleared first so a recycled row doesn't show the previous item's picture while the
			 // new one loads.
			 holder.mIvShow.setImageDrawable(null);
			 // The tag was just set to url, so this holds whenever url is non-null. A null url
			 // skips loading and leaves the view empty.
			 if (holder.mIvShow.getTag() != null && holder.mIvShow.getTag().equals(url)) {
	                UilCacheManager.getInstance().getUilImageLoader().displayImage(url, holder.mIvShow, options);
			 }

			return convertView;
		}
	}

	//长点击
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
		
		// The position is captured for the dialog callback; the delete later removes the row by
		// its fid.
		final int curPositon = position;
		// Offers the choices from server_list_long_click, and only choice 0 deletes. Returning
		// true consumes the long press, so onItemClick does not also fire.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// The fid is read when the dialog item is tapped, using the position captured
					// at the long press.
					String pid = mLearnList.get(curPositon).getFid();
					deleteLearnByPid(pid , curPositon);
				default:
					;
				}
			}
			
	    });
		builder.create().show();		
		return true;
	}

	
	/**
	 * Shows the progress dialog and sends a GET to the delete URL for this fid. On success the
	 * response body is only logged, and the matching row is removed locally instead of reloading
	 * the page.
	 */
	protected void deleteLearnByPid(final String pid,final int position) {
		String url = NetCommon.getDeleteCollectUrl(IELTSPreferences.getInstance().getmCurrUid(), pid);
		miniProgressDialog.show();
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
				if(miniProgressDialog.isShowing()){
					miniProgressDialog.dismiss();
				}
				Toast.makeText(getActivity(), "删除成功", 0).show();
				//删除数据,刷新页面
				for (int i = 0; i < mLearnList.size(); i++) {
					if (TextUtils.equals(mLearnList.get(i).getFid(), pid)) {
						mLearnList.remove(i);
						break;
					}
				}
				mCustomAdapter.notifyDataSetChanged();
				//为空的情况
				if(mLearnList != null && mLearnList.size() <= 0){
					mIvNull.setVisibility(View.VISIBLE);
				}else{
					mIvNull.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(MsMessage msMessage) {
				// On failure, the server's message is shown and the list is left unchanged.
				Toast.makeText(getActivity(), msMessage.getInfo(), 0).show();
				if(miniProgressDialog.isShowing()){
					miniProgressDialog.dismiss();
				}
			}

			@Override
			public void onEnd() {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header delete button asks for confirmation first. The text passed to the callback is
		// ignored and every collected item is deleted.
		case R.id.custom_iv_right_holder:
			final CustomConfirmDialog mCustomConfirmDialog = new CustomConfirmDialog(getActivity());
			mCustomConfirmDialog.setMessage("您确定要删除全部的学习收藏内容? 是否继续 ?");
			mCustomConfirmDialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener() {
				@Override
				public void onTxtCallBack(String txt) {
					//删除全部学习收藏
					deleteAllCollectLearn();
				}
			});
			mCustomConfirmDialog.show();
			break;
		}
	}
	
	protected void deleteAllCollectLearn() {
		// Uses the same collect type "4" as the list request, so it clears exactly what this
		// screen lists.
		String url = NetCommon.getDeleteCollectListUrl(IELTSPreferences.getInstance().getmCurrUid(), "4");
		L.e(TAG, " ++++++++++++++++++++++++++++++++++  url = " + url);
		miniProgressDialog.show();
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " ++++++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
				if(miniProgressDialog.isShowing()){
					miniProgressDialog.dismiss();
				}
				
				Toast.makeText(getActivity(), "删除成功", 0).show();
				// The list is cleared locally instead of reloaded, so the empty-state image always
				// ends up visible after this success.
				mLearnList.clear();
				mCustomAdapter.notifyDataSetChanged();
				//为空的情况
				if(mLearnList != null && mLearnList.size() <= 0){
					mIvNull.setVisibility(View.VISIBLE);
				}else{
					mIvNull.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(MsMessage msMessage) {
				if(miniProgressDialog.isShowing()){
					miniProgressDialog.dismiss();
				}
				Toast.makeText(getActivity(), msMessage.getInfo(), 0).show();
			}

			@Override
			public void onEnd() {
			}
		});
	}


	public int getmListPage() {
		return mListPage;
	}


	/**
	 * Page 1 also sets the load type to Refresh and empties the list, so the next response fills
	 * it from scratch. Any other page only updates the number.
	 */
	public void setmListPage(int mListPage) {
		this.mListPage = mListPage;
		if(mListPage == 1){
			dataLoadType = NetCommon.DataLoadType.Refresh;
			mLearnList.clear();
		}
	}
}
