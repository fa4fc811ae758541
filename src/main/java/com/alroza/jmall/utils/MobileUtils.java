/*
 * Validates mobile number text against one fixed pattern.
 */
package com.alroza.jmall.utils;

/**
 * 手机号校验
 */
public class MobileUtils {

    // 11 位, 1 开头, 第二位 3-9
    public static boolean isValidPhoneNumber(String mobile) {
        // matches() needs the whole string to fit, so surrounding spaces fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
