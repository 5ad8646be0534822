/*
 * Shows short toasts from either plain text or a string resource id. The caller must be on a
 * thread with a looper, normally the main thread.
 */
package com.elrotor.dongyuan.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示消息
 */
public class MessageUtil {

	public static void alertMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void alertMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
