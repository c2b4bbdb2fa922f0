package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Learn item list: {status, info, result:[Learn]}.
 */
public class LearnList {

    private int status;
    private String info;
    private List<Learn> result;

    public List<Learn> getResult() {
        return result;
    }
}
