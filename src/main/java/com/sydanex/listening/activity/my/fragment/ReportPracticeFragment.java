/*
 * Shows the current user's practice reports as a paged list with pull-to-refresh and load-more,
 * fetching each page from a URL built from the user id, page number and page size. initView wires
 * the refresh handler and the load-next listener to the shared page state (mListPage,
 * dataLoadType) and starts the first request, and onRequestSuccess merges each parsed page into
 * mPracticeList and toggles the empty-state image. Tapping a row opens PracticeReportActivity for
 * public reports or shows an alert otherwise. A long press offers deleting one report and the
 * right header holder offers deleting all of them, each through its own HTTP request that changes
 * the local list only on success. Both delete paths use the HTTP helper and progress dialog
 * created in initParameter, so that method must run before either one.
 */
package com.sydanex.listening.activity.my.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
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
import com.sydanex.listening.activity.practice.PracticeReportActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.PracticeReportListPack;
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
 * The fragment is its own item-click, item-long-click and click listener, and it passes itself
 * into initUltraRefreshAutoLoad as the click listener.
 */
public class ReportPracticeFragment extends BaseNetFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {

	private static final String TAG = ReportPracticeFragment.class.getSimpleName();

	/**
	 * The same list instance is handed to CustomAdapter, so any change made here followed by
	 * notifyDataSetChanged shows in the list view.
	 */
	private List<PracticeReportListPack.Result> mPracticeList;

	private CustomAdapter mCustomAdapter ;
	/**
	 * The page number starts at 1, goes back to 1 on refresh and rises by one on each load-more;
	 * after two load-more calls the request asks for page 3 with 20 rows.
	 */
	private int mListPage = 1;
	/**
	 * The page size is sent in the request URL and also passed to checkDataEnd with every page of
	 * results.
	 */
	private final int rows = 20 ;

	private ListDataChecker<PracticeReportListPack.Result> listDataChecker;//数据装载工具类

	private DisplayImageOptions options = UilCacheManager.getInstance()
			.getUilDisplayImageOptions(R.drawable.ic_error_default, true, false);

	private CustomHttpUtils mCustomHttpUtils;
	private ImageView mIvNull;
	private CustomMiniProgressDialog miniProgressDialog ;

	@Override
	public void initView() {
		inject(R.layout.fragment_practice_list);
		mIvNull = (ImageView) view.findViewById(R.id.iv_null);
		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// The refresh work is delayed by 1000 ms; only then are the load type and page
				// reset and the first page requested again.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						dataLoadType = NetCommon.DataLoadType.Refresh;
						mListPage = 1 ;
						doRequest();
					}
				}, 1000);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the content can be pulled down at that moment,
				// so a list scrolled part-way does not refresh.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};

		AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {

			@Override
			public void onLoadNext() {
				// The load type and the page are set before doRequest because doRequest reads
				// mListPage to build the URL.
				dataLoadType = NetCommon.DataLoadType.LoadMore;
				mListPage ++ ;
				doRequest();
			}

		};
		// The list must exist before the adapter is built, since the adapter keeps this exact
		// reference.
		mPracticeList = new ArrayList<PracticeReportListPack.Result>();
		listDataChecker = new ListDataChecker<PracticeReportListPack.Result>();
		mCustomAdapter = new CustomAdapter(getActivity(), mPracticeList) ;
		initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener,
				mCustomAdapter, this);
		autoLoadListView.setOnItemClickListener(this);
		autoLoadListView.setOnItemLongClickListener(this);
		// Loads the first page as soon as the view is set up.
		doRequest();
	}

	@Override
	public void initParameter() {
		// Creates the HTTP helper and progress dialog that the single-delete and delete-all
		// requests use.
		mCustomHttpUtils = new CustomHttpUtils();
		miniProgressDialog = new CustomMiniProgressDialog(getActivity()) ;
	}

	@Override
	public void doRequest(Object... needParams) {
		String url = NetCommon.getPracticeReportListUrl(IELTSPreferences.getInstance().getmCurrUid(),String.valueOf(mListPage),
				String.valueOf(rows));
		L.e(TAG, " +++++++++++++++++++++++++++  url = " + url);
		requestServer(url, null);
	}

	@Override
	public void onRequestSuccess(MsMessage msMessage) {
		L.e(TAG, " +++++++   onRequestSuccess msMessage.getHttpData() = " + msMessage.getHttpData());
		PracticeReportListPack mPracticeListGson = JsonParser.parsePracticeReportListPack(msMessage.getHttpData());
		// The current list, the new page's results, the adapter and the page size go to
		// checkDataEnd, and the empty-state check below reads the list's size only after that call
		// returns.
		listDataChecker.checkDataEnd(mPracticeList, mPracticeListGson.getResult(), mCustomAdapter, rows);
		// 列表为空时显示空视图
		if (mPracticeList != null && mPracticeList.size() <= 0) {
			mIvNull.setVisibility(View.VISIBLE);
		} else {
			mIvNull.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestFail(MsMessage msMessage) {
			Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 加载缓存中的数据
	 */
	private void loadCache() {
		// The cache is looked up by a collect-list URL for the current page and size, and the
		// stored text is parsed only when getmUrlConfig returns something.
		String url = NetCommon.getCollectList("2", IELTSPreferences
				.getInstance().getmCurrUid(), "" + mListPage, "" + rows);
		String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
		if (urlConfig != null) {
			PracticeReportListPack mPracticeListGson = JsonParser.parsePracticeReportListPack(urlConfig);
			listDataChecker.checkDataEnd(mPracticeList, mPracticeListGson.getResult(), mCustomAdapter, rows);
		}
	}

	/**
	 * Binds each report's name and subtitle into a recycled row; the holder is created once per
	 * inflated row and read back from its tag after that.
	 */
	class CustomAdapter extends BasicAdapter<PracticeReportListPack.Result> {

		public CustomAdapter(Context context, List<PracticeReportListPack.Result> data) {
			super(context, data);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.activity_pratice_list_item, null);
				holder = new ViewHolder();
				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_pra_name);
				holder.mTvSubName = (TextView) convertView.findViewById(R.id.tv_pra_sub_name);
				holder.mTvReadNum = (TextView) convertView.findViewById(R.id.tv_pra_read_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The name is cleared first so a recycled row never shows the previous report's text.
			holder.mTvName.setText("");
			PracticeReportListPack.Result mCurrPractice =  data.get(position);
			String name = mCurrPractice.getName();
			holder.mTvName.setText(name);

			String subName =  mCurrPractice.getSubtitle();
			// An empty or null subtitle hides the view as INVISIBLE rather than GONE, so the row
			// keeps the same height.
			if (TextUtils.isEmpty(subName)) {
				holder.mTvSubName.setText("");
				holder.mTvSubName.setVisibility(View.INVISIBLE);
			} else {
				holder.mTvSubName.setVisibility(View.VISIBLE);
				holder.mTvSubName.setText(subName);
			}
			return convertView;
		}

	}

	private class ViewHolder {
		public TextView mTvName;
		public TextView mTvReadNum;
		public TextView mTvSubName;
	}

	/**
	 * Fills a grid with one button per item showing its title, and reports a count of 0 when the
	 * list is null.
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
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder holder;
			if (convertView == null) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_practice_screen_gridview_item, null);
				convertView = view;
				holder = new GridViewHolder();
				holder.mButton = (Button) view.findViewById(R.id.btn_screen);
				view.setTag(holder);
			} else {// 如果view 不为null 说明item条目滑出屏幕外了
				// 节约资源，直接复用了
				holder = (GridViewHolder) convertView.getTag();
			}
			holder.mButton.setText(mList.get(position).getTitle());
			return convertView;
		}

	}

	public class GridViewHolder {
		public Button mButton;
	}

	/**
	 * Shows a one-button alert whose button only dismisses it.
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

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// The list's size is checked first; when it is empty the user is told to pull down to
		// refresh instead.
		if (mPracticeList !=null && mPracticeList.size() > 0) {	//	  不为0的时候在打开新的界面
			final PracticeReportListPack.Result mPractice = mPracticeList.get(position);
			// TextUtils.equals accepts null, so a report with no isPublic value gets the alert
			// rather than a crash.
			if (TextUtils.equals(mPractice.getIsPublic(), "1")) {
				// 1-->免费，0-->付费
				Intent mIntent = new Intent(getActivity(), PracticeReportActivity.class);
				// The numeric ids are turned into strings with "" + before they are put in the
				// intent.
				mIntent.putExtra(PracticeReportActivity.PRACTICE_ID, "" + mPractice.getP_ID());
				mIntent.putExtra(PracticeReportActivity.PRACTICE_NAME,mPractice.getName());
				mIntent.putExtra(PracticeReportActivity.EXID,""+mPractice.getEX_ID());
				getActivity().startActivity(mIntent);
			} else {
				showPayDialog();
			}
		} else {
			Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The position is copied into a final local so the dialog's listener can still read it
		// after this method returns.
		final int curPositon = position; // 长按的条目的position
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The item labels come from an array resource, and only the first item does anything.
		builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:// 删除条目
						// The exercise id is read when the dialog item is tapped, using the
						// position that was captured at the long press.
						int exId = mPracticeList.get(curPositon).getEX_ID();
						deletePracticeByExId(exId,curPositon);
						break;
					default:
						break;
				}
			}
		});
		builder.create().show();
		// Returning true consumes the long press, so the row's ordinary click is not delivered as
		// well.
		return true;
	}

	/**
	 * The item is removed locally by its exercise id, and only after the server confirms
	 * the delete, so later changes to the list do not affect which row is removed.
	 */
	private void deletePracticeByExId(final int exId,final int position) {
		String url = NetCommon.getDeleteReportUrl(IELTSPreferences.getInstance().getmCurrUid(),""+exId);
		miniProgressDialog.show();
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData() );
				// The progress dialog is dismissed only when it is still showing, which avoids
				// dismissing one that is already closed.
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}

				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
				// Only the first row with this exercise id is removed; any later rows with the
				// same id stay in the list.
				for (int i = 0; i < mPracticeList.size(); i++) {
					if (mPracticeList.get(i).getEX_ID() == exId) {
						mPracticeList.remove(i);
						break;
					}
				}
				mCustomAdapter.notifyDataSetChanged();
				// After the removal, the empty-state image is shown once the last report is gone.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the right header holder is handled, and it asks for confirmation before
			// deleting anything.
			case R.id.custom_iv_right_holder:
				final CustomConfirmDialog mCustomConfirmDialog = new CustomConfirmDialog(getActivity());
				mCustomConfirmDialog.setMessage("您确定要删除全部的报告内容 ? 是否继续 ?");
				mCustomConfirmDialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener() {

					@Override
					public void onTxtCallBack(String txt) {
						// The text given to the callback is not used; confirming is enough to
						// start the delete-all request.
						deleteAllCollectPractice();
					}
				});
				mCustomConfirmDialog.show();
				break;
			default:
				break;
		}
	}

	protected void deleteAllCollectPractice() {
		String url = NetCommon.getDeletePracticeReportListUrl(IELTSPreferences.getInstance().getmCurrUid(),"1");
		L.e(TAG," ++++++++++++++++++++++++++++++++++  url = " + url);
		miniProgressDialog.show();
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				 L.e(TAG, " ++++++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
				// The local list is cleared only after the server reports success, so a failed
				// request leaves every row in place.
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
				// On failure the progress dialog is closed and the server's message is shown, and
				// the list stays unchanged.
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
