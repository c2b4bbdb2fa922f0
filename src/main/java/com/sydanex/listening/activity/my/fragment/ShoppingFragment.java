/*
 * Lists the user's purchase records of one record type in a pull-to-refresh list that loads
 * further pages as it scrolls, and opens the matching detail screen when a row is tapped.
 * newInstance stores the type in the fragment arguments, and initView reads it back, with "0" as
 * the default. initView then connects the refresh header and the load-more footer to one shared
 * list and adapter, and fires the first request. Each request URL is built from the current user
 * id, the type, mListPage and the fixed page size. Pull-to-refresh resets the page to 1, and
 * load-more advances it, before either calls doRequest. Each response is passed to listDataChecker
 * along with the list and the adapter, and the empty-state view is then shown or hidden from the
 * list size.
 */
package com.sydanex.listening.activity.my.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetFragment;
import com.sydanex.listening.activity.learn.LearnDetailActivity;
import com.sydanex.listening.activity.learn.LearnDetailVideoActivity;
import com.sydanex.listening.activity.main.fragment.ExamFragment;
import com.sydanex.listening.activity.my.PurchaseRecordActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.PurchaseRecordPack;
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

public class ShoppingFragment extends BaseNetFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = ExamFragment.class.getSimpleName();
    private static final String BUY_RECORD_TYPE = "type";

    /**
     * The same list instance is given to the adapter in initView, so records put into it are what
     * the rows display and what onItemClick indexes by position.
     */
    private List<PurchaseRecordPack.Result.BuyRecordList> mBuyRecordList;
    private ListDataChecker<PurchaseRecordPack.Result.BuyRecordList> listDataChecker;
    private String mCurrType;
    private CustomAdapter mCustomAdapter;
    private TextView mIvNull;
    private DisplayImageOptions options;
    /**
     * One-based page number sent with each request. Refresh sets it back to 1 and each load-more
     * adds one, so a second load-more after a refresh asks for page 3.
     */
    private int mListPage = 1;
    private final int rows = 20;//每页数量

    /**
     * Binds one purchase record per row and reuses inflated rows through a ViewHolder kept in each
     * row view's tag.
     */
    class CustomAdapter extends BasicAdapter<PurchaseRecordPack.Result.BuyRecordList> {

        public CustomAdapter(Context context, List<PurchaseRecordPack.Result.BuyRecordList> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_shopping_all_item, null);
                holder = new ViewHolder();
                holder.mTvShoppingCode = (TextView) convertView.findViewById(R.id.tv_shopping_item_code);
                holder.mTvShoppingState = (TextView) convertView.findViewById(R.id.tv_shopping_item_state);
                holder.mTvShoppingTitle = (TextView) convertView.findViewById(R.id.tv_shopping_item_title);
                holder.mTvShoppingType = (TextView) convertView.findViewById(R.id.tv_shopping_item_type);
                holder.mTvShoppingDate = (TextView) convertView.findViewById(R.id.tv_shopping_item_date);
                holder.mTvShoppingPrice = (TextView) convertView.findViewById(R.id.tv_shopping_item_price);
                holder.mIvShoppingDotState = (ImageView) convertView.findViewById(R.id.iv_shopping_item_up_dot);
                holder.mIvShoppingImage = (ImageView) convertView.findViewById(R.id.iv_shopping_item_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // This local hides the fragment's list field; inside getView it refers to the single
            // record at this position.
            PurchaseRecordPack.Result.BuyRecordList mBuyRecordList = data.get(position);

            // 订单编号
            String orderNo = mBuyRecordList.getOrderNo();
            if (TextUtils.isEmpty(orderNo)) {
                holder.mTvShoppingCode.setText("订单编号：");
            } else {
                holder.mTvShoppingCode.setText("订单编号：" + orderNo);
            }

            int payStatus = mBuyRecordList.getPayStatus();
            String buyTime = mBuyRecordList.getBuyTime();
            String expireTime = mBuyRecordList.getExpireTime();
            // The pay status chooses the state text, the dot's selected state and the date line. 1
            // shows a buy-to-expiry range, 2 shows only the buy time, and 3 shows the purchase
            // date; any other value clears the state text and leaves the date text untouched. An
            // empty time is shown as "未知", so status 1 with an empty buyTime and expireTime X
            // reads "有效日期 : 未知 - X".
            if (payStatus == 1) { //①“1”：则状态显示“已支付”
                holder.mIvShoppingDotState.setSelected(true);
                holder.mTvShoppingState.setText("已支付");

                if (TextUtils.isEmpty(buyTime)) {
                    buyTime = "未知";
                }
                if (TextUtils.isEmpty(expireTime)) {
                    expireTime = "未知";
                }
                holder.mTvShoppingDate.setText("有效日期 : " + buyTime + " - " + expireTime);
            } else if (payStatus == 2) { //②“2”：则状态显示“已打赏”
                holder.mIvShoppingDotState.setSelected(true);
                holder.mTvShoppingState.setText("已打赏");

                if (TextUtils.isEmpty(buyTime)) {
                    buyTime = "未知";
                }
                holder.mTvShoppingDate.setText("打赏日期 : " + buyTime);
            } else if (payStatus == 3) { //③“3”：则状态显示“已过期”
                holder.mIvShoppingDotState.setSelected(false);
                holder.mTvShoppingState.setText("已过期");

                if (TextUtils.isEmpty(buyTime)) {
                    buyTime = "未知";
                }
                holder.mTvShoppingDate.setText("购买日期 : " + buyTime);
            } else {
                holder.mIvShoppingDotState.setSelected(false);
                holder.mTvShoppingState.setText("");
            }

            // 每条商品的名字
            String title = mBuyRecordList.getTITLE();
            if (TextUtils.isEmpty(title)) {
                title = "未知";
            }
            holder.mTvShoppingTitle.setText(title);

            // 每个商品所属的类型
            int type = mBuyRecordList.getType();
            // Codes 1, 2 and 3 each get their own label and any other code shows the unknown
            // label; the same codes choose the detail screen in onItemClick.
            if (type == 1) {
                holder.mTvShoppingType.setText("商品类型 : 资料");
            } else if (type == 2) {
                holder.mTvShoppingType.setText("商品类型 : 微课");
            } else if (type == 3) {
                holder.mTvShoppingType.setText("商品类型 : 机经");
            } else {
                holder.mTvShoppingType.setText("商品类型 : 未知");
            }


            // 每条记录的商品价格
            String amount = mBuyRecordList.getOrderAmount();
            holder.mTvShoppingPrice.setText("￥" + amount + "元");

            // 每个商品的图片
            String url = mBuyRecordList.getFcPicPath();
            // The placeholder is set before loading so a recycled row does not keep the previous
            // record's picture while the new one arrives. The tag check passes whenever url is
            // non-null, because the tag was just set to it; with a null url, getTag() returns null
            // and only the placeholder is shown.
            holder.mIvShoppingImage.setTag(url);
            holder.mIvShoppingImage.setImageResource(R.drawable.ic_error_default);
            if (holder.mIvShoppingImage.getTag() != null && holder.mIvShoppingImage.getTag().equals(url)) {
                UilCacheManager.getInstance().getUilImageLoader().displayImage(url, holder.mIvShoppingImage, options);
            } else {
                holder.mIvShoppingImage.setImageResource(R.drawable.ic_error_default);
            }
            return convertView;
        }
    }

    private class ViewHolder {

        TextView mTvShoppingCode;
        TextView mTvShoppingState;
        TextView mTvShoppingTitle;
        TextView mTvShoppingType;
        TextView mTvShoppingDate;
        TextView mTvShoppingPrice;
        ImageView mIvShoppingImage;
        ImageView mIvShoppingDotState;
    }

    /**
     * The type travels in the arguments Bundle so it is still there when the fragment is
     * recreated; initView reads it under the same BUY_RECORD_TYPE key.
     */
    public static ShoppingFragment newInstance(String type) {
        ShoppingFragment newFragment = new ShoppingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUY_RECORD_TYPE, type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void initView() {
        inject(R.layout.fragment_shopping_all);

        // A missing or empty type falls back to "0" before it is used in any request URL.
        String type = getArguments().getString(BUY_RECORD_TYPE);
        if (TextUtils.isEmpty(type)) {
            mCurrType = "0";
        } else {
            mCurrType = type;
        }
        // The display options must exist before any row is bound, because getView passes them to
        // the image loader.
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);

        mIvNull = (TextView) view.findViewById(R.id.iv_null);

        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh request starts 1000 ms after the pull begins. It sets the base
                // fragment's dataLoadType to Refresh and resets the page to 1 before requesting,
                // so the first page is fetched again.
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
                // 默认实现，根据实际情况做改动
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };

        AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                // The page is advanced before doRequest so the URL carries the next page number;
                // after page 1 this asks for page 2.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };
        // The list, checker and adapter are created before initUltraRefreshAutoLoad receives the
        // adapter. The click listener is then set on the autoLoadListView prepared there, and only
        // after that is the first page requested.
        mBuyRecordList = new ArrayList<PurchaseRecordPack.Result.BuyRecordList>();
        listDataChecker = new ListDataChecker<PurchaseRecordPack.Result.BuyRecordList>();
        mCustomAdapter = new CustomAdapter(getActivity(), mBuyRecordList);
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter, this);
        this.autoLoadListView.setOnItemClickListener(this);
        doRequest();
    }

    /**
     * Looks up a stored response for the exact request URL in preferences. If none is stored it
     * falls back to a network request; otherwise the parsed records go through the same
     * checkDataEnd call as a live response, skipped when parsing returns null.
     */
    private void loadcache() {
        String url = NetCommon.getShoppingRecordUrl(IELTSPreferences.getInstance().getmCurrUid(), mCurrType, String.valueOf(mListPage), String.valueOf(rows));
        String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
        if (urlConfig == null || TextUtils.isEmpty(urlConfig)) {
            doRequest();
        } else {
            PurchaseRecordPack mPurchaseRecordPack = JsonParser.parsePurchaseRecordPack(urlConfig);
            if (mPurchaseRecordPack != null) {
                listDataChecker.checkDataEnd(mBuyRecordList, mPurchaseRecordPack.getResult().getBuyRecordList(), mCustomAdapter, rows);
            }
        }
    }

    @Override
    public void initParameter() {

    }

    @Override
    public void doRequest(Object... needParams) {
        // Built the same way as in loadcache, so a stored response matches only the same uid,
        // type, page and rows combination.
        String url = NetCommon.getShoppingRecordUrl(IELTSPreferences.getInstance().getmCurrUid(), mCurrType, String.valueOf(mListPage), String.valueOf(rows));
        L.e(TAG, " ++++++++++++++++++  url = " + url);
        requestServer(url, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " ++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
        // The parsed result is used twice: once for the red-dot flag and once for the list update.
        PurchaseRecordPack mPurchaseRecordPack = JsonParser.parsePurchaseRecordPack(msMessage.getHttpData());

        // The cast assumes the host is PurchaseRecordActivity; under any other host this throws
        // ClassCastException whenever isred is true.
        if (mPurchaseRecordPack.getResult().getIsred()) {//有最新消息显示消息小红点 true:显示 false:不显示
            ((PurchaseRecordActivity) getActivity()).updateRedDot();
        }

        // Hands the shared list, the newly received page, the adapter and the page size to the
        // checker, which works on the list the adapter displays.
        listDataChecker.checkDataEnd(mBuyRecordList, mPurchaseRecordPack.getResult().getBuyRecordList(), mCustomAdapter, rows);

        // The empty-state view appears only when the list holds no records after the update. A
        // first page with 0 records shows it, while a later page that adds nothing to a non-empty
        // list hides it.
        if (mBuyRecordList != null && mBuyRecordList.size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // The server's info text is shown as a toast; the list itself is left as it was and the
        // empty-state view follows the same size rule as on success.
        Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
        if (mBuyRecordList != null && mBuyRecordList.size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // The position indexes the shared list directly. Types 1 and 3 open the file detail screen
        // with kind "file", type 2 opens the video screen with kind "video", the fid is passed as
        // a string, and any other type does nothing.
        PurchaseRecordPack.Result.BuyRecordList mBuyRecord = mBuyRecordList.get(position);
        int type = mBuyRecord.getType();
        int fid = mBuyRecord.getFid();
        String title = mBuyRecord.getTITLE();
        if (type == 1 || type == 3) {
            LearnDetailActivity.actionStartLearnDetailActivity(getActivity(), "file", "" + fid, title);
        } else if (type == 2) {
            LearnDetailVideoActivity.actionStartLearnDetailActivity(getActivity(), "video", "" + fid, title);
        }
    }
}
