/*
 * Shows the user's feedback conversation as a list that supports pull-to-refresh and load-more,
 * and lets the user post new text or image feedback. onCreate builds the views and sends the first
 * list request. doRequest fetches the list for the current uid through the inherited
 * requestServer, and onRequestSuccess parses the reply and passes it, with the shared
 * mPracticeList and adapter, to listDataChecker. Text is posted from the send button. An image is
 * picked from the gallery, resolved to a file path in onActivityResult, then posted by
 * sendImageFeedBack. A successful post asks for the list again, and isShowCurrPage gates the
 * progress dialog and list updates.
 */
package com.sydanex.listening.activity.my;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.glide.GlideManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.CustomFeedbackPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 客户反馈处理
 *
 */
public class CustomFeedBackActivity extends BaseNetCustomActionBarActivity
implements View.OnClickListener{

	private static final String TAG = "CustomFeedBackActivity" ;
	
	private EditText mEtInputFeedBack ;
	private ImageView mIvAddFeedBackImage ;
	private TextView mTvSendFeedBack ;
	
	private CustomAdapter mCustomAdapter ;
	/**
	 * Page counter: pull-to-refresh resets it to 1 and each load-next adds one before calling
	 * doRequest.
	 */
	private int mListPage = 1 ;
	/**
	 * Page size handed to listDataChecker.checkDataEnd with each parsed result.
	 */
	private final int rows = 100 ;
	/**
	 * Backing list shared with mCustomAdapter. getView reads rows from this field directly, so it
	 * must stay the same instance that initView gives the adapter.
	 */
	private List<CustomFeedbackPack.Result> mPracticeList ;
	
	private ListDataChecker<CustomFeedbackPack.Result> listDataChecker ;
	private CustomHttpUtils mCustomHttpUtils ;
	
	/**
	 * True only between onResume and onPause. It gates showing the progress dialog and list
	 * updates, so a response that arrives while the page is in the background leaves the list
	 * untouched.
	 */
	private boolean isShowCurrPage ;
	private CustomMiniProgressDialog miniProgressDialog ;
	
	/**
	 * Request code for the gallery pick; onActivityResult handles only this code.
	 */
	private static final int PHONE_IMAGE = 999901 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBarMiddleTitle(CustomFeedBackActivity.this, null,
				"意见反馈", R.drawable.actionbar_back, -1);
		setContentView(R.layout.activity_custom_feed_back);
		mCustomHttpUtils = new CustomHttpUtils() ;
		miniProgressDialog = new CustomMiniProgressDialog(this) ;
		initView() ;
		// This runs before onResume, so isShowCurrPage is still false: no progress dialog shows
		// for the first load, and the reply fills the list only if it arrives after onResume.
		doRequest() ;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isShowCurrPage = true ;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isShowCurrPage = false ;
	}
	
	
	/*
	 * 根据输入内容切换发送按钮与添加图片按钮
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The text is trimmed, so whitespace-only input counts as empty. For example "   "
			// becomes "", which keeps the add-image button shown and the send button hidden; the
			// two buttons are never visible together.
			String str = s.toString().trim();
			if (!TextUtils.isEmpty(str) && str != "") {
				mIvAddFeedBackImage.setVisibility(View.GONE) ;
				mTvSendFeedBack.setVisibility(View.VISIBLE) ;
			} else {
				mIvAddFeedBackImage.setVisibility(View.VISIBLE) ;
				mTvSendFeedBack.setVisibility(View.GONE) ;
			}
		}
	};
	
	private void initView() {
		mEtInputFeedBack = (EditText) findViewById(R.id.et_input_feed_back_content) ;
		mIvAddFeedBackImage  = (ImageView) findViewById(R.id.iv_add_feed_back_image) ;
		mTvSendFeedBack = (TextView) findViewById(R.id.tv_send_feed_back) ;
		mEtInputFeedBack.addTextChangedListener(mTextWatcher) ;
		mIvAddFeedBackImage.setOnClickListener(this) ;
		mTvSendFeedBack.setOnClickListener(this) ;
		
		//下拉刷新
		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// After a 1000 ms delay the inherited dataLoadType is set to Refresh and the page
				// goes back to 1 before the list is requested again.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						dataLoadType = NetCommon.DataLoadType.Refresh ;
						mListPage = 1 ;
						doRequest() ;
					}
				}, 1000);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh may start only when the library helper reports that the content is
				// scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};
		
		//上拉加载
		AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// Marks the load as LoadMore and moves to the next page before requesting.
				dataLoadType = NetCommon.DataLoadType.LoadMore ;
				mListPage ++ ;
				doRequest() ;
			}
		};
		
		mPracticeList = new ArrayList<CustomFeedbackPack.Result>() ;
		listDataChecker = new ListDataChecker<CustomFeedbackPack.Result>() ;
		mCustomAdapter = new CustomAdapter(CustomFeedBackActivity.this, mPracticeList) ;
		//初始化上拉下拉刷新
		initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, 
				mOnLoadNextListener, mCustomAdapter, this);
	}
	
	
	/**
	 * Caches a row's four child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		View mVLeftBar ;
		TextView mTvContent ;
		ImageView mIvContent ;
		TextView mTvTime ;
	}
	
	class CustomAdapter extends BasicAdapter<CustomFeedbackPack.Result>{
		
		
		public CustomAdapter(Context context, List<CustomFeedbackPack.Result> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			if (convertView == null) {
				convertView = View.inflate(CustomFeedBackActivity.this, R.layout.activity_feed_back_list_item, null) ;
				holder = new ViewHolder() ;
				holder.mVLeftBar = convertView.findViewById(R.id.v_left_bar) ;
				holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content) ;
				holder.mIvContent = (ImageView) convertView.findViewById(R.id.iv_content) ;
				holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time) ;
				convertView.setTag(holder) ;
			} else {
				holder = (ViewHolder) convertView.getTag() ;
			}
			
			// Rows are read by position from mPracticeList, the same list the adapter was built
			// with.
			CustomFeedbackPack.Result mCurrResult = mPracticeList.get(position) ;
			String name = mCurrResult.getFbContent() ;
			//1 文字 --- 2图片
			int contentType = mCurrResult.getFbContentType() ;
			//1 是客户 --- 2  小助手
			int replyType = mCurrResult.getFbReplyType() ;
			long time = mCurrResult.getCreateDate() ;
			final String path = mCurrResult.getImgUrl() ;
			
			switch (replyType) {
			case 1:
				holder.mVLeftBar.setBackgroundColor(getResources().getColor(R.color.top_nav)) ;
				switch (contentType) {
				case 1:
					holder.mTvContent.setVisibility(View.VISIBLE) ;
					holder.mIvContent.setVisibility(View.GONE) ;
					if (!TextUtils.isEmpty(name)) {
						holder.mTvContent.setText(name) ;
					}
					break;
				case 2:
					holder.mTvContent.setVisibility(View.GONE) ;
					holder.mIvContent.setVisibility(View.VISIBLE) ;
					if (!TextUtils.isEmpty(path)) {
						GlideManager.loadUrlImage(CustomFeedBackActivity.this,
								path, holder.mIvContent);
						// A new listener per bind holds this row's URL, so a recycled image view
						// opens the right picture.
						holder.mIvContent.setOnClickListener(new OnGoPictureOnClickListener(path));
					}
					break ;
				default:
					break;
				}
				
				break;

			case 2:
				holder.mVLeftBar.setBackgroundColor(getResources().getColor(R.color.green_new_hard)) ;
				switch (contentType) {
				case 1:
					holder.mTvContent.setVisibility(View.VISIBLE) ;
					holder.mIvContent.setVisibility(View.GONE) ;
					if (!TextUtils.isEmpty(name)) {
						holder.mTvContent.setText("小助手：" + name) ;
					}
					break;
				case 2:
					holder.mTvContent.setVisibility(View.GONE) ;
					holder.mIvContent.setVisibility(View.VISIBLE) ;
					if (!TextUtils.isEmpty(path)) {
						GlideManager.loadUrlImage(CustomFeedBackActivity.this,
								path, holder.mIvContent);
						holder.mIvContent.setOnClickListener(new OnGoPictureOnClickListener(path));
					}
					break ;
				default:
					break;
				}
				break ;
			default:
				break;
			}
			
			
			// The time label is set for every row, whatever its reply or content type.
			String showTime = getCommentsTime(time) ;
			holder.mTvTime.setText(showTime) ;
			
			return convertView;
		}
	}
	
	/**
	 * 点击查看反馈图片
	 */
	private class OnGoPictureOnClickListener implements View.OnClickListener {

		private String mPath;

		/*
		 * 初始化
		 */
		public OnGoPictureOnClickListener(String pPath) {
			mPath = pPath;
		}

		@Override
		public void onClick(View v) {
			PictureShowActivity.actionStartPictureShowActivity(CustomFeedBackActivity.this,
					mPath, "反馈图片");
		}

	}
	
	

	/**
	 * 根据反馈时间与当前时间的间隔得到显示的时间文字
	 * @param commentsTime 反馈时间（毫秒）
	 * @return 显示的时间文字
	 */
	private String getCommentsTime(long commentsTime) {
		String showCommentsTimeStr = "" ;
		long mCurrTime = System.currentTimeMillis() ;
		// Gap in milliseconds between now and the feedback time. A creation time ahead of the
		// device clock gives a negative gap, which falls into the first branch.
		long gapTime = mCurrTime - commentsTime ;
		L.e(TAG, " +++++++++++++  gapTime = " + gapTime) ;
		// Up to 60 000 ms (one minute) shows "刚刚".
		if (gapTime <= 1000 * 60) {
			showCommentsTimeStr = "刚刚" ;
		} else if (gapTime <= 1000 * 60 * 60){
			// Whole minutes, rounded down: a gap of 150 000 ms gives 150000 / 60000 = 2, shown as
			// "2分钟前".
			int gapTimeInt = (int) (gapTime / (1000*60)) ;
			showCommentsTimeStr = gapTimeInt + "分钟前" ;
		} else if (gapTime <= 1000 * 60 * 60 * 24) {
			SimpleDateFormat sdfDay = new SimpleDateFormat("MM月dd日") ;
			SimpleDateFormat sdfMinutes = new SimpleDateFormat("HH:mm") ;
			String currDays = sdfDay.format(new Date(mCurrTime)) ;
			String commentsDays = sdfDay.format(new Date(commentsTime)) ;
			L.e(TAG, "+++++++++++++ currDays = " + currDays) ;
			L.e(TAG, "+++++++++++++ commentsDays = " + commentsDays) ;
			// Within one day, compare calendar dates. If the dates match the label is "今天 HH:mm";
			// otherwise the time falls on the previous day and shows "昨天 HH:mm".
			if (TextUtils.equals(currDays, commentsDays)) {
				String commentsMinutes = sdfMinutes.format(new Date(commentsTime)) ;
				showCommentsTimeStr = "今天 " + commentsMinutes ;
			} else {
				String commentsMinutes = sdfMinutes.format(new Date(commentsTime)) ;
				showCommentsTimeStr = "昨天 " + commentsMinutes ;
			}
		} else {
			// Anything older than a day shows only month and day, for example "03月15日", with no
			// year.
			SimpleDateFormat sdfDay = new SimpleDateFormat("MM月dd日") ;
			String commentsDays = sdfDay.format(new Date(commentsTime)) ;
			showCommentsTimeStr = commentsDays ;
		}
		return showCommentsTimeStr ;
	}
	
	
	@Override
	public void doRequest(Object... needParams) {
		// Shows the dialog only when it is not already up and the page is in the foreground, so a
		// reload from the background stays silent.
		if (miniProgressDialog != null && !miniProgressDialog.isShowing()
				&& isShowCurrPage) {
			miniProgressDialog.show() ;
		}
		String feedbackListUrl = NetCommon.getFeedBackListUrl(IELTSPreferences.getInstance().getmCurrUid()) ;
		L.e(TAG, " ++++++++++++  feedbackListUrl = " + feedbackListUrl) ;
		// The URL is built from the current uid alone, and no extra request params are passed.
		requestServer(feedbackListUrl, null) ;
	}
	
	@Override
	public void onRequestSuccess(MsMessage msMessage) {
		// Dismissed whether or not the page is visible, so a dialog shown before onPause does not
		// stay on screen.
		if (miniProgressDialog != null && miniProgressDialog.isShowing()) {
			miniProgressDialog.dismiss() ;
		}
		
		// The reply is parsed even while the page is hidden, but its result is used only when
		// isShowCurrPage is true.
		CustomFeedbackPack mCustomFeedbackPack = JsonParser.parseCustomFeedbackPack(msMessage.getHttpData()) ;
		
		if (isShowCurrPage) {
			// Hands the shared list, the new results, the adapter and the page size to
			// listDataChecker.
			listDataChecker.checkDataEnd(mPracticeList, mCustomFeedbackPack.getResult(), mCustomAdapter, rows);
		}
	}
	
	@Override
	public void onRequestFail(MsMessage msMessage) {
		if (miniProgressDialog != null && miniProgressDialog.isShowing()) {
			miniProgressDialog.dismiss() ;
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_add_feed_back_image:
			L.e(TAG, " +++++++++++++++++++++  add image feed back --- ") ;
			// Opens a picker limited to images in external MediaStore; the chosen item returns to
			// onActivityResult under PHONE_IMAGE.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, PHONE_IMAGE);
			break;

		case R.id.tv_send_feed_back:
			L.e(TAG, " +++++++++++++++++++++  seed feed back content ++++  ") ;
			seedTextFeedBack() ;
			break ;
		}
	}
	
	/**
	 * Sends text feedback. The input is trimmed, and blank input only shows a toast. A successful
	 * post reloads the list and clears the input, which also swaps the buttons back through
	 * mTextWatcher. A failed post keeps the input and shows a toast.
	 */
	private void seedTextFeedBack() {
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.showSoftInput(mEtInputFeedBack, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(mEtInputFeedBack.getWindowToken(),0); 
		//隐藏键盘结束
		String str = mEtInputFeedBack.getText().toString().trim() ;
		
		if (TextUtils.isEmpty(str)) {
			Toast.makeText(CustomFeedBackActivity.this, "请输入反馈内容 ~", Toast.LENGTH_SHORT).show() ;
		} else {
			String url = NetCommon.getSendFeedBackUrl() ;
			L.e(TAG, " ++++++++++++++++++++++  url = " + url) ;
			
			String uid = IELTSPreferences.getInstance().getmCurrUid() ;
			String mNickName = IELTSPreferences.getInstance().getNickName() ;
			String mTelephone = IELTSPreferences.getInstance().getTelephone() ;
			L.e(TAG, " +++++++++++++++++++++  mNickName = " + mNickName) ;
			L.e(TAG, " +++++++++++++++++++++  mTelephone = " + mTelephone) ;
			
			// The body fields match the image post, except that fbContentType "1" marks text,
			// matching contentType 1 in getView.
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", uid) ;
			params.addBodyParameter("nickName", mNickName) ;
			params.addBodyParameter("fbContent", str) ;
			params.addBodyParameter("contacts", mTelephone) ;
			params.addBodyParameter("ctype", "0") ;
			params.addBodyParameter("fbContentType", "1") ;
			String phoneType = android.os.Build.MODEL ; // 手机型号
			String systemversion = android.os.Build.VERSION.RELEASE; // 系统版本
			L.e(TAG, " ++++++++++++++++++++++++++++ phoneType = " + phoneType) ;
			L.e(TAG, " ++++++++++++++++++++++++++++ systemversion = " + systemversion) ;
			params.addBodyParameter("phoneType", phoneType) ;
			params.addBodyParameter("systemversion", systemversion) ;
			
			// On success the input is cleared, which swaps the buttons back, and the list is
			// reloaded; on failure the server's info text is shown.
			mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
				@Override
				public void onSuccess(MsMessage msMessage) {
					mEtInputFeedBack.setText("") ;
					doRequest() ;
				}
				
				@Override
				public void onFail(MsMessage msMessage) {
					Toast.makeText(CustomFeedBackActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show() ;
				}
				
				@Override
				public void onEnd() {
				}
			}) ;
			
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.e(TAG, " ++++++++++++++++++++++++++++  onActivityResult --> requestCode = " + requestCode) ;
		// A cancelled pick returns another result code and is ignored.
		if (resultCode == RESULT_OK) {
			String imagePath = null ;
			getContentResolver();
			switch (requestCode) {
			case PHONE_IMAGE:
				// Resolves the picked URI to a file path through the MediaStore DATA column. If
				// the cursor has no rows, imagePath stays null and sendImageFeedBack shows the
				// empty-image toast.
				Uri originalUri = data.getData();
				String[] proj = {MediaStore.Images.Media.DATA};
				//查询多媒体数据库中选中图片的路径
				Cursor cursor = getContentResolver().query(originalUri, proj, null,
						null, null);
				if(cursor.moveToFirst()){
					//获得图片路径所在列的索引
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					//根据索引值获取图片路径
					imagePath = cursor.getString(column_index);
				}
				cursor.close();
				L.e(TAG, " ++++++++++++++++++++  imagePath = " + imagePath) ;
				sendImageFeedBack(imagePath) ;
			}
		}
	}
	
	/**
	 * Posts one picked image as feedback with fbContentType "2" and an empty fbContent, plus the
	 * same uid, nickname, phone and device fields as text feedback.
	 */
	private void sendImageFeedBack(String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			Toast.makeText(CustomFeedBackActivity.this, "反馈图片不能为空 ~ ", Toast.LENGTH_SHORT).show() ;
		} else {
			String url = NetCommon.getSendFeedBackUrl() ;
			L.e(TAG, " image ++++++++++++++++++++++  url = " + url) ;
			
			String uid = IELTSPreferences.getInstance().getmCurrUid() ;
			String mNickName = IELTSPreferences.getInstance().getNickName() ;
			String mTelephone = IELTSPreferences.getInstance().getTelephone() ;
			L.e(TAG, " image  +++++++++++++++++++++  mNickName = " + mNickName) ;
			L.e(TAG, " image  +++++++++++++++++++++  mTelephone = " + mTelephone) ;
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", uid) ;
			params.addBodyParameter("nickName", mNickName) ;
			params.addBodyParameter("fbContent", "") ;
			params.addBodyParameter("contacts", mTelephone) ;
			params.addBodyParameter("ctype", "0") ;
			params.addBodyParameter("fbContentType", "2") ;
			
			File file = new File(imagePath);
			// The file goes under the "fileData" field and is always labelled image/jpeg, whatever
			// the picked file's real format.
			params.addBodyParameter("fileData", file, "image/jpeg");
			
			String phoneType = android.os.Build.MODEL ; // 手机型号
			String systemversion = android.os.Build.VERSION.RELEASE; // 系统版本
			L.e(TAG, " ++++++++++++++++++++++++++++ phoneType = " + phoneType) ;
			L.e(TAG, " ++++++++++++++++++++++++++++ systemversion = " + systemversion) ;
			params.addBodyParameter("phoneType", phoneType) ;
			params.addBodyParameter("systemversion", systemversion) ;
			
			mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
				@Override
				public void onSuccess(MsMessage msMessage) {
					L.e(TAG, " image  +++++++++++++++++++++  onSuccess ++++ ") ;
					// Shows the dialog and reloads only while the page is visible;
					// onRequestSuccess or onRequestFail then dismisses the dialog.
					if (miniProgressDialog != null
							&& !miniProgressDialog.isShowing()
							&& isShowCurrPage) {
						miniProgressDialog.show() ;
					}
					if (isShowCurrPage) {
						doRequest() ;
					}
					
				}
				
				@Override
				public void onFail(MsMessage msMessage) {
					
				}
				
				@Override
				public void onEnd() {
					mEtInputFeedBack.setText("") ;
				}
			}) ;
		}
	}
	
	
	
}
