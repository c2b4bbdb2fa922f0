// Part of the backend replacement for tests and the start command: a stand-in for the app's
// server (stubs/server), JDK only.
package com.sydanex.listening.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One app call: query string, urlencoded or multipart body (files saved under the server's
 * upload dir), and the checks most handlers need.
 */
public final class ApiRequest {

    /** A file part of a multipart body, saved to disk. */
    public static final class Upload {
        public final String contentType;
        public final File path;

        Upload(String contentType, File path) {
            this.contentType = contentType;
            this.path = path;
        }
    }

    public final ApiServer server;
    public final String method;
    /** The path after /Apps/appios, e.g. "/login/login.do". */
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<String, String>();
    public final Map<String, String> form = new LinkedHashMap<String, String>();
    public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
    private final HttpExchange ex;

    ApiRequest(ApiServer server, HttpExchange ex, String path) throws IOException {
        this.server = server;
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        URI uri = ex.getRequestURI();
        String rawQuery = uri.getRawQuery();
        // NetCommon.getUrlNo appends "&k=v" with no "?": such a path carries the query itself.
        int amp = path.indexOf('&');
        if (rawQuery == null && amp >= 0) {
            rawQuery = path.substring(amp + 1);
            path = path.substring(0, amp);
        }
        this.path = path;
        parsePairs(rawQuery, query);
        if ("POST".equals(method)) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(type, body);
            } else {
                parsePairs(new String(body, StandardCharsets.ISO_8859_1), form);
            }
        }
    }

    /** Query parameter, else body parameter, else null. */
    public String param(String name) {
        String v = query.get(name);
        return v != null ? v : form.get(name);
    }

    /** Like param, but "" for a missing value and never the text "null". */
    public String opt(String name) {
        String v = param(name);
        return v == null || "null".equals(v) ? "" : v.trim();
    }

    /** A non-empty parameter, or status 0 with the given message. */
    public String need(String name, String message) {
        String v = opt(name);
        if (v.isEmpty()) {
            throw Reply.Failure.of(message);
        }
        return v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(opt(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Upload file(String name) {
        return files.get(name);
    }

    public String token() {
        return opt("token");
    }

    /** The user whose token this call carries, or null. */
    public User userByToken() {
        return server.store.userByToken(token());
    }

    /**
     * The logged-in user named by the "uid" parameter. No uid: status 0. Unknown uid, or a token
     * that is not that user's current one: status 201 so the app asks for a new login.
     */
    public User requireUser() {
        String uid = opt("uid");
        if (uid.isEmpty()) {
            throw Reply.Failure.of("请先登录");
        }
        User u = server.store.user(uid);
        if (u == null || !u.hasToken(token())) {
            throw Reply.Failure.relogin();
        }
        return u;
    }

    /** Absolute URL of a path under /Apps/appios, on the host the app called. */
    public String url(String subPath) {
        URI uri = ex.getRequestURI();
        String host;
        if (uri.getHost() != null) {
            host = uri.getScheme() + "://" + uri.getRawAuthority();
        } else {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = "http://" + (h != null ? h : "127.0.0.1:" + server.getPort());
        }
        return host + ApiServer.BASE + (subPath.startsWith("/") ? "" : "/") + subPath;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Splits k=v&k=v; the app sends values %xx / + encoded, and a raw value passes as is. */
    static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    /** Decodes %xx (as UTF-8 bytes) and '+'; a '%' not followed by two hex digits stays as is. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '%' && k + 2 < s.length() && hex(s.charAt(k + 1)) >= 0 && hex(s.charAt(k + 2)) >= 0) {
                out.write(hex(s.charAt(k + 1)) * 16 + hex(s.charAt(k + 2)));
                k += 2;
            } else if (c == '+') {
                out.write(' ');
            } else if (c < 0x80) {
                out.write(c);
            } else {
                // Raw non-ASCII text: chars from the URI, or latin-1 bytes from a body.
                byte[] b = c < 0x100 ? new byte[] {(byte) c} : String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private void parseMultipart(String type, byte[] body) throws IOException {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next boundary
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            String partType = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (name != null && fileName != null) {
                String safe = fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                File f = new File(server.uploadDir(), System.nanoTime() + "_" + (safe.isEmpty() ? "file" : safe));
                Files.write(f.toPath(), java.util.Arrays.copyOfRange(body, dataStart, dataEnd));
                files.put(name, new Upload(partType, f));
            } else if (name != null) {
                form.put(name, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int k = from; k <= data.length - pat.length; k++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[k + j] != pat[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }
}
