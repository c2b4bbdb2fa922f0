// Part of the backend replacement for tests and the start command: a stand-in for the app's
// server (stubs/server), JDK only.
package com.sydanex.listening.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls shared by several areas: collections of any kind, share credits, scoring a submitted
 * paper (exam or practice) and the detail call that exams and practices share. The areas fill
 * {@link ApiServer#catalog}, {@link ApiServer#papers} and {@link ApiServer#details}; submissions
 * are kept in {@link #submissions} for the reports and stats.
 */
public final class SharedArea implements ApiServer.Area {

    /** Credits a share earns, by the app's userType. */
    static final int SHARE_CREDITS = 2;

    @Override
    public void register(final ApiServer s) {
        s.route("/collect/addCollect", r -> {
            User u = r.requireUser();
            String pid = r.need("pid", "缺少pid");
            String type = r.opt("type").isEmpty() ? s.typeOf(pid) : r.opt("type");
            Map<String, Object> c = collects(u).get(pid);
            if (c == null) {
                c = Json.obj("collectId", nextId(s), "type", type, "pid", pid, "time", System.currentTimeMillis());
                collects(u).put(pid, c);
            }
            return Reply.ok("收藏成功", Json.obj("collectId", c.get("collectId")));
        });
        s.route("/collect/deleteCollectById", r -> {
            User u = r.requireUser();
            String pid = r.opt("pid");
            Map<String, Map<String, Object>> all = collects(u);
            if (all.remove(pid) == null) {
                all.values().removeIf(c -> pid.equals(String.valueOf(c.get("collectId"))));
            }
            return Reply.ok("取消收藏成功", "");
        });
        s.route("/collect/deleteAllCollect", r -> {
            User u = r.requireUser();
            String type = r.opt("type");
            collects(u).values().removeIf(c -> type.equals(c.get("type")));
            return Reply.ok("清空成功", "");
        });
        s.route("/collect/getCollect", r -> {
            User u = r.requireUser();
            String type = r.opt("type");
            List<Object> rows = new ArrayList<Object>();
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>(collects(u).values());
            for (int i = mine.size() - 1; i >= 0; i--) {
                Map<String, Object> c = mine.get(i);
                Map<String, Map<String, Object>> items = s.catalog.get(type);
                String pid = String.valueOf(c.get("pid"));
                Map<String, Object> item = items == null ? null : items.get(pid);
                if (type.equals(c.get("type")) && item != null) {
                    ApiServer.RowMaker maker = s.rowMakers.get(type);
                    Map<String, Object> row = new LinkedHashMap<String, Object>(maker != null ? maker.row(r, u, pid) : item);
                    if (!row.containsKey("IsPublic")) {
                        row.put("IsPublic", "1");
                    }
                    row.put("isCollect", String.valueOf(c.get("collectId")));
                    rows.add(row);
                }
            }
            return Reply.ok(page(rows, r.intParam("pageNo", 1), r.intParam("pageNumber", 20)));
        });
        s.route("/shareReport/addUsrIntegral", r -> {
            User u = r.requireUser();
            int credits = addCredits(u, SHARE_CREDITS);
            return Reply.ok("积分已添加", Json.obj("integral", credits));
        });
        s.route("/loadQuestion/EvaluateThePaper", r -> {
            User u = r.requireUser();
            String pid = r.need("pid", "缺少pid");
            ApiServer.Paper paper = s.papers.get(pid);
            if (paper == null) {
                return Reply.fail("试卷不存在");
            }
            Map<String, Object> sub = new LinkedHashMap<String, Object>(paper.score(r.opt("params")));
            int exId = nextId(s);
            sub.put("exId", exId);
            sub.put("uid", u.uid);
            sub.put("pid", pid);
            sub.put("answers", r.opt("params"));
            sub.put("duration", r.intParam("duration", 0));
            sub.put("time", System.currentTimeMillis());
            submissions(s).add(sub);
            return Reply.ok("提交成功", Json.obj("exId", exId));
        });
        s.route("/listening/getHearingDetails", r -> {
            ApiServer.Route detail = s.details.get(r.opt("pid"));
            return detail == null ? Reply.fail("内容不存在") : detail.handle(r);
        });
    }

    /** The user's collections by pid, in the order they were made. */
    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> collects(User u) {
        synchronized (u.data) {
            Object m = u.data.get("collects");
            if (m == null) {
                m = java.util.Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());
                u.data.put("collects", m);
            }
            return (Map<String, Map<String, Object>>) m;
        }
    }

    /** The collectId when the user collected the pid, else "0" (the app's "not collected"). */
    static String collectId(User u, String pid) {
        Map<String, Object> c = u == null ? null : collects(u).get(pid);
        return c == null ? "0" : String.valueOf(c.get("collectId"));
    }

    static int addCredits(User u, int credits) {
        synchronized (u.data) {
            int total = credits(u) + credits;
            u.data.put("credits", total);
            return total;
        }
    }

    static int credits(User u) {
        Object c = u.data.get("credits");
        return c == null ? 0 : ((Number) c).intValue();
    }

    /** Every scored submission (exId, uid, pid, answers, duration, time and the paper's fields). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> submissions(ApiServer s) {
        synchronized (s.store.shared) {
            Object l = s.store.shared.get("submissions");
            if (l == null) {
                l = java.util.Collections.synchronizedList(new ArrayList<Map<String, Object>>());
                s.store.shared.put("submissions", l);
            }
            return (List<Map<String, Object>>) l;
        }
    }

    /** The user's submissions of a pid (any pid when null), oldest first. */
    static List<Map<String, Object>> submissions(ApiServer s, String uid, String pid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> all = submissions(s);
        synchronized (all) {
            for (Map<String, Object> sub : all) {
                if (uid.equals(sub.get("uid")) && (pid == null || pid.equals(sub.get("pid")))) {
                    out.add(sub);
                }
            }
        }
        return out;
    }

    static Map<String, Object> submission(ApiServer s, String exId) {
        List<Map<String, Object>> all = submissions(s);
        synchronized (all) {
            for (Map<String, Object> sub : all) {
                if (String.valueOf(sub.get("exId")).equals(exId)) {
                    return sub;
                }
            }
        }
        return null;
    }

    static synchronized int nextId(ApiServer s) {
        Object n = s.store.shared.get("nextId");
        int id = n == null ? 501 : ((Integer) n);
        s.store.shared.put("nextId", id + 1);
        return id;
    }

    /** Page pageNo (from 1) of pageNumber rows. */
    static List<Object> page(List<?> rows, int pageNo, int pageNumber) {
        List<Object> out = new ArrayList<Object>();
        int from = Math.max(0, (pageNo - 1) * pageNumber);
        for (int i = from; i < rows.size() && i < from + pageNumber; i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
