/*
 * Shows one web page in a CustomWebView, taking the address and action-bar title from the
 * launching intent under LAST_URL and LAST_TITLE. The view fits the page to its width and allows
 * zoom, and an empty address gets a short toast instead of a load. On close, finish clears the
 * window's views, and onDestroy then runs the web view's own teardown.
 */
package com.sydanex.listening.activity.learn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.webview.CustomWebView;

public class WebViewLastActivity extends BaseCustomActionBarActivity {

    private static final String TAG = WebViewLastActivity.class.getSimpleName();

    private CustomWebView mCustomWebView;
    private String title;
    private String url;

    public static String LAST_URL = "last_url";
    public static String LAST_TITLE = "last_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_webview);

        url = getIntent().getStringExtra(LAST_URL);
        title = getIntent().getStringExtra(LAST_TITLE);

        // A null or empty title falls back to the fixed label "学习详情", so the bar is never blank.
        if (!TextUtils.isEmpty(title))
            initActionBarMiddleTitle(WebViewLastActivity.this, null, title, R.drawable.actionbar_back, -1);
        else
            initActionBarMiddleTitle(WebViewLastActivity.this, null, "学习详情", R.drawable.actionbar_back, -1);

        mCustomWebView = (CustomWebView) findViewById(R.id.cwv_file_pre_show);
        WebSettings settings = mCustomWebView.getSettings();
        // Wide viewport together with overview mode opens the page zoomed out to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        L.e(TAG, " ++++++++++++++++++  url = " + url);
        // Null and "" both count as empty here, and in that case nothing is loaded and the view
        // stays blank.
        if (!TextUtils.isEmpty(url)) {
            mCustomWebView.loadUrl(url);
        } else {
            Toast.makeText(WebViewLastActivity.this, "当前地址为空", Toast.LENGTH_SHORT).show();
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
}
