/*
 * Drives the listening home screen. It shows a horizontal gallery of topic subjects, a list of
 * listening items with per-row download progress, a title tab that switches among three
 * categories, and a looping pager that controls the shared audio player. The chosen category is
 * stored in IELTSPreferences, and every request, gallery build and click route reads it back from
 * there. doRequest starts two fetches: the subject catalogue through mHandler, and the item list
 * through requestServer, whose reply lands in onRequestSuccess. Download updates arrive on
 * mHandlers once refreshListData registers it, and player events arrive through a receiver that
 * onResume registers and onPause removes; these keep the play button and the pager in step with
 * MusicServiceSpeed.
 */
package com.sydanex.listening.activity.main.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.ViewHolder;
import com.sydanex.listening.activity.base.BaseNetFragment;
import com.sydanex.listening.activity.listen.DoListenActivity;
import com.sydanex.listening.activity.listen.ListenDetailNewFragmentActivity;
import com.sydanex.listening.activity.listen.ListenSearchActivity;
import com.sydanex.listening.activity.listen.ListenTabPopupWindow;
import com.sydanex.listening.activity.listen.ListenTopActivity;
import com.sydanex.listening.activity.listen.SentenceLibActivity;
import com.sydanex.listening.activity.listen.download.DownloadFile;
import com.sydanex.listening.activity.listen.download.ListenFileDownloadManager;
import com.sydanex.listening.activity.listen.window.ListenCommon;
import com.sydanex.listening.activity.listen.window.ListenPlayListActivity;
import com.sydanex.listening.activity.listen.window.ListenPlayListManager;
import com.sydanex.listening.activity.listen.window.LoopViewPager;
import com.sydanex.listening.activity.main.fragment.listen.CustomRecyclerView;
import com.sydanex.listening.activity.main.fragment.listen.GaBean;
import com.sydanex.listening.activity.main.fragment.listen.GalleryAdapter;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.glide.GlideManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ListenLabDataNewPack;
import com.sydanex.listening.gson.common.ListenLabNewPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicServiceSpeed;
import com.sydanex.listening.volly.BasicAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.CustomRoundImageView;
import com.drasato.ielts.view.RoundProgressBar;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the action bar's right button and as the item click listener for
 * the auto-loading list. The inherited BaseNetFragment members used here (view, inject,
 * requestServer, initUltraRefresh, initAutoLoad, autoLoadListView, dataLoadType, ListDataChecker)
 * are not declared in this class.
 */
public class ListenFragment extends BaseNetFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = ListenFragment.class.getSimpleName();
    /**
     * Message codes for mHandler. SWITCH_TAB reruns doRequest after a category change, and
     * REFRESH_LAB fetches the subject catalogue and rebuilds the gallery from it.
     */
    private static final int SWITCH_TAB = 100001;
    private static final int REFRESH_LAB = 100002;
    /**
     * Category codes are stored in IELTSPreferences, and each code pairs with the label constant
     * that follows it. The title text, the popup contents, the gallery build and the gallery click
     * routing all branch on these three values, so any other stored value matches none of those
     * branches.
     */
    public static final String LISTEN_IELTS = "1";
    public static final String LISTEN_IELTS_STR = "雅思";
    public static final String LISTEN_TOEFL = "2";
    public static final String LISTEN_TOEFL_STR = "托福";
    public static final String LISTEN_OTHER = "3";
    public static final String LISTEN_OTHER_STR = "综合听力";
    /**
     * Page number of the item list, starting at 1. Pull-to-refresh resets it to 1 and load-more
     * increments it, but doRequest sends a request only while it is 1.
     */
    private int mListPage = 1;
    /**
     * Page size passed to the list data checker together with each parsed result.
     */
    private final int rows = 10;
    private TextView mTvLeftTab;
    private ImageView mIvLeftArrow;
    public CustomHttpUtils mCustomHttpUtils;
    private List<ListenLabDataNewPack.Result.NewList> mResultList;
    private BaseNetFragment.ListDataChecker<ListenLabDataNewPack.Result.NewList> listDataChecker;
    private CustomMiniProgressDialog mCustomMiniProgressDialog;
    private DisplayImageOptions options;
    private ListenTabPopupWindow mListenTabPopupWindow;
    /**
     * mListenLableDataPack holds the last parsed item list. mLabListenNewPack holds the last
     * parsed subject catalogue, and the gallery click handler reads it at click time, not at the
     * moment the gallery was built.
     */
    private ListenLabDataNewPack mListenLableDataPack;
    private ListenLabNewPack mLabListenNewPack;
    /**
     * When set, the next initCustomRecyclerView call rebuilds the gallery and clears the flag. The
     * category listeners and initView set it, so the catalogue reply that follows redraws the
     * gallery for the new category.
     */
    private boolean isRefreshLab;
    /**
     * Set in initView and in onPause, so the next onResume rebuilds the player pager once and
     * broadcasts a request for the current position.
     */
    private boolean isNeedBackFresh;
    private boolean isCancleWindow;
    private View header;
    private CustomRecyclerView mCustomRecyclerView;
    private GalleryAdapter mGalleryAdapter;
    private List<GaBean> mDatas;
    /**
     * mVpHolder is the looping player pager. Its page views get ids equal to the numeric pid, and
     * the click handler and the receiver rely on those ids to find a page with findViewById.
     */
    private LoopViewPager mVpHolder;
    private ViewpagerAdapter mViewpagerAdapter;
    private CustomAdapter mCustomAdapter;
    /**
     * Page count reported by ViewpagerAdapter; initPanelViewPager never leaves it below 1.
     */
    private int mViewPagerSize;
    private ListenUpInnerReceiver receiver;
    private IntentFilter filter;
    /**
     * List behind the player pager, taken from ListenPlayListManager as either the favourites list
     * or the full list. The receiver reads its size, so initPanelViewPager must have run before
     * any broadcast arrives.
     */
    private List<ListenCommon> mCurrListenList;
    private ImageView mIvListenUpInfo;
    private ImageView mIvPanelPalyAndPause;
    /**
     * Rotates the title arrow up and shows the category popup anchored to the action bar custom
     * view. The popup is built on the first click and reused after that, and its dismiss listener
     * rotates the arrow back down. mIvLeftArrow and mTvLeftTab come from
     * initActionBarMiddleTitleMain, so that method must run before this listener fires.
     */
    private View.OnClickListener mTitleLeftTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_up);
            AccelerateInterpolator acc = new AccelerateInterpolator();
            operatingAnim.setInterpolator(acc);
            operatingAnim.setFillAfter(true);
            mIvLeftArrow.startAnimation(operatingAnim);
            // setFillAfter keeps the arrow in the end pose of each animation. The up and down
            // animations therefore leave it pointing according to whether the popup is open.
            if (mListenTabPopupWindow == null) {
                mListenTabPopupWindow = new ListenTabPopupWindow(getActivity());
                mListenTabPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_down);
                        AccelerateInterpolator acc = new AccelerateInterpolator();
                        operatingAnim.setInterpolator(acc);
                        operatingAnim.setFillAfter(true);
                        mIvLeftArrow.startAnimation(operatingAnim);
                    }
                });
            }
            // The popup lists only the two categories not currently chosen. For example, with "2"
            // stored it shows the labels for "1" and "3", wired to mTabIeltsListener and
            // mTabOtherListener. An unrecognised stored value skips setContent, so the popup keeps
            // whatever it was last given.
            String category = IELTSPreferences.getInstance().getListenTabCategory();
            if (TextUtils.equals(category, LISTEN_IELTS)) {
                mListenTabPopupWindow.setContent(LISTEN_TOEFL_STR, LISTEN_OTHER_STR, mTabToeflListener, mTabOtherListener);
            } else if (TextUtils.equals(category, LISTEN_TOEFL)) {
                mListenTabPopupWindow.setContent(LISTEN_IELTS_STR, LISTEN_OTHER_STR, mTabIeltsListener, mTabOtherListener);
            } else if (TextUtils.equals(category, LISTEN_OTHER)) {
                mListenTabPopupWindow.setContent(LISTEN_IELTS_STR, LISTEN_TOEFL_STR, mTabIeltsListener, mTabToeflListener);
            }
            mListenTabPopupWindow.show(getActivity().getActionBar().getCustomView());
        }
    };

    //综合听力
    private View.OnClickListener mTabOtherListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getActivity(), "main_listening_comprehensive");
            isRefreshLab = true;
            if (mListenTabPopupWindow != null && mListenTabPopupWindow.isShowing()) {
                mListenTabPopupWindow.dismiss();
            }
            IELTSPreferences.getInstance().setListenTabCategory(LISTEN_OTHER);
            mTvLeftTab.setText(LISTEN_OTHER_STR);
            if (!mCustomMiniProgressDialog.isShowing()) {
                mCustomMiniProgressDialog.show();
            }
            // The reload runs 200 ms later on mHandler, not inline. Each tap queues its own
            // SWITCH_TAB, so two quick taps cause two doRequest calls.
            mHandler.sendEmptyMessageDelayed(SWITCH_TAB, 200L);
        }
    };

    //托福
    private View.OnClickListener mTabToeflListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getActivity(), "main_listening_toefl");
            isRefreshLab = true;
            if (mListenTabPopupWindow != null && mListenTabPopupWindow.isShowing()) {
                mListenTabPopupWindow.dismiss();
            }
            IELTSPreferences.getInstance().setListenTabCategory(LISTEN_TOEFL);
            mTvLeftTab.setText(LISTEN_TOEFL_STR);
            if (!mCustomMiniProgressDialog.isShowing()) {
                mCustomMiniProgressDialog.show();
            }
            mHandler.sendEmptyMessageDelayed(SWITCH_TAB, 200L);
        }
    };

    //雅思
    private View.OnClickListener mTabIeltsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getActivity(), "main_listening_ielts");
            isRefreshLab = true;
            if (mListenTabPopupWindow != null && mListenTabPopupWindow.isShowing()) {
                mListenTabPopupWindow.dismiss();
            }
            IELTSPreferences.getInstance().setListenTabCategory(LISTEN_IELTS);
            mTvLeftTab.setText(LISTEN_IELTS_STR);
            if (!mCustomMiniProgressDialog.isShowing()) {
                mCustomMiniProgressDialog.show();
            }
            mHandler.sendEmptyMessageDelayed(SWITCH_TAB, 200L);
        }
    };

    /**
     * Main-thread handler shared by the tab switch and doRequest. doRequest posts REFRESH_LAB each
     * time it runs, so the catalogue is refetched on every list load, even though the gallery
     * redraws only when isRefreshLab is set.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SWITCH_TAB:
                    doRequest();
                    break;
                case REFRESH_LAB:
                    // The catalogue URL is final so that both callbacks use the same string as the
                    // preferences cache key.
                    final String urlLab = NetCommon.getListenLabNew();
                    L.e(TAG, " xxxxx ++++++++++++++++  urlLab = " + urlLab);
                    mCustomHttpUtils.getRequest(urlLab, new CustomHttpUtils.JsonCallBack() {
                        @Override
                        public void onSuccess(MsMessage msMessage) {
                            if (msMessage != null) {
                                if (msMessage.getHttpData() != null) {
                                    L.e(TAG, " xxxxx ++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());

                                    //保存接口数据
                                    IELTSPreferences.getInstance().setmUrlConfig(urlLab, msMessage.getHttpData());
                                    // The raw reply is saved under the URL before it is parsed,
                                    // which gives onFail something to rebuild from.
                                    // initCustomRecyclerView redraws the gallery only if
                                    // isRefreshLab is still set; otherwise just the stored
                                    // catalogue changes, and gallery clicks read that new data.
                                    mLabListenNewPack = JsonParser.parseListenLabNewPack(msMessage.getHttpData());
                                    initCustomRecyclerView();
                                }
                            }
                            L.e(TAG, " xxxxx ++++++++++++++++++++ xxxxx ------------------- ");
                        }

                        @Override
                        public void onFail(MsMessage msMessage) {
                            L.e(TAG, " xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx 1");
                            // On failure, the reply last saved for this same URL is parsed
                            // instead. If nothing was ever saved, mLabListenNewPack and the
                            // gallery stay as they were.
                            String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(urlLab);
                            if (!TextUtils.isEmpty(urlConfig)) {
                                mLabListenNewPack = JsonParser.parseListenLabNewPack(urlConfig);
                                initCustomRecyclerView();
                            }
                            L.e(TAG, " xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx 2");
                        }

                        @Override
                        public void onEnd() {

                        }
                    });
                    break;
            }
        }
    };

    /**
     * Setup order matters here. The layout and recycler view come first, then the HTTP helper,
     * dialog, list and adapter, then the refresh and load-more wiring that needs the adapter, and
     * finally the player panel that onResume relies on.
     */
    @Override
    public void initView() {
        inject(R.layout.fragment_listen);
        // The recycler view must be bound before initCustomRecyclerView, which installs its layout
        // manager and adapter.
        mCustomRecyclerView = (CustomRecyclerView) view.findViewById(R.id.crv_lab_show);
        // This first build runs while mLabListenNewPack is still null, so it installs an empty
        // gallery and clears the flag. The flag is set again just after, so the first catalogue
        // reply fills the gallery.
        isRefreshLab = true;
        initCustomRecyclerView();
        isRefreshLab = true;
        isNeedBackFresh = true;
        // mCustomHttpUtils must exist before the first REFRESH_LAB message is handled, and the
        // progress dialog before any category listener calls isShowing on it.
        mCustomHttpUtils = new CustomHttpUtils();
        mCustomMiniProgressDialog = new CustomMiniProgressDialog(getActivity());
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);
        // mResultList is the same list object the adapter holds. onRequestSuccess writes results
        // into it in place, so the adapter sees them without being rebuilt.
        mResultList = new ArrayList<ListenLabDataNewPack.Result.NewList>();
        listDataChecker = new ListDataChecker<ListenLabDataNewPack.Result.NewList>();
        mCustomAdapter = new CustomAdapter(getActivity(), mResultList);
        // Pull-to-refresh waits one second on the frame, then switches the load type to Refresh,
        // resets to page 1 and calls doRequest.
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        mListPage = 1;
                        doRequest();
                    }
                }, 1000L);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The decision to allow the pull is left to the library's default check on the
                // content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        // Load-more increments the page and calls doRequest. Because doRequest resets any page
        // above 1 back to 1 and marks the footer TheEnd, this ends the list instead of fetching a
        // second page.
        AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };

        initUltraRefresh(R.id.top_refrsh, mPtrDefaultHandler, this);
        // The header inflated here occupies list position 0. That is why onItemClick subtracts one
        // and updateView adds one when mapping between list positions and mResultList indexes.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_listen_content, null);
        initAutoLoad(R.id.bottom_load_more, mOnLoadNextListener, mCustomAdapter, header);
        autoLoadListView.setOnItemClickListener(this);

        isCancleWindow = true;
        // The playlist query runs here in initView, which comes before onResume's first
        // initPanelViewPager, the call that reads the playlist for the pager.
        ListenPlayListManager.getInstance().queryAllListenSource();
        // The panel buttons must be bound here, because onResume sets the play button image on
        // every resume.
        initMusicControlPanel();
    }

    /**
     * Rebuilds the horizontal gallery for the stored category, but only when isRefreshLab is set;
     * otherwise it does nothing. Each subject becomes a GaBean with its tid, title and image URL.
     * A null catalogue, null result or missing category block gives an empty gallery.
     */
    private void initCustomRecyclerView() {
        if (isRefreshLab) {
            isRefreshLab = false;
            L.e(TAG, " +++++++++++++++++++   initCustomRecyclerView  ----- ");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            // The layout manager is replaced on every rebuild, together with the data list and the
            // adapter.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mCustomRecyclerView.setLayoutManager(linearLayoutManager);
            // A fresh list is created on each rebuild, so the new adapter never shares its data
            // with the previous one.
            mDatas = new ArrayList<GaBean>();
            mDatas.clear();
            if (mLabListenNewPack != null && mLabListenNewPack.getResult() != null) {
                // GalleryAdapter.ITEM_WIDTH is a static field written before the adapter is
                // created: 3.5 for "1" and 3.0 for "2" and "3". An unknown category leaves its old
                // value and an empty list.
                if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), "1")) {
                    GalleryAdapter.ITEM_WIDTH = 3.5;
                    ListenLabNewPack.Result.Ielts mIelts = mLabListenNewPack.getResult().getIelts();
                    if (mIelts != null) {
                        List<ListenLabNewPack.Result.Subject> mSubjectList = mIelts.getSubject();
                        for (ListenLabNewPack.Result.Subject mSubject : mSubjectList) {
                            GaBean mGaBean = new GaBean();
                            mGaBean.setId(mSubject.getTid());
                            mGaBean.setTitle(mSubject.getTitle());
                            mGaBean.setImage(mSubject.getLabImgeUrl());
                            mDatas.add(mGaBean);
                        }
                    }
                } else if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), "2")) {
                    GalleryAdapter.ITEM_WIDTH = 3.0;
                    ListenLabNewPack.Result.Toefl mToefl = mLabListenNewPack.getResult().getToefl();
                    if (mToefl != null) {
                        List<ListenLabNewPack.Result.Subject> mSubjectList = mToefl.getSubject();
                        for (ListenLabNewPack.Result.Subject mSubject : mSubjectList) {
                            GaBean mGaBean = new GaBean();
                            mGaBean.setId(mSubject.getTid());
                            mGaBean.setTitle(mSubject.getTitle());
                            mGaBean.setImage(mSubject.getLabImgeUrl());
                            mDatas.add(mGaBean);
                        }
                    }

                } else if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), "3")) {
                    GalleryAdapter.ITEM_WIDTH = 3.0;
                    ListenLabNewPack.Result.Englishstudy mEnglishstudy = mLabListenNewPack.getResult().getEnglishstudy();
                    if (mEnglishstudy != null) {
                        List<ListenLabNewPack.Result.Subject> mSubjectList = mEnglishstudy.getSubject();
                        for (ListenLabNewPack.Result.Subject mSubject : mSubjectList) {
                            GaBean mGaBean = new GaBean();
                            mGaBean.setId(mSubject.getTid());
                            mGaBean.setTitle(mSubject.getTitle());
                            mGaBean.setImage(mSubject.getLabImgeUrl());
                            mDatas.add(mGaBean);
                        }
                    }

                }
            }
            mGalleryAdapter = new GalleryAdapter(getActivity(), mDatas);
            mCustomRecyclerView.setAdapter(mGalleryAdapter);
            // Resolves the clicked subject using the category stored at click time and the
            // catalogue held at click time, and ignores positions past the end of the subject
            // list. A subject with its own nested subject list opens the detail screen with the
            // category code, title, position and description. A subject without one opens the top
            // list keyed by its tid.
            mGalleryAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {

                @Override
                public void onItemClick(View view, int position) {
                    L.e(TAG, " ++++++++++++  GalleryAdapter position = " + position);
                    // Example: with "1" stored and position 2, if the third IELTS subject has a
                    // nested list, the detail screen opens with LISTEN_IELTS, its title, 2 and its
                    // description; if it has none, the top list opens with its tid instead.
                    if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), "1")) {
                        ListenLabNewPack.Result.Ielts mIelts = mLabListenNewPack.getResult().getIelts();
                        if (mIelts != null) {
                            if (mIelts.getSubject() != null) {
                                if (mIelts.getSubject().size() > position) {
                                    ListenLabNewPack.Result.Subject mSubject = mIelts.getSubject().get(position);
                                    String tid = mSubject.getTid();
                                    String title = mSubject.getTitle();
                                    String desc = mSubject.getDesc();
                                    List<ListenLabNewPack.Result.Subject> mSubjectList = mSubject.getSubject();
                                    if (mSubjectList != null) {
                                        L.e(TAG, "xxx  +++++++++  111 title = " + title);
                                        ListenDetailNewFragmentActivity.actionStartListenDetailNewFragmentActivity(getActivity(), LISTEN_IELTS, title, position, desc);
                                    } else {
                                        L.e(TAG, "xxx  +++++++++  222 title = " + title);
                                        ListenTopActivity.actionStartListenTopActivity(getActivity(), tid, title, LISTEN_IELTS, desc);
                                    }
                                }
                            }

                        }
                    } else if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), "2")) {
                        ListenLabNewPack.Result.Toefl mToefl = mLabListenNewPack.getResult().getToefl();
                        if (mToefl != null) {
                            if (mToefl.getSubject() != null) {
                                if (mToefl.getSubject().size() > position) {
                                    ListenLabNewPack.Result.Subject mSubject = mToefl.getSubject().get(position);
                                    String tid = mSubject.getTid();
                                    String title = mSubject.getTitle();
                                    String desc = mSubject.getDesc();
                                    List<ListenLabNewPack.Result.Subject> mSubjectList = mSubject.getSubject();
                                    if (mSubjectList != null) {
                                        L.e(TAG, "xxx  +++++++++  111 title = " + title);
                                        ListenDetailNewFragmentActivity.actionStartListenDetailNewFragmentActivity(getActivity(), LISTEN_TOEFL, title, position, desc);
                                    } else {
                                        L.e(TAG, "xxx  +++++++++  222 title = " + title);
                                        ListenTopActivity.actionStartListenTopActivity(getActivity(), tid, title, LISTEN_TOEFL, desc);
                                    }
                                }
                            }

                        }

                    } else if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), "3")) {
                        ListenLabNewPack.Result.Englishstudy mEnglishstudy = mLabListenNewPack.getResult().getEnglishstudy();
                        if (mEnglishstudy != null) {
                            if (mEnglishstudy.getSubject() != null) {
                                if (mEnglishstudy.getSubject().size() > position) {
                                    ListenLabNewPack.Result.Subject mSubject = mEnglishstudy.getSubject().get(position);
                                    String tid = mSubject.getTid();
                                    String title = mSubject.getTitle();
                                    String desc = mSubject.getDesc();
                                    List<ListenLabNewPack.Result.Subject> mSubjectList = mSubject.getSubject();
                                    if (mSubjectList != null) {
                                        L.e(TAG, "xxx  +++++++++  111 title = " + title);
                                        ListenDetailNewFragmentActivity.actionStartListenDetailNewFragmentActivity(getActivity(), LISTEN_OTHER, title, position, desc);
                                    } else {
                                        L.e(TAG, "xxx  +++++++++  222 title = " + title);
                                        ListenTopActivity.actionStartListenTopActivity(getActivity(), tid, title, LISTEN_OTHER, desc);
                                    }
                                }
                            }

                        }

                    }
                }
            });
        }
    }

    @Override
    public void initParameter() {

    }

    /**
     * Posts REFRESH_LAB first, then builds the item URL from the current user id and the stored
     * category. The item list is fetched only for page 1. A page above 1 is reset to 1 and the
     * footer set to TheEnd, and no request is sent.
     */
    @Override
    public void doRequest(Object... needParams) {
        // The catalogue fetch is only queued here. It runs after this method returns, that is,
        // after requestServer has already started the item request.
        mHandler.sendEmptyMessage(REFRESH_LAB);
        String url = NetCommon.getListenDataNew(IELTSPreferences.getInstance().getmCurrUid(), IELTSPreferences.getInstance().getListenTabCategory());
        L.e(TAG, " +++++++++++++++++++++ doRequest  url = " + url);
        if (mListPage > 1) {
            mListPage = 1;
            autoLoadListView.setState(LoadingFooter.State.TheEnd);
        } else {
            requestServer(url, null);
        }
    }

    /**
     * Closes the tab-switch dialog, parses the reply, empties the shared list and passes the new
     * items to the checker together with the page size of 10, along with the adapter.
     */
    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        if (mCustomMiniProgressDialog.isShowing()) {
            mCustomMiniProgressDialog.dismiss();
        }
        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
        mListenLableDataPack = JsonParser.parseListenLabDataNewPack(msMessage.getHttpData());
        // Emptying the list first means each reply replaces the shown items instead of being
        // appended to them.
        mResultList.clear();
        listDataChecker.checkDataEnd(mResultList, mListenLableDataPack.getResult().getNewList(), mCustomAdapter, rows);
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // A failure only shows the message text from the reply.
        Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a DownloadFile for one list item and queues it with the download manager. The
     * download ID is the pid as a string; mHandlers and getView match tasks to rows by that same
     * string.
     */
    private void downloadListenFile(final ListenLabDataNewPack.Result.NewList mCurrResult) {
        L.e(TAG, " +++++++++++++++++++   downloadListenFile   ##### ");
        int pid = mCurrResult.getPid();
        String title = mCurrResult.getName();
        String subTitle = mCurrResult.getPUBLIC_DATE();
        String headPath = mCurrResult.getPAPER_PIC_PATH();
        String htmlUrl = mCurrResult.getHtmlurl();
        String imageUrl = mCurrResult.getPAPER_PIC_PATH();

        // Example: an htmlUrl ending in "/x/b12.zip" gives the name "b12.zip", so target is the
        // cache path plus "b12.zip" and zipFileTarget is the cache path plus "b12". The last URL
        // segment must contain a dot, otherwise lastIndexOf returns -1 and substring throws.
        String name = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1, htmlUrl.length());
        String target = CacheManager.getInstance().getFileCachePathAddName(name);
        String zipDirTarget = CacheManager.getInstance().getFileCachePath();
        // 文件名去掉扩展名
        String zipFileTarget = CacheManager.getInstance().getFileCachePathAddName(name.substring(0, name.lastIndexOf(".")));
        L.e(TAG, " ++++++++++++++  target = " + target);
        L.e(TAG, " ++++++++++++++  zipFileTarget = " + zipFileTarget);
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
        // The task starts with tid "0" and state 2. State 2 is also the value getView checks when
        // it draws the progress ring, so a row redrawn while the task is queued still shows
        // progress.
        mFile.setTid("0");
        mFile.setDownloadState(2);
        // Any file already at the target path is deleted before queueing, so each download starts
        // from an empty file.
        File mTargetFile = new File(target);
        if (mTargetFile.exists()) {
            mTargetFile.delete();
        }
        ListenFileDownloadManager.getInstance().addDownloadTask(mFile);
    }

    /**
     * Receives a DownloadFile in msg.obj from the download manager once refreshListData has
     * registered this handler. It compares the download ID with each row's pid as a string and
     * updates only the first row that matches; if no row matches, nothing happens.
     */
    private Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DownloadFile downloadFile = (DownloadFile) msg.obj;
            for (int i = 0; i < mResultList.size(); i++) {
                if (TextUtils.equals(downloadFile.getDownloadID(), "" + mResultList.get(i).getPid())) {
                    int index = i;
                    updateView(index, downloadFile);
                    break;
                }
            }
        }
    };

    /**
     * Redraws one row from a download update, but only when that row is currently on screen. It
     * finds the row's child view by position, so off-screen rows are left for getView to draw when
     * they scroll into view.
     */
    private void updateView(int index, final DownloadFile downloadFile) {
        int visiblePos = autoLoadListView.getFirstVisiblePosition();
        int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();
        // The header takes list position 0, so mResultList index i is list position i + 1, and its
        // child index is i + 1 minus the first visible position. Example: index 3 with the first
        // visible position 2 gives child 2.
        int offset = index - visiblePos + 1;
        // 只有在可视区域才更新
        if (offset >= 0 && index + 1 >= visiblePos && index + 1 <= lastVisiblePosition) {
            int downState = downloadFile.getDownloadState();
            long downSize = downloadFile.getDownloadSize();
            long totalSize = downloadFile.getTotalSize();
            L.e(TAG, " +++ downState = " + downState);
            L.e(TAG, " +++ downSize = " + downSize);
            L.e(TAG, " +++ totalSize = " + totalSize);
            View convertView = autoLoadListView.getChildAt(offset);
            if (null != convertView) {
                RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);
                ImageView mIvPlay = ViewHolder.get(convertView, R.id.iv_head_play);
                RoundProgressBar mRpHeadProgress = (RoundProgressBar) convertView.findViewById(R.id.rp_head_progress);
                TextView mTvHeadProgress = (TextView) convertView.findViewById(R.id.tv_head_progress);
                if (mRLHolder != null && mIvPlay != null && mRpHeadProgress != null && mTvHeadProgress != null) {
                    // The download state decides the row's look. State 3 shows the play icon and
                    // makes the row unclickable. State 6 hides the progress, makes the row
                    // clickable again and shows a failure toast. State 2 shows the ring and
                    // percentage. Any other state leaves the row unchanged.
                    if (3 == downState) {
                        mRLHolder.setClickable(false);
                        mIvPlay.setVisibility(View.VISIBLE);
                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);
                    } else if (6 == downState) {
                        mRLHolder.setClickable(true);
                        mIvPlay.setVisibility(View.GONE);
                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                    } else if (2 == downState) {
                        mIvPlay.setVisibility(View.GONE);
                        mRpHeadProgress.setVisibility(View.VISIBLE);
                        mTvHeadProgress.setVisibility(View.VISIBLE);
                        int progress;
                        // A zero total shows 0 instead of dividing by zero. Otherwise the
                        // percentage is truncated integer division: for example, 512 of 2048 bytes
                        // gives 25.
                        if (totalSize == 0) {
                            progress = 0;
                        } else {
                            progress = (int) (downSize * 100 / totalSize);
                        }
                        // A negative percentage leaves the ring where it was, while the text still
                        // shows the value.
                        if (progress >= 0) {
                            mRpHeadProgress.setProgress(progress);
                        }
                        String pro = progress + "";
                        SpannableString showProgress = new SpannableString(pro + "%");
                        // The span covers the single character after the digits, so in "25%" only
                        // the percent sign, at index 2 to 3, is drawn at half size.
                        showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvHeadProgress.setText(showProgress);
                    }
                }
            }
        }
    }

    /**
     * Subtracts one from the list position to skip the header, then opens the player only when the
     * practice table has a row for the item's pid. Items with no record do nothing when tapped,
     * and an empty list prompts the user to pull down and refresh.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mResultList != null && mResultList.size() > 0) {
            L.e(TAG, " ++++++++++++++++++++++++  position1 = " + position);
            position = position - 1;
            L.e(TAG, " ++++++++++++++++++++++++  position2 = " + position);
            if (position < mResultList.size() && position >= 0) {
                final int pid = mResultList.get(position).getPid();
                // The pid is an int, so the query compares the pid column with its decimal text in
                // double quotes.
                String sql = "select * from " + "practice" + " where pid = " + "\"" + pid + "\"";
                Cursor mCursor = null;
                try {
                    mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
                    if (mCursor != null && mCursor.moveToNext()) {
                        final String name = mResultList.get(position).getName();
                        final String subName = mResultList.get(position).getPUBLIC_DATE();
                        // The activity is started with tid "0", the same tid downloadListenFile
                        // gives new tasks, plus the item name and date.
                        DoListenActivity.actionStartDoListenActivity(getActivity(), "" + pid, "0", name, subName);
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


    /**
     * Row adapter for the item list. Each row binds its title, date, play count, cover and hot
     * marker, then chooses between the downloaded, downloading and downloadable looks from the
     * practice table and the download manager's task map.
     */
    class CustomAdapter extends BasicAdapter<ListenLabDataNewPack.Result.NewList> {

        public CustomAdapter(Context context, List<ListenLabDataNewPack.Result.NewList> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The data list here is the shared mResultList passed in by initView.
            final ListenLabDataNewPack.Result.NewList mCurrResult = data.get(position);
            if (convertView == null) {
                // Recycled rows keep their old state, so every branch below sets visibility and
                // clickability again for the current item.
                convertView = View.inflate(getActivity(), R.layout.fragment_listen_detail_fragment_item, null);
            }
            final RelativeLayout mRLHolder = ViewHolder.get(convertView, R.id.rl_listen_detail_holder);
            final ImageView mIvHead = ViewHolder.get(convertView, R.id.iv_head);
            final ImageView mIvPlay = ViewHolder.get(convertView, R.id.iv_head_play);
            final RoundProgressBar mRpHeadProgress = ViewHolder.get(convertView, R.id.rp_head_progress);
            final TextView mTvHeadProgress = ViewHolder.get(convertView, R.id.tv_head_progress);
            TextView mTvTitle = ViewHolder.get(convertView, R.id.tv_title);
            TextView mTvDesp = ViewHolder.get(convertView, R.id.tv_desp);
            TextView mTvCount = ViewHolder.get(convertView, R.id.tv_count);
            ImageView mIvHot = ViewHolder.get(convertView, R.id.iv_listen_hot);

            // A positive recommend value shows the hot marker. INVISIBLE rather than GONE keeps
            // the row layout the same size in both cases.
            int isReCommend = mCurrResult.getIS_RECOMMEND();
            if (isReCommend > 0) {
                mIvHot.setVisibility(View.VISIBLE);
            } else {
                mIvHot.setVisibility(View.INVISIBLE);
            }

            final String pid = mCurrResult.getPid() + "";
            String title = mCurrResult.getName();
            int count = mCurrResult.getPlaytimes();
            String desp = mCurrResult.getPUBLIC_DATE();

            String url = mCurrResult.getPAPER_PIC_PATH();
            mTvTitle.setText(title);
            mTvDesp.setText(desp);
            mTvCount.setText(count + "次");
            GlideManager.loadCircleImage(getContext(), url, mIvHead);

            // Same lookup as onItemClick. A practice row whose base_path file still exists counts
            // as downloaded.
            String sql = "select * from " + "practice" + " where pid = " + "\"" + pid + "\"";
            Cursor mCursor = null;
            try {
                mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
                if (mCursor != null && mCursor.moveToNext()) {
                    final String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
                    // Downloaded: play icon shown and progress hidden. The row holder is made
                    // non-clickable, so taps go to the list item instead of starting a download.
                    if (new File(basePath).exists()) {
                        mRLHolder.setClickable(false);
                        mIvPlay.setVisibility(View.VISIBLE);
                        mRpHeadProgress.setVisibility(View.GONE);
                        mTvHeadProgress.setVisibility(View.GONE);
                    } else {
                        //本地无此文件
                        CustomDatabaseManager.getInstance().delete("practice", "file_type = ? and  pid = ?", new String[]{"file_type_listen", pid});
                        // The record pointed to a missing file, so it was deleted. Later renders
                        // take the no-record branch, and onItemClick stops opening this item.
                        mIvPlay.setVisibility(View.GONE);
                        // A task in the manager's map under this pid with state 2 shows its
                        // current percentage and blocks taps. Otherwise the row becomes tappable
                        // to start a download.
                        if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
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
                            String pro = progress + "";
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
                                    MobclickAgent.onEvent(getActivity(), "main_listening_download");
                                    // When isCanDownload returns true, only a toast about the
                                    // five-task limit is shown. Otherwise the row switches
                                    // straight to 0% before the task is queued, and mHandlers
                                    // updates it after that.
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
                                        showProgress.setSpan(new RelativeSizeSpan(0.5f), pro.length(), pro.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        mTvHeadProgress.setText(showProgress);
                                        downloadListenFile(mCurrResult);
                                    }

                                }
                            });
                        }
                    }
                } else {
                    // No practice record: the same downloading-or-downloadable choice as above.
                    // This tap handler sends no analytics event, unlike the one in the
                    // missing-file branch.
                    mIvPlay.setVisibility(View.GONE);
                    if (ListenFileDownloadManager.getInstance().hashMap.get(pid) != null && ListenFileDownloadManager.getInstance().hashMap.get(pid).getDownloadState() == 2) {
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
                        String pro = progress + "";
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
                                    Toast.makeText(getActivity(), "最多可存在5个下载任务,请耐心等待 !", Toast.LENGTH_SHORT).show();
                                } else {
                                    mRLHolder.setClickable(false);
                                    mRpHeadProgress.setVisibility(View.VISIBLE);
                                    mTvHeadProgress.setVisibility(View.VISIBLE);
                                    int progress = 0;
                                    mRpHeadProgress.setProgress(progress);
                                    String pro = progress + "";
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
     * Starts the player screen for a playlist entry, with extras marking it as coming from the
     * window and to be played. FLAG_ACTIVITY_NEW_TASK lets the given context be a non-activity
     * context.
     */
    public static void actionStartDoListenActivityByPlayList(Context mContext, String pid,
                                                              String tid, String name) {
        Intent mIntent = new Intent(mContext, DoListenActivity.class);
        mIntent.putExtra("pid", pid);
        mIntent.putExtra("tid", tid);
        mIntent.putExtra("name", name);
        mIntent.putExtra("is_from_window", true);
        mIntent.putExtra("is_play", true);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }

    /**
     * Handles the action bar's right button, which initActionBarMiddleTitleMain wires to this
     * fragment, and opens the sentence library.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_iv_right_holder:
                MobclickAgent.onEvent(getActivity(), "main_listening_sentence_library");
                Intent mIntentSentence = new Intent();
                mIntentSentence.setClass(getActivity(), SentenceLibActivity.class);
                getActivity().startActivity(mIntentSentence);
                break;
        }
    }

    /**
     * Registers mHandlers with the download manager before reloading, so progress for tasks
     * started from this list reaches updateView.
     */
    public void refreshListData() {
        ListenFileDownloadManager.getInstance().setmHandler(mHandlers);
        doRequest();
    }

    /**
     * Registers a fresh receiver for the player and download actions on every resume; onPause
     * unregisters it. After that the play button is synced to the static play flag, and on the
     * first resume after initView or a pause the pager is rebuilt.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.e(TAG, " +++ LearnFragment onResume --- ");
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
        // On API 33 and later the receiver is registered as not exported. Earlier versions instead
        // require senders to hold the app's private broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }
        if (MusicServiceSpeed.isMusicSpeekPlay) {
            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
        } else {
            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
        }
        // Rebuilding the pager before the get.position broadcast means mCurrListenList is set by
        // the time any reply arrives at the receiver.
        if (isNeedBackFresh) {
            isNeedBackFresh = false;
            initPanelViewPager(mVpHolder);
            Intent mIntent = new Intent("com.sydanex.listening.new.get.position");
            getActivity().sendBroadcast(mIntent);
        }
    }

    /**
     * Marks the pager for a rebuild on the next resume and removes the receiver registered in
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        L.e(TAG, " +++ LearnFragment onPause --- ");
        isNeedBackFresh = true;
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Installs the custom action bar with search, an optional right button and the category tab.
     * It also binds mTvLeftTab and mIvLeftArrow, which the category listeners and the popup
     * handler use, so it must run before any of them.
     */
    public void initActionBarMiddleTitleMain(Activity pContext, View.OnClickListener listener,
                                             String pTitle, int rightIcon1, int rightIcon) {
        pContext.getActionBar().setDisplayShowTitleEnabled(false);
        pContext.getActionBar().setDisplayShowHomeEnabled(false);
        pContext.getActionBar().setDisplayHomeAsUpEnabled(false);
        pContext.getActionBar().setDisplayShowCustomEnabled(true);
        View customView = View.inflate(pContext, R.layout.xdf_ads_custom_main_new, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        pContext.getActionBar().setCustomView(customView, params);
        LinearLayout mLLSearch = (LinearLayout) customView.findViewById(R.id.ll_search_holder);
        mLLSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "main_listening_search");
                L.e(TAG, " +++++++++++++++++++++++  listen search --- ");
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), ListenSearchActivity.class);
                getActivity().startActivity(mIntent);
            }
        });
        LinearLayout mIvRightHolder = (LinearLayout) customView.findViewById(R.id.custom_iv_right_holder);
        ImageView mIvRight = (ImageView) customView.findViewById(R.id.custom_iv_right);
        // A positive rightIcon shows that icon and wires the given listener; zero or less hides
        // the right holder.
        if (rightIcon > 0) {
            mIvRight.setImageResource(rightIcon);
            mIvRightHolder.setOnClickListener(listener);
        } else {
            mIvRightHolder.setVisibility(View.GONE);
        }

        LinearLayout mTvLeftHolder = (LinearLayout) customView.findViewById(R.id.custom_tv_left_tab_holder);
        mTvLeftTab = (TextView) customView.findViewById(R.id.custom_tv_left_tab);
        mIvLeftArrow = (ImageView) customView.findViewById(R.id.custom_iv_left_arrow);
        // The tab label starts from the stored category. An unknown code leaves the layout's
        // default text.
        if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), LISTEN_IELTS)) {
            mTvLeftTab.setText(LISTEN_IELTS_STR);
        } else if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), LISTEN_TOEFL)) {
            mTvLeftTab.setText(LISTEN_TOEFL_STR);
        } else if (TextUtils.equals(IELTSPreferences.getInstance().getListenTabCategory(), LISTEN_OTHER)) {
            mTvLeftTab.setText(LISTEN_OTHER_STR);
        }
        mTvLeftHolder.setOnClickListener(mTitleLeftTabListener);
    }


    /**
     * Binds the pager and the panel's info and play buttons to mClickListener. onResume and
     * initPanelViewPager need these views in place.
     */
    private void initMusicControlPanel() {
        mVpHolder = (LoopViewPager) view.findViewById(R.id.viewPager);
        mIvListenUpInfo = (ImageView) view.findViewById(R.id.ib_listen_up_info);
        mIvListenUpInfo.setOnClickListener(mClickListener);
        mIvPanelPalyAndPause = (ImageView) view.findViewById(R.id.ib_listen_up_play_and_pause);
        mIvPanelPalyAndPause.setOnClickListener(mClickListener);
    }


    /**
     * Shared handler for the panel buttons and for pager page content. Play/pause branches on
     * MusicServiceSpeed's static flags; content opens the current track; info opens the playlist
     * screen.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_listen_up_play_and_pause:
                case R.id.iv_listen_up_control:
                    L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay = " + MusicServiceSpeed.isMusicSpeekPlay);
                    // Playing: mark the current page's control as selected, broadcast pause and
                    // show the play icon. The page is found by the id instantiateItem set from the
                    // numeric pid, so a non-numeric pid throws here.
                    if (MusicServiceSpeed.isMusicSpeekPlay) {//是否在播放
                        L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  true  －－－  xxxx ");
                        ListenCommon mCurrListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                        if (mCurrListenCommon != null) {
                            String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                            ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                            if (mVpHolder != null) {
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
                        getActivity().sendBroadcast(intent); // 当前播放暂停
                        mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                    } else {
                        L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  false  －－－  xxxx ");
                        //是否没播放过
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
                                Intent mIntent = new Intent(getActivity(), MusicServiceSpeed.class);
                                mIntent.putExtra("music", mCurrMp3Path);
                                mIntent.putExtra("music_curr_play", false);
                                mIntent.putExtra("music_is_play", true);
                                getActivity().startService(mIntent);
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                            } else {
                                Toast.makeText(getActivity(), "亲,还没有添加精听文件呦!", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Loaded but paused: clear the page control's selection, broadcast
                            // play and show the pause icon. The broadcast is sent even without a
                            // current track.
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
                            Intent intent = new Intent("com.sydanex.listening.new.play");
                            getActivity().sendBroadcast(intent);
                            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                        }

                    }
                    break;
                // Page content tap opens the player screen for the current track through the
                // window entry. Nothing happens if there is no current track.
                case R.id.ll_listen_up_content:
                    //当前播放
                    ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if (mListenCommon != null) {
                        String pid = mListenCommon.getmPid();
                        String title = mListenCommon.getmTitle();
                        String tid = mListenCommon.getmTid();
                        String subTitle = mListenCommon.getmSubTitle();
                        L.e(TAG, " +++++++++++++  up window open desc ----- ");
                        DoListenActivity.actionStartDoListenActivityByWindow(getActivity(), pid, tid, title, subTitle);
                    }
                    break;
                // Opens the playlist screen as a new task.
                case R.id.ib_listen_up_info:
                    Intent listenListIntent = new Intent(getActivity(), ListenPlayListActivity.class);
                    listenListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(listenListIntent);
                    break;
            }
        }
    };

    /**
     * Pager adapter that builds one panel page per playlist entry, or a single placeholder page
     * when the list is empty. Page views are tagged with the numeric pid as their id so other code
     * can find them.
     */
    private class ViewpagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Never below 1 after initPanelViewPager, so the pager always has at least the
            // placeholder page.
            return mViewPagerSize;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((LoopViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            L.e(TAG, " ++++++++++++++++ instantiateItem  position ＝ " + position);
            // The looping pager can pass positions outside 0..size-1, so they are wrapped with
            // getTruePosition before indexing the list.
            int truePosition = getTruePosition(position);
            L.e(TAG, " +++++++++++++++ instantiateItem  position = " + truePosition);
            View view = View.inflate(getActivity(), R.layout.activity_listen_window_panel_item_new, null);
            CustomRoundImageView mIvListenUpImg = (CustomRoundImageView) view.findViewById(R.id.iv_listen_up_img);
            View mVListenUpMask = view.findViewById(R.id.v_listen_up_mask);
            RoundProgressBar mRpbListenUpState = (RoundProgressBar) view.findViewById(R.id.rpb_listen_up_play_state);
            LinearLayout mLLListenUpContent = (LinearLayout) view.findViewById(R.id.ll_listen_up_content);
            TextView mTvListenUpTitle = (TextView) view.findViewById(R.id.tv_listen_up_title);
            TextView mTvListenUpSubTitle = (TextView) view.findViewById(R.id.tv_listen_up_sub_title);
            mLLListenUpContent.setOnClickListener(mClickListener);
            ListenCommon mListenCommon = null;
            // With no list or an empty list the page shows placeholder text and image and has no
            // pid id.
            if (mCurrListenList != null && mCurrListenList.size() > 0) {
                mListenCommon = mCurrListenList.get(truePosition);
            }
            if (mListenCommon == null) {
                mVListenUpMask.setVisibility(View.GONE);
                mRpbListenUpState.setVisibility(View.GONE);
                mTvListenUpTitle.setText("漫听");
                mTvListenUpSubTitle.setText("My Listening");
                mIvListenUpImg.setImageResource(R.drawable.ic_music_control_null);
            } else {
                // The id is Integer.parseInt of the pid, so pids must be numeric. Two entries with
                // the same pid would share an id, and findViewById would return whichever it finds
                // first.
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
                    // The first seven characters of the image path are dropped before it is used
                    // as a file path; a missing file falls back to a default image.
                    String imageTPath = imagePath.substring(7, imagePath.length());
                    File mCoverFile = new File(imageTPath);
                    if (mCoverFile.exists()) {
                        Bitmap mLocalImage = getLoacalBitmap(imageTPath);
                        mIvListenUpImg.setImageBitmap(mLocalImage);
                    } else {
                        mIvListenUpImg.setImageResource(R.drawable.ic_smile_big);
                    }
                }
                // Every instantiated page also resyncs the panel's play button with the static
                // play flag.
                if (MusicServiceSpeed.isMusicSpeekPlay) {
                    mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                } else {
                    mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                }
            }
            ((LoopViewPager) container).addView(view);
            return view;
        }
    }

    /**
     * Prepares the player service if it has never loaded music, picks the favourites or the full
     * playlist, sizes and installs a new adapter, moves to the current track and listens for page
     * changes. The receiver runs it again on first-update, done and download-refresh events.
     */
    private void initPanelViewPager(LoopViewPager mVpHolder) {
        if (MusicServiceSpeed.isUnLoadedMusic) {
            L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic true --- ");
            int size = ListenPlayListManager.getInstance().getListenCount();
            // Starts the service with the current track's path and music_is_play false, and
            // records its pid as the current playing pid in the manager.
            if (size > 0) {
                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                ListenPlayListManager.getInstance().setmCurrPlayMusicPid(pid);
                String mCurrMp3Path = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
                Intent mIntent = new Intent(getActivity(), MusicServiceSpeed.class);
                mIntent.putExtra("music", mCurrMp3Path);
                mIntent.putExtra("music_curr_play", false);
                mIntent.putExtra("music_is_play", false);
                getActivity().startService(mIntent);
            }

        } else {
            L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic false --- ");
        }
        if (ListenPlayListManager.getInstance().isLoveList()) {
            mCurrListenList = ListenPlayListManager.getInstance().getAllLovePlayListDirt();
        } else {
            mCurrListenList = ListenPlayListManager.getInstance().getAllListenPlayList();
        }
        // The page count is the list size, forced to at least 1. For example, a null or empty list
        // gives 1 placeholder page, and a list of 4 gives 4 pages.
        mViewPagerSize = -1;
        if (mCurrListenList == null) {
            mViewPagerSize = 1;
        } else {
            mViewPagerSize = mCurrListenList.size();
        }
        if (mViewPagerSize <= 0) {
            mViewPagerSize = 1;
        }
        // Looping is turned on only when there are two or more pages.
        if (mViewPagerSize <= 1) {
            mVpHolder.setLoopEnable(false);
        } else {
            mVpHolder.setLoopEnable(true);
        }
        L.e(TAG, " ++++++++++++++++++++++++++  mViewPagerSize = " + mViewPagerSize);
        mViewpagerAdapter = new ViewpagerAdapter();
        mVpHolder.setOffscreenPageLimit(1);
        mVpHolder.setAdapter(mViewpagerAdapter);

        // The current item is the current pid's index in whichever list is active. Nothing is
        // selected when the manager reports no items.
        if (ListenPlayListManager.getInstance().getListenCount() > 0) {
            ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
            String pid = mListenCommon.getmPid();
            int position;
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
        // Every page selection goes through changeMusic, including selections made by swiping.
        mVpHolder.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeMusic(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Decodes a bitmap from a file path. It returns null when the file cannot be opened, or
     * whatever decodeStream returns, which is null for undecodable data, and closes the stream in
     * all cases.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wraps any pager position into 0..size-1, and returns 0 if the size is not positive. Example
     * with size 4: -1 becomes (-1 + 4) % 4 = 3, and 6 becomes (2 + 4) % 4 = 2.
     */
    public int getTruePosition(int position) {
        return mViewPagerSize <= 0 ? 0 : (position % mViewPagerSize + mViewPagerSize) % mViewPagerSize;
    }


    /**
     * Turns pager swiping back on. The receiver posts to it 500 ms after a prepare broadcast,
     * ending the lock that changeMusic set; the message code is not checked.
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
     * Locks pager swiping, wraps the position and, if the selected entry differs from the current
     * track, sets the play flag and broadcasts a pop with that entry's pid. Swiping is unlocked at
     * once for the same track, or later by mHandlerMusic after the prepare broadcast.
     */
    private void changeMusic(int position) {
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++++ changeMusic ++++++++++++++++++++++++++++++++++++++ ");
        if (mVpHolder != null) {
            mVpHolder.setScanScroll(false);
        }

        L.e(TAG, " 1xxxx ++++++++++++  position = " + position);
        position = getTruePosition(position);
        L.e(TAG, " 2xxxx ++++++++++++  position = " + position);
        if (ListenPlayListManager.getInstance().isLoveList()) {
            // The bounds check uses the manager's favourites size but indexes mCurrListenList, so
            // both are expected to hold the same entries.
            if (position >= 0 && position < ListenPlayListManager.getInstance().getAllLovePlayListSize()) {
                ListenCommon mListenCommon = mCurrListenList.get(position);
                ListenCommon mPlayListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                if (mListenCommon == null) {
                    return;
                }
                // Reselecting the track already playing only unlocks swiping, so returning to a
                // page does not restart playback.
                if (mListenCommon != null && mPlayListenCommon != null && TextUtils.equals(mListenCommon.getmPid(), mPlayListenCommon.getmPid())) {
                    L.e(TAG, " ++++++++++++++++++++++++++++  same music --- ");
                    if (mVpHolder != null) {
                        mVpHolder.setScanScroll(true);
                    }
                    return;
                } else {
                    L.e(TAG, " 3 xxxx ++++++++++++  position = " + position);
                    // The play flag is set before the broadcast, so the panel shows the pause icon
                    // on the next update.
                    MusicServiceSpeed.isMusicSpeekPlay = true;
                    Intent intent = new Intent("com.sydanex.listening.new.pop");
                    intent.putExtra("com.sydanex.listening.new.pop.pid", mListenCommon.getmPid());
                    getActivity().sendBroadcast(intent);
                }
            }
            L.e(TAG, " 4xxxx ++++++++++++  position = " + position);
        } else {
            if (position >= 0 && position < ListenPlayListManager.getInstance().getListenCount()) {
                ListenCommon mListenCommon = mCurrListenList.get(position);
                ListenCommon mPlayListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
                if (mListenCommon == null) {
                    return;
                }
                if (mListenCommon != null && mPlayListenCommon != null && TextUtils.equals(mListenCommon.getmPid(), mPlayListenCommon.getmPid())) {
                    L.e(TAG, " ++++++++++++++++++++++++++++  same music --- ");
                    if (mVpHolder != null) {
                        mVpHolder.setScanScroll(true);
                    }
                    return;
                } else {
                    L.e(TAG, " 3 xxxx ++++++++++++  position = " + position);
                    MusicServiceSpeed.isMusicSpeekPlay = true;
                    Intent intent = new Intent("com.sydanex.listening.new.pop");
                    intent.putExtra("com.sydanex.listening.new.pop.pid", mListenCommon.getmPid());
                    getActivity().sendBroadcast(intent);
                }
            }
            L.e(TAG, " 4xxxx ++++++++++++  position = " + position);
        }

    }

    /**
     * Keeps the panel in step with player and download events. The playing page is found by its
     * pid view id, and the play/pause icon is set from the event or from the static play flag.
     */
    private class ListenUpInnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.update.true")) {
                // Progress from the player is written to the round bar on the current track's
                // page, if that page is currently built.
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
                //当前音频改变
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_NEW_CURRENT_MUSIC_CHANGE ---- XXX");
                // The current position is checked against mCurrListenList's size before the page
                // is touched. An index at or past the end is skipped, which covers a track removed
                // from the end of the list while still playing.
                String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
                int mCurrPlaySize = mCurrListenList.size();
                if (mCurrPlayPosition < mCurrPlaySize) {//防止删除最后一个,还在播放该位置的问题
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
                // First update rebuilds the whole pager from the manager's lists.
                initPanelViewPager(mVpHolder);
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.music.done")) {
                L.e(TAG, " +++++++++++++++++++++++++++++++  ACTION_NEW_MUSIC_DONE ---- ");
                String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
                int mCurrPlaySize = mCurrListenList.size();
                if (mCurrPlayPosition < mCurrPlaySize) {//防止删除最后一个,还在播放该位置的问题
                    // A finished track rebuilds the pager only while the current position is still
                    // inside the list.
                    initPanelViewPager(mVpHolder);
                }
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.download.fresh")) {
                L.e(TAG, " +++++++++++++++++++++++++++  ACTION_NEW_DOWNLOAD_REFRESH --- ");
                // A download refresh rebuilds the pager only once the pager and an adapter already
                // exist.
                if (mVpHolder != null && mViewpagerAdapter != null) {
                    initPanelViewPager(mVpHolder);
                }

            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.music.prepare")) {
                L.e(TAG, " ++++++++++++++++++++++++++  ACTION_NEW_PLAYER_PREPARE  ++++++++++++++++++++++++++ ");
                // A prepared player unlocks pager swiping half a second later through
                // mHandlerMusic.
                mHandlerMusic.sendEmptyMessageDelayed(123456789, 500);
            } else if (TextUtils.equals(intent.getAction(), "com.sydanex.listening.new.pause")) {
                L.e(TAG, " +++++++++++++++++++  GlobalConsts.ACTION_NEW_PAUSE ----  xxx");
                // Pause and play events switch the panel icon only when the current track's page
                // is currently built.
                String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
                int mCurrPlaySize = mCurrListenList.size();
                if (mCurrPlayPosition < mCurrPlaySize) {//防止删除最后一个,还在播放该位置的问题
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
                String mCurrPid = ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
                int mCurrPlayPosition = ListenPlayListManager.getInstance().getCurrPositionByPid(mCurrPid);
                int mCurrPlaySize = mCurrListenList.size();
                if (mCurrPlayPosition < mCurrPlaySize) {//防止删除最后一个,还在播放该位置的问题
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

}
