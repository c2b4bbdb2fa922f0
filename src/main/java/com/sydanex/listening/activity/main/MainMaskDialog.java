/*
 * Shows a full-screen overlay dialog describing the item that the play list manager currently
 * holds. Its title, subtitle and cover image are read once in initView during construction, so the
 * dialog shows the item that was current when it was created and does not follow later changes. A
 * tap anywhere on the root layout dismisses it. The static getLoacalBitmap decodes a cover image
 * from a file path and does not depend on any dialog instance.
 */
package com.sydanex.listening.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.listen.window.ListenCommon;
import com.sydanex.listening.activity.listen.window.ListenPlayListManager;
import com.drasato.ielts.view.CustomRoundImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MainMaskDialog  extends Dialog{

	private static final String TAG = "MainMaskDialog";
	private RelativeLayout RlMain;
	
	private CustomRoundImageView mCCustomRoundImageView;
	private TextView mTvTitle;
	private TextView mTvSubTitle;
	
	private Context context;

	/**
	 * Uses the default mask layout and keeps the context. Both constructors call initView only
	 * after setContentView, because initView looks up its views in that layout.
	 */
	public MainMaskDialog(Context context) {
		super(context ,R.style.transparentFrameWindowNoPaddingStyleMask);
		setContentView(R.layout.dialog_main_mask);
		this.context = context;
		initView();
	}

	/**
	 * The caller's layout must contain every view id that initView looks up, since each lookup
	 * result is used without a null check.
	 */
	public MainMaskDialog(Activity context, int layoutId) {
		super(context ,R.style.transparentFrameWindowNoPaddingStyleMask);
		setContentView(layoutId);
		initView();
	}
	
	private void initView(){
		RlMain = (RelativeLayout) findViewById(R.id.rl_main_mask);
		RlMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});;
		
		mCCustomRoundImageView = (CustomRoundImageView) findViewById(R.id.iv_listen_up_img);
		mTvTitle = (TextView) findViewById(R.id.tv_listen_up_title);
		mTvSubTitle = (TextView) findViewById(R.id.tv_listen_up_sub_title);
		
		// Reads the current item once. With no current item, each view keeps what the layout gave
		// it.
		ListenCommon mListenCommon =  ListenPlayListManager.getInstance().getCurrListenCommon();
		if(mListenCommon != null){
			String title = mListenCommon.getmTitle();
			String subTitle = mListenCommon.getmSubTitle();
			String imagePath = mListenCommon.getmImagePath();
			if(!TextUtils.isEmpty(title) && title != null)
				mTvTitle.setText(title);
			if(!TextUtils.isEmpty(subTitle) && subTitle != null)
				mTvSubTitle.setText(subTitle);
			
			if(!TextUtils.isEmpty(imagePath) && imagePath != null)
			{
				// Drops the first seven characters of the stored path, so the rest must be a plain
				// file-system path for the exists check below to succeed.
				String imageTPath = imagePath.substring(7, imagePath.length());
				File mCoverFile = new File(imageTPath);
				// A missing file shows the bundled fallback drawable, while an empty path leaves
				// the layout's image untouched.
				if(mCoverFile.exists()){
					Bitmap mLocalImage = getLoacalBitmap(imageTPath);
					mCCustomRoundImageView.setImageBitmap(mLocalImage);
				}else {
					mCCustomRoundImageView.setImageResource(R.drawable.ic_smile_big);
				}
			}
				
		}
	}
	
	/**
	 * 加载本地图片
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
	     // Returns null when the file cannot be opened, and BitmapFactory also yields null for
	     // data it cannot decode. The finally block closes the stream on every path that opened
	     // it.
	     FileInputStream fis = null;
	     try {
	          fis = new FileInputStream(url);
	          Bitmap mBitmap =  BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        
	          return mBitmap;
	          
	     } catch (FileNotFoundException e) {
	          e.printStackTrace();
	          return null;
	     } finally {
	          if (fis != null) {
	               try {
	                    fis.close();
	               } catch (IOException e) {
	                    e.printStackTrace();
	               }
	          }
	     }
	}

}
