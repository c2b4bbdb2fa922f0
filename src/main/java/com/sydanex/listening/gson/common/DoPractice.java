package com.sydanex.listening.gson.common;

/**
 * Practice question page: {status, info, result:DoPracticeInfo} (mp3url, htmlurl).
 */
public class DoPractice {

    private int status;
    private String info;
    private DoPracticeInfo result;

    public DoPracticeInfo getResult() {
        return result;
    }
}
