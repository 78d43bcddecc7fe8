/*
 * Reads the ANDROID_ID value from Settings.Secure through the given context's content resolver.
 */
package com.talrivel.utils;

import android.content.Context;
import android.provider.Settings;

public class ToolUtils {

	/** 设备的唯一标识 */
	public static String getPhoneIMEI(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
