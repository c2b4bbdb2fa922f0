/*
 * Hosts the five-tab main screen. The layout declares five fragments, and a RadioGroup listener
 * hides all of them and shows the checked one; the "pageBase" extra picks the first tab. Each
 * resume asks a server for an update pack, which may be handed to UpgradeManager, checks notices,
 * and refreshes the visible tab's list. Creation also starts HeartbeatService, caches the
 * screening list response, and registers a screen-state receiver until destruction. A delayed
 * message one second later either finishes the screen or makes it the single running activity.
 * Photos flow through openPhone or openCamera, then onActivityResult, then a square crop, then
 * setPicToView.
 */
package com.sydanex.listening.activity.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarFragmentActivity;
import com.sydanex.listening.activity.listen.window.ListenCommon;
import com.sydanex.listening.activity.listen.window.ListenPlayListManager;
import com.sydanex.listening.activity.listen.window.LockReceiver;
import com.sydanex.listening.activity.main.fragment.ExamFragment;
import com.sydanex.listening.activity.main.fragment.HomePageFragment;
import com.sydanex.listening.activity.main.fragment.LearnFragment;
import com.sydanex.listening.activity.main.fragment.ListenFragment;
import com.sydanex.listening.activity.main.fragment.PracticeFragment;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.UpdatePack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.notice.NoticeManager;
import com.sydanex.listening.service.HeartbeatService;
import com.sydanex.listening.service.MusicServiceSpeed;
import com.sydanex.listening.upgrade.UpgradeManager;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.BitmapHelper;
import com.drasato.ielts.tools.L;

import java.io.File;

public class MainActivity extends BaseCustomActionBarFragmentActivity {
	private static final String TAG = "MainActivity";
	// main
	private RadioGroup mTabHost;
	private RadioButton mTabPractice, mTabExam, mTabListen, mTabLearn, mTabMy;
	private ImageView mIvShot;
	private RelativeLayout mRlMailHolder;

	// fragment
	private Fragment[] mFragments;
	private FragmentManager mFragmentManager;
	/**
	 * Holds the transaction that initView opens by hiding all five fragments. The initial switch
	 * in setFragmentIndicator adds the matching show and commits it. Every later tab change
	 * replaces it with a fresh transaction.
	 */
	private FragmentTransaction mFragmentTransaction;
	/**
	 * Starting tab code from the "pageBase" extra: 21 is exam, 11 is practice, 31 is learn, and 10
	 * or any other value is listen.
	 */
	private int mCurrPage;
	/**
	 * Stays -1 until the initial tab is chosen, then holds the checked RadioButton id that
	 * onResume switches on.
	 */
	private int mCurrFragmentId = -1;

	// update
	private CustomHttpUtils mCustomHttpUtils;
	private CustomMiniProgressDialog mCustomMiniProgressDialog;
	/**
	 * Set to true in onCreate and cleared the first time an optional update (type "1") is offered.
	 * So the optional offer appears once per activity instance, while a forced update is offered
	 * on every resume.
	 */
	private boolean isUpdateShow;

	/**
	 * Set from outside through the setter. onResume refreshes the "my" tab only while this is set,
	 * and clears it when it does.
	 */
	private boolean isRefreshHomePage;

	// 图片处理
	public static final int PICTURE_HEAD_PHONE = 1001;
	public static final int PICTURE_HEAD_CAMERA = 1002;
	public static final int PICTURE_COVER_PHONE = 1003;
	public static final int PICTURE_COVER_CAMERA = 1004;
	/**
	 * PICTURE_ZOOM is the crop request code. The four others are both request codes and values for
	 * mCurrPictureType.
	 */
	public static final int PICTURE_ZOOM = 1007;

	/**
	 * Only needs to differ from LOAD_CURR_MUSIC, since both are matched against msg.what in
	 * mHandler.
	 */
	private static final int CLOSE_FRONT_ACTIVITY = 6666;
	// 加载播放列表中的当前记录
	private static final int LOAD_CURR_MUSIC = 7777;

	/**
	 * Tells setPicToView whether a cropped image is a head or a cover. The crop result itself
	 * arrives under PICTURE_ZOOM, so the original request code is gone by then.
	 */
	private int mCurrPictureType;
	/**
	 * File name in the image cache that openCamera writes to and onActivityResult reads back. Both
	 * calls must see the same value, so it has to be set before openCamera is called.
	 */
	private static String mTempPicName;


	/**
	 * Created while the activity is constructed, so its messages run on the main thread and may
	 * touch the UI and call finish().
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case CLOSE_FRONT_ACTIVITY:
				// A forced logout (status 201) in the first second has already closed the screens
				// and opened the login screen, which closing them here would close again.
				if (!IELTSPreferences.getInstance().isLogin()) {
					finish();
					break;
				}
				// 打开app时，退出其他所有正在运行的activity，这时候把app置为homeActivity,这样点击返回时直接退出app
				IELTSApplication.getInstance().closeAllActivity();
				IELTSApplication.getInstance().addRunningActivity(
						MainActivity.this);
				break;
			case LOAD_CURR_MUSIC:
				if (MusicServiceSpeed.isUnLoadedMusic){// 若没有预加载
					// If the playlist has no current entry, no service is started.
					ListenCommon mListenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();
					if (mListenCommon!=null){
						String mCurrMp3Path = mListenCommon.getmEnMp3Path();
						// The current entry's pid is recorded first, then the service starts with
						// the English mp3 path as its "music" extra.
						ListenPlayListManager.getInstance().setmCurrPlayMusicPid(mListenCommon.getmPid());
						Intent mIntentMusicServiceSpeed = new Intent(MainActivity.this, MusicServiceSpeed.class);
						mIntentMusicServiceSpeed.putExtra("music", mCurrMp3Path);
						startService(mIntentMusicServiceSpeed);
					}
				}
				break;
				
			default:
				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// When the extra is missing, the default 10 opens the listen tab.
		mCurrPage = getIntent().getIntExtra("pageBase", 10);
		L.e("ZHY", " ++++++++++++++++++  MainActivity  onCreate --- ");
		super.initActionBarMiddleTitle(MainActivity.this, null, "", -1, -1);

		// The one-second delay gives the existing logout handling time to run before this screen
		// checks the login state.
		mHandler.sendEmptyMessageDelayed(CLOSE_FRONT_ACTIVITY, 1000);

		initView();

		// 进度条
		mCustomMiniProgressDialog = new CustomMiniProgressDialog(
				MainActivity.this);
		// Not cancelable, so the spinner stays up until a checkUpdate callback dismisses it.
		mCustomMiniProgressDialog.setCancelable(false);
		// Must exist before getScreenInfo below and before the checkUpdate call that onResume
		// makes after onCreate.
		mCustomHttpUtils = new CustomHttpUtils();

		// 获取推送过来的屏列
		getScreenInfo();

		// 启动心跳服务
		Intent mIntent = new Intent(MainActivity.this, HeartbeatService.class);
		startService(mIntent);

		isUpdateShow = true;
		isRefreshHomePage = false;

		// The receiver must be created before registerListener, which registers this instance;
		// onDestroy unregisters the same one.
		mScreenReceiver = new LockReceiver();
		registerListener();
	}

	// 解注册
	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.e("ZHY", " ++++++++++++++++++  MainActivity  onResume --- 1");
		// 检查更新
		checkUpdate();
		// 检查消息
		NoticeManager.getSingManager(MainActivity.this).checkNotice();

		// Refreshes only the tab that is showing, using the fragment order set in initView: 1
		// exam, 2 listen, 3 learn, 4 my. Practice has nothing to refresh. The "my" tab refreshes
		// only when isRefreshHomePage was set.
		switch (mCurrFragmentId) {
		case R.id.tab_rb_exam:
			L.e(TAG, " +++++++++++++++  R.id.tab_rb_exam --- ");
			((ExamFragment) mFragments[1]).refreshListData();
			break;

		case R.id.tab_rb_learn:
			L.e(TAG, " +++++++++++++++  R.id.tab_rb_learn --- ");
			((LearnFragment) mFragments[3]).refreshListData();
			break;

		case R.id.tab_rb_listen:
			L.e(TAG, " +++++++++++++++  R.id.tab_rb_listen --- ");
			((ListenFragment) mFragments[2]).refreshListData();
			break;

		case R.id.tab_rb_my:
			L.e(TAG, " +++++++++++++++  R.id.tab_rb_my --- ");
			if (isRefreshHomePage) {
				isRefreshHomePage = false;
				((HomePageFragment) mFragments[4]).refreshListData();
			}
			break;

		case R.id.tab_rb_practice:
			L.e(TAG, " +++++++++++++++  R.id.tab_rb_practice --- ");
			break;
		default:
			break;

		}

		// The flag is cleared before the dialog shows, so the mask appears on one resume only.
		if (IELTSPreferences.getInstance().isShowMainAlert()) {
			IELTSPreferences.getInstance().setShowMainAlert(false);
			MainMaskDialog maskDialog = new MainMaskDialog(MainActivity.this);
			maskDialog.show();
		}
		
		L.e("ZHY", " ++++++++++++++++++  MainActivity  onResume --- 2");

	}

	public boolean isRefreshHomePage() {
		return isRefreshHomePage;
	}

	public void setRefreshHomePage(boolean isRefreshHomePage) {
		this.isRefreshHomePage = isRefreshHomePage;
	}

	// 检查版本更新
	private void checkUpdate() {
		// Skips showing when the spinner is already up, for example on a quick second resume, or
		// when the activity is finishing.
		if (!mCustomMiniProgressDialog.isShowing() && !isFinishing())
			mCustomMiniProgressDialog.show();
		final String url = NetCommon.getUpdateInnerUrl();
		L.e(TAG, " +++++++++++++++++++++++++++++++ update url = " + url);
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				if (mCustomMiniProgressDialog.isShowing() && !isFinishing())
					mCustomMiniProgressDialog.dismiss();
				L.e(TAG, " ++++++++++++++++++++++++++  msMessage.getHttpData() = "
						+ msMessage.getHttpData());
				// The update type decides the action: "0" is offered every time, "1" only while
				// isUpdateShow holds, and any other value does nothing. Both offers pass the same
				// arguments.
				UpdatePack mUpdatePack = JsonParser
						.parseUpdatePack(msMessage.getHttpData());
				final String type = mUpdatePack.getResult().getUpdateType();
				L.e(TAG, " ++++++++++++++++++++++++++  type = " + type);
				final String version = mUpdatePack.getResult().getVersion();
				L.e(TAG, " ++++++++++++++++++++++++++  version = " + version);

				// 强制更新
				if (TextUtils.equals(type, "0")) {
					try {
						UpgradeManager.getSingManager(MainActivity.this)
								.isUpgrade(
										MainActivity.this,
										true,
										mUpdatePack.getResult().getUpdateurl(),
										mUpdatePack.getResult().getVersion(),
										mUpdatePack.getResult()
												.getUpdateMessage(), type);
					} catch (Exception e) {
						// A failing upgrade offer is only printed and does not stop the activity.
						e.printStackTrace();
					}
					// 可选再次更新
				} else if (TextUtils.equals(type, "1") && isUpdateShow) {
					try {
						isUpdateShow = false;
						UpgradeManager.getSingManager(MainActivity.this)
								.isUpgrade(
										MainActivity.this,
										true,
										mUpdatePack.getResult().getUpdateurl(),
										mUpdatePack.getResult().getVersion(),
										mUpdatePack.getResult()
												.getUpdateMessage(), type);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(MsMessage msMessage) {
				L.e(TAG, " ++++++++++++++++++++++++++  msMessage.getInfo() = "
						+ msMessage.getInfo());
				// onFail and onEnd may both run. The isShowing check keeps the second dismiss from
				// acting on a closed dialog.
				if (mCustomMiniProgressDialog.isShowing())
					mCustomMiniProgressDialog.dismiss();
			}

			@Override
			public void onEnd() {
				if (mCustomMiniProgressDialog.isShowing())
					mCustomMiniProgressDialog.dismiss();
			}

		});

	}

	private void initView() {
		// Index order is fixed and used everywhere: 0 practice, 1 exam, 2 listen, 3 learn, 4 my.
		// Each slot is cast to its own fragment class.
		mFragments = new Fragment[5];
		mFragmentManager = getSupportFragmentManager();
		mFragments[0] = mFragmentManager
				.findFragmentById(R.id.fragment_practice);
		mFragments[1] = mFragmentManager.findFragmentById(R.id.fragment_exam);
		mFragments[2] = mFragmentManager.findFragmentById(R.id.fragment_listen);
		mFragments[3] = mFragmentManager.findFragmentById(R.id.fragment_learn);
		mFragments[4] = mFragmentManager.findFragmentById(R.id.fragment_my);

		((ListenFragment) mFragments[2]).initActionBarMiddleTitleMain(
				MainActivity.this, (ListenFragment) mFragments[2], "精听",
				R.drawable.ic_n_play_list_news_selector,
				R.drawable.ic_listen_lib_selector);
		mFragmentTransaction = mFragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
				.hide(mFragments[3]).hide(mFragments[4]);

		mTabHost = (RadioGroup) findViewById(R.id.tab_host);
		mTabPractice = (RadioButton) findViewById(R.id.tab_rb_practice);
		mTabExam = (RadioButton) findViewById(R.id.tab_rb_exam);
		mTabListen = (RadioButton) findViewById(R.id.tab_rb_listen);
		mTabLearn = (RadioButton) findViewById(R.id.tab_rb_learn);
		mTabMy = (RadioButton) findViewById(R.id.tab_rb_my);

		setFragmentIndicator();

	}


	/**
	 * 设置tab切换fragment
	 */
	private void setFragmentIndicator() {

		mTabHost.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each change starts a new transaction that hides all five fragments, so only the
				// fragment shown below is visible after commit.
				mFragmentTransaction = mFragmentManager.beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1])
						.hide(mFragments[2]).hide(mFragments[3])
						.hide(mFragments[4]);
				mTabHost.check(checkedId);
				mCurrFragmentId = checkedId;

				switch (checkedId) {
				case R.id.tab_rb_practice:
					MobclickAgent.onEvent(MainActivity.this, "main_practice");
					mFragmentTransaction.show(mFragments[0]).commit();
					if (IELTSPreferences.getInstance().isPrcaticeWord()) {
						// The two calls differ only in the boolean, which is taken from the stored
						// practice preference.
						MainActivity.super.initActionBarTowTab(
								MainActivity.this, null, "练习", -1, -1,
								(PracticeFragment) mFragments[0], true, "词汇",
								"题目");
					} else {
						MainActivity.super.initActionBarTowTab(
								MainActivity.this, null, "练习", -1, -1,
								(PracticeFragment) mFragments[0], false, "词汇",
								"题目");
					}
					break;
				case R.id.tab_rb_exam:
					// The exam preference chooses both the analytics event and the boolean passed
					// to the two-tab bar.
					if (IELTSPreferences.getInstance().isExamIelts()) {
						MobclickAgent.onEvent(MainActivity.this,
								"main_mock_exam_ielts");
						MainActivity.super.initActionBarTowTab(
								MainActivity.this, null, "模考", -1, -1,
								(ExamFragment) mFragments[1], true, "雅思", "托福");
					} else {
						MobclickAgent.onEvent(MainActivity.this,
								"main_mock_exam_toefl");
						MainActivity.super.initActionBarTowTab(
								MainActivity.this, null, "模考", -1, -1,
								(ExamFragment) mFragments[1], false, "雅思", "托福");
					}
					((ExamFragment) mFragments[1]).refreshListData();
					mFragmentTransaction.show(mFragments[1]).commit();
					break;
				case R.id.tab_rb_listen:
					MobclickAgent.onEvent(MainActivity.this,
							"main_listening_ielts");
					mFragmentTransaction.show(mFragments[2]).commit();
					((ListenFragment) mFragments[2]).refreshListData();
					// 进入听力tab页面，默认是普通播放，右上角显示的是播放列表
					((ListenFragment) mFragments[2])
							.initActionBarMiddleTitleMain(
									MainActivity.this,
									(ListenFragment) mFragments[2],
									"精听",
									R.drawable.ic_n_play_list_news_selector,
									R.drawable.ic_listen_lib_selector);
					break;
				case R.id.tab_rb_learn:
					if (IELTSPreferences.getInstance().isIsLearnIelts()) {
						MobclickAgent.onEvent(MainActivity.this,
								"main_learning_ielts");
						MainActivity.super.initActionBarTowTab(
								MainActivity.this,
								(LearnFragment) mFragments[3], "学习", -1,
								R.drawable.ic_nnn_search_selector,
								(LearnFragment) mFragments[3], true, "雅思", "托福");
					} else {
						MobclickAgent.onEvent(MainActivity.this,
								"main_learning_toefl");
						MainActivity.super.initActionBarTowTab(
								MainActivity.this,
								(LearnFragment) mFragments[3], "学习", -1,
								R.drawable.ic_nnn_search_selector,
								(LearnFragment) mFragments[3], false, "雅思",
								"托福");
					}
					mFragmentTransaction.show(mFragments[3]).commit();
					break;
				case R.id.tab_rb_my:
					mFragmentTransaction.show(mFragments[4]).commit();
					MainActivity.super.initActionBarMiddleTitle(
							MainActivity.this,
							(HomePageFragment) mFragments[4], "我的主页", -1,
							R.drawable.ic_n_title_more_selector);
					break;
				default:
					break;
				}

			}

		});

		// Example: pageBase 21 commits the exam fragment, checks the exam button, and records its
		// id. The first onResume then refreshes the exam list.
		switch (mCurrPage) {
		case 21:
			mFragmentTransaction.show(mFragments[1]).commit();
			mTabHost.check(R.id.tab_rb_exam);
			mCurrFragmentId = R.id.tab_rb_exam;
			break;

		case 10:
			mFragmentTransaction.show(mFragments[2]).commit();
			mTabHost.check(R.id.tab_rb_listen);
			mCurrFragmentId = R.id.tab_rb_listen;
			break;

		case 11:
			mFragmentTransaction.show(mFragments[0]).commit();
			mTabHost.check(R.id.tab_rb_practice);
			mCurrFragmentId = R.id.tab_rb_practice;
			break;

		case 31:
			mFragmentTransaction.show(mFragments[3]).commit();
			mTabHost.check(R.id.tab_rb_learn);
			mCurrFragmentId = R.id.tab_rb_learn;
			break;

		default:
			mFragmentTransaction.show(mFragments[2]).commit();
			mTabHost.check(R.id.tab_rb_listen);
			mCurrFragmentId = R.id.tab_rb_listen;
			break;
		}

	}

	/**
	 * 获取推送过来的屏息
	 */
	private void getScreenInfo() {
		// Stores the raw response body unparsed. On failure, the previously cached value is left
		// as it was.
		final String url = NetCommon.getSceeningListUrl();
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e("ocean",
						"msMessage.getHttpData() == "
								+ msMessage.getHttpData());
				// 缓存推送过来的屏列
				IELTSPreferences.getInstance().setmScreenInfo(
						msMessage.getHttpData());

			}

			@Override
			public void onFail(MsMessage msMessage) {
				// 请求屏列表推送失败，啥都不做。
			}

			@Override
			public void onEnd() {

			}
		});
	}

	public int getmCurrPictureType() {
		return mCurrPictureType;
	}

	public void setmCurrPictureType(int mCurrPictureType) {
		this.mCurrPictureType = mCurrPictureType;
	}

	/**
	 * Static, so every MainActivity instance shares the same temporary camera file name.
	 */
	public static String getmTempPicName() {
		return mTempPicName;
	}

	public static void setmTempPicName(String mTempPicName) {
		MainActivity.mTempPicName = mTempPicName;
	}

	/**
	 * 开启系统选择图片
	 */
	public void openPhone(int requestCode) {
		// Picks an image from external media. The result comes back in onActivityResult under the
		// given request code.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 开启相机拍照
	 */
	public void openCamera(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its image to this cache file, so the result is read from the file
		// rather than from the returned intent.
		String filePath = CacheManager.getInstance().getImageCachePathAddName(
				mTempPicName);
		L.e("MainActivity", " ++++++++++++++++++++ filePath = " + filePath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				filePath)));
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case PICTURE_HEAD_PHONE:
		case PICTURE_COVER_PHONE:
			Uri uri = null;
			// A cancelled pick gives a null intent or a null Uri; in that case nothing is cropped.
			if (data != null && (uri = data.getData()) != null) {
				startPhotoZoom(uri);
			}
			break;
		case PICTURE_HEAD_CAMERA:
		case PICTURE_COVER_CAMERA:
			// Rebuilds the same path openCamera used. Cropping starts only if a file exists there.
			String filePath = CacheManager.getInstance()
					.getImageCachePathAddName(mTempPicName);
			L.e("MainActivity", " +++++++++++++++++++++++++++++  filePath = "
					+ filePath);
			File temp = new File(filePath);
			if (temp.exists()) {
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case PICTURE_ZOOM:
			// The crop result carries its bitmap in the extras, which setPicToView reads.
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 150 by 150 pixels. With return-data set, the bitmap comes
		// back under the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PICTURE_ZOOM);
	}

	/**
	 * 保存剪裁之后的图片数据
	 * 
	 * @param picdata
	 */
	public void setPicToView(Intent picdata) {
		L.e(TAG, " ++++++++++++++++++++++++++++++ complete ");
		Bundle extras = picdata.getExtras();
		// Each crop gets a new file named by the current millisecond time plus ".jpg", so earlier
		// crops are not overwritten.
		String tempImagePath = CacheManager.getInstance()
				.getImageCachePathAddName(System.currentTimeMillis() + ".jpg");
		// Nothing is saved or shown unless the crop returned a bitmap and a non-empty path was
		// built.
		if (extras != null && extras.getParcelable("data") != null
				&& !TextUtils.isEmpty(tempImagePath)) {
			Bitmap photo = extras.getParcelable("data");
			// 保存
			BitmapHelper.saveBitmap(photo, tempImagePath);
			// 显示
			photo = BitmapHelper.compressImage(photo);

			// The picture type chooses the target. An unknown type leaves the file saved but shown
			// nowhere.
			switch (mCurrPictureType) {
			case PICTURE_HEAD_PHONE:
			case PICTURE_HEAD_CAMERA:
				((HomePageFragment) mFragments[4]).setupUserHead(
						tempImagePath, photo);
				break;
			case PICTURE_COVER_PHONE:
			case PICTURE_COVER_CAMERA:
				((HomePageFragment) mFragments[4]).setupCover(tempImagePath,
						photo);
				break;
			default:
				break;

			}
		}

	}

	private LockReceiver mScreenReceiver;

	// 监听锁屏广播的注册
	private void registerListener() {
		// Screen on and off broadcasts reach only receivers registered at runtime, which is why
		// the receiver is registered here and not in the manifest.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(mScreenReceiver, filter);
	}

	public void unregisterListener() {
		// Pairs with registerListener in onCreate and is called from onDestroy.
		unregisterReceiver(mScreenReceiver);
	}

}
