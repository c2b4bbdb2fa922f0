// Part of the backend replacement for tests and the start command: a stand-in for the app's
// server (stubs/server), JDK only.
package com.sydanex.listening.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One account. Passwords arrive as the app's lowercase hex MD5 and are kept only as a salted
 * SHA-256 of that. Image fields hold paths under /Apps/appios (e.g. "stub/avatar.png"); replies
 * turn them into URLs with ApiRequest.url.
 */
public final class User {

    public final String uid;
    /** "" for an account made by social login. */
    public volatile String phone = "";
    public volatile String nickname = "";
    public volatile String headImg = "stub/avatar.png";
    /** 0 phone, 1 QQ, 2 WeChat, 3 Weibo. */
    public volatile String loginType = "0";
    public volatile String inviteCode = "";
    /** The other user's invite code this user bound, or "". */
    public volatile String relationInviteCode = "";
    public volatile String deviceToken = "";
    public volatile String cityName = "";
    public volatile String sex = "0";
    /** Exam profile per subject type ("1" IELTS, "2" TOEFL), in the ExamInfoPack.Result shape. */
    public final Map<String, Map<String, Object>> examProfiles = new ConcurrentHashMap<String, Map<String, Object>>();
    /** Per-user data of the other areas (collections, reports, credits...), keyed by the area. */
    public final Map<String, Object> data = new ConcurrentHashMap<String, Object>();

    private volatile String token;
    private String salt;
    private String passwordHash;
    private long listenSeconds;
    /** Listening seconds by day ("yyyy-MM-dd", server time), for the home page charts. */
    private final Map<String, Long> listenDays = new java.util.TreeMap<String, Long>();

    User(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String token() {
        return token;
    }

    void setToken(String token) {
        this.token = token;
    }

    public boolean hasToken(String t) {
        return t != null && !t.isEmpty() && t.equals(token);
    }

    /** Compares the app's encoded password (hex MD5, any case) with the stored one. */
    public synchronized boolean checkPassword(String encoded) {
        return passwordHash != null && encoded != null
                && passwordHash.equals(hash(salt, encoded.toLowerCase()));
    }

    synchronized void setPassword(String encoded) {
        salt = Store.randomHex(8);
        passwordHash = hash(salt, encoded.toLowerCase());
    }

    public synchronized long addListenSeconds(long seconds) {
        listenSeconds += Math.max(0, seconds);
        listenDays.merge(java.time.LocalDate.now().toString(), Math.max(0, seconds), Long::sum);
        return listenSeconds;
    }

    /** A copy of the listening seconds by day. */
    public synchronized Map<String, Long> listenDays() {
        return new java.util.TreeMap<String, Long>(listenDays);
    }

    /** Total listening time reported by the app's heartbeat, in seconds. */
    public synchronized long listenSeconds() {
        return listenSeconds;
    }

    private static String hash(String salt, String encoded) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + encoded).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
