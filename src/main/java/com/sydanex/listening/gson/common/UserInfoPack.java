package com.sydanex.listening.gson.common;

/**
 * User profile: {status, info, result:UserInfo}.
 */
public class UserInfoPack {

    private int status;
    private String info;
    private UserInfo result;

    public UserInfo getResult() {
        return result;
    }
}
