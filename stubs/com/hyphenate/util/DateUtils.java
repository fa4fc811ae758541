// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): the chat list's time formatting.
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /** Two messages closer than this share one time stamp. */
    private static final long CLOSE_ENOUGH = 30 * 1000;

    /** Time only for today, date and time otherwise. */
    public static String getTimestampString(Date date) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
        boolean today = day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm").format(date);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH;
    }
}
