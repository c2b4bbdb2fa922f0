package com.sydanex.listening.gson.common;

/**
 * Reply of the social (third-party) login:
 * {status, info, result:{uid, token, inviteCode, isreg}}.
 */
public class UmengLoginPack {

    private int status;
    private String info;
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * isreg 0 sends the user to the exam info setup first, any other value straight to the
     * main screen.
     */
    public static class Result {
        private String uid;
        private String token;
        private String inviteCode;
        private int isreg;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public int getIsreg() {
            return isreg;
        }
    }
}
