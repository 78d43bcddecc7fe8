/*
 * Accepts exactly 11 digits that start with 1 and have a second digit from 3 to 9; null gives
 * false.
 */
package com.talrivel.utils;

public class ValidateUtil {

	/** 是否是11位的手机号 */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}
}
