/*
 * Gson model of the daily sentences page. getResult returns the parsed sentence list, or null when
 * the reply has no result. In each entry, only the praise count and praise flag have setters, so
 * those two fields can be changed on the in-memory object after parsing.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Daily sentences page:
 * {status, info, result:[{id, english, chinese, createTime, praiseNum, isPraise}]}.
 */
public class DaySentencePack {

    private int status;
    private String info;
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /** One sentence; createTime in ms, isPraise 1 when the user already praised it. */
    public static class Result {
        private int id;
        private String english;
        private String chinese;
        private long createTime;
        private int praiseNum;
        private int isPraise;

        public int getId() {
            return id;
        }

        public String getEnglish() {
            return english;
        }

        public String getChinese() {
            return chinese;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        /**
         * Changes only this parsed object, not anything on the server.
         */
        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public int getIsPraise() {
            return isPraise;
        }

        /**
         * Same 1 and 0 meaning as the parsed flag.
         */
        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }
    }
}
