/*
 * Singleton opener for devices reached over the WebSocket path. start2 resets the per-attempt
 * counters and calls tryConnect. tryConnect arms a 15 s timeout and either sends the open command
 * at once (already on the target SSID) or joins the network and listens for network-state
 * broadcasts, with a WifiConfigHelper as the callback. sendOpenDoor waits for a usable gateway
 * address, then opens a DoorWebSocketClient to port 7681 on it. SocketResultListener reports the
 * verified reply or calls handleConnectError, which retries tryConnect until currConnCount reaches
 * maxConnCount.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talvelio.api.lling.utils.BleLogger;
import com.talvelio.api.lling.utils.BleProtocolUtils;
import com.ralrelia.device.model.LLingDevice;

public class SocketOpener extends BaseOpener {

    private static SocketOpener instance = null;

    int retryCount;


    // 建立wifi连接超时
    private final int timeoutMillis = 15000;

    // 连接时最大重试次数
    private int maxConnCount = 3;

    // WIFI 连接状态监听
    private StateCallback stateListener2 = null;

    // 当前重试计数
    private int currConnCount = 0;

    // Websocket 连接
    private DoorWebSocketClient socketClient = null;



    /**
     * 私有构造器
     */
    private SocketOpener(Context context) {
        super(context);

        this.stateListener2 = new WifiConfigHelper(this);
    }

    @Override
    public void start2() {

        // Per-attempt state is reset on every openDoor, since the singleton is reused.
        socketClient = null;
        currConnCount = 0;
        retryCount = 3;

        tryConnect();
    }

    /**
     * 获取单例
     */
    public static SocketOpener getInstance(Context context) {
        if (null == instance && null != context) {
            synchronized (SocketOpener.class) {
                if (null == instance && null != context) {
                    instance = new SocketOpener(context);
                }
            }
        }

        return instance;
    }


    /**
     * 连接异常
     */
    void handleConnectError(LLingDevice targetDevice, String msg) {
        BleLogger.logInfo("handlerOnConnectError.currConnCount=" + currConnCount);

        // currConnCount rises only in sendOpenDoor, once per WebSocket attempt. With maxConnCount
        // 3, errors after attempts 1 and 2 retry after 500 ms on the calling thread, and the error
        // after attempt 3 reports failure type 3.
        if (currConnCount < maxConnCount) {
            SystemClock.sleep(500);
            tryConnect();
        } else {
            notifyOpenFailed(3, targetDevice, "" + msg);
        }
    }

    private boolean isValidIp(String ip) {
        // Empty strings and the listed fixed addresses count as not yet usable, so sendOpenDoor
        // keeps waiting.
        return !TextUtils.isEmpty(ip) && !"0.0.0.0".equals(ip.trim()) && !"127.0.0.1".equals(ip.trim())
                && !"10.10.10.1".equals(ip.trim());
    }

    /**
     * 开门命令
     */
    final void sendOpenDoor(LLingDevice targetDevice) {
        // Clearing the state callback first means no further network-state broadcast is dispatched
        // for this attempt.
        unregisterStateReceiver();

        byte[] command = BleProtocolUtils.buildRequest(targetDevice.getKey());
        String uri;

        BleLogger.logInfo("openDoorWrapper.getDeviceIpAddr()=" + wifiManagerHelper.getGatewayAddress());
        // With a null command nothing is sent and no retry happens; only the 15 s timeout armed in
        // tryConnect ends the attempt.
        if (null != command) {

            // 等待获取有效的设备IP，最多重试20次
            int times = 20;
            // Up to 20 polls 600 ms apart, about 12 s, inside the 15 s timeout. After that the URI
            // is built from whatever address is current, usable or not.
            while (!isValidIp(wifiManagerHelper.getGatewayAddress()) && times-- > 0) {
                SystemClock.sleep(600);
            }

            BleLogger.logInfo("openDoorWrapper.getDeviceIpAddr()=" + wifiManagerHelper.getGatewayAddress());
            uri = "ws://" + wifiManagerHelper.getGatewayAddress() + ":7681";
            currConnCount ++;
            new DoorWebSocketClient(command, uri, new SocketResultListener(this, targetDevice)).start();
        }
    }


    /**
     * wait will ap wifi connected then start websocket
     */
    final void tryConnect() {

        final LLingDevice targetDevice = getTargetDevice();

        // Every call, including each retry, replaces the previous timer with a fresh 15 s one.
        scheduleTimeout("TIMER_WIFI_TIME_OUT_CONN", new SocketTimeoutTask(this, targetDevice), timeoutMillis);

        // 已经连接上wifi了，开始开门
        String ssid = wifiManagerHelper.getCurrentSsid();
        if (!TextUtils.isEmpty(ssid) && targetDevice.getSsid().equals(ssid)) {
            sendOpenDoor(targetDevice);
        }

        // 开始连接wifi
        else if (!connectToWifi(targetDevice.getSsid(), targetDevice.getPassword())) {
            BleLogger.logInfo("连接失败");
            // notifyOpenFailed also cancels the timeout just armed, then a rescan is requested.
            notifyOpenFailed(5, targetDevice, "附近没有可用的设备");
            wifiManagerHelper.postRescan();
        } else {
            // A true result from connectToWifi only starts listening; the open command is not sent
            // from this branch.
            registerWifiReceiver();
            BleLogger.logInfo("连接成功");
        }
    }

    /**
     * 注册 WIFI 状态广播
     */
    private void registerWifiReceiver() {
        registerStateReceiver(new String[]{WifiManager.NETWORK_STATE_CHANGED_ACTION}, stateListener2);
    }
}
