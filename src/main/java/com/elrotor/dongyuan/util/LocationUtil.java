/*
 * Reports the active network as one of three fixed strings.
 */
package com.elrotor.dongyuan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class LocationUtil {

	/**
	 * 无网络时返回 "NONE"，否则 "WIFI" 或 "MOBILE"
	 */
	public static String checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		// Any connected type other than Wi-Fi, such as Ethernet, is reported as "MOBILE".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}
}
