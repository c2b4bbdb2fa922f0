package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Feedback conversation:
 * {status, info, result:[{fbContent, fbContentType, fbReplyType, createDate, imgUrl}]}.
 */
public class CustomFeedbackPack {

    private int status;
    private String info;
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /**
     * One message; fbContentType 1 text / 2 image (imgUrl), fbReplyType 1 user / 2 staff,
     * createDate in ms.
     */
    public static class Result {
        private String fbContent;
        private int fbContentType;
        private int fbReplyType;
        private long createDate;
        private String imgUrl;

        public String getFbContent() {
            return fbContent;
        }

        public int getFbContentType() {
            return fbContentType;
        }

        public int getFbReplyType() {
            return fbReplyType;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
