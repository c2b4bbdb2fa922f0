// Part of the backend replacement for tests and the start command: a stand-in for the app's
// server (stubs/server), JDK only.
package com.sydanex.listening.server;

import static com.sydanex.listening.server.CommonArea.html;
import static com.sydanex.listening.server.CommonArea.silentWav;
import static com.sydanex.listening.server.CommonArea.str;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Practice: topics, vocabulary sets and the practices of a topic (all paged), a practice's
 * detail with the user's own stats, its question page and audio, scoring a submission and its
 * report, and the words of a spelling set. Seed data: data/practice/*.json; practice pids are
 * 2xxx and collect as type "2".
 *
 * The question page keeps the answers in its JavaScript: getAnswers() gives "qid:answer" pairs
 * joined by "|", each answer URI-encoded, which {@link #score} reads back.
 */
public final class PracticeArea implements ApiServer.Area {

    static final String COLLECT_TYPE = "2";

    private final Map<String, Map<String, Object>> labs = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Map<String, Object>> practices = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Map<String, Object>> vocabulary = new LinkedHashMap<String, Map<String, Object>>();
    /** Rows of the practice lists (the Practice shape), shared with the collection list. */
    private final Map<String, Map<String, Object>> rows = new ConcurrentHashMap<String, Map<String, Object>>();
    private ApiServer server;

    @Override
    @SuppressWarnings("unchecked")
    public void register(ApiServer s) {
        server = s;
        for (Object o : (List<Object>) s.readData("practice/labs.json")) {
            Map<String, Object> lab = (Map<String, Object>) o;
            labs.put(str(lab.get("labId")), lab);
        }
        for (Object o : (List<Object>) s.readData("practice/vocabulary.json")) {
            Map<String, Object> set = (Map<String, Object>) o;
            vocabulary.put(str(set.get("id")), set);
        }
        for (Object o : (List<Object>) s.readData("practice/practices.json")) {
            final Map<String, Object> p = (Map<String, Object>) o;
            final String pid = str(p.get("pid"));
            practices.put(pid, p);
            Map<String, Object> row = java.util.Collections.synchronizedMap(Json.obj("Name", p.get("name"),
                    "Subtitle", p.get("subtitle"), "P_ID", pid, "browsesNum", "0", "IsPublic", "1", "IS_COLLECT", "0"));
            rows.put(pid, row);
            s.addItem(COLLECT_TYPE, pid, row);
            s.details.put(pid, r -> detail(r, p));
            s.papers.put(pid, answers -> score(p, answers));
        }
        s.route("/listening/practiceLabList", this::labList);
        s.route("/vocabulary/vocabularyList", this::vocabularyList);
        s.route("/listening/practiceListByLabId", this::practiceList);
        s.route("/listening/getPracticeQuestion", this::question);
        s.route("/listening/getPracticeReport", this::report);
        s.route("/vocabulary/vocabularyInfo", this::words);
        s.routePrefix("/practice/", this::file);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> questions(Map<String, Object> p) {
        return (List<Map<String, Object>>) (List<?>) p.get("questions");
    }

    private Reply labList(ApiRequest r) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> lab : labs.values()) {
            out.add(Json.obj("labId", lab.get("labId"), "labName", lab.get("labName"),
                    "imageUrl", r.url("practice/lab/" + lab.get("labId") + ".png")));
        }
        return Reply.ok(SharedArea.page(out, r.intParam("pageNo", 1), r.intParam("pageNumber", 20)));
    }

    private Reply vocabularyList(ApiRequest r) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> set : vocabulary.values()) {
            out.add(Json.obj("id", set.get("id"), "name", set.get("name"), "category", set.get("category"),
                    "vocabularydesc", set.get("vocabularydesc")));
        }
        return Reply.ok(SharedArea.page(out, r.intParam("pageNo", 1), r.intParam("pageNumber", 20)));
    }

    /** The topic's practices; IS_COLLECT is the caller's collectId ("0" when not collected). */
    private Reply practiceList(ApiRequest r) {
        String labId = r.need("labId", "缺少labId");
        if (!labs.containsKey(labId)) {
            return Reply.fail("该题目不存在");
        }
        User u = r.userByToken();
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> p : practices.values()) {
            if (labId.equals(str(p.get("labId")))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(rows.get(str(p.get("pid"))));
                row.put("IS_COLLECT", SharedArea.collectId(u, str(p.get("pid"))));
                out.add(row);
            }
        }
        return Reply.ok(SharedArea.page(out, r.intParam("pageNo", 1), r.intParam("pageNumber", 20)));
    }

    /**
     * The detail PracticeDetailActivity reads as a flat object. Each call counts as a view
     * (browsesNum); practicecount and correctrate come from the user's own submissions.
     */
    private Reply detail(ApiRequest r, Map<String, Object> p) {
        User u = r.requireUser();
        String pid = str(p.get("pid"));
        Map<String, Object> row = rows.get(pid);
        synchronized (row) {
            row.put("browsesNum", String.valueOf(Integer.parseInt(str(row.get("browsesNum"))) + 1));
        }
        List<Map<String, Object>> mine = SharedArea.submissions(server, u.uid, pid);
        int asked = 0;
        int right = 0;
        for (Map<String, Object> sub : mine) {
            asked += ((Number) sub.get("questionCount")).intValue();
            right += ((Number) sub.get("correct")).intValue();
        }
        return Reply.ok(Json.obj("title", p.get("name"), "pid", pid, "isCollect", SharedArea.collectId(u, pid),
                "practicecount", String.valueOf(mine.size()), "audioLength", str(p.get("audioSeconds")),
                "questionSum", String.valueOf(questions(p).size()),
                "correctrate", asked == 0 ? 0.0 : (double) right / asked));
    }

    /**
     * The page and audio of a practice. exid "0" (do mode, uid "-1") gives the blank page; an
     * exId gives the page of the caller's own submission, with its answers and explanations.
     */
    private Reply question(ApiRequest r) {
        String pid = r.need("pid", "缺少pid");
        if (!practices.containsKey(pid)) {
            return Reply.fail("练习不存在");
        }
        String exId = r.opt("exid");
        String page = "practice/page?pid=" + pid;
        if (!exId.isEmpty() && !"0".equals(exId)) {
            User u = r.requireUser();
            ownSubmission(u, pid, exId);
            page += "&exid=" + exId + "&uid=" + u.uid;
        }
        return Reply.ok(Json.obj("pid", pid, "mp3url", r.url("practice/audio/" + pid + ".wav"), "htmlurl", r.url(page)));
    }

    private Map<String, Object> ownSubmission(User u, String pid, String exId) {
        Map<String, Object> sub = SharedArea.submission(server, exId);
        if (sub == null || !practices.containsKey(pid) || !u.uid.equals(sub.get("uid")) || !pid.equals(sub.get("pid"))) {
            throw Reply.Failure.of("报告不存在");
        }
        return sub;
    }

    /** The report of one of the caller's submissions: counts by kind and the correct rate. */
    private Reply report(ApiRequest r) {
        User u = r.requireUser();
        String pid = r.need("pid", "缺少pid");
        Map<String, Object> sub = ownSubmission(u, pid, r.need("exId", "缺少exId"));
        int count = ((Number) sub.get("questionCount")).intValue();
        int right = ((Number) sub.get("correct")).intValue();
        return Reply.ok(Json.obj("paperName", sub.get("paperName"),
                "questionCount", String.valueOf(count), "selectCount", String.valueOf(sub.get("selectCount")),
                "blankCount", String.valueOf(sub.get("blankCount")),
                "qCorrectRate", count == 0 ? 0.0 : (double) right / count,
                "shareUrl", r.url("practice/share/" + sub.get("exId") + ".png")));
    }

    /** The words of a set; answerNumber lists the zero-based letters to fill in (the vowels). */
    @SuppressWarnings("unchecked")
    private Reply words(ApiRequest r) {
        Map<String, Object> set = vocabulary.get(r.need("vid", "缺少vid"));
        if (set == null) {
            return Reply.fail("词汇不存在");
        }
        List<Object> out = new ArrayList<Object>();
        for (Object o : (List<Object>) set.get("words")) {
            Map<String, Object> w = (Map<String, Object>) o;
            out.add(Json.obj("word", w.get("word"), "answerNumber", blanks(str(w.get("word"))),
                    "analysis", w.get("analysis")));
        }
        return Reply.ok(Json.obj("wordList", out));
    }

    /** Indices of the vowels, e.g. "landlord" gives "1,5"; a word without one blanks its middle. */
    static String blanks(String word) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            if ("aeiouAEIOU".indexOf(word.charAt(i)) >= 0) {
                sb.append(sb.length() == 0 ? "" : ",").append(i);
            }
        }
        return sb.length() == 0 ? String.valueOf(word.length() / 2) : sb.toString();
    }

    /** The answers text from the page: qid to answer. Pairs without ':' are skipped. */
    static Map<String, String> parseAnswers(String answers) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (String pair : answers.split("\\|")) {
            int k = pair.indexOf(':');
            if (k <= 0) {
                continue;
            }
            String v = pair.substring(k + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                // Not URI-encoded: kept as it came.
            }
            out.put(pair.substring(0, k).trim(), v);
        }
        return out;
    }

    /** Whether the answer matches the key: a letter for "select", one of "/" spellings for "blank". */
    static boolean isRight(Map<String, Object> q, String answer) {
        String a = answer == null ? "" : answer.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
        if (a.isEmpty()) {
            return false;
        }
        for (String key : str(q.get("answer")).split("/")) {
            if (a.equals(key.trim().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** Scores the answers against the key: the fields kept with the submission. */
    static Map<String, Object> score(Map<String, Object> p, String answers) {
        Map<String, String> given = parseAnswers(answers);
        int select = 0;
        int blank = 0;
        int right = 0;
        for (Map<String, Object> q : questions(p)) {
            if ("select".equals(q.get("type"))) {
                select++;
            } else {
                blank++;
            }
            if (isRight(q, given.get(str(q.get("qid"))))) {
                right++;
            }
        }
        return Json.obj("paperName", p.get("name"), "questionCount", select + blank, "selectCount", select,
                "blankCount", blank, "correct", right);
    }

    /** Files under /practice/: page, audio/&lt;pid&gt;.wav, lab/&lt;labId&gt;.png, share/&lt;exId&gt;.png. */
    private Reply file(ApiRequest r) {
        String name = r.path.substring("/practice/".length());
        if ("page".equals(name)) {
            Map<String, Object> p = practices.get(r.opt("pid"));
            if (p == null) {
                return Reply.notFound();
            }
            Map<String, Object> sub = null;
            if (!r.opt("exid").isEmpty()) {
                sub = ownSubmission(r.requireUser(), str(p.get("pid")), r.opt("exid"));
            }
            return Reply.bytes("text/html; charset=UTF-8", page(p, sub).getBytes(StandardCharsets.UTF_8));
        }
        int dot = name.lastIndexOf('.');
        String id = name.substring(name.indexOf('/') + 1, dot < 0 ? name.length() : dot);
        if (name.startsWith("audio/") && name.endsWith(".wav") && practices.containsKey(id)) {
            Number seconds = (Number) practices.get(id).get("audioSeconds");
            return Reply.bytes("audio/wav", silentWav(1000 * Math.max(1, seconds.intValue())));
        }
        if (name.startsWith("lab/") && name.endsWith(".png") && labs.containsKey(id)) {
            return Reply.bytes("image/png", CommonArea.png(96, 96, Integer.parseInt(str(labs.get(id).get("color")), 16)));
        }
        if (name.startsWith("share/") && name.endsWith(".png")) {
            Map<String, Object> sub = SharedArea.submission(server, id);
            if (sub != null && practices.containsKey(str(sub.get("pid")))) {
                // Green for a pass (60% or more), orange below.
                boolean pass = ((Number) sub.get("correct")).intValue() * 10 >= ((Number) sub.get("questionCount")).intValue() * 6;
                return Reply.bytes("image/png", CommonArea.png(200, 120, pass ? 0x2EB872 : 0xE08E45));
            }
        }
        return Reply.notFound();
    }

    /** A JavaScript string literal that is safe inside a script element. */
    private static String js(String s) {
        return Json.write(s).replace("</", "<\\/");
    }

    /**
     * The question page. Do mode (sub null) holds no keys. Look mode also holds the answers given,
     * each question's key and explanation, and restores and shows them on load.
     */
    static String page(Map<String, Object> p, Map<String, Object> sub) {
        Map<String, String> given = sub == null ? null : parseAnswers(str(sub.get("answers")));
        StringBuilder b = new StringBuilder();
        b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(html(p.get("name")))
                .append("</title><style>.jx{display:none;margin:6px 0;color:#555}.right{color:#2e7d32}.wrong{color:#c62828}")
                .append("</style></head><body><h3>").append(html(p.get("name"))).append("</h3>");
        List<String> qids = new ArrayList<String>();
        int n = 0;
        for (Map<String, Object> q : questions(p)) {
            String qid = str(q.get("qid"));
            qids.add(qid);
            b.append("<div class=\"q\" id=\"q_").append(html(qid)).append("\"><p>").append(++n).append(". ")
                    .append(html(q.get("text"))).append("</p>");
            String input = " name=\"a_" + html(qid) + "\" onchange=\"pick(" + html(js(qid)) + ",this.value)\"";
            if ("select".equals(q.get("type"))) {
                List<?> options = (List<?>) q.get("options");
                for (int i = 0; i < options.size(); i++) {
                    String letter = String.valueOf((char) ('A' + i));
                    b.append("<label><input type=\"radio\" value=\"").append(letter).append('"').append(input)
                            .append("> ").append(letter).append(". ").append(html(options.get(i))).append("</label><br>");
                }
            } else {
                b.append("<input type=\"text\"").append(input).append(" oninput=\"pick(").append(html(js(qid)))
                        .append(",this.value)\">");
            }
            if (sub != null) {
                String answer = given.get(qid);
                boolean right = isRight(q, answer);
                b.append("<div class=\"jx\" id=\"jx_").append(html(qid)).append("\"><span class=\"")
                        .append(right ? "right\">回答正确" : "wrong\">回答错误").append("</span><br>你的答案：")
                        .append(html(answer == null || answer.isEmpty() ? "未作答" : answer))
                        .append("<br>正确答案：").append(html(q.get("answer")))
                        .append("<br>解析：").append(html(q.get("analysis"))).append("</div>");
            }
            b.append("</div>");
        }
        b.append("<script>\nvar QIDS=").append(Json.write(qids).replace("</", "<\\/")).append(";\nvar answers={};\n")
                .append("function pick(q,v){answers[q]=v;}\n")
                .append("function isFinished(){for(var i=0;i<QIDS.length;i++){var v=answers[QIDS[i]];")
                .append("if(v===undefined||v.replace(/\\s/g,'')===''){return false;}}return true;}\n")
                .append("function getAnswers(){var out=[];for(var i=0;i<QIDS.length;i++){")
                .append("out.push(QIDS[i]+':'+encodeURIComponent(answers[QIDS[i]]||''));}return out.join('|');}\n")
                .append("function setAnswers(s){var parts=s?s.split('|'):[];for(var i=0;i<parts.length;i++){")
                .append("var k=parts[i].indexOf(':');if(k<1){continue;}var q=parts[i].substring(0,k);var v;")
                .append("try{v=decodeURIComponent(parts[i].substring(k+1));}catch(e){v=parts[i].substring(k+1);}")
                .append("answers[q]=v;var els=document.getElementsByName('a_'+q);for(var j=0;j<els.length;j++){")
                .append("if(els[j].type==='radio'){els[j].checked=els[j].value===v;}else{els[j].value=v;}}}}\n")
                .append("function showViewAnswerDetail(q){var d=document.getElementById('jx_'+q);")
                .append("if(d){d.style.display='block';}}\n");
        if (sub != null) {
            b.append("setAnswers(").append(js(str(sub.get("answers")))).append(");\n")
                    .append("for(var i=0;i<QIDS.length;i++){showViewAnswerDetail(QIDS[i]);}\n")
                    .append("var all=document.getElementsByTagName('input');")
                    .append("for(var i=0;i<all.length;i++){all[i].disabled=true;}\n");
        }
        return b.append("</script></body></html>").toString();
    }
}
