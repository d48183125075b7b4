/*
 * Static helpers that read Build fields and TelephonyManager values about the device.
 */
package com.elraro.news.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceInfo {

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	/** IMEI，取不到时为 "" */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			// A missing phone-state permission throws SecurityException, and the method then
			// returns "".
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
		}
		return imei == null ? "" : imei;
	}

	public static String getOperatorName(Context context) {
		// The name of the operator the phone is registered with, which can be empty.
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	/** 是否小米的 MIUI 系统 */
	public static boolean isMIUI() {
		// Decided by Build.MANUFACTURER alone and without regard to case, so "XIAOMI" also gives
		// true.
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
