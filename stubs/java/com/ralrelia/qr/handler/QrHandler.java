package com.ralrelia.qr.handler;

import android.content.Context;

import com.talvelio.api.lling.LLingOpenDoorConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor's QR-code text encoder, which is not available. The user QR text is the
 * key type, the open type and the open keys as plain JSON.
 */
public class QrHandler {

	public QrHandler(Context context) {
	}

	public String createUserQR(LLingOpenDoorConfig config, int keyType) {
		try {
			JSONArray keys = new JSONArray();
			if (config.getOpenKeys() != null) {
				for (String key : config.getOpenKeys()) {
					keys.put(key);
				}
			}
			JSONObject json = new JSONObject();
			json.put("keyType", keyType);
			json.put("openType", config.getType());
			json.put("keys", keys);
			return json.toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
