// Replacement of xUtils' HTTP part (com.lidroid.xutils), written from the app's callers; the
// requests themselves are real HTTP over java.net.HttpURLConnection.
package com.lidroid.xutils.http;

/**
 * A successful answer: the body as a String (UTF-8) for send(), the written File for download().
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
