package com.sydanex.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.callanix.scratch.ScratchView;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.webview.AndroidJSInterface;
import com.sydanex.listening.activity.practice.DoPracticeActivity;
import com.sydanex.listening.activity.practice.DoWordSpellingActivity;
import com.sydanex.listening.activity.practice.PracticeDetailActivity;
import com.sydanex.listening.activity.practice.PracticeListActivity;
import com.sydanex.listening.activity.practice.PracticeReportActivity;
import com.sydanex.listening.activity.practice.PracticeWordSelectActivity;
import com.sydanex.listening.activity.practice.PracticeWordSpellingActivity;
import com.sydanex.listening.activity.main.MainActivity;
import com.sydanex.listening.gson.common.Practice;
import com.sydanex.listening.server.User;
import com.sydanex.listening.service.MusicService;

import java.util.Map;

import cn.socks.autoload.AutoLoadListView;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The practice jobs from the app's start, logged in: the practice tab, a topic's practices, the
 * detail, doing a practice up to its report, reviewing it, sharing the report, word spelling.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    private final AppDriver d = new AppDriver();
    private User user;

    /** Logged in (an account made now unless one was made before), on the practice tab. */
    private void toPracticeTab() {
        if (user == null) {
            user = d.loggedIn(AppDriver.phone(), "secret7");
        }
        d.startToMain();
        d.click(R.id.tab_rb_practice);
    }

    /** Taps a row of a list or grid as a user would (its adapter view, its position). */
    private void tapRow(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        d.run(300);
    }

    /** Practice tab, "题目", the first topic ("场景词汇"): its practices. */
    private AbsListView toList() {
        toPracticeTab();
        d.click(R.id.title_tab_2);
        AbsListView grid = d.fragmentView(R.id.fragment_practice).findViewById(R.id.gv_lab_list);
        d.until("topics", 5000, () -> AppDriver.rows(grid) == 3);
        tapRow(grid, 0);
        d.waitFor(PracticeListActivity.class, 5000);
        AbsListView list = d.top().findViewById(R.id.bottom_load_more);
        d.until("practices", 5000, () -> AppDriver.rows(list) == 2);
        return list;
    }

    /** The detail of the topic's first practice ("租房对话", pid 2001). */
    private PracticeDetailActivity toDetail() {
        tapRow(toList(), 0);
        PracticeDetailActivity detail = d.waitFor(PracticeDetailActivity.class, 5000);
        d.until("detail", 5000, () -> !d.text(R.id.tv_amount).isEmpty());
        return detail;
    }

    /** The page's part: what its JavaScript would hand back through the bridge. */
    private void pageAnswers(String value) {
        View web = d.top().findViewById(R.id.webview);
        ((AndroidJSInterface) shadowOf((android.webkit.WebView) web).getJavascriptInterface("android_js_interface"))
                .callBack(value);
        d.run(300);
    }

    private String lastUrl() {
        return shadowOf((android.webkit.WebView) d.top().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void practiceTabShowsWordsAndTopicsAndKeepsTheChoice() {
        toPracticeTab();
        AbsListView words = d.fragmentView(R.id.fragment_practice).findViewById(R.id.bottom_load_more);
        d.until("words", 5000, () -> AppDriver.rows(words) == 3);
        // Page 2, as the list asks at its end (empty here: the 3 sets fit on page 1).
        ((AutoLoadListView.OnLoadNextListener) AppDriver.field(words, "mOnLoadNextListener")).onLoadNext();
        assertTrue(d.texts().contains("租房词汇拼写"));
        tapRow(words, 2); // a choice set ("2")
        d.waitFor(PracticeWordSelectActivity.class, 5000);
        assertTrue(d.texts().contains("选择题型"));
        d.pressBack();
        d.waitFor(MainActivity.class, 5000);

        // To "题目" and straight back, before the topics' reply is handled: that reply is dropped,
        // so the list (which appends since the load above) holds just the 3 sets again.
        d.top().findViewById(R.id.title_tab_2).performClick();
        d.top().findViewById(R.id.title_tab_1).performClick();
        d.until("words back", 5000, () -> AppDriver.rows(words) >= 3);
        d.run(1000);
        assertEquals(3, AppDriver.rows(words));
        assertTrue(d.texts().contains("租房词汇拼写"));

        d.click(R.id.title_tab_2);
        AbsListView grid = d.fragmentView(R.id.fragment_practice).findViewById(R.id.gv_lab_list);
        d.until("topics", 5000, () -> AppDriver.rows(grid) == 3);
        assertTrue(d.texts().containsAll(java.util.Arrays.asList("场景词汇", "填空练习", "选择练习")));
        assertEquals(View.GONE, d.fragmentView(R.id.fragment_practice).findViewById(R.id.top_refrsh_list).getVisibility());

        // Away and back: the tab bar and panel keep "题目".
        d.click(R.id.tab_rb_listen);
        d.click(R.id.tab_rb_practice);
        assertTrue(((RadioButton) d.top().findViewById(R.id.title_tab_2)).isChecked());
        assertEquals(View.VISIBLE, d.fragmentView(R.id.fragment_practice).findViewById(R.id.top_refrsh).getVisibility());
        assertFalse(IELTSPreferences.getInstance().isPrcaticeWord());
        // Back to "词汇": page 1 again.
        d.click(R.id.title_tab_1);
        d.until("words again", 5000, () -> AppDriver.rows(words) == 3);
    }

    @Test
    public void topicListsItsPracticesAndRefreshes() throws Exception {
        AbsListView rows = toList();
        assertTrue(d.texts().containsAll(java.util.Arrays.asList("场景词汇", "租房对话", "图书馆办卡", "Section 1 · 租房登记")));
        // Someone else opens the practice: a pull reloads the list with its new view count.
        String before = ((Practice) rows.getAdapter().getItem(0)).getBrowsesNum();
        AppDriver.http(AppDriver.apiUrl("/listening/getHearingDetails?pid=2001",
                AppDriver.server().store.createPhoneUser(AppDriver.phone(), "x")), null);
        // The host's part: the paused looper's clock stands still while the header's scroll
        // animation reposts itself, so the header moves at once here.
        PtrFrameLayout ptr = d.top().findViewById(R.id.top_refrsh);
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        ptr.autoRefresh(true, 0);
        d.until("refresh", 5000, () -> ((Practice) rows.getAdapter().getItem(0)).getBrowsesNum()
                .equals(String.valueOf(Integer.parseInt(before) + 1)));
    }

    @Test
    public void detailShowsTheUsersStatsCollectsAndStarts() throws Exception {
        user = d.loggedIn(AppDriver.phone(), "secret7");
        AppDriver.submit(user, "2001", "1:Whitfield|2:B|3:500"); // an earlier try: 2 of 3
        PracticeDetailActivity detail = toDetail();
        assertEquals("1", d.text(R.id.tv_people_num));
        assertEquals("1分35秒", d.text(R.id.tv_time_length));
        assertEquals("3", d.text(R.id.tv_amount));
        assertEquals("66", d.text(R.id.tv_rb_num));
        RoundProgressBar ring = detail.findViewById(R.id.rp_progress);
        d.until("ring", 5000, () -> ring.getProgress() == 66);

        d.click(R.id.custom_iv_right_holder);
        d.until("collected", 5000, () -> collected().containsKey("2001"));
        d.click(R.id.custom_iv_right_holder);
        d.until("uncollected", 5000, () -> !collected().containsKey("2001"));

        d.click(R.id.btn_start_question);
        d.waitFor(DoPracticeActivity.class, 5000);
    }

    private Map<?, ?> collected() {
        Object c = user.data.get("collects");
        return c == null ? java.util.Collections.emptyMap() : (Map<?, ?>) c;
    }

    @Test
    public void doingAPracticePlaysItsAudioSubmitsThePageAnswersAndShowsTheReport() {
        toDetail();
        report();
    }

    /** Do the practice (its audio plays) with 2 of 3 right; the report shows the counts and rate. */
    private void report() {
        d.click(R.id.btn_start_question);
        d.waitFor(DoPracticeActivity.class, 5000);
        d.until("page", 5000, () -> lastUrl() != null && lastUrl().contains("practice/page?pid=2001"));
        d.until("audio", 5000, () -> "/00:10".equals(d.text(R.id.tv_duration_time)));
        assertNotNull(d.service(MusicService.class));
        d.click(R.id.iv_seekbar_control);
        assertFalse(d.top().findViewById(R.id.iv_seekbar_control).isSelected()); // playing

        d.click(R.id.custom_iv_right_holder); // 完成
        pageAnswers("true"); // isFinished()
        assertEquals("您确定提交 ?", AppDriver.text(ShadowDialog.getLatestDialog(), R.id.custom_tv_message));
        d.tapDialog(R.id.custom_button);
        pageAnswers("\"1:Whitfield|2:B|3:500\""); // getAnswers()
        d.waitFor(PracticeReportActivity.class, 5000);
        d.until("report", 5000, () -> "3".equals(d.text(R.id.tv_practice_num)));
        assertEquals("1", d.text(R.id.tv_select_practice));
        assertEquals("2", d.text(R.id.tv_blank_practice));
        assertEquals("66%", d.text(R.id.tv_practice_probability));
    }

    @Test
    public void reviewReplaysTheSavedAnswersWithExplanations() throws Exception {
        toDetail();
        report();
        d.click(R.id.btn_share); // 回看答题
        d.waitFor(DoPracticeActivity.class, 5000);
        assertTrue(d.texts().contains("回看答题"));
        d.until("page", 5000, () -> lastUrl() != null && lastUrl().contains("exid="));
        // The page restores the answers and opens every explanation when it loads.
        String html = AppDriver.http(lastUrl(), null);
        assertTrue(html.contains("setAnswers(\"1:Whitfield|2:B|3:500\")"));
        assertTrue(html.contains("showViewAnswerDetail(QIDS[i])"));
        assertTrue(html.contains("回答错误") && html.contains("解析：中介先说 500 镑，之后降到 450 镑。"));
        d.pressBack(); // nothing to lose: no prompt
        d.waitFor(PracticeReportActivity.class, 5000);
    }

    @Test
    public void sharingTheReportAddsCredits() {
        toDetail();
        report();
        d.click(R.id.custom_iv_right_holder); // the share icon
        d.tapDialog(R.id.tv_share_wechat);
        d.until("credits", 5000, () -> Integer.valueOf(2).equals(user.data.get("credits")));
    }

    @Test
    public void wordSpellingShowsTheBlanksAndAHintToScratchOff() {
        toPracticeTab();
        AbsListView words = d.fragmentView(R.id.fragment_practice).findViewById(R.id.bottom_load_more);
        d.until("words", 5000, () -> AppDriver.rows(words) == 3);
        tapRow(words, 0); // 租房词汇拼写
        d.waitFor(PracticeWordSpellingActivity.class, 5000);
        d.click(R.id.btn_start_question);
        d.waitFor(DoWordSpellingActivity.class, 5000);
        LinearLayout letters = d.top().findViewById(R.id.ll_lette_holder);
        d.until("word", 5000, () -> letters.getChildCount() == 8);
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < letters.getChildCount(); i++) {
            View v = letters.getChildAt(i);
            word.append(v instanceof EditText ? "_" : ((TextView) v).getText());
        }
        assertEquals("l_ndl_rd", word.toString());
        assertEquals("1 / 3", d.text(R.id.tv_serial_num));
        assertEquals("n. 房东", d.text(R.id.tv_letter_info));

        // The card covers the hint; the icon wipes it off and puts it back. (Erasing by strokes
        // is the card's own drawing, which Robolectric's legacy graphics don't render.)
        ScratchView card = d.top().findViewById(R.id.scratch_view);
        d.run(300);
        assertTrue(masked(card));
        d.click(R.id.iv_is_show_mask);
        assertFalse(masked(card));
        assertTrue(d.top().findViewById(R.id.iv_is_show_mask).isSelected());
        d.click(R.id.iv_is_show_mask);
        assertTrue(masked(card));
    }

    /** Whether the card still covers the hint: its middle pixel as drawn is not see-through. */
    private static boolean masked(View card) {
        Bitmap b = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(b));
        return Color.alpha(b.getPixel(card.getWidth() / 2, card.getHeight() / 2)) != 0;
    }
}
