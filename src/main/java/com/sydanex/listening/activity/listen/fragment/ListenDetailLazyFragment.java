/*
 * Shows a paged list of listening papers for one tid and type, fetched from the server 20 rows at
 * a time, and lets the user download a paper and open it for practice. Pull-to-refresh and
 * scroll-to-bottom each set dataLoadType and mListPage and then call doRequest. onRequestSuccess
 * passes the parsed page to listDataChecker together with mResultList, which the inner
 * CustomAdapter renders. For each row the adapter checks the local practice table and the download
 * manager's hashMap to choose between a play icon, a live progress ring and a clickable download
 * target. Download updates reach mHandler once setHandler has registered it, updateView redraws
 * only the matching on-screen row, and onDestroy unregisters the handler.
 */
package com.sydanex.listening.activity.listen.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.sydanex.listening.glide.GlideManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ListenLableDataPack;
import com.sydanex.listening.gson.common.ListenLableResult;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.view.pb.RoundCornerProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListenDetailLazyFragment extends BaseNetFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "ListenDetailFragment";

    private ImageView mIvNull;
    /**
     * One-based page index sent in the request URL; a refresh resets it to 1 and each load-more
     * adds one.
     */
    private int mListPage = 1;
    /**
     * Page size sent as the rows parameter and also given to checkDataEnd.
     */
    private final int rows = 20;
    /**
     * Paper group id set by the host before requests run; it goes into the list URL, every queued
     * DownloadFile and the practice screen launch.
     */
    private int tid;
    private String type;
    private CustomHttpUtils mCustomHttpUtils;

    /**
     * Backing list shared with mCustomAdapter, so whatever checkDataEnd puts in it is what the
     * rows show.
     */
    private List<ListenLableResult> mResultList;

    private CustomAdapter mCustomAdapter;
    private ListDataChecker<ListenLableResult> listDataChecker;
    private CustomMiniProgressDialog miniProgressDialog;
    private DisplayImageOptions options;

    public ListenDetailLazyFragment() {

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    @Override
    public void initView() {
        // The layout must be inflated before any findViewById on view, which is why inject comes
        // first.
        inject(R.layout.activity_listen_detail_fragment);
        mIvNull = (ImageView) view.findViewById(R.id.iv_null);
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_little, true, false);

        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Waits one second before resetting to page 1 and reloading, so the refresh header
                // stays visible briefly.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        mListPage = 1;
                        doRequest();
                    }
                }, 1000);
            }
        };

        AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Loads the next page by bumping the page index before the request;
                // onRequestSuccess then hands the new rows to checkDataEnd together with the list
                // built so far.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage += 1;
                doRequest();
            }
        };

        // The list, checker and adapter are created before initUltraRefreshAutoLoad so the list
        // view is bound to the same list that responses fill.
        mResultList = new ArrayList<ListenLableResult>();
        listDataChecker = new ListDataChecker<ListenLableResult>();
        mCustomAdapter = new CustomAdapter(getActivity(), mResultList);

        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter,
                this);
        // Row taps go to onItemClick, which opens practice only for papers already recorded
        // locally.
        autoLoadListView.setOnItemClickListener(this);
    }

    @Override
    public void initParameter() {
        mCustomHttpUtils = new CustomHttpUtils();
        // doRequest and both response callbacks call into miniProgressDialog, so this must run
        // before the first refresh request.
        miniProgressDialog = new CustomMiniProgressDialog(getActivity());
    }

    @Override
    public void doRequest(Object... needParams) {
        // Only a refresh scrolls to the top, forces page 1 and shows the dialog; a load-more
        // request keeps the current position and sends the page already incremented by the
        // listener.
        if (dataLoadType == NetCommon.DataLoadType.Refresh) {
            autoLoadListView.setSelection(0);
            mListPage = 1;

            // Showing a dialog on a finishing activity is skipped, since the window is going away.
            if (!getActivity().isFinishing()) {
                miniProgressDialog.show();
            }
        }

        // The URL combines tid, the current user id from preferences, the page index, the page
        // size and type, all sent as strings.
        String url = NetCommon.getListentLabelDataUrl("" + tid, IELTSPreferences.getInstance().getmCurrUid(), "" + mListPage, "" + rows, type);
        L.e(TAG, " +++++++++++++++++++++  url =" + url);
        requestServer(url, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume using whatever dataLoadType was last set, so a host can choose
        // refresh or load-more beforehand with setRefreshMode.
        doRequest();
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());

        ListenLableDataPack mListenLableDataPack = JsonParser.parseListenLableDataPack(msMessage.getHttpData());
        // checkDataEnd receives the existing list, the new page, the adapter and the page size;
        // the empty check below reads mResultList only after this call.
        listDataChecker.checkDataEnd(mResultList, mListenLableDataPack.getResult(), mCustomAdapter, rows);

        // An empty result shows the placeholder image; any rows hide it again.
        if (mResultList != null && mResultList.size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }

        // Dismissal is checked against isShowing because load-more requests never show the dialog.
        if (miniProgressDialog.isShowing() && !getActivity().isFinishing()) {
            miniProgressDialog.dismiss();
        }
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        if (miniProgressDialog.isShowing() && !getActivity().isFinishing()) {
            miniProgressDialog.dismiss();
        }

        // A null message only dismisses the dialog, with no toast.
        if (msMessage != null) {
            Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a DownloadFile for one paper and queues it with ListenFileDownloadManager; the
     * download id is the pid as a string, which is the key mHandler later matches against each
     * row.
     */
    private void downloadListenFile(ListenLableResult mCurrResult) {
        L.e(TAG, " +++++++++++++++++++   downloadListenFile   ##### ");
        // 下载 听力文件 ##############
        int pid = mCurrResult.getPid();
        String title = mCurrResult.getName();
        String subTitle = mCurrResult.getPUBLIC_DATE();
        String headPath = mCurrResult.getPAPER_PIC_PATH();
        String htmlUrl = mCurrResult.getHtmlurl();
        String imageUrl = mCurrResult.getPAPER_PIC_PATH();

        // The local file name is the last path segment of htmlUrl, e.g. a URL ending in "/p12.zip"
        // gives "p12.zip".
        String name = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1, htmlUrl.length());
        String target = CacheManager.getInstance().getFileCachePathAddName(name); // 文件的路径
        String zipDirTarget = CacheManager.getInstance().getFileCachePath();
        // The extract folder is the file name with its last extension cut off, so "p12.zip" gives
        // "p12" inside the cache path; the name is expected to contain a dot.
        String zipFileTarget = CacheManager.getInstance().getFileCachePathAddName(name.substring(0, name.lastIndexOf(".")));
        DownloadFile mFile = new DownloadFile();
        mFile.setDownloadID("" + pid);
        mFile.setTitle(title);
        mFile.setSubTitle(subTitle);
        mFile.setHeadPath(headPath);
        mFile.setDownloadurl(htmlUrl);
        mFile.setDownloadTarget(target);
        mFile.setZipDirTarget(zipDirTarget);
        mFile.setZipFileTarget(zipFileTarget);
        mFile.setImageUrl(imageUrl);
        mFile.setTid("" + tid);
        // Marked as state 2 before queueing so that a getView call that finds this entry in the
        // manager's hashMap draws a progress ring instead of a download target.
        mFile.setDownloadState(2);

        // 删除已存在的旧文件后再加入下载任务
        File mTargetFile = new File(target);
        if (mTargetFile.exists()) {
            mTargetFile.delete();

        }
        ListenFileDownloadManager.getInstance().addDownloadTask(mFile);
    }

    /**
     * Binds one paper per row and decides, from the database and the download manager, whether the
     * row offers play, shows progress or starts a download on click.
     */
    class CustomAdapter extends BasicAdapter<ListenLableResult> {

        public CustomAdapter(Context context, List<ListenLableResult> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row data comes from the shared mResultList through the adapter's data field.
            final ListenLableResult mCurrResult = data.get(position);

            // Recycled rows keep the previous paper's visibility and click state, so every branch
            // below sets the play icon, progress ring, percent text and clickability explicitly.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.activity_listen_detail_fragment_item, null);
            }

            final RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);
            ImageView mIvHead = ViewHolder.get(convertView, R.id.iv_head);
            final ImageView mIvPlay = ViewHolder.get(convertView, R.id.iv_head_play);
            final RoundProgressBar mRpHeadProgress = ViewHolder.get(convertView, R.id.rp_head_progress);
            final TextView mTvHeadProgress = ViewHolder.get(convertView, R.id.tv_head_progress);
            TextView mTvTitle = ViewHolder.get(convertView, R.id.tv_title);
            TextView mTvDesp = ViewHolder.get(convertView, R.id.tv_desp);
            TextView mTvCount = ViewHolder.get(convertView, R.id.tv_count);
            ImageView mIvCrown = ViewHolder.get(convertView, R.id.iv_crown);
            RoundCornerProgressBar mPbUnderstand = ViewHolder.get(convertView, R.id.pb_progress_understand);
            RoundCornerProgressBar mPbUnderstandBg = ViewHolder.get(convertView, R.id.pb_progress_understand_bg);
            TextView mTvUnderstand = ViewHolder.get(convertView, R.id.tv_progress_understand);

            String pid = "" + mCurrResult.getPid();
            // 设置理解进度，全部理解时显示皇冠
            int lrcNum = mCurrResult.getLrcNum();
            int understand = mCurrResult.getUnderstand();
            // When understood lines reach lrcNum the crown is selected and the bars are hidden;
            // e.g. understand 3 and lrcNum 10 show a bar with max 10, progress 3 and the text
            // "3/10", while lrcNum 0 always shows the crown.
            if (understand >= lrcNum) {
                mIvCrown.setSelected(true);
                mPbUnderstand.setVisibility(View.INVISIBLE);
                mTvUnderstand.setVisibility(View.INVISIBLE);
                mPbUnderstandBg.setVisibility(View.INVISIBLE);
            } else {
                mIvCrown.setSelected(false);
                mPbUnderstand.setVisibility(View.VISIBLE);
                mTvUnderstand.setVisibility(View.VISIBLE);
                mPbUnderstandBg.setVisibility(View.VISIBLE);

                mPbUnderstand.setMax(lrcNum);
                mPbUnderstand.setProgress(understand);
                mTvUnderstand.setText(understand + "/" + lrcNum);
            }

            String title = mCurrResult.getName();
            int count = mCurrResult.getPlaytimes();
            String desp = mCurrResult.getPUBLIC_DATE();
            String url = mCurrResult.getPAPER_PIC_PATH();

            mTvTitle.setText(title);
            mTvDesp.setText(desp);
            // The play count is shown followed by a fixed suffix.
            mTvCount.setText(count + "次");
            GlideManager.loadCircleImage(getContext(), url, mIvHead);

            // 判断是的显示播放还是下载
            String sql = "select * from practice where pid = \"" + pid + "\"";
            Cursor mCursor = null;
            try {
                mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
                if (mCursor != null && mCursor.moveToNext()) {

                    String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));

                    File mFile = new File(basePath);
                    // The record exists but its files are gone, so the stale listen record is
                    // deleted and the row is treated like a paper that was never downloaded.
                    if (!mFile.exists()) {
                        CustomDatabaseManager.getInstance().delete("practice",
                                "file_type = ? and  pid = ?",
                                new String[] { "file_type_listen", pid });

                        mIvPlay.setVisibility(View.GONE);
                        // 状态 2：下载中
                        if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null
                                && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
                            mRpHeadProgress.setVisibility(View.VISIBLE);
                            mTvHeadProgress.setVisibility(View.VISIBLE);

                            mRLHolder.setClickable(false);

                            DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);
                            long downSize = downloadFile.getDownloadSize();
                            long totalSize = downloadFile.getTotalSize();
                            // Percent is computed in long arithmetic and guarded against a zero
                            // total; e.g. 512000 of 2048000 bytes gives 25.
                            int progress = (totalSize == 0) ? 0 : (int) (downSize * 100 / totalSize);

                            mRpHeadProgress.setProgress(progress);
                            String pro = progress + "";
                            SpannableString showProgress = new SpannableString(pro + "%");
                            // Only the trailing percent sign, at index pro.length(), is drawn at
                            // half size; for "25%" that is the span from 2 to 3.
                            showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvHeadProgress.setText(showProgress);

                        } else {
                            mRpHeadProgress.setVisibility(View.GONE);
                            mTvHeadProgress.setVisibility(View.GONE);

                            mRLHolder.setClickable(true);
                            // A new listener is attached on each bind, so the click always refers
                            // to this position's mCurrResult rather than a recycled row's paper.
                            mRLHolder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
                                    // When isCanDownload returns true the click only shows a toast
                                    // and queues nothing.
                                    if (ListenFileDownloadManager.getInstance().isCanDownload()) {
                                        Toast.makeText(getActivity(), "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The row stops being clickable and shows 0% at once,
                                        // before the task is queued, so repeated taps do not start
                                        // the same paper twice.
                                        mRLHolder.setClickable(false);

                                        mRpHeadProgress.setVisibility(View.VISIBLE);
                                        mTvHeadProgress.setVisibility(View.VISIBLE);

                                        int progress = 0;

                                        mRpHeadProgress.setProgress(progress);
                                        String pro = progress + "";
                                        SpannableString showProgress = new SpannableString(pro + "%");
                                        showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        mTvHeadProgress.setText(showProgress);
                                        // 文件未下载，那么下载文件
                                        downloadListenFile(mCurrResult);
                                    }
                                }
                            });

                        }

                    } else {
                        // Files are present, so the play icon shows and the row itself takes no
                        // click; tapping goes through onItemClick instead.
                        mIvPlay.setVisibility(View.VISIBLE);
                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);

                        mRLHolder.setClickable(false);
                    }
                } else {
                    // No practice record exists, so the same downloading-or-clickable choice is
                    // made as for a record whose files were missing, without a delete.
                    mIvPlay.setVisibility(View.GONE);
                    // 状态 2：下载中
                    if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null
                            && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
                        mRpHeadProgress.setVisibility(View.VISIBLE);
                        mTvHeadProgress.setVisibility(View.VISIBLE);

                        mRLHolder.setClickable(false);

                        DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);
                        long downSize = downloadFile.getDownloadSize();
                        long totalSize = downloadFile.getTotalSize();
                        int progress = (totalSize == 0) ? 0 : (int) (downSize * 100 / totalSize);

                        mRpHeadProgress.setProgress(progress);
                        String pro = progress + "";
                        SpannableString showProgress = new SpannableString(pro + "%");
                        showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvHeadProgress.setText(showProgress);

                    } else {
                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);

                        mRLHolder.setClickable(true);
                        mRLHolder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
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
                                    showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mTvHeadProgress.setText(showProgress);
                                    // 文件未下载，那么下载文件
                                    downloadListenFile(mCurrResult);
                                }
                            }
                        });

                    }
                }
            } catch (Exception e) {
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

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // An empty list means nothing is loaded yet, so a toast asks the user to pull down to
        // refresh.
        if (mResultList != null && mResultList.size() > 0) {
            // Positions past the end of the data are ignored.
            if (position < mResultList.size()) {
                int pid = mResultList.get(position).getPid();
                String sql = "select * from practice where pid = \"" + pid + "\"";
                Cursor mCursor = null;
                try {
                    mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
                    // Practice opens only if a practice record exists for the pid; tapping a paper
                    // with no record does nothing here.
                    if (mCursor != null && mCursor.moveToNext()) {
                        // 跳过去 做题
                        String name = mResultList.get(position).getName();
                        String subName = mResultList.get(position).getPUBLIC_DATE();
                        DoListenActivity.actionStartDoListenActivity(getActivity(), "" + pid, "" + tid, name, subName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
            }

        } else {
            Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created with no Looper argument, so messages run on the thread that created the fragment;
     * each message's obj is expected to be a DownloadFile.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DownloadFile downloadFile = (DownloadFile) msg.obj;
            L.e(TAG, " ++++++++++++++++++++++++  downloadFile.getDownloadID() = " + downloadFile.getDownloadID());
            for (int i = 0; i < mResultList.size(); i++) {
                L.w(TAG, " ++++++++++++++++++++++++  mResultList.get(i).getPid() = " + mResultList.get(i).getPid());
                // Finds the first row whose pid string equals the download id and updates only
                // that row; updates for papers not in the list are dropped.
                if (TextUtils.equals(downloadFile.getDownloadID(), "" + mResultList.get(i).getPid())) {
                    updateView(i, downloadFile);
                    break;
                }
            }
            L.e(TAG, " ++++++++++++++++++++++++  downloadFile.getDownloadID() = " + downloadFile.getDownloadID());
        }
    };

    /**
     * Redraws one row from a download update without rebinding the whole adapter, and does nothing
     * for rows that are off screen.
     */
    private void updateView(int index, DownloadFile downloadFile) {
        int visiblePos = autoLoadListView.getFirstVisiblePosition();
        int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();
        // List children are numbered from the first visible row, so the child index is the data
        // index minus the first visible position; e.g. index 7 with position 5 first visible gives
        // child 2.
        int offset = index - visiblePos;
        // 不在可见条目 直接return
        if ((offset < 0) || (index < visiblePos || index > lastVisiblePosition)) {
            return;
        }

        int downState = downloadFile.getDownloadState();
        long downSize = downloadFile.getDownloadSize();
        long totalSize = downloadFile.getTotalSize();
        L.e(TAG, " +++ downState = " + downState);
        L.e(TAG, " +++ downSize = " + downSize);
        L.e(TAG, " +++ totalSize = " + totalSize);

        // 更新view
        View convertView = autoLoadListView.getChildAt(offset);

        // The child can be missing even inside the visible range, so a null view ends the update.
        if (convertView == null) {
            return;
        }

        final RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);
        final ImageView mIvPlay = ViewHolder.get(convertView, R.id.iv_head_play);
        final RoundProgressBar mRpHeadProgress = (RoundProgressBar) convertView.findViewById(R.id.rp_head_progress);
        final TextView mTvHeadProgress = (TextView) convertView.findViewById(R.id.tv_head_progress);

        // A row without the expected views is left untouched.
        if (mRLHolder == null || mIvPlay == null || mRpHeadProgress == null || mTvHeadProgress == null) {
            return;
        }

        // State 3 marks a finished download: the play icon shows and the row stops taking clicks,
        // matching what getView draws once the files exist.
        if (3 == downState) {
            // 下载完成

            mRLHolder.setClickable(false);

            mIvPlay.setVisibility(View.VISIBLE);
            mRpHeadProgress.setVisibility(View.GONE);
            mTvHeadProgress.setVisibility(View.GONE);

        } else if (6 == downState) {
            // 下载失败

            mRLHolder.setClickable(true);

            mIvPlay.setVisibility(View.GONE);
            mRpHeadProgress.setVisibility(View.GONE);
            mTvHeadProgress.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
        } else if (2 == downState) {
            // 下载中
            mIvPlay.setVisibility(View.GONE);
            mRpHeadProgress.setVisibility(View.VISIBLE);
            mTvHeadProgress.setVisibility(View.VISIBLE);

            int progress = (totalSize == 0) ? 0 : (int) (downSize * 100 / totalSize);
            // A negative result is not passed to the ring, though the text still shows it.
            if (progress >= 0) {
                mRpHeadProgress.setProgress(progress);
            }
            String pro = progress + "";
            SpannableString showProgress = new SpannableString(pro + "%");
            showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvHeadProgress.setText(showProgress);
        }
    }

    /**
     * Lets the host choose the load mode that the next doRequest, including the one in onResume,
     * will use.
     */
    public void setRefreshMode(NetCommon.DataLoadType type) {
        dataLoadType = type;
    }

    public int getmListPage() {
        return mListPage;
    }

    public void setmListPage(int mListPage) {
        this.mListPage = mListPage;
    }

    /**
     * Registers this fragment's handler with the shared download manager, whose updates then
     * arrive in handleMessage; onDestroy undoes this.
     */
    public void setHandler() {
        L.e(TAG, " ++++++++++++++++++++++  setHandler ---- ");
        ListenFileDownloadManager.getInstance().setmHandler(mHandler);
    }

    @Override
    public void onDestroy() {
        // Clears the download manager's handler only while it is still this fragment's.
        if (ListenFileDownloadManager.getInstance().getmHandler() == mHandler) {
            ListenFileDownloadManager.getInstance().setmHandler(null);
        }
        // Pending messages are dropped so handleMessage cannot run against the list after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
