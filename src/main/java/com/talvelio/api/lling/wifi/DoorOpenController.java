/*
 * Singleton strategy that picks which nearby door device to open over Wi-Fi and hands it to an
 * opener. open stores the device list and callback, starts a 20 s timer, then either runs
 * doOpenDoor at once (Wi-Fi already connected) or registers the ScanResultReceiver bound to this
 * controller for state and scan broadcasts. doOpenDoor matches scan results against device SSIDs
 * and requests a limited number of rescans when nothing matches. Otherwise it chooses SocketOpener
 * or WifiV3Opener by the matched SSID and calls its openDoor. Failures go to the same callback,
 * and ConnectTimeoutTask reports one if the timer runs out first.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.talvelio.api.lling.OpenDoorCallback;
import com.talvelio.api.lling.OpenDoorStrategy;
import com.talvelio.api.lling.utils.BleLogger;
import com.ralrelia.device.model.LLingDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Desc: 开门逻辑处理：
 * 1.扫描出所有WIFI。
 * 2.选出配置信息中存在的信号最好的WIFI。
 * 3.能连接上，返回开门成功，连不上返回开门失败。
 * <p/>
 */

public class DoorOpenController implements OpenDoorStrategy
{

    //开门结果的回调
    private OpenDoorCallback resultListener = null;

    //设备列表
    private List<LLingDevice> devices = null;

    //wifi处理类
    WifiManagerHelper wifiHelper = null;
    /**
     * The opener chosen by the last successful doOpenDoor; it stays set between calls.
     */
    private BaseOpener opener = null;

    // 监听器
    private static ScanResultReceiver receiver = null;


    /**
     * doOpenDoor tests scanCount++ <= scanLimit. With a limit of 2, misses at counts 0, 1 and 2
     * each trigger a rescan, and the fourth miss reports failure.
     */
    private final int scanLimit = 2;
    int scanCount = 0;

    //超时器
    private Timer timeoutTimer = null;
    //连接超时
    private final int timeoutMillis = 20000;
    private ConnectTimeoutTask timeoutTask;


    /**
     * Written by findTargetDevice only when a match is found, and read right after to pick the
     * opener; it is not reset by open.
     */
    private String targetWifiName = null;

    static Context appContext = null;

    private static DoorOpenController instance = null;

    /**
     * Set to 3 by open; here it is only read by ConnectTimeoutTask for its log line.
     */
    int maxRetry;

    /**
     * 构造器
     */
    private DoorOpenController(Context context)
    {
        appContext = context;
        wifiHelper = WifiManagerHelper.getInstance(appContext);
        wifiHelper.init();

        receiver = new ScanResultReceiver(this);
    }

    /**
     * 获取单例
     */
    public static DoorOpenController getInstance(Context context)
    {

        // The first non-null context creates the singleton; later contexts are ignored. A null
        // context returns the existing instance, or null if none exists.
        if (null == instance && null != context) {
            synchronized (DoorOpenController.class) {
                if (null == instance && null != context) {
                    instance = new DoorOpenController(context);
                }
            }

        }
        return instance;
    }

    /**
     * 从设备列表中找到需要连接的设备（扫描结果中信号最好的）.
     *
     * @param devices 门禁设备列表
     */
    private LLingDevice findTargetDevice(List<LLingDevice> devices)
    {

        // Keys are compared with SSID strings below, so the map is treated as keyed by network
        // name. A null or empty map means no match.
        HashMap<String, ScanResult> result = wifiHelper.scanResultsMap();
        if (result == null || result.size() == 0) return null;

        // This loop only logs what was scanned.
        Iterator iterator = result.keySet().iterator();

        while (iterator.hasNext()) {
            String ba = (String) iterator.next();
            ScanResult v = result.get(ba);
            BleLogger.logInfo("getScan:" + v.SSID);
        }

        LLingDevice lLingDevice = null;
        ScanResult tempResult = null;

        for (LLingDevice device : devices) {
            String n = device.getSsid();
            // Only the last five characters of each device SSID are used. "ABCDE12345" gives
            // "12345", which matches scan key "LL12345" first, then "LLING12345", then bare
            // "12345". An SSID shorter than five characters makes substring throw.
            String SSID = n.substring(n.length() - 5);

            if (result.containsKey("LL" + SSID)) {
                SSID = "LL" + SSID;
            } else if (result.containsKey("LLING" + SSID)) {
                SSID = "LLING" + SSID;
            }

            if (result.containsKey(SSID)) {
                // A later match replaces the current pick whenever compareSignal(bestLevel,
                // candidateLevel) returns false; the first match is always taken.
                if (tempResult == null || !wifiHelper.compareSignal(tempResult.level, result.get(SSID).level)) {
                    tempResult = result.get(SSID);
                    targetWifiName = SSID;
                    lLingDevice = device;
                }
            }

        }

        // Null when the scan map is empty or no device matched.
        return lLingDevice;
    }

    /**
     * 选出需要连接的设备，连接wifi并开门
     */
    final void doOpenDoor()
    {
        BleLogger.logInfo("doOpenDoor*******************");
        // The scan receiver is dropped on each entry and re-registered only in the retry branch
        // below.
        unregisterScanReceiver();

        final LLingDevice targetDevice = findTargetDevice(devices);
        if (null == targetDevice) {
            BleLogger.logInfo("null == targetDevice");
            // Each miss within the limit re-registers the receiver and requests a new scan. Past
            // the limit, failure type 5 is reported and the 20 s timer stops.
            if (scanCount++ <= scanLimit) {
                registerScanReceiver();
                wifiHelper.postRescan();
            } else {
                BleLogger.logInfo("没有找到设备");
                reportOpenFailed(5, null, "附近没有可用的设备");
                cancelTimeout();
            }
        } else {
            //已经搜索到了要开门的设备了
            sendBroadcast(targetDevice);
            //连接wifi
            BleLogger.logInfo("targetDevice.getName():" + targetDevice.getSsid());
            // The 20 s timer covers only finding a device; from here the chosen opener's own 15 s
            // timers apply.
            cancelTimeout();
            BleLogger.logInfo("targetWifiName=" + targetWifiName);
            // The matched SSID is written back onto the device, so the opener joins it. An
            // "LLING"-prefixed SSID uses the WebSocket path. Any other SSID uses the handshake path.
            targetDevice.setSsid(targetWifiName);
            if (targetWifiName != null && targetWifiName.contains("LLING")) {
                opener = SocketOpener.getInstance(appContext);
                targetDevice.setKey("DEVICE_KEY_PLACEHOLDER");
            } else {
                opener = WifiV3Opener.getInstance(appContext);
            }

            // acquireLock and releaseLock bracket only the synchronous part of openDoor (its
            // start2). Threads and timers that start2 creates keep running after releaseLock.
            wifiHelper.acquireLock();
            opener.openDoor(targetDevice, resultListener);
            wifiHelper.releaseLock();
        }
    }

    /**
     * Same report as BaseOpener.notifyOpenFailed but without touching any timer, so callers cancel
     * separately where needed.
     */
    void reportOpenFailed(int errorType, LLingDevice targetDevice, String msg) {
        if (resultListener != null) {
            resultListener.onOpenFaild(
                    errorType
                    , 2
                    , targetDevice == null ? null : targetDevice.getMac()
                    , targetDevice == null ? null : targetDevice.getVerifyKey()
                    , msg);
        }
    }


    /**
     * 发送广播，开始开门
     */
    private void sendBroadcast(LLingDevice targetDevice)
    {
        // Runs SendBroadcastTask on its own thread, so doOpenDoor goes straight on to connecting.
        new Thread(new SendBroadcastTask(this, targetDevice),
                "THREAD_SEND_BROAD").start();
    }

    /**
     * 关闭连接超时Task
     */
    private void cancelTimeout()
    {
        // Timer and task are cancelled and nulled together, so they always stay paired.
        if (null != timeoutTimer) {

            timeoutTimer.purge();
            timeoutTimer.cancel();
            timeoutTimer = null;

            timeoutTask.cancel();
            timeoutTask = null;
        }
    }


    /**
     * 启动连接超时计时器Task,进行超时判断
     */
    private void startTimeout(LLingDevice targetDevice)
    {
        // Replaces any earlier timer, so repeated open calls leave only one running.
        cancelTimeout();

        timeoutTimer = new Timer("TIMER_WIFI_TIME_OUT_CONN");
        timeoutTask = new ConnectTimeoutTask(this, targetDevice);
        // Uses the 20 000 ms field; the timeoutMillis argument given to open does not reach here.
        timeoutTimer.schedule(timeoutTask, timeoutMillis);
    }


    /**
     * 注册 Receiver
     */
    private void registerScanReceiver()
    {
        IntentFilter filter = new IntentFilter();
        // Listens for both Wi-Fi on/off changes and new scan results.
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        appContext.registerReceiver(receiver, filter);
    }

    /**
     * 注销
     */
    final void unregisterScanReceiver()
    {
        try {
            appContext.unregisterReceiver(receiver);
        } catch (Exception e) {
            BleLogger.logError("" + e.getMessage());
        }
    }


    @Override
    public void open(List<LLingDevice> devices, int timeoutMillis, OpenDoorCallback callback)
    {
        this.devices = devices;
        this.resultListener = callback;


        // Counters are reset on every open, so each call gets the full set of rescans.
        scanCount = 0;
        maxRetry = 3;

        //开始超时计时
        startTimeout(null);


        // If Wi-Fi is off, the failure is reported and the 20 s timer is stopped.
        if (!wifiHelper.isWifiConnected()) {
            // Not connected but enabled means waiting for broadcasts; Wi-Fi disabled fails at
            // once.
            if (wifiHelper.isWifiEnabled()) {
                registerScanReceiver();
            } else {
                reportOpenFailed(5, null, "附近没有可用的设备");
                cancelTimeout();
            }


        } else {

            // Already connected: scanResultsMap is read immediately without waiting for a scan
            // broadcast.
            doOpenDoor();

        }
    }
}
