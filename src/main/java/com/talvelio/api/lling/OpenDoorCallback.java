package com.talvelio.api.lling;

/**
 * 开门回调接口（各个开门配置最终均需要执行本接口实现）
 * 
 */
public interface OpenDoorCallback {

    /**
     * Signals that an open is already running; the relay also sends it to callers rejected while
     * busy.
     */
    public void onRunning();

    /**
     * 发现有效门禁
     * 
     * @param errCode
     *            错误码
     * @param ssid
     *            发现的WIFI门禁的SSID或BLE的MAC地址
     * @param openType
     *            开门方式 1:BLE 2:WIFI
     */
    public void onFoundDevice(String errCode, String ssid, int openType);

    /**
     * 开始连接门禁
     * 
     * @param errCode
     *            错误码
     * @param ssid
     *            连接的WIFI门禁的SSID或BLE的MAC地址
     * @param openType
     *            开门方式 1:BLE 2:WIFI
     */
    public void onConnectting(String errCode, String ssid, int openType);

    /**
     * 连接并开门成功
     * 
     * @param errCode
     *            错误码
     * @param ssid
     *            连接的WIFI门禁的SSID或BLE的MAC地址
     * @param openType
     *            开门方式 1:BLE 2:WIFI
     */
    public void onOpenSuccess(String errCode, String ssid, int openType);

    /**
     * 连接并开门失败
     * 
     * @param errCode
     *            错误码
     * @param openType
     *            开门方式 1:BLE 2:WIFI
     * @param ssid
     *            连接的WIFI门禁的SSID或BLE的MAC地址
     * @param operator
     *            operator标识
     * @param desc
     *            错误描述
     */
    public void onOpenFaild(int errCode, int openType, String ssid,
	    String operator, String desc);
}
