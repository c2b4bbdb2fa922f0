package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Study chart bars of the home page: {status, info, result:[{date, examCount, examRate}]}.
 */
public class HomepageLinePack {

    private int status;
    private String info;
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /**
     * One bar; date is "yyyy.MM.dd" (day), a text holding "年" (week) or "yyyy.MM" (month).
     */
    public static class Result {
        private String date;
        private int examCount;
        private int examRate;

        public String getDate() {
            return date;
        }

        public int getExamCount() {
            return examCount;
        }

        public int getExamRate() {
            return examRate;
        }
    }
}
