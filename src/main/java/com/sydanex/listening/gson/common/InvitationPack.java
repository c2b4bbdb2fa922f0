package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Friends who signed up with the user's invite code:
 * {status, info, result:[{id, nickName, integral_2, headImagPath}]}.
 */
public class InvitationPack {

    private int status;
    private String info;
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /** One invited user; id is the user's uid. */
    public static class Result {
        private int id;
        private String nickName;
        private int integral_2;
        private String headImagPath;

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public int getIntegral_2() {
            return integral_2;
        }

        public String getHeadImagPath() {
            return headImagPath;
        }
    }
}
