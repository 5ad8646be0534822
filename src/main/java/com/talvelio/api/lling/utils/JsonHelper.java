/*
 * Reads single values out of JSON object text with org.json, parsing the string again on every
 * call. getString2 passes JSONException on to the caller, while getLong2 and getInt2 log it and
 * return 0, so a stored 0 cannot be told apart from a missing key or bad JSON.
 */
package com.talvelio.api.lling.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    private JsonHelper() {
    }

    private static JsonHelper instance = new JsonHelper();

    public static JsonHelper getInstance() {
        return instance;
    }

    /**
     * Every exception is caught, so any failure gives false. Only object text counts as valid; an
     * array such as "[1]" is false.
     */
    public static boolean isValidJson(String jsonString) {
        boolean valid = true;
        try {
            new JSONObject(jsonString);
        } catch (Exception e) {
            valid = false;
        }

        return valid;
    }

    public String getString2(String jsonObject, String key) throws JSONException {
        JSONObject json = new JSONObject(jsonObject);

        return json.getString(key);
    }

    public long getLong2(String jsonObject, String key) {
        long value = 0;
        JSONObject json;
        try {
            json = new JSONObject(jsonObject);
            value = json.getLong(key);
        } catch (JSONException e) {
            BleLogger.logError(e.getMessage());
            e.printStackTrace();
        }

        return value;
    }
    
    /**
     * Behaves like getLong2, but does not print the stack trace.
     */
    public int getInt2(String jsonObject,String key){
    	int value = 0;
        try {
			JSONObject json = new JSONObject(jsonObject);
			value = json.getInt(key);
		} catch (JSONException e) {
			BleLogger.logError(e.getMessage());
		}

        return value;
    }
}
