package com.talvelio.api.lling.wifi;

import java.util.TimerTask;

import com.talvelio.api.lling.utils.BleLogger;
import com.ralrelia.device.model.LLingDevice;

/**
 * The overall 20 s timeout for DoorOpenController. The target is null when the timer is armed from
 * open().
 */
class ConnectTimeoutTask extends TimerTask {

    private LLingDevice targetDevice;

    final DoorOpenController outer;

    public ConnectTimeoutTask(DoorOpenController outer, LLingDevice targetDevice) {
        this.outer = outer;
        this.targetDevice =  targetDevice;
    }

    @Override
    public void run() {
        BleLogger.logInfo("onConnectToWifiFaild:" + outer.maxRetry);
        // A scan that comes after the failure must not go on to open the door.
        outer.unregisterScanReceiver();
        // Reports failure with no mac or key when the target is null. maxRetry is only logged.
        outer.reportOpenFailed(4, targetDevice, "设备连接失败");
    }
}
