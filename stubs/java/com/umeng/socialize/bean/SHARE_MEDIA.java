/*
 * Stand-in for the Umeng share SDK's SHARE_MEDIA, written from the app's callers (UmengManager,
 * CustomUmengView, PreLoginActivity). Not the library's own code.
 */
package com.umeng.socialize.bean;

/**
 * Share and sign-in platforms the app uses.
 */
public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
