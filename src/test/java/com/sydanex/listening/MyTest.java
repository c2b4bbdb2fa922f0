package com.sydanex.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.custom.umeng.view.CustomUmengView;
import com.drasato.ielts.dialog.CustomBottomPhotoConfirmDialog;
import com.drasato.ielts.dialog.CustomBottomPhotoDialog;
import com.drasato.ielts.dialog.CustomConfirmDialog;
import com.drasato.ielts.dialog.CustomTxtPickerDialog;
import com.drasato.ielts.tools.CodeUtil;
import com.drasato.ielts.view.wheel.AbstractWheel;
import com.sydanex.listening.activity.exam.ExamDetailActivity;
import com.sydanex.listening.activity.exam.ExamReportActivity;
import com.sydanex.listening.activity.learn.LearnDetailActivity;
import com.sydanex.listening.activity.main.GuideActivity;
import com.sydanex.listening.activity.main.MainActivity;
import com.sydanex.listening.activity.main.PreLoginActivity;
import com.sydanex.listening.activity.my.*;
import com.sydanex.listening.activity.my.bar.HorizontalListView;
import com.sydanex.listening.activity.practice.PracticeDetailActivity;
import com.sydanex.listening.activity.practice.PracticeReportActivity;
import com.sydanex.listening.database.CustomDatabaseManager;
import com.sydanex.listening.picture.ShowPictureActivity;
import com.sydanex.listening.server.ApiServer;
import com.sydanex.listening.server.Json;
import com.sydanex.listening.server.MyArea;
import com.sydanex.listening.server.User;
import com.sydanex.listening.service.TimeStopService;
import com.drasato.ielts.cache.CacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal part from the app's start: the home page and its charts, the leaderboard, the
 * settings hub and the screens it opens, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTest {

    private static final Random RANDOM = new Random();
    private final AppDriver driver = new AppDriver();
    private final ApiServer server = AppDriver.server();

    static String phone() {
        return String.format("13610%06d", RANDOM.nextInt(1000000));
    }

    /** A submission of a practice (2xxx) or exam (3xxx) pid through the real scoring call. */
    void submit(User u, String pid, int questions, int correct) throws Exception {
        server.papers.put(pid, answers -> Json.obj("paperName", "卷" + pid, "questionCount", questions, "correct", correct));
        call("/loadQuestion/EvaluateThePaper", "uid=" + u.uid + "&token=" + u.token() + "&pid=" + pid + "&params=A&duration=100");
    }

    /** One call to the server, as the app makes it (body or query). */
    String call(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + ApiServer.BASE + path)
                .openConnection(java.net.Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> submissions() {
        return (List<Map<String, Object>>) server.store.shared.get("submissions");
    }

    TextView text(int id) {
        return (TextView) driver.top().findViewById(id);
    }

    void waitText(String s) {
        driver.until("text " + s, 8000, () -> driver.texts().contains(s));
    }

    @SuppressWarnings("unchecked")
    <T extends Dialog> T dialog(Class<T> cls) {
        driver.run(300);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (cls.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return (T) shown.get(i);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on " + driver.describe());
    }

    void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        driver.run(500);
    }

    void type(int id, String s) {
        ((EditText) driver.top().findViewById(id)).setText(s);
    }

    /** Closes what is left of a finished screen (the driver may build one start twice). */
    void leave(Class<? extends Activity> cls) {
        while (cls.isInstance(driver.top())) {
            driver.top().finish();
            driver.run(300);
        }
    }

    void longPressDelete(AbsListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        driver.run(800);
    }

    AbsListView list(Activity a, int fragmentId) {
        return (AbsListView) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(fragmentId).getView()
                .findViewById(R.id.bottom_load_more);
    }

    static int rows(AbsListView l) {
        return l.getCount() - (l instanceof ListView ? ((ListView) l).getFooterViewsCount() : 0);
    }

    /**
     * Runs a step that closes the settings screen while it is stopped (logout). AppDriver pauses a
     * stopped screen again when it closes it, and MoreActivity's second onPause then drops a
     * receiver it no longer holds; the driver goes on with the other screens.
     */
    void closingStoppedMore(Runnable step) {
        for (int i = 0; i < 5; i++) {
            try {
                step.run();
                return;
            } catch (IllegalArgumentException e) {
                if (!e.getMessage().startsWith("Receiver not registered: com.sydanex.listening.activity.my.MoreActivity")) {
                    throw e;
                }
                step = () -> driver.run(300);
            }
        }
    }

    /** The main screen once it has settled (a second after it opens, it closes the screens before it). */
    MainActivity toMain() {
        MainActivity main = driver.startToMain();
        driver.run(1500);
        return main;
    }

    MainActivity toMy() {
        MainActivity main = toMain();
        driver.click(R.id.tab_rb_my);
        return main;
    }

    MoreActivity toMore() {
        toMy();
        driver.click(R.id.custom_iv_right_holder);
        return driver.waitFor(MoreActivity.class, 3000);
    }

    void collect(User u, String pid) throws Exception {
        call("/collect/addCollect", "uid=" + u.uid + "&token=" + u.token() + "&pid=" + pid);
    }

    @Test
    public void homePageShowsStatsAndDayWeekMonthBars() throws Exception {
        User u = driver.loggedIn(phone(), "secret1");
        u.addListenSeconds(21 * 60 + 30);
        submit(u, "2901", 5, 3);
        submit(u, "3901", 8, 6);
        toMy();
        waitText("21分钟");
        assertEquals("1天", text(R.id.tv_home_top_cumulative).getText().toString());
        assertEquals("13道题", text(R.id.tv_home_top_practice_total).getText().toString());
        HorizontalListView bars = (HorizontalListView) driver.top().findViewById(R.id.hlv_bar_show);
        assertEquals(30, bars.getAdapter().getCount());
        assertEquals("精听时长21分钟", text(R.id.tv_bar_info_top).getText().toString());

        driver.click(R.id.tv_bar_practice);
        waitText("答题数量5道题");
        assertEquals("正确数量3道题", text(R.id.tv_bar_info_down).getText().toString());
        driver.click(R.id.ll_bar_data_type_holder);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_bar_data_month).performClick();
        driver.until("month bars", 5000, () -> bars.getAdapter().getCount() == 12);
        assertEquals("每月", text(R.id.tv_bar_data_type_str).getText().toString());
    }

    @Test
    public void coverAndAvatarGoThroughGalleryAndCropToTheServer() {
        User u = driver.loggedIn(phone(), "secret1");
        MainActivity main = toMy();
        driver.click(R.id.iv_m_home_cover);
        tap(dialog(CustomBottomPhotoDialog.class), R.id.btn_phone);
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(driver.top()).callOnActivityResult(MainActivity.PICTURE_COVER_PHONE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(driver.top()).callOnActivityResult(MainActivity.PICTURE_ZOOM, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        driver.until("cover upload", 5000, () -> "背景修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(String.valueOf(u.data.get("bgImage")).startsWith("stub/upload/"));

        driver.click(R.id.iv_m_home_head);
        tap(dialog(CustomBottomPhotoDialog.class), R.id.btn_phone);
        shadowOf(driver.top()).callOnActivityResult(MainActivity.PICTURE_HEAD_PHONE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        shadowOf(driver.top()).callOnActivityResult(MainActivity.PICTURE_ZOOM, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        driver.until("head upload", 5000, () -> u.headImg.startsWith("stub/upload/"));
    }

    @Test
    public void leaderboardOpensFromTheCreditsRowAndShowsRanksAndRules() throws Exception {
        User u = driver.loggedIn(phone(), "secret1");
        User top = server.store.createPhoneUser(phone(), CodeUtil.Encode("x12345"));
        top.nickname = "学霸" + top.uid;
        for (int i = 0; i < 50; i++) {
            call("/shareReport/addUsrIntegral", "uid=" + top.uid + "&token=" + top.token());
        }
        call("/shareReport/addUsrIntegral", "uid=" + u.uid + "&token=" + u.token());
        toMy();
        driver.click(R.id.ll_home_top_credits_holder);
        StudentListActivity board = driver.waitFor(StudentListActivity.class, 3000);
        waitText("2学分");
        ListView list = (ListView) board.findViewById(R.id.bottom_load_more);
        assertTrue(driver.texts().contains(top.nickname));
        assertEquals("2学分", text(R.id.tv_student_list_credits).getText().toString());
        assertNotEquals("1", text(R.id.tv_student_list_num).getText().toString());
        driver.click(R.id.custom_iv_right_holder);
        assertTrue(((TextView) dialog(StudentListRuleDialog.class).findViewById(R.id.tv_rule_content)).getText()
                .toString().startsWith("每分享一次获得2学分\n"));
        list.performItemClick(null, 0, 0);
        HomePageNewActivity page = driver.waitFor(HomePageNewActivity.class, 3000);
        waitText(top.nickname);
        assertTrue(((TextView) page.findViewById(R.id.tv_home_top_ranking)).getText().toString().startsWith("第 "));
        assertEquals("100 学分", ((TextView) page.findViewById(R.id.tv_home_top_credits)).getText().toString());
    }

    @Test
    public void invitedFriendsListAndTheirHomePage() throws Exception {
        User u = driver.loggedIn(phone(), "secret1");
        User friend = server.store.createPhoneUser(phone(), CodeUtil.Encode("x12345"));
        friend.relationInviteCode = u.inviteCode;
        friend.addListenSeconds(600);
        IELTSPreferences.getInstance().setInviteCode(u.uid, u.inviteCode);
        toMore();
        driver.click(R.id.tv_invitation_list);
        InvitationListActivity invites = driver.waitFor(InvitationListActivity.class, 3000);
        waitText(friend.nickname);
        ((ListView) invites.findViewById(R.id.bottom_load_more)).performItemClick(null, 0, 0);
        driver.waitFor(HomePageNewActivity.class, 3000);
        waitText("10分钟");
        assertTrue(driver.texts().contains(friend.nickname + "的主页"));
        assertTrue(driver.texts().contains("精听时长10分钟"));
    }

    @Test
    public void clearCacheShowsTheSizesAndFreesThem() throws Exception {
        driver.loggedIn(phone(), "secret1");
        File images = new File(CacheManager.getInstance().getImageCachePath(), "uil");
        images.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(images, "a.img"))) {
            o.write(new byte[3 * 512 * 1024]);
        }
        MoreActivity more = toMore();
        assertEquals("1.5M", text(R.id.tv_storage_num).getText().toString());
        driver.click(R.id.ll_storage_holder);
        MoreActivity.CustomAlertMultiDialog d = dialog(MoreActivity.CustomAlertMultiDialog.class);
        assertEquals("图片缓存1.5M", ((TextView) d.findViewById(R.id.tv_more_picture_info)).getText().toString());
        tap(d, R.id.tv_more_clear_all);
        assertEquals("0.0M", text(R.id.tv_storage_num).getText().toString());
        assertFalse(new File(images, "a.img").exists());
    }

    @Test
    public void timedStopCountsDownCustomMinutesAndPausesPlayback() {
        driver.loggedIn(phone(), "secret1");
        MoreActivity more = toMore();
        driver.run(1000);
        driver.click(R.id.tb_alarm_switch);
        tap(dialog(CustomShowDialog.class), R.id.tv_more_time_stop);
        View slider = more.findViewById(R.id.rsv_custom);
        assertEquals(View.VISIBLE, more.findViewById(R.id.ll_time_stop_set).getVisibility());
        float x = slider.getWidth() - 1;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10, 0));
        MoreActivity.CustomNumbSetDialog minutes = dialog(MoreActivity.CustomNumbSetDialog.class);
        ((EditText) minutes.findViewById(R.id.et_input_time)).setText("1");
        tap(minutes, R.id.btn_input_time_sure);
        driver.until("timer", 3000, () -> IELTSPreferences.getInstance().isTimeStopListen());
        assertEquals("4", IELTSPreferences.getInstance().getCurrTimePosition());
        driver.run(5000);
        String left = text(R.id.tv_alarm_time).getText().toString();
        assertTrue(left, left.compareTo("00:50") >= 0 && left.compareTo("00:56") <= 0);
        driver.run(56000);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.sydanex.listening.new.pause".equals(i.getAction())));
        assertFalse(IELTSPreferences.getInstance().isTimeStopListen());
        assertFalse(((ToggleButton) more.findViewById(R.id.tb_alarm_switch)).isChecked());
    }

    @Test
    public void inviteCodeIsCopiedAppSharedForCreditsAndLogoutClosesEverything() {
        User u = driver.loggedIn(phone(), "secret1");
        IELTSPreferences.getInstance().setInviteCode(u.uid, u.inviteCode);
        MoreActivity more = toMore();
        driver.click(R.id.tv_invitation_code);
        ClipboardManager clip = (ClipboardManager) more.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().startsWith("我的邀请码：" + u.inviteCode));
        driver.click(R.id.tv_share_more);
        tap(dialog(CustomUmengView.class), R.id.tv_share_wechat);
        driver.until("credits", 5000, () -> u.data.get("credits") != null);
        assertEquals(2, ((Number) u.data.get("credits")).intValue());
        driver.click(R.id.btn_logout);
        CustomBottomPhotoConfirmDialog logout = dialog(CustomBottomPhotoConfirmDialog.class);
        closingStoppedMore(() -> tap(logout, R.id.btn_camera));
        driver.waitFor(PreLoginActivity.class, 5000);
        assertTrue(IELTSApplication.mActivityList.stream().filter(a -> !(a instanceof PreLoginActivity)).allMatch(Activity::isFinishing));
        assertFalse(IELTSPreferences.getInstance().isLogin());
    }

    @Test
    public void examInfoShowsTheStoredProfileAndSavesAChange() {
        User u = driver.loggedIn(phone(), "secret1");
        u.examProfiles.put("1", Json.obj("examDate", "2030-05-18", "examLocation", "北京语言大学", "abroadStudyLoc", "英国",
                "targetScore", "6.5", "exam_location_id", "", "subjectType", "1"));
        u.data.put("examSubject", "1");
        IELTSPreferences.getInstance().setExamSubjectType(u.uid, "1");
        toMore();
        driver.click(R.id.tv_set);
        ExamInfoActivity info = driver.waitFor(ExamInfoActivity.class, 3000);
        waitText("6.5分");
        assertTrue(driver.texts().contains("2030-05-18"));
        driver.click(R.id.ll_target);
        CustomTxtPickerDialog target = dialog(CustomTxtPickerDialog.class);
        ((AbstractWheel) target.findViewById(R.id.wv_txt)).setCurrentItem(14);
        tap(target, R.id.tv_ok);
        driver.click(R.id.btn_ok);
        driver.until("saved", 5000, info::isFinishing);
        assertEquals("8.0", u.examProfiles.get("1").get("targetScore"));
        assertEquals("北京语言大学", u.examProfiles.get("1").get("examLocation"));
    }

    @Test
    public void profileEditsNicknameGenderAndAvatar() {
        User u = driver.loggedIn(phone(), "secret1");
        toMore();
        driver.click(R.id.tv_main);
        PersonActivity person = driver.waitFor(PersonActivity.class, 3000);
        waitText(u.nickname);
        driver.click(R.id.ll_nickname);
        driver.waitFor(EditNickNameActivity.class, 3000);
        type(R.id.et_nickname, "小明同学");
        driver.click(R.id.custom_iv_right_holder);
        driver.until("nickname saved", 5000, () -> "小明同学".equals(u.nickname));
        leave(EditNickNameActivity.class);
        waitText("小明同学");

        driver.click(R.id.ll_gender);
        CustomTxtPickerDialog gender = dialog(CustomTxtPickerDialog.class);
        ((AbstractWheel) gender.findViewById(R.id.wv_txt)).setCurrentItem(1);
        tap(gender, R.id.tv_ok);
        driver.until("gender saved", 5000, () -> "1".equals(u.sex));
        assertEquals("女", text(R.id.tv_gender_content).getText().toString());

        driver.click(R.id.tv_head);
        tap(dialog(CustomBottomPhotoDialog.class), R.id.btn_phone);
        shadowOf(driver.top()).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        shadowOf(driver.top()).callOnActivityResult(1007, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        driver.until("avatar", 5000, () -> u.headImg.startsWith("stub/upload/"));
        driver.run(1000);
        driver.click(R.id.iv_head);
        PictureShowActivity picture = driver.waitFor(PictureShowActivity.class, 3000);
        assertTrue(picture.getIntent().getStringExtra(PictureShowActivity.PIC_URL).endsWith(u.headImg));
    }

    @Test
    public void phoneChangesWithAnSmsCode() {
        User u = driver.loggedIn(phone(), "secret1");
        User other = server.store.createPhoneUser(phone(), CodeUtil.Encode("x12345"));
        String fresh = phone();
        toMore();
        driver.click(R.id.tv_main);
        driver.waitFor(PersonActivity.class, 3000);
        driver.click(R.id.ll_telephone);
        driver.waitFor(ResetTelephoneActivity.class, 3000);
        type(R.id.et_phone_num, other.phone);
        driver.click(R.id.btn_login);
        driver.until("taken", 5000, () -> "此手机号码已注册，请更换手机号".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.et_phone_num, fresh);
        driver.click(R.id.btn_login);
        driver.waitFor(ResetTelephonePasswordActivity.class, 3000);
        driver.click(R.id.btn_get_code);
        driver.until("sms", 5000, () -> server.lastSmsCode(fresh) != null);
        type(R.id.et_verify_code, server.lastSmsCode(fresh));
        type(R.id.et_password, "newpass1");
        type(R.id.et_repassword, "newpass1");
        driver.click(R.id.btn_next);
        driver.until("bound", 5000, () -> fresh.equals(u.phone));
        assertTrue(u.checkPassword(CodeUtil.Encode("newpass1")));
        leave(ResetTelephonePasswordActivity.class);
        leave(ResetTelephoneActivity.class);
        waitText(fresh.substring(0, 3) + "****" + fresh.substring(7));
    }

    @Test
    public void passwordChangeMakesTheOldTokenStaleAndAsksForANewLogin() throws Exception {
        User u = driver.loggedIn(phone(), "secret1");
        String oldToken = u.token();
        // As after the earlier login, which stores the phone; only then the row shows.
        IELTSPreferences.getInstance().setTelephone(u.phone);
        toMore();
        driver.click(R.id.tv_password);
        driver.waitFor(UpdatePasswordActivity.class, 3000);
        type(R.id.et_old_pwd, "secret1");
        type(R.id.et_new_pwd, "secret2");
        type(R.id.et_renew_pwd, "secret2");
        closingStoppedMore(() -> driver.click(R.id.btn_ok));
        driver.waitFor(PreLoginActivity.class, 5000);
        assertTrue(u.checkPassword(CodeUtil.Encode("secret2")));
        assertTrue(call("/user/getUserDate", "uid=" + u.uid + "&token=" + oldToken).contains("\"status\":201"));
    }

    @Test
    public void aboutChecksForUpdatesReplaysTheGuideAndSendsAnOpinion() {
        User u = driver.loggedIn(phone(), "secret1");
        toMore();
        driver.click(R.id.tv_about);
        driver.waitFor(AboutActivity.class, 3000);
        driver.click(R.id.tv_update);
        driver.until("up to date", 5000, () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        driver.click(R.id.tv_opinion);
        driver.waitFor(OpinionActivity.class, 3000);
        type(R.id.et_opinion_content, "希望增加更多真题");
        type(R.id.et_opinion_contact, "qq 12345");
        assertEquals("8/99", text(R.id.tv_opinion_count).getText().toString());
        OpinionActivity opinion = (OpinionActivity) driver.top();
        driver.click(R.id.custom_iv_right_holder);
        driver.until("sent", 5000, opinion::isFinishing);
        assertEquals("希望增加更多真题", MyArea.feedback(u).get(0).get("fbContent"));
        leave(OpinionActivity.class);
        driver.click(R.id.tv_welcome);
        driver.waitFor(GuideActivity.class, 3000);
    }

    /** Answers the gallery's one image with the path of a real file. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void feedbackChatSendsTextAndImageAndShowsStaffReplies() throws Exception {
        User u = driver.loggedIn(phone(), "secret1");
        MyArea.staffReply(u, "你好，有问题随时留言");
        toMore();
        driver.click(R.id.tv_feedback_custom);
        CustomFeedBackActivity chat = driver.waitFor(CustomFeedBackActivity.class, 3000);
        waitText("小助手：你好，有问题随时留言");
        type(R.id.et_input_feed_back_content, "听力原文打不开");
        driver.click(R.id.tv_send_feed_back);
        waitText("听力原文打不开");

        File jpg = File.createTempFile("feedback", ".jpg");
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(jpg));
        Gallery.path = jpg.getPath();
        Robolectric.setupContentProvider(Gallery.class, "my.gallery");
        driver.click(R.id.iv_add_feed_back_image);
        shadowOf(chat).callOnActivityResult(999901, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://my.gallery/1")));
        driver.until("image sent", 5000, () -> MyArea.feedback(u).size() == 3);
        assertEquals(2, MyArea.feedback(u).get(2).get("fbContentType"));
        ListView list = (ListView) chat.findViewById(R.id.bottom_load_more);
        driver.until("image row", 5000, () -> rows(list) == 3);
    }

    @Test
    public void collectionsOpenDeleteOneAndClearAll() throws Exception {
        User u = driver.loggedIn(phone(), "secret1");
        for (String pid : new String[] {"2971", "2972"}) {
            server.addItem("2", pid, Json.obj("P_ID", pid, "Name", "练习" + pid, "Subtitle", "Section 1", "browsesNum", "12"));
            collect(u, pid);
        }
        server.addItem("3", "3971", Json.obj("P_ID", "3971", "Name", "模考3971", "puseType", "2", "browsesNum", "8",
                "COME_SOURCE", "剑桥", "DIFFICULTY", "中"));
        collect(u, "3971");
        toMore();
        driver.click(R.id.tv_collection);
        CollectionActivity collection = driver.waitFor(CollectionActivity.class, 3000);
        AbsListView practices = list(collection, R.id.fragment_collection_practice);
        driver.until("practices", 5000, () -> rows(practices) == 2);
        practices.performItemClick(null, 0, 0);
        PracticeDetailActivity detail = driver.waitFor(PracticeDetailActivity.class, 3000);
        assertEquals("2972", ((com.sydanex.listening.gson.common.Practice) detail.getIntent().getSerializableExtra("Practice")).getP_ID());
        leave(PracticeDetailActivity.class);
        longPressDelete(practices, 0);
        driver.until("one left", 5000, () -> rows(practices) == 1);
        assertEquals("0", collectId(u, "2972"));

        driver.top().findViewById(R.id.title_tab_2).performClick();
        AbsListView exams = list(driver.top(), R.id.fragment_collection_exam);
        driver.until("exam", 5000, () -> rows(exams) == 1);
        driver.click(R.id.custom_iv_right_holder);
        tap(dialog(CustomConfirmDialog.class), R.id.custom_button);
        driver.until("cleared", 5000, () -> rows(exams) == 0);
        assertEquals("0", collectId(u, "3971"));
        assertNotEquals("0", collectId(u, "2971"));
    }

    @SuppressWarnings("unchecked")
    static String collectId(User u, String pid) {
        Map<String, Object> c = ((Map<String, Map<String, Object>>) u.data.get("collects")).get(pid);
        return c == null ? "0" : String.valueOf(c.get("collectId"));
    }

    static File download(String pid, String type, String title) throws Exception {
        File dir = File.createTempFile("download", pid);
        dir.delete();
        new File(dir, "audio").mkdirs();
        new FileOutputStream(new File(dir, "audio/a.mp3")).close();
        ContentValues v = new ContentValues();
        v.put("pid", pid);
        v.put("title", title);
        v.put("sub_title", "中");
        v.put("source", "剑桥真题");
        v.put("file_type", type);
        v.put("base_path", dir.getPath());
        CustomDatabaseManager.getInstance().insert("practice", v);
        return dir;
    }

    @Test
    public void downloadsOpenAndDeleteFilesWithTheirRows() throws Exception {
        driver.loggedIn(phone(), "secret1");
        File listen = download("1971", "file_type_listen", "精听1971");
        File exam1 = download("3972", "file_type_exam", "模考3972");
        File exam2 = download("3973", "file_type_exam", "模考3973");
        toMore();
        driver.click(R.id.tv_download);
        DownloadActivity downloads = driver.waitFor(DownloadActivity.class, 3000);
        AbsListView listens = list(downloads, R.id.fragment_download_listen);
        waitText("精听1971");
        longPressDelete(listens, 0);
        driver.until("listen deleted", 3000, () -> rows(listens) == 0);
        assertFalse(listen.exists());

        driver.click(R.id.tab_download_rb_exam);
        AbsListView exams = list(downloads, R.id.fragment_download_exam);
        waitText("模考3972");
        exams.performItemClick(null, 0, 0);
        ExamDetailActivity detail = driver.waitFor(ExamDetailActivity.class, 3000);
        assertEquals("剑桥真题", detail.getIntent().getStringExtra("examSource"));
        leave(ExamDetailActivity.class);
        driver.click(R.id.custom_iv_right_holder);
        tap(dialog(CustomConfirmDialog.class), R.id.custom_button);
        driver.until("exams deleted", 3000, () -> rows(exams) == 0);
        assertFalse(exam1.exists() || exam2.exists());
    }

    @Test
    public void reportsOpenDeleteOneAndClearAll() throws Exception {
        User u = driver.loggedIn(phone(), "secret1");
        server.addItem("2", "2981", Json.obj("P_ID", "2981", "Name", "练习2981", "Subtitle", "Part 2"));
        server.addItem("3", "3981", Json.obj("P_ID", "3981", "Name", "模考3981", "puseType", "2"));
        submit(u, "2981", 4, 2);
        submit(u, "2981", 4, 4);
        submit(u, "3981", 10, 7);
        toMore();
        driver.click(R.id.tv_report);
        ReportActivity reports = driver.waitFor(ReportActivity.class, 3000);
        AbsListView practices = list(reports, R.id.fragment_report_practice);
        driver.until("practice reports", 5000, () -> rows(practices) == 2);
        practices.performItemClick(null, 1, 1);
        PracticeReportActivity report = driver.waitFor(PracticeReportActivity.class, 3000);
        String firstExId = String.valueOf(submissions().stream().filter(s -> u.uid.equals(s.get("uid")))
                .findFirst().get().get("exId"));
        assertEquals(firstExId, report.getIntent().getStringExtra(PracticeReportActivity.EXID));
        leave(PracticeReportActivity.class);
        longPressDelete(practices, 1);
        driver.until("deleted", 5000, () -> rows(practices) == 1);
        assertTrue(submissions().stream().noneMatch(s -> firstExId.equals(String.valueOf(s.get("exId")))));

        driver.top().findViewById(R.id.title_tab_2).performClick();
        AbsListView exams = list(reports, R.id.fragment_report_exam);
        driver.until("exam report", 5000, () -> rows(exams) == 1);
        exams.performItemClick(null, 0, 0);
        driver.waitFor(ExamReportActivity.class, 3000);
        leave(ExamReportActivity.class);
        driver.click(R.id.custom_iv_right_holder);
        tap(dialog(CustomConfirmDialog.class), R.id.custom_button);
        driver.until("cleared", 5000, () -> rows(exams) == 0);
        assertEquals(1, submissions().stream().filter(s -> u.uid.equals(s.get("uid"))).count());
    }

    @Test
    public void purchaseRecordsShowAllPaidAndOverdueAndOpenTheItem() throws Exception {
        User u = driver.loggedIn(phone(), "secret1");
        server.addItem("4", "4971", Json.obj("fid", "4971", "title", "雅思机经精讲", "type", 1));
        long now = System.currentTimeMillis();
        long day = 24 * 3600 * 1000L;
        List<Map<String, Object>> orders = MyArea.orders(server);
        orders.add(Json.obj("uid", u.uid, "fid", "4971", "orderNo", "N1", "payStatus", 0, "orderAmount", "9.90", "buyTime", now - 3000));
        // Orders stay unpaid here; only a test marks one paid.
        orders.add(Json.obj("uid", u.uid, "fid", "4971", "orderNo", "P1", "payStatus", 1, "orderAmount", "19.90",
                "buyTime", now - 2000, "expireTime", now + 15 * day));
        orders.add(Json.obj("uid", u.uid, "fid", "4971", "orderNo", "O1", "payStatus", 1, "orderAmount", "29.90",
                "buyTime", now - 20 * day, "expireTime", now - day));
        toMore();
        driver.click(R.id.tv_shopping);
        PurchaseRecordActivity records = driver.waitFor(PurchaseRecordActivity.class, 3000);
        waitText("订单编号：N1");
        assertTrue(driver.texts().containsAll(Arrays.asList("订单编号：P1", "订单编号：O1", "已支付", "已过期", "雅思机经精讲")));
        assertEquals(View.VISIBLE, records.findViewById(R.id.iv_shopping_record_red_dot).getVisibility());
        ViewPager pager = (ViewPager) records.findViewById(R.id.vp_shopping_record);
        driver.click(R.id.tv_shopping_record_overdue);
        driver.run(1000);
        assertEquals(2, pager.getCurrentItem());
        driver.until("red dot seen", 3000, () -> u.data.get("redSeen") != null);
        assertEquals(View.GONE, records.findViewById(R.id.iv_shopping_record_red_dot).getVisibility());
        ListView overdue = (ListView) ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager
                .getAdapter()).getItem(2)).getView().findViewById(R.id.bottom_load_more);
        assertEquals(1, rows(overdue));
        overdue.performItemClick(null, 0, 0);
        driver.waitFor(LearnDetailActivity.class, 5000);
    }

    @Test
    public void picturesPageThroughImages() {
        driver.loggedIn(phone(), "secret1");
        MainActivity main = toMain();
        String base = "http://127.0.0.1:" + server.getPort() + ApiServer.BASE + "/stub/";
        ShowPictureActivity.actionStartShowPictureActivity(main, new ArrayList<>(Arrays.asList(base + "ad.png", base + "avatar.png")));
        ShowPictureActivity pictures = driver.waitFor(ShowPictureActivity.class, 3000);
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        driver.run(500);
        assertEquals(1, pager.getCurrentItem());
    }
}
