/*
 * Runs the account flows end to end through the real screens: each test seeds the ApiServer store
 * or IELTSPreferences, starts the app or a screen through AppDriver, types and clicks by view id,
 * and waits for a screen, a toast or a server-side change. The helpers startLoggedOut, register
 * and resetWithSmsCode share opening steps between tests. Checks look at both sides: the server's
 * User record, which the app's requests update in place, and what the app stored locally in prefs.
 * The server store lives for the whole sandbox, so tests use fresh random numbers from
 * AppDriver.phone and compare counters against a value read first.
 */
package com.sydanex.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.widget.TextView;

import com.drasato.ielts.tools.CodeUtil;
import com.drasato.ielts.view.wheel.AbstractWheel;
import com.sydanex.listening.activity.base.WebViewActivity;
import com.sydanex.listening.activity.main.ForgetPwdActivity;
import com.sydanex.listening.activity.main.GuideActivity;
import com.sydanex.listening.activity.main.InvitationCodeActivity;
import com.sydanex.listening.activity.main.LoginActivity;
import com.sydanex.listening.activity.main.MainActivity;
import com.sydanex.listening.activity.main.ModifyPwdActivity;
import com.sydanex.listening.activity.main.PreExamInfoActivity;
import com.sydanex.listening.activity.main.PreLoginActivity;
import com.sydanex.listening.activity.main.PreWelcomeActivity;
import com.sydanex.listening.activity.main.RegistActivity;
import com.sydanex.listening.activity.main.WelcomeActivity;
import com.sydanex.listening.activity.my.MoreActivity;
import com.sydanex.listening.server.ApiServer;
import com.sydanex.listening.server.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Accounts from the app's start: the start-up ad, registration, the exam profile, login, password
 * reset, social login, forced re-login and the push token, through the real screens against the
 * backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own driver with an empty back
     * stack; its constructor also resets the update manager's static and the FileProvider cache.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * The same server for every test of the sandbox; server() also points the proxy properties at
     * its port on each call.
     */
    private final ApiServer server = AppDriver.server();
    private final IELTSPreferences prefs = IELTSPreferences.getInstance();

    /** A start after the guide was seen, nobody logged in: up to the phone entry. */
    private PreLoginActivity startLoggedOut() {
        // Without this call the start counts as a first launch and the ad leads to GuideActivity,
        // as firstLaunchSkipLeavesTheAdForTheGuideAtOnce relies on.
        prefs.setFirstLaunch(false);
        driver.launch(PreWelcomeActivity.class, null);
        // The 15 s cover the splash and ad screens; waitFor polls the top screen every 50 ms of
        // app clock, then runs 200 ms more.
        return driver.waitFor(PreLoginActivity.class, 15000);
    }

    /** Turns the wheel of the shown picker dialog to the item and confirms. */
    private void pick(int wheelId, int item) {
        ((AbstractWheel) ShadowDialog.getLatestDialog().findViewById(wheelId)).setCurrentItem(item);
        // tapDialog fails unless the latest dialog is showing, so pick must follow the click that
        // opened the picker.
        driver.tapDialog(R.id.tv_ok);
    }

    /** From the phone entry through registration by SMS code up to the exam profile. */
    private User register(String phone, String password) {
        startLoggedOut();
        driver.type(R.id.et_phone_num, phone);
        driver.click(R.id.btn_login);
        driver.waitFor(RegistActivity.class, 5000);
        driver.click(R.id.btn_get_code);
        // The code is read back from the server, polled until the SMS request has reached it.
        driver.until("SMS code", 5000, () -> server.lastSmsCode(phone) != null);
        driver.type(R.id.et_verify_code, server.lastSmsCode(phone));
        driver.type(R.id.et_password, password);
        driver.type(R.id.et_repassword, password);
        driver.click(R.id.btn_next);
        driver.waitFor(InvitationCodeActivity.class, 5000);
        // The server's live record, which the invitation and profile screens then change, so
        // callers can wait on its fields.
        return server.userByPhone(phone);
    }

    @Test
    public void firstLaunchSkipLeavesTheAdForTheGuideAtOnce() {
        driver.launch(PreWelcomeActivity.class, null);
        driver.waitFor(WelcomeActivity.class, 5000);
        driver.until("ad shown", 5000, () -> driver.top().findViewById(R.id.fl_welcome_time_jump).isShown());
        driver.click(R.id.fl_welcome_time_jump);
        // The click already ran the app 300 ms, long enough for the driver to build the started
        // screen, so no waitFor is needed.
        assertTrue(driver.top() instanceof GuideActivity);
    }

    @Test
    public void adTapIsCountedAndOpensItsLinkOverTheNextScreen() {
        // Read first because click counts persist across tests in the sandbox; the test expects
        // exactly one more for ad "1".
        int before = server.adClicks("1");
        // A held login, so the start behind the ad goes on to MainActivity, which the back press
        // returns to.
        driver.loggedIn(AppDriver.phone(), "secret1");
        driver.launch(PreWelcomeActivity.class, null);
        driver.waitFor(WelcomeActivity.class, 5000);
        driver.until("ad shown", 5000, () -> driver.top().findViewById(R.id.fl_welcome_time_jump).isShown());
        driver.click(R.id.iv_welcome_ad);
        driver.until("click counted", 5000, () -> server.adClicks("1") == before + 1);
        WebViewActivity web = driver.waitFor(WebViewActivity.class, 3000);
        // Only the suffix is checked, since the host and port of the URL depend on the running
        // server.
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/stub/ad.html"));
        driver.pressBack();
        driver.waitFor(MainActivity.class, 3000);
    }

    @Test
    public void registerByPhoneLogsInAndOpensTheExamProfile() {
        String phone = AppDriver.phone();
        startLoggedOut();
        driver.type(R.id.et_phone_num, phone);
        driver.click(R.id.btn_login);
        driver.waitFor(RegistActivity.class, 5000);
        driver.click(R.id.btn_get_code);
        driver.until("SMS code", 5000, () -> server.lastSmsCode(phone) != null);
        String code = server.lastSmsCode(phone);
        // Types a six-digit code that differs from the sent one: "000001" if the server sent
        // "000000", otherwise "000000"; for a sent "483920" it types "000000".
        driver.type(R.id.et_verify_code, code.equals("000000") ? "000001" : "000000");
        driver.type(R.id.et_password, "secret1");
        driver.type(R.id.et_repassword, "secret1");
        driver.click(R.id.btn_next);
        driver.waitToast("验证码错误");
        // A rejected code creates no account on the server.
        assertNull(server.userByPhone(phone));

        // The right code on the same screen, with the password fields still filled.
        driver.type(R.id.et_verify_code, code);
        driver.click(R.id.btn_next);
        driver.waitFor(InvitationCodeActivity.class, 5000);
        User u = server.userByPhone(phone);
        // The server keeps the encoded password, so the check encodes the plain text the same way.
        assertTrue(u.checkPassword(CodeUtil.Encode("secret1")));
        assertTrue(prefs.isLogin());
        assertEquals(u.uid, prefs.getmCurrUid());
        assertEquals(u.token(), prefs.getmCurrToken());
        // Skipping the invite code moves on to the exam profile within the click's 300 ms.
        driver.click(R.id.btn_invitation_cancel);
        assertTrue(driver.top() instanceof PreExamInfoActivity);
        // Skipped to the main screen, then 我的 and its settings: the change-password row shows.
        driver.click(R.id.custom_iv_right_holder);
        driver.waitFor(MainActivity.class, 5000);
        // A second after it opens, the main screen closes the screens before it; waiting lets that
        // settle before the tab is clicked.
        driver.run(1500);
        driver.click(R.id.tab_rb_my);
        driver.click(R.id.custom_iv_right_holder);
        driver.waitFor(MoreActivity.class, 3000);
        driver.waitText("修改密码");
    }

    @Test
    public void examProfileBindsTheInviteCodeAndSavesEveryField() {
        // Made directly in the store so its invite code exists before the new user types it.
        User inviter = server.store.createPhoneUser(AppDriver.phone(), CodeUtil.Encode("secret1"));
        User u = register(AppDriver.phone(), "secret1");
        // Typed in lower case, so the app or server must accept the code whatever its case.
        driver.type(R.id.et_invitation_code_input, inviter.inviteCode.toLowerCase());
        // The code is checked while typing; the notice text turns to the valid message once the
        // reply arrives.
        driver.until("code checked", 5000, () -> "有效的邀请码".equals(driver.text(R.id.tv_invitation_invalid)));
        driver.click(R.id.btn_invitation_sure);
        driver.waitFor(PreExamInfoActivity.class, 3000);
        // The binding reaches the server after the screen change, hence the wait on the record.
        driver.until("code bound", 5000, () -> inviter.inviteCode.equals(u.relationInviteCode));

        driver.click(R.id.ll_subjects);
        pick(R.id.wv_txt, 1);
        // Choosing a subject loads its places behind a dialog; the wait ends when the latest
        // dialog no longer shows.
        driver.until("places loaded", 5000, () -> !ShadowDialog.getLatestDialog().isShowing());
        driver.click(R.id.ll_target);
        // Target item 3 and country item 1 are what give "90-100分" and "英国" in the saved profile.
        pick(R.id.wv_txt, 3);
        driver.click(R.id.ll_country);
        pick(R.id.wv_txt, 1);
        driver.click(R.id.ll_place);
        Dialog places = ShadowDialog.getLatestDialog();
        ((AbstractWheel) places.findViewById(R.id.wv_city)).setCurrentItem(2);
        // The place dialog holds two wheels: the city wheel was set to item 2 directly, then pick
        // turns the school wheel and confirms, giving "电子科技大学考点" with id "222".
        pick(R.id.wv_school, 1);
        driver.click(R.id.ll_time);
        // Confirming without turning any wheel sets today's date in yyyy-MM-dd form.
        driver.tapDialog(R.id.tv_ok);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), driver.text(R.id.tv_time));
        driver.click(R.id.ll_time);
        // The index is next year minus 1949, matching a year wheel whose item 0 is 1949.
        pick(R.id.year, Calendar.getInstance().get(Calendar.YEAR) + 1 - 1949);
        // Read back rather than computed, since month and day keep their wheel positions.
        String date = driver.text(R.id.tv_time);
        // Turns on showing the exam time, checked through isShowExamTime at the end.
        driver.top().findViewById(R.id.tb_exam_time_show_switch).performClick();
        driver.click(R.id.btn_ok);

        driver.waitFor(MainActivity.class, 5000);
        // Subject item 1 is saved under key "2", and the local subject type becomes "2" as well.
        Map<String, Object> p = u.examProfiles.get("2");
        assertEquals("90-100分", p.get("targetScore"));
        assertEquals("英国", p.get("abroadStudyLoc"));
        assertEquals("电子科技大学考点", p.get("examLocation"));
        assertEquals("222", p.get("exam_location_id"));
        assertEquals(date, p.get("examDate"));
        assertEquals("2", prefs.getExamSubjectType(u.uid));
        assertTrue(prefs.isShowExamTime(u.uid));
    }

    @Test
    public void loginWithPasswordStoresTheAccount() {
        String phone = AppDriver.phone();
        User u = server.store.createPhoneUser(phone, CodeUtil.Encode("secret1"));
        startLoggedOut();
        driver.type(R.id.et_phone_num, phone);
        driver.click(R.id.btn_login);
        driver.waitFor(LoginActivity.class, 5000);
        // A wrong password only shows a toast; nothing is stored locally.
        driver.type(R.id.et_password, "secret2");
        driver.click(R.id.btn_login);
        driver.waitToast("密码错误");
        assertFalse(prefs.isLogin());

        driver.type(R.id.et_password, "secret1");
        driver.click(R.id.btn_login);
        driver.waitFor(MainActivity.class, 5000);
        assertTrue(prefs.isLogin());
        assertEquals(u.uid, prefs.getmCurrUid());
        assertEquals(u.token(), prefs.getmCurrToken());
        // A password login also stores the number and the user's invite code locally.
        assertEquals(phone, prefs.getTelephone());
        assertEquals(u.inviteCode, prefs.getInviteCode(u.uid));
    }

    /** From the login screen: 忘记密码, the number, its SMS code as the server sent it, 下一步. */
    private void resetWithSmsCode(String phone) {
        // Does not check that the number is registered; the outcome shows only after 下一步, where
        // the callers differ.
        driver.click(R.id.tv_forget_pwd);
        driver.waitFor(ForgetPwdActivity.class, 3000);
        driver.type(R.id.et_phone_num, phone);
        driver.click(R.id.btn_get_code);
        // The server sends a code even to an unregistered number, so this wait also passes for the
        // refused case.
        driver.until("SMS code", 5000, () -> server.lastSmsCode(phone) != null);
        driver.type(R.id.et_code, server.lastSmsCode(phone));
        driver.click(R.id.btn_next);
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeAndTheNewOneLogsIn() {
        String phone = AppDriver.phone();
        server.store.createPhoneUser(phone, CodeUtil.Encode("secret1"));
        startLoggedOut();
        resetWithSmsCode(phone);
        driver.waitFor(ModifyPwdActivity.class, 5000);
        driver.type(R.id.et_password, "secret9");
        driver.type(R.id.et_repassword, "secret9");
        driver.click(R.id.btn_done);
        // The new password leads back to the phone entry, not logged in, so the test logs in again
        // with it.
        driver.waitFor(PreLoginActivity.class, 5000);

        driver.type(R.id.et_phone_num, phone);
        driver.click(R.id.btn_login);
        driver.waitFor(LoginActivity.class, 5000);
        driver.type(R.id.et_password, "secret9");
        driver.click(R.id.btn_login);
        driver.waitFor(MainActivity.class, 5000);
    }

    @Test
    public void socialLoginRegistersANewUserThenFindsIt() {
        startLoggedOut();
        driver.click(R.id.tv_login_wechat);
        // The first WeChat login creates an account and opens the invitation screen like a
        // registration.
        driver.waitFor(InvitationCodeActivity.class, 10000);
        User u = server.user(prefs.getmCurrUid());
        assertEquals("2", u.loginType);
        assertEquals("2", prefs.getmLoginType());
        assertTrue(u.nickname.startsWith("微信用户"));
        // The head picture is stored by the server under stub/upload/.
        assertTrue(u.headImg.startsWith("stub/upload/"));
        assertEquals(u.token(), prefs.getmCurrToken());
        driver.click(R.id.btn_invitation_cancel);
        driver.click(R.id.custom_iv_right_holder);
        driver.waitFor(MainActivity.class, 5000);

        // The next time, logged out: the same WeChat identity finds the same account.
        IELTSApplication.getInstance().logout();
        startLoggedOut();
        driver.click(R.id.tv_login_wechat);
        // The existing account skips the invitation screen and lands on MainActivity.
        driver.waitFor(MainActivity.class, 10000);
        assertEquals(u.uid, prefs.getmCurrUid());
    }

    @Test
    public void staleTokenAtTheNextStartLogsOutToThePhoneEntry() {
        // The app is in the foreground, so the heartbeat reports at once.
        Context app = RuntimeEnvironment.getApplication();
        // The shadowed ActivityManager reports this task, so the app finds MainActivity as its top
        // activity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        // The password was changed on another phone: this install's token is stale.
        server.store.setPassword(u, CodeUtil.Encode("secret2"));
        // Rotating the token as well makes the token held in prefs stale.
        server.store.rotateToken(u);

        // Splash, ad, the main screen, whose first GET (the tabs' lists, the heartbeat) is answered 201.
        driver.launch(PreWelcomeActivity.class, null);
        // 25 s cover the splash, the ad, the main screen and the logout it triggers.
        driver.waitFor(PreLoginActivity.class, 25000);
        assertFalse(prefs.isLogin());
        assertNull(prefs.getmCurrUid());
    }

    @Test
    public void pushTokenIsRegisteredForTheLoggedInUser() {
        User u = driver.loggedIn(AppDriver.phone(), "secret1");
        driver.startToMain();
        // The push SDK keeps the device token in its own preferences file.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("umeng_push", Context.MODE_PRIVATE)
                .getString("device_token", null);
        assertNotNull(token);
        // The upload is asynchronous, so the test polls the server's token-to-uid map.
        driver.until("token stored", 5000, () -> u.uid.equals(server.store.deviceTokens().get(token)));
        assertEquals(token, u.deviceToken);
    }

    @Test
    public void invitationCodeIsCheckedLiveAndUnknownOrOwnCodesAreRefused() {
        User u = register(AppDriver.phone(), "secret1");
        // Too short: refused by a toast before any server check.
        driver.type(R.id.et_invitation_code_input, "AB");
        driver.click(R.id.btn_invitation_sure);
        driver.waitToast("请输入完整邀请码");
        // A code no user holds: "ZZZZ" unless the store already has it, then "YYYY".
        String unknown = server.store.userByInviteCode("ZZZZ") == null ? "ZZZZ" : "YYYY";
        for (String code : new String[] {unknown, u.inviteCode}) {
            // Three characters do not trigger the live check, so the notice stays hidden.
            driver.type(R.id.et_invitation_code_input, code.substring(0, 3));
            TextView notice = (TextView) driver.top().findViewById(R.id.tv_invitation_invalid);
            assertFalse(notice.isShown());
            driver.type(R.id.et_invitation_code_input, code);
            driver.until("code checked", 5000, () -> notice.isShown() && "无效的邀请码".equals(notice.getText().toString()));
            // Both an unknown code and the user's own code leave the confirm button disabled.
            assertFalse(driver.top().findViewById(R.id.btn_invitation_sure).isClickable());
        }
        // Nothing was bound, so the relation code stays empty.
        assertEquals("", u.relationInviteCode);
    }

    @Test
    public void examProfileNeedsEveryFieldTakesThePlacesOfTheLastSubjectAndSkipSavesNothing() {
        User u = register(AppDriver.phone(), "secret1");
        driver.click(R.id.btn_invitation_cancel);
        // Saving with nothing chosen reports the missing target score first.
        driver.click(R.id.btn_ok);
        driver.waitToast("请选择雅思目标分数");
        driver.click(R.id.ll_target);
        // The target picker needs a subject chosen first.
        driver.waitToast("请先选择备考科目!");

        // IELTS first, then TOEFL: the place wheel then offers TOEFL's cities.
        driver.click(R.id.ll_subjects);
        pick(R.id.wv_txt, 0);
        driver.until("places loaded", 5000, () -> !ShadowDialog.getLatestDialog().isShowing());
        driver.click(R.id.ll_place);
        // Closes the place dialog without picking, so only the later subject's places are offered.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        driver.click(R.id.ll_subjects);
        pick(R.id.wv_txt, 1);
        driver.until("places loaded", 5000, () -> !ShadowDialog.getLatestDialog().isShowing());
        driver.click(R.id.ll_place);
        pick(R.id.wv_school, 0);
        // After switching to subject item 1, school item 0 is the TOEFL place.
        assertEquals("北京新东方考点", driver.text(R.id.tv_place));

        driver.click(R.id.custom_iv_right_holder);
        driver.waitFor(MainActivity.class, 5000);
        // Skipping saves no profile and leaves the local subject type at "0".
        assertTrue(u.examProfiles.isEmpty());
        assertEquals("0", prefs.getExamSubjectType(u.uid));
    }

    @Test
    public void passwordResetOfAnUnknownNumberIsRefusedAtTheCodeCheck() {
        String phone = AppDriver.phone();
        startLoggedOut();
        resetWithSmsCode(phone);
        driver.waitToast("该手机号未注册");
        // The refusal keeps the user on ForgetPwdActivity, and no account is created.
        assertTrue(driver.top() instanceof ForgetPwdActivity);
        assertNull(server.userByPhone(phone));
    }
}
