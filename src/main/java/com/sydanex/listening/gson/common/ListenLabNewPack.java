/*
 * Gson model of the listening label tree. The result holds three categories, and each one lists
 * Subject nodes. Subject refers to its own type, so Gson fills nested child labels to any depth.
 * The three category classes have the same shape but are separate types, one per JSON key.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Listening label tree: {status, info, result:{ielts, toefl, englishstudy}}, each
 * {subject:[Subject]}, and a Subject may hold its own subject list (any depth).
 */
public class ListenLabNewPack {

    private int status;
    private String info;
    private Result result;

    /**
     * Null when the reply has no result object, as Gson leaves missing fields unset.
     */
    public Result getResult() {
        return result;
    }

    public static class Result {
        private Ielts ielts;
        private Toefl toefl;
        private Englishstudy englishstudy;

        public Ielts getIelts() {
            return ielts;
        }

        public Toefl getToefl() {
            return toefl;
        }

        public Englishstudy getEnglishstudy() {
            return englishstudy;
        }

        /**
         * The Ielts, Toefl and Englishstudy classes differ only in name, and each maps the subject
         * array under its own key.
         */
        public static class Ielts {
            private List<Subject> subject;

            public List<Subject> getSubject() {
                return subject;
            }
        }

        public static class Toefl {
            private List<Subject> subject;

            public List<Subject> getSubject() {
                return subject;
            }
        }

        public static class Englishstudy {
            private List<Subject> subject;

            public List<Subject> getSubject() {
                return subject;
            }
        }

        /** One label; tid is numeric text, subject holds its child labels or is absent. */
        public static class Subject {
            private String tid;
            private String title;
            private String desc;
            private String labImgeUrl;
            /**
             * This recursive field is how the tree nests; leaf labels leave it null rather than
             * empty.
             */
            private List<Subject> subject;

            /**
             * Returned as text, so callers needing a number must parse it.
             */
            public String getTid() {
                return tid;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getLabImgeUrl() {
                return labImgeUrl;
            }

            public List<Subject> getSubject() {
                return subject;
            }
        }
    }
}
