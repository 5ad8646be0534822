package com.talvelio.api.lling.wifi;

import org.java_websocket.handshake.ServerHandshake;

import java.nio.ByteBuffer;

/**
 * Sends the open command once the socket is open, hands every event on to the client's callback
 * and ends the client's keep-alive loop on a reply, an error or a close.
 */
class WebSocketEventListener implements SocketCallback {

    final DoorWebSocketClient client;

    WebSocketEventListener(DoorWebSocketClient client) {
        this.client = client;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // The open command goes out before the callback hears of the open.
        client.socket.send(client.payload);
        client.callback.onOpen(handshakedata);
    }

    @Override
    public void onMessage(String message) {
        // running is cleared before the callback runs, so the loop ends even if the callback
        // throws.
        client.running = false;
        client.callback.onMessage(message);
    }

    @Override
    public void onBinaryMessage(ByteBuffer buffer) {
        client.running = false;
        client.callback.onBinaryMessage(buffer);
    }

    @Override
    public void onError(Exception e) {
        client.running = false;
        client.callback.onError(e);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        client.running = false;
        client.callback.onClose(code, reason, remote);
    }
}
