/*
 * Drives the logged-in app through its listening tab under Robolectric: category lists, search,
 * package download and unpacking, the player with dictation and follow-read, the sentence library,
 * play lists, background playback, headset and lock screen, followed by the server's own rules.
 * Static player state, the listening singletons and practice rows live longer than one test, so
 * fresh() resets them before each test and stopPlayers() destroys the services afterwards. Helpers
 * read rows through adapters, convert adapter positions to child views, and wait for a pid's
 * practice row and unpacked picture before using a package. Server state is read from the user's
 * data map, and other clients' actions are sent as raw calls with this user's credentials.
 */
package com.sydanex.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.sydanex.listening.activity.listen.DoListenActivity;
import com.sydanex.listening.activity.listen.FollowReadActivity;
import com.sydanex.listening.activity.listen.FollowReadAlertDialog;
import com.sydanex.listening.activity.listen.ListenDetailNewFragmentActivity;
import com.sydanex.listening.activity.listen.ListenMainDialog;
import com.sydanex.listening.activity.listen.ListenSearchActivity;
import com.sydanex.listening.activity.listen.ListenTopActivity;
import com.sydanex.listening.activity.listen.SentenceLibActivity;
import com.sydanex.listening.activity.listen.SentencePatternsPopupWindow;
import com.sydanex.listening.activity.listen.download.ListenFileDownloadManager;
import com.sydanex.listening.activity.listen.fragment.ListViewTwoLineFragment;
import com.sydanex.listening.activity.listen.fragment.ListenDetailLazyFragment;
import com.sydanex.listening.activity.listen.window.ListenLoveListActivity;
import com.sydanex.listening.activity.listen.window.ListenPlayListActivity;
import com.sydanex.listening.activity.listen.window.ListenPlayListManager;
import com.sydanex.listening.activity.listen.window.LockActivity;
import com.sydanex.listening.activity.main.MainActivity;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.server.User;
import com.sydanex.listening.service.GlobalConsts;
import com.sydanex.listening.service.MusicServiceFollowRead;
import com.sydanex.listening.service.MusicServiceLib;
import com.sydanex.listening.service.MusicServiceLocal;
import com.sydanex.listening.service.MusicServiceSpeed;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The listening area from the app's start: lists, search, packages, the player and its
 * dictation, follow-read, sentence library, play lists, background playback and lock screen;
 * then the rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();
    private User user;

    /** The listening singletons and statics outlive a test in this JVM: each test starts afresh. */
    @Before
    public void fresh() throws Exception {
        // Each of the two managers holds itself in a field of its own type. Setting that field to
        // null means the test gets a new instance rather than the previous test's play list and
        // downloads.
        for (Class<?> c : new Class<?>[] {ListenPlayListManager.class, ListenFileDownloadManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Static player state starts as nothing playing, no track loaded, circle mode and normal
        // speed. Tests compare against these values, for example mode changes starting from
        // circle.
        MusicServiceSpeed.isMusicSpeekPlay = false;
        MusicServiceSpeed.isUnLoadedMusic = true;
        MusicServiceSpeed.currPlayMode = GlobalConsts.ACTION_NEW_MODE_CIRCLE;
        MusicServiceSpeed.mCurrMusicSpeed = 1.0f;
        // Downloaded listening rows are cleared so basePath() finds only packages this test
        // downloads.
        CustomDatabaseManager.getInstance().delete("practice", "file_type = ?", new String[] {"file_type_listen"});
        // Listen time starts at zero, so the headset test's positive count comes from this test.
        IELTSPreferences.getInstance().clearListenTime();
        // Frames come with the clock, 60 a second: the sentence library's cover spins as long as
        // it is open, and the host's default (each frame at once, moving the clock) never ends.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Stops the players the test started, as the system would: their threads outlive it. */
    @After
    public void stopPlayers() {
        // The database manager is a process-wide singleton that outlives the test's app data.
        CustomDatabaseManager.getInstance().delete("practice", "file_type = ?", new String[] {"file_type_listen"});
        // Only services the driver has started are destroyed. A null from the driver means the
        // service never ran in this test.
        for (Class<? extends Service> c : Arrays.asList(MusicServiceSpeed.class, MusicServiceLocal.class,
                MusicServiceLib.class, MusicServiceFollowRead.class)) {
            if (driver.service(c) != null) {
                driver.service(c).onDestroy();
            }
        }
    }

    private void start() {
        // Logs in before the main screen starts, so the listening tab loads as this user.
        user = driver.loggedIn(AppDriver.phone(), "secret6");
        driver.startToMain();
    }

    private void tap(View v) {
        v.performClick();
        // The 300 ms run after the click lets the work the click posts complete before the next
        // check.
        driver.run(300);
    }

    private View listenTab() {
        return driver.fragmentView(R.id.fragment_listen);
    }

    private ListView newest() {
        return (ListView) listenTab().findViewById(R.id.bottom_load_more);
    }

    private View bar(int id) {
        // Title-bar controls live in the action bar's custom view of the top activity, not in the
        // activity's content.
        return driver.top().getActionBar().getCustomView().findViewById(id);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }


    /** The text of one view of each data row of a list. */
    private static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Header and footer rows are skipped, so only data rows are read. Each row is built fresh
        // from the adapter, so off-screen rows count too.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list).findViewById(id)));
        }
        return out;
    }

    private static int titleColour(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_play_title)).getCurrentTextColor();
    }

    private static View row(ListView list, int position) {
        // Converts a data position to a child index. With one header and the list scrolled to the
        // top, data position 0 is child 1. The row must be on screen, or this returns null.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Flings the list to its last row (AutoLoadListView then asks for the next page). */
    private void scrollToEnd(ListView list) {
        // Scrolls by one list height at a time until the last position is visible, at most 50
        // times. The 1500 ms run then lets the next page arrive.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        driver.run(1500);
    }

    private void broadcast(String action) {
        // Sent through the application, so any receiver registered in the app gets it. The 300 ms
        // run gives the receivers time to handle it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        driver.run(300);
    }

    /** The player reports its position every 600 ms of real time; screens ask for it at once. */
    private void position() {
        broadcast("com.sydanex.listening.new.get.position");
    }

    /** A call to the server as another client of this user: the reply. */
    private JSONObject call(String path, String form) throws Exception {
        // The user's credentials come from the logged-in user, so the call acts as the same
        // account as the app.
        return new JSONObject(AppDriver.http(AppDriver.apiUrl(path, user), form));
    }

    @SuppressWarnings("unchecked")
    private <T> T data(String key, T none) {
        Object v = user.data.get(key);
        // Missing keys give the fallback passed in. The cast is unchecked, so a caller must ask
        // for the stored type.
        return v == null ? none : (T) v;
    }

    private int credits() {
        return data("credits", 0);
    }

    private boolean collected(String pid) {
        Map<String, Object> none = new HashMap<>();
        return data("collects", none).containsKey(pid);
    }

    private String understood(String pid) {
        Map<String, Object> none = new HashMap<>();
        // A pid with no entry gives the text "null". A set is shown as a list text, for example
        // "[1]".
        return String.valueOf(data("listenUnderstood", none).get(pid));
    }

    private List<Map<String, Object>> library() {
        List<Map<String, Object>> none = new ArrayList<>();
        return data("listenLibrary", none);
    }

    /** The download's practice row (unpacked folder) of a pid, or null. */
    private static String basePath(String pid) {
        Cursor c = CustomDatabaseManager.getInstance().execRawQuery(
                "select base_path from practice where file_type = 'file_type_listen' and pid = ?", new String[] {pid});
        try {
            // The first matching row's folder, or null when there is no row; the cursor is closed
            // either way.
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Taps the download control of a row of the newest list and waits for the package. */
    private void download(int position, String pid) {
        // Selecting the row first puts it on screen, so row() can find its view.
        newest().setSelection(position + newest().getHeaderViewsCount());
        driver.run(300);
        row(newest(), position).findViewById(R.id.rl_listen_detail_holder).performClick();
        unpacked(pid);
    }

    private void unpacked(final String pid) {
        // A package counts as ready only when its practice row exists and its unpacked folder
        // holds the item picture. The 1000 ms run then lets the list update after unpacking.
        driver.until("package " + pid, 15000, () -> basePath(pid) != null
                && new File(basePath(pid), ListenFileDownloadManager.LISTEN_ITEM_PIC).isFile());
        driver.run(1000);
    }

    /** Opens a downloaded row of the newest list in the player; waits for its track. */
    private DoListenActivity openPlayer(int position) {
        // The item position passed is one past the data position, which accounts for the single
        // header row.
        newest().performItemClick(row(newest(), position), position + 1, 0);
        final DoListenActivity player = driver.waitFor(DoListenActivity.class, 3000);
        // "/00:10" is the loaded track's 10 s length. Until it shows, player controls act on no
        // track.
        driver.until("track loaded", 5000, () -> AppDriver.text(player, R.id.tv_duration_time).equals("/00:10"));
        return player;
    }

    private View openDictation() {
        tap(bar(R.id.custom_iv_right_1));
        // The dictation view opens as a popup, so its content is read from the latest popup
        // window, not from the activity.
        assertTrue(popup() instanceof SentencePatternsPopupWindow && popup().isShowing());
        return popup().getContentView();
    }

    @Test
    public void listenTabSwitchesCategoryAndRefreshesNewest() throws Exception {
        start();
        View gallery = listenTab().findViewById(R.id.crv_lab_show);
        // The gallery shows the first subject's two categories, and the newest list holds 10
        // tracks with Scene 12 first.
        assertEquals("[剑桥真题, 场景对话]", AppDriver.texts(gallery).toString());
        List<String> titles = rows(newest(), R.id.tv_title);
        assertEquals(10, titles.size());
        assertEquals("Scene 12: Job interview", titles.get(0));

        // The left title tab opens a popup to change subject. After the change, the gallery and
        // the newest list both reload, to 6 tracks.
        tap(bar(R.id.custom_tv_left_tab_holder));
        View toefl = popup().getContentView().findViewById(R.id.tv_listen_tab_1);
        assertEquals("托福", text(toefl));
        toefl.performClick();
        driver.run(2000);
        assertEquals("托福", text(bar(R.id.custom_tv_left_tab)));
        assertEquals("[TPO, 学术讲座]", AppDriver.texts(gallery).toString());
        titles = rows(newest(), R.id.tv_title);
        assertEquals(6, titles.size());
        assertEquals("Academic talk: Bees and the sun", titles.get(0));

        // Pulled down, the list comes again from the server (its library scroll is skipped).
        assertTrue(AppDriver.texts(newest()).contains("61次"));
        // Another client raises the play count of the first track on the server. Only a refresh
        // brings the new count, so 61 becomes 62.
        call("/listening/upCorpusClickNum?pid=1037", null);
        PtrFrameLayout frame = (PtrFrameLayout) listenTab().findViewById(R.id.top_refrsh);
        ((PtrHandler) AppDriver.field(frame, "mPtrHandler")).onRefreshBegin(frame);
        driver.run(3000);
        assertTrue(AppDriver.texts(newest()).contains("62次"));
    }

    /** The list of the sub-tab page showing the given tid. */
    private ListView tabList(String tid) {
        for (Fragment f : ((FragmentActivity) driver.top()).getSupportFragmentManager().getFragments()) {
            // The fragment's tid is compared as text, so any numeric type of getTid matches the
            // tid text the test passes. No matching page gives null.
            if (f instanceof ListenDetailLazyFragment && String.valueOf(((ListenDetailLazyFragment) f).getTid()).equals(tid)) {
                return (ListView) f.getView().findViewById(R.id.bottom_load_more);
            }
        }
        return null;
    }

    @Test
    public void categoryWithSubTabsSwitchesTabsAndTitlesAndShowsItsInfo() {
        start();
        // The first gallery category has sub-tabs, one page per test, each with its own list.
        tap(((ViewGroup) listenTab().findViewById(R.id.crv_lab_show)).getChildAt(0));
        ListenDetailNewFragmentActivity detail = driver.waitFor(ListenDetailNewFragmentActivity.class, 3000);
        driver.run(1000);
        assertEquals("剑桥10", text(bar(R.id.custom_tv_title)));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.spring_indicator)).getChildAt(0);
        assertEquals("[Test 1, Test 2]", AppDriver.texts(tabs).toString());
        assertEquals("[C10 T1 Section 2, C10 T1 Section 1]", rows(tabList("10111"), R.id.tv_title).toString());
        // Tapping the second tab shows the second test's sections.
        tabs.getChildAt(1).performClick();
        driver.run(1000);
        assertEquals("[C10 T2 Section 2, C10 T2 Section 1]", rows(tabList("10112"), R.id.tv_title).toString());

        // The right holder opens an info dialog with the category's name and description.
        tap(bar(R.id.custom_iv_right_holder));
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("[剑桥真题, 剑桥雅思官方真题听力, 按册按套分类.]", AppDriver.texts(info.getWindow().getDecorView()).toString());
        info.dismiss();

        // The title popup lists one other title. Picking it reloads the tabs (three now) and the
        // first tab's sections.
        tap(bar(R.id.custom_tv_title_holder));
        ListView titles = (ListView) popup().getContentView().findViewById(R.id.title_holder);
        assertEquals(1, titles.getAdapter().getCount());
        titles.performItemClick(null, 0, 0);
        driver.run(1500);
        assertEquals("剑桥11", text(bar(R.id.custom_tv_title)));
        tabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.spring_indicator)).getChildAt(0);
        assertEquals("[Test 1, Test 2, Test 3]", AppDriver.texts(tabs).toString());
        assertEquals("[C11 T1 Section 2, C11 T1 Section 1]", rows(tabList("10121"), R.id.tv_title).toString());
    }

    @Test
    public void flatCategoryListLoadsTheNextPage() {
        start();
        // The second category has a flat list: 20 rows on the first page.
        tap(((ViewGroup) listenTab().findViewById(R.id.crv_lab_show)).getChildAt(1));
        AutoLoadListView list = (AutoLoadListView) driver.waitFor(ListenTopActivity.class, 3000).findViewById(R.id.bottom_load_more);
        driver.run(1000);
        assertEquals(20, rows(list, R.id.tv_title).size());
        assertEquals(LoadingFooter.State.Idle, list.getState());
        // The end of the list loads the next page of 2 rows, 22 in all. The footer then reports
        // the end, so no further page is asked for.
        scrollToEnd(list);
        List<String> titles = rows(list, R.id.tv_title);
        assertEquals(22, titles.size());
        assertEquals("Scene 01: Booking a hotel room", titles.get(21));
        assertEquals(LoadingFooter.State.TheEnd, list.getState());
    }

    @Test
    public void searchPagesKeepsFiveRecentAndSaysWhenNothingFound() {
        start();
        tap(bar(R.id.ll_search_holder));
        ListenSearchActivity search = driver.waitFor(ListenSearchActivity.class, 3000);
        EditText box = (EditText) bar(R.id.et_search);
        AutoLoadListView results = (AutoLoadListView) search.findViewById(R.id.bottom_load_more);
        ListView recent = (ListView) search.findViewById(R.id.lv_search_record);
        // The recent list stays hidden until the box is empty after a search has been opened.
        assertEquals(View.GONE, recent.getVisibility());

        box.setText("scene");
        driver.run(1000);
        // Typing searches without a submit. Results page like the category lists: 20 rows, then
        // 22.
        assertEquals(20, rows(results, R.id.tv_title).size());
        scrollToEnd(results);
        List<String> found = rows(results, R.id.tv_title);
        assertEquals(22, found.size());
        // Opening results not downloaded only records them; the newest five are kept.
        for (int i = 0; i < 6; i++) {
            results.performItemClick(null, i, 0);
        }
        box.setText("");
        driver.run(500);
        assertEquals(View.VISIBLE, recent.getVisibility());
        List<String> kept = AppDriver.texts(recent);
        java.util.Collections.reverse(kept);
        assertEquals(found.subList(1, 6), kept);

        // A keyword with no match empties the list and shows the empty-search image.
        box.setText("no such talk");
        driver.run(1000);
        assertEquals(0, rows(results, R.id.tv_title).size());
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_search_null).getVisibility());
    }

    @Test
    public void downloadShowsProgressUnpacksAndOpensThePlayer() {
        start();
        // Before any download the play icon is hidden. The tap starts the download at 0% with the
        // progress ring shown.
        View first = row(newest(), 0);
        assertEquals(View.GONE, first.findViewById(R.id.iv_head_play).getVisibility());
        first.findViewById(R.id.rl_listen_detail_holder).performClick();
        assertEquals("0%", text(first.findViewById(R.id.tv_head_progress)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.rp_head_progress).getVisibility());
        unpacked("1022");
        // The package unpacks to a folder named after the pid and holds the config, both
        // transcripts, the page and the audio.
        File base = new File(basePath("1022"));
        assertEquals("L1022", base.getName());
        for (String f : new String[] {"config.json", "en.lrc", "ch.lrc", "index.html", "audio.wav"}) {
            assertTrue(f, new File(base, f).isFile());
        }
        // The row is read again after the download: the play icon shows and the ring is gone.
        first = row(newest(), 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_head_play).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.rp_head_progress).getVisibility());
        assertEquals("Scene 12: Job interview", AppDriver.text(openPlayer(0), R.id.tv_title));
    }

    @Test
    public void playerPlaysWithTranscriptControlsCollectAndCredit() {
        start();
        // Two packages are downloaded. The player's next goes from 1022 to 1021.
        download(1, "1021");
        download(0, "1022");
        DoListenActivity player = openPlayer(0);
        // The first open shows the guide dialog, and tapping its mask closes it.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof ListenMainDialog && guide.isShowing());
        guide.findViewById(R.id.rl_listen_mask).performClick();
        assertFalse(guide.isShowing());

        ListView lines = null;
        // The last fragment of the two-line type supplies the transcript list. The test fails with
        // a null list if there is none.
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            lines = f instanceof ListViewTwoLineFragment ? (ListView) f.getView().findViewById(R.id.lv_lrc) : lines;
        }
        // Four sentences, and sentence 2 shows its English line.
        assertEquals(4, lines.getAdapter().getCount());
        assertEquals("[A scout bee dances to show the way.]", AppDriver.texts(lines.getAdapter().getView(1, null, lines)).toString());

        // Three seconds of play reaches sentence 2. Pausing for two more seconds leaves the time
        // at 00:03.
        driver.click(R.id.iv_seekbar_control);
        driver.run(3000);
        position();
        assertEquals("00:03", AppDriver.text(player, R.id.tv_progress_time));
        assertEquals("第2句", AppDriver.text(player, R.id.tv_word_one));
        driver.click(R.id.iv_seekbar_control);
        driver.run(2000);
        position();
        assertEquals("00:03", AppDriver.text(player, R.id.tv_progress_time));

        SeekBar seek = (SeekBar) player.findViewById(R.id.sb_progress);
        // The listener is called as if the user moved the bar. 75 on the bar lands at 00:07 of the
        // 10 s track, in sentence 4.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 75, true);
        driver.run(500);
        position();
        assertEquals("00:07", AppDriver.text(player, R.id.tv_progress_time));
        assertEquals("第4句", AppDriver.text(player, R.id.tv_word_one));

        // One tap on speed goes from 1.0 to 1.2, both on screen and in the service's static state.
        driver.click(R.id.tv_speed);
        assertEquals("语速x1.2", AppDriver.text(player, R.id.tv_speed));
        assertEquals(1.2f, MusicServiceSpeed.mCurrMusicSpeed, 0.001f);
        // The language switch turns the transcript to Chinese, and the mode button switches to
        // single-track loop with a toast.
        driver.click(R.id.iv_listen_en_to_ch);
        assertEquals("[侦察蜂用舞蹈指路.]", AppDriver.texts(lines.getAdapter().getView(1, null, lines)).toString());
        driver.click(R.id.iv_listen_mode);
        assertEquals(GlobalConsts.ACIION_NEW_MODE_SINGLE, MusicServiceSpeed.currPlayMode);
        assertEquals("已切换到单曲循环播放模式", ShadowToast.getTextOfLatestToast());

        // Next loads the other package, whose transcript has 3 sentences.
        driver.click(R.id.iv_play_next);
        driver.run(1500);
        assertEquals("Scene 11: Museum tour", AppDriver.text(player, R.id.tv_title));
        assertEquals("/共3句", AppDriver.text(player, R.id.tv_word_all));

        // Collecting toggles both the icon and the server's record for the track now playing.
        driver.click(R.id.iv_listen_collect);
        assertTrue(player.findViewById(R.id.iv_listen_collect).isSelected());
        assertTrue(collected("1021"));
        driver.click(R.id.iv_listen_collect);
        assertFalse(player.findViewById(R.id.iv_listen_collect).isSelected());
        assertFalse(collected("1021"));

        // Heard to its end (the next track plays at once), the track earns the credit.
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals(0, credits());
        // The 10 s track plays to its end within this run, which earns the credit: 0 becomes 2.
        driver.run(10000);
        assertEquals(2, credits());
    }

    @Test
    public void dictationRepeatsASentenceMarksItAndAddsItToTheLibrary() {
        start();
        download(0, "1022");
        DoListenActivity player = openPlayer(0);
        ShadowDialog.getLatestDialog().dismiss();
        final View pop = openDictation();
        // The popup opens on sentence 1 of 4.
        assertEquals("[第1句, /共4句]", Arrays.asList(text(pop.findViewById(R.id.tv_single_sentence_one)),
                text(pop.findViewById(R.id.tv_single_sentence_all))).toString());

        // Three passes of sentence 1 (0 s to 2 s), then the play button comes back.
        pop.findViewById(R.id.iv_single_circle).performClick();
        pop.findViewById(R.id.iv_single_circle).performClick();
        assertEquals("3", text(pop.findViewById(R.id.tv_single_circle_txt)));
        final int[] passes = new int[1];
        // Counts each broadcast the player sends when a pass of the sentence ends.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                passes[0]++;
            }
        }, new IntentFilter("com.tarena.action.single.update.done"));
        pop.findViewById(R.id.iv_single_play).performClick();
        driver.run(1000);
        // While repeating, the play holder is hidden. It shows again after the third pass, and
        // exactly 3 broadcasts must have come.
        assertEquals(View.GONE, pop.findViewById(R.id.ll_single_play_holder).getVisibility());
        driver.until("three passes", 15000, () -> pop.findViewById(R.id.ll_single_play_holder).getVisibility() == View.VISIBLE);
        assertEquals(3, passes[0]);

        // Marking the sentence understood selects the button, and adding it stores its English
        // text as one library entry.
        pop.findViewById(R.id.btn_single_sentence_get).performClick();
        assertTrue(pop.findViewById(R.id.btn_single_sentence_get).isSelected());
        pop.findViewById(R.id.tv_single_sentence_add).performClick();
        driver.run(500);
        assertEquals(1, library().size());
        assertEquals("Today we look at how bees find food.", library().get(0).get("QContent"));
        // Next moves to sentence 2 and clears the understood mark, which belongs to each sentence
        // separately.
        pop.findViewById(R.id.iv_single_next).performClick();
        driver.run(500);
        assertEquals("第2句", text(pop.findViewById(R.id.tv_single_sentence_one)));
        assertFalse(pop.findViewById(R.id.btn_single_sentence_get).isSelected());

        // Closing sends the understood sentences and moves the player to the popup's sentence.
        pop.findViewById(R.id.custom_iv_left_holder).performClick();
        driver.run(500);
        assertFalse(popup().isShowing());
        // Only sentence 1 was marked, so the server's set for the pid is [1]. The player sits at
        // the start of sentence 2, at 00:02.
        assertEquals("[1]", understood("1022"));
        position();
        assertEquals("00:02", AppDriver.text(player, R.id.tv_progress_time));
        assertEquals("第2句", AppDriver.text(player, R.id.tv_word_one));
    }

    @Test
    public void sentenceLibraryPlaysAClipMarksItUnderstoodAndOpensItsTrack() throws Exception {
        start();
        download(0, "1022");
        // Two sentences are added to the library through the server, 2 and then 4. The list shows
        // them newest first.
        call("/listening/addExamExplosive", "pid=1022&num=2");
        call("/listening/addExamExplosive", "pid=1022&num=4");
        tap(bar(R.id.custom_iv_right_holder));
        SentenceLibActivity lib = driver.waitFor(SentenceLibActivity.class, 3000);
        ListView list = (ListView) lib.findViewById(R.id.bottom_load_more);
        assertEquals("[Its length tells the distance., A scout bee dances to show the way.]",
                rows(list, R.id.tv_sentence_lib_content).toString());

        // A clip plays from its start (2 s) and stops at its end (4.5 s).
        list.performItemClick(row(list, 1), 1, 0);
        driver.run(300);
        assertEquals("[Scene 12: Job interview, 场景对话]",
                Arrays.asList(AppDriver.text(lib, R.id.tv_lib_title), AppDriver.text(lib, R.id.tv_lib_desp)).toString());
        // The library's player is read from the service's private field, so its position can be
        // checked directly.
        final MediaPlayer clip = (MediaPlayer) AppDriver.field(driver.service(MusicServiceLib.class), "player");
        assertTrue(clip.isPlaying() && clip.getCurrentPosition() >= 2000);
        driver.until("clip end", 5000, () -> !clip.isPlaying());
        // The clip stops near the 4.5 s end of sentence 2. The upper bound leaves up to 1 s of
        // slack on the clock.
        assertTrue(clip.getCurrentPosition() >= 4500 && clip.getCurrentPosition() < 5500);

        // Marking the clip understood removes it from the library list and the server's library,
        // and records sentence 2 as understood.
        tap(lib.findViewById(R.id.tv_lib_understand));
        driver.run(500);
        assertEquals("[Its length tells the distance.]", rows(list, R.id.tv_sentence_lib_content).toString());
        assertEquals(1, library().size());
        assertEquals("[2]", understood("1022"));

        // The remaining row's go-to-detail opens the player at sentence 4 once its position is
        // reported.
        tap(row(list, 0).findViewById(R.id.iv_sentence_lib_go_detail));
        DoListenActivity player = driver.waitFor(DoListenActivity.class, 3000);
        driver.run(2000);
        position();
        assertEquals("第4句", AppDriver.text(player, R.id.tv_word_one));
    }

    @Test
    public void followReadPlaysTheOriginalRecordsPlaysBackAndMovesOn() {
        // Recording needs the microphone permission, granted before any screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        start();
        download(0, "1022");
        openPlayer(0);
        ShadowDialog.getLatestDialog().dismiss();
        tap(bar(R.id.custom_iv_right_2));
        final FollowReadActivity follow = driver.waitFor(FollowReadActivity.class, 3000);
        // Opening follow-read pauses the main player.
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        Dialog guide = ShadowDialog.getLatestDialog();
        // The guide dialog shows sentence 1 in both languages, and tapping its mask closes it.
        // Four sentences are listed.
        assertTrue(guide instanceof FollowReadAlertDialog && guide.isShowing());
        assertEquals("[Today we look at how bees find food., 今天我们看看蜜蜂怎样找到食物.]",
                Arrays.asList(text(guide.findViewById(R.id.tv_follow_read_txt_en)), text(guide.findViewById(R.id.tv_follow_read_txt_ch))).toString());
        guide.findViewById(R.id.rl_follow_read_mask).performClick();
        RecyclerView sentences = (RecyclerView) follow.findViewById(R.id.rv_follow_read);
        assertEquals(4, sentences.getAdapter().getItemCount());

        // While the original sentence plays, the pause icon shows. The play icon comes back when
        // the sentence ends.
        driver.click(R.id.iv_follow_read_play);
        assertEquals(View.VISIBLE, follow.findViewById(R.id.iv_follow_read_pause).getVisibility());
        driver.until("sentence played", 5000, () -> follow.findViewById(R.id.iv_follow_read_play).getVisibility() == View.VISIBLE);

        // Record, stop: the take plays back at once.
        assertFalse(follow.findViewById(R.id.iv_follow_read_record_play).isEnabled());
        driver.click(R.id.iv_follow_read_record);
        assertTrue(follow.findViewById(R.id.iv_follow_read_record).isSelected());
        driver.run(1500);
        driver.click(R.id.iv_follow_read_record);
        assertFalse(follow.findViewById(R.id.iv_follow_read_record).isSelected());
        assertEquals(View.VISIBLE, follow.findViewById(R.id.iv_follow_read_record_pause).getVisibility());
        driver.until("take played", 15000, () -> follow.findViewById(R.id.iv_follow_read_record_play).getVisibility() == View.VISIBLE);
        assertTrue(follow.findViewById(R.id.iv_follow_read_record_play).isEnabled());

        // Another sentence plays; the first one's take is not offered for it.
        sentences.findViewHolderForAdapterPosition(2).itemView.performClick();
        driver.run(300);
        assertEquals(View.VISIBLE, follow.findViewById(R.id.iv_follow_read_pause).getVisibility());
        assertFalse(follow.findViewById(R.id.iv_follow_read_record_play).isEnabled());
    }

    /** Swipes a row left to open its menu, then taps a button: 0 love / unlove, 1 delete. */
    private void swipe(ListView list, int position, int button) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The gesture runs along the row's vertical middle, starting 20 px in from the list's
        // right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 60 px, then up 600 px to the left of the start, far enough to open the
        // row's menu.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 600, y, 0));
        driver.run(500);
        ((ViewGroup) row.findViewById(1234567890).getParent()).getChildAt(button).performClick();
        driver.run(1500);
    }

    @Test
    public void playListPlaysLovesDeletesAndOpensTheLovedList() {
        start();
        // Downloaded in the order 1032, 1021, 1022. The play list shows them in reverse, 1022
        // first.
        download(2, "1032");
        download(1, "1021");
        download(0, "1022");
        tap(listenTab().findViewById(R.id.ib_listen_up_info));
        ListenPlayListActivity playList = driver.waitFor(ListenPlayListActivity.class, 3000);
        ListView list = (ListView) playList.findViewById(R.id.lv_listen_play_list);
        assertEquals("[Scene 12: Job interview, Scene 11: Museum tour, Scene 22: Post office]",
                rows(list, R.id.tv_play_title).toString());

        // Playing row 1 makes 1021 the current pid.
        list.performItemClick(list.getChildAt(1), 1, 0);
        driver.run(1000);
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals("1021", ListenPlayListManager.getInstance().getmCurrPlayMusicPid());
        // The playing title stands out from the others and reads on the white row.
        int playingColour = titleColour(list, 1);
        assertTrue(playingColour != titleColour(list, 0) && playingColour != Color.WHITE);

        // Loving row 0 shows the love count and the row's heart, and the button now offers to
        // unlove. A second swipe unloves it, and the count is hidden again.
        swipe(list, 0, 0);
        assertEquals("已加入1", AppDriver.text(playList, R.id.tv_love_num));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_play_list_love).getVisibility());
        assertEquals("移出喜欢", text(list.getChildAt(0).findViewById(1234567890)));
        swipe(list, 0, 0);
        assertEquals(View.GONE, playList.findViewById(R.id.tv_love_num).getVisibility());
        // 1032 is loved, then row 0 (1022) is deleted, leaving two rows.
        swipe(list, 2, 0);
        swipe(list, 0, 1);
        assertEquals("[Scene 11: Museum tour, Scene 22: Post office]", rows(list, R.id.tv_play_title).toString());

        // Several at once: edit, choose, delete, confirm. The playing one goes: the next loads.
        driver.click(R.id.tv_play_edit);
        list.getChildAt(0).findViewById(R.id.iv_play_select).performClick();
        driver.click(R.id.iv_play_delete);
        driver.tapDialog(R.id.btn_camera);
        driver.run(700);
        assertEquals("[Scene 22: Post office]", rows(list, R.id.tv_play_title).toString());
        assertNull(basePath("1021"));
        assertEquals("1032", ListenPlayListManager.getInstance().getmCurrPlayMusicPid());

        // Two mode taps from circle give random.
        driver.click(R.id.iv_play_mode);
        driver.click(R.id.iv_play_mode);
        assertEquals(GlobalConsts.ACTION_NEW_MODE_RANDOM, MusicServiceSpeed.currPlayMode);

        // The loved list holds 1032, the only track still loved.
        tap(playList.findViewById(R.id.ll_top_love));
        ListenLoveListActivity loved = driver.waitFor(ListenLoveListActivity.class, 3000);
        assertEquals("[Scene 22: Post office]", rows((ListView) loved.findViewById(R.id.lv_listen_love_list), R.id.tv_play_title).toString());
    }

    /** Title on the mini-player page the pager shows. */
    private String panelTitle() {
        ViewGroup pager = (ViewGroup) listenTab().findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page shown is the child whose left edge equals the pager's scroll offset. None
            // matching gives null.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return text(pager.getChildAt(i).findViewById(R.id.tv_listen_up_title));
            }
        }
        return null;
    }

    private String playing() {
        return ListenPlayListManager.getInstance().getmCurrPlayMusicPid();
    }

    @Test
    public void backgroundPlaybackFollowsModesPanelAndHeadset() {
        start();
        download(1, "1021");
        download(0, "1022");
        // The first package loaded into the player stays its track: the panel shows it.
        assertEquals("Scene 11: Museum tour", panelTitle());
        assertFalse(MusicServiceSpeed.isUnLoadedMusic);

        // Played from the panel, moved to the other track; the list loops (1104) and the panel
        // follows the player to the next track.
        tap(listenTab().findViewById(R.id.ib_listen_up_play_and_pause));
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        ((android.support.v4.view.ViewPager) listenTab().findViewById(R.id.viewPager)).setCurrentItem(0);
        driver.run(1500);
        assertEquals("1022", playing());
        // 10.5 s covers the 10 s track. In circle mode play moves on to 1021; in single mode the
        // same 10.5 s leaves 1021 playing.
        driver.run(10500);
        assertEquals("1021", playing());
        assertEquals("Scene 11: Museum tour", panelTitle());
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        MusicServiceSpeed.currPlayMode = GlobalConsts.ACIION_NEW_MODE_SINGLE;
        driver.run(10500);
        assertEquals("1021", playing());

        // Unplugging the headset pauses; the time heard is counted, the position kept.
        driver.run(2000);
        // The noisy broadcast pauses playback, and the time heard is saved.
        broadcast(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        assertTrue(IELTSPreferences.getInstance().getmListenTime() > 0);
        long kept = IELTSPreferences.getInstance().getCurrPlayerPlayPositon();
        long at = ((io.vov.vitamio.MediaPlayer) AppDriver.field(driver.service(MusicServiceSpeed.class), "player"))
                .getCurrentPosition();
        // The saved position must be after 0, not past the service player's position, and within
        // 2.5 s of it.
        assertTrue(kept + " of " + at, kept > 0 && kept <= at && at - kept < 2500);

        // The headset button: one press toggles play, two quick ones skip to the next track.
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        RuntimeEnvironment.getApplication().sendBroadcast(button);
        // Up to 8000 ms are allowed, since a single press is told apart from a double only after a
        // wait.
        driver.until("toggled", 8000, () -> MusicServiceSpeed.isMusicSpeekPlay);
        MusicServiceSpeed.currPlayMode = GlobalConsts.ACTION_NEW_MODE_CIRCLE;
        // Two presses in a row in circle mode skip from 1021 to 1022.
        RuntimeEnvironment.getApplication().sendBroadcast(button);
        RuntimeEnvironment.getApplication().sendBroadcast(button);
        driver.run(1500);
        assertEquals("1022", playing());
    }

    @Test
    public void lockScreenShowsTheTrackAndControlsIt() {
        start();
        download(1, "1021");
        download(0, "1022");
        tap(listenTab().findViewById(R.id.ib_listen_up_play_and_pause));
        driver.run(2000);
        // Screen off, then on with the keyguard up while playing: the lock-screen player opens.
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
                .setinRestrictedInputMode(true);
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_SCREEN_ON);
        LockActivity lock = driver.waitFor(LockActivity.class, 3000);
        // The lock screen shows the playing track (1021) and its 10 s length.
        assertEquals("Scene 11: Museum tour", AppDriver.text(lock, R.id.media_title));
        position();
        assertEquals("00:10", AppDriver.text(lock, R.id.progress_totaltime));
        // The panel's play plus the 2 s run put enough of the track behind for the progress to
        // reach 20 or more.
        assertTrue(((ProgressBar) lock.findViewById(R.id.media_progress)).getProgress() >= 20);

        // Next: the new track's title and total time at once.
        driver.click(R.id.media_right);
        assertEquals("1022", playing());
        assertEquals("[Scene 12: Job interview, 00:00, 00:10]", Arrays.asList(AppDriver.text(lock, R.id.media_title),
                AppDriver.text(lock, R.id.progress_time), AppDriver.text(lock, R.id.progress_totaltime)).toString());
        // The stop button toggles pause and play, and it also plays again after a pause from the
        // headset.
        driver.click(R.id.media_stop);
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        driver.click(R.id.media_stop);
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        // Paused elsewhere (the headset), the button plays again.
        broadcast(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        driver.click(R.id.media_stop);
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        driver.run(5000); // skips closer than a second apart are ignored
        // Previous returns to 1021.
        driver.click(R.id.media_left);
        assertEquals("Scene 11: Museum tour", AppDriver.text(lock, R.id.media_title));
    }

    @Test
    public void serverListsSearchesAndKeepsSentencesByItsRules() throws Exception {
        user = driver.loggedIn(AppDriver.phone(), "secret6");
        // The newest list of category 2 starts with the 2016-07-01 item.
        assertEquals("2016-07-01", call("/listening/listenNewData?categoryType=2", null).getJSONObject("result")
                .getJSONArray("newList").getJSONObject(0).getString("PUBLIC_DATE"));
        // A parent category lists every track below it; an unknown one is refused.
        assertEquals(10, call("/listening/getListenLabReDate?tid=101&pageNo=1&pageNumber=20", null).getJSONArray("result").length());
        assertEquals(0, call("/listening/getListenLabReDate?tid=999", null).getInt("status"));
        // Search: any case, within the category; a keyword is needed.
        assertEquals(2, call("/listening/searchListening", "categoryType=2&keyword=LECTURE").getJSONArray("result").length());
        assertEquals(0, call("/listening/searchListening", "categoryType=2&keyword=scene").getJSONArray("result").length());
        assertEquals(0, call("/listening/searchListening", "categoryType=1&keyword=").getInt("status"));

        // The library takes a sentence of the track's own transcript, once.
        assertEquals(1, call("/listening/addExamExplosive", "pid=1001&num=4").getInt("status"));
        assertEquals(0, call("/listening/addExamExplosive", "pid=1001&num=4").getInt("status"));
        assertEquals(0, call("/listening/addExamExplosive", "pid=1001&num=5").getInt("status"));
        // The stored entry keeps the sentence text with its start and end times, 7.5 and 10.0.
        JSONObject saved = call("/listening/explosiveList?pageNo=1", null).getJSONArray("result").getJSONObject(0);
        assertEquals("[That will be ninety pounds a night., 7.5, 10.0]", Arrays.asList(saved.getString("QContent"),
                saved.getString("StartTime"), saved.getString("EndTime")).toString());
        // Dictation sends its whole understood set; the library adds its one sentence.
        call("/listening/1/addExamUnderstand?pid=1001&id=-1&num=1,3", null);
        call("/listening/1/addExamUnderstand?pid=1001&id=-1&num=2", null);
        // A library id of 1 is refused. With the saved entry's id, 4 joins the set, giving [2,4],
        // and the entry leaves the library.
        assertEquals(0, call("/listening/addExamUnderstand?pid=1001&id=1&num=4", null).getInt("status"));
        call("/listening/addExamUnderstand?pid=1001&num=4&id=" + saved.getInt("id"), null);
        assertEquals("[\"2\",\"4\"]", call("/listening/examUnderstandList?pid=1001", null).getJSONObject("result")
                .getJSONArray("explosiveList").toString());
        assertEquals(0, call("/listening/explosiveList?pageNo=1", null).getJSONArray("result").length());
    }

    @Test
    public void brokenPackageIsDroppedWhenOpened() {
        start();
        download(0, "1022");
        // The config of an unpacked package is removed before it is opened.
        assertTrue(new File(basePath("1022"), "config.json").delete());
        // Opening it returns to the main screen with the re-download toast, and its practice row
        // is deleted.
        newest().performItemClick(row(newest(), 0), 1, 0);
        driver.waitFor(MainActivity.class, 3000);
        assertEquals("下载文件异常,重新下载文件", ShadowToast.getTextOfLatestToast());
        assertNull(basePath("1022"));
    }

    @Test
    public void playerRemembersCollectAndUnderstoodAndCreditsOnlyFinishedTracks() {
        start();
        download(1, "1021");
        download(0, "1022");
        DoListenActivity player = openPlayer(0);
        ShadowDialog.getLatestDialog().dismiss();
        // Collect and one understood sentence are set on 1022 before it is left.
        driver.click(R.id.iv_listen_collect);
        View pop = openDictation();
        pop.findViewById(R.id.btn_single_sentence_get).performClick();
        pop.findViewById(R.id.custom_iv_left_holder).performClick();
        driver.run(500);
        // Skipping to the next track earns no credit.
        driver.click(R.id.iv_play_next);
        driver.run(1000);
        assertEquals("Scene 11: Museum tour", AppDriver.text(player, R.id.tv_title));
        assertEquals(0, credits());
        tap(bar(R.id.custom_iv_left_holder));
        driver.waitFor(MainActivity.class, 3000);

        // Reopened from the list, 1022 still shows collected, and its dictation still marks
        // sentence 1 understood.
        player = openPlayer(0);
        assertTrue(player.findViewById(R.id.iv_listen_collect).isSelected());
        assertTrue(openDictation().findViewById(R.id.btn_single_sentence_get).isSelected());
    }

    @Test
    public void playerTakesCommandsAgainAfterATrackFailsToLoad() {
        start();
        download(1, "1021");
        download(0, "1022");
        DoListenActivity player = openPlayer(0);
        ShadowDialog.getLatestDialog().dismiss();
        // The next track's mp3 is bad: the player cannot load it.
        ListenPlayListManager lists = ListenPlayListManager.getInstance();
        // The mp3 path of 1021 is taken from the manager's play list.
        String bad = lists.getAllListenPlayList().get(lists.getCurrPositionByPid("1021")).getmEnMp3Path();
        // Any player that loads that path throws this exception.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("bad mp3"));
        // After next, 1021 is the current pid even though it cannot load.
        driver.click(R.id.iv_play_next);
        assertEquals("1021", playing());
        // The player still takes commands: next again loads the good track and plays it.
        driver.run(5000); // skips closer than a second apart are ignored
        // Next after the failure loads 1022 and plays it, and the screen shows its title.
        driver.click(R.id.iv_play_next);
        driver.run(1500);
        assertEquals("1022", playing());
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals("Scene 12: Job interview", AppDriver.text(player, R.id.tv_title));
    }
}
