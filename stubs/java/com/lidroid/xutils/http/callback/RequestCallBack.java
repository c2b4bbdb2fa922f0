// Replacement of xUtils' HTTP part (com.lidroid.xutils), written from the app's callers; the
// requests themselves are real HTTP over java.net.HttpURLConnection.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the outcome of a request. Every method is called on the main looper.
 */
public abstract class RequestCallBack<T> {

    /** The request has started running. */
    public void onStart() {
    }

    /** Download progress in bytes; total is -1 when the server does not say. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
