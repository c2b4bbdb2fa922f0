/*
 * Drives the app through Robolectric from its main screen, with a user logged in on the driver's
 * server, through the exam grid, the detail screens, downloads, both mocks, reports, review and
 * sharing. Step helpers such as openExam, startIelts and submitIelts chain the screens, and every
 * wait polls a condition through driver.until. Because the WebView runs no script, Pages answers
 * the pages' JavaScript calls. Waits that span pages put pages.answer first in their condition,
 * and tests fill pages.given before the pages are asked.
 */
package com.sydanex.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasato.ielts.dialog.CustomBottomAlertDialog;
import com.drasato.ielts.dialog.CustomCircleProgressDialog;
import com.drasato.ielts.view.OriRoundProgressBar;
import com.drasato.ielts.view.RoundProgressBar;
import com.drasato.ielts.webview.AndroidJSInterface;
import com.drasato.ielts.webview.CustomWebView;
import com.sydanex.listening.activity.exam.DoExamActivity;
import com.sydanex.listening.activity.exam.DoExamToeflActivity;
import com.sydanex.listening.activity.exam.DoExamToeflLookActivity;
import com.sydanex.listening.activity.exam.ExamDetailActivity;
import com.sydanex.listening.activity.exam.ExamDetailToeflActivity;
import com.sydanex.listening.activity.exam.ExamReportActivity;
import com.sydanex.listening.activity.exam.ExamReportToeflActivity;
import com.sydanex.listening.activity.main.MainActivity;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.common.Exam;
import com.sydanex.listening.picture.ShowPictureActivity;
import com.sydanex.listening.server.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mock exams from the app's start: the exam tab, IELTS and TOEFL detail and download, taking
 * both mocks, their reports, review and sharing. ExamServerTest checks the server's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    private final AppDriver driver = new AppDriver();
    /**
     * Pages is shared by each test's steps: what a test puts in given is what the pages report
     * when the app asks for answers.
     */
    private final Pages pages = new Pages();
    private User user;

    /**
     * The host keeps the app's database in a static between tests: start with no exam on the
     * device, as after a new install.
     */
    @Before
    public void noExamDownloaded() {
        CustomDatabaseManager.getInstance().delete("practice", "file_type = ?", new String[] {"file_type_exam"});
        // Logs in as the user for AppDriver.phone(). The returned server user backs the
        // collected() and credits checks.
        user = driver.loggedIn(AppDriver.phone(), "secret8");
    }

    @Test
    public void examTabShowsPagedGrids() {
        driver.startToMain();
        driver.click(R.id.tab_rb_exam);
        GridView grid = grid();
        // The grid starts with a first page of 20 exams. Selecting the last cell (19) makes it
        // load the next page, which brings the count to 24.
        driver.until("the IELTS grid", 5000, () -> grid.getCount() == 20);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("剑桥雅思", AppDriver.text(cell, R.id.tv_tab));
        assertEquals("雅思听力模考 Test 1", AppDriver.text(cell, R.id.tv_title));
        assertEquals("未下载", AppDriver.text(cell, R.id.tv_exam_download));
        grid.setSelection(19);
        driver.until("the second page", 5000, () -> grid.getCount() == 24);
        driver.top().findViewById(R.id.title_tab_2).performClick();
        // The TOEFL tab reuses the same grid, whose count becomes the 4 TOEFL sets.
        driver.until("the TOEFL grid", 5000, () -> grid.getCount() == 4);
        assertEquals("托福", AppDriver.text(grid.getAdapter().getView(3, null, grid), R.id.tv_tab));
        assertEquals("托福听力模考 Set 4", AppDriver.text(grid.getAdapter().getView(3, null, grid), R.id.tv_title));
    }

    @Test
    public void ieltsDetailCollectsDownloadsAndStarts() {
        openExam(true, "3101");
        ExamDetailActivity detail = driver.waitFor(ExamDetailActivity.class, 5000);
        assertEquals("0", AppDriver.text(detail, R.id.tv_person_count));
        assertEquals("0%", AppDriver.text(detail, R.id.tv_fill_rate));
        driver.click(R.id.custom_iv_right_holder);
        // The collect toggle is checked on the server: the user's collects map gains 3101 and then
        // loses it, and the title icon swaps between its two drawables.
        driver.until("the collection", 3000, () -> collected("3101"));
        assertEquals(R.drawable.ic_n_title_collection_2, icon(R.id.custom_iv_right));
        driver.click(R.id.custom_iv_right_holder);
        driver.until("the uncollect", 3000, () -> !collected("3101"));
        assertEquals(R.drawable.ic_n_title_collection_1, icon(R.id.custom_iv_right));

        driver.click(R.id.btn_start_question);
        // Before downloading, the dialog's btn_phone text shows the package size in KB. btn_camera
        // accepts the download, and a circle progress dialog takes over.
        assertTrue(AppDriver.text(ShadowDialog.getLatestDialog(), R.id.btn_phone).contains("KB"));
        driver.tapDialog(R.id.btn_camera);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CustomCircleProgressDialog);
        driver.waitFor(DoExamActivity.class, 10000);
        // By the time the exam screen opens, the progress ring reads 100 and the unpacked files
        // sit under the base_path stored in the practice row.
        assertEquals(100, ((OriRoundProgressBar) progress.findViewById(R.id.rp_progress)).getProgress());
        assertTrue(new File(basePath("3101"), "config.json").isFile());

        // Leaving the exam asks for confirmation through custom_button. Starting again goes
        // straight to the exam with no download dialog, since the package is now on the device.
        driver.click(R.id.custom_iv_left_holder);
        driver.tapDialog(R.id.custom_button);
        driver.waitFor(ExamDetailActivity.class, 3000);
        driver.click(R.id.btn_start_question);
        driver.waitFor(DoExamActivity.class, 3000);
        driver.top().finish();
        driver.waitFor(ExamDetailActivity.class, 3000).finish();
        driver.waitFor(MainActivity.class, 3000);
        GridView grid = grid();
        // getChildAt takes a child index, so adapter position 0 is offset by the first visible
        // position.
        assertEquals("已下载", AppDriver.text(grid.getChildAt(0 - grid.getFirstVisiblePosition()), R.id.tv_exam_download));
    }

    @Test
    public void toeflDetailDownloadsAndStarts() {
        openExam(false, "3201");
        ExamDetailToeflActivity detail = driver.waitFor(ExamDetailToeflActivity.class, 5000);
        assertEquals("0%", AppDriver.text(detail, R.id.tv_choice_rate));
        driver.click(R.id.btn_start_question);
        driver.tapDialog(R.id.btn_camera);
        DoExamToeflActivity exam = driver.waitFor(DoExamToeflActivity.class, 10000);
        // The TOEFL package is unpacked under its practice row's base_path as well, here with a
        // per-question page, section1_q1.html.
        assertTrue(new File(basePath("3201"), "section1_q1.html").isFile());
        assertEquals("Lecture 2", AppDriver.text(exam, R.id.tv_exam_s3));
    }

    @Test
    public void ieltsMockIsTakenScoredAndReported() {
        DoExamActivity exam = startIelts("3102");
        List<CustomWebView> views = webViews(exam.getWindow().getDecorView(), new ArrayList<>());
        // The screen has one CustomWebView per IELTS section, and the fourth is loaded with the
        // Section 4 html (questions 31-40).
        assertEquals(4, views.size());
        assertTrue(shadowOf(views.get(3)).getLastLoadDataWithBaseURL().data.contains("Section 4 Questions 31-40"));
        driver.click(R.id.tv_exam_s2);
        // Switching to section 2 loads its audio, whose length shows as /00:10, and broadcasts a
        // NEXT intent naming section2.wav.
        driver.until("section 2 audio", 3000, () -> "/00:10".equals(AppDriver.text(exam, R.id.tv_duration_time)));
        assertTrue(broadcastMusic().endsWith("/audio/section2.wav"));

        // Ten answers are given as code and answer pairs. The report's 8/40 total shows as 20%,
        // since 8 / 40 = 0.2.
        submitIelts("3102-01", "HARPER", "3102-02", "4628819", "3102-03", "family", "3102-04", "three", "3102-11", "A",
                "3102-12", "C", "3102-16", "D", "3102-21", "A", "3102-31", "Honey", "3102-33", "warmer");
        ExamReportActivity report = (ExamReportActivity) driver.top();
        assertEquals("3分", AppDriver.text(report, R.id.tv_section1));
        assertEquals("2分", AppDriver.text(report, R.id.tv_section4));
        assertEquals("8/40", AppDriver.text(report, R.id.tv_total_score));
        assertEquals("20%", AppDriver.text(report, R.id.tv_correct));
        report.finish();
        ExamDetailActivity detail = driver.waitFor(ExamDetailActivity.class, 3000);
        // Back on the detail screen the stats are fetched again. This user is the only taker, so
        // the person count is 1, and each ring must settle on the same 25 and 15 as its text.
        driver.until("the new stats", 3000, () -> "25%".equals(AppDriver.text(detail, R.id.tv_fill_rate)));
        assertEquals("15%", AppDriver.text(detail, R.id.tv_choice_rate));
        assertEquals(25, settled(R.id.rp_progress_fill_rate));
        assertEquals(15, settled(R.id.rp_progress_choice_rate));
        assertEquals("1", AppDriver.text(detail, R.id.tv_person_count));
    }

    @Test
    public void toeflMockIsTakenWithTimerJumpListAndReported() {
        // Entry i goes to code 3202-(i+1) with two digits, e.g. i = 3 puts AB on 3202-04. Empty
        // strings count as unanswered.
        String[] given = {"B", "A", "C", "AB", "D", "B", "", "", "", "", "AC", "A"};
        for (int i = 0; i < given.length; i++) {
            pages.given.put(String.format("3202-%02d", i + 1), given[i]);
        }
        DoExamToeflActivity exam = startToefl("3202");
        View page = start(exam, 0);
        // Waiting for a non-zero timer confirms that the start button got the section running.
        driver.until("the timer", 5000, () -> !"00:00".equals(AppDriver.text(page, R.id.tv_exam_toefl_timer)));
        for (int q = 1; q <= 5; q++) {
            assertEquals(q + "/5", AppDriver.text(page, R.id.tv_exam_question_str));
            // Of section 1's five questions, only the third shows its own inner player.
            assertEquals(q == 3 ? View.VISIBLE : View.GONE, page.findViewById(R.id.rl_exam_inner_player).getVisibility());
            next(page);
        }
        driver.until("section 2", 3000, () -> broadcastMusic().endsWith("/audio/section2.wav"));
        View page2 = start(exam, 1);
        // Section 2 has 6 questions. Jumping to the last and back to the first through the list
        // checks that the list renders the answered row in black.
        ListView rows = questions(page2);
        assertEquals(6, rows.getAdapter().getCount());
        jump(page2, rows, 5);
        // Back to question 1: the list shows the answered last question as answered.
        jump(page2, questions(page2), 0);
        rows = questions(page2);
        TextView last = (TextView) rows.getAdapter().getView(5, null, rows).findViewById(R.id.tv_exam_question_item);
        assertEquals("answered", Color.BLACK, last.getCurrentTextColor());
        jump(page2, rows, 5);
        next(page2);
        // Section 3 is started but left unanswered before the exam is submitted.
        start(exam, 2);
        ExamReportToeflActivity report = submitToefl();
        // The total is over 5 + 6 + 6 = 17 questions, and 7 / 17 ≈ 0.41 shows as 41%, the value
        // the detail screen's choice ring must also reach.
        driver.until("the numbers", 3000, () -> "7/17".equals(AppDriver.text(report, R.id.tv_total_score)));
        assertEquals("4分", AppDriver.text(report, R.id.tv_section1));
        assertEquals("L1", AppDriver.text(report, R.id.tv_s2_label));
        assertEquals("41%", AppDriver.text(report, R.id.tv_correct));
        assertTrue(AppDriver.text(report, R.id.tv_duration).endsWith("秒"));
        report.finish();
        driver.waitFor(ExamDetailToeflActivity.class, 3000);
        driver.waitText("41%");
        assertEquals(41, settled(R.id.rp_progress_choice_rate));
    }

    @Test
    public void ieltsReviewShowsSavedAnswersAnalysisAndPictures() throws Exception {
        startIelts("3103");
        submitIelts("3103-01", "Harper", "3103-11", "B");
        driver.click(R.id.btn_exam_share);
        DoExamActivity look = driver.waitFor(DoExamActivity.class, 3000);
        // Review reopens DoExamActivity with the saved answers. The wait ends once a page has
        // asked for showViewAnswerDetail of 3103S4.
        driver.until("the review", 10000, () -> pages.answer(look) || pages.calls.contains("showViewAnswerDetail(\"3103S4\")"));
        // mExamLoadAnswerPack holds the server's saved-answer reply, whose data1 and data2 use the
        // code|given|key|flag form that ExamServerTest checks.
        Object pack = AppDriver.field(look, "mExamLoadAnswerPack");
        assertTrue(String.valueOf(AppDriver.field(AppDriver.field(pack, "result"), "data1"))
                .startsWith("3103-01|Harper|Harper|1;3103-02||462 8819/4628819|0;"));
        assertTrue(String.valueOf(AppDriver.field(AppDriver.field(pack, "result"), "data2")).startsWith("3103-11|B|A|0;"));

        List<CustomWebView> views = webViews(look.getWindow().getDecorView(), new ArrayList<>());
        // Each web view's parent holds the controls for that section's analysis and text.
        View first = (View) views.get(0).getParent();
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_tv_show_holder).getVisibility());
        // The up/down toggle loads the analysis for 3103S1 into webview_bottom. The yw button then
        // loads another page there, fetched over http to find the spelled-out answer.
        first.findViewById(R.id.iv_do_exam_up_and_down).performClick();
        String jx = shadowOf((WebView) first.findViewById(R.id.webview_bottom)).getLastLoadedUrl();
        assertTrue(jx.contains("/loadQuestion/viewAnswerDetail") && jx.contains("qid=3103S1"));
        first.findViewById(R.id.ll_do_exam_yw).performClick();
        String yw = shadowOf((WebView) first.findViewById(R.id.webview_bottom)).getLastLoadedUrl();
        assertTrue(AppDriver.http(yw, null).contains("H-A-R-P-E-R"));

        // Section 2's page reports a tap on its picture, and the viewer must open the unpacked
        // file.
        tapImage(views.get(1), "images/section2.png");
    }

    @Test
    public void toeflReviewOpensPicturesFromItsPages() {
        DoExamToeflActivity exam = startToefl("3203");
        pages.given.put("3203-01", "B");
        start(exam, 0);
        submitToefl();
        driver.click(R.id.btn_exam_share);
        DoExamToeflLookActivity look = driver.waitFor(DoExamToeflLookActivity.class, 3000);
        driver.until("the review", 10000, () -> pages.answer(look) || pages.calls.contains("showViewAnswerDetail(\"3203S3\")"));
        List<CustomWebView> views = webViews(look.getWindow().getDecorView(), new ArrayList<>());
        // In TOEFL review the first page shows its analysis button.
        assertEquals(View.VISIBLE, ((View) views.get(0).getParent()).findViewById(R.id.tv_do_exam_jx).getVisibility());
        tapImage(views.get(1), "images/section2.png");
    }

    @Test
    public void sharedReportEarnsCredits() {
        startIelts("3104");
        submitIelts();
        ExamReportActivity report = (ExamReportActivity) driver.top();
        // An empty submission scores 0/40.
        driver.until("the report", 3000, () -> "0/40".equals(AppDriver.text(report, R.id.tv_total_score)));
        driver.click(R.id.custom_iv_right_holder);
        driver.tapDialog(R.id.tv_share_wechat);
        // Sharing the report through the tv_share_wechat option raises the user's server-side
        // credits to 2 and shows a success toast.
        driver.until("the credits", 3000, () -> Integer.valueOf(2).equals(user.data.get("credits")));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- steps ----

    private void openExam(boolean ielts, String pid) {
        driver.startToMain();
        driver.click(R.id.tab_rb_exam);
        if (!ielts) {
            driver.top().findViewById(R.id.title_tab_2).performClick();
        }
        GridView grid = grid();
        // Exams arrive in pages, so the step waits until the pid is in the adapter.
        // performItemClick with a null view needs only the position.
        driver.until("the exam " + pid, 5000, () -> position(grid, pid) >= 0);
        grid.performItemClick(null, position(grid, pid), 0);
        driver.run(300);
    }

    private DoExamActivity startIelts(String pid) {
        openExam(true, pid);
        driver.waitFor(ExamDetailActivity.class, 5000);
        driver.click(R.id.btn_start_question);
        driver.tapDialog(R.id.btn_camera);
        return driver.waitFor(DoExamActivity.class, 10000);
    }

    private DoExamToeflActivity startToefl(String pid) {
        openExam(false, pid);
        driver.waitFor(ExamDetailToeflActivity.class, 5000);
        driver.click(R.id.btn_start_question);
        driver.tapDialog(R.id.btn_camera);
        return driver.waitFor(DoExamToeflActivity.class, 10000);
    }

    /** Taps "完成", goes on past the unfinished prompt and waits for the report. */
    private void submitIelts(String... answers) {
        // Arguments come as code, answer pairs and must be even in number.
        for (int i = 0; i < answers.length; i += 2) {
            pages.given.put(answers[i], answers[i + 1]);
        }
        driver.click(R.id.custom_iv_right_holder);
        // pages.answer always returns false, so it only answers pending page calls on each poll,
        // and the wait ends when the unfinished alert shows.
        driver.until("the submit prompt", 5000, () -> pages.answer(driver.top()) || alertShowing());
        assertTrue(AppDriver.text(ShadowDialog.getLatestDialog(), R.id.custom_tv_message).startsWith("您的模考尚未完成"));
        driver.tapDialog(R.id.custom_button);
        // Submitting makes the pages report their answers, so they keep being answered until the
        // report screen is on top.
        driver.until("the report", 15000, () -> pages.answer(driver.top()) || driver.top() instanceof ExamReportActivity);
        driver.waitFor(ExamReportActivity.class, 3000);
    }

    /** Taps "完成", goes on past the unfinished prompt and waits for the report. */
    private ExamReportToeflActivity submitToefl() {
        driver.click(R.id.custom_iv_right_holder);
        driver.until("the submit prompt", 5000, () -> pages.answer(driver.top()) || alertShowing());
        driver.tapDialog(R.id.custom_button);
        return driver.waitFor(ExamReportToeflActivity.class, 15000);
    }

    /** Selects a TOEFL section and taps its start button; the section's page. */
    private View start(DoExamToeflActivity exam, int section) {
        exam.setCurrTab(section);
        driver.run(300);
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, which is how
        // the section's fragment is found.
        View page = exam.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + section).getView();
        page.findViewById(R.id.btn_exam_toefl_start).performClick();
        driver.run(800);
        return page;
    }

    /** Taps the page's question bar; the rows of the list it opens. */
    private static ListView questions(View page) {
        page.findViewById(R.id.ll_exam_question_holder).performClick();
        // The question bar opens a PopupWindow, and the newest one holds its list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(R.id.lv_exam_question);
    }

    /** Taps a row of the question list and waits for its question. */
    private void jump(View page, ListView rows, int row) {
        // The bar reads position/count, so row 5 of a 6-row list waits for 6/6.
        String shown = (row + 1) + "/" + rows.getCount();
        rows.performItemClick(null, row, 0);
        driver.until("question " + shown, 3000,
                () -> pages.answer(driver.top()) || shown.equals(AppDriver.text(page, R.id.tv_exam_question_str)));
    }

    /** Taps the next button once the page gave its answer. */
    private void next(View page) {
        // Only a getAnswers() call logged after the tap counts, so the size before the tap marks
        // where to look: lastIndexOf >= before means a new call arrived.
        int before = pages.calls.size();
        page.findViewById(R.id.btn_exam_toefl_next).performClick();
        driver.until("the answer", 3000, () -> pages.answer(driver.top()) || pages.calls.lastIndexOf("getAnswers()") >= before);
        // The run of 700 after the answer gives the screen time to act on it before the next step.
        driver.run(700);
    }

    /** A tap on a page's picture, as the page reports it: the picture viewer opens on the file. */
    private void tapImage(CustomWebView page, String image) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "protocol://webview.enterImage|" + image);
        ShowPictureActivity pictures = driver.waitFor(ShowPictureActivity.class, 3000);
        String uri = pictures.getIntent().getStringArrayListExtra(ShowPictureActivity.CURR_LIST).get(0);
        assertTrue(uri, uri.startsWith("file://") && new File(uri.substring(7)).isFile() && uri.endsWith(image));
    }

    private static boolean alertShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the bottom alert counts, and only while it is showing, since the latest dialog may
        // be an older one.
        return d instanceof CustomBottomAlertDialog && d.isShowing();
    }

    // ---- lookups ----

    private GridView grid() {
        // The exam grid lives in the exam fragment under the id bottom_load_more.
        return (GridView) driver.fragmentView(R.id.fragment_exam).findViewById(R.id.bottom_load_more);
    }

    private static int position(GridView grid, String pid) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (pid.equals(((Exam) grid.getAdapter().getItem(i)).getP_ID())) {
                return i;
            }
        }
        return -1;
    }

    private boolean collected(String pid) {
        Object collects = user.data.get("collects");
        // collects stays absent until the user first collects an exam.
        return collects != null && ((Map<?, ?>) collects).containsKey(pid);
    }

    /** A ring of the top screen once its animation (a step each 15 ms) has ended. */
    private int settled(int id) {
        RoundProgressBar ring = (RoundProgressBar) driver.top().findViewById(id);
        // Polls every 500 until two readings agree. With a step every 15 ms, a ring still after
        // 500 has finished its animation. last starts at -1, so at least one run happens.
        for (int last = -1; last != ring.getProgress(); driver.run(500)) {
            last = ring.getProgress();
        }
        return ring.getProgress();
    }

    private int icon(int id) {
        // Compares the resource id the drawable was created from, since the title icon is set from
        // a resource.
        return shadowOf(((ImageView) driver.top().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String basePath(String pid) {
        // A downloaded exam's practice row stores where its package was unpacked, and a missing
        // row fails the test.
        Cursor c = CustomDatabaseManager.getInstance().execRawQuery("select * from practice where pid = ?", new String[] {pid});
        assertTrue("no practice row for " + pid, c.moveToNext());
        String path = c.getString(c.getColumnIndex("base_path"));
        c.close();
        return path;
    }

    /** The music of the last NEXT broadcast. */
    private static String broadcastMusic() {
        String music = "";
        // Later broadcasts overwrite earlier ones, so the last NEXT wins. With none it returns an
        // empty string.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.tarena.action.NEXT".equals(i.getAction())) {
                music = i.getStringExtra("music");
            }
        }
        return music;
    }

    static List<CustomWebView> webViews(View v, List<CustomWebView> out) {
        // The search is depth-first in child order, so index 0 is the first page in the layout.
        if (v instanceof CustomWebView && v.getId() == R.id.webview) {
            out.add((CustomWebView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            webViews(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Answers the package pages' script calls as their script does (Robolectric's WebView runs no
     * JavaScript): the user's answers by question code, the page's codes from its html.
     */
    static final class Pages {
        /**
         * given holds answers by question code for the pages to report, and calls logs every
         * script call answered, in order.
         */
        final Map<String, String> given = new HashMap<>();
        final List<String> calls = new ArrayList<>();
        /**
         * Keeps the listener last answered for each WebView, by identity, so a pending call is
         * answered once even when polled again.
         */
        private final Map<WebView, Object> answered = new IdentityHashMap<>();

        /** Answers each page of the screen that waits for a value; false, to sit in an until(). */
        boolean answer(Activity screen) {
            for (CustomWebView w : webViews(screen.getWindow().getDecorView(), new ArrayList<>())) {
                AndroidJSInterface js = (AndroidJSInterface) shadowOf(w).getJavascriptInterface("android_js_interface");
                Object pending = js.getmOnWebViewCallBackListener();
                // A non-null listener means a script call waits on this page; one that was already
                // answered is skipped.
                if (pending != null && answered.get(w) != pending) {
                    answered.put(w, pending);
                    String url = shadowOf(w).getLastLoadedUrl();
                    // The call sits in the loaded javascript URL between var v=( and );return
                    // v===undefined, and 7 is the length of var v=(.
                    String call = url.substring(url.indexOf("var v=(") + 7, url.indexOf(");return v===undefined"));
                    calls.add(call);
                    // The value goes back through the interface as the script's result would.
                    js.callBack(value(w, call));
                }
            }
            return false;
        }

        private String value(WebView w, String call) {
            List<String> codes = new ArrayList<>();
            // The codes are the page's data-code attributes, in document order.
            Matcher m = Pattern.compile("data-code=\"([^\"]+)\"").matcher(shadowOf(w).getLastLoadDataWithBaseURL().data);
            StringBuilder answers = new StringBuilder();
            boolean all = true;
            while (m.find()) {
                String a = given.containsKey(m.group(1)) ? given.get(m.group(1)) : "";
                codes.add(m.group(1));
                answers.append(m.group(1)).append('|').append(a).append(';');
                // all stays true only while every code has a non-empty answer, and stays true for
                // a page with no codes.
                all &= !a.isEmpty();
            }
            // For example, codes 3202-01 and 3202-02 with only B given yield getAnswers
            // "3202-01|B;3202-02|;" quoted as JSON, isFinished false and getScoreList
            // 3202-01,3202-02. Any other call gets null.
            switch (call) {
                case "isFinished()":
                    return String.valueOf(all);
                case "getAnswers()":
                    return JSONObject.quote(answers.toString());
                case "getScoreList()":
                    return JSONObject.quote(String.join(",", codes));
                default:
                    return "null";
            }
        }
    }
}
