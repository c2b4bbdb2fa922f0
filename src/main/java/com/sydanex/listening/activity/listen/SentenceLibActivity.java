/*
 * Shows a paged list of sentences fetched from the server and plays each one's time span from a
 * listening pack stored on the device. If the local practice table has no row for the sentence's
 * pid, the pack is first downloaded, unzipped and recorded there. doRequest builds each request
 * from mListPage and rows. Pull-to-refresh resets the page to 1 and reaching the list end advances
 * it, and each response is merged into mResultList, which the adapter shares. selectPosition links
 * the list, the bottom player bar and its two buttons. Playback is driven by broadcast intents
 * after onCreate starts the playback service.
 */
package com.sydanex.listening.activity.listen;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.activity.listen.window.ListenPlayListManager;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ListenConfig;
import com.sydanex.listening.gson.common.SentenceLibPack;
import com.sydanex.listening.gson.common.SentenceLibPack.Result;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.service.MusicServiceLib;
import com.sydanex.listening.service.MusicServiceSpeed;
import com.sydanex.listening.volly.BasicAdapter;
import com.lidroid.xutils.http.HttpHandler;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.dialog.CustomBottomPhotoConfirmDialog;
import com.drasato.ielts.dialog.CustomCircleProgressDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.BitmapUtils;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.zip.Zip;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 句库
 */
public class SentenceLibActivity extends BaseNetCustomActionBarActivity implements OnItemClickListener, OnClickListener {
	private static final String TAG = "SentenceLibActivity";

	/**
	 * One-based page number sent to the server; refresh puts it back to 1 and each load-more adds
	 * 1 before requesting.
	 */
	private int mListPage = 1;
	/**
	 * Page size sent with every request and also handed to listDataChecker with each response.
	 */
	private final int rows = 20;

	/**
	 * Read from the launch intent; when false the adapter hides each row's go-to-detail arrow.
	 */
	private boolean isShowDeatail;
	public static final String IS_SHOW_GO_DETAIL = "SHOW_DETAIL";

	/**
	 * Owned here and shared by reference with mCustomAdapter, so it is both what is drawn and what
	 * click positions index into; any change to it needs notifyDataSetChanged.
	 */
	private List<Result> mResultList;
	private ListDataChecker<Result> listDataChecker;

	private CustomAdapter mCustomAdapter;

	private ImageView mIvNull;

	private CustomHttpUtils mCustomHttpUtils;
	private CustomMiniProgressDialog miniProgressDialog;

	// 底部播放子布局
	private ImageView mIvBottomHead;
	private TextView mTvBottomTitle, mTvBottomDesp;
	private ImageView mTvBottomOnceMore, mTvBottomUnderstand;

	/**
	 * Index into mResultList of the sentence loaded in the bottom bar, or -1 for none; the adapter
	 * highlights this row and both bottom buttons refuse to act while it is negative.
	 */
	private int selectPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.activity_sentence_lib);
		super.initActionBarMiddleTitle(this, null, "句库", R.drawable.actionbar_back, -1);

		// Defaults to true, so a launch without the extra shows the detail arrows.
		isShowDeatail = getIntent().getBooleanExtra(IS_SHOW_GO_DETAIL, true);

		mCustomHttpUtils = new CustomHttpUtils();
		miniProgressDialog = new CustomMiniProgressDialog(this);

		initView();

		// Must follow initView, because the response handler uses the list, checker and adapter
		// created there.
		doRequest();

		// Starts the playback service; the play, pause and stop requests below reach it only as
		// broadcasts.
		Intent mIntent = new Intent(this, MusicServiceLib.class);
		startService(mIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Sent on every resume so the speed player, which listenCurrPosition pauses the same way,
		// is not still running over this screen.
		Intent intentPause = new Intent("com.sydanex.listening.new.pause");
		sendBroadcast(intentPause);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the screen pauses both the speed player and this screen's sentence player.
		Intent intentPause = new Intent("com.sydanex.listening.new.pause");
		sendBroadcast(intentPause);

		Intent intent = new Intent("com.tarena.action.lib.pause");
		sendBroadcast(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the animation started on the cover image in initBottomView.
		mIvBottomHead.clearAnimation();

		Intent intent = new Intent("com.tarena.action.lib.stop");
		sendBroadcast(intent);
	}

	private void initView() {
		mIvNull = (ImageView) findViewById(R.id.iv_null);
		initBottomView();

		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// The refresh waits 1000 ms, then marks the load as a refresh and re-requests page
				// 1; dataLoadType is set first so the response can be told apart from a load-more.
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
			public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};

		AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// Advances the page before requesting, e.g. after pages 1 and 2 have loaded, the
				// next request asks for page 3.
				dataLoadType = NetCommon.DataLoadType.LoadMore;
				mListPage++;
				doRequest();
			}
		};

		// Created before the adapter so the adapter and the response handler work on the same list
		// instance.
		mResultList = new ArrayList<Result>();
		listDataChecker = new ListDataChecker<SentenceLibPack.Result>();

		mCustomAdapter = new CustomAdapter(this, mResultList);
		// Base-class helper that wires the pull-to-refresh frame, the auto-loading list, both
		// listeners and the adapter together.
		initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter,
				this);

		autoLoadListView.setOnItemClickListener(this);
	}

	/**
	 * 初始化底部试图
	 */
	private void initBottomView() {
		// No sentence is selected until the user taps a row.
		selectPosition = -1;

		mIvBottomHead = (ImageView) findViewById(R.id.iv_lib_logo);

		// The cover animation uses a linear interpolator so it runs at constant speed; onDestroy
		// clears it.
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		mIvBottomHead.startAnimation(operatingAnim);

		mTvBottomTitle = (TextView) findViewById(R.id.tv_lib_title);
		mTvBottomDesp = (TextView) findViewById(R.id.tv_lib_desp);
		mTvBottomOnceMore = (ImageView) findViewById(R.id.tv_lib_cycle);
		mTvBottomUnderstand = (ImageView) findViewById(R.id.tv_lib_understand);

		mTvBottomOnceMore.setOnClickListener(this);
		mTvBottomUnderstand.setOnClickListener(this);
	}

	@Override
	public void doRequest(Object... needParams) {
		// First load, refresh and load-more all come through here and differ only in the current
		// mListPage.
		String url = NetCommon.getListenSentenceLibUrl(IELTSPreferences.getInstance().getmCurrUid(), "" + mListPage, "" + rows);

		L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++ url = " + url);

		requestServer(url, null);
	}

	@Override
	public void onRequestSuccess(MsMessage msMessage) {

		L.e(TAG, " +++++++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());

		// Parses the response body into a pack whose result list is one page of sentences.
		SentenceLibPack mSentenceLibPack = JsonParser.parseSentenceLibPack(msMessage.getHttpData());

		// The checker receives the shared list, the new page, the adapter and the page size; the
		// list size is read right afterwards, so this call is what updates mResultList.
		listDataChecker.checkDataEnd(mResultList, mSentenceLibPack.getResult(), mCustomAdapter, rows);

		// Shows the empty placeholder when no sentences remain after merging, e.g. when the first
		// page comes back with zero rows.
		if (mResultList != null && mResultList.size() <= 0) {
			mIvNull.setVisibility(View.VISIBLE);
		} else {
			mIvNull.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestFail(MsMessage msMessage) {

		Toast.makeText(this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 查数据库，判断当前item是否是在本地的，在直接播放，不再的话，先去下载
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		int pid = mResultList.get(position).getPid();

		// A row in practice for this pid means the pack has already been downloaded and unzipped;
		// the pid is compared as a quoted string.
		String sql = "select * from practice where pid = " + "\"" + pid + "\"";

		Cursor mCursor = null;
		try {
			mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
			// Any matching row is enough to play; with none, the user is asked to download the
			// pack first.
			if (mCursor != null && mCursor.moveToNext()) {
				listenCurrPosition(position);
			} else {
				// 下载精听文件的操作
				downloadListenFile(position);
			}

		} catch (Exception e) {
			// A failed query is only printed, so the tap then has no visible effect.
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
	}

	private void listenCurrPosition(int position) {
		// Selection is recorded and the list redrawn first, so the tapped row expands and shows
		// its marker before playback starts.
		selectPosition = position;
		mCustomAdapter.notifyDataSetChanged();

		// Pauses the speed player only when it reports playing, so two players do not sound at
		// once.
		if (MusicServiceSpeed.isMusicSpeekPlay) {
			Intent intent = new Intent("com.sydanex.listening.new.pause");
			sendBroadcast(intent);
		}

		playMusic(position);

	}

	private void playMusic(int position) {
		Result mCurrResult = mResultList.get(position);

		String title = mCurrResult.getPaperName();
		String labName = mCurrResult.getLabName();

		mTvBottomTitle.setText(title);

		// A sentence without a lab name clears the subtitle instead of keeping the previous
		// sentence's text.
		if (labName != null) {
			mTvBottomDesp.setText(labName);
		} else {
			mTvBottomDesp.setText("");
		}

		int mCurrPid = mCurrResult.getPid();

		String sql = "select * from practice where pid = " + "\"" + mCurrPid + "\"";

		String mCurrMp3Path = null;

		String headUrl = mCurrResult.getPAPER_PIC_PATH();
		L.e(TAG, " ++++++++++++++++++++++++++++  headUrl = " + headUrl);

		Cursor mCursor = null;
		try {
			mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
			if (mCursor != null && mCursor.moveToNext()) {
				// base_path is the unzipped pack directory that doDownloadListenFile stores.
				String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));

				// config.json in the pack names the audio file, e.g. base_path /cache/p12 with
				// audio a.mp3 gives /cache/p12/a.mp3.
				String examConfigPath = basePath + "/" + "config.json";
				String examConfig = IOUtils.readFileSdcard(examConfigPath);
				ListenConfig mListenConfig = JsonParser.parseListenConfig(examConfig);
				mCurrMp3Path = basePath + "/" + mListenConfig.getAudioFiles();

				// The cover is kept inside the pack directory under the same file name
				// doDownloadListenFile downloads to; if it is missing it is fetched now and shown
				// when it arrives.
				String headPath = basePath + "/" + "ListenItemCover.png";
				if (new File(headPath).exists()) {
					L.e(TAG, " +++++++++++++++++++++ local  head --- ");
					setHeadImage(headPath);
				} else {
					L.e(TAG, " +++++++++++++++++++++ net  head --- ");
					downlaodHeadPic(headUrl, headPath);
				}
			}
		} catch (Exception e) {
			// If the lookup or config read fails, mCurrMp3Path stays null and the play broadcast
			// below still goes out with that value.
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}

		// Start and end times arrive as strings and are parsed here, outside the try block, so
		// they must be numeric.
		double startTime = Double.parseDouble(mCurrResult.getStartTime());
		double finishTime = Double.parseDouble(mCurrResult.getEndTime());

		L.e(TAG, " +++++++++++++++++++++++++++++++++++  startTime = " + startTime);
		L.e(TAG, " +++++++++++++++++++++++++++++++++++  finishTime = " + finishTime);

		// The broadcast carries the audio path and this sentence's start and finish times under
		// the extra keys the receiver reads.
		Intent intent = new Intent("com.tarena.action.lib.play");
		intent.putExtra("music", mCurrMp3Path);
		intent.putExtra("com.tarena.action.single.play.start.time", startTime);
		intent.putExtra("com.tarena.action.single.play.finish.time", finishTime);
		sendBroadcast(intent);
	}

	private void downlaodHeadPic(String headUrl, final String headPath) {
		// Saves the cover to headPath and shows it on success; the other callbacks are empty, so a
		// failed download leaves the current image.
		mCustomHttpUtils.downloadFile(headUrl, headPath, new CustomHttpUtils.JsonFileCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				setHeadImage(headPath);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFail(MsMessage msMessage) {

			}

			@Override
			public void onEnd() {

			}
		});
	}

	protected void setHeadImage(String headPath) {
		// Loads the saved cover from disk and puts it in the bottom bar.
		Bitmap mHeadBitmap = BitmapUtils.getLoacalBitmap(headPath);
		mIvBottomHead.setImageBitmap(mHeadBitmap);
	}

	private void downloadListenFile(final int position) {
		// Confirmation sheet: btn_camera dismisses the sheet and starts the download, and
		// btn_cancle only dismisses it.
		final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(this);
		String message = "当前精听文件不存在,需要下载后才能播放,\n您确定要下载这个精听文件吗?";
		mCustomBottomPhotoConfirmDialog.setMessage(message);
		mCustomBottomPhotoConfirmDialog.OnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_camera:
					mCustomBottomPhotoConfirmDialog.dismiss();
					doDownloadListenFile(position);
					break;
				case R.id.btn_cancle:
					mCustomBottomPhotoConfirmDialog.dismiss();
					break;
				}
			}
		});
		mCustomBottomPhotoConfirmDialog.show();

	}

	private void doDownloadListenFile(final int position) {

		Result mCurrResult = mResultList.get(position);

		final int pid = mCurrResult.getPid();

		final String title = mCurrResult.getPaperName();
		final String subTitle = mCurrResult.getSubtitle();

		final String headPath = mCurrResult.getPAPER_PIC_PATH();

		String htmlUrl = mCurrResult.getHtmlurl();

		final String imagePath = mCurrResult.getPAPER_PIC_PATH();

		// Takes the last path segment of htmlUrl as the file name, e.g. .../p12.zip gives p12.zip,
		// saved as cache/p12.zip, with cache/p12 recorded as the pack directory.
		String name = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1, htmlUrl.length());
		// 得到完整的保存路径的目录
		final String target = CacheManager.getInstance().getFileCachePathAddName(name);
		// 得到压缩解压的目录
		final String zipDirTarget = CacheManager.getInstance().getFileCachePath();
		// The name must contain a dot, otherwise substring throws before any download starts.
		final String zipFileTarget = CacheManager.getInstance().getFileCachePathAddName(name.substring(0, name.lastIndexOf(".")));

		File mFile = new File(target);
		// Removes any earlier copy at the target path before downloading again.
		if (mFile.exists()) {
			mFile.delete();
		}

		final CustomCircleProgressDialog mCustomCircleProgressDialog = new CustomCircleProgressDialog(this);
		mCustomCircleProgressDialog.show();

		// The returned handler is kept so the progress dialog's cancel button can abort this
		// download.
		final HttpHandler<File> mHttpHandler = mCustomHttpUtils.downloadFile(htmlUrl, target, new CustomHttpUtils.JsonFileCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {

				// Unzipping and database writes run on a new thread; the dialog and toasts are
				// sent back through runOnUiThread.
				new Thread() {
					public void run() {
						try {
							L.e(TAG, " ++++++++++++++++++++  zip  start    ++++++++++++++++++");
							Zip.UnZipFolder(target, zipDirTarget);

							ContentValues values = new ContentValues();
							values.put("pid", pid);
							values.put("title", title);
							values.put("sub_title", subTitle);
							values.put("source", headPath);
							values.put("file_type", "file_type_listen");
							values.put("base_path", zipFileTarget);

							// 判断更新本地数据库的内容
							String sql = "select * from practice where pid = " + "\"" + pid + "\"";
							Cursor mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
							if (mCursor != null && mCursor.moveToNext()) {
								L.e(TAG, " ++++++++++++++++++++  file is exist --- ");
							} else {
								L.e(TAG, " ++++++++++++++++++++  file not exist xxx ");
								CustomDatabaseManager.getInstance().insert("practice", values);
							}

							mCursor.close();

							L.e(TAG, " ++++++++++++++++++++  zip  success  ++++++++++++++++++");

							CustomHttpUtils mPicCustomHttpUtils = new CustomHttpUtils();
							// Fetches the cover with no callback into the file name playMusic
							// looks for, so it is not shown now.
							mPicCustomHttpUtils.downloadFile(imagePath, zipFileTarget + "/" + "ListenItemCover.png", null);

							// Reloads the shared play list data so the new pack is included there.
							ListenPlayListManager.getInstance().queryAllListenSource();
							ListenPlayListManager.getInstance().getCurrListenCommon();

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mCustomCircleProgressDialog.isShowing()) {
										mCustomCircleProgressDialog.dismiss();
									}
									Toast.makeText(SentenceLibActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
								}
							});

						} catch (Exception e) {
							// Any failure while unzipping or writing the row dismisses the dialog
							// and shows a failure toast.
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mCustomCircleProgressDialog.isShowing()) {
										mCustomCircleProgressDialog.dismiss();
									}
									Toast.makeText(SentenceLibActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					};
				}.start();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

				// Converts bytes to a percentage for the dialog, e.g. 512 of 2048 bytes gives 25.
				int progress = (int) (current * 100 / total);
				L.e(TAG, " ++++" + "total = " + total + " ---> current = " + current + "  ----> progress = " + progress);

				mCustomCircleProgressDialog.updateProgess(progress);
			}

			@Override
			public void onFail(MsMessage msMessage) {
				if (mCustomCircleProgressDialog.isShowing()) {
					mCustomCircleProgressDialog.dismiss();
				}
				Toast.makeText(SentenceLibActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {

			}
		});

		// Cancelling closes the dialog and aborts the transfer through the kept handler.
		mCustomCircleProgressDialog.setCancleListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCustomCircleProgressDialog.dismiss();

				mHttpHandler.cancel();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_lib_cycle:
			// Replays the selected sentence from its start time, or asks the user to pick one
			// first.
			if (selectPosition >= 0) {
				playMusic(selectPosition);
			} else {
				Toast.makeText(this, "请选择一句，漫听吧", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_lib_understand:
			if (selectPosition >= 0) {

				// Captured as an object rather than an index, so the success callback removes the
				// exact item even if the list changes in between.
				final Result mCurrResult = mResultList.get(selectPosition);

				int pid = mCurrResult.getPid();
				String uid = IELTSPreferences.getInstance().getmCurrUid();

				int id = mCurrResult.getId();
				int num = mCurrResult.getNum();

				// The delete request identifies the sentence by pid, user id, sentence id and num.
				String url = NetCommon.getListenSentenceLibDelete("" + pid, uid, "" + id, "" + num);
				L.e(TAG, " sentence lib ++++++++++++++++++++++++  url = " + url);

				miniProgressDialog.show();
				mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

					@Override
					public void onSuccess(MsMessage msMessage) {

						L.e(TAG, " +++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());

						if (miniProgressDialog.isShowing()) {
							miniProgressDialog.dismiss();
						}

						// Removes the row only after the server confirms. The selection resets to
						// -1 because indexes shift after the removal.
						mResultList.remove(mCurrResult);

						selectPosition = -1;

						mCustomAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(MsMessage msMessage) {
						if (miniProgressDialog.isShowing()) {
							miniProgressDialog.dismiss();
						}

						Toast.makeText(SentenceLibActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onEnd() {
					}
				});
			} else {
				Toast.makeText(this, "请选择一句，漫听吧", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * holder类
	 */
	private class ViewHolder {
		/**
		 * Row views reused by getView, looked up once when each row is inflated.
		 */
		TextView mTvContent;
		ImageView mIvGoDetail;

		View mLeftView;
	}

	/**
	 * 适配器
	 */
	class CustomAdapter extends BasicAdapter<Result> {

		public CustomAdapter(Context context, List<Result> data) {
			// Draws mResultList directly; selection and the detail arrow depend on the activity's
			// state.
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates a new row only when no recycled view is supplied; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = View.inflate(SentenceLibActivity.this, R.layout.activity_sentence_lib_item, null);
				holder = new ViewHolder();

				holder.mLeftView = convertView.findViewById(R.id.v_sentence_left_holder);
				holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_sentence_lib_content);
				holder.mIvGoDetail = (ImageView) convertView.findViewById(R.id.iv_sentence_lib_go_detail);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 选中项显示标记并展开全文
			if (selectPosition == position) {
				holder.mLeftView.setVisibility(View.VISIBLE);
				holder.mTvContent.setSingleLine(false);
			} else {
				holder.mLeftView.setVisibility(View.INVISIBLE);
				holder.mTvContent.setSingleLine(true);
			}

			Result mResult = mResultList.get(position);
			holder.mTvContent.setText(mResult.getQContent());

			// A new listener is attached on every bind, so a recycled row always opens the detail
			// for its current position.
			if (isShowDeatail) {
				holder.mIvGoDetail.setVisibility(View.VISIBLE);
				holder.mIvGoDetail.setOnClickListener(new OnGoDetailOnClickListener(position));
			} else {
				holder.mIvGoDetail.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	private class OnGoDetailOnClickListener implements OnClickListener {
		/**
		 * Position captured when the row was bound; it is used to index mResultList at click time.
		 */
		private int mCurrPosition;

		public OnGoDetailOnClickListener(int pCurrPosition) {
			this.mCurrPosition = pCurrPosition;
		}

		@Override
		public void onClick(View v) {

			L.e(TAG, " ++++++++++++++ mCurrPosition = " + mCurrPosition);

			int pid = mResultList.get(mCurrPosition).getPid();

			String name = mResultList.get(mCurrPosition).getPaperName();
			String chineseName = mResultList.get(mCurrPosition).getLabName();

			String startTime = mResultList.get(mCurrPosition).getStartTime();

			String sql = "select * from practice where pid = " + "\"" + pid + "\"";

			Cursor mCursor = null;
			try {
				mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
				// A downloaded pack opens the detail screen at this sentence's start time with
				// playback speed reset; otherwise the user is offered the download.
				if (mCursor != null && mCursor.moveToNext()) {
					// 在跳转的时候，将听力播放的速率恢复到1.0f
					MusicServiceSpeed.mCurrMusicSpeed = 1.0f;
					DoListenActivity.actionStartDoListenActivityByLib(SentenceLibActivity.this, "" + pid, "0", name, chineseName, startTime);
				} else {
					// 下载精听文件的操作
					downloadListenFile(mCurrPosition);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}

			}
		}
	}

}
