/*
 * Formats amounts as text with exactly two decimals and no grouping separators, from an int, a
 * double or a numeric string. Each overload builds a new DecimalFormat with a pattern ending in
 * 0.00. So 5 becomes "5.00", and 3.456 rounds to "3.46" under DecimalFormat's default HALF_EVEN
 * mode.
 */
package com.alroza.jmall.utils;

import java.text.DecimalFormat;

/**
 * 格式化钱币
 */
public class FormatMoneyUtils {
	public static String getDecimalFormat(int str){
		String b = "";
		long a = 0;
		DecimalFormat df = new DecimalFormat("#############0.00");
		try {
			a = str;
			b = df.format(a);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public static String getDecimalFormat(double str){
		String b = "";
		double a = 0;
		DecimalFormat df = new DecimalFormat("#############0.00");
		try {
			a = str;
			b = df.format(a);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	
	/**
	 * 格式化String
	 * @param str
	 * @return
	 */
	public static String getDecimalFormat(String str){
		String b = "";
		// Null or blank input returns an empty string.
		if(str == null || "".equals(str.trim())){
			return b;
		}
		// This parse runs outside the try block. Non-numeric text therefore throws
		// NumberFormatException to the caller instead of returning "".
		double initValue = Double.parseDouble(str);
		DecimalFormat df = new DecimalFormat("#############0.00");
		try {
			double a = 0;
				a = Double.parseDouble(String.valueOf(initValue));
				b = df.format(a);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

}
