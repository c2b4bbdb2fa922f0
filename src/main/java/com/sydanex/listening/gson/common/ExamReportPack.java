/*
 * Wraps a status code, an info message and a single report Result. The Result holds a duration,
 * four section values, lecture and conversation texts, an exam id, a link, three total scores,
 * share data, a paper name and a correct rate. Field declarations are mixed in among the
 * accessors. Every field is a public string except exid, which is an int.
 */
package com.sydanex.listening.gson.common;

public class ExamReportPack {

    public int status;
    public String info;
    public Result result;
    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    public void setInfo(String info) {
        this.info = info;
    }
    public String getInfo() {
        return info;
    }

    /**
     * Returns the field directly with no lazy creation, so it is null until set.
     */
    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public class Result {

        /**
         * Stored as text. No unit or format is parsed in this class.
         */
        public String duration;
        /**
         * The four section values are separate fields rather than a list, so adding a section
         * means adding a field and its accessors.
         */
        public String section1;
        public String section2;
        public String section3;
        public String section4;

        public String Lecture1;//课程听力题干听力文本 Lecture1（课程听力题）

        public String Lecture2;

        public String getLecture1() {
            return Lecture1;
        }

        /**
         * Assigns the capitalised field directly, because the lowercase parameter does not hide
         * it. setLecture2 and setConversation1 follow the same pattern.
         */
        public void setLecture1(String lecture1) {
            Lecture1 = lecture1;
        }

        public String getLecture2() {
            return Lecture2;
        }

        public void setLecture2(String lecture2) {
            Lecture2 = lecture2;
        }

        public String Conversation1;//情景听力题干听力文本 （情景听力题）
        public String getConversation1() {
            return Conversation1;
        }

        public void setConversation1(String conversation1) {
            Conversation1 = conversation1;
        }

        /**
         * Defaults to 0 until setExid is called. It is the only int field in Result.
         */
        public int exid;
        public String httpurl;

        public void setDuration(String duration) {
            this.duration = duration;
        }
        public String getDuration() {
            return duration;
        }

        public void setSection1(String section1) {
            this.section1 = section1;
        }
        public String getSection1() {
            return section1;
        }

        public void setSection2(String section2) {
            this.section2 = section2;
        }
        public String getSection2() {
            return section2;
        }

        public void setSection3(String section3) {
            this.section3 = section3;
        }
        public String getSection3() {
            return section3;
        }

        public void setSection4(String section4) {
            this.section4 = section4;
        }
        public String getSection4() {
            return section4;
        }

        public void setExid(int exid) {
            this.exid = exid;
        }
        public int getExid() {
            return exid;
        }

        public void setHttpurl(String httpurl) {
            this.httpurl = httpurl;
        }
        public String getHttpurl() {
            return httpurl;
        }

        /**
         * The totals are strings, so any arithmetic or comparison needs parsing first.
         */
        public String totalScore1;
        public String totalScore2;
        public String totalScore3;

        public String getTotalScore1() {
            return totalScore1;
        }

        public void setTotalScore1(String totalScore1) {
            this.totalScore1 = totalScore1;
        }

        public String getTotalScore2() {
            return totalScore2;
        }

        public void setTotalScore2(String totalScore2) {
            this.totalScore2 = totalScore2;
        }

        public String getTotalScore3() {
            return totalScore3;
        }

        public void setTotalScore3(String totalScore3) {
            this.totalScore3 = totalScore3;
        }


        public String shareUrl;
        public String paperName;
        /**
         * A string here, while ExamDetail stores its rates as floats.
         */
        public String correctRate;
        public String shareWriting;

        public void setShareWriting(String shareWriting) {
            this.shareWriting = shareWriting;
        }
        public String getShareWriting() {
            return shareWriting;
        }

        public void setPaperName(String paperName) {
            this.paperName = paperName;
        }
        public String getPaperName() {
            return paperName;
        }

        public void setCorrectRate(String correctRate) {
            this.correctRate = correctRate;
        }
        public String getCorrectRate() {
            return correctRate;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
        public String getShareUrl() {
            return shareUrl;
        }

    }
}
