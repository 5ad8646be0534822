/*
 * Callbacks for numeric progress codes and for the bytes read back.
 */
package com.talvelio.api.lling.bluetooth.BLE;

import android.bluetooth.BluetoothDevice;

public interface OnBLEStateListener {

    void onStateChange(BluetoothDevice btDevice, int newState);

    void onResult(BluetoothDevice btDevice, byte[] data);
}
