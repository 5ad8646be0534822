/*
 * Picks a Bluetooth door-opening operator from the request type and hands it the candidate devices
 * and callback. One lazily created instance keeps the context and the last chosen operator, so a
 * later call can reuse it.
 */
package com.talvelio.api.lling.bluetooth;

import android.content.Context;

import com.talvelio.api.lling.OpenDoorCallback;
import com.talvelio.api.lling.OpenDoorStrategy;
import com.talvelio.api.lling.bluetooth.BLE.AutoBLEOpenOperator;
import com.talvelio.api.lling.bluetooth.BLE.SimpleBLEOpenOperator;
import com.ralrelia.device.model.LLingDevice;

import java.util.List;

/**
 * 开门管理器
 */
public class BluetoothOpenManager implements OpenDoorStrategy {

    private static BluetoothOpenManager instance = null;
    private BluetoothOpenOperator openOperator = null;
    private Context context = null;

    private BluetoothOpenManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null while no instance exists and the context is null; once an instance exists, any
     * later context is ignored.
     */
    public static BluetoothOpenManager getInstance(Context context) {

        if (null == instance && null != context) {

            synchronized (BluetoothOpenManager.class) {

                if (null == instance && null != context) {
                    instance = new BluetoothOpenManager(context);
                }

            }
        }

        return instance;

    }

    /**
     * 执行开门,按请求类型选择开门器
     *
     * @param list     候选设备集合
     * @param type     请求类型
     * @param callback 回调接口
     */
    @Override
    public void open(List<LLingDevice> list, int type, OpenDoorCallback callback) {

        // 执行条件
        switch (type) {
            case 1:
                // 自动开门,允许开门能力
                openOperator = AutoBLEOpenOperator.getSingle(context);
                break;
            case 8:
            case 9:
                openOperator = SimpleBLEOpenOperator.getSingle(context);
                // 手动开门
                break;
            // Any other type leaves openOperator as an earlier call set it, so on a first call
            // with such a type nothing starts.
            default:
                break;
        }

        // 交给开门器
        if (null != openOperator) {
            // Request type 1 is passed on whatever type came in.
            openOperator.start(list, callback, 1);
        }


    }

}
