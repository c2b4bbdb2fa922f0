/*
 * Shows a paged list of daily sentences from the server and lets the user praise or share each
 * one. onCreate reads the lab name from the launching intent and builds the adapter over the
 * shared mPracticeList. It wires pull-to-refresh and load-next listeners and then calls doRequest.
 * Both listeners set dataLoadType and mListPage before calling doRequest again, and
 * onRequestSuccess hands each page to the list checker. A praise click posts to the server and, on
 * success, updates that item in mPracticeList and redraws only its row; a share click renders a
 * bitmap with getCustomBitmap and passes it to the share manager.
 */
package com.sydanex.listening.activity.learn;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.custom.umeng.OnUmengListener;
import com.custom.umeng.UmengManager;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.DaySentencePack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.volly.BasicAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DaySentenceActivity  extends BaseNetCustomActionBarActivity implements OnUmengListener,View.OnClickListener
{
	/**
	 * Intent extra key: actionStartDaySentenceActivity stores the lab name under it, and onCreate
	 * reads it back for the action bar title.
	 */
	public final static String LABNAME = "labName";
	private final static String TAG = "DaySentenceActivity";
	
	/**
	 * Static launcher, so callers need not know the extra key; the given context both builds the
	 * intent and starts the activity.
	 */
	public static void actionStartDaySentenceActivity(Context mContext, String labName )
	{
		Intent mIntent = new Intent();
		mIntent.setClass(mContext,DaySentenceActivity.class);
		mIntent.putExtra(LABNAME, labName);
		mContext.startActivity(mIntent);
	}
	
	private String mLabName;
	private ImageView mIvNull; //空的时候的图像
	
	private DisplayImageOptions options;
	
	/**
	 * One-based page index sent in the list URL. It is reset to 1 on refresh and raised before
	 * each load-more request, so it names the page being asked for.
	 */
	private int mListPage = 1;
	/**
	 * Page size; it is sent in every list request and also passed to the list checker with each
	 * returned page.
	 */
	private final int rows = 20; //每页的数量 --20个。
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_pratice_list);
		
		// Used by the praise listener to post praise requests; the list itself is fetched through
		// requestServer.
		mCustomHttpUtils = new CustomHttpUtils();
		
		mLabName = getIntent().getStringExtra(LABNAME);
		L.e(TAG, " +++++++++++++++  mLabName = " + mLabName );
		
		//左侧标题
		super.initActionBarMiddleTitle(this,this, mLabName, R.drawable.actionbar_back_custom, -1);
		
		options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);
		// Must run before doRequest, because onRequestSuccess uses mIvNull, mPracticeList,
		// listDataChecker and mCustomAdapter, which initView creates.
		initView();
		//请求
		doRequest();
	}
	
	private void initView() 
	{
		mIvNull = (ImageView) findViewById(R.id.iv_null);
		
		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() 
		{
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) 
			{
				// The refresh request starts one second after the pull begins.
				frame.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						//刷新 -- 重置页码
						dataLoadType = NetCommon.DataLoadType.Refresh;
						// The page is reset before doRequest builds the URL, so a refresh always
						// asks for page 1.
						mListPage = 1;//--重置
						
						doRequest();
					}
				}, 1000); // 1s
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) 
			{
				 // Defers to the library's default check, so a pull only starts when the content
				 // cannot scroll further up.
				 return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};

		AutoLoadListView.OnLoadNextListener mOnLoadNextListener = new AutoLoadListView.OnLoadNextListener()
		{
			@Override
			public void onLoadNext() 
			{
				dataLoadType = NetCommon.DataLoadType.LoadMore;
				
				//加载下一页
				mListPage ++;
				// The page is raised before the request: with page 1 loaded, the first load-next
				// asks for page 2.
				doRequest();
			}
		};

		// The adapter holds this same list instance, so praise updates and whatever the checker
		// adds show through the adapter.
		mPracticeList = new ArrayList<DaySentencePack.Result>();
		listDataChecker = new ListDataChecker<DaySentencePack.Result>();
		
		mCustomAdapter = new CustomAdapter( this , mPracticeList );
		
		//初始化 刷新 转圈的区域
		initUltraRefreshAutoLoad (R.id.top_refrsh, R.id.bottom_load_more, mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter, this );
	}

	/** 
	  * @Description: 按钮点击事件
	  */  
	@Override
	public void onClick(View v) 
	{
		// Only the action bar's back holder is handled; it finishes the screen the same way the
		// back key does.
		switch (v.getId())
		{
			case R.id.custom_iv_left_holder: //返回键
			{
				finish();
				// Called right after finish so the exit uses the out_left_to_right animation
				// instead of the default one.
				overridePendingTransition(R.anim.anim_none, R.anim.out_left_to_right);
			}
			break;
			default:
			break;
		}
	}
	
	/** 
	  * @Description: 返回键---退出当前Activity，带退出动画
	  */  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key finishes the screen and returns false; every other key defers to the base
		// class.
		boolean supper = false;
		switch ( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
			{
				//直接finish--
				finish();
				//定义动画效果：
				overridePendingTransition( R.anim.anim_none,R.anim.out_left_to_right );
			}
			break;
	   		default:
	   			supper = super.onKeyDown(keyCode, event);
	   		break;
		}
		return supper;
	}
	
	private CustomAdapter mCustomAdapter;
	private CustomHttpUtils mCustomHttpUtils;
	private List<DaySentencePack.Result> mPracticeList;
	private ListDataChecker<DaySentencePack.Result> listDataChecker;
	
	/***
	 * 
	  * @Description: 更新item 状态
	 */
	private void updateCurrItem(int mCurrPosition) 
	{
		//当前的可见区域
		int visiblePos = autoLoadListView.getFirstVisiblePosition();
		// A ListView only has child views for visible rows, so a praised row that is off screen is
		// skipped here. It gets the new state when getView rebinds it from mPracticeList.
		int lastVisiblePosition = autoLoadListView.getLastVisiblePosition();
		if( mCurrPosition >= visiblePos && mCurrPosition <= lastVisiblePosition)
		{
			// Child index is relative to the first visible row: if the first visible position is 5
			// and the praised position is 7, getChildAt(2) is used.
			int offset = mCurrPosition - visiblePos;
			View convertView = autoLoadListView.getChildAt(offset);
			if( convertView != null )
			{
				//--获取对应方位的view
				TextView mTvPraise = (TextView) convertView.findViewById(R.id.tv_day_sentence_praise);
				mTvPraise.setSelected(true);
				mTvPraise.setClickable(false);
				// Removing the listener stops the same row from being praised twice, matching the
				// already-praised branch in getView.
				mTvPraise.setOnClickListener(null);
				mTvPraise.setTextColor(getResources().getColor(R.color.green_new_hard));
				
				// Reads the count that the praise callback has already raised, so it must be
				// called after the list item is updated.
				int praiseNum = mPracticeList.get( mCurrPosition ).getPraiseNum();
				mTvPraise.setText(""+praiseNum);
			}
		}
	}
	
	/***
	 * 
	  * @Description: 分享 自定义icon ---
	 */
	private void shareDaySentence(int mCurrPosition) 
	{
		
		//自定义icon --- --分享
		Resources res = getResources();
		// Both images are decoded again on every share.
		Bitmap bmpBg = BitmapFactory.decodeResource( res, R.drawable.ic_day_sentence_share_bg);
		Bitmap bmpCode = BitmapFactory.decodeResource( res, R.drawable.ic_day_sentence_share_qr_code);
		
		//获取当前的 ---m 每日一句
		DaySentencePack.Result mCurrPractice = mPracticeList.get(mCurrPosition);
		
		//英文
		String enLrc = mCurrPractice.getEnglish();
		//中文
		String chLrc = mCurrPractice.getChinese();
		
		long currTimes = System.currentTimeMillis();
		Date date = new Date(currTimes);
		
		// The shared date is the device's current date, not the sentence's creation time.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		
		String dateStr = sdf.format(date);
		L.e( TAG, " ++++++++++++++++++++++++  dateStr = " + dateStr );
		// For example, "03-07" splits into "03" and "07". parseInt gives 3, which becomes "Mar".
		// The day keeps its leading zero, so showDate is "Mar  07" with two spaces.
		String[] dateParts = dateStr.split("-");
		
		String monthStr = dateParts[0];
		String dayStr = dateParts[1];
		
		String month = getEMounth( Integer.parseInt( monthStr ) );
		String day = dayStr;
		
		L.e( TAG, " ++++++++++++++++++++++  month = " + month );
		L.e( TAG, " ++++++++++++++++++++++  day = " + day );
		
		String showDate = month+"  "+day;
		
		Bitmap mCustomBmp = getCustomBitmap(bmpBg, bmpCode, enLrc, chLrc,showDate);
		
		// Title, content and link are passed as null, so the bitmap carries the whole share. This
		// activity receives the share result callbacks.
		String title = null;
		String content = null;
		String toUrl = null;
		String bak = "";
		//--每日一句
		UmengManager.getInstance().shareByUmeng(this , title, content, mCustomBmp, toUrl, bak, this);
	}

	@Override
	public void doRequest(Object... needParams) 
	{
		// The URL carries the current user id, the page index and the page size as strings.
		String url = NetCommon.getDaySentenceListUrl(IELTSPreferences.getInstance().getmCurrUid(), ""+mListPage, ""+rows );
		L.e(TAG, " ++++++++++++++ url = " + url );
		
		// The reply comes back through onRequestSuccess or onRequestFail.
		requestServer(url, null);
	}
	
	
	@Override
	public void onRequestSuccess(MsMessage msMessage) 
	{
		L.e(TAG, " +++++++   onRequestSuccess msMessage.getHttpData = " + msMessage.getHttpData() );
		
		DaySentencePack mDaySentencePack = JsonParser.parseDaySentencePack( msMessage.getHttpData() );
		//列表
		int size = mDaySentencePack.getResult().size();
		
		L.e(TAG, " +++++++   onRequestSuccess size  = " + size );
		
		// The checker gets the shared list, the new page, the adapter and the page size. The empty
		// check below reads mPracticeList afterwards, so it reflects whatever the checker left in
		// it.
		listDataChecker.checkDataEnd( mPracticeList , mDaySentencePack.getResult(), mCustomAdapter, rows ); 
		
		// The empty image is shown only when the list exists and holds no items.
		if( mPracticeList != null && mPracticeList.size() <= 0 )
		{
			mIvNull.setVisibility(View.VISIBLE);
		}
		else
		{
			mIvNull.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public void onRequestFail(MsMessage msMessage) 
	{
		// Only the message's info text is shown; the list and the page index are left as they are.
		Toast.makeText(this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
		
	}
	
	
   /***
	* 
	 * Description: 每日一句的点赞
	*/
	private class OnPraiseOnClickListener implements View.OnClickListener
	{
		/**
		 * The position is captured when the row is bound. It indexes mPracticeList both when the
		 * click happens and when the server reply arrives.
		 */
		private int mCurrPosition;
		
		public OnPraiseOnClickListener(int pCurrPosition) 
		{
			mCurrPosition = pCurrPosition;
		}

		@Override
		public void onClick(View v) 
		{
			//根据 id 来点赞 --
			L.e( TAG, " +++++++++++++++++++++++ OnPraiseOnClickListener  mCurrPosition = " + mCurrPosition);
			
			// 获取每日一句的 id
			DaySentencePack.Result mCurrPractice = mPracticeList.get(mCurrPosition);
			int vid = mCurrPractice.getId();
			
			// The praise URL uses the user id and the sentence's server id, not its list position.
			String url =  NetCommon.getDaySentenceListPraiseUrl( IELTSPreferences.getInstance().getmCurrUid(), ""+vid );
			L.e( TAG, " +++++++++++++++++++++++  url = " + url );
			
			mCustomHttpUtils.postRequest(url, null, new CustomHttpUtils.JsonCallBack() 
			{
				@Override
				public void onSuccess(MsMessage msMessage) 
				{
					L.e(TAG, " ++++++++++++++++++  OnPraiseOnClickListener onSuccess msMessage.getHttpData() = " + msMessage.getHttpData() );
					
					//点赞成功 -- 局部更新 -- 当前的位置--
					mPracticeList.get( mCurrPosition).setIsPraise( 1 );
					//点赞次数也要加1 --
					mPracticeList.get( mCurrPosition ).setPraiseNum( mPracticeList.get( mCurrPosition).getPraiseNum()+1 );
					
					// 更新当前item --
					updateCurrItem( mCurrPosition );
				}
				
				@Override
				public void onFail(MsMessage msMessage)
				{
					// A failure is only logged, so the row stays clickable and can be tried again.
					L.e(TAG, " ++++++++++++++++++  OnPraiseOnClickListener onFail msMessage.getHttpData() = " + msMessage.getHttpData() );
					
				}
				
				@Override
				public void onEnd() 
				{}
			});
		}
	}
	
	
   /***
	* 
	 * Description: 每日一句的分享
	*/
	private class OnShareOnClickListener implements View.OnClickListener
	{
		private int mCurrPosition;
		
		public OnShareOnClickListener(int pCurrPosition) 
		{
			mCurrPosition = pCurrPosition;
		}
		@Override
		public void onClick(View v) 
		{
			// 根据位置来分享--
			 L.e( TAG, " +++++++++++++++++++++++ OnShareOnClickListener  mCurrPosition = " + mCurrPosition );
			 
			 shareDaySentence( mCurrPosition );
		}
	}
	
	/**
	 * Binds rows from the shared list and reuses row views through the ViewHolder kept in each
	 * view's tag.
	 */
	class CustomAdapter extends BasicAdapter<DaySentencePack.Result>
	{ 
		public CustomAdapter(Context context, List<DaySentencePack.Result> data) 
		{
			super(context, data);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder  = null;
			// A new row is inflated only when no recycled view is given.
			if( convertView == null )
			{
				convertView = View.inflate( DaySentenceActivity.this , R.layout.activity_day_sentence_item, null);
				holder = new ViewHolder();

				holder.mTvEnLrc =  (TextView) convertView.findViewById(R.id.tv_day_sentence_en);
				holder.mTvChLrc =  (TextView) convertView.findViewById(R.id.tv_day_sentence_ch);
				holder.mTvDate =  (TextView) convertView.findViewById(R.id.tv_day_sentence_date);
				holder.mIvShare =  (ImageView) convertView.findViewById(R.id.iv_day_sentence_share);
				holder.mTvPraise =  (TextView) convertView.findViewById(R.id.tv_day_sentence_praise);
				
				convertView.setTag( holder );
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			DaySentencePack.Result mCurrPractice = data.get(position);
			//英文
			String enLrc = mCurrPractice.getEnglish();
			//中文
			String chLrc = mCurrPractice.getChinese();
			
			// A null sentence is shown as an empty string.
			if( TextUtils.isEmpty(enLrc) && enLrc == null )
			{
				holder.mTvEnLrc.setText("");
			}
			else
			{
				holder.mTvEnLrc.setText(enLrc);
			}
			
			if( TextUtils.isEmpty(chLrc) && chLrc == null )
			{
				holder.mTvChLrc.setText("");
			}
			else
			{
				holder.mTvChLrc.setText(chLrc);
			}
					
			//添加时间
			long createTime = mCurrPractice.getCreateTime();
			// The row date comes from the item's creation time, unlike the shared image, which
			// uses today's date.
			String date = TimeUtils.convertMillS2Date(createTime);
			
			L.e(TAG, " +++++++++++++++++++++++++ date = " + date );
			
			holder.mTvDate.setText(date);
			
			int praiseNum = mCurrPractice.getPraiseNum();
			int isPraise = mCurrPractice.getIsPraise();
			L.e(TAG, " +++++++++++++++++++++++++ isPraise = " + isPraise );
			
			// Both branches set the selection, clickability, listener and color, because a
			// recycled view may still carry the other state.
			if( isPraise > 0 )
			{
				//已经点赞
				holder.mTvPraise.setSelected(true);
				holder.mTvPraise.setClickable(false);
				holder.mTvPraise.setOnClickListener(null);
				holder.mTvPraise.setTextColor(DaySentenceActivity.this.getResources().getColor(R.color.green_new_hard));
			}
			else
			{
				//未点赞
				holder.mTvPraise.setSelected(false);
				holder.mTvPraise.setClickable(true);
				// A new listener is made on each bind, so it holds the position the view shows
				// now.
				holder.mTvPraise.setOnClickListener(new OnPraiseOnClickListener(position));
				holder.mTvPraise.setTextColor(DaySentenceActivity.this.getResources().getColor(R.color.day_sentence_gray));
			}
			
			holder.mTvPraise.setText(""+praiseNum);
			
			// The share listener is rebound on every bind for the same reason.
			holder.mIvShare.setOnClickListener( new OnShareOnClickListener(position) );
			
			return convertView;
		}  
	}
	
	/**
	 * Caches the row's child views so getView does not call findViewById on each bind.
	 */
	private class ViewHolder
	{  
		TextView mTvEnLrc;
		TextView mTvChLrc;
		TextView mTvDate;
		ImageView mIvShare;
		TextView mTvPraise;
	}
	
	
	/***
	 * 
	  * @Description: 用于计算 生成自定义的图片
	 */
	public Bitmap getCustomBitmap( Bitmap bt , Bitmap btUp,String enText,String chText,String currDate )   
	{  
         // The output bitmap has the background's size.
         int btW = bt.getWidth();  
         int btH = bt.getHeight();  
         
         // Drawing goes onto a new bitmap, so the background bitmap itself is not drawn on.
         Bitmap bt1 = Bitmap.createBitmap(btW, btH, Bitmap.Config.ARGB_8888);  
         Canvas mCanvas = new Canvas(bt1);  
         mCanvas.drawBitmap(bt, 0, 0, null); 
         
         // QR placement example: a 720×1280 background with a 200×200 code gives a left of 260 and
         // a top of 1280−200−100 = 980.
         int btUpW = btUp.getWidth();
         int btUpH = btUp.getHeight();
         
         //中间
         float mLeftMove = btW/2.0F-btUpW/2.0F;
         //底部留白 100px 
         float mBottomMove = btH-btUpH-100;
         //下移 --
         mCanvas.drawBitmap(btUp, mLeftMove, mBottomMove, null);
         
         //加上日期显示
         Paint mPaint = new Paint();
         mPaint.setColor( Color.WHITE );
         mPaint.setTextSize(50);
         mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
         
         Typeface font = Typeface.createFromAsset(getAssets(),"Nueva Std Bold.otf"); 
         
         mPaint.setTypeface(font);
          
         //分享获取时间--
         float dateStrW = mPaint.measureText( currDate );
         
         // The date is centered across the width, with its baseline 30 px above the QR code's top
         // (950 in the example).
         float mLeftMoveDate = btW/2.0F - dateStrW/2;
         mCanvas.drawText(currDate, mLeftMoveDate , mBottomMove-30, mPaint);
         
         
         /***
          * 绘制英文和中文
          */
           TextPaint tp=new TextPaint();
           //设置画笔颜色
           tp.setColor(Color.WHITE);
           //设置风格
           tp.setStyle(Paint.Style.FILL);
           //设置文字大小
           tp.setTextSize(60);
           //英文--加个换行--然后让中文取代其位置
           String message = enText + "\n\n" + chText;
           		
           // Text wraps at three quarters of the canvas width, and "\n\n" leaves a blank line
           // between the English and the Chinese.
           StaticLayout myStaticLayout = new StaticLayout(message, tp, mCanvas.getWidth()-mCanvas.getWidth()/4, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
           
           //居中-左右距离的一样
           mCanvas.translate( mCanvas.getWidth()/8, 350);
           
           myStaticLayout.draw(mCanvas);
           
           
         // The caller receives the composed image; shareDaySentence passes it straight to the
         // share manager.
         return bt1;  
	}
	
	/***
	 * 
	  * @Description: 获取 英文月份，三个字母的缩写
	 */
	public String getEMounth( int mounth )
	{
		// Months outside 1–12 return the empty string.
		String eMounth = "";
		switch (mounth) {
		case 1:
			eMounth = "Jan";
			break;
		case 2:
			eMounth = "Feb";
			break;
		case 3:
			eMounth = "Mar";
			break;
		case 4:
			eMounth = "Apr";
			break;
		case 5:
			eMounth = "May";
			break;
		case 6:
			eMounth = "Jun";
			break;
		case 7:
			eMounth = "Jul";
			break;
		case 8:
			eMounth = "Aug";
			break;
		case 9:
			eMounth = "Sep";
			break;
		case 10:
			eMounth = "Oct";
			break;
		case 11:
			eMounth = "Nov";
			break;
		case 12:
			eMounth = "Dec";
			break;
		default:
			break;
		}
		return eMounth;
	}
	
	
	/**-------------------友盟分享成功和失败的回掉 ----------   ------------------*/
	@Override
	public void onUmengSuccess() 
	{
	}

	/**
	 * Share success and failure are both ignored.
	 */
	@Override
	public void onUmengFail() 
	{
	}
	

}
