/*
 * Formats and parses dates by pattern, with a new SimpleDateFormat on each call so no formatter
 * state is shared between callers.
 */
package com.alroza.jmall.fred.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化与解析
 */
public class DateUtils {

    public static String dateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 解析失败返回 null
     */
    public static Date parse(String dateStr, String pattern) {
        // Only ParseException is caught; an invalid pattern still throws IllegalArgumentException
        // from the constructor.
        try {
            return new SimpleDateFormat(pattern).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }
}
