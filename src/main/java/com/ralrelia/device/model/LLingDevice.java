package com.ralrelia.device.model;

/**
 * 门禁设备及其开门密钥
 * <p>
 * The device is named by its serial code: the BLE name it advertises and the SSID whose last 5
 * characters name its access point. The BLE key is the serial in its 13-character form, the type
 * digit and the 12 hex digits of the MAC. The key given by the server is kept as the verify key.
 */
public abstract class LLingDevice {

	// 有效期剩余不足一天时视为即将到期
	static final long EXPIRING_SOON_MILLIS = 24 * 60 * 60 * 1000L;

	private DeviceInfo info;
	private String key;
	private String verifyKey;
	private String deviceNo;
	private int type;
	private String ssid;
	private String password;

	LLingDevice(DeviceInfo info, String verifyKey, String password) {
		this.info = info;
		this.verifyKey = verifyKey;
		this.password = password;
		// Without info, the key, serial and SSID stay null and the type stays 0.
		if (info != null) {
			type = info.getType();
			deviceNo = info.getSeriCode();
			ssid = info.getSeriCode();
			// The type in upper-case hex, then the MAC without colons: type 10 and
			// AA:BB:CC:DD:EE:01 give AAABBCCDDEE01.
			key = Integer.toHexString(info.getType()).toUpperCase() + info.getMac().replace(":", "");
		}
	}

	/**
	 * 密钥有效期截止时间(毫秒)
	 */
	abstract long getEndOfValidTime();

	public boolean isTimeVerified() {
		// The key is still valid at the very end millisecond.
		return System.currentTimeMillis() <= getEndOfValidTime();
	}

	public boolean isExpiringSoon() {
		long left = getEndOfValidTime() - System.currentTimeMillis();
		// Past the end, left is negative, so an expired key is not counted as expiring soon.
		return left >= 0 && left < EXPIRING_SOON_MILLIS;
	}

	public String getDeviceKey() {
		return key;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public String getDeviceId() {
		return deviceNo;
	}

	public int getDeviceType() {
		return type;
	}

	public int getType() {
		return type;
	}

	public String getDeviceName() {
		return deviceNo;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getMac() {
		return info != null ? info.getMac() : null;
	}

	public String getVerifyKey() {
		return verifyKey;
	}

	public String getPassword() {
		return password;
	}
}
