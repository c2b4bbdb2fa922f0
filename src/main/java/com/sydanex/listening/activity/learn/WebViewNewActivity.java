/*
 * Opens a web view on either a remote address or an HTML string passed inline, launched through
 * one of three static helpers that pack the extras. onCreate reads the extras, sets the title and
 * loads the content. ChromeClient then replaces the title with the one the page reports. finish
 * clears the window's views before closing, and onDestroy hands off to the web view's own
 * teardown.
 */
package com.sydanex.listening.activity.learn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.webview.CustomWebView;

public class WebViewNewActivity extends BaseCustomActionBarActivity {

    private static final String TAG = "WebViewActivity";

    private CustomWebView mCustomWebView;
    private String mUrl;
    private static final String IS_DOWNLOAD = "is_download";
    private static final String TITLE = "title";
    private static final String BUNDLE_URL = "url";
    private static final String IS_HTML = "is_html";
    private String title;
    private boolean isHtml;

    public static void actionStartWebViewWithDownloadActivity(Context mContext, String url, String title) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, WebViewNewActivity.class);
        mIntent.putExtra(BUNDLE_URL, url);
        mIntent.putExtra(TITLE, title);
        mIntent.putExtra(IS_DOWNLOAD, true);
        mContext.startActivity(mIntent);
    }

    /**
     * When isHtml is true, the url argument must hold HTML markup rather than an address, because
     * onCreate passes it straight to loadDataWithBaseURL.
     */
    public static void actionStartWebViewActivity(Context mContext, String url, String title, boolean isHtml) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, WebViewNewActivity.class);
        mIntent.putExtra(TITLE, title);
        mIntent.putExtra(BUNDLE_URL, url);
        mIntent.putExtra(IS_HTML, isHtml);
        mContext.startActivity(mIntent);
    }

    /**
     * Sends no title and no HTML flag, so the bar stays empty until the page reports a title, and
     * the string is loaded as an address.
     */
    public static void actionStartWebViewActivity(Context mContext, String url) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, WebViewNewActivity.class);
        mIntent.putExtra(BUNDLE_URL, url);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // The bar starts with an empty title so it exists before the extras are read; a non-null
        // TITLE extra or a page title replaces it later.
        initActionBarMiddleTitle(WebViewNewActivity.this, null, "", R.drawable.actionbar_back, -1);

        mUrl = getIntent().getStringExtra(BUNDLE_URL);

        // Defaults to false when the extra is absent, as it is with the two-argument starter.
        isHtml=getIntent().getBooleanExtra(IS_HTML,false);

        mCustomWebView = (CustomWebView) findViewById(R.id.cw_show);
        mCustomWebView.setWebChromeClient(new ChromeClient());
        mCustomWebView.getSettings().setBuiltInZoomControls(true);
        L.e(TAG, " ++++++++++++++++++++++++  mUrl = " + mUrl);

        title = getIntent().getStringExtra(TITLE);
        if (title != null) {
            initActionBarMiddleTitle(WebViewNewActivity.this, null, title, R.drawable.actionbar_back, -1);
        }

        // With no url extra, nothing is loaded and the view stays blank.
        if (mUrl != null){
            if (isHtml){
                // The string is rendered as UTF-8 HTML with a null base URL, so relative links
                // inside it have no page to resolve against.
                mCustomWebView.loadDataWithBaseURL(null,mUrl,"text/html","utf-8",null);
            }else{
                mCustomWebView.loadUrl(mUrl);
            }
        }
    }

    @Override
    public void finish() {
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCustomWebView.customDestroy();
    }

    /**
     * Runs on each title the page reports, so a page title overrides any title passed in the
     * intent.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            initActionBarMiddleTitle(WebViewNewActivity.this, null, title, R.drawable.actionbar_back, -1);
        }
    }
}
