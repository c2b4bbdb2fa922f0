/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent, written from the app's caller
 * (UmengFeedBackActivity, a screen nothing opens). Not the library's own code. There is no
 * feedback service: the user info is only kept by this object.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.UserInfo;

/**
 * Holds the feedback user's contact details.
 */
public class FeedbackAgent {

    private UserInfo mUserInfo;

    public FeedbackAgent(Context context) {
    }

    /** The user info set on this agent, or null. */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo info) {
        mUserInfo = info;
    }

    /** There is no service to send the user info to; answers true. */
    public boolean updateUserInfo() {
        return true;
    }
}
