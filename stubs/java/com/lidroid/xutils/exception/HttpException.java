// Replacement of xUtils' HTTP part (com.lidroid.xutils), written from the app's callers; the
// requests themselves are real HTTP over java.net.HttpURLConnection.
package com.lidroid.xutils.exception;

/**
 * A request that failed: an I/O error, or a server answer outside 2xx.
 */
public class HttpException extends Exception {

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
