package com.ralrelia.qr.handler;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the vendor's door-control QR encoder, which is not available. The QR text is its
 * arguments as plain JSON.
 */
public class QRUtils {

	public static String createDoorControlQR(Context context, String accounts, List<String> keys,
			int validStart, int validEnd, int count, String deviceGroup) {
		try {
			JSONObject json = new JSONObject();
			json.put("accounts", accounts);
			json.put("keys", new JSONArray(keys));
			json.put("validStart", validStart);
			json.put("validEnd", validEnd);
			json.put("count", count);
			json.put("deviceGroup", deviceGroup);
			return json.toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
