/*
 * Requests a Weiju access token with the fixed app id and secret and the given user id, and
 * delivers the result to the caller's InitCallback.
 */
package com.elrotor.dongyuan.util;

import android.content.Context;

import com.cynonex.weiju.WeijuManage;
import com.cynonex.weiju.callback.InitCallback;

/**
 * 微居门禁 SDK 初始化：以用户手机号为设备标识获取访问令牌
 */
public class PClass {

	// 微居开放平台分配的应用标识（与 CommonData.WECHAT_KEY 一样为占位值）
	private static final String WEIJU_APP_ID = "YOUR_WEIJU_APP_ID";
	private static final String WEIJU_APP_SECRET = "YOUR_WEIJU_APP_SECRET";

	public static void initWeiJu(Context context, String userId, InitCallback callback) {
		WeijuManage.requestAccessToken(context, WEIJU_APP_ID, WEIJU_APP_SECRET, userId, callback);
	}
}
