/*
 * Stand-in for the Umeng share SDK's UMShareAPI, written from the app's callers
 * (IELTSApplication, UmengManager, PreLoginActivity, screens forwarding onActivityResult). Not
 * the library's own code. No platform client exists here: sign-in answers a stand-in identity,
 * made once per install and platform and kept in SharedPreferences, so the app's own login code
 * runs on it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sign-in and install checks. Every platform counts as installed. Answers are posted to the main
 * looper.
 */
public class UMShareAPI {

    private static final String PREFS = "umeng_social";
    /** Avatar of the stand-in identity, served by the app's server replacement. */
    private static final String AVATAR_URL = "http://api.listening-app.example/Apps/appios/stub/avatar.png";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The API keeps no state of its own (the identity lives in preferences). */
    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /** Authorizes at once: onComplete(platform, ACTION_AUTHORIZE, {uid}). */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", getUid(platform));
        post(platform, UMAuthListener.ACTION_AUTHORIZE, data, listener);
    }

    /**
     * Answers the stand-in profile: uid, screen_name (QQ, WeChat), name (Weibo), gender in each
     * platform's own form (WeChat "1", QQ "男", Weibo "m") and profile_image_url.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String uid = getUid(platform);
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", uid);
        String nickname = platformLabel(platform) + uid.substring(0, 6);
        data.put("screen_name", nickname);
        data.put("name", nickname);
        if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("gender", "1");
        } else if (platform == SHARE_MEDIA.SINA) {
            data.put("gender", "m");
        } else {
            data.put("gender", "男");
        }
        data.put("profile_image_url", AVATAR_URL);
        post(platform, UMAuthListener.ACTION_GET_PROFILE, data, listener);
    }

    /** Platform clients never start here, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void post(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                      final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }

    /** One stand-in account per platform, kept for this install. */
    private String getUid(SHARE_MEDIA platform) {
        String key = "uid_" + platform.name();
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(key, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, uid).apply();
        }
        return uid;
    }

    private static String platformLabel(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信用户";
            case SINA:
                return "微博用户";
            default:
                return "QQ用户";
        }
    }
}
