/*
 * Lists the friends the current user has invited and lets the user share their invite code. On
 * creation, and one second after each pull-to-refresh, doRequest builds the invitation-list URL
 * from the current uid and that uid's invite code and passes it to the inherited requestServer.
 * onRequestSuccess parses the reply into InvitationPack results, toggles an empty-state image and
 * hands the rows to ListDataChecker with mResultList, which CustomAdapter displays. Tapping a row
 * opens that user's home page. The share bar shares the invite code through UmengManager, and a
 * successful share triggers a separate POST to the credits URL whose outcome is only logged.
 */
package com.sydanex.listening.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.custom.umeng.OnUmengListener;
import com.custom.umeng.UmengManager;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.InvitationPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundImageView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Descriptions:    我的邀请列表
 */
public class InvitationListActivity extends BaseNetCustomActionBarActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener, OnUmengListener {
    private static final String TAG = "InvitationListActivity";
    private CustomMiniProgressDialog miniProgressDialog;

    /**
     * Built over mResultList itself, so it renders whatever that list holds.
     */
    private CustomAdapter mCustomAdapter;

    /**
     * Shared by the adapter and onItemClick, where a tapped position indexes straight into it.
     */
    private List<InvitationPack.Result> mResultList;
    private ListDataChecker<InvitationPack.Result> listDataChecker;
    private DisplayImageOptions options;

    private ImageView mIvNull;
    private LinearLayout mLLInivitaionShare;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initActionBarMiddleTitleRightTxt(this, null, "我已邀请的朋友", R.drawable.actionbar_back, "");
        setContentView(R.layout.activity_my_invitation_list);

        // Avatar display options, built once with ic_smile_little as the drawable argument and
        // reused for every row.
        options = UilCacheManager.getInstance()
                .getUilDisplayImageOptions(R.drawable.ic_smile_little, true, false);

        // Must run before loadCache, which shows miniProgressDialog, and initView is where that
        // dialog is created.
        initView();

        loadCache();
    }

    private void loadCache() {
        // The first load uses Refresh mode, as pull-to-refresh does, and shows the dialog that
        // onRequestSuccess or onRequestFail later dismisses.
        dataLoadType = NetCommon.DataLoadType.Refresh;
        miniProgressDialog.show();
        doRequest();
    }

    private void initView() {
        mLLInivitaionShare = (LinearLayout) findViewById(R.id.ll_invitation_list_share);
        mIvNull = (ImageView) findViewById(R.id.iv_null);

        mLLInivitaionShare.setOnClickListener(this);

        miniProgressDialog = new CustomMiniProgressDialog(this);

        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {

            @Override public void onRefreshBegin(final PtrFrameLayout frame) {
                // Waits 1000 ms, then requests the whole list again in Refresh mode; no progress
                // dialog is shown for these refreshes.
                frame.postDelayed(new Runnable() {
                    @Override public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        doRequest();
                    }
                }, 1000);
            }

            // Refresh is allowed only when the library's default check says the content can be
            // pulled down.
            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };

        // the whole list comes in one request, so there is no next page
        AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override public void onLoadNext() {
                autoLoadListView.setState(LoadingFooter.State.TheEnd);
            }
        };

        mResultList = new ArrayList<>();
        listDataChecker = new ListDataChecker<>();
        mCustomAdapter = new CustomAdapter(this, mResultList);
        // Wires the pull-to-refresh frame and auto-load list through the base class;
        // autoLoadListView, used below and in onLoadNext, is the base class's list view.
        this.initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener,
                mCustomAdapter, this);

        autoLoadListView.setOnItemClickListener(this);
    }

    /**
     * needParams is ignored; each call requests the full list for the current uid, with the invite
     * code looked up for that uid in IELTSPreferences.
     */
    @Override public void doRequest(Object... needParams) {
        String uid = IELTSPreferences.getInstance().getmCurrUid();
        String invitatCode = IELTSPreferences.getInstance().getInviteCode(uid);

        L.e(TAG, " ++++++++++++  uid = " + uid);
        L.e(TAG, " ++++++++++++ invitatCode = " + invitatCode);
        String url = NetCommon.getInvitationListUrl(uid, invitatCode);
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++ url = " + url);
        requestServer(url, null);
    }

    @Override public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
        InvitationPack mInvitationPack = JsonParser.parseInvitationPack(msMessage.getHttpData());

        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }

        // An empty result shows the iv_null image and any rows hide it again, so a later refresh
        // that finds invitees clears the empty state.
        if (mInvitationPack.getResult().size() <= 0) {
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }
        // The rows reach the screen only through this call, which receives mResultList and
        // mCustomAdapter together with the parsed results.
        listDataChecker.checkDataEnd(mResultList, mInvitationPack.getResult(), mCustomAdapter, 1);
    }

    /**
     * Closes the dialog and toasts the server message; the list and empty-state image keep
     * whatever the last successful load left.
     */
    @Override public void onRequestFail(MsMessage msMessage) {
        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
        Toast.makeText(this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_invitation_list_share:
                L.e(TAG, " ++++++++++++++++++++++++++++++++  invitation list share --- ");
                String title = "漫听——专注精听的英语备考App";
                // Embeds the invite code of the current uid, the same code used to fetch this
                // list, followed by a fixed slogan line.
                String content =
                        String.format("我的邀请码:%s\n%s", IELTSPreferences.getInstance().getInviteCode(IELTSPreferences.getInstance().getmCurrUid()),
                                "知道你想快速提分，我们帮你！知道你更想提高听力水平，交给我们！");
                int image = R.drawable.ic_share;
                String toUrl = "http://www.app-share.example/MyListening/";

                String bak = "";

                // Passing this as the listener sends the share outcome to onUmengSuccess or
                // onUmengFail.
                UmengManager.getInstance().shareByUmeng(this, title, content, null, image, toUrl, bak, this);

                break;
            default:
                break;
        }
    }

    /**
     * A failed share is ignored: no message and no credits request.
     */
    @Override public void onUmengFail() {

    }

    @Override public void onUmengSuccess() {
        // Uses a new CustomHttpUtils for each share. The POST carries the uid, a description of
        // where the share came from and fixed type and id values. Both outcomes are only logged,
        // so the user never learns whether credits were granted.
        CustomHttpUtils mCustomHttpUtils = new CustomHttpUtils();
        // 分享成功之后回传分享积分
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   onUmengSuccess  ---- ");
        String url = NetCommon.getCreditsUrl();
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   url = " + url);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("modelDesc", "邀请列表分享");
        // 积分类型
        params.addBodyParameter("userType", "14");
        params.addBodyParameter("pid", "0");
        params.addBodyParameter("exId", "0");

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- success ");
            }

            @Override public void onFail(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- fail ");
            }

            @Override public void onEnd() {
            }
        });
    }


    /**
     * position indexes mResultList directly, and the row's numeric id is passed to
     * HomePageNewActivity as a string together with its nickname.
     */
    @Override public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (mResultList == null) {
            Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
        } else {
            int uid = mResultList.get(position).getId();
            String name = mResultList.get(position).getNickName();
            HomePageNewActivity.actionStartHomePageNewActivity(this, uid + "", name);
        }
    }


    /**
     * Recycles rows through ViewHolder tags and fills each from the inherited data list with
     * nickname, credits and avatar.
     */
    class CustomAdapter extends BasicAdapter<InvitationPack.Result> {
        public CustomAdapter(Context context, List<InvitationPack.Result> data) {
            super(context, data);
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row is inflated and has its views looked up; a recycled convertView
            // reuses the holder stored in its tag.
            if (null == convertView) {
                convertView = View.inflate(InvitationListActivity.this, R.layout.activity_my_invitation_list_item, null);
                holder = new ViewHolder();
                holder.mIvHead = (RoundImageView) convertView.findViewById(R.id.riv_student_list_head);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_student_list_name);
                holder.mTvcredits = (TextView) convertView.findViewById(R.id.tv_student_list_credits);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            L.e(TAG, " +++++++++++++++++++  position = " + position);
            InvitationPack.Result mCurrResult = data.get(position);

            String nickname = mCurrResult.getNickName();
            int credits = mCurrResult.getIntegral_2();
            String headUrl = mCurrResult.getHeadImagPath();

            // A null or empty nickname is shown as "匿名用户".
            if (TextUtils.isEmpty(nickname)) {
                holder.mTvName.setText("匿名用户");
            } else {
                holder.mTvName.setText(nickname);
            }
            // Credits come from getIntegral_2 with the "学分" suffix, so 35 is shown as "35学分".
            holder.mTvcredits.setText(credits + "学分");

            L.e(TAG, " ++++++++++ position = " + position + " ---> headUrl = " + headUrl);

            // The tag is set to headUrl just before the check. With a null headUrl the tag is null
            // and the row shows the ic_smile_little placeholder; any non-null URL is loaded
            // through the shared image loader with options.
            holder.mIvHead.setTag ( headUrl );
            if (holder.mIvHead.getTag() != null && holder.mIvHead.getTag().equals(headUrl)) {
                UilCacheManager.getInstance().getUilImageLoader().displayImage(headUrl,
                        holder.mIvHead, options);
            } else {
                holder.mIvHead.setImageResource ( R.drawable.ic_smile_little );
            }

            return convertView;
        }

    }

    /**
     * Holds one row's views so getView can skip findViewById on recycled rows.
     */
    private class ViewHolder {
        RoundImageView mIvHead;
        TextView mTvName;
        TextView mTvcredits;
    }
}
