// Part of the backend replacement for tests and the start command: a stand-in for the app's
// server (stubs/server), JDK only. The mock exam calls.
package com.sydanex.listening.server;

import static com.sydanex.listening.server.CommonArea.html;
import static com.sydanex.listening.server.CommonArea.put;
import static com.sydanex.listening.server.CommonArea.silentWav;
import static com.sydanex.listening.server.CommonArea.str;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Mock exams from data/exam (IELTS pids 31xx, TOEFL 32xx, collect type "3"): the paged lists, the
 * detail with the user's stats, the exam package (a zip built here: config.json, one page per
 * section or question, silent audio, images, analysis pages), scoring, reports, the saved answers
 * for review and the analysis and transcript pages. The package's page script gives a page's
 * answers as "code|answer;" entries, one per question; a question's code is its pid and number.
 */
public final class ExamArea implements ApiServer.Area {

    static final String TYPE = "3";
    static final String IELTS = "1";
    static final String TOEFL = "2";
    private static final String FILES = "/exam/file/";

    /** One exam of the lists and the paper it is built from. */
    private static final class Exam {
        String pid;
        String subject;
        Map<String, Object> row;
        Map<String, Object> paper;
        int browses;
    }

    private final Map<String, Exam> exams = new LinkedHashMap<String, Exam>();
    private final Map<String, byte[]> zips = new ConcurrentHashMap<String, byte[]>();

    @Override
    public void register(ApiServer s) {
        load(s, "exam/ielts.json", IELTS);
        load(s, "exam/toefl.json", TOEFL);
        s.route("/listening/getListenModeTestDate", this::list);
        s.route("/listening/getModeTestReport", this::report);
        s.route("/loadQuestion/LookMTThePaperAnswer", this::review);
        s.route("/loadQuestion/viewAnswerDetail", r -> explainPage(r, true));
        s.route("/loadQuestion/viewAnswermkText", r -> explainPage(r, false));
        s.routePrefix(FILES, this::file);
    }

    @SuppressWarnings("unchecked")
    private void load(ApiServer s, String file, String subject) {
        int order = 0;
        for (Object o : (List<Object>) s.readData(file)) {
            Map<String, Object> e = (Map<String, Object>) o;
            final Exam x = new Exam();
            x.pid = str(e.get("pid"));
            x.subject = subject;
            x.paper = (Map<String, Object>) s.readData("exam/" + e.get("paper") + ".json");
            x.browses = ((Number) e.get("browses")).intValue();
            // The list row, as ExamList parses it; puseType "2" marks IELTS in the other lists.
            x.row = Json.obj("ID", x.pid, "P_ID", x.pid, "Name", e.get("name"), "COME_SOURCE", e.get("source"),
                    "DIFFICULTY", e.get("difficulty"), "browsesNum", String.valueOf(x.browses),
                    "puseType", IELTS.equals(subject) ? "2" : "3", "IsPublic", "1", "ORDER_INDEX", String.valueOf(++order));
            exams.put(x.pid, x);
            s.addItem(TYPE, x.pid, x.row);
            s.details.put(x.pid, r -> detail(r, x));
            s.papers.put(x.pid, answers -> score(x, answers));
        }
    }

    /** subjectType "1" IELTS, "2" TOEFL; IS_COLLECT is the user's collectId or "0". */
    private Reply list(ApiRequest r) {
        User u = r.requireUser();
        String subject = r.opt("subjectType");
        List<Object> rows = new ArrayList<Object>();
        for (Exam x : exams.values()) {
            if (x.subject.equals(subject)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(x.row);
                row.put("IS_COLLECT", SharedArea.collectId(u, x.pid));
                rows.add(row);
            }
        }
        return Reply.ok(SharedArea.page(rows, r.intParam("pageNo", 1), r.intParam("pageNumber", 20)));
    }

    /**
     * Counts a view; practicecount is how many users submitted the paper, the rates are the
     * user's own over all their submissions of it (IELTS fill and choice, TOEFL overall).
     */
    private Reply detail(ApiRequest r, Exam x) {
        User u = r.requireUser();
        synchronized (x) {
            x.browses++;
            x.row.put("browsesNum", String.valueOf(x.browses));
        }
        Set<Object> users = new HashSet<Object>();
        List<Map<String, Object>> all = SharedArea.submissions(r.server);
        synchronized (all) {
            for (Map<String, Object> sub : all) {
                if (x.pid.equals(sub.get("pid"))) {
                    users.add(sub.get("uid"));
                }
            }
        }
        int[] sum = new int[6];
        String[] keys = {"right", "total", "fillRight", "fillTotal", "choiceRight", "choiceTotal"};
        for (Map<String, Object> sub : SharedArea.submissions(r.server, u.uid, x.pid)) {
            for (int k = 0; k < keys.length; k++) {
                sum[k] += ((Number) sub.get(keys[k])).intValue();
            }
        }
        return Reply.ok(Json.obj("pid", x.pid, "title", x.row.get("Name"), "puseType", x.row.get("puseType"),
                "zipSize", size(zip(x).length), "htmlurl", r.url(FILES + pkg(x) + ".zip"),
                "practicecount", String.valueOf(users.size()), "fillaccuracy", rate(sum[2], sum[3]),
                "choiceScorerate", rate(sum[4], sum[5]), "scoreRate", rate(sum[0], sum[1]),
                "isCollect", SharedArea.collectId(u, x.pid)));
    }

    /** Scores "code|answer;" entries against the paper's keys; the fields stay with the submission. */
    private Map<String, Object> score(Exam x, String answers) {
        Map<String, String> given = parseAnswers(answers);
        List<Object> sectionRight = new ArrayList<Object>();
        List<Object> sectionTotal = new ArrayList<Object>();
        int[] sum = new int[6]; // right, total, fill right, fill total, choice right, choice total
        int n = 0;
        for (Map<String, Object> sec : sections(x)) {
            int right = 0;
            List<Map<String, Object>> qs = questions(sec);
            for (Map<String, Object> q : qs) {
                boolean ok = correct(q, given.get(code(x, ++n)));
                int type = q.get("options") == null ? 2 : 4;
                right += ok ? 1 : 0;
                sum[0] += ok ? 1 : 0;
                sum[1]++;
                sum[type] += ok ? 1 : 0;
                sum[type + 1]++;
            }
            sectionRight.add(right);
            sectionTotal.add(qs.size());
        }
        return Json.obj("subject", x.subject, "sectionRight", sectionRight, "sectionTotal", sectionTotal,
                "right", sum[0], "total", sum[1], "fillRight", sum[2], "fillTotal", sum[3],
                "choiceRight", sum[4], "choiceTotal", sum[5], "correctRate", rate(sum[0], sum[1]));
    }

    /** IELTS: section1-4; TOEFL: Conversation1, Lecture1, Lecture2 with totalScore1-3 and duration. */
    @SuppressWarnings("unchecked")
    private Reply report(ApiRequest r) {
        User u = r.requireUser();
        Exam x = exams.get(r.opt("pid"));
        Map<String, Object> sub = submissionOf(r, u, x, r.opt("exId"));
        if (sub == null) {
            return Reply.fail("报告不存在");
        }
        List<Object> right = (List<Object>) sub.get("sectionRight");
        List<Object> total = (List<Object>) sub.get("sectionTotal");
        Map<String, Object> res = Json.obj("exid", sub.get("exId"), "paperName", x.row.get("Name"),
                "correctRate", String.valueOf(sub.get("correctRate")), "duration", String.valueOf(sub.get("duration")),
                "shareUrl", r.url(FILES + pkg(x) + "/cover.png"));
        if (IELTS.equals(x.subject)) {
            for (int k = 0; k < 4; k++) {
                res.put("section" + (k + 1), k < right.size() ? String.valueOf(right.get(k)) : "0");
            }
        } else {
            String[] names = {"Conversation1", "Lecture1", "Lecture2"};
            for (int k = 0; k < names.length; k++) {
                res.put(names[k], k < right.size() ? String.valueOf(right.get(k)) : "0");
                res.put("totalScore" + (k + 1), k < total.size() ? String.valueOf(total.get(k)) : "0");
            }
        }
        return Reply.ok(res);
    }

    /**
     * The saved answers of a submission for review. The app names its user "UID"; qSCodesN are
     * the codes that page N shows (its getScoreList()), and dataN answers them as
     * "code|given|key|1 or 0;" entries. isjxN / isywN say whether section N has an analysis / a
     * transcript.
     */
    private Reply review(ApiRequest r) {
        User u = r.server.store.user(r.opt("UID"));
        if (u == null || !u.hasToken(r.token())) {
            throw Reply.Failure.relogin();
        }
        Exam x = exams.get(r.opt("paperId"));
        Map<String, Object> sub = submissionOf(r, u, x, r.opt("exid"));
        if (sub == null) {
            return Reply.fail("答题记录不存在");
        }
        Map<String, String> given = parseAnswers(String.valueOf(sub.get("answers")));
        Map<String, Map<String, Object>> byCode = new LinkedHashMap<String, Map<String, Object>>();
        int n = 0;
        for (Map<String, Object> sec : sections(x)) {
            for (Map<String, Object> q : questions(sec)) {
                byCode.put(code(x, ++n), q);
            }
        }
        Map<String, Object> res = Json.obj("jxurl", r.url("loadQuestion/viewAnswerDetail?qid=" + x.pid));
        List<Map<String, Object>> sections = sections(x);
        for (int k = 1; k <= 4; k++) {
            StringBuilder data = new StringBuilder();
            for (String c : r.opt("qSCodes" + k).split(",")) {
                Map<String, Object> q = byCode.get(c.trim());
                if (q != null) {
                    String g = given.containsKey(c.trim()) ? given.get(c.trim()) : "";
                    data.append(c.trim()).append('|').append(g).append('|').append(str(q.get("key")))
                            .append('|').append(correct(q, g) ? "1" : "0").append(';');
                }
            }
            Map<String, Object> sec = k <= sections.size() ? sections.get(k - 1) : null;
            res.put("isjx" + k, String.valueOf(sec != null && hasAnalysis(sec)));
            res.put("isyw" + k, String.valueOf(sec != null && !str(sec.get("transcript")).isEmpty()));
            res.put("data" + k, data.toString());
        }
        return Reply.ok(res);
    }

    /** The user's submission exId of this exam, or null. */
    private static Map<String, Object> submissionOf(ApiRequest r, User u, Exam x, String exId) {
        Map<String, Object> sub = SharedArea.submission(r.server, exId);
        if (x == null || sub == null || !u.uid.equals(sub.get("uid")) || !x.pid.equals(sub.get("pid"))) {
            return null;
        }
        return sub;
    }

    /** qid is a section's QID ("3101S2") or a pid (the whole paper). */
    private Reply explainPage(ApiRequest r, boolean analysis) {
        String qid = r.opt("qid");
        int cut = qid.indexOf('S');
        Exam x = exams.get(cut < 0 ? qid : qid.substring(0, cut));
        int from = 0;
        int to = x == null ? 0 : sections(x).size();
        if (x != null && cut >= 0) {
            try {
                from = Integer.parseInt(qid.substring(cut + 1)) - 1;
            } catch (NumberFormatException e) {
                from = -1;
            }
            to = from + 1;
        }
        if (x == null || from < 0 || to > sections(x).size()) {
            return Reply.notFound();
        }
        String html = analysis ? analysisHtml(x, from, to) : transcriptHtml(x, from, to);
        return Reply.bytes("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** exam3101.zip, or one file of it such as exam3101/cover.png. */
    private Reply file(ApiRequest r) throws IOException {
        String name = r.path.substring(FILES.length());
        int slash = name.indexOf('/');
        String pkgName = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : slash < 0 ? name : name.substring(0, slash);
        Exam x = pkgName.startsWith("exam") ? exams.get(pkgName.substring(4)) : null;
        if (x == null) {
            return Reply.notFound();
        }
        if (name.endsWith(".zip")) {
            return Reply.bytes("application/zip", zip(x));
        }
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip(x)));
        for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
            if (e.getName().equals(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int len = in.read(buf); len > 0; len = in.read(buf)) {
                    out.write(buf, 0, len);
                }
                return Reply.bytes(CommonArea.contentType(name), out.toByteArray());
            }
        }
        return Reply.notFound();
    }

    // ---- the package ----

    private static String pkg(Exam x) {
        return "exam" + x.pid;
    }

    private byte[] zip(Exam x) {
        byte[] z = zips.get(x.pid);
        if (z == null) {
            z = buildZip(x);
            zips.put(x.pid, z);
        }
        return z;
    }

    /**
     * Folder exam&lt;pid&gt;/ with config.json (a one-element array: the app cuts the first and
     * last character), cover.png, and per section its page, audio and image. IELTS adds the
     * section's analysis page; TOEFL adds one page per question and the replay audio.
     */
    private byte[] buildZip(Exam x) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream z = new ZipOutputStream(bytes);
            String dir = pkg(x) + "/";
            put(z, dir + "cover.png", CommonArea.png(120, 160, IELTS.equals(x.subject) ? 0x2E7D32 : 0x1565C0));
            List<Object> config = new ArrayList<Object>();
            int n = 0;
            List<Map<String, Object>> sections = sections(x);
            for (int i = 0; i < sections.size(); i++) {
                Map<String, Object> sec = sections.get(i);
                List<Map<String, Object>> qs = questions(sec);
                String base = "section" + (i + 1);
                String audio = "audio/" + base + ".wav";
                String image = Boolean.TRUE.equals(sec.get("image")) ? "images/" + base + ".png" : null;
                put(z, dir + audio, silentWav(1000));
                if (image != null) {
                    put(z, dir + image, CommonArea.png(320, 200, 0xC8B560));
                }
                put(z, dir + base + ".html", page(x, sec, image, n, 0, qs.size()).getBytes(StandardCharsets.UTF_8));
                Map<String, Object> c = Json.obj("SectionID", String.valueOf(i + 1), "QID", x.pid + "S" + (i + 1),
                        "FileName", base + ".html", "QNumberBegin", String.valueOf(n + 1),
                        "QNumberEnd", String.valueOf(n + qs.size()), "ScCount", String.valueOf(qs.size()));
                if (IELTS.equals(x.subject)) {
                    put(z, dir + base + "_jx.html", analysisHtml(x, i, i + 1).getBytes(StandardCharsets.UTF_8));
                    c.put("jxFileName", base + "_jx.html");
                    c.put("AudioFiles", Arrays.asList((Object) audio));
                    c.put("isFinshedfuncname", "isFinished");
                    c.put("getAnswerFuncname", "getAnswers");
                    c.put("getScoreList", "getScoreList");
                    c.put("setAnswers", "setAnswers");
                } else {
                    List<Object> files = new ArrayList<Object>();
                    for (int k = 0; k < qs.size(); k++) {
                        String qFile = base + "_q" + (k + 1) + ".html";
                        String replay = str(qs.get(k).get("replay"));
                        String addAudio = replay.isEmpty() ? "" : "audio/" + base + "_q" + (k + 1) + ".wav";
                        put(z, dir + qFile, page(x, sec, image, n, k, k + 1).getBytes(StandardCharsets.UTF_8));
                        if (!addAudio.isEmpty()) {
                            put(z, dir + addAudio, silentWav(500));
                        }
                        // SCcode ends in ';': unanswered questions are sent as their bare SCcode.
                        files.add(Json.obj("FileName", qFile, "AddTitle", replay, "AddAudio", addAudio,
                                "SCcode", code(x, n + k + 1) + ";", "QContentId", code(x, n + k + 1),
                                "order", String.valueOf(k + 1)));
                    }
                    c.put("catagory", str(x.paper.get("category")));
                    c.put("AudioFiles", audio);
                    c.put("FileList", files);
                }
                config.add(c);
                n += qs.size();
            }
            put(z, dir + "config.json", ("[" + Json.write(Json.obj("paperSectionList", config)) + "]")
                    .getBytes(StandardCharsets.UTF_8));
            z.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page script: answers as "code|answer;", review entries as "code|given|key|1 or 0;". */
    private static final String SCRIPT = ""
            + "function qs(){return document.querySelectorAll('.q');}\n"
            + "function clean(v){return (v||'').replace(/[|;\"\\\\]/g,'').replace(/\\s+/g,' ').replace(/^ | $/g,'');}\n"
            + "function valueOf(q){var ins=q.getElementsByTagName('input'),v='';for(var i=0;i<ins.length;i++){"
            + "if(ins[i].type=='text'){v=clean(ins[i].value);}else if(ins[i].checked){v+=ins[i].value;}}return v;}\n"
            + "function isFinished(){var l=qs();for(var i=0;i<l.length;i++){if(valueOf(l[i])==''){return false;}}return true;}\n"
            + "function getAnswers(){var l=qs(),s='';for(var i=0;i<l.length;i++){s+=l[i].getAttribute('data-code')+'|'+valueOf(l[i])+';';}return s;}\n"
            + "function getScoreList(){var l=qs(),c=[];for(var i=0;i<l.length;i++){c.push(l[i].getAttribute('data-code'));}return c.join(',');}\n"
            + "function find(code){var l=qs();for(var i=0;i<l.length;i++){if(l[i].getAttribute('data-code')==code){return l[i];}}return null;}\n"
            + "function put(q,v){var ins=q.getElementsByTagName('input');for(var i=0;i<ins.length;i++){"
            + "if(ins[i].type=='text'){ins[i].value=v;}else{ins[i].checked=v.indexOf(ins[i].value)>=0;}}}\n"
            + "function entries(t){var out=[],p=(t||'').split(';');for(var i=0;i<p.length;i++){if(p[i]!=''){out.push(p[i].split('|'));}}return out;}\n"
            + "function chooseAnswer(t){var e=entries(t);for(var i=0;i<e.length;i++){var q=find(e[i][0]);if(q){put(q,e[i][1]||'');}}}\n"
            + "var review=[];\n"
            + "function setAnswers(t){review=entries(t);for(var i=0;i<review.length;i++){var q=find(review[i][0]);if(!q){continue;}"
            + "put(q,review[i][1]||'');var ins=q.getElementsByTagName('input');for(var j=0;j<ins.length;j++){ins[j].disabled=true;}}}\n"
            + "function showViewAnswerDetail(qid){for(var i=0;i<review.length;i++){var q=find(review[i][0]);if(!q){continue;}"
            + "q.className='q '+(review[i][3]=='1'?'right':'wrong');var k=document.createElement('div');k.className='key';"
            + "k.appendChild(document.createTextNode('正确答案: '+(review[i][2]||'')));q.appendChild(k);}document.body.setAttribute('data-qid',qid);}\n"
            + "function enterImage(src){window.location.href='protocol://webview.enterImage|'+src;}\n";

    private static final String STYLE = "body{font-family:sans-serif;padding:8px;}.q{margin:10px 0;padding:6px;"
            + "border-bottom:1px solid #ddd;}.right{background:#e3f4e1;}.wrong{background:#fbe3e3;}.key{color:#2e7d32;}"
            + "img{max-width:100%;}input[type=text]{width:90%;}";

    /** Questions from..to (zero-based within the section) of a section; n questions come before it. */
    private static String page(Exam x, Map<String, Object> sec, String image, int n, int from, int to) {
        StringBuilder b = head(str(sec.get("title")), SCRIPT);
        if (!str(sec.get("intro")).isEmpty()) {
            b.append("<p>").append(html(str(sec.get("intro")))).append("</p>\n");
        }
        if (image != null) {
            b.append("<img src=\"").append(image).append("\" onclick=\"enterImage('").append(image).append("')\">\n");
        }
        List<Map<String, Object>> qs = questions(sec);
        for (int k = from; k < to; k++) {
            Map<String, Object> q = qs.get(k);
            String code = code(x, n + k + 1);
            b.append("<div class=\"q\" data-code=\"").append(code).append("\"><p>").append(n + k + 1).append(". ")
                    .append(html(str(q.get("replay")).isEmpty() ? "" : str(q.get("replay")) + " "))
                    .append(html(str(q.get("text")))).append("</p>");
            List<Object> options = options(q);
            if (options == null) {
                b.append("<input type=\"text\" name=\"").append(code).append("\">");
            }
            for (int o = 0; options != null && o < options.size(); o++) {
                char letter = (char) ('A' + o);
                b.append("<label><input type=\"").append(Boolean.TRUE.equals(q.get("multi")) ? "checkbox" : "radio")
                        .append("\" name=\"").append(code).append("\" value=\"").append(letter).append("\"> ")
                        .append(letter).append(". ").append(html(str(options.get(o)))).append("</label><br>");
            }
            b.append("</div>\n");
        }
        return b.append("</body></html>\n").toString();
    }

    private static String analysisHtml(Exam x, int from, int to) {
        StringBuilder b = head(str(x.row.get("Name")) + " 解析", "");
        List<Map<String, Object>> sections = sections(x);
        int n = 0;
        for (int i = 0; i < to; i++) {
            List<Map<String, Object>> qs = questions(sections.get(i));
            if (i >= from) {
                b.append("<h3>").append(html(str(sections.get(i).get("title")))).append("</h3>\n");
                for (int k = 0; k < qs.size(); k++) {
                    b.append("<p><b>").append(n + k + 1).append(".</b> 答案: ").append(html(str(qs.get(k).get("key"))))
                            .append("<br>").append(html(str(qs.get(k).get("explain")))).append("</p>\n");
                }
            }
            n += qs.size();
        }
        return b.append("</body></html>\n").toString();
    }

    private static String transcriptHtml(Exam x, int from, int to) {
        StringBuilder b = head(str(x.row.get("Name")) + " 原文", "");
        for (int i = from; i < to; i++) {
            Map<String, Object> sec = sections(x).get(i);
            b.append("<h3>").append(html(str(sec.get("title")))).append("</h3>\n");
            for (String line : str(sec.get("transcript")).split(" \\| ")) {
                b.append("<p>").append(html(line)).append("</p>\n");
            }
        }
        return b.append("</body></html>\n").toString();
    }

    private static StringBuilder head(String title, String script) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>");
        b.append(html(title)).append("</title><style>").append(STYLE).append("</style>");
        if (!script.isEmpty()) {
            b.append("<script>\n").append(script).append("</script>");
        }
        return b.append("</head><body>\n<h3>").append(html(title)).append("</h3>\n");
    }

    // ---- answers and data ----

    /** "code|answer;" entries (a bare "code;" is unanswered) to answers by code. */
    static Map<String, String> parseAnswers(String text) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (String e : (text == null ? "" : text).split(";")) {
            int bar = e.indexOf('|');
            String code = (bar < 0 ? e : e.substring(0, bar)).trim();
            String answer = bar < 0 ? "" : e.substring(bar + 1).trim();
            if (!code.isEmpty() && (!answer.isEmpty() || !out.containsKey(code))) {
                out.put(code, answer);
            }
        }
        return out;
    }

    /** Choice: the same letters in any order. Fill: any "/"-separated form, ignoring case and spaces. */
    static boolean correct(Map<String, Object> q, String given) {
        String g = given == null ? "" : given.trim();
        String key = str(q.get("key"));
        if (g.isEmpty()) {
            return false;
        }
        if (options(q) != null) {
            return letters(g).equals(letters(key));
        }
        for (String form : key.split("/")) {
            if (norm(form).equals(norm(g))) {
                return true;
            }
        }
        return false;
    }

    /** The distinct letters A-Z in s, in order: "ca" and "AC" both give "AC". */
    private static String letters(String s) {
        StringBuilder b = new StringBuilder();
        for (char c = 'A'; c <= 'Z'; c++) {
            if (s.toUpperCase(Locale.ROOT).indexOf(c) >= 0) {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static String norm(String s) {
        return s.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    private static boolean hasAnalysis(Map<String, Object> sec) {
        for (Map<String, Object> q : questions(sec)) {
            if (!str(q.get("explain")).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String code(Exam x, int number) {
        return x.pid + "-" + (number < 10 ? "0" : "") + number;
    }

    private static Object rate(int right, int total) {
        return total == 0 ? 0.0 : Math.round(right * 10000.0 / total) / 10000.0;
    }

    private static String size(int bytes) {
        return bytes >= 1024 * 1024 ? String.format(Locale.ROOT, "%.1fMB", bytes / 1048576.0)
                : String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> sections(Exam x) {
        return (List<Map<String, Object>>) x.paper.get("sections");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> questions(Map<String, Object> sec) {
        return (List<Map<String, Object>>) sec.get("questions");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> options(Map<String, Object> q) {
        return (List<Object>) q.get("options");
    }
}
