/*
 * Shows one picture from a URL in a square view as wide as the screen, under a title given by the
 * caller. Callers start it through actionStartPictureShowActivity, which stores the URL and the
 * title under PIC_URL and PIC_TITLE. onCreate reads them back, sizes the image view and hands the
 * URL to the shared image loader with an error drawable.
 */
package com.sydanex.listening.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.ScreenUtils;

/**
 * 图片展示
 *
 */
public class PictureShowActivity extends BaseCustomActionBarActivity {

	private static final String TAG = "PictureShowActivity";

	private ImageView mImageView;
	private String url;
	private String title;
	private DisplayImageOptions options;

	/** 跳轉頁面時 需要傳遞的參數 **/
	public static final String PIC_URL = "pic_url";
	public static final String PIC_TITLE = "pic_title";

	/**
	 * 跳轉到圖片 展示頁面
	 * 
	 * @param mContext
	 *            上下文
	 * @param url
	 *            圖片的URL
	 * @param title
	 *            圖片標題
	 */
	public static void actionStartPictureShowActivity(final Context mContext, final String url, final String title) {
		Intent mIntent = new Intent(mContext, PictureShowActivity.class);
		mIntent.putExtra(PictureShowActivity.PIC_URL, url);
		mIntent.putExtra(PictureShowActivity.PIC_TITLE, title);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Options are built before the image is requested. ic_error_default is the drawable passed
		// in for a failed load.
		options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);
		url = getIntent().getStringExtra(PictureShowActivity.PIC_URL);
		title = getIntent().getStringExtra(PictureShowActivity.PIC_TITLE);

		// A missing extra leaves title null, and that null is passed on as the action-bar title.
		super.initActionBarMiddleTitle(this, null, title,R.drawable.actionbar_back, -1);
		setContentView(R.layout.activity_picture_show);
		mImageView = (ImageView) findViewById(R.id.iv_picture_show);
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		int width = ScreenUtils.getScreenWidth(this);
		// Height is set equal to width to give a square, so a 1080 px wide screen yields a 1080 ×
		// 1080 view.
		params.height = width;
		params.width = width;
		mImageView.setLayoutParams(params);
		UilCacheManager.getInstance().getUilImageLoader().displayImage(url, mImageView, options);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
