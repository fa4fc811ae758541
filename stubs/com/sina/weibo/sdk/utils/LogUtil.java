// Stand-in for the Sina Weibo SDK's LogUtil (not served by Maven Central): logs through android.util.Log.
package com.sina.weibo.sdk.utils;

public class LogUtil {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
