/*
 * Collects LE scan results into a device-to-RSSI map and reports it through OnScanListener. The
 * report comes when the first-named device has been seen scanCount more times, or when a 2-second
 * timer fires. Both paths stop the timer, and restarting the timer replaces the task so an older
 * one does nothing.
 */
package com.talvelio.api.lling.bluetooth.BLE;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.talvelio.api.lling.utils.BleLogger;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义蓝牙扫描回调
 */
public class BLEScanCallBack extends BLEScanCallBackAbstruct {
    /**
     * Holds the latest RSSI for each device; a repeat sighting overwrites the earlier value.
     */
    HashMap<BluetoothDevice, Integer> map = null;
    OnScanListener onScanListener = null;
    private int scanCount = 0;// 首个设备还需被重复扫描到的次数
    private String posiDeviceName = null;

    private Timer timeOutTimer = null;
    private TimerTask timeOutTask = new LeScanTimeOutTask(this);
    private int LESCAN_TIMER_DELAY = 2 * 1000;

    /**
     * 自定义BluetoothAdapter.LeScanCallback
     *
     * @param onScanListener 回调listener
     * @param scanCount      首个扫描到的设备被重复扫描到多少次后结束扫描
     */
    public BLEScanCallBack(OnScanListener onScanListener, int scanCount) {
        this.onScanListener = onScanListener;
        this.scanCount = scanCount;
        map = new HashMap<BluetoothDevice, Integer>();
    }


    @Override
    public synchronized void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        BleLogger.logInfo("onLeScan:" + device.getName() + ",scanCount:" + scanCount);
        // Example with scanCount 3: the first named device sets the target name, three more
        // sightings of that name bring the count to 0, and the next callback from any device
        // reports the map. With no listener, nothing is reported and the timer keeps running.
        if (scanCount <= 0) {
            if (null != onScanListener) {
                onScanListener.onScanFinished(map);
                stopLeScanTimer();
            }
        } else {
            map.put(device, rssi);
            if (!TextUtils.isEmpty(posiDeviceName) && posiDeviceName.equals(device.getName())) {
                scanCount--;
            }
            // A device with a null or empty name does not become the target; the next named device
            // does.
            if (TextUtils.isEmpty(posiDeviceName)) {
                posiDeviceName = device.getName();
            }
        }
    }


    @Override
    public synchronized void startLeScanTimer() {
        // Stopping first means at most one timer is pending.
        stopLeScanTimer();
        timeOutTimer = new Timer("TIMER_LE_SCAN_TIMEOUT");
        timeOutTask = new LeScanTimeOutTask(this);
        timeOutTimer.schedule(timeOutTask, LESCAN_TIMER_DELAY);
    }

    @Override
    public synchronized void stopLeScanTimer() {
        if (null != timeOutTimer) {
            timeOutTimer.purge();
            timeOutTimer.cancel();
            // Nulling the timer makes a task that is already firing skip its report.
            timeOutTimer = null;
        }
    }

    /**
     * 扫描超时后以当前结果结束扫描
     */
    static class LeScanTimeOutTask extends TimerTask {
        final BLEScanCallBack scanCallBack;

        LeScanTimeOutTask(BLEScanCallBack scanCallBack) {
            this.scanCallBack = scanCallBack;
        }

        @Override
        public void run() {
            synchronized (scanCallBack) {
                // Skips a task whose timer was stopped or replaced, since cancelling a Timer does
                // not stop a run already in progress. It locks the same monitor as the
                // synchronized methods.
                if (null == scanCallBack.timeOutTimer || scanCallBack.timeOutTask != this) {
                    return;
                }
                if (null != scanCallBack.onScanListener) {
                    scanCallBack.onScanListener.onScanFinished(scanCallBack.map);
                }
                scanCallBack.stopLeScanTimer();
            }
        }
    }
}
