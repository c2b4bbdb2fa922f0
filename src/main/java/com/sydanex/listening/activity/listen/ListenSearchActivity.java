/*
 * Runs a search screen for listening practices: the action bar holds a search box, and while it is
 * empty the screen shows the search history stored in preferences for the current listen tab
 * category. Each change of non-empty text sends a paged POST request, and the results fill a
 * pull-to-refresh, auto-loading list backed by mPracticeList. For each result row, the local
 * practice table and the download manager's in-memory map decide whether it shows a play icon, a
 * live progress ring or a tap-to-download state. Download progress comes back as messages to
 * mHandler, which repaints only the visible row whose pid matches. Picking a result opens the
 * practice when it is already stored locally and always moves it to the front of the history,
 * which is capped at five entries.
 */
package com.sydanex.listening.activity.listen;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.glide.GlideManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ListenSearchNewPack;
import com.sydanex.listening.gson.common.Practice;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.view.pb.RoundCornerProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the item click listener for the result list and as the click listener for the cancel
 * text in the action bar.
 */
public class ListenSearchActivity extends BaseNetCustomActionBarActivity implements OnItemClickListener, OnClickListener {

    private static final String TAG = "ListenSearchActivity";
    /**
     * Wraps the same list object as mPracticeList, so every in-place change to that list must be
     * followed by notifyDataSetChanged on this adapter.
     */
    private CustomAdapter mCustomAdapter;

    /**
     * Created in initView and only ever changed in place (clear, or by listDataChecker), so the
     * adapter, mHandler and onItemClick all see the same list.
     */
    private List<ListenSearchNewPack.Result> mPracticeList;

    private ImageView mIvNull;
    private ListView mLvSearchRecord;
    private DisplayImageOptions options;
    /**
     * Rebuilt on each initSearchRecord; its indexes match the history rows and the ';'-separated
     * segments of the stored record, which the delete listener relies on.
     */
    private List<Practice> mRecordList;
    private EditText mEtSearch;
    /**
     * Null until onCreate stores the view returned by initActionBarSearch, which is why the text
     * watcher checks it before toggling it.
     */
    private ImageView mIvDelete;
    /**
     * Page number sent as pageNo, starting at 1; a new keyword or a pull refresh sets it back to
     * 1, and each load-next request adds one.
     */
    private int mListPage = 1;

    /**
     * Receives every response page together with mPracticeList, the adapter and rows in
     * onRequestSuccess.
     */
    private BaseNetCustomActionBarActivity.ListDataChecker<ListenSearchNewPack.Result> listDataChecker;
    /**
     * Page size, sent as pageNumber and also handed to listDataChecker together with each page.
     */
    private final int rows = 20;

    /**
     * Replaces the action bar title and home views with a custom search layout spanning the full
     * bar, then wires each listener that is not null to the edit field or the cancel text. The
     * clear icon empties the field, which runs the text watcher's empty-text branch. The icon is
     * returned hidden so the caller can keep it and the watcher can show it once text exists.
     */
    @Override
    public ImageView initActionBarSearch(Activity pContext, TextWatcher mTextWatcher,
                                         View.OnClickListener mOnClickListener, TextView.OnEditorActionListener mEditSearchListener, View.OnFocusChangeListener mFocusChangeListener) {
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);

        getActionBar().setDisplayShowCustomEnabled(true);
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom_search, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        getActionBar().setCustomView(customView, params);

        mEtSearch = (EditText) customView.findViewById(R.id.et_search);
        // This local hides the field of the same name; the field is filled only when onCreate
        // stores the return value.
        ImageView mIvDelete = (ImageView) customView.findViewById(R.id.iv_delete);
        TextView mTvCancle = (TextView) customView.findViewById(R.id.tv_cancle);

        if (mTextWatcher != null) {
            mEtSearch.addTextChangedListener(mTextWatcher);
        }
        if (mOnClickListener != null) {
            mTvCancle.setOnClickListener(mOnClickListener);
        }
        if (mEditSearchListener != null) {
            mEtSearch.setOnEditorActionListener(mEditSearchListener);
        }
        if (mFocusChangeListener != null) {
            mEtSearch.setOnFocusChangeListener(mFocusChangeListener);
        }
        // Setting empty text fires afterTextChanged, which clears the results and brings the
        // history back, so this icon needs no logic of its own.
        mIvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View pV) {
                mEtSearch.setText("");
            }
        });

        // Starts hidden because the box starts empty; the text watcher shows it on the first
        // non-empty text.
        mIvDelete.setVisibility(View.GONE);

        return mIvDelete;
    }


    /**
     * Focusing the empty search field brings the history list back.
     */
    View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View pV, boolean pHasFocus) {
            L.e(TAG, " +++++++++++++++++++++  onFocusChange ---hasFocus = " + pHasFocus);
            // Only when the box is empty, so focusing a box that already holds a keyword leaves
            // the results on screen.
            if (pHasFocus && TextUtils.isEmpty(mEtSearch.getText())) {
                initSearchRecord();
            }
        }
    };

    /**
     * Consumes the keyboard's search action without sending a request, because searching already
     * happens on every text change.
     */
    TextView.OnEditorActionListener mEditSearchListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView pV, int pActionId, KeyEvent pEvent) {
            boolean handled = false;
            if (pActionId == EditorInfo.IME_ACTION_SEARCH) {
                L.e(TAG, " systom search ++++++++++++  ");
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Every edit with non-empty text starts a fresh page-1 search, so typing "abc" sends three
     * requests, one per character. Whitespace-only text is not empty here, so it is sent and
     * trimmed to an empty keyword in doRequest.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && !TextUtils.isEmpty(s.toString())) {
                if (mIvDelete != null && mIvDelete.getVisibility() == View.GONE) {
                    mIvDelete.setVisibility(View.VISIBLE);
                }
                //界面切换,显示数据
                mLvSearchRecord.setVisibility(View.GONE);
                String editStr = s.toString();
                // A new keyword starts again from its first page.
                dataLoadType = NetCommon.DataLoadType.Refresh;
                mListPage = 1;
                //请求网络数据,显示请求到的数据
                doRequest(editStr);
            } else {
                //隐藏null图
                mIvNull.setVisibility(View.GONE);
                if (mIvDelete != null && mIvDelete.getVisibility() == View.VISIBLE) {
                    mIvDelete.setVisibility(View.GONE);
                }
                // Old results are dropped before the history is shown, so a later keyword does not
                // show the previous keyword's rows.
                mPracticeList.clear();
                mCustomAdapter.notifyDataSetChanged();
                //界面切换,显示历史搜索记录
                initSearchRecord();
            }
        }
    };

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.activity_pratice_search);

        // The download manager is a singleton that posts progress messages to this handler, so
        // registration comes before any row can start a download.
        ListenFileDownloadManager.getInstance().setmHandler(mHandler);

        mIvDelete = initActionBarSearch(this, mTextWatcher, this, mEditSearchListener, mFocusChangeListener);

        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true,
                true);
        // Must run before initSearchRecord, which clears mPracticeList and notifies
        // mCustomAdapter, both of which are created here.
        initView();
        //显示历史搜索记录
        initSearchRecord();
    }

    @Override
    protected void onDestroy() {
        // The manager outlives this screen, so it is handed a plain handler that holds no views,
        // unless the screen below has registered its own handler by now.
        if (ListenFileDownloadManager.getInstance().getmHandler() == mHandler) {
            ListenFileDownloadManager.getInstance().setmHandler(new Handler());
        }
        // Drops progress messages still queued, so handleMessage does not touch this screen's
        // views after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * The stored record is "name,pid,isCollect;" repeated, newest first, e.g. "Test 1,12,0;Test
     * 2,7,0;". Missing comma fields are read as empty. A comma or semicolon inside a name shifts
     * the fields. An empty or null record hides the list.
     */
    private void initSearchRecord() {
        // The history is stored per listen tab category, so each category keeps its own separate
        // list.
        String strPracticeRecord = IELTSPreferences.getInstance().getListenSearchRecord(
                IELTSPreferences.getInstance().getListenTabCategory());
        L.e(TAG, " +++++++++++++++++++++  strPracticeRecord = " + strPracticeRecord);
        if (strPracticeRecord == null || TextUtils.isEmpty(strPracticeRecord)) {
            mLvSearchRecord.setVisibility(View.GONE);
        } else {
            //清空练习听力数据
            mPracticeList.clear();
            mCustomAdapter.notifyDataSetChanged();

            //显示listview
            mLvSearchRecord.setVisibility(View.VISIBLE);
            // A fresh list each time keeps row positions aligned with the segments of the record
            // as it is now stored.
            mRecordList = new ArrayList<>();
            // split drops trailing empty strings, so the closing ';' adds no blank row:
            // "A,1,0;B,2,0;" gives two entries.
            String[] strArray = strPracticeRecord.split(";");
            for (String s1 : strArray) {
                // The -1 limit keeps trailing empty fields, so "A,," yields three fields and "A"
                // yields one, which the length checks below fill with empty strings.
                String[] fields = s1.split(",", -1);
                Practice mPractice = new Practice();
                mPractice.setName(fields[0]);
                mPractice.setP_ID(fields.length > 1 ? fields[1] : "");
                mPractice.setIS_COLLECT(fields.length > 2 ? fields[2] : "");
                mRecordList.add(mPractice);
            }

            L.e(TAG, " +++++++++++++++++++++  mRecordList.size() = " + mRecordList.size());
            RecordAdapter mRecordAdapter = new RecordAdapter();
            // A new adapter is set on every reload, which also resets the history list's scroll
            // position.
            mLvSearchRecord.setAdapter(mRecordAdapter);

            //设置点击事件
            mLvSearchRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Putting the name into the box runs the text watcher, which hides this list and
                // searches for that name.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String name = mRecordList.get(position).getName();
                    mEtSearch.setText(name);
                }
            });
        }
    }


    /**
     * Draws history rows straight from mRecordList, inflating a new row on every call instead of
     * reusing convertView. Each row's delete icon gets a listener fixed to that row's position.
     */
    public class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRecordList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return mRecordList != null ? mRecordList.size() : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(ListenSearchActivity.this, R.layout.activity_search_record_item, null);
            TextView mTvName = (TextView) view.findViewById(R.id.tv_search_name);
            ImageView mIvDelete = (ImageView) view.findViewById(R.id.iv_search_delete);
            String name = mRecordList.get(position).getName();
            if (TextUtils.isEmpty(name) || name != null) {
                mTvName.setText(name);
            }
            // The position is the index of this entry both in mRecordList and among the ';'
            // segments of the stored record, which is what the delete listener removes.
            mIvDelete.setOnClickListener(new OnDeleteClickListener(position));
            return view;
        }
    }

    /**
     * 点击删除	mIvDelete
     */
    private class OnDeleteClickListener implements OnClickListener {
        /**
         * Rewrites the stored history without the segment at the captured position and then
         * rebuilds the list.
         */
        private int position;

        public OnDeleteClickListener(int pPosition) {
            position = pPosition;
        }

        @Override
        public void onClick(View pV) {
            String strPracticeRecord = IELTSPreferences.getInstance().getListenSearchRecord(
                    IELTSPreferences.getInstance().getListenTabCategory());
            if (strPracticeRecord != null) {
                L.e(TAG, " +++++++++++  position = " + position);
                StringBuffer mBuffer = new StringBuffer();
                int i = 0;
                // Same split as initSearchRecord, so index i matches the row position:
                // "A,1,0;B,2,0;C,3,0;" with position 1 becomes "A,1,0;C,3,0;". Deleting the only
                // entry stores an empty string, and the reload then hides the list.
                String[] strArray = strPracticeRecord.split(";");
                for (String str : strArray) {
                    if (i != position) {
                        mBuffer.append(str);
                        mBuffer.append(";");
                    }
                    i++;
                }
                String lastStr = mBuffer.toString();
                L.e(TAG, " ++++++++++++++++++++  lastStr = " + lastStr);
                IELTSPreferences.getInstance().setListenSearchRecord(
                        IELTSPreferences.getInstance().getListenTabCategory(), lastStr);
                // Rebuilding gives the remaining rows new adapters and listeners, so their
                // captured positions shift down to match the shorter record.
                initSearchRecord();
            }
        }
    }


    /**
     * Builds the result list: creates mPracticeList and its adapter, hands the pull-to-refresh and
     * load-next handlers to the base class together with the adapter, then makes this activity the
     * item click listener of autoLoadListView.
     */
    private void initView() {
        mIvNull = (ImageView) findViewById(R.id.iv_search_null);
        mIvNull.setVisibility(View.GONE);

        mLvSearchRecord = (ListView) findViewById(R.id.lv_search_record);
        mLvSearchRecord.setDivider(null);

        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout pFrame) {
                // Waits 1000 ms before resetting the page, so a pull refresh only hides the empty
                // image and closes the header; it never repeats the last search.
                pFrame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        mListPage = 1;
                        // Called without a keyword, doRequest only ends the loading state.
                        doRequest();
                    }
                }, 1000);

            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout pFrame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(pFrame, content, header);
            }
        };
        // Asks for the next page of whatever the box holds now; dataLoadType is set to LoadMore
        // before the call so the checker handles the response as a further page.
        AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest(mEtSearch.getText().toString());
            }
        };

        // Must exist before the adapter below, which is given this same list object.
        mPracticeList = new ArrayList<>();
        listDataChecker = new ListDataChecker<>();

        mCustomAdapter = new CustomAdapter(this, mPracticeList);
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener,
                mCustomAdapter, this);
        autoLoadListView.setOnItemClickListener(this);

    }

    /**
     * Only the cancel text is wired to this listener, and it closes the screen.
     */
    @Override
    public void onClick(View pV) {
        switch (pV.getId()) {
            case R.id.tv_cancle:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Queues a download for one result. The file name is the last path segment of the html url,
     * e.g. ".../abc.zip" gives target "<cache>/abc.zip" and zip file target "<cache>/abc". A url
     * with no '.' after its last '/' makes lastIndexOf return -1 and the substring throws. The
     * download id is the pid as a string, which is how mHandler matches progress messages back to
     * rows.
     */
    private void downloadListenFile(ListenSearchNewPack.Result pCurrResult) {

        L.e(TAG, " +++++++++++++++++++   downloadListenFile   ##### ");

        int pid = pCurrResult.getPid();
        String title = pCurrResult.getName();
        String subTitle = pCurrResult.getPUBLIC_DATE();
        String headPath = pCurrResult.getPAPER_PIC_PATH();

        String htmlUrl = pCurrResult.getHtmlurl();
        String imageUrl = pCurrResult.getPAPER_PIC_PATH();

        String name = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1, htmlUrl.length());
        String target = CacheManager.getInstance().getFileCachePathAddName(name);

        String zipDirTarget = CacheManager.getInstance().getFileCachePath();
        String zipFileTarget = CacheManager.getInstance().getFileCachePathAddName(name.substring(0, name.lastIndexOf(".")));

        DownloadFile mFile = new DownloadFile();
        mFile.setDownloadID( "" + pid);
        mFile.setTitle(title);
        mFile.setSubTitle(subTitle);
        mFile.setHeadPath(headPath);
        mFile.setDownloadurl(htmlUrl);
        mFile.setDownloadTarget(target);
        mFile.setZipDirTarget(zipDirTarget);
        mFile.setZipFileTarget(zipFileTarget);
        mFile.setImageUrl(imageUrl);
        mFile.setTid( "0");
        // Uses the same state value that the adapter and updateView treat as in progress.
        mFile.setDownloadState(2);

        // Any file already at the target path is removed before the task is queued.
        File mTargetFile = new File(target);
        if (mTargetFile.exists()) {
            mTargetFile.delete();
        }

        ListenFileDownloadManager.getInstance().addDownloadTask(mFile);
    }


    /**
     * Expects each message's obj to be a DownloadFile; it is matched to the first result whose
     * pid, as a string, equals the download id, and only that row is repainted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message pMsg) {
            DownloadFile downloadFile = (DownloadFile) pMsg.obj;
            for (int i = 0; i < mPracticeList.size(); i++) { //遍历mPracticeList
                if (TextUtils.equals(downloadFile.getDownloadID(), "" + mPracticeList.get(i).getPid())) {
                    updateView(i, downloadFile);
                    break;
                }
            }
        }
    };

    /**
     * Repaints one row in place without rebuilding the adapter. The child index is the data index
     * minus the first visible position: first visible 4 and index 6 give child 2. Rows outside the
     * visible range are skipped; getView picks up their state from the manager's map when they are
     * next bound.
     */
    private void updateView(int pIndex, DownloadFile pDownloadFile) {
        int visiblePos = autoLoadListView.getFirstVisiblePosition();
        int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();
        int offset = pIndex - visiblePos;
        // 只有在可见区域才更新
        if ((offset < 0) || (pIndex < visiblePos) || (pIndex > lastVisiblePosition)) {
            return;
        }

        int downState = pDownloadFile.getDownloadState();
        long downSize = pDownloadFile.getDownloadSize();
        long totalSize = pDownloadFile.getTotalSize();
        L.e(TAG, " +++ downState = " + downState);
        L.e(TAG, " +++ downSize = " + downSize);
        L.e(TAG, " +++ totalSize = " + totalSize);
        View convertView = autoLoadListView.getChildAt(offset);
        RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);
        ImageView mIvPlay = ViewHolder.get(convertView, R.id.iv_head_play);
        RoundProgressBar mRpHeadProgress = (RoundProgressBar) convertView.findViewById(R.id.rp_head_progress);
        TextView mTvHeadProgress = (TextView) convertView.findViewById(R.id.tv_head_progress);


        // A finished download shows the play icon and makes the holder unclickable, the same look
        // getView gives a row whose stored file exists.
        if (3 == downState) {    //下载完成
            //隐藏进度条,下载完成
            mIvPlay.setVisibility(View.VISIBLE);
            mRpHeadProgress.setVisibility(View.GONE);
            mTvHeadProgress.setVisibility(View.GONE);
            //禁止点击
            mRLHolder.setClickable(false);
        } else if (6 == downState) {      //下载失败
            mIvPlay.setVisibility(View.GONE);
            mRpHeadProgress.setVisibility(View.GONE);
            mTvHeadProgress.setVisibility(View.GONE);
            //可以点击
            mRLHolder.setClickable(true);
            // A failed download makes the holder clickable again; the tap listener set earlier by
            // getView stays attached, so tapping it starts a new download.
            Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
        } else if (2 == downState) {     //正在下载,显示进度
            mIvPlay.setVisibility(View.GONE);
            mRpHeadProgress.setVisibility(View.VISIBLE);
            mTvHeadProgress.setVisibility(View.VISIBLE);
            int progress;
            if (totalSize == 0) {
                progress = 0;
            } else {
                // The multiplication is done in long before the cast, so large sizes do not
                // overflow: 3,500,000 of 7,000,000 bytes gives 50. A total size of 0 gives 0
                // instead of a division error.
                progress = (int) (downSize * 100 / totalSize);
            }
            // A negative value, possible only if a size is negative, leaves the ring as it is
            // while the text still shows the value.
            if (progress >= 0) {
                mRpHeadProgress.setProgress(progress);
            }
            String pro = progress + "";
            SpannableString showProgress = new SpannableString(pro + "%");
            // The span covers only the '%' sign, which sits at index pro.length(): for "50%" that
            // is index 2 up to 3.
            showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(),  //百分号缩小为一半大小
                    pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvHeadProgress.setText(showProgress);
        }
    }


    /**
     * Binds result rows. A row is shown as downloaded when the practice table holds a row for its
     * pid whose base_path file exists. A table row whose file is gone is deleted, and the row then
     * falls into the same checks as a pid with no table row: show the manager's in-memory progress
     * when that pid is downloading, otherwise become clickable to start a download.
     */
    class CustomAdapter extends BasicAdapter<ListenSearchNewPack.Result> {


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ListenSearchNewPack.Result mCurrResult = data.get(position);
            // Rows are recycled, so every branch below sets each icon's visibility and the
            // holder's clickability; a recycled row keeps its old click listener, and
            // setClickable(false) is what makes it ignore taps.
            if (convertView == null) {
                convertView = View.inflate(ListenSearchActivity.this,
                        R.layout.activity_listen_detail_fragment_item, null);
            }
            RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);
            //头像
            ImageView mIvHead = ViewHolder.get(convertView, R.id.iv_head);
            //播放,匹配上pid，则隐藏进度条,下载完成
            ImageView mIvPlay = ViewHolder.get(convertView, R.id.iv_head_play);
            //下载进度条
            RoundProgressBar mRpHeadProgress = (RoundProgressBar) ViewHolder.get(convertView, R.id.rp_head_progress);
            //进度条的值
            TextView mTvHeadProgress = (TextView) ViewHolder.get(convertView, R.id.tv_head_progress);

            //题目
            TextView mTvTitle = ViewHolder.get(convertView, R.id.tv_title);
            //描述
            TextView mTvDesp = ViewHolder.get(convertView, R.id.tv_desp);
            //播放次数
            TextView mTvCount = ViewHolder.get(convertView, R.id.tv_count);
            //全部听懂标识
            ImageView mIvCrown = ViewHolder.get(convertView, R.id.iv_crown);

            //听懂进度条
            RoundCornerProgressBar mPbUnderstand = ViewHolder.get(convertView, R.id.pb_progress_understand);
            RoundCornerProgressBar mPbUnderstandBg = ViewHolder.get(convertView, R.id.pb_progress_understand_bg);
            TextView mTvUnderstand = ViewHolder.get(convertView, R.id.tv_progress_understand);

            // The pid as a string is used as the SQL value, as the delete argument and as the key
            // into the download manager's map.
            String pid = mCurrResult.getPid() + "";
            int lrcNum = mCurrResult.getLrcNum();
            int understand = mCurrResult.getUnderstand();
            // The crown shows when understood lines reach the line count, e.g. 10 of 10; a count
            // of 0 always shows it. Otherwise 3 of 10 gives a bar with max 10, progress 3 and the
            // text "3/10".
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


            //对题目和标题进行赋值
            String title = mCurrResult.getName();
            int count = mCurrResult.getPlaytimes();
            String desp = mCurrResult.getPUBLIC_DATE();
            String url = mCurrResult.getPAPER_PIC_PATH();
            mTvTitle.setText(title);
            mTvDesp.setText(desp);
            // Shows the play count followed by its unit character.
            mTvCount.setText(count + "次");
            GlideManager.loadCircleImage(getContext(), url, mIvHead);

            //数据库查询
            String sql = "select * from practice where pid = \"" + pid + "\"";

            Cursor mCursor = null;
            try {
                // Only the first matching row is read; the cursor is closed in finally on every
                // path, including exceptions.
                mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
                if (mCursor != null && (mCursor.moveToNext())) {
                    String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
                    if (new File(basePath).exists()) {
                        mIvPlay.setVisibility(View.VISIBLE);
                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);
                        mRLHolder.setClickable(false);
                    } else {
                        //删除数据库中的数据,更新界面
                        CustomDatabaseManager.getInstance().delete("practice", "file_type = ? and  pid = ?",
                                new String[]{"file_type_listen", pid});
                        mIvPlay.setVisibility(View.GONE);

                        //正在下载，显示内存中的下载进度
                        if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null
                                && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
                            //刷新进度条

                            mRpHeadProgress.setVisibility(View.VISIBLE);
                            mTvHeadProgress.setVisibility(View.VISIBLE);
                            mRLHolder.setClickable(false);
							DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);
							long downSize = downloadFile.getDownloadSize();
							long totalSize = downloadFile.getTotalSize();
							int progress;
							if (totalSize == 0) {
								progress = 0;
							} else {
								progress = (int) (downSize * 100 / totalSize);
							}
                            mRpHeadProgress.setProgress(progress);
                            String pro = "" + progress;
                            SpannableString showProgress = new SpannableString(pro + "%");
                            showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(),  //百分号缩小为一半大小
                                    pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvHeadProgress.setText(showProgress);
                        } else {
                            //点击进行下载，更新进度
                            mRpHeadProgress.setVisibility(View.GONE);
                            mTvHeadProgress.setVisibility(View.GONE);
                            mRLHolder.setClickable(true);
                            //点击处理
                            mRLHolder.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View pView) {
                                    L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
                                    // When isCanDownload() returns true, only the five-task toast
                                    // is shown and nothing is queued; the download starts only
                                    // when it returns false.
                                    if (ListenFileDownloadManager.getInstance().isCanDownload()) {
                                        Toast.makeText(ListenSearchActivity.this, "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The holder is made unclickable and shows 0% before
                                        // queueing, so further taps cannot queue the same pid
                                        // again while the first progress messages are on their
                                        // way.
                                        mRLHolder.setClickable(false);

                                        mRpHeadProgress.setVisibility(View.VISIBLE);
                                        mTvHeadProgress.setVisibility(View.VISIBLE);
                                        int progress = 0;
                                        mRpHeadProgress.setProgress(progress);
                                        String pro = "" + progress;
                                        SpannableString showProgress = new SpannableString(pro + "%");
                                        showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(),  //百分号缩小为一半大小
                                                pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        mTvHeadProgress.setText(showProgress);

                                        // mCurrResult is the result captured when this row was
                                        // bound; a recycled row gets a new listener the next time
                                        // it is bound to this branch.
                                        downloadListenFile(mCurrResult);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // No stored row for this pid: same progress or tap-to-download logic as the
                    // missing-file branch above.
                    mIvPlay.setVisibility(View.GONE);
                    //正在下载，显示内存中的下载进度
                    if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null
                            && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
                        //刷新进度条
                        mRpHeadProgress.setVisibility(View.VISIBLE);
                        mTvHeadProgress.setVisibility(View.VISIBLE);
                        mRLHolder.setClickable(false);
						DownloadFile downloadFile = ListenFileDownloadManager.getInstance().hashMap.get(pid);
						long downSize = downloadFile.getDownloadSize();
						long totalSize = downloadFile.getTotalSize();
						int progress;
						if (totalSize == 0) {
							progress = 0;
						} else {
							progress = (int) (downSize * 100 / totalSize);
						}
                        mRpHeadProgress.setProgress(progress);
                        String pro = "" + progress;
                        SpannableString showProgress = new SpannableString(pro + "%");
                        showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(),  //百分号缩小为一半大小
                                pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvHeadProgress.setText(showProgress);
                    } else {
                        //点击进行下载，更新进度
                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);
                        mRLHolder.setClickable(true);
                        //点击处理
                        mRLHolder.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View pView) {
                                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++++  mRLHolder --- ");
                                if (ListenFileDownloadManager.getInstance().isCanDownload()) {
                                    Toast.makeText(ListenSearchActivity.this, "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                } else {
                                    mRLHolder.setClickable(false);
                                    mRpHeadProgress.setVisibility(View.VISIBLE);
                                    mTvHeadProgress.setVisibility(View.VISIBLE);
                                    int progress = 0;
                                    mRpHeadProgress.setProgress(progress);
                                    String pro = "" + progress;
                                    SpannableString showProgress = new SpannableString(pro + "%");
                                    showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(),  //百分号缩小为一半大小
                                            pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mTvHeadProgress.setText(showProgress);
                                    downloadListenFile(mCurrResult);
								}
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any error from the query, the file check or the delete is only printed, and the
                // row keeps whatever views were already set for it.
                e.printStackTrace();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return convertView;
        }

        public CustomAdapter(Context pContext, List<ListenSearchNewPack.Result> pResultList) {
            super(pContext, pResultList);
        }

    }

    /**
     * With a keyword argument, posts the search with five body fields: uid, category, the trimmed
     * keyword ("  test " becomes "test"), the page number and the page size as strings. Without an
     * argument no request is made; the empty image is hidden and the base class's request-end
     * handling runs with null.
     */
    @Override
    public void doRequest(Object... pNeedParams) {
        if (pNeedParams.length > 0) {
            String rawKeyword = (String) pNeedParams[0];
            L.e(TAG, " +++++++++++++++++++++ rawKeyword = " + rawKeyword);
            String uid = IELTSPreferences.getInstance().getmCurrUid();
            String categoryType = IELTSPreferences.getInstance().getListenTabCategory();

            String keyword = rawKeyword.trim();
            String pageNo = mListPage + "";
            String pageNumber = rows + "";

            String url = NetCommon.getListenSearchList();
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", uid);
            params.addBodyParameter("categoryType", categoryType);
            params.addBodyParameter("keyword", keyword);
            params.addBodyParameter("pageNo", pageNo);
            params.addBodyParameter("pageNumber", pageNumber);
            L.e(TAG, " ++++++++++++++ url = " + url);
            requestPostServer(url, params);
        } else {
            mIvNull.setVisibility(View.GONE);
            super.onRequestEnd(null);
        }
    }

    @Override
    public void onRequestSuccess(MsMessage pMsMessage) {
        // Responses that arrive while the history list is visible are dropped, e.g. when the box
        // was cleared before the reply came, so old results never cover the history.
        if (mLvSearchRecord.getVisibility() != View.VISIBLE) {
            L.e(TAG, " +++++++   onRequestSuccess msMessage.getHttpData = " + pMsMessage.getHttpData());
            ListenSearchNewPack mPracticeListGson = JsonParser.parseListenSearchNewPack(pMsMessage.getHttpData());
            L.e(TAG, " +++++++   size = " + mPracticeListGson.getResult().size());
            // The checker gets the current list, the new page, the adapter and the page size; the
            // empty image is then chosen from the list's size after that.
            listDataChecker.checkDataEnd(mPracticeList, mPracticeListGson.getResult(), mCustomAdapter, rows);
            if (mPracticeList.size() <= 0) {
                mIvNull.setVisibility(View.VISIBLE);
            } else {
                mIvNull.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestFail(MsMessage pMsMessage) {
        // Shows the failure text carried in the message.
        Toast.makeText(this, pMsMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the picked result only if the practice table holds a row for its pid, then records the
     * pick at the front of this category's history. With five or more entries and a new name, the
     * new entry is kept with only the first four old ones: "A..;B..;C..;D..;E..;" plus F gives
     * "F,6,0;A..;B..;C..;D..;". A name already present moves to the front, as
     * "C,3,0;A..;B..;D..;E..;", with no entry dropped.
     */
    @Override
    public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
        if (mPracticeList != null && mPracticeList.size() > 0) {
            //从搜索栏跳转
            if (pPosition < mPracticeList.size()) {    //防止下拉条目越界崩溃
                // The pid, wrapped in double quotes, becomes the SQL value in the query that
                // decides whether the practice is opened.
                int pids = mPracticeList.get(pPosition).getPid();
                String sql = "select * from practice where pid = \"" + pids + "\"";
                Cursor mCursor = null;
                try {
                    mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
                    if (mCursor != null && mCursor.moveToNext()) {
                        String name = mPracticeList.get(pPosition).getName();
                        String subName = mPracticeList.get(pPosition).getPUBLIC_DATE();
                        //将name和subName传递给DoListenActivity
                        DoListenActivity.actionStartDoListenActivity(this, pids + "", "0", name, subName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
                //保存搜索记录
				//保存的数据：name,pid,isCollection;
				//保存使用字符串的形式,name + "," + pid + "," + ieCollection + ";"
				ListenSearchNewPack.Result mCurrPractice = mPracticeList.get(pPosition);
				// The history is saved whether or not the practice was opened above, since the
				// table lookup only decides the navigation.
				String searchRecord = IELTSPreferences.getInstance().getListenSearchRecord(IELTSPreferences.getInstance().getListenTabCategory());
				if (TextUtils.isEmpty(searchRecord)) {
					String name = mCurrPractice.getName();
					int pid = mCurrPractice.getPid();
					// The stored third field is always "0", whatever the result holds.
					String isCollect =  "0";
					StringBuffer mBuffer = new StringBuffer();
					mBuffer.append(name);
					mBuffer.append(",");
					mBuffer.append(pid);
					mBuffer.append(",");
					mBuffer.append(isCollect);
					mBuffer.append(";");
					String str = mBuffer.toString();
					IELTSPreferences.getInstance().setListenSearchRecord(IELTSPreferences.getInstance().getListenTabCategory(), str);
				} else {
					String[] strArray = searchRecord.split(";");
					//最多保留5条记录
					if(strArray.length >= 5) {
						String name = mCurrPractice.getName();
						int pid = mCurrPractice.getPid();
						String isCollect = "0";
						L.e(TAG, " +++++++++++++++++++ searchRecord = " + searchRecord);
						L.e(TAG, " +++++++++++++++++++ name = " + name);
						// Presence is an exact match on the name field of each stored entry.
						if (!containsEntry(strArray, name)) {
							StringBuffer mBuffer = new StringBuffer();
							mBuffer.append(name);
							mBuffer.append(",");
							mBuffer.append(pid);
							mBuffer.append(",");
							mBuffer.append(isCollect);
							mBuffer.append(";");
							//保留前4条
							mBuffer.append(strArray[0]);
							mBuffer.append(";");
							mBuffer.append(strArray[1]);
							mBuffer.append(";");
							mBuffer.append(strArray[2]);
							mBuffer.append(";");
							mBuffer.append(strArray[3]);
							mBuffer.append(";");
							String str = mBuffer.toString();
							L.e(TAG, " ++++++++++++++++++++++++++++++  str = " + str);
							IELTSPreferences.getInstance().setListenSearchRecord(IELTSPreferences.getInstance().getListenTabCategory(), str);
						}else {
							L.e(TAG, " ++++++++++++++++++++++++++++++  exits --- "+" name = "+name);
							StringBuffer mBuffer = new StringBuffer();
							mBuffer.append(name);
							mBuffer.append(",");
							mBuffer.append(pid);
							mBuffer.append(",");
							mBuffer.append(isCollect);
							mBuffer.append(";");
							// Moves the picked name to the front. Every old entry with the same
							// name is dropped, and the rest keep their order.
							for (String CurrStr : strArray) {
								if (!isSameEntry(CurrStr, name)) {
									mBuffer.append(CurrStr);
									mBuffer.append(";");
								}
							}
							String str = mBuffer.toString();
							L.e(TAG, " ++++++++++++++++++++++++++++++  str = " + str);
							IELTSPreferences.getInstance().setListenSearchRecord(IELTSPreferences.getInstance().getListenTabCategory(), str);
						}
					} else {
						String name = mCurrPractice.getName();
						int pid = mCurrPractice.getPid();
						String isCollect = "0";
						L.e(TAG, " +++++++++++++++++++ 2searchRecord = " + searchRecord);
						L.e(TAG, " +++++++++++++++++++ 2name = " + name);
						if (!containsEntry(strArray, name)) {
							StringBuffer mBuffer = new StringBuffer();
							mBuffer.append(name);
							mBuffer.append(",");
							mBuffer.append(pid);
							mBuffer.append(",");
							mBuffer.append(isCollect);
							mBuffer.append(";");
							// The stored record already ends with ';', so putting the new entry in
							// front keeps the format: "F,6,0;" + "A,1,0;" gives "F,6,0;A,1,0;".
							String str = mBuffer.toString() + searchRecord;
							IELTSPreferences.getInstance().setListenSearchRecord(IELTSPreferences.getInstance().getListenTabCategory(), str);
						}else {
							L.e(TAG, " ++++++++++++++++++++++++++++++  2exits --- "+" name = "+name);
							StringBuffer mBuffer = new StringBuffer();
							mBuffer.append(name);
							mBuffer.append(",");
							mBuffer.append(pid);
							mBuffer.append(",");
							mBuffer.append(isCollect);
							mBuffer.append(";");
							// Same move-to-front as the five-entry case: the new entry comes first
							// and each old segment with the same name is skipped.
							for (String CurrStr : strArray) {
								if (!isSameEntry(CurrStr, name)) {
									mBuffer.append(CurrStr);
									mBuffer.append(";");
								}
							}
							String str = mBuffer.toString();
							L.e(TAG, " ++++++++++++++++++++++++++++++  2 str = " + str);
							IELTSPreferences.getInstance().setListenSearchRecord(IELTSPreferences.getInstance().getListenTabCategory(), str);
						}
					}
				}
				// Read back only to log the stored result; nothing depends on it.
				String strNew = IELTSPreferences.getInstance().getListenSearchRecord(IELTSPreferences.getInstance().getListenTabCategory());
				L.e(TAG, " ++++++++++++++++++++++++++++++  strNew = " + strNew);
            }
        } else {
            // Reached only when there are no results at all.
            Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares only the first comma field, exactly and case-sensitively, so "Test 1,12,0" matches
     * the name "Test 1" whatever its pid; two results sharing a name count as one history entry.
     */
    private static boolean isSameEntry(String entry, String name) {
        return entry.split(",", -1)[0].equals(name);
    }

    /**
     * Returns true as soon as any segment's name field equals the name, and false for an empty
     * array.
     */
    private static boolean containsEntry(String[] entries, String name) {
        for (String entry : entries) {
            if (isSameEntry(entry, name)) {
                return true;
            }
        }
        return false;
    }
}
