package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Practice labels shown as a grid: {status, info, result:[{labId, labName, imageUrl}]}.
 */
public class PracticeLabList {

    private int status;
    private String info;
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /** One practice label. */
    public static class Result {
        private String labId;
        private String labName;
        private String imageUrl;

        public String getLabId() {
            return labId;
        }

        public String getLabName() {
            return labName;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
