/*
 * Robolectric tests that start the app, log a user in and walk the main screen against the
 * in-process ApiServer from AppDriver and a NoticeServer that answers notice requests over https.
 * Each job test starts the app through the driver, then polls with driver.until for the result:
 * server call counts, a shown dialog, a stored preference or a value on the server's User. The
 * notice service is held in a static field and started lazily, and quiet() runs around every test
 * so no published notice or version carries into the next one. The later tests call the server's
 * endpoints directly to pin down the rules that the screen flows rely on.
 */
package com.sydanex.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.sydanex.listening.activity.main.MainActivity;
import com.sydanex.listening.activity.main.MainMaskDialog;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.notice.CenterDialog;
import com.sydanex.listening.server.ApiServer;
import com.sydanex.listening.server.Json;
import com.sydanex.listening.server.NoticeServer;
import com.sydanex.listening.server.User;
import com.sydanex.listening.service.HeartbeatService;
import com.sydanex.listening.service.MusicServiceSpeed;
import com.sydanex.listening.upgrade.SharkConfirmDialog;
import com.sydanex.listening.upgrade.SharkUpdateDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The main screen: tabs, the update check, the remote notice over https, the coach mask,
 * the listen-time heartbeat and the screening info, from the app's start against the server
 * replacement and its notice service.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Static because JUnit makes a new MainTest per test method, and routing the JVM's https
     * through the proxy only has to be done once.
     */
    private static NoticeServer notice;

    /**
     * Per-test instances: a fresh driver for each test, with the server, application and
     * preferences singleton read by the assertions.
     */
    private final AppDriver driver = new AppDriver();
    private final ApiServer server = AppDriver.server();
    private final Application app = RuntimeEnvironment.getApplication();
    private final IELTSPreferences prefs = IELTSPreferences.getInstance();

    /** The notice service, started once per JVM; this JVM's https goes through its proxy. */
    static synchronized NoticeServer notice() {
        // The synchronized null check means NoticeServer.start and the https rerouting run once
        // per JVM, whichever test calls notice() first.
        if (notice == null) {
            notice = NoticeServer.start(AppDriver.server());
            notice.routeHttpsOfThisJvm();
        }
        return notice;
    }

    @Before
    @After
    public void quiet() {
        // Runs both before and after each test. It withdraws any notice and drops the published
        // "version" from the shared store, so a notice dialog or update prompt left by one test
        // cannot appear in the next. Calling notice() here also starts the service before the
        // first app start.
        notice().withdrawNotice();
        server.store.shared.remove("version");
    }

    private User login() {
        return driver.loggedIn(AppDriver.phone(), "secret5");
    }

    private static String path(String url) {
        // server.calls counts requests by path, so only the path of a NetCommon URL is compared;
        // query strings vary per request.
        return URI.create(url).getPath();
    }

    /** The activity a dialog was made for. */
    private static Context owner(Dialog d) {
        Context c = d.getContext();
        // Unwraps nested ContextWrapper layers until it reaches an Activity; if there is none, the
        // innermost base context is returned and will not match an activity.
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    private static int count(Class<? extends Dialog> type) {
        int n = 0;
        // Counts every dialog of the type that ShadowDialog recorded as shown, so a later count
        // equal to an earlier one means no new dialog of that type appeared.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += type.isInstance(d) ? 1 : 0;
        }
        return n;
    }

    private static int visibility(Dialog d, int id) {
        return d.findViewById(id).getVisibility();
    }

    private void assertTab(MainActivity main, int tabId, int shownIndex) {
        assertEquals(tabId, ((RadioGroup) main.findViewById(R.id.tab_host)).getCheckedRadioButtonId());
        // Fragment containers in tab order: practice 0, exam 1, listen 2, learn 3, my 4. Only the
        // one at shownIndex may be visible, and each other fragment must be hidden.
        int[] ids = {R.id.fragment_practice, R.id.fragment_exam, R.id.fragment_listen, R.id.fragment_learn, R.id.fragment_my};
        for (int i = 0; i < ids.length; i++) {
            Fragment f = main.getSupportFragmentManager().findFragmentById(ids[i]);
            assertEquals("fragment " + i, i != shownIndex, f.isHidden());
        }
    }

    // ---- jobs, each from the app's start ----

    @Test
    public void eachTabShowsAndItsFirstRequestReachesTheServer() {
        login();
        MainActivity main = driver.startToMain();
        // After start the listen tab (index 2) is checked, and both its data request and the home
        // page request have already reached the server.
        assertTab(main, R.id.tab_rb_listen, 2);
        assertTrue(server.calls(path(NetCommon.URL_LISTEN_DATA_NEW)) > 0);
        assertTrue(server.calls(path(NetCommon.URL_HOME_PAGE)) > 0);
        // tab, fragment shown, a text of its title bar, its first request, made again on each switch
        Object[][] tabs = {
                {R.id.tab_rb_practice, 0, "词汇", NetCommon.URL_PRACTICE_WORD_LIST, true},
                {R.id.tab_rb_exam, 1, "托福", NetCommon.URL_EXAM_LIST, true},
                {R.id.tab_rb_learn, 3, "托福", NetCommon.URL_LEARN_SECOND_DATA, true},
                {R.id.tab_rb_my, 4, "我的主页", NetCommon.URL_HOME_PAGE, false},
                {R.id.tab_rb_listen, 2, "雅思", NetCommon.URL_LISTEN_DATA_NEW, true},
        };
        // The call count is taken before each click so that a request made during start or on an
        // earlier switch cannot satisfy the wait. A row flagged false skips the wait, because that
        // tab's request was already counted at start.
        for (Object[] tab : tabs) {
            String path = path((String) tab[3]);
            int before = server.calls(path);
            driver.click((Integer) tab[0]);
            assertTab(main, (Integer) tab[0], (Integer) tab[1]);
            assertTrue(driver.texts().toString(), driver.texts().contains(tab[2]));
            if ((Boolean) tab[4]) {
                driver.until("request " + path, 5000, () -> server.calls(path) > before);
            }
        }
    }

    @Test
    public void pageBaseExtraPicksTheStartingTab() {
        login();
        // Each case is pageBase value, expected tab, expected fragment index: 21 opens exam, 11
        // practice, 31 learn, while 10 and the unknown 99 both fall back to listen.
        int[][] cases = {{21, R.id.tab_rb_exam, 1}, {11, R.id.tab_rb_practice, 0}, {31, R.id.tab_rb_learn, 3},
                {10, R.id.tab_rb_listen, 2}, {99, R.id.tab_rb_listen, 2}};
        for (int[] c : cases) {
            Intent intent = new Intent(app, MainActivity.class).putExtra("pageBase", c[0]);
            MainActivity main = driver.launch(MainActivity.class, intent);
            // Lets the main looper run for 300 ms after launch before the checked tab and hidden
            // fragments are read.
            driver.run(300);
            assertTab(main, c[1], c[2]);
        }
    }

    @Test
    public void forcedUpdateHasNoCloseAndDownloadsTheServedPackageThenInstalls() throws Exception {
        // The download needs mounted external storage, because the package is written under
        // getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The second argument is the floor. Since the floor equals the newest version, an app
        // below it gets a forced update, as the updateType "0" case in the rules test shows.
        server.publishVersion("3.5.0", "3.5.0", "修复已知问题");
        login();
        driver.startToMain();
        driver.until("update prompt", 5000, () -> AppDriver.lastDialog(SharkConfirmDialog.class) != null);
        SharkConfirmDialog prompt = AppDriver.lastDialog(SharkConfirmDialog.class);
        assertTrue(prompt.isShowing());
        assertEquals("检测到新版本V3.5.0", AppDriver.text(prompt, R.id.confirm_dialog_tv_msg));
        // The forced prompt has no cancel button and ignores cancel, so OK is the only way out.
        assertEquals(View.GONE, visibility(prompt, R.id.confirm_dialog_btn_cancle));
        assertFalse(shadowOf(prompt).isCancelable());

        prompt.findViewById(R.id.confirm_dialog_btn_ok).performClick();
        SharkUpdateDialog download = AppDriver.lastDialog(SharkUpdateDialog.class);
        assertNotNull(download);
        assertEquals(View.GONE, visibility(download, R.id.confirm_dialog_btn_cancle));
        // Steps the main looper here (not through the driver) so the install intent stays readable.
        Intent install = null;
        // Each pass sleeps so the download's worker thread can progress, then advances the main
        // looper by 50 ms. peekNextStartedActivity leaves the intent in place, and the loop stops
        // after at most 300 passes.
        for (int i = 0; i < 300 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            install = shadowOf(app).peekNextStartedActivity();
        }
        assertNotNull("no install intent", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Kept in the app's own folder and read by the installer through the FileProvider.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The package is looked up in the app's external files under download/, by the last
        // segment of the content URI handed to the installer.
        File apk = new File(app.getExternalFilesDir(null), "download/" + install.getData().getLastPathSegment());
        // The downloaded package is a zip whose version.txt must hold the text the server serves
        // for 3.5.0, which proves the bytes came from the served package.
        try (ZipFile zip = new ZipFile(apk)) {
            String served = new String(AppDriver.readAll(zip.getInputStream(zip.getEntry("version.txt"))), StandardCharsets.UTF_8);
            assertEquals("update package 3.5.0\n", served);
        }
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // By install time the bar stands at 99 or more, and the percent label shows that same
        // number followed by "%".
        assertTrue(download.getmProgress().getProgress() >= 99);
        assertEquals(download.getmProgress().getProgress() + "%", download.getmTvNum().getText().toString());
    }

    @Test
    public void remoteNoticeShowsOverHttpsAndClosesWhenNotForced() {
        // The last argument is whether the notice is forced; false means the dialog keeps its
        // close button.
        notice().publishNotice("停服通知", "今晚十点维护一小时。", false);
        login();
        driver.startToMain();
        // The owner check ignores a notice dialog made for an activity that is no longer on top,
        // such as one shown earlier in the start chain.
        driver.until("notice", 8000, () -> AppDriver.lastDialog(CenterDialog.class) != null
                && owner(AppDriver.lastDialog(CenterDialog.class)) == driver.top());
        CenterDialog dialog = AppDriver.lastDialog(CenterDialog.class);
        assertTrue(dialog.isShowing());
        assertEquals("停服通知", AppDriver.text(dialog, R.id.notice_title));
        assertEquals("今晚十点维护一小时。", AppDriver.text(dialog, R.id.notice_content));
        assertEquals(View.VISIBLE, visibility(dialog, R.id.notice_close));
        dialog.findViewById(R.id.notice_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void coachMaskShowsOnlyOnTheFirstResume() {
        login();
        driver.startToMain();
        // Exactly one coach mask is shown after the first start and resume of the main screen.
        assertEquals(1, count(MainMaskDialog.class));
        MainMaskDialog mask = AppDriver.lastDialog(MainMaskDialog.class);
        assertTrue(mask.isShowing());
        mask.findViewById(R.id.rl_main_mask).performClick();
        assertFalse(mask.isShowing());
        // Another screen and back: the main screen resumes again, without a mask.
        driver.click(R.id.ll_search_holder);
        assertFalse(driver.top() instanceof MainActivity);
        driver.pressBack();
        driver.waitFor(MainActivity.class, 2000);
        assertEquals(1, count(MainMaskDialog.class));
    }

    @Test
    public void heartbeatSendsTheCountedListenTimeAndTheServerAddsIt() throws Exception {
        User user = login();
        driver.startToMain();
        // The host's part: this app's task is the one on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Plays a track (ten minutes long) as the listen panel does, for a while, then pauses it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Only the file's path is handed to the player; its contents are never read by the shadow
        // player.
        File audio = File.createTempFile("track", ".mp3");
        app.startService(new Intent(app, MusicServiceSpeed.class).putExtra(MusicServiceSpeed.MUSIC, audio.getPath())
                .putExtra(MusicServiceSpeed.MUSIC_IS_PLAY, true));
        driver.until("prepared", 5000, () -> ticks("com.sydanex.listening.new.music.prepare") > 0);
        // Pause and play again, as on the panel: the player's worker is surely waiting for this play.
        app.sendBroadcast(new Intent("com.sydanex.listening.new.pause"));
        driver.run(300);
        app.sendBroadcast(new Intent("com.sydanex.listening.new.play"));
        // Baseline of update.true broadcasts sent so far, so the wait below counts only ticks
        // after this play.
        long before = ticks("com.sydanex.listening.new.update.true");
        // Each 600 ms tick of playing sends an update.true broadcast and adds to the counted time.
        driver.until("four ticks of playing", 30000, () -> ticks("com.sydanex.listening.new.update.true") >= before + 4);
        app.sendBroadcast(new Intent("com.sydanex.listening.new.pause"));
        // 1800 ms is three 600 ms ticks. The preference holds listen time in milliseconds and can
        // lag the broadcasts slightly.
        driver.until("listen time counted", 3000, () -> prefs.getmListenTime() >= 1800);
        int counted = prefs.getmListenTime();
        long total = user.listenSeconds();
        // Two minutes pass: the heartbeat's sleep ends (its loop takes an interrupt as the wake-up).
        heartbeatThread().interrupt();
        driver.until("heartbeat", 5000, () -> user.listenSeconds() > total);
        // The server adds whole seconds, so 2400 counted ms adds 2. The local counter is then
        // reset to 0.
        assertEquals(total + counted / 1000, user.listenSeconds());
        assertEquals(0, prefs.getmListenTime());
    }

    @Test
    public void screeningInfoIsFetchedAndStoredAsServed() {
        login();
        driver.startToMain();
        driver.until("screening info", 5000, () -> prefs.getmScreenInfo() != null);
        // The preference holds the whole JSON envelope: status 1, with result equal to
        // screening.json as the server reads it.
        Map<?, ?> stored = (Map<?, ?>) Json.parse(prefs.getmScreenInfo());
        assertEquals(1, ((Number) stored.get("status")).intValue());
        assertEquals(server.readData("screening.json"), stored.get("result"));
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    public void optionalUpdateComparesVersionsByNumberAndIsDeclinedOnce() {
        // With 3.10.0 against a 3.0.0 floor the update is optional. As plain strings, "3.10.0"
        // sorts before "3.4.0", so a prompt appearing at all shows the versions are compared by
        // number.
        server.publishVersion("3.10.0", "3.0.0", "新增句库");
        login();
        MainActivity main = driver.startToMain();
        driver.until("update prompt", 5000, () -> AppDriver.lastDialog(SharkConfirmDialog.class) != null
                && AppDriver.lastDialog(SharkConfirmDialog.class).isShowing());
        SharkConfirmDialog prompt = AppDriver.lastDialog(SharkConfirmDialog.class);
        assertEquals("检测到新版本V3.10.0", AppDriver.text(prompt, R.id.confirm_dialog_tv_msg));
        assertEquals(View.VISIBLE, visibility(prompt, R.id.confirm_dialog_btn_cancle));
        prompt.findViewById(R.id.confirm_dialog_btn_cancle).performClick();
        assertFalse(prompt.isShowing());
        // Prompt count after declining. It must not grow when the main screen resumes.
        int prompts = count(SharkConfirmDialog.class);
        // The main screen resumes again: an optional update is not asked for twice.
        driver.click(R.id.ll_search_holder);
        driver.pressBack();
        // assertSame checks that the same MainActivity instance resumes rather than a new one
        // being created.
        assertSame(main, driver.waitFor(MainActivity.class, 2000));
        driver.run(1000);
        assertEquals(prompts, count(SharkConfirmDialog.class));
        assertNull("no download", AppDriver.lastDialog(SharkUpdateDialog.class));
    }

    @Test
    public void updateIsAnsweredOnlyToAnOlderAppAndForcedBelowTheFloor() throws Exception {
        // Calls the update endpoint directly. 3.4.0 and the older 3.3.9 both answer status 0, so
        // no update is offered. 3.4.1 above a 3.0.0 floor gives optional updateType "1". Raising
        // the floor to 3.4.1 gives forced "0", with a download URL of the form
        // /stub/listening-<version>.apk under URL_BASE.
        String url = NetCommon.getUpdateInnerUrl();
        server.publishVersion("3.4.0", "3.0.0", "m");
        assertEquals(0, ((Number) get(url).get("status")).intValue());
        server.publishVersion("3.3.9", "3.0.0", "m");
        assertEquals(0, ((Number) get(url).get("status")).intValue());
        server.publishVersion("3.4.1", "3.0.0", "m");
        assertEquals("1", ((Map<?, ?>) get(url).get("result")).get("updateType"));
        server.publishVersion("3.4.1", "3.4.1", "m");
        Map<?, ?> forced = (Map<?, ?>) get(url).get("result");
        assertEquals("0", forced.get("updateType"));
        assertEquals(NetCommon.URL_BASE + "/stub/listening-3.4.1.apk", forced.get("updateurl"));
    }

    @Test
    public void forcedNoticeHasNoCloseAndAnEndedNoticeShowsNothing() {
        notice().publishNotice("必读", "请更新到最新版本。", true);
        login();
        driver.startToMain();
        driver.until("notice", 8000, () -> AppDriver.lastDialog(CenterDialog.class) != null
                && owner(AppDriver.lastDialog(CenterDialog.class)) == driver.top());
        CenterDialog dialog = AppDriver.lastDialog(CenterDialog.class);
        // A forced notice hides its close button (INVISIBLE, not GONE), is not cancelable, and
        // stays showing after a back press.
        assertEquals(View.INVISIBLE, visibility(dialog, R.id.notice_close));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // Clearing the recorded dialogs makes lastDialog see only what the relaunched screen
        // shows. After the notice is withdrawn, three seconds pass with no notice dialog.
        ShadowDialog.reset();
        notice().withdrawNotice();
        driver.launch(MainActivity.class, null);
        driver.run(3000);
        assertNull(AppDriver.lastDialog(CenterDialog.class));
    }

    @Test
    public void noticeProxyTunnelsOnlyToTheNoticeHostAndTheServiceAnswersPostsOnly() throws Exception {
        // An HTTP proxy on the loopback port of the notice service, used here directly instead of
        // through the JVM-wide routing.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", notice().proxyPort()));
        HttpsURLConnection other = (HttpsURLConnection) new URL("https://example.org/").openConnection(proxy);
        try {
            // A CONNECT to any other host is refused with 403, which HttpsURLConnection reports as
            // an IOException whose message carries the code.
            other.getResponseCode();
            throw new AssertionError("tunnel to another host");
        } catch (java.io.IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("403"));
        }
        HttpsURLConnection get = (HttpsURLConnection) new URL("https://" + NoticeServer.HOST
                + "/main/update/temp.shtml").openConnection(proxy);
        // The tunnel to the notice host is opened, but a GET is answered 405 because the service
        // answers POSTs only.
        assertEquals(405, get.getResponseCode());
    }

    @Test
    public void heartbeatRejectsNegativeTimeAndAnotherUsersUid() throws Exception {
        User me = login();
        User other = driver.loggedIn(AppDriver.phone(), "secret5");
        String now = String.valueOf(System.currentTimeMillis());
        // The second login changed the stored session, so me's token and uid are stored again and
        // the URLs below are built in me's session.
        prefs.setmCurrTokenAndmmCurrUid(me.token(), me.uid);
        // A negative time is rejected with status 0. A request for another user's uid gets 201. A
        // valid 61 gets status 1, credits me with 61 seconds and leaves other at 0.
        assertEquals(0, ((Number) get(NetCommon.getHeartBeatUrl(me.uid, now, "-5")).get("status")).intValue());
        assertEquals(201, ((Number) get(NetCommon.getHeartBeatUrl(other.uid, now, "60")).get("status")).intValue());
        assertEquals(1, ((Number) get(NetCommon.getHeartBeatUrl(me.uid, now, "61")).get("status")).intValue());
        assertEquals(0, other.listenSeconds());
        assertEquals(61, me.listenSeconds());
    }

    // ---- helpers ----

    /** A GET as the app sends it (through the JVM's proxy setting), answered JSON envelope. */
    private static Map<?, ?> get(String url) throws Exception {
        // A null body makes AppDriver.http send a GET; the JSON reply is parsed into its envelope
        // map.
        return (Map<?, ?>) Json.parse(AppDriver.http(url, null));
    }

    /** How many broadcasts with the action the app sent. */
    private long ticks(String action) {
        // A copy: the player's worker thread adds to the list meanwhile.
        return new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream()
                .filter(i -> i != null && action.equals(i.getAction())).count();
    }

    /** The thread of this test's HeartbeatService (its anonymous Thread holds the service). */
    private Thread heartbeatThread() throws Exception {
        HeartbeatService service = driver.service(HeartbeatService.class);
        assertNotNull(service);
        List<Thread> found = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The anonymous Thread's class name is the service's name followed by "$". Its this$0
            // field is compared with this test's service instance, so threads left by earlier
            // tests' services are skipped.
            if (t.getClass().getName().startsWith(HeartbeatService.class.getName() + "$")) {
                if (AppDriver.field(t, "this$0") == service) {
                    found.add(t);
                }
            }
        }
        // Exactly one such thread must belong to the current service.
        assertEquals(1, found.size());
        return found.get(0);
    }
}
