/*
 * Runs one Bluetooth LE door-open attempt. start() posts a scan over the given devices. When the
 * scan reports a result, the listener stops the scan, records the device, sets up admin with the
 * key bytes and a response listener, and posts a write. The response is verified and reported to
 * the OpenDoorCallback saved by start, and both success and failure end in cancel(), which posts
 * admin.release(). All admin work is posted to one main-looper handler, so it runs in post order
 * on the UI thread. getSingle keeps one instance, so each start() replaces the callback of the one
 * before it.
 */
package com.talvelio.api.lling.bluetooth.BLE;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.talvelio.api.lling.OpenDoorCallback;
import com.talvelio.api.lling.bluetooth.BluetoothOpenOperator;
import com.talvelio.api.lling.utils.BleLogger;
import com.talvelio.api.lling.utils.BleProtocolUtils;
import com.ralrelia.device.model.LLingDevice;

import java.util.List;

public class SimpleBLEOpenOperator extends BluetoothOpenOperator {
    BLEAdmin admin = null;
    BluetoothDevice targetBLEDevice;
    LLingDevice targetLLingDevice = null;
    /**
     * Set by start(). While it is null, onFaild, onFound and onSuccess send no notification, but
     * onFaild and onSuccess still call cancel.
     */
    private OpenDoorCallback btStateListener = null;
    private static SimpleBLEOpenOperator instance = null;
    NearPriorScanCallBack.OnNearPriorOnFoundListener nearPriorOnFoundListener = null;
    private Handler handler = null;

    private SimpleBLEOpenOperator(Context context) {
        super(context);
        admin = new BLEAdmin(context);

        // Bound to the main looper, so Bluetooth work runs on the UI thread whatever thread calls
        // start() or cancel().
        handler = new Handler(context.getMainLooper());
        // 初始化配置回调
        nearPriorOnFoundListener = new NearPriorScanCallBack.OnNearPriorOnFoundListener() {
            @Override
            public void onFound(LLingDevice deviceDesc, BluetoothDevice btDevice) {
                BleLogger.logInfo("结束扫描："+System.currentTimeMillis());
                // The scan is stopped before either branch, so any result ends the scan, whether
                // or not it is usable.
                admin.stopLEScan();
                // A null description, a null Bluetooth device or a description of type 2 all fail
                // with code 5; onFaild then releases admin through cancel.
                if (null == deviceDesc || btDevice == null || deviceDesc.getType() == 2) {
                    BleLogger.logInfo("null == deviceDesc");
                    onFaild(5, null, "没有搜索到设备!");
                } else {
                    targetLLingDevice = deviceDesc;
                    targetBLEDevice = admin.getRemoteDevice(btDevice.getAddress()); // 更新设备地址：自动纠正
                    SimpleBLEOpenOperator.this.onFound(deviceDesc);
                    // This setup happens before doOpenDoor posts writeData, so the write uses this
                    // device, key and listener. buildKeyBytes returns null unless the key is
                    // exactly 13 characters long.
                    admin.initData(targetBLEDevice, BleProtocolUtils.buildKeyBytes(deviceDesc.getKey()),getBLEStateListener(deviceDesc));
                    doOpenDoor(targetLLingDevice, targetBLEDevice, 0);
                }
            }
        };
    }

    /**
     * Only posts admin.writeData and returns true at once. The outcome arrives later through the
     * OnBLEStateListener built for this device.
     */
    final boolean doOpenDoor(final LLingDevice deviceDesc, final BluetoothDevice btDevice, int retryTimes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                admin.writeData();
            }
        });

        return true;
    }

    /**
     * The listener keeps deviceDesc, so results and failures are reported with that device's id
     * and key.
     */
    final OnBLEStateListener getBLEStateListener(final LLingDevice deviceDesc) {
        return new OnBLEStateListener() {

            @Override
            public void onResult(BluetoothDevice device, byte[] resp) {
                // A null or empty response becomes null here, and verifyResponse treats null as a
                // failure. That reports code 4.
                byte[] value = BleProtocolUtils.stripHeader(resp);
                boolean verifySuc = BleProtocolUtils.verifyResponse(deviceDesc.getKey(), value);
                if (verifySuc) {
                    onSuccess(deviceDesc);
                } else {
                    onFaild(4, deviceDesc,
                            "鉴权失败");
                }
            }

            @Override
            public void onStateChange(BluetoothDevice device, int state) {
                // Only states 3 and 7 are handled, both as failure code 4; every other state is
                // ignored.
                switch (state) {
                    case 3:
                    case 7:
                        BleLogger.logDebug("******************statu="+ state);
                        onFaild(4, deviceDesc,
                                "数据通信失败！");
                        break;

                    default:
                }
            }
        };
    }

    /**
     * Double-checked creation. A null context returns the existing instance, or null if none
     * exists yet. Later contexts are ignored once the instance exists.
     */
    public static SimpleBLEOpenOperator getSingle(Context context) {
        if (null != context && instance == null) {
            synchronized (SimpleBLEOpenOperator.class) {
                if (null != context && instance == null) {
                    instance = new SimpleBLEOpenOperator(context);
                }
            }
        }
        return instance;
    }

    /**
     * Device id and key are sent only when a device is given, otherwise they stay null. cancel
     * runs even when no callback is set.
     */
    final void onFaild(int errorType, LLingDevice btDevice, String errorMsg) {
        String deviceId = null;
        String key = null;
        if (null != btStateListener) {
            if (null != btDevice) {
                deviceId = btDevice.getDeviceId();
                key = btDevice.getKey();
            }
            btStateListener.onOpenFaild(errorType, 1, deviceId, key, errorMsg);
        }
        cancel();
    }

    /**
     * btDevice is dereferenced whenever a callback is set, so callers must pass a non-null device.
     */
    final void onFound(LLingDevice btDevice) {
        if (null != btStateListener) {
            btStateListener.onFoundDevice(btDevice.getKey(), btDevice.getDeviceId(), 1);
        }
    }

    final void onSuccess(LLingDevice btDevice) {
        if (null != btStateListener) {
            btStateListener.onOpenSuccess(btDevice.getKey(), btDevice.getDeviceId(), 1);
        }
        cancel();
    }

    @Override
    public void cancel() {
        BleLogger.logInfo("蓝牙被cancel");
        // Posting release puts it after any handler work already queued, such as a pending
        // writeData.
        handler.post(new Runnable() {
            @Override
            public void run() {
                admin.release();
            }
        });
    }

    @Override
    public void start(final List<LLingDevice> devices, OpenDoorCallback callback, int timeOut) {
        // The callback is saved before posting, so failures reported from the posted task reach
        // this caller.
        this.btStateListener = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                BleLogger.logInfo("开始扫描："+System.currentTimeMillis());
                if (admin.isEnable()) {
                    boolean startScan = admin.startLeScan(
                            new NearPriorScanCallBack(devices, nearPriorOnFoundListener,
                                    3));

                    if (!startScan) {
                        onFaild(6, null, "蓝牙启动扫描失败");
                    }
                } else {
                    onFaild(3, null, "蓝牙打开失败!");
                    // When Bluetooth is off, failure code 3 is reported and the adapter is asked
                    // to turn on, but no scan starts; the caller has to call start() again.
                    admin.openBT();
                }
            }
        });
    }

}
