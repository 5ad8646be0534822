/*
 * Holds the application instance in a static field, along with a list of Activities that callers
 * register. Other code uses that list to find, close or count open screens. remove and exit both
 * finish Activities and drop them from the list.
 */
package com.elrotor.dongyuan.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

/**
 * 应用入口，记录当前存活的 Activity
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	private ArrayList<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until onCreate has run.
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public ArrayList<Activity> getActivityList() {
		return activityList;
	}

	/**
	 * 返回列表中第一个该类的 Activity，没有时返回 null
	 */
	public Activity getActivity(Class<?> cls) {
		for (Activity activity : activityList) {
			// The class must match exactly; an instance of a subclass is not returned.
			if (activity.getClass() == cls) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * 关闭并移除该类的所有 Activity
	 */
	public void remove(Class<?> cls) {
		// Iterates over a copy so entries can be removed from the live list inside the loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity.getClass() == cls) {
				activityList.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 关闭所有 Activity，退出程序
	 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		// The list is cleared after finishing, because finish itself does not touch this list.
		activityList.clear();
	}
}
