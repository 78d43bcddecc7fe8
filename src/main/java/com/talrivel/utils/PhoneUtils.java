/*
 * Reads device facts: the first non-loopback IPv4 address across the network interfaces, and the
 * brand, model and screen pixel size, the last from the Context passed to the constructor.
 */
package com.talrivel.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class PhoneUtils {
	private Context context;

	public PhoneUtils(Context context) {
		this.context = context;
	}

	/** 本机的IP地址,取第一个非回环的IPv4地址 */
	public static String GetHostIp() {
		try {
			// Interfaces and their addresses are walked in the order the system lists them, and
			// the first match wins; IPv6 addresses are skipped even when no IPv4 address exists.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any exception during the walk is printed and, like finding no match, ends in an
			// empty string.
			e.printStackTrace();
		}
		return "";
	}

	/** 手机品牌 */
	public String getPhoneBrand() {
		return Build.BRAND;
	}

	/** 手机型号 */
	public String getPhoneModel() {
		return Build.MODEL;
	}

	/** 屏幕尺寸 宽*高 */
	public String getPhoneSize() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}
}
