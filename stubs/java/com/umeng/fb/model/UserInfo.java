/*
 * Stand-in for the Umeng feedback SDK's UserInfo, written from the app's caller
 * (UmengFeedBackActivity). Not the library's own code.
 */
package com.umeng.fb.model;

import java.util.Map;

/**
 * Contact details sent along with feedback.
 */
public class UserInfo {

    private Map<String, String> mContact;

    public Map<String, String> getContact() {
        return mContact;
    }

    public void setContact(Map<String, String> contact) {
        mContact = contact;
    }
}
