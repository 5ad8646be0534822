/*
 * Callback for scanned devices, each mapped to an integer, once scanning ends.
 */
package com.talvelio.api.lling.bluetooth.BLE;

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;

public interface OnScanListener {
    void onScanFinished(HashMap<BluetoothDevice, Integer> deviceMap);
}
