/*
 * Reads device and app details from the platform: the secure ANDROID_ID setting, the version name
 * through SystemUtil, and the system status-bar dimension.
 */
package com.elrotor.dongyuan.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备与应用信息
 */
public class AppUtil {

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppVersion(Context context) {
		return SystemUtil.getVersionName(context);
	}

	/**
	 * 状态栏高度（像素）
	 */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the framework has no "status_bar_height" dimension, so the
		// height falls back to 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
