// Replacement of xUtils' HTTP part (com.lidroid.xutils), written from the app's callers; the
// requests themselves are real HTTP over java.net.HttpURLConnection.
package com.lidroid.xutils.http.client;

/**
 * Holds the request methods the app uses.
 */
public class HttpRequest {

    /** Request method. */
    public enum HttpMethod {
        GET, POST
    }
}
