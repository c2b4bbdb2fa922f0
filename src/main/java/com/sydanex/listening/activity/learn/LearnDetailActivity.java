/*
 * Shows the detail screen of one learning post, which is either a video or a file, loaded from the
 * server. It also lets the user comment with text and recorded audio, praise, collect, share and
 * pick a paid tier. onCreate reads the intent extras and builds the views in initView, then calls
 * getLearnDetail. On success that request parses the response into mLearnDetailPack and setView
 * fills the header, the tier row, the web preview and the comment adapter. Pull-to-refresh and
 * each successful comment post call getLearnDetail again. replyPost stores the reply target in
 * fields that the send methods read, and an audio comment is sent in two steps: the reply is
 * posted first, then the file is uploaded against the id the server returns.
 */
package com.sydanex.listening.activity.learn;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.umeng.OnUmengListener;
import com.custom.umeng.UmengManager;
import com.example.lamemp3.RecorderAndPlayUtil;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.activity.base.StatusBarUtil;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.LearnDetailPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.drasato.ielts.dialog.CustomAlertDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;
import com.drasato.ielts.webview.CustomWebView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;

/**
 * Acts as the single click listener for header, tier and bottom-bar views, routed by view id in
 * onClick. As OnUmengListener it receives share results, which trigger the credits request.
 */
public class LearnDetailActivity extends BaseNetCustomActionBarActivity
        implements View.OnClickListener, OnUmengListener {

    private static final String TAG = "LearnDetailActivity";

    /**
     * Value of the OPEN_TYPE extra for a video post; initView then shows a clickable introduce
     * icon.
     */
    public static final String OPEN_TYPE_VIDEO = "video";// 视频
    /**
     * Value of the OPEN_TYPE extra for a file post; initView then makes the introduce icon
     * INVISIBLE, so it keeps its space but cannot be tapped.
     */
    public static final String OPEN_TYPE_FILE = "file";// 文件描述

    /**
     * Intent extra keys written by actionStartLearnDetailActivity and read back in onCreate.
     */
    public static final String OPEN_TYPE = "open_type";// video--视频， file -- 文件详情
    public static final String FID = "fId";
    public static final String TITLE = "title";
    /**
     * Message code sent to mHandler once the detail request finishes, whether it succeeded or
     * failed, so any running pull-to-refresh is ended.
     */
    private static final int REFRESH_DONE = 0x3E9;

    /**
     * Values of mCurrReplyType. The send methods map REPLY_VICE to replyDestType "2" and every
     * other value to "1".
     */
    private static final int REPLY_MAIN = 0x1;// 一级回复
    private static final int REPLY_VICE = 0x2;// 二级回复
    private static final int REPLY_SELF = 0x3;// 写评论

    /**
     * True from recordStart until the recording is finished, either by a tap or by the 100 s
     * limit. While true, publishing is refused and onDestroy stops the recorder.
     */
    private boolean isRecording;
    /**
     * True once a recording has been started and not yet discarded or published. publishReply uses
     * it to decide whether audio goes with the comment; recordDone leaves it set.
     */
    private boolean isRecord;

    /**
     * Owns the audio clip: it records, reports the file path, prepares playback and returns the
     * clip length in ms.
     */
    private RecorderAndPlayUtil mRecorderAndPlayUtil;
    /**
     * One dialog shared by the detail, comment and upload requests; each callback dismisses it
     * only if it is showing.
     */
    private CustomMiniProgressDialog miniProgressDialog;
    private CustomHttpUtils mCustomHttpUtils;
    /**
     * Stays null until the first detail response is parsed, and is replaced on each reload.
     * Handlers that read it check for null and show the pull-to-refresh toast instead.
     */
    private LearnDetailPack mLearnDetailPack;
    private ExpandableListView mExpandableListView;
    // header
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvNumber;
    private ImageView mIvIntroduce;
    /**
     * Previews the file's HTML page; setView loads the URL returned by getHtmlImgPath.
     */
    private CustomWebView mCwvPreFileShow;

    private ImageView mIvCollection;
    private ImageView mIvshare;
    private TextView mTvPraise;
    private TextView mTvBuy;
    private TextView mTvComments;
    private TextView mTvCommentsCount;

    private LinearLayout mLLEnjoy;
    private TextView mTvEnjoy1;
    private TextView mTvEnjoy2;
    private TextView mTvEnjoy3;
    private TextView mTvEnjoy4;
    private TextView mTvEnjoyPay;
    /**
     * Post id from the intent, sent as postId and built into the add-one, collect, share and
     * credits URLs.
     */
    private String fid;
    private String title;
    private String mCurrOpenType;

    /**
     * -1 until replyPost first runs; publishReply resets it to REPLY_SELF after every send.
     */
    private int mCurrReplyType = -1;
    /**
     * Target user of the next reply. Any value that is not above zero makes the send methods fall
     * back to the current user's id for replytoUserId.
     */
    private int mCurrReplyToUserId = -1;
    /**
     * Nickname of the reply target; null is sent as "匿名用户".
     */
    private String mCurrReplyToUserNickName;
    /**
     * Ids of the parent and child reply being answered, sent as replyId and replyId2. Both are 0
     * for a top-level comment, and both hold the group's id when a group row is tapped.
     */
    private int mCurrReplyId = 0;
    private int mCurrReplyId2 = 0;

    private LinearLayout mLLBottomRecordHolder;
    private ImageView mIvBottomCallRecord;
    private EditText mEtBottomComments;
    private TextView mTvBottomPublish;

    private TextView mTvStartRecord;
    private Chronometer mChronometer;

    private LinearLayout mLLRecordResultHolder;
    private LinearLayout mLLBottomPlay;
    private ProgressBar mPbRecordTime;
    private TextView mTvReRecode;
    private TextView mTvRecordTime;

    private CommentsListAdapter mCommentsListAdapter;


    /**
     * Starts this screen with the three extras. type should be OPEN_TYPE_VIDEO or OPEN_TYPE_FILE;
     * any other value, null included, leaves the introduce icon GONE.
     */
    public static void actionStartLearnDetailActivity(Context mContext, String type, String fid, String title) {
        Intent mIntent = new Intent(mContext, LearnDetailActivity.class);
        mIntent.putExtra(OPEN_TYPE, type);
        mIntent.putExtra(FID, fid);
        mIntent.putExtra(TITLE, title);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_detail);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.top_nav), 0);
        // Extras are read before initView because initView uses title and mCurrOpenType to set up
        // the header.
        fid = getIntent().getStringExtra(FID);
        title = getIntent().getStringExtra(TITLE);
        mCurrOpenType = getIntent().getStringExtra(OPEN_TYPE);
        super.initActionBarMiddleTitle(this, null, title, R.drawable.actionbar_back, -1);
        L.e(TAG, " +++++++++++++++++++++++++++++++++  fid = " + fid);
        L.e(TAG, " +++++++++++++++++++++++++++++++++  mCurrOpenType = " + mCurrOpenType);
        initView();

        // The dialog and HTTP helper are created before getLearnDetail runs, because that method
        // shows the dialog and sends its request through mCustomHttpUtils at once.
        isRecording = false;
        isRecord = false;
        mRecorderAndPlayUtil = new RecorderAndPlayUtil();
        miniProgressDialog = new CustomMiniProgressDialog(this);
        mCustomHttpUtils = new CustomHttpUtils();
        getLearnDetail();
        // Clearing the flag before addOneTime lets isCanPlayVideo send one more add-one request
        // later, the first time it returns true.
        isAddOneTime = false;
        addOneTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is stopped only while a recording is in progress; a finished clip needs no
        // stop.
        if (mRecorderAndPlayUtil != null && isRecording) {
            mRecorderAndPlayUtil.stopRecording();
        }
        // The dialog is dismissed so its window is not left attached to a destroyed activity.
        if (miniProgressDialog != null && miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
            miniProgressDialog = null;
        }
    }

    /**
     * Fetches the post detail by posting the post id and current user id. The cancelable flag is
     * cleared, so the user cannot dismiss the dialog before the callback does.
     */
    private void getLearnDetail() {
        String url = NetCommon.getLearnDetailUrl();
        L.e(TAG, " ++++++++++++++++++++++++ url=" + url);
        RequestParams params = new RequestParams();
        params.addBodyParameter("NICKNAME", "");
        params.addBodyParameter("forumId", "10");
        params.addBodyParameter("postId", fid);
        params.addBodyParameter("userId", IELTSPreferences.getInstance().getmCurrUid());
        miniProgressDialog.setCancelable(false);
        miniProgressDialog.show();
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                try {
                    L.e(TAG, " ++++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                    // Order on success: dismiss the dialog, end the refresh, parse, fill the
                    // views. A parse or setView exception is caught and printed, so the previous
                    // pack and views stay as they were.
                    if (miniProgressDialog.isShowing()) {
                        miniProgressDialog.dismiss();
                    }
                    // Sent before parsing so the refresh indicator ends even when parsing throws.
                    mHandler.sendEmptyMessage(REFRESH_DONE);
                    mLearnDetailPack = JsonParser.parseLearnDetailPack(msMessage.getHttpData());
                    setView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                try {
                    L.e(TAG, " ++++++++++++++++++++++++++ msMessage.getInfo() = " + msMessage.getInfo());
                    if (miniProgressDialog.isShowing()) {
                        miniProgressDialog.dismiss();
                    }
                    mHandler.sendEmptyMessage(REFRESH_DONE);
                    // On failure the server's info text is toasted and mLearnDetailPack keeps its
                    // old value, which may still be null.
                    Toast.makeText(LearnDetailActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Created as a field initializer, so it is bound to the thread that builds the activity. It
     * handles REFRESH_DONE only, and ends the pull-to-refresh only if one is running.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DONE: {
                    // Handler refresh done.
                    if (ptrFrame != null && ptrFrame.isRefreshing()) {
                        ptrFrame.refreshComplete();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Copies the parsed detail into the header, tier row, comment list and web preview; it does
     * nothing while the pack is null. getLearnDetail runs it after every successful load.
     */
    protected void setView() {
        if (mLearnDetailPack != null) {
            L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++++  learn detail setView ----");
            mTvName.setText(mLearnDetailPack.getResult().getTITLE());
            mTvTime.setText("" + TimeUtils.convertMillS2Date(mLearnDetailPack.getResult().getCREATE_TIME()));
            mTvNumber.setText("" + mLearnDetailPack.getResult().getBROWSETIMES());
            mTvCommentsCount.setText(String.format("评论（%s）", mLearnDetailPack.getResult().getReplyCount()));
            mTvPraise.setText("" + mLearnDetailPack.getResult().getPRAISE_NUM());
            // 是否收藏
            int isCollect = mLearnDetailPack.getResult().getIsCollect();
            // Only 0 and 1 change the collect icon; any other value keeps its current selected
            // state.
            if (isCollect == 0) {
                mIvCollection.setSelected(false);
            } else if (isCollect == 1) {
                mIvCollection.setSelected(true);
            }
            // 是否点赞
            int isPraise = mLearnDetailPack.getResult().getIfHasPraise();
            // The praise state drives both the selected flag and the text colour; values other
            // than 0 and 1 change neither.
            if (isPraise == 0) {
                mTvPraise.setSelected(false);
                mTvPraise.setTextColor(getResources().getColor(R.color.dark_gray));
            } else if (isPraise == 1) {
                mTvPraise.setSelected(true);
                mTvPraise.setTextColor(getResources().getColor(R.color.green_new_hard));
            }
            L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++++  learn detail setView  up done----");
            // After the adapter gets the new reply list, every group is expanded so nested replies
            // always show. The group click listener returns true, so the user cannot collapse
            // them.
            mCommentsListAdapter.setGroup(mLearnDetailPack.getResult().getReplyList());
            mCommentsListAdapter.notifyDataSetChanged();
            for (int i = 0; i < mCommentsListAdapter.getGroupCount(); i++) {
                mExpandableListView.expandGroup(i);
            }
            L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++++  learn detail setView  exlist done----");


            // The tier row is made visible only once data exists. Each tier whose cost is empty is
            // hidden, and the others show the cost with "元"; for example, cost "30" shows "30元".
            mLLEnjoy.setVisibility(View.VISIBLE);
            String cost1 = mLearnDetailPack.getResult().getOtherCost1();
            if (!TextUtils.isEmpty(cost1)) {
                mTvEnjoy1.setText(cost1 + "元");
            } else {
                mTvEnjoy1.setVisibility(View.GONE);
            }
            String cost2 = mLearnDetailPack.getResult().getOtherCost2();
            if (!TextUtils.isEmpty(cost2)) {
                mTvEnjoy2.setText(cost2 + "元");
            } else {
                mTvEnjoy2.setVisibility(View.GONE);
            }
            String cost3 = mLearnDetailPack.getResult().getOtherCost3();
            if (!TextUtils.isEmpty(cost3)) {
                mTvEnjoy3.setText(cost3 + "元");
            } else {
                mTvEnjoy3.setVisibility(View.GONE);
            }
            String cost4 = mLearnDetailPack.getResult().getOtherCost4();
            if (!TextUtils.isEmpty(cost4)) {
                mTvEnjoy4.setText(cost4 + "元");
            } else {
                mTvEnjoy4.setVisibility(View.GONE);
            }
            // 初始化当前选中
            mTvEnjoy1.setSelected(true);
            mTvEnjoy2.setSelected(false);
            mTvEnjoy3.setSelected(false);
            mTvEnjoy4.setSelected(false);
            // 添加选中事件
            mTvEnjoy1.setOnClickListener(this);
            mTvEnjoy2.setOnClickListener(this);
            mTvEnjoy3.setOnClickListener(this);
            mTvEnjoy4.setOnClickListener(this);
            // 立即体验
            mTvEnjoyPay.setOnClickListener(this);

            // 文件详情设置 ，可以查看图片
            String fileHtmlPath = mLearnDetailPack.getResult().getHtmlImgPath();
            // The preview is loaded only for a non-empty path, and it is reloaded on every
            // successful detail fetch.
            if (!TextUtils.isEmpty(fileHtmlPath)) {
                mCwvPreFileShow.loadUrl(fileHtmlPath);
            }
        }
    }

    // 按下时的横坐标
    private float mWebViewStartX;
    // 抬起时的横坐标
    private float mWebViewFinishX;

    /**
     * Binds all views, builds the list header and footer, and wires the refresh, touch, group and
     * child listeners. It must run before any request callback calls setView.
     */
    private void initView() {
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Waits 1000 ms before reloading. The REFRESH_DONE sent from the request callback
                // ends the refresh. A screen closed in that time shows no progress dialog.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            getLearnDetail();
                        }
                    }
                }, 1000);
            }
        };
        super.initUltraRefresh(R.id.top_refrsh, mPtrDefaultHandler, this);
        mExpandableListView = (ExpandableListView) findViewById(R.id.elv_comments);
        // A null indicator removes the default expand arrow from group rows.
        mExpandableListView.setGroupIndicator(null);

        mWebViewStartX = -1;
        mWebViewFinishX = -1;
        mCwvPreFileShow = (CustomWebView) findViewById(R.id.cwv_file_pre_show);
        WebSettings settings = mCwvPreFileShow.getSettings();
        // A wide viewport together with overview mode makes the page zoom out to fit the view's
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mCwvPreFileShow.setOnClickListener(this);
        // Treats a touch as a tap when the x distance between down and up is at most 10 px; only x
        // is compared. Example: down at 100 and up at 108 gives 8, which opens WebViewLastActivity
        // with the title and HTML path; up at 130 gives 30, which does nothing.
        mCwvPreFileShow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    L.e(TAG, " ++++++++++++++++++++++++++ CustomViewPager ---- >  MotionEvent.ACTION_DOWN");
                    mWebViewStartX = ev.getX();
                    ev.getY();
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    L.e(TAG, " ++++++++++++++++++++++++++ CustomViewPager ---- >  MotionEvent.ACTION_MOVE");
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    L.e(TAG, " ++++++++++++++++++++++++++ CustomViewPager ---- >  MotionEvent.ACTION_UP");
                    mWebViewFinishX = ev.getX();

                    ev.getY();
                    L.e(TAG, " +++++++++ start x  = " + mWebViewStartX);
                    L.e(TAG, " +++++++++ finish x = " + mWebViewFinishX);

                    if (Math.abs(mWebViewFinishX - mWebViewStartX) <= 10) {
                        L.e(TAG, " +++++++++++++++++++++++++++++++++  jump --- ");
                        // A tap before data has loaded only toasts; it still returns false, so the
                        // web view keeps the event.
                        if (mLearnDetailPack == null) {
                            Toast.makeText(LearnDetailActivity.this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // Each qualifying tap also sends an add-one request, independent of the
                        // isAddOneTime flag.
                        addOneTime();
                        String fileHtmlPath = mLearnDetailPack.getResult().getHtmlImgPath();
                        Intent mIntent = new Intent();
                        mIntent.setClass(LearnDetailActivity.this, WebViewLastActivity.class);
                        mIntent.putExtra(WebViewLastActivity.LAST_TITLE, title);
                        mIntent.putExtra(WebViewLastActivity.LAST_URL, fileHtmlPath);
                        startActivity(mIntent);
                    } else {
                        L.e(TAG, " +++++++++++++++++++++++++++++++++  not jump --- ");
                    }
                    mWebViewFinishX = -1;
                    mWebViewStartX = -1;
                }

                // Returning false leaves the event to the web view, so it can still scroll and
                // zoom.
                return false;
            }
        });


        // header
        View header = View.inflate(this, R.layout.activity_learn_detail_header, null);
        // part 1
        mTvName = (TextView) header.findViewById(R.id.tv_exam_name);
        // The intent title and "上传于" are placeholders until setView writes the server values.
        mTvName.setText(title);
        mTvTime = (TextView) header.findViewById(R.id.tv_exam_time);
        mTvTime.setText("上传于");
        mTvNumber = (TextView) header.findViewById(R.id.tv_exam_number);
        mIvIntroduce = (ImageView) header.findViewById(R.id.iv_introduce);
        mIvIntroduce.setVisibility(View.GONE);
        // The icon is GONE by default, VISIBLE and clickable for videos, and INVISIBLE for files.
        if (TextUtils.equals(mCurrOpenType, OPEN_TYPE_VIDEO)) {
            mIvIntroduce.setVisibility(View.VISIBLE);
            mIvIntroduce.setOnClickListener(this);
        } else if (TextUtils.equals(mCurrOpenType, OPEN_TYPE_FILE)) {
            mIvIntroduce.setVisibility(View.INVISIBLE);
        }
        // part 2
        mIvCollection = (ImageView) header.findViewById(R.id.iv_exam_collection);
        mIvshare = (ImageView) header.findViewById(R.id.iv_exam_share);
        mTvPraise = (TextView) header.findViewById(R.id.tv_exam_praise);
        mTvPraise.setText("");
        mTvBuy = (TextView) header.findViewById(R.id.tv_exam_buy);
        mTvComments = (TextView) header.findViewById(R.id.tv_exam_comments);
        mIvCollection.setOnClickListener(this);
        mIvshare.setOnClickListener(this);
        mTvPraise.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);
        // The buy button keeps its click listener but stays hidden, since nothing in this class
        // makes it visible again.
        mTvBuy.setVisibility(View.GONE);
        mTvComments.setOnClickListener(this);

        // enjoy
        mLLEnjoy = (LinearLayout) header.findViewById(R.id.ll_learn_enjoy);
        mTvEnjoy1 = (TextView) header.findViewById(R.id.tv_enjoy_1);
        mTvEnjoy2 = (TextView) header.findViewById(R.id.tv_enjoy_2);
        mTvEnjoy3 = (TextView) header.findViewById(R.id.tv_enjoy_3);
        mTvEnjoy4 = (TextView) header.findViewById(R.id.tv_enjoy_4);
        mTvEnjoyPay = (TextView) header.findViewById(R.id.tv_enjoy_pay);
        mLLEnjoy.setVisibility(View.GONE);

        // part 3
        mTvCommentsCount = (TextView) header.findViewById(R.id.tv_exam_comments_count);

        // addHeaderView is called before setAdapter, and the invisible footer still takes up its
        // height below the last comment.
        mExpandableListView.addHeaderView(header);
        // 空的底部
        View footer = View.inflate(this, R.layout.activity_learn_detail_bottom_null, null);
        footer.setVisibility(View.INVISIBLE);
        mExpandableListView.addFooterView(footer);
        mExpandableListView.setDivider(null);

        // The adapter starts empty; setView fills it with setGroup after each load.
        mCommentsListAdapter = new CommentsListAdapter(LearnDetailActivity.this);
        mExpandableListView.setAdapter(mCommentsListAdapter);
        // A tap on a top-level comment targets it for a second-level reply. Its id is passed as
        // both replyId and replyId2, and true is returned so the tap neither collapses the group
        // nor does anything else.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.e(TAG, " ++++++++++++++++++++++++++  setOnGroupClickListener groupPosition = " + groupPosition);
                LearnDetailPack.Result.ReplyList mCurrReplyList = mLearnDetailPack.getResult().getReplyList().get(groupPosition);
                int replyUserId = mCurrReplyList.getREPLY_USER_ID();
                String replyUserName = mCurrReplyList.getREPLY_USER_NICKNAME();
                int replyId = mCurrReplyList.getID();
                int replyId2 = mCurrReplyList.getID();
                L.e(TAG, "replyUserId = " + replyUserId +
                        " ----->  replyUserName = " + replyUserName);
                replyPost(REPLY_VICE, replyUserId, replyUserName, replyId, replyId2);
                return true;
            }
        });
        // A tap on a nested reply targets that reply's author. replyId is the parent group's id
        // and replyId2 is the child's own id; for example, child 57 under group 12 sends replyId
        // 12 and replyId2 57.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.e(TAG, " ++++++++++++++++++++++++++  setOnChildClickListener groupPosition = " + groupPosition);
                Log.e(TAG, " ++++++++++++++++++++++++++  setOnChildClickListener childPosition = " + childPosition);
                LearnDetailPack.Result.ReplyList mCurrReplyListMain = mLearnDetailPack.getResult().getReplyList().get(groupPosition);
                LearnDetailPack.Result.ReplyList mCurrReplyList = mLearnDetailPack.getResult().getReplyList().get(groupPosition).getReplyList().get(childPosition);
                int replyUserId = mCurrReplyList.getREPLY_USER_ID();
                String replyUserName = mCurrReplyList.getREPLY_USER_NICKNAME();
                int replyId = mCurrReplyListMain.getID();
                int replyId2 = mCurrReplyList.getID();
                L.e(TAG, "replyUserId = " + replyUserId +
                        " ----->  replyUserName = " + replyUserName);
                replyPost(REPLY_VICE, replyUserId, replyUserName, replyId, replyId2);
                return true;
            }
        });

        // 回复部分
        mIvBottomCallRecord = (ImageView) findViewById(R.id.iv_bottom_call_record);
        mIvBottomCallRecord.setOnClickListener(this);
        mEtBottomComments = (EditText) findViewById(R.id.et_bottom_comments);
        // The length filter stops input at 100 characters, so longer text cannot be typed or
        // pasted.
        mEtBottomComments.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });
        mTvBottomPublish = (TextView) findViewById(R.id.tv_bottom_publish);
        mTvBottomPublish.setOnClickListener(this);

        // The recording panel stays hidden until the mic icon toggles it; hideSoftKeyboard hides
        // it again.
        mLLBottomRecordHolder = (LinearLayout) findViewById(R.id.ll_record_holder);
        mLLBottomRecordHolder.setVisibility(View.GONE);
        mTvStartRecord = (TextView) findViewById(R.id.iv_bottom_record);
        mChronometer = (Chronometer) findViewById(R.id.c_bottom_time);
        mTvStartRecord.setSelected(false);
        mTvStartRecord.setOnClickListener(this);

        // The result panel, which shows duration, play and re-record, appears only after
        // recordDone.
        mLLRecordResultHolder = (LinearLayout) findViewById(R.id.ll_record_result_holder);
        mLLRecordResultHolder.setVisibility(View.GONE);

        mLLBottomPlay = (LinearLayout) findViewById(R.id.ll_bottom_play);
        mPbRecordTime = (ProgressBar) findViewById(R.id.pb_voice);
        mPbRecordTime.setProgress(0);
        mTvRecordTime = (TextView) findViewById(R.id.tv_voice_time);

        mTvReRecode = (TextView) findViewById(R.id.tv_re_record);
        mTvReRecode.setOnClickListener(this);

    }

    /**
     * Returns true only when the pack is loaded and either getIsCharges or getIsBuy equals "1".
     * The first true result after onCreate also sends one add-one request, guarded by
     * isAddOneTime. A null pack toasts and returns false.
     */
    private boolean isCanPlayVideo() {
        boolean result = false;
        if (mLearnDetailPack == null) {
            Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.equals("1", mLearnDetailPack.getResult().getIsCharges()) ||
                    TextUtils.equals("1", mLearnDetailPack.getResult().getIsBuy())) {
                if (!isAddOneTime) {

                    isAddOneTime = true;
                    addOneTime();
                }
                result = true;
            }

        }
        return result;
    }

    /**
     * Only toasts the pull-to-refresh prompt when no data has loaded; otherwise it does nothing.
     */
    private void showAllScreenDone() {
        if (mLearnDetailPack == null) {
            Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reset to false in onCreate and set to true the first time isCanPlayVideo succeeds.
     */
    private boolean isAddOneTime;

    /**
     * Asks the user to buy before playing. Confirm opens PayActivity with the post id and
     * getOtherCost, or toasts if the data is gone; cancel only closes the dialog.
     */
    private void showPayDialog() {
        L.e(TAG, " +++++++++++++++++++++++++++  showPayDialog ---- ");
        final CustomAlertDialog mAlertDialog = new CustomAlertDialog(this);
        mAlertDialog.setMessage(String.format("必须先购买才能播放"));
        mAlertDialog.setPdNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.setPdPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                if (mLearnDetailPack == null) {
                    Toast.makeText(LearnDetailActivity.this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
                } else {
                    int id = mLearnDetailPack.getResult().getID();
                    String cost = mLearnDetailPack.getResult().getOtherCost();
                    PayActivity.actionStartPayActivity(LearnDetailActivity.this, "" + id, cost);
                }
            }
        });
        mAlertDialog.show();
    }

    /**
     * Stores the reply target in the mCurrReply* fields, which the send methods read when the
     * comment is published, then sets the hint and focuses the input. A nickname that is null or
     * empty shows "匿名用户" in the hint.
     */
    private void replyPost(int replyType, int replyUserId, String replyUserName, int replyId, int replyId2) {
        L.e(TAG, " ++++++++++++++++++  replyId = " + replyId);
        mCurrReplyType = replyType;
        mCurrReplyToUserId = replyUserId;
        mCurrReplyToUserNickName = replyUserName;
        mCurrReplyId = replyId;
        mCurrReplyId2 = replyId2;

        // 设置提示语
        if (replyType == REPLY_SELF) {
            mEtBottomComments.setHint("写评论...");
        } else {
            if (replyUserName != null && !TextUtils.isEmpty(replyUserName)) {
                mEtBottomComments.setHint("回复：" + replyUserName);
            } else {
                mEtBottomComments.setHint("回复：" + "匿名用户");
            }
        }
        // 显示键盘
        mEtBottomComments.requestFocus();
        InputMethodManager imm = (InputMethodManager) mEtBottomComments.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard state rather than forcing it open, so a keyboard
        // that is already up is hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the file page full-screen in WebViewNewActivity with the post title.
            case R.id.cwv_file_pre_show:// 文件详情设置 ，可以查看图片
                if (mLearnDetailPack == null) {
                    Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
                } else {
                    String fileHtmlPath = mLearnDetailPack.getResult().getHtmlImgPath();
                    WebViewNewActivity.actionStartWebViewActivity(this, fileHtmlPath,
                            mLearnDetailPack.getResult().getTITLE(), false);
                }
                break;

            case R.id.iv_bottom_call_record:
                // 切换录音的展开和关闭
                if (mLLBottomRecordHolder.getVisibility() == View.VISIBLE) {
                    mLLBottomRecordHolder.setVisibility(View.GONE);
                } else if (mLLBottomRecordHolder.getVisibility() == View.GONE) {
                    mLLBottomRecordHolder.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_bottom_record:
                // 启动录音
                if (mTvStartRecord.isSelected()) {
                    // 完成录音
                    isRecording = false;
                    recordDone();
                } else {
                    // 开始录音
                    isRecording = true;
                    recordStart();
                }
                break;

            case R.id.iv_exam_collection:
                // The icon's selected state, set by setView and by the collect callbacks, decides
                // whether to collect or uncollect.
                if (mIvCollection.isSelected()) {
                    unCollect();
                } else {
                    collect();
                }
                break;

            case R.id.iv_exam_share:
                if (mLearnDetailPack == null) {
                    Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
                } else {
                    String title = "漫听——专注精听的英语备考App";
                    String title2 = mLearnDetailPack.getResult().getTITLE();
                    // The shared text is "我的邀请码:<code>" on the first line followed by the post
                    // line. The target URL comes from the post id and current user id. Passing
                    // this as listener means a successful share triggers onUmengSuccess.
                    String contentInner = String.format("亲，快来查看我的听力学习详情: < %s >", title2);
                    String content = String.format("我的邀请码:%s\n%s",
                            IELTSPreferences.getInstance().getInviteCode(
                                    IELTSPreferences.getInstance().getmCurrUid()),
                            contentInner);// 内容：【邀请码】+【内容】
                    String image = mLearnDetailPack.getResult().getFcPicPath();
                    String toUrl = NetCommon.getLearnShareToUrl(fid, IELTSPreferences.getInstance().getmCurrUid());
                    String bak = "";
                    UmengManager.getInstance().shareByUmeng(this, title, content, image,
                            R.drawable.ic_launcher, toUrl, bak, this);
                }
                break;

            case R.id.iv_introduce:
                if (mLearnDetailPack == null) {
                    Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
                } else {
                    showIntroduce();
                }
                break;

            case R.id.tv_bottom_publish:
                // Publishing is refused while recording; otherwise an analytics event is logged
                // before publishReply.
                if (isRecording) {
                    Toast.makeText(LearnDetailActivity.this, "请完成录音 ~", Toast.LENGTH_SHORT).show();
                } else {
                    MobclickAgent.onEvent(this, "learning_comment");
                    publishReply();
                }
                break;

            case R.id.tv_enjoy_1:
                // The four tiers act as a single choice: each case selects one and clears the
                // other three.
                mTvEnjoy1.setSelected(true);
                mTvEnjoy2.setSelected(false);
                mTvEnjoy3.setSelected(false);
                mTvEnjoy4.setSelected(false);
                break;
            case R.id.tv_enjoy_2:
                mTvEnjoy1.setSelected(false);
                mTvEnjoy2.setSelected(true);
                mTvEnjoy3.setSelected(false);
                mTvEnjoy4.setSelected(false);
                break;
            case R.id.tv_enjoy_3:
                mTvEnjoy1.setSelected(false);
                mTvEnjoy2.setSelected(false);
                mTvEnjoy3.setSelected(true);
                mTvEnjoy4.setSelected(false);
                break;
            case R.id.tv_enjoy_4:
                mTvEnjoy1.setSelected(false);
                mTvEnjoy2.setSelected(false);
                mTvEnjoy3.setSelected(false);
                mTvEnjoy4.setSelected(true);
                break;

            case R.id.tv_enjoy_pay:
                if (mLearnDetailPack == null) {
                    Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
                } else {
                    // The price comes from whichever tier is selected and stays "" if none is.
                    // EnjoyActivity receives the post id and that price.
                    String price = "";
                    if (mTvEnjoy1.isSelected()) {
                        price = mLearnDetailPack.getResult().getOtherCost1();
                    } else if (mTvEnjoy2.isSelected()) {
                        price = mLearnDetailPack.getResult().getOtherCost2();
                    } else if (mTvEnjoy3.isSelected()) {
                        price = mLearnDetailPack.getResult().getOtherCost3();
                    } else if (mTvEnjoy4.isSelected()) {
                        price = mLearnDetailPack.getResult().getOtherCost4();
                    }
                    int enjoyId = mLearnDetailPack.getResult().getID();

                    EnjoyActivity.actionStartEnjoyActivity(this, "" + enjoyId, price);
                }
                break;
            // Opens PayActivity with the post id and getOtherCost; the button is hidden in
            // initView.
            case R.id.tv_exam_buy:
                if (mLearnDetailPack == null) {
                    Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
                } else {
                    int id = mLearnDetailPack.getResult().getID();
                    String cost = mLearnDetailPack.getResult().getOtherCost();
                    PayActivity.actionStartPayActivity(this, "" + id, cost);
                }
                break;
            case R.id.tv_exam_comments:
                // 回复
                replyPost(REPLY_SELF, 0, null, 0, 0);
                break;
            case R.id.tv_exam_praise:
                // The selected state set by setView and the praise callbacks decides whether to
                // praise or unpraise.
                if (mTvPraise.isSelected()) {
                    unPraise();
                } else {
                    praise();
                }
                break;
            case R.id.tv_re_record:
                // Discards the clip for sending by clearing isRecord, and restores the record
                // button and timer in place of the result panel.
                isRecord = false;
                mTvStartRecord.setSelected(false);
                mTvStartRecord.setText("录音");
                mTvStartRecord.setVisibility(View.VISIBLE);
                mChronometer.setVisibility(View.VISIBLE);
                mLLRecordResultHolder.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 说明
     */
    private void showIntroduce() {

        // Shows the video description in a full-screen popup dropped below the introduce icon,
        // offset by the padding dimension. Empty content toasts instead.
        String str = mLearnDetailPack.getResult().getVideoContent();
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(LearnDetailActivity.this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
            return;
        }

        View contentView = getLayoutInflater().inflate(R.layout.activity_learn_detail_introduce, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView mTvIntroduceContent = (TextView) contentView.findViewById(R.id.tv_introduce_content);
        mTvIntroduceContent.setText(str);

        int addHeight = (int) (getResources().getDimension(R.dimen.listen_introduce_padding));
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow是否能响应点击事件
        popupWindow.setFocusable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // 显示PopupWindow
        popupWindow.showAsDropDown(mIvIntroduce, 0, addHeight);
        // The icon stays selected while the popup is open and is cleared when it closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIvIntroduce.setSelected(false);
            }
        });
        mIvIntroduce.setSelected(true);

        // 刷新状态
        popupWindow.update();
    }

    /**
     * Sends a GET to the add-one URL built from the post id and user id. Only a successful
     * response is logged; failures are ignored.
     */
    private void addOneTime() {
        String url = NetCommon.getLearnAddOneUrl(fid,
                IELTSPreferences.getInstance().getmCurrUid());
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " ++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
            }

            @Override
            public void onFail(MsMessage msMessage) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /***********************************BottomRecord*********************************************/
    private void recordStart() {
        // Sets the chronometer base to now, so its tick can measure elapsed time. isRecord is set
        // here, so a started clip counts as recorded even if it is later stopped early.
        isRecord = true;
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Stops automatically once more than 100,000 ms have passed since the base.
                // recordDone stops the chronometer, so this fires at most once per recording.
                if (SystemClock.elapsedRealtime() - chronometer.getBase() > 1000 * 100) {
                    isRecording = false;
                    recordDone();
                }
            }
        });
        // The button is marked selected before recording starts, so the next tap goes to
        // recordDone.
        mTvStartRecord.setSelected(true);
        mRecorderAndPlayUtil.startRecording();
        mTvStartRecord.setText("完成");
    }

    /**
     * Stops the recorder, swaps the controls for the result panel, and shows the clip length in
     * whole seconds. For example, 12,500 ms from preparePlaying becomes 12 and shows 12".
     * uploadAudioFile later parses this text back.
     */
    private void recordDone() {
        mRecorderAndPlayUtil.stopRecording();
        mTvStartRecord.setSelected(false);
        mTvStartRecord.setText("录音");
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   mRecorderAndPlayUtil.getRecorderPath() = " +
                " " + mRecorderAndPlayUtil.getRecorderPath());
        mTvStartRecord.setVisibility(View.GONE);
        // Resetting the base before stop leaves the timer at zero for the next recording.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.stop();
        mChronometer.setVisibility(View.GONE);
        mLLRecordResultHolder.setVisibility(View.VISIBLE);
        String path = mRecorderAndPlayUtil.getRecorderPath();
        long time = mRecorderAndPlayUtil.preparePlaying(path);
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   time =  " + time);
        int secondTime = (int) (time / 1000);
        mTvRecordTime.setText(secondTime + "\"");
        // The play row gets a new listener bound to this recording's path each time a recording
        // finishes.
        mLLBottomPlay.setOnClickListener(new MusicPlayOnClickListener(this, path));
    }

    /*****************************publish*******************************************/
    private void publishReply() {
        // Refuses to send when the trimmed text is empty and no clip exists. Otherwise it sends
        // audio only, text only, or text plus audio, chosen from those two conditions.
        String comments = mEtBottomComments.getText().toString().trim();
        if (TextUtils.isEmpty(comments) && !isRecord) {
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // 收起键盘
            hideSoftKeyboard();
            // 根据 文字、录音的情况 判断当前是 发送文字、语音、语音与评论、
            if (TextUtils.isEmpty(comments) && isRecord) {
                // Each send method reads the text and the mCurrReply* fields while it builds its
                // request, before this method returns, so the reset below does not change what is
                // sent.
                L.e(TAG, " ++++++++++++++++++++++++++++++++++  send record mp3 --- ");
                sendMp3Reply();
            } else if (!TextUtils.isEmpty(comments) && !isRecord) {
                L.e(TAG, " ++++++++++++++++++++++++++++++++++  send txt --- ");
                sendTxtReply();
            } else if (!TextUtils.isEmpty(comments) && isRecord) {
                L.e(TAG, " ++++++++++++++++++++++++++++++++++  send txt and record mp3--- ");
                sendTxtAndMp3Reply();
            }


            // 关于录音的状态重置
            mTvStartRecord.setSelected(false);
            mTvStartRecord.setText("录音");
            mChronometer.setVisibility(View.VISIBLE);
            mTvStartRecord.setVisibility(View.VISIBLE);
            mLLRecordResultHolder.setVisibility(View.GONE);
            mEtBottomComments.setText("");
            isRecord = false;
            mCurrReplyType = REPLY_SELF;
            mEtBottomComments.setHint("写评论...");
        }
    }

    /**
     * Posts a reply that carries both text and audio, with isHaveVideo "1". On success the dialog
     * is dismissed and uploadAudioFile attaches the clip to the reply id the server returns as its
     * result.
     */
    private void sendTxtAndMp3Reply() {
        String comments = mEtBottomComments.getText().toString().trim();
        L.e(TAG, " ++++++++ comments = " + comments);
        L.e(TAG, " ++++++++ comments  type = " + mCurrReplyType);
        L.e(TAG, " ++++++++ comments  id = " + mCurrReplyToUserId);
        L.e(TAG, " ++++++++ comments  nickname = " + mCurrReplyToUserId);
        L.e(TAG, " ++++++++ comments  mCurrReplyId = " + mCurrReplyId);

        String url = NetCommon.getPublicCommentsUrl();

        RequestParams params = new RequestParams();

        params.addBodyParameter("NICKNAME", "匿名用户");
        params.addBodyParameter("PCITY", "");
        params.addBodyParameter("UID", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("isHavePic", "0");// 有没有图片
        params.addBodyParameter("isHaveVideo", "1");// 音频？录音 1：有 Mp3
        params.addBodyParameter("postId", fid);// 帖子id


        params.addBodyParameter("replyId", "" + mCurrReplyId);
        params.addBodyParameter("replyId2", "" + mCurrReplyId2);


        params.addBodyParameter("replyContent", comments);// 文字
        // REPLY_VICE sends destination type "2"; REPLY_MAIN, REPLY_SELF and the initial -1 all
        // send "1".
        if (mCurrReplyType == REPLY_MAIN || mCurrReplyType == REPLY_SELF) {
            params.addBodyParameter("replyDestType", "1");// 评论对象类型？1,贴子，2回复
        } else if (mCurrReplyType == REPLY_VICE) {
            params.addBodyParameter("replyDestType", "2");// 评论对象类型？1,贴子，2回复
        } else {
            params.addBodyParameter("replyDestType", "1");// 评论对象类型？1,贴子，2回复
        }
        params.addBodyParameter("replyType", "2");
        params.addBodyParameter("replyUserId", IELTSPreferences.getInstance().getmCurrUid());// 自己id
        if (mCurrReplyToUserNickName != null) {
            params.addBodyParameter("replyUserNickName", mCurrReplyToUserNickName);
        } else {
            params.addBodyParameter("replyUserNickName", "匿名用户");
        }
        // A target id of 0 or -1 sends the current user's id instead.
        if (mCurrReplyToUserId > 0) {
            params.addBodyParameter("replytoUserId", "" + mCurrReplyToUserId);
        } else {
            params.addBodyParameter("replytoUserId", IELTSPreferences.getInstance().getmCurrUid());
        }

        miniProgressDialog.show();
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                // The result is cast to String and passed on as postOrReplyId for the upload.
                uploadAudioFile((String) msMessage.getResult());
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getInfo());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(LearnDetailActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Posts an audio-only reply with empty content. On success the dialog stays up, because the
     * upload callbacks dismiss it once the file is sent.
     */
    private void sendMp3Reply() {

        String url = NetCommon.getPublicCommentsUrl();

        RequestParams params = new RequestParams();


        params.addBodyParameter("NICKNAME", "匿名用户");
        params.addBodyParameter("PCITY", "");
        params.addBodyParameter("UID", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("isHavePic", "0");// 有没有图片
        params.addBodyParameter("isHaveVideo", "1");// 音频？录音 1：有 Mp3
        params.addBodyParameter("postId", fid);// 帖子id


        params.addBodyParameter("replyId", "" + mCurrReplyId);
        params.addBodyParameter("replyId2", "" + mCurrReplyId2);


        params.addBodyParameter("replyContent", "");// 文字
        if (mCurrReplyType == REPLY_MAIN || mCurrReplyType == REPLY_SELF) {
            params.addBodyParameter("replyDestType", "1");// 评论对象类型？1,贴子，2回复
        } else if (mCurrReplyType == REPLY_VICE) {
            params.addBodyParameter("replyDestType", "2");// 评论对象类型？1,贴子，2回复
        } else {
            params.addBodyParameter("replyDestType", "1");// 评论对象类型？1,贴子，2回复
        }
        params.addBodyParameter("replyType", "2");
        params.addBodyParameter("replyUserId", IELTSPreferences.getInstance().getmCurrUid());// 自己id
        if (mCurrReplyToUserNickName != null) {
            params.addBodyParameter("replyUserNickName", mCurrReplyToUserNickName);
        } else {
            params.addBodyParameter("replyUserNickName", "匿名用户");
        }
        if (mCurrReplyToUserId > 0) {
            params.addBodyParameter("replytoUserId", "" + mCurrReplyToUserId);
        } else {
            params.addBodyParameter("replytoUserId", IELTSPreferences.getInstance().getmCurrUid());
        }


        miniProgressDialog.show();
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, "Mp3 post +++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                // The returned reply id links the uploaded file to this reply.
                uploadAudioFile((String) msMessage.getResult());
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getInfo());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(LearnDetailActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Posts a text-only reply with isHaveVideo "0". On success it clears the input and reloads the
     * detail, so the new comment appears in the list.
     */
    private void sendTxtReply() {
        String comments = mEtBottomComments.getText().toString().trim();
        L.e(TAG, " ++++++++ comments = " + comments);
        L.e(TAG, " ++++++++ comments  type = " + mCurrReplyType);
        L.e(TAG, " ++++++++ comments  id = " + mCurrReplyToUserId);
        L.e(TAG, " ++++++++ comments  nickname = " + mCurrReplyToUserId);
        L.e(TAG, " ++++++++ comments  mCurrReplyId = " + mCurrReplyId);

        String url = NetCommon.getPublicCommentsUrl();

        RequestParams params = new RequestParams();

        params.addBodyParameter("NICKNAME", "匿名用户");
        params.addBodyParameter("PCITY", "");
        params.addBodyParameter("UID", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("isHavePic", "0");// 有没有图片
        params.addBodyParameter("isHaveVideo", "0");// 音频？录音 1：有 Mp3
        params.addBodyParameter("postId", fid);// 帖子id


        params.addBodyParameter("replyId", "" + mCurrReplyId);
        params.addBodyParameter("replyId2", "" + mCurrReplyId2);


        params.addBodyParameter("replyContent", comments);// 文字
        if (mCurrReplyType == REPLY_MAIN || mCurrReplyType == REPLY_SELF) {
            params.addBodyParameter("replyDestType", "1");// 评论对象类型？1,贴子，2回复
        } else if (mCurrReplyType == REPLY_VICE) {
            params.addBodyParameter("replyDestType", "2");// 评论对象类型？1,贴子，2回复
        } else {
            params.addBodyParameter("replyDestType", "1");// 评论对象类型？1,贴子，2回复
        }
        params.addBodyParameter("replyType", "2");
        params.addBodyParameter("replyUserId", IELTSPreferences.getInstance().getmCurrUid());// 自己id
        if (mCurrReplyToUserNickName != null) {
            params.addBodyParameter("replyUserNickName", mCurrReplyToUserNickName);
        } else {
            params.addBodyParameter("replyUserNickName", "匿名用户");
        }
        if (mCurrReplyToUserId > 0) {
            params.addBodyParameter("replytoUserId", "" + mCurrReplyToUserId);
        } else {
            params.addBodyParameter("replytoUserId", IELTSPreferences.getInstance().getmCurrUid());
        }

        miniProgressDialog.show();
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                mEtBottomComments.setText("");
                // The reload shows the dialog again and rebuilds the comment list from the server.
                getLearnDetail();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getInfo());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(LearnDetailActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Sends a praise for the post with isAddOrCancel "1". On success the shown count is computed
     * from the pack as loaded, which is not updated here. Loaded count 5 with ifHasPraise 0 shows
     * 6; with ifHasPraise 1 it shows 5. A negative count shows 0.
     */
    private void praise() {
        String url = NetCommon.getLearnPraiseUrl();
        RequestParams params = new RequestParams();
        params.addBodyParameter("isAddOrCancel", "1");// 是否为取消，取消为0，添加为1
        params.addBodyParameter("isPostOrReply", "1");
        params.addBodyParameter("postId", fid);
        params.addBodyParameter("type", "3");
        params.addBodyParameter("userId", IELTSPreferences.getInstance().getmCurrUid());
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) miniProgressDialog.dismiss();
                mTvPraise.setSelected(true);
                // Without loaded data only the selected state and colour change; the text stays as
                // it was.
                if (mLearnDetailPack == null) {
                    mTvPraise.setTextColor(getResources().getColor(R.color.green_new_hard));
                    return;
                }
                int num;
                if (mLearnDetailPack.getResult().getPRAISE_NUM() < 0) {
                    num = 0;
                } else {
                    if (mLearnDetailPack.getResult().getIfHasPraise() == 1) {
                        num = mLearnDetailPack.getResult().getPRAISE_NUM();
                    } else {
                        num = mLearnDetailPack.getResult().getPRAISE_NUM() + 1;
                    }
                }
                mTvPraise.setText("" + num);
                mTvPraise.setTextColor(getResources().getColor(R.color.green_new_hard));
            }

            @Override
            public void onFail(MsMessage msMessage) {
                // A failed praise only closes the dialog, with no toast.
                if (miniProgressDialog.isShowing()) miniProgressDialog.dismiss();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Sends isAddOrCancel "0" and mirrors praise. Loaded count 5 with ifHasPraise 1 shows 4; with
     * ifHasPraise 0 it shows 5. A count of 0 or less shows 0. Praising and then unpraising returns
     * to the loaded count.
     */
    private void unPraise() {
        String url = NetCommon.getLearnPraiseUrl();
        RequestParams params = new RequestParams();
        params.addBodyParameter("isAddOrCancel", "0");// 是否为取消，取消为0，添加为1
        params.addBodyParameter("isPostOrReply", "1");
        params.addBodyParameter("postId", fid);
        params.addBodyParameter("type", "3");
        params.addBodyParameter("userId", IELTSPreferences.getInstance().getmCurrUid());
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) miniProgressDialog.dismiss();
                mTvPraise.setSelected(false);
                if (mLearnDetailPack == null) {
                    mTvPraise.setTextColor(getResources().getColor(R.color.dark_gray));
                    return;
                }
                int num;
                if (mLearnDetailPack.getResult().getPRAISE_NUM() <= 0) {
                    num = 0;
                } else {
                    if (mLearnDetailPack.getResult().getIfHasPraise() == 1) {
                        num = mLearnDetailPack.getResult().getPRAISE_NUM() - 1;
                    } else {
                        num = mLearnDetailPack.getResult().getPRAISE_NUM();
                    }
                }
                mTvPraise.setText("" + num);
                mTvPraise.setTextColor(getResources().getColor(R.color.dark_gray));
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) miniProgressDialog.dismiss();
                // Unlike praise, a failed unpraise toasts the server's info text.
                Toast.makeText(LearnDetailActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }


    // 4收藏类型
    private void collect() {
        // The collect request is a GET whose URL holds the user id, post id and collection type
        // "4". The icon becomes selected only after the server confirms.
        String url = NetCommon.getLearnCollectUrl(IELTSPreferences.getInstance().getmCurrUid(), fid, "4");
        L.e(TAG, " ++++++++++++++++++ collect url = " + url);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " ++++++++++++++++   msMessage = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                mIvCollection.setSelected(true);
                Toast.makeText(LearnDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(LearnDetailActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });

    }

    private void unCollect() {
        // The uncollect request is a GET whose URL holds the user id and post id. The icon is
        // cleared only on success.
        String url = NetCommon.getLearnUnCollectUrl(IELTSPreferences.getInstance().getmCurrUid(), fid);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                mIvCollection.setSelected(false);
                Toast.makeText(LearnDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(LearnDetailActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Uploads the recorded clip as a multipart file linked to the reply id in result. On success
     * it reloads the detail so the new audio reply shows; on failure it toasts.
     */
    protected void uploadAudioFile(String result) {
        L.e(TAG, " +++++++++++++++ uploadAudioFile  start  ---");
        String url = NetCommon.getUploadAudioUrl();

        RequestParams params = new RequestParams();
        params.addBodyParameter("NICKNAME", "null");
        params.addBodyParameter("UID", IELTSPreferences.getInstance().getmCurrUid());
        // The duration is the result text without its last character. For example, 12" becomes
        // "12". The value comes from recordDone, so it matches the clip only if nothing has been
        // recorded since.
        params.addBodyParameter("audioTimes", mTvRecordTime.getText().toString().trim().substring(0, mTvRecordTime.getText().toString().trim().length() - 1));// 时长
        params.addBodyParameter("mediaOrder", "");
        params.addBodyParameter("mediaType", "2");// 评论返回的音频2
        params.addBodyParameter("postOrReplyId", result);
        params.addBodyParameter("type", "0");

        // The file is read from the recorder's current path when the request is built, and is sent
        // as audio/wav under fileData.
        String mp3Path = mRecorderAndPlayUtil.getRecorderPath();
        L.e(TAG, " +++++++++++++++++++++++++++++++++++  mp3Path = " + mp3Path);
        File file = new File(mp3Path);
        params.addBodyParameter("fileData", file, "audio/wav");


        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e("TAG", "Mp3 Source +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                getLearnDetail();// 重新获取数据
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e("TAG", "Mp3 Source  +++++++++++++++++++ msMessage.getInfo() = " + msMessage.getInfo());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(LearnDetailActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
            }
        });
        L.e(TAG, " +++++++++++++++ uploadAudioFile  finish ---");
    }

    /**
     * Closing the keyboard also hides the recording panel, so publishing collapses the whole
     * bottom input.
     */
    private void hideSoftKeyboard() {
        // 隐藏录音
        mLLBottomRecordHolder.setVisibility(View.GONE);
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtBottomComments.getWindowToken(), 0);
    }

    /**
     * Overrides of the base class's request hooks are left empty because this activity sends every
     * request through mCustomHttpUtils with its own callbacks.
     */
    @Override
    public void doRequest(Object... needParams) {

    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {

    }

    @Override
    public void onRequestFail(MsMessage msMessage) {

    }


    /**
     * Forwarding the result to UMShareAPI lets the share library finish its flow after returning
     * from a share target.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A failed share is ignored; no credits request is sent.
     */
    @Override
    public void onUmengFail() {

    }

    /**
     * After a successful share it posts a credits request with the user id and post id. The
     * response is only logged.
     */
    @Override
    public void onUmengSuccess() {
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   onUmengSuccess  ---- ");
        // 联网进行积分操作
        String url = NetCommon.getCreditsUrl();
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   url = " + url);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("modelDesc", "学习分享");
        params.addBodyParameter("userType", "10");
        params.addBodyParameter("pid", fid);
        params.addBodyParameter("exId", "0");
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- success ");
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- fail ");
            }

            @Override
            public void onEnd() {

            }
        });
    }
}
