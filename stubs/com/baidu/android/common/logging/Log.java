// Stand-in for the Baidu wallet SDK's logger (not served by Maven Central): logs through android.util.Log.
package com.baidu.android.common.logging;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
