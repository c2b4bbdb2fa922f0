// Part of the backend replacement for tests and the start command: a stand-in for the app's
// server (stubs/server), JDK only.
package com.sydanex.listening.server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The learn tab (pids 4xxx, collect type "4"): the index, lists per subject and type, banner,
 * daily sentences, search, item detail with praise and comments (text and uploaded voice), and
 * course and tip orders. Orders are only recorded: nothing here can take a payment, so an order
 * stays unpaid (payStatus 0) and isOrderPaySuccess answers from that record. The state lives in
 * store.shared under the keys named below; orders are the list under {@link #ORDERS}.
 */
public final class LearnArea implements ApiServer.Area {

    /** store.shared key of the orders: maps orderNo, uid, fid, kind "course"/"tip", orderAmount, payStatus, buyTime. */
    public static final String ORDERS = "learnOrders";
    /** How many of each subject's newest items the index answers. */
    static final int INDEX_PER_SUBJECT = 4;
    /** A bought course stays open this long (PayActivity shows the same 15 days). */
    static final long COURSE_DAYS_MS = 15L * 24 * 3600 * 1000;
    private static final String SIGN_KEY = "learn-area-sign-key";

    private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

    @Override
    public void register(ApiServer s) {
        for (Map<String, Object> item : items(s)) {
            s.addItem("4", fid(item), catalogRow(item));
        }
        s.route("/forecast/studyIndex", this::index);
        s.route("/forecast/1/getForecastAll", this::list);
        s.route("/forecast/getAdFacecastlist", this::banners);
        s.route("/forecast/verseList", this::sentences);
        s.route("/forecast/praise", this::praiseSentence);
        s.route("/forecast/1/serchStudy", this::search);
        s.route("/forecast/addPlayingTimes", this::addView);
        s.route("/forumPosts/postsDetail", this::detail);
        s.route("/forumPosts/postsPraiseTread", this::praise);
        s.route("/forumPosts/commentPosts", this::comment);
        s.route("/forumPosts/savePostsMedia", this::commentAudio);
        s.route("/forumPosts/postsDelete", this::deleteComment);
        s.route("/pay/wxPrePayOrder", this::prePayOrder);
        s.route("/pay/isOrderPaySuccess", this::isOrderPaid);
        s.routePrefix("/learn/", this::file);
    }

    // ---- data and state ----

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> items(ApiServer s) {
        return (List<Map<String, Object>>) (List<?>) s.readData("learn/items.json");
    }

    static Map<String, Object> item(ApiServer s, String fid) {
        for (Map<String, Object> item : items(s)) {
            if (fid(item).equals(fid)) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> needItem(ApiRequest r, String name) {
        Map<String, Object> item = item(r.server, r.opt(name));
        if (item == null) {
            throw Reply.Failure.of("内容不存在");
        }
        return item;
    }

    static String fid(Map<String, Object> item) {
        return String.valueOf(item.get("fid"));
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /** The area's state under store.shared[key], made on first use. */
    @SuppressWarnings("unchecked")
    private static <T> T state(ApiServer s, String key, T fresh) {
        synchronized (s.store.shared) {
            Object v = s.store.shared.get(key);
            if (v == null) {
                s.store.shared.put(key, fresh);
                v = fresh;
            }
            return (T) v;
        }
    }

    private static Map<String, Set<String>> praises(ApiServer s, String key) {
        return state(s, key, Collections.synchronizedMap(new LinkedHashMap<String, Set<String>>()));
    }

    private static Set<String> praisers(ApiServer s, String key, String id) {
        Map<String, Set<String>> all = praises(s, key);
        synchronized (all) {
            Set<String> set = all.get(id);
            if (set == null) {
                set = Collections.synchronizedSet(new HashSet<String>());
                all.put(id, set);
            }
            return set;
        }
    }

    private static Map<String, Integer> views(ApiServer s) {
        return state(s, "learnViews", Collections.synchronizedMap(new LinkedHashMap<String, Integer>()));
    }

    private static int browseTimes(ApiServer s, Map<String, Object> item) {
        Integer v = views(s).get(fid(item));
        return num(item, "browseTimes") + (v == null ? 0 : v);
    }

    /** Top-level comments of an item, oldest first; each holds its replies under "replyList". */
    private static List<Map<String, Object>> comments(ApiServer s, String fid) {
        Map<String, List<Map<String, Object>>> all = state(s, "learnComments",
                Collections.synchronizedMap(new LinkedHashMap<String, List<Map<String, Object>>>()));
        synchronized (all) {
            List<Map<String, Object>> l = all.get(fid);
            if (l == null) {
                l = new ArrayList<Map<String, Object>>();
                all.put(fid, l);
            }
            return l;
        }
    }

    public static List<Map<String, Object>> orders(ApiServer s) {
        return state(s, ORDERS, Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    /** A paid course order of the user for the item, still within its time. */
    static boolean isBuy(ApiServer s, User u, String fid) {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> all = orders(s);
        synchronized (all) {
            for (Map<String, Object> o : all) {
                if (u.uid.equals(o.get("uid")) && fid.equals(o.get("fid")) && "course".equals(o.get("kind"))
                        && num(o, "payStatus") == 1 && now - ((Number) o.get("buyTime")).longValue() < COURSE_DAYS_MS) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The discount applies when IsDiscount is "1" and now lies in its window (both ends inclusive). */
    static boolean discountNow(Map<String, Object> item, long now) {
        if (!"1".equals(str(item, "IsDiscount"))) {
            return false;
        }
        try {
            return now >= Long.parseLong(str(item, "DiscountStartTime")) && now <= Long.parseLong(str(item, "DiscountEndTime"));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** What a course costs now: the discount price inside its window, else otherCost. */
    static String price(Map<String, Object> item, long now) {
        return discountNow(item, now) ? str(item, "DiscountPrice") : str(item, "otherCost");
    }

    /** Noon of the day in China, so the app shows that date in any nearby time zone. */
    private static long dayMs(String day) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            return f.parse(day + " 12").getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String pic(ApiRequest r, String name) {
        return r.url("learn/pic/" + name + ".png");
    }

    /** The list row fields that do not depend on the user or the clock (also the collection row). */
    private static Map<String, Object> catalogRow(Map<String, Object> item) {
        Map<String, Object> row = Json.obj("fid", fid(item), "title", item.get("title"), "type", item.get("type"),
                "fileType", item.get("fileType"), "forecastTime", item.get("forecastTime"),
                "content", item.get("content"), "isCharges", str(item, "isCharges"), "otherCost", str(item, "otherCost"),
                "isBuy", "0", "browseTimes", String.valueOf(num(item, "browseTimes")), "isPublic", "1");
        for (String k : new String[] {"IsDiscount", "DiscountStartTime", "DiscountEndTime", "DiscountPrice"}) {
            row.put(k, str(item, k));
        }
        return row;
    }

    /** A LearnItemPack row for the user. */
    private static Map<String, Object> row(ApiRequest r, Map<String, Object> item, User u) {
        Map<String, Object> row = catalogRow(item);
        row.put("fcPicPath", pic(r, "item-" + fid(item)));
        row.put("browseTimes", String.valueOf(browseTimes(r.server, item)));
        row.put("isBuy", isBuy(r.server, u, fid(item)) ? "1" : "0");
        row.put("sysdata", String.valueOf(System.currentTimeMillis()));
        return row;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(l);
        out.sort((a, b) -> str(b, "forecastTime").compareTo(str(a, "forecastTime")));
        return out;
    }

    // ---- lists ----

    /** Each subject's newest items (IELTS, then TOEFL), whatever their type. */
    private Reply index(ApiRequest r) {
        User u = r.requireUser();
        List<Object> rows = new ArrayList<Object>();
        for (int subject = 1; subject <= 2; subject++) {
            int n = 0;
            for (Map<String, Object> item : newestFirst(items(r.server))) {
                if (num(item, "subjectType") == subject && n++ < INDEX_PER_SUBJECT) {
                    rows.add(row(r, item, u));
                }
            }
        }
        return Reply.ok(rows);
    }

    /** One subject's items of one type (studyType 1 data, 2 video, 3 machine), newest first, paged. */
    private Reply list(ApiRequest r) {
        User u = r.requireUser();
        int subject = r.intParam("subjectType", 0);
        int type = r.intParam("studyType", 0);
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> item : newestFirst(items(r.server))) {
            if (num(item, "subjectType") == subject && num(item, "type") == type) {
                rows.add(row(r, item, u));
            }
        }
        return Reply.ok(SharedArea.page(rows, r.intParam("pageNo", 1), r.intParam("pageNumber", 20)));
    }

    @SuppressWarnings("unchecked")
    private Reply banners(ApiRequest r) {
        r.requireUser();
        List<Object> rows = new ArrayList<Object>();
        for (Object o : (List<Object>) r.server.readData("learn/banners.json")) {
            Map<String, Object> b = (Map<String, Object>) o;
            String id = str(b, "id");
            Map<String, Object> row = Json.obj("ID", b.get("id"), "title", b.get("title"), "TITLE", b.get("title"),
                    "urltype", b.get("urltype"), "IsPublic", 1, "HEAD_PIC_URL", pic(r, "banner-" + id));
            if (num(b, "urltype") == 2) {
                row.put("htmlurl", r.url("learn/banner/" + id + ".html"));
            } else {
                Map<String, Object> item = item(r.server, str(b, "fid"));
                row.put("sourceType", b.get("sourceType"));
                row.put("CONTENT", str(b, "fid"));
                row.put("fileType", item == null ? "" : item.get("fileType"));
                row.put("forecastTime", item == null ? "" : item.get("forecastTime"));
                row.put("browseTimes", item == null ? 0 : browseTimes(r.server, item));
            }
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    // ---- daily sentences ----

    @SuppressWarnings("unchecked")
    private Reply sentences(ApiRequest r) {
        User u = r.requireUser();
        List<Map<String, Object>> all = (List<Map<String, Object>>) (List<?>) r.server.readData("learn/sentences.json");
        all.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> v : all) {
            Set<String> who = praisers(r.server, "learnSentencePraise", str(v, "id"));
            rows.add(Json.obj("id", v.get("id"), "english", v.get("english"), "chinese", v.get("chinese"),
                    "createTime", dayMs(str(v, "date")), "praiseNum", num(v, "praise") + who.size(),
                    "isPraise", who.contains(u.uid) ? 1 : 0));
        }
        return Reply.ok(SharedArea.page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 20)));
    }

    @SuppressWarnings("unchecked")
    private Reply praiseSentence(ApiRequest r) {
        User u = r.requireUser();
        String vid = r.need("vid", "缺少句子");
        Map<String, Object> sentence = null;
        for (Object o : (List<Object>) r.server.readData("learn/sentences.json")) {
            if (vid.equals(str((Map<String, Object>) o, "id"))) {
                sentence = (Map<String, Object>) o;
            }
        }
        if (sentence == null) {
            return Reply.fail("句子不存在");
        }
        Set<String> who = praisers(r.server, "learnSentencePraise", vid);
        if (!who.add(u.uid)) {
            return Reply.fail("已经赞过了");
        }
        return Reply.ok("点赞成功", Json.obj("praiseNum", num(sentence, "praise") + who.size()));
    }

    // ---- search ----

    /** Items of the subject whose title or summary holds the keyword, by type. */
    private Reply search(ApiRequest r) {
        User u = r.requireUser();
        String keyword = r.opt("keyword").toLowerCase(Locale.ROOT);
        int subject = r.intParam("subjectType", 1);
        Map<Integer, List<Object>> byType = new LinkedHashMap<Integer, List<Object>>();
        for (int t = 1; t <= 3; t++) {
            byType.put(t, new ArrayList<Object>());
        }
        for (Map<String, Object> item : newestFirst(items(r.server))) {
            String text = (str(item, "title") + " " + str(item, "content")).toLowerCase(Locale.ROOT);
            if (!keyword.isEmpty() && num(item, "subjectType") == subject && text.contains(keyword)) {
                byType.get(num(item, "type")).add(row(r, item, u));
            }
        }
        return Reply.ok(Json.obj("dataList", byType.get(1), "vidoList", byType.get(2), "machineList", byType.get(3)));
    }

    // ---- item detail, praise, comments ----

    private Reply addView(ApiRequest r) {
        r.requireUser();
        Map<String, Object> item = needItem(r, "fid");
        Map<String, Integer> v = views(r.server);
        synchronized (v) {
            Integer n = v.get(fid(item));
            v.put(fid(item), (n == null ? 0 : n) + 1);
        }
        return Reply.ok(Json.obj("browseTimes", browseTimes(r.server, item)));
    }

    /** The user of the call's token; a uid sent under uidName must be that user. */
    private static User caller(ApiRequest r, String uidName) {
        User u = r.userByToken();
        String uid = r.opt(uidName);
        if (u == null || (!uid.isEmpty() && !uid.equals(u.uid))) {
            throw Reply.Failure.relogin();
        }
        return u;
    }

    @SuppressWarnings("unchecked")
    private Reply detail(ApiRequest r) {
        User u = caller(r, "userId");
        Map<String, Object> item = needItem(r, "postId");
        String fid = fid(item);
        long now = System.currentTimeMillis();
        Set<String> who = praisers(r.server, "learnPraise", fid);
        Map<String, Object> d = Json.obj("ID", item.get("fid"), "TITLE", item.get("title"), "TYPE", item.get("type"),
                "FileType", item.get("fileType"), "CREATE_TIME", dayMs(str(item, "forecastTime")),
                "browseTimes", browseTimes(r.server, item), "PRAISE_NUM", num(item, "praise") + who.size(),
                "ifHasPraise", who.contains(u.uid) ? 1 : 0,
                "isCollect", "0".equals(SharedArea.collectId(u, fid)) ? 0 : 1,
                "fcPicPath", pic(r, "item-" + fid), "htmlImgPath", r.url("learn/html/" + fid + ".html"),
                "videoContent", str(item, "videoContent"), "isCharges", str(item, "isCharges"),
                "isBuy", isBuy(r.server, u, fid) ? "1" : "0", "otherCost", str(item, "otherCost"),
                "sysdata", String.valueOf(now));
        d.put("CONTENT", num(item, "type") == 2 ? r.url("learn/media/" + fid + ".wav") : str(item, "content"));
        for (String k : new String[] {"IsDiscount", "DiscountStartTime", "DiscountEndTime", "DiscountPrice"}) {
            d.put(k, str(item, k));
        }
        List<?> tips = item.get("tips") instanceof List ? (List<?>) item.get("tips") : Collections.emptyList();
        for (int k = 0; k < tips.size() && k < 4; k++) {
            d.put("otherCost" + (k + 1), String.valueOf(tips.get(k)));
        }
        List<Object> groups = new ArrayList<Object>();
        int count = 0;
        List<Map<String, Object>> all = comments(r.server, fid);
        synchronized (all) {
            for (int k = all.size() - 1; k >= 0; k--) {
                Map<String, Object> g = reply(r, all.get(k));
                List<Object> children = new ArrayList<Object>();
                for (Object c : (List<?>) all.get(k).get("replyList")) {
                    children.add(reply(r, (Map<String, Object>) c));
                }
                g.put("replyList", children);
                groups.add(g);
                count += 1 + children.size();
            }
        }
        d.put("replyCount", count);
        d.put("replyList", groups);
        return Reply.ok(d);
    }

    /** A stored comment as the app reads it: the writer's current name and avatar. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> reply(ApiRequest r, Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<String, Object>(c);
        out.remove("replyList");
        User writer = r.server.user(str(c, "REPLY_USER_ID"));
        if (writer != null) {
            out.put("REPLY_USER_NICKNAME", writer.nickname);
            out.put("HEAD_IMG_PATH", CommonArea.link(r, writer.headImg));
        }
        User to = r.server.user(str(c, "REPLYTO_USER_ID"));
        if (to != null) {
            out.put("REPLYTO_USER_NICKNAME", to.nickname);
        }
        if (out.get("Audio") != null) {
            Map<String, Object> a = new LinkedHashMap<String, Object>((Map<String, Object>) out.get("Audio"));
            a.put("MEDIA_PATH", r.url(str(a, "MEDIA_PATH")));
            out.put("Audio", a);
        }
        return out;
    }

    private Reply praise(ApiRequest r) {
        User u = caller(r, "userId");
        Map<String, Object> item = needItem(r, "postId");
        Set<String> who = praisers(r.server, "learnPraise", fid(item));
        boolean add = "1".equals(r.opt("isAddOrCancel"));
        if (add ? !who.add(u.uid) : !who.remove(u.uid)) {
            return Reply.fail(add ? "已经赞过了" : "还没有赞过");
        }
        return Reply.ok(add ? "点赞成功" : "已取消", Json.obj("praiseNum", num(item, "praise") + who.size()));
    }

    /** A comment on the item (replyDestType 1) or a reply inside the comment replyId (2). */
    @SuppressWarnings("unchecked")
    private Reply comment(ApiRequest r) {
        User u = caller(r, "UID");
        Map<String, Object> item = needItem(r, "postId");
        String text = r.opt("replyContent");
        boolean voice = "1".equals(r.opt("isHaveVideo"));
        if (text.isEmpty() && !voice) {
            return Reply.fail("评论不能为空");
        }
        List<Map<String, Object>> all = comments(r.server, fid(item));
        synchronized (all) {
            Map<String, Object> group = null;
            boolean isReply = "2".equals(r.opt("replyDestType"));
            if (isReply) {
                group = find(all, r.opt("replyId"));
                if (group == null) {
                    return Reply.fail("回复的评论不存在");
                }
            }
            int id = SharedArea.nextId(r.server);
            String to = r.opt("replytoUserId");
            Map<String, Object> c = Json.obj("ID", id, "POST_ID", item.get("fid"), "REPLY_USER_ID", Integer.parseInt(u.uid),
                    "REPLY_USER_NICKNAME", u.nickname, "REPLY_DATE", System.currentTimeMillis(),
                    "REPLY_DEST_TYPE", isReply ? 2 : 1, "REPLY_ID", isReply ? r.intParam("replyId2", 0) : 0,
                    "REPLYTO_USER_ID", r.server.user(to) != null ? Integer.parseInt(to) : 0,
                    "REPLYTO_USER_NICKNAME", r.opt("replyUserNickName"), "IS_HAVE_VIDEO", voice ? 1 : 0,
                    "IS_HAVE_PIC", 0, "PRAISE_NUM", 0, "PCITY", r.opt("PCITY"));
            if (!text.isEmpty()) {
                c.put("REPLY_CONTENT", text);
            }
            if (isReply) {
                ((List<Object>) group.get("replyList")).add(c);
            } else {
                c.put("replyList", new ArrayList<Object>());
                all.add(c);
            }
            return Reply.ok("评论成功", id);
        }
    }

    private static Map<String, Object> find(List<Map<String, Object>> groups, String id) {
        for (Map<String, Object> g : groups) {
            if (str(g, "ID").equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** The comment with the id in any item, with the list holding it, or null. */
    @SuppressWarnings("unchecked")
    private static Object[] locate(ApiServer s, String id) {
        for (Map<String, Object> item : items(s)) {
            List<Map<String, Object>> all = comments(s, fid(item));
            synchronized (all) {
                for (Map<String, Object> g : all) {
                    if (str(g, "ID").equals(id)) {
                        return new Object[] {g, all};
                    }
                    for (Object c : (List<?>) g.get("replyList")) {
                        if (str((Map<String, Object>) c, "ID").equals(id)) {
                            return new Object[] {c, g.get("replyList")};
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Attaches an uploaded voice clip (mediaType 2) to the user's own comment. */
    @SuppressWarnings("unchecked")
    private Reply commentAudio(ApiRequest r) {
        User u = caller(r, "UID");
        ApiRequest.Upload f = r.file("fileData");
        if (f == null || f.path.length() == 0) {
            return Reply.fail("缺少音频文件");
        }
        Object[] at = locate(r.server, r.opt("postOrReplyId"));
        if (at == null) {
            return Reply.fail("评论不存在");
        }
        Map<String, Object> c = (Map<String, Object>) at[0];
        if (!u.uid.equals(str(c, "REPLY_USER_ID"))) {
            return Reply.fail("只能给自己的评论添加语音");
        }
        Map<String, Object> audio = Json.obj("ID", SharedArea.nextId(r.server), "MEDIA_TYPE", r.intParam("mediaType", 2),
                "POST_OR_REPLY_ID", c.get("ID"), "MEDIA_ORDER", 0, "TYPE", r.intParam("type", 0),
                "MEDIA_PATH", CommonArea.UPLOAD_PREFIX + f.path.getName(), "AUDIO_TIMES", r.opt("audioTimes"));
        c.put("Audio", audio);
        c.put("IS_HAVE_VIDEO", 1);
        return Reply.ok("上传成功", Json.obj("mediaPath", r.url(str(audio, "MEDIA_PATH"))));
    }

    /** Deletes the user's own comment (delType 1, with its replies) or reply (delType 2). */
    @SuppressWarnings("unchecked")
    private Reply deleteComment(ApiRequest r) {
        User u = caller(r, "uid");
        Object[] at = locate(r.server, r.opt("postId"));
        if (at == null) {
            return Reply.fail("评论不存在");
        }
        Map<String, Object> c = (Map<String, Object>) at[0];
        boolean group = c.containsKey("replyList");
        if (group != "1".equals(r.opt("delType"))) {
            return Reply.fail("删除类型不符");
        }
        if (!u.uid.equals(str(c, "REPLY_USER_ID"))) {
            return Reply.fail("只能删除自己的评论");
        }
        List<Object> holder = (List<Object>) at[1];
        synchronized (holder) {
            holder.remove(c);
        }
        return Reply.ok("删除成功", "");
    }

    // ---- orders ----

    /**
     * Records an unpaid order: a course (a paid video item, at its price now) or a tip (a file or
     * machine item, one of its tip amounts). Answers the WeChat pay request fields as a JSON text.
     */
    private Reply prePayOrder(ApiRequest r) throws Exception {
        User u = r.requireUser();
        Map<String, Object> item = needItem(r, "goodsid");
        String fid = fid(item);
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.need("moneyid", "缺少金额"));
        } catch (NumberFormatException e) {
            return Reply.fail("金额不符");
        }
        String kind;
        if (num(item, "type") == 2) {
            String price = price(item, System.currentTimeMillis());
            if ("1".equals(str(item, "isCharges")) || price.isEmpty() || new BigDecimal(price).signum() <= 0) {
                return Reply.fail("免费课程无需购买");
            }
            if (isBuy(r.server, u, fid)) {
                return Reply.fail("已购买该课程");
            }
            if (amount.compareTo(new BigDecimal(price)) != 0) {
                return Reply.fail("金额不符");
            }
            kind = "course";
        } else {
            boolean offered = false;
            for (Object t : item.get("tips") instanceof List ? (List<?>) item.get("tips") : Collections.emptyList()) {
                offered |= amount.compareTo(new BigDecimal(String.valueOf(t))) == 0;
            }
            if (!offered) {
                return Reply.fail("金额不符");
            }
            kind = "tip";
        }
        String orderNo = "L" + System.currentTimeMillis() + Store.randomHex(3);
        Map<String, Object> order = Json.obj("orderNo", orderNo, "uid", u.uid, "fid", fid, "kind", kind,
                "orderAmount", amount.toPlainString(), "payStatus", 0, "buyTime", System.currentTimeMillis(),
                "TITLE", item.get("title"), "type", item.get("type"));
        orders(r.server).add(order);
        Map<String, Object> pay = new LinkedHashMap<String, Object>();
        // The appid and partnerid are fixed labels, and the prepayid below is random hex made here
        // rather than one issued by WeChat Pay, so no order exists on the WeChat side.
        pay.put("appid", "wx-learn-area");
        pay.put("noncestr", Store.randomHex(8));
        pay.put("package", "Sign=WXPay");
        pay.put("partnerid", "learn-area");
        pay.put("prepayid", "wx" + Store.randomHex(10));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, Object> e : pay.entrySet()) {
            plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // This follows the WeChat app-pay signature layout: the parameters in ascending key order
        // (the insertion order above already is ascending), each followed by '&', then key= and
        // the key, hashed with MD5 and written as uppercase hex. The key is this class's fixed
        // local string, so WeChat Pay would not accept the result.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((plain + "key=" + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : md5) {
            sign.append(String.format("%02X", b & 0xff));
        }
        pay.put("sign", sign.toString());
        pay.put("out_trade_no", orderNo);
        return Reply.ok(Json.write(pay));
    }

    /** "true" when the caller's order is paid, else "false". */
    private Reply isOrderPaid(ApiRequest r) {
        User u = caller(r, "uid");
        String no = r.need("orderNo", "缺少订单号");
        List<Map<String, Object>> all = orders(r.server);
        synchronized (all) {
            for (Map<String, Object> o : all) {
                if (no.equals(o.get("orderNo")) && u.uid.equals(o.get("uid"))) {
                    return Reply.ok(num(o, "payStatus") == 1 ? "true" : "false");
                }
            }
        }
        return Reply.fail("订单不存在");
    }

    // ---- files: pictures, pages, video media ----

    @SuppressWarnings("unchecked")
    private Reply file(ApiRequest r) {
        String name = r.path.substring("/learn/".length());
        byte[] cached = files.get(name);
        if (cached != null) {
            return Reply.bytes(CommonArea.contentType(name), cached);
        }
        String[] part = name.split("/");
        if (part.length != 2 || part[1].indexOf('.') < 0) {
            return Reply.notFound();
        }
        String id = part[1].substring(0, part[1].indexOf('.'));
        byte[] body = null;
        if ("pic".equals(part[0])) {
            Map<String, Object> item = item(r.server, id.replace("item-", ""));
            int[] colours = {0x4CAF50, 0x2196F3, 0xFF9800};
            body = id.startsWith("banner-") ? CommonArea.png(720, 300, 0x7E57C2)
                    : item == null ? null : CommonArea.png(240, 160, colours[(num(item, "type") + 2) % 3]);
        } else if ("html".equals(part[0]) && item(r.server, id) != null) {
            Map<String, Object> item = item(r.server, id);
            body = page(str(item, "title"), (List<Object>) item.get("html"));
        } else if ("banner".equals(part[0])) {
            for (Object o : (List<Object>) r.server.readData("learn/banners.json")) {
                Map<String, Object> b = (Map<String, Object>) o;
                if (id.equals(str(b, "id")) && num(b, "urltype") == 2) {
                    body = page(str(b, "title"), Collections.<Object>singletonList(b.get("text")));
                }
            }
        } else if ("media".equals(part[0]) && item(r.server, id) != null && num(item(r.server, id), "type") == 2) {
            // The course's media stand-in.
            body = CommonArea.silentWav(1000 * Math.max(1, num(item(r.server, id), "videoSeconds")));
        }
        if (body == null) {
            return Reply.notFound();
        }
        files.put(name, body);
        return Reply.bytes(CommonArea.contentType(name), body);
    }

    private static byte[] page(String title, List<Object> paragraphs) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(CommonArea.html(title)).append("</title></head><body><h3>").append(CommonArea.html(title)).append("</h3>");
        for (Object p : paragraphs) {
            sb.append("<p>").append(CommonArea.html(String.valueOf(p))).append("</p>");
        }
        return sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }
}
