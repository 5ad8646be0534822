package com.cynonex.weiju.info;

/**
 * Account settings returned by voip/info: username, password, domain and port, filled by Gson from
 * keys named like the fields.
 */
public class VoipInfo extends Info {

	private static final long serialVersionUID = 1L;
	private String voip_username;
	private String voip_password;
	private String voip_domain;
	/**
	 * The port stays 0 when the reply omits it.
	 */
	private int	voip_port;
	public String getVoip_domain() {
		return voip_domain;
	}
	public String getVoip_password() {
		return voip_password;
	}
	public int getVoip_port() {
		return voip_port;
	}
	public String getVoip_username() {
		return voip_username;
	}
	public void setVoip_domain(String voip_domain) {
		this.voip_domain = voip_domain;
	}
	public void setVoip_password(String voip_password) {
		this.voip_password = voip_password;
	}
	public void setVoip_port(int voip_port) {
		this.voip_port = voip_port;
	}
	public void setVoip_username(String voip_username) {
		this.voip_username = voip_username;
	}
	
	
}
