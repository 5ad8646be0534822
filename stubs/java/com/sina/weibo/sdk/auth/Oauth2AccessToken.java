package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's access token (com.sina.weibo.sdk.auth.Oauth2AccessToken), which no
 * registry serves: a token with its expiry time in epoch milliseconds.
 */
public class Oauth2AccessToken {

	private String token = "";
	private String uid = "";
	private long expiresTime;

	/**
	 * Reads access_token, uid and expires_in (seconds from now) from a sign-in result.
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.setToken(values.getString("access_token"));
		accessToken.uid = values.getString("uid", "");
		try {
			accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000);
		} catch (NumberFormatException e) {
			accessToken.setExpiresTime(0);
		}
		return accessToken;
	}

	public void setToken(String token) {
		this.token = token == null ? "" : token;
	}

	public String getToken() {
		return token;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	/**
	 * Valid while there is a token and it has not expired.
	 */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}

	@Override
	public String toString() {
		return "uid: " + uid + ", access_token: " + token + ", expires_in: " + expiresTime;
	}
}
