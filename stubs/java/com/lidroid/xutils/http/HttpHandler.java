// Replacement of xUtils' HTTP part (com.lidroid.xutils), written from the app's callers; the
// requests themselves are real HTTP over java.net.HttpURLConnection.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * One running request: does the HTTP work on a pool thread and posts every callback to the main
 * looper. cancel() stops it; after that no further callback is delivered.
 */
public class HttpHandler<T> implements Runnable {

    /** Least time between two onLoading calls during a download, in ms. */
    private static final long LOADING_RATE_MS = 500;

    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int timeoutMs;
    /** True for a download to target; false for a request whose result is the body as a String. */
    private final boolean download;
    private final String target;
    private final boolean autoResume;
    private final RequestCallBack<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /**
     * Called by HttpUtils: a String request, or (download) a download to target.
     */
    public HttpHandler(HttpMethod method, String url, RequestParams params, int timeoutMs,
            boolean download, String target, boolean autoResume, RequestCallBack<T> callback) {
        this.download = download;
        this.method = method;
        this.url = url;
        this.params = params;
        this.timeoutMs = timeoutMs;
        this.target = target;
        this.autoResume = autoResume;
        this.callback = callback;
    }

    /** Queues the request on the executor. Called by HttpUtils. */
    public HttpHandler<T> start(Executor executor) {
        executor.execute(this);
        return this;
    }

    /** Stops the request; the connection is closed and no callback follows. */
    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            try {
                c.disconnect();
            } catch (Exception ignored) {
                // already closed
            }
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        try {
            final T result = download ? fetchFile() : fetchString();
            if (result != null) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(new ResponseInfo<T>(result));
                    }
                });
            }
        } catch (final HttpException e) {
            fail(e);
        } catch (Exception e) {
            fail(new HttpException(e));
        } finally {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private void fail(final HttpException e) {
        if (cancelled) {
            // An I/O error caused by cancel() is not a failure to report.
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e, e.getMessage());
            }
        });
    }

    /** Posts r to the main looper; it is dropped if the request was cancelled before it runs. */
    private void deliver(final Runnable r) {
        if (callback == null || cancelled) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }

    /** Reads the whole body as UTF-8; null when cancelled. */
    @SuppressWarnings("unchecked")
    private T fetchString() throws Exception {
        HttpURLConnection c = connect(0);
        if (c == null) {
            return null;
        }
        checkStatus(c);
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while (!cancelled && (n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return cancelled ? null : (T) new String(bytes.toByteArray(), "UTF-8");
    }

    /**
     * Writes the body to target. With autoResume and a partial file, asks for the rest with a
     * Range header and appends when the server answers 206; a 200 answer starts the file over.
     * Returns null when cancelled (the file keeps what arrived).
     */
    @SuppressWarnings("unchecked")
    private T fetchFile() throws Exception {
        File file = new File(target);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long have = autoResume && file.isFile() ? file.length() : 0;
        HttpURLConnection c = connect(have);
        if (c == null) {
            return null;
        }
        checkStatus(c);
        boolean append = have > 0 && c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
        if (!append) {
            have = 0;
        }
        long length = headerLong(c, "Content-Length");
        final long total = length >= 0 ? have + length : -1;
        InputStream in = c.getInputStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            long current = have;
            progress(total, current);
            long lastReport = System.currentTimeMillis();
            byte[] buf = new byte[8192];
            int n;
            while (!cancelled && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= LOADING_RATE_MS) {
                    lastReport = now;
                    progress(total, current);
                }
            }
            out.flush();
            if (cancelled) {
                return null;
            }
            progress(total, current);
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return (T) file;
    }

    private void progress(final long total, final long current) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    /**
     * Opens the connection (through the JVM proxy settings) and sends the body of a POST.
     * rangeFrom > 0 adds a Range header. Returns the connection with its status read, or null
     * when cancelled.
     */
    private HttpURLConnection connect(long rangeFrom) throws IOException {
        if (cancelled) {
            return null;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(escape(url)).openConnection();
        connection = c;
        if (cancelled) {
            c.disconnect();
            return null;
        }
        c.setConnectTimeout(timeoutMs);
        c.setReadTimeout(timeoutMs);
        c.setUseCaches(false);
        c.setRequestMethod(method.name());
        if (rangeFrom > 0) {
            c.setRequestProperty("Range", "bytes=" + rangeFrom + "-");
        }
        if (method == HttpMethod.POST) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            String contentType = params != null ? params.writeBody(bytes) : null;
            byte[] body = bytes.toByteArray();
            c.setDoOutput(true);
            if (contentType != null) {
                c.setRequestProperty("Content-Type", contentType);
            }
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        c.getResponseCode();
        return c;
    }

    private static void checkStatus(HttpURLConnection c) throws IOException, HttpException {
        int code = c.getResponseCode();
        if (code < 200 || code >= 300) {
            String reason = c.getResponseMessage();
            throw new HttpException("HTTP " + code + (reason != null ? " " + reason : ""));
        }
    }

    private static long headerLong(HttpURLConnection c, String name) {
        String v = c.getHeaderField(name);
        if (v == null) {
            return -1;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The app puts raw text (Chinese words, spaces) into its URLs; the HTTP request line takes only
     * ASCII, so each other character, a space and a '%' that starts no escape are percent-encoded
     * as UTF-8, as a browser would.
     */
    static String escape(String url) {
        StringBuilder out = new StringBuilder();
        byte[] bytes = url.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            boolean escapeStart = b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
            if (b > 0x20 && b < 0x7f && b != '"' && b != '<' && b != '>' && (b != '%' || escapeStart)) {
                out.append((char) b);
            } else {
                out.append('%').append(String.format("%02X", b));
            }
        }
        return out.toString();
    }

    private static boolean isHex(byte b) {
        return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'f') || (b >= 'A' && b <= 'F');
    }
}
