/*
 * Shows the user's collected listening papers as a paged, pull-to-refresh list and lets each one
 * be downloaded, opened or removed from the collection. Pages of 20 are fetched through the base
 * fragment's requestServer, and onRequestSuccess passes each parsed page to a list checker
 * together with the shared mResultList behind CustomAdapter. Each row's look is decided in getView
 * from the local practice table, the file on disk and the download manager's in-memory map.
 * Progress messages from the download manager arrive on mHandler and repaint only the matching
 * visible row through updateView. Long-press and the header button delete one item or all items on
 * the server and then update the list locally.
 */
package com.sydanex.listening.activity.my.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.ViewHolder;
import com.sydanex.listening.activity.base.BaseNetFragment;
import com.sydanex.listening.activity.listen.DoListenActivity;
import com.sydanex.listening.activity.listen.download.DownloadFile;
import com.sydanex.listening.activity.listen.download.ListenFileDownloadManager;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ListenLableDataPack;
import com.sydanex.listening.gson.common.ListenLableResult;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomConfirmDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundImageView;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.view.pb.RoundCornerProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item click, long click and view click listener; the view click listener is
 * handed to initUltraRefreshAutoLoad, and onClick only reacts to the clear-all button id.
 */
public class CollectionListenFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    private static final String TAG = "ListenDetailFragment";

    /**
     * One-based page number sent with each request; refresh resets it to 1 and load-more advances
     * it before requesting, e.g. after a refresh and two load-mores it is 3.
     */
    private int mListPage = 1;
    /**
     * Page size, sent as the rows parameter of every list request and also passed to checkDataEnd
     * alongside each page.
     */
    private final int rows = 20;

    /**
     * Backing list shared with CustomAdapter; the checker, the delete callbacks and setmListPage
     * all change this list, and mHandler looks rows up in it by index.
     */
    private List<ListenLableResult> mResultList;
    private CustomAdapter mCustomAdapter;

    /**
     * Empty-state image, shown whenever mResultList is empty after a load or a delete.
     */
    private ImageView mIvNull;

    private BaseNetFragment.ListDataChecker<ListenLableResult> dataChecker;

    /**
     * Handlers that are cancelled and dropped on each successful list response.
     */
    private List<HttpHandler<File>> mCurrHandlerList;
    private int mDownloadNum;
    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog miniProgressDialog;

    @Override
    public void initView() {
        inject(R.layout.activity_listen_detail_fragment);
        // Registers mHandler so the download manager's progress messages reach this fragment;
        // onDestroy unregisters it only if it is still the registered one.
        ListenFileDownloadManager.getInstance().setmHandler(mHandler);

        // 下拉刷新
        final PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Waits 1000 ms before requesting, then resets to page 1 and marks the load as
                // Refresh so the answer is handled as a fresh first page.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        mListPage = 1;
                        mDownloadNum = 0;
                        doRequest();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the content can scroll no further up, using the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };

        // 加载更多
        AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Advances the page before the request, so the request asks for the following
                // page, e.g. from page 1 to page 2.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };

        mIvNull = (ImageView) view.findViewById(R.id.iv_null);

        // The list has to exist before the adapter is built, because the adapter is constructed
        // with this same list.
        mResultList = new ArrayList<>();
        dataChecker = new BaseNetFragment.ListDataChecker<>();
        mCustomAdapter = new CustomAdapter(getActivity(), mResultList);
        // Wires the refresh header, load-more footer, adapter and this fragment as click listener;
        // only after this can autoLoadListView take the item listeners below.
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter, this);
        autoLoadListView.setOnItemClickListener(this);
        autoLoadListView.setOnItemLongClickListener(this);

        // The first load uses the current mListPage, which is 1 unless setmListPage changed it.
        doRequest();
    }

    @Override
    public void initParameter() {
        // onRequestSuccess and the delete methods use these objects, so they have to be created
        // before any request answer or delete action comes in.
        mCustomHttpUtils = new CustomHttpUtils();

        miniProgressDialog = new CustomMiniProgressDialog(getActivity());

        mDownloadNum = 0;
        mCurrHandlerList = new ArrayList<>();
    }

    @Override
    public void doRequest(Object... needParams) {
        // Builds the collection list URL from the fixed first argument "1" (the same value
        // deleteAllCollectListen sends), the current user id, the page and the page size;
        // needParams is not read.
        String url = NetCommon.getCollectList("1", IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage), String.valueOf(rows));
        L.e(TAG, " +++++++++++++++++++++  url =" + url);
        requestServer(url, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        // A Refresh answer resets the download counter, matching the page reset done in
        // onRefreshBegin.
        if (dataLoadType == NetCommon.DataLoadType.Refresh) {
            mDownloadNum = 0;
        }

        // Cancels every handler still held and then empties the list, so each response starts with
        // none.
        if (mCurrHandlerList.size() > 0) {
            for (HttpHandler<File> mCurrHandler : mCurrHandlerList) {
                mCurrHandler.cancel();
            }
        }
        mCurrHandlerList.clear();

        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
        ListenLableDataPack mListenLableDataPack = JsonParser.parseListenLableDataPack(msMessage.getHttpData());
        // Hands the new page's results, the shared list, the adapter and the page size to the
        // checker; the empty check below reads mResultList after this call returns.
        dataChecker.checkDataEnd(mResultList, mListenLableDataPack.getResult(), mCustomAdapter, rows);

        // Shows the empty image only when the list is empty, e.g. when a refresh returns no items.
        if (mResultList != null && mResultList.size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // A failed load only shows the server's info text; the list shown stays as it was.
        Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a DownloadFile from one list item and queues it with the download manager; it is
     * called from a row's click listener after that row has been switched to show 0%.
     */
    private void downloadListenFile(final ListenLableResult mCurrResult) {
        L.e(TAG, " +++++++++++++++++++   downloadListenFile   ##### ");
        String pid = mCurrResult.getP_ID();
        String title = mCurrResult.getName();
        String subTitle = mCurrResult.getPUBLIC_DATE();
        String headPath = mCurrResult.getPAPER_PIC_PATH();
        String htmlUrl = mCurrResult.getHtmlurl();
        String imageUrl = mCurrResult.getPAPER_PIC_PATH();

        // The file name is the part of htmlUrl after its last slash, e.g. dir/p12.zip gives
        // p12.zip, saved under the cache path; zipFileTarget drops the last extension, giving the
        // cache path plus p12, and zipDirTarget is the bare cache folder. The name has to contain
        // a dot, since with none lastIndexOf returns -1 and substring(0, -1) throws.
        String name = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1, htmlUrl.length());
        String target = CacheManager.getInstance().getFileCachePathAddName(name);
        String zipDirTarget = CacheManager.getInstance().getFileCachePath();
        String zipFileTarget = CacheManager.getInstance().getFileCachePathAddName(name.substring(0, name.lastIndexOf(".")));

        DownloadFile mFile = new DownloadFile();
        // The pid becomes the download ID, which mHandler compares with each row's P_ID to find
        // the row to repaint.
        mFile.setDownloadID("" + pid);
        mFile.setTitle(title);
        mFile.setSubTitle(subTitle);
        mFile.setHeadPath(headPath);
        mFile.setDownloadurl(htmlUrl);
        mFile.setDownloadTarget(target);
        mFile.setZipDirTarget(zipDirTarget);
        mFile.setZipFileTarget(zipFileTarget);
        mFile.setImageUrl(imageUrl);
        mFile.setTid("0");
        // Starts in state 2, the value getView and updateView read as downloading.
        mFile.setDownloadState(2);

        File mTargetFile = new File(target);
        // Removes any file already at the target path before queuing, so the new download does not
        // land on an old or partial copy.
        if (mTargetFile.exists()) {
            mTargetFile.delete();
        }
        ListenFileDownloadManager.getInstance().addDownloadTask(mFile);
    }

    // ///////////////   notifyDataSetChanged  start    ////////////////////////
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Each message carries a DownloadFile in obj; the first row whose P_ID equals its
            // download ID is repainted and the search stops there, so one message changes at most
            // one row.
            final DownloadFile downloadFile = (DownloadFile) msg.obj;
            for (int i = 0; i < mResultList.size(); i++) {
                if (TextUtils.equals(downloadFile.getDownloadID(), "" + mResultList.get(i).getP_ID())) {
                    updateView(i, downloadFile);
                    break;
                }
            }
        }
    };

    /**
     * Adapter over the list given at construction; the branches in getView set the play icon and
     * progress views explicitly, because a recycled convertView still carries the previous item's
     * state.
     */
    class CustomAdapter extends BasicAdapter<ListenLableResult> {

        public CustomAdapter(Context context, List<ListenLableResult> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ListenLableResult mCurrResult = data.get(position);

            if (convertView == null) {
                // Inflates a new row only when no recycled view is offered; ViewHolder.get then
                // finds the child views in either case.
                convertView = View.inflate(getActivity(), R.layout.activity_listen_detail_fragment_item, null);
            }

            RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);
            RoundImageView mIvHead = ViewHolder.get(convertView, R.id.iv_head);
            ImageView mIvPlay = ViewHolder.get(convertView, R.id.iv_head_play);
            RoundProgressBar mRpHeadProgress = ViewHolder.get(convertView, R.id.rp_head_progress);
            TextView mTvHeadProgress = ViewHolder.get(convertView, R.id.tv_head_progress);
            TextView mTvTitle = ViewHolder.get(convertView, R.id.tv_title);
            TextView mTvDesp = ViewHolder.get(convertView, R.id.tv_desp);
            TextView mTvCount = ViewHolder.get(convertView, R.id.tv_count);
            ImageView mIvCrown = ViewHolder.get(convertView, R.id.iv_crown);
            RoundCornerProgressBar mPbUnderstand = ViewHolder.get(convertView, R.id.pb_progress_understand);
            TextView mTvUnderstand = ViewHolder.get(convertView, R.id.tv_progress_understand);

            // The pid as a string, used both as the practice table key and as the key into the
            // download manager's map.
            String pid = mCurrResult.getP_ID() + "";

            // 理解句数是否达到字幕总数
            int lrcNum = mCurrResult.getLrcNum();
            int understand = mCurrResult.getUnderstand();
            // A paper counts as fully understood when understood sentences reach the subtitle
            // count, e.g. 30 of 30 selects the crown and hides the bar, while 12 of 30 shows a bar
            // at 12 with max 30 and the text 12/30; with lrcNum 0 the crown is always selected.
            if (understand >= lrcNum) {
                mIvCrown.setSelected(true);
                mPbUnderstand.setVisibility(View.INVISIBLE);
                mTvUnderstand.setVisibility(View.INVISIBLE);
            } else {
                mIvCrown.setSelected(false);
                mPbUnderstand.setVisibility(View.VISIBLE);
                mTvUnderstand.setVisibility(View.VISIBLE);
                // 理解进度条
                mPbUnderstand.setMax(lrcNum);
                mPbUnderstand.setProgress(understand);
                mTvUnderstand.setText(understand + "/" + lrcNum);
            }

            String title = mCurrResult.getName();
            int count = mCurrResult.getPlaytimes();
            String desp = mCurrResult.getCreateDate();
            String url = mCurrResult.getPAPER_PIC_PATH();
            mTvTitle.setText(title);
            mTvDesp.setText(desp);
            mTvCount.setText(count + "次");

            // The URL is stored as tag and checked at once; the check fails only when url is null,
            // so a null URL skips loading and the recycled view keeps its previous image.
            mIvHead.setTag(url);
            if (mIvHead.getTag() != null && mIvHead.getTag().equals(url)) {
                UilCacheManager.getInstance().getUilImageLoader().displayImage(url, mIvHead, options);
            }

            // Whether a practice row exists for this pid, and whether the file at its base_path is
            // on disk, decides if the row shows play, download progress or a download action.
            String sql = "select * from practice where pid = ?";
            Cursor mCursor = null;
            try {
                mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[] { pid });
                if (mCursor != null) {
                    // Only the first matching row is read.
                    if (mCursor.moveToNext()) {
                        String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
                        File mFileListen = new File(basePath);
                        if (mFileListen.exists()) {
                            // The file is on disk, so the holder takes no clicks and the play icon
                            // shows; opening the paper is left to onItemClick.
                            mRLHolder.setClickable(false);
                            mIvPlay.setVisibility(View.VISIBLE);
                            mRpHeadProgress.setVisibility(View.GONE);
                            mTvHeadProgress.setVisibility(View.GONE);
                        } else {
                            // 将记录从SQLite中删除
                            CustomDatabaseManager.getInstance().delete("practice", "file_type = ? and  pid = ?", new String[] { "file_type_listen", pid });

                            mIvPlay.setVisibility(View.GONE);
                            // 2: 下载中
                            if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
                                mRpHeadProgress.setVisibility(View.VISIBLE);
                                mTvHeadProgress.setVisibility(View.VISIBLE);
                                mRLHolder.setClickable(false);
                                DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);
                                long downSize = downloadFile.getDownloadSize();
                                long totalSize = downloadFile.getTotalSize();
                                // Percentage from bytes, e.g. 512 of 2048 gives 100*512/2048 = 25;
                                // multiplying before dividing keeps integer precision, and the
                                // result is truncated.
                                int progress = (int) (100 * downSize / totalSize);
                                mRpHeadProgress.setProgress(progress);
                                String pro = progress + "";
                                SpannableString showProgress = new SpannableString(pro + "%");
                                // The span covers the one character after the digits, e.g. for 25%
                                // it runs from index 2 to 3, which is the % sign.
                                showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// "%" 缩小为一半
                                mTvHeadProgress.setText(showProgress);
                            } else {
                                mRpHeadProgress.setVisibility(View.GONE);
                                mTvHeadProgress.setVisibility(View.GONE);
                                // No file and no running download: the holder becomes clickable
                                // and starts a download on tap.
                                mRLHolder.setClickable(true);
                                mRLHolder.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
                                        // When isCanDownload returns true only the toast is shown
                                        // and no task is added; otherwise the row switches to 0%
                                        // before the task is queued, so progress shows at once.
                                        if (ListenFileDownloadManager.getInstance().isCanDownload()) {
                                            Toast.makeText(getActivity(), "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Blocks repeat taps on this row once its download has
                                            // been started.
                                            mRLHolder.setClickable(false);
                                            mRpHeadProgress.setVisibility(View.VISIBLE);
                                            mTvHeadProgress.setVisibility(View.VISIBLE);
                                            int progress = 0;
                                            mRpHeadProgress.setProgress(progress);
                                            String pro = progress + "";
                                            SpannableString showProgress = new SpannableString(pro + "%");
                                            showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// "%" 缩小为一半
                                            mTvHeadProgress.setText(showProgress);

                                            downloadListenFile(mCurrResult);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        // 从未下载过听力音频文件
                        mIvPlay.setVisibility(View.GONE);
                        // Same download-state handling as in the missing-file branch above,
                        // reached when no practice row exists for this pid.
                        if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
                            mRpHeadProgress.setVisibility(View.VISIBLE);
                            mTvHeadProgress.setVisibility(View.VISIBLE);
                            mRLHolder.setClickable(false);
                            DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);
                            long downSize = downloadFile.getDownloadSize();
                            long totalSize = downloadFile.getTotalSize();
                            int progress = (int) (100 * downSize / totalSize);
                            mRpHeadProgress.setProgress(progress);
                            String pro = progress + "";
                            SpannableString showProgress = new SpannableString(pro + "%");
                            showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// "%" 缩小为一半
                            mTvHeadProgress.setText(showProgress);
                        } else {
                            mRpHeadProgress.setVisibility(View.GONE);
                            mTvHeadProgress.setVisibility(View.GONE);
                            mRLHolder.setClickable(true);
                            mRLHolder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
                                    if (ListenFileDownloadManager.getInstance().isCanDownload()) {
                                        Toast.makeText(getActivity(), "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                    } else {
                                        mRLHolder.setClickable(false);
                                        mRpHeadProgress.setVisibility(View.VISIBLE);
                                        mTvHeadProgress.setVisibility(View.VISIBLE);
                                        int progress = 0;
                                        mRpHeadProgress.setProgress(progress);
                                        String pro = progress + "";
                                        SpannableString showProgress = new SpannableString(pro + "%");
                                        showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1,
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// "%" 缩小为一半
                                        mTvHeadProgress.setText(showProgress);

                                        downloadListenFile(mCurrResult);
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while querying or binding is only printed, so the row keeps whatever
                // state was set before the exception.
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (mCursor != null) {
                    mCursor.close();
                }
            }

            return convertView;
        }
    }

    /**
     * A field initializer, so the options exist before any getView call; ic_smile_little is the
     * drawable passed in for the avatar loads.
     */
    private DisplayImageOptions options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_little,
            true, false);

    /**
     * Repaints one row in place from a download update without notifying the adapter, so other
     * rows and the scroll position are left alone.
     */
    private void updateView(int index, DownloadFile downloadFile) {
        int visiblePos = autoLoadListView.getFirstVisiblePosition();
        int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();
        // Rows off screen have no child view to change; e.g. with first visible 4 and last visible
        // 9, index 6 maps to child 2, while index 3 or 10 returns at once. Hidden rows are painted
        // by getView when they scroll back in.
        int offset = index - visiblePos;
        if (offset < 0 || index < visiblePos || index > lastVisiblePosition) {
            return;
        }
        // 更新单个视图控件
        int downState = downloadFile.getDownloadState();
        long downSize = downloadFile.getDownloadSize();
        long totalSize = downloadFile.getTotalSize();
        L.e(TAG, " +++ downState = " + downState);
        L.e(TAG, " +++ downSize = " + downSize);
        L.e(TAG, " +++ totalSize = " + totalSize);

        // getChildAt counts from the first visible child, which is why offset rather than index is
        // used here.
        View convertView = autoLoadListView.getChildAt(offset);
        ImageView mIvPlay = (ImageView) ViewHolder.get(convertView, R.id.iv_head_play);
        RoundProgressBar mRpHeadProgress = (RoundProgressBar) convertView.findViewById(R.id.rp_head_progress);
        TextView mTvHeadProgress = (TextView) convertView.findViewById(R.id.tv_head_progress);
        // 3: 完成, 6: 失败, 2: 下载中
        if (3 == downState) {
            mIvPlay.setVisibility(View.VISIBLE);
            mRpHeadProgress.setVisibility(View.GONE);
            mTvHeadProgress.setVisibility(View.GONE);
        } else if (6 == downState) {
            mIvPlay.setVisibility(View.GONE);
            mRpHeadProgress.setVisibility(View.GONE);
            mTvHeadProgress.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
        } else if (2 == downState) {
            mIvPlay.setVisibility(View.GONE);
            mRpHeadProgress.setVisibility(View.VISIBLE);
            mTvHeadProgress.setVisibility(View.VISIBLE);
            int progress = (int) (100 * downSize / totalSize);
            mRpHeadProgress.setProgress(progress);
            String pro = progress + "";
            SpannableString showProgress = new SpannableString(pro + "%");
            showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// "%" 缩小为一半
            mTvHeadProgress.setText(showProgress);
        }
    }

    // ///////////////   notifyDataSetChanged  end    ////////////////////////

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // An empty list, e.g. before the first load succeeds, only asks the user to pull to
        // refresh.
        if (mResultList != null && mResultList.size() > 0) {
            String pid = mResultList.get(position).getP_ID();
            String sql = "select * from practice where pid = ?";
            Cursor mCursor = null;
            try {
                // The activity opens only when a practice row exists for this pid; without one the
                // tap does nothing, and downloading goes through the row's holder instead.
                mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[] { "" + pid });
                if (mCursor != null) {
                    if (mCursor.moveToNext()) {
                        String name = mResultList.get(position).getName();
                        String subName = mResultList.get(position).getPUBLIC_DATE();
                        DoListenActivity.actionStartDoListenActivity(getActivity(), pid + "", "", name, subName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }

        } else {
            Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
        }
    }

    // 长按收藏内容 ，支持删除
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final int curPositon = position;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Choice 0 of the long-click menu deletes the item; any other choice is ignored.
        builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                // 删除
                case 0:
                    // The pid is read when the choice is made, from the list as it is at that
                    // moment.
                    String pid = mResultList.get(curPositon).getP_ID();
                    deleteListenByPid(pid, curPositon);
                    break;
                default:
                    break;
                }
            }
        });
        builder.create().show();
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    /**
     * The item is deleted on the server first. The local row is removed only in onSuccess, by its
     * pid.
     */
    protected void deleteListenByPid(final String pid, final int position) {
        L.e(TAG, " ++++++++++++++++++++++++++++++++++  pid = " + pid);
        String url = NetCommon.getDeleteCollectUrl(IELTSPreferences.getInstance().getmCurrUid(), "" + pid);
        L.e(TAG, " ++++++++++++++++++++++++++++++++++  url = " + url);
        // The progress dialog is shown before the request and dismissed in both onSuccess and
        // onFail.
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }

                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

                // refresh adapter
                for (int i = 0; i < mResultList.size(); i++) {
                    if (TextUtils.equals(mResultList.get(i).getP_ID(), pid)) {
                        mResultList.remove(i);
                        break;
                    }
                }
                mCustomAdapter.notifyDataSetChanged();

                if (mResultList != null && mResultList.size() <= 0) {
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
        // Only the clear-all header button is handled here.
        switch (v.getId()) {
        // 清空全部收藏听力
        case R.id.custom_iv_right_holder:
            CustomConfirmDialog mCustomConfirmDialog = new CustomConfirmDialog(getActivity());
            mCustomConfirmDialog.setMessage("您确定要删除全部的精听收藏内容? 是否继续 ?");
            mCustomConfirmDialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener() {
                @Override
                public void onTxtCallBack(String txt) {
                    // Confirming clears the whole collection; the text passed back is not read.
                    deleteAllCollectListen();
                }
            });
            mCustomConfirmDialog.show();
            break;
        default:
            break;
        }
    }

    protected void deleteAllCollectListen() {
        // Deletes the whole collection on the server, using the same fixed "1" that doRequest
        // sends.
        String url = NetCommon.getDeleteCollectListUrl(IELTSPreferences.getInstance().getmCurrUid(), "1");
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

                // refresh adapter
                mResultList.clear();
                mCustomAdapter.notifyDataSetChanged();

                if (mResultList != null && mResultList.size() <= 0) {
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

    public int getmListPage() {
        return mListPage;
    }

    public void setmListPage(int mListPage) {
        this.mListPage = mListPage;
        // Setting page 1 also marks the next answer as Refresh and clears the list at once; this
        // method sends no request itself.
        if (1 == mListPage) {
            dataLoadType = NetCommon.DataLoadType.Refresh;
            mResultList.clear();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the download manager's handler only while it is still this fragment's.
        if (ListenFileDownloadManager.getInstance().getmHandler() == mHandler) {
            ListenFileDownloadManager.getInstance().setmHandler(null);
        }
        // Drops queued download messages so none of them runs updateView after the fragment is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
