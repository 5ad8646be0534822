/*
 * Fires 15 s after WifiV3Opener arms it: it removes the target network by SSID and reports failure
 * type 4.
 */
package com.talvelio.api.lling.wifi;

import java.util.TimerTask;

import com.talvelio.api.lling.utils.BleLogger;

class WifiTimeoutTask extends TimerTask {

    final WifiV3Opener outer;


    WifiTimeoutTask(WifiV3Opener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        BleLogger.logInfo("WifiConnTimeOutTask");
        outer.wifiManagerHelper.removeNetwork(outer.targetSsid);
        outer.notifyOpenFailed(4, outer.getTargetDevice(), "设备连接失败");
    }
}
