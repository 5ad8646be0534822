package com.cynonex.weiju.info;

/**
 * One call record in a call/list page, filled by Gson from JSON keys named like the fields. The
 * numeric fields stay 0 and call_is_answered stays false when their keys are missing.
 */
public class CallInfo extends Info {

	private static final long serialVersionUID = 1L;
	private int call_id;
	private int call_time;
	private String call_area;
	private String call_thumb_url;
	/**
	 * Gson reads fields rather than bean accessors, so the getter name isCall_is_answered does not
	 * change the JSON key call_is_answered.
	 */
	private boolean call_is_answered;

	public String getCall_area() {
		return call_area;
	}

	public int getCall_id() {
		return call_id;
	}

	public String getCall_thumb_url() {
		return call_thumb_url;
	}

	public int getCall_time() {
		return call_time;
	}

	public boolean isCall_is_answered() {
		return call_is_answered;
	}

	public void setCall_area(String call_area) {
		this.call_area = call_area;
	}

	public void setCall_id(int call_id) {
		this.call_id = call_id;
	}

	public void setCall_is_answered(boolean call_is_answered) {
		this.call_is_answered = call_is_answered;
	}

	public void setCall_thumb_url(String call_thumb_url) {
		this.call_thumb_url = call_thumb_url;
	}

	public void setCall_time(int call_time) {
		this.call_time = call_time;
	}

	
	
}
