package com.sydanex.listening.gson.common;

/**
 * Report of one submitted practice:
 * {status, info, result:{questionCount, selectCount, blankCount, qCorrectRate, shareUrl}}.
 */
public class PracticeReportPack {

    private int status;
    private String info;
    private Result result;

    public Result getResult() {
        return result;
    }

    /** Counts are text (shown as is); qCorrectRate is a 0-1 fraction. */
    public static class Result {
        private String questionCount;
        private String selectCount;
        private String blankCount;
        private float qCorrectRate;
        private String shareUrl;

        public String getQuestionCount() {
            return questionCount;
        }

        public String getSelectCount() {
            return selectCount;
        }

        public String getBlankCount() {
            return blankCount;
        }

        public float getqCorrectRate() {
            return qCorrectRate;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }
}
