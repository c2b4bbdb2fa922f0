package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Mock exam list page: {status, info, result:[Exam]}.
 */
public class ExamList {

    private int status;
    private String info;
    private List<Exam> result;

    public List<Exam> getResult() {
        return result;
    }
}
