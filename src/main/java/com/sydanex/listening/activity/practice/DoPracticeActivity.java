/*
 * Runs one listening practice screen in one of two modes: doing a new attempt, from a serialized
 * Practice, or reviewing a past one, from a practice id and attempt id. Either mode fetches the
 * practice data, loads its question HTML into a web view and starts MusicService with the audio
 * URL. Playback is driven only by broadcast intents: this screen sends pause, play, seek and stop
 * actions, and an inner receiver updates the seek bar and time labels from the service's
 * broadcasts. In do mode the Done button asks the page through JavaScript whether it is finished,
 * confirms, reads the answers and passes them through a Handler to uploadAnswer, which posts them
 * and opens PracticeReportActivity with the exId the server returns.
 */
package com.sydanex.listening.activity.practice;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.DoPractice;
import com.sydanex.listening.gson.common.Practice;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.picture.ShowPictureActivity;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicService;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.dialog.CustomBottomAlertDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.webview.CustomWebView;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class DoPracticeActivity extends BaseCustomActionBarActivity implements OnClickListener{

    /**
     * Extra keys shared by the two static start helpers, onCreate and the two init methods, so a
     * change here must be made consistently across all of them.
     */
    public static final String IS_DO = "isDo";
    public static final String PID = "pId";
    public static final String EXID = "exId";
    public static final String BUNDLE = "bundle";

    private static final String TAG = DoPracticeActivity.class.getSimpleName();
    /**
     * Filled only inside the network success callback, so it stays null until the practice request
     * returns.
     */
    private DoPractice mDoPractice;
    /**
     * Set only in do mode; uploadAnswer and the report launch read its id and name.
     */
    private Practice mPractice;

    /**
     * Chosen once in onCreate; it decides which init method runs and whether the back key and left
     * button ask for confirmation.
     */
    private boolean mIsDo;
    /**
     * pId and exId are read only in review mode and stay null in do mode.
     */
    private String pId;
    private String exId;

    private CustomHttpUtils mNetUtil;
    private CustomMiniProgressDialog miniProgressDialog;
    private CustomWebView mWebView;
    
    /**
     * Both dialogs are built lazily on first use and then reused, with their message and click
     * listener set again each time they are shown.
     */
    private CustomBottomAlertDialog mDoneCustomBottomPopwindow = null;
    private CustomBottomAlertDialog mCustomBottomPopwindow = null;
    
    /**
     * Do-mode entry: the Practice travels as a Serializable under the BUNDLE key, which initDoView
     * casts back.
     */
    public static void actionStartDoPracticeActivity(Context mContext,Practice mPractice) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, DoPracticeActivity.class);
        mIntent.putExtra(IS_DO, true);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(BUNDLE, mPractice);
        mIntent.putExtras(mBundle);
        mContext.startActivity(mIntent);
    }
    
    /**
     * Review-mode entry: only the two ids travel, so mPractice is never set for this screen.
     */
    public static void actionStartLookPracticeActivity(Context mContext,String pId,String exId) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, DoPracticeActivity.class);
        mIntent.putExtra(IS_DO, false);
        mIntent.putExtra(PID, pId);
        mIntent.putExtra(EXID, exId);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_pratice);

        // Sends a pause action as the screen opens, before this practice's own audio is requested.
        Intent intent = new Intent("com.sydanex.listening.new.pause");
        sendBroadcast(intent);

        // A missing flag defaults to do mode, which then expects a Practice extra under BUNDLE.
        mIsDo = getIntent().getBooleanExtra(IS_DO, true);
        if(mIsDo){
            initDoView();
        }else{
            initLookView();
        }


        // The bar works on a 0 to 100 scale, because the receiver below sets it as a percentage of
        // the duration; a user drag sends that percentage as currentProgress in the SEEKTO
        // broadcast.
        mSeekBar = (SeekBar) findViewById(R.id.sb_progress);
        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                L.e(TAG, " ++++++++++++++++++++++++  progress = " + progress);
                // Only user drags are forwarded to the music service as a seek request
                if(fromUser){
                    L.e(TAG, " ++++++++++++++++++++++++ fromUser --> progress = " + progress);
                    Intent intentSend = new Intent("com.tarena.action.SEEKTO");
                    intentSend.putExtra("currentProgress", progress);
                    sendBroadcast(intentSend);
                }
            }
        });

        // Selected means paused: a click on a selected control sends PLAY and deselects it. It
        // starts selected, and the music-done broadcast sets it back to selected.
        mIvMusicControl = (ImageView) findViewById(R.id.iv_seekbar_control);
        mIvMusicControl.setSelected(true);
        mIvMusicControl.setOnClickListener(this);
        mTvProgressTime = (TextView) findViewById(R.id.tv_progress_time);
        mTvDurationTime = (TextView) findViewById(R.id.tv_duration_time);

        mWebView = (CustomWebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new PracticCustomWebViewClient());

        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregistering throws.
        receiver = new InnerReceiver();
        filter = new IntentFilter();
        filter.addAction("com.tarena.action.CURRENT_MUSIC_CHANGED");
        filter.addAction("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE");
        filter.addAction("com.tarena.action.PLAY_STATE");
        filter.addAction("com.tarena.action.ACTION_MUSIC_DONE");
        // From API 33 a receiver for app broadcasts must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to this app's own broadcasts, while older versions
        // require senders to hold the private permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the music service to stop once the screen is destroyed, so the practice audio does
        // not keep playing after leaving.
        Intent intent = new Intent("com.tarena.action.PLAY_STOP_SERVICE");
        sendBroadcast(intent );

        unregisterReceiver(receiver);
    }

    private void initLookView() {

        pId = getIntent().getStringExtra(PID);
        exId = getIntent().getStringExtra(EXID);

        // Review mode passes null as the right-hand text, unlike do mode, which shows a Done
        // label.
        super.initActionBarMiddleTitleRightTxt(this, this, "回看答题", R.drawable.actionbar_back, null);

        mNetUtil = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(this);

        // Review mode asks for the current user's past attempt with the given exId, whereas do
        // mode passes a null user id and "0".
        String url = NetCommon.getDoPracticeUrl(pId, IELTSPreferences.getInstance().getmCurrUid(), exId);
        L.e(TAG, " +++++ url = " + url);

        mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(final MsMessage msMessage) {

                L.e(TAG, " +++++ msMessage.getHttpData() = " + msMessage.getHttpData());

                // Both modes parse the reply the same way: the result holds the mp3 URL for the
                // service and the HTML URL for the web view.
                mDoPractice = JsonParser.parseDoPractice(msMessage.getHttpData());

                String mp3Url = mDoPractice.getResult().getMp3url();
                L.e(TAG, " +++++ mp3Url = " + mp3Url);

                String htmlUrl = mDoPractice.getResult().getHtmlurl();
                L.e(TAG, "1 +++++ htmlUrl = " + htmlUrl);

                // The common base parameters are appended to the page URL before it is loaded.
                htmlUrl = NetCommon.getUrlNo(htmlUrl,NetCommon.getBasePara());
                L.e(TAG, "2 +++++ htmlUrl = " + htmlUrl);

                mWebView.loadUrl(htmlUrl);

                // The page has already been told to load, but if the user left while the request
                // was pending the audio service is not started.
                if (DoPracticeActivity.this.isFinishing()) {
                    return;
                }
                // The service receives the mp3 URL as the "music" extra and reports the track
                // length back through CURRENT_MUSIC_CHANGED.
                Intent mIntent = new Intent(DoPracticeActivity.this,MusicService.class);
                mIntent.putExtra("music",mp3Url);
                DoPracticeActivity.this.startService(mIntent);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(DoPracticeActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    private void initDoView() {
        mPractice = (Practice) getIntent().getSerializableExtra(BUNDLE);

        super.initActionBarMiddleTitleRightTxt(this, this, mPractice.getName(), R.drawable.actionbar_back_custom, "完成");

        mNetUtil = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(this);

        // A fresh attempt: null user id and exId "0", as opposed to the user id and real exId used
        // for review.
        String url = NetCommon.getDoPracticeUrl(mPractice.getP_ID(), null, "0");
        L.e(TAG, " +++++ url = " + url);
        mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(final MsMessage msMessage) {

                L.e(TAG, " +++++ msMessage.getHttpData() = " + msMessage.getHttpData());

                mDoPractice = JsonParser.parseDoPractice(msMessage.getHttpData());

                String mp3Url = mDoPractice.getResult().getMp3url();
                L.e(TAG, " +++++ mp3Url = " + mp3Url);

                String htmlUrl = mDoPractice.getResult().getHtmlurl();
                L.e(TAG, "1 +++++ htmlUrl = " + htmlUrl);

                htmlUrl = NetCommon.getUrlNo(htmlUrl,NetCommon.getBasePara());
                L.e(TAG, "2 +++++ htmlUrl = " + htmlUrl);

                mWebView.loadUrl(htmlUrl);

                if (DoPracticeActivity.this.isFinishing()) {
                    return;
                }
                Intent mIntent = new Intent(DoPracticeActivity.this,MusicService.class);
                mIntent.putExtra("music",mp3Url);
                DoPracticeActivity.this.startService(mIntent);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(DoPracticeActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // The left action-bar button follows the same path as the back key: confirm in do
            // mode, finish at once in review mode.
            case R.id.custom_iv_left_holder:
                backAlert();
                break;
            case R.id.custom_iv_right_holder:

                // Created once; the text and listener below are replaced on every press.
                if(mDoneCustomBottomPopwindow == null) {
                    mDoneCustomBottomPopwindow = new CustomBottomAlertDialog(this);
                }

                // Ask the page whether every question has been answered before submitting
                mWebView.getJsInfo("isFinished()", new CustomWebView.OnWebViewCallBackListener() {
                    @Override
                    public void onWebViewCallBack(String jsInfo) {
                        L.e(TAG, " ++++++++++++++++++++++++  jsInfo = " + jsInfo);
                        // The JavaScript result comes back as a string: "true" gets a plain
                        // confirmation, while "false" and any other value get the
                        // incomplete-practice warning. Every branch submits through
                        // completePractice.
                        if(TextUtils.equals(jsInfo,"false")){
                            mDoneCustomBottomPopwindow.setmTvMessage("您的练习尚未完成,提交会影响您的成绩报告，\n 是否继续 ?");
                            mDoneCustomBottomPopwindow.setButtonText("提交");
                            mDoneCustomBottomPopwindow.setmOncClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDoneCustomBottomPopwindow.dismiss();

                                    completePractice();

                                }
                            });
                        }else if(TextUtils.equals(jsInfo,"true")){
                            mDoneCustomBottomPopwindow.setmTvMessage("您确定提交 ?");
                            mDoneCustomBottomPopwindow.setButtonText("提交");
                            mDoneCustomBottomPopwindow.setmOncClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDoneCustomBottomPopwindow.dismiss();

                                    completePractice();

                                }
                            });
                        }else{
                            mDoneCustomBottomPopwindow.setmTvMessage("您的练习尚未完成,提交会影响您的成绩报告，是否继续 ?");
                            mDoneCustomBottomPopwindow.setButtonText("提交");
                            mDoneCustomBottomPopwindow.setmOncClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDoneCustomBottomPopwindow.dismiss();

                                    completePractice();

                                }
                            });
                        }

                        // A second press while the dialog is open closes it instead of showing it
                        // again.
                        if (mDoneCustomBottomPopwindow.isShowing()) {
                            mDoneCustomBottomPopwindow.dismiss();
                        } else {
                            mDoneCustomBottomPopwindow.show();
                        }
                    }
                });
                break;
            case R.id.iv_seekbar_control:

                // mMusicDuration stays 0 until the service reports a positive duration, so until
                // then a press only shows a loading toast and sends nothing.
                if(mMusicDuration > 0){

                    if(mIvMusicControl.isSelected()){
                        mIvMusicControl.setSelected(false);
                        Intent intent = new Intent("com.tarena.action.PLAY");
                        sendBroadcast(intent);

                    }else {
                        mIvMusicControl.setSelected(true);
                        Intent intent = new Intent("com.tarena.action.PAUSE");
                        sendBroadcast(intent);
                    }

                }else{
                    Toast.makeText(this,"音频正在加载...",Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Reads the answers from the page with a second JavaScript call; the callback hands the string
     * to mHandler instead of uploading directly.
     */
    protected void completePractice() {
        mWebView.getJsInfo("getAnswers()", new CustomWebView.OnWebViewCallBackListener() {
            @Override
            public void onWebViewCallBack(String jsInfo) {
                L.e(TAG, " +++++++++++++++++  jsInfo = " + jsInfo);

                // Hand the answers over to the handler for uploading
                Message msg = mHandler.obtainMessage();
                msg.obj = jsInfo;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only do mode intercepts back; in review mode the key falls through to the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && mIsDo){
            backAlert();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backAlert() {
        if(mIsDo){
            if(mCustomBottomPopwindow == null) {
                mCustomBottomPopwindow = new CustomBottomAlertDialog(this);

            }
            // Each call re-sets the message, button text and listener; confirming dismisses the
            // dialog and finishes the activity.
            mCustomBottomPopwindow.setmTvMessage("亲  , 您确定要退出当前的练习题 ?" );
            mCustomBottomPopwindow.setButtonText("确定");
            mCustomBottomPopwindow.setmOncClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    mCustomBottomPopwindow.dismiss();
                    DoPracticeActivity.this.finish();
                }
            });
            // Guards against showing the same dialog twice when back is pressed repeatedly.
            if (!mCustomBottomPopwindow.isShowing()) {
                mCustomBottomPopwindow.show();
            }
        }else{

            DoPracticeActivity.this.finish();

        }
    }

    /**
     * Built without a Looper while the activity is constructed, so it binds to the main thread's
     * looper and uploadAnswer runs on the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The raw JavaScript result string, which may be null or empty.
            String info = (String) msg.obj;
            uploadAnswer(info);

        }
    };

    /**
     * Every double quote is removed, not just the outer pair: a bridge value of "1:A,2:B" with
     * surrounding quotes becomes 1:A,2:B before it is posted.
     */
    private void uploadAnswer(String jsInfo) {
        L.e(TAG, " +++++++++++++++++++++++++++  uploadAnswer ---- ");

        // Strip the quotes the JS bridge wraps around the returned value
        if (!TextUtils.isEmpty(jsInfo) && jsInfo.contains("\"")) {
            L.e(TAG, " +++++++++++++++++  jsInfo contains ---- ");
            jsInfo = jsInfo.replace("\"", "");
            L.e(TAG, " +++++++++++++++++  jsInfoN = " + jsInfo);
        }

        String url = NetCommon.getPostPracticeAnswerUrl();
        L.e(TAG, " +++++++++++++++++  url = " + url);

        RequestParams params = new RequestParams();
        // The duration field is always sent as the constant "100", not a measured time.
        params.addBodyParameter("duration", "100");
        params.addBodyParameter("params", jsInfo);
        // The practice id comes from mPractice, which only do mode sets.
        params.addBodyParameter("pid", mPractice.getP_ID());
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());

        // Made non-cancelable so the user cannot dismiss the progress dialog while the answers are
        // posting.
        miniProgressDialog.setCancelable(false);
        if (miniProgressDialog != null && !miniProgressDialog.isShowing()) {
            miniProgressDialog.show();
        }

        mNetUtil.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(final MsMessage msMessage) {
                if(miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }
                try {

                    // The reply must be a JSON string holding "exId"; if parsing fails or the key
                    // is missing, the exception is caught and printed, the progress dialog is
                    // already closed and the screen stays open.
                    JSONObject jsonObject = new JSONObject((String) msMessage.getResult());

                    // 友盟统计
                    MobclickAgent.onEvent(DoPracticeActivity.this, "main_practice_result");

                    // The report screen gets the practice id, its name and the server's new exId;
                    // finishing here means going back from the report does not return to this
                    // practice.
                    Intent mIntent = new Intent(DoPracticeActivity.this,PracticeReportActivity.class);
                    mIntent.putExtra(PracticeReportActivity.PRACTICE_ID,mPractice.getP_ID());
                    mIntent.putExtra(PracticeReportActivity.PRACTICE_NAME,mPractice.getName());
                    mIntent.putExtra(PracticeReportActivity.EXID,jsonObject.getString("exId"));
                    DoPracticeActivity.this.startActivity(mIntent);
                    DoPracticeActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(MsMessage msMessage) {
                if(miniProgressDialog.isShowing()){
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(DoPracticeActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
            }
        });

    }

    /**
     * Catches the page's image links and opens them in the picture viewer instead of letting the
     * web view navigate.
     */
    private class PracticCustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!(url != null && url.contains("protocol://webview.enterImage|"))) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            L.e(TAG, " +++++ image url = " + url);
            String[] urls = url.split("\\|");
            for(String part : urls){
                L.e(TAG, " ++++++++++++++++++++++++++  part = " + part);
            }
            if (urls != null && urls.length >= 2) {
                String imageUrl = urls[1];
                L.e(TAG, " ++++++++++++++++++++++++++  imageUrl = " + imageUrl);
                ArrayList<String> mPicList = new ArrayList<String>();
                mPicList.add(imageUrl);
                ShowPictureActivity.actionStartShowPictureActivity(DoPracticeActivity.this, mPicList);
            }

            // The marked URL is always consumed, even when it has no image part, so the web view
            // never tries to load it.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Switches automatic image loading on once a page finishes, if the web view had it
            // off.
            if(!webView.getSettings().getLoadsImagesAutomatically()){
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

    }

    private InnerReceiver receiver;
    private IntentFilter filter;

    private ImageView mIvMusicControl;

    /**
     * Track length from the service in the units GlobalConsts.format expects; 0 means not yet
     * known, which blocks the play control and the percentage below.
     */
    private int mMusicDuration;
    private int mCurrentTime;

    private TextView mTvProgressTime;
    private TextView mTvDurationTime;

    private SeekBar mSeekBar;

    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE".equals(action)) {

                // The label shows the raw position, while the bar gets it scaled to a percentage.
                int currentPosition = intent.getIntExtra("currentProgress", 0);
                if(mTvProgressTime != null) {
                    mTvProgressTime.setText(GlobalConsts.format(currentPosition));
                }

                if(mMusicDuration > 0){
                    // Worked example: position 30000 with duration 120000 gives 3000000 / 120000 =
                    // 25, so the bar is set to 25.
                    currentPosition = (currentPosition * 100) / mMusicDuration;
                }else{
                    currentPosition = 0;
                }

                L.e(TAG, " ++++++++++++++++++++++++++  currentPosition = " + currentPosition);
                // Integer division tops out at 99, so show it as a full bar
                if(currentPosition == 99){
                    if(mSeekBar != null) {
                        mSeekBar.setProgress(100);
                    }
                }else {
                    if(mSeekBar != null) {
                        mSeekBar.setProgress(currentPosition);
                    }
                }

            }else if("com.tarena.action.CURRENT_MUSIC_CHANGED".equals(action)){

                // A missing extra yields 0, which keeps the play control in its loading state.
                mMusicDuration = intent.getIntExtra("music_duration", 0);

                String totalTime = GlobalConsts.format(mMusicDuration);
                L.e(TAG, " +++++++++++++++++++++  totalTime = " + totalTime);

                if(mTvDurationTime != null) {
                    mTvDurationTime.setText("/" + GlobalConsts.format(mMusicDuration));
                }

            }else if("com.tarena.action.ACTION_MUSIC_DONE".equals(action)){
                // When the track ends, the bar goes back to 0 and the control returns to its
                // paused state, so the next press sends PLAY.
                if(mSeekBar != null) {
                    mSeekBar.setProgress(0);
                }
                if(mIvMusicControl != null) {
                    mIvMusicControl.setSelected(true);
                }
            }

        }
    }

}
