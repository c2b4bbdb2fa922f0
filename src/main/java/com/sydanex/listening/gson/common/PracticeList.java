package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Practice list page (by label, search or collection): {status, info, result:[Practice]}.
 */
public class PracticeList {

    private int status;
    private String info;
    private List<Practice> result;

    public List<Practice> getResult() {
        return result;
    }
}
