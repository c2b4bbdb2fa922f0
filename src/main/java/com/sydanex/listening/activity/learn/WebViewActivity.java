/*
 * Shows one web page in a CustomWebView, started through the static helpers, which put the url and
 * an optional title, plus a download flag in one variant, into the intent. onCreate loads the url
 * when one was given and sets the action bar title from the extra. ChromeClient later replaces
 * that title with the page's own once the page reports it. onDestroy hands view cleanup to
 * customDestroy.
 */
package com.sydanex.listening.activity.learn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.webview.CustomWebView;

public class WebViewActivity extends BaseCustomActionBarActivity {

    private final static String TAG = "WebViewActivity";

    private final static String IS_DOWNLOAD = "is_download";

    private CustomWebView mCustomWebView;

    private final static String BUNDLE_URL = "url";

    private String mUrl;

    private final static String TITLE = "title";

    private String title;

    /**
     * Same extras as the three-argument starter, plus IS_DOWNLOAD set to true.
     */
    public static void actionStartWebViewWithDownloadActivity(Context mContext, String url, String title) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, WebViewActivity.class);
        mIntent.putExtra(BUNDLE_URL, url);
        mIntent.putExtra(TITLE, title);
        mIntent.putExtra(IS_DOWNLOAD, true);
        mContext.startActivity(mIntent);
    }

    public static void actionStartWebViewActivity(Context mContext, String url, String title) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, WebViewActivity.class);
        mIntent.putExtra(TITLE, title);
        mIntent.putExtra(BUNDLE_URL, url);
        mContext.startActivity(mIntent);
    }

    /**
     * Without a title extra the bar stays blank until the page reports its own title.
     */
    public static void actionStartWebViewActivity(Context mContext, String url) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, WebViewActivity.class);
        mIntent.putExtra(BUNDLE_URL, url);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The bar is first set with an empty title so the back icon appears even when no title
        // extra was passed.
        initActionBarMiddleTitle(this, null, "", R.drawable.actionbar_back, -1);
        mUrl = getIntent().getStringExtra(BUNDLE_URL);
        mCustomWebView = (CustomWebView)findViewById(R.id.cw_show);
        mCustomWebView.setWebChromeClient(new ChromeClient());
        L.e(TAG, " ++++++++++++++++++++++++  mUrl = " + mUrl);

        title = getIntent().getStringExtra(TITLE);
        if (title != null) {
            initActionBarMiddleTitle(this, null, title, R.drawable.actionbar_back, -1);
        }

        // A missing url leaves the view empty instead of loading anything.
        if (mUrl != null) {
            mCustomWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, releasing the web view's resources through CustomWebView.
        mCustomWebView.customDestroy();
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Fires each time the page reports a title, overriding the title given in the intent.
            initActionBarMiddleTitle(WebViewActivity.this, null, title, R.drawable.actionbar_back, -1);
        }

    }

}
