/*
 * Extends the Java-WebSocket client so that each connection event is logged and then forwarded to
 * the SocketCallback given at construction; with a null callback the events are only logged.
 */
package com.talvelio.api.lling.wifi;

import com.talvelio.api.lling.utils.BleLogger;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

public class WebSocketClient extends org.java_websocket.client.WebSocketClient {

    private SocketCallback callback;

    public WebSocketClient(URI server, SocketCallback callback) {
        super(server);
        this.callback = callback;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        BleLogger.logInfo("onOpen");
        if (null != callback) {
            callback.onOpen(handshakedata);
        }

    }

    /**
     * Each text frame is logged in full between two separator lines, with the callback run between
     * them.
     */
    @Override
    public void onMessage(String message) {
        BleLogger.logInfo("<#######################################>");
        BleLogger.logInfo("onMessage=***" + message);
        if (null != callback) {
            callback.onMessage(message);
        }
        BleLogger.logInfo("<#######################################>");
    }

    @Override
    public void onMessage(ByteBuffer message) {
        // Runs the library's default binary handler before logging and forwarding the buffer to
        // the callback.
        super.onMessage(message);
        BleLogger.logInfo("<#######################################>");
        if (null != callback) {
            callback.onBinaryMessage(message);
        }

    }

    @Override
    public void onError(Exception ex) {
        BleLogger.logInfo("onError");
        if (null != callback) {
            callback.onError(ex);
        }
    }

    /**
     * Passes on the library's close code, reason and remote flag unchanged.
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        BleLogger.logInfo("onClose");
        if (null != callback) {
            callback.onClose(code, reason, remote);
        }
    }

}
