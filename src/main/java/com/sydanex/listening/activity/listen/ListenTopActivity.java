/*
 * Shows one paged list of listening exercises for a category, manages per-row downloads of their
 * files, and hosts a swipeable mini player panel for the current playlist. Rows come from a paged
 * server request. doRequest builds the URL, onRequestSuccess hands each page to the list checker,
 * and CustomAdapter draws each row from the result, the local practice table and
 * ListenFileDownloadManager's hashMap. Download progress comes back as DownloadFile messages on
 * mHandler, which redraw only the matching visible row. The panel's pages come from
 * ListenPlayListManager in initPanelViewPager and are kept in step with the music service by
 * ListenUpInnerReceiver broadcasts and the static MusicServiceSpeed flags.
 */
package com.sydanex.listening.activity.listen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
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
import com.sydanex.listening.ViewHolder;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.activity.listen.download.DownloadFile;
import com.sydanex.listening.activity.listen.download.ListenFileDownloadManager;
import com.sydanex.listening.activity.listen.window.ListenCommon;
import com.sydanex.listening.activity.listen.window.ListenPlayListActivity;
import com.sydanex.listening.activity.listen.window.ListenPlayListManager;
import com.sydanex.listening.activity.listen.window.LoopViewPager;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.glide.GlideManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ListenLableDataPack;
import com.sydanex.listening.gson.common.ListenLableResult;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicServiceSpeed;
import com.sydanex.listening.volly.BasicAdapter;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.CustomRoundImageView;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.view.pb.RoundCornerProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListenTopActivity extends BaseNetCustomActionBarActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Log tag; the four keys after it are the intent extra names that actionStartListenTopActivity
     * writes and onCreate reads back, so they must stay identical on both sides.
     */
    private static final String TAG = "ListenTopActivity";
    private static final String TID = "tid";
    private static final String TITLE = "title";
    private static final String DESC = "desc";
    private static final String CATEGORY = "category";

    private ImageView mIvNull;

    /**
     * One-based page number sent to the server; a pull to refresh, onResume after a pause and
     * onActivityResult reset it to 1, and each load-next adds one.
     */
    private int mListPage = 1;
    private CustomAdapter mCustomAdapter;
    private List<ListenLableResult> mResultList;
    /**
     * Page size sent as the rows parameter and also passed to the list checker with each page of
     * results.
     */
    private final int rows = 20;
    /**
     * Receives each parsed page in onRequestSuccess together with mResultList, the adapter and
     * rows, and updates the shared list the adapter draws.
     */
    private BaseNetCustomActionBarActivity.ListDataChecker<ListenLableResult> listDataChecker;

    private String tid;
    private String title;
    private String category;
    private String desc;
    private IntentFilter filter;

    /**
     * Set in onPause so that the next onResume reloads page 1 with the progress dialog shown;
     * cleared as soon as that reload starts.
     */
    private boolean isRefresh;
    /**
     * A new receiver is created and registered in every onResume and unregistered in onPause, so
     * it only gets broadcasts while the screen is in front.
     */
    private ListenUpInnerReceiver receiver;





    /**
     * Reset to 0 on create and on every successful page load.
     */
    private int mDownloadNum;

    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog mCustomMiniProgressDialog;

    /**
     * Cancelled and emptied on each successful page load, before the new rows are applied.
     */
    private List<HttpHandler<File>> mCurrHandlerList;

    private LoopViewPager mVpHolder;
    private ImageView mIvListenUpInfo;
    private ImageView mIvPanelPalyAndPause;

    private ViewpagerAdapter mViewpagerAdapter;
    /**
     * Playlist the panel pages are built from; taken from the love list or the full list in
     * initPanelViewPager and read by the adapter, changeMusic and the receiver.
     */
    private List<ListenCommon> mCurrListenList;
    /**
     * Page count reported by ViewpagerAdapter and the divisor in getTruePosition;
     * initPanelViewPager never leaves it below 1, so an empty playlist still gets one placeholder
     * page.
     */
    private int mViewPagerSize;
    private ListenInfoDialog mListenInfoDialog;
    private DisplayImageOptions options;

    /**
     * True after onCreate and after every onPause, so the next onResume rebuilds the panel pages
     * and asks for the playing position; cleared once that happens.
     */
    private boolean isNeedBackFresh;


    /**
     * Starts this screen with the category id, the title shown in the action bar, the category
     * sent with each list request and the description shown by the info dialog; any of them may be
     * null.
     */
    public static void actionStartListenTopActivity(Activity mContext, String tid, String title, String category, String desc) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, ListenTopActivity.class);
        mIntent.putExtra(TID, tid);
        mIntent.putExtra(TITLE, title);
        mIntent.putExtra(CATEGORY, category);
        mIntent.putExtra(DESC, desc);
        mContext.startActivity(mIntent);
    }

    /**
     * Reads the extras, builds the action bar, list and player panel, and requests page 1.
     * ListenFileDownloadManager gets this screen's mHandler first, so its progress messages reach
     * this list. mHandler is a field initializer and already exists at that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_top);
        isNeedBackFresh = true;


        ListenFileDownloadManager.getInstance().setmHandler(mHandler);
        tid = getIntent().getStringExtra(TID);
        title = getIntent().getStringExtra(TITLE);
        category = getIntent().getStringExtra(CATEGORY);
        desc = getIntent().getStringExtra(DESC);
        L.e(TAG, " +++++++++++++++++++++++++++++  desc = " + desc);
        mListenInfoDialog = new ListenInfoDialog(this);


        // With a title, this activity becomes the action bar's click listener and an info icon is
        // shown, which onClick uses to open the description dialog. Without a title, a fixed title
        // with no right icon and no listener is used.
        if (!TextUtils.isEmpty(title)) {
            super.initActionBarMiddleTitle(this, this, title, R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation);
        } else {
            super.initActionBarMiddleTitle(this, null, "精听列表", R.drawable.actionbar_back, -1);
        }
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_little, true, true);
        initView();

        mDownloadNum = 0;
        mCustomHttpUtils = new CustomHttpUtils();
        mCustomMiniProgressDialog = new CustomMiniProgressDialog(this);
        mCurrHandlerList = new ArrayList<HttpHandler<File>>();

        isRefresh = false;


        // init music control panel
        initMusicControlPanel();
        // The first page loads with dataLoadType left at whatever the base class starts it with;
        // only refreshes, onResume and onActivityResult set Refresh explicitly.
        doRequest();
    }

    /**
     * Returning after a pause reloads the list from page 1 and scrolls it to the top, then
     * re-registers the receiver and syncs the panel's play icon with
     * MusicServiceSpeed.isMusicSpeekPlay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            isRefresh = false;
            dataLoadType = NetCommon.DataLoadType.Refresh;
            mListPage = 1;
            autoLoadListView.setSelection(0);
            mCustomMiniProgressDialog.show();
            doRequest();
        }

        // The eight actions registered here are the ones onReceive compares against; an action
        // added here needs a branch there.
        receiver = new ListenUpInnerReceiver();
        filter = new IntentFilter();
        filter.addAction("com.sydanex.listening.new.update.true");
        filter.addAction("com.sydanex.listening.new.current_music_change");
        filter.addAction("com.sydanex.listening.new.first.update");
        filter.addAction("com.sydanex.listening.new.music.done");
        filter.addAction("com.sydanex.listening.new.download.fresh");
        filter.addAction("com.sydanex.listening.new.music.prepare");
        filter.addAction("com.sydanex.listening.new.pause");
        filter.addAction("com.sydanex.listening.new.play");
        // On API 33 and later the receiver is registered as not exported. Older versions instead
        // require senders to hold GlobalConsts.PRIVATE_BROADCAST_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }
        if (MusicServiceSpeed.isMusicSpeekPlay) {
            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
        } else {
            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
        }

        // Rebuilds the panel from the current playlist and then broadcasts a request for the
        // current position. The sender of that broadcast and its reply are not in this file.
        if (isNeedBackFresh) {
            isNeedBackFresh = false;
            initPanelViewPager(mVpHolder);
            Intent mIntent = new Intent("com.sydanex.listening.new.get.position");
            sendBroadcast(mIntent);
        }
    }

    /**
     * Each pause marks both the list and the panel for reload on the next onResume. The unregister
     * here pairs with the register in onResume, so the two callbacks must stay balanced.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isRefresh = true;
        isNeedBackFresh = true;
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        // The screen below may have registered its own handler by now, so only this screen's own
        // handler is cleared.
        if (ListenFileDownloadManager.getInstance().getmHandler() == mHandler) {
            ListenFileDownloadManager.getInstance().setmHandler(null);
        }
        // Drops any queued download progress messages so none reach updateView after the views are
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Wires pull-to-refresh and load-next to doRequest, with mResultList as the single list shared
     * by the adapter and the checker.
     */
    private void initView() {
        mIvNull = (ImageView) findViewById(R.id.iv_null);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh request is posted one second later. Page and load type are set
                // inside the Runnable, so they are only changed when the request is actually sent.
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
                // Pull-to-refresh only starts when the content is scrolled to its top, as decided
                // by the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };

        // Reaching the list end bumps the page, e.g. from 2 to 3, and marks the load as LoadMore
        // so the checker can tell it from a refresh.
        AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };
        mResultList = new ArrayList<ListenLableResult>();
        listDataChecker = new ListDataChecker<ListenLableResult>();
        mCustomAdapter = new CustomAdapter(this, mResultList);
        // Sets up the base class's autoLoadListView from the two layout ids; it must run before
        // the setOnItemClickListener call that follows, which uses that field.
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter, this);
        autoLoadListView.setOnItemClickListener(this);
    }

    /**
     * needParams is ignored; every value comes from fields. The request URL uses tid, the stored
     * current user id, mListPage, rows and category, so callers set mListPage and dataLoadType
     * before calling.
     */
    @Override
    public void doRequest(Object... needParams) {
        String url = NetCommon.getListentLabelDataUrl("" + tid, IELTSPreferences.getInstance().getmCurrUid(), "" + mListPage, "" + rows, category);
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++ url = " + url);
        requestServer(url, null);
    }

    /**
     * Closes the progress dialog, parses the JSON body into a ListenLableDataPack and passes its
     * result to the checker. The placeholder image is then shown when mResultList is empty and
     * hidden otherwise.
     */
    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        if (mCustomMiniProgressDialog.isShowing()) {
            mCustomMiniProgressDialog.dismiss();
        }
        mDownloadNum = 0;
        if (mCurrHandlerList.size() > 0) {
            for (HttpHandler<File> mCurrHandler : mCurrHandlerList) {
                mCurrHandler.cancel();
            }
        }
        mCurrHandlerList.clear();

        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
        ListenLableDataPack mListenLableDataPack = JsonParser.parseListenLableDataPack(msMessage.getHttpData());
        List<ListenLableResult> result = mListenLableDataPack.getResult();
        listDataChecker.checkDataEnd(mResultList, result, mCustomAdapter, rows);
        if (mResultList != null && mResultList.size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);

        }
    }

    /**
     * On failure the dialog is closed and the server's info text is shown as a toast; page number
     * and list are left unchanged.
     */
    @Override
    public void onRequestFail(MsMessage msMessage) {
        if (mCustomMiniProgressDialog.isShowing()) {
            mCustomMiniProgressDialog.dismiss();
        }
        Toast.makeText(this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles action bar clicks; the right icon only opens the dialog when desc has text, so an
     * empty desc makes the icon do nothing.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.custom_iv_right_holder:
                if (!TextUtils.isEmpty(desc)) {
                    mListenInfoDialog.setRuleInfo(desc, title);
                    mListenInfoDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Row adapter over mResultList; each getView also queries the local practice table and the
     * download manager to pick one of three row states: play, progress ring or tap to download.
     */
    class CustomAdapter extends BasicAdapter<ListenLableResult> {

        public CustomAdapter(Context context, List<ListenLableResult> data) {
            super(context, data);
        }

        /**
         * Views are fetched through ViewHolder.get on the reused row. Every branch below sets
         * visibility and clickability explicitly, so a recycled row never keeps the previous
         * item's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ListenLableResult mCurrResult = data.get(position);
            if (convertView == null) {
                convertView = View.inflate(ListenTopActivity.this, R.layout.activity_listen_detail_fragment_item, null);
            }
            RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);
            ImageView mIvHead = ViewHolder.get(convertView, R.id.iv_head);
            ImageView mIvPlay = ViewHolder.get(convertView, R.id.iv_head_play);
            RoundProgressBar mRpHeadProgress = ViewHolder.get(convertView, R.id.rp_head_progress);
            TextView mTvHeadProgress = ViewHolder.get(convertView, R.id.tv_head_progress);

            TextView mTvTitle = ViewHolder.get(convertView, R.id.tv_title);
            TextView mTvDesp = ViewHolder.get(convertView, R.id.tv_desp);
            TextView mTvCount = ViewHolder.get(convertView, R.id.tv_count);
            ImageView mIvCrown = ViewHolder.get(convertView, R.id.iv_crown) ;

            RoundCornerProgressBar mPbUnderstand = ViewHolder.get(convertView, R.id.pb_progress_understand);
            RoundCornerProgressBar mPbUnderstandBg = ViewHolder.get(convertView, R.id.pb_progress_understand_bg);
            TextView mTvUnderstand = ViewHolder.get(convertView, R.id.tv_progress_understand);
            final String pid = "" + mCurrResult.getPid();
            int lrcNum = mCurrResult.getLrcNum();
            int understand = mCurrResult.getUnderstand();
            // Once understood reaches the lyric count, the crown is selected and the bar hidden;
            // e.g. 30 lines with 12 understood shows a bar with max 30, progress 12 and text
            // "12/30". A count of 0 always shows the crown.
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
            mTvCount.setText(count + "次");
            GlideManager.loadCircleImage(getContext(), url, mIvHead);

            // Looks up the saved practice record for this pid; the cursor is closed in the finally
            // block whatever path is taken.
            String sql = "select * from practice where pid = \"" + pid + "\"";
            Cursor mCursor = null;
            try {
                mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
                if (mCursor != null && mCursor.moveToNext()) {
                    String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
                    File mFile = new File(basePath);
                    // Record and file both present: the play icon is shown and the row holder is
                    // made non-clickable, so taps go to the list's onItemClick, which opens the
                    // exercise.
                    if (mFile.exists()) {

                        mIvPlay.setVisibility(View.VISIBLE);
                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);
                        mRLHolder.setClickable(false);
                        // 播放

                    } else {
                        // 删除保存的数据
                        CustomDatabaseManager.getInstance().delete("practice", "file_type = ? and  pid = ?", new String[]{"file_type_listen", pid});
                        // The record has just been deleted because its file is gone, so this row
                        // is drawn exactly like a row with no record.
                        mIvPlay.setVisibility(View.GONE);
                        // A task in the manager's map with state 2, the state downloadListenFile
                        // gives new tasks, shows the progress ring instead of the download button.
                        if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
                            mRpHeadProgress.setVisibility(View.VISIBLE);
                            mTvHeadProgress.setVisibility(View.VISIBLE);
                            mRLHolder.setClickable(false);
                            DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);
                            long downSize = downloadFile.getDownloadSize();
                            long totalSize = downloadFile.getTotalSize();
                            int progress = 0;
                            if (totalSize == 0) {
                                progress = 0;
                            } else {
                                // Percentage in whole numbers; e.g. 2,500,000 of 10,000,000 bytes
                                // gives 25. A total of 0 shows 0 instead of dividing by zero.
                                progress = (int) ((downSize * 100) / totalSize);
                            }
                            mRpHeadProgress.setProgress(progress);
                            String pro = "" + progress;
                            SpannableString showProgress = new SpannableString(pro + "%");
                            // Shrinks just the "%" sign to half size; for "25%" the span covers
                            // index 2 to 3.
                            showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvHeadProgress.setText(showProgress);

                        } else {
                            mRpHeadProgress.setVisibility(View.GONE);
                            mTvHeadProgress.setVisibility(View.GONE);

                            // No task and no file: the holder becomes the download button.
                            mRLHolder.setClickable(true);
                            mRLHolder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
                                    // When the manager's isCanDownload returns true a limit toast
                                    // is shown and nothing is queued; only a false result starts
                                    // the download.
                                    if (ListenFileDownloadManager.getInstance().isCanDownload()) {
                                        Toast.makeText(ListenTopActivity.this, "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The row switches to a 0% ring before queuing, and clicks
                                        // are blocked so the same item cannot be queued twice from
                                        // this view.
                                        mRLHolder.setClickable(false);
                                        mRpHeadProgress.setVisibility(View.VISIBLE);
                                        mTvHeadProgress.setVisibility(View.VISIBLE);
                                        int progress = 0;
                                        mRpHeadProgress.setProgress(progress);
                                        String pro = "" + progress;
                                        SpannableString showProgress = new SpannableString(pro + "%");
                                        showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        mTvHeadProgress.setText(showProgress);

                                        downloadListenFile(mCurrResult);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // No practice record at all: same choice as above between an active task's
                    // progress ring and the tap-to-download holder.
                    mIvPlay.setVisibility(View.GONE);
                    if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
                        mRpHeadProgress.setVisibility(View.VISIBLE);
                        mTvHeadProgress.setVisibility(View.VISIBLE);
                        mRLHolder.setClickable(false);
                        DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);
                        long downSize = downloadFile.getDownloadSize();
                        long totalSize = downloadFile.getTotalSize();
                        int progress = 0;
                        if (totalSize == 0) {
                            progress = 0;
                        } else {
                            progress = (int) ((downSize * 100) / totalSize);
                        }
                        mRpHeadProgress.setProgress(progress);
                        String pro = "" + progress;
                        SpannableString showProgress = new SpannableString(pro + "%");
                        showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                                    Toast.makeText(ListenTopActivity.this, "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                } else {
                                    mRLHolder.setClickable(false);
                                    mRpHeadProgress.setVisibility(View.VISIBLE);
                                    mTvHeadProgress.setVisibility(View.VISIBLE);
                                    int progress = 0;
                                    mRpHeadProgress.setProgress(progress);
                                    String pro = "" + progress;
                                    SpannableString showProgress = new SpannableString(pro + "%");
                                    showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return convertView;
        }
    }

    /**
     * Builds a DownloadFile for the row from its html url and picture path, with state 2, and
     * hands it to ListenFileDownloadManager. Progress for it then comes back through mHandler.
     */
    private void downloadListenFile(final ListenLableResult mCurrResult) {
        L.e(TAG, " +++++++++++++++++++   downloadListenFile   ##### ");
        final int pid = mCurrResult.getPid();
        final String title = mCurrResult.getName();

        final String subTitle = mCurrResult.getPUBLIC_DATE();
        final String headPath = mCurrResult.getPAPER_PIC_PATH();

        final String htmlUrl = mCurrResult.getHtmlurl();
        final String imageUrl = mCurrResult.getPAPER_PIC_PATH();

        // The file name is the last path segment; e.g. ".../x/lesson1.zip" gives "lesson1.zip" as
        // the download target and "lesson1" as the unpack target in the cache directory. The
        // segment must contain a dot, or the substring below throws.
        String name = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1, htmlUrl.length());
        String target = CacheManager.getInstance().getFileCachePathAddName(name);
        String zipDirTarget = CacheManager.getInstance().getFileCachePath();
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
        mFile.setTid(tid);
        // State 2 is the value getView and updateView check to show a progress ring, so a redrawn
        // row keeps showing progress for this task.
        mFile.setDownloadState(2);
        File mTargetFile = new File(target);
        // Any leftover file at the target path is removed first, so the download starts from an
        // empty file.
        if (mTargetFile.exists()) {
            mTargetFile.delete();
        }

        ListenFileDownloadManager.getInstance().addDownloadTask(mFile);
    }


    /**
     * Runs on the main thread, where the activity creates it. Each message's obj is a
     * DownloadFile. It updates the first row whose pid equals the file's download id; ids not in
     * the current list are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DownloadFile downloadFile = (DownloadFile) msg.obj;
            // 获取当前item的pid，tid等。
            // 与列表的item对比，是否需要更新。
            for (int i = 0; i < mResultList.size(); i++) {
                if (TextUtils.equals(downloadFile.getDownloadID(), "" + mResultList.get(i).getPid())) {
                    ListenTopActivity.this.updateView(i, downloadFile);
                    break;
                }
            }
        }
    };

    /**
     * Redraws one row in place instead of calling notifyDataSetChanged. List children are indexed
     * from the first visible position, so index 7 with rows 5 to 12 visible is child 2. Rows off
     * screen are skipped and pick up their state in getView later.
     */
    private void updateView(int index, DownloadFile downloadFile) {
        // 1.Area of the list view can be seen.
        int visiblePos = autoLoadListView.getFirstVisiblePosition();
        int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();

        int offset = index - visiblePos;

        // 3.area of download file  is can be seen.
        if (offset >= 0 && index >= visiblePos && index <= lastVisiblePosition) {
            int downState =  downloadFile.getDownloadState();
            long downSize = downloadFile.getDownloadSize();
            long totalSize = downloadFile.getTotalSize();

            L.e(TAG, " +++ downState = " + downState);
            L.e(TAG, " +++ downSize = " + downSize);
            L.e(TAG, " +++ totalSize = " + totalSize);

            View convertView = autoLoadListView.getChildAt(offset);
            if (convertView != null) {
                RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);
                ImageView mIvPlay = ViewHolder.get(convertView, R.id.iv_head_play);
                RoundProgressBar mRpHeadProgress =(RoundProgressBar) convertView.findViewById(R.id.rp_head_progress);
                TextView mTvHeadProgress = (TextView) convertView.findViewById(R.id.tv_head_progress);
                if (mRLHolder != null && mIvPlay != null && mRpHeadProgress != null && mTvHeadProgress != null) {
                    // State 3 shows the play icon and blocks the holder's clicks. State 6 restores
                    // the clickable holder with a toast. State 2 draws progress. Any other state
                    // leaves the row unchanged.
                    if (3 == downState) {
                        mIvPlay.setVisibility(View.VISIBLE);
                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);
                        mRLHolder.setClickable(false);
                    } else if (6 == downState) {
                        mIvPlay.setVisibility(View.GONE);
                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);
                        mRLHolder.setClickable(true);
                        Toast.makeText(ListenTopActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    } else if (2 == downState) {
                        mIvPlay.setVisibility(View.GONE);
                        mRpHeadProgress.setVisibility(View.VISIBLE);
                        mTvHeadProgress.setVisibility(View.VISIBLE);
                        // Same percentage rule as getView: downloaded times 100 divided by total,
                        // or 0 when the total is unknown.
                        int progress = totalSize == 0 ? 0 : (int) ((downSize * 100) / totalSize);
                        if (progress >= 0) {
                            mRpHeadProgress.setProgress(progress);
                        }
                        String pro = progress + "";
                        SpannableString showProgress = new SpannableString(pro + "%");
                        showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvHeadProgress.setText(showProgress);
                    }
                }
            }
        }
    }

    /**
     * A result code equal to DoListenActivity.REFRESH reloads the list from page 1 and scrolls it
     * to the top with the progress dialog shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == DoListenActivity.REFRESH) {
            dataLoadType = NetCommon.DataLoadType.Refresh;
            mListPage = 1;
            autoLoadListView.setSelection(0);
            mCustomMiniProgressDialog.show();
            doRequest();

        }
    }

    /**
     * Opens the exercise only when a practice record exists for the tapped pid. Rows without one
     * do nothing here; they are handled by their holder's click listener. An empty list shows a
     * toast instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 2. check list data.
        if (mResultList != null && mResultList.size() > 0) {
            // 3.  check position range
           if (position < mResultList.size()){
               int pid = mResultList.get(position).getPid();
               String sql = "select * from practice where pid = \"" + pid + "\"";
               Cursor mCursor = null;
               try {
                   mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
                   if (mCursor != null) {
                       if (mCursor.moveToNext()) {
                           String name = mResultList.get(position).getName();
                           String subName = mResultList.get(position).getPUBLIC_DATE();
                           DoListenActivity.actionStartDoListenActivity(this, ""+pid, ""+tid, name, subName);
                       }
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
            Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the panel's info and play/pause buttons to mClickListener. The pages themselves are
     * built later in initPanelViewPager.
     */
    private void initMusicControlPanel() {
        mVpHolder = (LoopViewPager) findViewById(R.id.viewPager);

        mIvListenUpInfo = (ImageView) findViewById(R.id.ib_listen_up_info);
        mIvListenUpInfo.setOnClickListener(mClickListener);


        mIvPanelPalyAndPause = (ImageView) findViewById(R.id.ib_listen_up_play_and_pause);
        mIvPanelPalyAndPause.setOnClickListener(mClickListener);

    }

    /**
     * Shared click handler for the panel buttons and for each page's content area, which
     * instantiateItem wires to it.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the exercise for the track ListenPlayListManager marks as current; nothing
                // happens when there is none.
                case R.id.ll_listen_up_content:
                    // start listen activity
                    ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if (mListenCommon != null) {
                        String pid = mListenCommon.getmPid();
                        String title = mListenCommon.getmTitle();
                        String tid = mListenCommon.getmTid();
                        String subTitle = mListenCommon.getmSubTitle();
                        L.e(TAG, " +++++++++++++  up window open desc ----- ");
                        DoListenActivity.actionStartDoListenActivityByWindow(ListenTopActivity.this, pid, tid, title, subTitle);
                    }

                    break;
                case R.id.ib_listen_up_info:
                    // start  list activity
                    Intent listenListIntent = new Intent(ListenTopActivity.this, ListenPlayListActivity.class);
                    listenListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(listenListIntent);
                    break;
                // Toggles playback. When playing it broadcasts pause. When stopped with no track
                // loaded it starts MusicServiceSpeed on the current mp3 with the play flag true.
                // Otherwise it broadcasts play. The panel icon changes at once instead of waiting
                // for the service.
                case R.id.ib_listen_up_play_and_pause:
                case R.id.iv_listen_up_control:
                    L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay = " + MusicServiceSpeed.isMusicSpeekPlay);
                    if (MusicServiceSpeed.isMusicSpeekPlay) {
                        L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  true  －－－  xxxx ");
                        ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                        if (mCurrListenCommon != null) {
                            String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                            ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                            if (mVpHolder != null) {
                                // Panel pages carry their pid as view id, set in instantiateItem,
                                // so the page for the current track is found by its pid; pid must
                                // be a decimal integer string.
                                View mView = mVpHolder.findViewById(Integer.parseInt(pid));
                                if (mView != null) {
                                    ImageView mIvViewPagerControl = (ImageView) mView.findViewById(R.id.iv_listen_up_control);
                                    if (mIvViewPagerControl != null) {
                                        mIvViewPagerControl.setSelected(true);
                                    }
                                }
                            }
                        }
                        Intent intent = new Intent("com.sydanex.listening.new.pause");
                        sendBroadcast(intent);
                        mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                    } else {
                        L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  false  －－－  xxxx ");
                        // The service start path is only taken when the playlist has entries; an
                        // empty playlist shows a toast instead.
                        if (MusicServiceSpeed.isUnLoadedMusic) {
                            int size = ListenPlayListManager.getInstance().getListenCount();
                            if (size > 0) {
                                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                                ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                                if (mVpHolder != null) {
                                    View mView = mVpHolder.findViewById(Integer.parseInt(pid));
                                    if (mView != null) {
                                        ImageView mIvViewPagerControl = (ImageView) mView.findViewById(R.id.iv_listen_up_control);
                                        if (mIvViewPagerControl != null) {
                                            mIvViewPagerControl.setSelected(false);
                                        }
                                    }
                                }

                                String mCurrMp3Path = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
                                Intent mIntent = new Intent(ListenTopActivity.this, MusicServiceSpeed.class);
                                mIntent.putExtra("music", mCurrMp3Path);
                                mIntent.putExtra("music_curr_play", false);
                                mIntent.putExtra("music_is_play", true);

                                startService(mIntent);
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);

                            } else {
                                Toast.makeText(ListenTopActivity.this, "亲,还没有添加精听文件呦!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (ListenPlayListManager.getInstance().getCurrListenCommon() != null) {
                                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                                ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                                if (mVpHolder != null) {
                                    View mView = mVpHolder.findViewById(Integer.parseInt(pid));
                                    if (mView != null) {
                                        ImageView mIvViewPagerControl = (ImageView) mView.findViewById(R.id.iv_listen_up_control);
                                        if (mIvViewPagerControl != null) {
                                            mIvViewPagerControl.setSelected(false);
                                        }
                                    }
                                }
                            }
                            // Resuming an already loaded track is left to the service through the
                            // play broadcast; the receiver below then gets the same action and
                            // sets the icon again.
                            Intent intent = new Intent("com.sydanex.listening.new.play");
                            sendBroadcast(intent);
                            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);

                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理精听列表界面的广播
     */
    private class ListenUpInnerReceiver extends BroadcastReceiver {
        /**
         * Dispatches on the action string; every action here must also be added to the filter
         * built in onResume or it is never delivered.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress update: the current track's page ring gets the currentProgress extra, 0 if
            // missing, and the panel icon is synced with the service flag. This only happens while
            // that page is attached.
            if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.update.true")) {
                int currentPosition = intent.getIntExtra("currentProgress", 0);
                if (mVpHolder != null) {
                    ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if (mCurrListenCommon != null) {
                        String pid = mCurrListenCommon.getmPid();
                        View mView = mVpHolder.findViewById(Integer.parseInt(pid));
                        if (mView != null) {
                            RoundProgressBar mRpbListenUpState = (RoundProgressBar) mView.findViewById(R.id.rpb_listen_up_play_state);
                            if (mRpbListenUpState != null) {
                                mRpbListenUpState.setProgress(currentPosition);
                            }
                            if (MusicServiceSpeed.isMusicSpeekPlay) {
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                            } else {
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                            }
                        }
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.current_music_change")) {
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_NEW_CURRENT_MUSIC_CHANGE ---- XXX");
                // The current track changed: if its position is inside the panel list and its page
                // is attached, the play/pause icon is synced.
                String mCurrPid =  ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
                int mCurrPlaySize =  mCurrListenList.size();
                if (mCurrPlayPosition < mCurrPlaySize) {
                    ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if (mCurrListenCommon != null) {
                        String pid = mCurrListenCommon.getmPid();
                        View mView = mVpHolder.findViewById(Integer.parseInt(pid));
                        if (mView != null) {
                            if (MusicServiceSpeed.isMusicSpeekPlay) {
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                            } else {
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                            }

                        }
                    }
                }

            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.first.update")) {
                L.e(TAG, " +++++++++++++++++++++++++++++++  first update  +++++++++++++++++++++++++++++++");
                // The first update always rebuilds the panel pages from the playlist.
                initPanelViewPager(mVpHolder);
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.music.done")) {
                L.e(TAG, " +++++++++++++++++++++++++++++++  ACTION_NEW_MUSIC_DONE ---- ");
                // When a track finishes, the pages are rebuilt only if the playing track's
                // position is inside the list the panel was built from.
                String mCurrPid =  ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
                int mCurrPlaySize =  mCurrListenList.size();
                if (mCurrPlayPosition < mCurrPlaySize) {
                    initPanelViewPager(mVpHolder);
                }
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.download.fresh")) {
                L.e(TAG, " +++++++++++++++++++++++++++  ACTION_NEW_DOWNLOAD_REFRESH --- ");
                // A download refresh rebuilds the pages only after the panel has been built once,
                // when the adapter exists.
                if (mVpHolder != null && mViewpagerAdapter != null) {
                    initPanelViewPager(mVpHolder);
                }
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.music.prepare")) {
                L.e(TAG, " ++++++++++++++++++++++++++  ACTION_NEW_PLAYER_PREPARE  ++++++++++++++++++++++++++ ");
                // The message code is ignored by mHandlerMusic. After half a second it turns
                // swiping back on, after changeMusic turned it off.
                mHandlerMusic.sendEmptyMessageDelayed(123456789, 500);
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.pause")) {
                L.e(TAG, " +++++++++++++++++++  GlobalConsts.ACTION_NEW_PAUSE ----  xxx");
                // A pause from any sender switches the panel to the play icon, but only while the
                // current track's page is attached.
                String mCurrPid =  ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
                int mCurrPlaySize =  mCurrListenList.size();
                if (mCurrPlayPosition < mCurrPlaySize) {
                    ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if (mCurrListenCommon != null) {
                        String pid = mCurrListenCommon.getmPid();
                        View mView = mVpHolder.findViewById(Integer.parseInt(pid));
                        if (mView != null) {
                            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                        }
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.play")) {
                L.e(TAG, " +++++++++++++++++++  GlobalConsts.ACTION_NEW_PLAY ----  xxx");
                // The reverse of the pause branch: a play broadcast switches the panel to the
                // pause icon under the same checks.
                String mCurrPid =  ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
                int mCurrPlaySize =  mCurrListenList.size();
                if (mCurrPlayPosition < mCurrPlaySize) {
                    ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if (mCurrListenCommon != null) {
                        String pid = mCurrListenCommon.getmPid();
                        View mView = mVpHolder.findViewById(Integer.parseInt(pid));
                        if (mView != null) {
                            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every message, whatever its code, turns swiping back on for the panel.
     */
    private Handler mHandlerMusic = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mVpHolder != null) {
                mVpHolder.setScanScroll(true);
            }
        }
    };


    /**
     * Rebuilds the panel from ListenPlayListManager and resets its adapter, loop mode and selected
     * page. If no track is loaded yet but the playlist has entries, MusicServiceSpeed is first
     * started on the current mp3 with the play flag false.
     */
    private void initPanelViewPager(final LoopViewPager mVpHolder) {
        if (MusicServiceSpeed.isUnLoadedMusic) {
            L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic true --- ");
            int size = ListenPlayListManager.getInstance().getListenCount();
            if (size > 0) {
                ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                String mCurrMp3Path = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
                Intent mIntent = new Intent(this, MusicServiceSpeed.class);
                mIntent.putExtra("music", mCurrMp3Path);
                mIntent.putExtra("music_curr_play", false);
                mIntent.putExtra("music_is_play", false);
                startService(mIntent);
            }
        } else {
            L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic false --- ");
        }

        // 精听列表数据
        if (ListenPlayListManager.getInstance().isLoveList()) {  // 我的精听列表
            mCurrListenList = ListenPlayListManager.getInstance().getAllLovePlayListDirt();

        } else {
            mCurrListenList = ListenPlayListManager.getInstance().getAllListenPlayList();
        }
        // A null or empty playlist becomes one page, the placeholder drawn by instantiateItem, so
        // the pager never has zero pages.
        mViewPagerSize = -1;
        if (mCurrListenList == null) {
            mViewPagerSize = 1;
        } else {
            mViewPagerSize = mCurrListenList.size();
        }

        if (mViewPagerSize <= 0) {
            mViewPagerSize = 1;
        }
        // Looping is only switched on with two or more pages, so a single page cannot be swiped
        // into itself.
        if (mViewPagerSize <= 1) {
            mVpHolder.setLoopEnable(false);
        } else {
            mVpHolder.setLoopEnable(true);
        }

        L.e(TAG, " ++++++++++++++++++++++++++  mViewPagerSize = " + mViewPagerSize);
        // 适配器～
        mViewpagerAdapter = new ViewpagerAdapter();
        mVpHolder.setOffscreenPageLimit(1);
        mVpHolder.setAdapter(mViewpagerAdapter);
        // The selected page is the current track's index, looked up in the love list or the full
        // list to match the list chosen above.
        if (ListenPlayListManager.getInstance().getListenCount() > 0) {
            ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
            String pid = mListenCommon.getmPid();
            int position = 0;
            if (ListenPlayListManager.getInstance().isLoveList()) {
                position = ListenPlayListManager.getInstance().getLoveCurrPositionByPid(pid);
            } else {
                position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
            }
            L.e(TAG, " ++++++++++++  initPanelViewPager position = " + position);
            mVpHolder.setCurrentItem(position);
        } else {
            L.e(TAG, " ++++++++++++  initPanelViewPager size is null --- ");
        }

        mVpHolder.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page selection, whether swiped or set here through setCurrentItem, goes to
                // changeMusic with the raw pager position.
                changeMusic(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Page adapter for the panel over mCurrListenList, with page positions mapped into the list by
     * getTruePosition.
     */
    private class ViewpagerAdapter extends PagerAdapter {

        /**
         * Always at least 1, because initPanelViewPager clamps mViewPagerSize.
         */
        @Override
        public int getCount() {
            return mViewPagerSize;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the page view that instantiateItem added, since that view itself is the page
         * key.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((LoopViewPager) container).removeView((View) object);
        }

        /**
         * Inflates one panel page. With an empty playlist it shows a fixed placeholder. Otherwise
         * it shows the track's title, subtitle and local cover, and tags the view with the track
         * pid.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            L.e(TAG, " ++++++++++++++++ instantiateItem  position ＝ " + position);
            // Maps a looping pager position into the list; e.g. with 3 tracks, position 4 becomes
            // 1.
            int truePosition = getTruePosition(position);
            L.e(TAG, " +++++++++++++++ instantiateItem  position = " + truePosition);
            View view = View.inflate(ListenTopActivity.this, R.layout.activity_listen_window_panel_item_new, null);
            CustomRoundImageView mIvListenUpImg = (CustomRoundImageView) view.findViewById(R.id.iv_listen_up_img);
            View mVListenUpMask = view.findViewById(R.id.v_listen_up_mask);

            RoundProgressBar mRpbListenUpState = (RoundProgressBar) view.findViewById(R.id.rpb_listen_up_play_state);
            LinearLayout mLLListenUpContent = (LinearLayout) view.findViewById(R.id.ll_listen_up_content);
            TextView mTvListenUpTitle = (TextView) view.findViewById(R.id.tv_listen_up_title);
            TextView mTvListenUpSubTitle = (TextView) view.findViewById(R.id.tv_listen_up_sub_title);


            mLLListenUpContent.setOnClickListener(mClickListener);
            ListenCommon mListenCommon = null;
            if (mCurrListenList != null && mCurrListenList.size() > 0) {
                mListenCommon = mCurrListenList.get(truePosition);
            }
            // A null entry or empty list gives the placeholder page with no progress ring and no
            // pid id, so findViewById by pid never finds it.
            if (mListenCommon == null) {
                mVListenUpMask.setVisibility(View.GONE);
                mRpbListenUpState.setVisibility(View.GONE);
                mTvListenUpTitle.setText("漫听");
                mTvListenUpSubTitle.setText("My Listening");
                mIvListenUpImg.setImageResource(R.drawable.ic_music_control_null);
            } else {
                // The pid becomes the view id so the receiver and click handler can find this
                // track's page with findViewById.
                view.setId(Integer.parseInt(mListenCommon.getmPid()));

                mVListenUpMask.setVisibility(View.GONE);
                mRpbListenUpState.setVisibility(View.VISIBLE);
                String title = mListenCommon.getmTitle();
                String subTitle = mListenCommon.getmSubTitle();
                String imagePath = mListenCommon.getmImagePath();
                if (!TextUtils.isEmpty(title) && title != null) {
                    mTvListenUpTitle.setText(title);
                }

                if (!TextUtils.isEmpty(subTitle) && subTitle != null) {
                    mTvListenUpSubTitle.setText(subTitle);
                }

                if (!TextUtils.isEmpty(imagePath) && imagePath != null) {
                    // drop the 7-character prefix of the stored image path
                    String imageTPath = imagePath.substring(7, imagePath.length());
                    // A cover file missing on disk falls back to a bundled drawable; an empty
                    // image path leaves the layout's own image.
                    File mCoverFile = new File(imageTPath);
                    if (mCoverFile.exists()) {
                        Bitmap mLocalImage = ListenTopActivity.getLoacalBitmap(imageTPath);
                        mIvListenUpImg.setImageBitmap(mLocalImage);
                    } else {
                        mIvListenUpImg.setImageResource(R.drawable.ic_smile_big);
                    }

                }
                // Each new page also syncs the shared panel button with the service's play flag.
                if (MusicServiceSpeed.isMusicSpeekPlay) {
                    mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                } else {
                    mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                }
            }

            // 添加View
            ((LoopViewPager) container).addView(view);
            return view;
        }


    }


    /**
     * Decodes a file path into a Bitmap, returning null when the file cannot be opened or
     * BitmapFactory cannot decode it. The stream is always closed.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    // 真实Position
    public int getTruePosition(int position) {
        // Wraps any position, negative ones included, into 0 to size minus 1: with size 3, -1
        // gives (-1 + 3) % 3 = 2 and 4 gives 1. A size of 0 or less returns 0.
        return mViewPagerSize <= 0 ? 0 : (position % mViewPagerSize + mViewPagerSize) % mViewPagerSize;
    }

    /**
     * 切换音乐
     */
    private void changeMusic(int position) {
        // Asks the service to switch to the track on the selected page by broadcasting its pid.
        // Swiping is turned off first and turned back on either right away, when the page is
        // already the current track, or by mHandlerMusic after the prepare broadcast.
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++++ changeMusic ++++++++++++++++++++++++++++++++++++++ ");
        if (mVpHolder != null) {
            mVpHolder.setScanScroll(false);
        }
        L.e(TAG, " 1xxxx ++++++++++++  position = " + position);
        position = getTruePosition(position);
        L.e(TAG, " 2xxxx ++++++++++++  position = " + position);
        ListenCommon mListenCommon = null;
        ListenCommon mPlayListenCommon = null;
        if (ListenPlayListManager.getInstance().isLoveList()) {

            // The bounds check uses the love list's size in love mode and the full list's count
            // otherwise, matching the list initPanelViewPager chose.
            if (position >= 0 && position < ListenPlayListManager.getInstance().getAllLovePlayListSize()) {
                mListenCommon = mCurrListenList.get(position);
                mPlayListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                if (mListenCommon == null) {
                    return;
                }
                // Selecting the page of the track already current sends nothing and just turns
                // swiping back on, so setCurrentItem in initPanelViewPager does not restart
                // playback.
                if (mListenCommon != null && mPlayListenCommon != null && TextUtils.equals(mListenCommon.getmPid(), mPlayListenCommon.getmPid())) {
                    L.e(TAG, " ++++++++++++++++++++++++++++  same music --- ");
                    if (mVpHolder != null) {
                        mVpHolder.setScanScroll(true);
                    }
                    return;
                }

                L.e(TAG, " 3 xxxx ++++++++++++  position = " + position);
                // The play flag is set before the broadcast so the panel shows the pause icon
                // while the service switches tracks.
                MusicServiceSpeed.isMusicSpeekPlay = true;
                // 发送音乐播放的广播
                Intent intent = new Intent("com.sydanex.listening.new.pop");
                intent.putExtra("com.sydanex.listening.new.pop.pid", mListenCommon.getmPid());
                sendBroadcast(intent);
            }
            L.e(TAG, " 4xxxx ++++++++++++  position = " + position);
        } else {
            // Same steps for the full playlist: bounds check, skip when it is the same track,
            // otherwise set the play flag and broadcast the new pid.
            if (position >= 0 && position < ListenPlayListManager.getInstance().getListenCount()) {
                mListenCommon = mCurrListenList.get(position);
                mPlayListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                if (mListenCommon == null) {
                    return;
                }
                if (mListenCommon != null && mPlayListenCommon != null && TextUtils.equals(mListenCommon.getmPid(), mPlayListenCommon.getmPid())) {
                    L.e(TAG, " ++++++++++++++++++++++++++++  same music --- ");
                    if (mVpHolder != null) {
                        mVpHolder.setScanScroll(true);
                    }
                    return;
                }
                L.e(TAG, " 3 xxxx ++++++++++++  position = " + position);
                MusicServiceSpeed.isMusicSpeekPlay = true;
                // 发送音乐播放的广播
                Intent intent = new Intent("com.sydanex.listening.new.pop");
                intent.putExtra("com.sydanex.listening.new.pop.pid", mListenCommon.getmPid());
                sendBroadcast(intent);
            }
            L.e(TAG, " 4xxxx ++++++++++++  position = " + position);
        }
    }

}
