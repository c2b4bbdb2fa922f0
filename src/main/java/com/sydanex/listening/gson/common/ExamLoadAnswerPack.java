package com.sydanex.listening.gson.common;

/**
 * Saved answers of a submitted mock exam, for review:
 * {status, info, result:{jxurl, isjx1..4, isyw1..4, data1..4}}.
 */
public class ExamLoadAnswerPack {

    private int status;
    private String info;
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Per section N (1-4): isjxN / isywN are the text "true" when the analysis / transcript tab
     * shows, dataN is the saved answer string pushed into the page's setAnswers().
     */
    public static class Result {
        private String jxurl;
        private String isjx1;
        private String isjx2;
        private String isjx3;
        private String isjx4;
        private String isyw1;
        private String isyw2;
        private String isyw3;
        private String isyw4;
        private String data1;
        private String data2;
        private String data3;
        private String data4;

        public String getJxurl() {
            return jxurl;
        }

        public String getIsjx1() {
            return isjx1;
        }

        public String getIsjx2() {
            return isjx2;
        }

        public String getIsjx3() {
            return isjx3;
        }

        public String getIsjx4() {
            return isjx4;
        }

        public String getIsyw1() {
            return isyw1;
        }

        public String getIsyw2() {
            return isyw2;
        }

        public String getIsyw3() {
            return isyw3;
        }

        public String getIsyw4() {
            return isyw4;
        }

        public String getData1() {
            return data1;
        }

        public String getData2() {
            return data2;
        }

        public String getData3() {
            return data3;
        }

        public String getData4() {
            return data4;
        }
    }
}
