/*
 * Shows the detail screen for one mock exam and lets the user collect it, uncollect it, or start
 * it. Exam identifiers come from the launching intent, and the server detail is fetched again on
 * every resume and drawn by setView as a practice count, a score-rate label and an animated ring.
 * Starting an exam first checks the local practice table for a row whose base path exists on disk.
 * If there is none, the user is asked to download the zip, which is unpacked on a worker thread
 * and recorded as a practice row before a Handler message opens the exam screen. The collect calls
 * change the cached pack's isCollect value so the action-bar icon updates without fetching again.
 */
package com.sydanex.listening.activity.exam;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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
import java.math.BigDecimal;

import org.json.JSONObject;

public class ExamDetailToeflActivity extends BaseCustomActionBarActivity implements View.OnClickListener{
	private final static String TAG = "ExamDetailToeflActivity";
	/**
	 * Intent extra keys; onCreate reads each of them with getStringExtra, so callers must put
	 * String values under these keys.
	 */
	public final static String EXAM_PID = "examPid";
	public final static String EXAM_NAME = "examName";
	public final static String EXAM_DIFF = "examDiff";
	public final static String EXAM_SOURCE = "examSource";
	public final static String EXAM_B_NUM = "examBroserNum";
	/**
	 * Message code the unzip thread posts to mHandler, so the exam screen is opened from the
	 * handler's thread rather than the worker.
	 */
	private final static int GO_NEXT = 1009;
	private String mExamPid;
	private String mExamName;
	private String mExamSource;
	private String mExamDiff;
	private String mExamBNum;
	private LinearLayout mLLExamDetailHolder;
	private TextView mTvPersonCount;
	private RoundProgressBar mRpChoice;
	private TextView mTvChoice;
	private Button mBtnStartPractice;
	/**
	 * Static, so it is shared by all instances of this activity. It is true between onResume and
	 * onPause, and the collect callbacks dismiss the mini progress dialog only while it is true.
	 */
	private static boolean isCanDialog = false;
	private CustomHttpUtils mCustomHttpUtils;
	private CustomMiniProgressDialog mMiniProgressDialog;
	/**
	 * Null until a detail response has been parsed. The collect calls change its isCollect value
	 * in place, and onClick and startQuestion dereference it.
	 */
	private ExamDetailPack mExamDetailPack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_detail_toefl);
		mExamPid = getIntent().getStringExtra(EXAM_PID);
		mExamName = getIntent().getStringExtra(EXAM_NAME);
		mExamSource = getIntent().getStringExtra(EXAM_SOURCE);
		mExamDiff = getIntent().getStringExtra(EXAM_DIFF);
		mExamBNum = getIntent().getStringExtra(EXAM_B_NUM);
		// Without an intent title, a fixed generic title is shown instead.
		if(mExamName!=null) {
			super.initActionBarMiddleTitle(this, this, mExamName, R.drawable.actionbar_back, -1);
		}else {
			super.initActionBarMiddleTitle(this, this, "模考详情", R.drawable.actionbar_back, -1);
		}
		initView();
		mCustomHttpUtils = new CustomHttpUtils();
		mMiniProgressDialog = new CustomMiniProgressDialog(this);
		// initView hides the holder, and it is made visible again here before any detail has
		// arrived; setView also shows it once data is parsed.
		mLLExamDetailHolder.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isCanDialog = true;
		// The detail is requested on every resume, so the count, rate and collect state are
		// fetched again after returning from another screen.
		getExamDetailInfo();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isCanDialog = false;
	}
	
	private void getExamDetailInfo(){
		// The request URL is built from the intent's exam pid and the uid stored in preferences.
		String url = NetCommon.getExamDetailUrl(mExamPid, IELTSPreferences.getInstance().getmCurrUid());
		L.e(TAG, " ++++++++++++++  url = " + url);
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {			
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
				// If parsing yields null, setView does nothing and the placeholder views stay as
				// they are.
				mExamDetailPack = JsonParser.parseExamDetailPack(msMessage.getHttpData());
				setView();
			}
			
			@Override
			public void onFail(MsMessage msMessage) {
				// On failure only a toast is shown; any pack parsed by an earlier request stays in
				// place.
				Toast.makeText(ExamDetailToeflActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onEnd() {
				
			}
		});
	}
	
	private void initView(){
		mLLExamDetailHolder = (LinearLayout) findViewById(R.id.ll_exam_detail_holder);
		mLLExamDetailHolder.setVisibility(View.INVISIBLE);
		mTvPersonCount = (TextView) findViewById(R.id.tv_person_count);
		mRpChoice = (RoundProgressBar) findViewById(R.id.rp_progress_choice_rate);
		mTvChoice = (TextView) findViewById(R.id.tv_choice_rate);
		// Placeholder "0%" whose last character, the percent sign, is drawn at half size: the
		// string has length 2, so the span covers [1, 2).
		SpannableString ZeroSpan = new SpannableString("0" + "%");  
		ZeroSpan.setSpan(new RelativeSizeSpan(0.5f), ZeroSpan.length()-1, ZeroSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvChoice.setText(ZeroSpan);
		mBtnStartPractice = (Button) findViewById(R.id.btn_start_question);
		mBtnStartPractice.setOnClickListener(this);
	}
	
	public void setView(){
		if(mExamDetailPack!=null){
			// The score rate is treated as a fraction and scaled by 100 below.
			float scoreRate = mExamDetailPack.getResult().getScoreRate();
			L.e(TAG, " +++++++++++++++++++++++++++ scoreRate = " + scoreRate);
			mLLExamDetailHolder.setVisibility(View.VISIBLE);
			String isCollect = mExamDetailPack.getResult().getIsCollect();
			L.e(TAG, " +++++++++++++++++++   isCollect = " + isCollect);
			// Only "0" means not collected and gets the first icon; any other value, a collect id
			// or null, gets the second icon.
			if(TextUtils.equals(isCollect, "0")){
				super.initActionBarMiddleTitle(this, this, mExamName, R.drawable.actionbar_back, R.drawable.ic_n_title_collection_1);
			}else{
				super.initActionBarMiddleTitle(this, this, mExamName, R.drawable.actionbar_back, R.drawable.ic_n_title_collection_2);
			}
			// A null practice count falls back to the text "0".
			if(mExamDetailPack!=null&&mExamDetailPack.getResult()!=null&&mExamDetailPack.getResult().getPracticecount()!=null){
				mTvPersonCount.setText(mExamDetailPack.getResult().getPracticecount());
			}else{
				mTvPersonCount.setText("0");
			}
		    // The ring uses a truncated value while the label rounds half up, so they can differ
		    // by one. For example, a rate of 0.756 gives a ring target of 75 and a label of "76%".
		    final int mChoiceRate = (int) (mExamDetailPack.getResult().getScoreRate() * 100);
		    float mChoiceRateF = mExamDetailPack.getResult().getScoreRate() * 100;
		    // The float is widened to double when the BigDecimal is built, then rounded to a whole
		    // number with HALF_UP; the percent sign is appended as text.
		    SpannableString WordtoSpanChoice = new SpannableString(new BigDecimal(mChoiceRateF).setScale(0, BigDecimal.ROUND_HALF_UP)  + "%");  
			WordtoSpanChoice.setSpan(new RelativeSizeSpan(0.5f), WordtoSpanChoice.length()-1, WordtoSpanChoice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvChoice.setText(WordtoSpanChoice);
			// Runs off the UI thread because it sleeps 15 ms per step. Because the counter is
			// incremented before each set, a rate of 75 sets 1 through 75, which takes about 1.1
			// s.
			new Thread(){
				public void run() {
					// A rate of zero or less resets the ring to 0 without animating it.
					if(mChoiceRate<=0){
						mRpChoice.setProgress(0);
					}else{
						int progress = 0;
						while (progress < mChoiceRate) {
							progress++;
							mRpChoice.setProgress(progress);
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
		switch (v.getId()) {
		// Right action-bar icon. It toggles the state: "0" sends a collect request and any other
		// value sends an uncollect request.
		case R.id.custom_iv_right_holder:
			String collect = mExamDetailPack.getResult().getIsCollect();
			if(TextUtils.equals("0", collect)){//加入到收藏
				addCollect();
			}else{//取出收藏
				deleteCollect();
			}
			break;
		case R.id.btn_start_question:
			// The pack is still null when no detail response has been parsed yet, so starting is
			// refused with a toast.
			if(mExamDetailPack==null){
				Toast.makeText(this, "模考数据为空", Toast.LENGTH_SHORT).show();
				return;
			}
			MobclickAgent.onEvent(this, "main_mock_exam_toefl_answer_page");
			startQuestion();
			break;

		default:
			break;
		}
	}
	
	private void deleteCollect(){
		// The uncollect URL uses the current uid and the pid taken from the pack, not the pid from
		// the intent.
		String url = NetCommon.getExamUncollectionUrl(IELTSPreferences.getInstance().getmCurrUid(), mExamDetailPack.getResult().getPid());
		mMiniProgressDialog.show();
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {			
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
				if((mMiniProgressDialog.isShowing()) && isCanDialog)mMiniProgressDialog.dismiss();
				// Setting "0" locally means the next tap on the icon goes to addCollect.
				mExamDetailPack.getResult().setIsCollect("0");
				// isCollect was just set to "0", so the first branch runs whenever a title is
				// present.
				if(mExamName!=null && TextUtils.equals(mExamDetailPack.getResult().getIsCollect(), "0")){
					initActionBarMiddleTitle(ExamDetailToeflActivity.this, ExamDetailToeflActivity.this, mExamName, R.drawable.actionbar_back, R.drawable.ic_n_title_collection_1);
				}else if(mExamName!=null){
					initActionBarMiddleTitle(ExamDetailToeflActivity.this, ExamDetailToeflActivity.this, mExamName, R.drawable.actionbar_back, R.drawable.ic_n_title_collection_2);
				}else{
					initActionBarMiddleTitle(ExamDetailToeflActivity.this, ExamDetailToeflActivity.this, "模考详情", R.drawable.actionbar_back, R.drawable.ic_n_title_collection_2);
				}
				Toast.makeText(ExamDetailToeflActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFail(MsMessage msMessage) {
				if((mMiniProgressDialog.isShowing()) && isCanDialog)mMiniProgressDialog.dismiss();
				Toast.makeText(ExamDetailToeflActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onEnd() {
				
			}
		});
	}
	
	private void addCollect(){
		String url = NetCommon.getExamCollectionUrl(IELTSPreferences.getInstance().getmCurrUid(), mExamDetailPack.getResult().getPid());
		mMiniProgressDialog.show();
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {			
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
				if((mMiniProgressDialog.isShowing()) && isCanDialog)mMiniProgressDialog.dismiss();
				try {
					// The response result is read as a JSON string whose collectId becomes the new
					// isCollect. For example, 42 becomes "42", which selects the second icon and
					// makes the next tap uncollect. If parsing throws, isCollect keeps its
					// previous value.
					JSONObject jResult = new JSONObject((String)msMessage.getResult());
					int collectId = jResult.getInt("collectId");
					mExamDetailPack.getResult().setIsCollect(collectId + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(mExamName!=null && TextUtils.equals(mExamDetailPack.getResult().getIsCollect(), "0")){
					initActionBarMiddleTitle(ExamDetailToeflActivity.this, ExamDetailToeflActivity.this, mExamName, R.drawable.actionbar_back, R.drawable.ic_n_title_collection_1);
				}else if(mExamName!=null){
					initActionBarMiddleTitle(ExamDetailToeflActivity.this, ExamDetailToeflActivity.this, mExamName, R.drawable.actionbar_back, R.drawable.ic_n_title_collection_2);
				}else{
					initActionBarMiddleTitle(ExamDetailToeflActivity.this, ExamDetailToeflActivity.this, "模考详情", R.drawable.actionbar_back, R.drawable.ic_n_title_collection_2);
				}
				Toast.makeText(ExamDetailToeflActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFail(MsMessage msMessage) {
				if((mMiniProgressDialog.isShowing()) && isCanDialog)mMiniProgressDialog.dismiss();
				Toast.makeText(ExamDetailToeflActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onEnd() {
				
			}
		});
	}
	
	
	private void startQuestion(){
		String currPid = mExamDetailPack.getResult().getPid();
		// The query is parameterised on the pack's pid, and only the first matching row is read
		// below.
		String sql = "select * from practice where pid = ?";
		L.e(TAG, " ++++++++++++++++++++++++++  sql = " + sql);
		Cursor mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{currPid});
		// The exam opens directly only when a row exists and its base_path exists on disk. A
		// missing row or a missing folder both lead to the download prompt.
		if((mCursor!=null)&&(mCursor.moveToNext())){
			String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
			File mBasePathFile = new File(basePath);
			if(mBasePathFile.exists()){//存在
				gotoDoExam();
			}else{//不存在
				final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(this);
				// The message shows the pack's zip size through the %s placeholder.
				String message = String.format("您确定下载该模考文件吗 ?\n模考文件约为%s", mExamDetailPack.getResult().getZipSize());
				mCustomBottomPhotoConfirmDialog.setMessage(message);
				mCustomBottomPhotoConfirmDialog.OnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						// The btn_camera button confirms: it closes the prompt and starts the
						// download. The btn_cancle button only closes the prompt.
						case R.id.btn_camera:
							mCustomBottomPhotoConfirmDialog.dismiss();
							downloadExamFile();
							break;
							
						case R.id.btn_cancle:
							mCustomBottomPhotoConfirmDialog.dismiss();
							break;

						default:
							break;
						}
					}
				});
				mCustomBottomPhotoConfirmDialog.show();
			}
			
		}else{//不存在
			final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(this);
			String message = String.format("您确定下载该模考文件吗 ?\n模考文件约为%s", mExamDetailPack.getResult().getZipSize());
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

					default:
						break;
					}
				}
			});
			mCustomBottomPhotoConfirmDialog.show();
		}
		// The cursor is closed after either branch. The prompt's listener does not use the cursor,
		// so closing it here does not affect the dialog.
		if(mCursor!=null) mCursor.close();
	}	
	/**
	 * Created while the activity is being constructed, so the handler is bound to that thread's
	 * looper. It turns GO_NEXT into gotoDoExam after a successful unzip.
	 */
	Handler mHandler = new Handler(){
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
	
	
	private void gotoDoExam(){
		Intent intent = new Intent("com.sydanex.listening.new.pause");
		sendBroadcast(intent);
		// The exam pid and name come from the intent fields, not from the pack.
		DoExamToeflActivity.actionStartDoExamActivity(this, mExamPid, mExamName);
	}
	
	
	protected void downloadExamFile() {
		String url = mExamDetailPack.getResult().getHtmlurl();
		// The file name is the URL's last path segment. For ".../abc.zip", the archive is saved as
		// abc.zip in the exam cache, and the path ending in "abc" is stored as base_path, which
		// startQuestion checks later. The segment must contain a dot, or substring(0, -1) throws.
		String name = url.substring(url.lastIndexOf("/") + 1, url.length());
		final String target = CacheManager.getInstance().getFileExamCachePathAddName(name);
		final String zipDirTarget = CacheManager.getInstance().getExamFilePath();
		final String zipFileTarget = CacheManager.getInstance().getFileExamCachePathAddName(name.substring(0, name.lastIndexOf(".")));
		L.e(TAG, " +++++++++++++++++++++++++  target = " + target);
		L.e(TAG, " +++++++++++++++++++++++++  zipDirTarget = " + zipDirTarget);
		L.e(TAG, " +++++++++++++++++++++++++  zipFileTarget = " + zipFileTarget);
		File mFile = new File(target);
		// Any file left from an earlier download is deleted before downloading again.
		if(mFile.exists()){
			mFile.delete();
		}
		final CustomCircleProgressDialog mCustomCircleProgressDialog = new CustomCircleProgressDialog(this);
		mCustomCircleProgressDialog.show();
		// The returned handler is kept so the dialog's cancel listener can abort this download.
		final HttpHandler<File> mHttpHandler = mCustomHttpUtils.downloadFile(url, target, new CustomHttpUtils.JsonFileCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				// Unzipping and the database insert run on a worker thread. The toast and dialog
				// dismissal are posted back through runOnUiThread.
				new Thread(){
					public void run() {
						try {
							L.e(TAG, " ++++++++++++++++++++  zip  start    ++++++++++++++++++");
							Zip.UnZipFolder(target, zipDirTarget);
							ContentValues values = new ContentValues();
							values.put("pid", mExamDetailPack.getResult().getPid());
							values.put("title", mExamName);
							values.put("sub_title", mExamDiff);
							values.put("source", mExamSource);
							values.put("file_type", "file_type_exam");
							values.put("base_path", zipFileTarget);
							// The practice row is inserted only after unzipping succeeds, so a
							// failed unzip leaves no row and startQuestion will prompt to download
							// again.
							CustomDatabaseManager.getInstance().insert("practice", values);
							L.e(TAG, " ++++++++++++++++++++  zip  success  ++++++++++++++++++");
							ExamDetailToeflActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(mCustomCircleProgressDialog.isShowing()){
										mCustomCircleProgressDialog.dismiss();
									}
									Toast.makeText(ExamDetailToeflActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
								}
							});
							// GO_NEXT is sent only on the success path. The exception path shows
							// an error toast instead.
							mHandler.sendEmptyMessage(GO_NEXT);
						} catch (Exception e) {
							e.printStackTrace();
							ExamDetailToeflActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ExamDetailToeflActivity.this, "模考文件解压失败，请重新下载", Toast.LENGTH_SHORT).show();
								}
							});
						}finally{
							// Dismissal runs again in finally for the failure path; the isShowing
							// check keeps the success path from dismissing twice.
							ExamDetailToeflActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(mCustomCircleProgressDialog.isShowing()){
										mCustomCircleProgressDialog.dismiss();
									}
								}
							});
						}
					};
				}.start();
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Percentage of bytes received: total 2,000,000 and current 500,000 give 25. A
				// total of 0 would throw ArithmeticException from the long division.
				int progress = (int) ((current * 100)/total);
				L.e(TAG, " ++++total = " + total + " ---> current = " + current +"  ----> progress = " + progress );
				mCustomCircleProgressDialog.updateProgess(progress);
			}
			
			@Override
			public void onFail(MsMessage msMessage) {
				if(mCustomCircleProgressDialog.isShowing()){
					mCustomCircleProgressDialog.dismiss();
				}
				Toast.makeText(ExamDetailToeflActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onEnd() {
				
			}
		});
		// Cancelling closes the dialog and aborts the download at once. Each step has its own try,
		// so a failure while dismissing does not skip the cancel.
		mCustomCircleProgressDialog.setCancleListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				L.e(TAG, " +++++++++++++++++++  mCustomCircleProgressDialog  cancle  --- ");
                /*
                 * 直接取消下载
                 */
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

	private void isCancleDownload(final CustomCircleProgressDialog mCustomCircleProgressDialog, final HttpHandler<File> mHttpHandler) {
		final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(this);
		String message =  "确定要取消下载文件吗?";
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

				default:
					break;
				}
			}
		});
		mCustomBottomPhotoConfirmDialog.show();
	}
}
