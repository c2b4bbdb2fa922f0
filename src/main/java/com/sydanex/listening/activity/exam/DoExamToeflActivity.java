/*
 * Runs a three-section listening mock exam. It looks up the exam's folder in the local practice
 * table by pid, parses that folder's config file into sections, and shows one answer fragment per
 * section in a ViewPager with a sliding tab indicator. Page changes, broadcasts from the music
 * service and a one-second timer all act on the fragment at mCurrVpIndex, so that index is the
 * state that ties audio, progress and the clock to the visible section. Submitting goes through
 * excuseExam, a delayed UPLOAD_ANSWER message, a completion check with a confirmation dialog, and
 * answer collection on a worker thread. It ends with a POST whose returned exId opens the report
 * screen.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarFragmentActivity;
import com.sydanex.listening.activity.exam.fragment.ExamToeflFragment;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ExamConfigList2;
import com.sydanex.listening.gson.common.ExamLoadAnswerPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicService;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.dialog.CustomBottomAlertDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DoExamToeflActivity extends BaseCustomActionBarFragmentActivity implements View.OnClickListener {

    public static final String OPEN_TYPE = "openType"; //打开类型
    /**
     * Only TYPE_DO builds the exam views in onCreate; backAlert asks for confirmation only in this
     * mode.
     */
    private static final int TYPE_DO = 901; //答题类型
    private static final int TYPE_LOOK = 902; //查看类型
    private static final String TAG = "DoExamToeflActivity";
    private static final String EXAM_CONFIG = "/config.json"; //试卷配置名称
    private static final int CHANGE_MUSIC = 10001; //改变音频
    private static final int UPLOAD_ANSWER = 10002; //上传答案
    private static final int EXAM_FINISH = 10001111; //考试完成,马上提交
    private static final int EXMA_UNFINISH = 10001112; //考试未完成,确定继续提交

    private CustomHttpUtils mCustomHttpUtils;

    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    public static final String EXAM_PID = "examPid";
    public static final String EXAM_NAME = "examName";
    public static final String EXAM_EXID = "examExid";
    private String mExamName;
    private String mBasePath;
    private String mExamPid;
    private int mOpenType; //打开类型
    private ArrayList<ExamToeflFragment> fragmentsList;


    private ArrayList<String> mUrlPathList; //url Path List
    private ArrayList<String> mMp3PathList; //mp3 Path List


    private ExamConfigList2 mExamConfigList;

    private ImageView mIvSectionLine;
    private TextView mTvSection1, mTvSection2, mTvSection3;

    /**
     * Index of the last selected page. The receiver, the timer handler and getCurrFileList all use
     * it to pick the fragment or section they act on.
     */
    private int mCurrVpIndex; //现在的ViewPager标识
    /**
     * One third of the screen width in pixels, used both as the indicator's width and as the step
     * its animation moves per page.
     */
    private int mLineWidth; // 线的宽度

    private InnerReceiver receiver;
    private IntentFilter filter;
    private CustomMiniProgressDialog miniProgressDialog;
    private String mExamExid;
    private ExamLoadAnswerPack mExamLoadAnswerPack;

    /**
     * Always opens in TYPE_DO mode with the given pid and display name as extras.
     */
    public static void actionStartDoExamActivity(Context mContext, String examPid, String examName) {
        Intent mIntent = new Intent(mContext, DoExamToeflActivity.class);
        mIntent.putExtra(OPEN_TYPE, TYPE_DO);
        mIntent.putExtra(EXAM_PID, examPid);
        mIntent.putExtra(EXAM_NAME, examName);
        mContext.startActivity(mIntent);
    }


    /**
     * Created while the activity is constructed on the main thread, so every case here runs on the
     * UI thread and may touch views and dialogs.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what) {
                // arg1 is the page index; the matching mp3 path is sent to the player unless the
                // fragment reports it has loaded its music itself.
                case CHANGE_MUSIC:
                    int postion = msg.arg1;
                    if(!fragmentsList.get(postion).isLoadMusicInner()) {
                        Intent intentSend = new Intent("com.tarena.action.NEXT");
                        intentSend.putExtra("music", mMp3PathList.get(postion));
                        sendBroadcast(intentSend);
                    }
                    break;

                // Posted 500 ms after excuseExam asks each fragment for its last answer.
                case UPLOAD_ANSWER:

                    uploadAnswerTotal();

                    break;

                // Both this case and the next reuse the one shared dialog, replacing its text and
                // listener each time. Confirming runs excuseExam, which collects answers again and
                // queues UPLOAD_ANSWER.
                case EXAM_FINISH:

                    L.e(TAG, " +++++++++++++++++++++++++++++  exam finish --- ");
                    if(mCustomBottomPopwindow == null) {
                        mCustomBottomPopwindow = new CustomBottomAlertDialog(DoExamToeflActivity.this);
                    }
                    mCustomBottomPopwindow.setmTvMessage("您确定提交?");
                    mCustomBottomPopwindow.setButtonText("提交");
                    mCustomBottomPopwindow.setmOncClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomBottomPopwindow.dismiss();
                            excuseExam();
                        }
                    });
                    mCustomBottomPopwindow.show();
                    break;

                case EXMA_UNFINISH:
                    if(mCustomBottomPopwindow == null) {
                        mCustomBottomPopwindow = new CustomBottomAlertDialog(DoExamToeflActivity.this);
                    }
                    mCustomBottomPopwindow.setmTvMessage("您的模考尚未完成,提交会影响您的成绩报告,\n是否继续?");
                    mCustomBottomPopwindow.setButtonText("提交");
                    mCustomBottomPopwindow.setmOncClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomBottomPopwindow.dismiss();
                            excuseExam();
                        }
                    });
                    mCustomBottomPopwindow.show();
                    break;
            }

        }

    };
    private CustomBottomAlertDialog mCustomBottomPopwindow = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_exam_toefl);
        // mExamName has not yet been read from the intent at this point; initDoView sets the title
        // again once it has.
        super.initActionBarMiddleTitleRightTxt(this, this, mExamName, R.drawable.actionbar_back_custom, "完成");

        // Asks any audio already playing elsewhere in the app to pause before this exam's audio
        // starts.
        Intent intent = new Intent("com.sydanex.listening.new.pause");

        sendBroadcast(intent);

        // Defaults to -1 when the extra is absent, in which case no exam views are built and
        // backAlert simply finishes.
        mOpenType = getIntent().getIntExtra(OPEN_TYPE, -1);

        miniProgressDialog = new CustomMiniProgressDialog(this);
        miniProgressDialog.setCancelable(false);

        mCustomHttpUtils = new CustomHttpUtils();

        // Any exception while reading the config or building the pages lands here, closing the
        // screen with a parse-error toast. This includes a missing practice row, which leaves
        // mExamConfigList null, or a config with fewer than three sections.
        try {

            if(mOpenType == TYPE_DO) {
                initDoView();
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
            Toast.makeText(this, "解析文件错误", Toast.LENGTH_SHORT).show();
        }

        receiver = new InnerReceiver();
        filter = new IntentFilter();
        filter.addAction("com.tarena.action.CURRENT_MUSIC_CHANGED");
        filter.addAction("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE");
        filter.addAction("com.tarena.action.PLAY_STATE");
        filter.addAction("com.tarena.action.ACTION_MUSIC_DONE");
        // From API 33 the receiver is registered as not exported. Older versions instead require
        // senders to hold the app's private broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }
        // Created here but only scheduled by startTiming; onDestroy and completeExam cancel it.
        mTimer = new Timer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the music service and releases the receiver and timer, so no broadcast or tick
        // reaches the fragments after the screen is gone.
        Intent intent = new Intent("com.tarena.action.PLAY_STOP_SERVICE");
        sendBroadcast(intent);
        unregisterReceiver(receiver);
        mTimer.cancel();
    }

    private void initDoView() {
        mExamPid = getIntent().getStringExtra(EXAM_PID);
        mExamName = getIntent().getStringExtra(EXAM_NAME);

        if(mExamName != null) {
            super.initActionBarMiddleTitleRightTxt(this, this, mExamName, R.drawable.actionbar_back_custom, "完成");
        } else {
            super.initActionBarMiddleTitleRightTxt(this, this, "模考练习", R.drawable.actionbar_back_custom, "完成");
        }


        // Must run before initView, which reads mExamConfigList and mBasePath to build the
        // fragments.
        getExamInfo();
        initView();

    }

    private void getExamInfo() {

        mUrlPathList = new ArrayList<String>();
        mMp3PathList = new ArrayList<String>();

        String sql = "select * from practice where pid = ?";
        L.e(TAG, " ++++++++++++++++++++++++++  sql = " + sql);

        // The pid is passed as a bind argument rather than concatenated into the SQL.
        Cursor mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[] { String.valueOf(mExamPid) });
        if(mCursor != null && mCursor.moveToNext()) {

            String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
            // The cursor is closed as soon as base_path is read; the else branch closes it when no
            // row matched.
            mCursor.close();
            mBasePath = basePath;
            String examConfigPath = basePath + EXAM_CONFIG;
            L.e(TAG, " ++++++++++++++++++++++++ EXAM ConfigPath  = " + examConfigPath);

            String examConfig = IOUtils.readFileSdcard(examConfigPath);
            L.e(TAG, " ++++++++++++++++++++++++  111 examConfig  = " + examConfig);
            // Drops the first and last character of the file text before parsing, so a
            // 100-character file yields a 98-character string for the parser.
            examConfig = examConfig.substring(1, examConfig.length() - 1);
            L.e(TAG, " ++++++++++++++++++++++++  222 examConfig  = " + examConfig);

            mExamConfigList = JsonParser.parseExamConfigList2(examConfig);

            L.e(TAG, " ++++++++++++++++++++++++ mExamConfigList  size = " + mExamConfigList.getPaperSectionList().size());

            int i = 0;
            // Paths are appended in section order, so index n of each list refers to section n,
            // matching the page index used by the CHANGE_MUSIC handler. A section whose audio
            // lookup throws adds a url path but no mp3 path.
            for(ExamConfigList2.PaperSectionList mCurrExamConfig : mExamConfigList.getPaperSectionList() ) {

                String mCurrFileName = mCurrExamConfig.getFileName();

                mUrlPathList.add(basePath + "/" + mCurrFileName);

                try {
                    String mCurrMp3Path = mCurrExamConfig.getAudioFiles();
                    mMp3PathList.add(basePath + "/" + mCurrMp3Path);
                } catch (Exception e){
                    e.printStackTrace();
                }
                i++;

            }

            // The music service starts with the first section's audio, since the pager opens on
            // page 0.
            if(mMp3PathList !=null && mMp3PathList.size() > 0) {
                Intent mIntent = new Intent(this, MusicService.class);
                mIntent.putExtra("music", mMp3PathList.get(0));
                startService(mIntent);
            }

        }  else {
            L.e(TAG, " ++++++++++++++++++++++++ not  exam");
            if(mCursor != null) {
                mCursor.close();
            }
        }

    }


    private void initView() {

        mTvSection1 = (TextView) findViewById(R.id.tv_exam_s1);
        mTvSection2 = (TextView) findViewById(R.id.tv_exam_s2);
        mTvSection3 = (TextView) findViewById(R.id.tv_exam_s3);

        mIvSectionLine = (ImageView) findViewById(R.id.iv_section_line);

        // Page 0 starts highlighted; onPageSelected keeps these colours in step with the selected
        // page.
        mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_bg));
        mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
        mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_light));

        if(mExamConfigList !=null && mExamConfigList.getPaperSectionList() !=null && mExamConfigList.getPaperSectionList().size() >0 ) {

            // The first section's category picks the tab labels. Any value other than "1" or "2"
            // leaves the labels from the layout.
            String catatory = mExamConfigList.getPaperSectionList().get(0).getCatagory();
            if(TextUtils.equals("1", catatory)) {
                mTvSection1.setText("Conversation 1");
                mTvSection2.setText("Lecture 1");
                mTvSection3.setText("Lecture 2");
            } else if(TextUtils.equals("2", catatory)){
                mTvSection1.setText("Conversation 2");
                mTvSection2.setText("Lecture 3");
                mTvSection3.setText("Lecture 4");
            }

        }



        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;


        // For example, a 1080-pixel-wide screen gives a 360-pixel indicator, and page 2 sits at x
        // = 720.
        mLineWidth = (int)(screenW / 3.0);
        mIvSectionLine.getLayoutParams().width = mLineWidth;

        mViewPager = (ViewPager) findViewById(R.id.vPager);
        // A limit of 3 keeps every page's fragment alive, so answers and views on pages not shown
        // are not torn down while switching.
        mViewPager.setOffscreenPageLimit(3);

        mTvSection1.setOnClickListener(new CustomOnClickListener(0));
        mTvSection2.setOnClickListener(new CustomOnClickListener(1));
        mTvSection3.setOnClickListener(new CustomOnClickListener(2));

        fragmentsList = new ArrayList<ExamToeflFragment>();
        // Exactly three pages are built from the first three config sections; each fragment gets
        // its section's file list, the exam folder and its page number.
        for (int i = 0; i < 3; i++) {
            ExamToeflFragment currfragment = new ExamToeflFragment();
            currfragment.setmFileList(mExamConfigList.getPaperSectionList().get(i).getFileList());
            currfragment.setmBasePath(mBasePath);
            currfragment.setmCurrPage(i);
            fragmentsList.add(currfragment);
        }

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

        //默认设置为0
        mCurrVpIndex = 0;

        mViewPager.setCurrentItem(0);


    }

    /**
     * Lets code holding this activity switch pages; the page-change listener then moves the
     * indicator and audio as for a swipe.
     */
    public void setCurrTab(int index) {
        mViewPager.setCurrentItem(index);
    }

    public class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int index) {

            // Each case animates the indicator from the previous page's offset (mCurrVpIndex times
            // mLineWidth) to the new one. For example, moving from page 0 to page 2 with a
            // 360-pixel line slides it from 0 to 720.
            Animation animation = null;
            switch (index) {
                case 0:
                    if (mCurrVpIndex == 1) {
                        animation = new TranslateAnimation(mLineWidth, 0, 0, 0);
                    } else if (mCurrVpIndex == 2) {
                        animation = new TranslateAnimation(mLineWidth *2, 0, 0, 0);
                    } else if (mCurrVpIndex == 3) {
                        animation = new TranslateAnimation(mLineWidth *3, 0, 0, 0);
                    }
                    mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_bg));
                    mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                    mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                    break;
                case 1:
                    if (mCurrVpIndex == 0) {
                        animation = new TranslateAnimation(0, mLineWidth, 0, 0);
                    } else if (mCurrVpIndex == 2) {
                        animation = new TranslateAnimation(mLineWidth *2, mLineWidth, 0, 0);
                    } else if (mCurrVpIndex == 3) {
                        animation = new TranslateAnimation(mLineWidth *3, mLineWidth, 0, 0);
                    }
                    mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                    mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_bg));
                    mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_light));

                    break;
                case 2:
                    if (mCurrVpIndex == 0) {
                        animation = new TranslateAnimation(0, mLineWidth *2, 0, 0);
                    } else if (mCurrVpIndex == 1) {
                        animation = new TranslateAnimation(mLineWidth, mLineWidth *2, 0, 0);
                    } else if (mCurrVpIndex == 3) {
                        animation = new TranslateAnimation(mLineWidth *3, mLineWidth *2, 0, 0);
                    }
                    mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                    mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                    mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_bg));
                    break;
                case 3:

                    if (mCurrVpIndex == 0) {
                        animation = new TranslateAnimation(0, mLineWidth *3, 0, 0);
                    } else if (mCurrVpIndex == 1) {
                        animation = new TranslateAnimation(mLineWidth, mLineWidth *3, 0, 0);
                    } else if (mCurrVpIndex == 2) {
                        animation = new TranslateAnimation(mLineWidth *2, mLineWidth *3, 0, 0);
                    }

                    mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                    mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                    mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
                    break;

            }
            // Audio switching is posted to mHandler rather than done inline, so the broadcast goes
            // out after this callback returns.
            Message mMessage = mHandler.obtainMessage();
            mMessage.what = CHANGE_MUSIC;
            mMessage.arg1 = index;
            mHandler.sendMessage(mMessage);

            // Updated before the animation starts, so the receiver and timer target the new page
            // from here on.
            mCurrVpIndex = index;
            // Fill-after keeps the indicator at its end position, since a TranslateAnimation alone
            // does not move the view permanently.
            animation.setFillAfter(true);
            animation.setDuration(200);
            mIvSectionLine.startAnimation(animation);
        }
    }

    /**
     * Maps a tab click to its fixed page index; the pager's listener does the rest.
     */
    public class CustomOnClickListener implements View.OnClickListener {

        private int index = 0;

        public CustomOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    private void uploadAnswerTotal() {
        // Stops at the first fragment that reports its section unfinished, so isDoneAll is true
        // only if all three are done.
        boolean isDoneAll = true;
        for(ExamToeflFragment mCurrFragment : fragmentsList) {
            isDoneAll = mCurrFragment.isDoneCurrExam();
            L.e(TAG, " xxxxxxxxxxxxxxxxxxx  isDoneAll = " + isDoneAll);
            if(!isDoneAll) {
                break;
            }
        }

        L.e(TAG, " +++++++++++++++++++++++  isDoneAll = " + isDoneAll);
        if(!isDoneAll) {
            L.e(TAG, " +++++++++++++++++++++++++++++  exam unfinish xxx ");
            // The progress dialog is hidden so the warning dialog is not covered while the user
            // decides.
            if(miniProgressDialog.isShowing()) {
                miniProgressDialog.dismiss();
            }
            if(mCustomBottomPopwindow == null) {
                mCustomBottomPopwindow = new CustomBottomAlertDialog(DoExamToeflActivity.this);
            }
            mCustomBottomPopwindow.setmTvMessage("您的模考尚未完成,提交会影响您的成绩报告,\n是否继续?");
            mCustomBottomPopwindow.setButtonText("提交");
            mCustomBottomPopwindow.setmOncClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomBottomPopwindow.dismiss();
                    miniProgressDialog.show();
                    // On this path completeExam is called from a new thread; it starts its own
                    // worker thread and cancels the timer from there.
                    new Thread() {
                        public void run() {
                            completeExam();
                        }
                    }.start();
                }
            });
            if(!mCustomBottomPopwindow.isShowing()) {
                mCustomBottomPopwindow.show();
            }
        } else {

            if(mCustomBottomPopwindow == null) {
                mCustomBottomPopwindow = new CustomBottomAlertDialog(DoExamToeflActivity.this);
            }
            mCustomBottomPopwindow.setmTvMessage("您确定提交?");
            mCustomBottomPopwindow.setButtonText("提交");
            mCustomBottomPopwindow.setmOncClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomBottomPopwindow.dismiss();
                    miniProgressDialog.show();
                    // Here completeExam runs on the UI thread; the slow work still happens on the
                    // thread it starts.
                    completeExam();
                }
            });

            mCustomBottomPopwindow.show();
        }

    }

    /**
     * Shared by the back key and the action bar's left button. Only TYPE_DO asks for confirmation;
     * other modes close at once.
     */
    private void backAlert() {
        try {
            if(mOpenType == TYPE_LOOK) {
                finish();
            } else if(mOpenType == TYPE_DO) {
                if(mCustomBottomPopwindow == null) {
                    mCustomBottomPopwindow = new CustomBottomAlertDialog(this);
                }
                mCustomBottomPopwindow.setmTvMessage("亲  , 您确定要退出当前的模考题 ?");
                mCustomBottomPopwindow.setButtonText("确定");
                mCustomBottomPopwindow.setmOncClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomBottomPopwindow.dismiss();
                        finish();
                    }
                });
                if(!mCustomBottomPopwindow.isShowing()) {
                    mCustomBottomPopwindow.show();
                }

            } else {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returning true consumes the back key, so the activity closes only through backAlert's
     * confirmation in TYPE_DO mode.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retuValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAlert();
            retuValue = true;
        } else {
            retuValue = super.onKeyDown(keyCode, event);
        }
        return retuValue;
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()) {

            case R.id.custom_iv_left_holder:
                backAlert();
                break;

            case R.id.custom_iv_right_holder:
                // Logs an analytics event before starting submission.
                MobclickAgent.onEvent(DoExamToeflActivity.this, "main_mock_exam_toefl_result");

                L.e(TAG, " +++++++++  right button --- ");

                excuseExam();
                break;

        }
    }

    /**
     * Each fragment is asked for its last answer first; the 500 ms delay before UPLOAD_ANSWER
     * gives those calls time to take effect before completion is checked.
     */
    private void excuseExam() {
        for(ExamToeflFragment mCurrFragment : fragmentsList) {

            mCurrFragment.getLastAnswer();


        }
        mHandler.sendEmptyMessageDelayed(UPLOAD_ANSWER, 500);
    }

    private void completeExam() {
        // Stopping the timer freezes mCurrSecond, which becomes the duration sent with the
        // answers.
        mTimer.cancel();
        isStartTimer = false;
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {

                    // Waits 1.5 seconds, plus 0.5 seconds per section below, before reading the
                    // answer maps.
                    Thread.sleep(1500);

                    StringBuffer mBuffer = new StringBuffer();

                    for(ExamToeflFragment mCurrFragment : fragmentsList) {
                        L.e(TAG, " +++++++++ mCurrFragment.getmAnswerMap() = " + mCurrFragment.getmAnswerMap());
                        StringBuffer mLStringBuffer = new StringBuffer();
                        // Values are appended in the order the map's key set yields them, and
                        // sections in page order, giving one concatenated string for the whole
                        // exam.
                        for(Integer i : mCurrFragment.getmAnswerMap().keySet()) {
                            String mCurrValue = mCurrFragment.getmAnswerMap().get(i);
                            mLStringBuffer.append(mCurrValue);
                        }
                        // Every occurrence of "ul" is removed from the section's joined answers
                        // before it is appended.
                        String sectionAnswers = mLStringBuffer.toString().replace("ul", "");
                        L.e(TAG, " +++++++++++++++++++++++++++ sectionAnswers = " + sectionAnswers);
                        mBuffer.append(sectionAnswers);

                        Thread.sleep(500);
                    }

                    final String allAnswer = mBuffer.toString();
                    L.e(TAG, " +++++++++++++++++++++++++++ allAnswer = " + allAnswer);

                    // The upload is posted back to the UI thread because its callbacks show toasts
                    // and start the report activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadAnswer(allAnswer);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void uploadAnswer(String allAnswer) {

        L.e(TAG, " +++++++++++++++++++++++  allAnswer = " + allAnswer);

        String url = NetCommon.getUploadExamAnswerUrl();
        L.e(TAG, " ++++++++++++++++++++  url = " + url);
        L.e(TAG, " ++++++++++++++++++++  duration = " + mCurrSecond);
        L.e(TAG, " ++++++++++++++++++++  params = " + allAnswer);
        L.e(TAG, " ++++++++++++++++++++  uid = " + IELTSPreferences.getInstance().getmCurrUid());
        L.e(TAG, " ++++++++++++++++++++  pid = " + mExamPid);


        RequestParams mRequestParams = new RequestParams();
        // The duration is sent as the count of timer ticks in seconds; the uid comes from the
        // stored preferences.
        mRequestParams.addBodyParameter("duration", "" + mCurrSecond);
        mRequestParams.addBodyParameter("params", allAnswer);
        mRequestParams.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        mRequestParams.addBodyParameter("pid", mExamPid);

        mCustomHttpUtils.postRequest(url, mRequestParams, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(final MsMessage msMessage) {
                if(miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }

                try {
                    L.e(TAG, " +++++++++++++++++++++++++++++  msMessage.getHttpData() = "+ msMessage.getHttpData());
                    // The response result must be JSON with an "exId" string. If parsing fails,
                    // a failure toast is shown, the progress dialog is already gone, and the user
                    // stays on this screen.
                    String exId = new JSONObject("" + msMessage.getResult()).getString("exId");
                    L.e(TAG, " +++++++++++++++++++++++++++++  exId = "+ exId);
                    startReport(exId);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DoExamToeflActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(MsMessage msMessage) {
                // On failure the progress dialog is closed and the server's info text is shown;
                // the user stays on this screen and can submit again.
                if(miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(DoExamToeflActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });

    }

    /**
     * Passes pid, the server's exam id, the name and the first section's category, falling back to
     * "1", then closes this screen so back does not return to the finished exam.
     */
    private void startReport(String mExId) {
        Intent mIntent = new Intent(DoExamToeflActivity.this, ExamReportToeflActivity.class);
        mIntent.putExtra(EXAM_PID, mExamPid);
        mIntent.putExtra(EXAM_EXID, mExId);
        mIntent.putExtra(EXAM_NAME, mExamName);
        if(mExamConfigList !=null && mExamConfigList.getPaperSectionList() !=null && mExamConfigList.getPaperSectionList().get(0) !=null) {
            String catatory = mExamConfigList.getPaperSectionList().get(0).getCatagory();
            mIntent.putExtra("examCatgory", catatory);
        } else {
            mIntent.putExtra("examCatgory", "1");
        }
        startActivity(mIntent);
        finish();
    }


    /**
     * Routes player broadcasts to the fragment on the current page: progress updates, the new
     * track's duration, and playback completion.
     */
    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE".equals(action)) {
                // Missing extras default to 0.
                int currentPosition = intent.getIntExtra("currentProgress", 0);
                fragmentsList.get(mCurrVpIndex).updateProgress(currentPosition);

            } else if("com.tarena.action.CURRENT_MUSIC_CHANGED".equals(action)) {
                int mMusicDuration = intent.getIntExtra("music_duration", 0);
                fragmentsList.get(mCurrVpIndex).setMusicDuration(mMusicDuration);
            } else if("com.tarena.action.ACTION_MUSIC_DONE".equals(action)) {
                fragmentsList.get(mCurrVpIndex).resetMusicViewState();
            }

        }
    }

    /**
     * The TimerTask runs on the Timer's own thread, so each tick is handed to this handler to
     * update the counter and the fragment's view on the UI thread.
     */
    Handler mHandlerTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mCurrSecond = mCurrSecond + 1;
            if(fragmentsList != null){
                // Only the visible page's fragment shows the elapsed time.
                ExamToeflFragment mCurrExamToeflFragment = fragmentsList.get(mCurrVpIndex);
                if(mCurrExamToeflFragment != null) {
                    String showTime = secToTime(mCurrSecond);
                    mCurrExamToeflFragment.refreshTime(showTime);
                }
            }

        }
    };
    private int mCurrSecond = 0;
    private Timer mTimer;

    /**
     * Returns the file list of the section on the current page, as parsed from the config.
     */
    public List<ExamConfigList2.PaperSectionList.FileList> getCurrFileList() {
        return mExamConfigList.getPaperSectionList().get(mCurrVpIndex).getFileList();
    }

    private boolean isStartTimer = false;
    /**
     * Starts counting only once. The first tick comes one second after the call and then one every
     * second until the timer is cancelled.
     */
    public void startTiming() {
        if(!isStartTimer) {
            isStartTimer = true;
            mTimer.schedule(task, 1000, 1000);
        }

    }
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            mHandlerTimer.sendMessage(message);
        }
    };

    /**
     * Times under an hour print as mm:ss; for example, 125 gives minute 2 and second 5, so
     * "02:05". At an hour or more it prints hh:mm:ss: 3725 gives hour 1, minute 2 and second 3725
     * - 3600 - 120 = 5, so "01:02:05". From 360000 seconds (hour 100) it is capped at "99:59:59",
     * and zero or negative input gives "00:00".
     */
    public String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60 ;
                if(hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with one leading zero, for example 7 becomes "07"; other values, including
     * negatives, print as they are.
     */
    public String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
}
