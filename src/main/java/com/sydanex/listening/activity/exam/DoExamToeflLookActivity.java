/*
 * Runs a multi-section listening exam as swipeable web pages, either for taking it (do mode) or
 * reviewing a past attempt (look mode). It finds the paper's base path in the local database by
 * paper id, parses config.json there into one page path and one audio path per section, and starts
 * the music service with the first audio. Tabs and swipes switch pages, and each page change
 * broadcasts that page's audio to the service. In do mode the action-bar button starts a worker
 * thread that asks each page's JavaScript isFinished() and then getAnswers(), and uploads the
 * joined answers before opening the report. In look mode onResume schedules getScoreList() on each
 * page, posts the scores, and pushes the returned answers back into the pages. Worker threads and
 * the UI thread hand off through mCurrFragments, isStop and isFinish, and the worker polls every
 * 500 ms.
 */
package com.sydanex.listening.activity.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarFragmentActivity;
import com.sydanex.listening.activity.main.fragment.WebViewFragment;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ExamConfig;
import com.sydanex.listening.gson.common.ExamConfigList2;
import com.sydanex.listening.gson.common.ExamConfigList2.PaperSectionList;
import com.sydanex.listening.gson.common.ExamLoadAnswerPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.CustomHttpUtils.JsonCallBack;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicService;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.dialog.CustomBottomAlertDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.webview.CustomWebView.OnWebViewCallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 模拟考试回看, 模拟练习界面
 * 
 */
public class DoExamToeflLookActivity extends BaseCustomActionBarFragmentActivity implements OnClickListener {

    private static final String TAG = "DoExamToeflLookActivity";
    /**
     * Appended to the base_path read from the database, so a base path of /exam/p1 gives
     * /exam/p1/config.json.
     */
    private static final String EXAM_CONFIG = "/config.json";
    /**
     * Carried in the OPEN_TYPE extra. With any other value, including the -1 default, neither init
     * branch in onCreate runs.
     */
    private static final int TYPE_DO = 0x385;
    private static final int TYPE_LOOK = 0x386;
    public static final String OPEN_TYPE = "openType";

    /**
     * These extra keys are also reused when startReport launches the report screen.
     */
    public static final String EXAM_EXID = "examExid";
    public static final String EXAM_NAME = "examName";
    public static final String EXAM_PID = "examPid";

    /**
     * Paper id. It is the query argument for the practice table and is sent as pid on upload and
     * as paperId when loading answers.
     */
    private String mExamPid;
    /**
     * Set only in look mode and sent as exid when loading answers.
     */
    private String mExamExid;
    /**
     * Created lazily and reused by backAlert. The handler builds its own local dialog of the same
     * name for each message instead.
     */
    private CustomBottomAlertDialog mCustomBottomPopwindow = null;

    // 消息标记
    private static final int EXAM_FINISH = 0x2711;
    /**
     * Worker threads send these codes to mHandler, so dialogs, network calls and broadcasts happen
     * on the main thread.
     */
    private static final int EXMA_UNFINISH = 0x2712;
    private static final int EXAM_ANSWER = 0x2713;
    private static final int EXAM_SCORE = 0x2714;
    private static final int EXAM_GET_SCORE = 0x2715;
    private static final int CHANGE_MUSIC = 0x2716;

    // 进度对话框, 等待 webview 中的 JS 调用完成
    private CustomMiniProgressDialog miniProgressDialog;
    /**
     * Page the worker thread is querying. The worker writes it before posting a runnable, the
     * runnable reads it on the UI thread, and the worker sets it back to null after each page's
     * reply.
     */
    private WebViewFragment mCurrFragments;
    private CustomHttpUtils mCustomHttpUtils;
    /**
     * Filled by setupAnswers on success. setWebViewAnswer checks it for null, and
     * showParsingAndOriArticle reads it without a check.
     */
    private ExamLoadAnswerPack mExamLoadAnswerPack;
    private int mOpenType;
    private String jxUrl;
    /**
     * Handshake flag: a worker sets it true, the WebView callback on the UI thread sets it false,
     * and the worker sleeps until then. It is volatile so the worker sees the UI thread's write.
     */
    private volatile boolean isStop = false;
    /**
     * Result of the last isFinished() reply. Only the exact text "true" makes it true.
     */
    private volatile boolean isFinish = false;
    // 当前ViewPager的Index, ViewPager
    private ViewPager mViewPager;
    /**
     * Index of the previously shown page, used as the start point of the indicator animation.
     */
    private int mCurrVpIndex;
    /**
     * One third of the screen width in pixels, for example 1080 / 3.0 = 360. Each page's indicator
     * offset is a multiple of it.
     */
    private int mLineWidth;
    private ExamConfig mExamConfig;
    /**
     * Parsed config. The order of its sections fixes the page order, the audio order and which
     * data1..data4 and isjx/isyw fields each page gets.
     */
    private ExamConfigList2 mExamConfigList;
    /**
     * Present only in do mode, where it becomes the title when not null.
     */
    private String mExamName;
    /**
     * Set true in onCreate and false after backAlert calls finish(). Progress-dialog dismissals
     * check it first.
     */
    private boolean isFront;
    private String mBasePath;
    /**
     * Reset to "" at the start of completeExam. Each page's reply is appended with its first and
     * last characters removed.
     */
    private String mCurrAnswers = "";
    /**
     * One raw reply per page in page order. setupAnswers sends entry i as qSCodes(i+1).
     */
    private List<String> mScoreList = new ArrayList<String>();

    // 底部 toolbar, 样式控件相关
    private TextView mTvSection1;
    private TextView mTvSection2;
    private TextView mTvSection3;
    /**
     * Indicator under the tabs. Its width is set to mLineWidth and TranslateAnimation moves it.
     */
    private ImageView mIvSectionLine;
    // 音频控制相关
    private ImageView mIvMusicControl;
    /**
     * Shows playback as a percentage from 0 to 100 computed in InnerReceiver. A user drag sends
     * the bar value to the service.
     */
    private SeekBar mSbMusic;
    private TextView mTvMusicProgress;
    private TextView mTvMusicDuration;
    // 保存 URL, 用于 view pager 使用, 该Path在读取 Exam Config中获取.
    private ArrayList<String> mUrlPathList;
    /**
     * Built alongside mUrlPathList. CHANGE_MUSIC reads it by page index, so that index must exist
     * in this list.
     */
    private ArrayList<String> mMp3PathList;
    /**
     * One fragment per page path, in the same order. All three worker loops walk it in this order.
     */
    private ArrayList<WebViewFragment> fragmentsList;
    private FragmentPagerAdapter mAdapter;
    /**
     * Total length of the current audio from CURRENT_MUSIC_CHANGED. While it is 0, the computed
     * progress stays 0 and no division happens.
     */
    private int mMusicDuration;
    private InnerReceiver receiver;
    private IntentFilter filter;
    /**
     * True after onCreate. The first onResume in look mode clears it, so score loading is
     * scheduled once per activity instance.
     */
    private boolean isRefresh;

    /**
     * Look mode needs the attempt id and paper id. It passes no name, so the title is fixed.
     */
    public static void actionStartLookExamActivity(Context mContext, String examExId, String examPid) {
        Intent mIntent = new Intent(mContext, DoExamToeflLookActivity.class);
        mIntent.putExtra(OPEN_TYPE, TYPE_LOOK);
        mIntent.putExtra(EXAM_EXID, examExId);
        mIntent.putExtra(EXAM_PID, examPid);
        mContext.startActivity(mIntent);
    }

    /**
     * Do mode needs the paper id. The name, if not null, becomes the title.
     */
    public static void actionStartDoExamActivity(Context mContext, String examPid, String examName) {
        Intent mIntent = new Intent(mContext, DoExamToeflLookActivity.class);
        mIntent.putExtra(OPEN_TYPE, TYPE_DO);
        mIntent.putExtra(EXAM_PID, examPid);
        mIntent.putExtra(EXAM_NAME, examName);
        mContext.startActivity(mIntent);
    }

    /**
     * Uses the no-argument constructor while the activity is built, so it binds to the main
     * thread's looper and every case below runs on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A new dialog is built for every message, including codes that never show it.
            final CustomBottomAlertDialog mCustomBottomPopwindow = new CustomBottomAlertDialog(
                    DoExamToeflLookActivity.this);
            switch (msg.what) {
            // Every page answered "true". Ask for confirmation before collecting and uploading
            // answers.
            case EXAM_FINISH:
                // 弹出提交确认对话框
                L.e(TAG, " +++++++++++++++++++++++++++++  exam finish --- ");
                // 结束之前先取消掉对话框
                if (miniProgressDialog.isShowing() && isFront) {
                    miniProgressDialog.dismiss();
                }
                mCustomBottomPopwindow.setmTvMessage("您确定提交?");
                mCustomBottomPopwindow.setButtonText("提交");
                mCustomBottomPopwindow.setmOncClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomBottomPopwindow.dismiss();
                        // completeExam sleeps while waiting for each WebView callback, so it runs
                        // on its own thread with the progress dialog showing.
                        miniProgressDialog.show();
                        new Thread() {
                            public void run() {
                                completeExam();
                            };
                        }.start();

                    }
                });
                if (!mCustomBottomPopwindow.isShowing()) {
                    mCustomBottomPopwindow.show();
                }
                break;
            // The first page whose reply was not "true" ended the check. The user may still submit
            // a partial exam.
            case EXMA_UNFINISH:
                // 弹出未完成提示对话框
                L.e(TAG, " +++++++++++++++++++++++++++++  exam unfinish xxx ");
                if (miniProgressDialog.isShowing() && isFront) {
                    miniProgressDialog.dismiss();
                }
                mCustomBottomPopwindow.setmTvMessage("您的模考尚未完成,提交会影响您的成绩报告,\n是否继续?");
                mCustomBottomPopwindow.setButtonText("提交");
                mCustomBottomPopwindow.setmOncClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomBottomPopwindow.dismiss();
                        miniProgressDialog.show();
                        new Thread() {
                            public void run() {
                                completeExam();
                            };
                        }.start();

                    }
                });
                if (!mCustomBottomPopwindow.isShowing()) {
                    mCustomBottomPopwindow.show();
                }
                break;
            // Sent by completeExam once all pages have replied. mCurrAnswers now holds every
            // page's answers joined in page order.
            case EXAM_ANSWER:
                // 获取到答案后, 进行网络请求, 上传答案.
                L.e(TAG, " +++++++++++++++++++++++++++++  exam mCurrAnswers = " + mCurrAnswers);
                String url = NetCommon.getUploadExamAnswerUrl();
                RequestParams mRequestParams = new RequestParams();
                mRequestParams.addBodyParameter("duration", "401"); // 考试时间, 固定为 401
                // All pages' answers as one string, with no separator added between pages.
                mRequestParams.addBodyParameter("params", mCurrAnswers);
                mRequestParams.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
                mRequestParams.addBodyParameter("pid", mExamPid);
                mCustomHttpUtils.postRequest(url, mRequestParams, new JsonCallBack() {
                    @Override
                    public void onSuccess(MsMessage msMessage) {
                        try {
                            // 如果对话框处于显示状态, 则先取消显示
                            if (miniProgressDialog.isShowing() && isFront) {
                                miniProgressDialog.dismiss();
                            }
                            L.e(TAG, " +++++++++++++++++++++++++++++  msMessage.getHttpData() = "
                                    + msMessage.getHttpData());
                            // A null result becomes the text "null", which the JSON parser
                            // rejects. The catch then shows a failure toast after the dialog is
                            // already gone.
                            JSONObject object = new JSONObject(msMessage.getResult() + "");
                            // Id of the stored attempt. It goes to the report screen with the
                            // paper id.
                            String exId = object.getString("exId");
                            L.e(TAG, " +++++++++++++++++++++++++++++  exId = " + exId);
                            // 启动我的考试报告界面, 并显示该项测试信息
                            startReport(exId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DoExamToeflLookActivity.this, "提交失败", 0).show();
                        }
                    }

                    @Override
                    public void onFail(MsMessage msMessage) {
                        // 如果对话框处于显示状态, 则先取消显示
                        if (miniProgressDialog.isShowing() && isFront) {
                            miniProgressDialog.dismiss();
                        }
                        Toast.makeText(DoExamToeflLookActivity.this, msMessage.getInfo(), 0).show();
                    }

                    @Override
                    public void onEnd() {

                    }
                });
                break;
            // Posted by onResume 1000 ms after the first resume in look mode. The thread waits
            // another 500 ms, so the first page is queried about 1.5 s after resume.
            // setCancelable(false) keeps the dialog up until setWebViewAnswer or onFail dismisses
            // it.
            case EXAM_GET_SCORE:
                miniProgressDialog.show();
                miniProgressDialog.setCancelable(false);
                Thread ta = new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                            getScoreList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    };
                };
                ta.start();
                break;
            // getScoreList has gathered one reply per page. Post them and load the stored answers.
            case EXAM_SCORE:
                setupAnswers();
                break;
            // arg1 is the newly selected page index. Broadcasts that page's audio path for the
            // service to switch to.
            case CHANGE_MUSIC:
                int postion = msg.arg1;
                Intent intentSend = new Intent("com.tarena.action.NEXT");
                intentSend.putExtra("music", mMp3PathList.get(postion));
                sendBroadcast(intentSend);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_exam_toefl_look);
        isFront = true;
        // Broadcasts a pause before anything else is set up.
        Intent intent = new Intent("com.sydanex.listening.new.pause");
        sendBroadcast(intent);
        // 解析 Intent中传入的参数
        mOpenType = getIntent().getIntExtra(OPEN_TYPE, -1);
        miniProgressDialog = new CustomMiniProgressDialog(this);
        mCustomHttpUtils = new CustomHttpUtils();

        // A missing file or bad config throws here, and the activity finishes with a toast.
        // finish() does not return early, so the music view and receiver are still set up, and
        // onDestroy later unregisters the receiver.
        try {
            if (mOpenType == TYPE_LOOK) {
                initLookView();
            } else if (mOpenType == TYPE_DO) {
                initDoView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            Toast.makeText(DoExamToeflLookActivity.this, "解析文件错误", 0).show();
        }
        initMusicView();
        receiver = new InnerReceiver();
        filter = new IntentFilter();
        filter.addAction("com.tarena.action.CURRENT_MUSIC_CHANGED");
        filter.addAction("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE");
        filter.addAction("com.tarena.action.PLAY_STATE");
        filter.addAction("com.tarena.action.ACTION_MUSIC_DONE");
        // From Android 13, a runtime receiver must declare whether it is exported, and this one is
        // not. Older versions restrict senders with a private permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }
        isRefresh = true;
    }

    @Override
    protected void onDestroy() {
        // Stops the audio service by broadcast, unregisters the receiver, and drops a pending
        // EXAM_GET_SCORE so score collection does not start after destruction.
        super.onDestroy();
        Intent intent = new Intent("com.tarena.action.PLAY_STOP_SERVICE");
        sendBroadcast(intent);
        unregisterReceiver(receiver);
        mHandler.removeMessages(EXAM_GET_SCORE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOpenType == TYPE_LOOK && isRefresh) {
            mHandler.sendEmptyMessageDelayed(EXAM_GET_SCORE, 1000);
            isRefresh = false;
        }
    }

    /**
     * 模考回看功能
     */
    private void initLookView() {
        // Look mode passes null as the right-hand text, so there is no finish button label.
        super.initActionBarMiddleTitleRightTxt(this, this, "模考回看", R.drawable.actionbar_back_custom, null);
        mExamExid = getIntent().getStringExtra(EXAM_EXID);
        mExamPid = getIntent().getStringExtra(EXAM_PID);
        L.e(TAG, " ++++++++++++++++++++++++++++ mExamExid = " + mExamExid);
        L.e(TAG, " ++++++++++++++++++++++++++++ mExamPid = " + mExamPid);
        // Must run before initView, which builds the pages from mUrlPathList and the tab labels
        // from mExamConfigList.
        getExamInfo();
        initView();
    }

    /**
     * 模考练习功能
     */
    private void initDoView() {
        mExamPid = getIntent().getStringExtra(EXAM_PID);
        mExamName = getIntent().getStringExtra(EXAM_NAME);
        if (mExamName != null) {
            super.initActionBarMiddleTitleRightTxt(this, this, mExamName, R.drawable.actionbar_back_custom, "完成");
        } else {
            super.initActionBarMiddleTitleRightTxt(this, this, "模考练习", R.drawable.actionbar_back_custom, "完成");
        }
        // Same order as in look mode: load paths first, then build the pages.
        getExamInfo();
        initView();
    }

    /**
     * 初始化View控件的功能, 主要用于处理 BottomNav 点击事件处理等
     */
    private void initView() {
        // section List, 底部导航按钮
        mTvSection1 = (TextView) findViewById(R.id.tv_exam_s1);
        mTvSection2 = (TextView) findViewById(R.id.tv_exam_s2);
        mTvSection3 = (TextView) findViewById(R.id.tv_exam_s3);
        mIvSectionLine = (ImageView) findViewById(R.id.iv_section_line);
        // The first tab starts highlighted, matching page 0.
        mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_bg));
        mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
        mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
        // 需要同时判断 Conversation/Lecture
        if (mExamConfigList != null && mExamConfigList.getPaperSectionList() != null
                && mExamConfigList.getPaperSectionList().size() > 0) {
            String catatory = mExamConfigList.getPaperSectionList().get(0).getCatagory();
            if (TextUtils.equals("1", catatory)) {
                mTvSection1.setText("Conversation 1");
                mTvSection2.setText("Lecture 1");
                mTvSection3.setText("Lecture 2");
            } else if (TextUtils.equals("2", catatory)) {
                mTvSection1.setText("Conversation 2");
                mTvSection2.setText("Lecture 3");
                mTvSection3.setText("Lecture 4");
            }
        }

        // 初始化 ViewPager, 实现对应的点击事件
        /**
         * 初始化弹动线条宽度
         */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        mLineWidth = (int) (screenW / 3.0);
        mIvSectionLine.getLayoutParams().width = mLineWidth;
        mViewPager = (ViewPager) findViewById(R.id.vPager);
        // Keeps up to three pages on each side alive. With four or fewer pages every WebView stays
        // loaded, so the worker loops can call JavaScript on any of them.
        mViewPager.setOffscreenPageLimit(3);
        mTvSection1.setOnClickListener(new CustomOnClickListener(0));
        mTvSection2.setOnClickListener(new CustomOnClickListener(1));
        mTvSection3.setOnClickListener(new CustomOnClickListener(2));
        fragmentsList = new ArrayList<WebViewFragment>();
        int i = 0;
        // getExamInfo always allocates this list first. It is empty when no database row was
        // found, which leaves the pager empty.
        for (String url : mUrlPathList) {
            WebViewFragment currfragment = WebViewFragment.getInstance(url);
            fragmentsList.add(currfragment);
            i++;
        }

        // Returns the prebuilt fragments and creates no new ones.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentsList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentsList.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new CustomOnPageChangeListener());
        mCurrVpIndex = 0;
        // Resets the index and shows page 0, whose audio getExamInfo already started.
        mViewPager.setCurrentItem(0);
    }

    /**
     * 从数据库读取试卷信息, 解析配置文件得到页面及音频路径, 并启动音频服务.
     */
    private void getExamInfo() {
        // Fresh lists on each call. They stay empty when the paper is not in the database.
        mUrlPathList = new ArrayList<String>();
        mMp3PathList = new ArrayList<String>();
        String sql = "select * from practice where pid = ?";
        L.e(TAG, " ++++++++++++++++++++++++++  sql = " + sql);
        // 查询数据库中的该试卷, 如果存在, 则根据 base_path 拼接路径.
        Cursor mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql,
                new String[] { String.valueOf(mExamPid) });
        // Only the first matching row is used, and the cursor is closed once base_path is read.
        if (mCursor != null && mCursor.moveToNext()) {
            String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
            mCursor.close();
            mBasePath = basePath;
            String examConfigPath = basePath + EXAM_CONFIG;
            L.e(TAG, " ++++++++++++++++++++++++ EXAM ConfigPath  = " + examConfigPath);
            String examConfig = IOUtils.readFileSdcard(examConfigPath);
            L.e(TAG, " ++++++++++++++++++++++++  111 examConfig  = " + examConfig);
            // Drops the first and last characters of the file text before parsing, so text "[abc]"
            // becomes "abc".
            examConfig = examConfig.substring(1, examConfig.length() - 1);
            L.e(TAG, " ++++++++++++++++++++++++  222 examConfig  = " + examConfig);
            mExamConfigList = JsonParser.parseExamConfigList2(examConfig);
            L.e(TAG, " ++++++++++++++++++++++++ mExamConfigList  size = " + mExamConfigList.getPaperSectionList().size());
            int i = 0;
            // Each section adds page path basePath + "/" + fileName, for example /exam/p1 and
            // s1.html give /exam/p1/s1.html.
            for (PaperSectionList mCurrExamConfig : mExamConfigList.getPaperSectionList()) {
                String mCurrFileName = mCurrExamConfig.getFileName();
                mUrlPathList.add(basePath + "/" + mCurrFileName);
                // If reading a section's audio throws, the page is still added but no audio entry
                // is. Later audio entries then sit one index lower than their pages.
                try {
                    String mCurrMp3Path = mCurrExamConfig.getAudioFiles();
                    mMp3PathList.add(basePath + "/" + mCurrMp3Path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
            }
            // Starts the service with the first section's audio, matching page 0 shown first.
            if (mMp3PathList != null && mMp3PathList.size() > 0) {
                Intent mIntent = new Intent(this, MusicService.class);
                mIntent.putExtra("music", mMp3PathList.get(0));
                startService(mIntent);
            }

        } else {
            L.e(TAG, " ++++++++++++++++++++++++ not  exam");
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Left holder is back. Right holder is the finish button labelled in do mode.
        switch (v.getId()) {
        case R.id.custom_iv_left_holder:
            backAlert();
            break;
        case R.id.custom_iv_right_holder:
            // 显示对话框, 并开启一个线程去检测该试卷是否已经答题完毕.
            miniProgressDialog.show();
            Thread ta = new Thread() {
                public void run() {
                    isAllWebviewFinish();
                };
            };
            ta.start();
            break;
        }
    }

    /**
     * 遍历所有题目, 并检查是否已经答题完全. 主要用于在做完模考时判断.
     */
    protected void isAllWebviewFinish() {
        // Runs on a worker thread. It asks each page's isFinished() on the UI thread and waits for
        // the reply before moving to the next page.
        try {
            for (WebViewFragment mCurrFragment : fragmentsList) {
                mCurrFragments = mCurrFragment;
                // 初始化阻塞标记同步, 阻塞时间为 500毫秒
                isStop = true;
                isFinish = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCurrFragments.getmCustomWebView().getJsInfo("isFinished()", new OnWebViewCallBackListener() {
                            @Override
                            public void onWebViewCallBack(String jsInfo) {
                                L.e(TAG, " +++++++++++++++++++++++++++++++ jsInfo = " + jsInfo);
                                // Any reply other than exactly "true" or "false" leaves isFinish
                                // false, so that page counts as unfinished.
                                if (TextUtils.equals(jsInfo, "false")) {
                                    isFinish = false;
                                } else if (TextUtils.equals(jsInfo, "true")) {
                                    isFinish = true;
                                }
                                isStop = false;
                            }
                        });
                    }
                });
                // Polls every 500 ms with no time limit. It ends only when the callback clears
                // isStop.
                while (isStop) {
                    Thread.sleep(500);
                }
                // Stops at the first unfinished page and sends only the unfinished message.
                if (!isFinish) {
                    mHandler.sendEmptyMessage(EXMA_UNFINISH);
                    break;
                } else {
                    mCurrFragments = null;
                }
            }
            // Reached with isFinish true only when every page replied "true". With no pages,
            // nothing is sent unless an earlier run left isFinish true.
            if (isFinish) {
                mHandler.sendEmptyMessage(EXAM_FINISH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询完毕, 提交按钮后的操作, 获取所有题目的答案, 并一起上传到服务器
     */
    private void completeExam() {
        // Same handshake as isAllWebviewFinish, but collects getAnswers() from each page in order
        // into mCurrAnswers.
        try {
            mCurrAnswers = "";
            for (WebViewFragment mCurrFragment : fragmentsList) {
                mCurrFragments = mCurrFragment;
                // 初始化阻塞标记同步, 阻塞时间为 500毫秒
                isStop = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCurrFragments.getmCustomWebView().getJsInfo("getAnswers()", new OnWebViewCallBackListener() {
                            @Override
                            public void onWebViewCallBack(String jsInfo) {
                                L.e(TAG, " +++++++++++++++++++++++++++++++ jsInfo = " + jsInfo);
                                // Removes the first and last characters of the reply, so the
                                // quoted reply "1A2B" adds 1A2B. A null reply would throw inside
                                // the callback and leave isStop true.
                                mCurrAnswers += jsInfo.subSequence(1, jsInfo.length() - 1);
                                isStop = false;
                            }
                        });
                    }
                });
                while (isStop) {
                    Thread.sleep(500);
                }
                // Cleared before the next page so the next runnable reads the right fragment.
                mCurrFragments = null;
            }
            // Every page has answered by now. The upload reads mCurrAnswers on the main thread.
            mHandler.sendEmptyMessage(EXAM_ANSWER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread after the EXAM_GET_SCORE delay. Same handshake, storing each page's
     * getScoreList() reply unchanged.
     */
    private void getScoreList() {
        try {
            // Cleared so a repeated run does not add a second set of replies.
            mScoreList.clear();
            for (WebViewFragment mCurrFragment : fragmentsList) {
                mCurrFragments = mCurrFragment;
                // 初始化阻塞标记同步, 阻塞时间为 500毫秒
                isStop = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCurrFragments.getmCustomWebView().getJsInfo("getScoreList()", new OnWebViewCallBackListener() {
                            @Override
                            public void onWebViewCallBack(String jsInfo) {
                                L.e(TAG, " getScoreList()+++++++++++++++++++++++++++++++ jsInfo = " + jsInfo);
                                mScoreList.add(jsInfo);
                                isStop = false;
                            }
                        });
                    }
                });
                while (isStop) {
                    Thread.sleep(500);
                }
                mCurrFragments = null;
            }
            // The upload is done on the main thread by the EXAM_SCORE case.
            mHandler.sendEmptyMessage(EXAM_SCORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断完成之后, 启动考试报告界面
     * 
     * @param exId
     */
    private void startReport(String exId) {
        // Passes the paper id and the new attempt id, then finishes so back does not return to the
        // submitted exam.
        Intent mIntent = new Intent(this, ExamReportActivity.class);
        mIntent.putExtra(EXAM_PID, mExamPid);
        mIntent.putExtra(EXAM_EXID, exId);
        startActivity(mIntent);
        finish();
    }

    /**
     * 上传各题得分, 并从服务器加载答案
     */
    protected void setupAnswers() {
        // Sends the user, attempt and paper ids plus one qSCodes entry per page, then applies the
        // returned answers and parsing flags to the pages.
        String url = NetCommon.getLoadExamAnswerUrl();
        L.e(TAG, " xxxxxxxxxxx ++++++++++++++++++++++++ url = " + url);
        RequestParams params = new RequestParams();
        params.addBodyParameter("UID", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("exid", mExamExid);
        params.addBodyParameter("paperId", mExamPid);
        L.e(TAG, " xxxxxxxxxxx ++++++ uid = " + IELTSPreferences.getInstance().getmCurrUid());

        L.e(TAG, " xxxxxxxxxxx ++++++ exid = " + mExamExid);
        L.e(TAG, " xxxxxxxxxxx ++++++ paperId = " + mExamPid);
        // 处理每一个webview的得分结果, 最终都通过 URL 传送到服务器
        int i = 0;
        for (String mCurrScore : mScoreList) {
            L.e(TAG, "EXAM_SCORE xxxxxxxxxxxxxxxxxxxxxx  exam mCurrScore = " + mCurrScore);
            i++;
            params.addBodyParameter("qSCodes" + i, mCurrScore.substring(1, mCurrScore.length() - 1));
            L.e(TAG, " xxxxxxxxxxx ++++++ qSCodes" + i + " = " + mCurrScore.substring(1, mCurrScore.length() - 1));
        }

        mCustomHttpUtils.postRequest(url, params, new JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " xxxx ++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                // Parsed from getHttpData(), not getResult() as in the upload path.
                mExamLoadAnswerPack = JsonParser.parseExamLoadAnswerPack(msMessage.getHttpData());
                jxUrl = mExamLoadAnswerPack.getResult().getJxurl();
                String isJx1 = mExamLoadAnswerPack.getResult().getIsjx1();
                String isJx2 = mExamLoadAnswerPack.getResult().getIsjx2();
                String isJx3 = mExamLoadAnswerPack.getResult().getIsjx3();
                String isJx4 = mExamLoadAnswerPack.getResult().getIsjx4();
                L.e(TAG, " ++++++++++ isJx1 = " + isJx1);
                L.e(TAG, " ++++++++++ isJx2 = " + isJx2);
                L.e(TAG, " ++++++++++ isJx3 = " + isJx3);
                L.e(TAG, " ++++++++++ isJx4 = " + isJx4);

                String isYw1 = mExamLoadAnswerPack.getResult().getIsyw1();
                String isYw2 = mExamLoadAnswerPack.getResult().getIsyw2();
                String isYw3 = mExamLoadAnswerPack.getResult().getIsyw3();
                String isYw4 = mExamLoadAnswerPack.getResult().getIsyw4();
                L.e(TAG, " ++++++++++ isYw1 = " + isYw1);
                L.e(TAG, " ++++++++++ isYw2 = " + isYw2);
                L.e(TAG, " ++++++++++ isYw3 = " + isYw3);
                L.e(TAG, " ++++++++++ isYw4 = " + isYw4);
                // setWebViewAnswer dismisses the progress dialog and injects answers first. Then
                // each page gets its parsing flags and detail view.
                setWebViewAnswer();
                showParsingAndOriArticle();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                // Only hides the dialog. The pages stay without answers.
                L.e(TAG, " ++++++++++++++++++++++++ msMessage.getInfo() = " + msMessage.getInfo());
                if (miniProgressDialog.isShowing() && isFront) {
                    miniProgressDialog.dismiss();
                }
            }

            @Override
            public void onEnd() {
            }

        });
    }

    /**
     * Walks config sections in order. Index i picks both the fragment and the isjx/isyw pair
     * numbered i+1. Sections past the fourth get no parsing setup but still get
     * showViewAnswerDetail.
     */
    protected void showParsingAndOriArticle() {
        int i = 0;
        for (PaperSectionList mExamConfig : mExamConfigList.getPaperSectionList()) {
            String qid = mExamConfig.getQID();
            // fragmentsList was built from the same section list, so it has one fragment for each
            // i here.
            WebViewFragment mCurrWebViewFragment = fragmentsList.get(i);
            switch (i) {
            case 0:
                String isJx1 = mExamLoadAnswerPack.getResult().getIsjx1();
                String isYw1 = mExamLoadAnswerPack.getResult().getIsyw1();
                mCurrWebViewFragment.setUpParsingAndOriArticle(isJx1, isYw1, qid);
                break;
            case 1:
                String isJx2 = mExamLoadAnswerPack.getResult().getIsjx2();
                String isYw2 = mExamLoadAnswerPack.getResult().getIsyw2();
                mCurrWebViewFragment.setUpParsingAndOriArticle(isJx2, isYw2, qid);
                break;
            case 2:
                String isJx3 = mExamLoadAnswerPack.getResult().getIsjx3();
                String isYw3 = mExamLoadAnswerPack.getResult().getIsyw3();
                mCurrWebViewFragment.setUpParsingAndOriArticle(isJx3, isYw3, qid);
                break;
            case 3:
                String isJx4 = mExamLoadAnswerPack.getResult().getIsjx4();
                String isYw4 = mExamLoadAnswerPack.getResult().getIsyw4();
                mCurrWebViewFragment.setUpParsingAndOriArticle(isJx4, isYw4, qid);
                break;
            }
            // The qid is quoted as a JavaScript string, so qid 12 gives
            // showViewAnswerDetail("12").
            String mothod = String.format("showViewAnswerDetail(%s)", toJsStringLiteral(qid));
            // The reply is only logged.
            mCurrWebViewFragment.getmCustomWebView().getJsInfo(mothod, new OnWebViewCallBackListener() {
                @Override
                public void onWebViewCallBack(String jsInfo) {
                    L.e(TAG, " ++++++++++++++++++++++++++++++++++++  jsInfo = " + jsInfo);
                }
            });
            i++;
        }

    }

    /**
     * Hides the progress dialog, then calls setAnswers on page i with data(i+1) from the answer
     * pack. Pages past the fourth get nothing.
     */
    protected void setWebViewAnswer() {
        L.e(TAG, " ++++++++++++++++++++++++++++++++++   setWebViewAnswer  ---- ");
        if (miniProgressDialog.isShowing() && isFront) {
            miniProgressDialog.dismiss();
        }
        if (mExamLoadAnswerPack != null) {
            for (int i = 0; i < fragmentsList.size(); i++) {
                WebViewFragment mCurrWebViewFragment = fragmentsList.get(i);
                if (i == 0) {
                    // The data is quoted first, so a value ab"c becomes setAnswers("ab\"c").
                    String mothedStr = "setAnswers(" + toJsStringLiteral(mExamLoadAnswerPack.getResult().getData1()) + ")";
                    L.e(TAG, " +++++++++++++++++++++ mothedStr = " + mothedStr);
                    mCurrWebViewFragment.getmCustomWebView().getJsInfo(mothedStr, new OnWebViewCallBackListener() {
                        @Override
                        public void onWebViewCallBack(String jsInfo) {
                            L.e(TAG, " ++++++++++++++++++++++++++++++++++   setWebViewAnswer  1---- " + jsInfo);
                        }
                    });
                }
                if (i == 1) {
                    String mothedStr2 = "setAnswers(" + toJsStringLiteral(mExamLoadAnswerPack.getResult().getData2()) + ")";
                    L.e(TAG, " +++++++++++++++++++++ mothedStr2 = " + mothedStr2);
                    mCurrWebViewFragment.getmCustomWebView().getJsInfo(mothedStr2, new OnWebViewCallBackListener() {
                        @Override
                        public void onWebViewCallBack(String jsInfo) {
                            L.e(TAG, " ++++++++++++++++++++++++++++++++++   setWebViewAnswer  2---- " + jsInfo);
                        }
                    });
                }
                if (i == 2) {
                    String mothedStr3 = "setAnswers(" + toJsStringLiteral(mExamLoadAnswerPack.getResult().getData3()) + ")";
                    L.e(TAG, " +++++++++++++++++++++ mothedStr3 = " + mothedStr3);
                    mCurrWebViewFragment.getmCustomWebView().getJsInfo(mothedStr3, new OnWebViewCallBackListener() {
                        @Override
                        public void onWebViewCallBack(String jsInfo) {
                            L.e(TAG, " ++++++++++++++++++++++++++++++++++   setWebViewAnswer  3---- " + jsInfo);
                        }
                    });
                }
                if (i == 3) {
                    String mothedStr4 = "setAnswers(" + toJsStringLiteral(mExamLoadAnswerPack.getResult().getData4()) + ")";
                    L.e(TAG, " +++++++++++++++++++++ mothedStr4 = " + mothedStr4);
                    mCurrWebViewFragment.getmCustomWebView().getJsInfo(mothedStr4, new OnWebViewCallBackListener() {
                        @Override
                        public void onWebViewCallBack(String jsInfo) {
                            L.e(TAG, " ++++++++++++++++++++++++++++++++++   setWebViewAnswer  4---- " + jsInfo);
                        }
                    });
                }
            }
        }
    }

    /**
     * String.valueOf turns null into the text "null" before quoting. JSONObject.quote wraps the
     * text in double quotes and escapes quotes, backslashes and control characters, so a"b becomes
     * "a\"b".
     */
    private static String toJsStringLiteral(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Maps a tab to its page index. Selecting a different page triggers onPageSelected.
     */
    public class CustomOnClickListener implements OnClickListener {
        private int index = 0;

        public CustomOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    public class CustomOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Moves the indicator from the old page's offset to the new one in steps of mLineWidth.
         * With 360, going from page 0 to 2 animates from 0 to 720, and setFillAfter keeps the line
         * at the end position.
         */
        @Override
        public void onPageSelected(int index) {
            Animation animation = null;
            switch (index) {
            case 0:
                if (mCurrVpIndex == 1) {
                    animation = new TranslateAnimation(mLineWidth, 0, 0, 0);
                } else if (mCurrVpIndex == 2) {
                    animation = new TranslateAnimation(mLineWidth * 2, 0, 0, 0);
                } else if (mCurrVpIndex == 3) {
                    animation = new TranslateAnimation(mLineWidth * 3, 0, 0, 0);
                }
                mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_bg));
                mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                break;
            case 1:
                if (mCurrVpIndex == 0) {
                    animation = new TranslateAnimation(0, mLineWidth, 0, 0);
                } else if (mCurrVpIndex == 2) {
                    animation = new TranslateAnimation(mLineWidth * 2, mLineWidth, 0, 0);
                } else if (mCurrVpIndex == 3) {
                    animation = new TranslateAnimation(mLineWidth * 3, mLineWidth, 0, 0);
                }
                mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_bg));
                mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                break;
            case 2:
                if (mCurrVpIndex == 0) {
                    animation = new TranslateAnimation(0, mLineWidth * 2, 0, 0);
                } else if (mCurrVpIndex == 1) {
                    animation = new TranslateAnimation(mLineWidth, mLineWidth * 2, 0, 0);
                } else if (mCurrVpIndex == 3) {
                    animation = new TranslateAnimation(mLineWidth * 3, mLineWidth * 2, 0, 0);
                }
                mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_bg));
                break;
            case 3:
                if (mCurrVpIndex == 0) {
                    animation = new TranslateAnimation(0, mLineWidth * 3, 0, 0);
                } else if (mCurrVpIndex == 1) {
                    animation = new TranslateAnimation(mLineWidth, mLineWidth * 3, 0, 0);
                } else if (mCurrVpIndex == 2) {
                    animation = new TranslateAnimation(mLineWidth * 2, mLineWidth * 3, 0, 0);
                }
                mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                break;
            }
            // Switches audio on every selection through the handler, whether the change came from
            // a tab or a swipe.
            Message mMessage = mHandler.obtainMessage();
            mMessage.what = CHANGE_MUSIC;
            mMessage.arg1 = index;
            mHandler.sendMessage(mMessage);

            // Stored after the animation is chosen, so the next selection starts from this page's
            // offset.
            mCurrVpIndex = index;
            animation.setFillAfter(true);
            animation.setDuration(200);
            mIvSectionLine.startAnimation(animation);
        }
    }

    /**
     * 初始化手动播放相关控件
     */
    private void initMusicView() {
        // The selected state means the next tap sends PLAY. It starts selected, and
        // ACTION_MUSIC_DONE selects it again.
        mIvMusicControl = (ImageView) findViewById(R.id.iv_seekbar_control);
        mIvMusicControl.setSelected(true);
        mIvMusicControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIvMusicControl.isSelected()) {
                    mIvMusicControl.setSelected(false);
                    Intent intent = new Intent("com.tarena.action.PLAY");
                    sendBroadcast(intent);
                } else {
                    mIvMusicControl.setSelected(true);
                    Intent intent = new Intent("com.tarena.action.PAUSE");
                    sendBroadcast(intent);
                }
            }
        });
        // 音频播放进度 SeekBar
        mSbMusic = (SeekBar) findViewById(R.id.sb_progress);
        mSbMusic.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded. setProgress calls from the receiver report
                // fromUser false, so they are not sent back to the service.
                if (fromUser) {
                    L.e(TAG, " ++++++++++++++++++++++++ fromUser --> progress = " + progress);
                    // 接下来把数值传送给音乐服务
                    Intent intentSend = new Intent("com.tarena.action.SEEKTO");
                    // Sends the bar's 0 to 100 value under currentProgress.
                    intentSend.putExtra("currentProgress", progress);
                    sendBroadcast(intentSend);
                }
            }
        });
        mTvMusicProgress = (TextView) findViewById(R.id.tv_progress_time);
        mTvMusicDuration = (TextView) findViewById(R.id.tv_duration_time);
    }

    /**
     * Holds the jxurl from the last answer-pack result, set in setupAnswers.
     */
    public String getJxUrl() {
        return jxUrl;
    }

    public void setJxUrl(String jxUrl) {
        this.jxUrl = jxUrl;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In do mode the back key asks for confirmation. In look mode it falls through to the
        // default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && mOpenType == TYPE_DO) {
            backAlert();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Do mode asks before leaving an exam in progress. Look mode finishes at once. Both set
     * isFront false after finish().
     */
    private void backAlert() {
        if (mOpenType == TYPE_DO) {
            if (mCustomBottomPopwindow == null) {
                mCustomBottomPopwindow = new CustomBottomAlertDialog(DoExamToeflLookActivity.this);
            }
            mCustomBottomPopwindow.setmTvMessage("亲  , 您确定要退出当前的模考题 ?");
            mCustomBottomPopwindow.setButtonText("确定");
            mCustomBottomPopwindow.setmOncClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomBottomPopwindow.dismiss();
                    finish();
                    isFront = false;
                }
            });
            if (!mCustomBottomPopwindow.isShowing()) {
                mCustomBottomPopwindow.show();
            }
        } else {
            finish();
            isFront = false;
        }
    }

    public String getmBasePath() {
        return mBasePath;
    }

    public void setmBasePath(String mBasePath) {
        this.mBasePath = mBasePath;
    }

    /**
     * 接收来自Service传送过来的时间进度等信息
     */
    private class InnerReceiver extends BroadcastReceiver {

        /**
         * Updates the time label and seek bar from service broadcasts. PLAY_STATE is registered
         * but matches none of these branches.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 更新播放进度信息
            if ("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE".equals(action)) {
                // Current position, in the same units as mMusicDuration.
                int currentPosition = intent.getIntExtra("currentProgress", 0);
                if (mTvMusicProgress != null) {
                    mTvMusicProgress.setText(GlobalConsts.format(currentPosition));
                }
                int currProgress = 0;
                if (mMusicDuration > 0) {
                    // Integer percentage: position 45000 of 90000 gives 50. A value of 99 is shown
                    // as 100 below.
                    currProgress = currentPosition * 100 / mMusicDuration;
                }
                L.e(TAG, " ++++++++++++++++++++++++++  currentPosition = " + currProgress);
                if (currProgress == 99) {
                    if (mSbMusic != null) {
                        mSbMusic.setProgress(100);
                    }
                } else {
                    if (mSbMusic != null) {
                        mSbMusic.setProgress(currProgress);
                    }
                }
            } else if ("com.tarena.action.CURRENT_MUSIC_CHANGED".equals(action)) {
                // 当前播放音频的总时长
                mMusicDuration = intent.getIntExtra("music_duration", 0);
                // Stores the new duration, which later progress percentages divide by, and shows
                // it after a slash.
                String totalTime = GlobalConsts.format(mMusicDuration);
                L.e(TAG, " +++++++++++++++++++++  totalTime = " + totalTime);
                if (mTvMusicDuration != null) {
                    mTvMusicDuration.setText("/" + GlobalConsts.format(mMusicDuration));
                }
            } else if ("com.tarena.action.ACTION_MUSIC_DONE".equals(action)) {
                // When playback ends, the bar goes back to 0, the control is selected so the next
                // tap sends PLAY, and the time shows 00:00.
                if (mSbMusic != null) {
                    mSbMusic.setProgress(0);
                }
                if (mIvMusicControl != null) {
                    mIvMusicControl.setSelected(true);
                }
                if (mTvMusicProgress != null) {
                    mTvMusicProgress.setText("00:00");
                }
            }
        }
    }
}
