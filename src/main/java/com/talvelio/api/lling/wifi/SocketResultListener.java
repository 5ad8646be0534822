/*
 * Receives the WebSocket outcome of one SocketOpener attempt. Text and binary replies are checked
 * against the device's verify key with BleProtocolUtils.verifyResponse and reported as success or
 * as failure type 2. Errors go to handleConnectError for a retry. Open and close events are
 * ignored.
 */
package com.talvelio.api.lling.wifi;

import java.nio.ByteBuffer;

import org.java_websocket.handshake.ServerHandshake;

import com.talvelio.api.lling.utils.BleProtocolUtils;
import com.ralrelia.device.model.LLingDevice;

/**
 * Desc : WebSocket Callback Impl
 */
class SocketResultListener implements SocketCallback {

    // 目标Ble设备信息
    private final LLingDevice targetDevice;


    final SocketOpener outer;


    /**
     * 构造器
     */
    SocketResultListener(SocketOpener outer, LLingDevice targetDevice) {
        this.outer = outer;
        this.targetDevice = targetDevice;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {

    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

    }

    @Override
    public void onError(Exception e) {
        outer.handleConnectError(targetDevice, e.getMessage());
    }

    @Override
    public void onMessage(String message) {

        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        if (BleProtocolUtils.verifyResponse(targetDevice.getVerifyKey(), message.getBytes())) {
            outer.notifyOpenSuccess(targetDevice);
        } else {
            outer.notifyOpenFailed(2, targetDevice, "开门校验失败");
        }
    }

    @Override
    public void onBinaryMessage(ByteBuffer buffer) {

        // array() returns the whole backing array regardless of position and limit, and throws for
        // buffers without an accessible array.
        if (BleProtocolUtils.verifyResponse(targetDevice.getVerifyKey(), buffer.array())) {
            outer.notifyOpenSuccess(targetDevice);
        } else {
            outer.notifyOpenFailed(2, targetDevice, "开门校验失败");
        }
    }
}
