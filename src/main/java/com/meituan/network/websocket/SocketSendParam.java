package com.meituan.network.websocket;

/**
 * Arguments of "sendSocketMessage" / "SocketTask.send": a text frame, or a binary one when
 * isBuffer is set (data then holds Base64).
 */
public class SocketSendParam {
    public String data;
    public boolean isBuffer;
}
