package com.cynonex.weiju.info;

/**
 * One unlock record from unlocked/list, carried inside UnlockInfoList. Gson fills it by matching
 * JSON keys to these field names.
 */
public class UnlockInfo extends Info {

	private static final long serialVersionUID = 1L;
	private int unlocked_id;
	/**
	 * The id and time are primitives and read as 0 when missing.
	 */
	private int unlocked_time;
	private String unlocked_area;
	private String unlocked_thumb_url;
	/**
	 * Kept as the raw string the server sends; no set of allowed values is checked here.
	 */
	private String unlocked_type;
	public String getUnlocked_area() {
		return unlocked_area;
	}
	public int getUnlocked_id() {
		return unlocked_id;
	}
	public String getUnlocked_thumb_url() {
		return unlocked_thumb_url;
	}
	public int getUnlocked_time() {
		return unlocked_time;
	}
	public String getUnlocked_type() {
		return unlocked_type;
	}
	public void setUnlocked_area(String unlocked_area) {
		this.unlocked_area = unlocked_area;
	}
	public void setUnlocked_id(int unlocked_id) {
		this.unlocked_id = unlocked_id;
	}
	public void setUnlocked_thumb_url(String unlocked_thumb_url) {
		this.unlocked_thumb_url = unlocked_thumb_url;
	}
	public void setUnlocked_time(int unlocked_time) {
		this.unlocked_time = unlocked_time;
	}
	public void setUnlocked_type(String unlocked_type) {
		this.unlocked_type = unlocked_type;
	}
	
}
