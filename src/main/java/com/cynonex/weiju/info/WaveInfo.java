package com.cynonex.weiju.info;

/**
 * One wave entry, returned by unlocked/wave/create and listed by wave/list. Its wave_id is the
 * value deleteWave takes.
 */
public class WaveInfo extends Info {


	private static final long serialVersionUID = 1L;
	private int wave_id;
	private String wave_url;
	/**
	 * createWave sends its times as effect_time and expired, while the reply is read from
	 * wave_effect_time and wave_expired_time. All three times are ints that stay 0 when missing.
	 */
	private int wave_effect_time;
	private int wave_expired_time;
	private int wave_create_time;
	public int getWave_create_time() {
		return wave_create_time;
	}
	public int getWave_effect_time() {
		return wave_effect_time;
	}
	public int getWave_expired_time() {
		return wave_expired_time;
	}
	public int getWave_id() {
		return wave_id;
	}
	public String getWave_url() {
		return wave_url;
	}
	public void setWave_create_time(int wave_create_time) {
		this.wave_create_time = wave_create_time;
	}
	public void setWave_effect_time(int wave_effect_time) {
		this.wave_effect_time = wave_effect_time;
	}
	public void setWave_expired_time(int wave_expired_time) {
		this.wave_expired_time = wave_expired_time;
	}
	public void setWave_id(int wave_id) {
		this.wave_id = wave_id;
	}
	public void setWave_url(String wave_url) {
		this.wave_url = wave_url;
	}
	
	
}
