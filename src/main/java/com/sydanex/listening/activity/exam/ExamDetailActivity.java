/*
 * Shows the details of one mock exam chosen through intent extras: its title, practice count,
 * fill-in and choice accuracy, a collect toggle in the action bar and a start button. Each
 * onResume requests the detail JSON for this exam and the current user, parses it into
 * mExamDetailPack, and setView renders it. The collect handlers and the start path all read that
 * pack; the start button refuses with a toast while it is still null. Starting looks up the exam's
 * pid in the local practice table. If the stored base_path exists on disk it opens DoExamActivity;
 * otherwise it offers to download the zip, unzips it on a worker thread, inserts a practice row
 * and posts GO_NEXT so the exam opens on the main thread.
 */
package com.sydanex.listening.activity.exam;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ExamDetailPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.dialog.CustomBottomPhotoConfirmDialog;
import com.drasato.ielts.dialog.CustomCircleProgressDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.zip.Zip;

import java.io.File;

import org.json.JSONObject;

/******************************************
 *  模考详情
 */
public class ExamDetailActivity extends BaseCustomActionBarActivity implements View.OnClickListener{

    /**
     * Tag passed to every L log call in this class.
     */
    private static final String TAG = "ExamDetailActivity";
    /**
     * Static, so every instance of this activity shares it. It is true from onResume until
     * onPause. Network and unzip callbacks dismiss the progress dialogs only while it is true,
     * that is, while the screen is in the foreground.
     */
    private static boolean isCanDialog;

    /**
     * Intent extra keys that callers fill with strings. onCreate reads each with getStringExtra,
     * so an absent extra leaves the matching field null.
     */
    public final static String EXAM_PID = "examPid";
    public final static String EXAM_NAME = "examName";
    public final static String EXAM_SOURCE = "examSource";
    public final static String EXAM_DIFF = "examDiff";
    public final static String EXAM_B_NUM = "examBroserNum";
    /**
     * Parsed detail response. It is null until a request succeeds and is replaced on every
     * onResume fetch. addCollect and deleteCollect change its isCollect value in place, so the
     * icon and the next tap follow the latest server reply without a refetch.
     */
    private ExamDetailPack mExamDetailPack;

    /**
     * Holder of all detail widgets. initView hides it and onCreate shows it again right after, so
     * the "0%" placeholders are visible while the request runs.
     */
    private LinearLayout mLLExamDetailHolder;

    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog mMiniProgressDialog;

    private String mExamPid;
    private String mExamSource;
    private String mExamName;
    private String mExamDiff;
    private String mExamBNum;

    private TextView mTvPersonCount;//答题人数

    /**
     * Round bars that background threads in setView step from 0 up to the truncated percentage.
     */
    private RoundProgressBar mRpFill;//填空正确率
    private RoundProgressBar mRpChoice;//选择的正确率
    private TextView mTvFill;
    private TextView mTvChoice;

    private Button mBtnStartPractice;

    /**
     * Message code that the unzip thread sends to mHandler once the files are unpacked and
     * recorded, so gotoDoExam runs on the handler's thread.
     */
    private static final int GO_NEXT = 1009;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_detail);

        // Extras are read once. mExamPid builds the detail URL and is passed to DoExamActivity,
        // and name, difficulty and source are written into the practice row after a download.
        mExamPid = getIntent().getStringExtra(EXAM_PID);
        mExamName = getIntent().getStringExtra(EXAM_NAME);
        mExamSource = getIntent().getStringExtra(EXAM_SOURCE);
        mExamDiff = getIntent().getStringExtra(EXAM_DIFF);
        mExamBNum = getIntent().getStringExtra(EXAM_B_NUM);

        // Falls back to the fixed title when no name was passed. The right icon is -1 here because
        // the collect state is unknown until the response arrives.
        if(mExamName!=null){
            super.initActionBarMiddleTitle(this, this, mExamName, R.drawable.actionbar_back
                    , -1);
        }else{
            super.initActionBarMiddleTitle(this, this, "模考详情", R.drawable.actionbar_back
                    , -1);
        }

        // initView must run first because it assigns mLLExamDetailHolder, which the next lines
        // make visible again.
        initView();
        mCustomHttpUtils = new CustomHttpUtils();
        mMiniProgressDialog = new CustomMiniProgressDialog(this);

        /** 初始化先显示，然后再在请求成功后设置数据 */
        mLLExamDetailHolder.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the flag before fetching, so dialogs raised by this pass can be dismissed. The data
        // is reloaded on every return to the screen, for example after DoExamActivity closes,
        // which refreshes the counts and the collect state.
        isCanDialog = true;
        getExamDetailInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, callbacks leave their progress dialogs showing instead of dismissing them.
        isCanDialog = false;
    }

    /**
     * Builds the detail URL from the exam pid and the current user id, so the reply carries this
     * user's collect state. On success it parses and renders the data. On failure it shows the
     * server's info text and keeps whatever pack and views were already there.
     */
    private void getExamDetailInfo() {
        String url = NetCommon.getExamDetailUrl(mExamPid, IELTSPreferences
                .getInstance().getmCurrUid());
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                // If parsing yields null, setView does nothing and the placeholders from initView
                // remain.
                mExamDetailPack = JsonParser.parseExamDetailPack(msMessage.getHttpData());
                setView();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(ExamDetailActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    private void initView(){
        mLLExamDetailHolder = (LinearLayout) findViewById(R.id.ll_exam_detail_holder);
        mLLExamDetailHolder.setVisibility(View.INVISIBLE);

        mTvPersonCount = (TextView) findViewById(R.id.tv_person_count);//答题人数
        mRpFill = (RoundProgressBar) findViewById(R.id.rp_progress_fill_rate);
        mRpChoice = (RoundProgressBar) findViewById(R.id.rp_progress_choice_rate);

        mTvFill = (TextView) findViewById(R.id.tv_fill_rate);
        mTvChoice = (TextView) findViewById(R.id.tv_choice_rate);

        // Builds "0%" with RelativeSizeSpan(0.5f) over the range [length-1, length), so only the %
        // sign is drawn at half size. The same span object is set on both rate views.
        SpannableString ZeroSpan = new SpannableString("0%");
        ZeroSpan.setSpan(new RelativeSizeSpan(0.5f), ZeroSpan.length() - 1,
                ZeroSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvFill.setText(ZeroSpan);
        mTvChoice.setText(ZeroSpan);

        mBtnStartPractice = (Button) findViewById(R.id.btn_start_question);
        // This activity also receives the action bar clicks, because initActionBarMiddleTitle is
        // given this as the listener.
        mBtnStartPractice.setOnClickListener(this);
    }

    /**
     * Renders the pack into the views and does nothing when it is null. Each call redraws the
     * action bar title with the collect icon and starts two new animation threads.
     */
    public void setView(){
        if(mExamDetailPack!=null){
            mLLExamDetailHolder.setVisibility(View.VISIBLE);

            // isCollect "0" selects the uncollected icon. Any other value, such as the collectId
            // stored by addCollect, selects the collected one.
            String isCollect = mExamDetailPack.getResult().getIsCollect();
            L.e(TAG, " +++++++++++++++++++   isCollect = " + isCollect);
            if(TextUtils.equals(isCollect, 0 + "")){
                super.initActionBarMiddleTitle(this, this, mExamName, R.drawable.actionbar_back
                        , R.drawable.ic_n_title_collection_1);
            }else{
                super.initActionBarMiddleTitle(this, this, mExamName, R.drawable.actionbar_back
                        , R.drawable.ic_n_title_collection_2);
            }

/** 答题人数  */
            if(mExamDetailPack!=null && mExamDetailPack.getResult()!=null && mExamDetailPack.getResult()
                    .getPracticecount()!=null){
                mTvPersonCount.setText(mExamDetailPack.getResult()
                        .getPracticecount());
            }else{
                mTvPersonCount.setText(0 + "");
            }

/** 填空正确率  */
            final int mFillRate = (int) (mExamDetailPack.getResult().getFillaccuracy() * 100);
            SpannableString WordtoSpan = new SpannableString((mFillRate) + "%");
            WordtoSpan.setSpan(new RelativeSizeSpan(0.5f), WordtoSpan.length() - 1,
                    WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvFill.setText(WordtoSpan);

            // Each call starts a fresh thread that raises the fill bar by one per step until it
            // reaches mFillRate.
            new Thread(){

                public void run() {
                    int mProgress = 0;
                    if(mFillRate<=0){
                        mRpFill.setProgress(0);
                    }else{
                        // Steps once every 15 ms, so 85% animates for 85 steps, or roughly
                        // 1.3 s. A rate of 0 or below sets 0 at once.
                        while (mProgress < mFillRate) {
                            mRpFill.setProgress(++mProgress);
                            try {
                                Thread.sleep(15);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();

/** 选择正确率  */
            final int mChoiceRate = (int) (mExamDetailPack.getResult().getChoiceScorerate() * 100);
            SpannableString WordtoSpanChoice = new SpannableString((mChoiceRate) + "%");
            WordtoSpanChoice.setSpan(new RelativeSizeSpan(0.5f), WordtoSpanChoice.length() - 1,
                    WordtoSpanChoice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvChoice.setText(WordtoSpanChoice);

            new Thread(){

                public void run() {
                    int mProgress = 0;
                    if(mChoiceRate<=0){
                        mRpChoice.setProgress(0);
                    }else{

                        while (mProgress < mChoiceRate) {
                            mRpChoice.setProgress(++mProgress);
                            try {
                                Thread.sleep(15);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }
            }.start();

        }

    }

    @Override
    public void onClick(View v) {
        // Handles two views: the start button and custom_iv_right_holder, the action bar's right
        // icon that toggles collection.
        switch (v.getId()) {
            case R.id.btn_start_question:
                // Starting needs the pack, because the pid, zip size and download URL all come
                // from it.
                if(mExamDetailPack==null){
                    Toast.makeText(this, "模考数据为空", Toast.LENGTH_SHORT).show();
                }else{
                    // Logs an analytics event to MobclickAgent before the local lookup or download
                    // begins.
                    MobclickAgent.onEvent(this, "main_mock_exam_ielts_answer_page");
                    startQuestion();
                }
                break;
            case R.id.custom_iv_right_holder:
                // The current isCollect picks the request: "0" adds a collection, and any other
                // value removes it.
                String mCollect = mExamDetailPack.getResult().getIsCollect();
                if(TextUtils.equals("0", mCollect)){//addCollect
                    addCollect();
                }else{//deleteCollect
                    deleteCollect();
                }
                break;
        }
    }

    /**
     * Sends the uncollect request for the current user and the pack's pid behind the mini progress
     * dialog. On success it does not read the reply; it sets isCollect to "0", so the next tap
     * goes to addCollect.
     */
    private void deleteCollect() {
        String url = NetCommon.getExamUncollectionUrl(IELTSPreferences
                .getInstance().getmCurrUid(), mExamDetailPack.getResult().getPid());
        mMiniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());

                if (mMiniProgressDialog.isShowing() && isCanDialog) {
                    mMiniProgressDialog.dismiss();
                }

                // Updating the local state first lets the icon check below and the next onClick
                // agree with the server without another fetch.
                mExamDetailPack.getResult().setIsCollect(0 + "");

                /** 设置收藏图标颜色 */
                if(TextUtils.equals(mExamDetailPack.
                        getResult().getIsCollect(), 0 + "")){
                    initActionBarMiddleTitle(ExamDetailActivity.this, ExamDetailActivity.this, mExamName!=null ? mExamName : "模考详情", R.drawable.actionbar_back
                            , R.drawable.ic_n_title_collection_1);
                }else {
                    if(mExamName!=null){
                        initActionBarMiddleTitle(ExamDetailActivity.this, ExamDetailActivity.this, mExamName, R.drawable.actionbar_back
                                , R.drawable.ic_n_title_collection_2);
                    }else{
                        initActionBarMiddleTitle(ExamDetailActivity.this, ExamDetailActivity.this, "模考详情", R.drawable.actionbar_back
                                , R.drawable.ic_n_title_collection_2);
                    }

                }

                Toast.makeText(ExamDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (mMiniProgressDialog.isShowing() && isCanDialog) {
                    mMiniProgressDialog.dismiss();
                }
                // On failure isCollect is left unchanged, so the icon and the next tap still
                // reflect the earlier state.
                Toast.makeText(ExamDetailActivity.this
                        , msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });

    }

    /**
     * Sends the collect request for the current user and the pack's pid. The reply's collectId
     * becomes the new isCollect string; for example, {"collectId":42} gives "42" and the collected
     * icon.
     */
    private void addCollect() {
        String url = NetCommon.getExamCollectionUrl(IELTSPreferences
                .getInstance().getmCurrUid(), mExamDetailPack.getResult().getPid());
        mMiniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());

                if (mMiniProgressDialog.isShowing() && isCanDialog) {
                    mMiniProgressDialog.dismiss();
                }
                try {
                    // Reads the result as a JSON string. If this or getInt throws, the exception
                    // is printed and isCollect keeps its previous value, which then decides the
                    // icon below.
                    JSONObject mJSONObject = new JSONObject((String) msMessage.getResult());
                    int collectId = mJSONObject.getInt("collectId");
                    mExamDetailPack.getResult().setIsCollect(collectId + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                /** 设置收藏图标颜色 */
                if(TextUtils.equals(mExamDetailPack.
                        getResult().getIsCollect(), 0 + "")){
                    initActionBarMiddleTitle(ExamDetailActivity.this, ExamDetailActivity.this, mExamName!=null ? mExamName : "模考详情", R.drawable.actionbar_back
                            , R.drawable.ic_n_title_collection_1);
                }else {

                    if(mExamName!=null) {
                        initActionBarMiddleTitle(ExamDetailActivity.this, ExamDetailActivity.this, mExamName, R.drawable.actionbar_back
                                , R.drawable.ic_n_title_collection_2);
                    }else{
                        initActionBarMiddleTitle(ExamDetailActivity.this, ExamDetailActivity.this, "模考详情", R.drawable.actionbar_back
                                , R.drawable.ic_n_title_collection_2);
                    }
                }

                Toast.makeText(ExamDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (mMiniProgressDialog.isShowing() && isCanDialog) {
                    mMiniProgressDialog.dismiss();
                }
                Toast.makeText(ExamDetailActivity.this
                        , msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });

    }

    /**
     * Checks the local practice table for a row with this pid, using a bound parameter for the
     * pid. A row whose base_path exists on disk goes straight to the exam. A missing row, or a
     * path that no longer exists, leads to a download prompt showing the zip size.
     */
    private void startQuestion() {

        String currPid = mExamDetailPack.getResult().getPid();
        String sql = "select * from practice where pid = ?";
        L.e(TAG, " ++++++++++++++++++++++++++  sql = " + sql);
        Cursor mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql,
                new String[]{String.valueOf(currPid)});
        // moveToNext on a fresh cursor moves to the first row, so only the first matching row is
        // checked.
        if (mCursor != null && mCursor.moveToNext()) {
            String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
            File mBasePathFile = new File(basePath);
            if (mBasePathFile.exists()) {
                gotoDoExam();
            } else {/** 提示是否下载 */
                final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog 
                        = new CustomBottomPhotoConfirmDialog(ExamDetailActivity.this);
                // Builds the prompt text with the pack's zip size inserted at %s.
                String message = String.format("您确定下载该模考文件吗 ?\n模考文件约为%s"
                        , mExamDetailPack.getResult().getZipSize());
                mCustomBottomPhotoConfirmDialog.setMessage(message);
                mCustomBottomPhotoConfirmDialog.OnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // In this dialog btn_camera is the confirm action and starts the
                            // download; btn_cancle only closes the dialog.
                            case R.id.btn_camera:
                                mCustomBottomPhotoConfirmDialog.dismiss();
                                downloadExamFile();
                                break;
                            case R.id.btn_cancle:
                                mCustomBottomPhotoConfirmDialog.dismiss();
                                break;
                        }
                    }
                });
                mCustomBottomPhotoConfirmDialog.show();
            }
        } else {
            // Same prompt as above, used when no practice row exists for the pid yet.
            final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog
                    = new CustomBottomPhotoConfirmDialog(ExamDetailActivity.this);
            String message = String.format("您确定下载该模考文件吗 ?\n模考文件约为%s"
                    , mExamDetailPack.getResult().getZipSize());
            mCustomBottomPhotoConfirmDialog.setMessage(message);
            mCustomBottomPhotoConfirmDialog.OnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_camera:
                            mCustomBottomPhotoConfirmDialog.dismiss();
                            downloadExamFile();
                            break;
                        case R.id.btn_cancle:
                            mCustomBottomPhotoConfirmDialog.dismiss();
                            break;
                    }
                }
            });
            mCustomBottomPhotoConfirmDialog.show();

        }

        // Closes the cursor after the dialog is shown. The dialog listeners do not use the cursor,
        // so closing it here does not affect them.
        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * Sends the "com.sydanex.listening.new.pause" broadcast before starting DoExamActivity. The
     * exam is opened with the pid and name from the intent extras, not with the pack's pid.
     */
    private void gotoDoExam() {
        Intent intent = new Intent("com.sydanex.listening.new.pause");
        sendBroadcast(intent);
        DoExamActivity.actionStartDoExamActivity(ExamDetailActivity.this,
                mExamPid, mExamName);
    }


    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there. This lets the unzip worker thread open the exam screen through GO_NEXT.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GO_NEXT:
                    gotoDoExam();
                    break;
                default:
                    break;
            }
        }
    };

    /** 下载模考文件 */
    protected void downloadExamFile() {
        // Derives file names from the last path segment of htmlurl. For example, ".../exam12.zip"
        // gives the zip name "exam12.zip" for the download target and "exam12" for zipFileTarget,
        // the base path later stored in the database. The zip is unpacked into getExamFilePath.
        String url = mExamDetailPack.getResult().getHtmlurl();
        String name = url.substring(url.lastIndexOf("/") + 1,
                url.length());
        final String target = CacheManager.getInstance().
                getFileExamCachePathAddName(name);
        final String zipDirTarget = CacheManager.getInstance().getExamFilePath();
        final String zipFileTarget = CacheManager.getInstance().
                getFileExamCachePathAddName(name.substring(0, name.lastIndexOf(".")));
        L.e(TAG, " +++++++++++++++++++++++++  target = " + target);
        L.e(TAG, " +++++++++++++++++++++++++  zipDirTarget = " + zipDirTarget);
        L.e(TAG, " +++++++++++++++++++++++++  zipFileTarget = " + zipFileTarget);
        /** 先删除已存在的文件 */
        File mFile = new File(target);
        if (mFile.exists()) {
            mFile.delete();
        }

        final CustomCircleProgressDialog mCustomCircleProgressDialog = new CustomCircleProgressDialog(ExamDetailActivity.this);
        mCustomCircleProgressDialog.show();

        // The returned handler is kept so that the cancel listener below can stop the transfer.
        final HttpHandler<File> mHttpHandler = mCustomHttpUtils.downloadFile(url, target, new CustomHttpUtils.JsonFileCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(MsMessage msMessage) {
                // Unzipping and the database insert run on a new thread to keep them off the main
                // thread; UI work inside is sent back with runOnUiThread.
                new Thread() {
                    public void run() {
                        try {
                            L.e(TAG, " ++++++++++++++++++++  zip  start    ++++++++++++++++++");
                            // The unzip comes before the insert, so if it throws no practice row
                            // is written and the next start offers the download again.
                            Zip.UnZipFolder(target, zipDirTarget);

                            /** 更新数据库 */
                            ContentValues values = new ContentValues();
                            values.put("pid", mExamDetailPack.getResult().getPid());
                            values.put("title", mExamName);
                            values.put("sub_title", mExamDiff);
                            values.put("source", mExamSource);
                            values.put("file_type", "file_type_exam");
                            values.put("base_path", zipFileTarget);
                            CustomDatabaseManager.getInstance().insert("practice", values);


                            L.e(TAG, " ++++++++++++++++++++  zip  success  ++++++++++++++++++");

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (mCustomCircleProgressDialog.isShowing()
                                            && isCanDialog) {
                                        mCustomCircleProgressDialog.dismiss();
                                    }
                                    Toast.makeText(ExamDetailActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                                }
                            });

                            // Sent after the success runnable is queued, so the exam screen is
                            // opened on the main thread once unpacking and recording are done.
                            mHandler.sendEmptyMessage(GO_NEXT);

                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(ExamDetailActivity.this, "模考文件解压失败，请重新下载", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            // Runs on success and on failure, so the progress dialog is dismissed
                            // even when unzipping throws.
                            runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    if (mCustomCircleProgressDialog.isShowing()
                                            && isCanDialog) {
                                        mCustomCircleProgressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }

                    ;
                }.start();
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                // Computes the percentage of bytes received using long arithmetic, so current*100
                // does not overflow for large files. For example, 3,000,000 of 12,000,000 gives
                // 25.
                int progress = (int) ((current * 100) / total);
                L.e(TAG, " ++++total = " + total + " ---> current = " + current + "  ----> progress = " + progress);
                mCustomCircleProgressDialog.updateProgess(progress);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                // Unlike the other callbacks, this one dismisses without checking isCanDialog.
                if (mCustomCircleProgressDialog.isShowing()) {
                    mCustomCircleProgressDialog.dismiss();
                }
                Toast.makeText(ExamDetailActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });

        // The progress dialog's cancel action dismisses it and cancels the HTTP transfer. Each
        // step has its own try, so an exception from dismiss still lets the cancel run.
        mCustomCircleProgressDialog.setCancleListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                L.e(TAG, " +++++++++++++++++++  mCustomCircleProgressDialog  cancle  --- ");
                try {
                    mCustomCircleProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mHttpHandler.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 取消下载 */
    @SuppressWarnings("unused")
    private void isCancleDownload(final CustomCircleProgressDialog mCustomCircleProgressDialog, final HttpHandler<File> mHttpHandler) {
        // Asks before cancelling a download. Confirming closes both dialogs and cancels the
        // transfer through the given handler; declining closes only this prompt.
        final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog
                = new CustomBottomPhotoConfirmDialog(ExamDetailActivity.this);
        String message = "确定要取消下载文件吗?";
        mCustomBottomPhotoConfirmDialog.setMessage(message);
        mCustomBottomPhotoConfirmDialog.OnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_camera:
                        mCustomBottomPhotoConfirmDialog.dismiss();
                        mCustomCircleProgressDialog.dismiss();
                        mHttpHandler.cancel();
                        break;
                    case R.id.btn_cancle:
                        mCustomBottomPhotoConfirmDialog.dismiss();
                        break;
                }
            }
        });
        mCustomBottomPhotoConfirmDialog.show();
    }


}
