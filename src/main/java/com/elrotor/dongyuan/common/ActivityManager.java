/*
 * Keeps the old-style Activity manager working by delegating to the Activity list held in
 * MyApplication.
 */
package com.elrotor.dongyuan.common;

import android.app.Activity;

import com.elrotor.dongyuan.util.MyApplication;

/**
 * 旧页面的 Activity 管理，与新页面共用 MyApplication 中的列表
 */
public class ActivityManager {

	private static ActivityManager instance;

	/**
	 * Lazily creates one shared manager; synchronized so two threads can't each create one.
	 */
	public static synchronized ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		MyApplication.getInstance().addActivity(activity);
	}

	/**
	 * 关闭该页面并从列表中移除
	 */
	public void exitActivity(Activity activity) {
		// A null activity is ignored; otherwise it leaves the shared list before finishing.
		if (activity != null) {
			MyApplication.getInstance().getActivityList().remove(activity);
			activity.finish();
		}
	}
}
