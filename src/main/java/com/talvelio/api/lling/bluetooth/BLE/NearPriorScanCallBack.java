/*
 * Scan callback that looks for any device whose name is in the target list. The constructor maps
 * target names to device models and starts a 1-second timer. Each scan result is checked against
 * the map, and the first match is reported once through onFound. When the timer fires, the
 * listener gets a null pair. If scanCount is zero or less, every scan result reports a null pair
 * instead of matching.
 */
package com.talvelio.api.lling.bluetooth.BLE;

import android.bluetooth.BluetoothDevice;

import com.talvelio.api.lling.utils.BleLogger;
import com.ralrelia.device.model.LLingDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NearPriorScanCallBack extends BLEScanCallBackAbstruct {

    private OnNearPriorOnFoundListener onScanListener = null;
    private int scanCount = 0;
    private int LESCAN_TIMER_DELAY = 1000;
    /**
     * Keyed by device name; targets sharing a name keep only the last one added.
     */
    private HashMap<String, LLingDevice> targetDeviceMap = null;

    private int tempRssi = 0;
    private BluetoothDevice tempDevice = null;
    /**
     * Names of matching results, duplicates included; only whether it is empty is checked.
     */
    private List<String> scanLLingDeviceList = null;

    private boolean isFound = false;
    private Timer timeOutTimer = null;
    private TimerTask timeOutTask = new LeScanTimeOutTask(this);

    public NearPriorScanCallBack(List<LLingDevice> list, OnNearPriorOnFoundListener listener, int count) {
        onScanListener = listener;
        scanCount = count;
        targetDeviceMap = new HashMap<String, LLingDevice>();
        for (LLingDevice device : list) {
            targetDeviceMap.put(device.getDeviceName(), device);

            BleLogger.logInfo("查找设备名称为：" + device.getDeviceName());

        }
        scanLLingDeviceList = new ArrayList<String>();
        startLeScanTimer();
    }

    /**
     * Locks both this instance and the map, so overlapping scan results are matched one at a time.
     */
    private synchronized void onScan(BluetoothDevice btDevice, int rssi, byte[] scanRecord) {
        synchronized (targetDeviceMap) {
            if (targetDeviceMap.containsKey(btDevice.getName())) {

                if (tempRssi > rssi) {
                    tempDevice = btDevice;
                }

                scanLLingDeviceList.add(btDevice.getName());
            }

            // isFound makes the match report happen at most once per instance.
            if (scanLLingDeviceList.size() > 0 && !isFound) {
                isFound = true;
                onFound(targetDeviceMap.get(tempDevice.getName()), tempDevice);
                stopLeScanTimer();
            }
        }

    }

    /**
     * Stops the timer so that a match is not followed by a timeout report; a null pair means no
     * match.
     */
    public void onFound(LLingDevice device, BluetoothDevice btDevice) {
        if (onScanListener != null) {
            onScanListener.onFound(device, btDevice);
        }
        stopLeScanTimer();
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        BleLogger.logInfo("onLeScan:" + device.getName());
        // scanCount is only compared with zero here and is not changed.
        if (scanCount <= 0) {
            onFound(null, null);
        } else {
            onScan(device, rssi, scanRecord);
        }
    }

    @Override
    public void startLeScanTimer() {
        BleLogger.logInfo("启动扫描定时器");
        stopLeScanTimer();
        timeOutTimer = new Timer("TIMER_LE_SCAN_TIMEOUT");
        // A new task each time, since a cancelled or finished TimerTask cannot be scheduled again.
        timeOutTask = new LeScanTimeOutTask(this);
        timeOutTimer.schedule(timeOutTask, LESCAN_TIMER_DELAY);
    }

    @Override
    public void stopLeScanTimer() {
        // Cancels the timer only; the task field stays and is replaced on the next start.
        if (timeOutTimer != null) {
            timeOutTimer.purge();
            timeOutTimer.cancel();
            timeOutTimer = null;
        }
    }

    private class LeScanTimeOutTask extends TimerTask {

        final NearPriorScanCallBack scanCallBack;

        public LeScanTimeOutTask(NearPriorScanCallBack scanCallBack) {
            super();
            this.scanCallBack = scanCallBack;
        }

        @Override
        public void run() {
            BleLogger.logInfo("结束扫描定时器");
            scanCallBack.onFound(null, null);
        }

    }

    /**
     * Receives the matched model and scanned device, or two nulls on timeout.
     */
    public interface OnNearPriorOnFoundListener {
        void onFound(LLingDevice targetDevice, BluetoothDevice device);
    }

}
