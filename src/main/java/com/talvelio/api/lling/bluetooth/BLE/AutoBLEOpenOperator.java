/*
 * Runs one automatic BLE door-open attempt as an app-wide singleton. start turns Bluetooth on if
 * needed and scans with a NearPriorScanCallBack. When a device is found, its listener stops the
 * scan, prepares the admin with the device key and a state listener, and triggers the first write.
 * State changes 3 and 7 retry the write while the budget set in start lasts, and any response is
 * checked against the device key. Every outcome goes to the OpenDoorCallback, success and failure
 * both end in cancel, and admin calls are posted to a main-looper handler.
 */
package com.talvelio.api.lling.bluetooth.BLE;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.talvelio.api.lling.OpenDoorCallback;
import com.talvelio.api.lling.bluetooth.BluetoothOpenOperator;
import com.talvelio.api.lling.utils.BleLogger;
import com.talvelio.api.lling.utils.BleProtocolUtils;
import com.ralrelia.device.model.LLingDevice;

import java.util.List;

/**
 * 蓝牙BLE自动开门
 */
public class AutoBLEOpenOperator extends BluetoothOpenOperator {
    BLEAdmin admin = null;
    BluetoothDevice targetBLEDevice;
    LLingDevice targetLLingDevice = null;
    private OpenDoorCallback btStateListener = null;
    NearPriorScanCallBack.OnNearPriorOnFoundListener nearPriorOnFoundListener = null;
    OnBLEStateListener stateListener;
    /**
     * Remaining write attempts: set from maxAutoConn in start and spent by doOpenDoor, so the
     * first write also uses one.
     */
    private int reOpenCount = 0;//重连计数
    private Handler handler = null;
    private static AutoBLEOpenOperator instance = null;

    private AutoBLEOpenOperator(Context context) {
        super(context);
        admin = new BLEAdmin(context);
        // Handler on the main looper, so admin calls coming from scan and state callbacks run on
        // the main thread in the order they were posted.
        handler = new Handler(context.getMainLooper());
        nearPriorOnFoundListener = new NearPriorScanCallBack.OnNearPriorOnFoundListener() {
            @Override
            public void onFound(LLingDevice deviceDesc, BluetoothDevice device) {
                // The scan is stopped before the result is checked, so a null result also ends
                // scanning.
                admin.stopLEScan();
                if (null != deviceDesc && null != device) {
                    targetLLingDevice = deviceDesc;
                    targetBLEDevice = admin.getRemoteDevice(device.getAddress());
                    AutoBLEOpenOperator.this.onFound(deviceDesc);
                    // The state listener is built for each found device, so its retries and its
                    // response check use that device's key.
                    stateListener = getBLEStateListener(targetLLingDevice);
                    admin.initData(targetBLEDevice, BleProtocolUtils.buildKeyBytes(targetLLingDevice.getDeviceKey()), stateListener);
                    // The first write goes out with no delay; retries from onStateChange wait 2000
                    // ms.
                    doOpenDoor(targetLLingDevice, targetBLEDevice, 0);
                } else {
                    BleLogger.logInfo("null == deviceDesc");
                    onFaild(5, null, "没有搜索到设备!");
                }
            }
        };

    }

    /**
     * 执行开门
     */
    final boolean doOpenDoor(LLingDevice targetDesc, BluetoothDevice bleDevice, final int timedelay) {
        // Returns false once the budget is spent. Example: maxAutoConn 2 allows the first write
        // plus one retry, and the third call fails. The log shows the count left after the
        // decrement.
        if (reOpenCount <= 0) {
            return false;
        } else {
            reOpenCount--;
            BleLogger.logInfo("重连第" + reOpenCount + "次");
            if (timedelay > 0) {
                // The sleep blocks the calling thread, not the handler; the write is posted only
                // after it ends.
                SystemClock.sleep(timedelay);
                BleLogger.logInfo("已延时");
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    admin.writeData();
                }
            });
            return true;
        }
    }


    final OnBLEStateListener getBLEStateListener(final LLingDevice targetDesc) {
        return new OnBLEStateListener() {

            @Override
            public void onResult(BluetoothDevice device, byte[] value) {
                // The header is stripped before the check against the device key; a mismatch
                // reports code 4 and cancels.
                byte[] resp = BleProtocolUtils.stripHeader(value);
                if (BleProtocolUtils.verifyResponse(targetDesc.getDeviceKey(), resp)) {
                    onSuccess(targetDesc);
                } else {
                    onFaild(4, targetDesc, "鉴权失败");
                }
            }

            @Override
            public void onStateChange(BluetoothDevice device, int status) {
                switch (status) {
                    case 3:
                    case 7:
                        BleLogger.logDebug("******************statu=" + status);
                        // Status 3 or 7 retries the write after 2000 ms; when no attempts remain,
                        // failure is reported with code 4.
                        if (!doOpenDoor(targetDesc, targetBLEDevice, 2000)) {
                            onFaild(4, targetDesc, "数据通信失败！");
                        }
                        break;
                    default:
                        break;

                }
            }
        };
    }

    public static AutoBLEOpenOperator getSingle(Context context) {
        // Double-checked creation. With a null context and no instance yet, this returns null.
        if (null != context && null == instance) {
            synchronized (AutoBLEOpenOperator.class) {
                if (null != context && null == instance) {
                    instance = new AutoBLEOpenOperator(context);
                }
            }
        }
        return instance;
    }


    /**
     * Passes the device number and key when a device is known, otherwise nulls, then always
     * cancels, even when no callback is set.
     */
    final void onFaild(int errorcode, LLingDevice desc, String msg) {
        if (btStateListener != null) {
            String dNo = null;
            String iccStr = null;
            if (desc != null) {
                dNo = desc.getDeviceNo();
                iccStr = desc.getDeviceKey();
            }
            btStateListener.onOpenFaild(errorcode, 1, dNo,
                    iccStr, msg);
        }
        cancel();
    }

    final void onFound(LLingDevice desc) {
        if (btStateListener != null) {
            btStateListener.onFoundDevice(desc.getDeviceKey(), desc.getDeviceNo(), 1);
        }
    }

    final void onSuccess(LLingDevice desc) {
        if (btStateListener != null) {
            btStateListener.onOpenSuccess(desc.getDeviceKey(), desc.getDeviceNo(), 1);
        }
        cancel();
    }

    final boolean tryOpenBT(BLEAdmin.OnBTOpenStateListener listener) {
        return admin.openBT(listener);
    }

    @Override
    public void cancel() {
        BleLogger.logInfo("蓝牙被cancel");
        // Release is posted, so it runs after admin work already queued on the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                admin.release();
            }
        });
    }



    @Override
    public void start(final List<LLingDevice> deviceDescs, final OpenDoorCallback btStateListener, final int maxAutoConn) {
        this.btStateListener = btStateListener;
        // Because the count is reset here, the re-entry from onBTOpen starts with a full budget.
        this.reOpenCount = maxAutoConn;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (admin.isEnable()) {
                    if (!admin.startLeScan(new NearPriorScanCallBack(deviceDescs, nearPriorOnFoundListener,
                            3))) {
                        // Code 6 is reported when the scan cannot be started; the 3 above is
                        // passed to NearPriorScanCallBack with the candidate list.
                        onFaild(6, null, "蓝牙启动扫描失败");
                    }
                } else {
                    if (!tryOpenBT(new BLEAdmin.OnBTOpenStateListener() {
                        @Override
                        public void onBTOpen() {
                            // Once Bluetooth comes on, start runs again with the same arguments
                            // and this time scans; if opening cannot begin, code 3 is reported.
                            start(deviceDescs, btStateListener, maxAutoConn);
                        }
                    })) {
                        onFaild(3, null, "蓝牙打开失败!");
                    }
                }
            }
        });
    }
}
