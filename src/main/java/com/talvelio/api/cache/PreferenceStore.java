/*
 * Thin wrapper over one app-private SharedPreferences file. It reads ints and strings with a
 * caller default and writes one value per editor.
 */
package com.talvelio.api.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

	private final String prefsName = "LLING_SDK_cache";
	private SharedPreferences prefs = null;

	public PreferenceStore(Context context) {
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public String getString(String key,String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
	
	public void putInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		// commit() writes synchronously, so a read right after this call already sees the value.
		editor.commit();
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

}
