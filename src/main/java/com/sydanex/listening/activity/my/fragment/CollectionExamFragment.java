/*
 * Shows the user's collected exams in a grid, with pull-to-refresh and automatic loading of the
 * next page. Each request is built from the current user id, mListPage and a page size of 20. Each
 * parsed page is passed to listDataChecker with the shared mExamList and adapter, and an
 * empty-state image is toggled after each change. Tapping a row opens one of two detail screens,
 * or an alert, depending on the row's flags. A long press deletes one collected exam, and the
 * header button deletes them all; both go to the server first and then edit the local list.
 */
package com.sydanex.listening.activity.my.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadGridView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetGridFragment;
import com.sydanex.listening.activity.exam.ExamDetailActivity;
import com.sydanex.listening.activity.exam.ExamDetailToeflActivity;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.Exam;
import com.sydanex.listening.gson.common.ExamList;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.drasato.ielts.dialog.CustomAlertDialog;
import com.drasato.ielts.dialog.CustomConfirmDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * function		: 收藏-模考
 */
public class CollectionExamFragment extends BaseNetGridFragment
		implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = CollectionExamFragment.class.getSimpleName();

	private ImageView mIvNull;
	/**
	 * Backing list handed to mCustomAdapter's constructor, so list changes followed by
	 * notifyDataSetChanged redraw the grid; it is cleared in place by delete-all and by
	 * setmListPage(1).
	 */
	private List<Exam> mExamList;
	private CustomAdapter mCustomAdapter;// 自定义的Adapter;
	private ListDataChecker<Exam> listDataChecker;

	private CustomHttpUtils mCustomHttpUtils;
	private CustomMiniProgressDialog miniProgressDialog;

	/**
	 * One-based page number sent with each list request; a refresh resets it to 1 and each
	 * auto-load adds one, so after the first page the next load asks for page 2.
	 */
	private int mListPage = 1;
	/**
	 * Page size sent as the rows parameter and also passed to checkDataEnd with every page.
	 */
	private final int rows = 20;

	/**
	 * The list, checker and adapter are created before initUltraRefreshAutoLoad receives the
	 * adapter, and the click listeners are set on autoLoadListView only after that call; the final
	 * doRequest loads page 1.
	 */
	@Override
	public void initView() {
		inject(R.layout.fragment_exam_grid);
		mIvNull = (ImageView) view.findViewById(R.id.iv_null);

		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// The refresh request starts one second (1000 ms) after the pull is released.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Both fields are set before doRequest because doRequest reads mListPage
						// when it builds the URL.
						dataLoadType = NetCommon.DataLoadType.Refresh;
						mListPage = 1;
						doRequest();
					}
				}, 1000);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Delegates to the library's default check of whether the content may be pulled
				// down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};

		AutoLoadGridView.OnLoadNextListener mOnLoadNextListener = new AutoLoadGridView.OnLoadNextListener() {

			@Override
			public void onLoadNext() {
				dataLoadType = NetCommon.DataLoadType.LoadMore;
				mListPage += 1;
				doRequest();
			}
		};
		mExamList = new ArrayList<Exam>();
		listDataChecker = new ListDataChecker<Exam>();
		mCustomAdapter = new CustomAdapter(getActivity(), mExamList);
		initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener,
				mCustomAdapter, this);
		autoLoadListView.setOnItemClickListener(this);
		autoLoadListView.setOnItemLongClickListener(this);
		doRequest();
	}

	/**
	 * Reads the response stored under the same URL from preferences and runs it through the same
	 * checkDataEnd call as a live response; when nothing is stored (null) the list is left
	 * untouched.
	 */
	private void loadCatch() {
		String url = NetCommon.getCollectList("3", IELTSPreferences.getInstance().getmCurrUid(),
				String.valueOf(mListPage), String.valueOf(rows));
		String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
		if (urlConfig != null) {
			ExamList mCurrExamList = JsonParser.parseExamList(urlConfig);
			listDataChecker.checkDataEnd(mExamList, mCurrExamList.getResult(), mCustomAdapter, rows);
		}
	}

	/**
	 * Creates the HTTP helper and progress dialog that the two delete methods use.
	 */
	@Override
	public void initParameter() {
		mCustomHttpUtils = new CustomHttpUtils();
		miniProgressDialog = new CustomMiniProgressDialog(getActivity());
	}

	/**
	 * needParams is ignored; the result of requestServer arrives in onRequestSuccess or
	 * onRequestFail.
	 */
	@Override
	public void doRequest(Object... needParams) {
		String url = NetCommon.getCollectList("3", IELTSPreferences.getInstance().getmCurrUid(),
				String.valueOf(mListPage), String.valueOf(rows));
		L.e(TAG, " +++++++++++++++++++ url = " + url);
		requestServer(url, null);
	}

	@Override
	public void onRequestSuccess(MsMessage msMessage) {
		L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData()＝" + msMessage.getHttpData());
		ExamList mCurrExamList = JsonParser.parseExamList(msMessage.getHttpData());
		L.e(TAG, " +++++++++++++++++++ mCurrExamList.getResult().size()" + mCurrExamList.getResult().size());
		listDataChecker.checkDataEnd(mExamList, mCurrExamList.getResult(), mCustomAdapter, rows);
		// The empty image is shown when no rows remain after the page is applied, for example when
		// page 1 returns zero exams; otherwise it is hidden.
		if (mExamList != null && mExamList.size() <= 0) {
			mIvNull.setVisibility(View.VISIBLE);
		} else {
			mIvNull.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestFail(MsMessage msMessage) {
		// On failure the list and mListPage are left as they were and only the server's message is
		// shown.
		Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		if (mExamList != null && mExamList.size() > 0) {
			Exam mCurrExam = mExamList.get(position);
			// Only an isPublic of exactly "1" opens a detail screen; any other value, including
			// null, shows the alert instead.
			if (TextUtils.equals(mCurrExam.getIsPublic(), "1")) {
				// puseType "2" opens ExamDetailActivity, the same value the adapter labels as
				// Cambridge; any other value opens ExamDetailToeflActivity. Both intents carry the
				// same five extras keys.
				if (TextUtils.equals(mCurrExam.getPuseType(), "2")) {
					Intent mIntent = new Intent(getActivity(), ExamDetailActivity.class);
					mIntent.putExtra("examPid", mCurrExam.getP_ID());
					mIntent.putExtra("examName", mCurrExam.getName());
					mIntent.putExtra("examSource", mCurrExam.getCOME_SOURCE());
					mIntent.putExtra("examDiff", mCurrExam.getDIFFICULTY());
					mIntent.putExtra("examBroserNum", mCurrExam.getBrowsesNum());
					getActivity().startActivity(mIntent);
				} else {
					Intent mIntent = new Intent(getActivity(), ExamDetailToeflActivity.class);
					mIntent.putExtra("examPid", mCurrExam.getP_ID());
					mIntent.putExtra("examName", mCurrExam.getName());
					mIntent.putExtra("examSource", mCurrExam.getCOME_SOURCE());
					mIntent.putExtra("examDiff", mCurrExam.getDIFFICULTY());
					mIntent.putExtra("examBroserNum", mCurrExam.getBrowsesNum());
					getActivity().startActivity(mIntent);
				}
			} else {
				showPayDialog();
			}
		} else {
			// An empty list shows a toast prompting the user to pull down to refresh instead of
			// opening anything.
			Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
		}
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
	public void onClick(View v) {
		// Only the header button with id custom_iv_right_holder is handled; its confirm callback
		// ignores the text it receives and starts deleteAllCollectExam.
		switch (v.getId()) {
		case R.id.custom_iv_right_holder: // 删除整个模块收藏
			CustomConfirmDialog mCustomConfirmDialog = new CustomConfirmDialog(getActivity());
			mCustomConfirmDialog.setMessage("您确定要删除全部的模考收藏内容? 是否继续 ?");
			mCustomConfirmDialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener() {

				@Override
				public void onTxtCallBack(String t) {
					deleteAllCollectExam();
				}
			});
			mCustomConfirmDialog.show();
			break;
		default:
			break;
		}
	}

	// 删除收藏的模考
	protected void deleteAllCollectExam() {
		// Sends one delete-all request for the current user with the same "3" argument the list
		// request uses. The progress dialog is dismissed on both success and failure. On success
		// the local list is cleared rather than reloaded from the server.
		String url = NetCommon.getDeleteCollectListUrl(IELTSPreferences.getInstance().getmCurrUid(), "3");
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
				mExamList.clear();
				mCustomAdapter.notifyDataSetChanged();
				if (mExamList != null && mExamList.size() <= 0) {
					mIvNull.setVisibility(View.VISIBLE);
				} else {
					mIvNull.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(MsMessage msMessage) {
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

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Copied to a final local so the anonymous dialog listener can read it.
		final int curPositon = position;
		// The menu items come from R.array.server_list_long_click; only item 0 does anything.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: // 删除单个模考收藏
					// The row is removed by its pid only after the server answers, so a reload
					// in between does not change which row goes.
					String pid = mExamList.get(curPositon).getP_ID();
					deleteExamByPid(pid, curPositon);
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
		// Returning true marks the long press as handled.
		return true;
	}

	// 删除收藏的单条模考
	protected void deleteExamByPid(final String pid, final int position) {

		// The progress dialog is dismissed on both outcomes; on failure the list is left
		// unchanged.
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
				// Removes only the first row whose pid matches; TextUtils.equals accepts null
				// pids. If the pid is no longer in the list, nothing is removed, but the grid is
				// still refreshed.
				for (int i = 0; i < mExamList.size(); i++) {
					if (TextUtils.equals(mExamList.get(i).getP_ID(), pid)) {
						mExamList.remove(i);
						break;
					}
				}
				mCustomAdapter.notifyDataSetChanged();
				if (mExamList != null && mExamList.size() <= 0) {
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

	public int getmListPage() {
		return mListPage;
	}

	/**
	 * Page 1 also switches to Refresh and empties the list at once, so the next response fills an
	 * empty list; other values only change the page. No request is sent from here.
	 */
	public void setmListPage(int mListPage) {
		this.mListPage = mListPage;
		if (mListPage == 1) {
			dataLoadType = NetCommon.DataLoadType.Refresh;
			mExamList.clear();
		}
	}

	// 自定义Adapter
	class CustomAdapter extends BasicAdapter<Exam> {

		/**
		 * The list passed here is kept by BasicAdapter as the data field that getView reads.
		 */
		public CustomAdapter(Context context, List<Exam> data) {
			super(context, data);
		}

		/**
		 * Reuses convertView through its ViewHolder tag, then queries the local practice table by
		 * the row's pid to decide how the download state is shown.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.fragment_exam_grid_item, null);
				holder = new ViewHolder();
				holder.mLLExamHolder = (LinearLayout) convertView.findViewById(R.id.ll_exam_grid_holder);
				holder.mIvDownload = (ImageView) convertView.findViewById(R.id.iv_exam_download);
				holder.mTvDownload = (TextView) convertView.findViewById(R.id.tv_exam_download);
				holder.mTvTab = (TextView) convertView.findViewById(R.id.tv_tab);
				holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.mTvBrowsersNum = (TextView) convertView.findViewById(R.id.tv_exam_browsers_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Exam mCurrExam = data.get(position);
			String title = mCurrExam.getName();
			String browsersNum = mCurrExam.getBrowsesNum();
			// 标签是剑桥
			// 标签是托福
			String puseType = mCurrExam.getPuseType();
			if (!TextUtils.isEmpty(puseType) && TextUtils.equals(puseType, "2")) {
				holder.mTvTab.setText(getResources().getText(R.string.exam_cambridge));
			} else {
				holder.mTvTab.setText(getResources().getText(R.string.exam_TOEFL));
			}

			String mPid = mCurrExam.getP_ID();
			String sql = "select * from practice where pid = ?";
			// A null pid goes through String.valueOf as the text "null", so the query finds no
			// match for it.
			Cursor mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[] { String.valueOf(mPid) });
			// Only the first matching record is read. Every branch sets the background, selection,
			// visibility, colour and text because recycled views still carry the previous row's
			// values.
			if (mCursor != null && mCursor.moveToNext()) {
				String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
				File mBasePathFile = new File(basePath);
				// A record whose base_path no longer exists on disk is shown as not downloaded.
				if (mBasePathFile.exists()) {
					holder.mLLExamHolder.setBackgroundResource(R.drawable.ic_exam_bg_2);
					holder.mIvDownload.setSelected(true);
					holder.mIvDownload.setVisibility(View.VISIBLE);
					holder.mTvDownload.setTextColor(getResources().getColor(R.color.progress_green_normal));
					holder.mTvDownload.setText("已下载");
				} else {
					holder.mLLExamHolder.setBackgroundResource(R.drawable.ic_exam_bg_1);
					holder.mIvDownload.setSelected(false);
					holder.mIvDownload.setVisibility(View.VISIBLE);
					holder.mTvDownload.setTextColor(getResources().getColor(R.color.top_nav));
					holder.mTvDownload.setText("未下载");
				}

			} else {
				holder.mLLExamHolder.setBackgroundResource(R.drawable.ic_exam_bg_1);
				holder.mIvDownload.setSelected(false);
				holder.mIvDownload.setVisibility(View.VISIBLE);
				holder.mTvDownload.setTextColor(getResources().getColor(R.color.top_nav));
				holder.mTvDownload.setText("未下载");
			}
			// The cursor is closed whether or not a record was found.
			if (mCursor != null) {
				mCursor.close();
			}
			holder.mTvTitle.setText(title);
			holder.mTvBrowsersNum.setText(browsersNum);
			return convertView;
		}
	}

	// GridView 每一个View
	private class ViewHolder {
		/**
		 * Views are looked up once per inflated item and reused for recycled rows.
		 */
		LinearLayout mLLExamHolder;
		ImageView mIvDownload;
		TextView mTvDownload;
		TextView mTvTab;
		TextView mTvTitle;
		TextView mTvBrowsersNum;
	}
}
