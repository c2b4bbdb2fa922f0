/*
 * Settings screen that opens other screens from a list of entries, shows and clears cached data,
 * handles logout and sharing, and drives a timed-stop feature. onClick dispatches every tap by
 * view id. The timed stop is run by TimeStopService: the toggle, the five-step slider and the
 * custom-minutes dialog all send it a stop intent and then a start intent carrying a duration in
 * milliseconds. The countdown text comes back through a receiver registered in onResume and
 * unregistered in onPause. The chosen slider position and the running flag live in
 * IELTSPreferences, and a message posted from onCreate re-applies them.
 */
package com.sydanex.listening.activity.my;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.custom.umeng.OnUmengListener;
import com.custom.umeng.UmengManager;
import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.activity.main.PreLoginActivity;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.TimeStopService;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomBottomPhotoConfirmDialog;
import com.drasato.ielts.slider.RangeSliderView;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * more activity.
 */
public class MoreActivity extends BaseCustomActionBarActivity implements
		View.OnClickListener, OnUmengListener {
	private static final String TAG = "MoreActivity";

	/**
	 * Registered in onResume and unregistered in onPause, so countdown broadcasts only update the
	 * screen while it is in the foreground.
	 */
	private TimeStopBroadcastReceiver mTimeStopBroadcastReceiver;
	/**
	 * Shared by logout and onUmengSuccess for their fire-and-forget POST requests.
	 */
	private CustomHttpUtils mCustomHttpUtils;

	// person manager
	private TextView mTvPerson;
	// sets
	private TextView mTvSet;
	// my collection
	private TextView mTvCollection;
	// my download
	private TextView mTvDownload;
	// my statistics report
	private TextView mTvReport;
	// purchase record
	private TextView mTvShopping;
	// feedback
	private TextView mTvFeedback;
	private TextView mTvCustomFeedback;
	// update password
	private TextView mTvPassword;
	/**
	 * Divider shown or hidden together with the change-password entry, depending on whether a
	 * telephone number is stored.
	 */
	private View mVPasswordLine;
	/**
	 * Tapping this row opens the cache-clearing dialog; mTvStorageNum inside it shows the total
	 * cache size in MB.
	 */
	private LinearLayout mLLStorage;
	private TextView mTvStorage;
	private TextView mTvStorageNum;
	// give me a nice
	private TextView mTvNice;
	// share to others
	private TextView mTvShare;
	// about us
	private TextView mTvAbout;
	// logout holder
	private TextView mBtnLogout;
	// time stop holder
	private LinearLayout mLLTimeStop;
	/**
	 * Panel holding the slider and its five labels; it is visible only while the timed stop is on.
	 */
	private LinearLayout mLLTimeStopSet;
	private ToggleButton mTbTimeStop;
	/**
	 * Countdown text, updated from TimeStopService broadcasts; the receiver writes to it only
	 * while it is VISIBLE.
	 */
	private TextView mTvTimeStop;

	/**
	 * The five labels match slider indices 0 to 4 (15, 30, 60 and 90 minutes, then a custom
	 * value); onSlide colours the selected one green.
	 */
	private TextView mTvTimeSet1;
	private TextView mTvTimeSet2;
	private TextView mTvTimeSet3;
	private TextView mTvTimeSet4;
	private TextView mTvTimeSet5;
	private RangeSliderView mRssvTimeSet;

	private TextView mTvInvitationList;
	private TextView mTvInvitationCode;

	/**
	 * Message code handled by handler; it restores the timer panel from preferences after the
	 * views are set up.
	 */
	private static final int TIME_SET_GONE = 10001;
	/**
	 * Delay in milliseconds before TIME_SET_GONE is delivered.
	 */
	private static final int TIME_SET_GONE_DURA = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.initActionBarMiddleTitle(this, null, "更多",
				R.drawable.actionbar_back, -1);

		// Must come before initView, because every findViewById call there looks in this layout.
		setContentView(R.layout.activity_more);

		mCustomHttpUtils = new CustomHttpUtils();
		mTimeStopBroadcastReceiver = new TimeStopBroadcastReceiver();

		initView();

		// The posted message restores the slider index and panel visibility half a second after
		// creation, once initView has bound mRssvTimeSet and mLLTimeStopSet.
		handler.sendEmptyMessageDelayed(TIME_SET_GONE, TIME_SET_GONE_DURA);
	}

	private void initView() {
		mTvPerson = (TextView) findViewById(R.id.tv_main);
		mTvSet = (TextView) findViewById(R.id.tv_set);
		mTvCollection = (TextView) findViewById(R.id.tv_collection);
		mTvDownload = (TextView) findViewById(R.id.tv_download);
		mTvReport = (TextView) findViewById(R.id.tv_report);
		mTvShopping = (TextView) findViewById(R.id.tv_shopping);
		mTvFeedback = (TextView) findViewById(R.id.tv_feedback);
		mTvCustomFeedback = (TextView) findViewById(R.id.tv_feedback_custom);
		mTvPassword = (TextView) findViewById(R.id.tv_password);
		mVPasswordLine = findViewById(R.id.v_pass_word_line);

		mLLStorage = (LinearLayout) findViewById(R.id.ll_storage_holder);
		mTvStorage = (TextView) findViewById(R.id.tv_storage);
		mTvStorageNum = (TextView) findViewById(R.id.tv_storage_num);
		// Initial text from getCacheSizeStr; onResume then replaces it with the sum of the image
		// and exam cache sizes.
		mTvStorageNum.setText(getCacheSizeStr());
		mLLStorage.setOnClickListener(this);

		mTvNice = (TextView) findViewById(R.id.tv_nice);
		mTvShare = (TextView) findViewById(R.id.tv_share_more);
		mTvAbout = (TextView) findViewById(R.id.tv_about);
		mTvInvitationList = (TextView) findViewById(R.id.tv_invitation_list);
		mTvInvitationCode = (TextView) findViewById(R.id.tv_invitation_code);
		// With no current uid the invitation text keeps its layout default and no code lookup is
		// made.
		if (!TextUtils.isEmpty(IELTSPreferences.getInstance().getmCurrUid())) {
			String inviteCode = IELTSPreferences.getInstance().getInviteCode(
					IELTSPreferences.getInstance().getmCurrUid());
			// A stored value equal to the literal string "null" counts as missing, the same as an
			// empty one, and the user is asked to log in again.
			if (!TextUtils.isEmpty(inviteCode) && inviteCode != null
					&& !TextUtils.equals(inviteCode, "null")) {
				mTvInvitationCode.setText("我的邀请码：" + inviteCode);
			} else {
				mTvInvitationCode.setText("重新登录刷新邀请码");
			}
		}

		mTvPerson.setOnClickListener(this);
		mTvSet.setOnClickListener(this);
		mTvCollection.setOnClickListener(this);
		mTvDownload.setOnClickListener(this);
		mTvReport.setOnClickListener(this);
		mTvShopping.setOnClickListener(this);
		mTvFeedback.setOnClickListener(this);
		mTvCustomFeedback.setOnClickListener(this);
		mTvPassword.setOnClickListener(this);
		mTvNice.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		mTvAbout.setOnClickListener(this);
		mTvInvitationList.setOnClickListener(this);
		mTvInvitationCode.setOnClickListener(this);

		mBtnLogout = (TextView) findViewById(R.id.btn_logout);
		mBtnLogout.setOnClickListener(this);

		mLLTimeStop = (LinearLayout) findViewById(R.id.ll_time_stop_holder);
		mLLTimeStop.setOnClickListener(this);

		String telephone = IELTSPreferences.getInstance().getTelephone();
		// The change-password entry appears only when a telephone number is stored; otherwise it
		// and its divider are GONE, so they take no space.
		if (!TextUtils.isEmpty(telephone) && !TextUtils.equals(telephone, "")) {
			mTvPassword.setVisibility(View.VISIBLE);
			mVPasswordLine.setVisibility(View.VISIBLE);
		} else {
			mTvPassword.setVisibility(View.GONE);
			mVPasswordLine.setVisibility(View.GONE);
		}

		initSetupTimeStop();
	}

	private void initSetupTimeStop() {
		mLLTimeStopSet = (LinearLayout) findViewById(R.id.ll_time_stop_set);
		mTbTimeStop = (ToggleButton) findViewById(R.id.tb_alarm_switch);
		mTvTimeStop = (TextView) findViewById(R.id.tv_alarm_time);

		// This listener uses mRssvTimeSet, which is looked up further down. It is only called
		// after initView has returned (from onResume's setChecked or a user tap), so the field is
		// set by then.
		mTbTimeStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					L.e(TAG,
							" +++++++++++++++++++++++++++++++  trop set ---- ");
					MobclickAgent.onEvent(MoreActivity.this,
							"main_my_more_timed_shutdown");

					// The one-time tip is controlled by a preference flag that is cleared before
					// the dialog is shown, so later toggles skip it.
					boolean isShowDialog = IELTSPreferences.getInstance()
							.getTimeStopDialog();
					if (isShowDialog) {
						IELTSPreferences.getInstance().setTimeStopDialog(false);
						CustomShowDialog mCustomShowDialog = new CustomShowDialog(
								MoreActivity.this);
						mCustomShowDialog.setMessage("只在精听全文模式下才有效哦 ～");
						mCustomShowDialog.show();
					}
					boolean isTimeStop = IELTSPreferences.getInstance()
							.isTimeStopListen();
					// Restarts the timer only when preferences say none is running. When onResume
					// checks the box because a timer is already running, the countdown is left
					// alone. Example: stored position "1" gives setupStopTimeLast(1,800,000),
					// which sends 1,799,000 ms.
					if (!isTimeStop) {
						mTvTimeStop.setVisibility(View.VISIBLE);
						mLLTimeStopSet.setVisibility(View.VISIBLE);
						String timePosition = IELTSPreferences.getInstance()
								.getCurrTimePosition();
						if (TextUtils.equals(timePosition, "0")) {
							mRssvTimeSet.setInitialIndex(0);
							setupStopTimeLast(15 * 60 * 1000);
						} else if (TextUtils.equals(timePosition, "1")) {
							mRssvTimeSet.setInitialIndex(1);
							setupStopTimeLast(30 * 60 * 1000);
						} else if (TextUtils.equals(timePosition, "2")) {
							mRssvTimeSet.setInitialIndex(2);
							setupStopTimeLast(60 * 60 * 1000);
						} else if (TextUtils.equals(timePosition, "3")) {
							mRssvTimeSet.setInitialIndex(3);
							setupStopTimeLast(90 * 60 * 1000);
						} else if (TextUtils.equals(timePosition, "4")) {
							mRssvTimeSet.setInitialIndex(4);
							// Position "4" reuses the custom length saved in milliseconds by
							// CustomNumbSetDialog, not a minute count.
							int customTime = IELTSPreferences.getInstance()
									.getTimeCustomNum();
							setupStopTimeLast(customTime);
						}
					}
				} else {
					L.e(TAG,
							" +++++++++++++++++++++++++++++++  trop cancle ---- ");
					// INVISIBLE keeps the countdown's space in the layout while the settings panel
					// collapses; the stop action then cancels any running countdown in the
					// service.
					mTvTimeStop.setVisibility(View.INVISIBLE);
					mLLTimeStopSet.setVisibility(View.GONE);

					Intent mIntent = new Intent(MoreActivity.this,
							TimeStopService.class);
					mIntent.setAction(TimeStopService.ACTION_TIME_SET_STOP);
					startService(mIntent);
				}
			}
		});

		mRssvTimeSet = (RangeSliderView) findViewById(R.id.rsv_custom);
		mTvTimeSet1 = (TextView) findViewById(R.id.tv_time_set_1);
		mTvTimeSet2 = (TextView) findViewById(R.id.tv_time_set_2);
		mTvTimeSet3 = (TextView) findViewById(R.id.tv_time_set_3);
		mTvTimeSet4 = (TextView) findViewById(R.id.tv_time_set_4);
		mTvTimeSet5 = (TextView) findViewById(R.id.tv_time_set_5);

		RangeSliderView.OnSlideListener listener = new RangeSliderView.OnSlideListener() {

			@Override
			public void onSlide(int index) {
				L.e(TAG, " ++++++++++++  onSlide index = " + index);
				// All five labels are reset to gray first, so only the label for the new index
				// ends up green.
				mTvTimeSet1.setTextColor(getResources().getColor(
						R.color.time_set_bar_gray));
				mTvTimeSet2.setTextColor(getResources().getColor(
						R.color.time_set_bar_gray));
				mTvTimeSet3.setTextColor(getResources().getColor(
						R.color.time_set_bar_gray));
				mTvTimeSet4.setTextColor(getResources().getColor(
						R.color.time_set_bar_gray));
				mTvTimeSet5.setTextColor(getResources().getColor(
						R.color.time_set_bar_gray));
				switch (index) {
				case 0:
					// 15min
					mTvTimeSet1.setTextColor(getResources().getColor(
							R.color.time_set_bar_green));
					// The position is saved as a string "0" to "3". The handler, the toggle
					// listener and the dialog's dismiss listener compare against these same
					// strings.
					IELTSPreferences.getInstance().setCurrTimePosition("0");

					setupStopTime(15);
					break;
				case 1:
					// 30min
					mTvTimeSet2.setTextColor(getResources().getColor(
							R.color.time_set_bar_green));
					IELTSPreferences.getInstance().setCurrTimePosition("1");

					setupStopTime(30);
					break;
				case 2:
					// 60min
					mTvTimeSet3.setTextColor(getResources().getColor(
							R.color.time_set_bar_green));
					IELTSPreferences.getInstance().setCurrTimePosition("2");

					setupStopTime(60);
					break;
				case 3:
					// 90min
					mTvTimeSet4.setTextColor(getResources().getColor(
							R.color.time_set_bar_green));
					IELTSPreferences.getInstance().setCurrTimePosition("3");

					setupStopTime(90);
					break;
				case 4:
					// custom num
					mTvTimeSet5.setTextColor(getResources().getColor(
							R.color.time_set_bar_green));
					// Index 4 does not save a position here. "4" is stored only when the dialog
					// accepts a valid number, so cancelling can restore the earlier index.
					showTimeCustomNumber();
					break;
				default:
					break;
				}
			}
		};
		mRssvTimeSet.setOnSlideListener(listener);

	}

	/**
	 * setup stop time.
	 * 
	 * @param pDuation
	 */
	private void setupStopTimeLast(final int pDuation) {
		// Takes milliseconds and shortens by one second before display and sending. Example:
		// 900,000 (15 min) becomes 899,000, the same value setupStopTime(15) produces.
		int mDuration = (pDuation - 1000);

		String mTimeStr = TimeUtils.millSecondToMinSecn(mDuration);
		mTvTimeStop.setText(mTimeStr);

		// Runs off the UI thread so the 300 ms sleep between the stop and start intents does not
		// block the screen. If the thread is interrupted, the exception is printed and no start
		// intent is sent.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// stop the running timer first
					Intent mIntentStop = new Intent(MoreActivity.this,
							TimeStopService.class);
					mIntentStop
							.setAction(TimeStopService.ACTION_TIME_SET_STOP);
					startService(mIntentStop);
					// Gives the service time to handle the stop intent before the start intent
					// with the new duration arrives.
					Thread.sleep(300);
					// start intent, set the duration time
					Intent mIntent = new Intent(MoreActivity.this,
							TimeStopService.class);
					mIntent.setAction(TimeStopService.ACTION_TIME_SET_START);
					mIntent.putExtra(
							TimeStopService.ACTION_TIME_STOP_TIME_SET,
							mDuration);
					startService(mIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	private void setupStopTime(final int duration) {
		// Takes whole minutes: 30 gives 30×60×1000−1000 = 1,799,000 ms. The int product stays
		// exact up to 35,791 minutes.
		int mDuration = duration * 60 * 1000 - 1000;

		String mTimeStr = TimeUtils.millSecondToMinSecn(mDuration);
		mTvTimeStop.setText(mTimeStr);

		// Same stop, pause 300 ms, start sequence as setupStopTimeLast, differing only in how the
		// duration was derived.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// stop the running timer first
					Intent mIntentStop = new Intent(MoreActivity.this,
							TimeStopService.class);
					mIntentStop
							.setAction(TimeStopService.ACTION_TIME_SET_STOP);
					startService(mIntentStop);
					Thread.sleep(300);
					// start intent, set the duration time
					Intent mIntent = new Intent(MoreActivity.this,
							TimeStopService.class);
					mIntent.setAction(TimeStopService.ACTION_TIME_SET_START);
					mIntent.putExtra(
							TimeStopService.ACTION_TIME_STOP_TIME_SET,
							mDuration);
					startService(mIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	private void showTimeCustomNumber() {
		final CustomNumbSetDialog mCustomNumbSetDialog = new CustomNumbSetDialog(
				this);
		// Runs both after a valid confirm and after a cancel. After a confirm the position is
		// already "4", so the slider stays there; after a cancel it snaps back to the previously
		// saved index.
		mCustomNumbSetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mCustomNumbSetDialog.hideSoftKeyboard();

				// cancel, then set default number
				String timePosition = IELTSPreferences.getInstance()
						.getCurrTimePosition();
				if (TextUtils.equals(timePosition, "0")) {
					mRssvTimeSet.setInitialIndex(0);
				} else if (TextUtils.equals(timePosition, "1")) {
					mRssvTimeSet.setInitialIndex(1);
				} else if (TextUtils.equals(timePosition, "2")) {
					mRssvTimeSet.setInitialIndex(2);
				} else if (TextUtils.equals(timePosition, "3")) {
					mRssvTimeSet.setInitialIndex(3);
				} else if (TextUtils.equals(timePosition, "4")) {
					mRssvTimeSet.setInitialIndex(4);
				}
			}
		});
		mCustomNumbSetDialog.show();
		// A java.util.Timer runs the task on its own thread after 200 ms. The keyboard is
		// requested only if the dialog is still showing then.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (mCustomNumbSetDialog.isShowing()) {
					mCustomNumbSetDialog.showSoftKeyboard();
				}
			}
		}, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Sizes are divided by 1024 twice and printed with one decimal. Example: 5,242,880 +
			// 1,048,576 gives 6.0, shown as "6.0M". Any exception leaves the previous text in
			// place.
			DecimalFormat df2 = new DecimalFormat("###0.0");
			double cacheImageSize, cacheExamSize, examAndImageCache;
			cacheImageSize = UilCacheManager
					.getInstance().getCacheSizeOfImage(this);
			cacheExamSize = UilCacheManager.getInstance()
					.getCacheSizeOfExam();
			examAndImageCache = cacheImageSize + cacheExamSize;
			
			L.e(TAG,
					" ++++++++++++++++++++++++  cacheSize = "
							+ examAndImageCache);
			examAndImageCache = (examAndImageCache / 1024 / 1024);
			L.e(TAG,
					" ++++++++++++++++++++++++  examAndImageCache = "
							+ examAndImageCache);
			String examAndImageNum = df2.format(examAndImageCache) + "M";
			mTvStorageNum.setText(examAndImageNum);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// set time stop switch.
		boolean isTimeStop = IELTSPreferences.getInstance().isTimeStopListen();
		// CompoundButton notifies its listener only when the checked state actually changes, so
		// resuming with an unchanged state does not trigger the listener again.
		if (isTimeStop) {
			mTbTimeStop.setChecked(true);
		} else {
			mTbTimeStop.setChecked(false);
		}

		// register receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(TimeStopService.ACTION_TIME_STOP);
		filter.addAction("com.sydanex.listening.new.pause");
		// From API 33 the receiver is registered as not exported. Earlier versions instead require
		// senders to hold GlobalConsts.PRIVATE_BROADCAST_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mTimeStopBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mTimeStopBroadcastReceiver, filter, GlobalConsts.PRIVATE_BROADCAST_PERMISSION, null);
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume; every onResume registers again, so each
		// registration is removed here.
		super.onPause();
		// unregister receiver
		unregisterReceiver(mTimeStopBroadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case that starts a screen; only its target class changes.
		Intent mIntent = new Intent();

		switch (v.getId()) {
		case R.id.tv_main:
			mIntent.setClass(this, PersonActivity.class);
			startActivity(mIntent);
			break;
		case R.id.tv_set:
			MobclickAgent.onEvent(this, "main_my_more_learning_setting");
			mIntent.setClass(this, ExamInfoActivity.class);
			startActivity(mIntent);
			break;
		case R.id.tv_collection:
			mIntent.setClass(this, CollectionActivity.class);
			startActivity(mIntent);
			break;
		case R.id.tv_download:
			mIntent.setClass(this, DownloadActivity.class);
			startActivity(mIntent);
			break;
		case R.id.tv_report:
			mIntent.setClass(this, ReportActivity.class);
			startActivity(mIntent);
			break;
		case R.id.tv_shopping:
			mIntent.setClass(this, PurchaseRecordActivity.class);
			startActivity(mIntent);
			break;

		case R.id.btn_logout:
			logoutMore();
			break;
		case R.id.tv_password:
			mIntent.setClass(this, UpdatePasswordActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_storage_holder:
			showClearCacheDialog();
			break;
		case R.id.tv_nice:
			Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_invitation_list:
			L.e(TAG,
					" ++++++++++++++++++++++  邀请 列表 －－－ ");
			startActivity(new Intent(this, InvitationListActivity.class));
			break;
		case R.id.tv_feedback_custom:
			startActivity(new Intent(this, CustomFeedBackActivity.class));
			break;
		case R.id.tv_invitation_code:
			L.e(TAG,
					" +++++++++++++++++++++  邀请码  －－－ ");
			String inviteCode = IELTSPreferences.getInstance().getInviteCode(
					IELTSPreferences.getInstance().getmCurrUid());
			// Same non-empty and not-"null" rule as in initView. The clipboard text wraps the code
			// in a fixed message, and a missing code only shows a toast.
			if (!TextUtils.isEmpty(inviteCode) && inviteCode != null
					&& !TextUtils.equals(inviteCode, "null")) {
				ClipboardManager cmb = (ClipboardManager) this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(String
						.format("我的邀请码：%s \n漫听，你备考路上最贴心的陪伴。\n下载地址：http://android.myapp.com/myapp/detail.htm?apkName=com.sydanex.listening",
								inviteCode));
				Toast.makeText(this, "邀请码已经复制到剪切板", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this, "重新登录获取邀请码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_about:
			mIntent.setClass(this, AboutActivity.class);
			startActivity(mIntent);
			break;
		case R.id.tv_share_more:
			String title = "漫听——专注精听的英语备考App";

			// The current uid's invitation code goes into the share body. This activity is passed
			// as the OnUmengListener, so a successful share reaches onUmengSuccess.
			String content = String
					.format("我的邀请码:%s\n%s", IELTSPreferences.getInstance()
							.getInviteCode(
									IELTSPreferences.getInstance()
											.getmCurrUid()),
							"知道你想快速提分，我们帮你！知道你更想提高听力水平，交给我们！");

			int image = R.drawable.ic_share;

			String toUrl = "http://www.share-page.example/app/";

			String bak = "";

			UmengManager.getInstance().shareByUmeng(this, title, content, null,
					image, toUrl, bak, this);
			break;
		default:
			break;
		}
	}

	private void logoutMore() {
		// The button with id btn_camera is the confirm action; only it calls logout, and both
		// buttons dismiss the dialog first.
		final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(
				this);
		mCustomBottomPhotoConfirmDialog.OnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_camera:
					mCustomBottomPhotoConfirmDialog.dismiss();
					logout();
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

	protected void logout() {

		// Broadcasts a stop request before anything else, so playback services can stop before the
		// session is cleared.
		Intent intentStop = new Intent("com.sydanex.listening.new.stop.service");
		sendBroadcast(intentStop);

		// The URL is built from the current uid here, before the application-level logout below
		// runs. The response is only logged and does not block the rest of logout.
		String mUmengFbClearUrl = NetCommon.getUmengFbClearToken(IELTSPreferences
				.getInstance().getmCurrUid());
		L.e(TAG,
				" ++++++++++++++++++++   mUmengFbClearUrl = "
						+ mUmengFbClearUrl);
		mCustomHttpUtils.postRequest(mUmengFbClearUrl, null,
				new CustomHttpUtils.JsonCallBack() {
					@Override
					public void onSuccess(MsMessage msMessage) {
						L.e(TAG,
								" ++++++++++++++++++++++++ mUmengFbClearUrl  msMessage.getHttpData() = "
										+ msMessage.getHttpData());
					}

					@Override
					public void onFail(MsMessage msMessage) {
						L.e(TAG,
								" ++++++++++++++++++++++++ mUmengFbClearUrl  msMessage.getInfo() = "
										+ msMessage.getInfo());
					}

					@Override
					public void onEnd() {
					}
				});

		IELTSApplication.getInstance().logout();

		Intent mIntent = new Intent();
		mIntent.setClass(getApplicationContext(), PreLoginActivity.class);
		// NEW_TASK is needed because the activity is started from the application context rather
		// than from this activity.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(mIntent);
	}

	/**
	 * get cache size.
	 */
	private String getCacheSizeStr() {
		// Returned unchanged if reading or formatting the size throws.
		String s = "0.0M";
		try {
			DecimalFormat df2 = new DecimalFormat("###0.0");
			double cacheSize = UilCacheManager.getCacheSize(this);
			L.e(TAG, " ++++++++++++++++++++++++  cacheSize = "
					+ cacheSize);
			cacheSize = (cacheSize / 1024 / 1024);
			L.e(TAG, " ++++++++++++++++++++++++  cacheSize = "
					+ cacheSize);
			s = df2.format(cacheSize) + "M";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	private void showClearCacheDialog() {
		try {
			final CustomAlertMultiDialog mAlertDialog = new CustomAlertMultiDialog(
					this);

			// Stays 0 if the size lookup throws before the sum, so an error shows the "already
			// cleared" toast instead of the dialog.
			double allCache = 0;

			try {
				DecimalFormat df2 = new DecimalFormat("###0.0");

				double cacheImageSize, cacheExamSize;
				cacheImageSize = UilCacheManager.getInstance()
						.getCacheSizeOfImage(this);
				L.e(TAG, " ++++++++++++++++++++++++  cacheSize = "
						+ cacheImageSize);
				cacheImageSize = (cacheImageSize / 1024 / 1024);
				L.e(TAG, " ++++++++++++++++++++++++  cacheSize = "
						+ cacheImageSize);

				// The image line is always filled in, even when it reads "0.0M".
				String strImage = df2.format(cacheImageSize) + "M";
				mAlertDialog.getmTvPictureInfo().setText("图片缓存" + strImage);

				cacheExamSize = UilCacheManager.getInstance()
						.getCacheSizeOfExam();
				L.e(TAG, " ++++++++++++++++++++++++  cacheSize = "
						+ cacheExamSize);
				cacheExamSize = (cacheExamSize / 1024 / 1024);
				L.e(TAG, " ++++++++++++++++++++++++  cacheSize = "
						+ cacheExamSize);

				// The exam line is hidden both for exactly zero and for sizes that round to "0.0".
				// Example: 40,000 bytes is about 0.038 MB, formats as "0.0" and is hidden.
				if (cacheExamSize == 0) {
					mAlertDialog.getmTvExamInfo().setVisibility(View.INVISIBLE);
				} else {
					String strExam = df2.format(cacheExamSize);
					if (TextUtils.equals(strExam, "0.0")) {
						mAlertDialog.getmTvExamInfo().setVisibility(
								View.INVISIBLE);
					} else {
						mAlertDialog.getmTvExamInfo().setText(
								"模考缓存" + strExam + "M");
					}
				}
				allCache = cacheImageSize + cacheExamSize;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The dialog is shown only when there is something to clear; otherwise a toast reports
			// the cache as cleared.
			if (allCache == 0) {
				Toast.makeText(this, "缓存已经清除", Toast.LENGTH_SHORT).show();
			} else {
				mAlertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inner (non-static) class so its click handler can refresh the activity's mTvStorageNum after
	 * clearing.
	 */
	public class CustomAlertMultiDialog extends Dialog implements
			View.OnClickListener {

		private TextView mTvPictureInfo;
		private TextView mTvExamInfo;
		private TextView mTvClearPicture;
		private TextView mTvClearExam;
		private TextView mTvClearAll;
		private TextView mTvClearCancle;

		public CustomAlertMultiDialog(Context context) {
			super(context, R.style.Dialog_Notitle);
			setContentView(R.layout.activity_more_dialog_clear_cache);

			initClearView();
		}

		private void initClearView() {
			mTvPictureInfo = (TextView) findViewById(R.id.tv_more_picture_info);
			mTvExamInfo = (TextView) findViewById(R.id.tv_more_exam_info);

			mTvClearPicture = (TextView) findViewById(R.id.tv_more_clear_picture);
			mTvClearExam = (TextView) findViewById(R.id.tv_more_clear_exam);
			mTvClearAll = (TextView) findViewById(R.id.tv_more_clear_all);
			mTvClearCancle = (TextView) findViewById(R.id.tv_more_clear_cancle);

			mTvClearPicture.setOnClickListener(this);
			mTvClearExam.setOnClickListener(this);
			mTvClearAll.setOnClickListener(this);
			mTvClearCancle.setOnClickListener(this);
		}

		public TextView getmTvPictureInfo() {
			return mTvPictureInfo;
		}

		public void setmTvPictureInfo(TextView mTvPictureInfo) {
			this.mTvPictureInfo = mTvPictureInfo;
		}

		public TextView getmTvExamInfo() {
			return mTvExamInfo;
		}

		public void setmTvExamInfo(TextView mTvExamInfo) {
			this.mTvExamInfo = mTvExamInfo;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each clear action dismisses first and then deletes. Clearing exam data also deletes
			// the rows in the practice table whose file_type is file_type_exam, and "all" does
			// both image and exam steps.
			case R.id.tv_more_clear_picture:
				dismiss();
				UilCacheManager.deleteImageCache();
				UilCacheManager.clearCache();
				break;

			case R.id.tv_more_clear_exam:
				dismiss();
				UilCacheManager.deleteExamCache();
				// clear practice record.
				CustomDatabaseManager
						.getInstance()
						.delete("practice",
								"file_type = ?",
								new String[] { "file_type_exam" });

				break;

			case R.id.tv_more_clear_all:
				dismiss();
				UilCacheManager.deleteImageCache();
				UilCacheManager.clearCache();
				UilCacheManager.deleteExamCache();
				// clear practice record.
				CustomDatabaseManager
						.getInstance()
						.delete("practice",
								"file_type = ?",
								new String[] { "file_type_exam" });
				break;
			case R.id.tv_more_clear_cancle:
				dismiss();
				break;
			default:
				break;
			}

			// Runs after every button, including cancel, recomputing image plus exam size so the
			// storage row reflects what remains.
			try {
				DecimalFormat df2 = new DecimalFormat("###0.0");
				double cacheImageSize, cacheExamSize, examAndImageCache;
				cacheImageSize = UilCacheManager
						.getInstance().getCacheSizeOfImage(MoreActivity.this);
				cacheExamSize = UilCacheManager.getInstance()
						.getCacheSizeOfExam();
				examAndImageCache = cacheImageSize + cacheExamSize;
				L.e(TAG, " ++++++++++++++++++++++++  cacheSize = "
						+ examAndImageCache);
				examAndImageCache = (examAndImageCache / 1024 / 1024);
				L.e(TAG,
						" ++++++++++++++++++++++++  examAndImageCache = "
								+ examAndImageCache);
				String examAndImageNum = df2.format(examAndImageCache) + "M";
				mTvStorageNum.setText(examAndImageNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Dialog for a custom timer length in minutes; on a valid confirm it starts the timer and
	 * stores the value.
	 */
	public class CustomNumbSetDialog extends Dialog {

		private EditText mEtInputTime;
		private Button mBtnSure;

		public CustomNumbSetDialog(Context context) {
			super(context, R.style.Dialog_Notitle);
			setContentView(R.layout.activity_time_set);

			mEtInputTime = (EditText) findViewById(R.id.et_input_time);
			mBtnSure = (Button) findViewById(R.id.btn_input_time_sure);

			mBtnSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Empty input, non-numeric input, values too large for an int and values of
					// zero or less are all rejected with a toast, and the dialog stays open.
					String inputTime = mEtInputTime.getText().toString().trim();
					if (TextUtils.isEmpty(inputTime)) {
						Toast.makeText(MoreActivity.this, "请输入自定义时间",
								Toast.LENGTH_SHORT).show();
					} else {
						int time;
						try {
							time = Integer.parseInt(inputTime);
						} catch (NumberFormatException e) {
							// not a number or too large, treat as invalid
							time = 0;
						}
						if (time <= 0) {
							Toast.makeText(MoreActivity.this, "请输入有效时间",
									Toast.LENGTH_SHORT).show();
						} else {
							// The position is saved before dismiss, so the dismiss listener keeps
							// the slider at index 4. Example: "45" starts 2,699,000 ms and stores
							// 2,700,000, which setupStopTimeLast later turns back into 2,699,000.
							IELTSPreferences.getInstance()
									.setCurrTimePosition("4");
							setupStopTime(time);

							IELTSPreferences.getInstance()
									.setTimeCustomNum(time * 60 * 1000);

							dismiss();
						}
					}
				}
			});
		}

		/**
		 * hide soft keyboard.
		 */
		public void hideSoftKeyboard() {
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the current keyboard state and is called only when the input
			// method manager reports it is active.
			if (imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		/**
		 * show soft keyboard.
		 */
		public void showSoftKeyboard() {
			// Makes the field focusable and focused before asking for the keyboard, because
			// showSoftInput acts on the focused view.
			if (mEtInputTime != null) {
				mEtInputTime.setFocusable(true);
				mEtInputTime.setFocusableInTouchMode(true);
				mEtInputTime.requestFocus();
				final InputMethodManager inputManager = (InputMethodManager) mEtInputTime
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEtInputTime, 0);
			}
		}
	}

	private class TimeStopBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Tick broadcasts carry the remaining time as a ready-formatted string; it is shown
			// only while the countdown view is visible, so an off timer stays hidden.
			if (TextUtils.equals(action, TimeStopService.ACTION_TIME_STOP)) {
				String time = intent
						.getStringExtra(TimeStopService.ACTION_TIME_STOP_TIME);
				if (!TextUtils.isEmpty(time)) {
					if (mTvTimeStop != null
							&& mTvTimeStop.getVisibility() == View.VISIBLE) {
						mTvTimeStop.setText(time);
					}
				}
			} else if (TextUtils.equals(action,
					"com.sydanex.listening.new.pause")) {
				// On a pause broadcast the countdown shows "00:00" for half a second, then
				// mHandler resets the switch.
				mTvTimeStop.setText("00:00");

				mHandler.sendEmptyMessageDelayed(1000001, 500);
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_SET_GONE:
				L.e(TAG,
						" ++++++++++++++++++++++++++  TIME_SET_GONE  --- ");
				// With a running timer, the panel and countdown are shown and the slider index is
				// taken from the saved position string; otherwise the panel is collapsed.
				boolean isTimeStop = IELTSPreferences.getInstance()
						.isTimeStopListen();
				if (isTimeStop) {
					mLLTimeStopSet.setVisibility(View.VISIBLE);

					String timePosition = IELTSPreferences.getInstance()
							.getCurrTimePosition();
					mTvTimeStop.setVisibility(View.VISIBLE);
					boolean isSetPositionNum = false;
					if (TextUtils.equals(timePosition, "0")) {
						mRssvTimeSet.setInitialIndex(0);
						if (isSetPositionNum) {
							// 15min
							int mDuration = 15 * 60 * 1000;
							String mTimeStr = TimeUtils
									.millSecondToMinSecn(mDuration);
							mTvTimeStop.setVisibility(View.VISIBLE);
							mTvTimeStop.setText(mTimeStr);
						}
					} else if (TextUtils.equals(timePosition, "1")) {
						mRssvTimeSet.setInitialIndex(1);
						if (isSetPositionNum) {
							// 30min
							int mDuration = 30 * 60 * 1000;
							String mTimeStr = TimeUtils
									.millSecondToMinSecn(mDuration);
							mTvTimeStop.setVisibility(View.VISIBLE);
							mTvTimeStop.setText(mTimeStr);
						}
					} else if (TextUtils.equals(timePosition, "2")) {
						mRssvTimeSet.setInitialIndex(2);
						if (isSetPositionNum) {
							// 60min
							int mDuration = 60 * 60 * 1000;
							String mTimeStr = TimeUtils
									.millSecondToMinSecn(mDuration);
							mTvTimeStop.setVisibility(View.VISIBLE);
							mTvTimeStop.setText(mTimeStr);
						}
					} else if (TextUtils.equals(timePosition, "3")) {
						mRssvTimeSet.setInitialIndex(3);
						if (isSetPositionNum) {
							// 90min
							int mDuration = 90 * 60 * 1000;
							String mTimeStr = TimeUtils
									.millSecondToMinSecn(mDuration);
							mTvTimeStop.setVisibility(View.VISIBLE);
							mTvTimeStop.setText(mTimeStr);
						}

					} else if (TextUtils.equals(timePosition, "4")) {
						mRssvTimeSet.setInitialIndex(4);
					}
				} else {
					mLLTimeStopSet.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	// resets the timer display and switch after playback was paused
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Returns early when either view has not been bound yet.
			if (mTvTimeStop == null || mTbTimeStop == null)
				return;

			mTvTimeStop.setText("");
			mTvTimeStop.setVisibility(View.INVISIBLE);
			// Unchecking fires the toggle listener's off branch, which hides the panel and sends
			// the stop action to TimeStopService.
			mTbTimeStop.setChecked(false);
		}
	};

	@Override
	public void onUmengSuccess() {
		// add  credits.
		L.e(TAG,
				" +++++++++++++++++++++++++++++++++++++++++   onUmengSuccess  ---- ");

		// Posts the share-credit form with the current uid and fixed field values; success and
		// failure are only logged.
		String url = NetCommon.getCreditsUrl();
		L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   url = "
				+ url);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", IELTSPreferences.getInstance()
				.getmCurrUid());
		params.addBodyParameter("modelDesc", "关于分享");
		params.addBodyParameter("userType", "11");
		params.addBodyParameter("pid", "0");
		params.addBodyParameter("exId", "0");

		mCustomHttpUtils.postRequest(url, params,
				new CustomHttpUtils.JsonCallBack() {

					@Override
					public void onSuccess(MsMessage msMessage) {
						L.e(TAG,
								" +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- success ");
					}

					@Override
					public void onFail(MsMessage msMessage) {
						L.e(TAG,
								" +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- fail ");
					}

					@Override
					public void onEnd() {
					}
				});
	}

	/**
	 * A failed share sends nothing.
	 */
	@Override
	public void onUmengFail() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result on to UMShareAPI so the share flow started from onClick receives the
		// result of the activities it launched.
		UMShareAPI mShareAPI = UMShareAPI.get(this);
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

}
