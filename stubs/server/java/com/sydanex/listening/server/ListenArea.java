// Part of the backend replacement for tests and the start command: a stand-in for the app's
// server (stubs/server), JDK only.
package com.sydanex.listening.server;

import static com.sydanex.listening.server.CommonArea.put;
import static com.sydanex.listening.server.CommonArea.silentWav;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipOutputStream;

/**
 * The listening area (pids 1xxx, collect type "1"): the category tree, the newest list, the lists
 * of one category (paged), search, the detail call that counts plays, the "understood" sentence
 * numbers and the sentence library. Packages and covers are built here from data/listen: a zip
 * per track holding config.json, the English and Chinese LRC files, the html page, a silent WAV
 * as long as the transcript and the cover.
 */
public final class ListenArea implements ApiServer.Area {

    static final String TYPE = "1";
    static final int NEWEST = 10;
    static final String PKG = "listen/pkg/";
    static final String COVER = "listen/cover/";
    static final String LAB = "listen/lab/";

    private Map<String, Object> labs;
    private Map<String, Object> scripts;
    private final List<Map<String, Object>> tracks = new ArrayList<Map<String, Object>>();
    /** Leaf or parent tid to its category ("1" IELTS, "2" TOEFL, "3" general) and title. */
    private final Map<String, String> categoryOf = new LinkedHashMap<String, String>();
    private final Map<String, String> titleOf = new LinkedHashMap<String, String>();
    /** tid to every tid under it, itself included. */
    private final Map<String, List<String>> below = new LinkedHashMap<String, List<String>>();
    private final Map<String, Integer> plays = new LinkedHashMap<String, Integer>();

    @Override
    @SuppressWarnings("unchecked")
    public void register(ApiServer s) {
        labs = (Map<String, Object>) s.readData("listen/labs.json");
        scripts = (Map<String, Object>) s.readData("listen/scripts.json");
        String[][] roots = {{"ielts", "1"}, {"toefl", "2"}, {"englishstudy", "3"}};
        for (String[] root : roots) {
            walk((List<Object>) ((Map<String, Object>) labs.get(root[0])).get("subject"), root[1]);
        }
        for (Object o : (List<Object>) s.readData("listen/tracks.json")) {
            Map<String, Object> t = (Map<String, Object>) o;
            tracks.add(t);
            s.addItem(TYPE, pid(t), Json.obj("pid", t.get("pid"), "P_ID", t.get("pid"), "Name", t.get("Name")));
        }
        // The collection list shows the user's own counts.
        s.rowMakers.put(TYPE, (r, u, pid) -> row(r, u, track(pid)));
        // Newest first, as the lists show them.
        Collections.sort(tracks, (a, b) -> String.valueOf(b.get("PUBLIC_DATE")).compareTo(String.valueOf(a.get("PUBLIC_DATE"))));

        s.route("/listening/listenNewLabData", r -> Reply.ok(labTree(r)));
        s.route("/listening/listenNewData", r -> {
            User u = r.requireUser();
            String category = category(r);
            List<Object> rows = new ArrayList<Object>();
            for (Map<String, Object> t : tracks) {
                if (category.equals(categoryOf.get(t.get("tid"))) && rows.size() < NEWEST) {
                    rows.add(row(r, u, t));
                }
            }
            return Reply.ok(Json.obj("newList", rows, "labList", labTree(r)));
        });
        s.route("/listening/getListenLabReDate", r -> {
            User u = r.requireUser();
            List<String> tids = below.get(r.need("tid", "缺少分类"));
            if (tids == null) {
                return Reply.fail("分类不存在");
            }
            List<Object> rows = new ArrayList<Object>();
            for (Map<String, Object> t : tracks) {
                if (tids.contains(String.valueOf(t.get("tid")))) {
                    rows.add(row(r, u, t));
                }
            }
            return Reply.ok(SharedArea.page(rows, r.intParam("pageNo", 1), r.intParam("pageNumber", 20)));
        });
        s.route("/listening/searchListening", r -> {
            User u = r.requireUser();
            String keyword = r.need("keyword", "请输入搜索内容").toLowerCase(Locale.ROOT);
            String category = category(r);
            List<Object> rows = new ArrayList<Object>();
            for (Map<String, Object> t : tracks) {
                String name = String.valueOf(t.get("Name"));
                if (category.equals(categoryOf.get(t.get("tid"))) && name.toLowerCase(Locale.ROOT).contains(keyword)) {
                    rows.add(row(r, u, t));
                }
            }
            return Reply.ok(SharedArea.page(rows, r.intParam("pageNo", 1), r.intParam("pageNumber", 20)));
        });
        s.route("/listening/upCorpusClickNum", r -> {
            User u = r.requireUser();
            Map<String, Object> t = track(r.opt("pid"));
            if (t == null) {
                return Reply.fail("内容不存在");
            }
            int n;
            synchronized (plays) {
                n = playtimes(t) + 1;
                plays.put(pid(t), n);
            }
            return Reply.ok(Json.obj("isCollect", SharedArea.collectId(u, pid(t)), "playtimes", n));
        });
        s.route("/listening/examUnderstandList", r -> {
            User u = r.requireUser();
            List<Object> nums = new ArrayList<Object>();
            for (Integer n : understood(u, r.opt("pid"))) {
                nums.add(String.valueOf(n));
            }
            return Reply.ok(Json.obj("explosiveList", nums));
        });
        // The dictation popup sends id -1 with every number it holds as understood; the sentence
        // library sends the id of one saved sentence, which is then understood and leaves the
        // library. The app calls the first under ".../listening/1/addExamUnderstand".
        ApiServer.Route understand = r -> {
            User u = r.requireUser();
            Map<String, Object> t = track(r.opt("pid"));
            if (t == null) {
                return Reply.fail("内容不存在");
            }
            TreeSet<Integer> set = understood(u, pid(t));
            List<Integer> nums = new ArrayList<Integer>();
            for (String n : r.opt("num").split(",")) {
                try {
                    int k = Integer.parseInt(n.trim());
                    if (k < 1 || k > lines(t).size()) {
                        return Reply.fail("句子不存在");
                    }
                    nums.add(k);
                } catch (NumberFormatException e) {
                    return Reply.fail("参数错误");
                }
            }
            synchronized (set) {
                if ("-1".equals(r.opt("id"))) {
                    set.clear();
                    set.addAll(nums);
                } else {
                    Map<String, Object> saved = null;
                    for (Map<String, Object> e : library(u)) {
                        if (String.valueOf(e.get("id")).equals(r.opt("id"))) {
                            saved = e;
                        }
                    }
                    if (saved == null) {
                        return Reply.fail("句子不在句库中");
                    }
                    library(u).remove(saved);
                    set.add(((Number) saved.get("Num")).intValue());
                }
                return Reply.ok("已听懂", Json.obj("understand", set.size()));
            }
        };
        s.route("/listening/1/addExamUnderstand", understand);
        s.route("/listening/addExamUnderstand", understand);
        s.route("/listening/addExamExplosive", r -> {
            User u = r.requireUser();
            Map<String, Object> t = track(r.opt("pid"));
            if (t == null) {
                return Reply.fail("内容不存在");
            }
            int num = r.intParam("num", 0);
            if (num < 1 || num > lines(t).size()) {
                return Reply.fail("句子不存在");
            }
            List<Object> line = lines(t).get(num - 1);
            List<Map<String, Object>> lib = library(u);
            synchronized (lib) {
                for (Map<String, Object> e : lib) {
                    if (pid(t).equals(String.valueOf(e.get("pid"))) && num == ((Number) e.get("Num")).intValue()) {
                        return Reply.fail("该句已在句库中");
                    }
                }
                // The times and text come from the track's own transcript, not from the request.
                lib.add(0, Json.obj("id", SharedArea.nextId(s), "pid", t.get("pid"), "Num", num,
                        "StartTime", String.valueOf(line.get(0)), "EndTime", String.valueOf(end(t, num)),
                        "QContent", line.get(1)));
            }
            return Reply.ok("添加成功", "");
        });
        s.route("/listening/explosiveList", r -> {
            User u = r.requireUser();
            List<Object> rows = new ArrayList<Object>();
            List<Map<String, Object>> lib = library(u);
            synchronized (lib) {
                for (Map<String, Object> e : lib) {
                    Map<String, Object> t = track(String.valueOf(e.get("pid")));
                    Map<String, Object> row = new LinkedHashMap<String, Object>(e);
                    row.put("paperName", t.get("Name"));
                    row.put("labName", titleOf.get(t.get("tid")));
                    row.put("Subtitle", t.get("PUBLIC_DATE"));
                    row.put("PAPER_PIC_PATH", r.url(COVER + pid(t) + ".png"));
                    row.put("htmlurl", r.url(PKG + "L" + pid(t) + ".zip"));
                    rows.add(row);
                }
            }
            return Reply.ok(SharedArea.page(rows, r.intParam("pageNo", 1), r.intParam("pageNumber", 20)));
        });
        s.routePrefix("/" + PKG, r -> {
            Map<String, Object> t = track(between(r.path, "/" + PKG + "L", ".zip"));
            return t == null ? Reply.notFound() : Reply.bytes("application/zip", pack(t));
        });
        s.routePrefix("/" + COVER, r -> {
            Map<String, Object> t = track(between(r.path, "/" + COVER, ".png"));
            return t == null ? Reply.notFound() : Reply.bytes("image/png", CommonArea.png(120, 120, colour(pid(t))));
        });
        s.routePrefix("/" + LAB, r -> {
            String tid = between(r.path, "/" + LAB, ".png");
            return titleOf.containsKey(tid) ? Reply.bytes("image/png", CommonArea.png(160, 100, colour(tid))) : Reply.notFound();
        });
    }

    @SuppressWarnings("unchecked")
    private List<String> walk(List<Object> subjects, String category) {
        List<String> all = new ArrayList<String>();
        for (Object o : subjects) {
            Map<String, Object> sub = (Map<String, Object>) o;
            String tid = String.valueOf(sub.get("tid"));
            List<String> mine = new ArrayList<String>();
            mine.add(tid);
            if (sub.get("subject") != null) {
                mine.addAll(walk((List<Object>) sub.get("subject"), category));
            }
            categoryOf.put(tid, category);
            titleOf.put(tid, String.valueOf(sub.get("title")));
            below.put(tid, mine);
            all.addAll(mine);
        }
        return all;
    }

    /** The category tree with an image URL for each subject. */
    @SuppressWarnings("unchecked")
    private Object labTree(ApiRequest r) {
        Object tree = Json.copy(labs);
        for (Object root : ((Map<String, Object>) tree).values()) {
            addImages(r, (List<Object>) ((Map<String, Object>) root).get("subject"));
        }
        return tree;
    }

    @SuppressWarnings("unchecked")
    private void addImages(ApiRequest r, List<Object> subjects) {
        for (Object o : subjects) {
            Map<String, Object> sub = (Map<String, Object>) o;
            sub.put("labImgeUrl", r.url(LAB + sub.get("tid") + ".png"));
            if (sub.get("subject") != null) {
                addImages(r, (List<Object>) sub.get("subject"));
            }
        }
    }

    private static String category(ApiRequest r) {
        String c = r.opt("categoryType");
        return c.isEmpty() ? "1" : c;
    }

    /**
     * A list row in the shape every listening list parses (newest, category, search, collection):
     * lrcNum is the transcript's sentence count, understand how many of them the user marked.
     */
    private Map<String, Object> row(ApiRequest r, User u, Map<String, Object> t) {
        String pid = pid(t);
        return Json.obj("pid", t.get("pid"), "P_ID", t.get("pid"), "ID", t.get("pid"),
                "Name", t.get("Name"), "PUBLIC_DATE", t.get("PUBLIC_DATE"), "createDate", t.get("PUBLIC_DATE"),
                "PAPER_PIC_PATH", r.url(COVER + pid + ".png"), "htmlurl", r.url(PKG + "L" + pid + ".zip"),
                "PaperZip", "L" + pid + ".zip", "playtimes", playtimes(t), "lrcNum", lines(t).size(),
                "understand", understood(u, pid).size(), "IS_RECOMMEND", t.get("IS_RECOMMEND"), "IS_HOT", 0,
                "IS_ESSENCE", 0, "cid", Long.parseLong(String.valueOf(t.get("tid"))),
                "labelName", titleOf.get(t.get("tid")));
    }

    private Map<String, Object> track(String pid) {
        for (Map<String, Object> t : tracks) {
            if (pid(t).equals(pid)) {
                return t;
            }
        }
        return null;
    }

    private static String pid(Map<String, Object> t) {
        return String.valueOf(t.get("pid"));
    }

    private int playtimes(Map<String, Object> t) {
        synchronized (plays) {
            Integer n = plays.get(pid(t));
            return n != null ? n : ((Number) t.get("playtimes")).intValue();
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> script(Map<String, Object> t) {
        return (Map<String, Object>) scripts.get(String.valueOf(t.get("script")));
    }

    /** The transcript lines: [start seconds, English, Chinese]. */
    @SuppressWarnings("unchecked")
    private List<List<Object>> lines(Map<String, Object> t) {
        return (List<List<Object>>) script(t).get("lines");
    }

    /** End (seconds) of the 1-based sentence: the next line's start, or the script's end. */
    private double end(Map<String, Object> t, int num) {
        List<List<Object>> lines = lines(t);
        return num < lines.size() ? ((Number) lines.get(num).get(0)).doubleValue()
                : ((Number) script(t).get("end")).doubleValue();
    }

    /** The user's understood sentence numbers (1-based) of a pid. */
    @SuppressWarnings("unchecked")
    static TreeSet<Integer> understood(User u, String pid) {
        synchronized (u.data) {
            Map<String, TreeSet<Integer>> all = (Map<String, TreeSet<Integer>>) u.data.get("listenUnderstood");
            if (all == null) {
                all = new LinkedHashMap<String, TreeSet<Integer>>();
                u.data.put("listenUnderstood", all);
            }
            TreeSet<Integer> set = all.get(pid);
            if (set == null) {
                set = new TreeSet<Integer>();
                all.put(pid, set);
            }
            return set;
        }
    }

    /** The user's sentence library, newest first: id, pid, Num, StartTime, EndTime, QContent. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> library(User u) {
        synchronized (u.data) {
            Object l = u.data.get("listenLibrary");
            if (l == null) {
                l = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
                u.data.put("listenLibrary", l);
            }
            return (List<Map<String, Object>>) l;
        }
    }

    private static String between(String path, String prefix, String suffix) {
        return path.startsWith(prefix) && path.endsWith(suffix)
                ? path.substring(prefix.length(), path.length() - suffix.length()) : "";
    }

    private static int colour(String key) {
        return (key.hashCode() * 0x9E3779B1) & 0x7F7F7F | 0x404040;
    }

    /** The package: one folder named like the zip, as ListenFileDownloadManager unpacks it. */
    private byte[] pack(Map<String, Object> t) throws IOException {
        String dir = "L" + pid(t) + "/";
        StringBuilder en = new StringBuilder("[ti:" + t.get("Name") + "]\n");
        StringBuilder ch = new StringBuilder(en);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(t.get("Name")).append("</h3>");
        for (List<Object> line : lines(t)) {
            String tag = tag(((Number) line.get(0)).doubleValue());
            en.append(tag).append(line.get(1)).append('\n');
            ch.append(tag).append(line.get(2)).append('\n');
            html.append("<p>").append(line.get(1)).append("<br/>").append(line.get(2)).append("</p>");
        }
        // The closing tag ends the last line.
        double seconds = ((Number) script(t).get("end")).doubleValue();
        en.append(tag(seconds)).append('\n');
        ch.append(tag(seconds)).append('\n');
        html.append("</body></html>");
        String config = Json.write(Json.obj("PID", t.get("pid"), "FileName", "index.html", "lrc_english", "en.lrc",
                "lrc_chinese", "ch.lrc", "jxFileName", "", "AudioFiles", "audio.wav"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        put(zip, dir + "config.json", config.getBytes(StandardCharsets.UTF_8));
        put(zip, dir + "en.lrc", en.toString().getBytes(StandardCharsets.UTF_8));
        put(zip, dir + "ch.lrc", ch.toString().getBytes(StandardCharsets.UTF_8));
        put(zip, dir + "index.html", html.toString().getBytes(StandardCharsets.UTF_8));
        put(zip, dir + "audio.wav", silentWav((int) (seconds * 1000)));
        put(zip, dir + "ListenItemCover.png", CommonArea.png(120, 120, colour(pid(t))));
        zip.close();
        return out.toByteArray();
    }

    private static String tag(double seconds) {
        int cs = (int) Math.round(seconds * 100);
        return String.format(Locale.ROOT, "[%02d:%02d.%02d]", cs / 6000, cs / 100 % 60, cs % 100);
    }
}
