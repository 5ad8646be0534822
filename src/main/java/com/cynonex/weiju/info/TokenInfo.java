package com.cynonex.weiju.info;

import java.util.List;

/**
 * Result of WeijuHttpApi.getAccessToken, parsed by Gson. Its access_token is the value the other
 * WeijuHttpApi calls place in their access_token query parameter.
 */
public class TokenInfo extends Info {

	private static final long serialVersionUID = 1L;
	private String access_token;
	private String refresh_token;
	/**
	 * A primitive, so an absent key reads as 0.
	 */
	private int expires_in;
	/**
	 * Null when the reply carries no permissions array.
	 */
	private List<String> permissions;
	
	public String getAccess_token() {
		return access_token;
	}
	public int getExpires_in() {
		return expires_in;
	}
	public List<String> getPermissions() {
		return permissions;
	}
	public String getRefresh_token() {
		return refresh_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setExpires_in(int expires_in) {
		this.expires_in = expires_in;
	}
	public void setPermissions(List<String> permissions) {
		this.permissions = permissions;
	}
	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}
	
	
}
