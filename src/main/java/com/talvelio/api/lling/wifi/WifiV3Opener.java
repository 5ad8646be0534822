/*
 * Singleton opener for devices joined through the Wi-Fi handshake path. start2 resets the
 * per-attempt flags, removes any saved configuration for the target SSID and joins it afresh. On
 * success it arms a 15 s WifiTimeoutTask and registers SupplicantStateListener, which calls
 * connectInThread after the first four-way handshake on that SSID. A failed join reports failure
 * type 5 at once.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.talvelio.api.lling.utils.BleLogger;
import com.ralrelia.device.model.LLingDevice;

public class WifiV3Opener extends BaseOpener {

    // instance
    private static WifiV3Opener instance = null;

    // 建立wifi连接超时
    private final int timeoutMillis = 15000;


    private boolean connecting = false;

    // 目标wifi ssid
    String targetSsid = null;

    // 握手
    boolean handshakeDone = false;

    /**
     * SSID in use before switching networks; in this class it is only logged.
     */
    private String cachedWifi = null;

    // wifiState Changed
    private StateCallback supplicantListener;



    /**
     * 私有构造器
     */
    private WifiV3Opener(Context context) {
        super(context);

        supplicantListener = new SupplicantStateListener(this);
    }

    @Override
    public void start2() {
        handshakeDone = false;
        connecting = false;

        final LLingDevice targetDevice = getTargetDevice();
        targetSsid = targetDevice.getSsid();

        cachedWifi = wifiManagerHelper.getCurrentSsid();
        BleLogger.logError("cacheWifi=" + cachedWifi);
        wifiManagerHelper.findConfiguration(targetSsid);

        // 查看此WIFI情况
        WifiConfiguration wifiConfig = wifiManagerHelper.findConfiguration(targetSsid);
        if (null != wifiConfig) {
            BleLogger.logInfo("WIFI已存在,,," + wifiConfig.SSID);
            // With the saved entry removed, connectToWifi finds no existing config and adds a
            // fresh one carrying the device's password.
            wifiManagerHelper.removeNetworkById(wifiConfig.networkId);
        }

        // 连接wifi
        if (connectToWifi(targetSsid, getTargetDevice().getPassword())) {
            // 开始连接超时心跳
            armTimeout();
            // 监听SUPPLICANT_STATE
            listenSupplicantState();
        } else {
            // 连接失败
            notifyOpenFailed(5, getTargetDevice(), "附近没有可用的设备");
        }
    }


    /**
     * 获取单例
     */
    public static WifiV3Opener getInstance(Context context) {
        if (null == instance && null != context) {
            synchronized (WifiV3Opener.class) {
                if (null == instance && null != context) {
                    instance = new WifiV3Opener(context);
                }
            }
        }

        return instance;
    }

    /**
     * 连接wifi成功后执行
     */
    final void connectInThread(final LLingDevice targetDevice) {
        // ConnectRunnable runs on its own thread, so the broadcast dispatch thread returns at
        // once.
        new Thread(new ConnectRunnable(this, targetDevice)).start();
    }

    /**
     * 开始连接超时心跳
     */
    private void armTimeout() {
        scheduleTimeout("TIMER_WIFI_V3_TIME_OUT_CONN", new WifiTimeoutTask(this), timeoutMillis);
    }

    /**
     * 监听SUPPLICANT_STATE
     */
    private void listenSupplicantState() {
        // The extra "supplicantError" action is registered too; SupplicantStateListener acts only
        // on SUPPLICANT_STATE_CHANGED_ACTION.
        registerStateReceiver(new String[]{
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION, "supplicantError"
        }, supplicantListener);
    }
}
