/*
 * Stand-in for the Umeng share SDK's UMAuthListener, written from the app's callers
 * (PreLoginActivity, UmengManager). Not the library's own code.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Result of an authorization or profile request. action is ACTION_AUTHORIZE or ACTION_GET_PROFILE.
 */
public interface UMAuthListener {
    int ACTION_AUTHORIZE = 0;
    int ACTION_GET_PROFILE = 2;

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
