package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Sentences of one track the user already marked as understood:
 * {status, info, result:{explosiveList:["1","2",...]}} (sentence numbers).
 */
public class DoListenDetailPack {

    private int status;
    private String info;
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<String> explosiveList;

        public List<String> getExplosiveList() {
            return explosiveList;
        }
    }
}
