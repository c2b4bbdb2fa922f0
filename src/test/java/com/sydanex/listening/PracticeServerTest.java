/*
 * Calls the practice endpoints of the ApiServer from AppDriver straight over HTTP, with no app
 * screens, and reads their JSON. Each test makes fresh phone users through the server's store, so
 * one test's submissions never count in another's stats. AppDriver.submit posts a practice's
 * answers as "question:answer" pairs joined by "|" and returns the exercise id that the report and
 * review calls take.
 */
package com.sydanex.listening;

import static com.sydanex.listening.AppDriver.apiUrl;
import static com.sydanex.listening.AppDriver.http;
import static com.sydanex.listening.AppDriver.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydanex.listening.server.ApiServer;
import com.sydanex.listening.server.User;

import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The practice server's rules the jobs rest on: scoring, whose reports and review pages a user
 * may see, the user's stats, paging and unknown ids, spelling blanks, the audio length.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeServerTest {

    private final ApiServer server = AppDriver.server();

    /**
     * Every call here passes a null form.
     */
    private static JSONObject call(String url, String form) throws Exception {
        return new JSONObject(http(url, form));
    }

    /**
     * Fetches the report for one exercise as the given user; pid and exId must both match that
     * user's submission, or status is 0.
     */
    private JSONObject report(User u, String pid, String exId) throws Exception {
        return call(apiUrl("/listening/getPracticeReport?pid=" + pid + "&exId=" + exId, u), null);
    }

    private User user() {
        return server.store.createPhoneUser(AppDriver.phone(), "x");
    }

    @Test
    public void scoresAnswersAgainstTheKey() throws Exception {
        User u = user();
        // Case, spaces, URI-encoding and any listed spelling of a blank count as right.
        JSONObject all = report(u, "2001", submit(u, "2001", "1:%20whitfield%20|2:b|3:four%20hundred%20and%20fifty"))
                .getJSONObject("result");
        // All 3 right gives a rate of exactly 1.0; the counts come back as strings.
        assertEquals(1.0, all.getDouble("qCorrectRate"), 1e-9);
        assertEquals("3", all.getString("questionCount"));
        // Of the 3 questions, 1 is a choice and 2 are blanks.
        assertEquals("1", all.getString("selectCount"));
        assertEquals("2", all.getString("blankCount"));
        // Wrong letter, unknown question, a pair without ':', an empty answer: none right.
        JSONObject none = report(u, "2001", submit(u, "2001", "2:C|9:B|junk|1:")).getJSONObject("result");
        assertEquals(0.0, none.getDouble("qCorrectRate"), 1e-9);
        // questionCount stays 3 although no pair is right and one names an unknown question, so
        // the count comes from the practice, not from the submission.
        assertEquals("3", none.getString("questionCount"));
        // An empty submission is still scored, at 0.
        assertEquals(0.0, report(u, "2002", submit(u, "2002", "")).getJSONObject("result").getDouble("qCorrectRate"), 1e-9);
    }

    @Test
    public void reportsAndReviewPagesAreTheSubmittersOnly() throws Exception {
        User me = user();
        User other = user();
        String exId = submit(me, "2001", "1:Whitfield|2:A|3:450");
        // Another user asking for my exercise gets status 0, and so does my own id under a
        // different practice.
        assertEquals(0, report(other, "2001", exId).getInt("status"));
        assertEquals(0, report(me, "2002", exId).getInt("status"));
        // The review page request is refused to another user too.
        assertEquals(0, call(apiUrl("/listening/getPracticeQuestion?pid=2001&exid=" + exId, other), null).getInt("status"));

        String page = call(apiUrl("/listening/getPracticeQuestion?pid=2001&exid=" + exId, me), null)
                .getJSONObject("result").getString("htmlurl");
        // The app adds its base params (with the token) to the page URL.
        String html = http(page + "&loginApp=2&token=" + me.token(), null);
        // The review page for the submitter replays the stored answer string verbatim.
        assertTrue(html.contains("setAnswers(\"1:Whitfield|2:A|3:450\")"));
        // Answer 2 was A, so that question is marked wrong and shown with its explanation, whose
        // quotes come out HTML-escaped.
        assertTrue(html.contains("回答错误") && html.contains("租客说 &quot;half a year&quot;，即六个月。"));
        assertTrue(html.contains("正确答案：B"));
        // The same page fetched with another user's token answers JSON with status 201 instead of
        // HTML.
        assertEquals(201, call(page + "&token=" + other.token(), null).getInt("status"));

        // The page to do holds no keys or explanations.
        String blank = http(call(apiUrl("/listening/getPracticeQuestion?pid=2001&uid=-1&exid=0", me), null)
                .getJSONObject("result").getString("htmlurl"), null);
        // uid=-1 with exid=0 asks for the page to do rather than a review; it carries the
        // answer-reading function and the question text.
        assertTrue(blank.contains("function getAnswers()") && blank.contains("How long does the tenant"));
        assertFalse(blank.contains("Whitfield") || blank.contains("解析") || blank.contains("setAnswers(\""));
    }

    @Test
    public void detailStatsComeFromTheUsersOwnSubmissions() throws Exception {
        User u = user();
        User other = user();
        // Two tries at the 2-question practice, with "twelve" counted the same as "12": 3 of 4
        // answers are right, so the rate is 0.75.
        submit(u, "2002", "1:A|2:12"); // 1 of 2
        submit(u, "2002", "1:B|2:twelve"); // 2 of 2
        submit(other, "2002", "");
        // "result" here is a JSON string, not an object, hence the second parse.
        JSONObject mine = new JSONObject(call(apiUrl("/listening/getHearingDetails?pid=2002", u), null).getString("result"));
        // practicecount is 2 because the other user's empty try does not count.
        assertEquals("2", mine.getString("practicecount"));
        assertEquals(0.75, mine.getDouble("correctrate"), 1e-6);
        assertEquals("2", mine.getString("questionSum"));
        assertEquals("0", mine.getString("isCollect"));
        // After collecting, isCollect is only checked to be something other than "0".
        call(apiUrl("/collect/addCollect?pid=2002&type=2", u), null);
        assertFalse("0".equals(new JSONObject(call(apiUrl("/listening/getHearingDetails?pid=2002", u), null)
                .getString("result")).getString("isCollect")));
        // A user with no tries gets zeros.
        JSONObject fresh = new JSONObject(call(apiUrl("/listening/getHearingDetails?pid=2002", user()), null).getString("result"));
        assertEquals("0", fresh.getString("practicecount"));
        assertEquals(0.0, fresh.getDouble("correctrate"), 1e-9);
    }

    @Test
    public void listsArePagedAndUnknownIdsFail() throws Exception {
        User u = user();
        // Page 2 at 2 per page holds one set, id 2503, so the list has three sets.
        JSONArray second = call(apiUrl("/vocabulary/vocabularyList?pageNo=2&pageNumber=2", u), null).getJSONArray("result");
        assertEquals(1, second.length());
        assertEquals("2503", second.getJSONObject(0).getString("id"));
        // Topic 21 has two practices; page 2 at one per page is the second, 2002.
        JSONArray lab = call(apiUrl("/listening/practiceListByLabId?labId=21&pageNo=2&pageNumber=1", u), null).getJSONArray("result");
        assertEquals("2002", lab.getJSONObject(0).getString("P_ID"));
        // An unknown topic fails with status 0 rather than giving an empty list, as do unknown
        // vocabulary and practice ids.
        assertEquals(0, call(apiUrl("/listening/practiceListByLabId?labId=29", u), null).getInt("status"));
        assertEquals(0, call(apiUrl("/vocabulary/vocabularyInfo?vid=2999", u), null).getInt("status"));
        assertEquals(0, call(apiUrl("/listening/getPracticeQuestion?pid=2999&exid=0", u), null).getInt("status"));
    }

    @Test
    public void spellingBlanksTheVowelsAndAudioHasThePracticeLength() throws Exception {
        JSONArray words = call(apiUrl("/vocabulary/vocabularyInfo?vid=2501", user()), null)
                .getJSONObject("result").getJSONArray("wordList");
        // answerNumber lists the 0-based indices of the blanked vowels: in "landlord" the a at 1
        // and the o at 5; in "deposit" the e, o and i at 1, 3 and 5.
        assertEquals("1,5", words.getJSONObject(0).getString("answerNumber")); // landlord
        assertEquals("1,3,5", words.getJSONObject(1).getString("answerNumber")); // deposit

        String mp3 = call(apiUrl("/listening/getPracticeQuestion?pid=2001&exid=0", user()), null)
                .getJSONObject("result").getString("mp3url");
        // Java Sound reads the format from the served URL; the frame count divided by frames per
        // second gives the length in seconds, here 95.
        AudioFileFormat f = AudioSystem.getAudioFileFormat(new URL(mp3));
        assertEquals(95.0, f.getFrameLength() / f.getFormat().getFrameRate(), 0.01); // detail's audioLength
    }
}
