/*
 * Stand-in for the Umeng push SDK's PushAgent, written from the app's callers (IELTSApplication,
 * BaseCustomActionBarFragmentActivity). Not the library's own code. There is no push service:
 * register answers a device token made once per install and kept in SharedPreferences.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Push registration. The token is a random id saved in the "umeng_push" preferences, so it stays
 * the same for this install.
 */
public class PushAgent {

    private static final String PREFS = "umeng_push";
    private static final String KEY_TOKEN = "device_token";

    private final Context mContext;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The agent keeps no state of its own (the token lives in preferences). */
    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    /** Posts onSuccess with this install's token to the main looper. */
    public void register(final IUmengRegisterCallback callback) {
        final String token = getDeviceToken();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
    }

    /** Nothing to report without a push service. */
    public void onAppStart() {
    }

    private String getDeviceToken() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
