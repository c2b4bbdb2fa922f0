/*
 * Shows one learning post, a video or a file, loaded by its id. A POST fills mLearnDetailPack, and
 * setView then fills the header, the comment list and, for videos only, the price labels and the
 * player source. For a paid video that is neither bought nor free through a discount, switchTask
 * checks the player every second once it is prepared. It pauses playback with a pay dialog after
 * the first fifth, and doBuy opens PayActivity with the discount price or the normal price.
 * Comments go out as text, voice, or both; a voice reply is created first and its audio is then
 * uploaded under the returned id. Praise, collect and comment actions reload the detail
 * afterwards, and mHandler ends pull-to-refresh and shows a one-time mobile-data notice.
 */
package com.sydanex.listening.activity.learn;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.umeng.OnUmengListener;
import com.custom.umeng.UmengManager;
import com.example.lamemp3.RecorderAndPlayUtil;
import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.LearnDetailPack;
import com.sydanex.listening.net.ConnectionManager;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.CustomHttpUtils.JsonCallBack;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.drasato.ielts.dialog.CustomAlertDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.vov.vitamio.LibsChecker;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Serves as the click listener for the header, the bottom bar and the recording controls. Also
 * serves as the share listener, whose success callback requests credits for the share.
 */
public class LearnDetailVideoActivity extends BaseNetCustomActionBarActivity implements View.OnClickListener, OnUmengListener {

	private static final String TAG = "LearnDetailVideoActivity";
	/**
	 * Intent extra key for the open mode. Only OPEN_TYPE_VIDEO turns on the price labels, the
	 * introduction button and loading the player source.
	 */
	public static final String OPEN_TYPE = "open_type";

	public static final String OPEN_TYPE_VIDEO = "video";
	public static final String OPEN_TYPE_FILE = "file";

	/**
	 * Intent extra key for the post id, which is sent as postId or pid in every request this
	 * screen makes.
	 */
	public static final String FID = "fId";
	public static final String TITLE = "title";
	/** 借用状态码 ： 用户回复的时候使用改回复的id属性 **/
	private int mCurrReplyType = -1;
	/**
	 * The recipient's user id; it is sent as replytoUserId only when it is greater than zero,
	 * otherwise the current user's id is sent.
	 */
	private int mCurrReplyToUserId = -1;
	/**
	 * Sent as replyId; stays 0 until a comment row is tapped through replyPost.
	 */
	private int mCurrReplyId = 0;

	/** 借用状态码2 : 回复楼中楼的时候使用该id属性 */
	private int mCurrReplyId2 = 0;

	/** 用户回复的时候使用 */
	private String mCurrReplyToUserNickName;

	private LinearLayout mLLTitle;
	private TextView mTvTitle;
	private LinearLayout mLLTitleBack;
	private TextView mTvName;
	private TextView mTvTime;
	private TextView mTvNumber;
	private ImageView mIvIntroduce;
	private ImageView mIvCollection;
	private ImageView mIvshare;
	private TextView mTvPraise;
	private TextView mTvComments;
	private TextView mTvCommentsCount;
	private ExpandableListView mExpandableListView;
	/**
	 * Gets the top-level reply list from setView, so group and child positions line up with
	 * mLearnDetailPack's reply list read in the click listeners.
	 */
	private CommentsListAdapter mCommentsListAdapter;
	private LinearLayout mBottomLinearLayout;
	private ImageView mIvBottomCallRecord;
	private EditText mEtBottomComments;
	private TextView mTvBottomPublish;
	/**
	 * Records the voice reply; its getRecorderPath is what recordDone measures and uploadAudioFile
	 * sends.
	 */
	private RecorderAndPlayUtil mRecorderAndPlayUtil;
	private LinearLayout mLLBottomRecordHolder;
	private TextView mTvStartRecord;
	private LinearLayout mLLRecordResultHolder;
	private TextView mTvReRecode;
	private LinearLayout mLLBottomPlay;
	private TextView mTvRecordTime;
	private ProgressBar mPbRecordTime;
	private Chronometer mChronometer;

	private TextView mTvBuy;
	private TextView mTvBuyTxt;

	private LinearLayout mLLEnjoy;
	private TextView mTvEnjoy1;
	private TextView mTvEnjoy2;
	private TextView mTvEnjoy3;
	private TextView mTvEnjoy4;
	private TextView mTvEnjoyPay;

	private CustomMiniProgressDialog miniProgressDialog;
	private CustomHttpUtils mCustomHttpUtils;

	/**
	 * Null until the first successful load and replaced on each reload; most actions check it and
	 * ask the user to pull to refresh while it is null.
	 */
	private LearnDetailPack mLearnDetailPack;

	/**
	 * True from recordStart until a re-record or a publish; together with the text box it decides
	 * which send method publishReply calls.
	 */
	private boolean isRecord;
	/**
	 * True only while the microphone is running; publishing is refused meanwhile, and onDestroy
	 * stops the recorder if it is still set.
	 */
	private boolean isRecording;

	private String fid;
	private String title;

	private String mCurrOpenType;

	/**
	 * Message codes handled by mHandler: ending pull-to-refresh, and the network check made when
	 * playback is allowed.
	 */
	private static final int REFRESH_DONE = 1001;
	private static final int CURR_CONN_NAME = 1002;

	private boolean isAddOneTime;

	/**
	 * Set once the player reports prepared; it stops setView from setting the video path again on
	 * later reloads and lets onResume restart the trial check.
	 */
	private boolean isPrepared;

	/**
	 * Reply targets: REPLY_SELF is a new top-level comment, REPLY_VICE is a reply to a tapped row.
	 * REPLY_MAIN and REPLY_SELF send replyDestType 1, and REPLY_VICE sends 2.
	 */
	private static final int REPLY_MAIN = 1;
	private static final int REPLY_VICE = 2;
	private static final int REPLY_SELF = 3;

	/**
	 * These base-class hooks stay empty; every request on this screen goes through
	 * mCustomHttpUtils callbacks instead.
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
	 * Puts the open type, post id and title into the intent read by onCreate, then starts the
	 * screen from the given context.
	 */
	public static void actionStartLearnDetailActivity(Context mContext, String type, String fid, String title) {
		Intent mIntent = new Intent(mContext, LearnDetailVideoActivity.class);
		mIntent.putExtra(OPEN_TYPE, type);
		mIntent.putExtra(FID, fid);
		mIntent.putExtra(TITLE, title);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView; requesting it after the
		// content is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learn_detail_video);

		// The extras are read before initView because initView shows the title and picks the
		// introduction button's visibility from the open type.
		fid = getIntent().getStringExtra(FID);
		title = getIntent().getStringExtra(TITLE);
		mCurrOpenType = getIntent().getStringExtra(OPEN_TYPE);

		L.e(TAG, " +++++++++++++++++++++++++++++++++  fid = " + fid);
		L.e(TAG, " +++++++++++++++++++++++++++++++++  mCurrOpenType = " + mCurrOpenType);

		// Sends the app's pause action as a broadcast once per creation, before the views and the
		// player are set up.
		Intent intent = new Intent("com.sydanex.listening.new.pause");
		sendBroadcast(intent);

		initView();

		// Lets isCanPlayVideo show its purchase toast once per screen.
		isShowFirstAlert = true;

		isRecording = false;
		isRecord = false;
		mRecorderAndPlayUtil = new RecorderAndPlayUtil();
		// The dialog and the HTTP helper must exist before getLearnDetail runs, because it shows
		// one and posts through the other.
		miniProgressDialog = new CustomMiniProgressDialog(this);
		mCustomHttpUtils = new CustomHttpUtils();
		// Any exception from starting the load is only printed; the header then keeps the title
		// passed in the intent.
		try {
			getLearnDetail();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sends the visit count request once per creation; its response is only logged.
		isAddOneTime = false;
		addOneTime();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLooper = true;
		// switchTask stops re-posting itself once a pause clears isLooper; start the trial check again.
		if (isPrepared) {
			mHandler.removeCallbacks(switchTask);
			mHandler.postDelayed(switchTask, 1000);
		}
		// After a payment the app-wide flag is set, so a video reloads to pick up the new purchase
		// state. Otherwise the cached pack is redrawn, and setView does nothing while that pack is
		// still null, as on the first resume.
		if (IELTSApplication.isPayOk && TextUtils.equals(OPEN_TYPE_VIDEO, mCurrOpenType)) {
			getLearnDetail();
		} else {
			setView();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// With isLooper false, the next run of switchTask returns without posting itself again, so
		// the trial check stops while the screen is paused.
		isLooper = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mRecorderAndPlayUtil != null && isRecording) {
			mRecorderAndPlayUtil.stopRecording();
		}

		isLooper = false;

		L.e(TAG, "############## LearnDetailVideoActivity ##############");
		// Releases the player when the screen goes away.
		mVideoView.stopPlayback();

		// The dialog is dismissed here so its window does not outlive the activity.
		if (miniProgressDialog != null && miniProgressDialog.isShowing()) {
			miniProgressDialog.dismiss();
			miniProgressDialog = null;
		}
	}

	/**
	 * Posts the forum id 10, the post id and the current user id to the detail URL behind a
	 * progress dialog the user cannot cancel. On success the response is parsed into
	 * mLearnDetailPack and setView redraws everything. Both outcomes post REFRESH_DONE. If parsing
	 * throws, the previous pack is kept and the exception is only printed.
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
		// A dialog is shown only on an activity that is not finishing, since a finishing
		// activity's window may no longer accept it.
		if (!isFinishing()) {
			miniProgressDialog.show();
		}
		mCustomHttpUtils.postRequest(url, params, new JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				try {
					L.e(TAG, " ++++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
					if (miniProgressDialog.isShowing()) {
						miniProgressDialog.dismiss();
					}
					// Sent before parsing, so the pull-to-refresh spinner stops even if parsing
					// throws.
					mHandler.sendEmptyMessage(REFRESH_DONE);
					mLearnDetailPack = JsonParser.parseLearnDetailPack(msMessage.getHttpData());

					// The discount fields are only logged here; isCanDiscount reads them again
					// whenever a price decision is made.
					String isDiscount = mLearnDetailPack.getResult().getIsDiscount();

					String discountPrice = mLearnDetailPack.getResult().getDiscountPrice();

					String discountStartTime = mLearnDetailPack.getResult().getDiscountStartTime();

					
					String discountEndTime = mLearnDetailPack.getResult().getDiscountEndTime();
					
					L.e(TAG, " ++++++++++++++++++++  isDiscount = " + isDiscount);
					L.e(TAG, " ++++++++++++++++++++  discountPrice = " + discountPrice);
					L.e(TAG, " ++++++++++++++++++++  discountStartTime = " + discountStartTime);
					L.e(TAG, " ++++++++++++++++++++  discountEndTime = " + discountEndTime);
					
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
					Toast.makeText(LearnDetailVideoActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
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
	 * Does nothing while mLearnDetailPack is null. Otherwise it fills the header counts, the
	 * collect and praise state, and the comment list; for videos it also fills the price labels
	 * and the player source.
	 */
	protected void setView() {
		if (mLearnDetailPack != null) {
			L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++++  learn detail setView ----");
			mTvName.setText(mLearnDetailPack.getResult().getTITLE());
			// CREATE_TIME is a millisecond value turned into a date string for display.
			mTvTime.setText("" + TimeUtils.convertMillS2Date(mLearnDetailPack.getResult().getCREATE_TIME()));
			L.e(TAG, " +++++++++++++++++++ mLearnDetailPack.getResult().getBROWSETIMES() =  " + mLearnDetailPack.getResult().getBROWSETIMES());
			mTvNumber.setText("" + mLearnDetailPack.getResult().getBROWSETIMES());
			mTvCommentsCount.setText(String.format("评论（%s）", mLearnDetailPack.getResult().getReplyCount()));
			mTvPraise.setText("" + mLearnDetailPack.getResult().getPRAISE_NUM());

			int isCollect = mLearnDetailPack.getResult().getIsCollect();
			// Only 0 and 1 change the collect icon; any other value leaves its current selection
			// as it is.
			if (isCollect == 0) {
				mIvCollection.setSelected(false);
			} else if (isCollect == 1) {
				mIvCollection.setSelected(true);
			}

			int isPraise = mLearnDetailPack.getResult().getIfHasPraise();
			// The praise label uses both its selected state and its colour; onClick reads the
			// selected state to choose between praise and unPraise.
			if (isPraise == 0) {
				mTvPraise.setSelected(false);
				mTvPraise.setTextColor(getResources().getColor(R.color.dark_gray));
			} else if (isPraise == 1) {
				mTvPraise.setSelected(true);
				mTvPraise.setTextColor(getResources().getColor(R.color.green_new_hard));
			}

			L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++++  learn detail setView  up done----");

			mCommentsListAdapter.setGroup(mLearnDetailPack.getResult().getReplyList());
			mCommentsListAdapter.notifyDataSetChanged();

			// Every group is expanded after each reload so that nested replies stay visible;
			// tapping a group starts a reply instead of collapsing it.
			for (int i = 0; i < mCommentsListAdapter.getGroupCount(); i++) {
				mExpandableListView.expandGroup(i);
			}

			L.e(TAG, " ++++++++++++++++++++++++++++++++++++++++++  learn detail setView  exlist done----");

			// The price section applies to videos only. For a bought item the buy button reads as
			// bought and is not clickable. An active discount replaces the label with the
			// time-limited price, and a price of exactly "0.00" hides the button. Example:
			// isCharges "0", isBuy "0", isDiscount "1", server time inside the window and
			// discountPrice "9.90" gives a visible, clickable buy button and the label 限时￥9.90.
			if (TextUtils.equals(mCurrOpenType, OPEN_TYPE_VIDEO)) {

				String isChange = mLearnDetailPack.getResult().getIsCharges();
				String isBuy = mLearnDetailPack.getResult().getIsBuy();
				//免费
				if (TextUtils.equals(isChange, "1")) {
					mTvBuyTxt.setVisibility(View.GONE);
					mTvBuy.setVisibility(View.GONE);
				} else {
					// Bought: the normal cost shows first, then an active discount overwrites the
					// label.
					if (TextUtils.equals(isBuy, "1")) {
						String cost = mLearnDetailPack.getResult().getOtherCost();
						mTvBuyTxt.setVisibility(View.VISIBLE);
						mTvBuy.setVisibility(View.VISIBLE);
						mTvBuy.setClickable(false);
						mTvBuy.setText("已购买");
						if (!TextUtils.isEmpty(cost)) {
							mTvBuyTxt.setText(String.format("￥%s", cost));
						}

						String discountPrice = mLearnDetailPack.getResult().getDiscountPrice();

						if (isCanDiscount() && !TextUtils.isEmpty(discountPrice)) {
							if (TextUtils.equals(discountPrice, "0.00")) {
								mTvBuyTxt.setVisibility(View.VISIBLE);
								mTvBuyTxt.setText("限时￥0.00");
								mTvBuy.setVisibility(View.GONE);
							} else {
								mTvBuyTxt.setVisibility(View.VISIBLE);
								mTvBuy.setVisibility(View.VISIBLE);
								mTvBuyTxt.setText(String.format("限时￥%s", discountPrice));
							}
						}

					} else {
						
						// Not bought: an active discount wins, otherwise the normal cost is shown;
						// the buy button is made clickable in both cases except a zero price.
						String discountPrice = mLearnDetailPack.getResult().getDiscountPrice();
						
						if (isCanDiscount() && !TextUtils.isEmpty(discountPrice)) {
							if (TextUtils.equals(discountPrice, "0.00")) {
								mTvBuyTxt.setVisibility(View.VISIBLE);
								mTvBuyTxt.setText("限时￥0.00");
								mTvBuy.setVisibility(View.GONE);
							} else {
								mTvBuyTxt.setVisibility(View.VISIBLE);
								mTvBuy.setVisibility(View.VISIBLE);
								mTvBuy.setClickable(true);
								mTvBuyTxt.setText(String.format("限时￥%s", discountPrice));
							}					
						} else {
							String cost = mLearnDetailPack.getResult().getOtherCost();
							mTvBuyTxt.setVisibility(View.VISIBLE);
							mTvBuy.setVisibility(View.VISIBLE);
							mTvBuy.setClickable(true);
							if (!TextUtils.isEmpty(cost)) {
								mTvBuyTxt.setText(String.format("￥%s", cost));
							}							
						}



					}
				}

				// CONTENT holds the video path handed to the player.
				String content = mLearnDetailPack.getResult().getCONTENT();
				L.e(TAG, " +++++++++++++++++++++++++++++++ content = " + content);

				// The source is set only when the player library check passes; otherwise the
				// failure is only logged and nothing plays.
				if (LibsChecker.checkVitamioLibs(this)) {

					L.e(TAG, " ++++++++++++++++++++++  have libs");
					L.e(TAG, " +++++++++++++++++++++++++++++++ mLearnDetailPack.getResult().getFcPicPath() = " + mLearnDetailPack.getResult().getFcPicPath());

					// Once the player is prepared, reloads after praise, collect or comments do
					// not reset the path, so playback keeps its position.
					if (!isPrepared) {

						if (TextUtils.isEmpty(content)) {
							Toast.makeText(this, "视频异常", Toast.LENGTH_SHORT).show();
						} else {
							mVideoView.setVideoPath(content);
						}
					}

				} else {
					L.e(TAG, " ++++++++++++++++++++++  do not have libs");
				}

			}
		}
	}
	
	/**
	 * True only when a discount is active and its price is the exact string "0.00"; "0" or "0.0"
	 * do not match.
	 */
	private boolean isDiscountCanFree(){
		String discountPrice = mLearnDetailPack.getResult().getDiscountPrice();
		return isCanDiscount() && TextUtils.equals(discountPrice, "0.00");
	}
	
	/**
	 * A discount counts only when isDiscount is "1", the start, end and server times are all
	 * non-empty, and the server time lies in the closed range from start to end. Example: start
	 * 1000 and end 2000 give true for a server time of 2000 and false for 2001. The times must be
	 * numeric strings, since Long.parseLong throws NumberFormatException otherwise.
	 */
	private boolean isCanDiscount(){
		String isDiscount = mLearnDetailPack.getResult().getIsDiscount();
		
		String discountPrice = mLearnDetailPack.getResult().getDiscountPrice();

		String discountStartTime = mLearnDetailPack.getResult().getDiscountStartTime();
		
		String discountEndTime = mLearnDetailPack.getResult().getDiscountEndTime();
		
		String currTime = mLearnDetailPack.getResult().getSysdata();
		
		L.e(TAG, " ++++++++++++++++++++  isDiscount = " + isDiscount);
		L.e(TAG, " ++++++++++++++++++++  discountPrice = " + discountPrice);
		L.e(TAG, " ++++++++++++++++++++  discountStartTime = " + discountStartTime);
		L.e(TAG, " ++++++++++++++++++++  discountEndTime = " + discountEndTime);	
		
		L.e(TAG, " ++++++++++++++++++  out isDiscount =  " + isDiscount);
		
		long discountStartTimeLong = 0l;
		long discountEndTimeLong = 0l;
		long currTimeLong = 0l;
		
		if(TextUtils.equals(isDiscount, "1")&&!TextUtils.isEmpty(discountStartTime)&&!TextUtils.isEmpty(discountEndTime)
				&&!TextUtils.isEmpty(currTime)){
			L.e(TAG, " ++++++++++++++++++  inner isDiscount =  " + isDiscount);
			discountStartTimeLong = Long.parseLong(discountStartTime);
			discountEndTimeLong = Long.parseLong(discountEndTime);
			currTimeLong = Long.parseLong(currTime);
			L.e(TAG, " ++++++++++++++++++  isDiscount == discountStartTimeLong = " + discountStartTimeLong);
			L.e(TAG, " ++++++++++++++++++  isDiscount == discountEndTimeLong = " + discountEndTimeLong);
			L.e(TAG, " ++++++++++++++++++  isDiscount == currTimeLong = " + currTimeLong);
			// The comparison uses the server's sysdata rather than the device clock.
			if(currTimeLong>=discountStartTimeLong&&currTimeLong<=discountEndTimeLong){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Binds the title bar, the video area, pull-to-refresh, the comment list with its header and
	 * footer, and the bottom bar with its recording controls. The title text is set but kept
	 * INVISIBLE, so it still takes its space.
	 */
	private void initView() {

		mLLTitle = (LinearLayout) findViewById(R.id.ll_title_holder);
		mTvTitle = (TextView) findViewById(R.id.custom_tv_title);
		mTvTitle.setText(title);
		mTvTitle.setVisibility(View.INVISIBLE);
		mLLTitleBack = (LinearLayout) findViewById(R.id.custom_iv_left_holder);
		mLLTitleBack.setOnClickListener(this);

		
		// The player is set up before the list, so the media holder and controller exist before
		// any load can call setView.
		initVideoView();
		
		

		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				// A screen closed within the second shows no progress dialog.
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

		// Registers the handler above on the top_refrsh layout through the base class.
		super.initUltraRefresh(R.id.top_refrsh, mPtrDefaultHandler, this);

		mExpandableListView = (ExpandableListView) findViewById(R.id.elv_comments);
		// Removes the expand arrow from the comment groups.
		mExpandableListView.setGroupIndicator(null);

		View header = View.inflate(this, R.layout.activity_learn_detail_video_header, null);

		mTvName = (TextView) header.findViewById(R.id.tv_exam_name);
		mTvName.setText(title);

		mTvTime = (TextView) header.findViewById(R.id.tv_exam_time);
		mTvTime.setText("上传于");

		mTvNumber = (TextView) header.findViewById(R.id.tv_exam_number);

		mIvIntroduce = (ImageView) header.findViewById(R.id.iv_introduce);
		mIvIntroduce.setVisibility(View.GONE);

		// The introduction button shows only for videos; for files it stays INVISIBLE and keeps
		// its space, and for any other type it stays GONE.
		if (TextUtils.equals(mCurrOpenType, OPEN_TYPE_VIDEO)) {
			mIvIntroduce.setVisibility(View.VISIBLE);
			mIvIntroduce.setOnClickListener(this);
		} else if (TextUtils.equals(mCurrOpenType, OPEN_TYPE_FILE)) {
			mIvIntroduce.setVisibility(View.INVISIBLE);
		}

		mIvCollection = (ImageView) header.findViewById(R.id.iv_exam_collection);
		mIvshare = (ImageView) header.findViewById(R.id.iv_exam_share);
		mTvPraise = (TextView) header.findViewById(R.id.tv_exam_praise);
		mTvPraise.setText("");
		mTvBuyTxt = (TextView) header.findViewById(R.id.tv_exam_buy_txt);
		mTvBuy = (TextView) header.findViewById(R.id.tv_exam_buy);

		mTvComments = (TextView) header.findViewById(R.id.tv_exam_comments);

		mIvCollection.setOnClickListener(this);
		mIvshare.setOnClickListener(this);
		mTvPraise.setOnClickListener(this);
		mTvBuy.setOnClickListener(this);
		// The buy controls stay hidden until setView has the price data to decide what to show.
		mTvBuy.setVisibility(View.GONE);
		mTvBuyTxt.setVisibility(View.GONE);
		mTvComments.setOnClickListener(this);

		// 游玩内容
		mLLEnjoy = (LinearLayout) header.findViewById(R.id.ll_learn_enjoy);
		mTvEnjoy1 = (TextView) header.findViewById(R.id.tv_enjoy_1);
		mTvEnjoy2 = (TextView) header.findViewById(R.id.tv_enjoy_2);
		mTvEnjoy3 = (TextView) header.findViewById(R.id.tv_enjoy_3);
		mTvEnjoy4 = (TextView) header.findViewById(R.id.tv_enjoy_4);
		mTvEnjoyPay = (TextView) header.findViewById(R.id.tv_enjoy_pay);

		mLLEnjoy.setVisibility(View.GONE);

		// 评论
		mTvCommentsCount = (TextView) header.findViewById(R.id.tv_exam_comments_count);

		// The header is added before setAdapter; older list views reject headers added after an
		// adapter is set.
		mExpandableListView.addHeaderView(header);

		// The invisible footer adds its layout's height below the last comment.
		View footer = View.inflate(this, R.layout.activity_learn_detail_bottom_null, null);
		footer.setVisibility(View.INVISIBLE);
		mExpandableListView.addFooterView(footer);
		mExpandableListView.setDivider(null);
		mCommentsListAdapter = new CommentsListAdapter(this);
		mExpandableListView.setAdapter(mCommentsListAdapter);

		// Tapping a comment replies to its author, with both replyId and replyId2 set to that
		// comment's id. Returning true consumes the tap, so the group does not collapse.
		mExpandableListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				L.e(TAG, " ++++++++++++++++++++++++++  setOnGroupClickListener groupPosition = " + groupPosition);
				LearnDetailPack.Result.ReplyList mCurrReplyList = mLearnDetailPack.getResult().getReplyList().get(groupPosition);

				int replyUserId = mCurrReplyList.getREPLY_USER_ID();
				String replyUserName = mCurrReplyList.getREPLY_USER_NICKNAME();

				int replyId = mCurrReplyList.getID();
				int replyId2 = mCurrReplyList.getID();

				L.e(TAG, "replyUserId = " + replyUserId + " ----->  replyUserName = " + replyUserName);

				replyPost(REPLY_VICE, replyUserId, replyUserName, replyId, replyId2);

				return true;
			}
		});

		// Tapping a nested reply answers that reply's author, with the parent's id as replyId and
		// the child's id as replyId2. Example: child 1 (id 88) under group 0 (id 57) sends replyId
		// 57 and replyId2 88.
		mExpandableListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				L.e(TAG, " ++++++++++++++++++++++++++  setOnChildClickListener groupPosition = " + groupPosition);
				L.e(TAG, " ++++++++++++++++++++++++++  setOnChildClickListener childPosition = " + childPosition);

				LearnDetailPack.Result.ReplyList mCurrReplyListMain = mLearnDetailPack.getResult().getReplyList().get(groupPosition);
				LearnDetailPack.Result.ReplyList mCurrReplyList = mLearnDetailPack.getResult().getReplyList().get(groupPosition).getReplyList().get(childPosition);

				int replyUserId = mCurrReplyList.getREPLY_USER_ID();
				String replyUserName = mCurrReplyList.getREPLY_USER_NICKNAME();

				int replyId = mCurrReplyListMain.getID();
				int replyId2 = mCurrReplyList.getID();

				L.e(TAG, "replyUserId = " + replyUserId + " ----->  replyUserName = " + replyUserName);

				replyPost(REPLY_VICE, replyUserId, replyUserName, replyId, replyId2);

				return true;
			}
		});

		mBottomLinearLayout = (LinearLayout) findViewById(R.id.ll_learn_detail_bottom);
		mIvBottomCallRecord = (ImageView) findViewById(R.id.iv_bottom_call_record);
		mIvBottomCallRecord.setOnClickListener(this);
		mEtBottomComments = (EditText) findViewById(R.id.et_bottom_comments);

		// Typed comments are capped at 100 characters.
		mEtBottomComments.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		mTvBottomPublish = (TextView) findViewById(R.id.tv_bottom_publish);
		mTvBottomPublish.setOnClickListener(this);

		mLLBottomRecordHolder = (LinearLayout) findViewById(R.id.ll_record_holder);
		// The recording bar stays hidden until the microphone icon toggles it.
		mLLBottomRecordHolder.setVisibility(View.GONE);
		// 录音
		mTvStartRecord = (TextView) findViewById(R.id.iv_bottom_record);

		mChronometer = (Chronometer) findViewById(R.id.c_bottom_time);

		mTvStartRecord.setSelected(false);
		mTvStartRecord.setOnClickListener(this);

		// 录音结果
		mLLRecordResultHolder = (LinearLayout) findViewById(R.id.ll_record_result_holder);
		mLLRecordResultHolder.setVisibility(View.GONE);
		mLLBottomPlay = (LinearLayout) findViewById(R.id.ll_bottom_play);

		mPbRecordTime = (ProgressBar) findViewById(R.id.pb_voice);
		mPbRecordTime.setProgress(0);
		mTvRecordTime = (TextView) findViewById(R.id.tv_voice_time);
		mTvReRecode = (TextView) findViewById(R.id.tv_re_record);
		mTvReRecode.setOnClickListener(this);
	}
	
	private FrameLayout mFlMediaHolder;

	private VideoView mVideoView;

	private MediaController mMediaController;
	
	/**
	 * Sets the initial video layout, attaches a media controller hosted in the header frame and
	 * keeps it hidden until the player is prepared. The prepared listener only runs after setView
	 * has set a path, so mLearnDetailPack is loaded by then.
	 */
	private void initVideoView(){
		mFlMediaHolder = (FrameLayout) findViewById(R.id.fl_header_media);
		mVideoView = (VideoView) findViewById(R.id.vv_exam_show);
		mVideoView.setVideoLayout(0);
		mVideoView.setSoundEffectsEnabled(true);
		mMediaController = new MediaController(this, true, mFlMediaHolder);
		mVideoView.setMediaController(mMediaController);
		
		mMediaController.setVisibility(View.GONE);
		mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(IMediaPlayer mediaPlayer) {
				L.e(TAG, " +++++++++++++++++++++++++++   IMediaPlayer --------  onPrepared");
				
				
				// 定时查看是否需要弹出支付
				if (!isCanFreeLook()) {
					isLooper = true;
					mHandler.postDelayed(switchTask, 1000);
				}
				// The controller asks isCanPlay before playing and posts the network check
				// whenever play is allowed. displayInfo shows the buy-to-play dialog, and
				// showAllScreen switches between portrait and landscape.
				mMediaController.setmCustomControl(new MediaController.CustomControl() {

					@Override
					public boolean isCanPlay() {
						L.e(TAG, " +++++++++++++++++++++++++++  isCanPlay ---- ");
						boolean isCanPlay = isCanPlayVideo();
						
						if(isCanPlay){
							mHandler.sendEmptyMessage(CURR_CONN_NAME);
						}

						return isCanPlay;
					}

					@Override
					public void displayInfo() {
						L.e(TAG, " +++++++++++++++++++++++++++  displayInfo ---- ");
						showPayDialogSeek();
					}

					@Override
					public void showAllScreen() {
						showAllScreenDone();
					}

				});
				mVideoView.toggleMediaControlsVisiblity();
				
				mVideoView.setVideoLayout(0);
				
				mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(IMediaPlayer mp) {
					}
				});
				// Set last, so onResume restarts the trial check only after the player and
				// controller are fully set up.
				isPrepared = true;
				L.e(TAG, " ++++++++++++++++++++++++++++++   setOnPreparedListener --- ");				
			}
		});
	}

	// 是否能免费看视频
	private boolean isCanFreeLook() {
		// True when the video is marked free (isCharges "1"), already bought (isBuy "1"), or
		// discounted to "0.00".
		return TextUtils.equals("1", mLearnDetailPack.getResult().getIsCharges()) || TextUtils.equals("1", mLearnDetailPack.getResult().getIsBuy())
				|| isDiscountCanFree();
	}

	// 是否能看视频
	private boolean isCanPlayVideo() {
		boolean canPlay = false;
		if (mLearnDetailPack == null) {
			Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
		} else {
			// 是否买过或者免费
			if (!(TextUtils.equals("1", mLearnDetailPack.getResult().getIsBuy()) || TextUtils.equals("1", mLearnDetailPack.getResult().getIsCharges())) &&
					!isDiscountCanFree()
					&& isShowFirstAlert) {
				isShowFirstAlert = false;
				Toast.makeText(LearnDetailVideoActivity.this, "亲,购买后才能播放完整内容", Toast.LENGTH_SHORT).show();
			}
			// 免费
			if (TextUtils.equals("1", mLearnDetailPack.getResult().getIsCharges())) {
				if (!isAddOneTime) {
					isAddOneTime = true;
				}
				canPlay = true;
			} else if (TextUtils.equals("1", mLearnDetailPack.getResult().getIsBuy())) {
				if (!isAddOneTime) {
					isAddOneTime = true;
				}
				canPlay = true;
			}
			else if(isDiscountCanFree()){
				if (!isAddOneTime) {
					isAddOneTime = true;
				}
				canPlay = true;
				
			}
		}
		return canPlay;
	}

	/**
	 * Both branches test the orientation read once at the start, so only one of them runs.
	 * Portrait requests landscape with fullscreen and no layout limits; landscape restores
	 * portrait and clears both flags. Each branch also calls the controller's matching update
	 * method.
	 */
	private void showAllScreenDone() {
		if (mLearnDetailPack == null) {
			Toast.makeText(LearnDetailVideoActivity.this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
		} else {

			int mCurrentOrientation = this.getResources().getConfiguration().orientation;
			WindowManager.LayoutParams attrs = getWindow().getAttributes();

			if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				mMediaController.updateAllScreenSmall();
			}

			if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				mMediaController.updateAllScreenBig();
			}

		}
	}
	
	/**
	 * Passed to setVideoLayout after each configuration change. Only portrait and landscape
	 * reassign it; any other orientation passes the starting value 3.
	 */
	private int mLayout = 3;		

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//设置layout的宽高
			mFlMediaHolder.getLayoutParams().height = LayoutParams.MATCH_PARENT;

			//设置视频为全屏
			mLayout = 2;
			
			
			mBottomLinearLayout.setVisibility(View.GONE);
			mLLTitle.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			//设置layout的宽高
			mFlMediaHolder.getLayoutParams().height = (int) getResources().getDimension(R.dimen.learn_video_height);

			//设置视频为适应屏幕
			mLayout = 0;
			
			mBottomLinearLayout.setVisibility(View.VISIBLE);
			mLLTitle.setVisibility(View.VISIBLE);
		}
		
		if(mVideoView != null) {
            mVideoView.setVideoLayout(mLayout);
        }
	}

	/**
	 * Limits the mobile-data toast to one per screen.
	 */
	private boolean isShowAlert = true;
	
	private boolean isShowFirstAlert;

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the activity. It handles ending pull-to-refresh and the one-time warning shown when the
	 * network name is "mobile" or "MOBILE".
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_DONE:
					if (ptrFrame != null && ptrFrame.isRefreshing()) {
						ptrFrame.refreshComplete();
					}
					break;
				case CURR_CONN_NAME:
					String name = ConnectionManager.getInstance().getAvailableNetWorkName();
					if(TextUtils.equals(name, "mobile")||TextUtils.equals(name, "MOBILE")){
						if(isShowAlert){
							isShowAlert = false;
							Toast.makeText(LearnDetailVideoActivity.this, "当前为移动网络,请注意您的流量 !", Toast.LENGTH_SHORT).show();	
						}
					}	
					
					break;
			}
		};
	};
	

	/**
	 * Gates switchTask: set on resume and when the trial check starts, and cleared on pause and
	 * destroy.
	 */
	private boolean isLooper = false;
	
	/**
	 * Runs every second while isLooper is set and pauses the player once it has passed a fifth of
	 * the duration. Multiplying both sides by 10 gives the test progress*10 >= duration*2.
	 * Example: a 300000 ms video gives a limit of 600000, so position 60000 (600000) triggers it.
	 * It acts only while playing, so a video already paused at the limit does not reopen the
	 * dialog every second.
	 */
	private Runnable switchTask = new Runnable() {
		
		public void run() {
			if (isLooper) {
				long duration = mVideoView.getDuration();
				long progress = mVideoView.getCurrentPosition();
				
				L.e(TAG," +++++++++++ duration = " + duration); 
				L.e(TAG," +++++++++++ progress = " + progress); 						
				
				// 免费试看前五分之一
				long limitProgress = duration*2;
				
				long totalProgress = duration*10;
				long currProgress = progress*10;
				
				L.e(TAG," +++++++++++++++++++++++ limitProgress = " + limitProgress); 	
				L.e(TAG," +++++++++++++++++++++++ totalProgress = " + totalProgress); 	
				L.e(TAG," +++++++++++++++++++++++ currProgress = " + currProgress); 	
				
				
				if(currProgress>=limitProgress && !isCanFreeLook()){
					if(mVideoView.isPlaying()){
						mVideoView.pause();
						showPayDialog();
					} 
				} 
				
				// Reposting at the end keeps the check going until isLooper is cleared.
				mHandler.postDelayed(switchTask, 1000);
			}
		}
	};
		
	// 到达最大,点击确定进入购买逻辑
	private void showPayDialog() {
		L.e(TAG, " +++++++++++++++++++++++++++  showPayDialog ---- ");
		final CustomAlertDialog mAlertDialog = new CustomAlertDialog(this);

		mAlertDialog.setMessage(String.format("免费体验部分已经播放完毕,\n继续观看请先购买"));
		mAlertDialog.setPdPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				doBuy();
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Shown when the controller reports that playback is blocked; Cancel only closes it, and
	 * Confirm starts doBuy.
	 */
	private void showPayDialogSeek() {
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
				doBuy();
			}
		});
		mAlertDialog.show();
	}	

	/**
	 * Stores the reply target in the fields the send methods read later, then sets the hint to the
	 * recipient's name, or to anonymous when the name is empty. toggleSoftInput flips the
	 * keyboard, so calling this while the keyboard is already open closes it.
	 */
	private void replyPost(int replyType, int replyUserId, String replyUserName, int replyId, int replyId2) {
		L.e(TAG, " ++++++++++++++++++  replyId = " + replyId);
		mCurrReplyType = replyType;
		mCurrReplyToUserId = replyUserId;
		mCurrReplyToUserNickName = replyUserName;

		mCurrReplyId = replyId;

		mCurrReplyId2 = replyId2;

		if (replyType == REPLY_SELF) {
			mEtBottomComments.setHint("写评论...");
		} else {
			if (replyUserName != null && !TextUtils.isEmpty(replyUserName)) {
				mEtBottomComments.setHint("回复：" + replyUserName);
			} else {
				mEtBottomComments.setHint("回复：匿名用户");
			}
		}
		mEtBottomComments.requestFocus();
		InputMethodManager imm = (InputMethodManager) mEtBottomComments.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		{
			switch (v.getId()) {
				// In landscape the back arrow only returns to portrait; the screen finishes only
				// from portrait.
				case R.id.custom_iv_left_holder:
					// 考虑横屏情况
					int mCurrentOrientation = this.getResources().getConfiguration().orientation;
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().setAttributes(attrs);
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
					} else {
						finish();
					}
					break;
				case R.id.iv_bottom_call_record:
					if (mLLBottomRecordHolder.getVisibility() == View.VISIBLE) {
						mLLBottomRecordHolder.setVisibility(View.GONE);
					} else if (mLLBottomRecordHolder.getVisibility() == View.GONE) {
						mLLBottomRecordHolder.setVisibility(View.VISIBLE);
					}
					break;
				// The same view starts and finishes a recording; its selected state shows that
				// recording is in progress.
				case R.id.iv_bottom_record:
					if (mTvStartRecord.isSelected()) {
						isRecording = false;

						recordDone();
					} else {
						isRecording = true;
						recordStart();
					}
					break;
				// Re-recording brings back the record button and timer and drops the finished
				// recording from the next publish by clearing isRecord.
				case R.id.tv_re_record:
					isRecord = false;
					mTvStartRecord.setSelected(false);
					mTvStartRecord.setText("录音");
					mTvStartRecord.setVisibility(View.VISIBLE);
					mChronometer.setVisibility(View.VISIBLE);
					mLLRecordResultHolder.setVisibility(View.GONE);
					break;
				// Publishing is refused until the recording is finished, because the audio file is
				// not complete yet.
				case R.id.tv_bottom_publish:
					if (isRecording) {
						Toast.makeText(this, "请完成录音 ~", Toast.LENGTH_SHORT).show();
					} else {
						MobclickAgent.onEvent(this, "learning_comment");
						publishReply();
					}

					break;
				// Shares the post title, the user's invite code and a share link for this post and
				// user. When the share succeeds, onUmengSuccess is called.
				case R.id.iv_exam_share:
					if (mLearnDetailPack == null) {
						Toast.makeText(LearnDetailVideoActivity.this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
					} else {
						String title = "漫听——专注精听的英语备考App";
						String title2 = mLearnDetailPack.getResult().getTITLE();
						String contentInner = String.format("亲，快来查看我的听力学习详情: < %s >", title2);
						String content = String.format("我的邀请码:%s\n%s", IELTSPreferences.getInstance().getInviteCode(IELTSPreferences.getInstance().getmCurrUid()), contentInner);
						String image = mLearnDetailPack.getResult().getFcPicPath();
						String toUrl = NetCommon.getLearnShareToUrl(fid, IELTSPreferences.getInstance().getmCurrUid());
						String bak = "";
						UmengManager.getInstance().shareByUmeng(this, title, content, image, R.drawable.ic_launcher, toUrl, bak, this);
					}

					break;
				// The icon's selected state, set by setView and the collect callbacks, chooses
				// between removing and adding the favourite.
				case R.id.iv_exam_collection:
					if (mIvCollection.isSelected()) {
						unCollect();
					} else {
						collect();
					}
					break;
				case R.id.tv_exam_praise:
					if (mTvPraise.isSelected()) {
						unPraise();
					} else {
						praise();
					}
					break;
				case R.id.tv_exam_buy:
					doBuy();
					break;
				case R.id.tv_exam_comments:
					replyPost(REPLY_SELF, 0, null, 0, 0);
					break;
				case R.id.iv_introduce:
					showIntroduce();
					break;
				case R.id.tv_enjoy_1:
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
				// Uses the price of whichever option is selected, or an empty string if none is,
				// and opens the option screen with the post id.
				case R.id.tv_enjoy_pay:
					if (mLearnDetailPack == null) {
						Toast.makeText(LearnDetailVideoActivity.this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
					} else {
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

						EnjoyActivity.actionStartEnjoyActivity(this, enjoyId + "", price);
					}
					break;
			}
		}
	}

	/**
	 * Sends the discount price while a discount is active, and otherwise the normal cost, together
	 * with the post id.
	 */
	private void doBuy() {
		if (mLearnDetailPack == null) {
			Toast.makeText(LearnDetailVideoActivity.this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
		} else {
			if (isCanDiscount()) {
				int id = mLearnDetailPack.getResult().getID();
				String discountPrice = mLearnDetailPack.getResult().getDiscountPrice();
				PayActivity.actionStartPayActivity(this, id + "", discountPrice);
			} else {
				int id = mLearnDetailPack.getResult().getID();
				String cost = mLearnDetailPack.getResult().getOtherCost();
				PayActivity.actionStartPayActivity(this, id + "", cost);
			}
		}
	}

	/**
	 * Opens a full-size popup below the introduction button showing the video description, or
	 * empty text when there is none. The transparent background lets outside touches close it, and
	 * the button stays selected while the popup is open.
	 */
	private void showIntroduce() {
		String introduce = "";
		if (mLearnDetailPack != null) {
			introduce = mLearnDetailPack.getResult().getVideoContent();
		}
		if (TextUtils.isEmpty(introduce)) {
			introduce = "";
		}

		View contentView = getLayoutInflater().inflate(R.layout.activity_learn_detail_introduce, null);

		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		TextView mTvIntroduceContent = (TextView) contentView.findViewById(R.id.tv_introduce_content);
		mTvIntroduceContent.setText(introduce);

		int addHeight = (int) getResources().getDimension(R.dimen.listen_introduce_padding);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		popupWindow.showAsDropDown(mIvIntroduce, 0, addHeight);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mIvIntroduce.setSelected(false);
			}
		});

		mIvIntroduce.setSelected(true);

		popupWindow.update();
	}

	/**
	 * Sends a GET request with the post and user id; the response is only logged and failures are
	 * ignored.
	 */
	private void addOneTime() {
		String url = NetCommon.getLearnAddOneUrl(fid, IELTSPreferences.getInstance().getmCurrUid());
		mCustomHttpUtils.getRequest(url, new JsonCallBack() {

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

	/**
	 * Resets the timer to now and ends the recording automatically once more than 100 seconds have
	 * passed. Example: the first tick after 100.5 s calls recordDone. The tick listener is
	 * attached before the recorder starts.
	 */
	private void recordStart() {

		isRecord = true;
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();
		mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (SystemClock.elapsedRealtime() - chronometer.getBase() > 100 * 1000) {
					isRecording = false;
					recordDone();
				}
			}
		});
		mRecorderAndPlayUtil.startRecording();
		mTvStartRecord.setSelected(true);
		mTvStartRecord.setText("完成");
	}

	/**
	 * Stops the recorder, swaps the record button and timer for the result row, and measures the
	 * file. preparePlaying returns milliseconds, shown as whole seconds with a trailing quote:
	 * 12345 ms becomes 12". uploadAudioFile later strips that last character to send "12".
	 */
	private void recordDone() {
		mRecorderAndPlayUtil.stopRecording();
		mTvStartRecord.setSelected(false);
		mTvStartRecord.setText("录音");
		L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   mRecorderAndPlayUtil.getRecorderPath() =  " + mRecorderAndPlayUtil.getRecorderPath());
		mTvStartRecord.setVisibility(View.GONE);
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.stop();
		mChronometer.setVisibility(View.GONE);
		mLLRecordResultHolder.setVisibility(View.VISIBLE);

		final String path = mRecorderAndPlayUtil.getRecorderPath();

		long time = mRecorderAndPlayUtil.preparePlaying(path);

		L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   time =  " + time);

		int secondTime = (int) (time / 1000);
		mTvRecordTime.setText(secondTime + "\"");
		mLLBottomPlay.setOnClickListener(new MusicPlayOnClickListener(this, path));

	}

	/**
	 * Chooses the send path from the trimmed text and isRecord: text only, voice only, or both;
	 * with neither it only warns. Each send method reads the text box before it is cleared below.
	 * The voice upload runs later and reads the duration label and recorder path, which this reset
	 * leaves in place.
	 */
	private void publishReply() {
		final String comments = mEtBottomComments.getText().toString().trim();

		if (TextUtils.isEmpty(comments) && !isRecord) {
			Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
		} else {
			hideSoftKeyboard();

			// 语音内容
			if (TextUtils.isEmpty(comments) && isRecord) {
				L.e(TAG, " ++++++++++++++++++++++++++++++++++  send record mp3 --- ");
				sendMp3Reply();
			}
			// 文字内容
			else if (!TextUtils.isEmpty(comments) && !isRecord) {
				L.e(TAG, " ++++++++++++++++++++++++++++++++++  send txt --- ");
				sendTxtReply();
			}
			// 语音内容+文字内容
			else if (!TextUtils.isEmpty(comments) && isRecord) {
				L.e(TAG, " ++++++++++++++++++++++++++++++++++  send txt and record mp3--- ");
				sendTxtAndMp3Reply();
			}

			mTvStartRecord.setSelected(false);
			mTvStartRecord.setText("录音");
			mChronometer.setVisibility(View.VISIBLE);
			mTvStartRecord.setVisibility(View.VISIBLE);
			mLLRecordResultHolder.setVisibility(View.GONE);
			mEtBottomComments.setText("");
			isRecord = false;

			// After publishing, the type and hint return to a top-level comment.
			mCurrReplyType = REPLY_SELF;
			mEtBottomComments.setHint("写评论...");
		}
	}

	// 语音内容+文字内容
	private void sendTxtAndMp3Reply() {
		final String comments = mEtBottomComments.getText().toString().trim();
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
		params.addBodyParameter("isHavePic", "0");
		params.addBodyParameter("isHaveVideo", "1");

		params.addBodyParameter("postId", fid);
		params.addBodyParameter("replyId", mCurrReplyId + "");
		params.addBodyParameter("replyId2", mCurrReplyId2 + "");

		// 内容
		params.addBodyParameter("replyContent", comments);
		// The default -1, before any row is tapped, also sends destination type 1.
		if (mCurrReplyType == REPLY_MAIN || mCurrReplyType == REPLY_SELF) {
			params.addBodyParameter("replyDestType", "1");
		} else if (mCurrReplyType == REPLY_VICE) {
			params.addBodyParameter("replyDestType", "2");
		} else {
			params.addBodyParameter("replyDestType", "1");
		}

		params.addBodyParameter("replyType", "2");
		params.addBodyParameter("replyUserId", IELTSPreferences.getInstance().getmCurrUid());

		if (mCurrReplyToUserNickName != null) {
			params.addBodyParameter("replyUserNickName", mCurrReplyToUserNickName);
		} else {
			params.addBodyParameter("replyUserNickName", "匿名用户");
		}

		// A reply with no chosen recipient is addressed to the current user.
		if (mCurrReplyToUserId > 0) {
			params.addBodyParameter("replytoUserId", mCurrReplyToUserId + "");
		} else {
			params.addBodyParameter("replytoUserId", IELTSPreferences.getInstance().getmCurrUid());
		}

		if (!isFinishing()) {
			miniProgressDialog.show();
		}

		mCustomHttpUtils.postRequest(url, params, new JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}

				String fid = (String) msMessage.getResult();

				uploadAudioFile(fid);
			}

			@Override
			public void onFail(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getInfo());
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}

				Toast.makeText(LearnDetailVideoActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onEnd() {

			}
		});
	}

	// 语音内容
	private void sendMp3Reply() {
		String url = NetCommon.getPublicCommentsUrl();
		RequestParams params = new RequestParams();

		params.addBodyParameter("NICKNAME", "匿名用户");
		params.addBodyParameter("PCITY", "");
		params.addBodyParameter("UID", IELTSPreferences.getInstance().getmCurrUid());
		params.addBodyParameter("isHavePic", "0");
		params.addBodyParameter("isHaveVideo", "1");

		params.addBodyParameter("postId", fid);
		params.addBodyParameter("replyId", mCurrReplyId + "");
		params.addBodyParameter("replyId2", mCurrReplyId2 + "");

		// 内容
		params.addBodyParameter("replyContent", "");
		if (mCurrReplyType == REPLY_MAIN || mCurrReplyType == REPLY_SELF) {
			params.addBodyParameter("replyDestType", "1");
		} else if (mCurrReplyType == REPLY_VICE) {
			params.addBodyParameter("replyDestType", "2");
		} else {
			params.addBodyParameter("replyDestType", "1");
		}

		params.addBodyParameter("replyType", "2");
		params.addBodyParameter("replyUserId", IELTSPreferences.getInstance().getmCurrUid());

		if (mCurrReplyToUserNickName != null) {
			params.addBodyParameter("replyUserNickName", mCurrReplyToUserNickName);
		} else {
			params.addBodyParameter("replyUserNickName", "匿名用户");
		}

		if (mCurrReplyToUserId > 0) {
			params.addBodyParameter("replytoUserId", mCurrReplyToUserId + "");
		} else {
			params.addBodyParameter("replytoUserId", IELTSPreferences.getInstance().getmCurrUid());
		}

		if (!isFinishing()) {
			miniProgressDialog.show();
		}

		mCustomHttpUtils.postRequest(url, params, new JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, "Mp3 post +++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());

				String fid = (String) msMessage.getResult();

				uploadAudioFile(fid);

			}

			@Override
			public void onFail(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getInfo());
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(LearnDetailVideoActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onEnd() {

			}
		});
	}

	// 文字内容
	private void sendTxtReply() {
		final String comments = mEtBottomComments.getText().toString().trim();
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
		params.addBodyParameter("isHavePic", "0");
		params.addBodyParameter("isHaveVideo", "0");

		params.addBodyParameter("postId", fid);
		params.addBodyParameter("replyId", mCurrReplyId + "");
		params.addBodyParameter("replyId2", mCurrReplyId2 + "");

		// 内容
		params.addBodyParameter("replyContent", comments);
		if (mCurrReplyType == REPLY_MAIN || mCurrReplyType == REPLY_SELF) {
			params.addBodyParameter("replyDestType", "1");
		} else if (mCurrReplyType == REPLY_VICE) {
			params.addBodyParameter("replyDestType", "2");
		} else {
			params.addBodyParameter("replyDestType", "1");
		}

		params.addBodyParameter("replyType", "2");
		params.addBodyParameter("replyUserId", IELTSPreferences.getInstance().getmCurrUid());

		if (mCurrReplyToUserNickName != null) {
			params.addBodyParameter("replyUserNickName", mCurrReplyToUserNickName);
		} else {
			params.addBodyParameter("replyUserNickName", "匿名用户");
		}

		if (mCurrReplyToUserId > 0) {
			params.addBodyParameter("replytoUserId", mCurrReplyToUserId + "");
		} else {
			params.addBodyParameter("replytoUserId", IELTSPreferences.getInstance().getmCurrUid());
		}

		if (!isFinishing()) {
			miniProgressDialog.show();
		}

		mCustomHttpUtils.postRequest(url, params, new JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}

				mEtBottomComments.setText("");
				getLearnDetail();
			}

			@Override
			public void onFail(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getInfo());
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(LearnDetailVideoActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onEnd() {

			}
		});
	}

	/**
	 * Sends an add-praise request for this post. On success it selects the label and starts a
	 * reload, then shows a count from the current pack while the reload runs. It shows PRAISE_NUM
	 * if the server already counted this user, otherwise PRAISE_NUM + 1, with negatives shown as
	 * 0. Example: 4 with ifHasPraise 0 shows 5, and setView later replaces it with the server's
	 * value.
	 */
	private void praise() {
		String url = NetCommon.getLearnPraiseUrl();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isAddOrCancel", "1");
		params.addBodyParameter("isPostOrReply", "1");
		params.addBodyParameter("postId", fid);
		params.addBodyParameter("type", "3");
		params.addBodyParameter("userId", IELTSPreferences.getInstance().getmCurrUid());

		mCustomHttpUtils.postRequest(url, params, new JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());

				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}

				mTvPraise.setSelected(true);
				getLearnDetail();
				if (mLearnDetailPack == null) {
					mTvPraise.setTextColor(getResources().getColor(R.color.green_new_hard));
					return;
				}
				int num = 0;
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
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
			}

			@Override
			public void onEnd() {

			}
		});
	}

	/**
	 * Mirror of praise with isAddOrCancel "0". The count drops by one only if the server had
	 * counted this user, and a count of zero or less shows 0. Example: 5 with ifHasPraise 1 shows
	 * 4.
	 */
	private void unPraise() {
		String url = NetCommon.getLearnPraiseUrl();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isAddOrCancel", "0");
		params.addBodyParameter("isPostOrReply", "1");
		params.addBodyParameter("postId", fid);
		params.addBodyParameter("type", "3");
		params.addBodyParameter("userId", IELTSPreferences.getInstance().getmCurrUid());

		mCustomHttpUtils.postRequest(url, params, new JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				mTvPraise.setSelected(false);
				getLearnDetail();
				if (mLearnDetailPack == null) {
					mTvPraise.setTextColor(getResources().getColor(R.color.dark_gray));
					return;
				}

				int num = 0;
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
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(LearnDetailVideoActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {

			}
		});
	}

	/**
	 * Adds the post to favourites with type "4" through a GET request. On success it selects the
	 * icon, reloads the detail and confirms with a toast.
	 */
	private void collect() {
		String url = NetCommon.getLearnCollectUrl(IELTSPreferences.getInstance().getmCurrUid(), fid, "4");
		L.e(TAG, " ++++++++++++++++++ collect url = " + url);

		mCustomHttpUtils.getRequest(url, new JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " ++++++++++++++++   msMessage = " + msMessage.getHttpData());
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				mIvCollection.setSelected(true);
				getLearnDetail();
				Toast.makeText(LearnDetailVideoActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(MsMessage msMessage) {
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(LearnDetailVideoActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {
			}
		});
	}

	/**
	 * Removes the favourite. On success it clears the icon, reloads the detail and confirms with a
	 * toast.
	 */
	private void unCollect() {
		String url = NetCommon.getLearnUnCollectUrl(IELTSPreferences.getInstance().getmCurrUid(), fid);
		mCustomHttpUtils.getRequest(url, new JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				mIvCollection.setSelected(false);
				getLearnDetail();
				Toast.makeText(LearnDetailVideoActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(MsMessage msMessage) {
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(LearnDetailVideoActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {
			}
		});
	}

	/**
	 * Uploads the recorded file as multipart fileData under the reply id the server returned, with
	 * audioTimes taken from the duration label without its trailing quote. A successful upload
	 * reloads the detail so the voice reply appears.
	 */
	protected void uploadAudioFile(String result) {
		L.e(TAG, " +++++++++++++++ uploadAudioFile  start  ---");

		String url = NetCommon.getUploadAudioUrl();
		RequestParams params = new RequestParams();
		params.addBodyParameter("NICKNAME", "匿名用户");
		params.addBodyParameter("UID", IELTSPreferences.getInstance().getmCurrUid());

		params.addBodyParameter("audioTimes", mTvRecordTime.getText().toString().trim().substring(0, mTvRecordTime.getText().toString().trim().length() - 1));
		params.addBodyParameter("mediaOrder", "");
		params.addBodyParameter("mediaType", 2 + "");

		params.addBodyParameter("postOrReplyId", result);

		params.addBodyParameter("type", "0");

		String mp3Path = mRecorderAndPlayUtil.getRecorderPath();
		L.e(TAG, " +++++++++++++++++++++++++++++++++++  mp3Path = " + mp3Path);

		File file = new File(mp3Path);
		// The file is declared as audio/wav whatever format the recorder produced.
		params.addBodyParameter("fileData", file, "audio/wav");

		mCustomHttpUtils.postRequest(url, params, new JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e("TAG", "Mp3 Source +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}

				getLearnDetail();

			}

			@Override
			public void onFail(MsMessage msMessage) {
				L.e("TAG", "Mp3 Source  +++++++++++++++++++ msMessage.getInfo() = " + msMessage.getInfo());

				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}

				Toast.makeText(LearnDetailVideoActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onEnd() {

			}
		});
		L.e(TAG, " +++++++++++++++ uploadAudioFile  finish ---");
	}

	/**
	 * Back is handled here without calling super: in landscape it only returns to portrait,
	 * otherwise it finishes. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// 考虑横屏情况
			int mCurrentOrientation = this.getResources().getConfiguration().orientation;
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			} else {
				finish();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Also collapses the recording bar so the bottom bar returns to its plain text row.
	 */
	private void hideSoftKeyboard() {
		mLLBottomRecordHolder.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtBottomComments.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is passed to UMShareAPI so that share flows which go through another
		// activity can deliver their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onUmengFail() {

	}

	/**
	 * Asks the server to award credits for sharing this post, with fixed userType 10 and exId 0.
	 * The outcome is only logged.
	 */
	@Override
	public void onUmengSuccess() {
		L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   onUmengSuccess  ---- ");
		String url = NetCommon.getCreditsUrl();
		L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   url = " + url);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
		params.addBodyParameter("modelDesc", "学习分享");
		params.addBodyParameter("userType", 10 + "");
		params.addBodyParameter("pid", fid);
		params.addBodyParameter("exId", 0 + "");
		mCustomHttpUtils.postRequest(url, params, new JsonCallBack() {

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
