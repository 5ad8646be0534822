/*
 * Base for the Wi-Fi door openers. openDoor stores the target device and the callback, then hands
 * control to the subclass's start2. Subclasses share helpers to join a network (connectToWifi) and
 * to keep one one-shot timeout at a time (scheduleTimeout and cancelTimeout, guarded by a
 * class-level lock). A single StateReceiver routes system broadcasts to whatever StateCallback was
 * last registered. Results reach the callback through notifyOpenFailed, which reports on the
 * calling thread, or notifyOpenSuccess, which reports on a new thread; both stop the pending
 * timeout.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;

import java.util.Timer;
import java.util.TimerTask;

import com.talvelio.api.lling.OpenDoorCallback;
import com.talvelio.api.lling.utils.BleLogger;
import com.ralrelia.device.model.LLingDevice;

public abstract class BaseOpener {

    protected Context context = null;
    protected WifiManagerHelper wifiManagerHelper = null;

    // 广播监听
    private StateReceiver stateReceiver = null;
    /**
     * Read by StateDispatchTask for every broadcast. registerStateReceiver sets it and
     * unregisterStateReceiver clears it, so broadcasts dispatched after unregistration find no
     * listener and are dropped.
     */
    StateCallback stateListener = null;


    // 连接wifi超时心跳
    private Timer timeoutTimer = null;
    private TimerTask timeoutTask = null;

    // 当前目标设备
    private LLingDevice targetDevice = null;

    // 回调接口
    OpenDoorCallback resultListener = null;


    /**
     * 对外统一接口.
     */
    public abstract void start2();

    /**
     * 通知开门失败
     */
    protected void notifyOpenFailed(int errorType, LLingDevice targetDevice, String msg) {

        // Cancelling first means a timeout that has not fired yet no longer runs after this
        // failure has been reported.
        cancelTimeout();

        if (resultListener != null) {
            // The literal 2 is passed in the same position by DoorOpenController.reportOpenFailed.
            // MAC and verify key become null when no device is given.
            resultListener.onOpenFaild(
                    errorType
                    , 2
                    , targetDevice == null ? null : targetDevice.getMac()
                    , targetDevice == null ? null : targetDevice.getVerifyKey()
                    , msg);
        }
    }

    /**
     * 通知开门成功
     */
    protected void notifyOpenSuccess(LLingDevice targetDevice) {
        if (resultListener != null) {

            BleLogger.logInfo("returnOpenSuccess null != resultListener");

            // The success callback runs on its own thread, so the caller (for example a WebSocket
            // listener) is not held up. OpenSuccessNotifier reads resultListener again at the
            // moment it runs.
            new Thread(new OpenSuccessNotifier(this, targetDevice)).start();
        } else {
            BleLogger.logInfo("returnOpenSuccess null == resultListener");
        }

        // Unlike the failure path, the timeout is cancelled only after the notifier thread has
        // been started.
        cancelTimeout();
    }


    /**
     * 构造器
     */
    BaseOpener(Context context) {
        this.context = context;
        this.wifiManagerHelper = WifiManagerHelper.getInstance(context);
        // One receiver instance per opener, reused across every register and unregister cycle.
        this.stateReceiver = new StateReceiver(this);
    }

    /**
     * 开门
     */
    public void openDoor(LLingDevice targetDevice, OpenDoorCallback callback) {

        this.targetDevice = targetDevice;
        this.resultListener = callback;
        // start2 runs synchronously on the caller's thread; any waiting it does happens on timers
        // and broadcast threads.
        start2();
    }


    /**
     * 启动计时器
     */
    protected void scheduleTimeout(String timer, TimerTask timeoutTask, int delay) {

        // The lock is on BaseOpener.class, so instances of every subclass serialize timer changes
        // against each other. The nested cancelTimeout call takes the same monitor again, which
        // Java allows.
        synchronized (BaseOpener.class) {
            // A null task is ignored and leaves any running timer in place.
            if (null != timeoutTask) {
                // Each call replaces the previous timer. For example, every SocketOpener retry
                // cancels the prior 15 s timer and starts a fresh one.
                cancelTimeout();

                this.timeoutTask = timeoutTask;
                // A new Timer with its own thread is made for each schedule, because a cancelled
                // Timer accepts no further tasks.
                timeoutTimer = new Timer(timer);
                timeoutTimer.schedule(this.timeoutTask, delay);
            }
        }
    }


    /**
     * 注册 Receiver
     */
    protected void registerStateReceiver(String[] actions, StateCallback callback) {
        stateListener = callback;
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        context.registerReceiver(stateReceiver, filter);
    }

    /**
     * 连接指定的wifi
     */
    protected boolean connectToWifi(String targetSsid, String pwd) {

        BleLogger.logInfo("pwd=" + (pwd == null ? null : "******"));

        // WifiConfiguration expects a UTF-8 SSID wrapped in double quotes, hence the quoted form
        // tried first.
        WifiConfiguration wifiCfg = wifiManagerHelper.createWifiConfig("\"" + targetSsid + "\"", pwd);
        // A saved network for this SSID is reused by its id instead of adding another entry.
        WifiConfiguration existConfig = wifiManagerHelper.findConfiguration(targetSsid);


        // add wifi config.
        int networkId;
        if (null == existConfig) {
            networkId = wifiManagerHelper.addWifiConfig(wifiCfg);
            // retry with no-quotes
            if (networkId < 0) {
                wifiCfg.SSID = targetSsid;
                networkId = wifiManagerHelper.addWifiConfig(wifiCfg);
            }
        } else {
            // With an existing configuration, wifiCfg built above is never added, so the pwd given
            // here is not applied.
            networkId = existConfig.networkId;
        }


        BleLogger.logInfo("connectToTargetWifi.networkId=" + networkId);
        // connectToNetwork is called twice. Only the second result decides success.
        wifiManagerHelper.connectToNetwork(networkId);
        return wifiManagerHelper.connectToNetwork(networkId);
    }

    /**
     * 取消计时器
     */
    protected void cancelTimeout() {
        synchronized (BaseOpener.class) {

            if (null != timeoutTimer) {
                // purge drops cancelled tasks from the queue and cancel ends the timer thread.
                // Nulling the field makes the next cancel a no-op. The timeoutTask field is left
                // as it is.
                timeoutTimer.purge();
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
        }
    }

    /**
     * 注销接受者
     */
    protected void unregisterStateReceiver() {
        // Cleared before unregistering, so dispatch threads already started see no listener.
        stateListener = null;
        try {
            // unregisterReceiver throws when the receiver is not registered. Here that only
            // produces a log line, so a second call or a call before registering has no other
            // effect.
            context.unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            BleLogger.logError("" + e.getMessage());
        }
    }


    public LLingDevice getTargetDevice() {
        return targetDevice;
    }


}
