/*
 * Robolectric tests for the personal area: the "my" tab home page, the leaderboard, the
 * MoreActivity settings hub and each screen opened from it, run against the in-process ApiServer
 * through AppDriver. Tests seed state straight into the server's store, papers, order list or the
 * local downloads database, then drive the UI and check both what it shows and what the server
 * recorded. The later tests call the endpoints through api(), which posts uid and token in the
 * body, and read the results with result() and column(). Scores come from server.papers, where a
 * pid maps to a function that returns the scored paper.
 */
package com.sydanex.listening;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.custom.umeng.view.CustomUmengView;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.dialog.*;
import com.drasato.ielts.tools.CodeUtil;
import com.drasato.ielts.view.wheel.AbstractWheel;
import com.sydanex.listening.activity.exam.ExamDetailActivity;
import com.sydanex.listening.activity.learn.LearnDetailActivity;
import com.sydanex.listening.activity.main.*;
import com.sydanex.listening.activity.my.*;
import com.sydanex.listening.activity.my.bar.HorizontalListView;
import com.sydanex.listening.activity.practice.*;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.gson.common.Practice;
import com.sydanex.listening.picture.ShowPictureActivity;
import com.sydanex.listening.server.*;
import com.sydanex.listening.upgrade.*;

import java.io.*;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The personal part against the backend replacement: one test per job from the app's start
 * (home page, leaderboard, settings hub and the screens it opens), then the server's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTest {

    /**
     * One day in milliseconds, used to back-date submission and order times.
     */
    private static final long DAY = 86400000L;
    private final AppDriver driver = new AppDriver();
    private final ApiServer server = AppDriver.server();

    User user() {
        // Creates a phone user directly in the store with an encoded password, without any UI
        // login; used as the second party in a test.
        return server.store.createPhoneUser(AppDriver.phone(), CodeUtil.Encode("x12345"));
    }

    /** The user's call, uid and token in the body (where a later uid, of another user, wins). */
    @SuppressWarnings("unchecked")
    Map<String, Object> api(String path, User u, String params) throws Exception {
        // Params are appended after uid and token, so a test can pass "uid=" to read another
        // user's data, as the personal home page call for a viewer does.
        return (Map<String, Object>) Json.parse(AppDriver.http(AppDriver.apiUrl(path),
                "uid=" + u.uid + "&token=" + u.token() + "&" + params));
    }

    @SuppressWarnings("unchecked")
    static <T> T result(Map<String, Object> reply) {
        // Unchecked: the caller picks T, a Map or a List depending on the endpoint.
        return (T) reply.get("result");
    }

    /** A scored submission of a practice (2xxx) or exam (3xxx) through the real call. */
    String submit(User u, String pid, int questions, int correct) throws Exception {
        // Registers a scorer for pid that ignores the answers and reports the paper name, question
        // count and correct count. The returned string is used as the submission's exId in the
        // report tests.
        server.papers.put(pid, a -> Json.obj("paperName", "卷" + pid, "questionCount", questions, "correct", correct));
        return AppDriver.submit(u, pid, "A");
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> submissions() {
        // Submissions of all users sit in one shared list; tests edit entries in it, for example
        // to move their time back.
        return (List<Map<String, Object>>) server.store.shared.get("submissions");
    }

    void pick(int row, int item) {
        driver.click(row);
        CustomTxtPickerDialog d = driver.dialog(CustomTxtPickerDialog.class);
        ((AbstractWheel) d.findViewById(R.id.wv_txt)).setCurrentItem(item);
        driver.tap(d, R.id.tv_ok);
    }

    AbsListView list(int fragmentId) {
        // Each list fragment's list view has the id bottom_load_more inside that fragment's view.
        return (AbsListView) driver.fragmentView(fragmentId).findViewById(R.id.bottom_load_more);
    }

    /** Taps the title (first text) of a data row where the screen shows it. */
    void open(AbsListView l, int position) {
        int headers = l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0;
        // Converts a data position into a child index by adding header rows and subtracting the
        // first visible position. For example, position 0 with one header and nothing scrolled is
        // child 1.
        driver.touch(title(l.getChildAt(position + headers - l.getFirstVisiblePosition())));
    }

    static View title(View v) {
        // Depth-first search for the first shown, non-empty TextView; returns null if the row has
        // none.
        if (v instanceof TextView && ((TextView) v).length() > 0 && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = title(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    void longPressDelete(AbsListView list, int position) {
        // Calls the long-click listener directly with a null view, then picks item 0 of the alert
        // it opens as the delete choice, and lets 800 ms pass for the removal.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        driver.run(800);
    }

    void clearAll() {
        // The right title button opens a confirm dialog, and its custom_button confirms clearing.
        driver.click(R.id.custom_iv_right_holder);
        driver.tap(driver.dialog(CustomConfirmDialog.class), R.id.custom_button);
    }

    void toMy() {
        driver.startToMain();
        driver.click(R.id.tab_rb_my);
    }

    MoreActivity toMore(int row) {
        toMy();
        driver.click(R.id.custom_iv_right_holder);
        MoreActivity more = driver.waitFor(MoreActivity.class, 3000);
        // Row 0 means stay on MoreActivity without opening any screen from it.
        if (row != 0) {
            driver.click(row);
        }
        return more;
    }

    /** A gallery or camera result handed back, then the crop's picture. */
    void pictureChosen(int requestCode) {
        // Two results in order: first the picked image's URI for requestCode, then the crop result
        // carrying a 150×150 bitmap in the "data" extra under PICTURE_ZOOM.
        shadowOf(driver.top()).callOnActivityResult(requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(driver.top()).callOnActivityResult(MainActivity.PICTURE_ZOOM, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void homePageShowsStatsAndDayWeekMonthBars() throws Exception {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        // 21 min 30 s is shown as 21 minutes, so the seconds are dropped.
        u.addListenSeconds(21 * 60 + 30);
        submit(u, "2901", 5, 3);
        submit(u, "3901", 8, 6);
        toMy();
        driver.waitText("21分钟");
        // One day of activity. The question total is 5 + 8 = 13 across the practice and the exam
        // submission.
        assertEquals(asList("1天", "13道题"), asList(driver.text(R.id.tv_home_top_cumulative),
                driver.text(R.id.tv_home_top_practice_total)));
        HorizontalListView bars = (HorizontalListView) driver.top().findViewById(R.id.hlv_bar_show);
        // The default bars are daily, 30 of them.
        assertEquals(30, bars.getAdapter().getCount());
        assertEquals("精听时长21分钟", driver.text(R.id.tv_bar_info_top));
        driver.click(R.id.tv_bar_practice);
        // The practice view counts only the 2901 practice submission: 5 answered, 3 correct.
        driver.waitText("答题数量5道题");
        assertEquals("正确数量3道题", driver.text(R.id.tv_bar_info_down));
        driver.click(R.id.ll_bar_data_type_holder);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_bar_data_month).performClick();
        // Choosing the month option from the popup reloads the bars as 12 monthly entries.
        driver.until("month bars", 5000, () -> bars.getAdapter().getCount() == 12);
        assertEquals("每月", driver.text(R.id.tv_bar_data_type_str));
    }

    @Test
    public void coverAndAvatarGoThroughGalleryAndCropToTheServer() {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        toMy();
        driver.click(R.id.iv_m_home_cover);
        driver.tap(driver.dialog(CustomBottomPhotoDialog.class), R.id.btn_phone);
        pictureChosen(MainActivity.PICTURE_COVER_PHONE);
        driver.waitToast("背景修改成功");
        // The server stores the uploaded cover under stub/upload/ in the user's bgImage field.
        assertTrue(String.valueOf(u.data.get("bgImage")).startsWith("stub/upload/"));
        driver.click(R.id.iv_m_home_head);
        driver.tap(driver.dialog(CustomBottomPhotoDialog.class), R.id.btn_phone);
        pictureChosen(MainActivity.PICTURE_HEAD_PHONE);
        driver.until("head upload", 5000, () -> u.headImg.startsWith("stub/upload/"));
    }

    @Test
    public void leaderboardOpensFromTheCreditsRowWithRanksAndRules() {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        // The user with 2 credits sees the 100-credit user in the list and is not ranked first.
        u.data.put("credits", 2);
        User top = user();
        top.data.put("credits", 100);
        toMy();
        driver.click(R.id.ll_home_top_credits_holder);
        driver.waitFor(StudentListActivity.class, 3000);
        driver.waitText(top.nickname);
        assertEquals("2学分", driver.text(R.id.tv_student_list_credits));
        assertNotEquals("1", driver.text(R.id.tv_student_list_num));
        driver.click(R.id.custom_iv_right_holder);
        // The rule text opens with 2 credits per share, which matches the credits the sharing test
        // later waits for.
        assertTrue(AppDriver.text(driver.dialog(StudentListRuleDialog.class), R.id.tv_rule_content)
                .startsWith("每分享一次获得2学分\n"));
    }

    @Test
    public void invitedFriendsListOpensTheFriendsHomePage() {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        User friend = user();
        // Linking the friend's relationInviteCode to u's code puts the friend in u's invitation
        // list. 600 listening seconds show as 10 minutes.
        friend.relationInviteCode = u.inviteCode;
        friend.addListenSeconds(600);
        // The invitation rows in the settings hub read the invite code stored locally for this
        // uid.
        IELTSPreferences.getInstance().setInviteCode(u.uid, u.inviteCode);
        toMore(R.id.tv_invitation_list);
        driver.waitText(friend.nickname);
        open((ListView) driver.waitFor(InvitationListActivity.class, 3000).findViewById(R.id.bottom_load_more), 0);
        driver.waitFor(HomePageNewActivity.class, 3000);
        driver.waitText("精听时长10分钟");
        assertTrue(driver.texts().containsAll(asList(friend.nickname + "的主页", "10分钟", "0 学分")));
    }

    @Test
    public void clearCacheShowsTheSizeAndFreesIt() throws Exception {
        driver.loggedIn(AppDriver.phone(), "secret1");
        File images = new File(CacheManager.getInstance().getImageCachePath(), "uil");
        images.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(images, "a.img"))) {
            // 3 × 512 × 1024 bytes is exactly 1.5 MiB, shown as "1.5M" both on the row and in the
            // clear dialog.
            o.write(new byte[3 * 512 * 1024]);
        }
        toMore(0);
        assertEquals("1.5M", driver.text(R.id.tv_storage_num));
        driver.click(R.id.ll_storage_holder);
        MoreActivity.CustomAlertMultiDialog d = driver.dialog(MoreActivity.CustomAlertMultiDialog.class);
        assertEquals("图片缓存1.5M", AppDriver.text(d, R.id.tv_more_picture_info));
        driver.tap(d, R.id.tv_more_clear_all);
        assertEquals("0.0M", driver.text(R.id.tv_storage_num));
        assertFalse(new File(images, "a.img").exists());
    }

    @Test
    public void timedStopCountsDownCustomMinutesThenPausesPlayback() {
        driver.loggedIn(AppDriver.phone(), "secret1");
        MoreActivity more = toMore(0);
        driver.run(1000);
        driver.click(R.id.tb_alarm_switch);
        driver.tap(driver.dialog(CustomShowDialog.class), R.id.tv_more_time_stop);
        View slider = more.findViewById(R.id.rsv_custom);
        // Touching the slider at its last pixel opens the custom minutes dialog.
        float x = slider.getWidth() - 1;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10, 0));
        MoreActivity.CustomNumbSetDialog minutes = driver.dialog(MoreActivity.CustomNumbSetDialog.class);
        ((EditText) minutes.findViewById(R.id.et_input_time)).setText("1");
        driver.tap(minutes, R.id.btn_input_time_sure);
        // The timer flag goes on once the one-minute stop is set.
        driver.until("timer", 3000, () -> IELTSPreferences.getInstance().isTimeStopListen());
        driver.run(5000);
        String left = driver.text(R.id.tv_alarm_time);
        // The remaining time is mm:ss with fixed width, so string comparison orders it. After 5 s
        // it must lie between 00:50 and 00:56.
        assertTrue(left, left.compareTo("00:50") >= 0 && left.compareTo("00:56") <= 0);
        // 56 more seconds passes the full minute: a pause broadcast is sent, the flag is cleared
        // and the switch is unchecked.
        driver.run(56000);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.sydanex.listening.new.pause".equals(i.getAction())));
        assertFalse(IELTSPreferences.getInstance().isTimeStopListen());
        assertFalse(((ToggleButton) more.findViewById(R.id.tb_alarm_switch)).isChecked());
    }

    @Test
    public void inviteCodeIsCopiedSharingEarnsCreditsAndLogoutClosesEverything() {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        IELTSPreferences.getInstance().setInviteCode(u.uid, u.inviteCode);
        MoreActivity more = toMore(R.id.tv_invitation_code);
        ClipboardManager clip = (ClipboardManager) more.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the invite code row copies text that begins with the code.
        assertTrue(clip.getText().toString().startsWith("我的邀请码：" + u.inviteCode));
        driver.click(R.id.tv_share_more);
        driver.tap(driver.dialog(CustomUmengView.class), R.id.tv_share_wechat);
        // One share earns the 2 credits the rules dialog states.
        driver.until("credits", 5000, () -> Integer.valueOf(2).equals(u.data.get("credits")));
        driver.click(R.id.btn_logout);
        CustomBottomPhotoConfirmDialog logout = driver.dialog(CustomBottomPhotoConfirmDialog.class);
        // The logout confirm uses btn_camera as its confirm button. Afterwards every remaining
        // activity except PreLoginActivity must be finishing.
        driver.tap(logout, R.id.btn_camera);
        driver.waitFor(PreLoginActivity.class, 5000);
        assertTrue(IELTSApplication.mActivityList.stream().filter(a -> !(a instanceof PreLoginActivity))
                .allMatch(Activity::isFinishing));
        assertFalse(IELTSPreferences.getInstance().isLogin());
    }

    @Test
    public void examInfoShowsTheStoredProfileAndSavesAChange() {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        // Exam profiles are keyed by subject type, and the subject "1" is stored both on the
        // server and locally so the screen loads that profile.
        u.examProfiles.put("1", Json.obj("examDate", "2030-05-18", "examLocation", "北京语言大学", "abroadStudyLoc", "英国",
                "targetScore", "6.5", "exam_location_id", "", "subjectType", "1"));
        u.data.put("examSubject", "1");
        IELTSPreferences.getInstance().setExamSubjectType(u.uid, "1");
        toMore(R.id.tv_set);
        ExamInfoActivity info = driver.waitFor(ExamInfoActivity.class, 3000);
        driver.waitText("6.5分");
        assertTrue(driver.texts().contains("2030-05-18"));
        // Wheel index 14 of the target picker saves "8.0"; the exam location must stay as stored.
        pick(R.id.ll_target, 14);
        driver.click(R.id.btn_ok);
        driver.until("saved", 5000, info::isFinishing);
        assertEquals(asList("8.0", "北京语言大学"), asList(u.examProfiles.get("1").get("targetScore"),
                u.examProfiles.get("1").get("examLocation")));
    }

    @Test
    public void profileEditsNicknameBirthdayGenderConstellationAndAvatarAndShowsThePicture() {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        toMore(R.id.tv_main);
        driver.waitFor(PersonActivity.class, 3000);
        driver.waitText(u.nickname);
        driver.click(R.id.ll_nickname);
        driver.waitFor(EditNickNameActivity.class, 3000);
        driver.type(R.id.et_nickname, "小明同学");
        driver.click(R.id.custom_iv_right_holder);
        driver.until("nickname saved", 5000, () -> "小明同学".equals(u.nickname));
        driver.waitText("小明同学");
        pick(R.id.ll_gender, 1);
        driver.until("gender saved", 5000, () -> "1".equals(u.sex));
        assertEquals("女", driver.text(R.id.tv_gender_content));
        driver.click(R.id.ll_birthday);
        CustomDatePickerDialog date = driver.dialog(CustomDatePickerDialog.class);
        ((AbstractWheel) date.findViewById(R.id.year)).setCurrentItem(1995 - 1949);
        ((AbstractWheel) date.findViewById(R.id.month)).setCurrentItem(5);
        ((AbstractWheel) date.findViewById(R.id.day)).setCurrentItem(14);
        driver.tap(date, R.id.tv_ok);
        driver.until("birthday saved", 5000, () -> "1995-06-15".equals(u.data.get("birthday")));
        assertEquals("1995-06-15", driver.text(R.id.tv_birthday_content));
        pick(R.id.ll_constellation, 4);
        driver.until("constellation saved", 5000, () -> "双子座".equals(u.data.get("constellation")));
        assertEquals("双子座", driver.text(R.id.tv_constellation_content));
        driver.click(R.id.tv_head);
        driver.tap(driver.dialog(CustomBottomPhotoDialog.class), R.id.btn_phone);
        // 1001 is the request code for choosing the avatar from the profile screen.
        pictureChosen(1001);
        driver.until("avatar", 5000, () -> u.headImg.startsWith("stub/upload/"));
        driver.run(1000);
        driver.click(R.id.iv_head);
        PictureShowActivity picture = driver.waitFor(PictureShowActivity.class, 3000);
        // The picture screen receives a URL that ends with the uploaded headImg path.
        assertTrue(picture.getIntent().getStringExtra(PictureShowActivity.PIC_URL).endsWith(u.headImg));
    }

    @Test
    public void phoneChangesWithAnSmsCode() {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        // A phone already used by another user, which must be refused before any SMS is sent.
        String taken = user().phone;
        String fresh = AppDriver.phone();
        toMore(R.id.tv_main);
        driver.waitFor(PersonActivity.class, 3000);
        driver.click(R.id.ll_telephone);
        driver.waitFor(ResetTelephoneActivity.class, 3000);
        driver.type(R.id.et_phone_num, taken);
        driver.click(R.id.btn_login);
        driver.waitToast("此手机号码已注册，请更换手机号");
        driver.type(R.id.et_phone_num, fresh);
        driver.click(R.id.btn_login);
        driver.waitFor(ResetTelephonePasswordActivity.class, 3000);
        driver.click(R.id.btn_get_code);
        driver.until("sms", 5000, () -> server.lastSmsCode(fresh) != null);
        driver.type(R.id.et_verify_code, server.lastSmsCode(fresh));
        driver.type(R.id.et_password, "newpass1");
        driver.type(R.id.et_repassword, "newpass1");
        driver.click(R.id.btn_next);
        driver.until("bound", 5000, () -> fresh.equals(u.phone));
        assertTrue(u.checkPassword(CodeUtil.Encode("newpass1")));
        driver.waitFor(PersonActivity.class, 3000);
        // The number is shown with its first three digits, four stars, then the digits from index
        // 7 on; for an 11-digit number, that means the last four digits.
        driver.waitText(fresh.substring(0, 3) + "****" + fresh.substring(7));
    }

    @Test
    public void passwordChangeMakesTheOldTokenStaleAndAsksForANewLogin() throws Exception {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        // Token from before the change. Afterwards the server answers it with status 201.
        String oldToken = u.token();
        // Stored by the earlier login; the change-password row shows only with it.
        IELTSPreferences.getInstance().setTelephone(u.phone);
        toMore(R.id.tv_password);
        driver.waitFor(UpdatePasswordActivity.class, 3000);
        driver.type(R.id.et_old_pwd, "secret1");
        driver.type(R.id.et_new_pwd, "secret2");
        driver.type(R.id.et_renew_pwd, "secret2");
        driver.click(R.id.btn_ok);
        driver.waitFor(PreLoginActivity.class, 5000);
        assertTrue(u.checkPassword(CodeUtil.Encode("secret2")));
        assertTrue(AppDriver.http(AppDriver.apiUrl("/user/getUserDate"), "uid=" + u.uid + "&token=" + oldToken)
                .contains("\"status\":201"));
    }

    @Test
    public void aboutSharesChecksForUpdatesSendsAnOpinionAndReplaysTheGuide() throws Exception {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        toMore(R.id.tv_about);
        driver.waitFor(AboutActivity.class, 3000);
        driver.click(R.id.tv_share);
        driver.tap(driver.dialog(CustomUmengView.class), R.id.tv_share_wechat);
        driver.waitToast("分享成功");
        driver.click(R.id.tv_update);
        driver.waitToast("已是最新版本");
        // A newer version: its download cancelled once (取消), then updated to the install at 100%.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Optional update, because the 3.0.0 floor is below the app.
        server.publishVersion("3.5.0", "3.0.0", "修复已知问题");
        driver.click(R.id.tv_update);
        driver.dialog(SharkConfirmDialog.class).findViewById(R.id.confirm_dialog_btn_ok).performClick();
        // Cancels the first download from its dialog; the second attempt then runs on to the
        // install intent.
        AppDriver.lastDialog(SharkUpdateDialog.class).findViewById(R.id.confirm_dialog_btn_cancle).performClick();
        driver.click(R.id.tv_update);
        driver.dialog(SharkConfirmDialog.class).findViewById(R.id.confirm_dialog_btn_ok).performClick();
        // Steps the main looper here (not through the driver) so the install intent stays readable.
        Intent install = null;
        // Up to 200 passes of a 20 ms sleep and a 50 ms main-looper step, reading the top
        // activity's started intent without consuming it.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            install = shadowOf(driver.top()).peekNextStartedActivity();
        }
        // Removed at once because this class has no cleanup hook, so a later update check finds no
        // newer version.
        server.store.shared.remove("version");
        assertEquals("application/vnd.android.package-archive", install == null ? null : install.getType());
        assertEquals("100%", AppDriver.lastDialog(SharkUpdateDialog.class).getmTvNum().getText().toString());
        driver.click(R.id.tv_opinion);
        OpinionActivity opinion = driver.waitFor(OpinionActivity.class, 3000);
        driver.type(R.id.et_opinion_content, "希望增加更多真题");
        driver.type(R.id.et_opinion_contact, "qq 12345");
        // The counter shows characters used out of 99: the eight-character opinion gives "8/99".
        assertEquals("8/99", driver.text(R.id.tv_opinion_count));
        driver.click(R.id.custom_iv_right_holder);
        driver.until("sent", 5000, opinion::isFinishing);
        assertEquals("希望增加更多真题", MyArea.feedback(u).get(0).get("fbContent"));
        driver.click(R.id.tv_welcome);
        driver.waitFor(GuideActivity.class, 3000);
    }

    /** The gallery: its one picture is a real file. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered; query ignores its arguments and
         * always returns one row whose DATA column is this path.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }
        @Override public String getType(Uri u) { return "image/jpeg"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void feedbackChatSendsTextAndAPictureAndShowsStaffReplies() throws Exception {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        // Seeds a staff reply, which the chat shows with the assistant prefix.
        MyArea.staffReply(u, "你好，有问题随时留言");
        toMore(R.id.tv_feedback_custom);
        CustomFeedBackActivity chat = driver.waitFor(CustomFeedBackActivity.class, 3000);
        driver.waitText("小助手：你好，有问题随时留言");
        driver.type(R.id.et_input_feed_back_content, "听力原文打不开");
        driver.click(R.id.tv_send_feed_back);
        driver.waitText("听力原文打不开");
        File jpg = File.createTempFile("feedback", ".jpg");
        // Writes a real 20×20 JPEG, so the chat can read the picture from the path the provider
        // returns.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(jpg));
        Gallery.path = jpg.getPath();
        // Registers Gallery under the authority my.gallery, which the content URI below points to.
        Robolectric.setupContentProvider(Gallery.class, "my.gallery");
        driver.click(R.id.iv_add_feed_back_image);
        shadowOf(chat).callOnActivityResult(999901, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://my.gallery/1")));
        // Three rows: the staff reply, the text message and the picture.
        driver.until("picture row", 5000, () -> AppDriver.rows((ListView) chat.findViewById(R.id.bottom_load_more)) == 3);
        // The third feedback entry has content type 2, the picture type that the server's
        // validation ties to an image.
        assertEquals(2, MyArea.feedback(u).get(2).get("fbContentType"));
    }

    @SuppressWarnings("unchecked")
    static boolean collected(User u, String pid) {
        // Collections are a map keyed by pid inside the user's data.
        return ((Map<String, Object>) u.data.get("collects")).containsKey(pid);
    }

    @Test
    public void collectionsOpenDeleteOneAndClearAll() throws Exception {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        for (String pid : new String[] {"2971", "2972", "3971"}) {
            // The first digit of the pid gives the item type (2 practice, 3 exam). Each item is
            // collected through the real API call.
            server.addItem(pid.substring(0, 1), pid, Json.obj("P_ID", pid, "Name", "卷" + pid, "puseType", "2", "browsesNum", "8"));
            api("/collect/addCollect", u, "pid=" + pid);
        }
        toMore(R.id.tv_collection);
        driver.waitFor(CollectionActivity.class, 3000);
        AbsListView practices = list(R.id.fragment_collection_practice);
        driver.until("practices", 5000, () -> AppDriver.rows(practices) == 2);
        open(practices, 0);
        Activity detail = driver.waitFor(PracticeDetailActivity.class, 3000);
        // The first row is 2972, the later of the two practice collections.
        assertEquals("2972", ((Practice) detail.getIntent().getSerializableExtra("Practice")).getP_ID());
        driver.pressBack();
        // Deleting row 0 removes 2972 both from the list and on the server.
        longPressDelete(practices, 0);
        driver.until("one left", 5000, () -> AppDriver.rows(practices) == 1);
        assertFalse(collected(u, "2972"));
        driver.click(R.id.title_tab_2);
        AbsListView exams = list(R.id.fragment_collection_exam);
        driver.until("exam", 5000, () -> AppDriver.rows(exams) == 1);
        clearAll();
        driver.until("cleared", 5000, () -> AppDriver.rows(exams) == 0);
        // Clearing the exam tab removes only 3971; the practice 2971 stays collected.
        assertEquals(asList(false, true), asList(collected(u, "3971"), collected(u, "2971")));
    }

    static File download(String pid, String type) throws Exception {
        // createTempFile reserves a unique name; the file is deleted and a folder with an audio
        // subfolder is made at that path. The practice row points base_path at it.
        File dir = File.createTempFile("download", pid);
        dir.delete();
        new File(dir, "audio").mkdirs();
        ContentValues v = new ContentValues();
        v.put("pid", pid);
        v.put("title", "下载" + pid);
        v.put("sub_title", "中");
        v.put("source", "剑桥真题");
        v.put("file_type", type);
        v.put("base_path", dir.getPath());
        CustomDatabaseManager.getInstance().insert("practice", v);
        return dir;
    }

    @Test
    public void downloadsOpenAndDeleteFilesWithTheirRows() throws Exception {
        driver.loggedIn(AppDriver.phone(), "secret1");
        File listen = download("1971", "file_type_listen");
        File exam1 = download("3972", "file_type_exam");
        File exam2 = download("3973", "file_type_exam");
        toMore(R.id.tv_download);
        driver.waitFor(DownloadActivity.class, 3000);
        AbsListView listens = list(R.id.fragment_download_listen);
        driver.waitText("下载1971");
        driver.touch(driver.top().findViewById(R.id.tab_download_rb_exam));
        AbsListView exams = list(R.id.fragment_download_exam);
        driver.waitText("下载3972");
        assertTrue(driver.texts().contains("剑桥真题"));
        open(exams, 0);
        Activity detail = driver.waitFor(ExamDetailActivity.class, 3000);
        assertEquals("剑桥真题", detail.getIntent().getStringExtra("examSource"));
        driver.pressBack();
        // Clearing exams removes both exam rows and both of their folders.
        clearAll();
        assertEquals(0, AppDriver.rows(exams));
        assertFalse(exam1.exists() || exam2.exists());
        driver.touch(driver.top().findViewById(R.id.tab_download_rb_listen));
        driver.waitText("下载1971");
        longPressDelete(listens, 0);
        assertEquals(0, AppDriver.rows(listens));
        assertFalse(listen.exists());
    }

    @Test
    public void downloadsLoadTheNextPageWithoutRepeatingRows() throws Exception {
        driver.loggedIn(AppDriver.phone(), "secret1");
        // Twenty-five listen downloads with distinct pids: a first page of 20, and scrolling to
        // row 19 loads the remaining 5, for 25 rows without repeats.
        for (int i = 0; i < 25; i++) {
            download(String.valueOf(1900 + i), "file_type_listen");
        }
        toMore(R.id.tv_download);
        driver.waitFor(DownloadActivity.class, 3000);
        AbsListView listens = list(R.id.fragment_download_listen);
        driver.until("first page", 5000, () -> AppDriver.rows(listens) == 20);
        listens.setSelection(19);
        driver.until("second page", 5000, () -> AppDriver.rows(listens) == 25);
    }

    @Test
    public void reportsOpenDeleteOneAndClearAll() throws Exception {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        server.addItem("2", "2981", Json.obj("P_ID", "2981", "Name", "练习2981", "Subtitle", "Part 2"));
        server.addItem("3", "3981", Json.obj("P_ID", "3981", "Name", "模考3981", "puseType", "2"));
        String firstExId = submit(u, "2981", 4, 2);
        // Two submissions of the same practice paper give two report rows; the later exId is kept
        // to check which row is first.
        String latestExId = submit(u, "2981", 4, 4);
        submit(u, "3981", 10, 7);
        toMore(R.id.tv_report);
        driver.waitFor(ReportActivity.class, 3000);
        AbsListView practices = list(R.id.fragment_report_practice);
        driver.until("practice reports", 5000, () -> AppDriver.rows(practices) == 2);
        open(practices, 0);
        Activity report = driver.waitFor(PracticeReportActivity.class, 3000);
        // The newest report is listed first, so row 0 opens latestExId.
        assertEquals(latestExId, report.getIntent().getStringExtra(PracticeReportActivity.EXID));
        driver.pressBack();
        // Row 1 is the older submission, so deleting it removes firstExId from the shared
        // submissions.
        longPressDelete(practices, 1);
        driver.until("deleted", 5000, () -> AppDriver.rows(practices) == 1);
        assertTrue(submissions().stream().noneMatch(s -> firstExId.equals(String.valueOf(s.get("exId")))));
        driver.click(R.id.title_tab_2);
        AbsListView exams = list(R.id.fragment_report_exam);
        driver.until("exam report", 5000, () -> AppDriver.rows(exams) == 1);
        clearAll();
        driver.until("cleared", 5000, () -> AppDriver.rows(exams) == 0);
        // After clearing exams, only the latest practice submission of u is left.
        assertEquals(1, submissions().stream().filter(s -> u.uid.equals(s.get("uid"))).count());
    }

    /** A learn order in the shape LearnArea records it. */
    static Map<String, Object> order(User u, String no, String kind, int payStatus, long buyTime) {
        // Stored payStatus 1 means paid and 0 unpaid. The list endpoint reports paid as 2 and paid
        // but old orders as 3, as the purchase rules test shows.
        return Json.obj("orderNo", no, "uid", u.uid, "fid", "4971", "kind", kind, "orderAmount", "9.90",
                "payStatus", payStatus, "buyTime", buyTime, "TITLE", "雅思机经精讲", "type", 1);
    }

    @Test
    public void purchaseRecordsShowAllPaidAndOverdueAndOpenTheItem() {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> orders = LearnArea.orders(server);
        orders.add(order(u, "N1", "course", 0, now));
        // Orders stay unpaid here; only a test marks one paid.
        orders.add(order(u, "P1", "course", 1, now - DAY));
        // A paid order 20 days old lands under overdue, while the one from a day ago shows as
        // paid.
        orders.add(order(u, "O1", "course", 1, now - 20 * DAY));
        toMore(R.id.tv_shopping);
        PurchaseRecordActivity records = driver.waitFor(PurchaseRecordActivity.class, 3000);
        driver.waitText("订单编号：N1");
        assertTrue(driver.texts().containsAll(asList("订单编号：P1", "订单编号：O1", "已支付", "已过期", "雅思机经精讲")));
        View dot = records.findViewById(R.id.iv_shopping_record_red_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Opening the overdue tab makes the server record redSeen and hides the red dot.
        driver.touch(records.findViewById(R.id.tv_shopping_record_overdue));
        driver.until("red dot seen", 3000, () -> u.data.get("redSeen") != null && dot.getVisibility() == View.GONE);
        ViewPager pager = (ViewPager) records.findViewById(R.id.vp_shopping_record);
        // The overdue page is the pager adapter's item 2; its list holds only O1.
        AbsListView overdue = (AbsListView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2)
                .getView().findViewById(R.id.bottom_load_more);
        assertEquals(1, AppDriver.rows(overdue));
        // The pager's scroll to the page runs as it draws, which the host doesn't: the row is clicked.
        overdue.performItemClick(null, 0, 0);
        driver.waitFor(LearnDetailActivity.class, 5000);
    }

    @Test
    public void picturesPageThroughImages() {
        driver.loggedIn(AppDriver.phone(), "secret1");
        String base = AppDriver.apiUrl("/stub/");
        // Two image URLs under the server's /stub/ path, so the pager has two pages.
        ShowPictureActivity.actionStartShowPictureActivity(driver.startToMain(),
                new ArrayList<>(asList(base + "ad.png", base + "avatar.png")));
        ViewPager pager = (ViewPager) driver.waitFor(ShowPictureActivity.class, 3000).findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        driver.run(500);
        assertEquals(1, pager.getCurrentItem());
    }

    /** One field of each row a list call answers (the rows of its result, or of its record list). */
    @SuppressWarnings("unchecked")
    List<Object> column(String path, User u, String params, String key) throws Exception {
        Object res = result(api(path, u, params));
        if (res instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) res;
            // Some list calls wrap their rows in a map under buyRecordList or integralList; others
            // return the list itself.
            res = m.containsKey("buyRecordList") ? m.get("buyRecordList") : m.get("integralList");
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : (List<Map<String, Object>>) res) {
            out.add(row.get(key));
        }
        return out;
    }

    @Test
    public void homeStatsCountDaysInARowAndLinesFallIntoTheirDayWeekAndMonth() throws Exception {
        User u = user();
        User viewer = user();
        // Four exam submissions of 10 questions with 7 correct, back-dated 0, 1, 3 and 40 days.
        for (int daysAgo : new int[] {0, 1, 3, 40}) {
            submit(u, "3902", 10, 7);
            submissions().get(submissions().size() - 1).put("time", System.currentTimeMillis() - daysAgo * DAY);
        }
        submit(u, "2902", 4, 1);
        // This scorer uses the total and right keys, which exam scoring reads instead of
        // questionCount and correct.
        server.papers.put("3904", a -> Json.obj("total", 6, "right", 5)); // as ExamArea scores
        api("/loadQuestion/EvaluateThePaper", u, "pid=3904&params=A");
        Map<String, Object> page = result(api("/user/personalHomePage", viewer, "uid=" + u.uid));
        // Four distinct days are counted, but only today and yesterday run in a row, so the streak
        // is 2. Questions total 40 + 4 + 6 = 50. The invite code is empty when another user views
        // the page.
        assertEquals(asList("4", "2", "50", ""), asList(page.get("cumulativeDay"), page.get("continuousDay"),
                page.get("userExamCount"), page.get("inviteCode")));
        String line = "/user/PhpListeningReport2";
        // Daily exam line, newest first. Today 10 + 6 = 16, yesterday 10, two days ago 0, three
        // days ago 10. Correct answers follow the same pattern: 7 + 5 = 12, 7, 0, 7.
        assertEquals(asList(16L, 10L, 0L, 10L), column(line, u, "puseType=2&type=1", "examCount").subList(0, 4));
        assertEquals(asList(12L, 7L, 0L, 7L), column(line, u, "puseType=2&type=1", "examRate").subList(0, 4));
        assertEquals(1L, column(line, u, "puseType=1&type=1", "examRate").get(0));
        // The type=3 line reaches back far enough to include the 40-day-old submission: 4 × 10 + 6
        // = 46.
        assertEquals(46L, column(line, u, "puseType=2&type=3", "examCount").stream().mapToLong(v -> (Long) v).sum());
        assertEquals(12, column(line, u, "puseType=2&type=2", "date").size());
        // An unknown type answers status 0. The owner sees their own invite code, and a stale
        // token gets 201.
        assertEquals(0L, api(line, u, "puseType=2&type=9").get("status"));
        assertEquals(u.inviteCode, MyTest.<Map<String, Object>>result(api("/user/personalHomePage", u, "")).get("inviteCode"));
        assertTrue(AppDriver.http(AppDriver.apiUrl("/user/personalHomePage"), "uid=" + u.uid + "&token=stale")
                .contains("\"status\":201"));
    }

    @Test
    public void leaderboardRanksByCreditsThenTheOlderAccount() throws Exception {
        User older = user();
        User newer = user();
        older.data.put("credits", 1200);
        newer.data.put("credits", 1200);
        // With equal credits the older account ranks first, so newer gets ranking "2". Uids come
        // back as numbers, hence Long.
        assertEquals("2", MyTest.<Map<String, Object>>result(api("/user/userIntegralList", newer, "pageNo=1")).get("ranking"));
        assertEquals(asList(Long.valueOf(older.uid), Long.valueOf(newer.uid)),
                column("/user/userIntegralList", newer, "pageNo=1&pageNumber=2", "uid"));
        assertEquals(asList(1200L, 1200L), column("/user/userIntegralList", newer, "pageNo=1&pageNumber=2", "integral_2"));
    }

    @Test
    public void purchaseRecordsTellPaidTippedOverdueAndOnlyTheUsersOwn() throws Exception {
        User u = user();
        long now = System.currentTimeMillis();
        List<Map<String, Object>> orders = LearnArea.orders(server);
        orders.add(order(u, "T1", "tip", 1, now - 5));
        orders.add(order(u, "U1", "course", 0, now - 4));
        orders.add(order(user(), "X1", "course", 1, now));
        String list = "/user/buyRecordList";
        // Type 1 lists tips only. With nothing overdue, isred is false, and X1 of another user
        // never appears.
        assertEquals(asList("T1"), column(list, u, "buyRecordType=1", "orderNo"));
        assertEquals(false, MyTest.<Map<String, Object>>result(api(list, u, "buyRecordType=0")).get("isred"));
        orders.add(order(u, "E1", "course", 1, now - 16 * DAY));
        // All of u's orders, newest first. Unpaid U1 reports 0, paid T1 reports 2, and the
        // 16-day-old paid E1 reports 3 and turns isred on.
        assertEquals(asList("U1", "T1", "E1"), column(list, u, "buyRecordType=0", "orderNo"));
        assertEquals(asList(0L, 2L, 3L), column(list, u, "buyRecordType=0", "payStatus"));
        assertEquals(true, MyTest.<Map<String, Object>>result(api(list, u, "buyRecordType=0")).get("isred"));
        // cancelRed clears the red flag. Type 2 lists only the overdue E1, and an unknown type
        // answers status 0.
        api("/user/cancelRed", u, "");
        assertEquals(false, MyTest.<Map<String, Object>>result(api(list, u, "buyRecordType=2")).get("isred"));
        assertEquals(asList("E1"), column(list, u, "buyRecordType=2", "orderNo"));
        assertEquals(0L, api(list, u, "buyRecordType=5").get("status"));
    }

    @Test
    public void profilePhoneFeedbackAndUploadCallsRejectBadInput() throws Exception {
        User u = user();
        // Each bad value must be refused with status 0: too long a nickname, sex 2, a future
        // birthday, an unknown constellation and a one-digit phone.
        for (String bad : new String[] {"NICKNAME&parms2=十一个字的昵称不能用的", "SEX&parms2=2", "BIRTHDAY&parms2=2999-01-01",
                "CONSTELLATION&parms2=猫座", "PHONE&parms2=1"}) {
            assertEquals(bad, 0L, api("/user/updateUserDate", u, "parms1=" + bad).get("status"));
        }
        assertEquals(1L, api("/user/updateUserDate", u, "parms1=CONSTELLATION&parms2=天秤座").get("status"));
        assertEquals("天秤座", u.data.get("constellation"));
        String bind = "/thirdLogin/bindingThirdUser";
        assertEquals("此手机号码已注册，请更换手机号", api(bind, u, "mobilePhone=" + user().phone + "&verifyCode=1&password=p").get("info"));
        String fresh = AppDriver.phone();
        // A code is issued for the fresh phone, so the wrong code "x" is refused as a bad code and
        // the phone stays unchanged.
        server.store.issueSmsCode(fresh);
        assertEquals("验证码错误", api(bind, u, "mobilePhone=" + fresh + "&verifyCode=x&password=p").get("info"));
        assertNotEquals(fresh, u.phone);
        // Empty text feedback, picture feedback with no image and an avatar upload with no file
        // are each refused with their own message.
        assertEquals("反馈内容不能为空", api("/user/addFeedback", u, "fbContentType=1&fbContent=").get("info"));
        assertEquals("反馈图片不能为空", api("/user/addFeedback", u, "fbContentType=2").get("info"));
        assertEquals("请选择图片", api("/user/upHeadPortrait", u, "").get("info"));
    }

    @Test
    public void reportListsMarkClosedPapersAndDeleteOnlyTheUsersOwn() throws Exception {
        User u = user();
        User other = user();
        submit(u, "2903", 3, 3);
        submit(other, "2904", 3, 3);
        String othersExId = String.valueOf(submissions().get(submissions().size() - 1).get("exId"));
        String reports = "/user/getPracticeReportDate";
        assertEquals(asList("卷2903"), column(reports, u, "", "Name"));
        // Paper 2903 was never added as an item, so its report row is marked IsPublic "0".
        assertEquals(asList("0"), column(reports, u, "", "IsPublic"));
        // Deleting another user's report is refused as not found, and deleting by the unknown type
        // 3 answers status 0.
        assertEquals("报告不存在", api("/user/deleteExamInfo", u, "exId=" + othersExId).get("info"));
        assertEquals(0L, api("/user/deleteExamInfoByTypes", u, "type=3").get("status"));
        // Type 2 leaves the practice report in place; type 1 then removes it, while the other
        // user's report stays.
        api("/user/deleteExamInfoByTypes", u, "type=2");
        assertEquals(1, column(reports, u, "", "Name").size());
        api("/user/deleteExamInfoByTypes", u, "type=1");
        assertTrue(column(reports, u, "", "Name").isEmpty());
        assertEquals(1, column(reports, other, "", "Name").size());
    }
}
