package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Listening label tree read by the older category screen:
 * {status, info, result:{ielts, toefl, englishstudy}}, each {subject:[Subject2]}, where a
 * Subject2 {title, tid, subject:[Subject2]} nests its child labels.
 */
public class ListenNewLablePack {

    private int status;
    private String info;
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private Category ielts;
        private Category toefl;
        private Category englishstudy;

        public Category getIelts() {
            return ielts;
        }

        public Category getToefl() {
            return toefl;
        }

        public Category getEnglishstudy() {
            return englishstudy;
        }
    }

    /** Top of one category: its first-level labels. */
    public static class Category {
        private List<Subject2> subject;

        public List<Subject2> getSubject() {
            return subject;
        }
    }

    /** One label; tid is numeric text, subject holds its child labels or is absent. */
    public static class Subject2 {
        private String title;
        private String tid;
        private List<Subject2> subject;

        public String getTitle() {
            return title;
        }

        public String getTid() {
            return tid;
        }

        public List<Subject2> getSubject() {
            return subject;
        }
    }
}
