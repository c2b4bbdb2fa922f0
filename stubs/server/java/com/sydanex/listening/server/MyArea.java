// Part of the backend replacement for tests and the start command: a stand-in for the app's
// server (stubs/server), JDK only.
package com.sydanex.listening.server;

import static com.sydanex.listening.server.CommonArea.str;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The personal part: the home page (stats and charts), profile fields and pictures, binding a
 * phone, the feedback chat, invited friends, the credits leaderboard, purchase records and the
 * report lists. All of it is computed from the user's record: listening seconds by day (the
 * heartbeat), the scored submissions kept by SharedArea (pid, time and the counts read by
 * {@link #answered} and {@link #right}), the credits, and the learn orders kept by LearnArea.
 * Pids starting with 2 are practices, with 3 exams.
 */
public final class MyArea implements ApiServer.Area {

    /** Bars of the charts: days, weeks and months back from today, newest first. */
    static final int DAYS = 30;
    static final int WEEKS = 12;
    static final int MONTHS = 12;
    /** How many users the leaderboard lists. */
    static final int BOARD_SIZE = 100;
    static final List<String> CONSTELLATIONS = Arrays.asList("水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    private static final DateTimeFormatter WEEK = DateTimeFormatter.ofPattern("yyyy年MM.dd");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy.MM");
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    @Override
    public void register(ApiServer s) {
        s.route("/user/personalHomePage", this::homePage);
        s.route("/user/PhpListeningReport2", this::lines);
        s.route("/user/upHeadPortrait", r -> upload(r, "head_img_path"));
        s.route("/user/UploadBgImage", r -> upload(r, "bgImage"));
        s.route("/user/getUserDate", this::userInfo);
        s.route("/user/updateUserDate", this::updateUserInfo);
        s.route("/thirdLogin/bindingThirdUser", this::bindPhone);
        s.route("/user/addFeedback", this::addFeedback);
        s.route("/user/feedbackList", this::feedbackList);
        s.route("/user/relationInviteCodeList", this::invitees);
        s.route("/user/userIntegralList", this::leaderboard);
        s.route("/user/buyRecordList", this::purchases);
        s.route("/user/cancelRed", r -> {
            r.requireUser().data.put("redSeen", System.currentTimeMillis());
            return Reply.ok("");
        });
        s.route("/user/getPracticeReportDate", r -> reports(r, "2"));
        s.route("/user/getModeTestReportDate", r -> reports(r, "3"));
        s.route("/user/deleteExamInfo", this::deleteReport);
        s.route("/user/deleteExamInfoByTypes", this::deleteReports);
    }

    static long num(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? 0 : Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Questions answered in a submission: PracticeArea keeps questionCount, ExamArea total. */
    static long answered(Map<String, Object> sub) {
        return num(sub.containsKey("questionCount") ? sub.get("questionCount") : sub.get("total"));
    }

    /** Questions answered right: PracticeArea keeps correct, ExamArea right. */
    static long right(Map<String, Object> sub) {
        return num(sub.containsKey("correct") ? sub.get("correct") : sub.get("right"));
    }

    static LocalDate dayOf(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * The user a home page is about, named by uid: any logged-in user may open it (from comments,
     * the leaderboard, the invitation list), so the caller's token must be good (else 201, a new
     * login) but need not be the owner's; only the owner also gets the invite code.
     */
    private static User pageOwner(ApiRequest r) {
        if (r.userByToken() == null) {
            throw Reply.Failure.relogin();
        }
        User u = r.server.store.user(r.opt("uid"));
        if (u == null) {
            throw Reply.Failure.of("用户不存在");
        }
        return u;
    }

    /** Days with listening time or a submission. */
    static Set<LocalDate> activeDays(ApiServer s, User u) {
        Set<LocalDate> days = new TreeSet<LocalDate>();
        for (Map.Entry<String, Long> e : u.listenDays().entrySet()) {
            if (e.getValue() > 0) {
                days.add(LocalDate.parse(e.getKey()));
            }
        }
        for (Map<String, Object> sub : SharedArea.submissions(s, u.uid, null)) {
            days.add(dayOf(num(sub.get("time"))));
        }
        return days;
    }

    /** Active days in a row up to today, or up to yesterday while today has nothing yet. */
    static int streak(Set<LocalDate> days, LocalDate today) {
        LocalDate d = days.contains(today) ? today : today.minusDays(1);
        int n = 0;
        while (days.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    /** Users by credits, most first; equal credits: the earlier account first. */
    static List<User> board(ApiServer s) {
        List<User> all = s.store.users();
        Collections.sort(all, (a, b) -> {
            int c = Integer.compare(SharedArea.credits(b), SharedArea.credits(a));
            return c != 0 ? c : Long.compare(num(a.uid), num(b.uid));
        });
        return all;
    }

    /** The exam profile saved last (AccountArea keeps it per subject), or null. */
    private static Map<String, Object> examProfile(User u) {
        Object subject = u.data.get("examSubject");
        return subject == null ? null : u.examProfiles.get(String.valueOf(subject));
    }

    private Reply homePage(ApiRequest r) {
        User u = pageOwner(r);
        ApiServer s = r.server;
        LocalDate today = LocalDate.now();
        Set<LocalDate> days = activeDays(s, u);
        long questions = 0;
        for (Map<String, Object> sub : SharedArea.submissions(s, u.uid, null)) {
            questions += answered(sub);
        }
        Map<String, Long> listen = u.listenDays();
        List<Object> bars = new ArrayList<Object>();
        for (int k = 0; k < DAYS; k++) {
            LocalDate d = today.minusDays(k);
            Long seconds = listen.get(d.toString());
            bars.add(Json.obj("date", d.format(DAY), "times", String.valueOf(seconds == null ? 0 : seconds / 60)));
        }
        Map<String, Object> profile = examProfile(u);
        String examDate = profile == null ? "" : str(profile.get("examDate"));
        String week = "";
        try {
            week = examDate.isEmpty() ? "" : WEEKDAYS[LocalDate.parse(examDate).getDayOfWeek().getValue() - 1];
        } catch (DateTimeParseException e) {
            week = "";
        }
        boolean own = u.hasToken(r.token());
        return Reply.ok(Json.obj("nickName", u.nickname, "headImg", CommonArea.link(r, u.headImg),
                "bgImage", CommonArea.link(r, u.data.get("bgImage")), "inviteCode", own ? u.inviteCode : "",
                "examDate", examDate, "week", week,
                "sTotalLength", String.valueOf(u.listenSeconds() / 60),
                "cumulativeDay", String.valueOf(days.size()), "continuousDay", String.valueOf(streak(days, today)),
                "userExamCount", String.valueOf(questions),
                "ranking", String.valueOf(board(s).indexOf(u) + 1), "integral_2", String.valueOf(SharedArea.credits(u)),
                "phpListeningReport1", bars));
    }

    /**
     * Answered and correct questions of practices (puseType 1) or exams (2) by day, week (from
     * Monday) or month (type 1, 2, 3), newest first.
     */
    private Reply lines(ApiRequest r) {
        User u = pageOwner(r);
        String kind = r.opt("puseType");
        if (!"1".equals(kind) && !"2".equals(kind)) {
            return Reply.fail("请选择练习或模考");
        }
        String prefix = "1".equals(kind) ? "2" : "3";
        String type = r.opt("type");
        LocalDate today = LocalDate.now();
        int n = "1".equals(type) ? DAYS : "2".equals(type) ? WEEKS : "3".equals(type) ? MONTHS : 0;
        if (n == 0) {
            return Reply.fail("请选择日、周或月");
        }
        List<Map<String, Object>> subs = SharedArea.submissions(r.server, u.uid, null);
        List<Object> rows = new ArrayList<Object>();
        for (int k = 0; k < n; k++) {
            LocalDate from;
            LocalDate to;
            String label;
            if ("1".equals(type)) {
                from = today.minusDays(k);
                to = from.plusDays(1);
                label = from.format(DAY);
            } else if ("2".equals(type)) {
                from = today.with(DayOfWeek.MONDAY).minusWeeks(k);
                to = from.plusWeeks(1);
                label = from.format(WEEK);
            } else {
                from = today.withDayOfMonth(1).minusMonths(k);
                to = from.plusMonths(1);
                label = from.format(MONTH);
            }
            long count = 0;
            long correct = 0;
            for (Map<String, Object> sub : subs) {
                LocalDate d = dayOf(num(sub.get("time")));
                if (str(sub.get("pid")).startsWith(prefix) && !d.isBefore(from) && d.isBefore(to)) {
                    count += answered(sub);
                    correct += right(sub);
                }
            }
            rows.add(Json.obj("date", label, "examCount", count, "examRate", correct));
        }
        return Reply.ok(rows);
    }

    /** The avatar (head_img_path) or the cover (bgImage) as an uploaded image. */
    private Reply upload(ApiRequest r, String field) {
        User u = r.requireUser();
        ApiRequest.Upload f = r.file(field);
        if (f == null || f.path.length() == 0) {
            return Reply.fail("请选择图片");
        }
        if (f.contentType == null || !f.contentType.startsWith("image/")) {
            return Reply.fail("只能上传图片");
        }
        String path = CommonArea.UPLOAD_PREFIX + f.path.getName();
        if ("bgImage".equals(field)) {
            u.data.put("bgImage", path);
        } else {
            u.headImg = path;
        }
        return Reply.ok("上传成功", Json.obj(field, r.url(path)));
    }

    private Reply userInfo(ApiRequest r) {
        User u = r.requireUser();
        return Reply.ok(Json.obj("head_img_path", CommonArea.link(r, u.headImg), "nickname", u.nickname,
                "birthday", str(u.data.get("birthday")), "sex", u.sex, "user_login", u.phone,
                "constellation", str(u.data.get("constellation")), "address", str(u.data.get("address")),
                "BG_IMAGE_2", CommonArea.link(r, u.data.get("bgImage"))));
    }

    /** parms1 names the field (NICKNAME, BIRTHDAY, SEX, CONSTELLATION, ADDRESS), parms2 the value. */
    private Reply updateUserInfo(ApiRequest r) {
        User u = r.requireUser();
        String field = r.opt("parms1");
        String value = r.opt("parms2");
        if ("NICKNAME".equals(field)) {
            if (value.isEmpty() || value.length() > 10) {
                return Reply.fail("昵称应为1到10个字");
            }
            u.nickname = value;
        } else if ("SEX".equals(field)) {
            if (!"0".equals(value) && !"1".equals(value)) {
                return Reply.fail("请选择性别");
            }
            u.sex = value;
        } else if ("BIRTHDAY".equals(field)) {
            try {
                if (LocalDate.parse(value).isAfter(LocalDate.now())) {
                    return Reply.fail("生日不能晚于今天");
                }
            } catch (DateTimeParseException e) {
                return Reply.fail("请选择生日");
            }
            u.data.put("birthday", value);
        } else if ("CONSTELLATION".equals(field)) {
            if (!CONSTELLATIONS.contains(value)) {
                return Reply.fail("请选择星座");
            }
            u.data.put("constellation", value);
        } else if ("ADDRESS".equals(field)) {
            if (value.length() > 30) {
                return Reply.fail("签名不能超过30个字");
            }
            u.data.put("address", value);
        } else {
            return Reply.fail("不能修改该信息");
        }
        return Reply.ok("修改成功", "");
    }

    /** Binds or changes the user's phone after the code sent to it, with a new password. */
    private Reply bindPhone(ApiRequest r) {
        User u = r.requireUser();
        String phone = AccountArea.phone(r);
        String code = r.need("verifyCode", "请输入验证码");
        String password = r.need("password", "请输入密码");
        Store store = r.server.store;
        synchronized (store) {
            User owner = store.userByPhone(phone);
            if (owner != null && owner != u) {
                return Reply.fail("此手机号码已注册，请更换手机号");
            }
            store.useSmsCode(phone, code);
            u.phone = phone;
            store.setPassword(u, password);
        }
        return Reply.ok("绑定成功", Json.obj("mobilePhone", phone));
    }

    /** The user's feedback chat, oldest first: fbContent, fbContentType, fbReplyType, createDate, img. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> feedback(User u) {
        synchronized (u.data) {
            Object l = u.data.get("feedback");
            if (l == null) {
                l = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
                u.data.put("feedback", l);
            }
            return (List<Map<String, Object>>) l;
        }
    }

    /** A staff answer in the user's feedback chat (there is no staff console here). */
    public static void staffReply(User u, String text) {
        feedback(u).add(Json.obj("fbContent", text, "fbContentType", 1, "fbReplyType", 2,
                "createDate", System.currentTimeMillis(), "img", ""));
    }

    /** Text (fbContentType 1) or an image in fileData (2); the opinion form names the user UID. */
    private Reply addFeedback(ApiRequest r) {
        User u = r.server.store.user(r.opt("uid").isEmpty() ? r.opt("UID") : r.opt("uid"));
        if (u == null || !u.hasToken(r.token())) {
            throw Reply.Failure.relogin();
        }
        String type = r.opt("fbContentType").isEmpty() ? "1" : r.opt("fbContentType");
        String text = r.opt("fbContent");
        String img = "";
        if ("1".equals(type)) {
            if (text.isEmpty()) {
                return Reply.fail("反馈内容不能为空");
            }
            if (text.length() > 500) {
                return Reply.fail("反馈内容太长");
            }
        } else if ("2".equals(type)) {
            ApiRequest.Upload f = r.file("fileData");
            if (f == null || f.path.length() == 0 || f.contentType == null || !f.contentType.startsWith("image/")) {
                return Reply.fail("反馈图片不能为空");
            }
            img = CommonArea.UPLOAD_PREFIX + f.path.getName();
        } else {
            return Reply.fail("反馈类型不正确");
        }
        feedback(u).add(Json.obj("fbContent", text, "fbContentType", Integer.parseInt(type), "fbReplyType", 1,
                "createDate", System.currentTimeMillis(), "img", img, "contacts", r.opt("contacts")));
        return Reply.ok("反馈成功", "");
    }

    private Reply feedbackList(ApiRequest r) {
        User u = r.requireUser();
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> m : new ArrayList<Map<String, Object>>(feedback(u))) {
            rows.add(Json.obj("fbContent", m.get("fbContent"), "fbContentType", m.get("fbContentType"),
                    "fbReplyType", m.get("fbReplyType"), "createDate", m.get("createDate"),
                    "imgUrl", CommonArea.link(r, m.get("img"))));
        }
        return Reply.ok(rows);
    }

    /** Users who bound the caller's invite code. */
    private Reply invitees(ApiRequest r) {
        User u = r.requireUser();
        List<Object> rows = new ArrayList<Object>();
        for (User f : r.server.store.invitees(u)) {
            rows.add(Json.obj("id", num(f.uid), "nickName", f.nickname, "integral_2", SharedArea.credits(f),
                    "headImagPath", CommonArea.link(r, f.headImg)));
        }
        return Reply.ok(rows);
    }

    private Reply leaderboard(ApiRequest r) {
        User u = r.requireUser();
        List<User> all = board(r.server);
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < all.size() && i < BOARD_SIZE; i++) {
            User o = all.get(i);
            rows.add(Json.obj("ranking", i + 1, "nickName", o.nickname, "integral_2", SharedArea.credits(o),
                    "headImg", CommonArea.link(r, o.headImg), "uid", num(o.uid)));
        }
        String rule = "每分享一次获得" + SharedArea.SHARE_CREDITS + "学分{;}学分相同时，先注册的同学排名靠前{;}学习榜显示前"
                + BOARD_SIZE + "名";
        return Reply.ok(Json.obj("ranking", String.valueOf(all.indexOf(u) + 1), "nickName", u.nickname,
                "headImg", CommonArea.link(r, u.headImg), "integral_2", String.valueOf(SharedArea.credits(u)),
                "integralRule", rule,
                "integralList", SharedArea.page(rows, r.intParam("pageNo", 1), r.intParam("pageNumber", BOARD_SIZE))));
    }

    /**
     * Purchase records from the learn orders (LearnArea.orders: orderNo, uid, fid, kind "course" or
     * "tip", orderAmount, payStatus 0 unpaid or 1 paid, buyTime, TITLE, type). A paid course stays
     * open for LearnArea.COURSE_DAYS_MS from buyTime, then shows overdue (payStatus 3); a paid tip
     * shows tipped (2). buyRecordType 0 all, 1 paid or tipped, 2 overdue. isred while a course went
     * overdue after the user last looked.
     */
    private Reply purchases(ApiRequest r) {
        User u = r.requireUser();
        String filter = r.opt("buyRecordType");
        if (!"0".equals(filter) && !"1".equals(filter) && !"2".equals(filter)) {
            return Reply.fail("参数错误");
        }
        long now = System.currentTimeMillis();
        long seen = num(u.data.get("redSeen"));
        boolean red = false;
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : new ArrayList<Map<String, Object>>(LearnArea.orders(r.server))) {
            if (u.uid.equals(str(o.get("uid")))) {
                mine.add(o);
            }
        }
        Collections.sort(mine, (a, b) -> Long.compare(num(b.get("buyTime")), num(a.get("buyTime"))));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> o : mine) {
            int pay = (int) num(o.get("payStatus"));
            boolean tip = "tip".equals(o.get("kind"));
            long expire = tip ? 0 : num(o.get("buyTime")) + LearnArea.COURSE_DAYS_MS;
            if (pay == 1 && tip) {
                pay = 2;
            } else if (pay == 1 && expire <= now) {
                pay = 3;
                red |= expire > seen;
            }
            if ("1".equals(filter) && pay != 1 && pay != 2 || "2".equals(filter) && pay != 3) {
                continue;
            }
            rows.add(Json.obj("orderNo", str(o.get("orderNo")), "payStatus", pay, "fid", num(o.get("fid")),
                    "buyTime", dayOf(num(o.get("buyTime"))).toString(),
                    "expireTime", pay == 1 || pay == 3 ? dayOf(expire).toString() : "",
                    "TITLE", str(o.get("TITLE")), "type", num(o.get("type")),
                    "fcPicPath", LearnArea.pic(r, "item-" + str(o.get("fid"))),
                    "orderAmount", str(o.get("orderAmount"))));
        }
        return Reply.ok(Json.obj("isred", red,
                "buyRecordList", SharedArea.page(rows, r.intParam("pageNo", 1), r.intParam("pageNumber", 20))));
    }

    /**
     * The user's submitted practices (kind "2") or exams ("3"), newest first, named from the
     * catalog row of the pid. A pid no longer offered is no longer open (IsPublic "0").
     */
    private Reply reports(ApiRequest r, String kind) {
        User u = r.requireUser();
        Map<String, Map<String, Object>> items = r.server.catalog.get(kind);
        List<Map<String, Object>> subs = SharedArea.submissions(r.server, u.uid, null);
        List<Object> rows = new ArrayList<Object>();
        for (int i = subs.size() - 1; i >= 0; i--) {
            Map<String, Object> sub = subs.get(i);
            String pid = str(sub.get("pid"));
            if (!pid.startsWith(kind)) {
                continue;
            }
            Map<String, Object> item = items == null ? null : items.get(pid);
            String open = item == null ? "0" : item.containsKey("IsPublic") ? str(item.get("IsPublic")) : "1";
            String name = item != null && item.get("Name") != null ? str(item.get("Name")) : str(sub.get("paperName"));
            if ("2".equals(kind)) {
                rows.add(Json.obj("Name", name, "Subtitle", item == null ? "" : str(item.get("Subtitle")),
                        "IsPublic", open, "P_ID", num(pid), "EX_ID", num(sub.get("exId"))));
            } else {
                rows.add(Json.obj("Name", name, "IsPublic", open, "P_ID", pid, "EX_ID", num(sub.get("exId")),
                        "UID", num(u.uid), "CreateTime", num(sub.get("time")),
                        "puseType", item == null ? "" : str(item.get("puseType")),
                        "browsesNum", item == null ? "" : str(item.get("browsesNum")),
                        "DIFFICULTY", item == null ? "" : str(item.get("DIFFICULTY")),
                        "COME_SOURCE", item == null ? "" : str(item.get("COME_SOURCE"))));
            }
        }
        return Reply.ok(SharedArea.page(rows, r.intParam("pageNo", 1), r.intParam("pageNumber", 20)));
    }

    private Reply deleteReport(ApiRequest r) {
        User u = r.requireUser();
        String exId = r.need("exId", "缺少报告编号");
        List<Map<String, Object>> all = SharedArea.submissions(r.server);
        boolean removed;
        synchronized (all) {
            removed = all.removeIf(sub -> u.uid.equals(sub.get("uid")) && exId.equals(str(sub.get("exId"))));
        }
        return removed ? Reply.ok("删除成功", "") : Reply.fail("报告不存在");
    }

    /** Deletes all of the user's practice (type 1) or exam (type 2) reports. */
    private Reply deleteReports(ApiRequest r) {
        User u = r.requireUser();
        String type = r.opt("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return Reply.fail("参数错误");
        }
        String prefix = "1".equals(type) ? "2" : "3";
        List<Map<String, Object>> all = SharedArea.submissions(r.server);
        synchronized (all) {
            all.removeIf(sub -> u.uid.equals(sub.get("uid")) && str(sub.get("pid")).startsWith(prefix));
        }
        return Reply.ok("删除成功", "");
    }
}
