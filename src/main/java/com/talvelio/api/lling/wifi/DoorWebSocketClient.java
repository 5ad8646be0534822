/*
 * Runs a WebSocket client on a dedicated thread. start spawns the thread. run connects to the
 * given ws URI with a WebSocketEventListener built on this object, then polls the running flag
 * every 500 ms and closes the socket once it turns false. payload, running and callback are
 * package-visible fields. Only a malformed URI reaches the callback's onError; every other
 * exception or error is just logged.
 */
package com.talvelio.api.lling.wifi;

import com.talvelio.api.lling.utils.BleLogger;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Desc : wifi通道WebSocket
 */
public class DoorWebSocketClient implements Runnable {

    // WebSocket URI
    private String uri;

    // 打开门禁指令
    byte[] payload;

    // 保持连接标志
    boolean running = true;

    // socket
    WebSocketClient socket = null;

    // 接口
    SocketCallback callback = null;


    private Thread thread = null;


    /**
     * WebSocket长连接(ws, 非wss)，接收开门应答，判断开门是否成功.
     * <p>============================</p>
     *
     * @param request  配置请求参数
     * @param url      WebSocket连接地址
     * @param callback 开门结果返回接口
     *                 <p>============================</p>
     */
    public DoorWebSocketClient(byte[] request, String url, SocketCallback callback) {
        uri = url;
        payload = request;
        this.callback = callback;
    }

    /**
     * 启动连接
     */
    public void start() {
        thread = new Thread(this, "LLING_WS");
        thread.start();
    }

    @Override
    public void run() {
        try {

            socket = new WebSocketClient(new URI(uri), new WebSocketEventListener(this));

            socket.connect();

            //保持连接
            while (running) {
                // The thread stays alive only while running is true; that flag is the single way
                // this loop ends normally.
                Thread.sleep(500);
            }

            socket.close();

        } catch (NullPointerException ex) {
            BleLogger.logError(ex.getMessage());
        } catch (URISyntaxException ex) {
            callback.onError(ex);
        } catch (Exception e) {
            BleLogger.logError(e.getMessage());
        } catch (Throwable e) {
            BleLogger.logError(e.getMessage());
        }
    }
}
