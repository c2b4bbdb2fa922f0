/*
 * Shows the exams stored in the local practice table with file_type file_type_exam as a
 * pull-to-refresh, auto-loading list of twenty rows per page. doRequest reads the page picked by
 * mListPage into mTempExamList, and onRequestSuccess passes that page and mExamList, which backs
 * the adapter, to ListDataChecker, then empties the temporary list and toggles the empty-state
 * image. Refresh resets the page to 1 and load-more advances it before calling doRequest again. A
 * tap opens ExamDetailActivity for the exam, while a long tap or the custom_iv_right_holder click
 * removes one or all of these exams and reloads from page 1 through setmListPage.
 */
package com.sydanex.listening.activity.my.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetFragment;
import com.sydanex.listening.activity.exam.ExamDetailActivity;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.common.Exam;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.drasato.ielts.dialog.CustomConfirmDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.FileUtils;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DownloadExamFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = DownloadExamFragment.class.getSimpleName();
    /**
     * 1-based page number; doRequest turns it into the offset (mListPage - 1) * rows, so page 1
     * starts at row 0.
     */
    private int mListPage = 1;
    /**
     * Page size, used as the SQL limit and also handed to checkDataEnd.
     */
    private final int rows = 20;

    private List<Exam> mExamList;
    /**
     * Holds only the rows read by the latest doRequest; onRequestSuccess clears it after passing
     * it to listDataChecker, so pages never pile up here.
     */
    private List<Exam> mTempExamList;
    private ListDataChecker<Exam> listDataChecker;

    private CustomAdapter mCustomAdapter;

    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog miniProgressDialog;

    private ImageView mIvNull;


    @Override
    public void initView() {
        inject(R.layout.fragment_exam);
        mIvNull = (ImageView) this.view.findViewById(R.id.iv_null);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Reloads after a 1000 ms delay; dataLoadType and the page are set before
                // doRequest so the query starts at offset 0 and the result is handled as a
                // refresh.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        mListPage = 1;
                        // 在此处调用请求方法
                        doRequest();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };

        AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                // Advances to the next page; going from page 1 to 2 makes doRequest read with
                // offset 20.
                mListPage++;
                // 在此处调用请求方法
                doRequest();
            }
        };

        // The lists must exist before the adapter is built on mExamList and before the first
        // doRequest below fills mTempExamList.
        mExamList = new ArrayList<Exam>();
        mTempExamList = new ArrayList<Exam>();
        listDataChecker = new ListDataChecker<Exam>();

        mCustomAdapter = new CustomAdapter(getActivity(), mExamList);

        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter, this);
        autoLoadListView.setOnItemClickListener(this);
        autoLoadListView.setOnItemLongClickListener(this);

        // First load runs right here, with mListPage still at 1.
        doRequest();

    }

    @Override
    public void initParameter() {
        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(getActivity());
    }


    /**
     * Queries on the calling thread, ignores needParams and always ends in onRequestSuccess(null),
     * even when the query throws; the exception is only printed and mTempExamList keeps whatever
     * rows were read before it.
     */
    @Override
    public void doRequest(Object... needParams) {

        // Reads the page of file_type_exam rows chosen by mListPage.
        String sql = "select * from practice where file_type = \"file_type_exam\""
                + " limit ? offset ?";
        Cursor mCursor = null;

        try {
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

                Exam mExam = new Exam(title, subTitle, pid, source);

                mTempExamList.add(mExam);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                // Closed in finally so the cursor is released whether or not reading failed.
                mCursor.close();
            }
        }
        this.onRequestSuccess(null);

    }


    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        onRequestEnd(msMessage);
        // Hands the new page, the displayed list, the adapter and the page size to the checker; it
        // must run before the clear below, which empties the list it was given.
        listDataChecker.checkDataEnd(mExamList, mTempExamList, mCustomAdapter, rows);
        mTempExamList.clear();

        // The empty-state image is shown only when no exam is listed after the merge.
        if (mExamList != null && mExamList.size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // Shows the failure text carried by msMessage.
        Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }


    /**
     * 列表数据适配器
     */
    class CustomAdapter extends BasicAdapter<Exam> {

        public CustomAdapter(Context context, List<Exam> data) {
            super(context, data);
        }

        /**
         * Reuses convertView when given, so the row layout is inflated and its views looked up
         * only once per recycled row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mViewHolder = null;

            if (convertView == null) {

                convertView = View.inflate(getActivity(), R.layout.fragment_exam_list_item, null);

                mViewHolder = new ViewHolder();
                mViewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                mViewHolder.mTvSource = (TextView) convertView.findViewById(R.id.tv_desp);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // position indexes the adapter's data list directly; the title view gets the exam name
            // and the tv_desp view its source.
            mViewHolder.mTvTitle.setText(data.get(position).getName());
            mViewHolder.mTvSource.setText(data.get(position).getCOME_SOURCE());

            return convertView;
        }
    }

    /**
     * Cached child views kept as the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder {
        LinearLayout mLLExamHolder;
        TextView mTvNum;
        TextView mTvTitle;
        TextView mTvSource;
        TextView mTvDifficulty;
        ImageView mIvDownload;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long arg3) {
        // With no loaded exams, a tap only prompts the user to pull down and refresh.
        if (null != mExamList && mExamList.size() > 0) {
            Exam mCurrExam = mExamList.get(position);
            Intent mIntent = new Intent(getActivity(), ExamDetailActivity.class);
            // Passes pid, name, source and difficulty under the examPid, examName, examSource and
            // examDiff keys.
            mIntent.putExtra("examPid", mCurrExam.getP_ID());
            mIntent.putExtra("examName", mCurrExam.getName());
            mIntent.putExtra("examSource", mCurrExam.getCOME_SOURCE());
            mIntent.putExtra("examDiff", mCurrExam.getDIFFICULTY());
            getActivity().startActivity(mIntent);
        } else {
            Toast.makeText(getActivity(), "下拉刷新数据", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_iv_right_holder:
                CustomConfirmDialog mCustomConfirmDialog = new CustomConfirmDialog(getActivity());
                mCustomConfirmDialog.setMessage("您确定要删除全部的下载模考内容? 是否继续 ?");
                // Deletion runs only from the confirm callback; the txt argument is ignored.
                mCustomConfirmDialog.setOnTxtCallBackListener(new CustomConfirmDialog.OnTxtCallBackListener() {

                    @Override
                    public void onTxtCallBack(String txt) {
                        deleteAllDownloadExam();
                    }
                });
                mCustomConfirmDialog.show();
                break;
        }
    }

    protected void deleteAllDownloadExam() {
        L.e(TAG, " ------------------------exam  delete ------------------------ ");
        // The base_path rows are queried before the delete, because once the practice rows are
        // gone their paths can no longer be looked up.
        FileUtils.deleteDirs(CustomDatabaseManager.getInstance().execRawQuery(
            "select base_path from practice where file_type = ?", new String[]{"file_type_exam"}));
        long deleteBoolean = CustomDatabaseManager.getInstance().delete("practice",
                "file_type = ?", new String[]{"file_type_exam"});
        L.e(TAG, "++++++++++++++++++++++++++++ deleteBoolean = " + deleteBoolean);
        // Page 1 clears mExamList and marks a refresh, so the reload rebuilds the list from offset
        // 0 rather than appending.
        setmListPage(1);
        doRequest();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final int curPositon = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setItems(R.array.server_list_long_click, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Only entry 0 of server_list_long_click acts, deleting the pressed exam;
                    // every other entry just closes the dialog.
                    case 0:
                        String pid = mExamList.get(curPositon).getP_ID();
                        deleteExamByPid(pid, curPositon);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
        // Returning true consumes the long press.
        return true;
    }

    protected void deleteExamByPid(String pid, int position) {
        L.e(TAG, " ------------------------exam  delete ------------------------ ");
        // Same order as deleteAllDownloadExam, but narrowed to one pid within the exam file type.
        FileUtils.deleteDirs(CustomDatabaseManager.getInstance().execRawQuery(
            "select base_path from practice where file_type = ? and  pid = ?", new String[]{"file_type_exam", pid}));
        long deleteBoolean = CustomDatabaseManager.getInstance().delete("practice",
                "file_type = ? and  pid = ?", new String[]{"file_type_exam", pid});
        L.e(TAG, "++++++++++++++++++++++++++++ deleteBoolean = " + deleteBoolean);
        setmListPage(1);
        doRequest();
    }

    public int getmListPage() {
        return mListPage;
    }

    /**
     * Only page 1 clears the list and switches to Refresh; setmListPage(2) just stores the number
     * and keeps the shown items.
     */
    public void setmListPage(int page) {
        this.mListPage = page;
        if (page == 1) {
            this.dataLoadType = NetCommon.DataLoadType.Refresh;
            mExamList.clear();
        }
    }
}
