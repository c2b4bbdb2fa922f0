/*
 * Shows a ranked list of students by credits, with the current user's own rank, name, avatar and
 * credits in a header, plus a rules dialog. Loading always goes through doRequest, which builds
 * the list URL from the current user id, the page number and the page size; onRequestSuccess
 * parses the reply, fills the header and the rules dialog when the page is 1, and hands the rows
 * to the base class's list checker together with the shared backing list and adapter. The spinner
 * dialog is shown for the first load and closed on either success or failure. Pull-to-refresh
 * resets to page 1 and re-requests, while reaching the list end never requests more rows.
 */
package com.sydanex.listening.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.glide.GlideManager;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.StudentListPack;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundImageView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StudentListActivity extends BaseNetCustomActionBarActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private static final String TAG = "StudentListActivity";
	
	/**
	 * Page number sent to the server; the code here only ever sets it to 1, so every response also
	 * refreshes the header.
	 */
	private int mListPage = 1;
	/**
	 * Page size; with the page fixed at 1, the list shows at most the first 100 entries.
	 */
	private final int rows = 100;
	
	/**
	 * Stays null until the first page-1 response arrives; onClick uses null to tell the user to
	 * refresh first.
	 */
	private StudentListRuleDialog mStudentListRuleDialog;
	
	private CustomMiniProgressDialog miniProgressDialog;
	
	private LinearLayout mLLTopSelfCredits;
	private TextView mTvNum,mTvName,mTvCredits;
	private RoundImageView mIvHead;
	private DisplayImageOptions options;
	
	/**
	 * Backing list shared with CustomAdapter and passed to the list checker on every response, so
	 * rows appear through this same instance.
	 */
	private List<StudentListPack.Result.IntegralList> mResultList;
	private CustomAdapter mCustomAdapter;
	
	private BaseNetCustomActionBarActivity.ListDataChecker<StudentListPack.Result.IntegralList> listDataChecker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBarMiddleTitleRightTxt(this, this, "学习榜", R.drawable.actionbar_back, "规则");
		setContentView(R.layout.activity_my_student_list);
		mStudentListRuleDialog = null;//规则弹框
		options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_little, true, false);
		// initView must run first, because loadCache shows miniProgressDialog, which initView
		// creates.
		initView();
		loadCache();
	}
	
	private void loadCache(){
		// Marks the load as a refresh and resets to page 1, the same state the pull-to-refresh
		// handler sets.
		dataLoadType = NetCommon.DataLoadType.Refresh;
		mListPage = 1;
		miniProgressDialog.show();
		doRequest();
	}
	
	private void initView(){
		PtrDefaultHandler mPtrDefaultHandler;
		AutoLoadListView.OnLoadNextListener mOnLoadNextListener;
		
		miniProgressDialog = new CustomMiniProgressDialog(this);
		
		mLLTopSelfCredits = (LinearLayout) findViewById(R.id.ll_student_list_top);
		mLLTopSelfCredits.setOnClickListener(this);
		
		mTvNum = (TextView) findViewById(R.id.tv_student_list_num);
		mTvName = (TextView) findViewById(R.id.tv_student_list_name);
		mTvCredits = (TextView) findViewById(R.id.tv_student_list_credits);
		
		mIvHead = (RoundImageView) findViewById(R.id.riv_student_list_head);
		
		mPtrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// The request starts after a 1000 ms delay; the refresh indicator is not closed
				// here.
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
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};
		mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener(){
			@Override
			public void onLoadNext() {
				// Instead of loading a next page, the footer is set to its end state and a toast
				// says only the top 100 are listed.
				autoLoadListView.setState(LoadingFooter.State.TheEnd);
				Toast.makeText(StudentListActivity.this, "前100名才能上榜哟", Toast.LENGTH_SHORT).show();
			}
		};
		
		//设置listview数据
		mResultList = new ArrayList<StudentListPack.Result.IntegralList>();
		listDataChecker = new BaseNetCustomActionBarActivity.ListDataChecker<StudentListPack.Result.IntegralList>();
		mCustomAdapter = new CustomAdapter(this,mResultList);
		// The base class sets up pull-to-refresh and the auto-loading list from these ids,
		// handler, listener and adapter; autoLoadListView is used only after this call.
		initUltraRefreshAutoLoad(R.id.top_refrsh,R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter,this);
		autoLoadListView.setOnItemClickListener(this);
	}
	
	@Override
	public void doRequest(Object... needParams) {
		// Page and size are sent as strings; for example page 1 and 100 rows become "1" and "100".
		String url = NetCommon.getStudentListUrl(IELTSPreferences.getInstance().getmCurrUid(),""+mListPage,""+rows);
		L.e(TAG, " +++++++++++++++++++++++++++++++++++++ url = "+ url);
		requestServer(url, null);
	}
	
	@Override
	public void onRequestSuccess(MsMessage msMessage) {
		L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = "+msMessage.getHttpData());
		StudentListPack mStudentListPack = JsonParser.parseStudentListPack(msMessage.getHttpData());
		// The header and rules come from the page-1 response only, so a later page would not
		// overwrite them.
		if(mListPage == 1){//刷新头
			setTopView(mStudentListPack);
		}
		if(miniProgressDialog.isShowing()){
			miniProgressDialog.dismiss();
		}
		// Merging of the new rows into mResultList and the adapter is left to the checker, with
		// rows as the page size.
		listDataChecker.checkDataEnd(mResultList, mStudentListPack.getResult().getIntegralList(), mCustomAdapter,rows);
	}
	
	private void setTopView(StudentListPack mStudentListPack){
		String ranking = mStudentListPack.getResult().getRanking();
		String mNickname = mStudentListPack.getResult().getNickName();
		String mHeadImage = mStudentListPack.getResult().getHeadImg();
		String credits = mStudentListPack.getResult().getIntegral_2();
		mTvNum.setText(ranking);
		// An empty or null nickname is shown as the anonymous-user label instead of a blank.
		if(TextUtils.isEmpty(mNickname)){
			mTvName.setText("匿名用户");
		}else{
			mTvName.setText(mNickname);
		}
		UilCacheManager.getInstance().getUilImageLoader().displayImage(mHeadImage, mIvHead, options);
		mTvCredits.setText(credits + "学分");
		
		String rule = mStudentListPack.getResult().getIntegralRule();
		L.e(TAG, " +++++++++++++++++++++++++++++++ rule = "+rule);
		// The dialog is built only on the first page-1 response, so later refreshes leave the rule
		// text as first loaded.
		if(mStudentListRuleDialog == null){
			mStudentListRuleDialog = new StudentListRuleDialog(this);
			if (!TextUtils.isEmpty(rule)) {
				// The server marks line breaks with "{;}": for example "a{;}b" becomes "a", a
				// newline, then "b", and two blank lines are appended at the end.
				rule = rule.replace("{;}", "\n");
				mStudentListRuleDialog.setRuleInfo(rule + "\n\n");
			}else {
				mStudentListRuleDialog.setRuleInfo("暂时没有积分规则");
			}
		}
	}

	@Override
	public void onRequestFail(MsMessage msMessage) {
		if(miniProgressDialog.isShowing()){
			miniProgressDialog.dismiss();
		}
		Toast.makeText(this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Right action bar item: shows the rules, or a refresh hint if no response has built the
		// dialog yet.
		case R.id.custom_iv_right_holder://文本
			if(mStudentListRuleDialog == null){
				Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
			}else{
				mStudentListRuleDialog.show();
			}
			break;
		case R.id.ll_student_list_top:
			// Uses the name now shown in the header, which may be the anonymous label, with the
			// current user's id.
			String nickName = mTvName.getText().toString().trim();
			HomePageNewActivity.actionStartHomePageNewActivity(this, IELTSPreferences.getInstance().getmCurrUid(), nickName);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mResultList == null){
			Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
		}else{
			// The tapped position indexes mResultList directly to get that student's uid and
			// nickname.
			int uid = mResultList.get(position).getUid();
			String name = mResultList.get(position).getNickName();
			HomePageNewActivity.actionStartHomePageNewActivity(this, ""+uid, name);
		}
	}
	
	class CustomAdapter extends BasicAdapter<StudentListPack.Result.IntegralList>{

		public CustomAdapter(Context context, List<StudentListPack.Result.IntegralList> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view and holder are created only when there is no recycled view; otherwise
			// the holder stored in its tag is reused.
			if (convertView == null) {
				convertView = View.inflate(StudentListActivity.this,R.layout.activity_my_student_list_item,null);
				holder = new ViewHolder();
				holder.mTvNum = (TextView) convertView.findViewById(R.id.tv_student_list_num);
				holder.mIvNum = (ImageView) convertView.findViewById(R.id.iv_student_list_num);
				holder.mIvHead = (ImageView) convertView.findViewById(R.id.riv_student_list_head);
				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_student_list_name);
				holder.mTvcredits = (TextView) convertView.findViewById(R.id.tv_student_list_credits);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			StudentListPack.Result.IntegralList mCurrResult = data.get(position);
			int ranking = mCurrResult.getRanking();
			// Ranks 1 to 3 show a medal image in place of the number; for example rank 2 hides the
			// number text and shows the second medal.
			switch (ranking) {
			case 1:
				holder.mIvNum.setVisibility(View.VISIBLE);
				holder.mTvNum.setVisibility(View.GONE);
				holder.mIvNum.setImageResource(R.drawable.ic_n_student_1);
				break;
			case 2:
				holder.mIvNum.setVisibility(View.VISIBLE);
				holder.mTvNum.setVisibility(View.GONE);
				holder.mIvNum.setImageResource(R.drawable.ic_n_student_2);
				break;
			case 3:
				holder.mIvNum.setVisibility(View.VISIBLE);
				holder.mTvNum.setVisibility(View.GONE);
				holder.mIvNum.setImageResource(R.drawable.ic_n_student_3);
				break;
	
			default:
				// Both visibilities are set in every case because a recycled row may still show a
				// medal from an earlier rank, such as a rank-1 row reused for rank 7.
				holder.mIvNum.setVisibility(View.GONE);
				holder.mTvNum.setVisibility(View.VISIBLE);
				holder.mTvNum.setText(""+ranking);
				break;
			}
			String nickname = mCurrResult.getNickName();
			int credits = mCurrResult.getIntegral_2();
			String headUrl = mCurrResult.getHeadImg();
			if(TextUtils.isEmpty(nickname)){
				holder.mTvName.setText("匿名用户");
			}else{
				holder.mTvName.setText(nickname);
			}
			holder.mTvcredits.setText(credits + "学分");
			L.e(TAG, " ++++++++++ position = "+position+" ---> headUrl = "+headUrl);
			// The row avatar loads through the Glide helper as a circle, while the header avatar
			// uses the Universal Image Loader with the options from onCreate.
			GlideManager.loadCircleImage(getContext(), headUrl, holder.mIvHead);
			return convertView;
		}
		
	}
	
	/**
	 * Keeps a row's five child views so that recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		TextView mTvNum,mTvName,mTvcredits;
		ImageView mIvNum,mIvHead;
	}
}
