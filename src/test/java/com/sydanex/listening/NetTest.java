/*
 * Sends requests through CustomHttpUtils and the xUtils HttpUtils to the ApiServer that AppDriver
 * supplies, and checks the callbacks each request produces. Every helper hands a Rec to the client
 * and blocks in Rec.await. That method keeps idling the paused main looper so the posted callbacks
 * actually run, then fails if no ending callback came or if any callback ran off the main looper.
 * The login and token tests call register first: it asks for a verification code, reads that code
 * back from the server and registers, so the account exists before it is used.
 */
package com.sydanex.listening;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.sydanex.listening.activity.main.PreLoginActivity;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.server.ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The net layer against the backend replacement: the xUtils replacement, CustomHttpUtils' status
 * handling, and the password encoding the server checks.
 */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ApiServer server = AppDriver.server();
    private final CustomHttpUtils net = new CustomHttpUtils();
    private final Random random = new Random();

    /** Records every callback of one request, and whether any ran off the main looper. */
    static class Rec<T> extends RequestCallBack<T> implements CustomHttpUtils.JsonCallBack {
        /**
         * Holds callback names in arrival order; failure entries carry the message, so a failed
         * assertion shows what happened.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Only the ending callbacks set this: onSuccess(ResponseInfo), onFailure and onEnd. The
         * JSON onSuccess and onFail leave it alone, so on the CustomHttpUtils path await relies on
         * onEnd, which also ends the wait when a 201 reply yields only "end".
         */
        volatile boolean done;
        boolean offMain;
        T result;
        MsMessage msg;
        long total;
        long current;

        private void on(String event) {
            // The flag is sticky: once any callback runs on another looper, or on a thread with
            // none, offMain stays true and await fails.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            events.add(event);
        }

        @Override public void onStart() { on("start"); }
        @Override public void onLoading(long total, long current, boolean up) {
            on("loading");
            this.total = total;
            this.current = current;
        }
        @Override public void onSuccess(ResponseInfo<T> info) { on("success"); result = info.result; done = true; }
        @Override public void onFailure(HttpException e, String m) { on("failure " + m); done = true; }
        @Override public void onSuccess(MsMessage m) { on("success"); msg = m; }
        @Override public void onFail(MsMessage m) { on("fail"); msg = m; }
        @Override public void onEnd() { on("end"); done = true; }

        /** Lets the paused main looper run until the request is over (at most ~15 s). */
        Rec<T> await() throws InterruptedException {
            // 1500 rounds of 10 ms give the 15 s cap. The idle call drains the main looper's
            // queue; without it, callbacks posted there never run and done stays false.
            for (int i = 0; i < 1500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer, events " + events, done);
            assertFalse("callback off the main looper " + events, offMain);
            return this;
        }

        JSONObject result() throws Exception {
            // Takes the raw body from the MsMessage on the CustomHttpUtils path and the String
            // result on the plain xUtils path, then reads its "result" object. On a Rec<File> with
            // no msg the cast to String would throw, so downloads never call this.
            return new JSONObject(msg != null ? msg.getHttpData() : (String) result).getJSONObject("result");
        }
    }

    private Rec<String> get(String url) throws Exception {
        Rec<String> rec = new Rec<>();
        net.getRequest(url, rec);
        return rec.await();
    }

    /**
     * params may be null, as the wrong-password login shows.
     */
    private Rec<String> post(String url, RequestParams params) throws Exception {
        Rec<String> rec = new Rec<>();
        net.postRequest(url, params, rec);
        return rec.await();
    }

    /**
     * Uses the given HttpUtils directly, so none of CustomHttpUtils' status handling applies and T
     * follows the caller's variable.
     */
    private static <T> Rec<T> send(HttpUtils http, HttpMethod method, String url, RequestParams params)
            throws Exception {
        Rec<T> rec = new Rec<>();
        http.send(method, url, params, rec);
        return rec.await();
    }

    /** Registers a new phone user as RegistActivity does; answers the account (uid, token). */
    private JSONObject register(String phone, String password) throws Exception {
        // Registering needs the code the server sent for this phone, so the code request comes
        // first and lastSmsCode reads it back.
        assertEquals(asList("success", "end"), get(NetCommon.getVerCodeUrl(phone)).events);
        Rec<String> reg = get(NetCommon.getRegistUrl(phone, server.lastSmsCode(phone), password));
        assertEquals(asList("success", "end"), reg.events);
        return reg.result();
    }

    @Test
    public void passwordEncodedByCodeUtilLogsInAndStatusZeroFailsWithServerInfo() throws Exception {
        String phone = AppDriver.phone();
        JSONObject account = register(phone, "secret1");
        // The uid in the reply is the one the server stored for the phone.
        assertEquals(server.userByPhone(phone).uid, account.getString("uid"));

        RequestParams city = new RequestParams();
        // The city travels as a form body next to the login query; the last check of this block
        // shows the server saved it.
        city.addBodyParameter("cityName", "北京");
        Rec<String> ok = post(NetCommon.getLoginUrl(phone, "secret1"), city);
        assertEquals(asList("success", "end"), ok.events);
        // Status 1 in the JSON sends CustomHttpUtils down onSuccess, and the same number appears
        // in the raw body.
        assertEquals(1, ok.msg.getStatus());
        assertEquals(1, new JSONObject(ok.msg.getHttpData()).getInt("status"));
        assertEquals(account.getString("uid"), ok.result().getString("uid"));
        assertEquals("北京", server.userByPhone(phone).cityName);

        // A wrong password answers status 0, which goes to onFail with the server's message in
        // getInfo; onEnd still follows.
        Rec<String> bad = post(NetCommon.getLoginUrl(phone, "secret2"), null);
        assertEquals(asList("fail", "end"), bad.events);
        assertEquals(0, bad.msg.getStatus());
        assertEquals("密码错误", bad.msg.getInfo());
    }

    @Test
    public void getAnswered201ForStaleTokenLogsOutAndOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject account = register(AppDriver.phone(), "secret1");
        String uid = account.getString("uid");
        IELTSPreferences prefs = IELTSPreferences.getInstance();
        // The logged-in flag and the token issued at registration are stored so the logout can be
        // seen clearing them.
        prefs.setLogin(true);
        prefs.setmCurrTokenAndmmCurrUid(account.getString("token"), uid);
        // The password changes (as from another phone): the server issues a new token, this one goes stale.
        assertEquals(asList("success", "end"),
                get(NetCommon.getUpdatePasswordUrl(uid, "secret1", "secret2", "secret2")).events);
        // Nothing has been started yet, so the intent read later comes from the 201 handling.
        assertNull(shadowOf(app).getNextStartedActivity());

        Rec<String> stale = get(NetCommon.getHeartBeatUrl(uid, String.valueOf(System.currentTimeMillis()), "5"));

        // Neither onSuccess nor onFail runs for the stale token. CustomHttpUtils clears the login
        // preferences and starts PreLoginActivity itself, and only onEnd reaches the callback.
        assertEquals(singletonList("end"), stale.events);
        assertFalse(prefs.isLogin());
        assertNull(prefs.getmCurrToken());
        assertNull(prefs.getmCurrUid());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PreLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void xutilsGetPostMultipartAndDownloadReportOnTheMainLooper() throws Exception {
        // A bare HttpUtils calls no onEnd after success, so the events here end with "success".
        HttpUtils http = new HttpUtils();
        // Each request appends a random unionid with its own prefix, so no two calls share a
        // unionid.
        String social = NetCommon.getUmengLoginUrl() + "&logonType=2&unionid=";

        // GET: Chinese text and a space in the query reach the server intact (it echoes the nickname).
        Rec<String> get = send(http, HttpMethod.GET, social + "u" + random.nextLong() + "&nickName=听力 练习", null);
        assertEquals(asList("start", "success"), get.events);
        assertEquals("听力 练习", get.result().getString("nickname"));

        // POST form.
        RequestParams form = new RequestParams();
        // An "&" or "=" in the value would split the form if not encoded; the echo checks they
        // arrive as part of the value.
        form.addBodyParameter("nickName", "雅思&托福=");
        Rec<String> post = send(http, HttpMethod.POST, social + "f" + random.nextLong(), form);
        assertEquals(asList("start", "success"), post.events);
        assertEquals("雅思&托福=", post.result().getString("nickname"));

        // POST multipart with a file; the server keeps it and answers its URL.
        byte[] image = new byte[50000];
        random.nextBytes(image);
        File head = tmp.newFile("head.jpg");
        Files.write(head.toPath(), image);
        RequestParams multi = new RequestParams();
        multi.addBodyParameter("nickName", "头像");
        multi.addBodyParameter("head_img_path", head, "image/jpeg");
        Rec<String> upload = send(http, HttpMethod.POST, social + "m" + random.nextLong(), multi);
        assertEquals(asList("start", "success"), upload.events);
        String headUrl = upload.result().getString("head_img_path");
        // The server keeps the upload and answers a URL under its own base.
        assertTrue(headUrl, headUrl.startsWith(NetCommon.URL_BASE + "/stub/upload/"));

        // Download of that URL, with progress, gives back the same bytes.
        File target = new File(tmp.getRoot(), "dl/head.jpg");
        Rec<File> download = new Rec<>();
        http.download(headUrl, target.getPath(), false, false, download);
        download.await();
        // Loading may fire any number of times, so only the first and last events and the presence
        // of "loading" are fixed.
        assertEquals("start", download.events.get(0));
        assertEquals("success", download.events.get(download.events.size() - 1));
        assertTrue(download.events.contains("loading"));
        // The last progress report has both total and current equal to the 50000 bytes written.
        assertEquals(image.length, download.total);
        assertEquals(image.length, download.current);
        // The success result is the target File itself.
        assertEquals(target, download.result);
        assertArrayEquals(image, Files.readAllBytes(target.toPath()));
    }
}
