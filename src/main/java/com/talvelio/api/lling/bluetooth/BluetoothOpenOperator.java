/*
 * Base for Bluetooth door-opening operators: subclasses receive the context through the
 * constructor and implement start, taking candidate devices, a callback and a request type, and
 * cancel.
 */
package com.talvelio.api.lling.bluetooth;

import android.content.Context;

import com.talvelio.api.lling.OpenDoorCallback;
import com.ralrelia.device.model.LLingDevice;

import java.util.List;

/**
 * 蓝牙操作类基类
 *
 */
public abstract class BluetoothOpenOperator {

    protected Context context = null;

    public BluetoothOpenOperator(Context context) {
        this.context = context;
    }

    /**
     * 启动操作
     *
     * @param list
     * @param callback
     * @param requestType
     */
    public abstract void start(List<LLingDevice> list, OpenDoorCallback callback, int requestType);

    /**
     * 停止操作
     */
    public abstract void cancel();

}
