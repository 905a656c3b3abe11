package com.meituan.network.websocket;

/**
 * Arguments of "closeSocket" / "SocketTask.close".
 */
public class SocketCloseParam {
    public int code = 1000;
    public String reason = "";
}
