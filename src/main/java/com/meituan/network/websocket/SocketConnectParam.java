/*
 * Holds the arguments of the connect-socket call: url, headers, subprotocols, timeout and _mt.
 */
package com.meituan.network.websocket;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Arguments of the MSI "connectSocket" API.
 */
public class SocketConnectParam {
    public String url;
    public Map<String, String> header;
    public List<String> protocols;
    public int timeout;
    public JsonObject _mt;
}
