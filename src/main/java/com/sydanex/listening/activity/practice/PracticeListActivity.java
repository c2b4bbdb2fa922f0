/*
 * Shows a paged list of practices for one lab, with the lab id and name taken from the launching
 * intent, fetching 20 rows per page from the server. onCreate reads the extras, sets the title,
 * builds the list in initView and requests page 1. Pull-to-refresh resets the page to 1 and
 * scrolling to the bottom advances it; both set the inherited dataLoadType and call doRequest.
 * onRequestSuccess hands each parsed page, the shared mPracticeList and the adapter to
 * ListDataChecker. Tapping a row opens PracticeDetailActivity with the Practice at that position.
 */
package com.sydanex.listening.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.Practice;
import com.sydanex.listening.gson.common.PracticeList;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习列表
 *
 */
public class PracticeListActivity extends BaseNetCustomActionBarActivity implements AdapterView.OnItemClickListener{
    private static final String TAG = "PracticeListActivity";
    /**
     * Intent extra keys written by actionStartPracticeListActivity and read back in onCreate.
     */
    public static final String LABID = "labId";
    public static final String LABNAME = "labName";

    private String mLabId;
    private String mLabName;
    private DisplayImageOptions options;

    //  练习列表
    private CustomAdapter mCustomAdapter;
    /**
     * Receives every parsed page together with mPracticeList, mCustomAdapter and rows, so list
     * updates go through it rather than through direct adapter calls here.
     */
    private BaseNetCustomActionBarActivity.ListDataChecker<Practice> listDataChecker;
    /**
     * The same list object is handed to CustomAdapter, so a position from onItemClick indexes
     * exactly what the adapter shows; it is created only in initView.
     */
    private List<Practice> mPracticeList;

    /**
     * One-based page number sent with each request; refresh sets it back to 1 and load-more
     * increments it before requesting.
     */
    private int mListPage = 1;
    /**
     * Page size sent to the server and also given to checkDataEnd along with each page.
     */
    private final int rows = 20;

    public static void actionStartPracticeListActivity(Context mContext, String labId, String labName){
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, PracticeListActivity.class);
        mIntent.putExtra(LABID, labId);
        mIntent.putExtra(LABNAME, labName);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pratice_list);
        mLabId = getIntent().getStringExtra(LABID);
        mLabName = getIntent().getStringExtra(LABNAME);

        L.e(TAG, " +++++++++++++++  mLabId = " + mLabId);
        L.e(TAG, " +++++++++++++++  mLabName = " + mLabName);

        super.initActionBarMiddleTitle(this, null, mLabName, R.drawable.actionbar_back, -1);
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);
        // initView must run before doRequest because onRequestSuccess uses the list, checker and
        // adapter that initView creates.
        initView();
        doRequest();
    }

    private void initView(){
        // 下拉刷新回调
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload starts 1000 ms after the pull begins, then restarts from page 1.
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
                // Delegates to the pull-to-refresh library's default test of whether the content
                // can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        };

        // 上拉自动加载下一页
        AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Advances to the next page before requesting; with rows = 20, page 1 becomes page
                // 2, which asks for the second block of 20.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };

        // The list is created before the adapter that wraps it and before the checker that fills
        // it.
        mPracticeList = new ArrayList<>();
        listDataChecker = new BaseNetCustomActionBarActivity.ListDataChecker<>();
        mCustomAdapter = new CustomAdapter(this, mPracticeList);

        // The base class wires the refresh frame and the load-more list by view id, with both
        // handlers and the adapter; autoLoadListView is used right after this call.
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more,
                mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter, this);
        autoLoadListView.setOnItemClickListener(this);
    }

    @Override
    public void doRequest(Object... needParams) {
        // The URL carries the current user id, the lab id, and the page and row count as strings.
        String url = NetCommon.getPracticeListByLabIdUrl(
                IELTSPreferences.getInstance().getmCurrUid(), mLabId, mListPage + "", rows + "");
        L.e(TAG, " ++++++++++++++ url = " + url);
        requestServer(url, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " +++++++   onRequestSuccess msMessage.getHttpData = " + msMessage.getHttpData());
        // The parsed result list is both logged and passed on, so getResult() is read twice for
        // the same page.
        PracticeList mPracticeListGson = JsonParser.parsePracticeList(msMessage.getHttpData());
        L.e(TAG, " +++++++   size = " + mPracticeListGson.getResult().size());
        listDataChecker.checkDataEnd(mPracticeList, mPracticeListGson.getResult(), mCustomAdapter, rows);
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // A failed request only shows the server's message; mListPage keeps whatever value it was
        // given before the request.
        Toast.makeText(this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Records an analytics event before the detail screen opens.
        MobclickAgent.onEvent(this, "main_practice_detail");
        Intent mIntent = new Intent(this, PracticeDetailActivity.class);
        Practice mCurrPractice = mPracticeList.get(position);
        Bundle mBundle = new Bundle();
        // The Practice travels as a Serializable under the key "Practice".
        mBundle.putSerializable("Practice", mCurrPractice);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    class CustomAdapter extends BasicAdapter<Practice> {

        public CustomAdapter(Context context, List<Practice> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(PracticeListActivity.this, R.layout.activity_pratice_list_item, null);

                holder = new ViewHolder();
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_pra_name);
                holder.mTvSubName = (TextView) convertView.findViewById(R.id.tv_pra_sub_name);
                holder.mTvReadNum = (TextView) convertView.findViewById(R.id.tv_pra_read_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTvName.setText("");

            Practice mCurrPractice = data.get(position);

            String name = mCurrPractice.getName();
            holder.mTvName.setText(name);

            String subName = mCurrPractice.getSubtitle();
            // An empty or null subtitle is hidden with INVISIBLE rather than GONE, so the row
            // keeps its space and every row keeps the same layout.
            if(TextUtils.isEmpty(subName)){
                holder.mTvSubName.setText("");
                holder.mTvSubName.setVisibility(View.INVISIBLE);
            }else{
                holder.mTvSubName.setVisibility(View.VISIBLE);
                holder.mTvSubName.setText(subName);
            }

            // The browse count is shown as the string the server returned.
            String browsNum = mCurrPractice.getBrowsesNum();
            holder.mTvReadNum.setText(browsNum);

            return convertView;
        }
    }

    private class ViewHolder {
        TextView mTvName;
        TextView mTvSubName;
        TextView mTvReadNum;
    }
}
