package com.drasato.ielts.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drasato.ielts.tools.L;

/**
 * WebView with JavaScript on and the {@link AndroidJSInterface} bridge registered under its
 * getInterface() name. {@link #getJsInfo} asks the page for a value: the page hands it back
 * through the bridge's callBack(String), JSON-encoded as evaluateJavascript gives it (strings in
 * double quotes, true/false and numbers bare, "null" for no value), and the listener gets it on
 * the main thread.
 */
public class CustomWebView extends WebView {
    private static final String TAG = "CustomWebView";

    private AndroidJSInterface mAndroidJSInterface;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public CustomWebView(Context context) {
        super(context);
        init(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Exam pages are local html that load their own files beside them.
        settings.setAllowFileAccess(true);
        mAndroidJSInterface = new AndroidJSInterface(context);
        addJavascriptInterface(mAndroidJSInterface, mAndroidJSInterface.getInterface());
    }

    /**
     * Runs jsCall (a JavaScript expression such as "getAnswers()") in the page and delivers its
     * value to listener. Only the latest call's listener is kept.
     */
    public void getJsInfo(String jsCall, final OnWebViewCallBackListener listener) {
        mAndroidJSInterface.setmOnWebViewCallBackListener(new OnWebViewCallBackListener() {
            @Override
            public void onWebViewCallBack(final String jsInfo) {
                if (listener == null) {
                    return;
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    listener.onWebViewCallBack(jsInfo);
                } else {
                    // The bridge is called on a WebView thread; callers touch views.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWebViewCallBack(jsInfo);
                        }
                    });
                }
            }
        });
        String name = mAndroidJSInterface.getInterface();
        String script = "javascript:" + name + ".callBack(" + "(function(){var v=(" + jsCall + ");"
                + "return v===undefined?'null':JSON.stringify(v);})()" + ")";
        L.e(TAG, " ++++++++++++++++++ getJsInfo = " + script);
        loadUrl(script);
    }

    /**
     * Takes the bridge off and frees the WebView; it can't be used afterwards.
     */
    public void customDestroy() {
        mMainHandler.removeCallbacksAndMessages(null);
        mAndroidJSInterface.setmOnWebViewCallBackListener(null);
        removeJavascriptInterface(mAndroidJSInterface.getInterface());
        stopLoading();
        removeAllViews();
        destroy();
    }

    /**
     * Receives the value of a getJsInfo call.
     */
    public interface OnWebViewCallBackListener {
        void onWebViewCallBack(String jsInfo);
    }
}
