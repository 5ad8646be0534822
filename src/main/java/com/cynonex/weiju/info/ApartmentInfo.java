/*
 * Gson-filled model of one apartment, returned by the detail and bind calls and listed in
 * ApartmentInfoList. Gson matches JSON keys to field names, so renaming a field changes which key
 * it reads.
 */
package com.cynonex.weiju.info;

public class ApartmentInfo extends Info {

	private static final long serialVersionUID = 1L;
	/**
	 * Identifies the apartment in later requests: WeijuHttpApi sends it as apartment_token to the
	 * detail, unbind, unlock, call and wave endpoints.
	 */
	private String apartment_token;
	private String community_name;
	private String community_position;
	private String community_thumb_url;
	/**
	 * A primitive, so it stays 0 when the reply omits the key.
	 */
	private int apartment_floor;
	private String apartment_number;

	public int getApartment_floor() {
		return apartment_floor;
	}
	public String getApartment_number() {
		return apartment_number;
	}
	public String getApartment_token() {
		return apartment_token;
	}
	public String getCommunity_name() {
		return community_name;
	}
	public String getCommunity_position() {
		return community_position;
	}
	public String getCommunity_thumb_url() {
		return community_thumb_url;
	}
	public void setApartment_floor(int apartment_floor) {
		this.apartment_floor = apartment_floor;
	}
	public void setApartment_number(String apartment_number) {
		this.apartment_number = apartment_number;
	}
	public void setApartment_token(String apartment_token) {
		this.apartment_token = apartment_token;
	}
	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}
	public void setCommunity_position(String community_position) {
		this.community_position = community_position;
	}
	public void setCommunity_thumb_url(String community_thumb_url) {
		this.community_thumb_url = community_thumb_url;
	}
	
	
}
