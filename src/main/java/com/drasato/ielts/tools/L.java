package com.drasato.ielts.tools;

import android.util.Log;

/**
 * Log wrapper. Every call goes to android.util.Log while {@link #isDebug} is true.
 */
public class L {

    /** Switch for all app logging. */
    public static boolean isDebug = true;

    private L() {
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
