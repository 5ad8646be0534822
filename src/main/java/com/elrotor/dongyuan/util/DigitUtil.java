/*
 * Parses trimmed text to a number and turns a null string or any parse error into 0, so "3.5"
 * gives 0 as an int.
 */
package com.elrotor.dongyuan.util;

/**
 * 数字转换，如 "03" 得 3；不是数字时得 0
 */
public class DigitUtil {

	public static int StringToInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double StringToDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
