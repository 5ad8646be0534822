/*
 * Manages a single device for one write exchange. doWrite builds a new GATT callback, then posts
 * init and connectGatt to the main looper. It reports state 2 to the listener at once, before the
 * connection starts. A connection-timeout task can flag the callback and report state 3 on the
 * main thread. release disconnects and closes the connection.
 */
package com.talvelio.api.lling.bluetooth.BLE;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;

import com.talvelio.api.lling.utils.BleLogger;

import java.util.Timer;
import java.util.TimerTask;

public class LLingBLEWriteWrapper {

    BluetoothDevice btDevice = null;
    BluetoothGatt mBluetoothGatt = null;
    LLingBLEGattCallback mBleGattCallback = null;
    Context mContext = null;
    private byte[] writeData = null;

    OnBLEStateListener stateListener = null;
    Handler uiHandler = null;
    private Timer connTimeOutTimer = null;
    private TimerTask connTimeOutTask = null;

    /**
     * A null context or device leaves every field null.
     */
    public LLingBLEWriteWrapper(Context context, BluetoothDevice device) {
        if (context == null || device == null) {
            return;
        }
        btDevice = device;
        mContext = context;
        // Handler bound to the main looper, so posted work runs on the main thread.
        uiHandler = new Handler(mContext.getMainLooper());
    }

    private void startConnTimeOutTimer() {
        stopConnTimeOutTimer();
        connTimeOutTimer = new Timer("TIMER_BLE_CONN_TIMEOUT");
        connTimeOutTask = new ConnTimeOutTask();
        // Fires once after 10 seconds.
        connTimeOutTimer.schedule(connTimeOutTask, 10000);
    }

    private void stopConnTimeOutTimer() {
        if (connTimeOutTimer != null) {
            connTimeOutTimer.purge();
            connTimeOutTimer.cancel();
            connTimeOutTimer = null;
            connTimeOutTask.cancel();
            connTimeOutTask = null;
        }
    }

    public void doWrite(final byte[] writeData, final OnBLEStateListener stateListener) {
        BleLogger.logInfo("doWrite:" + btDevice.getName());
        this.stateListener = stateListener;
        this.writeData = writeData;

        // A fresh callback per call, so packet counters and read data from an earlier exchange are
        // not reused.
        mBleGattCallback = new LLingBLEGattCallback();
        // Connect from the main looper
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                mBleGattCallback.init(writeData, stateListener);
                // mBluetoothGatt is only set once this posted runnable runs, so release before
                // then finds it null.
                mBluetoothGatt = btDevice.connectGatt(mContext, false, mBleGattCallback);
            }
        });

        if (stateListener != null) {
            stateListener.onStateChange(btDevice, 2);
        }
    }

    public String getDeviceAddress() {
        return btDevice != null ? btDevice.getAddress() : null;
    }

    public String getDeviceName() {
        return btDevice != null ? btDevice.getName() : null;
    }

    public void release() {
        if (mBluetoothGatt != null) {
            // Checked again under the class lock so only one caller disconnects and closes the
            // same connection before the field is cleared.
            synchronized (LLingBLEWriteWrapper.class) {
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.disconnect();
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                }
            }
        }
    }

    private class ConnTimeOutTask extends TimerTask {

        @Override
        public void run() {
            // Posted to the main looper, so the flag and listener call run on the same thread as
            // connectGatt.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBleGattCallback.setConnTimeOut(true);
                    stateListener.onStateChange(btDevice, 3);
                }
            });
        }

    }

}
