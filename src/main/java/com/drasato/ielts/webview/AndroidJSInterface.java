/*
 * Lets page JavaScript in a WebView call back into the app: callBack hands a string to the
 * listener and getInterface returns a fixed name.
 */
package com.drasato.ielts.webview;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class AndroidJSInterface {

    private Context mContext;

    public AndroidJSInterface(Context context) {
        mContext = context;
    }

    private CustomWebView.OnWebViewCallBackListener mOnWebViewCallBackListener;

    /**
     * The WebView calls this off the UI thread, so the listener runs there too; with no listener
     * set, the data is only logged.
     */
    @JavascriptInterface
    public void callBack(String callbackData) {
        Log.e("ocean", " ++++++++++++++++++  callbackData = " + callbackData);
        if (mOnWebViewCallBackListener != null) {
            mOnWebViewCallBackListener.onWebViewCallBack(callbackData);
        }
    }

    @JavascriptInterface
    public String getInterface() {
        return "android_js_interface";
    }

    public CustomWebView.OnWebViewCallBackListener getmOnWebViewCallBackListener() {
        return mOnWebViewCallBackListener;
    }

    public void setmOnWebViewCallBackListener(CustomWebView.OnWebViewCallBackListener mOnWebViewCallBackListener) {
        this.mOnWebViewCallBackListener = mOnWebViewCallBackListener;
    }

}
