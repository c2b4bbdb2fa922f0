/*
 * Shows a paged list of listening papers for one tid and type. Pages are fetched from the server
 * on pull-down refresh or when the list reaches its end. Each row's download state comes from the
 * local practice table and from ListenFileDownloadManager's hashMap, keyed by pid as a string. A
 * tap on a row's holder queues a download through downloadListenFile. The manager then sends
 * DownloadFile messages to mHandler, which finds the matching row and redraws it through
 * updateView. A tap on a row whose pid already has a practice entry opens DoListenActivity.
 * mListPage and the inherited dataLoadType are the state that decides which page doRequest asks
 * for.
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
import com.drasato.ielts.view.RoundImageView;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.view.pb.RoundCornerProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 听力 Fragment
 */
public class ListenDetailFragment extends BaseNetFragment implements AdapterView.OnItemClickListener {


    private static final String TAG = "ListenDetailFragment";

    /**
     * Sent as the last URL parameter in doRequest; it has no other use here.
     */
    private String type;
    /**
     * Sent in the request URL, stored on each queued DownloadFile, and passed on to
     * DoListenActivity.
     */
    private int tid;//类型

    /**
     * The 1-based page number for the next request; a refresh resets it to 1 and load-more adds 1.
     */
    private int mListPage = 1;
    /**
     * Page size sent to the server and also handed to checkDataEnd along with each page's results.
     */
    private final int rows = 20;


    private CustomAdapter mCustomAdapter;
    /**
     * Created in initView and shared with the adapter; the handler and onItemClick index into it
     * by list position.
     */
    private List<ListenLableResult> mResultList;

    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog miniProgressDialog;
    /**
     * Empty-state image, shown only when a successful response leaves the list with no items.
     */
    private ImageView mIvNull;
    private ListDataChecker<ListenLableResult> listDataChecker;
    /**
     * Image loader options built once in initView and reused for every row's cover image.
     */
    private DisplayImageOptions options;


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


    /**
     * 接收下载线程放松过来的消息   刷新界面
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a DownloadFile, because the cast fails on anything else. Its
            // download ID is the pid as a string, so pid 57 matches "57". Only the first matching
            // row is updated, and a file matching no loaded row is ignored.
            DownloadFile downloadFile = (DownloadFile) msg.obj;
            for (int i = 0; i < mResultList.size(); i++) {
                if (TextUtils.equals(downloadFile.getDownloadID(), mResultList.get(i).getPid() + "")) {
                    updateView(i, downloadFile);
                    break;
                }
            }
        }
    };


    @Override
    public void initView() {
        // Inflates the layout before any findViewById call, since view comes from this inflate.
        inject(R.layout.activity_listen_detail_fragment);
        mIvNull = (ImageView) view.findViewById(R.id.iv_null);

        //设置下载的handler
        ListenFileDownloadManager.getInstance().setmHandler(mHandler);

        // R.drawable.ic_smile_little is the image passed in for rows whose picture has not loaded
        // yet.
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_little, true, false);

        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1000 ms after the pull starts, on the frame's thread, and always
                        // reloads from page 1, unless the screen has been left by then.
                        if (!isAdded() || getActivity().isFinishing()) {
                            return;
                        }
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        mListPage = 1;
                        doRequest();
                    }
                }, 1000);
            }


            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };


        AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The page is raised before the request, so after page 1 the next request asks for
                // page 2.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };

        // The list, the checker and the adapter must exist before initUltraRefreshAutoLoad,
        // because that call receives the adapter and binds it to autoLoadListView.
        mResultList = new ArrayList<ListenLableResult>();
        listDataChecker = new ListDataChecker<ListenLableResult>();
        mCustomAdapter = new CustomAdapter(getActivity(), mResultList);
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter, this);
        // Item taps go to onItemClick; the download button inside a row has its own listener, set
        // in getView.
        autoLoadListView.setOnItemClickListener(this);
    }

    @Override
    public void initParameter() {
        // Creates the progress dialog that doRequest shows, so this must run before the first
        // refresh request.
        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(getActivity());
    }


    @Override
    public void doRequest(Object... needParams) {
        // A refresh scrolls back to the first row and shows the dialog. Load-more shows no dialog
        // and keeps the page it was given.
        if (dataLoadType == NetCommon.DataLoadType.Refresh) {
            autoLoadListView.setSelection(0);
            miniProgressDialog.show();
            mListPage = 1;
        }

        // Builds the URL from tid, the current uid, the page, rows and type; the third page would
        // send "3" and "20".
        String url = NetCommon.getListentLabelDataUrl(tid + "", IELTSPreferences.getInstance().getmCurrUid(), mListPage + "", rows + "", type);
        L.e(TAG, " +++++++++++++++++++++  url =" + url);
        requestServer(url, null);
    }


    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
        // Parses the raw response body into a data pack whose results are merged by checkDataEnd.
        ListenLableDataPack mListenLableDataPack = JsonParser.parseListenLableDataPack(msMessage.getHttpData());
        // Merges the new page into mResultList and updates the adapter, using rows as the page
        // size.
        listDataChecker.checkDataEnd(mResultList, mListenLableDataPack.getResult(), mCustomAdapter, rows);
        // A null list skips this test and falls to the else branch, which hides the empty image.
        if (mResultList != null && mResultList.size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }

        // The dialog is only shown for refreshes, so it is dismissed only when it is actually
        // showing.
        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // Failure closes the dialog the same way as success but leaves the list and empty image as
        // they are.
        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
        if (msMessage != null) {
            // The server's info text is shown only when a message object came back.
            Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds a DownloadFile for one result and queues it with the download manager.
     */
    private void downloadListenFile(ListenLableResult mCurrResult) {
        L.e(TAG, " +++++++++++++++++++   downloadListenFile   ##### ");
        int pid = mCurrResult.getPid();
        String title = mCurrResult.getName();
        String subTitle = mCurrResult.getPUBLIC_DATE();
        String headPath = mCurrResult.getPAPER_PIC_PATH();
        String htmlUrl = mCurrResult.getHtmlurl();
        String imageUrl = mCurrResult.getPAPER_PIC_PATH();

        // Takes the last path segment of htmlUrl, so ".../abc.zip" gives "abc.zip".
        String name = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1, htmlUrl.length());
        String target = CacheManager.getInstance().getFileCachePathAddName(name);
        String zipDirTarget = CacheManager.getInstance().getFileCachePath();
        // Drops the extension, giving cache path plus "abc". The name must contain a '.', because
        // substring(0, -1) throws.
        String zipFileTarget = CacheManager.getInstance().getFileCachePathAddName(name.substring(0, name.lastIndexOf(".")));


        DownloadFile mFile = new DownloadFile();
        mFile.setDownloadID(pid + "");
        mFile.setTitle(title);
        mFile.setSubTitle(subTitle);
        mFile.setHeadPath(headPath);
        mFile.setDownloadurl(htmlUrl);
        mFile.setDownloadTarget(target);
        mFile.setZipDirTarget(zipDirTarget);
        mFile.setZipFileTarget(zipFileTarget);
        mFile.setImageUrl(imageUrl);
        mFile.setTid(tid+"");
        // State 2 is set before queuing so that getView, if it rebinds this row, shows progress
        // and keeps the row unclickable.
        mFile.setDownloadState(2);


        // Any file already at the target path is removed before the task is queued, so the
        // download writes to an empty path.
        File mTargetFile = new File(target);
        if (mTargetFile.exists()) {
            mTargetFile.delete();
        }

        ListenFileDownloadManager.getInstance().addDownloadTask(mFile);
    }


    /**
     * Redraws only a row that is on screen; rows off screen pick up state from the manager's
     * hashMap in getView.
     */
    private void updateView(final int index, final DownloadFile downloadFile) {
        int visiblePos = autoLoadListView.getFirstVisiblePosition();
        int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();
        // Child views are counted from the first visible row: with first visible 4 and index 6,
        // the child is at position 2.
        int offset = index - visiblePos;
        if ((offset >= 0) && (index >= visiblePos) && (index <= lastVisiblePosition)) {
            int downState = downloadFile.getDownloadState();
            long downSize = downloadFile.getDownloadSize();
            long totalSize = downloadFile.getTotalSize();

            L.e(TAG, " +++ downState = "+downState );
            L.e(TAG, " +++ downSize = "+downSize );
            L.e(TAG, " +++ totalSize = "+totalSize );

            View convertView = autoLoadListView.getChildAt(offset);
            RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);
            ImageView mIvPlay = ViewHolder.get(convertView, R.id.iv_head_play);
            RoundProgressBar mRpHeadProgress = (RoundProgressBar) convertView.findViewById(R.id.rp_head_progress);
            TextView mTvHeadProgress = (TextView) convertView.findViewById(R.id.tv_head_progress);

            // 3: 下载完成  6: 下载失败  2: 下载中
            if (3 == downState) {
                // A finished row stops taking clicks and shows the play icon in place of progress.
                mRLHolder.setClickable(false);
                mIvPlay.setVisibility(View.VISIBLE);
                mRpHeadProgress.setVisibility(View.GONE);
                mTvHeadProgress.setVisibility(View.GONE);
            } else if (6 == downState) {
                // A failed row becomes clickable again, so its listener from getView can start a
                // new attempt.
                mRLHolder.setClickable(true);
                mIvPlay.setVisibility(View.GONE);
                mRpHeadProgress.setVisibility(View.GONE);
                mTvHeadProgress.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
            } else if (2 == downState) {
                mIvPlay.setVisibility(View.GONE);
                mRpHeadProgress.setVisibility(View.VISIBLE);
                mTvHeadProgress.setVisibility(View.VISIBLE);

                // For example, 3,500,000 of 7,000,000 bytes gives 50. The product is computed in
                // long, and a total of 0 leaves progress at 0 instead of dividing by zero.
                int progress = 0;
                if (totalSize != 0) {
                    progress = (int) (100 * downSize / totalSize);
                }
                mRpHeadProgress.setProgress(progress);
                String pro = progress + "";
                SpannableString showProgress = new SpannableString(pro + "%");
                // Shrinks only the "%" sign to half size: for "50%" the span covers index 2 to 3.
                showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvHeadProgress.setText(showProgress);
            }
        }
    }


    /**
     * Lets a caller choose refresh or load-more before calling doRequest directly.
     */
    public void setRefreshMode(NetCommon.DataLoadType type) {
        dataLoadType = type;
    }


    public int getmListPage() {
        return mListPage;
    }

    /**
     * Lets a caller set the page that the next load-more request starts from.
     */
    public void setmListPage(int mListPage) {
        this.mListPage = mListPage;
    }



    /**
     * Binds a result to a row and chooses one of three states: downloaded, downloading, or ready
     * to download.
     */
    class CustomAdapter extends BasicAdapter<ListenLableResult> {
        public CustomAdapter(Context context, List<ListenLableResult> data) {
            super(context, data);
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when one is given; otherwise it inflates a new one.
            final ListenLableResult mCurrResult = data.get(position);
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.activity_listen_detail_fragment_item, null);
            }

            final RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);
            final RoundImageView mIvHead = ViewHolder.get(convertView, R.id.iv_head);
            final ImageView mIvPlay = ViewHolder.get(convertView, R.id.iv_head_play);
            final RoundProgressBar mRpHeadProgress = ViewHolder.get(convertView, R.id.rp_head_progress);
            final TextView mTvHeadProgress = ViewHolder.get(convertView, R.id.tv_head_progress);
            TextView mTvTitle = ViewHolder.get(convertView, R.id.tv_title);
            TextView mTvDesp = ViewHolder.get(convertView, R.id.tv_desp);
            TextView mTvCount = ViewHolder.get(convertView, R.id.tv_count);

            ImageView mIvCrown = (ImageView) ViewHolder.get(convertView, R.id.iv_crown);
            RoundCornerProgressBar mPbUnderstand = (RoundCornerProgressBar) ViewHolder.get(convertView, R.id.pb_progress_understand);
            TextView mTvUnderstand = (TextView) ViewHolder.get(convertView, R.id.tv_progress_understand);

            final String pid = mCurrResult.getPid() + "";
            int lrcNum = mCurrResult.getLrcNum();
            int understand = mCurrResult.getUnderstand();
            // The crown is selected when every item is understood. For example, 12 of 12 selects
            // it and hides the bar, while 5 of 12 shows a bar with max 12, progress 5 and the text
            // "5/12". A 0/0 item also counts as complete.
            if (understand >= lrcNum) {
                mIvCrown.setSelected(true);
                mPbUnderstand.setVisibility(View.INVISIBLE);
                mTvUnderstand.setVisibility(View.INVISIBLE);
            } else {
                mIvCrown.setSelected(false);
                mPbUnderstand.setVisibility(View.VISIBLE);
                mTvUnderstand.setVisibility(View.VISIBLE);
                mPbUnderstand.setMax(lrcNum);
                mPbUnderstand.setProgress(understand);
                mTvUnderstand.setText(understand + "/" + lrcNum);
            }


            String title = mCurrResult.getName();
            int count = mCurrResult.getPlaytimes();
            String desp = mCurrResult.getPUBLIC_DATE();
            final String url = mCurrResult.getPAPER_PIC_PATH();

            mTvTitle.setText(title);
            mTvDesp.setText(desp);
            mTvCount.setText(count + "次");

            // The view is tagged with its image URL before the image is loaded into it.
            mIvHead.setTag(url);
            if (mIvHead.getTag() != null && mIvHead.getTag().equals(url)) {
                UilCacheManager.getInstance().getUilImageLoader().displayImage(url, mIvHead, options);
            }


            // An entry in the practice table for this pid means the paper was downloaded, and
            // base_path holds where it was saved.
            String sql = "select * from practice where pid = \"" + pid + "\"";
            Cursor mCursor = null;
            try {
                mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
                if (mCursor != null && mCursor.moveToNext()) {
                    String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));

                    // 已下载的文件可能已被删除，先判断文件是否存在
                    if (new File(basePath).exists()) {
                        // A row whose file is present stops taking clicks and shows the play icon;
                        // opening it goes through onItemClick.
                        mRLHolder.setClickable(false);
                        mIvPlay.setVisibility(View.VISIBLE);
                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);
                    } else {
                        // 文件已删除，则删除数据库对应的条目
                        CustomDatabaseManager.getInstance().delete("practice", "file_type = ? and  pid = ?", new String[]{"file_type_listen", pid});

                        mIvPlay.setVisibility(View.GONE);

                        // When the manager still holds this pid in state 2, the row shows live
                        // progress, so a download started earlier keeps its display after
                        // scrolling.
                        if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
                            mRpHeadProgress.setVisibility(View.VISIBLE);
                            mTvHeadProgress.setVisibility(View.VISIBLE);
                            mRLHolder.setClickable(false);
                            DownloadFile mDownloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);
                            long downSize = mDownloadFile.getDownloadSize();
                            long totalSize = mDownloadFile.getTotalSize();
                            int progress = 0;
                            if (totalSize == 0) {
                                progress = 0;
                            } else {
                                progress = (int) (100 * downSize / totalSize);
                            }
                            mRpHeadProgress.setProgress(progress);
                            String pro = progress + "";
                            SpannableString showProgress = new SpannableString(pro + "%");
                            showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvHeadProgress.setText(showProgress);
                        } else {
                            mRpHeadProgress.setVisibility(View.GONE);
                            mTvHeadProgress.setVisibility(View.GONE);
                            mRLHolder.setClickable(true);

                            // A true result from isCanDownload only shows the limit message. A
                            // false result switches the row to 0% and queues the download.
                            mRLHolder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
                                    if (ListenFileDownloadManager.getInstance().isCanDownload()) {
                                        Toast.makeText(getActivity(), "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Making the row unclickable first means further taps are
                                        // ignored until getView or updateView enables it again.
                                        mRLHolder.setClickable(false);
                                        mRpHeadProgress.setVisibility(View.VISIBLE);
                                        mTvHeadProgress.setVisibility(View.VISIBLE);
                                        int progress = 0;
                                        mRpHeadProgress.setProgress(progress);
                                        String pro = progress + "";
                                        SpannableString showProgress = new SpannableString(pro + "%");
                                        showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        mTvHeadProgress.setText(showProgress);
                                        downloadListenFile(mCurrResult);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // No practice entry means the paper was never downloaded. The row then gets
                    // the same downloading-or-ready choice as a row whose file was deleted.
                    mIvPlay.setVisibility(View.GONE);

                    if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
                        mRpHeadProgress.setVisibility(View.VISIBLE);
                        mTvHeadProgress.setVisibility(View.VISIBLE);
                        mRLHolder.setClickable(false);
                        DownloadFile mDownloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);
                        long downSize = mDownloadFile.getDownloadSize();
                        long totalSize = mDownloadFile.getTotalSize();
                        int progress = 0;
                        if (totalSize == 0) {
                            progress = 0;
                        } else {
                            progress = (int) (100 * downSize / totalSize);
                        }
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
                                    showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mTvHeadProgress.setText(showProgress);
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
        // An empty list answers the tap with a prompt to pull down and refresh.
        if (mResultList != null && mResultList.size() > 0) {
            // Positions past the data, such as a footer row, are ignored.
            if (position < mResultList.size()) {
                int pid = mResultList.get(position).getPid();
                String sql = "select * from practice where pid = \"" + pid + "\"";
                Cursor mCursor = null;
                try {
                    mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
                    // Only a paper with a practice entry opens DoListenActivity, with pid, tid,
                    // name and date. Taps on papers not yet downloaded do nothing here.
                    if (mCursor != null && mCursor.moveToNext()) {
                        String name = mResultList.get(position).getName();
                        String subName = mResultList.get(position).getPUBLIC_DATE();
                        DoListenActivity.actionStartDoListenActivity(getActivity(), pid + "", tid + "", name, subName);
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

    @Override
    public void onDestroy() {
        // Clears the download manager's handler only while it is still this fragment's.
        if (ListenFileDownloadManager.getInstance().getmHandler() == mHandler) {
            ListenFileDownloadManager.getInstance().setmHandler(null);
        }
        // Drops any download updates still queued, so handleMessage cannot run against a destroyed
        // fragment's views.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
