// Part of the backend replacement for tests and the start command: a stand-in for the app's
// server (stubs/server), JDK only.
package com.sydanex.listening.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's in-memory state, shared by all areas: accounts, tokens, SMS codes, ad clicks.
 * Account methods lock the store; areas keep their own state in {@link #shared} or User.data.
 */
public final class Store {

    /** How long an SMS code, and a passed code check before a password reset, stays good. */
    static final long CODE_TTL_MS = 10 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** State of the other areas, by a key of their choice. */
    public final Map<String, Object> shared = new ConcurrentHashMap<String, Object>();

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> socialKeys = new LinkedHashMap<String, String>();
    private final Map<String, String[]> smsCodes = new LinkedHashMap<String, String[]>();
    private final Map<String, Long> resetAllowed = new LinkedHashMap<String, Long>();
    private final Map<String, Integer> adClicks = new LinkedHashMap<String, Integer>();
    private final Map<String, String> deviceTokens = new LinkedHashMap<String, String>();
    private int nextUid = 10001;

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    public synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (!u.phone.isEmpty() && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        for (User u : users.values()) {
            if (u.hasToken(token)) {
                return u;
            }
        }
        return null;
    }

    /** The account a social login made, by login type and the platform's union id. */
    public synchronized User userBySocial(String loginType, String unionid) {
        return user(socialKeys.get(loginType + ":" + unionid));
    }

    public synchronized User userByInviteCode(String code) {
        for (User u : users.values()) {
            if (u.inviteCode.equalsIgnoreCase(code == null ? "" : code.trim())) {
                return u;
            }
        }
        return null;
    }

    /** Users who bound the given user's invite code. */
    public synchronized List<User> invitees(User inviter) {
        List<User> out = new ArrayList<User>();
        for (User u : users.values()) {
            if (!u.relationInviteCode.isEmpty() && u.relationInviteCode.equalsIgnoreCase(inviter.inviteCode)) {
                out.add(u);
            }
        }
        return out;
    }

    /** A new phone account with the app's encoded password. */
    public synchronized User createPhoneUser(String phone, String encodedPassword) {
        User u = newUser();
        u.phone = phone;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.setPassword(encodedPassword);
        return u;
    }

    /** A new account for a social login; it has no phone and no password. */
    public synchronized User createSocialUser(String loginType, String unionid, String nickname) {
        User u = newUser();
        u.loginType = loginType;
        u.nickname = nickname;
        socialKeys.put(loginType + ":" + unionid, u.uid);
        return u;
    }

    private User newUser() {
        User u = new User(String.valueOf(nextUid++), randomHex(16));
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < 4; k++) {
                sb.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            code = sb.toString();
        } while (userByInviteCode(code) != null);
        u.inviteCode = code;
        users.put(u.uid, u);
        return u;
    }

    /** Gives the user a new token; calls with the old one then answer 201. */
    public synchronized String rotateToken(User u) {
        u.setToken(randomHex(16));
        return u.token();
    }

    public synchronized void setPassword(User u, String encodedPassword) {
        u.setPassword(encodedPassword);
    }

    /** Makes and "sends" a 6-digit code: it is printed on the console. */
    public String issueSmsCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (this) {
            smsCodes.put(phone, new String[] {code, String.valueOf(System.currentTimeMillis())});
        }
        System.out.println("SMS " + phone + " " + code);
        return code;
    }

    /** The last code sent to the phone (used or not), or null. */
    public synchronized String lastSmsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    /** Checks and uses up the phone's code; answers status 0 with the reason when it fails. */
    public synchronized void useSmsCode(String phone, String code) {
        String[] c = smsCodes.get(phone);
        if (c == null) {
            throw Reply.Failure.of("请先获取验证码");
        }
        if (System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_TTL_MS) {
            smsCodes.remove(phone);
            throw Reply.Failure.of("验证码已过期，请重新获取");
        }
        if (!c[0].equals(code)) {
            throw Reply.Failure.of("验证码错误");
        }
        smsCodes.remove(phone);
    }

    /** After a passed code check the phone may set a new password once, for a while. */
    public synchronized void allowReset(String phone) {
        resetAllowed.put(phone, System.currentTimeMillis());
    }

    public synchronized boolean takeReset(String phone) {
        Long t = resetAllowed.remove(phone);
        return t != null && System.currentTimeMillis() - t <= CODE_TTL_MS;
    }

    public synchronized int clickAd(String adId) {
        Integer n = adClicks.get(adId);
        int v = (n == null ? 0 : n) + 1;
        adClicks.put(adId, v);
        return v;
    }

    public synchronized int adClicks(String adId) {
        Integer n = adClicks.get(adId);
        return n == null ? 0 : n;
    }

    /** Remembers a push device token; uid "" when nobody is logged in. */
    public synchronized void putDeviceToken(String deviceToken, String uid) {
        deviceTokens.put(deviceToken, uid);
    }

    public synchronized Map<String, String> deviceTokens() {
        return new LinkedHashMap<String, String>(deviceTokens);
    }
}
