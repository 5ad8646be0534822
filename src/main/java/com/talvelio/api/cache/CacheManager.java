/*
 * Process-wide holder for a per-install identifier and integer counters, layered over
 * PreferenceStore. getUserQrUuid checks an in-memory map first, then the stored preferences. It
 * generates a random UUID only when neither holds a value and stores it, so the same value comes
 * back across calls and restarts. Integer reads and writes go straight to the store.
 */
package com.talvelio.api.cache;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CacheManager {

	private static CacheManager instance = null;

	private CacheManager(Context context) {
		store = new PreferenceStore(context);
		cache = new HashMap<String, Object>();
	}

	/**
	 * Returns null when called with a null Context before any instance exists.
	 */
	public static CacheManager getInstance(Context context) {
		if (null == instance && context != null) {
			synchronized (CacheManager.class) {
				if (null == instance && context != null) {
					instance = new CacheManager(context);
				}
			}
		}
		return instance;
	}

	private PreferenceStore store = null;
	private final String userQrUuidKey = "USER_QR_UUID";
	private Map<String, Object> cache = null;

	public String getUserQrUuid() {
		String uuid = null;
		if (cache.containsKey(userQrUuidKey)) {
			uuid = (String) cache.get(userQrUuidKey);
		} else {
			uuid = store.getString(userQrUuidKey, null);
			// An empty stored string counts as missing, so a new UUID replaces it.
			if (TextUtils.isEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
				store.putString(userQrUuidKey, uuid);
			}
		}

		cache.put(userQrUuidKey, uuid);
		return uuid;
	}

	public void putInt(String key, int value) {
		store.putInt(key, value);
	}

	public int getInt(String key, int defaultValue) {
		return store.getInt(key, defaultValue);
	}

}
