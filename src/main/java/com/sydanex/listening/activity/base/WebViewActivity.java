/*
 * Shows a web page inside a custom web view under an action bar with a back icon. The static
 * starters put the url, an optional title and, in one case, a download flag into an Intent and
 * launch this activity. onCreate reads those extras, shows the given title if there is one and
 * loads the url if there is one. Once the page reports its own title, the chrome client shows that
 * title in the action bar, and onDestroy releases the web view.
 */
package com.sydanex.listening.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sydanex.listening.R;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.webview.CustomWebView;

public class WebViewActivity extends BaseCustomActionBarActivity {
	private static final String TAG = "WebViewActivity";
	private CustomWebView mCustomWebView;
	private  static final String BUNDLE_URL = "url";
	private  static final String TITLE = "title";
	private String mUrl;
	private String title;
	private static final String IS_DOWNLOAD = "is_download";
	/**
	 * 功能描述:打开webviewActivity，并在Intent中附带下载标记
	 * 参数：启动Activity的context
	 * */
	public static void actionStartWebViewWithDownloadActivity(Context mContext,String url,String title){
		Intent mIntent = new Intent();
        mIntent.setClass(mContext, WebViewActivity.class);
        mIntent.putExtra(BUNDLE_URL,url);
        mIntent.putExtra(TITLE,title);
        mIntent.putExtra(IS_DOWNLOAD,true);
        mContext.startActivity(mIntent);
	}
	public static void actionStartWebViewActivity(Context mContext,String url,String title){
		Intent mIntent = new Intent();
        mIntent.setClass(mContext, WebViewActivity.class);
        mIntent.putExtra(TITLE,title);
        mIntent.putExtra(BUNDLE_URL,url);
        mContext.startActivity(mIntent);
	}
	
	public static void actionStartWebViewActivity(Context mContext,String url){
		Intent mIntent = new Intent();
        mIntent.setClass(mContext, WebViewActivity.class);
        mIntent.putExtra(BUNDLE_URL,url);
        mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// The action bar is set up first with an empty title, so it exists even when no title
		// extra was passed; a given title overwrites it below.
		initActionBarMiddleTitle(this, null, "", R.drawable.actionbar_back,-1);
		mUrl = getIntent().getStringExtra(BUNDLE_URL);
		mCustomWebView = (CustomWebView)findViewById(R.id.cw_show);
		 // The client must be attached before loadUrl so the loaded page's title reaches the
		 // action bar.
		 mCustomWebView.setWebChromeClient(new ChromeClient());
		 L.e(TAG, " ++++++++++++++++++++++++  mUrl = "+mUrl);
		 title = getIntent().getStringExtra(TITLE);
		 if(null != title){
			 initActionBarMiddleTitle(this, null, title, R.drawable.actionbar_back,-1);
		 }
			// Without a url extra nothing is loaded and the page stays blank.
			if (null != mUrl) {
				mCustomWebView.loadUrl(mUrl);
			}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCustomWebView.customDestroy();
	}
	
	 private class ChromeClient extends WebChromeClient {
		 
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				 // Runs each time the page reports a title, so the page's own title replaces any
				 // title taken from the Intent.
				 initActionBarMiddleTitle(WebViewActivity.this, null, title, R.drawable.actionbar_back,-1);
			}
	 }

}
