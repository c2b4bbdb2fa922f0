package com.sydanex.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.sydanex.listening.activity.listen.DoListenActivity;
import com.sydanex.listening.activity.listen.FollowReadActivity;
import com.sydanex.listening.activity.listen.FollowReadAlertDialog;
import com.sydanex.listening.activity.listen.ListenMainDialog;
import com.sydanex.listening.activity.listen.fragment.ListViewTwoLineFragment;
import com.sydanex.listening.activity.listen.ListenDetailNewFragmentActivity;
import com.sydanex.listening.activity.listen.download.ListenFileDownloadManager;
import com.sydanex.listening.activity.listen.ListenSearchActivity;
import com.sydanex.listening.activity.listen.SentenceLibActivity;
import com.sydanex.listening.activity.listen.SentencePatternsPopupWindow;
import com.sydanex.listening.activity.listen.ListenTopActivity;
import com.sydanex.listening.activity.listen.fragment.ListenDetailLazyFragment;
import com.sydanex.listening.activity.main.MainActivity;
import com.sydanex.listening.activity.listen.window.ListenLoveListActivity;
import com.sydanex.listening.activity.listen.window.ListenPlayListActivity;
import com.sydanex.listening.activity.listen.window.ListenPlayListManager;
import com.sydanex.listening.activity.listen.window.LockActivity;
import com.sydanex.listening.activity.listen.window.LoopViewPager;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.service.MusicServiceFollowRead;
import com.sydanex.listening.service.MusicServiceLib;
import com.sydanex.listening.service.MusicServiceLocal;
import com.sydanex.listening.service.MusicServiceSpeed;
import com.sydanex.listening.gson.common.ListenLabDataNewPack;
import com.sydanex.listening.server.User;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The listening area from the app's start: lists, search, packages, player and play lists. */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {

    private final AppDriver driver = new AppDriver();
    private User user;

    /** The listening singletons and statics outlive a test in this JVM: start each test afresh. */
    @Before
    public void freshListening() throws Exception {
        for (Class<?> c : new Class<?>[] {ListenPlayListManager.class, ListenFileDownloadManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        MusicServiceSpeed.isMusicSpeekPlay = false;
        MusicServiceSpeed.isUnLoadedMusic = true;
        MusicServiceSpeed.currPlayMode = 1104;
        MusicServiceSpeed.mCurrMusicSpeed = 1.0f;
        CustomDatabaseManager.getInstance().delete("practice", "file_type = ?", new String[] {"file_type_listen"});
        IELTSPreferences.getInstance().clearListenTime();
        // Frames come with the clock, 60 a second, as on a phone: the sentence library's cover
        // spins for as long as the screen is open, which the host's default (each frame at once,
        // moving the clock on) never gets past.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
    }

    /** Stops the players this test started, as the system would: their threads outlive the test. */
    @After
    public void stopPlayers() {
        for (Class<? extends android.app.Service> c : java.util.Arrays.asList(MusicServiceSpeed.class, MusicServiceLocal.class,
                MusicServiceLib.class, MusicServiceFollowRead.class)) {
            android.app.Service service = driver.service(c);
            if (service != null) {
                service.onDestroy();
            }
        }
    }

    private MainActivity start() {
        user = driver.loggedIn("136006" + String.format("%06d", new Random().nextInt(1000000)), "secret6");
        MainActivity main = driver.startToMain();
        // MainActivity closes every other screen one second after it opens.
        driver.run(1200);
        return main;
    }

    /**
     * Lets an activity the app just started open once: the host records each start twice (for
     * result and plain), and the driver would build both.
     */
    private void once() {
        while (shadowOf(driver.top()).getNextStartedActivityForResult() != null) {
            // dropped: the plain record of the same start remains for the driver
        }
    }

    /** Taps a view of the top screen (or of its action bar) that may open another screen. */
    private void tap(View v) {
        v.performClick();
        once();
        driver.run(300);
    }

    /** The Listen tab's own views (other tabs reuse the same ids). */
    private View listenTab() {
        return ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.fragment_listen).getView();
    }

    private View actionBar() {
        return driver.top().getActionBar().getCustomView();
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Texts of a view tree, in layout order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Titles of a list's data rows (their tv_title). */
    private static List<String> rowTitles(ListView list) {
        return rowTexts(list, R.id.tv_title);
    }

    /** The text of one view of each data row of a list. */
    private static List<String> rowTexts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * A pull-to-refresh gesture: the library hands it to the screen's PtrHandler. (Its own scroll
     * animation posts itself without delay and never ends on a paused looper, so it is skipped.)
     */
    private void pull(PtrFrameLayout frame) throws Exception {
        java.lang.reflect.Field f = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        f.setAccessible(true);
        ((in.srain.cube.views.ptr.PtrHandler) f.get(frame)).onRefreshBegin(frame);
    }

    /** Another listener plays the track: the server counts it (as the detail call does). */
    private void playElsewhere(String pid) throws Exception {
        URL url = new URL("http://127.0.0.1:" + AppDriver.server().getPort() + "/Apps/appios/listening/upCorpusClickNum?pid="
                + pid + "&uid=" + user.uid + "&token=" + user.token());
        HttpURLConnection c = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private long t0 = System.currentTimeMillis();

    private void lap(String what) {
        System.out.println("LAP " + what + " " + (System.currentTimeMillis() - t0));
    }

    @Test
    public void listenTabSwitchesCategoryAndRefreshesNewest() throws Exception {
        lap("init");
        start();
        lap("started");
        RecyclerView gallery = (RecyclerView) listenTab().findViewById(R.id.crv_lab_show);
        ListView newest = (ListView) listenTab().findViewById(R.id.bottom_load_more);
        assertEquals("[剑桥真题, 场景对话]", texts(gallery).toString());
        List<String> titles = rowTitles(newest);
        assertEquals(10, titles.size());
        assertEquals("Scene 12: Job interview", titles.get(0));

        actionBar().findViewById(R.id.custom_tv_left_tab_holder).performClick();
        driver.run(300);
        TextView toefl = (TextView) popup().getContentView().findViewById(R.id.tv_listen_tab_1);
        assertEquals("托福", toefl.getText().toString());
        toefl.performClick();
        driver.run(2000);
        lap("toefl");
        assertEquals("托福", ((TextView) actionBar().findViewById(R.id.custom_tv_left_tab)).getText().toString());
        assertEquals("[TPO, 学术讲座]", texts(gallery).toString());
        titles = rowTitles(newest);
        assertEquals(6, titles.size());
        assertTrue(titles.toString(), titles.get(0).startsWith("Academic talk"));

        playElsewhere("1037");
        String before = texts(newest).toString();
        pull((PtrFrameLayout) listenTab().findViewById(R.id.top_refrsh));
        driver.run(3000);
        assertTrue(before, before.contains("61次"));
        assertTrue(texts(newest).toString(), texts(newest).contains("62次"));
    }

    /** The list of the sub-tab page showing the given tid. */
    private ListView tabList(String tid) {
        for (android.support.v4.app.Fragment f : ((FragmentActivity) driver.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ListenDetailLazyFragment && String.valueOf(((ListenDetailLazyFragment) f).getTid()).equals(tid)) {
                return (ListView) f.getView().findViewById(R.id.bottom_load_more);
            }
        }
        return null;
    }

    /** Flings the list to its last row (AutoLoadListView then asks for the next page). */
    private void scrollToEnd(ListView list) {
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        driver.run(1500);
    }

    private void clickGallery(int position) {
        RecyclerView gallery = (RecyclerView) listenTab().findViewById(R.id.crv_lab_show);
        tap(gallery.getChildAt(position));
    }

    @Test
    public void categoryWithSubTabsPagesAndSwitchesByTitle() {
        start();
        clickGallery(0);
        ListenDetailNewFragmentActivity detail = driver.waitFor(ListenDetailNewFragmentActivity.class, 3000);
        driver.run(1000);
        assertEquals("剑桥10", ((TextView) actionBar().findViewById(R.id.custom_tv_title)).getText().toString());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.spring_indicator)).getChildAt(0);
        assertEquals("[Test 1, Test 2]", texts(tabs).toString());
        assertEquals("[C10 T1 Section 2, C10 T1 Section 1]", rowTitles(tabList("10111")).toString());
        tabs.getChildAt(1).performClick();
        driver.run(1000);
        assertEquals("[C10 T2 Section 2, C10 T2 Section 1]", rowTitles(tabList("10112")).toString());

        actionBar().findViewById(R.id.custom_iv_right_holder).performClick();
        driver.run(300);
        android.app.Dialog info = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("[剑桥真题, 剑桥雅思官方真题听力, 按册按套分类.]", texts(info.getWindow().getDecorView()).toString());
        info.dismiss();

        actionBar().findViewById(R.id.custom_tv_title_holder).performClick();
        driver.run(300);
        ListView titles = (ListView) popup().getContentView().findViewById(R.id.title_holder);
        assertEquals(1, titles.getAdapter().getCount());
        titles.performItemClick(titles.getAdapter().getView(0, null, titles), 0, 0);
        driver.run(1500);
        assertEquals("剑桥11", ((TextView) actionBar().findViewById(R.id.custom_tv_title)).getText().toString());
        tabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.spring_indicator)).getChildAt(0);
        assertEquals("[Test 1, Test 2, Test 3]", texts(tabs).toString());
        assertEquals("[C11 T1 Section 2, C11 T1 Section 1]", rowTitles(tabList("10121")).toString());
    }

    @Test
    public void flatCategoryListLoadsTheNextPage() {
        lap("init");
        start();
        lap("started");
        clickGallery(1);
        ListenTopActivity top = driver.waitFor(ListenTopActivity.class, 3000);
        driver.run(1000);
        AutoLoadListView list = (AutoLoadListView) top.findViewById(R.id.bottom_load_more);
        assertEquals(20, rowTitles(list).size());
        assertEquals(LoadingFooter.State.Idle, list.getState());
        lap("top");
        System.out.println("children " + list.getChildCount() + " h " + list.getHeight() + " last " + list.getLastVisiblePosition());
        scrollToEnd(list);
        System.out.println("children " + list.getChildCount() + " h " + list.getHeight() + " last " + list.getLastVisiblePosition() + " " + list.getState());
        List<String> titles = rowTitles(list);
        assertEquals(22, titles.size());
        assertEquals("Scene 01: Booking a hotel room", titles.get(21));
        assertEquals(LoadingFooter.State.TheEnd, list.getState());
    }

    @Test
    public void searchPagesKeepsFiveRecentAndSaysWhenNothingFound() {
        start();
        tap(actionBar().findViewById(R.id.ll_search_holder));
        ListenSearchActivity search = driver.waitFor(ListenSearchActivity.class, 3000);
        android.widget.EditText box = (android.widget.EditText) actionBar().findViewById(R.id.et_search);
        AutoLoadListView results = (AutoLoadListView) search.findViewById(R.id.bottom_load_more);
        ListView recent = (ListView) search.findViewById(R.id.lv_search_record);
        View nothing = search.findViewById(R.id.iv_search_null);
        assertEquals(View.GONE, recent.getVisibility());

        box.setText("scene");
        driver.run(1000);
        assertEquals(20, rowTitles(results).size());
        scrollToEnd(results);
        List<String> found = rowTitles(results);
        assertEquals(22, found.size());
        assertEquals(View.GONE, nothing.getVisibility());
        // Opening results (not downloaded yet) only records them: the newest five are kept.
        for (int i = 0; i < 6; i++) {
            results.performItemClick(null, i, 0);
        }

        box.setText("");
        driver.run(500);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(5, recent.getAdapter().getCount());
        assertEquals(found.subList(1, 6), reversed(texts(recent)));

        box.setText("no such talk");
        driver.run(1000);
        assertEquals(View.GONE, recent.getVisibility());
        assertEquals(0, rowTitles(results).size());
        assertEquals(View.VISIBLE, nothing.getVisibility());
    }

    private static List<String> reversed(List<String> l) {
        List<String> out = new ArrayList<>(l);
        java.util.Collections.reverse(out);
        return out;
    }

    /** The row view of a list's data position (the list has one header when headers is 1). */
    private static View row(ListView list, int position) {
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The practice row the download wrote for a pid, or null. */
    private static String basePath(String pid) {
        android.database.Cursor c = CustomDatabaseManager.getInstance().execRawQuery(
                "select base_path from practice where file_type = 'file_type_listen' and pid = ?", new String[] {pid});
        try {
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Downloads the newest list's row (as the user taps its cover) and waits for the package. */
    private String download(int position) {
        ListView newest = (ListView) listenTab().findViewById(R.id.bottom_load_more);
        row(newest, position).findViewById(R.id.rl_listen_detail_holder).performClick();
        final String pid = String.valueOf(((ListenLabDataNewPack.Result.NewList) newest.getAdapter()
                .getItem(position + newest.getHeaderViewsCount())).getPid());
        driver.until("package " + pid, 15000, () -> basePath(pid) != null
                && new File(basePath(pid), ListenFileDownloadManager.LISTEN_ITEM_PIC).isFile());
        driver.run(1000);
        return pid;
    }

    @Test
    public void downloadUnpacksThePackageAndOpensThePlayer() {
        start();
        ListView newest = (ListView) listenTab().findViewById(R.id.bottom_load_more);
        View first = row(newest, 0);
        assertEquals(View.GONE, first.findViewById(R.id.iv_head_play).getVisibility());
        String pid = download(0);
        assertEquals("1022", pid);
        File base = new File(basePath(pid));
        assertEquals("L1022", base.getName());
        for (String f : new String[] {"config.json", "en.lrc", "ch.lrc", "index.html", "audio.wav"}) {
            assertTrue(f, new File(base, f).isFile());
        }
        first = row(newest, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_head_play).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.rp_head_progress).getVisibility());

        newest.performItemClick(first, 1, 0);
        once();
        DoListenActivity player = driver.waitFor(DoListenActivity.class, 3000);
        assertEquals("Scene 12: Job interview", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The transcript list of the player (the lyric page of its pager). */
    private ListView transcript(DoListenActivity player) {
        for (android.support.v4.app.Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListViewTwoLineFragment) {
                return (ListView) f.getView().findViewById(R.id.lv_lrc);
            }
        }
        return null;
    }

    /**
     * The player reports its position about every 600 ms of real time; screens ask for it at once
     * with this broadcast (as they do on resume).
     */
    private void position() {
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent("com.sydanex.listening.new.get.position"));
        driver.run(100);
    }

    /** Opens the downloaded row of the newest list in the player and waits for its track. */
    private DoListenActivity openPlayer(int position) {
        ListView newest = (ListView) listenTab().findViewById(R.id.bottom_load_more);
        newest.performItemClick(row(newest, position), position + 1, 0);
        once();
        final DoListenActivity player = driver.waitFor(DoListenActivity.class, 3000);
        driver.until("track loaded", 5000, () -> text(player, R.id.tv_duration_time).equals("/00:10"));
        return player;
    }

    @Test
    public void playerPlaysWithTranscriptAndControls() {
        start();
        download(1);
        download(0);
        DoListenActivity player = openPlayer(0);
        // The first open shows the guide; a tap closes it.
        android.app.Dialog guide = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof ListenMainDialog && guide.isShowing());
        guide.findViewById(R.id.rl_listen_mask).performClick();
        assertTrue(!guide.isShowing());

        ListView lines = transcript(player);
        assertEquals(4, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(1, null, lines);
        assertEquals("[A scout bee dances to show the way.]", texts(line).toString());
        assertEquals("第1句", text(player, R.id.tv_word_one));

        driver.click(R.id.iv_seekbar_control);
        driver.run(3000);
        position();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals("00:03", text(player, R.id.tv_progress_time));
        assertEquals("第2句", text(player, R.id.tv_word_one));
        driver.click(R.id.iv_seekbar_control);
        assertTrue(!MusicServiceSpeed.isMusicSpeekPlay);
        driver.run(2000);
        position();
        assertEquals("00:03", text(player, R.id.tv_progress_time));

        SeekBar bar = (SeekBar) player.findViewById(R.id.sb_progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 75, true);
        driver.run(500);
        position();
        assertEquals("00:07", text(player, R.id.tv_progress_time));
        assertEquals("第4句", text(player, R.id.tv_word_one));

        driver.click(R.id.tv_speed);
        assertEquals("语速x1.2", text(player, R.id.tv_speed));
        assertEquals(1.2f, MusicServiceSpeed.mCurrMusicSpeed, 0.001f);

        driver.click(R.id.iv_listen_en_to_ch);
        line = lines.getAdapter().getView(1, null, lines);
        assertEquals("[侦察蜂用舞蹈指路.]", texts(line).toString());

        driver.click(R.id.iv_listen_mode);
        assertEquals(1102, MusicServiceSpeed.currPlayMode);
        assertEquals("已切换到单曲循环播放模式", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        driver.click(R.id.iv_play_next);
        driver.run(1500);
        assertEquals("Scene 11: Museum tour", text(player, R.id.tv_title));
        assertEquals("/共3句", text(player, R.id.tv_word_all));

        driver.click(R.id.iv_listen_collect);
        assertTrue(player.findViewById(R.id.iv_listen_collect).isSelected());
        assertTrue(collects().containsKey("1021"));
        driver.click(R.id.iv_listen_collect);
        assertTrue(!player.findViewById(R.id.iv_listen_collect).isSelected());
        assertTrue(!collects().containsKey("1021"));

        // Listening to the end earns the credit.
        int credits = credits();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        driver.run(10000);
        assertEquals(credits + 2, credits());
    }

    @SuppressWarnings("unchecked")
    private java.util.Map<String, Object> collects() {
        Object m = user.data.get("collects");
        return m == null ? new java.util.HashMap<String, Object>() : (java.util.Map<String, Object>) m;
    }

    private int credits() {
        Object c = user.data.get("credits");
        return c == null ? 0 : ((Number) c).intValue();
    }

    /** Counts the broadcasts of an action from now on. */
    private static int[] count(String action) {
        final int[] n = new int[1];
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context c, android.content.Intent i) {
                n[0]++;
            }
        }, new android.content.IntentFilter(action));
        return n;
    }

    @SuppressWarnings("unchecked")
    private java.util.Set<Integer> understood(String pid) {
        java.util.Map<String, java.util.Set<Integer>> all = (java.util.Map<String, java.util.Set<Integer>>) user.data.get("listenUnderstood");
        return all == null || all.get(pid) == null ? new java.util.TreeSet<Integer>() : all.get(pid);
    }

    @SuppressWarnings("unchecked")
    private List<java.util.Map<String, Object>> library() {
        Object l = user.data.get("listenLibrary");
        return l == null ? new ArrayList<java.util.Map<String, Object>>() : (List<java.util.Map<String, Object>>) l;
    }

    @Test
    public void dictationRepeatsASentenceMarksItAndAddsItToTheLibrary() {
        start();
        download(0);
        DoListenActivity player = openPlayer(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        tap(actionBar().findViewById(R.id.custom_iv_right_1));
        PopupWindow dictation = popup();
        assertTrue(dictation instanceof SentencePatternsPopupWindow && dictation.isShowing());
        View pop = dictation.getContentView();
        assertEquals("第1句", ((TextView) pop.findViewById(R.id.tv_single_sentence_one)).getText().toString());
        assertEquals("/共4句", ((TextView) pop.findViewById(R.id.tv_single_sentence_all)).getText().toString());

        // Three passes of sentence 1 (0 s to 2 s), then the play button comes back.
        pop.findViewById(R.id.iv_single_circle).performClick();
        pop.findViewById(R.id.iv_single_circle).performClick();
        assertEquals("3", ((TextView) pop.findViewById(R.id.tv_single_circle_txt)).getText().toString());
        int[] passes = count("com.tarena.action.single.update.done");
        pop.findViewById(R.id.iv_single_play).performClick();
        driver.run(1000);
        assertEquals(View.GONE, pop.findViewById(R.id.ll_single_play_holder).getVisibility());
        driver.until("three passes", 15000, () -> pop.findViewById(R.id.ll_single_play_holder).getVisibility() == View.VISIBLE);
        assertEquals(3, passes[0]);

        pop.findViewById(R.id.btn_single_sentence_get).performClick();
        assertTrue(pop.findViewById(R.id.btn_single_sentence_get).isSelected());
        pop.findViewById(R.id.tv_single_sentence_add).performClick();
        driver.run(500);
        assertEquals(1, library().size());
        assertEquals("Today we look at how bees find food.", library().get(0).get("QContent"));
        pop.findViewById(R.id.iv_single_next).performClick();
        driver.run(500);
        assertEquals("第2句", ((TextView) pop.findViewById(R.id.tv_single_sentence_one)).getText().toString());
        assertTrue(!pop.findViewById(R.id.btn_single_sentence_get).isSelected());

        // Closing the popup sends the understood sentences and moves the player to its sentence.
        pop.findViewById(R.id.custom_iv_left_holder).performClick();
        driver.run(500);
        assertTrue(!dictation.isShowing());
        assertEquals("[1]", understood("1022").toString());
        position();
        assertEquals("00:02", text(player, R.id.tv_progress_time));
        assertEquals("第2句", text(player, R.id.tv_word_one));
    }

    /** Saves a sentence of a track to the user's library, as the dictation popup does (on another device). */
    private void saveSentence(String pid, int num) throws Exception {
        URL url = new URL("http://127.0.0.1:" + AppDriver.server().getPort() + "/Apps/appios/listening/addExamExplosive");
        HttpURLConnection c = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(("uid=" + user.uid + "&token=" + user.token() + "&pid=" + pid + "&num=" + num
                + "&startTime=0&endTime=0&qContent=x&tid=0").getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void sentenceLibraryPlaysAClipMarksItUnderstoodAndOpensItsTrack() throws Exception {
        start();
        download(0);
        saveSentence("1022", 2);
        saveSentence("1022", 4);
        tap(actionBar().findViewById(R.id.custom_iv_right_holder));
        SentenceLibActivity lib = driver.waitFor(SentenceLibActivity.class, 3000);
        ListView list = (ListView) lib.findViewById(R.id.bottom_load_more);
        assertEquals("[Its length tells the distance., A scout bee dances to show the way.]",
                rowTexts(list, R.id.tv_sentence_lib_content).toString());

        // A clip plays from its start (2 s) and stops at its end (4.5 s).
        list.performItemClick(row(list, 1), 1, 0);
        driver.run(300);
        assertEquals("Scene 12: Job interview", text(lib, R.id.tv_lib_title));
        assertEquals("场景对话", text(lib, R.id.tv_lib_desp));
        java.lang.reflect.Field f = MusicServiceLib.class.getDeclaredField("player");
        f.setAccessible(true);
        final android.media.MediaPlayer clip = (android.media.MediaPlayer) f.get(driver.service(MusicServiceLib.class));
        assertTrue(clip.isPlaying());
        assertTrue(clip.getCurrentPosition() >= 2000);
        driver.until("clip end", 5000, () -> !clip.isPlaying());
        assertTrue(clip.getCurrentPosition() >= 4500 && clip.getCurrentPosition() < 5500);

        tap(lib.findViewById(R.id.tv_lib_understand));
        driver.run(500);
        assertEquals("[Its length tells the distance.]", rowTexts(list, R.id.tv_sentence_lib_content).toString());
        assertEquals(1, library().size());
        assertEquals("[2]", understood("1022").toString());

        tap(row(list, 0).findViewById(R.id.iv_sentence_lib_go_detail));
        DoListenActivity player = driver.waitFor(DoListenActivity.class, 3000);
        driver.run(2000);
        position();
        assertEquals("第4句", text(player, R.id.tv_word_one));
    }

    @Test
    public void followReadPlaysTheOriginalRecordsAndPlaysBackAndMovesOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        start();
        download(0);
        openPlayer(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        tap(actionBar().findViewById(R.id.custom_iv_right_2));
        FollowReadActivity follow = driver.waitFor(FollowReadActivity.class, 3000);
        assertTrue(!MusicServiceSpeed.isMusicSpeekPlay);
        // The first open shows the guide with the first sentence.
        android.app.Dialog guide = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof FollowReadAlertDialog && guide.isShowing());
        assertEquals("Today we look at how bees find food.", ((TextView) guide.findViewById(R.id.tv_follow_read_txt_en)).getText().toString());
        assertEquals("今天我们看看蜜蜂怎样找到食物.", ((TextView) guide.findViewById(R.id.tv_follow_read_txt_ch)).getText().toString());
        guide.findViewById(R.id.rl_follow_read_mask).performClick();
        RecyclerView sentences = (RecyclerView) follow.findViewById(R.id.rv_follow_read);
        assertEquals(4, sentences.getAdapter().getItemCount());

        // The original sentence (0 s to 2 s) plays, then the play button comes back.
        driver.click(R.id.iv_follow_read_play);
        assertEquals(View.VISIBLE, follow.findViewById(R.id.iv_follow_read_pause).getVisibility());
        driver.until("sentence played", 5000, () -> follow.findViewById(R.id.iv_follow_read_play).getVisibility() == View.VISIBLE);

        // Record, stop: the take plays back at once.
        assertTrue(!follow.findViewById(R.id.iv_follow_read_record_play).isEnabled());
        driver.click(R.id.iv_follow_read_record);
        assertTrue(follow.findViewById(R.id.iv_follow_read_record).isSelected());
        driver.run(1500);
        driver.click(R.id.iv_follow_read_record);
        assertTrue(!follow.findViewById(R.id.iv_follow_read_record).isSelected());
        assertEquals(View.VISIBLE, follow.findViewById(R.id.iv_follow_read_record_pause).getVisibility());
        driver.until("take played", 15000, () -> follow.findViewById(R.id.iv_follow_read_record_play).getVisibility() == View.VISIBLE);
        assertTrue(follow.findViewById(R.id.iv_follow_read_record_play).isEnabled());

        // Another sentence: it plays, and the take of the first one is not offered for it.
        sentences.findViewHolderForAdapterPosition(2).itemView.performClick();
        driver.run(300);
        assertEquals(View.VISIBLE, follow.findViewById(R.id.iv_follow_read_pause).getVisibility());
        assertTrue(!follow.findViewById(R.id.iv_follow_read_record_play).isEnabled());
    }

    /** Swipes a row of a swipe-menu list to the left, opening its buttons. */
    private void swipeOpen(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x - 600, y, 0));
        driver.run(500);
    }

    /** Taps a button of a row's open swipe menu: 0 love / unlove, 1 delete. */
    private void swipeButton(ListView list, int position, int index) {
        View first = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(1234567890);
        assertTrue(((View) first.getParent()).getVisibility() == View.VISIBLE);
        ((ViewGroup) first.getParent()).getChildAt(index).performClick();
        driver.run(1500);
    }

    private static List<String> playTitles(ListView list) {
        return rowTexts(list, R.id.tv_play_title);
    }

    @Test
    public void playListPlaysLovesDeletesAndOpensTheLovedList() {
        start();
        download(2);
        download(1);
        download(0);
        tap(listenTab().findViewById(R.id.ib_listen_up_info));
        ListenPlayListActivity playList = driver.waitFor(ListenPlayListActivity.class, 3000);
        ListView list = (ListView) playList.findViewById(R.id.lv_listen_play_list);
        assertEquals("[Scene 12: Job interview, Scene 11: Museum tour, Scene 22: Post office]", playTitles(list).toString());

        list.performItemClick(list.getChildAt(1), 1, 0);
        driver.run(1000);
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals("1021", ListenPlayListManager.getInstance().getmCurrPlayMusicPid());

        swipeOpen(list, 0);
        swipeButton(list, 0, 0);
        assertEquals("已加入1", text(playList, R.id.tv_love_num));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_play_list_love).getVisibility());
        swipeOpen(list, 0);
        assertEquals("移出喜欢", ((TextView) list.getChildAt(0).findViewById(1234567890)).getText().toString());
        swipeButton(list, 0, 0);
        assertEquals(View.GONE, playList.findViewById(R.id.tv_love_num).getVisibility());
        swipeOpen(list, 2);
        swipeButton(list, 2, 0);

        swipeOpen(list, 0);
        swipeButton(list, 0, 1);
        assertEquals("[Scene 11: Museum tour, Scene 22: Post office]", playTitles(list).toString());

        // Several at once: edit, choose, delete, confirm.
        driver.click(R.id.tv_play_edit);
        list.getChildAt(0).findViewById(R.id.iv_play_select).performClick();
        driver.click(R.id.iv_play_delete);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_camera).performClick();
        driver.run(1000);
        assertEquals("[Scene 22: Post office]", playTitles(list).toString());
        assertEquals(null, basePath("1021"));
        // The playing track was deleted: the first remaining one is loaded, paused.
        assertEquals("1032", ListenPlayListManager.getInstance().getmCurrPlayMusicPid());

        driver.click(R.id.iv_play_mode);
        assertEquals(1102, MusicServiceSpeed.currPlayMode);
        driver.click(R.id.iv_play_mode);
        assertEquals(1103, MusicServiceSpeed.currPlayMode);

        tap(playList.findViewById(R.id.ll_top_love));
        ListenLoveListActivity loved = driver.waitFor(ListenLoveListActivity.class, 3000);
        assertEquals("[Scene 22: Post office]", playTitles((ListView) loved.findViewById(R.id.lv_listen_love_list)).toString());
    }

    /** Title on the mini-player page the pager shows. */
    private static String panelTitle(ViewGroup pager) {
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) pager;
        for (int i = 0; i < vp.getChildCount(); i++) {
            View page = vp.getChildAt(i);
            if (page.getLeft() - vp.getScrollX() == 0) {
                return ((TextView) page.findViewById(R.id.tv_listen_up_title)).getText().toString();
            }
        }
        return null;
    }

    private io.vov.vitamio.MediaPlayer speedPlayer() {
        try {
            java.lang.reflect.Field f = MusicServiceSpeed.class.getDeclaredField("player");
            f.setAccessible(true);
            return (io.vov.vitamio.MediaPlayer) f.get(driver.service(MusicServiceSpeed.class));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void broadcast(android.content.Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        driver.run(300);
    }

    @Test
    public void backgroundPlaybackFollowsModesPanelAndHeadset() {
        start();
        download(1);
        download(0);
        LoopViewPager panel = (LoopViewPager) listenTab().findViewById(R.id.viewPager);
        // The first package loaded into the player stays its track: the pager shows it.
        assertEquals("Scene 11: Museum tour", panelTitle(panel));
        assertTrue(!MusicServiceSpeed.isUnLoadedMusic);

        // Play from the panel, move the panel to the other track; the list loops (1104): after
        // the first track (of two) the second comes, and the panel follows.
        tap(listenTab().findViewById(R.id.ib_listen_up_play_and_pause));
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        panel.setCurrentItem(0);
        driver.run(1500);
        assertEquals("1022", ListenPlayListManager.getInstance().getmCurrPlayMusicPid());
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        driver.run(10500);
        assertEquals("1021", ListenPlayListManager.getInstance().getmCurrPlayMusicPid());
        assertEquals("Scene 11: Museum tour", panelTitle(panel));
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);

        // Single loop (1102): the same track again.
        MusicServiceSpeed.currPlayMode = 1102;
        driver.run(10500);
        assertEquals("1021", ListenPlayListManager.getInstance().getmCurrPlayMusicPid());

        // Unplugging the headset pauses; the time listened is counted and the position kept.
        driver.run(2000);
        broadcast(new android.content.Intent(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(!MusicServiceSpeed.isMusicSpeekPlay);
        assertTrue(IELTSPreferences.getInstance().getmListenTime() > 0);
        long kept = IELTSPreferences.getInstance().getCurrPlayerPlayPositon();
        long at = speedPlayer().getCurrentPosition();
        // Kept as it plays (about every 600 ms), for the next load of the track.
        assertTrue(kept + " of " + at, kept > 0 && kept <= at && at - kept < 2500);

        // The headset's button: one press toggles play, two quick presses skip to the next track.
        android.content.Intent button = new android.content.Intent(android.content.Intent.ACTION_MEDIA_BUTTON);
        button.putExtra(android.content.Intent.EXTRA_KEY_EVENT,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_HEADSETHOOK));
        broadcast(button);
        driver.until("toggled", 8000, () -> MusicServiceSpeed.isMusicSpeekPlay);
        MusicServiceSpeed.currPlayMode = 1104;
        broadcast(button);
        broadcast(button);
        driver.run(1000);
        assertEquals("1022", ListenPlayListManager.getInstance().getmCurrPlayMusicPid());
    }

    @Test
    public void lockScreenShowsTheTrackAndControlsIt() {
        start();
        download(1);
        download(0);
        tap(listenTab().findViewById(R.id.ib_listen_up_play_and_pause));
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        driver.run(2000);

        // Screen off, then on with the keyguard up while playing: the lock-screen player opens.
        shadowOf((android.app.KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        broadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
        broadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_ON));
        once();
        LockActivity lock = driver.waitFor(LockActivity.class, 3000);
        assertEquals("Scene 11: Museum tour", text(lock, R.id.media_title));
        assertTrue(((android.widget.ImageView) lock.findViewById(R.id.media_imageView)).getDrawable() != null);
        position();
        assertEquals("00:10", text(lock, R.id.progress_totaltime));
        assertTrue(((android.widget.ProgressBar) lock.findViewById(R.id.media_progress)).getProgress() >= 20);

        // Next: the new track's title and total time at once.
        driver.click(R.id.media_right);
        assertEquals("1022", ListenPlayListManager.getInstance().getmCurrPlayMusicPid());
        assertEquals("Scene 12: Job interview", text(lock, R.id.media_title));
        assertEquals("00:10", text(lock, R.id.progress_totaltime));
        assertEquals("00:00", text(lock, R.id.progress_time));

        driver.click(R.id.media_stop);
        assertTrue(!MusicServiceSpeed.isMusicSpeekPlay);
        driver.click(R.id.media_stop);
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        // Paused elsewhere (the headset), the button plays again.
        broadcast(new android.content.Intent(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(!MusicServiceSpeed.isMusicSpeekPlay);
        driver.click(R.id.media_stop);
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);

        // Skips closer than a second apart are ignored.
        driver.run(5000);
        driver.click(R.id.media_left);
        assertEquals("Scene 11: Museum tour", text(lock, R.id.media_title));
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A call to the server as another client of this user makes it: the reply body. */
    private String call(String path, String body) throws Exception {
        String auth = "uid=" + user.uid + "&token=" + user.token();
        URL url = new URL("http://127.0.0.1:" + AppDriver.server().getPort() + "/Apps/appios" + path
                + (body == null ? (path.contains("?") ? "&" : "?") + auth : ""));
        HttpURLConnection c = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write((auth + "&" + body).getBytes("UTF-8"));
        }
        java.io.InputStream in = c.getInputStream();
        byte[] data = readAll(in);
        in.close();
        return new String(data, "UTF-8");
    }

    @Test
    public void serverListsSearchesAndKeepsSentencesByItsRules() throws Exception {
        user = driver.loggedIn("136006" + String.format("%06d", new Random().nextInt(1000000)), "secret6");
        org.json.JSONArray rows = new org.json.JSONObject(call("/listening/listenNewData?categoryType=2", null))
                .getJSONObject("result").getJSONArray("newList");
        assertEquals(6, rows.length());
        assertEquals("2016-07-01", rows.getJSONObject(0).getString("PUBLIC_DATE"));
        // A parent category lists every track below it; an unknown one is refused.
        assertEquals(10, new org.json.JSONObject(call("/listening/getListenLabReDate?tid=101&pageNo=1&pageNumber=20", null))
                .getJSONArray("result").length());
        assertEquals(0, new org.json.JSONObject(call("/listening/getListenLabReDate?tid=999", null)).getInt("status"));
        // Search: case-insensitive, within the category, a keyword is needed.
        assertEquals(2, new org.json.JSONObject(call("/listening/searchListening", "categoryType=2&keyword=LECTURE&pageNo=1&pageNumber=20"))
                .getJSONArray("result").length());
        assertEquals(0, new org.json.JSONObject(call("/listening/searchListening", "categoryType=2&keyword=scene&pageNo=1&pageNumber=20"))
                .getJSONArray("result").length());
        assertEquals(0, new org.json.JSONObject(call("/listening/searchListening", "categoryType=1&keyword=")).getInt("status"));

        // The sentence library takes a sentence once, of the track's own transcript.
        assertEquals(1, new org.json.JSONObject(call("/listening/addExamExplosive", "pid=1001&num=4")).getInt("status"));
        assertEquals(0, new org.json.JSONObject(call("/listening/addExamExplosive", "pid=1001&num=4")).getInt("status"));
        assertEquals(0, new org.json.JSONObject(call("/listening/addExamExplosive", "pid=1001&num=5")).getInt("status"));
        org.json.JSONObject saved = new org.json.JSONObject(call("/listening/explosiveList?pageNo=1&pageNumber=20", null))
                .getJSONArray("result").getJSONObject(0);
        assertEquals("That will be ninety pounds a night.", saved.getString("QContent"));
        assertEquals("7.5", saved.getString("StartTime"));
        assertEquals("10.0", saved.getString("EndTime"));
        // Dictation sends the whole set of understood sentences; the library adds its one.
        call("/listening/1/addExamUnderstand?pid=1001&id=-1&num=1,3", null);
        call("/listening/1/addExamUnderstand?pid=1001&id=-1&num=2", null);
        assertEquals(0, new org.json.JSONObject(call("/listening/addExamUnderstand?pid=1001&id=1&num=4", null)).getInt("status"));
        call("/listening/addExamUnderstand?pid=1001&id=" + saved.getInt("id") + "&num=4", null);
        assertEquals("[\"2\",\"4\"]", new org.json.JSONObject(call("/listening/examUnderstandList?pid=1001", null))
                .getJSONObject("result").getJSONArray("explosiveList").toString());
        assertEquals(0, new org.json.JSONObject(call("/listening/explosiveList?pageNo=1&pageNumber=20", null)).getJSONArray("result").length());

        // The package: one folder named like the zip, whose config names files it holds; the LRC
        // closes its last line with a time tag; the audio lasts the transcript.
        java.util.Map<String, byte[]> zip = new java.util.HashMap<>();
        URL url = new URL("http://127.0.0.1:" + AppDriver.server().getPort() + "/Apps/appios/listen/pkg/L1001.zip");
        java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(url.openConnection(java.net.Proxy.NO_PROXY).getInputStream());
        for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
            zip.put(e.getName(), readAll(in));
        }
        org.json.JSONObject config = new org.json.JSONObject(new String(zip.get("L1001/config.json"), "UTF-8"));
        for (String key : new String[] {"FileName", "lrc_english", "lrc_chinese", "AudioFiles"}) {
            assertTrue(key, zip.containsKey("L1001/" + config.getString(key)));
        }
        String en = new String(zip.get("L1001/" + config.getString("lrc_english")), "UTF-8").trim();
        assertTrue(en, en.endsWith("[00:10.00]"));
        assertEquals(44 + 80000, zip.get("L1001/" + config.getString("AudioFiles")).length);
    }

    @Test
    public void brokenPackageIsDroppedWhenOpened() {
        start();
        download(0);
        assertTrue(new File(basePath("1022"), "config.json").delete());
        ListView newest = (ListView) listenTab().findViewById(R.id.bottom_load_more);
        newest.performItemClick(row(newest, 0), 1, 0);
        once();
        driver.waitFor(MainActivity.class, 3000);
        assertEquals("下载文件异常,重新下载文件", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, basePath("1022"));
    }

    @Test
    public void playerRemembersCollectAndUnderstoodAndCreditsOnlyFinishedTracks() {
        start();
        download(1);
        download(0);
        DoListenActivity player = openPlayer(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        driver.click(R.id.iv_listen_collect);
        tap(actionBar().findViewById(R.id.custom_iv_right_1));
        View pop = popup().getContentView();
        pop.findViewById(R.id.btn_single_sentence_get).performClick();
        pop.findViewById(R.id.custom_iv_left_holder).performClick();
        driver.run(500);
        // Skipping to the next track earns no credit.
        driver.click(R.id.iv_play_next);
        driver.run(1000);
        assertEquals("Scene 11: Museum tour", text(player, R.id.tv_title));
        assertEquals(0, credits());
        tap(actionBar().findViewById(R.id.custom_iv_left_holder));
        driver.waitFor(MainActivity.class, 3000);

        player = openPlayer(0);
        assertTrue(player.findViewById(R.id.iv_listen_collect).isSelected());
        tap(actionBar().findViewById(R.id.custom_iv_right_1));
        assertTrue(popup().getContentView().findViewById(R.id.btn_single_sentence_get).isSelected());
    }
}
