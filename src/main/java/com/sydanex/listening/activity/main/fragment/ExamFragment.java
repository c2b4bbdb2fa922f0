/*
 * Shows a paged, pull-to-refresh grid of exam entries for whichever of two exam types the
 * isExamIelts preference selects, and opens a detail screen when an entry is tapped. initView
 * builds the grid and calls loadCatch, which renders a stored response for the current list URL if
 * one exists and otherwise requests the first page. doRequest, refresh, load-more and tab changes
 * all rebuild the same URL from the preference, the uid, mListPage and rows, and onRequestSuccess
 * hands each parsed page to listDataChecker together with the shared mExamList and adapter. Each
 * cell shows the downloaded look only when the practice table has a base_path for its pid that
 * exists on disk, and refreshListData repaints just the last tapped cell the same way.
 */
package com.sydanex.listening.activity.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 模拟考试
 */
public class ExamFragment extends BaseNetGridFragment implements AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = ExamFragment.class.getSimpleName();

    /**
     * Merges each fetched page into mExamList through checkDataEnd, which also receives the
     * adapter and the page size.
     */
    private ListDataChecker<Exam> listDataChecker;

    private CustomAdapter mCustomAdapter;
    /**
     * Rows shown in the grid; onItemClick reads it by position, while getView and updateView read
     * the adapter's data, which was built from this list.
     */
    private List<Exam> mExamList;
    /**
     * Page number sent in the list URL; refresh and tab switches reset it to 1, and load-more
     * increments it before each request.
     */
    private int mListPage = 1;
    /**
     * Page size sent to the server and also passed to checkDataEnd with every page.
     */
    private final int rows = 20; // 每页所需条数
    /**
     * Grid position of the last tapped exam, the only cell that updateView repaints.
     */
    private int mCurrClickPosition;

    @Override
    public void initView() {

        inject(R.layout.fragment_exam_grid);

        // 下拉刷新
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a one second delay, marks the load as Refresh, restarts at page 1 and
                // fetches.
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
                // Allows the pull-down only when the library's default check says the content can
                // be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };

        // 上拉加载
        AutoLoadGridView.OnLoadNextListener mOnLoadNextListener = new AutoLoadGridView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Tags the request as LoadMore and advances one page, e.g. from page 1 to page 2,
                // before fetching.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };

        // The list, checker and adapter are created before initUltraRefreshAutoLoad receives the
        // adapter and before loadCatch may fill the list.
        mExamList = new ArrayList<Exam>();
        listDataChecker = new ListDataChecker<Exam>();
        mCustomAdapter = new CustomAdapter(getActivity(), mExamList);

        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener,
                mCustomAdapter, this);

        // 监听事件
        autoLoadListView.setOnItemClickListener(this);

        // Shows stored data when present, otherwise issues the first request.
        loadCatch();

    }

    /**
     * Builds the same URL as doRequest and uses it as the key for a stored response. A non-empty
     * stored body is parsed and merged with no network call, and an empty or missing one falls
     * back to doRequest. If parseExamList returns null, the list stays as it is and no request is
     * sent.
     */
    private void loadCatch() {

        String url;

        // Type code "1" goes with isExamIelts true and "2" otherwise; page and rows are sent as
        // strings.
        if (IELTSPreferences.getInstance().isExamIelts()) {
            url = NetCommon.getExamListUrl(IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage),
                    String.valueOf(rows), "1");
        } else {
            url = NetCommon.getExamListUrl(IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage),
                    String.valueOf(rows), "2");
        }

        String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
        if (urlConfig != null && !TextUtils.isEmpty(urlConfig)) {
            ExamList mCurrExamList = JsonParser.parseExamList(urlConfig);
            if (mCurrExamList != null) {
                listDataChecker.checkDataEnd(mExamList, mCurrExamList.getResult(), mCustomAdapter, rows);
            }

        } else {
            doRequest();
        }
    }

    @Override
    public void initParameter() {

    }

    /**
     * Ignores needParams: the URL depends only on the type preference, current uid, mListPage and
     * rows, so callers set mListPage and dataLoadType before calling. onRequestSuccess and
     * onRequestFail below handle the outcome.
     */
    @Override
    public void doRequest(Object... needParams) {

        String url;

        if (IELTSPreferences.getInstance().isExamIelts()) {
            url = NetCommon.getExamListUrl(IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage),
                    String.valueOf(rows), "1");
        } else {
            url = NetCommon.getExamListUrl(IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage),
                    String.valueOf(rows), "2");
        }

        L.e(TAG, " +++++++++++++++++++ url = " + url);
        requestServer(url, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {

        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData()" + msMessage.getHttpData());

        // Parses the body and passes this page's results to checkDataEnd with the shared list,
        // adapter and page size.
        ExamList mCurrExamList = JsonParser.parseExamList(msMessage.getHttpData());
        L.e(TAG, " +++++++++++++++++++ mCurrExamList.getResult().size()" + mCurrExamList.getResult().size());

        listDataChecker.checkDataEnd(mExamList, mCurrExamList.getResult(), mCustomAdapter, rows);

    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // Shows the server's info text as a short toast.
        Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Either tab stores the chosen type, scrolls the grid to the top and reloads page 1 as a
        // Refresh; the stored flag then drives the URL, the cell tab label and which detail screen
        // opens.
        switch (checkedId) {

        case R.id.title_tab_1:

            L.e(TAG, " ++++++++++++++++++++  tab_exam_rb_ielts --- ");
            IELTSPreferences.getInstance().setIsExamIelts(true);
            autoLoadListView.setSelection(0);
            mListPage = 1;
            dataLoadType = NetCommon.DataLoadType.Refresh;
            doRequest();

            break;

        case R.id.title_tab_2:

            L.e(TAG, " ++++++++++++++++++++  tab_exam_rb_toefl --- ");
            IELTSPreferences.getInstance().setIsExamIelts(false);
            autoLoadListView.setSelection(0);
            mListPage = 1;
            dataLoadType = NetCommon.DataLoadType.Refresh;
            doRequest();
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Remembered so that refreshListData can later repaint this cell.
        mCurrClickPosition = position;

        // The type flag picks both the analytics event name and the detail activity; both branches
        // pass the same five extras read from mExamList at the tapped position.
        if (IELTSPreferences.getInstance().isExamIelts()) {

            MobclickAgent.onEvent(getActivity(), "main_mock_exam_ielts_detail");

            Exam mCurrExam = mExamList.get(position);
            Intent mIntent = new Intent(getActivity(), ExamDetailActivity.class);
            mIntent.putExtra("examPid", mCurrExam.getP_ID());
            mIntent.putExtra("examName", mCurrExam.getName());
            mIntent.putExtra("examSource", mCurrExam.getCOME_SOURCE());
            mIntent.putExtra("examDiff", mCurrExam.getDIFFICULTY());
            mIntent.putExtra("examBroserNum", mCurrExam.getBrowsesNum());
            getActivity().startActivity(mIntent);

        } else {

            MobclickAgent.onEvent(getActivity(), "main_mock_exam_toefl_detail");

            Exam mCurrExam = mExamList.get(position);
            Intent mIntent = new Intent(getActivity(), ExamDetailToeflActivity.class);
            mIntent.putExtra("examPid", mCurrExam.getP_ID());
            mIntent.putExtra("examName", mCurrExam.getName());
            mIntent.putExtra("examSource", mCurrExam.getCOME_SOURCE());
            mIntent.putExtra("examDiff", mCurrExam.getDIFFICULTY());
            mIntent.putExtra("examBroserNum", mCurrExam.getBrowsesNum());
            getActivity().startActivity(mIntent);
        }
    }

    /**
     * Binds each Exam to a recycled grid cell, running one practice-table lookup per bound cell to
     * choose the downloaded or not-downloaded look.
     */
    class CustomAdapter extends BasicAdapter<Exam> {

        public CustomAdapter(Context context, List<Exam> data) {
            super(context, data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Child views are looked up and cached in a ViewHolder tag only when no recycled view
            // is supplied.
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

            // The tab label follows the current type flag rather than the Exam, so every cell
            // shows the same label.
            if (IELTSPreferences.getInstance().isExamIelts()) {
                holder.mTvTab.setText(getResources().getText(R.string.exam_cambridge));
            } else {
                holder.mTvTab.setText(getResources().getText(R.string.exam_TOEFL));
            }

            Exam mCurrExam = data.get(position);

            String title = mCurrExam.getName();
            String browsersNum = mCurrExam.getBrowsesNum();
            String mPid = mCurrExam.getP_ID();

            /* 根据 pid 查询 practice 表里的下载路径 */
            String sql = "select * from practice where pid = ?";
            // The pid is passed as a bound ? argument; only the first matching row is read.
            Cursor mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[] { mPid });

            // The downloaded look needs both a practice row for the pid and an existing file at
            // its base_path; a null cursor, no row, or a base_path that no longer exists all give
            // the 未下载 look.
            if (mCursor != null && mCursor.moveToNext()) {

                String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
                File mBasePathFile = new File(basePath);

                if (mBasePathFile.exists()) {
                    // Every branch sets background, selection, visibility and text color, because
                    // a recycled cell otherwise keeps whatever the previous item set.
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

            // Closed after reading on every path where a cursor was returned.
            if (mCursor != null) {
                mCursor.close();
            }

            holder.mTvTitle.setText(title);
            holder.mTvBrowsersNum.setText(browsersNum);
            return convertView;
        }
    }

    /**
     * Child views of one grid cell, stored as the cell's tag so getView finds them once per
     * inflated view.
     */
    private class ViewHolder {
        LinearLayout mLLExamHolder;
        ImageView mIvDownload;
        TextView mTvDownload;
        TextView mTvTab;
        TextView mTvTitle;
        TextView mTvBrowsersNum;
    }

    public CustomAdapter getmCustomAdapter() {
        return mCustomAdapter;
    }

    public void setmCustomAdapter(CustomAdapter mCustomAdapter) {
        this.mCustomAdapter = mCustomAdapter;
    }

    /**
     * Repaints the download state of the last tapped cell; it does not refetch the list.
     */
    public void refreshListData() {
        updateView();
    }

    /**
     * Acts only when mCurrClickPosition is on screen; the child index is that position minus the
     * first visible one, e.g. position 25 with 20 first visible gives child 5. Off-screen cells
     * are skipped, since getView computes their state when they are bound again.
     */
    private void updateView() {

        int visiblePos = autoLoadListView.getFirstVisiblePosition();
        int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();

        if (mCurrClickPosition >= visiblePos && mCurrClickPosition <= lastVisiblePosition) {

            L.e(TAG, " +++++++++++++++++++  mCurrClickPosition = " + mCurrClickPosition);

            int offset = mCurrClickPosition - visiblePos;
            View convertView = autoLoadListView.getChildAt(offset);
            // No attached child at that index means there is nothing to repaint.
            if (convertView == null) {
                return;
            }

            // Repeats getView's lookup and styling on the live cell's views, leaving its title,
            // count and tab text as they are.
            Exam mCurrExam = mCustomAdapter.data.get(mCurrClickPosition);
            LinearLayout mLLExamHolder = (LinearLayout) convertView.findViewById(R.id.ll_exam_grid_holder);
            ImageView mIvDownload = (ImageView) convertView.findViewById(R.id.iv_exam_download);
            TextView mTvDownload = (TextView) convertView.findViewById(R.id.tv_exam_download);

            String mPid = mCurrExam.getP_ID();

            /* 根据 pid 查询 practice 表里的下载路径 */
            String sql = "select * from practice where pid = ?";
            Cursor mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[] { mPid });

            if (mCursor != null && mCursor.moveToNext()) {

                String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
                File mBasePathFile = new File(basePath);

                if (mBasePathFile.exists()) {
                    mLLExamHolder.setBackgroundResource(R.drawable.ic_exam_bg_2);
                    mIvDownload.setSelected(true);
                    mIvDownload.setVisibility(View.VISIBLE);
                    mTvDownload.setTextColor(getResources().getColor(R.color.progress_green_normal));
                    mTvDownload.setText("已下载");
                } else {
                    mLLExamHolder.setBackgroundResource(R.drawable.ic_exam_bg_1);
                    mIvDownload.setSelected(false);
                    mIvDownload.setVisibility(View.VISIBLE);
                    mTvDownload.setTextColor(getResources().getColor(R.color.top_nav));
                    mTvDownload.setText("未下载");
                }
            } else {
                mLLExamHolder.setBackgroundResource(R.drawable.ic_exam_bg_1);
                mIvDownload.setSelected(false);
                mIvDownload.setVisibility(View.VISIBLE);
                mTvDownload.setTextColor(getResources().getColor(R.color.top_nav));
                mTvDownload.setText("未下载");
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }
    }

}
