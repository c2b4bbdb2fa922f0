/*
 * Shows one listening paper as swipeable section pages, each a local web page, with a shared audio
 * bar, in one of two modes chosen by the launch intent: taking the paper or reviewing a submitted
 * attempt. Start-up looks up the paper's base path in the practice table, parses its config.json
 * into page, explanation and audio paths, builds one WebViewFragment per section and starts
 * MusicService on the first audio found. Worker threads query each section's JavaScript in turn,
 * waiting on the volatile isStop flag for every reply, and report back through mHandler, which
 * shows dialogs and makes the network calls. In do mode that chain runs completion check,
 * confirmation, answer collection, upload and the report page; in look mode it runs score
 * collection, answer download and filling those answers back into the pages. Playback commands go
 * out as broadcasts, and progress comes back through InnerReceiver.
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarFragmentActivity;
import com.sydanex.listening.activity.main.fragment.WebViewFragment;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.ExamConfig;
import com.sydanex.listening.gson.common.ExamConfigList;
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
import com.drasato.ielts.webview.CustomWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 考生做模拟题 和 查看考试详情页
 * 
 * 1.首先通过传递pid 从数据库获取到 当前Pid 对应的试卷目录，读取其中的config.json
 * 2.拿到每个section对应的HTML5页面和音频路径
 * 3.开始创建TAB 
 * 4.加载每个TAB下的HTML5页面，渲染页面
 * 
 */
public class DoExamActivity extends BaseCustomActionBarFragmentActivity implements View.OnClickListener {
	
	private static final String TAG = "DoExamActivity";
	
	/**
	 * 启动本页面所需要的传递的 参数
	 */
	public static final String OPEN_TYPE = "openType";
	/**
	 * Open-type values stored under OPEN_TYPE; onCreate compares the extra against them, and any
	 * other value, including the -1 default, runs neither init path.
	 */
	private static final int TYPE_LOOK = 902;
	private static final int TYPE_DO = 901;
	public static final String EXAM_EXID = "examExid";
	public static final String EXAM_PID = "examPid";
	public static final String EXAM_NAME = "examName";
	
	/**
	 * Appended to the base_path column of the practice row to locate the paper's section list.
	 */
	private static final String EXAM_CONFIG = "/config.json";
	
    /**
     * What codes for mHandler; each one is a step in the do-mode submit chain, the look-mode
     * review chain or the audio switch on page change.
     */
    private static final int EXAM_FINISH = 10001;
    private static final int EXMA_UNFINISH = 10002;
	private static final int EXAM_ANSWER = 10003;
	private static final int EXAM_SCORE = 10004;
	private static final int EXAM_GET_SCORE = 10005;
	private static final int CHANGE_MUSIC = 10006;
	
	/**
	 * Handshake flag between a worker-thread loop and the UI-thread JavaScript callback: the loop
	 * sets it true before each query and polls until the callback sets it false, so it is volatile
	 * to make that write visible to the polling thread.
	 */
	private volatile boolean isStop = false;
	/**
	 * Result of the last isFinished() query, written on the UI thread and read by the worker loop
	 * once isStop drops.
	 */
	private boolean isFinish = false;
    
    /**
     * Built by completeExam from every section's getAnswers() reply and sent as the upload's
     * params value.
     */
    private String mCurrAnswers = "";

	/**
	 * Length of the current audio as reported by CURRENT_MUSIC_CHANGED; zero until that broadcast
	 * arrives, which keeps the progress percentage at zero.
	 */
	private int mMusicDuration;
	private TextView mTvMusicProgress;
	private TextView mTvMusicDuration;
	private ImageView mIvMusicControl;
	private SeekBar mSbMusic;
	/**
	 * Index of the page shown before the latest selection; onPageSelected needs it to pick the
	 * underline's start offset.
	 */
	private int mCurrVpIndex;
	private TextView mTvSection1;
	private TextView mTvSection2;
	private TextView mTvSection3;
	private TextView mTvSection4;
	private ImageView mIvSectionLine;
	/**
	 * A quarter of the screen width in pixels; multiples of it give each tab's underline offset.
	 */
	private int mLineWidth;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<String> titlesList;
    private ArrayList<WebViewFragment> fragmentsList;

    
    /**HTML5页面地址   config.json解析出来的URL列表*/
    private ArrayList<String> mUrlPathList;
    /**
     * Explanation page paths, parallel by index to mUrlPathList.
     */
    private ArrayList<String> mJxUrlPathList; 
    /**
     * Audio path per section, parallel to the page list; a section without audio holds null so
     * indexes still line up with page positions.
     */
    private ArrayList<String> mMp3PathList; 
    
	/** 打开类型 902:查看模拟详情 901:做模拟题*/
	private int mOpenType = -1;
	
	/**查看模拟 所需要的examId*/
	private String mExamExid;
	/**
	 * Paper id; it keys the database lookup and is sent with both the answer upload and the answer
	 * download.
	 */
	private String mExamPid;
	private String mExamName;
	
	/**
	 * Base folder of the paper's files, set by getExamInfo and null when no practice row matches.
	 */
	private String mBasePath;
	
	/**
	 * Exit-confirmation dialog used by backAlert, created on first use and reused afterwards.
	 */
	private CustomBottomAlertDialog mCustomBottomPopwindow = null;
	
	/**网络请求相关*/
	private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog miniProgressDialog;

    /**
     * Fragment being queried by a worker loop; the posted Runnable reads this field, and the loop
     * keeps it fixed until the reply arrives.
     */
    private WebViewFragment mCurrFragments;
    
    private ExamConfig mExamConfig;
    private ExamConfigList mExamConfigList;
    
    /**
     * Raw getScoreList() replies in section order, consumed by setupAnswers.
     */
    private List<String> mScoreList = new ArrayList<String>();
    
    /**
     * Server reply for look mode holding each section's saved answers and the explanation and
     * article flags.
     */
    private ExamLoadAnswerPack mExamLoadAnswerPack;
    
    /**
     * Explanation URL taken from the answer download; null until that request succeeds.
     */
    private String jxUrl;
    
    private InnerReceiver receiver;
    private IntentFilter filter;
    
    /**
     * Opens review mode for a submitted attempt, passing the attempt's exid and the paper's pid;
     * no name is passed, so the title is fixed.
     */
    public static void actionStartLookExamActivity(Context mContext, String examExId, String examPid) {
    	Intent mIntent = new Intent(mContext,DoExamActivity.class);
    	mIntent.putExtra(OPEN_TYPE, TYPE_LOOK);
    	mIntent.putExtra(EXAM_EXID, examExId);
    	mIntent.putExtra(EXAM_PID, examPid);
    	mContext.startActivity(mIntent);
    }
    
    /**
     * Opens do mode for a paper, passing its pid and a display name that becomes the title when
     * not null.
     */
    public static void actionStartDoExamActivity(Context mContext, String examPid, String examName) {
    	Intent mIntent = new Intent(mContext,DoExamActivity.class);
    	mIntent.putExtra(OPEN_TYPE, TYPE_DO);
    	mIntent.putExtra(EXAM_PID, examPid);
    	mIntent.putExtra(EXAM_NAME, examName);
    	mContext.startActivity(mIntent);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_exam);
		/**暂停其它正在播放的音频*/
        Intent intent = new Intent("com.sydanex.listening.new.pause");
		sendBroadcast(intent);
		
		// Missing extra yields -1, which matches neither mode.
		mOpenType = getIntent().getIntExtra(OPEN_TYPE, -1);
		miniProgressDialog = new CustomMiniProgressDialog(this);
		mCustomHttpUtils = new CustomHttpUtils();
		// A bad or unreadable config makes getExamInfo or initView throw, and the catch closes the
		// page with a toast.
		try {
			if (mOpenType == TYPE_LOOK) {
				initLookView();
			} else if (mOpenType == TYPE_DO) {
				initDoView();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// finish() does not stop this method, so initMusicView and the receiver registration
			// below still run, and onDestroy later unregisters the receiver as usual.
			finish();
			Toast.makeText(DoExamActivity.this, "解析文件错误", Toast.LENGTH_SHORT).show();
		}
		// Runs after the mode init so the audio bar is wired whatever mode was chosen.
		initMusicView();
		
		/**注册广播接收器*/
        receiver = new InnerReceiver();
        filter = new IntentFilter();
        filter.addAction("com.tarena.action.CURRENT_MUSIC_CHANGED");
        filter.addAction("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE");
        filter.addAction("com.tarena.action.PLAY_STATE");
        filter.addAction("com.tarena.action.ACTION_MUSIC_DONE");
        // On API 33 and later the receiver is registered as not exported; on older versions only
        // broadcasters holding GlobalConsts.PRIVATE_BROADCAST_PERMISSION can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
        }
        // Lets only the first onResume after creation schedule the score fetch; resuming again
        // later does not reload the review data.
        isRefresh = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**结束Service*/
		Intent intent = new Intent("com.tarena.action.PLAY_STOP_SERVICE");
		sendBroadcast(intent);
		// Pairs with the registration in onCreate, which happens on every creation path, including
		// the parse-error path.
		unregisterReceiver(receiver);
		// Drops a score fetch still pending from onResume if the page closes within that first
		// second.
		mHandler.removeMessages(EXAM_GET_SCORE);
	}
	
	private boolean isRefresh;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Review mode starts its chain about 1.5 seconds after the first resume: 1000 ms here plus
		// the 500 ms sleep in the EXAM_GET_SCORE thread.
		if (mOpenType == TYPE_LOOK && isRefresh) {
			mHandler.sendEmptyMessageDelayed(EXAM_GET_SCORE, 1000);
			isRefresh = false;
		}
	}
	
	/** init 模拟题 看模拟*/
	private void initLookView() {
		// Review mode passes null as the right-hand text, so there is no "完成" submit label here.
		super.initActionBarMiddleTitleRightTxt(this, DoExamActivity.this, "模考回看", R.drawable.actionbar_back_custom, null);
		mExamExid = getIntent().getStringExtra(EXAM_EXID);
		mExamPid = getIntent().getStringExtra(EXAM_PID);
		L.e(TAG, " ++++++++++++++++++++++++++++ mExamExid = " + mExamExid );
		L.e(TAG, " ++++++++++++++++++++++++++++ mExamPid = " + mExamPid );
		// getExamInfo must run before initView, since initView builds one page per entry of
		// mUrlPathList.
		getExamInfo();
		initView();
	}

	/**  init 模拟题 做模拟*/
	private void initDoView() {
		// The name only picks the title; when it is null the generic title is used.
		mExamPid = getIntent().getStringExtra(EXAM_PID);
		mExamName = getIntent().getStringExtra(EXAM_NAME);
		if (mExamName != null) {
			super.initActionBarMiddleTitleRightTxt(this, DoExamActivity.this, mExamName, R.drawable.actionbar_back_custom, "完成");
		} else {
			super.initActionBarMiddleTitleRightTxt(this, DoExamActivity.this, "模考练习", R.drawable.actionbar_back_custom, "完成");
		}
		getExamInfo();
		initView();
	}
	
	/** 初始化界面*/
	private void initView() {
		
	    // Four fixed tabs; the first starts highlighted to match page 0, and onPageSelected moves
	    // the highlight later.
	    mTvSection1 = (TextView) findViewById(R.id.tv_exam_s1);
		mTvSection2 = (TextView) findViewById(R.id.tv_exam_s2);
		mTvSection3 = (TextView) findViewById(R.id.tv_exam_s3);
		mTvSection4 = (TextView) findViewById(R.id.tv_exam_s4);
		mIvSectionLine = (ImageView) findViewById(R.id.iv_section_line);
		mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_bg));
		mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
		mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
		mTvSection4.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int screenW = dm.widthPixels; 
		/**线条宽度为屏幕的四分之一*/
		mLineWidth = (int) (screenW / 4.0);
		/**设置下划线宽度*/
		mIvSectionLine.getLayoutParams().width = mLineWidth;
		
		/**init view pager*/
	    mViewPager = (ViewPager) findViewById(R.id.vPager);
	    // Keeps up to four pages on each side alive, so with four sections every page stays
	    // created and its web view can be queried by the worker loops.
	    mViewPager.setOffscreenPageLimit(4);
	    
	    // Each tab carries its page index, 0 to 3.
	    mTvSection1.setOnClickListener(new CustomOnClickListener(0));
	    mTvSection2.setOnClickListener(new CustomOnClickListener(1));
	    mTvSection3.setOnClickListener(new CustomOnClickListener(2));
	    mTvSection4.setOnClickListener(new CustomOnClickListener(3));
	    
	    // One fragment per section page path, in config order, so fragment i matches index i of
	    // every path list.
	    fragmentsList = new ArrayList<WebViewFragment>();
	    int i = 0;
	    for (String url : mUrlPathList) {
	    	WebViewFragment currfragment = WebViewFragment.getInstance(url);
	    	fragmentsList.add(currfragment);
	    	i++;
	    }

		// The page count follows the fragment list, so a paper with fewer than four sections shows
		// fewer pages while the four tabs remain.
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
		// Starts at 0 so the first slide animates from the first tab's position.
		mCurrVpIndex = 0;
		mViewPager.setCurrentItem(0);
	}
	
	/**
	 * Fills the page, explanation, audio and title lists from the paper's files, then starts
	 * audio; with no matching row every list stays empty and no service starts.
	 */
	private void getExamInfo() {
    	mUrlPathList = new ArrayList<String>();
    	mJxUrlPathList = new ArrayList<String>();
    	titlesList = new ArrayList<String>();
    	mMp3PathList = new ArrayList<String>();
		String sql = "select * from practice where pid = ?";
		L.e(TAG, " ++++++++++++++++++++++++++  sql = " + sql + " pid = " + mExamPid);
		// The pid is passed as a bound argument; String.valueOf turns a null pid into the text
		// "null".
		Cursor mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[] { String.valueOf(mExamPid) });

		// Only the first matching row is read.
		if (mCursor != null && mCursor.moveToNext()) {
			String basePath = mCursor.getString(mCursor.getColumnIndex("base_path" ));
			// Closed as soon as the path is read, so the cursor is not held through the file read
			// and parse.
			mCursor.close();
			setmBasePath(basePath);
			String examConfigPath =  basePath + EXAM_CONFIG;
			L.e(TAG, " ++++++++++++++++++++++++ EXAM ConfigPath  = " + examConfigPath );
			String examConfig =  IOUtils.readFileSdcard(examConfigPath);
			L.e(TAG, " ++++++++++++++++++++++++  111 examConfig  = " + examConfig );
			// Drops the first and last characters of the file text before parsing; text shorter
			// than two characters makes substring throw, and onCreate's catch then closes the
			// page.
			examConfig = examConfig.substring(1, examConfig.length() - 1);
			L.e(TAG, " ++++++++++++++++++++++++  222 examConfig  = " + examConfig );
			// Anything that fails to parse throws up to onCreate, which finishes the page with the
			// "解析文件错误" toast.
			mExamConfigList = JsonParser.parseExamConfigList(examConfig);
			L.e(TAG, " ++++++++++++++++++++++++ mExamConfigList  size = " + mExamConfigList.getPaperSectionList().size());
			int i = 0;
			for (ExamConfig mCurrExamConfig : mExamConfigList.getPaperSectionList()) {
				String mCurrFileName = mCurrExamConfig.getFileName();
				String mCurrJxUrl = mCurrExamConfig.getJxFileName();
				// Page and explanation paths join the base path and the config's file names with
				// "/".
				mUrlPathList.add(basePath + "/" + mCurrFileName);
				mJxUrlPathList.add(basePath + "/" + mCurrJxUrl);
				try {
					// Only the first audio file of a section is used; a null or empty array throws
					// here and the catch keeps the slot with null.
					String mCurrMp3Path = mCurrExamConfig.getAudioFiles()[0];
					mMp3PathList.add(basePath + "/" + mCurrMp3Path);
				} catch (Exception e) {
					e.printStackTrace();
					// A section without audio keeps its place with a null entry.
					mMp3PathList.add(null);
				}
				i++;
				// i is incremented first, so titles run Section1, Section2 and so on.
				titlesList.add("Section" + i);
			}
			
			/**开启Service*/
			String mFirstMp3Path = null;
			// Picks the first non-null path; if no section has audio the service is not started.
			for (String mMp3Path : mMp3PathList) {
				if (mMp3Path != null) {
					mFirstMp3Path = mMp3Path;
					break;
				}
			}
			if (mFirstMp3Path != null) {
				// The service starts with the first section audio found, which matches page 0,
				// selected first, when that section has audio.
				Intent mIntent = new Intent(this,MusicService.class);
        		mIntent.putExtra("music", mFirstMp3Path);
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
		// Both ids are the action bar's left and right holders set up by
		// initActionBarMiddleTitleRightTxt.
		switch (v.getId()) {
		case R.id.custom_iv_left_holder: 
			/** 返回按钮事件*/
			backAlert();
			break;
		case R.id.custom_iv_right_holder: 
			/** 右上角的事件  “完成” */
			MobclickAgent.onEvent(DoExamActivity.this, "main_mock_exam_ielts_result");
			// The progress dialog stays up until mHandler handles the EXAM_FINISH or EXMA_UNFINISH
			// result.
			miniProgressDialog.show();
			// The check runs off the UI thread because it sleeps while waiting for replies that
			// are delivered on the UI thread.
			new Thread() {
				@Override
				public void run() {
					isAllWebviewFinish();
				}
			}.start();
			break;
		default:
			break;
		}
	}

    /** 依次询问每个section页面是否已做完，结果通过mHandler通知*/
    protected void isAllWebviewFinish() {
    	// Sections are checked one at a time: the JavaScript call is posted to the UI thread and
    	// the loop polls isStop every 500 ms until the callback answers.
    	try {
			for (WebViewFragment mCurrFragment : fragmentsList) {
				// Stored in the field because the posted Runnable reads it when it runs, after
				// this line.
				mCurrFragments =  mCurrFragment;
				// Reset for every section so a stale result from the previous one is never read.
				isStop = true;
				isFinish = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrFragments != null) {
							mCurrFragments.getmCustomWebView().getJsInfo("isFinished()", 
									new CustomWebView.OnWebViewCallBackListener() {
								@Override
								public void onWebViewCallBack(String jsInfo) {
									L.e(TAG, " +++++++++++++++++++++++++++++++ jsInfo = " + jsInfo);
									// Any reply other than "true" or "false" leaves isFinish false
									// from the reset above, so it counts as unfinished.
									if (TextUtils.equals(jsInfo, "false")) {
										isFinish = false;
									} else if (TextUtils.equals(jsInfo, "true")) {
										isFinish = true;
									}
									isStop = false;
								}
							});
						}
					}
				});

				// The JavaScript reply comes back on the UI thread while this loop runs on a
				// worker thread, so the loop waits for it before reading isFinish.
				while (isStop) {
					Thread.sleep(500);
				}

				// The first unfinished section ends the check and later sections are not asked.
				if (!isFinish) {
					mHandler.sendEmptyMessage(EXMA_UNFINISH);
					break;
				} else {
					mCurrFragments = null;
				}
			} 
			
			// Reached as true only when the loop ran to the end with every section answering
			// "true", because any other answer breaks out first.
			if (isFinish) {
				mHandler.sendEmptyMessage(EXAM_FINISH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /** 收集每个section页面中的答案，拼接后交给mHandler上传*/
    private void completeExam() {
		try {
			// Cleared so a second submission does not carry answers from the first.
			mCurrAnswers = "";
			for (WebViewFragment mCurrFragment : fragmentsList) {
				mCurrFragments =  mCurrFragment;
				isStop = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCurrFragments.getmCustomWebView().getJsInfo("getAnswers()", new CustomWebView.OnWebViewCallBackListener() {
							@Override
							public void onWebViewCallBack(String jsInfo) {
								L.e(TAG, " +++++++++++++++++++++++++++++++ jsInfo = " + jsInfo);
								// Each reply loses its first and last characters and is appended
								// with no separator; replies xAy and xBz give AB.
								mCurrAnswers += jsInfo.subSequence(1, jsInfo.length() - 1);
								
								isStop = false;
							}
						});
					}
				});

				// The loop waits for this section's reply before moving on, so EXAM_ANSWER is sent
				// only after every section's answers have been added.
				while (isStop) {
					Thread.sleep(500);
				}
				
				mCurrFragments = null;
			}
			// Sent only after the loop has gathered every section's answers; the upload reads
			// mCurrAnswers on the main thread.
			mHandler.sendEmptyMessage(EXAM_ANSWER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /** 收集每个section页面中的分数列表*/
    private void getScoreList() {
		try {
			// Cleared so a repeated fetch does not double the entries.
			mScoreList.clear();
			for (WebViewFragment mCurrFragment : fragmentsList) {
				mCurrFragments =  mCurrFragment;
				isStop = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A section with no fragment or web view gets no query and adds no entry;
						// its flag is released at once so the loop moves on.
						if (mCurrFragments != null && mCurrFragments.getmCustomWebView() != null) {
							mCurrFragments.getmCustomWebView().getJsInfo("getScoreList()", new CustomWebView.OnWebViewCallBackListener() {
								@Override
								public void onWebViewCallBack(String jsInfo) {
									L.e(TAG, " getScoreList()+++++++++++++++++++++++++++++++ jsInfo = " + jsInfo);
									mScoreList.add(jsInfo);
									isStop = false;
								}
							});
						} else {
							isStop = false;
						}
					}
				});

				while (isStop) {
					Thread.sleep(500);
				}
				
				mCurrFragments = null;
			}
			// The handler answers with setupAnswers on the main thread.
			mHandler.sendEmptyMessage(EXAM_SCORE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /** 为每个section设置解析和原文，并显示答案详情*/
    protected void showParsingAndOriArticle() {
    	// Section i of the config is paired with fragment i, which holds because both lists come
    	// from the same config order.
    	int i = 0;
		for (ExamConfig mExamConfig : mExamConfigList.getPaperSectionList()) {
			String qid = mExamConfig.getQID();
			WebViewFragment mCurrWebViewFragment = fragmentsList.get(i);
			// Only indexes 0 to 3 have flags in the answer pack; later sections skip this setup
			// but still get the detail call below.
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
			default:
				break;
			}
			
			// The question id is placed inside double quotes as the JavaScript argument, e.g. qid
			// 17 gives showViewAnswerDetail("17").
			String mothod = String.format("showViewAnswerDetail(\"%s\")", qid);
			mCurrWebViewFragment.getmCustomWebView().
				getJsInfo(mothod, new CustomWebView.OnWebViewCallBackListener() {
				@Override
				public void onWebViewCallBack(String jsInfo) {
					L.e(TAG, " ++++++++++++++++++++++++++++++++++++  jsInfo = " + jsInfo);
				}
			});
			
			i++;
		}
	}

	/**
	 * Sends the user id, attempt exid, paper id and one score string per section to the
	 * answer-download URL, then fills the pages from the reply.
	 */
	protected void setupAnswers() {
    	String url = NetCommon.getLoadExamAnswerUrl();
    	L.e(TAG, " xxxxxxxxxxx ++++++++++++++++++++++++ url = " + url);
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("UID", IELTSPreferences.getInstance().getmCurrUid());
    	params.addBodyParameter("exid", mExamExid);
    	params.addBodyParameter("paperId", mExamPid);
    	
    	L.e(TAG, " xxxxxxxxxxx ++++++ uid = " + IELTSPreferences.getInstance().getmCurrUid());
    	L.e(TAG, " xxxxxxxxxxx ++++++ exid = " + mExamExid);
    	L.e(TAG, " xxxxxxxxxxx ++++++ paperId = " + mExamPid);

    	int i = 0;
    	// Keys are numbered from 1 in list order, so the first entry becomes qSCodes1.
    	for (String mCurrScore : mScoreList) {
    		L.e(TAG, "EXAM_SCORE xxxxxxxxxxxxxxxxxxxxxx  exam mCurrScore = " + mCurrScore);
    		i++;
    		// The stored reply loses its first and last characters, e.g. xABy is sent as AB.
    		params.addBodyParameter("qSCodes"+i, mCurrScore.substring(1, mCurrScore.length() - 1));
    		L.e(TAG, " xxxxxxxxxxx ++++++ qSCodes"+i+" = " + mCurrScore.substring(1, mCurrScore.length() - 1));
    	}
    	
    	// Callbacks update views and dialogs directly.
    	mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " xxxx ++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
				mExamLoadAnswerPack = JsonParser.parseExamLoadAnswerPack(msMessage.getHttpData());
				/**获取整个页面中的jx url*/
				jxUrl = mExamLoadAnswerPack.getResult().getJxurl();
				String isJx1 =  mExamLoadAnswerPack.getResult().getIsjx1();
				String isJx2 =  mExamLoadAnswerPack.getResult().getIsjx2();
				String isJx3 =  mExamLoadAnswerPack.getResult().getIsjx3();
				String isJx4 = mExamLoadAnswerPack.getResult().getIsjx4();
				L.e(TAG, " ++++++++++ isJx1 = " + isJx1);
				L.e(TAG, " ++++++++++ isJx2 = " + isJx2);
				L.e(TAG, " ++++++++++ isJx3 = " + isJx3);
				L.e(TAG, " ++++++++++ isJx4 = " + isJx4);
				
				String isYw1 =  mExamLoadAnswerPack.getResult().getIsyw1();
				String isYw2 =  mExamLoadAnswerPack.getResult().getIsyw2();
				String isYw3 =  mExamLoadAnswerPack.getResult().getIsyw3();
				String isYw4 = mExamLoadAnswerPack.getResult().getIsyw4();
				L.e(TAG, " ++++++++++ isYw1 = " + isYw1);
				L.e(TAG, " ++++++++++ isYw2 = " + isYw2);
				L.e(TAG, " ++++++++++ isYw3 = " + isYw3);
				L.e(TAG, " ++++++++++ isYw4 = " + isYw4);
				
				// Saved answers are written into the pages before the explanation and article
				// setup and the detail view run.
				setWebViewAnswer();
				showParsingAndOriArticle();
			}
			
			@Override
			public void onFail(MsMessage msMessage) {
				L.e(TAG, " ++++++++++++++++++++++++ msMessage.getInfo() = " + msMessage.getInfo());
				// A failed download only hides the progress dialog; the pages stay without saved
				// answers.
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
			}
			
			@Override
			public void onEnd() {}
		});
    }
    
    /**把服务器返回的答案设置到各个H5页面中*/
    protected void setWebViewAnswer() {
    	L.e(TAG, " ++++++++++++++++++++++++++++++++++   setWebViewAnswer  ---- " );
    	try {
    		// Hides the progress dialog opened by EXAM_GET_SCORE once the download has arrived.
    		if (miniProgressDialog.isShowing() && miniProgressDialog != null) {
    			miniProgressDialog.dismiss();
    		}
    		// Without a parsed pack nothing is written to the pages.
    		if (mExamLoadAnswerPack != null) {
    			// Pages 0 to 3 receive data1 to data4 through setAnswers; pages beyond the fourth
    			// get no answers.
    			for (int i = 0 ; i < fragmentsList.size(); i++) {
        			WebViewFragment mCurrWebViewFragment = fragmentsList.get(i);
        			if (i == 0) {
        				String mothedStr = "setAnswers(\"" + mExamLoadAnswerPack.getResult().getData1() + "\")";
        				L.e(TAG, " +++++++++++++++++++++ mothedStr = " + mothedStr );
        				mCurrWebViewFragment.getmCustomWebView().getJsInfo(mothedStr, new CustomWebView.OnWebViewCallBackListener() {
    						@Override
    						public void onWebViewCallBack(String jsInfo) {
    							L.e(TAG, " ++++++++++++++++++++++++++++++++++   setWebViewAnswer  1---- " + jsInfo);
    						}
    					});
        			}
        			if (i == 1) {
        				String mothedStr2 = "setAnswers(\"" + mExamLoadAnswerPack.getResult().getData2() + "\")";
        				L.e(TAG, " +++++++++++++++++++++ mothedStr2 = " + mothedStr2 );
        				mCurrWebViewFragment.getmCustomWebView().getJsInfo(mothedStr2, new CustomWebView.OnWebViewCallBackListener() {
    						@Override
    						public void onWebViewCallBack(String jsInfo) {
    							L.e(TAG, " ++++++++++++++++++++++++++++++++++   setWebViewAnswer  2---- " + jsInfo);
    						}
    					});
        			}
        			if (i == 2) {
        				String mothedStr3 = "setAnswers(\"" + mExamLoadAnswerPack.getResult().getData3() + "\")";
        				L.e(TAG, " +++++++++++++++++++++ mothedStr3 = " + mothedStr3 );
        				mCurrWebViewFragment.getmCustomWebView().getJsInfo(mothedStr3, new CustomWebView.OnWebViewCallBackListener() {
    						@Override
    						public void onWebViewCallBack(String jsInfo) {
    							L.e(TAG, " ++++++++++++++++++++++++++++++++++   setWebViewAnswer  3---- " + jsInfo);
    						}
    					});
        			}
        			if (i == 3) {
        				String mothedStr4 = "setAnswers(\"" + mExamLoadAnswerPack.getResult().getData4() + "\")";
        				L.e(TAG, " +++++++++++++++++++++ mothedStr4 = " + mothedStr4 );
        				mCurrWebViewFragment.getmCustomWebView().getJsInfo(mothedStr4, new CustomWebView.OnWebViewCallBackListener() {
    						@Override
    						public void onWebViewCallBack(String jsInfo) {
    							L.e(TAG, " ++++++++++++++++++++++++++++++++++   setWebViewAnswer  4---- " + jsInfo);
    						}
    					});
        			}
        		}
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    

/**	提交试卷后，用返回的exid跳转到报表页面*/
    private void startReport(String exId) {
    	// Hands the paper id, the new attempt's exid and the paper name to the report page.
    	Intent mIntent = new Intent(this,ExamReportActivity.class);
    	mIntent.putExtra(EXAM_PID, mExamPid);
    	mIntent.putExtra(EXAM_EXID, exId);
    	mIntent.putExtra(EXAM_NAME, mExamName);
    	startActivity(mIntent);
    	// Closes the exam, so the report page replaces it.
    	finish();
	}

	/***************************************************************************/
    
	private void initMusicView() {
		/**播放/暂停*/
		mIvMusicControl = (ImageView) findViewById(R.id.iv_seekbar_control);
		// Selected means the paused look: a tap while selected sends PLAY and clears it, and a tap
		// while not selected sends PAUSE and sets it.
		mIvMusicControl.setSelected(true);
		mIvMusicControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIvMusicControl.isSelected()) {
					mIvMusicControl.setSelected(false);
					/**发送广播*/
	        		Intent intent = new Intent("com.tarena.action.PLAY");
	        		sendBroadcast(intent);
				} else {
					mIvMusicControl.setSelected(true);
					/**发送广播*/
	        		Intent intent = new Intent("com.tarena.action.PAUSE");
	        		sendBroadcast(intent);
				}
			}
		});
		
		/**滑动进度条*/
		mSbMusic = (SeekBar) findViewById(R.id.sb_progress);
		// Only the user's drags send a seek; position comes from the service through
		// InnerReceiver.
		mSbMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress calls made by InnerReceiver arrive with fromUser false, so they are
				// not sent back to the service as seeks.
				if (fromUser) {
					L.e(TAG, " ++++++++++++++++++++++++ fromUser --> progress = " + progress);
					/**发送广播*/
	        		Intent intentSend = new Intent("com.tarena.action.SEEKTO");
	        		intentSend.putExtra("currentProgress", progress);
	        		sendBroadcast(intentSend);
				}
			}
		});
		
		mTvMusicProgress  = (TextView) findViewById(R.id.tv_progress_time);
		mTvMusicDuration  = (TextView) findViewById(R.id.tv_duration_time);
	}

	/**
	 * Returns the explanation URL from the last successful answer download, or null before one
	 * arrives.
	 */
	public String getJxUrl() {
		return jxUrl;
	}

	public void setJxUrl(String jxUrl) {
		this.jxUrl = jxUrl;
	}

	/**
	 * Selecting a page moves the highlight to its tab, slides the underline from the previous tab
	 * and asks mHandler to switch the audio to that section.
	 */
	public class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			
			Animation animation = null;
			
			// Index n maps to tab n+1, and offsets are n * mLineWidth.
			switch (index) {
			case 0:
				if (mCurrVpIndex == 1) {//从第二项滑到了第一项
					// On a 1080-pixel-wide screen mLineWidth is 270, so returning from page 3 to
					// page 0 slides the line from 810 to 0.
					animation = new TranslateAnimation(mLineWidth, 0, 0, 0);
				} else if (mCurrVpIndex == 2) {
					animation = new TranslateAnimation(2 * mLineWidth, 0, 0, 0);
				} else if (mCurrVpIndex == 3) {
					animation = new TranslateAnimation(3 * mLineWidth, 0, 0, 0);
				}
				mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_bg));
				mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
				mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
				mTvSection4.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
				break;
			case 1:
				if (mCurrVpIndex == 0) {
					animation = new TranslateAnimation(0, mLineWidth, 0, 0);
				} else if (mCurrVpIndex == 2) {
					animation = new TranslateAnimation(2 * mLineWidth, mLineWidth, 0, 0);
				} else if (mCurrVpIndex == 3) {
					animation = new TranslateAnimation(3 * mLineWidth, mLineWidth, 0, 0);
				}
				mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
				mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_bg));
				mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
				mTvSection4.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
				break;
			case 2:
				if (mCurrVpIndex == 0) {
					animation = new TranslateAnimation(0, 2 * mLineWidth, 0, 0);
				} else if (mCurrVpIndex == 1) {
					animation = new TranslateAnimation(mLineWidth, 2 * mLineWidth, 0, 0);
				} else if (mCurrVpIndex == 3) {
					animation = new TranslateAnimation(3 * mLineWidth, 2 * mLineWidth, 0, 0);
				}
				mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
				mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
				mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_bg));
				mTvSection4.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
				break;
			case 3:
				if (mCurrVpIndex == 0) {
					animation = new TranslateAnimation(0, 3 * mLineWidth, 0, 0);
				} else if (mCurrVpIndex == 1) {
					animation = new TranslateAnimation(mLineWidth, 3 * mLineWidth, 0, 0);
				} else if (mCurrVpIndex == 2) {
					animation = new TranslateAnimation(2 * mLineWidth, 3 * mLineWidth, 0, 0);
				}
				mTvSection1.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
				mTvSection2.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
				mTvSection3.setBackgroundColor(getResources().getColor(R.color.top_nav_light));
				mTvSection4.setBackgroundColor(getResources().getColor(R.color.top_nav_bg));
				break;
			default:
				break;
			}
			
			// The audio switch goes through mHandler as CHANGE_MUSIC, with the page index in arg1.
			Message mMessage = mHandler.obtainMessage();
			mMessage.what = CHANGE_MUSIC;
			mMessage.arg1 = index;
			mHandler.sendMessage(mMessage);
			
			// Updated only after the switch because the switch needs the previous index to choose
			// the start offset.
			mCurrVpIndex = index;
			// Fill-after keeps the line at the end offset once the 200 ms slide ends.
			animation.setFillAfter(true);
			animation.setDuration(200);
			mIvSectionLine.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	}

	/**
	 * A tab click only changes the pager page; highlight, underline and audio follow from
	 * onPageSelected.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In do mode back opens the exit confirmation instead of closing; in review mode it falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mOpenType == TYPE_DO) {
				backAlert();
				return true;
			} 
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Do mode asks before leaving, and the dialog's button closes the page; review mode closes at
	 * once.
	 */
	private void backAlert() {
		if (mOpenType == TYPE_DO) {
			if (mCustomBottomPopwindow == null) 
				mCustomBottomPopwindow = new CustomBottomAlertDialog(DoExamActivity.this);
			mCustomBottomPopwindow.setmTvMessage("亲  , 您确定要退出当前的模考题 ?");
			mCustomBottomPopwindow.setButtonText("确定");
			mCustomBottomPopwindow.setmOncClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCustomBottomPopwindow.dismiss();
					finish();
				}
			});
			if (!mCustomBottomPopwindow.isShowing()) {
				mCustomBottomPopwindow.show();
			}
		} else {
			finish();
		}
		
	}
	
	/**
	 * Created as a field while the activity is built, so it handles messages on the main thread,
	 * where the worker threads' results turn into dialogs and requests.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message gets a fresh dialog, separate from the exit dialog held in the field.
			final CustomBottomAlertDialog mCustomBottomPopwindow = new CustomBottomAlertDialog(DoExamActivity.this);
			switch (msg.what) {
			// Both the finished and unfinished results lead to the same completeExam run after
			// confirmation; only the warning text differs.
			case EXAM_FINISH:
				L.e(TAG, " +++++++++++++++++++++++++++++  exam finish --- ");
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
		        mCustomBottomPopwindow.setmTvMessage("您确定提交?");
				mCustomBottomPopwindow.setButtonText("提交");
				mCustomBottomPopwindow.setmOncClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCustomBottomPopwindow.dismiss();
						miniProgressDialog.show();
						new Thread() {
							@Override
							public void run() {
								completeExam();
							}
						}.start();
					}
				});
				
				if (!mCustomBottomPopwindow.isShowing()) {
					mCustomBottomPopwindow.show();
				}
				break;
			// Shown when some section reports unfinished; confirming still submits what has been
			// answered.
			case EXMA_UNFINISH:
				L.e(TAG, " +++++++++++++++++++++++++++++  exam unfinish xxx ");
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				mCustomBottomPopwindow.setmTvMessage("您的模考尚未完成,提交会影响您的成绩报告,\n是否继续?");
				mCustomBottomPopwindow.setButtonText("提交");
				mCustomBottomPopwindow.setmOncClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCustomBottomPopwindow.dismiss();
						miniProgressDialog.show();
						new Thread() {
							@Override
							public void run() {
								completeExam();
							}
						}.start();
					}
				});
				if (!mCustomBottomPopwindow.isShowing()) {
					mCustomBottomPopwindow.show();
				}
				break;
				
			// Uploads the joined answers for the paper and the current user; success opens the
			// report page.
			case EXAM_ANSWER:
				L.e(TAG, " +++++++++++++++++++++++++++++  exam mCurrAnswers = " + mCurrAnswers);
				String url = NetCommon.getUploadExamAnswerUrl();
				RequestParams mRequestParams = new RequestParams();
				// duration is sent as the fixed string "401", not a measured time.
				mRequestParams.addBodyParameter("duration", "401");
				mRequestParams.addBodyParameter("params", mCurrAnswers);
				mRequestParams.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
				mRequestParams.addBodyParameter("pid", mExamPid);
				mCustomHttpUtils.postRequest(url, mRequestParams, new CustomHttpUtils.JsonCallBack() {
					
					@Override
					public void onSuccess(MsMessage msMessage) {
						try {
							if (miniProgressDialog.isShowing()) {
								miniProgressDialog.dismiss();
							}
							L.e(TAG, " +++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
							// The exId is read from the response's result object. Any failure here
							// shows a failure toast, and the page stays open.
							String exId = new JSONObject(msMessage.getResult() + "").getString("exId");
							L.e(TAG, " +++++++++++++++++++++++++++++  exId = " + exId);
							startReport(exId);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(DoExamActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFail(MsMessage msMessage) {
						if (miniProgressDialog.isShowing()) {
							miniProgressDialog.dismiss();
						}
						Toast.makeText(DoExamActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onEnd() {}
				});
				break;
			// Scores are ready, so the answer download starts.
			case EXAM_SCORE:
				setupAnswers();
				break;
				
			// The progress dialog cannot be cancelled while scores load; setWebViewAnswer or the
			// download failure path dismisses it.
			case EXAM_GET_SCORE:
				miniProgressDialog.show();
				miniProgressDialog.setCancelable(false);
				new Thread() {
					@Override
					public void run() {
						/**延迟500ms后再获取分数*/
						try {
							Thread.sleep(500);
							getScoreList();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
				break;
			// Sent by onPageSelected with the new page index.
			case CHANGE_MUSIC:
				int postion = msg.arg1;
				// A section without audio has a null entry and keeps the current audio.
				if (mMp3PathList.get(postion) == null) {
					break;
				}
				// Asks the service to play the section's audio, using the path saved for that page
				// index.
				Intent intentSend = new Intent("com.tarena.action.NEXT");
        		intentSend.putExtra("music", mMp3PathList.get(postion));
        		sendBroadcast(intentSend);
				break;

			default:
				break;
			}
		}
	};
	
	/**接收音频播放相关的广播*/
    private class InnerReceiver extends BroadcastReceiver {
		/**
		 * Handles progress ticks, a new track's duration and playback end, each only touching
		 * views that are already set.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE".equals(action)) {
				/**更新播放时间*/
				int currentPosition =  intent.getIntExtra("currentProgress", 0);
				if (mTvMusicProgress != null) {
					mTvMusicProgress.setText(GlobalConsts.format(currentPosition));
				}
				// Converts position to a whole percent of the duration: 45000 of 180000 gives 25;
				// a zero duration gives 0, and positions above 21474836 overflow the int
				// multiplication.
				int currentProgress = mMusicDuration > 0 ? currentPosition * 100 / mMusicDuration : 0;
				L.e(TAG, " ++++++++++++++++++++++++++  currentPosition = " + currentProgress);
				/**进度到99时直接显示为100*/
				if (currentProgress == 99) {
					if (mSbMusic != null) {
						mSbMusic.setProgress(100);
					}
				} else {
					if (mSbMusic != null) {
						mSbMusic.setProgress(currentProgress);
					}
				}
			} else if ("com.tarena.action.CURRENT_MUSIC_CHANGED".equals(action)) {
				/**更新播放总时间*/
				mMusicDuration = intent.getIntExtra("music_duration", 0);
				String totalTime = GlobalConsts.format(mMusicDuration);
				L.e(TAG, " +++++++++++++++++++++  totalTime = " + totalTime);
				if (mTvMusicDuration != null) {
					// Shown after a "/" so it reads as the total next to the progress time.
					mTvMusicDuration.setText("/" + GlobalConsts.format(mMusicDuration));
				}
			} else if ("com.tarena.action.ACTION_MUSIC_DONE".equals(action)) {
				/**播放完成 歌曲事件 还原*/
				if (mSbMusic != null) {
					// On playback end the bar returns to 0, the icon shows paused so the next tap
					// sends PLAY, and the time reads 00:00.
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

	/**
	 * Base folder of the current paper, set during getExamInfo; null if the paper was not found.
	 */
	public String getmBasePath() {
		return mBasePath;
	}

	public void setmBasePath(String mBasePath) {
		this.mBasePath = mBasePath;
	}
	
}
