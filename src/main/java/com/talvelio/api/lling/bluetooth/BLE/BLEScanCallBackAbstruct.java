/*
 * Extends Android's LE scan callback with hooks to start and stop a scan timeout.
 */
package com.talvelio.api.lling.bluetooth.BLE;

import android.bluetooth.BluetoothAdapter;

public abstract class BLEScanCallBackAbstruct implements BluetoothAdapter.LeScanCallback{

    public abstract void startLeScanTimer();

    public abstract void stopLeScanTimer();

}
