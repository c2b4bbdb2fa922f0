// Replacement of xUtils' HTTP part (com.lidroid.xutils), written from the app's callers; the
// requests themselves are real HTTP over java.net.HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs HTTP requests on a fixed-size thread pool and reports to a RequestCallBack on the main
 * looper. The timeout applies both to connecting and to each read.
 */
public class HttpUtils {

    private static final int DEFAULT_TIMEOUT_MS = 15000;
    private static final int DEFAULT_POOL_SIZE = 3;
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private final int timeoutMs;
    private ThreadPoolExecutor executor = newPool(DEFAULT_POOL_SIZE);

    public HttpUtils() {
        this(DEFAULT_TIMEOUT_MS);
    }

    public HttpUtils(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** Responses are not cached, so every request goes to the network; the value is not used. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiryMs) {
        return this;
    }

    /** Replaces the pool by one of the given size; requests already queued still run. */
    public HttpUtils configRequestThreadPoolSize(int size) {
        ThreadPoolExecutor old = executor;
        executor = newPool(Math.max(1, size));
        old.shutdown();
        return this;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    /** The result is the response body as a String (UTF-8). params may be null. */
    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        return new HttpHandler<T>(method, url, params, timeoutMs, false, null, false, callBack)
                .start(executor);
    }

    /**
     * Downloads url into target (parent directories are created). autoResume continues a partial
     * file. autoRename is accepted but the file always keeps the name target gives.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume,
            boolean autoRename, RequestCallBack<File> callback) {
        return new HttpHandler<File>(HttpMethod.GET, url, null, timeoutMs, true, target,
                autoResume, callback).start(executor);
    }

    /** A pool of at most size threads; idle threads end after a while. */
    private static ThreadPoolExecutor newPool(int size) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "HttpUtils-" + THREAD_COUNT.incrementAndGet());
                        t.setDaemon(true);
                        return t;
                    }
                });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
