// Stand-in for Umeng Social 6.0.x (not served by Maven Central): its logger, through android.util.Log.
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
