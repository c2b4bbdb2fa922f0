/*
 * Checks the exam server's scoring, stats, reports and answer review by calling its HTTP endpoints
 * as the app does, with users created directly in the server's store. AppDriver.submit yields the
 * exam id that later calls name. result() unwraps a reply and fails unless its status is 1. Calls
 * that should be refused check the raw status through num().
 */
package com.sydanex.listening;

import static com.sydanex.listening.AppDriver.apiUrl;
import static com.sydanex.listening.AppDriver.http;
import static com.sydanex.listening.AppDriver.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydanex.listening.server.Json;
import com.sydanex.listening.server.User;

import java.util.Map;

import org.junit.Test;

/**
 * The exam server's rules, called as the app calls them: scoring against the keys, the stats and
 * reports made from the submissions, and who may read a report or its answers.
 */
public class ExamServerTest {

    /**
     * JUnit builds a new instance for each test, so every test gets two fresh users whose stats
     * start empty.
     */
    private final User a = user();
    private final User b = user();

    @Test
    public void scoresAgainstTheKeysAndKeepsStatsPerUser() throws Exception {
        String exId = submit(a, "3110", "3110-01| harper ;3110-02|4628819;3110-04|Two;3110-07|6:00;3110-11|b;3110-16|D;3110-21;");
        Map<String, Object> report = result(call("GET", "/listening/getModeTestReport", a, "pid=3110&exId=" + exId));
        // Only section1 and section2 score here: 4 + 1 = 5 correct, and 5 / 40 = 0.125.
        assertEquals("4 1 0 0 0.125", report.get("section1") + " " + report.get("section2") + " " + report.get("section3")
                + " " + report.get("section4") + " " + report.get("correctRate"));
        // An empty submission still counts as taking the paper. Afterwards practicecount is 2 for
        // both users although a submitted twice, so it counts users rather than submissions, while
        // the two rates are each user's own.
        submit(a, "3110", "");
        submit(b, "3110", "3110-31|honey;");
        assertEquals("2 0.1 0.025", stats(a, "3110"));
        assertEquals("2 0.05 0", stats(b, "3110"));

        exId = submit(a, "3204", "3204-04|BA;3204-01;3204-02|B;3204-06|A;");
        report = result(call("GET", "/listening/getModeTestReport", a, "pid=3204&exId=" + exId));
        // TOEFL papers report per part against that part's total: the first conversation out of 5
        // and each lecture out of 6.
        assertEquals("2/5 0/6 0/6 42", report.get("Conversation1") + "/" + report.get("totalScore1") + " "
                + report.get("Lecture1") + "/" + report.get("totalScore2") + " " + report.get("Lecture2") + "/"
                + report.get("totalScore3") + " " + report.get("duration"));
    }

    @Test
    public void reportsAndSavedAnswersAreTheOwnersOnly() throws Exception {
        String exId = submit(a, "3111", "3111-01|Harper;3111-11|C;");
        // The report is refused with status 0 to another user, and also to its owner under a pid
        // the exam was not taken on.
        assertEquals(0, num(call("GET", "/listening/getModeTestReport", b, "pid=3111&exId=" + exId).get("status")));
        assertEquals(0, num(call("GET", "/listening/getModeTestReport", a, "pid=3112&exId=" + exId).get("status")));

        String review = "UID=" + a.uid + "&exid=" + exId + "&paperId=3111&qSCodes1=3111-01,3111-03&qSCodes2=3111-11";
        // Sent with b's token for a's UID, the review is refused with status 201.
        assertEquals(201, num(call("POST", "/loadQuestion/LookMTThePaperAnswer", b, review).get("status")));
        Map<String, Object> saved = result(call("POST", "/loadQuestion/LookMTThePaperAnswer", a, review));
        // Each saved entry reads code|given|key|1 or 0. A code asked for in qSCodes but never
        // answered, like 3111-03, appears with an empty given answer.
        assertEquals("3111-01|Harper|Harper|1;3111-03||family|0;", saved.get("data1"));
        assertEquals("3111-11|C|A|0;", saved.get("data2"));
        // data3 is empty because the request sent no qSCodes3.
        assertEquals("true true ", saved.get("isjx1") + " " + saved.get("isyw4") + " " + saved.get("data3"));

        exId = submit(a, "3204", "");
        review = "UID=" + a.uid + "&exid=" + exId + "&paperId=3204";
        saved = result(call("POST", "/loadQuestion/LookMTThePaperAnswer", a, review));
        assertEquals("true false", saved.get("isyw3") + " " + saved.get("isjx4"));
        // The analysis endpoints are read with no user token; an unknown qid such as 3111S5 makes
        // http return null.
        assertTrue(http(apiUrl("/loadQuestion/viewAnswerDetail?qid=3111S1"), null).contains("H-A-R-P-E-R"));
        assertTrue(http(apiUrl("/loadQuestion/viewAnswermkText?qid=3204S3"), null).contains("moraines"));
        assertEquals(null, http(apiUrl("/loadQuestion/viewAnswerDetail?qid=3111S5"), null));
    }

    // ---- calls ----

    private static User user() {
        return AppDriver.server().store.createPhoneUser(AppDriver.phone(), "x");
    }

    /** Users who took the paper, and the user's fill and choice rates. */
    private static String stats(User u, String pid) throws Exception {
        Map<String, Object> d = result(call("GET", "/listening/getHearingDetails", u, "pid=" + pid));
        return d.get("practicecount") + " " + d.get("fillaccuracy") + " " + d.get("choiceScorerate");
    }

    /** The user's call with the app's token; a GET sends the parameters in the query, a POST in the body. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> call(String method, String path, User u, String params) throws Exception {
        boolean get = "GET".equals(method);
        // The reply is parsed whatever its status, so callers can either check status themselves
        // or go through result().
        return (Map<String, Object>) Json.parse(get ? http(apiUrl(path + "?" + params, u), null) : http(apiUrl(path, u), params));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> result(Map<String, Object> reply) {
        // When status is not 1, the assertion fails with the server's info text as its message.
        assertEquals(String.valueOf(reply.get("info")), 1, num(reply.get("status")));
        return (Map<String, Object>) reply.get("result");
    }

    private static int num(Object v) {
        // Json numbers are read through Number, whatever numeric type the parser picked.
        return ((Number) v).intValue();
    }
}
