/*
 * Lists the listening practice items saved in the local practice table, 20 rows a page, and lets
 * the user open one, delete one, or delete them all. Pull-to-refresh sets mListPage to 1 and
 * load-more raises it. Both then call doRequest, which queries the database on the spot and calls
 * onRequestSuccess itself, so no network request is involved. onRequestSuccess passes the new page
 * in mTempResultList and the adapter's list mResultList to listDataChecker, then empties the page
 * list. Each delete removes folders before rows, and setmListPage(1) clears mResultList before the
 * first page is read again.
 */
package com.sydanex.listening.activity.my.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetFragment;
import com.sydanex.listening.activity.listen.DoListenActivity;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.common.ListenLableResultWithView;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomConfirmDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.FileUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundImageView;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.view.pb.RoundCornerProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadListenFragment extends BaseNetFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

	private final static String TAG = "ListenDetailFragment";

	/**
	 * Empty-state image, made visible by onRequestSuccess whenever mResultList has no items after
	 * a load.
	 */
	private ImageView mIvNull;

	/**
	 * The same list object is given to CustomAdapter, and the click handlers index into it by list
	 * position, so it must stay in step with what the adapter shows.
	 */
	private List<ListenLableResultWithView> mResultList;
	/**
	 * Holds only the rows read by one doRequest call; onRequestSuccess clears it, so each query
	 * starts from an empty list.
	 */
	private List<ListenLableResultWithView> mTempResultList;
	private ListDataChecker<ListenLableResultWithView> listDataChecker;

	private CustomAdapter mCustomAdapter;
	/**
	 * One-based page number; doRequest turns it into the SQL offset (mListPage - 1) * rows, so
	 * page 3 reads rows from offset 40.
	 */
	private int mListPage = 1;
	/**
	 * Page size, used both as the SQL limit and as the size handed to checkDataEnd.
	 */
	private final int rows = 20;

	/**
	 * Built once in the constructor with the ic_smile_little drawable and reused for every row's
	 * head image.
	 */
	private DisplayImageOptions options;

	private CustomHttpUtils mCustomHttpUtils;
	private CustomMiniProgressDialog miniProgressDialog;
	private List<HttpHandler<File>> mCurrHandlerList;
	private int mDownloadNum;

	public DownloadListenFragment() {
		super();
		options = UilCacheManager.getInstance().getUilDisplayImageOptions(
				R.drawable.ic_smile_little, true, false);
	}

	@Override
	public void initView() {

		inject(R.layout.activity_listen_detail_fragment);

		mIvNull = (ImageView) view.findViewById(R.id.iv_null);

		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// The reload starts 1000 ms after the pull begins; it switches to Refresh mode and
				// page 1 before querying.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						dataLoadType = NetCommon.DataLoadType.Refresh;
						mListPage = 1;
						DownloadListenFragment.this.doRequest();
					}
				}, 1000);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull may start only when the library's default check says the list content can
				// be pulled down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		};

		AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// Bumps the page counter, and doRequest reads that page of the table.
				dataLoadType = NetCommon.DataLoadType.LoadMore;
				mListPage++;
				doRequest();
			}
		};

		mIvNull = (ImageView) view.findViewById(R.id.iv_null);
		mResultList = new ArrayList<ListenLableResultWithView>();
		mTempResultList = new ArrayList<ListenLableResultWithView>();
		listDataChecker = new ListDataChecker<ListenLableResultWithView>();
		// The adapter wraps mResultList itself, not a copy, so changes to that list are what the
		// rows show.
		mCustomAdapter = new CustomAdapter(getActivity(), mResultList);

		initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more,
				mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter, this);

		autoLoadListView.setOnItemClickListener(this);
		autoLoadListView.setOnItemLongClickListener(this);

		// First load: mListPage is still 1, so this reads offset 0.
		doRequest();
	}

	@Override
	public void initParameter() {
		mCustomHttpUtils = new CustomHttpUtils();
		miniProgressDialog = new CustomMiniProgressDialog(getActivity());
		mDownloadNum = 0;
		mCurrHandlerList = new ArrayList<HttpHandler<File>>();
	}
	
	@Override
	public void doRequest(Object... needParams) {

		// Reads the page of listening rows chosen by mListPage; needParams is ignored. Rows are
		// collected in mTempResultList and merged in onRequestSuccess.
		String sql = "select * from practice where file_type = \"file_type_listen\""
				+ " limit ? offset ?";
		Cursor mCursor = null;
		try {
			// Limit and offset are bound as strings; for example, page 2 gives limit 20 and offset
			// 20.
			mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql,
					new String[]{String.valueOf(rows), String.valueOf((mListPage - 1) * rows)});
			while (mCursor.moveToNext()) {
				String pid = mCursor.getString(mCursor
						.getColumnIndex("pid"));
				String title = mCursor.getString(mCursor
						.getColumnIndex("title"));
				String subTitle = mCursor.getString(mCursor
						.getColumnIndex("sub_title"));
				String source = mCursor.getString(mCursor
						.getColumnIndex("source"));
				// The pid column is parsed as an int; a value that is not a number throws and ends
				// the loop through the catch below.
				ListenLableResultWithView mListenLableResultWithView = new ListenLableResultWithView(Integer.parseInt(pid), title, source, subTitle);
				mTempResultList.add(mListenLableResultWithView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed whether the loop finished or threw.
			if (mCursor != null) {
				mCursor.close();
			}
		}

		// Called with null on every path, so the success handling runs even when the query failed
		// or returned nothing.
		onRequestSuccess(null);

	}

	@Override
	public void onRequestSuccess(MsMessage msMessage) {
		onRequestEnd(msMessage);
		listDataChecker.checkDataEnd(mResultList, mTempResultList,
				mCustomAdapter, rows);
		mTempResultList.clear();

		// The empty-state image depends only on the accumulated list size, not on whether the last
		// page had rows.
		if (mResultList != null && mResultList.size() <= 0) {
			mIvNull.setVisibility(View.VISIBLE);
		} else {
			mIvNull.setVisibility(View.GONE);
		}

	}

	@Override
	public void onRequestFail(MsMessage msMessage) {
		Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT)
				.show();
	}

	class CustomAdapter extends BasicAdapter<ListenLableResultWithView> {

		public CustomAdapter(Context context,
				List<ListenLableResultWithView> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// data is the list given to the constructor, which is mResultList.
			ListenLableResultWithView mCurrResult = data.get(position);

			// A new row view looks its child views up once and keeps them in a ViewHolder stored
			// as the view's tag.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.activity_listen_detail_fragment_item, null);
				holder = new ViewHolder();
				holder.result = mCurrResult;
				holder.mRLHolder = (RelativeLayout) convertView
						.findViewById(R.id.rl_listen_detail_holder);
				holder.mIvHead = (RoundImageView) convertView
						.findViewById(R.id.iv_head);
				holder.mIvPlay = (ImageView) convertView
						.findViewById(R.id.iv_head_play);
				holder.mRpHeadProgress = (RoundProgressBar) convertView
						.findViewById(R.id.rp_head_progress);
				holder.mTvHeadProgress = (TextView) convertView
						.findViewById(R.id.tv_head_progress);
				holder.mIvHeadset = (ImageView) convertView
						.findViewById(R.id.iv_headset);
				holder.mTvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.mTvDesp = (TextView) convertView
						.findViewById(R.id.tv_desp);
				holder.mTvCount = (TextView) convertView
						.findViewById(R.id.tv_count);
				holder.mIvCrown = (ImageView) convertView
						.findViewById(R.id.iv_crown);
				holder.mPbUnderstand = (RoundCornerProgressBar) convertView
						.findViewById(R.id.pb_progress_understand);
				holder.mTvUnderstand = (TextView) convertView
						.findViewById(R.id.tv_progress_understand);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row first detaches the previous item from this row's progress text
				// and bar, then attaches the current item, so a row that has scrolled away no
				// longer writes into views now showing another item.
				holder.result.setmTextView(null);
				holder.result.setmRoundProgressBar(null);
				holder.result = mCurrResult;
				holder.result.setmTextView(holder.mTvHeadProgress);
				holder.result.setmRoundProgressBar(holder.mRpHeadProgress);
			}

			// Every bind hides all progress and badge widgets, so a row shows only the head image,
			// the title and the PUBLIC_DATE text.
			holder.mIvPlay.setVisibility(View.GONE);
			holder.mRpHeadProgress.setVisibility(View.GONE);
			holder.mTvHeadProgress.setVisibility(View.GONE);
			holder.mTvCount.setVisibility(View.GONE);
			holder.mIvCrown.setVisibility(View.GONE);
			holder.mIvHeadset.setVisibility(View.GONE);
			holder.mPbUnderstand.setVisibility(View.GONE);
			holder.mTvUnderstand.setVisibility(View.GONE);

			int pid = mCurrResult.getPid();
			String title = mCurrResult.getName();
			String desp = mCurrResult.getPUBLIC_DATE();
			String url = mCurrResult.getPAPER_PIC_PATH();

			holder.mTvTitle.setText(title);
			holder.mTvDesp.setText(desp);
			// The tag is set to the URL just before the check, so the check passes whenever url is
			// non-null and the image is loaded with the shared options.
			holder.mIvHead.setTag(url);
			if (holder.mIvHead.getTag() != null
					&& holder.mIvHead.getTag().equals(url)) {
				UilCacheManager.getInstance().getUilImageLoader()
						.displayImage(url, holder.mIvHead, options);
			}

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		L.e(TAG, " ++++++++++++++++++++++++++++++  position = " + position);

		// With no items loaded, a tap only shows a toast telling the user to pull down to refresh.
		if (mResultList != null && mResultList.size() > 0) {
			int pid = mResultList.get(position).getPid();
			String name = mResultList.get(position).getName();
			String subName = mResultList.get(position).getPUBLIC_DATE();
			// The pid goes over as a string, with "0" as the second argument and the row's
			// PUBLIC_DATE as the sub-name.
			DoListenActivity.actionStartDoListenActivity(getActivity(), pid + "", "0",name, subName);
		} else {
			Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
		}

	}

	private class ViewHolder {
		ListenLableResultWithView result;
		RelativeLayout mRLHolder;
		ImageView mIvPlay;
		ImageView mIvHeadset;
		ImageView mIvCrown;
		TextView mTvHeadProgress;
		TextView mTvTitle;
		TextView mTvDesp;
		TextView mTvCount;
		TextView mTvUnderstand;
		RoundProgressBar mRpHeadProgress;
		RoundCornerProgressBar mPbUnderstand;
		RoundImageView mIvHead;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// A final copy so the dialog's click listener can read the position later.
		final int curPositon = position;
        AlertDialog.Builder builderlongClick= new AlertDialog.Builder(getActivity());  
        builderlongClick.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {  
        	        
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            	
            	// Only the first entry of server_list_long_click deletes the item; any other
            	// choice does nothing.
            	switch (which) {
				case 0:
						int pid = mResultList.get(curPositon).getPid();
						deleteListenByPid(pid+"", curPositon);
					break;

				default:
					break;
				}
             
            }
        });  
        builderlongClick.create().show();
		// Returning true consumes the long press, so the same press does not also fire
		// onItemClick.
		return true;
	}
	
	protected void deleteListenByPid(String pid,int position) {
		L.e(TAG, " ------------------------exam  delete ------------------------ ");
		// Matches both the listening type and the pid, so rows of other types that share the pid
		// are kept. The row goes with its downloaded files; the result is the count of deleted rows.
		FileUtils.deleteDirs(CustomDatabaseManager.getInstance().execRawQuery(
			"select base_path from practice where file_type = ? and  pid = ?", new String[]{"file_type_listen",pid}));
		// The count of deleted rows is only logged.
		long deleteBoolean = CustomDatabaseManager.getInstance().delete("practice", "file_type = ? and  pid = ?", new String[]{"file_type_listen",pid});
		L.e(TAG, "++++++++++++++++++++++++++++ deleteBoolean = " + deleteBoolean);
		// Going back to page 1 clears mResultList, so the reload rebuilds the list from offset 0.
		setmListPage(1);
		doRequest();
	}

	// Asks for confirmation, then deletes all downloaded listening items
    @Override  
    public void onClick(View v) {  
        switch (v.getId()) {  
        // Only the right-hand header button is handled; other ids fall through.
        case R.id.custom_iv_right_holder:
        	final CustomConfirmDialog mCustomConfirmDialog = new CustomConfirmDialog(getActivity());
        	mCustomConfirmDialog.setMessage("您确定要删除全部的精听下载内容? 是否继续 ?");
        	mCustomConfirmDialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener() {
			
				@Override
				public void onTxtCallBack(String txt) {
					// The callback's text is not used, so any callback from the dialog deletes
					// everything.
					deleteAllDownloadListen();
				}
			});
        	mCustomConfirmDialog.show();
            break;  
        default:  
            break;  
        }  
    } 
    
    
	/**
	 * Like deleteListenByPid, but the filter is only the listening file type, so every listening
	 * row and all of its folders are removed before the list reloads from page 1.
	 */
	protected void deleteAllDownloadListen() {
		L.e(TAG, " ------------------------exam  delete ------------------------ ");
		FileUtils.deleteDirs(CustomDatabaseManager.getInstance().execRawQuery(
			"select base_path from practice where file_type = ?", new String[]{"file_type_listen"}));
		long deleteBoolean = CustomDatabaseManager.getInstance().delete("practice", "file_type = ?", new String[]{"file_type_listen"});
		L.e(TAG, "++++++++++++++++++++++++++++ deleteBoolean = " + deleteBoolean);
		setmListPage(1);
		doRequest();
	}

	public int getmListPage() {
		return mListPage;
	}

	/**
	 * Only page 1 switches to Refresh mode and clears mResultList; any other value just sets the
	 * counter for the next query.
	 */
	public void setmListPage(int mListPage) {
		this.mListPage = mListPage;
		if (mListPage == 1) {
			dataLoadType = NetCommon.DataLoadType.Refresh;
			mResultList.clear();
		}
	}
}
