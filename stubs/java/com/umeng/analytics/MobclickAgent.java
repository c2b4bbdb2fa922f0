/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, written from the app's callers (event
 * calls across the screens, BaseCustomActionBarFragmentActivity). Not the library's own code.
 * No analytics service is used: every call is a no-op.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Usage statistics. Nothing is collected or sent.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
