/*
 * Lists learning items for one study type and sub-type in a pull-to-refresh list that loads more
 * pages as it scrolls, 20 rows per page. initView wires the refresh handler, the load-more
 * listener and CustomAdapter around the shared mLearnList, then fires the first request. Each
 * request goes through doRequest, which builds the URL from the current user, mListPage, studyType
 * and subType. onRequestSuccess parses the reply and hands it, with the list and adapter, to
 * listDataChecker. getView styles each row by its type, and tapping a row opens a file or video
 * detail screen by that same type.
 */
package com.sydanex.listening.activity.learn.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetFragment;
import com.sydanex.listening.activity.learn.LearnDetailActivity;
import com.sydanex.listening.activity.learn.LearnDetailVideoActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.LearnItemPack;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class LearnSecondFragment extends BaseNetFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = LearnSecondFragment.class.getSimpleName();

    private DisplayImageOptions options;
    private String subType;
    private String studyType;
    /**
     * Argument keys written by newInstance and read back in initView.
     */
    public static String SUB_TYPE = "sub";
    public static String STUDY_TYPE = "study";
    /**
     * Shared by the adapter and onItemClick, so a row's position maps directly to an entry in this
     * list.
     */
    private List<LearnItemPack.Result> mLearnList;
    private CustomAdapter mCustomAdapter;
    // 当前获取数据页
    private int mListPage = 1;
    // 每页获取数据个数
    private final int rows = 20;

    /**
     * Created in initView alongside the list and adapter it is given on each successful reply.
     */
    private BaseNetFragment.ListDataChecker<LearnItemPack.Result> listDataChecker;

    /**
     * Values go in the arguments bundle rather than a constructor, so they survive the system
     * re-creating the fragment; initView reads both back.
     */
    public static LearnSecondFragment newInstance(String subType, String studyType) {
        LearnSecondFragment newFragment = new LearnSecondFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SUB_TYPE, subType);
        bundle.putString(STUDY_TYPE, studyType);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void initView() {
        inject(R.layout.fragment_learn);

        subType = getArguments().getString(SUB_TYPE);
        studyType = getArguments().getString(STUDY_TYPE);

        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);

        // 下拉刷新接口
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list content can be pulled down, as decided by
                // the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The request starts one second after the pull begins; it first resets to page 1
                // and marks the load as a refresh.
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

        // 加载更多接口
        AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The page advances before the request, so after the first page and two load-mores
                // mListPage is 3.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };

        mLearnList = new ArrayList<>();
        listDataChecker = new BaseNetFragment.ListDataChecker<>();
        mCustomAdapter = new CustomAdapter(getActivity(), mLearnList);
        this.initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter, this);

        autoLoadListView.setOnItemClickListener(this);
        // The first load uses page 1 directly, without going through the refresh handler.
        doRequest();
    }

    @Override
    public void initParameter() {
    }

    @Override
    public void doRequest(Object... needParams) {
        // The page size is sent as the literal "20", the same figure as rows, which
        // onRequestSuccess passes to the checker.
        String url = NetCommon.getLearnSecondData(IELTSPreferences.getInstance().getmCurrUid(), String.valueOf(mListPage),
                "20", studyType, subType);
        requestServer(url, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        // The checker receives the shared list, the new page's results, the adapter and rows, so
        // it works on the same data the list shows.
        LearnItemPack mLearnListGson = JsonParser.parseLearnListNew(msMessage.getHttpData());
        listDataChecker.checkDataEnd(mLearnList, mLearnListGson.getResult(), mCustomAdapter, rows);
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LearnItemPack.Result mCurrLearn = mLearnList.get(position);
        int type = mCurrLearn.getType();
        String fid = mCurrLearn.getFid();
        String title = mCurrLearn.getTitle();
        // Types 1 and 3 open the file detail screen with "file", and type 2 opens the video screen
        // with "video"; any other type does nothing on tap.
        if (type == 1 || type == 3) {
            LearnDetailActivity.actionStartLearnDetailActivity(getActivity(), "file", fid, title);
        } else if (type == 2) {
            LearnDetailVideoActivity.actionStartLearnDetailActivity(getActivity(), "video", fid, title);
        }
    }

    /**
     * Holds a row's child views, looked up once per inflated row, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        RelativeLayout mRlTypeVideo;
        RelativeLayout mRlTypeFile;
        TextView mTvFileType;
        TextView mTvMp4Type;
        TextView mTvFree;
        TextView mTvPrice;
        TextView mTvBuy;
        TextView mTvName;
        TextView mTvTime;
        TextView mTvDate;
        LinearLayout mLLBottom;
        LinearLayout mLLContent;
        ImageView mIvShow;
    }

    class CustomAdapter extends BasicAdapter<LearnItemPack.Result> {

        public CustomAdapter(Context context, List<LearnItemPack.Result> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no recycled row is available, so the row is inflated and
            // every child looked up once; otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_learn_list_item_new, null);
                holder = new ViewHolder();
                holder.mIvShow = (ImageView) convertView.findViewById(R.id.iv_pra_show);
                holder.mRlTypeVideo = (RelativeLayout) convertView.findViewById(R.id.rl_type_video);
                holder.mRlTypeFile = (RelativeLayout) convertView.findViewById(R.id.rl_type_file);
                holder.mTvFileType = (TextView) convertView.findViewById(R.id.tv_type_file);
                holder.mTvMp4Type = (TextView) convertView.findViewById(R.id.tv_type_mp4);
                holder.mTvFree = (TextView) convertView.findViewById(R.id.tv_pra_free);
                holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_pra_price);
                holder.mTvBuy = (TextView) convertView.findViewById(R.id.tv_pra_buy);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_pra_name);
                holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_pra_time);
                holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_pra_date);
                holder.mLLBottom = (LinearLayout) convertView.findViewById(R.id.ll_pra_bottom);
                holder.mLLContent = (LinearLayout) convertView.findViewById(R.id.ll_pra_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LearnItemPack.Result mCurrLearn = data.get(position);
            int type = mCurrLearn.getType();

            String name = mCurrLearn.getTitle();
            holder.mTvName.setText(name);
            String data = mCurrLearn.getForecastTime();
            holder.mTvDate.setText(data);
            String time = mCurrLearn.getBrowseTimes();
            if (mCurrLearn.getType() == 2) {
                holder.mTvTime.setText(time);
            } else {
                holder.mTvTime.setText(time);
            }

            int padding[];

            // Each type-1, 2 or 3 row resets its padding, visibility and type label, because a
            // recycled row may still carry another type's layout; any other type leaves the row as
            // it was last drawn.
            switch (type) {
                case 1:
                    // Types 1 and 3 lay out the same way: padding_learn on all four sides, the
                    // bottom bar and price labels hidden, and the file badge shown.
                    padding = new int[4];
                    int paddings = (int) getResources().getDimension(R.dimen.padding_learn);
                    for (int i = 0; i < 4; i++) {
                        padding[i] = paddings;
                    }

                    holder.mLLContent.setPadding(padding[0], padding[1], padding[2], padding[3]);
                    holder.mLLBottom.setVisibility(View.GONE);
                    holder.mTvFree.setVisibility(View.INVISIBLE);
                    holder.mTvPrice.setVisibility(View.INVISIBLE);
                    holder.mTvBuy.setVisibility(View.INVISIBLE);
                    holder.mRlTypeVideo.setVisibility(View.GONE);
                    holder.mRlTypeFile.setVisibility(View.VISIBLE);
                    // The badge text is upper-cased only when the file type is non-empty; a null
                    // or "" file type gives an empty badge.
                    if (!TextUtils.isEmpty(mCurrLearn.getFileType()))
                        holder.mTvFileType.setText(mCurrLearn.getFileType().toUpperCase());
                    else
                        holder.mTvFileType.setText("");
                    break;
                case 2:
                    // Video rows keep padding_learn only at index 0, the left side, and set the
                    // other three sides to 0; the bottom bar and video badge are shown.
                    padding = new int[4];
                    int paddings3 = (int) getResources().getDimension(R.dimen.padding_learn);
                    for (int i = 0; i < 4; i++) {
                        if (i == 0) {
                            padding[i] = paddings3;
                        } else {
                            padding[i] = 0;
                        }
                    }
                    holder.mLLContent.setPadding(padding[0], padding[1], padding[2], padding[3]);
                    holder.mLLBottom.setVisibility(View.VISIBLE);
                    holder.mRlTypeVideo.setVisibility(View.VISIBLE);
                    holder.mRlTypeFile.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mCurrLearn.getFileType()))
                        holder.mTvMp4Type.setText(mCurrLearn.getFileType().toUpperCase());
                    else
                        holder.mTvMp4Type.setText("");
                    // With IsCharges "1", only mTvFree is shown. Otherwise, IsBuy "1" shows only
                    // mTvBuy, and a row not bought shows "￥" plus OtherCost, so OtherCost "99"
                    // reads "￥99" and an empty cost shows nothing.
                    if (TextUtils.equals(mCurrLearn.getIsCharges(), "1")) {
                        holder.mTvFree.setVisibility(View.VISIBLE);
                        holder.mTvPrice.setVisibility(View.INVISIBLE);
                        holder.mTvBuy.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mTvFree.setVisibility(View.INVISIBLE);
                        holder.mTvPrice.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(mCurrLearn.getIsBuy(), "1")) {
                            holder.mTvBuy.setVisibility(View.VISIBLE);
                            holder.mTvPrice.setVisibility(View.INVISIBLE);
                        } else {
                            holder.mTvBuy.setVisibility(View.INVISIBLE);
                            if (!TextUtils.isEmpty(mCurrLearn.getOtherCost()))
                                holder.mTvPrice.setText("￥" + mCurrLearn.getOtherCost());
                            else
                                holder.mTvPrice.setText("");
                        }
                    }
                    break;
                case 3:
                    padding = new int[4];
                    int paddings2 = (int) getResources().getDimension(R.dimen.padding_learn);
                    for (int i = 0; i < 4; i++) {
                        padding[i] = paddings2;
                    }
                    holder.mLLContent.setPadding(padding[0], padding[1], padding[2], padding[3]);
                    holder.mLLBottom.setVisibility(View.GONE);
                    holder.mTvFree.setVisibility(View.INVISIBLE);
                    holder.mTvPrice.setVisibility(View.INVISIBLE);
                    holder.mTvBuy.setVisibility(View.INVISIBLE);
                    holder.mRlTypeVideo.setVisibility(View.GONE);
                    holder.mRlTypeFile.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mCurrLearn.getFileType()))
                        holder.mTvFileType.setText(mCurrLearn.getFileType().toUpperCase());
                    else
                        holder.mTvFileType.setText("");
                    break;
            }
            String url = mCurrLearn.getFcPicPath();
            // The image view is tagged with this row's picture path before display is requested,
            // so a recycled view always carries the path of the row it now shows.
            holder.mIvShow.setTag(url);
            L.e("ocean", " +++++++ position = " + position + " --->  url = " + url);
            if (holder.mIvShow.getTag() != null && holder.mIvShow.getTag().equals(url)) {
                // Display goes through the shared UIL loader, using the options set once in
                // initView.
                UilCacheManager.getInstance().getUilImageLoader().displayImage(url, holder.mIvShow, options);
            }
            return convertView;
        }
    }
}
