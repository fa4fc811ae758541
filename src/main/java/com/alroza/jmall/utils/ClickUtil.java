/*
 * Reports whether a click comes within 500 ms of the previous call, counting calls from all
 * callers.
 */
package com.alroza.jmall.utils;

/**
 * 防止快速重复点击
 */
public class ClickUtil {

    private static long lastClickTime;

    // 距上次点击不到 500ms 返回 true
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // The time is updated even on a fast click, so a steady run of rapid taps keeps returning
        // true.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }
}
