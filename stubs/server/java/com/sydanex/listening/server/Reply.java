// Part of the backend replacement for tests and the start command: a stand-in for the app's
// server (stubs/server), JDK only.
package com.sydanex.listening.server;

import java.nio.charset.StandardCharsets;

/**
 * One HTTP reply. App calls get the envelope {"status":1|0,"info":"…","result":…} that
 * CustomHttpUtils reads (status 0 goes to the app's onFail and shows info; 201 on a GET makes the
 * app log out). Static files get raw bytes.
 */
public final class Reply {

    public static final int OK = 1;
    public static final int FAIL = 0;
    /** Token stale or unknown for the uid: the app forces a new login (GET calls). */
    public static final int RELOGIN = 201;

    public final int httpCode;
    public final String contentType;
    public final byte[] body;

    public Reply(int httpCode, String contentType, byte[] body) {
        this.httpCode = httpCode;
        this.contentType = contentType;
        this.body = body;
    }

    /** Envelope with any status. The app reads result with getString, so null becomes "". */
    public static Reply envelope(int status, String info, Object result) {
        String json = Json.write(Json.obj("status", status, "info", info == null ? "" : info,
                "result", result == null ? "" : result));
        return new Reply(200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply ok(Object result) {
        return envelope(OK, "成功", result);
    }

    public static Reply ok(String info, Object result) {
        return envelope(OK, info, result);
    }

    public static Reply fail(String info) {
        return envelope(FAIL, info, "");
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply notFound() {
        return new Reply(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Thrown by a handler (or a check it calls) to answer at once with the given reply. */
    public static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final Reply reply;

        public Failure(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }

        /** status 0 with a message for the app to show. */
        public static Failure of(String info) {
            return new Failure(fail(info));
        }

        /** Status 201: the token is stale, and the app asks for a new login. */
        public static Failure relogin() {
            return new Failure(envelope(RELOGIN, "登录已失效，请重新登录", ""));
        }
    }
}
