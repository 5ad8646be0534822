/*
 * Writes info-level messages to the platform log, under either a fixed tag or one the caller
 * gives.
 */
package com.elrotor.dongyuan.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	private static final String TAG = "dongyuan";

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		// String.valueOf turns a null message into "null".
		Log.i(tag, String.valueOf(msg));
	}
}
