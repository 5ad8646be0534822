/*
 * Holds SDK-wide state in a lazily created singleton. The app id, app secret and device key live
 * only in memory and are filled by WeijuManage.requestAccessToken. The access token is stored in
 * the private weiju_sdk shared preferences under access_token, so it outlasts the process, and
 * ApiRequests reads it back on each call.
 */
package com.cynonex.weiju;

import android.content.Context;
import android.content.SharedPreferences;

public final class SdkSession {
    private static SdkSession instance = null;

    private String appId;
    private String appSecret;

    public static SdkSession getInstance() {
        // Created on first use; the in-memory fields stay null until set and are lost when the
        // process ends.
        if (instance == null) {
            instance = new SdkSession();
        }
        return instance;
    }

    private SdkSession() {

    }

    protected void setAppId(String appId) {
        this.appId = appId;
    }

    protected String getAppId() {
        return this.appId;
    }

    protected void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    protected String getAppSecret() {
        return this.appSecret;
    }

    private String deviceKey;

    protected void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    protected String getDeviceKey() {
        return this.deviceKey;
    }

    protected String getAccessToken(Context context) {
        // Returns null when no token has ever been saved; callers treat null or empty as "fetch a
        // token first".
        SharedPreferences preferences = context.getSharedPreferences("weiju_sdk", Context.MODE_PRIVATE);
        return preferences.getString("access_token", null);
    }

    protected void saveAccessToken(final Context context, final String accessToken) {
        SharedPreferences preferences = context.getSharedPreferences("weiju_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("access_token", accessToken);
        // commit writes synchronously, so the token is stored before TokenCallback signals success
        // and the replayed request reads it back.
        editor.commit();
    }

}
