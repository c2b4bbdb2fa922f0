/*
 * Shows the current user's exam reports in a paged grid with pull-to-refresh and load-more,
 * fetching 20 rows per page from the server. Each fetched page goes through listDataChecker into
 * mExamList, the same list object that mCustomAdapter renders, so the list and the adapter must
 * stay shared. Tapping a public report opens one of two report activities, picked by the report's
 * type. A long press deletes one report and a click on custom_iv_right_holder deletes them all,
 * both through CustomHttpUtils behind a progress dialog, with mExamList changed only in the
 * success callback. Each row is marked as downloaded by looking up its pid in the local practice
 * table and checking that the stored path exists on disk.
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
import com.sydanex.listening.activity.exam.ExamReportActivity;
import com.sydanex.listening.activity.exam.ExamReportToeflActivity;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ExamReportListPack;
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
 * The fragment is its own item click, item long-click and click listener; initView registers the
 * two item listeners on the grid and passes itself to initUltraRefreshAutoLoad.
 */
public class ReportExamFragment extends BaseNetGridFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * This is the backing list, held by reference by mCustomAdapter; changes to it reach the grid
     * only after notifyDataSetChanged.
     */
    private List<ExamReportListPack.Result> mExamList;
    private CustomAdapter mCustomAdapter;
    private BaseNetGridFragment.ListDataChecker<ExamReportListPack.Result> listDataChecker;
    /**
     * The page number is 1-based and read by doRequest when it builds the URL. Load-more
     * increments it before requesting and refresh resets it to 1, so after two load-mores the next
     * request asks for page 3.
     */
    private int mListPage = 1;
    /**
     * The same page size goes into the URL and into checkDataEnd, so both agree on how many items
     * make a full page.
     */
    private final int rows = 20;
    private static final String TAG = ReportExamFragment.class.getSimpleName();
    private CustomMiniProgressDialog miniProgressDialog;
    private CustomHttpUtils mCustomHttpUtils;
    private ImageView mIvNull;

    @Override
    public void initView() {
        // inject must run first, because the view used by the findViewById calls below is only
        // available after it.
        inject(R.layout.fragment_exam_grid);
        mIvNull = (ImageView) view.findViewById(R.id.iv_null);

        // 使用自定义的 dataLoadListener
        AutoLoadGridView.OnLoadNextListener mOnLoadNextListener = new AutoLoadGridView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                // Both fields are set before doRequest, which reads mListPage for the URL; the
                // first load-more turns page 1 into page 2.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage = mListPage + 1;

                doRequest();
            }

        };

        // The list must exist before the adapter is built, because the adapter receives this very
        // object and checkDataEnd later fills it.
        mExamList = new ArrayList<ExamReportListPack.Result>();
        listDataChecker = new ListDataChecker<ExamReportListPack.Result>();
        mCustomAdapter = new CustomAdapter(getActivity(), mExamList);

        // 滑动刷新 和 分页加载处理
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener,
                mCustomAdapter, this);

        // 设置ITem点击监听器
        autoLoadListView.setOnItemClickListener(this);
        // 长按监听
        autoLoadListView.setOnItemLongClickListener(this);

        // 先取数据
        doRequest();

    }

    /**
     * Rebuilds the same URL that doRequest uses and looks up a stored response for it in
     * IELTSPreferences. If one exists, it is parsed and merged through checkDataEnd just like a
     * live response; a null lookup leaves the list unchanged.
     */
    private void loadCatch() {
        String url = NetCommon.getExamReportListUrl(IELTSPreferences.getInstance().getmCurrUid(), String
                .valueOf(mListPage), String.valueOf(rows));
        String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
        if (urlConfig != null) {
            ExamReportListPack mCurrExamList = JsonParser.parseExamReportListPack(urlConfig);
            listDataChecker.checkDataEnd(mExamList, mCurrExamList.getResult(), mCustomAdapter, rows);
        }
    }

    @Override
    public void initParameter() {
        // Only the delete methods use these two objects, so this must have run before any delete
        // is triggered.
        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(getActivity());
    }

    @Override
    public void doRequest(Object... needParams) {
        // For example, the first load builds the URL with the current uid, page "1" and rows "20".
        // The answer arrives in onRequestSuccess or onRequestFail.
        String url = NetCommon.getExamReportListUrl(IELTSPreferences.getInstance().getmCurrUid(), String
                .valueOf(mListPage), String.valueOf(rows));
        L.e(TAG, " +++++++++++++++++++ url = " + url);
        requestServer(url, null);

    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData()" + msMessage.getHttpData());

        // The parsed page and rows go to checkDataEnd together with mExamList, which merges the
        // new items into the shared list and adapter.
        ExamReportListPack mCurrExamList = JsonParser.parseExamReportListPack(msMessage.getHttpData());
        L.e(TAG, " +++++++++++++++++++ mCurrExamList.getResult().size()" + mCurrExamList.getResult().size());
        listDataChecker.checkDataEnd(mExamList, mCurrExamList.getResult(), mCustomAdapter, rows);

        // The placeholder image is checked after the merge, so it shows only when the list is
        // still empty.
        if (mExamList != null && mExamList.size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // Only the message is shown; mListPage keeps the value it was given before the request.
        Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    // 刷新的接口回调函数
    PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {

        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
            // The request is posted 1000 ms later on the frame. The page reset and the load type
            // are applied inside the runnable, at the moment the request is sent.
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
            // A pull starts a refresh only when the library's default check allows the content to
            // be pulled down.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // When the list is empty, a toast suggests pulling to refresh and nothing opens. Otherwise
        // position indexes mExamList directly.
        if (mExamList != null && mExamList.size() > 0) {
            // 获取当前点击的Item
            ExamReportListPack.Result mResult = mExamList.get(position);
            // 判断是否为公共资源，然后在做判断
            if (TextUtils.equals(mResult.getIsPublic(), "1")) {
                // 判断课程类型
                if (TextUtils.equals(mResult.getPuseType(), "2")) {
                    // 打开考试报告
                    Intent mIntent = new Intent(getActivity(), ExamReportActivity.class);
                    // Concatenating with "" makes every extra a String, so receivers read them as
                    // strings; a null name arrives as the text "null".
                    mIntent.putExtra("examPid", "" + mResult.getP_ID());
                    mIntent.putExtra("examExid", "" + mResult.getEX_ID());
                    mIntent.putExtra("examName", "" + mResult.getName());
                    getActivity().startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(getActivity(), ExamReportToeflActivity.class);
                    mIntent.putExtra("examPid", "" + mResult.getP_ID());
                    mIntent.putExtra("examExid", "" + mResult.getEX_ID());
                    mIntent.putExtra("examName", "" + mResult.getName());
                    getActivity().startActivity(mIntent);
                }
            } else {
                // 提示文件已失效
                showPayDialog();
            }

        } else {
            // 提示用户下拉刷新
            Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Shows a one-button alert saying the file is no longer valid; the button only closes the
     * dialog.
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

    /**
     * Renders the shared mExamList, reached through the inherited data field.
     */
    class CustomAdapter extends BasicAdapter<ExamReportListPack.Result> {

        public CustomAdapter(Context context, List<ExamReportListPack.Result> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated and looked up only for new rows; recycled rows reuse the holder
            // stored in the view's tag.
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

            ExamReportListPack.Result mCurrExam = data.get(position);

            String title = mCurrExam.getName();
            String browsersNum = mCurrExam.getBrowsesNum();

            // 根据课程类型设置标签
            String puseType = mCurrExam.getPuseType();
            // The tab uses the same "2" rule as onItemClick, so a row labelled Cambridge opens
            // ExamReportActivity.
            if (!TextUtils.isEmpty(puseType) && TextUtils.equals(puseType, "2")) {
                holder.mTvTab.setText(getResources().getText(R.string.exam_cambridge));
            } else {
                holder.mTvTab.setText(getResources().getText(R.string.exam_TOEFL));
            }

            String mPid = mCurrExam.getP_ID();
            // Each time a row is bound, this runs one query on the local practice table by pid,
            // and only the first matching row is read.
            String sql = "select * from practice where pid = ?";
            Cursor mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql,
                    new String[] { String.valueOf(mPid) });
            if (mCursor != null && mCursor.moveToNext()) {
                String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
                File mBasePathFile = new File(basePath);
                // A row counts as downloaded only when a practice row exists and its base_path
                // file is on disk. Every branch sets all the views, because a recycled view keeps
                // the previous row's look.
                if (mBasePathFile.exists()) {
                    holder.mLLExamHolder.setBackgroundResource(R.drawable.ic_exam_bg_2);

                    holder.mIvDownload.setSelected(true);
                    holder.mIvDownload.setVisibility(View.VISIBLE);
                    holder.mTvDownload
                            .setTextColor(ReportExamFragment.this.getResources().getColor(R.color.progress_green_normal));
                    holder.mTvDownload.setText("已下载");
                } else {
                    holder.mLLExamHolder.setBackgroundResource(R.drawable.ic_exam_bg_1);

                    holder.mIvDownload.setSelected(false);
                    holder.mIvDownload.setVisibility(View.VISIBLE);
                    holder.mTvDownload.setTextColor(ReportExamFragment.this.getResources().getColor(R.color.top_nav));
                    holder.mTvDownload.setText("未下载");
                }
            } else {
                holder.mLLExamHolder.setBackgroundResource(R.drawable.ic_exam_bg_1);

                holder.mIvDownload.setSelected(false);
                holder.mIvDownload.setVisibility(View.VISIBLE);
                holder.mTvDownload.setTextColor(ReportExamFragment.this.getResources().getColor(R.color.top_nav));
                holder.mTvDownload.setText("未下载");
            }

            // 关闭游标
            if (mCursor != null) {
                mCursor.close();
            }

            holder.mTvTitle.setText(title);
            holder.mTvBrowsersNum.setText(browsersNum);
            return convertView;
        }
    }

    // 查找的ViewHolder
    private class ViewHolder {
        LinearLayout mLLExamHolder;
        ImageView mIvDownload;
        TextView mTvDownload;
        TextView mTvTab;
        TextView mTvTitle;
        TextView mTvBrowsersNum;
    }

    @Override
    public void onClick(View v) {
        // Only custom_iv_right_holder is handled; clicks on any other view are ignored.
        switch (v.getId()) {
        case R.id.custom_iv_right_holder:
            final CustomConfirmDialog mCustomConfirmDialog = new CustomConfirmDialog(getActivity());
            mCustomConfirmDialog.setMessage("您确定要删除全部的报告内容 ? \n是否继续 ?");
            // Confirming starts the delete-all request; the text passed to the callback is not
            // used.
            mCustomConfirmDialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener() {

                @Override
                public void onTxtCallBack(String txt) {
                    deleteAllCollectExam();
                }
            });
            mCustomConfirmDialog.show();

            break;
        default:
            break;
        }
    }

    /**
     * 删除全部报告
     */
    protected void deleteAllCollectExam() {
        // The uid and a fixed "2" are sent. On success the local list is cleared without fetching
        // again.
        String url = NetCommon.getDeletePracticeReportListUrl(IELTSPreferences.getInstance().getmCurrUid(), "2");
        L.e(TAG, " ++++++++++++++++++++++++++++++++++  url = " + url);
        // The dialog is dismissed in both onSuccess and onFail; onEnd does nothing.
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " ++++++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // Clearing the shared list and then notifying empties the grid, so the placeholder
                // below becomes visible.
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
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is copied to a final local so the dialog callback can use it. It indexes
        // mExamList at the time the menu item is chosen.
        final int curPositon = position;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Only item 0 of server_list_long_click does anything. Returning true consumes the long
        // press, so onItemClick does not also fire.
        builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    int exId = mExamList.get(curPositon).getEX_ID();
                    deleteExamByExId("" + exId, curPositon);

                    break;

                default:
                    break;
                }
            }
        });
        builder.create().show();
        return true;
    }

    /**
     * 根据ExId 删除当前的考试
     * 
     * @param exId
     * @param position
     */
    protected void deleteExamByExId(final String exId, final int position) {
        // The exId string goes into the URL together with the current uid.
        String url = NetCommon.getDeleteReportUrl(IELTSPreferences.getInstance().getmCurrUid(), "" + exId);
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // The local row with this exId is removed only after the server confirms the
                // delete.
                for (int i = 0; i < mExamList.size(); i++) {
                    // Rows are matched by the string form of EX_ID rather than by position, so the
                    // right row is removed even if the list changed while the request was pending.
                    // For example, exId "37" matches the first item whose getEX_ID gives 37, and
                    // the loop stops there.
                    if (TextUtils.equals("" + mExamList.get(i).getEX_ID(), exId)) {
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
                // On failure mExamList is left untouched, so the row stays in the grid.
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

}
