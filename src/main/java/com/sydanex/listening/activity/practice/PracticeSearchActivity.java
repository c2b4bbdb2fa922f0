/*
 * Runs a search screen for practices. The action bar holds a search box, each non-empty edit posts
 * a keyword search for page 1, and scrolling to the end asks for the next page with the same text.
 * When the box is empty the screen shows recently opened practices instead, read from a preference
 * string of "name,id,collect;" entries with the newest first. Clicking a result rewrites that
 * string, moving or adding the practice to the front, before opening the detail screen. Search
 * results fill mPracticeList through CustomAdapter and history rows come from mRecordList through
 * RecordAdapter; whether the history list is visible decides if a search reply is shown.
 */
package com.sydanex.listening.activity.practice;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.Practice;
import com.sydanex.listening.gson.common.PracticeList;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PracticeSearchActivity extends BaseNetCustomActionBarActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "PracticeSearchActivity";
	private ImageView mIvDelete, mIvNull;
	private EditText mEtSearch;
	private ListView mLvSearchRecord;
	private CustomAdapter mCustomAdapter;
	private List<Practice> mPracticeList;
	private List<Practice> mRecordList;
	/**
	 * Takes each page of results together with mPracticeList and mCustomAdapter; rows is passed
	 * along as the expected page size.
	 */
	private ListDataChecker<Practice> listDataChecker;
	/**
	 * 1-based page number sent as pageNo. A new keyword or pull-to-refresh resets it to 1, and
	 * each load-more increments it.
	 */
	private int mListPage = 1;
	/**
	 * Matches the "20" sent as pageNumber in doRequest, so the two values must change together.
	 */
	private final int rows = 20;//分页request
	private DisplayImageOptions options;
	
	/**
	 * Replaces the standard title and home icon with the custom search layout, stretched across
	 * the action bar, and attaches only the listeners that are not null. The clear icon is a local
	 * view. It is returned hidden so onCreate can keep it in mIvDelete, where the text watcher
	 * shows and hides it. Cancel gets the click listener, so onClick here finishes the activity.
	 */
	@Override
	public ImageView initActionBarSearch(Activity pContext, TextWatcher mTextWatcher,
			View.OnClickListener mOnClickListener, TextView.OnEditorActionListener mEditSearchListener,
			View.OnFocusChangeListener mFocusChangeListener) {
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		View customView = View.inflate(pContext, R.layout.xdf_ads_custom_search, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		getActionBar().setCustomView(customView, params);
		mEtSearch = (EditText) customView.findViewById(R.id.et_search);
		ImageView mIvDelete = (ImageView) customView.findViewById(R.id.iv_delete);
		TextView mTvCancle = (TextView) customView.findViewById(R.id.tv_cancle);
		if (mTextWatcher != null) {
			mEtSearch.addTextChangedListener(mTextWatcher);
		}
		if (mOnClickListener != null) {
			mTvCancle.setOnClickListener(mOnClickListener);
		}
		if (mEditSearchListener != null) {
			mEtSearch.setOnEditorActionListener(mEditSearchListener);
		}
		if (mFocusChangeListener != null) {
			mEtSearch.setOnFocusChangeListener(mFocusChangeListener);
		}
		mIvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text runs the watcher's empty branch, which hides this icon and
				// brings the history back.
				mEtSearch.setText("");
			}
		});
		mIvDelete.setVisibility(View.GONE);
		return mIvDelete;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pratice_search);
		mIvDelete = initActionBarSearch(PracticeSearchActivity.this, mTextWatcher, this, mEditSearchListener,mFocusChangeListener);
		options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default,true,true);
		// initView must run before initSearchRecord, because initSearchRecord clears mPracticeList
		// and notifies mCustomAdapter, and both are created in initView.
		initView();
		initSearchRecord();
	}
	/**
	 * Rebuilds mRecordList from the stored history string and shows it, or hides the list when
	 * nothing is stored. Showing history first empties the search results, so only one of the two
	 * lists has content at a time.
	 */
	private void initSearchRecord() {
		String strPracticeRecord = IELTSPreferences.getInstance().getPracticeSearchRecord();
		L.e(TAG," +++++++++++++++++++++  strPracticeRecord = " + strPracticeRecord);
		if (strPracticeRecord == null || TextUtils.isEmpty(strPracticeRecord)) {
			mLvSearchRecord.setVisibility(View.GONE);
		}else{
			mPracticeList.clear();
			mCustomAdapter.notifyDataSetChanged();
			
			mLvSearchRecord.setVisibility(View.VISIBLE);
			mRecordList = new ArrayList<Practice>();
			// Example: "Part 1,12,0;Part 2,13,1;" splits into two entries, because split drops the
			// trailing empty piece, giving rows named Part 1 and Part 2.
			String [] strArray= strPracticeRecord.split(";");
			for (String s1 : strArray) {
				// Missing comma fields are read as empty. A name containing ',' or ';' would
				// shift or split the fields.
				String [] fields = s1.split(",", -1);
				Practice mPractice = new Practice();
				mPractice.setName(fields[0]);
				mPractice.setP_ID(fields.length > 1 ? fields[1] : "");
				mPractice.setIS_COLLECT(fields.length > 2 ? fields[2] : "");
				mRecordList.add(mPractice);
			}
			L.e(TAG," +++++++++++++++++++++  mRecordList.size() = " + mRecordList.size());
			// A new adapter is built on each call, so the rows reflect the list that was just
			// read.
			RecordAdapter mRecordAdapter = new RecordAdapter();
			mLvSearchRecord.setAdapter(mRecordAdapter);
			mLvSearchRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String name =mRecordList.get(position).getName();
					// Putting the name into the box triggers the text watcher, which hides the
					// history and searches for that name.
					mEtSearch.setText(name);
				}
			});
		}
	}

	/**
	 * Wires the pull-to-refresh header and the auto-loading list through the base class.
	 * autoLoadListView is set up there with mCustomAdapter, so the item click listener can only be
	 * attached afterwards.
	 */
	private void initView() {
		mIvNull = (ImageView) findViewById(R.id.iv_search_null);
		mIvNull.setVisibility(View.GONE);
		mLvSearchRecord = (ListView) findViewById(R.id.lv_search_record);
		mLvSearchRecord.setDivider(null);
		
		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
			
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				 // 下拉刷新动作
				frame.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dataLoadType = NetCommon.DataLoadType.Refresh;
						mListPage = 1;
						doRequest();
					}
				}, 1000);
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows the pull only when the library's default check finds the content scrolled
				// to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};
		
		AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
			
			@Override
			public void onLoadNext() {
				// 自动加载动作
				dataLoadType = NetCommon.DataLoadType.LoadMore;
				// Advances the page before requesting, so the request asks for the following page
				// of the current box text.
				mListPage++;
				doRequest(mEtSearch.getText().toString());
			}
		};

		// Created here because initSearchRecord, which runs later in onCreate, clears this list
		// and notifies the adapter.
		mPracticeList = new ArrayList<Practice>();
		listDataChecker = new ListDataChecker<Practice>();
		
		mCustomAdapter = new CustomAdapter(this,mPracticeList);
		initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter,this);
		autoLoadListView.setOnItemClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// Only the cancel text view is handled; any other view id is ignored.
		switch (v.getId()) {
		case R.id.tv_cancle:
			finish(); 
			break;
		default:
			break;
		}
	}
	 /**
	  * Focusing an empty box re-reads the history, since a result click may have changed it.
	  */
	 View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		 @Override
		 public void onFocusChange(View v, boolean hasFocus) {
			 L.e(TAG, " +++++++++++++++++++++  onFocusChange ---hasFocus = "+hasFocus);
			 // Only gaining focus with an empty box reloads history; losing focus, or focusing
			 // while text is present, leaves the lists unchanged.
			 if(hasFocus && TextUtils.isEmpty(mEtSearch.getText())){
				 initSearchRecord();
			 }
		 }
	 };
	 /**
	  * edittext回车时的监听
	  */
	 TextView.OnEditorActionListener mEditSearchListener = new TextView.OnEditorActionListener() {
		 @Override
		 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			 boolean flag = false;
			 // Only the keyboard search action is consumed, by returning true. No request is sent
			 // here because typing already drives the search.
			 if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				 String str = v.getText().toString();
				 L.e(TAG, " systom search ++++++++++++  str = " + str);
				 flag = true;
			 }
			 return flag;
		 }
	 };

	 TextWatcher mTextWatcher = new TextWatcher() {
		 @Override
		 public void onTextChanged(CharSequence s, int start, int before, int count) {
		 }
		 @Override
		 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		 }
		 @Override
		 public void afterTextChanged(Editable s) {
			 // Every non-empty edit, including each typed character, sends a new request. The
			 // history list is hidden first so that onRequestSuccess accepts the reply.
			 if (s != null && !TextUtils.isEmpty(s.toString())) {
				 if (mIvDelete != null && mIvDelete.getVisibility() == View.GONE) {
					 mIvDelete.setVisibility(View.VISIBLE);
				 }
				 mLvSearchRecord.setVisibility(View.GONE);
				 // A new keyword starts again from its first page.
				 dataLoadType = NetCommon.DataLoadType.Refresh;
				 mListPage = 1;
				 String editStr = s.toString();
				 doRequest(editStr); //模糊查询
			 } else {
			     // An empty box hides the no-result image, clears the results and shows the
			     // history again.
			     mIvNull.setVisibility(View.GONE);
				 if (mIvDelete != null && mIvDelete.getVisibility() == View.VISIBLE) {
					 mIvDelete.setVisibility(View.GONE);
				 }
				 mPracticeList.clear();
				 mCustomAdapter.notifyDataSetChanged();
				 initSearchRecord();
			 }
		 }
	 };	 
	 /**
	  * Caches a row's three text views in the view tag, so recycled rows skip findViewById.
	  */
	 private class ViewHolder{
		 TextView mTvName,mTvSubName,mTvReadNum;
	 }
	 
	 class CustomAdapter extends BasicAdapter<Practice> {

		 public CustomAdapter(Context context, List<Practice> data) {
			 super(context, data);
		 }

		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
			 View mView = convertView;
			 ViewHolder holder = null;
			 if (mView == null) {
				 mView = View.inflate(PracticeSearchActivity.this,R.layout.activity_pratice_list_item_white, null);
				 holder = new ViewHolder();
				 //各种赋值
				 holder.mTvName = (TextView) mView.findViewById(R.id.tv_pra_name);
				 holder.mTvSubName =(TextView) mView.findViewById(R.id.tv_pra_sub_name);
				 holder.mTvReadNum =(TextView) mView.findViewById(R.id.tv_pra_read_num);;
				 mView.setTag(holder);
			 } else {
				 holder = (ViewHolder) mView.getTag();
			 }
			 holder.mTvName.setText("");//防止刷新时闪
			 Practice mCurrPractice = data.get(position);
			 String name = mCurrPractice.getName();
			 holder.mTvName.setText(name);
			 String subName = mCurrPractice.getSubtitle();
			 // An empty subtitle is blanked and made INVISIBLE rather than GONE, so the row keeps
			 // its space.
			 if (TextUtils.isEmpty(subName)) {
				 holder.mTvSubName.setText("");
				 holder.mTvSubName.setVisibility(View.INVISIBLE);
			 }else{
				 holder.mTvSubName.setVisibility(View.VISIBLE);
				 holder.mTvSubName.setText(subName);
			 }
			 String browsNum = mCurrPractice.getBrowsesNum();
			 holder.mTvReadNum.setText(browsNum);
			 return mView;
		 }
	 }

	/**
	 * With a keyword (typing and load-more), posts a search for page mListPage. With no arguments
	 * (pull-to-refresh), it only ends the request state and fetches nothing.
	 */
	@Override
	public void doRequest(Object... needParams) {
		if (needParams.length > 0) {
			// The keyword comes only from the first argument and is cast to String.
			String keyWord = (String) needParams[0];
			L.e(TAG," +++++++++++++++++++++ keyWord = " + keyWord);
			String url = NetCommon.getPracticeSearchListUrl();
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
			params.addBodyParameter("keyword", keyWord);
			params.addBodyParameter("pageNo", mListPage +"");
			params.addBodyParameter("pageNumber", "20");
			L.e(TAG," ++++++++++++++ url = " + url);
			requestPostServer(url, params);
		}else{
			mIvNull.setVisibility(View.GONE);
			super.onRequestEnd(null);
		}
		
	}
	@Override
	public void onRequestSuccess(MsMessage msMessage) {
		// Replies that arrive while history is visible, such as a late reply after the box was
		// cleared, are ignored so the history is not covered by results.
		if (mLvSearchRecord.getVisibility() != View.VISIBLE) {
			L.e(TAG, " +++++++   onRequestSuccess msMessage.getHttpData = " + msMessage.getHttpData());
			PracticeList mPracticeListGson = JsonParser.parsePracticeList(msMessage.getHttpData());
			L.e(TAG, " +++++++   size = " + mPracticeListGson.getResult().size());
			listDataChecker.checkDataEnd(mPracticeList, mPracticeListGson.getResult(), mCustomAdapter, rows);
			// The no-result image follows the size of mPracticeList after checkDataEnd has handled
			// the page.
			if (mPracticeList.size() <= 0) {//判断是否是Null搜索
				mIvNull.setVisibility(View.VISIBLE);
			} else {
				mIvNull.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onRequestFail(MsMessage msMessage) {
		// Shows the failed message's info text as a short toast and leaves both lists unchanged.
		Toast.makeText(PracticeSearchActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
	}
	/**
	 * Opens PracticeDetailActivity with the clicked result serialized under "Practice", after
	 * recording that practice at the front of the search history. position indexes mPracticeList
	 * directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//底下item跳转
		Intent mIntent = new Intent(PracticeSearchActivity.this, PracticeDetailActivity.class);
		Practice mCurrPractice = mPracticeList.get(position);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("Practice", mCurrPractice);
		mIntent.putExtras(mBundle);
		String searchRecord = IELTSPreferences.getInstance().getPracticeSearchRecord();
		// When no history is stored, the history becomes just this practice, ending with ';'.
		if (TextUtils.isEmpty(searchRecord)) {
			String name = mCurrPractice.getName();
			String pid = mCurrPractice.getP_ID();
			String isCollect = mCurrPractice.getIS_COLLECT();
			StringBuffer mBuffer = new StringBuffer();
			mBuffer.append(name);
			mBuffer.append(",");
			mBuffer.append(pid);
			mBuffer.append(",");
			mBuffer.append(isCollect);
			mBuffer.append(";");
			String str = mBuffer.toString();
			IELTSPreferences.getInstance().setPracticeSearchRecord(str);
		}else{
			//如果在数组中则替换,不在则添加到数组
			String str, name, pid,isCollect;
			String[] strArray = searchRecord.split(";");
			// With five or more stored entries, a new name is prepended and only the first four
			// old entries are kept, which caps the history at five. Example: A;B;C;D;E plus F
			// gives F;A;B;C;D.
			if(strArray.length >= 5){//不少于5条时更换
				name = mCurrPractice.getName();
				pid = mCurrPractice.getP_ID();
				isCollect = mCurrPractice.getIS_COLLECT();
				L.e(TAG, " +++++++++++++++++++ searchRecord = " + searchRecord);
				L.e(TAG, " +++++++++++++++++++ name = " + name);
				// Presence is an exact match on the name field of each stored entry.
				if(!containsEntry(strArray, name)){	
					StringBuffer mBuffer = new StringBuffer();
					mBuffer.append(name);
					mBuffer.append(",");
					mBuffer.append(pid);
					mBuffer.append(",");
					mBuffer.append(isCollect);
					mBuffer.append(";");
					mBuffer.append(strArray[0]);
					mBuffer.append(";");
					mBuffer.append(strArray[1]);
					mBuffer.append(";");
					mBuffer.append(strArray[2]);
					mBuffer.append(";");
					mBuffer.append(strArray[3]);
					mBuffer.append(";");
					str = mBuffer.toString();
					L.e(TAG, " ++++++++++++++++++++++++++++++  str = " + str);
					IELTSPreferences.getInstance().setPracticeSearchRecord(str);
				}else{//存在
					L.e(TAG, " ++++++++++++++++++++++++++++++  exits ---  name = " + name);
					// Example: A;B;C;D;E with C clicked gives C;A;B;D;E, and C's id and collect
					// fields are taken from the clicked practice.
					StringBuffer mBuffer = new StringBuffer();
					mBuffer.append(name);
					mBuffer.append(",");
					mBuffer.append(pid);
					mBuffer.append(",");
					mBuffer.append(isCollect);
					mBuffer.append(";");
					// Any entry with the same name is dropped, and the clicked practice
					// is put at the front instead.
					for (String CurrStr : strArray) {
						if(!isSameEntry(CurrStr, name)){
							mBuffer.append(CurrStr);
							mBuffer.append(";");
						}
					}
					str = mBuffer.toString();
					L.e(TAG, " ++++++++++++++++++++++++++++++  str = " + str);
					IELTSPreferences.getInstance().setPracticeSearchRecord(str);
				}
			}else{//小于5
				// With fewer than five entries, a new practice is prepended to the whole stored
				// string, so the count grows by one.
				name = mCurrPractice.getName();
				pid = mCurrPractice.getP_ID();
				isCollect = mCurrPractice.getIS_COLLECT();
				L.e(TAG, " +++++++++++++++++++ 2searchRecord = " + searchRecord);
				L.e(TAG, " +++++++++++++++++++ 2name = " + name);
				//如果在数组中则替换
				if(!containsEntry(strArray, name)){
					StringBuffer mBuffer = new StringBuffer();
					mBuffer.append(name);
					mBuffer.append(",");
					mBuffer.append(pid);
					mBuffer.append(",");
					mBuffer.append(isCollect);
					mBuffer.append(";");
					str = mBuffer.toString()+searchRecord;
					IELTSPreferences.getInstance().setPracticeSearchRecord(str);
				}else{//存在
					L.e(TAG, " ++++++++++++++++++++++++++++++  2exits ---  name = " + name);
					// Same move-to-front as the five-entry case: the clicked entry is written
					// first and every other entry keeps its order.
					StringBuffer mBuffer = new StringBuffer();
					mBuffer.append(name);
					mBuffer.append(",");
					mBuffer.append(pid);
					mBuffer.append(",");
					mBuffer.append(isCollect);
					mBuffer.append(";");
					for (String CurrStr : strArray) {
						if(!isSameEntry(CurrStr, name)){
							mBuffer.append(CurrStr);
							mBuffer.append(";");
						}
					}
					str = mBuffer.toString();
					L.e(TAG, " ++++++++++++++++++++++++++++++  2str = " + str);
					IELTSPreferences.getInstance().setPracticeSearchRecord(str);
				}
			}
		}
		String strNew = IELTSPreferences.getInstance().getPracticeSearchRecord();
		L.e(TAG, " ++++++++++++++++++++++++++++++  strNew = " + strNew);
		startActivity(mIntent);
	}
	/**
	 * Compares only the text before the first comma with name, exactly and case-sensitively, so
	 * entries with equal names but different ids count as the same.
	 */
	private static boolean isSameEntry(String entry, String name) {
		return entry.split(",", -1)[0].equals(name);
	}

	/**
	 * True when any entry's name field equals name; an empty array gives false.
	 */
	private static boolean containsEntry(String[] entries, String name) {
		for (String entry : entries) {
			if (isSameEntry(entry, name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes the history entry at the given row index. The stored string is split in the same
	 * order that built mRecordList, so row position and array index match. Removing the only entry
	 * stores an empty string, and the refresh then hides the list.
	 */
	private class OnDeleteClickListener implements android.view.View.OnClickListener{
		private int position;

		public OnDeleteClickListener(int pPosition) {
			position = pPosition;
		}

		@Override
		public void onClick(View v) {
			String strPracticeRecord = IELTSPreferences.getInstance().getPracticeSearchRecord();
			if (strPracticeRecord != null) {//删除第几个
				StringBuffer mBuffer = new StringBuffer();
				int i=0;
				String [] strArray= strPracticeRecord.split(";");
				for (String str: strArray) {
					if (i != position) {
						mBuffer.append(str);
						mBuffer.append(";");
					}
					i++;
				}
				String lastStr =mBuffer.toString();
				L.e(TAG, " ++++++++++++++++++++  lastStr = " + lastStr);
				IELTSPreferences.getInstance().setPracticeSearchRecord(lastStr);
				initSearchRecord();
			}
		}
	}
	/**
	 * Serves mRecordList rows. Each getView call inflates a new row and binds a delete listener
	 * for that position.
	 */
	public class RecordAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mRecordList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return mRecordList==null?0:mRecordList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(PracticeSearchActivity.this, R.layout.activity_search_record_item, null);
			TextView mTvName = (TextView) view.findViewById(R.id.tv_search_name);
			ImageView mIvDelete = (ImageView) view.findViewById(R.id.iv_search_delete);
			String name = mRecordList.get(position).getName();
			if (TextUtils.isEmpty(name) || name != null) {
				mTvName.setText(name);
			}
			mIvDelete.setOnClickListener(new OnDeleteClickListener(position));
			return view;
		}
	}
}
