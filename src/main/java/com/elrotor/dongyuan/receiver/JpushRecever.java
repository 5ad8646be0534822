/*
 * Handles JPush broadcasts and acts only when the user opens a notification. It reads the article
 * id from the notification's JSON extra and opens either the app's launch activity or the notice
 * detail screen, depending on whether the app is still running.
 */
package com.elrotor.dongyuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.elrotor.dongyuan.activity.notice.NoticeDetailActivity;
import com.elrotor.dongyuan.model.NewsInfo;
import com.elrotor.dongyuan.util.SystemUtil;

import java.util.Map;

public class JpushRecever extends BroadcastReceiver{
	private NewsInfo newsInfo = new NewsInfo();
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			@SuppressWarnings("unused")
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			/**
			 * app已被杀死
			 */
			if (!SystemUtil.isAppAlive()) {
				// The app is not running, so it is started from its launcher entry with the notice
				// attached.
				Intent i = context.getPackageManager().getLaunchIntentForPackage("com.elrotor.dongyuan.activity");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
				Gson gson = new Gson();
				// Gson maps the JSON to a Map, so a numeric aticleid such as 12 arrives as a
				// Double and becomes "12.0", and a missing key becomes "null".
				Map result = gson.fromJson(data, Map.class);
				NewsInfo notice = new NewsInfo();
			    notice.publishId="" + result.get("aticleid");
				i.putExtra("notice", notice);
				context.startActivity(i);
				/**
				 * app未被杀死
				 */		
			}else {
				/**
				 *点击推送广播，并点击进入公告详情页 
				 */	
				Intent i = new Intent(context,NoticeDetailActivity.class);
				// NEW_TASK is needed because a receiver's Context is not an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
				Gson gson = new Gson();
				Map result = gson.fromJson(data, Map.class);
				NewsInfo notice = new NewsInfo();
			    notice.publishId="" + result.get("aticleid");
				i.putExtra("notice", notice);
				// Marks that the detail screen was reached from a push; it is set only on this
				// branch.
				i.putExtra("JpushRecever","1");
				context.startActivity(i);
			}	
		}
	}
}
