/*
 * Provides null-tolerant string checks, built on isEmpty and isWhitespace.
 */
package com.alroza.jmall.fred.utils;

import com.alroza.jmall.utils.MobileUtils;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Null, "" and "  " all become "", and any other value is returned unchanged.
	 */
	public static String getTrueString(String val) {
		return isNotBlankStr(val) ? val : "";
	}

	public static boolean isBlankStr(String str) {
		return StringUtil.isEmpty(str) || StringUtil.isWhitespace(str);
	}

	public static boolean isNotBlankStr(String str) {
		return !StringUtil.isBlankStr(str);
	}

	public static boolean isTel(String str) {
		return StringUtil.isNotBlankStr(str) && MobileUtils.isValidPhoneNumber(str);
	}

	/**
	 * Removes only the ASCII space character, not tabs or other whitespace, and str must not be
	 * null.
	 */
	public static String clearSpace(String str){
		return str.replace(" ","");
	}

	/**
	 * Returns false for null but true for "", because the loop never runs. For "  a" the loop
	 * stops at 'a' and returns false.
	 */
	public static boolean isWhitespace(String text) {
        boolean isWhitespace = false;
        if (null != text) {
            isWhitespace = true;
            for (int index = 0; index < text.length(); index++) {
                char ch = text.charAt(index);
                if (!Character.isWhitespace(ch)) {
                    isWhitespace = false;
                    break;
                }
            }
        }
        return isWhitespace;
    }

}
