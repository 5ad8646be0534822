package com.talvelio.api.lling;

import java.io.Serializable;

/**
 * 开门回调接口
 * 
 */
public class LLingOpenDoorStateListener implements OpenDoorCallback,
		Serializable {

	/**
	 * No-op adapter for OpenDoorCallback. Subclasses override only the callbacks they need; every
	 * method here does nothing.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 开门流程运行中
	 */
	@Override
	public void onRunning() {

	}

	/**
	 * 发现门禁设备
	 * 
	 * @param errCode
	 *            错误编码
	 * @param ssid
	 *            WIFI设备SSID 或 BLE设备MAC地址
	 * @param deviceType
	 *            设备标识 1:BLE 2:WIFI
	 */
	@Override
	public void onFoundDevice(String errCode, String ssid, int deviceType) {

	}

	/**
	 * 连接中
	 * 
	 * @param errCode
	 *            错误编码
	 * @param ssid
	 *            WIFI设备SSID 或 BLE设备MAC地址
	 * @param deviceType
	 *            设备标识 1:BLE 2:WIFI
	 */
	@Override
	public void onConnectting(String errCode, String ssid, int deviceType) {

	}

	/**
	 * 开门操作成功
	 * 
	 * @param errCode
	 *            错误编码
	 * @param ssid
	 *            WIFI设备SSID 或 BLE设备MAC地址
	 * @param deviceType
	 *            设备标识 1:BLE 2:WIFI
	 */
	@Override
	public void onOpenSuccess(String errCode, String ssid, int deviceType) {

	}

	/**
	 * 操作失败时触发
	 * 
	 * @param errCode
	 *            错误码
	 * @param deviceType
	 *            设备标识 1:BLE 2:WIFI
	 * @param ssid
	 *            WIFI设备SSID 或 BLE设备MAC地址
	 * @param mac
	 *            设备MAC地址
	 * @param message
	 *            错误信息
	 */
	@Override
	public void onOpenFaild(int errCode, int deviceType, String ssid,
			String mac, String message) {

	}

}
