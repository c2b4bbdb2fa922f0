/*
 * Drives the logged-in app through its learn tab under Robolectric and checks both what the
 * screens show and what the in-process ApiServer records. Most tests enter through startOnLearnTab
 * and then tap, type and wait through the driver. Helpers read rows straight from adapters, so
 * rows below the screen count as well. Payment and ownership state is read back from the server's
 * order list and the user's data map, filtered to the current uid. Where the platform cannot act
 * here (preparing a video, recording from the microphone, paying), the test does that step itself.
 */
package com.sydanex.listening;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydanex.listening.activity.base.WebViewActivity;
import com.sydanex.listening.activity.learn.DaySentenceActivity;
import com.sydanex.listening.activity.learn.EnjoyActivity;
import com.sydanex.listening.activity.learn.LearnDetailActivity;
import com.sydanex.listening.activity.learn.LearnDetailVideoActivity;
import com.sydanex.listening.activity.learn.LearnSearchActivity;
import com.sydanex.listening.activity.learn.LearnSearchResult;
import com.sydanex.listening.activity.learn.PayActivity;
import com.sydanex.listening.activity.learn.WebViewLastActivity;
import com.sydanex.listening.activity.learn.WebViewNewActivity;
import com.sydanex.listening.activity.listen.window.LoopViewPager;
import com.sydanex.listening.activity.my.HomePageNewActivity;
import com.sydanex.listening.gson.common.LearnItemPack;
import com.sydanex.listening.gson.common.LearnTopPack;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.server.ApiServer;
import com.sydanex.listening.server.LearnArea;
import com.sydanex.listening.server.User;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The learn tab from the app's start, logged in: feed, daily sentences, search, item and video
 * detail with comments, buying a course and tipping, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    /**
     * JUnit builds a new instance of the class for each test, so the driver and the user below
     * never carry over from one test to the next.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * The backend the app talks to. Tests read its per-path call counts and its order list, and
     * two tests change an order in place to mark it paid.
     */
    private final ApiServer server = AppDriver.server();
    /**
     * Set by startOnLearnTab, or directly in the server-rules test. orders(), collectId() and
     * credits() dereference it, so one of those must run first.
     */
    private User user;

    /** Logged in, from the launcher to the learn tab (IELTS, video list). */
    private void startOnLearnTab() {
        // Logs in before the main screen starts, so the learn tab loads as this user.
        user = driver.loggedIn(AppDriver.phone(), "secret9");
        // Set before startToMain so the tab opens on the list whose map-skills row the last wait
        // looks for; setting it afterwards would leave the tab on whatever the preference held
        // before.
        IELTSPreferences.getInstance().setIsLearnIelts(true);
        driver.startToMain();
        driver.click(R.id.tab_rb_learn);
        driver.waitText("雅思听力地图题技巧");
    }

    /** Whether a row of the feed, built by its adapter, shows the text (rows below the screen too). */
    private boolean feedShows(String text) {
        // getView is called with no recycled view for every adapter position, so rows never laid
        // out are still built and searched. The ListView's wrapping adapter also counts header
        // rows, so the banner header is searched too.
        for (int i = 0; i < feed().getAdapter().getCount(); i++) {
            if (AppDriver.texts(feed().getAdapter().getView(i, null, feed())).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private ListView feed() {
        // Looked up again on every call rather than cached, so it follows the fragment's current
        // view after tab switches and reloads.
        return (ListView) driver.fragmentView(R.id.fragment_learn).findViewById(R.id.bottom_load_more);
    }

    /**
     * The user pulls the list down far enough: the frame hands the refresh to the screen's handler.
     * (The pull's scroll animation itself never settles on Robolectric's paused clock.)
     */
    private void pullToRefresh(in.srain.cube.views.ptr.PtrFrameLayout ptr) {
        ((in.srain.cube.views.ptr.PtrHandler) AppDriver.field(ptr, "mPtrHandler")).onRefreshBegin(ptr);
        // The handler is read from the frame's private field and called directly, skipping the
        // pull gesture. The 2500 ms run then gives the reload time on the driver's clock before
        // the caller reads the list.
        driver.run(2500);
    }

    /** Taps the row of a list whose item has the title (learn rows or search results). */
    private void tapRow(ListView list, String title) {
        // Rows are matched on the item object's title, not on the text the row shows. Items of any
        // other type give null and never match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String t = item instanceof LearnItemPack.Result ? ((LearnItemPack.Result) item).getTitle()
                    : item instanceof LearnSearchResult ? ((LearnSearchResult) item).getTitle() : null;
            if (title.equals(t)) {
                // A null view is enough: the list's item listener still receives position i and id
                // i, and that is how these screens open an item.
                list.performItemClick(null, i, i);
                driver.run(500);
                return;
            }
        }
        // No row with that title fails the test and includes the driver's description of the
        // current screen, so the failure shows where the flow stood.
        throw new AssertionError("no row " + title + " in " + driver.describe());
    }

    private void openFromFeed(String tab, int tabId, String title) {
        // A tabId of 0 taps a row in the list already shown. Otherwise the sub-tab is clicked
        // first and its list must show the title before the tap.
        if (tabId != 0) {
            driver.click(tabId);
            driver.waitText(title);
        }
        tapRow(feed(), title);
    }

    private static String dialogText() {
        // Reads the message view of the most recent dialog, whether or not it is still showing.
        // Call it right after the step that should raise the dialog, before another dialog
        // replaces it.
        return AppDriver.text(ShadowDialog.getLatestDialog(), R.id.confirm_dialog_tv_msg);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private List<Map<String, Object>> orders() {
        // Keeps only this user's orders, in the server's order, so orders placed by another user
        // in the same test are left out. In the server-rules test the other user's order is
        // filtered out here.
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : LearnArea.orders(server)) {
            if (user.uid.equals(o.get("uid"))) {
                mine.add(o);
            }
        }
        return mine;
    }

    /** The user leaves the screen and comes back to it (e.g. from WeChat without an answer). */
    private void awayAndBack() {
        // Launching a plain Activity on top pauses the current screen, and back resumes it. The
        // pay screens show their "did the payment succeed" dialog on that resume.
        driver.launch(Activity.class, null);
        driver.pressBack();
    }


    /** Turns the banner to the picture of the source type and taps it where it shows. */
    private void openBanner(String sourceType) {
        // The banner pager sits in the feed list's header, so it is found under the feed.
        LoopViewPager pager = (LoopViewPager) feed().findViewById(R.id.viewpager);
        // At most five pages are tried. Each miss moves one page on without animation and runs 500
        // ms, so a banner of the wanted type must appear within the first five turns.
        for (int turns = 0; turns < 5; turns++) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // A page counts as shown when its left edge equals the pager's scroll offset. Its
                // tag carries the banner data, and the first shown page whose source type matches
                // is touched.
                if (page.getLeft() == pager.getScrollX() && page.getTag() instanceof LearnTopPack.Result
                        && sourceType.equals(((LearnTopPack.Result) page.getTag()).getSourceType())) {
                    driver.touch(page);
                    return;
                }
            }
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            driver.run(500);
        }
        throw new AssertionError("no banner of source type " + sourceType);
    }

    /** The text of the comment at the position, as its row shows it. */
    private String commentText(int group) {
        // Builds the group row fresh from the adapter, so the text can be read even when the row
        // is off screen. In these tests group 0 is the newest comment.
        ExpandableListView list = (ExpandableListView) driver.top().findViewById(R.id.elv_comments);
        return AppDriver.text(list.getExpandableListAdapter().getGroupView(group, true, null, list), R.id.tv_content);
    }

    @SuppressWarnings("unchecked")
    private String collectId(String fid) {
        Map<String, Map<String, Object>> c = (Map<String, Map<String, Object>>) user.data.get("collects");
        // A missing collects map and a missing entry both read as "0". The uncollect check expects
        // that same value.
        return c == null || c.get(fid) == null ? "0" : String.valueOf(c.get(fid).get("collectId"));
    }

    private int credits() {
        Object c = user.data.get("credits");
        // Missing credits count as 0. The stored value may be any Number and is narrowed to int.
        return c == null ? 0 : ((Number) c).intValue();
    }

    /** The host's part: the platform player reports the video prepared, of the given length. */
    private android.widget.VideoView prepared(Activity screen, int durationMs) {
        android.widget.VideoView view = (android.widget.VideoView) screen.findViewById(R.id.vv_exam_show);
        // The screen sets its video path only after its detail arrives, so this waits up to 3000
        // ms for the path before preparing.
        driver.until("video path", 3000, () -> shadowOf(view).getVideoPath() != null);
        // The length is set before the prepared callback runs, so it is in place when the screen
        // handles that callback. With 10000 ms, one fifth of the video ends at 2000 ms.
        shadowOf(view).setDuration(durationMs);
        shadowOf(view).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        driver.run(300);
        return view;
    }

    /** Presses play on the video's controller bar. */
    private void play(Activity screen) {
        ViewGroup holder = (ViewGroup) screen.findViewById(R.id.fl_header_media);
        // The controller is the holder's last child, the bar is its first child, and the bar's
        // first child is the play button. A different controller layout breaks this chain of
        // lookups.
        ViewGroup bar = (ViewGroup) ((ViewGroup) holder.getChildAt(holder.getChildCount() - 1)).getChildAt(0);
        bar.getChildAt(0).performClick();
        driver.run(300);
    }

    // ---- one test per job ----

    @Test
    public void learnTabSwitchesSubjectAndTypeRefreshesAndOpensBannerSentenceAndSearch() {
        // Entry path, then each part of the tab in turn: subject and type switches, refresh, two
        // banners, the detail refresh rule, daily sentences and search.
        startOnLearnTab();
        assertTrue(feedShows("限时￥19.90"));
        // A machine-list row of the first subject opens, and back returns to the tab.
        openFromFeed("machine list", R.id.tv_learn_tab_machine, "2024年4月雅思听力机经");
        driver.pressBack();
        // The second subject tab loads its own lists, and the "微课" label of the first subject must
        // be gone.
        driver.click(R.id.title_tab_2);
        driver.waitText("2024年5月托福听力机经");
        assertFalse(driver.texts().contains("微课"));
        driver.click(R.id.tv_learn_tab_data);
        driver.waitText("托福听力笔记法");
        // The refresh handler is reached through the frame that holds the feed. After the reload,
        // the data list must show the 托福听力学科词汇 row.
        pullToRefresh((in.srain.cube.views.ptr.PtrFrameLayout) feed().getParent());
        assertTrue(driver.texts().contains("托福听力学科词汇"));
        driver.click(R.id.title_tab_1);
        driver.waitText("雅思听力地图题技巧");

        // Source type "2" opens one item detail and "1" opens another; each is checked by its
        // title.
        openBanner("2");
        driver.waitFor(LearnDetailActivity.class, 3000);
        driver.waitText("雅思听力 Section 1 场景精讲");
        driver.pressBack();
        openBanner("1");
        LearnDetailActivity detail = driver.waitFor(LearnDetailActivity.class, 3000);
        driver.waitText("五月雅思听力机经");
        // Pulled to refresh and left within the second the reload waits: the closed screen reloads nothing.
        String detailPath = java.net.URI.create(NetCommon.getLearnDetailUrl()).getPath();
        // Counts calls to the detail path before the pull, so any reload made after the screen
        // closes shows up as a higher count.
        int loads = server.calls(detailPath);
        in.srain.cube.views.ptr.PtrFrameLayout ptr = (in.srain.cube.views.ptr.PtrFrameLayout) detail.findViewById(R.id.top_refrsh);
        ((in.srain.cube.views.ptr.PtrHandler) AppDriver.field(ptr, "mPtrHandler")).onRefreshBegin(ptr);
        // Back right after the pull, then a 1500 ms run that covers the one-second wait before the
        // reload. The count must not change.
        driver.pressBack();
        driver.run(1500);
        assertEquals(loads, server.calls(detailPath));

        // The daily-sentence icon and the right title-bar holder are the two other ways out of the
        // tab.
        driver.click(R.id.iv_learn_day_sentence);
        driver.waitFor(DaySentenceActivity.class, 3000);
        driver.pressBack();
        driver.click(R.id.custom_iv_right_holder);
        driver.waitFor(LearnSearchActivity.class, 3000);
    }

    @Test
    public void daySentencesPageAndPraiseAndShareAsImage() {
        startOnLearnTab();
        driver.click(R.id.iv_learn_day_sentence);
        DaySentenceActivity screen = driver.waitFor(DaySentenceActivity.class, 3000);
        driver.waitText("The secret of getting ahead is getting started.");
        ListView list = (ListView) screen.findViewById(R.id.bottom_load_more);
        // The adapter holds one row beyond the data, hence the minus one: 20 sentences on the
        // first page.
        assertEquals(20, list.getAdapter().getCount() - 1);
        // Selecting the second-to-last position, which is the last data row, asks for the next
        // page. The test then waits for 2 more sentences, 22 in all.
        list.setSelection(list.getAdapter().getCount() - 2);
        driver.until("page 2", 5000, () -> list.getAdapter().getCount() - 1 == 22);

        list.setSelection(0);
        driver.run(300);
        // The row at child 0 is the top data row after selecting position 0. Its praise count
        // starts at "0" and becomes "1" and selected after one tap.
        TextView praise = (TextView) list.getChildAt(0).findViewById(R.id.tv_day_sentence_praise);
        assertEquals("0", praise.getText().toString());
        praise.performClick();
        driver.until("praised", 3000, () -> "1".equals(praise.getText().toString()) && praise.isSelected());

        // Sharing a sentence opens the share dialog; the WeChat option then ends with the success
        // toast.
        list.getChildAt(0).findViewById(R.id.iv_day_sentence_share).performClick();
        driver.run(200);
        driver.tapDialog(R.id.tv_share_wechat);
        driver.run(300);
        assertEquals("分享成功", toast());
    }

    @Test
    public void searchShowsTypesMoreByTypeAndHistory() {
        startOnLearnTab();
        driver.click(R.id.custom_iv_right_holder);
        LearnSearchActivity search = driver.waitFor(LearnSearchActivity.class, 3000);
        // Typing alone starts the search, with no submit step; the header then reports 4 matching
        // items.
        driver.type(R.id.et_search, "雅思");
        driver.waitText("4个\"雅思\"的相关资料");
        ListView results = (ListView) search.findViewById(R.id.lv_learn_search);
        // Eight rows in all, written as three groups of 3, 3 and 2.
        assertEquals(3 + 3 + 2, results.getAdapter().getCount());
        driver.click(R.id.tv_top_category_more);
        // "More" on the top group opens a second search screen (a new instance, not the first one)
        // that lists all four items of that group.
        LearnSearchActivity more = driver.waitFor(LearnSearchActivity.class, 3000);
        assertTrue(more != search);
        driver.until("all data rows", 3000, () -> ((ListView) more.findViewById(R.id.lv_learn_search)).getAdapter().getCount() == 4);
        tapRow((ListView) more.findViewById(R.id.lv_learn_search), "雅思听力 Section 4 学术词汇");
        driver.waitFor(LearnDetailActivity.class, 3000);
        driver.pressBack();
        driver.pressBack();
        // Two backs, one from the detail and one from the second search screen, return to the
        // first search screen itself.
        assertSame(search, driver.top());
        driver.type(R.id.et_search, "");
        ListView history = (ListView) search.findViewById(R.id.lv_search_record);
        assertEquals(View.VISIBLE, history.getVisibility());
        // Clearing the box shows the history. The item opened from the second screen is saved
        // first, as its title, 4124 and 0, each record ending in a semicolon.
        assertTrue(IELTSPreferences.getInstance().getLearnSearchRecord().startsWith("雅思听力 Section 4 学术词汇,4124,0;"));
    }

    @Test
    public void itemDetailPreviewIntroCollectPraiseShareAndComments() throws Exception {
        startOnLearnTab();
        // The video banner opens the item detail as "video", the one way to its intro popup.
        openBanner("2");
        // Item detail with no comments yet. The intro icon raises a popup whose text names the
        // section.
        LearnDetailActivity detail = driver.waitFor(LearnDetailActivity.class, 3000);
        driver.waitText("评论（0）");
        driver.click(R.id.iv_introduce);
        PopupWindow intro = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(AppDriver.text(intro.getContentView(), R.id.tv_introduce_content).contains("Section 1"));
        intro.dismiss();
        // A click on the file preview opens WebViewNewActivity on the item's html page.
        driver.click(R.id.cwv_file_pre_show);
        WebViewNewActivity page = driver.waitFor(WebViewNewActivity.class, 3000);
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.cw_show)).getLastLoadedUrl().endsWith("/learn/html/4101.html"));
        driver.pressBack();
        View preview = driver.top().findViewById(R.id.cwv_file_pre_show);
        // Sent as raw touch events instead (down, then up 2 px to the right), the same preview
        // opens WebViewLastActivity.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 22, 20, 0));
        driver.waitFor(WebViewLastActivity.class, 3000);
        driver.pressBack();

        // Collecting selects the icon and stores a non-zero collect id on the server; uncollecting
        // deselects it and the id reads "0" again.
        driver.click(R.id.iv_exam_collection);
        driver.until("collected", 3000, () -> driver.top().findViewById(R.id.iv_exam_collection).isSelected());
        assertTrue(driver.texts().size() > 0 && !"0".equals(collectId("4101")));
        driver.click(R.id.iv_exam_collection);
        driver.until("uncollected", 3000, () -> !driver.top().findViewById(R.id.iv_exam_collection).isSelected());
        assertEquals("0", collectId("4101"));
        // The praise count is read before the tap, so the check holds whatever count the item
        // starts with.
        String before = driver.text(R.id.tv_exam_praise);
        driver.click(R.id.tv_exam_praise);
        driver.until("praised", 3000, () -> driver.top().findViewById(R.id.tv_exam_praise).isSelected());
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(driver.text(R.id.tv_exam_praise)));
        // Sharing to WeChat earns this user 2 credits on the server.
        driver.click(R.id.iv_exam_share);
        driver.tapDialog(R.id.tv_share_wechat);
        driver.until("share credits", 3000, () -> credits() == 2);

        // A text comment first, so the comment count reaches 1 and group 0 shows its text.
        driver.type(R.id.et_bottom_comments, "地图题讲得很清楚");
        driver.click(R.id.tv_bottom_publish);
        driver.waitText("评论（1）");
        assertEquals("地图题讲得很清楚", commentText(0));
        driver.click(R.id.iv_bottom_call_record);
        // Second press on the record button stops recording. With the 2048-byte clip in place, the
        // time label reads 10 seconds.
        driver.click(R.id.iv_bottom_record);
        // The host's microphone: Robolectric's recorder writes nothing, so the clip is put there.
        Files.write(new File(new com.example.lamemp3.RecorderAndPlayUtil().getRecorderPath()).toPath(), new byte[2048]);
        driver.click(R.id.iv_bottom_record);
        assertEquals("10\"", driver.text(R.id.tv_voice_time));
        driver.click(R.id.tv_bottom_publish);
        driver.waitText("评论（2）");
        ExpandableListView comments = (ExpandableListView) driver.top().findViewById(R.id.elv_comments);
        // Group 0 is now the voice comment, the newest. Its voice holder shows, and tapping it
        // plays the clip until the progress bar moves.
        View voice = comments.getExpandableListAdapter().getGroupView(0, true, null, comments);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.ll_voice_holder).getVisibility());
        voice.findViewById(R.id.ll_voice_holder).performClick();
        driver.until("voice plays", 5000, () -> ((ProgressBar) voice.findViewById(R.id.pb_voice)).getProgress() > 0);

        // Group 1 is the text comment published first. The view built here is kept and used again
        // after the deletion.
        View first = comments.getExpandableListAdapter().getGroupView(1, true, null, comments);
        first.findViewById(R.id.tv_delete).performClick();
        assertEquals("确定删除此条回复 ?", dialogText());
        driver.tapDialog(R.id.confirm_dialog_btn_ok);
        // After the confirmation the server deletes it, and the list falls to one group.
        driver.until("deleted", 3000, () -> comments.getExpandableListAdapter().getGroupCount() == 1);
        // The avatar on the kept row still opens the commenter's home page after the row has left
        // the list.
        first.findViewById(R.id.iv_head).performClick();
        driver.waitFor(HomePageNewActivity.class, 3000);
    }

    @Test
    public void videoCoursePlaysFreeFifthThenAsksToBuyAndFreeCoursePlaysWhole() {
        startOnLearnTab();
        // A paid course, priced 30.00.
        tapRow(feed(), "雅思听力 Section 1 场景精讲");
        LearnDetailVideoActivity video = driver.waitFor(LearnDetailVideoActivity.class, 3000);
        driver.waitText("￥30.00");
        android.widget.VideoView view = prepared(video, 10000);
        assertTrue(shadowOf(view).getVideoPath().endsWith("/learn/media/4101.wav"));
        // Playing an unbought course shows the toast that only buying plays the whole content.
        play(video);
        assertEquals("亲,购买后才能播放完整内容", toast());
        // 10000 ms prepared, so the free fifth ends at 2000 ms. At 1500 ms it still plays after
        // 1500 ms; from 2000 ms it stops and the buy dialog shows.
        view.seekTo(1500);
        driver.run(1500);
        assertTrue(view.isPlaying());
        view.seekTo(2000);
        driver.run(1500);
        assertFalse(view.isPlaying());
        assertEquals(asList("免费体验部分已经播放完毕,\n继续观看请先购买", "确定"),
                AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // The dialog's OK opens the pay screen at the course price. Two backs return to the feed.
        driver.tapDialog(R.id.confirm_dialog_btn_ok);
        driver.waitFor(PayActivity.class, 3000);
        assertEquals("￥30.00", driver.text(R.id.tv_pay_price));
        driver.pressBack();
        driver.pressBack();

        tapRow(feed(), "雅思听力地图题技巧");
        LearnDetailVideoActivity free = driver.waitFor(LearnDetailVideoActivity.class, 3000);
        // For a free course the buy button is gone. The comment count must be filled in before it
        // counts as loaded.
        driver.until("free course", 3000, () -> free.findViewById(R.id.tv_exam_buy).getVisibility() == View.GONE
                && driver.text(R.id.tv_exam_comments_count).length() > 0);
        android.widget.VideoView freeView = prepared(free, 10000);
        play(free);
        // From 9000 ms the free course keeps playing 2500 ms later, so no trial limit stops it.
        freeView.seekTo(9000);
        driver.run(2500);
        assertTrue(freeView.isPlaying());
        driver.type(R.id.et_bottom_comments, "免费课不错");
        driver.click(R.id.tv_bottom_publish);
        driver.waitText("评论（1）");
        assertEquals("免费课不错", commentText(0));
    }

    @Test
    public void buyingACourseStaysUnpaidAndTheCourseStaysLocked() {
        startOnLearnTab();
        tapRow(feed(), "雅思听力 Section 1 场景精讲");
        driver.waitFor(LearnDetailVideoActivity.class, 3000);
        driver.waitText("￥30.00");
        driver.click(R.id.tv_exam_buy);
        driver.waitFor(PayActivity.class, 3000);
        // Paying before ticking the agreement only raises a toast.
        driver.click(R.id.btn_pay);
        assertEquals("请勾选购买协议", toast());
        // Coming back from the agreement page resumes the pay screen, which asks whether payment
        // succeeded. Cancel dismisses that question.
        driver.click(R.id.tv_pay_agreement);
        driver.waitFor(WebViewActivity.class, 3000);
        driver.pressBack();
        assertEquals("您确定支付成功了吗?", dialogText());
        driver.tapDialog(R.id.confirm_dialog_btn_cancle);
        driver.click(R.id.cb_pay_agreement);
        driver.click(R.id.btn_pay);
        // With the agreement ticked, paying leaves the pay screen on top with the cancel toast.
        driver.until("WeChat answered", 3000, () -> "取消支付".equals(toast()) && driver.top() instanceof PayActivity);
        // Exactly one order exists for this user: a course order of 30.00.
        assertEquals(1, orders().size());
        assertEquals("course", orders().get(0).get("kind"));
        assertEquals("30.00", orders().get(0).get("orderAmount"));

        // Back on the screen, the question shows again. OK asks the server, which reports failure
        // because the order is unpaid.
        awayAndBack();
        assertEquals("您确定支付成功了吗?", dialogText());
        driver.tapDialog(R.id.confirm_dialog_btn_ok);
        driver.waitToast("支付失败");
        driver.pressBack();
        // The detail still offers the course for sale, and the order's pay status stays 0.
        assertEquals("购买", driver.text(R.id.tv_exam_buy));
        assertEquals(0, ((Number) orders().get(0).get("payStatus")).intValue());
    }

    @Test
    public void tippingAnItemRecordsAnUnpaidOrderOfTheChosenAmount() {
        startOnLearnTab();
        // A data-list item that offers tips; the "20元" option marks its tip row as loaded.
        openFromFeed("data list", R.id.tv_learn_tab_data, "雅思听力高频词汇表");
        driver.waitFor(LearnDetailActivity.class, 3000);
        driver.waitText("20元");
        // The third tip option is selected, and paying opens the tip screen at ￥10.
        driver.click(R.id.tv_enjoy_3);
        assertTrue(driver.top().findViewById(R.id.tv_enjoy_3).isSelected());
        driver.click(R.id.tv_enjoy_pay);
        driver.waitFor(EnjoyActivity.class, 3000);
        assertEquals("￥10", driver.text(R.id.tv_pay_price));
        driver.click(R.id.btn_pay);
        driver.until("WeChat answered", 3000, () -> "取消支付".equals(toast()) && driver.top() instanceof EnjoyActivity);
        // The tip is stored as an order of kind tip with amount "10", with no currency sign or
        // decimals.
        assertEquals(1, orders().size());
        assertEquals("tip", orders().get(0).get("kind"));
        assertEquals("10", orders().get(0).get("orderAmount"));
        // Confirming after returning reports failure, since nothing was paid.
        awayAndBack();
        driver.tapDialog(R.id.confirm_dialog_btn_ok);
        driver.waitToast("支付失败");
    }

    // ---- rules, branches and error paths ----

    @Test
    public void unpaidReturnKeepsTheTrialLimitAndOnlyAPaidOrderUnlocksTheCourse() {
        startOnLearnTab();
        tapRow(feed(), "雅思听力 Section 1 场景精讲");
        LearnDetailVideoActivity video = driver.waitFor(LearnDetailVideoActivity.class, 3000);
        driver.waitText("￥30.00");
        android.widget.VideoView view = prepared(video, 10000);
        play(video);
        // Seeking to 2000 ms reaches the end of the free fifth, and the buy dialog leads to the
        // pay screen.
        view.seekTo(2000);
        driver.run(1500);
        driver.tapDialog(R.id.confirm_dialog_btn_ok);
        driver.waitFor(PayActivity.class, 3000);
        driver.click(R.id.cb_pay_agreement);
        driver.click(R.id.btn_pay);
        driver.until("WeChat answered", 3000, () -> "取消支付".equals(toast()) && driver.top() instanceof PayActivity);
        // After a cancelled payment, back returns to the video. Playing again still stops at the
        // fifth and raises the dialog.
        driver.pressBack();
        play(video);
        driver.run(1500);
        assertFalse("the free part still ends at the fifth", view.isPlaying());
        driver.tapDialog(R.id.confirm_dialog_btn_ok);
        driver.waitFor(PayActivity.class, 3000);

        // Only a test can pay: it marks the order paid in the server's state.
        orders().get(0).put("payStatus", 1);
        // Resuming the pay screen and confirming now finds the order paid. The app returns to the
        // video with the success toast.
        awayAndBack();
        driver.tapDialog(R.id.confirm_dialog_btn_ok);
        driver.waitFor(LearnDetailVideoActivity.class, 5000);
        assertEquals("支付成功", toast());
        // Once the buy button reads as bought, playing from 9000 ms continues past the trial
        // limit.
        driver.until("bought", 3000, () -> "已购买".equals(driver.text(R.id.tv_exam_buy)));
        play(video);
        view.seekTo(9000);
        driver.run(2500);
        assertTrue(view.isPlaying());
    }

    @Test
    public void serverRefusesWrongAmountsFreeOrBoughtCoursesAndOthersOrdersAndComments() throws Exception {
        // Server rules only: logs in without starting any screen and calls the API as the app
        // would.
        user = driver.loggedIn(AppDriver.phone(), "secret9");
        String uid = user.uid;
        // Each order request must match the item's price. 29.99 for a 30.00 course, 50.00 for a
        // 19.90 one, and a wrong tip amount are all refused, and a free course cannot be bought.
        assertEquals("金额不符", call(NetCommon.getPayWechatUrl(uid, "4101", "29.99"), null).getString("info"));
        assertEquals("金额不符", call(NetCommon.getPayWechatUrl(uid, "4103", "50.00"), null).getString("info"));
        assertEquals("免费课程无需购买", call(NetCommon.getPayWechatUrl(uid, "4102", "1"), null).getString("info"));
        assertEquals("金额不符", call(NetCommon.getPayWechatUrl(uid, "4121", "3"), null).getString("info"));
        // A matching amount returns the prepay data, whose out_trade_no is then used to ask
        // whether the order is paid.
        JSONObject pay = new JSONObject(call(NetCommon.getPayWechatUrl(uid, "4103", "19.90"), null).getString("result"));
        String no = pay.getString("out_trade_no");
        // The pay check answers "false" until the order is marked paid, then "true". After that, a
        // new order for the same course is refused as already bought.
        assertEquals("false", call(NetCommon.getPayWechatServerUrl(no), null).getString("result"));
        // The refused requests above must leave no order for this user, since get(0) is taken as
        // the 4103 order.
        orders().get(0).put("payStatus", 1);
        assertEquals("true", call(NetCommon.getPayWechatServerUrl(no), null).getString("result"));
        assertEquals("已购买该课程", call(NetCommon.getPayWechatUrl(uid, "4103", "19.90"), null).getString("info"));

        User other = server.store.createPhoneUser(AppDriver.phone(), "x");
        // Format with one %s slot for the API path, followed by the other user's token and uid, so
        // calls made through it act as that user.
        String otherBase = NetCommon.URL_BASE + "/%s?token=" + other.token() + "&uid=" + other.uid;
        JSONObject theirs = new JSONObject(call(String.format(otherBase, "pay/wxPrePayOrder") + "&goodsid=4101&moneyid=30.00", null).getString("result"));
        // An order placed by another user reads as not found when this user checks it.
        assertEquals("订单不存在", call(NetCommon.getPayWechatServerUrl(theirs.getString("out_trade_no")), null).getString("info"));
        String comment = call(String.format(otherBase, "forumPosts/commentPosts"),
                "UID=" + other.uid + "&postId=4111&replyDestType=1&isHaveVideo=0&replyContent=hi").getString("result");
        // A comment posted by the other user cannot be deleted by this user, and an empty comment
        // is refused.
        assertEquals("只能删除自己的评论", call(NetCommon.getDeleteLearnComments(), "delType=1&replyType=2&postId=" + comment).getString("info"));
        assertEquals("评论不能为空", call(NetCommon.getPublicCommentsUrl(), "UID=" + uid + "&postId=4111&replyContent=&isHaveVideo=0").getString("info"));
    }

    @Test
    public void searchHistoryKeepsTheLastFiveOpenedNewestFirst() {
        startOnLearnTab();
        driver.click(R.id.custom_iv_right_holder);
        LearnSearchActivity search = driver.waitFor(LearnSearchActivity.class, 3000);
        driver.type(R.id.et_search, "雅思");
        driver.waitText("4个\"雅思\"的相关资料");
        // Six items are opened in turn from the same result list, each followed by back to the
        // search screen.
        String[] titles = {"雅思听力高频词汇表", "雅思听力数字与字母听写练习", "雅思听力地图题技巧",
                "雅思听力多选题限时课", "2024年5月雅思听力机经", "2024年4月雅思听力机经"};
        for (String t : titles) {
            tapRow((ListView) search.findViewById(R.id.lv_learn_search), t);
            driver.pressBack();
        }
        String[] history = IELTSPreferences.getInstance().getLearnSearchRecord().split(";");
        // Only five are kept, newest first. The last one opened (4112) heads the list, and the
        // first one opened has dropped off, so the second one opened (4122) is last.
        assertEquals(5, history.length);
        assertEquals("2024年4月雅思听力机经,4112,0", history[0]);
        assertEquals("雅思听力数字与字母听写练习,4122,0", history[4]);
    }

    @Test
    public void videoRecordingStopsItselfAfter100SecondsAndCanBePublished() throws Exception {
        startOnLearnTab();
        tapRow(feed(), "雅思听力地图题技巧");
        driver.waitFor(LearnDetailVideoActivity.class, 3000);
        driver.until("detail", 3000, () -> driver.text(R.id.tv_exam_comments_count).length() > 0);
        // Keeps only the digits of the count label, so the wait below can expect that number plus
        // one.
        String count = driver.text(R.id.tv_exam_comments_count).replaceAll("\\D", "");
        driver.click(R.id.iv_bottom_call_record);
        driver.click(R.id.iv_bottom_record);
        Files.write(new File(new com.example.lamemp3.RecorderAndPlayUtil().getRecorderPath()).toPath(), new byte[2048]);
        // The host's part: 101 s pass and the chronometer ticks (Robolectric's does not tick).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        // The tick handler is called by hand after the 101 s have passed. It sees more than 100 s
        // recorded, stops by itself and shows the result holder.
        android.widget.Chronometer clock = (android.widget.Chronometer) driver.top().findViewById(R.id.c_bottom_time);
        clock.getOnChronometerTickListener().onChronometerTick(clock);
        driver.run(300);
        assertEquals(View.VISIBLE, driver.top().findViewById(R.id.ll_record_result_holder).getVisibility());
        // The stopped clip is published like a voice comment, and the count rises by one.
        driver.click(R.id.tv_bottom_publish);
        driver.waitText("评论（" + (Integer.parseInt(count) + 1) + "）");
    }

    /** One call to the server as the app makes it (GET, or POST with a form body). */
    private static JSONObject call(String url, String form) throws Exception {
        return new JSONObject(AppDriver.http(url, form));
    }
}
