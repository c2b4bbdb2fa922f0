/*
 * Shows the current user's collected practices as a pull-to-refresh list that loads more pages on
 * scroll, and lets the user open an item, delete one by long press, or delete all from a header
 * button. initView builds the shared mPracticeList and its adapter and then issues the first
 * request. doRequest builds the collect-list URL from mListPage and rows, and onRequestSuccess
 * hands the parsed page to listDataChecker before toggling the empty-state image. Deletions go
 * through mCustomHttpUtils with miniProgressDialog showing, and on success edit mPracticeList in
 * place. initParameter must have run before any delete, since it creates both the HTTP helper and
 * the dialog.
 */
package com.sydanex.listening.activity.my.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetFragment;
import com.sydanex.listening.activity.practice.PracticeDetailActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.Practice;
import com.sydanex.listening.gson.common.PracticeList;
import com.sydanex.listening.gson.common.ScreeningItemSubItem;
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

/**
 * 我的 - 练习收藏列表
 */
public class CollectionPracticeFragment extends BaseNetFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener , View.OnClickListener{
	private static final String TAG = CollectionPracticeFragment.class.getSimpleName();

	/****************************
	 *      网络请求                                           
	 ****************************/
	private CustomHttpUtils mCustomHttpUtils;
	/**
	 * One-based page number sent with each list request. Refresh resets it to 1 and load-more
	 * increments it before calling doRequest.
	 */
	private int mListPage = 1;
	/**
	 * Page size sent to the server. onRequestSuccess and loadCache pass a literal 20 to
	 * checkDataEnd instead of this field, so the two values have to stay equal.
	 */
	private final int rows = 20;

	/****************************
	 *      数据列表                                         
	 ****************************/
	private List<Practice> mPracticeList;

	/****************************
	 *      Adapter                                        
	 ****************************/
	private CustomAdapter mCustomAdapter;

	/****************************
	 *      控件
	 ****************************/
	private ImageView mIvNull;
	
	
	/**
	 * Receives each parsed page together with mPracticeList, the adapter and the page size.
	 */
	private ListDataChecker<Practice> listDataChecker;
	
	/**
	 * Shown while a single or bulk delete is pending. Each callback dismisses it only if it is
	 * still showing.
	 */
	private CustomMiniProgressDialog miniProgressDialog;
	
	
	@Override
	public void initView() {
		// Runs before the lookup below, which reads from view.
		inject(R.layout.fragment_practice_list);
		mIvNull = (ImageView) view.findViewById(R.id.iv_null);
		
		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// After a 1000 ms delay, switches to Refresh mode, restarts at page 1 and requests
				// again.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						dataLoadType = NetCommon.DataLoadType.Refresh;
						mListPage = 1;
						doRequest();
					}
				}, 1000);
			}
			// Allows the pull-down only when PtrDefaultHandler reports that the content can be
			// pulled down.
			public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};
		
		AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// Marks the response as an append and moves to the next page. For example, after
				// page 2 this requests page 3 of 20 rows.
				dataLoadType = NetCommon.DataLoadType.LoadMore;
				mListPage++;
				doRequest();
			};
		};
		
		// Created once and shared by reference with the adapter. Later code mutates this list
		// rather than replacing it, so the adapter sees every change.
		mPracticeList = new ArrayList<Practice>();
		listDataChecker = new ListDataChecker<Practice>();
		mCustomAdapter = new CustomAdapter(getActivity(), mPracticeList);
		initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler,
				mOnLoadNextListener, mCustomAdapter, this);
		autoLoadListView.setOnItemClickListener(this);
		autoLoadListView.setOnItemLongClickListener(this);
		
		// Initial load of page 1, since mListPage starts at 1.
		doRequest();
	}
	
	


	private DisplayImageOptions options = UilCacheManager.getInstance()
			.getUilDisplayImageOptions(R.drawable.ic_error_default, true, false);

	public int getmListPage() {
		return mListPage;
	}

	/**
	 * Setting page 1 also switches to Refresh mode and empties the list, so the next response
	 * starts from nothing. Other values only change the page.
	 */
	public void setmListPage(int mListPage) {
		this.mListPage = mListPage;
		if (mListPage == 1) {
			dataLoadType = NetCommon.DataLoadType.Refresh;
			mPracticeList.clear();
		}
	}

	@Override
	public void initParameter() {
		mCustomHttpUtils = new CustomHttpUtils();
		miniProgressDialog = new CustomMiniProgressDialog(getActivity());
	}

	@Override
	public void doRequest(Object... needParams) {
		// Builds the URL from the list type "2", the current uid, the page and rows. For page 3
		// with rows 20, it asks for the third block of 20.
		String url = NetCommon.getCollectList("2", 
				IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage), String.valueOf(rows));
		L.e(TAG, " +++++++++++++++++++++++++++  url = " + url);
		requestServer(url, null);
	}

	@Override
	public void onRequestSuccess(MsMessage msMessage) {
		L.e(TAG, " +++++++   onRequestSuccess msMessage.getResult = " + msMessage.getResult());
		PracticeList mPracticeListGson = JsonParser.parsePracticeList(msMessage.getHttpData());
		
		L.e(TAG, " +++++++   size = " + mPracticeListGson.getResult().size());
		// Page size 20 is passed with the new rows. Any merging into mPracticeList and adapter
		// refresh happen inside checkDataEnd.
		listDataChecker.checkDataEnd(mPracticeList, mPracticeListGson.getResult(), mCustomAdapter, 20);
		
		// The empty image follows the list size after the merge: visible at zero rows, hidden
		// otherwise.
		if (mPracticeList != null && mPracticeList.size() <= 0) {
			mIvNull.setVisibility(View.VISIBLE);
		} else {
			mIvNull.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestFail(MsMessage msMessage) {
		// Failure only shows the server's info text. The list and the page number are left as they
		// are.
		Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
	}

	private void loadCache() {
		String url = NetCommon.getCollectList("2", 
				IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage), String.valueOf(rows));
		// Looks up a stored response keyed by the same URL as doRequest, so it matches only the
		// current page. A null result means nothing is stored, and the list is left unchanged.
		String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(url);

		if (urlConfig != null) {
			PracticeList mPracticeListGson = JsonParser.parsePracticeList(urlConfig);
			listDataChecker.checkDataEnd(mPracticeList, mPracticeListGson.getResult(), mCustomAdapter, 20);
		}
	}

	/**
	 * 收藏的练习列表
	 */
	class CustomAdapter extends BasicAdapter<Practice> {
		public CustomAdapter(Context context, List<Practice> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.activity_pratice_list_item, null);
				holder = new ViewHolder();
				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_pra_name);
				holder.mTvSubName = (TextView) convertView.findViewById(R.id.tv_pra_sub_name);
				holder.mTvReadNum = (TextView) convertView.findViewById(R.id.tv_pra_read_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.mTvName.setText("");
			Practice mCurrPractice = data.get(position);		
			
			
			String name = mCurrPractice.getName();
			holder.mTvName.setText(name);
			
			String subName = mCurrPractice.getSubtitle();
			// An empty subtitle is hidden with INVISIBLE rather than GONE, which keeps its space
			// so every row keeps the same height.
			if (TextUtils.isEmpty(subName)) {
				holder.mTvSubName.setText("");
				holder.mTvSubName.setVisibility(View.INVISIBLE);
			} else {
				holder.mTvSubName.setVisibility(View.VISIBLE);
				holder.mTvSubName.setText(subName);
			}
			
			String browsNum = mCurrPractice.getBrowsesNum();
			holder.mTvReadNum.setText(browsNum);
			
			return convertView;
		}
	}

	private class ViewHolder {
		TextView mTvName;
		TextView mTvSubName;
		TextView mTvReadNum;

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// position indexes mPracticeList directly. When the list is empty, a toast asks the user
		// to pull down to refresh.
		if (mPracticeList != null && mPracticeList.size() > 0) {
			Practice mCurrPractice = mPracticeList.get(position);
			// Only practices whose isPublic is "1" open the detail screen. Any other value shows
			// the expired-file dialog.
			if (TextUtils.equals(mCurrPractice.getIsPublic(), "1")) {
				Intent mIntent = new Intent(getActivity(), PracticeDetailActivity.class);
				Log.e(TAG, " +++++++++++++++++++ pid = " + mCurrPractice.getP_ID());
				Bundle mBundle = new Bundle();
				// The whole Practice is passed as a Serializable under the key "Practice".
				mBundle.putSerializable("Practice", mCurrPractice);
				mIntent.putExtras(mBundle);
				getActivity().startActivity(mIntent);
			} else {
				showPayDialog();
			}
		} else {
			Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
		}

	}

	private void showPayDialog() {
		L.e(TAG, " +++++++++++++++++++++++++++  showPayDialog ---- ");
		final CustomAlertDialog mAlertDialog = new CustomAlertDialog(getActivity());
		// The message says the file is no longer valid. The only button just dismisses the dialog.
		mAlertDialog.setMessage(String.format("该文件已失效"));
		mAlertDialog.setPdPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}

	public class GridViewHolder {
		private Button mButton;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, final View arg1, final int position,
			long arg3) {
		// The position is copied into a final local so the dialog callback can read it after this
		// method returns.
		final int curPositon = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The menu entries come from R.array.server_list_long_click. Only index 0 acts, deleting
		// that row's collection. Other choices just close the menu.
		builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						String pid = mPracticeList.get(curPositon).getP_ID();
						deletePracticeByPid(pid , curPositon);
						break;
				}
			}
		});
		builder.create().show();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;

	}

	/**
	 * 删除单条练习收藏
	 * @param pid
	 * @param position 
	 */
	private void deletePracticeByPid(final String pid, final int position) {
		// The delete URL carries the current uid and the practice pid. The progress dialog stays
		// up until onSuccess or onFail dismisses it.
		String url = NetCommon.getDeleteCollectUrl(IELTSPreferences.getInstance().getmCurrUid(), pid);
		miniProgressDialog.show();
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
				// Removes the row with this pid and updates the adapter locally. The list is not
				// reloaded from the server.
				for (int i = 0; i < mPracticeList.size(); i++) {
					// Matching by pid rather than by the position argument still finds the right
					// row if the list shifted while the request was pending.
					if (TextUtils.equals(mPracticeList.get(i).getP_ID(), pid)) {
						mPracticeList.remove(i);
						break;
					}
				}
				// Notifying after the removal keeps the adapter's count in step with the shared
				// list.
				mCustomAdapter.notifyDataSetChanged();
				if (mPracticeList != null && mPracticeList.size() <= 0) {
					mIvNull.setVisibility(View.VISIBLE);
				} else {
					mIvNull.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(MsMessage msMessage) {
				Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
			}

			@Override
			public void onEnd() {

			}
		});
	
	}

	/**
	 * Grid adapter over ScreeningItemSubItem entries. Each cell is a button labelled with the
	 * item's title, and a null list counts as zero cells.
	 */
	public class ScreenAdapter extends BaseAdapter {
		private List<ScreeningItemSubItem> mList;

		public ScreenAdapter(List<ScreeningItemSubItem> mList) {
			super();
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item and id 0 for every position, so callers can only work with the
			// position itself.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_practice_screen_gridview_item, null);
				holder = new GridViewHolder();
				holder.mButton = (Button) convertView.findViewById(R.id.btn_screen);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			holder.mButton.setText(mList.get(position).getTitle());

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// Only custom_iv_right_holder is handled. It asks for confirmation before deleting all
		// collected practices.
		int mId = v.getId();
		switch (mId) {
			case R.id.custom_iv_right_holder:
				final CustomConfirmDialog mCustomConfirmDialog = new CustomConfirmDialog(getActivity());
				mCustomConfirmDialog.setMessage("您确定要删除全部的练习收藏内容 ? 是否继续 ?");
				mCustomConfirmDialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener() {
					@Override
					public void onTxtCallBack(String txt) {
						deleteAllCollectPractice();
					}
				});
				mCustomConfirmDialog.show();
				break;

			default:
				break;
		}
	}

	/**
	 * 删除全部的练习
	 */
	protected void deleteAllCollectPractice() {
		// Uses the same list type "2" as the list request, so only this kind of collection is
		// removed for the current uid.
		String url = NetCommon.getDeleteCollectListUrl(
				IELTSPreferences.getInstance().getmCurrUid(), "2");
		L.e(TAG, " ++++++++++++++++++++++++++++++++++  url = " + url);
		miniProgressDialog.show();
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " ++++++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
				// On success, clears the shared list locally instead of reloading, then refreshes
				// the adapter and shows the empty image.
				mPracticeList.clear();
				mCustomAdapter.notifyDataSetChanged();
				if (mPracticeList != null && mPracticeList.size() <= 0) {
					mIvNull.setVisibility(View.VISIBLE);
				} else {
					mIvNull.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(MsMessage msMessage) {
				// On failure, closes the progress dialog and shows the server's info text. The
				// list stays as it was.
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {

			}
		});
	}
	
	

}
