/*
 * Returns a random four-digit string: nextInt(9000) yields 0 to 8999, so the result runs from 1000
 * to 9999.
 */
package com.talrivel.utils;

import java.util.Random;

public class StringUtil {

	/** 四位随机数字 */
	public static String getFourRandom() {
		return String.valueOf(1000 + new Random().nextInt(9000));
	}
}
