/*
 * Wraps one private SharedPreferences file with typed getters and setters. Every write calls
 * commit, so the data is on disk when the call returns.
 */
package com.elrotor.dongyuan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息存储（"USER_INFO"，与 ColumValue 读取的是同一个文件）
 */
public class SPreferencesUtil {

	private static final String SP_NAME = "USER_INFO";
	private SharedPreferences sp;

	private SPreferencesUtil(Context context) {
		// Using the application context avoids holding on to whatever Context the caller passed.
		sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static SPreferencesUtil getInstance(Context context) {
		// Despite its name, each call builds a new wrapper; all wrappers read and write the same
		// file.
		return new SPreferencesUtil(context);
	}

	public void saveString(String key, String value) {
		// commit writes synchronously and its boolean result is dropped; apply would return before
		// the disk write.
		sp.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}
}
