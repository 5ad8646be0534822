/*
 * Receives every callback from the chosen open strategy and passes it to the controller's current
 * userListener, skipping the call when that listener is null. It also ends each open: it clears
 * controller.opening on success or final failure, and it retries a failed BLE open over WIFI for
 * config types 8 and 9.
 */
package com.talvelio.api.lling;

import com.talvelio.api.lling.utils.BleLogger;

class OpenDoorCallbackRelay implements OpenDoorCallback {

	final OpenDoorController controller;

	OpenDoorCallbackRelay(OpenDoorController controller) {
		this.controller = controller;
	}

	@Override
	public void onConnectting(String err, String ssid, int openType) {
		if (null != controller.userListener) {
			controller.userListener.onConnectting(err, ssid, openType);
		}
	}

	@Override
	public void onFoundDevice(String err, String ssid, int openType) {
		if (null != controller.userListener) {
			controller.userListener.onFoundDevice(err, ssid, openType);
		}
	}

	@Override
	public void onOpenFaild(int code, int openType, String ssid,
			String operators, String message) {

		BleLogger.logInfo("onOpenFaild************1");
		// Failures with an open type other than 1 or 2 are neither forwarded nor clear opening.
		if (openType == 2) {

			if (null != controller.userListener) {
				controller.userListener.onOpenFaild(code, openType, ssid,
						operators, message);
			}
			controller.opening = false;// 打开开关

		} else if (openType == 1) {

			BleLogger.logInfo("onOpenFaild************2");
			// For type 8 or 9, a BLE failure calls openWith(2) and leaves opening set, so the
			// request stays in progress until the WIFI attempt reports back. The user does not
			// hear about the BLE failure.
			if (controller.currentConfig.getType() == 9
					|| controller.currentConfig.getType() == 8) {
				BleLogger.logInfo("BLE失败，使用WIFI开门");
				controller.openWith(2);
			} else {
				controller.opening = false;// 打开开关
				if (null != controller.userListener) {
					controller.userListener.onOpenFaild(code, openType, ssid,
							operators, message);
				}
			}
		}
	}

	@Override
	public void onOpenSuccess(String err, String ssid, int openType) {
		if (null != controller.userListener) {
			controller.userListener.onOpenSuccess(err, ssid, openType);
		}
		controller.opening = false;// 打开开关
		controller.sendAction(".act.LLING_OD_ON_SUCCESS");

		if (controller.currentConfig != null
				&& (controller.currentConfig.getType() == 9 || controller.currentConfig
						.getType() == 8)) {
			// The key is the prefix plus the open type, e.g. KEY_OD_CNT1 for BLE.
			// OpenDoorController.shouldUseWifi reads these counts.
			String key = controller.usedCountKeyPrefix + openType;
			int count = 0;
			count = controller.cacheManager.getInt(key, 0);
			controller.cacheManager.putInt(key, (++count));

			BleLogger.logInfo("cache=" + controller.usedCountKeyPrefix
					+ openType + ",value="
					+ controller.cacheManager.getInt(key, 0));
		}

	}

	@Override
	public void onRunning() {
		if (null != controller.userListener) {
			controller.userListener.onRunning();
		}
		controller.sendAction(".act.LLING_OD_RUNNING");
	}

}
