package com.drasato.ielts.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time and date text helpers.
 */
public class TimeUtils {
    private static final String TAG = "TimeUtils";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeUtils() {
    }

    /**
     * Milliseconds as "mm:ss" countdown text, e.g. 899000 gives "14:59". Minutes are not wrapped
     * at an hour, so 90 minutes give "90:00". Negative values count as 0.
     */
    public static String millSecondToMinSecn(long ms) {
        if (ms < 0) {
            ms = 0;
        }
        long totalSeconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * Formats a date with a SimpleDateFormat pattern, e.g. "yyyy.MM.dd".
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Comment time as text relative to now: "刚刚" under a minute (or in the future), "N分钟前",
     * "N小时前", "N天前" under a week, else the date "yyyy-MM-dd".
     */
    public static String getCommentsTime(long ms) {
        long diff = System.currentTimeMillis() - ms;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        } else if (diff < DAY) {
            return (diff / HOUR) + "小时前";
        } else if (diff < 7 * DAY) {
            return (diff / DAY) + "天前";
        }
        return formatDate(new Date(ms), "yyyy-MM-dd");
    }

    /**
     * Parses a date text with the given pattern into epoch milliseconds. Unparsable text gives 0.
     */
    public static long getTimestamp(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            L.e(TAG, " getTimestamp failed: " + date);
            return 0;
        }
    }

    /**
     * Epoch milliseconds as a "yyyy-MM-dd" date.
     */
    public static String convertMillS2Date(long ms) {
        return formatDate(new Date(ms), "yyyy-MM-dd");
    }

    /**
     * A length in seconds (text, may hold a fraction) as "x时y分z秒". Leading zero parts are left
     * out: 330 gives "5分30秒", 45 gives "45秒", 3605 gives "1时0分5秒". Empty or bad text gives "0秒".
     */
    public static String formatSecond(String seconds) {
        long total;
        try {
            total = (long) Double.parseDouble(seconds.trim());
        } catch (Exception e) {
            total = 0;
        }
        if (total < 0) {
            total = 0;
        }
        long hour = total / 3600;
        long minute = (total % 3600) / 60;
        long second = total % 60;
        if (hour > 0) {
            return hour + "时" + minute + "分" + second + "秒";
        } else if (minute > 0) {
            return minute + "分" + second + "秒";
        }
        return second + "秒";
    }
}
