package com.sydanex.listening.gson.common;

/**
 * Mock exam detail: {status, info, result:ExamDetail}.
 */
public class ExamDetailPack {

    private int status;
    private String info;
    private ExamDetail result;

    public ExamDetail getResult() {
        return result;
    }
}
