/*
 * Formats durations and byte sizes as text, with Locale.US so digits and the decimal point don't
 * change with the device language.
 */
package com.talrivel.utils;

import java.util.Locale;

public class ParamsUtil {

	/** 毫秒转成 时:分:秒 或 分:秒 */
	public static String millsecondsToStr(int millseconds) {
		// Negative input counts as zero. Example: 3725000 ms gives 3725 s, hour 1, minute 2,
		// second 5, so "01:02:05"; 65000 ms gives "01:05".
		int seconds = Math.max(millseconds, 0) / 1000;
		int hour = seconds / 3600;
		int minute = seconds / 60 % 60;
		int second = seconds % 60;
		if (hour > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.US, "%02d:%02d", minute, second);
	}

	/** 字节转成兆,保留一位小数 */
	public static String byteToM(long size) {
		return String.format(Locale.US, "%.1f", size / 1024f / 1024f);
	}
}
