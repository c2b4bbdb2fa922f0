/*
 * Stand-in for the Umeng share SDK's PlatformConfig, written from the app's caller
 * (UmengManager). Not the library's own code. No platform is contacted, so the keys are not used.
 */
package com.umeng.socialize;

/**
 * Platform app keys.
 */
public class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
