/*
 * Connectivity queries built on the active NetworkInfo, where no connected active network means
 * "no network". getNetTypes reduces the active network to a code, and getNetType turns that code,
 * plus the mobile subtype for mobile networks, into a label. getIPAddress walks the local
 * interfaces and does not depend on ConnectivityManager. getAllNetInfoString lists every
 * NetworkInfo the system reports.
 */
package com.elraro.news.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态工具
 */
public class NetworkUtil {

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null means no service or no active network; callers treat both as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkEnable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 网络类型：0 无网络，1 其他，2 wifi，3 移动网络 */
	public static int getNetTypes(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// A network that is still connecting counts as no network.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 2;
		}
		// Types other than wifi and mobile, such as ethernet, give 1.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 3 : 1;
	}

	/** 移动网络的子类型（TelephonyManager.NETWORK_TYPE_*） */
	public static int getSubNetTypes(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// For wifi the subtype is normally NETWORK_TYPE_UNKNOWN; getNetType asks for it only when
		// the network is mobile.
		return info == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : info.getSubtype();
	}

	/** "wifi"、"2G"、"3G"、"4G"、"5G"、"other"，无网络时为 "" */
	public static String getNetType(Context context) {
		int type = getNetTypes(context);
		// Codes other than mobile map as 2 to "wifi", 1 to "other" and 0 to "".
		if (type != 3) {
			return type == 2 ? "wifi" : (type == 1 ? "other" : "");
		}
		switch (getSubNetTypes(context)) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			case TelephonyManager.NETWORK_TYPE_NR:
				return "5G";
			default:
				// Everything not listed falls here, including UMTS, HSPA, EVDO and an unknown
				// subtype, so NETWORK_TYPE_UNKNOWN also gives "3G".
				return "3G";
		}
	}

	/** 本机第一个非回环的 IPv4 地址 */
	public static String getIPAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// A four-byte address is IPv4; the first match in enumeration order is
					// returned.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		// Reached when no match exists or the enumeration fails, for example when
		// getNetworkInterfaces returns null.
		return "";
	}

	/** 所有网络连接的描述 */
	public static String getAllNetInfoString(Context context) {
		StringBuilder sb = new StringBuilder();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each entry is the NetworkInfo's own toString on its own line.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			sb.append(info.toString()).append('\n');
		}
		return sb.toString();
	}
}
